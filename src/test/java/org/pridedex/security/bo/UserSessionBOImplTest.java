/*
 * Checks the life of the pridedex.user_session rows of user 8001 on the in-process server: a login
 * opens an active row, a request moves its access time, logoff closes it, and the BO action
 * expireInactiveSessions marks idle rows expired. Before each test no session rows of that user
 * exist, and after it the client is logged out as guest, so neither rows nor the current user
 * carry over. A row is found by user id plus login time, which is what tells two logins of the
 * same user apart.
 */
package org.pridedex.security.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.pridedex.ServerFixture;
import org.pridedex.bd.BasicBD;
import org.pridedex.context.JGLocalContext;
import org.pridedex.security.bean.User;
import org.pridedex.security.exception.UserSessionBOException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * User sessions of an in-process client (pridedex.xml: userSession active, timeout 30 minutes,
 * access-time frequency 60 s).
 */
public class UserSessionBOImplTest {

	/**
	 * Template on the fixture database, taken again before each test; used both to prepare rows
	 * and to read them back.
	 */
	private JdbcTemplate db;

	@Before
	public void noSessions() {
		db = ServerFixture.jdbc();
		// Removes every session of user 8001, so rows left by earlier tests cannot disturb the
		// state checks or the lookups by login time.
		db.update("delete from pridedex.user_session where id_user = 8001");
	}

	@After
	public void loggedOut() {
		ServerFixture.guest();
	}

	@Test
	public void loginRequestAndLogoffChangeTheSession() {
		User user = ServerFixture.login("tstalice");
		// States are compared as the stored letters: A after login, C after logoff, E after
		// expiry.
		assertEquals("A", session(user).get("state"));

		BasicBD.getInstance().doAction("infoBO", "getCurrentTime");
		assertTrue(((Date) session(user).get("access_time")).after(user.getLoginTime()));

		JGLocalContext.getInstance().logoff();
		Map<String, Object> session = session(user);
		assertEquals("C", session.get("state"));
		assertTrue(session.get("logoff_time") != null);
	}

	/** Only the session without access for longer than the timeout expires, and its user is refused. */
	@Test
	public void inactiveSessionExpiresAndItsNextRequestIsRefused() {
		User idle = ServerFixture.login("tstalice");
		// A second login of the same user makes a second row, told apart by its login time; it is
		// the control that must stay active.
		User busy = ServerFixture.login("tstalice");
		// Backdates only the idle row's access time to 31 minutes ago, one past the 30-minute
		// timeout, so exactly one row qualifies for expiry.
		db.update("update pridedex.user_session set access_time = ? where id_user = 8001 and login_time = ?",
				new Date(System.currentTimeMillis() - 31 * 60000L), idle.getLoginTime());

		BasicBD.getInstance().doAction("userSessionBO", "expireInactiveSessions");

		assertEquals("E", session(idle).get("state"));
		assertEquals("A", session(busy).get("state"));
		// 61 seconds is past the 60 s access-time frequency, so this request is due for an
		// access-time update, whose expired-session message the catch expects.
		idle.setAccessTime(new Date(System.currentTimeMillis() - 61000));
		// Makes the expired user the one whose session the next request carries.
		JGLocalContext.getInstance().setCurrentUser(idle);
		try {
			BasicBD.getInstance().doAction("infoBO", "getCurrentTime");
			fail("request of an expired session");
		} catch (UserSessionBOException e) {
			assertEquals(ResourceBundle.getBundle("org.pridedex.resources.ResourceBundle")
					.getString("UserSessionBO.updateAccTime.sessExpired"), e.getMessage());
		}
	}

	/**
	 * queryForMap throws unless exactly one row matches, so each login of the user must have its
	 * own login time.
	 */
	private Map<String, Object> session(User user) {
		return db.queryForMap("select state, access_time, logoff_time from pridedex.user_session where id_user = ? and login_time = ?",
				user.getId(), user.getLoginTime());
	}
}
