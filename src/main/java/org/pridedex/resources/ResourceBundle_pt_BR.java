/*
 * Gives the Brazilian Portuguese messages for the same keys as the base ResourceBundle class, and
 * the standard getBundle lookup picks it for the pt_BR locale. Keys found here override the base
 * values. Any key missing here falls back to the base bundle through the parent chain that
 * getBundle sets up.
 */
package org.pridedex.resources;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class ResourceBundle_pt_BR extends ListResourceBundle implements Serializable {

    protected final Object[][] getContents() {
        return contents;
    }

    /**
     * The date pattern puts day before month, the reverse of the base bundle, so the text 03/04 is
     * read as day 3 of month 4 here but month 3, day 4 in the base bundle. A misspelled key here
     * adds a new entry and leaves the base message in effect.
     */
    private final static Object[][] contents = {{"defaultDatePattern","dd/MM/yyyy"},
                                                {"defaultActionDescription","Ação padrão"},
                                                {"saveActionDescription","Objeto salvo"},
                                                {"updateActionDescription","Objeto atualizado"},
                                                {"deleteActionDescription","Objeto deletado"},
                                                {"findActionDescription","Objeto pesquisado"},
                                                {"parserSuccessful","Parser executado com sucesso!"},
                                                {"parserFail","Erro de parser na consulta!"},
                                                {"parserNotFound","Parser não encontrado para esta linguagem!"},
                                                {"UserSessionBO.save.noUser","Não existe usuário registrado. Sessão de usuário não criada."},
                                                {"UserSessionBO.save.maxNumberReached","Existem outras sessões abertas para este usuário. Acesso negado!"},
                                                {"UserSessionBO.logoff.noUser","Não existe usuário registrado. Logoff não executado."},
                                                {"UserSessionBO.updateAccTime.noUser","Não existe usuário registrado. AccessTime não atuaizado."},
                                                {"UserSessionBO.updateAccTime.noSession","Não foi encontrada nenhuma sessão de usuário válida."},
                                                {"UserSessionBO.updateAccTime.sessExpired","A sessão deste usuário expirou devido a um grande período de inatividade."},
                                                {"UserSessionBO.updateAccTime.sessInvalidated","A sessão deste usuário foi invalidada possivelmente por uma manutenção no servidor."},
                                                {"UserSessionBO.updateAccTime.sessClosed","A sessão deste usuário está fechada."},
                                                {"JGConnectionException","Erro na conexão com o servidor"}
    };
}
