package org.pridedex.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.pridedex.ServerFixture;
import org.pridedex.bd.query.NamedQueryBD;
import org.pridedex.bean.logging.LoggingBean;
import org.pridedex.bean.query.NamedQueryInfo;
import org.pridedex.dao.PrideDexDAO;
import org.pridedex.helper.NamedParams;
import org.pridedex.security.bean.Group;
import org.pridedex.security.bean.User;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A client in-process: BasicBD starts the application context from pridedex.xml and pridedex-bo.xml
 * in the local environment, and the BDs call the BOs that JGBeanDefinitionReader registers.
 */
public class BasicBDTest {

	/**
	 * Plain JDBC on the same database reads the rows back directly instead of going through the
	 * BDs that wrote them.
	 */
	private static JdbcTemplate db;

	@BeforeClass
	public static void rows() {
		db = ServerFixture.jdbc();
	}

	@Test
	public void infoBOAnswers() {
		long now = System.currentTimeMillis();
		Date serverTime = InfoBD.getInstance().getCurrentTime();

		// The tolerance is 60000 ms, one minute either way of the local clock.
		assertTrue(Math.abs(serverTime.getTime() - now) < 60000);
		assertTrue(InfoBD.getInstance().isReachable());
		// doAction returns a reply whose values are read by parameter name, here
		// "useAuthorization".
		assertEquals(Boolean.TRUE, BasicBD.getInstance().doAction("infoBO", "isUseAuthorization").getParameter("useAuthorization"));
	}

	@Test
	public void basicBOSavesUpdatesAndDeletes() {
		// This PersistentBD is bound to basicBO, so save, update and delete all go through that
		// BO.
		PersistentBD persistentBD = new PersistentBD("basicBO");
		Group group = new Group();
		group.setName("tstnew");
		group.setActive(true);

		// The id is read from the bean that save returns, not from the one passed in.
		group = (Group) persistentBD.save(group);
		assertEquals("tstnew", db.queryForObject("select name from pridedex.groups where id = ?", String.class, group.getId()));

		group.setName("tstrenamed");
		group = (Group) persistentBD.update(group);
		assertEquals("tstrenamed", db.queryForObject("select name from pridedex.groups where id = ?", String.class, group.getId()));

		persistentBD.delete(group);
		// The count is boxed as Integer because queryForObject returns the requested type, not an
		// int.
		assertEquals(Integer.valueOf(0), db.queryForObject("select count(*) from pridedex.groups where id = ?", Integer.class, group.getId()));
	}

	/** Hibernate named queries (also through authorizationBO), and a query of the query loader whose ilike needs JGPostgreSQLDialect. */
	@Test
	public void basicBOFindsWithNamedQueriesAndTheQueryLoader() {
		List<String> all = names(BasicBD.getInstance().find("groupFindAllOrderByName", null));
		// containsAll, not equals, because the groups table may hold groups other than the test
		// ones.
		assertTrue(all.toString(), all.containsAll(java.util.Arrays.asList("tststaff", "tstsub")));

		// A query-loader name has the form "group, query, where: element".
		assertEquals("[tststaff]", names(BasicBD.getInstance().find("TstGroup, groups, where: name", new NamedParams("name", "tststaff"))).toString());
		// The upper-case "TSTS%" matches the lower-case names only because ilike ignores case.
		assertEquals("[tststaff, tstsub]", names(BasicBD.getInstance().find("TstGroup, groups, where: ilike", new NamedParams("pattern", "TSTS%"))).toString());
		// The three-argument find names the BO to call; without it the call goes to basicBO.
		assertEquals("tststaff", names(BasicBD.getInstance().find("authorizationBO", "groupComponentStateFindByUser", new NamedParams("userId", 8001))).get(0));
	}

	@Test
	public void namedQueryBOSavesAQueryThatTheLoaderServesAndReloads() {
		NamedQueryInfo info = new NamedQueryInfo();
		info.setGroupName("TstSaved");
		info.setQueryName("byName");
		info.setQuery("from User u where u.name = :name");
		info.setQueryLanguage("hql");
		info.setCached('N');

		NamedQueryBD.getInstance().save(Collections.singletonList(info));

		// The saved query is checked in the tables themselves, joined to its group through
		// id_group.
		assertEquals("hql", db.queryForObject("select q.lang from pridedex.query q join pridedex.query_group g on g.id = q.id_group"
				+ " where g.name = 'TstSaved' and q.name = 'byName'", String.class));
		List found = BasicBD.getInstance().find("TstSaved, byName", new NamedParams("name", "tstalice"));
		assertEquals("tstalice", ((User) found.get(0)).getName());
		// Expects 1, with the group holding only the one query saved above.
		assertEquals(1, NamedQueryBD.getInstance().reload("TstSaved", null));
	}

	/** "group" and "order" start an element only before "by": the entity Group is not a GROUP BY. */
	@Test
	public void namedQueryBOKeepsTheEntityGroupInTheFromElement() {
		NamedQueryBD.getInstance().save(Collections.singletonList(query("byPrefix", "hql",
				"from Group g where g.name like :prefix order by g.name")));

		// The two names come back in this order because of "order by g.name".
		assertEquals("[tststaff, tstsub]", names(BasicBD.getInstance().find("TstSplit, byPrefix", new NamedParams("prefix", "tsts%"))).toString());
	}

	/** An SQL name with '_' is one word: "from" in "name_from" does not start a FROM element. */
	@Test
	public void namedQueryBOKeepsSqlNamesWithUnderscoreWhole() {
		NamedQueryBD.getInstance().save(Collections.singletonList(query("range", "sql",
				"select min(name) as name_from, max(name) as name_to from pridedex.groups where name like :prefix")));

		Map range = (Map) BasicBD.getInstance().find("TstSplit, range", new NamedParams("prefix", "tsts%")).get(0);
		// Joining the two columns lets one assertion check both of them.
		assertEquals("tststaff tstsub", range.get("name_from") + " " + range.get("name_to"));
	}

	/** '/' is an operator, not the start of a comment that drops the rest of the line. */
	@Test
	public void namedQueryBOKeepsTheTextAfterASlash() {
		NamedQueryBD.getInstance().save(Collections.singletonList(query("half", "sql",
				"select count(*) / 2 as half from pridedex.groups where name like :prefix")));

		Map row = (Map) BasicBD.getInstance().find("TstSplit, half", new NamedParams("prefix", "tsts%")).get(0);
		// The count over tststaff and tstsub is 2, and 2 / 2 gives 1. Reading it as Number keeps
		// the check independent of the JDBC integer type.
		assertEquals(1, ((Number) row.get("half")).intValue());
	}

	/** The save finds group and query by bean, without params: the shared empty params stay empty. */
	@Test
	public void namedQueryBOLeavesTheSharedEmptyParamsEmpty() {
		NamedQueryBD.getInstance().save(Collections.singletonList(query("byBean", "hql", "from Group g")));

		// The message shows the contents if anything was added.
		assertTrue(PrideDexDAO.EMPTY_PARAMS.toString(), PrideDexDAO.EMPTY_PARAMS.isEmpty());
	}

	/** The request carries the bean, that the query gets as :bean. */
	@Test
	public void persistentBDFindsByBean() {
		User user = new User();
		user.setId(8001);

		// The bean goes in the request and the params are null; the query reads the id from :bean.
		assertEquals("tstalice", ((User) new PersistentBD("basicBO").find(user, "userFindById", null)).getName());
	}

	/** basicBO.save is a @LogAction and User a @LogEntity. */
	@Test
	public void loggedSaveIsReadBackByLoggingBO() {
		User user = new User();
		user.setName("tstlogged");
		user.setMaxPasswordAge(30);

		user = (User) new PersistentBD("basicBO").save(user);

		// The || concatenation checks both the logged action and the logged properties with one
		// string.
		assertEquals("Save object maxPasswordAge=30;", db.queryForObject("select action || ' ' || properties from pridedex.log"
				+ " where entity = ? and id_bean = ?", String.class, User.class.getName(), user.getId()));
		// loggingBO returns its list under the parameter "findResult".
		List logs = (List) BasicBD.getInstance().doAction("loggingBO", "findByBean", new NamedParams("bean", user)).getParameter("findResult");
		assertEquals(1, logs.size());
		assertEquals(Integer.valueOf(30), ((User) ((LoggingBean) logs.get(0)).getBean()).getMaxPasswordAge());
	}

	/** The context is closed and read again from pridedex.xml in the same JVM. */
	@Test
	public void reloadStartsTheContextAgain() {
		// This first call makes sure the context is started before reload closes it.
		InfoBD.getInstance().isReachable();

		BasicBD.getInstance().reload();

		assertTrue(InfoBD.getInstance().isReachable());
		// A query-loader query still resolves after the context is read again.
		assertEquals("[tststaff]", names(BasicBD.getInstance().find("TstGroup, groups, where: name", new NamedParams("name", "tststaff"))).toString());
	}

	/**
	 * Every query of the split tests belongs to the group TstSplit and is saved with cached 'N'.
	 */
	private static NamedQueryInfo query(String name, String language, String text) {
		NamedQueryInfo info = new NamedQueryInfo();
		info.setGroupName("TstSplit");
		info.setQueryName(name);
		info.setQuery(text);
		info.setQueryLanguage(language);
		info.setCached('N');
		return info;
	}

	/**
	 * Casts each element to Group, so a result holding anything else throws ClassCastException.
	 */
	private static List<String> names(List groups) {
		List<String> names = new ArrayList<String>();
		for (Object group : groups)
			names.add(((Group) group).getName());
		return names;
	}
}
