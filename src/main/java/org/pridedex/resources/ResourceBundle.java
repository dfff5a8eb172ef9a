/*
 * Supplies the default messages and date pattern for the org.pridedex.resources bundle family as
 * fixed key and value pairs. ListResourceBundle reads getContents to build its lookup table. Under
 * the standard getBundle naming, this class is the base that locale classes such as
 * ResourceBundle_pt_BR fall back to for any key they lack.
 */
package org.pridedex.resources;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class ResourceBundle extends ListResourceBundle implements Serializable {

    /**
     * Final, so a subclass cannot replace the table; it returns the shared static array itself.
     */
    protected final Object[][] getContents() {
        return contents;
    }

    /**
     * Each row holds one key and then its message. Keys of the form UserSessionBO.<action>.<case>
     * name one failure case per action. A locale class overrides a message only if it uses the
     * same key. The date pattern here puts month before day.
     */
    private final static Object[][] contents = {{"defaultDatePattern","MM/dd/yyyy"},
                                                {"defaultActionDescription","Default action"},
                                                {"saveActionDescription","Save object"},
                                                {"updateActionDescription","Update object"},
                                                {"deleteActionDescription","Delete object"},
                                                {"findActionDescription","Find object"},
                                                {"parserSuccessful","Query parser successful!"},
                                                {"parserFail","Query parser Fail!"},
                                                {"parserNotFound","Parser not found for this language!"},
                                                {"UserSessionBO.save.noUser","There is no registered user. UserSession not created."},
                                                {"UserSessionBO.save.maxNumberReached","The maximum number of user sessions has been reached."},
                                                {"UserSessionBO.logoff.noUser","There is no registered user. Logoff not excuted."},
                                                {"UserSessionBO.updateAccTime.noUser","There is no registered user. AccessTime not updated."},
                                                {"UserSessionBO.updateAccTime.noSession","No valid user's session has found."},
                                                {"UserSessionBO.updateAccTime.sessExpired","The user's session expired for a long period of inactivity."},
                                                {"UserSessionBO.updateAccTime.sessInvalidated","The user's session has been invalidated by a possibly maintaining on the server."},
                                                {"UserSessionBO.updateAccTime.sessClosed","The user's session has been closed."},
                                                {"JGConnectionException","Error on connection to server"}
    };
}
