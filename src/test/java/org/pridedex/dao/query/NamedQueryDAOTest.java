package org.pridedex.dao.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.pridedex.ServerFixture;
import org.pridedex.bd.InfoBD;
import org.pridedex.dao.DAOException;
import org.pridedex.spring.ApplicationContextManager;

/**
 * The query loader of pridedex.xml: "Group, query, where: name" joins the elements of the query
 * "query" of the group "Group" in element order, the named ones where a name is given and the
 * unnamed ones for the other types.
 */
public class NamedQueryDAOTest {

	private static NamedQueryDAO dao;

	@BeforeClass
	public static void loader() {
		ServerFixture.jdbc();
		// This first call starts the application context, so namedQueryDAO can then be fetched
		// from it.
		InfoBD.getInstance().isReachable();
		dao = (NamedQueryDAO) ApplicationContextManager.getInstance().getBean("namedQueryDAO");
	}

	@Test
	public void namedElementIsJoinedWithTheUnnamedOnes() {
		assertEquals("from Group g where g.name = :name order by g.name",
				dao.findQueryInfo("TstGroup, groups, where: name").getQuery().replaceAll("\\s+", " ").trim());
	}

	@Test
	public void missingNamedElementIsRefused() {
		try {
			dao.findQueryInfo("TstGroup, groups, where: nosuch");
			fail("query built without its where element");
		} catch (DAOException e) {
			// The message names both the missing where element and its query.
			assertEquals("where element 'nosuch' not found in query 'groups'", e.getMessage());
		}
	}
}
