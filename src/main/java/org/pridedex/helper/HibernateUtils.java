/*
 * Helpers that sit between the bean layer and a Hibernate session. They turn a loaded entity graph
 * into plain objects: uninitialized proxies and persistent collections are swapped for null or
 * ordinary Java copies. They also force loading of named lazy properties, bind query parameters
 * from a map that also carries reserved control keys, and reattach detached beans through merge.
 * Query results pass through the same lazy-initialization path, so executeQuery and
 * initializeLazyProperties work together.
 */
package org.pridedex.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.collection.internal.PersistentBag;
import org.hibernate.collection.internal.PersistentIdentifierBag;
import org.hibernate.collection.internal.PersistentList;
import org.hibernate.collection.internal.PersistentMap;
import org.hibernate.collection.internal.PersistentSet;
import org.hibernate.collection.internal.PersistentSortedMap;
import org.hibernate.collection.spi.PersistentCollection;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.internal.SessionImpl;
import org.hibernate.proxy.HibernateProxy;
import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.AbstractBeanHelper;
import org.pridedex.bean.BasicBeanWrapper;
import org.pridedex.bean.BeanInfo;
import org.pridedex.bean.BeanWrapper;
import org.pridedex.bean.IdManager;
import org.pridedex.bean.InaccessibleProperty;
import org.pridedex.bean.SelectionRangeBean;

public class HibernateUtils {

	private static Log log = LogFactory.getLog(HibernateUtils.class);

	/**
	 * A null name array does nothing; each name is applied in order to obj, which may be a single
	 * bean or a collection of beans.
	 */
	public static void initializeLazyProperties(Object obj,
			String[] propertiesNames) {
		if (propertiesNames != null) {
			for (int i = 0; i < propertiesNames.length; i++) {
				initializeLazyProperty(obj, propertiesNames[i]);

			}
		}

	}

	public static void convertToPlainObject(Object persistentObject,
			SessionImplementor session) {
		if (log.isInfoEnabled())
			log
					.info("Convertendo objeto persistente para objeto comum...");
		// The identity set is shared by the whole recursion, so a bean reached twice through
		// cycles or shared references is converted only once.
		convertToPlainObject(persistentObject, session,
				new HashSet<Object>());
		if (log.isInfoEnabled())
			log.info("Conversão realizada.");
	}

	/**
	 * Returns the replacement for the given value: null for an uninitialized proxy, a plain copy
	 * for an initialized non-empty persistent collection, and otherwise the object itself. Bean
	 * properties are rewritten in place.
	 */
	private static Object convertToPlainObject(Object persistentObject,
			SessionImplementor session, HashSet<Object> processedBeans) {

		if (persistentObject == null)
			return null;

		Object result = persistentObject;
		Iterator it = null;

		if (persistentObject instanceof AbstractBean) {
			if (persistentObject instanceof HibernateProxy) {
				// A lazy association that was never loaded becomes null on its owner rather than a
				// proxy that would fail outside the session.
				if (((HibernateProxy) persistentObject)
						.getHibernateLazyInitializer().isUninitialized())
					return null;
				else
					result = ((HibernateProxy) persistentObject)
							.getHibernateLazyInitializer().getImplementation();
			}
			if (log.isDebugEnabled())
				log.debug("Convertendo bean: " + result.getClass());
			// Membership is checked on the incoming object, which for a proxy is the proxy, not
			// the unwrapped implementation.
			if (processedBeans.contains(persistentObject))
				return result;
			processedBeans.add(persistentObject);
			BeanInfo beanInfo = BasicBeanWrapper.ROOT_BEAN_INFO
					.getChild(result.getClass());
			// The property list comes from the persistence context entry for the unwrapped
			// instance, so the bean must be attached to this session.
			String properties[] = session
					.getPersistenceContext().getEntry(result)
					.getPersister().getClassMetadata().getPropertyNames();
			for (String propertyName : properties) {

				// Lazy properties that are not loaded are skipped and keep whatever the field
				// already holds.
				if (!Hibernate
						.isPropertyInitialized(persistentObject, propertyName))
					continue;

				Object value = beanInfo.getPropertyValue(propertyName,
						persistentObject);

				if (value != null) {
					if (log.isDebugEnabled())
						log.debug("Convertendo atributo " + propertyName
								+ " da classe " + result.getClass().getName());
					value = convertToPlainObject(value, session,
							processedBeans);
					// A persistent collection comes back unchanged when it is uninitialized or
					// empty, so, for example, an empty PersistentBag property ends up null.
					if (value instanceof PersistentCollection)
						beanInfo.setPropertyValue(propertyName, null, result);
					else
						beanInfo.setPropertyValue(propertyName, value, result);
				}
			}
		} else if (persistentObject instanceof Collection) {
			if (log.isDebugEnabled())
				log.debug("Convertendo Collection: "
						+ persistentObject.getClass().getName());
			// Only initialized collections with at least one element are copied; bags and lists
			// become ArrayList, and sets become TreeSet when sorted, otherwise HashSet.
			if (persistentObject instanceof PersistentCollection) {
				if (Hibernate.isInitialized(persistentObject)
						&& ((Collection) persistentObject).size() > 0) {
					if (persistentObject instanceof PersistentBag
							|| persistentObject instanceof PersistentIdentifierBag
							|| persistentObject instanceof PersistentList) {
						result = new ArrayList<Object>(
								(Collection<?>) persistentObject);
						it = ((Collection<Object>) result).iterator();
					} else if (persistentObject instanceof PersistentSet) {
						result = persistentObject instanceof SortedSet
								? new TreeSet<Object>((SortedSet<Object>) persistentObject)
								: new HashSet<Object>((Collection) persistentObject);
						it = ((Collection<Object>) result).iterator();
					}
				}
			} else {
				// Ordinary collections are not copied; only their elements are visited.
				it = ((Collection) persistentObject).iterator();
			}
		} else if (persistentObject instanceof Map) {
			if (log.isDebugEnabled())
				log.debug("Convertendo Map: "
						+ persistentObject.getClass().getName());

			if (persistentObject instanceof PersistentCollection) {
				if (Hibernate.isInitialized(persistentObject)
						&& ((Map) persistentObject).size() > 0) {
					if (persistentObject instanceof PersistentSortedMap) {
						result = new TreeMap<Object, Object>(
								(Map<?, ?>) persistentObject);
						it = ((Map<?, ?>) result).values().iterator();
					} else if (persistentObject instanceof PersistentMap) {
						result = new HashMap<Object, Object>(
								(Map<?, ?>) persistentObject);
						it = ((Map<?, ?>) result).values().iterator();
					}
				}
			} else {
				it = ((Map) persistentObject).values().iterator();
			}
		}

		// Elements are converted for their side effects only: the return value is discarded, so a
		// proxy element stays in the copy while the beans it reaches have their fields converted.
		while (it != null && it.hasNext()) {
			convertToPlainObject(it.next(), session, processedBeans);
		}
		return result;

	}

	public static void processInitializedProperties(Object persistentObject) {
		if (log.isInfoEnabled())
			log
					.info("Convertendo objeto persistente para objeto comum...");
		processInitializedProperties(persistentObject,
				new HashSet<Object>());
		if (log.isInfoEnabled())
			log.info("Conversão realizada.");
	}

	public static void processInitializedProperties(Object persistentObject,
			HashSet<Object> processedBeans) {

	}

	/**
	 * Items of a collection are cast to AbstractBean, so a collection holding anything else throws
	 * ClassCastException.
	 */
	private static void initializeLazyProperty(Object obj,
			String propertyName) {
		if (obj instanceof AbstractBean)
			initializeLazyProperty((AbstractBean) obj, propertyName);
		else if (obj instanceof Collection) {
			for (Object item : (Collection) obj)
				initializeLazyProperty((AbstractBean) item, propertyName);
		}
	}

	/**
	 * Walks a property path one placeholder at a time: loads the placeholder's target, fills the
	 * field, then continues from the target with the rest of the path.
	 */
	private static void initializeLazyProperty(AbstractBean bean,
			String propertyName) {
		while (true) {
			Object value = BasicBeanWrapper.getFieldValue(bean, propertyName);
			// A field that is no longer an InaccessibleProperty means the path is already loaded.
			if (!(value instanceof InaccessibleProperty))
				return;
			InaccessibleProperty propertyValue = (InaccessibleProperty) value;
			Hibernate.initialize(propertyValue.getTargetValue());
			propertyValue.initializeTargetProperty();
			if (log.isDebugEnabled())
				log.debug("Propriedade Lazy inicializada: " + propertyName);
			if (propertyValue.getPropertyName().equals(propertyName))
				break;
			// Avança para o restante do caminho da propriedade aninhada
			bean = (AbstractBean) propertyValue.getTargetValue();
			// The placeholder's name is stripped as a prefix; for path a.b with placeholder name
			// a, the remainder passed on is .b.
			propertyName = propertyName.substring(propertyValue
					.getPropertyName().length());
		}
	}

	public static List executeQuery(Query query, Map params)
			throws HibernateException {
		// The reserved control keys are read only when the map has entries; initProperties is read
		// whenever the map is non-null.
		if (params != null && !params.isEmpty()) {
			String[] paramNames = query.getNamedParameters();
			for (int i = 0; i < paramNames.length; i++) {
				if (paramNames[i].equals("selectionRangeBean")
						|| paramNames[i].equals("initProperties")
						|| paramNames[i].equals("projectionMap"))
					continue;
				Object param = params.get(paramNames[i]);
				// An uninitialized proxy parameter is bound as a bean carrying only its id, so
				// binding does not trigger a load.
				if (!Hibernate.isInitialized(param))
					param = IdManager.getInstance().getIdDescriptor(
							BeanUtils.getTargetClass(param)).getEntityIdOnly(
							(AbstractBean) param);
				if (log.isDebugEnabled()) {
					if (!Hibernate.isInitialized(param))
						log
								.debug("Setando parametro de pesquisa: "
										+ paramNames[i] + ", valor: "
										+ "Objeto proxy não inicializado");
					log.debug("Setando parametro de pesquisa: "
							+ paramNames[i] + ", valor: " + param);
				}
				// Collections must go through setParameterList for IN-style parameters.
				if (param instanceof Collection)
					query.setParameterList(paramNames[i], (Collection) param);
				else
					query.setParameter(paramNames[i], param);
			}

			SelectionRangeBean selectionRangeBean = (SelectionRangeBean) params
					.get("selectionRangeBean");
			if (selectionRangeBean != null) {
				// Start is the zero-based first row; with start 20 and size 10 the query returns
				// rows 21 to 30.
				query.setFirstResult(selectionRangeBean.getStart());
				query.setMaxResults(selectionRangeBean.getSize());
			}
			// Only an explicit Boolean.TRUE switches results to alias-to-map rows.
			if (Boolean.TRUE.equals(params.get("projectionMap")))
				query.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
		}

		List result = query.list();
		if (params != null)
			initializeLazyProperties(result, (String[]) params
					.get("initProperties"));
		return result;
	}
	/**
	 * Obtém a classe do bean informado respeitando o mecanismo de proxies do
	 * Hibernate.
	 * 
	 * @param bean O bean
	 * @return Classe do bean informado
	 * */
	public static Class getBeanClass(Object bean) {
		// A proxy's runtime class is a generated subclass, so the persistent class is read from
		// its initializer instead; a null bean throws NullPointerException.
		if (bean instanceof HibernateProxy)
			return ((HibernateProxy) bean).getHibernateLazyInitializer()
					.getPersistentClass();
		else
			return bean.getClass();
	}

	public static Object merge(AbstractBean bean, SessionImpl session) {
		// only beans already loaded by a session are reattached
		if (bean.getStatus() != AbstractBean.LOADED)
			return bean;
		return merge(new BasicBeanWrapper<AbstractBean>(bean), session);
	}

	private static Object merge(BeanWrapper<AbstractBean> beanWrapper,
			SessionImpl session) {
		AbstractBean bean = beanWrapper.getBeanInstance();
		int status = bean.getStatus();
		// MERGING marks the bean while Hibernate copies its state; the finally block restores the
		// saved status even if merge throws.
		bean.setStatus(AbstractBean.MERGING);
		try {
			// the attached instance keeps the state of the merged bean
			AbstractBean merged = (AbstractBean) session.merge(bean);
			// The attached copy receives the status the bean had before merging.
			merged.setStatus(status);
			return merged;
		} finally {
			bean.setStatus(status);
		}
	}
	/**
	 * Reconecta à sessão atual do Hibernate todos os beans persistentes  (já vinculados a uma sessão) passados no mapa de parâmetros,
	 * através do método <code>Session.merge</code>.
	 * 
	 * @param session Sessão do Hibernate
	 * @param params Parâmetros do evento, contexto de página ou outro
	 * */
	public static void mergeEntityParameters(Session session, Map<String,Object> params) {
		if (Util.isEmpty(params))
			return;
		// Keys are copied to an array first, so values can be replaced with put without iterating
		// the live key set.
		String[] keySet = params.keySet()
				.toArray(new String[] {});
		for (String paramName : keySet) {
			Object value = params.get(paramName);
			// Non-bean values and beans that are not loaded are left in the map unchanged.
			if (value instanceof AbstractBean) {
				AbstractBean bean = (AbstractBean) value;
				if (AbstractBeanHelper.isLoaded(bean)
						&& AbstractBeanHelper.isLoaded(bean))
					params.put(paramName,
							session.merge(value));
			}
		}
	}

	/**
	 * Returns the real entity when the proxy is loaded and the proxy itself otherwise, so callers
	 * never trigger a load.
	 */
	public static Object getTargetIfInitialized(HibernateProxy proxy) {
		if (Hibernate.isInitialized(proxy))
			return proxy
					.getHibernateLazyInitializer().getImplementation();
		else
			return proxy;
	}

}
