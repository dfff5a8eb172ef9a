package org.pridedex.security.bo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import org.pridedex.bo.BasicBOImpl;
import org.pridedex.dao.PrideDexDAO;
import org.pridedex.dao.StatelessHibernateDAO;
import org.pridedex.helper.DateUtils;
import org.pridedex.helper.NamedParams;
import org.pridedex.helper.Util;
import org.pridedex.security.bean.User;
import org.pridedex.security.bean.UserSession;
import org.pridedex.security.exception.UserSessionBOException;

/**
 * UserSessionBO implementation for handling User Sessions. <br>
 * 
 * Sessions are stored and updated through a stateless DAO, and marked as
 * closed in the operation logoff.
 */
public class UserSessionBOImpl extends BasicBOImpl implements UserSessionBO {
	protected PrideDexDAO statelessDAO;

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("org.pridedex.resources.ResourceBundle");
	private int timeout = 0;
	private int accessTimeFrequency = 0;
	private boolean active = false;
	private boolean invalidateOnStartup = false;
    private boolean expireSessionScheduled = false;
	
	/**
	 * Constructor. 
	 * Sets this instance as reference to it self.
	 */
	public UserSessionBOImpl() {
		// Set this client as User's Sessions Manager.
		setUserSessionBO(this);
	}

	/**
	 * Save User session.
	 */
	public void save() {
		if (isReady()) {
			// A user passed in the context parameter "currentUser" takes priority over the
			// context's current user.
			User currentUser = (User) getContext().getParameter("currentUser");
			
	        if (currentUser == null) {
	        	currentUser = getContext().getCurrentUser();
	        }
	        
			if (currentUser == null || currentUser.equals(User.GUEST)) {
				if (log.isDebugEnabled())
					log.debug(resourceBundle.getString("UserSessionBO.save.noUser"));
				
				return;
			}

			List activeSessions = dao.find("JGSession, userSessionFindForUpdate", new NamedParams("userId", currentUser.getId(), "state", Character.valueOf('A')));
			
			// The limit is inclusive. With maxSessions 1 and one active ('A') session, a new login
			// is rejected.
			if (activeSessions.size() >= currentUser.getMaxSessions()) {
				throw new UserSessionBOException(resourceBundle.getString("UserSessionBO.save.maxNumberReached"));
			}

			// Sets the current time as login time
			Date loginTime = new Date();
			// The same login time goes on both the user and the session row. logoff and
			// updateAccessTime find the active session by user id and this time.
			currentUser.setLoginTime(loginTime);
			currentUser.setAccessTime(loginTime);

			// Create session object
			UserSession userSession = new UserSession();
			userSession.setUser(currentUser);
			userSession.setLoginTime(loginTime);
			userSession.setAccessTime(loginTime);
			
			userSession.setHost(getContext().getLoggingBean().getHost());

			userSession = (UserSession) statelessDAO.save(userSession);
			((StatelessHibernateDAO) statelessDAO).commit();
			
			getResponse().setCurrentBean(userSession);
		}
	}

	/**
	 * Marks the current user's session as logged off.
	 */
	public void logoff() {
		if (isReady()) {
			User currentUser = getContext().getCurrentUser();
			
			if (currentUser == null || currentUser.equals(User.GUEST)) {
				if (log.isDebugEnabled())
					log.debug(resourceBundle.getString("UserSessionBO.logoff.noUser"));
				
				return;
			}

			Date currentTime = new Date();
			
			// Mark user's session logged off.
			statelessDAO.update("JGSession, userSessionUpdate, basic: logoffTimeState, where: activeSessionLoginTimeUser", new NamedParams("logoffTime", currentTime, "newState", Character .valueOf('C'), "userId", currentUser.getId(), "logTime", currentUser.getLoginTime()));
			((StatelessHibernateDAO) statelessDAO).commit();
		}
	}

	/**
	 * Update user's session.
	 */
	public void updateAccessTime() {
		if (isReady()) {
			User currentUser = getContext().getCurrentUser();
			
			if (currentUser == null || currentUser.equals(User.GUEST)) {
				if (log.isDebugEnabled())
					log.debug(resourceBundle.getString("UserSessionBO.updateAccTime.noUser"));
				
				return;
			}

			Date currentTime = new Date();

			// The frequency is in milliseconds, compared with the time since the last recorded
			// access. With 60000, the database is written at most once a minute per user.
			if (accessTimeFrequency <= currentTime.getTime() - currentUser.getAccessTime().getTime()) {
				// Updates user's access time
				int count = statelessDAO.update("JGSession, userSessionUpdate, basic: accessTime, where: activeSessionLoginTimeUser", new NamedParams("accTime", currentTime, "userId", currentUser.getId(), "logTime", currentUser.getLoginTime()));
				((StatelessHibernateDAO) statelessDAO).commit();
				
				// If no active session was updated, throw a
				// UserSessionBOException describing the session's state
				if (count == 0) {
					// A count of 0 means no active session matched. The session is looked up again
					// only to report why: expired, invalidated, or closed.
					List findResult = dao.find("JGSession, userSessionFind, where: loginTimeUser", new NamedParams("userId", currentUser.getId(), "logTime", currentUser.getLoginTime()));
					
					if (Util.isEmpty(findResult)) {
						throw new UserSessionBOException(resourceBundle.getString("UserSessionBO.updateAccTime.noSession"));
					} else {
						UserSession sess = (UserSession) findResult.get(0);
						
						if (sess.getState() == 'E') {
							throw new UserSessionBOException(resourceBundle.getString("UserSessionBO.updateAccTime.sessExpired"));
						} else if (sess.getState() == 'I') {
							throw new UserSessionBOException(resourceBundle.getString("UserSessionBO.updateAccTime.sessInvalidated"));
						} else {
							throw new UserSessionBOException(resourceBundle.getString("UserSessionBO.updateAccTime.sessClosed"));
						}
					}
				}

				// The in-memory access time moves forward only after the update succeeded, so a
				// failed write is retried on the next call.
				currentUser.setAccessTime(currentTime);
				getResponse().addParameter("newUserAccessTime", currentTime);
			}
		}
	}
	
	/**
	 * Marks the active sessions that have timed out as expired.
	 */
	public void expireInactiveSessions() {
		if (isReady()) {
			updateSessionState(Character.valueOf('E').charValue());
		}
	}
	
	/**
	 * Mark user's sessions as expired or invalidates them.
	 *
	 * @param newState  New session's state.
	 */
	private void updateSessionState(char newState) {
        String statmentName = null;
        
        // The statement name stays null for any state other than 'E' or 'I'. Only those two are
        // passed in.
        if(newState == 'E'){ statmentName = "JGSession, userSessionUpdate, basic: logoffTimeState, where: activeSessionsExpired";}
        else if(newState == 'I') statmentName = "JGSession, userSessionUpdate, basic: logoffTimeState, where: activeSessions";
        
		// Marks the matching active sessions with the new state
		Date currTime = new Date();
		Date limitTime = (Date) currTime.clone();
        
		// The cutoff is now minus timeout minutes. With timeout 20 at 10:30, sessions last
		// accessed before 10:10 count as timed out.
		DateUtils.add(limitTime, Calendar.MINUTE, -timeout);

		// Commit casts the field to StatelessHibernateDAO, so the configured DAO must be of that
		// type.
		int count = getStatelessDAO().update(statmentName, new NamedParams("currTime", currTime, "logoffTime", currTime, "newState", Character.valueOf(newState), "limitTime", limitTime));
		((StatelessHibernateDAO) statelessDAO).commit();

		if (log.isInfoEnabled()) {
			log.info((newState == Character.valueOf('E').charValue() ? "Sessions expired: " : "Sessions invalidated: ") + count);
		}
	}

	/**
	 * Get stateless DAO for expiring sessions.
	 *
	 * @return Stateless DAO for expiring sessions.
	 */
	public PrideDexDAO getStatelessDAO() {
		return statelessDAO;
	}

	/**
	 * Set stateless DAO for expiring sessions.
	 *
	 * @param statelessDAO  Stateless DAO for expiring sessions.
	 */
	public void setStatelessDAO(PrideDexDAO statelessDAO) {
		// Setting the DAO may run the startup invalidation and start the expiry timer. Both need
		// active to be true already, because setActive triggers neither.
		this.statelessDAO = statelessDAO;
		invalidateSessions();
		scheduleExpireSession();
	}

	/**
	 * Schedules the expiration of sessions.
	 */
	private void scheduleExpireSession() {
		// Schedules timer task
		if (active && !expireSessionScheduled && timeout > 0 && statelessDAO != null) {
			if (log.isDebugEnabled())
				log.debug("Scheduling task of expiration of user's sessions in periods of " + timeout + " minutes.");

			TimerTask expireSessionsTask = new TimerTask() {
				public void run() {
					// Only RuntimeException is caught, and the transaction is rolled back. A task
					// that throws would end the Timer thread and stop all later runs.
					try {
						updateSessionState(Character.valueOf('E').charValue());
					} catch (RuntimeException e) {
						log.error("Error expiring user's sessions.", e);
						((StatelessHibernateDAO) statelessDAO).rollback();
					}
				}
			};

			Date nextTime = new Date();
			DateUtils.add(nextTime, Calendar.SECOND, 30);

			// The first run is 30 seconds from now, then every 30 seconds whatever the timeout is.
			// The timeout only decides which sessions are old enough to expire.
			new Timer().schedule(expireSessionsTask, nextTime, (30L * 1000L));
			// This flag keeps a second timer from starting when both setTimeout and
			// setStatelessDAO reach this point.
			expireSessionScheduled = true;
		}
	}

	/**
	 * Invalidates sessions on startup.
	 */
	private void invalidateSessions() {
		// Invalidate sessions on startup;
		if (active && invalidateOnStartup && statelessDAO != null) {
			if(log.isDebugEnabled()) log.debug("Invalidating sessions on startup");
			
			updateSessionState(Character.valueOf('I').charValue());
			// The flag is cleared so the invalidation runs only once, even if the DAO is set
			// again.
			invalidateOnStartup = false;
		}
	}
	
	/**
	 * Gets the time out of the sessions.
	 * 
	 * @return The time out of the sessions.
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Sets the time out of the sessions.
	 * 
	 * @param timeout The time out of the sessions.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
		scheduleExpireSession();
	}

	/**
	 * Gets the frequency of user access time's update.
	 * 
	 * @return  The frequency of user access time's update.
	 */
	public int getAccessTimeFrequency() {
		return accessTimeFrequency;
	}
	
	/**
	 * Sets the frequency of user access time's update.
	 * 
	 * @param accessTimeFrequency The frequency of user access time's update.
	 */
	public void setAccessTimeFrequency(int accessTimeFrequency) {
		this.accessTimeFrequency = accessTimeFrequency;
	}

	/**
	 * Gets whether the sessions are invalidated on startup.
	 * 
	 * @return Whether the sessions are invalidated on startup. 
	 */
	public boolean isInvalidateOnStartup() {
		return invalidateOnStartup;
	}

	/**
	 * Sets whether the sessions are invalidated on startup.
	 * 
	 * @param invalidateOnStartup Whether the sessions are invalidated on startup.
	 */
	public void setInvalidateOnStartup(boolean invalidateOnStartup) {
		this.invalidateOnStartup = invalidateOnStartup;
		invalidateSessions();
	}
	
	/**
	 * Gets whether the manager is active.
	 * 
	 * @return Whether the manager is active.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Sets whether the manager is active.
	 * 
	 * @param active Whether the manager is active.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
	
	private boolean isReady() {
		// Every public operation does nothing while the manager is inactive.
		if(!active) {
			if(log.isDebugEnabled()) {
				log.debug("User's session manager is not active.");
			}
			
			return false;
		}

		return true;
	}
}
