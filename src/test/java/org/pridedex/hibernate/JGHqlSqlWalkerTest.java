/*
 * Inserts a three-level chain of groups, each row pointing to its parent through id_parent, and
 * queries the child with HQL on the Spring-configured session factory. An interceptor records
 * every SQL statement the session prepares. The test can then check that fetching through the path
 * of an explicit join loads the whole chain with one statement. The rows are removed after each
 * test.
 */
package org.pridedex.hibernate;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.EmptyInterceptor;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.pridedex.ServerFixture;
import org.pridedex.bd.InfoBD;
import org.pridedex.security.bean.Group;
import org.pridedex.spring.ApplicationContextManager;
import org.springframework.jdbc.core.JdbcTemplate;

/** The HQL of the session factory of pridedex.xml, which JGHqlSqlWalker turns into SQL. */
public class JGHqlSqlWalkerTest {

	private JdbcTemplate db;

	@Before
	public void groups() {
		db = ServerFixture.jdbc();
		// Clearing first removes rows left by an aborted run. The grandparent is inserted before
		// its descendants, so each id_parent refers to an existing row.
		noGroups();
		db.update("insert into pridedex.groups (id, name, active) values (8171, 'tstgrand', true)");
		db.update("insert into pridedex.groups (id, name, active, id_parent) values (8172, 'tstparent', true, 8171)");
		db.update("insert into pridedex.groups (id, name, active, id_parent) values (8173, 'tstchild', true, 8172)");
	}

	@After
	public void noGroups() {
		db.update("delete from pridedex.groups where id in (8171, 8172, 8173)");
	}

	/** A fetch through the path of an explicit join loads the child, its parent and grandparent in one statement. */
	@Test
	public void fetchThroughAnExplicitlyJoinedPathLoadsTheGrandparentInOneStatement() {
		InfoBD.getInstance().isReachable();
		SessionFactory sessionFactory = (SessionFactory) ApplicationContextManager.getInstance().getBean("sessionFactory");
		final List<String> statements = new ArrayList<String>();
		// onPrepareStatement sees each SQL string just before it is prepared; returning it
		// unchanged only records it.
		Session session = sessionFactory.withOptions().interceptor(new EmptyInterceptor() {
			public String onPrepareStatement(String sql) {
				statements.add(sql);
				return sql;
			}
		}).openSession();
		try {
			// The second fetch names the path s.parent.parent instead of using pg.parent. That
			// path must resolve to the explicit join pg, so the grandparent is fetched in the same
			// statement.
			Group child = (Group) session.createQuery("select s from Group s join fetch s.parent pg"
					+ " join fetch s.parent.parent where s.name = 'tstchild'").uniqueResult();

			assertEquals("tstgrand", child.getParent().getParent().getName());
			// A second statement would mean the grandparent was loaded by a separate select when
			// its name was read.
			assertEquals(1, statements.size());
		} finally {
			session.close();
		}
	}
}
