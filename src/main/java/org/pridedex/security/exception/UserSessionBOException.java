package org.pridedex.security.exception;

import org.pridedex.bo.BOException;

/**
 * Exception thrown when anything fails during the business logic during the
 * User Session management.
 */
public class UserSessionBOException extends BOException {

    /** Constructor */
    public UserSessionBOException() {
    }
    
    /** 
     * Constructor with message.
     * 
     * @param msg Message.
     */
    public UserSessionBOException(String msg) {
    	super(msg);
    }
}
