/*
 * Runs before Hibernate's default save-or-update handling to avoid attaching a second instance for
 * an id the session already holds. For an initialized AbstractBean that the persister does not
 * report as transient, it resolves the id from the event or the IdManager descriptor. It then
 * looks up the session's managed instance under that key. If a different instance is found, the
 * bean is merged into it, and the event carries the merged result into the default listener.
 */
package org.pridedex.hibernate;

import java.io.Serializable;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.event.internal.DefaultSaveOrUpdateEventListener;
import org.hibernate.event.spi.EventSource;
import org.hibernate.event.spi.SaveOrUpdateEvent;
import org.hibernate.persister.entity.EntityPersister;
import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.IdManager;
import org.pridedex.helper.BeanUtils;
import org.pridedex.helper.Util;

public class JGUpdateEventListener extends DefaultSaveOrUpdateEventListener {

	private static final long serialVersionUID = -1356959011976766907L;

	@Override
	public void onSaveOrUpdate(SaveOrUpdateEvent event)
			throws HibernateException {

		EventSource source = event.getSession();

		Object obj = event.getObject();

		if (obj instanceof AbstractBean) {
			AbstractBean entity = (AbstractBean) obj;

			// Uninitialized proxies are skipped and go straight to the default handling.
			if (Hibernate.isInitialized(entity)) {
				// unproxy the entity
				entity = (AbstractBean) source.getPersistenceContext()
						.unproxy(entity);

				EntityPersister persister = source.getEntityPersister(
						event.getEntityName(), entity);

				Boolean isTransient = persister.isTransient(entity, source);

				if (!Util.isTrue(isTransient)) {

					// An id requested on the event takes precedence over the one read from the
					// bean's id descriptor.
					Serializable id = event.getRequestedId() != null ? event
							.getRequestedId() : IdManager.getInstance()
							.getIdDescriptor(BeanUtils.getTargetClass(entity))
							.getId(entity);

					Object managedEntity = source.getPersistenceContext()
							.getEntity(source.generateEntityKey(id, persister));

					// Identity comparison is used here: the bean's own managed instance needs no
					// merge, and only a distinct copy under the same key does.
					if (managedEntity != null && managedEntity != entity) {
						event.setObject(source.merge(persister.getEntityName(),
								entity));
					}
				}
			}
		}

		super.onSaveOrUpdate(event);

	}

}
