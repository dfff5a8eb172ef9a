/*
 * After an insert commits, reloads the entity's GeneratedIfEmpty fields from the database when any
 * of them is zero according to BeanUtils.isZero, then writes the loaded values back onto the
 * entity. The annotated field names and the SQL that selects them by id are built on the first
 * insert of each entity and cached by entity name. onPostInsert gets the cached info, tests the
 * current values, runs the SQL with the id bound, and copies each returned column into the
 * matching property.
 */
package org.pridedex.hibernate;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.spi.PostInsertEvent;
import org.hibernate.event.spi.PostInsertEventListener;
import org.hibernate.hql.internal.ast.ASTQueryTranslatorFactory;
import org.hibernate.hql.internal.ast.QueryTranslatorImpl;
import org.hibernate.hql.spi.QueryTranslatorFactory;
import org.hibernate.internal.SessionImpl;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.tuple.entity.PojoEntityTuplizer;
import org.hibernate.type.ComponentType;
import org.pridedex.bean.AbstractBean;
import org.pridedex.helper.BeanUtils;

public class PostInsertGeneratedIfEmptyListener implements PostInsertEventListener {

	private static final String[] EMPTY = {};

	private static final long serialVersionUID = 2L;

	/**
	 * Each EntityInfo, including its compiled SQL, is built once per entity name and reused for
	 * every later insert of that entity.
	 */
	private Map<String, EntityInfo> infoByEntityName = new HashMap<String, PostInsertGeneratedIfEmptyListener.EntityInfo>();

	@Override
	public void onPostInsert(PostInsertEvent event) {

		EntityInfo info = getEntityInfo((SessionImpl) event.getSession(),
				event.getPersister());

		if (info.hasGeneratedFields()) {
			if (hasEmptyValues(event.getEntity(), info, event.getPersister())) {
				Object[] values = getValuesFromDatabase(info, event.getId(),
						event.getPersister(), (SessionImpl) event.getSession());
				// values holds one entry per generated field, in generatedFields order. It is
				// empty when the query failed or found no row, and then nothing is written.
				for (int i = 0; i < values.length; i++) {
					event.getPersister()
							.getClassMetadata()
							.setPropertyValue(event.getEntity(),
									info.generatedFields[i], values[i]);
				}

			}
		}
	}

	@Override
	public boolean requiresPostCommitHanding(EntityPersister persister) {
		
		// Returning true marks this listener as needing post-commit handling for every persister,
		// which matches its registration under POST_COMMIT_INSERT.
		return true;
	}

	private boolean hasEmptyValues(Object entity, EntityInfo info,
			EntityPersister persister) {
		boolean result = false;

		// The loop stops at the first zero field, because one such field is enough to reload all
		// of them.
		for (int i = 0; !result && i < info.generatedFields.length; i++) {
			result = BeanUtils.isZero(persister.getClassMetadata()
					.getPropertyValue(entity, info.generatedFields[i]));
		}
		return result;
	}

	private Object[] getValuesFromDatabase(EntityInfo info, Serializable id,
			EntityPersister entityPersister, SessionImpl session) {
		PreparedStatement st = null;
		try {
			st = session.connection().prepareStatement(info.sql);

			nullSafeSetId(st, id, session, entityPersister);

			st.executeQuery();
			ResultSet rs = st.getResultSet();
			// Only the first row is read. Columns are taken by position, which matches the select
			// order built in generateHql.
			if (rs.next()) {
				Object[] result = new Object[info.generatedFields.length];
				for (int i = 0; i < result.length; i++) {
					result[i] = rs.getObject(i + 1);
				}
				return result;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (st != null) {
				try {
					// closing the statement also closes its result set
					st.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached on an SQLException or when no row matches.
		return new Object[]{};
	}

	private void nullSafeSetId(PreparedStatement st, Object id,
			SessionImpl session, EntityPersister entityPersister) {
		PojoEntityTuplizer entityTuplizer = (PojoEntityTuplizer) entityPersister
				.getEntityTuplizer();
		try {
			// A single identifier property binds its value at parameter 1. Otherwise a component
			// identifier mapper binds its parts from parameter 1 onward. With neither, nothing is
			// bound.
			if (entityPersister.getEntityMetamodel().getIdentifierProperty() != null) {
				entityPersister.getEntityMetamodel().getIdentifierProperty()
						.getType().nullSafeSet(st, id, 1, session);
			} else if (entityTuplizer.getIdentifierMapperType() instanceof ComponentType) {
				((ComponentType) entityTuplizer.getIdentifierMapperType())
						.nullSafeSet(st, id, 1, session);
			}

		} catch (HibernateException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private EntityInfo getEntityInfo(SessionImpl session,
			EntityPersister persister) {

		EntityInfo info = infoByEntityName.get(persister.getEntityName());

		if (info == null) {
			info = new EntityInfo(session, persister);
			infoByEntityName.put(persister.getEntityName(), info);
		}

		return info;
	}

	private class EntityInfo {
		String entityName;
		String[] generatedFields;
		String[] idPropoertiesName;
		String sql;

		public EntityInfo(SessionImpl session, EntityPersister entityPersister) {
			this.entityName = entityPersister.getEntityName();

			extractGeneratedFileds(entityPersister.getClassMetadata()
					.getMappedClass());

			// The id names and SQL are built only when there are fields to select. Otherwise sql
			// stays null and onPostInsert never uses it.
			if (hasGeneratedFields()) {
				extractIdProperties(entityPersister);
				generateSql(session, generateHql(entityPersister));
			}
		}

		private boolean hasGeneratedFields() {
			if (generatedFields != EMPTY) {
				return true;
			} else {
				return false;
			}
		}

		private void generateSql(SessionImpl session, String hql) {

			SessionFactoryImplementor factory = session.getFactory();
			// Hibernate's AST translator compiles the HQL to SQL once, when the info is built. The
			// named parameters in the HQL become positional JDBC placeholders, which nullSafeSetId
			// fills by index.
			QueryTranslatorFactory ast = new ASTQueryTranslatorFactory();
			QueryTranslatorImpl queryTranslator = (QueryTranslatorImpl) ast
					.createQueryTranslator(hql, hql, Collections.EMPTY_MAP,
							factory, null);

			queryTranslator.compile(null, false);
			sql = queryTranslator.getSQLString();
		}

		private String generateHql(EntityPersister entityPersister) {

			StringBuilder hql = new StringBuilder();
			hql.append("Select ");

			// Example: generatedFields {code, seq} on entity Order with id property id gives
			// "Select code,seq From Order Where id = :id". A composite id with parts a and b ends
			// "Where a = :a and b = :b".
			for (int i = 0; i < generatedFields.length; i++) {
				hql.append(generatedFields[i]).append(
						i < generatedFields.length - 1 ? "," : " ");
			}
			hql.append("From ").append(entityPersister.getEntityName())
					.append(" Where ");

			for (int i = 0; i < idPropoertiesName.length; i++) {
				hql.append(idPropoertiesName[i]).append(" = ")
						.append(":" + idPropoertiesName[i]);

				if (i < idPropoertiesName.length - 1) {
					hql.append(" and ");
				}
			}

			return hql.toString();
		}

		private void extractIdProperties(EntityPersister entityPersister) {
			// A composite identifier contributes each of its component property names. Otherwise
			// the single identifier property name is used.
			if (entityPersister.getEntityMetamodel().getIdentifierProperty()
					.getType() instanceof ComponentType) {
				idPropoertiesName = ((ComponentType) entityPersister
						.getEntityMetamodel().getIdentifierProperty().getType())
						.getPropertyNames();
			} else {
				idPropoertiesName = new String[] { entityPersister
						.getEntityMetamodel().getIdentifierProperty().getName() };
			}
		}

		private void extractGeneratedFileds(Class clazz) {
			List<String> fields = new ArrayList<String>();

			extractGeneratedFileds(clazz, fields);
		}

		/**
		 * Collects annotated field names up the class hierarchy, subclass fields first. It assigns
		 * generatedFields only at the class whose superclass is AbstractBean.
		 */
		private void extractGeneratedFileds(Class clazz, List<String> fields) {
			for (Field f : clazz.getDeclaredFields()) {
				if (f.isAnnotationPresent(GeneratedIfEmpty.class)) {
					fields.add(f.getName());
				}
			}
			if (clazz.getSuperclass() != AbstractBean.class) {
				extractGeneratedFileds(clazz.getSuperclass(), fields);
			} else {
				// An empty result must be the EMPTY instance itself, because hasGeneratedFields
				// tests for it by identity.
				this.generatedFields = fields.size() == 0 ? EMPTY : fields
						.toArray(new String[fields.size()]);
			}

		}
	}
}
