/*
 * Runs against the database behind ServerFixture and the Spring context. A group row with id 8003
 * is inserted before each test and deleted after it. Inside one transaction, the test loads that
 * group through basicDAO and passes a separate detached copy with the same id to update. Update
 * must hand back the loaded instance, now carrying the copy's name, and the committed row must
 * show that name.
 */
package org.pridedex.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.pridedex.ServerFixture;
import org.pridedex.bd.InfoBD;
import org.pridedex.dao.PrideDexDAO;
import org.pridedex.security.bean.Group;
import org.pridedex.spring.ApplicationContextManager;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/** The listeners that HibernateEventWiring puts on the session factory of pridedex.xml. */
public class HibernateEventWiringTest {

	private JdbcTemplate db;

	@Before
	public void group() {
		db = ServerFixture.jdbc();
		// Deleting first clears a row left by an aborted run, so the insert cannot hit a duplicate
		// key.
		db.update("delete from pridedex.groups where id = 8003");
		db.update("insert into pridedex.groups (id, name, active) values (8003, 'tstmerge', true)");
	}

	@After
	public void noGroup() {
		db.update("delete from pridedex.groups where id = 8003");
	}

	/** JGUpdateEventListener: a detached copy updated while the session holds the entity is merged into it. */
	@Test
	public void updateOfADetachedCopyMergesIntoTheLoadedEntity() {
		InfoBD.getInstance().isReachable();
		final PrideDexDAO dao = (PrideDexDAO) ApplicationContextManager.getInstance().getBean("basicDAO");
		PlatformTransactionManager transactionManager = (PlatformTransactionManager) ApplicationContextManager.getInstance()
				.getBean("sessionFactoryTransactionManager");

		// find and update run in one transaction, so the session that loaded the group is still
		// open when update receives the copy.
		new TransactionTemplate(transactionManager).execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				Group copy = new Group();
				copy.setId(8003);
				// Loading by id puts the group into the session before the copy is changed, which
				// is the case the listener has to handle.
				Group loaded = (Group) dao.find(copy, PrideDexDAO.DEFAULT_REFRESH_QUERY);
				copy.setName("tstmerged");
				copy.setActive(true);

				assertSame(loaded, dao.update(copy));
				assertEquals("tstmerged", loaded.getName());
			}
		});

		// The name is read back through plain JDBC outside the transaction, so this passes only if
		// the merged change was flushed and committed.
		assertEquals("tstmerged", db.queryForObject("select name from pridedex.groups where id = 8003", String.class));
	}
}
