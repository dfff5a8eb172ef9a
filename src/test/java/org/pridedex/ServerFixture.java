package org.pridedex;

import java.util.Date;

import org.pridedex.bd.BasicBD;
import org.pridedex.context.JGLocalContext;
import org.pridedex.dao.PrideDexDAO;
import org.pridedex.helper.NamedParams;
import org.pridedex.security.bean.User;
import org.pridedex.security.bean.UserSession;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Rows and users of the tests that call the server: the rows of server-fixture.sql in the
 * database of pridedex.xml, read and changed with plain JDBC.
 */
public class ServerFixture {

	/**
	 * Shared by every test in the JVM.
	 */
	private static JdbcTemplate jdbc;

	/**
	 * The database of pridedex.xml, with the rows of server-fixture.sql loaded once per JVM.
	 */
	public static synchronized JdbcTemplate jdbc() {
		if (jdbc == null) {
			DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:postgresql://localhost:5432/pridedex",
					"pridedex", "pridedex");
			new ResourceDatabasePopulator(new ClassPathResource("org/pridedex/server-fixture.sql")).execute(dataSource);
			jdbc = new JdbcTemplate(dataSource);
		}
		return jdbc;
	}

	/**
	 * Logs the user in as a client does: opens its session with userSessionBO, then makes it the
	 * current user with the login time, and an access time older than the access-time frequency
	 * so that its next request updates the session.
	 */
	public static User login(String userName) {
		User user = null;
		for (Object found : BasicBD.getInstance().find(PrideDexDAO.DEFAULT_FIND_ALL_QUERY + User.class.getName(), null))
			if (userName.equals(((User) found).getName()))
				user = (User) found;
		UserSession session = (UserSession) BasicBD.getInstance()
				.doAction("userSessionBO", "save", new NamedParams("currentUser", user)).getCurrentBean();
		user.setLoginTime(session.getLoginTime());
		// The access time is set 61000 ms, that is 61 seconds, before the session's access time.
		user.setAccessTime(new Date(session.getAccessTime().getTime() - 61000));
		JGLocalContext.getInstance().setCurrentUser(user);
		return user;
	}

	/**
	 * Leaves the client without a logged user, as JGLocalContext.logoff does after closing the session.
	 */
	public static void guest() {
		// GUEST stands for the client with no logged user.
		JGLocalContext.getInstance().setCurrentUser(User.GUEST);
	}
}
