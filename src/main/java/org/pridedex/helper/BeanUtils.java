package org.pridedex.helper;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import net.sf.cglib.proxy.Enhancer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.HibernateProxyHelper;
import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.BasicBeanWrapper;
import org.pridedex.bean.BeanWrapper;
import org.pridedex.bean.DiffBeans;
import org.pridedex.bean.InaccessibleProperty;

public class BeanUtils
{

    private static char nestedPropertySeparator = '.';
    private static Map<Class, Map> beansCache = new HashMap<Class, Map>();
    private static Log log = LogFactory.getLog(BeanUtils.class);
    private static NumberFormat nf = NumberFormat.getInstance();
    private static DateFormat df = new SimpleDateFormat(ResourceBundle.getBundle("org.pridedex.resources.ResourceBundle").getString("defaultDatePattern"));

    static
    {
        df.setLenient(false);
        nf.setMinimumIntegerDigits(1);
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
    }
    
        /**
     * Wraps the underlying entity on equals and hashcode method to compare by identity.
     */
    static final class Identity
    {

        final Object entity;

        Identity(Object entity)
        {
            this.entity = entity;
        }

        public boolean equals(Object other)
        {
            Identity that = (Identity)other;
            if (entity == that.entity)
                return true;
            return false;
        }

        public int hashCode()
        {
            return System.identityHashCode(entity);
        }
    }

    /**
     * Cacheia propriedades de um bean durante sua obtenção para atender
     * com mais rapidez aos futuros processamentos de bean.
     * 
     * @param clazz - classe para incluir no cache.
     * @param recurseSubBeans - flag sinalizando se a chamada deve reproduzir de forma recursiva as classes internas que implementem AbstractBean.
     */
    public static synchronized void cacheBean(Class clazz, boolean recurseSubBeans)
    {
        if (beansCache.get(clazz) == null && AbstractBean.class.isAssignableFrom(clazz))
        {
            try
            {
                BeanInfo beanInfo = Introspector.getBeanInfo(clazz);

                PropertyDescriptor[] propertiesDescriptors = beanInfo.getPropertyDescriptors();

                HashMap<String, PropertyDescriptor> properties = new HashMap<String, PropertyDescriptor>();

                beansCache.put(clazz, properties);

                for (int i = 0; i < propertiesDescriptors.length; i++)
                {
                    properties.put(propertiesDescriptors[i].getName(), propertiesDescriptors[i]);
                    Class propertyType = propertiesDescriptors[i].getPropertyType();
                    if (recurseSubBeans && propertyType != null)
                    {
                        cacheBean(propertyType, recurseSubBeans);
                    }
                }
                if (log.isInfoEnabled())
                {
                    log.info(clazz.getName() + " inserido no cache de beans.");
                }
            }
            catch (IntrospectionException e)
            {
                if (log.isWarnEnabled())
                {
                    log.warn("Problema durante obtenção de propriedades do bean: " + clazz.getName(), e);
                }
            }
        }
    }

    /**
     * Obtém o descritor cacheado de uma determinada
     * classe.
     *
     * @param clazz - classe a ser inspecionada.
     * @param propertyName - nome da propriedade cujo descritor deve ser retornado.
     * @return PropertyDescriptor - descritor retornado caso exista ou null caso contrário.
     */
    public static PropertyDescriptor getPropertyDescriptorFromCache(Class clazz, String propertyName)
    {
        return beansCache.get(clazz) == null ? null : (PropertyDescriptor)beansCache.get(clazz).get(propertyName);
    }

    /**
     * Obtém o descritor de uma determinada
     * classe através da inspeção do bean.
     *
     * @param clazz - classe a ser inspecionada.
     * @param propertyName - nome da propriedade cujo descritor deve ser retornado.
     * @return PropertyDescriptor - descritor retornado caso exita ou null caso contrário.
     */
    public static PropertyDescriptor getPropertyDescriptor(Class clazz, String propertyName)
    {
        try
        {
            BeanInfo beanInfo = Introspector.getBeanInfo(clazz);
            PropertyDescriptor[] propertiesDescriptors = beanInfo.getPropertyDescriptors();
            for (int i = 0; i < propertiesDescriptors.length; i++)
            {
                if (propertiesDescriptors[i].getName().equals(propertyName))
                {
                    return propertiesDescriptors[i];
                }
            }
        }
        catch (IntrospectionException e)
        {
            if (log.isWarnEnabled())
            {
                log.warn("Problema durante obtenção de propriedades do bean: " + clazz.getName(), e);
            }
        }
        return null;
    }

    public static char getNestedPropertySeparator()
    {
        return nestedPropertySeparator;
    }

    /**
     * Duplicates a bean in memory(does not persist the new instance).
     *
     * @param sourceBean - AbstractBean to be cloned.
     * @param targetBean - AbstractBean to receive values from sourceBean.
     * @param matchingProperties - Map of sourceBeanPropertyName[KEY] and targetBeanPropertyName[VALUE] pairs which maps the properties to be copied.
     * @return AbstractBean - targetBean instance.
     */
    public static AbstractBean copy(AbstractBean sourceBean, AbstractBean targetBean, Map matchingProperties)
    {
        BasicBeanWrapper sourceWrapper = new BasicBeanWrapper(sourceBean);
        BasicBeanWrapper targetWrapper = new BasicBeanWrapper(targetBean);
        for (Iterator it = matchingProperties.keySet().iterator(); it.hasNext();)
        {
            Object property = it.next();
            targetWrapper.setFieldValue((String)matchingProperties.get(property), sourceWrapper.getFieldValue((String)property));
        }
        return targetBean;
    }

    /**
     * Faz uma cópia do Bean.
     *
     * @param sourceBean - AbstractBean a ser copiado.
     * @param targetBean - AbstractBean para receber valores do sourceBean.
     * @return AbstractBean - targetBean instance.
     */
    public static AbstractBean deepCopy(AbstractBean sourceBean, AbstractBean targetBean)
    {
        return clone(sourceBean, targetBean, true, new HashMap());
    }

    /**
     * Faz uma cópia de um Bean. Popula na instância target através do mapeamento
     * das propriedades indicado em "matchingProperties".
     *
     * @param sourceBean - AbstractBean a ser copiado.
     * @param targetBean - AbstractBean para receber valores do sourceBean.
     * @param matchingProperties - Map de pares de nomes de propriedades(sourceBeanPropertyName[KEY] e targetBeanPropertyName[VALUE]) que mapeam as propriedades que serão copiadas.
     * @return AbstractBean - targetBean populated instance.
     */
    public static AbstractBean deepCopy(AbstractBean sourceBean, AbstractBean targetBean, Map matchingProperties)
    {
        clone(sourceBean, targetBean, true, new HashMap());
        BasicBeanWrapper sourceWrapper = new BasicBeanWrapper(sourceBean);
        BasicBeanWrapper targetWrapper = new BasicBeanWrapper(targetBean);
        for (Iterator it = matchingProperties.keySet().iterator(); it.hasNext();)
        {
            Object property = it.next();
            targetWrapper.setFieldValue((String)matchingProperties.get(property), sourceWrapper.getFieldValue((String)property));
        }
        return copy(sourceBean, targetBean, matchingProperties);
    }

    public static AbstractBean clone(AbstractBean sourceBean, Class<? extends AbstractBean> targetClass)
    {
        try
        {
            return BeanUtils.clone(sourceBean, targetClass.newInstance(), true, new HashMap());
        }
        catch (InstantiationException e)
        {
            log.error(e.getMessage(), e);
        }
        catch (IllegalAccessException e)
        {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Obtém a representação em String de um determinado valor.
     * 
     * @param value
     * @return String
     */
    private static String toStringAndTrim(Object value)
    {
        return value instanceof String ? ((String)value).trim() : value.toString().trim();
    }

    /**
     * Checks if the given wrapper class corresponds to a primitive type or vice versa.
     *
     * @param primitiveClass
     * @param wrapperClass
     * @return boolean
     */
    static boolean isWrapper(Class primitiveClass, Class wrapperClass)
    {
        if (!primitiveClass.isPrimitive())
        {
            return false;
        }
        if (primitiveClass == float.class)
        {
            if (wrapperClass == Float.class)
            {
                return true;
            }
            return false;
        }
        else if (primitiveClass == int.class)
        {
            if (wrapperClass == Integer.class)
            {
                return true;
            }
            return false;
        }
        else if (primitiveClass == double.class)
        {
            if (wrapperClass == Double.class)
            {
                return true;
            }
            return false;
        }
        else if (primitiveClass == long.class)
        {
            if (wrapperClass == Long.class)
            {
                return true;
            }
            return false;
        }
        else if (primitiveClass == short.class)
        {
            if (wrapperClass == Short.class)
            {
                return true;
            }
            return false;
        }
        else if (primitiveClass == byte.class)
        {
            if (wrapperClass == Byte.class)
            {
                return true;
            }
            return false;
        }
        else if (primitiveClass == char.class)
        {
            if (wrapperClass == Character.class)
            {
                return true;
            }
            return false;
        }
        else if (primitiveClass == boolean.class)
        {
            if (wrapperClass == Boolean.class)
            {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Converte um valor para o mesmo tipo da propriedade à que está sendo atribuído.
     *
     * @param value - valor a ser atribuído.
     * @param type - classe alvo.
     * @return
     */
    public static Object convertValue(Object value, Class type)
    {

        if (value != null && (type.isAssignableFrom(value.getClass()) || isWrapper(type, value.getClass())))
        {
            return value;
        }

        Object result = value;

        if (value instanceof InaccessibleProperty)
        {
            result = ((InaccessibleProperty)value).getTargetValue();
        }

        // nulls
        else if (value == null)
        {
            result = nullValueForPrimitiveType(type);
        }

        // convertions
        else if (type != value.getClass())
        {
            result = valueForBasicType(value, type);
        }
        return result;
    }

    /**
     * Checks if a given Class represents a Basic Type(not an AbstractBean).
     *
     * @param type Class to be verified.
     * @return boolean - true if type represents a basic class type.
     */
    public static boolean isBasicType(Class type)
    {

        if (!type.isPrimitive() &&
                type != Byte.class &&
                type != Integer.class &&
                type != Long.class &&
                type != Double.class &&
                type != Float.class &&
                type != Character.class &&
                type != String.class &&
                type != Date.class &&
                type != BigInteger.class &&
                type != BigDecimal.class &&
                type != Calendar.class &&
                type != Time.class &&
                type != Timestamp.class &&
                type != byte[].class &&
                type != Byte.class &&
                type != char.class &&
                type != Character[].class)
        {

            return false;

        }

        return true;
    }

    /**
     * Checks if a given Class represents an AbstractBean.
     *
     * @param type
     * @return boolean
     */
    public static boolean isAbstractBean(Class type)
    {

        if (AbstractBean.class.isAssignableFrom(type))
        {
            return true;
        }

        return false;
    }

    /**
     * Checks if an AbstractBean does not represent a new transient instance.
     *
     * @param bean
     * @return boolean
     */
    public static boolean isPersistentBean(AbstractBean bean)
    {

        if (bean.getId() == AbstractBean.UNSAVED_VALUE ||
                bean.getId() == valueForBasicType(0, bean.getId().getClass()))
        {

            return false;
        }

        return true;
    }

    /**
     * Converts a basic value to the given type.
     *
     * @param value
     * @param type - expected return type.
     * @return Object
     */
    private static Object valueForBasicType(Object value, Class type)
    {

        Object result = value;
        String strValue = toStringAndTrim(value);

        // textos
        if (String.class == type)
        {
            result = value != null ? strValue : "";
        }
        // casting básico entre Numericos
        else if (value instanceof Number && (Number.class.isAssignableFrom(type) || isPrmitiveNumber(type)))
        {
            Number number = (Number)value;
            if (double.class == type || Double.class == type)
            {
                result = Double.valueOf(number.doubleValue());
            }
            else if (float.class == type || Float.class == type)
            {
                result = Float.valueOf(number.floatValue());
            }
            else if (int.class == type || Integer.class == type)
            {
                result = Integer.valueOf(number.intValue());
            }
            else if (long.class == type || Long.class == type)
            {
                result = Long.valueOf(number.longValue());
            }
            else if (short.class == type || Short.class == type)
            {
                result = Short.valueOf(number.shortValue());
            }
            else if (byte.class == type || Byte.class == type)
            {
                result = Byte.valueOf(number.byteValue());

            }
        }
        // números
        else if (int.class == type || Integer.class == type)
        {
            result = strValue.equals("") ? new Integer("0") : Integer.valueOf(strValue);
        }
        else if (short.class == type || Short.class == type)
        {
            result = strValue.equals("") ? new Short("0") : Short.valueOf(strValue);
        }
        else if (byte.class == type || Byte.class == type)
        {
            result = strValue.equals("") ? new Byte("0") : Byte.valueOf(strValue);
        }
        else if (long.class == type || Long.class == type)
        {
            result = strValue.equals("") ? new Long("0") : Long.valueOf(strValue);
        }
        else if (char.class == type || Character.class == type)
        {
            if (value.toString().length() > 0)
            {
                result = new Character(value.toString().charAt(0));
            }
            else
            {
                result = new Character((char)0);
            }
        }
        else if (float.class == type || Float.class == type)
        {
            try
            {
                synchronized (nf)
                {
                    result = strValue.equals("") ? new Float(0) : new Float(nf.parse(strValue).floatValue());
                }
            }
            catch (ParseException e)
            {
                log.error(e.getMessage(), e);
            }
        }
        else if (double.class == type || Double.class == type)
        {
            try
            {
                synchronized (nf)
                {
                    result = strValue.equals("") ? new Double(0) : new Double(nf.parse(strValue).doubleValue());
                }
            }
            catch (ParseException e)
            {
                log.error(e.getMessage(), e);
            }
        }
        else if (boolean.class == type || Boolean.class == type)
        {
            result = strValue.equals("") ? Boolean.valueOf(false) : Boolean.valueOf(strValue).booleanValue();
        }
        else if (Date.class.isAssignableFrom(type))
        {
            try
            {
                if (!(value instanceof Date))
                {
                    if (value instanceof Long)
                    {
                        result = new Date(((Long)value).longValue());
                    }
                    else if (value instanceof String)
                    {
                        // possivelmente uma data no formato padrão configurado
                        DateFormat format = df;
                        synchronized (format)
                        {
                            result = format.parse(value.toString());
                        }
                    }
                    else
                    {
                        result = new Date();
                    }
                }
                if (type != Date.class)
                {
                    if (java.sql.Date.class.isAssignableFrom(type))
                    {
                        result = new java.sql.Date(((Date)result).getTime());
                    }
                    else if (Timestamp.class.isAssignableFrom(type))
                    {
                        result = new Timestamp(((Date)result).getTime());
                    }
                    else if (Time.class.isAssignableFrom(type))
                    {
                        result = new Time(((Date)result).getTime());
                    }
                }
            }
            catch (NumberFormatException nfe)
            {
                log.error(nfe.getMessage(), nfe);
            }
            catch (ParseException e)
            {
                log.error(e.getMessage(), e);
            }
        }
        return result;
    }

    public static boolean isZero(Object value)
    {
        if (value == null)
        {
            return true;
        }
        Object zero = BeanUtils.convertValue(Integer.valueOf(0), value.getClass());
        return zero.equals(value);
    }

    /**
     * Returns null object representation for primitive types.
     *
     * @param type
     * @return Object - The null class representation for a given primitive type or null if type is not.
     */
    private static Object nullValueForPrimitiveType(Class type)
    {
        Object result = null;

        if (type.isPrimitive())
        {

            if (isPrmitiveNumber(type))
            {
                result = Integer.valueOf(0);
            }
            else if (type == char.class)
            {
                result = Character.valueOf((char)0);
            }
            else if (type == boolean.class)
            {
                result = Boolean.valueOf(false);
            }

        }

        return result;
    }

    /**
     * Checks whether a given class is a primitive number type(int, float, long, double or short).
     *
     * @param type
     * @return boolean
     */
    public static boolean isPrmitiveNumber(Class type)
    {

        if (type == int.class ||
                type == float.class ||
                type == long.class ||
                type == double.class ||
                type == short.class)
        {

            return true;

        }

        return false;

    }

    /**
     * Checks whether a given class is a numbers type or primitives(int, float, long, double or short).
     *
     * @param type
     * @return boolean
     */
    public static boolean isNumber(Class type)
    {

        if (Number.class.isAssignableFrom(type) || isPrmitiveNumber(type))
        {
            return true;
        }

        return false;
    }

    /**
     * Duplicates a bean in memory(does not persist the new instance).
     *
     * @param sourceBean AbstractBean to be cloned.
     * @return AbstractBean - cloned instance made by <code>sourceBean.clone()</code> populated with the same id and properties from sourceBean.
     */
    public static AbstractBean clone(AbstractBean sourceBean)
    {
        if (isProxy(sourceBean))
        {
            Object impl = HibernateUtils.getTargetIfInitialized((HibernateProxy)sourceBean);
            if (impl == sourceBean)
            {
                throw new IllegalStateException("Erro ao clonar Proxy não inicializado: " + impl);
            }
            sourceBean = (AbstractBean)impl;
        }
        return sourceBean == null ? null : clone(sourceBean, (AbstractBean)sourceBean.clone(), false, new HashMap());
    }

    /**
     * Duplicates a bean in memory(does not persist the new instance).
     *
     * @param sourceBean AbstractBean to be cloned.
     * @param clonedBeans Map containing a relation of beans already cloned, key is the original class value is a Map relating originalBean => clonedBean.
     * @return AbstractBean - cloned instance made by <code>sourceBean.clone()</code> populated with the same id and properties from sourceBean.
     */
    private static AbstractBean clone(AbstractBean sourceBean, Map<Class, Map<AbstractBean, AbstractBean>> clonedBeans)
    {
        return sourceBean == null ? null : clone(sourceBean, (AbstractBean)sourceBean.clone(), false, clonedBeans);
    }

    /**
     * Duplicates a collection(does not persist the new instance).
     *
     * @param col - Collection to be cloned.
     * @param owner - Cloned property owner.
     * @param clonedBeans Map containing a relation of beans already cloned, ke is the original class value is a Map relating originalBean => clonedBean.
     */
    private static Collection clone(Collection col, AbstractBean owner, Map<Class, Map<AbstractBean, AbstractBean>> clonedBeans)
    {
        final Collection clone = getCollectionInstance(col.getClass());
        for (AbstractBean iten : (Collection<AbstractBean>)col)
        {

            if (owner == null)
                owner = (AbstractBean)BasicBeanWrapper.getFieldValue(iten, "owner");

            if (iten != null)
            {
                iten = BeanUtils.clone(iten, clonedBeans);

                BasicBeanWrapper.setFieldValue(iten, "owner", owner);

            }

            clone.add(iten);
        }
        return clone;
    }

    /**
     * Duplicates a collection(does not persist it).
     *
     * @param col - Collection to be cloned.
     */
    public static Collection clone(final Collection col)
    {
        return clone(col, null, new HashMap<Class, Map<AbstractBean, AbstractBean>>());
    }

    /**
     * @param sourceBean AbstractBean to be cloned.
     * @param targetBean AbstractBean usedt to build a clone instance.
     * @param allProperties flag determining whether basic properties will be cloned.
     * @param clonedBeans Map containing a relation of beans already cloned, ke is the original class value is a Map relating originalBean => clonedBean.
     * @return AbstractBean - cloned instance made by <code>sourceBean.clone()</code> populated with the same id and properties from sourceBean.
     */
    private static AbstractBean clone(final AbstractBean sourceBean, final AbstractBean targetBean, final boolean allProperties, Map<Class, Map<AbstractBean, AbstractBean>> clonedBeans)
    {

        final Map<AbstractBean, AbstractBean> clonedBeansOfThatClass = clonedBeans.get(sourceBean.getClass());
        if (clonedBeansOfThatClass != null)
        {
            if (clonedBeansOfThatClass.containsKey(sourceBean))
            {
                return clonedBeansOfThatClass.get(sourceBean);
            }
            clonedBeansOfThatClass.put(sourceBean, targetBean);
        }
        else
        {

            final Map<AbstractBean, AbstractBean> attrs = getAbstractBeanMap();
            attrs.put(sourceBean, targetBean);
            clonedBeans.put(sourceBean.getClass(), attrs);
        }

        BeanWrapper<AbstractBean> sourceBeanWrapper = new BasicBeanWrapper<AbstractBean>(sourceBean);
        BeanWrapper<AbstractBean> targetBeanWrapper = new BasicBeanWrapper<AbstractBean>(targetBean);

        if (sourceBean.getClass().equals(targetBean.getClass()))
        {
            targetBean.setVersionNumber(sourceBean.getVersionNumber());
        }

        List<String> sourcePropertyNames = sourceBeanWrapper.getPropertyNames();
        List<String> targetPropertyNames = targetBeanWrapper.getPropertyNames();

        for (String propertyName : sourcePropertyNames)
        {

            if (targetPropertyNames.contains(propertyName))
            {
                Object value;
                try
                {
                    if ((value = sourceBeanWrapper.getFieldValue(propertyName)) != null)
                    {
                        if (value instanceof AbstractBean)
                        {
                            targetBeanWrapper.setFieldValue(propertyName, clone((AbstractBean)value, clonedBeans));
                        }
                        else if (value instanceof InaccessibleProperty)
                        {
                            targetBeanWrapper.setFieldValue(propertyName, ((InaccessibleProperty)value).getTargetValue());
                        }
                        else if (value instanceof Collection)
                        {
                            targetBeanWrapper.setFieldValue(propertyName, clone((Collection)value, targetBean, clonedBeans));
                        }
                        else if (allProperties)
                        {
                            targetBeanWrapper.setFieldValue(propertyName, value);
                        }

                    } // fim if value != null
                }
                catch (Exception ex)
                {
                    if (log.isWarnEnabled())
                    {
                        log.warn("Erro ao clonar propriedade: " + propertyName, ex);
                    }
                }

            }

        }

        return targetBean;
    }

    /**
     * Retorna um novo TreeMap utilizado para manter em memória todos os AbstractBeans percorridos durante as chamadas.
     *
     * @return TreeMap
     */
    private static TreeMap<AbstractBean, AbstractBean> getAbstractBeanMap()
    {
        return new TreeMap<AbstractBean, AbstractBean>(new Comparator<AbstractBean>()
            {
                public int compare(final AbstractBean o1, final AbstractBean o2)
                {
                    return (o1.hashCode() == o2.hashCode()) ? 0 : o1.hashCode() > o2.hashCode() ? 1 : -1;
                }
            });
    }

    /**
     * Retorna um novo TreeSet utilizado para manter em memória todos os AbstractBeans percorridos durante as chamadas.
     *
     * @return TreeSet
     */
    private static TreeSet<AbstractBean> getAbstractBeanSet()
    {

        return new TreeSet<AbstractBean>(new Comparator<AbstractBean>()
            {
                public int compare(final AbstractBean o1, final AbstractBean o2)
                {
                    return (o1.hashCode() == o2.hashCode()) ? 0 : o1.hashCode() > o2.hashCode() ? 1 : -1;
                }
            });

    }

    /**
     * Creates a new Collection instance according the class given.
     *
     * @param collectionClass
     * @return Collection
     */
    private static Collection getCollectionInstance(Class collectionClass)
    {

        if (List.class.isAssignableFrom(collectionClass))
        {
            return new ArrayList();
        }
        else if (Set.class.isAssignableFrom(collectionClass))
        {
            return new HashSet();
        }
        return null;
    }

    public static List removeDuplicateElements(final List list)
    {
        final List result = new ArrayList(list.size());
        // use == to determine distinctness
        final Set distinct = new HashSet();
        
        for (int i = 0; i < list.size(); i++)
        {
            final Object entity = list.get(i);
            if (distinct.add(new Identity(entity)))
            {
                result.add(entity);
            }
        }
        if (log.isDebugEnabled()) 
            log.debug("removeDuplicateElements transformed: " + list.size() + " rows to: " + result.size() + " distinct results");
        return result;
    }

    /**
     * Obtain the different properties between two beans.
     *
     * @param baseBean base bean.
     * @param otherBean bean to be compared with the base.
     * @return DiffBeans instance containing the difference.
     */
    public static DiffBeans diff(AbstractBean baseBean, AbstractBean otherBean)
    {
        DiffBeans result = new DiffBeans(); // criação do conteúdo da diferença entre os beans.
        diff(result, baseBean, otherBean, -1, "", new HashMap());
        return result;
    }

    /**
     * Obtain the different properties between two beans, registering them in the given diff content.
     *
     * @param diff - diff content.
     * @param baseBean - base bean.
     * @param otherBean - bean to be compared with the base.
     * @param index - list index in case of collection iteration(relative to diff position), -1 otherwise.
     * @param rootPropertyName - root property of the actual collection.
     * @param analysedBeans - beans already analysed, grouped by class.
     */
    private static void diff(DiffBeans diff, AbstractBean baseBean, AbstractBean otherBean, int index, String rootPropertyName, final Map<Class, TreeSet<AbstractBean>> analysedBeans)
    {
        // Registra o bean como sendo analisado.
        final TreeSet<AbstractBean> analysedBeansOfThatClass = analysedBeans.get(baseBean.getClass());
        if (analysedBeansOfThatClass != null)
        {
            if (analysedBeansOfThatClass.contains(baseBean))
            {
                return;
            }
            analysedBeansOfThatClass.add(baseBean);
        }
        else
        {

            TreeSet<AbstractBean> beans = getAbstractBeanSet();
            beans.add(baseBean);
            analysedBeans.put(baseBean.getClass(), beans);
        }

        String dotPropertyName = "";
        final String noIndexPropertyName = rootPropertyName;
        if ((rootPropertyName != null) && (rootPropertyName.length() > 0))
        {
            rootPropertyName = (index >= 0) ? rootPropertyName + "[" + index + "]" : rootPropertyName;
            dotPropertyName = rootPropertyName + ".";
        }

        BasicBeanWrapper<AbstractBean> baseBeanWrapper = new BasicBeanWrapper<AbstractBean>(baseBean);
        BasicBeanWrapper<AbstractBean> otherBeanWrapper = new BasicBeanWrapper<AbstractBean>(otherBean);
        List<String> baseBeanPropertiesNames;
        List<String> otherBeanPropertiesNames;

        baseBeanPropertiesNames = baseBeanWrapper.getPropertyNames();
        otherBeanPropertiesNames = otherBeanWrapper.getPropertyNames();
        List<String> commonProperties = new Vector<String>();

        for (String propertyName : baseBeanPropertiesNames)
        {
            if (otherBeanPropertiesNames.contains(propertyName))
            {
                commonProperties.add(propertyName);
            }
        }

        for (String propertyName : commonProperties)
        {
            String fullPropertyName = dotPropertyName + propertyName;

            Object baseBeanElement = baseBeanWrapper.getFieldValue(propertyName);
            Object otherBeanElement = otherBeanWrapper.getFieldValue(propertyName);

            // Não verifica as diferenças em propriedades inacessíveis
            // pois não conseguimos saber o valor nunca.
            if ((baseBeanElement instanceof InaccessibleProperty) && (otherBeanElement instanceof InaccessibleProperty))
            {
                continue;
            }

            // se uma das propriedades possuir valor inacessível e a outru não
            // então são consideradas diferentes.
            if ((baseBeanElement instanceof InaccessibleProperty) || (otherBeanElement instanceof InaccessibleProperty))
            {
                if ((index >= 0) && (!diff.getDifferentContentProperties().contains(rootPropertyName)))
                {
                    diff.getDifferentContentProperties().add(rootPropertyName);
                }
                if (!diff.getDifferentContentProperties().contains(fullPropertyName))
                {
                    diff.getDifferentContentProperties().add(fullPropertyName);
                }
                continue;
            }

            if (baseBeanWrapper.getFieldClass(propertyName).equals(otherBeanWrapper.getFieldClass(propertyName)))
            {
                // Trata o caso onde as propriedades são nulas:
                if (((baseBeanElement == null) && (otherBeanElement != null)) ||
                    ((baseBeanElement != null) && (otherBeanElement == null)))
                {

                    if ((index >= 0) && (!diff.getDifferentContentProperties().contains(rootPropertyName)))
                    {
                        diff.getDifferentContentProperties().add(rootPropertyName);
                    }
                    if (!diff.getDifferentContentProperties().contains(fullPropertyName))
                    {
                        diff.getDifferentContentProperties().add(fullPropertyName);
                    }
                    // gerencia informção para o tipo coleção:
                    if (Collection.class.isAssignableFrom(baseBeanWrapper.getFieldClass(propertyName)))
                    {
                        if (baseBeanElement != null)
                        {
                            final int collectionSize = ((Collection)baseBeanElement).size();
                            for (int i = 0; i < collectionSize; i++)
                            {
                                diff.getBaseBeanOnlyCollectionItems().add(fullPropertyName + "[" + i + "]");
                            }
                        }
                        else
                        {
                            final int collectionSize = ((Collection)otherBeanElement).size();
                            for (int i = 0; i < collectionSize; i++)
                            {
                                diff.getOtherBeanOnlyCollectionItems().add(fullPropertyName + "[" + i + "]");
                            }
                        }
                    }
                }
                // Trata o caso onde as propriedades possuem algum valor:
                else if (baseBeanElement != null && otherBeanElement != null)
                {
                    // verifica se o tipo de propriedade é um AbstractBean:
                    if (baseBeanElement instanceof AbstractBean)
                    {
                        diff(diff, (AbstractBean)baseBeanElement, (AbstractBean)otherBeanElement, -1, fullPropertyName, analysedBeans);
                    }
                    // Se a propriedade é uma coleção deve iterar sobre a lista 
                    // para versificar a existência de items presentes em variadas listas:
                    else if (baseBeanElement instanceof Collection)
                    {
                        Iterator it = ((Collection)baseBeanElement).iterator();
                        int i = 0; // index para o item base.
                        int j; // index para o item other.

                        while (it.hasNext())
                        {
                            Object baseElement = it.next();
                            Iterator otherIt = ((Collection)otherBeanElement).iterator();

                            boolean matchingItemFound = false;
                            Object otherElement = null;
                            for (j = 0; otherIt.hasNext() && !matchingItemFound; j++)
                            {
                                otherElement = otherIt.next();

                                // se o item exite em outro
                                // cria uma entrada no mapa registrando a relação entre eles

                                if (otherElement.equals(baseElement))
                                {

                                    diff.getMatchingCollectionItems().put(fullPropertyName + "[" + i + "]",
                                                                          fullPropertyName + "[" + j + "]");

                                    if (baseElement instanceof AbstractBean && otherElement instanceof AbstractBean)
                                    {
                                        diff(diff, (AbstractBean)baseElement, (AbstractBean)otherElement, i, fullPropertyName, analysedBeans);
                                    }
                                    else
                                    {
                                        log.warn("Collection elements should be AbstractBeans in " + fullPropertyName);
                                    }

                                    matchingItemFound = true;
                                }
                            }

                            // se o item não está presente na outra lista 
                            // a propriedade será considerada diferente
                            // e o item será inserido na lista de itens existentes não correspondentes(baseBeanOnlyCollectionItems).
                            if (!matchingItemFound)
                            {
                                if (!diff.getDifferentContentProperties().contains(fullPropertyName))
                                {
                                    diff.getDifferentContentProperties().add(fullPropertyName);
                                }
                                diff.getBaseBeanOnlyCollectionItems().add(fullPropertyName + "[" + i + "]");
                            }
                            i++;
                        }

                        it = ((Collection)otherBeanElement).iterator();
                        int o = 0; // index para o item otherElement.
                        while (it.hasNext())
                        {
                            Object otherElement = it.next();
                            if (!((Collection)baseBeanElement).contains(otherElement))
                            {
                                if (!diff.getDifferentContentProperties().contains(fullPropertyName))
                                {
                                    diff.getDifferentContentProperties().add(fullPropertyName);
                                }
                                diff.getOtherBeanOnlyCollectionItems().add(fullPropertyName + "[" + o + "]");
                            }
                            o++;
                        }
                    }
                    // não é uma coleção e nem um AbstractBean:
                    else
                    {
                        if (!baseBeanElement.equals(otherBeanElement))
                        {

                            if (index >= 0)
                            {
                                if (!diff.getDifferentContentProperties().contains(noIndexPropertyName))
                                {
                                    diff.getDifferentContentProperties().add(noIndexPropertyName);
                                }
                                if (!diff.getDifferentContentProperties().contains(rootPropertyName))
                                {
                                    diff.getDifferentContentProperties().add(rootPropertyName);
                                }
                            }
                            if (!diff.getDifferentContentProperties().contains(fullPropertyName))
                            {
                                diff.getDifferentContentProperties().add(fullPropertyName);
                            }

                        }
                    }

                }

            }

        }
    }

    /**
     * Deve ser utilizado o formato local correspondente.
     *
     * @param dateFormat
     */
    public static void setDateFormat(DateFormat dateFormat)
    {
        dateFormat.setLenient(false);
        df = dateFormat;
    }

    public static boolean isCglibProxyClass(Class clazz)
    {
        return Enhancer.isEnhanced(clazz);
    }

    public static Class getTargetClass(final Object bean)
    {
        if (isCglibProxyClass(bean.getClass()))
            return bean.getClass().getSuperclass();
        return HibernateProxyHelper.getClassWithoutInitializingProxy(bean);
    }
    
    public static boolean isUninitializedProxy(Object proxy)
    {
        boolean result = false;
        if (proxy instanceof HibernateProxy)
        {
            result = ((HibernateProxy)proxy).getHibernateLazyInitializer().isUninitialized();
        }
        return result;
    }
    
    public static boolean isProxy(final Object proxy)
    {
        return (proxy instanceof HibernateProxy || isCglibProxyClass(proxy.getClass()));
    }

    public static boolean instanceOf(Object obj, Class clazz)
    {
        Class objClass;
        if (isCglibProxyClass(obj.getClass()))
        {
            objClass = HibernateUtils.getBeanClass(obj);
        }
        else
        {
            objClass = obj.getClass();
        }
        return clazz.isAssignableFrom(objClass);
    }
}
