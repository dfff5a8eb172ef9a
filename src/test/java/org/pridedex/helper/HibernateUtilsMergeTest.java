/*
 * Builds a Hibernate SessionFactory for one annotated test entity and checks HibernateUtils.merge
 * against an open session. A LOADED bean whose id matches an instance the session holds has its
 * state copied onto that instance, and the held instance is returned. A new bean with the same id
 * but without that status comes back as itself.
 */
package org.pridedex.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.hibernate.internal.SessionImpl;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pridedex.bean.AbstractBean;

/**
 * Merges without a database: the attached copy is created with an assigned id
 * and nothing is flushed, so the session never asks for a connection.
 */
public class HibernateUtilsMergeTest {

	/**
	 * Minimal entity with an Integer id and one name property. setId casts its Object argument, so
	 * passing anything but an Integer throws ClassCastException.
	 */
	@Entity
	public static class Item extends AbstractBean {
		private static final long serialVersionUID = 1L;
		@Id
		private Integer id;
		private String name;

		public Object getId() {
			return id;
		}

		public void setId(Object id) {
			this.id = (Integer) id;
		}
	}

	private static SessionFactory sessionFactory;

	@BeforeClass
	public static void buildSessionFactory() {
		// The dialect is set explicitly and JDBC metadata defaults are turned off, so building the
		// factory does not need a connection to learn them.
		Configuration configuration = new Configuration().addAnnotatedClass(Item.class)
				.setProperty("hibernate.dialect", "org.hibernate.dialect.PostgreSQL82Dialect")
				.setProperty("hibernate.temp.use_jdbc_metadata_defaults", "false");
		sessionFactory = configuration.buildSessionFactory(new StandardServiceRegistryBuilder()
				.applySettings(configuration.getProperties()).build());
	}

	@AfterClass
	public static void closeSessionFactory() {
		sessionFactory.close();
	}

	@Test
	public void mergeReattachesLoadedBeanWithItsState() {
		SessionImpl session = (SessionImpl) sessionFactory.openSession();
		try {
			Item attached = new Item();
			attached.setId(1);
			// Persisting with an assigned id makes this instance the one the session holds for id
			// 1.
			session.persist(attached);

			Item loaded = new Item();
			loaded.setId(1);
			loaded.name = "changed";
			// The LOADED status is what sends merge onto the held instance; afterwards both beans
			// keep LOADED.
			loaded.setStatus(AbstractBean.LOADED);
			assertSame(attached, HibernateUtils.merge(loaded, session));
			assertEquals("changed", attached.name);
			assertEquals(AbstractBean.LOADED, attached.getStatus());
			assertEquals(AbstractBean.LOADED, loaded.getStatus());

			// Same id, default status: merge returns this very object, not the held instance.
			Item unsaved = new Item();
			unsaved.setId(1);
			assertSame(unsaved, HibernateUtils.merge(unsaved, session));
		} finally {
			session.close();
		}
	}
}
