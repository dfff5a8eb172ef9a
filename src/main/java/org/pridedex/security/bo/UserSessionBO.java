package org.pridedex.security.bo;

import org.pridedex.dao.PrideDexDAO;

/**
 * Business Object for managing User Sessions.
 *
 */
public interface UserSessionBO {
    
    /**
     * Save User session.
     */
    public void save();

    /**
     * Update user's session.
     */
    public void updateAccessTime();

    /**
     * Marks the current user's session as logged off.
     */
    public void logoff();
    
    /**
     * Marks the active sessions that have timed out as expired.
     */
    public void expireInactiveSessions();

    /**
     * Get stateless DAO for expiring sessions.
     *
     * @return Stateless DAO for expiring sessions.
     */
    public PrideDexDAO getStatelessDAO();

    /**
     * Set stateless DAO for expiring sessions.
     *
     * @param statelessDAO  Stateless DAO for expiring sessions.
     */
    public void setStatelessDAO(PrideDexDAO statelessDAO);

    /**
     * Gets whether the manager is active.
     * 
     * @return Whether the manager is active.
     */
    public boolean isActive();
}
