/*
 * Registers two custom Hibernate event listeners once Spring has injected the session factory: one
 * handles save-or-update and one runs after inserts commit.
 */
package org.pridedex.hibernate;

import org.hibernate.SessionFactory;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.event.spi.PostInsertEventListener;
import org.hibernate.event.spi.SaveOrUpdateEventListener;
import org.hibernate.internal.SessionFactoryImpl;
import org.springframework.beans.factory.InitializingBean;

public class HibernateEventWiring implements InitializingBean {

	private SessionFactoryImpl sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		// The cast fails with ClassCastException unless the injected factory is Hibernate's
		// SessionFactoryImpl.
		this.sessionFactory = (SessionFactoryImpl) sessionFactory;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		EventListenerRegistry registry = sessionFactory.getServiceRegistry()
				.getService(EventListenerRegistry.class);
		// setListeners replaces, rather than appends to, any listeners already registered for each
		// event type.
		registry.setListeners(EventType.SAVE_UPDATE,
				new SaveOrUpdateEventListener[] { new JGUpdateEventListener() }); // add
																					// the
																					// listener
		
		registry.setListeners(EventType.POST_COMMIT_INSERT, new PostInsertEventListener[] {new PostInsertGeneratedIfEmptyListener()});
	}

}
