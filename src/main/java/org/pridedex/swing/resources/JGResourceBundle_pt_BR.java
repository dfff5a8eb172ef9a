/*
 * Supplies Brazilian Portuguese user-interface text for the Swing components, dialogs and report
 * utilities in this package family, as a list-based resource bundle. The Java resource bundle
 * lookup reaches this class when a bundle is requested for the pt_BR locale under the base name
 * that this class name extends. It then calls getContents to build a key-to-value map from the
 * static table. Keys without an entry here fall back to the parent bundles of that base name, if
 * they exist.
 */
package org.pridedex.swing.resources;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Under the standard lookup, the _pt_BR suffix of the class name selects this bundle for the
 * Brazilian Portuguese locale. Renaming the class or moving it out of this package stops lookups
 * for that locale from finding it.
 */
public class JGResourceBundle_pt_BR extends ListResourceBundle 
                                    implements Serializable{
    
	/**
	 * Fixes the serialized form's version identifier, so a recompiled class still reads streams
	 * written before as long as this value stays the same.
	 */
	private static final long serialVersionUID = 2450333751982139729L;

/**
 * Each row is a key and value pair, and every value is a String, so callers can read them with
 * getString. A key is a component or utility name, a dot, then the purpose of the text. Mnemonic
 * entries hold one letter, which is normally meant to appear in the matching button or label text.
 * Some values, such as the invalid-date and required-parameter messages, end in a space or colon
 * so that appended text stays separated. The save-dialog message uses a newline to split it over
 * two lines. The first row writes ã as a Unicode escape, but other rows use literal accented
 * characters, so the source must be compiled with an encoding that reads them correctly. Every key
 * and value must be non-null, or the lookup map fails to build. A key listed twice resolves to its
 * later row, because the rows are loaded into a hash map in order.
 */
private static final Object[][] contents = { 
      
        {"JGAbstractTextField.messageEmptyField","Campo vazio n\u00e3o permitido."},
        {"JGDateTextField.messageInvalidDate","Data inválida: "},
        {"JGDateTextField.defaultDatePattern","d/M/Y"},
        {"JGBeanNavigator.insertActionDescription","Inserir um novo item"},
        {"JGBeanNavigator.editActionDescription","Editar o item atual"},
        {"JGBeanNavigator.deleteActionDescription","Excluir item atual"},
        {"JGBeanNavigator.cancelActionDescription","Cancelar alterações no item atual"},
        {"JGBeanNavigator.saveActionDescription","Salvar alterações no item atual"},
        {"JGBeanNavigator.firstActionDescription","Mover para o primeiro item"},
        {"JGBeanNavigator.previousActionDescription","Mover para o item anterior"},
        {"JGBeanNavigator.nextActionDescription","Mover para o próximo item"},
        {"JGBeanNavigator.lastActionDescription","Mover para o último item"},
        {"JGBeanNavigator.refreshActionDescription","Atualizar o item atual"},
        {"JGBeanNavigator.searchActionDescription","Consultar"},
        {"JGBeanNavigator.insertActionText","Inserir"},
        {"JGBeanNavigator.deleteActionText","Deletar"},
        {"JGBeanNavigator.editActionText","Editar"},
        {"JGBeanNavigator.lastActionText","Último"},
        {"JGBeanNavigator.firstActionText","Primeiro"},
        {"JGBeanNavigator.previousActionText","Anterior"},
        {"JGBeanNavigator.nextActionText","Próximo"},
        {"JGBeanNavigator.searchActionText","Pesquisar"},
        {"JGBeanNavigator.refreshActionText","Atualizar"},
        {"JGBeanNavigator.cancelActionText","Cancelar"},
        {"JGBeanNavigator.saveActionText","Savar"},
        {"JGFindBean.okButtonText","Ok"},
        {"JGFindBean.cancelButtonText","Cancelar"},
        {"JGFindBean.searchButtonText","Pesquisar"},
        {"JGFindBean.searchButtonMnemonic","P"},
        {"JGFindBean.maintenanceButtonText","Manutenção"},
        {"JGFindBean.maintenanceButtonMnemonic","M"},
        {"JGFindBean.searchExceptionMessage","Problema ocorrido na pesquisa."},
        {"JGFindBean.searchExceptionDialogTitle","Erro na pesquisa."},
        {"JGFindBean.criteriaParameterRequiredMessage", "Informe o valor do parâmetro "},
        {"JGFindBean.requiredParameterDialogTitle", "Parâmetro requerido."},
        
        {"JGReportParams.viewButtonText",           "Visualizar"},
        {"JGReportParams.viewButtonMnemonic",       "V"},
        {"JGReportParams.closeButtonText",          "Fechar"},
        {"JGReportParams.closeButtonMnemonic",      "F"},
        {"JGReportParams.optionsPanelBorderTitle",  "Opções"},
        
        {"JGConfiguration.title",                   "Configurações"},
        {"JGConfiguration.lookAndFeelTab",          "Aparência"},
        {"JGConfiguration.lookAndFeelTabMnemonic",  "A"},
        {"JGConfiguration.reportTab",               "Relatório"},
        {"JGConfiguration.reportTabMnemonic",       "R"},
        {"JGConfiguration.lookAndFeelLabel",        "Aparência:"},
        {"JGConfiguration.lookAndFeelMnemonic",     "P"},
        {"JGConfiguration.themeLabel",              "Tema:"},
        {"JGConfiguration.themeMnemonic",           "T"},
        {"JGConfiguration.saveButtonText",          "Salvar"},
        {"JGConfiguration.saveButtonMnemonic",      "S"},
        {"JGConfiguration.closeButtonText",         "Fechar"},
        {"JGConfiguration.closeButtonMnemonic",     "F"},
        {"JGConfiguration.defaultViewerLabel",      "Visualizador Padrão:"},
        {"JGConfiguration.defaultViewerMnemonic",   "V"},
        {"JGConfiguration.pdfViewerLabel",          "Visualizador PDF:"},
        {"JGConfiguration.pdfViewerMnemonic",       "P"},
        {"JGConfiguration.showSelectViewerDialogText",  "Requisitar visualizador antes da impressão"},
        {"JGConfiguration.showSelectViewerDialogMnemonic", "Q"},
        {"JGConfiguration.saveDialogMessage",       "Configurações salvas com sucesso.\nReinicie a aplicação para que mudanças na Aparência sejam realizadas."},
        {"JGConfiguration.saveProblemDialogMessage","Não foi possível salvar as configurações."},
        {"ReportUtils.errorDialogTitle",            "Erro no Relatório"},
        {"ReportUtils.reportNotFoundMessage",       "Relatório não encontrado no classpath."},
        {"ReportUtils.pdfViewerExecutionProblemMessage","Problema ao abrir visualizador PDF."},
        {"ReportUtils.pdfExportErrorMessage",           "Problema ocorrido durante exportação para PDF."},
        {"ReportUtils.fillErrorMessage",                "Problema ocorrido durante geração do relatório."},
        {"ReportUtils.outOfMemoryFillErrorMessage",     "Memória insuficiente para gerar o relatório."},
        {"ReportUtils.incompatibleReportVersionMessage","Relatório incompatível com versão atual do JasperReports."},
        {"ReportUtils.reportViewerDialogTitle",         "Visualizador de Relatórios"},
        {"ReportUtils.reportViewerDialogMessage",       "Selecione o visualizador de relatórios:"},
        {"ReportUtils.emptyReportTitle",                "Relatório Vazio"},
        {"ReportUtils.emptyReportMessage",              "Relatório sem páginas."},
        {"ReportUtils.outOfMemoryPdfExportErrorMessage",    "Memória insuficiente para gerar o relatório em formato PDF."},
        {"ReportUtils.executeQueryMessage",                 "Executando consulta..."},
        {"ReportUtils.fillReportMessage",                   "Gerando o relatório..."},
        {"ReportUtils.pdfExportMessage",                    "Exportando relatório para o formato PDF..."},
        {"ReportUtils.showReportWithPfdViewerMessage",      "Exibindo o relatório com o visualizador PDF..."},
        {"ReportUtils.showReportWithJasperViewerMessage",   "Exibindo o relatório com o visualizador Jasper..."},
        {"ReportUtils.waitDialogTitle",                     "Progresso do Relatório"},
        {"ReportUtils.outOfMemoryExecuteQueryErrorMessage", "Memória insuficiente para executar a consulta."},
        {"JGReportForm.title", "Relatórios"},
        {"JGReportForm.reportsLabel", "Selecione um relatório:"},
        {"JGReportForm.printButtonText", "Imprimir"},
        {"JGReportForm.printButtonMnemonic", "i"},
        {"JGReportForm.closeButtonText", "Sair"},
        {"JGReportForm.closeButtonMnemonic", "s"},
        {"JGReportForm.parametersTitledBorder", "Parâmetros do Relatório"}
};

 /**
  * ListResourceBundle calls this when it first builds its lookup map. Marking it final keeps
  * subclasses from replacing the table.
  */
 protected final Object[][] getContents() {
   // Returns the shared static array itself, not a copy, so every instance of this bundle serves
   // the same rows.
   return contents;
  }       
}
