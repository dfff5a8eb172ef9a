package org.pridedex.beanset;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bd.BasicBD;
import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.BeanWrapper;
import org.pridedex.bean.IdDescriptor;
import org.pridedex.bean.IdManager;
import org.pridedex.bean.SelectionRangeBean;
import org.pridedex.beanset.event.AssociationEvent;
import org.pridedex.beanset.event.BeanSetCancelEvent;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.beanset.event.BeanSetNavigationEvent;
import org.pridedex.beanset.event.BeanSetStateAdapter;
import org.pridedex.beanset.event.BeanSetStateEvent;
import org.pridedex.bo.BOException;
import org.pridedex.bo.PrideDexBO;
import org.pridedex.context.JGResponse;
import org.pridedex.context.JGResponseImpl;
import org.pridedex.dao.PrideDexDAO;
import org.pridedex.helper.BeanUtils;

/**
 * BeanManager manages the data and navigation of a BeanSet.
 * This class implements M (MVC pattern: Model)
 */

public class BeanManager<T extends AbstractBean> implements Serializable, Cloneable, Externalizable {

    private static final int BEFORE_CANCEL_EVENT = 0;
    private static final int AFTER_CANCEL_EVENT = 1;
    private static final int ON_EXCEPTION_EVENT = 2;
    private static final int BEFORE_SAVE_EVENT = 3;
    private static final int AFTER_SAVE_EVENT = 4;
    private static final int BEFORE_DELETE_EVENT = 5;
    private static final int AFTER_DELETE_EVENT = 6;
    private static final int BEFORE_FIND_EVENT = 7;
    private static final int AFTER_FIND_EVENT = 8;
    private static final int BEFORE_REFRESH_EVENT = 9;
    private static final int AFTER_REFRESH_EVENT = 10;
    private static final int CURSOR_MOVED_EVENT = 11;
    private static final int STATE_CHANGED_EVENT = 12;
    private static final int ITEM_CHANGED_EVENT = 13;
    private static final int LOCK = 0;
    private static final int UNLOCK = 1;
    private static final int ISLOCKED = 2;
    /**
     * Pessimist Merge Strategy
     */
    public static final int NONE = 0;
    public static final int MERGE = 1;
    public static final int ALWAYS_MERGE = 2;
    /**
     * Uses a new Bean with empty properties comparing to currentBean to refresh the data.
     */
    public static final int REFRESH_BY_BEAN = 0;
    /**
     * Uses a new Bean of the same type of the current bean and only with its id filled to refresh the data.
     */
    public static final int REFRESH_BY_ID_BEAN = 1;
    public final static String INIT_PROPERTIES = "initProperties";
    public final static String SELECTION_RANGE_BEAN = "selectionRangeBean";
    /**
     * Normal Update mode. All updates performed by this
     * BeanManager on its listing is done immediately.
     */
    public static final int NORMAL_UPDATE_MODE = 0;
    /**
     * Cached Update mode. The changes are kept pending on this BeanManager
     * until a save() method is invoked directly by this BeanManager or
     * by another master Beanset. This update mode is important when it is needed to perform updates
     * on large structures.
     */
    public static final int CACHED_UPDATE_MODE = 1;
    /**
     * The updates for the detail will induce updates on the master.
     */
    public static final int AGGREGATION_ASSOCIATION = 2;
    /**
     * The updates for the detail will not be reflected to the master.
     */
    public static final int SIMPLE_ASSOCIATION = 4;
    /**
     * The updates for the detail will induce updates on the master and
     * the updates for the master will reflect in the detail.
     */
    public static final int BIDIRECTIONAL_AGGREGATION_ASSOCIATION = 3;
    public static final int BIDIRECTIONAL_SIMPLE_ASSOCIATION = 5;
    private static final long serialVersionUID = 7596948384505720298L;
    protected static final Log log = LogFactory.getLog(BeanManager.class);
    protected PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private String businessObjectName = "basicBO";
    /**
     * Stores the relation between the name of the attribute score the details managers.
     */
    private Hashtable<String, BeanManager.AssociationBeanManager> associatedBeanManagers = new Hashtable<String, BeanManager.AssociationBeanManager>();
    private List<BeanManager<T>> associations = new ArrayList<BeanManager<T>>();
    private String findQueryName = "findAll";
    private String refreshQueryName = PrideDexDAO.DEFAULT_REFRESH_QUERY;
    private int refreshType = REFRESH_BY_ID_BEAN;
    private Map<String, Object> findParameters;
    private String saveActionName = "save";
    private String updateActionName = "update";
    private String deleteActionName = "delete";
    private String findActionName = "find";
    private Map<String, Object> requestParameters;
    private JGResponse response;
    private JGResponse emptyResponse = new JGResponseImpl((AbstractBean) null);
    private BeanSet<T> internalBeanSet;
    private ArrayList<BeanManagerListener> internalListeners = new ArrayList<BeanManagerListener>();
    private ArrayList<BeanManagerListener> externalListeners = new ArrayList<BeanManagerListener>();
    private ArrayList<AssociationStateChangedListener> associationListeners = new ArrayList<AssociationStateChangedListener>();
    private Throwable currentException;
    private BeanManagerEvent beanManagerEvent = new BeanManagerEvent(this);
    private int updateMode = NORMAL_UPDATE_MODE;
    private boolean cachedMode;
    private boolean paginableFind;
    private boolean processingSave;
    private SelectionRangeBean selectionRangeBean;
    private int mergeVersionStratege = MERGE;
    private boolean locked;
    private int lastFindResultSize = 0;
    private BeanSetCancelListener beanSetCancelListener;
    private BeanSetStateListener beanSetStateListener;
    private BeanSetNavigationListener beanSetNavigationListener;
    private BeanSetDataChangedListener beanSetDataListener;
    private PropertyChangeListener beanSetPropertyChangeListener;
    private boolean useInsertToCreateNewbean = true;

    public BeanManager() {
        this((Class<T>) AbstractBean.class);
    }

    public BeanManager(String beanName) throws BeanSetException {
        try {
            setBeanClass((Class<T>) Class.forName(beanName));
        } catch (ClassNotFoundException e) {
            log.error("Erro ao criar BeanManager. Classe " + beanName + " não encontrada.", e);
            throw new BeanSetException("Erro ao criar BeanManager. Classe " + beanName + " não encontrada.");
        }
    }




    public BeanManager(Class<T> beanClass) throws BeanSetException {
        setBeanClass(beanClass);
    }

    /** @deprecated the second parameter is no longer utilized.
     * Instead of this use {@link BeanManager#BeanManager(java.lang.Class)}.
     *
     */
    @Deprecated
    public BeanManager(Class<T> beanClass, Class<? extends PrideDexBO> delegateClass) throws BeanSetException {
        setBeanClass(beanClass);
    }

    private void setBeanSetListener() {
        if (beanSetCancelListener == null) {
            beanSetCancelListener = new BeanSetCancelListener() {

                @Override
                public void beforeCancel(BeanSetCancelEvent event) {
                    event.setAborted(!notifyBeforeCancel());
                }

                @Override
                public void afterCancel(BeanSetCancelEvent event) {
                    event.setAborted(!notifyAfterCancel());
                }
            };
        }

        if (beanSetNavigationListener == null) {
            beanSetNavigationListener = new BeanSetNavigationListener() {

                private static final long serialVersionUID = 1L;

                public void cursorMoved(BeanSetNavigationEvent evt) {
                    if (paginableFind && internalBeanSet.getCurrentPosition() >= getSize() - (selectionRangeBean.getSize() * 0.75) && lastFindResultSize != 0 && ((getSize() % selectionRangeBean.getSize()) == 0)) {
                        if (!processLock(BeanManager.ISLOCKED)) {
                            selectionRangeBean.getNextPage();
                            addRequestParameter("findByThread", "");
                            find();
                        }
                    }
                    notifyCursorMoved();
                }
            };
        }

        if (beanSetStateListener == null) {
            beanSetStateListener = new BeanSetStateAdapter() {

                private static final long serialVersionUID = 1L;

                @Override
                public void stateChanged(BeanSetStateEvent event) {
                    for (AssociationBeanManager beanManager : associatedBeanManagers.values()) {
                        beanManager.beanManager.setCachedMode(isInsertState() || isCachedMode());
                    }
                    notifyStateChanged();
                }
            };
        }

        if (beanSetDataListener == null) {
            beanSetDataListener = new BeanSetDataChangedListener() {

                public void beanSetDataChanged(BeanSetDataChangedEvent event) {
                    notifyItemChanged();
                }
            };
        }

        if (beanSetPropertyChangeListener == null) {
            beanSetPropertyChangeListener = new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    propertySupport.firePropertyChange(evt);
                }
            };
        }

        internalBeanSet.addBeanSetCancelListener(beanSetCancelListener);
        internalBeanSet.addBeanSetDataListener(beanSetDataListener);
        internalBeanSet.addBeanSetStateListener(beanSetStateListener);
        internalBeanSet.addBeanSetNavigationListener(beanSetNavigationListener);
        internalBeanSet.addPropertyChangeListener(beanSetPropertyChangeListener);
    }

    /**
     * This method creates a BeanManager to represent an Association of this BeanManager.
     * If you need to create an association BeanManager that has specific configuration,
     * use one of the other methods of creating associations.
     *
     * Ex.:
     *  <ul>
     *  <li><B>&lt;T&gt; createAssociation(String associationFieldName, Class&lt;T&gt; beanClass);</B></li>
     *  <li><B>createAssociation(String associationFieldName, int associationType, BeanManager beanManager);</B></li>
     *  <li><B>createAssociation(String associationFieldName, int associationType, BeanManager associatedBeanManager, String inverseAssociationFieldName);</B></li>
     *  </ul>
     *
     * Invoked whenever is need to associate BeanManagers to create
     * relations master/detail or complex data forms with beans aggregation.
     *
     *
     * @param associationFieldName the field of  current bean that will be hold the association instance.
     * @return The BeanManager created to represent the detail
     */
    public BeanManager<T> createAssociation(String associationFieldName) {
        Class associationFieldClass = this.internalBeanSet.getBeanWrapper().getFieldClass(associationFieldName);
        associationFieldClass = AbstractBean.class.isAssignableFrom(associationFieldClass) ? associationFieldClass : AbstractBean.class;
        return createAssociation(associationFieldName, (Class<T>) associationFieldClass);
    }

    /**
     * Creates an association like a master/detail relation to the current BeanManager.
     *
     * @param fieldName Attribute in the master where the detail will be instantiated.
     * @param beanClassName The bean class that will be instantiated by the BeanManager
     * @param delegateClassName ou words the class resizing the business layer
     * @return An instance of beanManager associated with this
     * @throws BeanSetException Error when the class referred is not found
     * @deprecated Use {@link #createAssociation(String, Class)} method instead.
     */
    @Deprecated
    public BeanManager createAssociation(final String fieldName, final String beanClassName, final String delegateClassName) throws BeanSetException {
        AssociationBeanManager associationBeanManager = associatedBeanManagers.get(fieldName);
        if (associationBeanManager == null) {
            associationBeanManager = createBeanManagerAssociation(fieldName, BIDIRECTIONAL_AGGREGATION_ASSOCIATION, new BeanManager(beanClassName), "owner");
        }
        return associationBeanManager.beanManager;
    }

    /**
     * Creates an association like a master/detail relation to the current BeanManager.
     *
     * @param fieldName Attribute in the master where the detail will be instantiated.
     * @param beanClass The bean class that will be instantiated by the BeanManager
     * @return An instance of beanManager associated with this
     * @throws BeanSetException Error when the class referred is not found
     *  @see #createAssociation(String)
     */
    public BeanManager<T> createAssociation(final String fieldName, final Class<T> beanClass) throws BeanSetException {
        AssociationBeanManager associationBeanManager = associatedBeanManagers.get(fieldName);
        if (associationBeanManager == null) {
            associationBeanManager = createBeanManagerAssociation(fieldName, BIDIRECTIONAL_AGGREGATION_ASSOCIATION, new BeanManager(beanClass), "owner");
        }
        return associationBeanManager.beanManager;
    }

    /**
     * Creates an association like a master/detail relation to the current BeanManager.
     *
     * @param fieldName Attribute in the master where the detail will be instantiated.
     * @param beanClass The bean class that will be instantiated by the BeanManager
     * @param associationType The options are AGGREGATION_ASSOCIATION or SIMPLE_ASSOCIATION
     * @return An instance of beanManager associated with this
     * @throws BeanSetException Error when the class referred is not found
     *  @see #createAssociation(String)
     */
    public BeanManager<T> createAssociation(final String fieldName, final Class<T> beanClass, int associationType) throws BeanSetException {
        AssociationBeanManager associationBeanManager = associatedBeanManagers.get(fieldName);
        if (associationBeanManager == null) {
            associationBeanManager = createBeanManagerAssociation(fieldName, associationType, new BeanManager(beanClass), "owner");
        }
        return associationBeanManager.beanManager;
    }

    /**
     * Creates an association like a master/detail relation to the current BeanManager.
     *
     * @param associationFieldName Attribute in the master where the detail will be instantiated.
     * @param beanClass The bean class that will be instantiated by the BeanManager
     * @param delegateClass ou words the class resizing the business layer
     * @return An instance of beanManager associated with this
     * @throws BeanSetException Error when the class referred is not found
     * @deprecated Use {@link #createAssociation(String, Class)} method instead.
     */
    @Deprecated
    public BeanManager<T> createAssociation(String associationFieldName, Class<T> beanClass, Class<? extends PrideDexBO> delegateClass) throws BeanSetException {
        AssociationBeanManager associationBeanManager = associatedBeanManagers.get(associationFieldName);
        if (associationBeanManager == null) {
            associationBeanManager = createBeanManagerAssociation(associationFieldName, BIDIRECTIONAL_AGGREGATION_ASSOCIATION, new BeanManager(beanClass, delegateClass), "owner");
        }
        return associationBeanManager.beanManager;
    }

    /**
     * Creates an association like a master/detail relation to the current BeanManager.
     *
     * @param associationFieldName Attribute in the master where the detail will be instantiated.
     * @param associationType The options are AGGREGATION_ASSOCIATION or SIMPLE_ASSOCIATION
     * @param beanManager The bean class that will be instantiated by the BeanManager
     * @return An instance of beanManager associated with this
     * @throws BeanSetException Error when the class referred is not found
     * @see #createAssociation(String)
     */
    public BeanManager<T> createAssociation(String associationFieldName, int associationType, BeanManager beanManager) throws BeanSetException {
        return createBeanManagerAssociation(associationFieldName, associationType, beanManager, "owner").beanManager;
    }

    /**
     * Creates an association like a master/detail relation (BIDIRECTIONAL_AGGREGATION_ASSOCIATION) to 
     * the current BeanManager.
     * 
     * @param associationFieldName Field at the current bean associated (master) with the given bean manager (detail).
     * @param beanManager The bean class that will be instantiated by the BeanManager
     * @return An instance of beanManager associated with this
     * @throws BeanSetException Error when the class referred is not found
     * @see #createAssociation(String)
     */
    public BeanManager<T> createAssociation(String associationFieldName, BeanManager beanManager) throws BeanSetException {
        return createBeanManagerAssociation(associationFieldName, BIDIRECTIONAL_AGGREGATION_ASSOCIATION, beanManager, "owner").beanManager;
    }

    /**
     * Creates an association like a master/detail relation to the current BeanManager.
     *
     * @param associationFieldName Attribute in the master where the detail will be instantiated.
     * @param associationType The options are AGGREGATION_ASSOCIATION or SIMPLE_ASSOCIATION
     * @param beanManager The bean class that will be instantiated by the BeanManager
     * @return An instance of beanManager associated with this
     * @throws BeanSetException Error when the class referred is not found
     * @see #createAssociation(String)
     */
    public BeanManager<T> updateAssociation(String associationFieldName, int associationType, BeanManager beanManager) throws BeanSetException {
        return createBeanManagerAssociation(associationFieldName, associationType, beanManager, "owner").beanManager;
    }

    /**
     * Creates an association like a master/detail relation to the current BeanManager.
     *
     * @param associationFieldName Field at the current bean associated (master) with the given bean manager (detail).
     * @param associationType The options are AGGREGATION_ASSOCIATION or SIMPLE_ASSOCIATION.
     * @param associatedBeanManager The bean class that will be instantiated by the BeanManager
     * @param inverseAssociationFieldName Name of the attribute of the master bean that represents the detail.
     * @return An instance of BeanManager represents this association.
     * @throws BeanSetException Error when the class referred is not found
     * @see #createAssociation(String)
     */
    public BeanManager<T> createAssociation(String associationFieldName, int associationType, BeanManager associatedBeanManager, String inverseAssociationFieldName) throws BeanSetException {
        return createBeanManagerAssociation(associationFieldName, associationType, associatedBeanManager, inverseAssociationFieldName).beanManager;
    }

    /**
     * Creates an association like a master/detail relation to the current BeanManager.
     *
     * @param associationFieldName Field at the current bean associated (master) with the given bean manager (detail).
     * @param associationType The options are AGGREGATION_ASSOCIATION or SIMPLE_ASSOCIATION.
     * @param associatedBeanManager The bean class that will be instantiated by the BeanManager
     * @param inverseAssociationFieldName Name of the attribute of the master bean that represents the detail.
     * @return The AssociationBeanManager that represents this association.
     * @throws BeanSetException Error when the class referred is not found
     * @see #createAssociation(String)
     */
    public AssociationBeanManager createBeanManagerAssociation(String associationFieldName, int associationType, BeanManager associatedBeanManager, String inverseAssociationFieldName) throws BeanSetException {
        if (!isAssociationField(associationFieldName)) {
            BeanSetException ex = new BeanSetException("O campo " + associationFieldName + " do Bean " + internalBeanSet.getBeanWrapper().getBeanClass().getName() + " não é do tipo Collection ou AbstractBean. O BeanManager detail não pode ser criado.");
            log.error(ex.getMessage());
            throw ex;
        }

        AssociationBeanManager associationBeanManager = associatedBeanManagers.get(associationFieldName);
        if (associationBeanManager != null) {
            if (associationBeanManager.beanManager.equals(associatedBeanManager)) {
                return associationBeanManager;
            } else {
                removeAssociation(associationFieldName);
            }
        }

        internalBeanSet.createAssociation(associationFieldName, associationType, associatedBeanManager.getBeanSet(), inverseAssociationFieldName);
        if (internalBeanSet.isInsertState()) {
            associatedBeanManager.setCachedMode(true);
        }
        final BeanManagerListener beanManagerListener = new JGInternalBeanManagerListener(this) {

            @Override
            public void stateChanged(BeanManagerEvent event) {
                if (associatedBeanManager.getUpdateMode() == CACHED_UPDATE_MODE) {
                    internalBeanSet.setChanged(true);
                }
            }
        };
        final BeanSetDataChangedListener beanSetDataChangedListener = new BeanSetDataChangedListener() {

            public void beanSetDataChanged(BeanSetDataChangedEvent event) {
                if (!internalBeanSet.isInsertState() && event.getAction() == BeanSetDataChangedEvent.Action.DELETE_ITEM && associatedBeanManager.isCachedMode()) {
                    internalBeanSet.setEditState();
                    internalBeanSet.setChanged(true);
                }
            }
        };

        associationBeanManager = new AssociationBeanManager(beanManagerListener, beanSetDataChangedListener, associatedBeanManager);
        associatedBeanManagers.put(associationFieldName, associationBeanManager);
        associations.add(associatedBeanManager);

        associatedBeanManager.addBeanManagerListener(beanManagerListener);
        associatedBeanManager.internalBeanSet.addBeanSetDataListener(beanSetDataChangedListener);

        return associationBeanManager;
    }

    /**
     * Remove the detail BeanManager of the current BeanManager.
     *
     * @param associationFieldName Attribute in the master where the detail will be
     * removed from refers.
     * @return An instance of beanManager associated with this
     */
    public BeanManager<T> removeAssociation(String associationFieldName) {
        AssociationBeanManager associationBeanManager = associatedBeanManagers.remove(associationFieldName);
        if (associationBeanManager != null) {
            internalBeanSet.removeAssociation(associationFieldName);

            associations.remove(associationBeanManager.beanManager);

            associationBeanManager.beanManager.removeBeanManagerListener(associationBeanManager.beanManagerListener);
            associationBeanManager.beanManager.internalBeanSet.removeAssociationDataListener(associationBeanManager.beanSetDataChangedListener);

            return associationBeanManager.beanManager;
        }
        return null;
    }

    public List<BeanManager<T>> getAssociations() {
        return associations;
    }

    /**
     *  The BeanManager detail of the current beanManager
     * @param fieldName field of the current bean where the association refers.
     * @return The BeanManager associated through fieldName, or null if there is none.
     * BeanManager is able to navigate and realize basic actions like save, delete, new, cancel.
     */
    @Deprecated
    public BeanManager<T> getDetailBeanManager(String fieldName) {
        return getAssociation(fieldName);
    }

    /**
     *  The BeanManager detail of the current beanManager
     * @param fieldName field of the current bean where the association refers.
     * @return The BeanManager associated through fieldName, or null if there is none.
     * BeanManager is able to navigate and realize basic actions like save, delete, new, cancel.
     */
    @SuppressWarnings("unchecked")
    public BeanManager<T> getAssociation(final String fieldName) {
        AssociationBeanManager associationBeanManager = associatedBeanManagers.get(fieldName);
        return associationBeanManager == null ? null : associationBeanManager.beanManager;
    }

    private boolean isAssociationField(String fieldName) {
        Class fieldClass = internalBeanSet.getBeanWrapper().getFieldClass(fieldName);
        if (Collection.class.isAssignableFrom(fieldClass) || AbstractBean.class.isAssignableFrom(fieldClass)) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private void logParameters(String actionName, Map params) {
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(actionName).append(" parameters: [ ");

            for (Object o : params.entrySet()) {
                sb.append(o).append(", ");
            }
            sb.replace(sb.length() - 1, sb.length(), params.isEmpty() ? "[ ]" : " ]");
            log.debug(sb.toString());
        }
    }

    private synchronized boolean processLock(int lock) {
        switch (lock) {
            case LOCK:
                if (locked) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        log.error(e);
                    }
                }
                locked = true;
                return true;
            case UNLOCK:
                locked = false;
                notify();
                return locked;
            case ISLOCKED:
                return locked;
            default:
        }
        return false;
    }

    /**
     * Creates an instance of Bean of the type of represented class (BeanSet)
     * add this new instance to BeanSet defining it as the current record.
     *
     * @throws BeanSetException Error that can to happen on creating a new instance
     */
    public void createNewBean() throws BeanSetException {
        createNewBean(null);
    }

    /**
     * Creates an instance of Bean of the type of represented class (BeanSet)
     * add this new instance to BeanSet defining it as the current record.
     *
     * @param newBean a bean that will be inserted into this BeanManager internal collection.
     * @throws BeanSetException Error that can to happen on creating a new instance
     */
    public void createNewBean(T newBean) throws BeanSetException {
        if (internalBeanSet.isReadOnly()) {
            if (log.isDebugEnabled()) {
                log.debug("BeanManager ReadOnly. Operação createNewBean não permitida.");
            }
            return;
        }
        if (!associatedBeanManagers.isEmpty()) {
            for (final AssociationBeanManager assiatedBeanManager : associatedBeanManagers.values()) {
                assiatedBeanManager.beanManager.setCachedMode(true);
            }
        }
        if (useInsertToCreateNewbean) {
            if (newBean != null) {
                internalBeanSet.insertBean(newBean);
            } else {
                internalBeanSet.insertBean();
            }
        } else {
            if (newBean != null) {
                internalBeanSet.addBean(newBean);
            } else {
                internalBeanSet.addBean();
            }
        }
    }

    /**
     * Delete the current record of the beanManager according to SOM
     * that was defined for the represented class (BeanSet).
     *
     * @throws BeanSetException Error that can to happen with SOM of delete()
     */
    public void delete() throws BeanSetException {
        if (internalBeanSet.isReadOnly()) {
            if (log.isDebugEnabled()) {
                log.debug("BeanManager ReadOnly. Operação delete não permitida.");
            }
            return;
        }

        try {
            if (!notifyBeforeDelete()) {
                if (log.isDebugEnabled()) {
                    log.debug("Operação de deleção abortada");
                }
                return;
            }
            response = getEmptyResponse();
            if (!isCachedMode()) {

                if (log.isDebugEnabled()) {
                    log.debug("Invocando método: [" + internalBeanSet.getBaseBeanClass().getSimpleName() + "]." + deleteActionName);
                }
                response = BasicBD.getInstance().doAction(businessObjectName, deleteActionName, getCurrentBean().getBeanInstance(), getUnchangedBean().getBeanInstance(), requestParameters);
            }
            internalBeanSet.removeCurrentItem();
            notifyAfterDelete();
        } catch (IllegalArgumentException iae) {
            throw new BeanSetException("Lista de parâmetros inválida para a execução da deleção no objeto de negócio. Esperado " + deleteActionName + " .");
        }catch (BOException ex) {
            currentException = ex;
            notifyOnException();
        }
    }

    /**
     * Apply to the SOM that is defined for the represented class (BeanSet).
     *
     * @throws BeanSetException Error that can to happen with SOM of save()
     * that is applied for the represented class (BeanSet).
     */
    public void save() throws BeanSetException {
        if (processingSave) {
            return;
        }

        boolean successful = false;
        try {
            processingSave = true;
            if (internalBeanSet.isDisplayState()) {
                if (log.isDebugEnabled()) {
                    log.debug("Alteração não permitida. BeanSet deve estar em estado de inserção ou edição.");
                }
                return;
            }
            if (internalBeanSet.isReadOnly()) {
                if (log.isDebugEnabled()) {
                    log.debug("Alteração não permitida. BeanSet somente para leitura.");
                }
                return;
            }
            try {
                if (!notifyBeforeSave()) {
                    if (log.isDebugEnabled()) {
                        log.debug("Operação de save abortada!");
                    }
                    return;
                }
                response = getEmptyResponse();
                if (isCachedMode()) {
                    internalBeanSet.setDisplayState();
                } else {
                    if (internalBeanSet.isInsertState()) {
                        if (!saveAssociatedBeanManagers()) {
                            return;
                        }

                        if (internalBeanSet.isInstantiatedInternally()) {
                            getCurrentBean().getBeanInstance().setId(AbstractBean.UNSAVED_VALUE);
                        }

                        if (log.isDebugEnabled()) {
                            log.debug("Invocando action: [" + internalBeanSet.getBaseBeanClass().getSimpleName() + "]." + saveActionName);
                        }
                        response = BasicBD.getInstance().doAction(businessObjectName, saveActionName, getCurrentBean().getBeanInstance(), null, requestParameters);
                        if (requestParameters != null) {
                            requestParameters.clear();
                        }
                        if (!associatedBeanManagers.isEmpty()) {
                            for (final Map.Entry<String, AssociationBeanManager> associationElement : associatedBeanManagers.entrySet()) {
                                associationElement.getValue().beanManager.setCachedMode(false);
                                associationElement.getValue().beanManager.internalBeanSet.setUseCompleteOwner(false);
                            }
                        }
                    }
                    else if (internalBeanSet.isEditState()) {
                        update();
                    }
                    JGResponse resp = response;
                    internalBeanSet.setDisplayState();

                    if (resp != emptyResponse) {
                        ((BeanWrapper) internalBeanSet.getBeanWrapper()).setBeanInstance(resp.getCurrentBean());
                    }

                }
                successful = true;
            } catch (IllegalArgumentException iae) {
                log.error(iae.getMessage(), iae);
                throw new BeanSetException("Lista de parâmetros inválida para a execução da atualização no objeto de negócio. Esperado " + saveActionName + ".", iae.getCause());
            }catch (BOException ex) {
                currentException = ex;
                notifyOnException();
            } catch (UpdateAbortedException ex) {
                if (log.isDebugEnabled()) {
                    log.debug(ex.getMessage());
                }
            }
        } finally {
            processingSave = false;
        }
        if (successful) {
            notifyAfterSave();
        }
    }

    private boolean saveAssociatedBeanManagers() {
        if (!associatedBeanManagers.isEmpty()) {
            for (final Map.Entry<String, AssociationBeanManager> associationElement : associatedBeanManagers.entrySet()) {
                if (!associationElement.getValue().beanManager.isDisplayState()) {
                    associationElement.getValue().beanManager.save();
                    if (!associationElement.getValue().beanManager.isDisplayState()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return true;
    }

    private void update() throws IllegalArgumentException {
        boolean hasCachedUpdate = false;
        if (!associatedBeanManagers.isEmpty()) {
            final AssociationBeanManager[] associations = associatedBeanManagers.values().toArray(new AssociationBeanManager[associatedBeanManagers.values().size()]);
            for (int i = 0; i < associations.length; i++) {
                if (!associations[i].beanManager.isDisplayState()) {
                    associations[i].beanManager.save();
                    if (!associations[i].beanManager.isDisplayState()) {
                        throw new UpdateAbortedException("Operacao de Update abortada pela associacao " + associations[i].beanManager.internalBeanSet.getBaseBeanClass().getSimpleName());
                    } else {
                        hasCachedUpdate = hasCachedUpdate || associations[i].beanManager.isCachedMode();
                    }
                }
            }
            if (!hasCachedUpdate && (!internalBeanSet.isEditState())) {
                return;
            }
        }

        response = getEmptyResponse();

        if (log.isDebugEnabled()) {
            log.debug("Invocando action: [" + internalBeanSet.getBaseBeanClass().getSimpleName() + "]." + updateActionName);
        }
        response = BasicBD.getInstance().doAction(businessObjectName, updateActionName, getCurrentBean().getBeanInstance(), getUnchangedBean().getBeanInstance(), requestParameters);

        if (requestParameters != null) {
            requestParameters.clear();
        }
        if (response.getCurrentBean() == null && log.isWarnEnabled()) {
            log.warn("O objeto de negócio devolveu null após uma operação de atualização!");
        }
    }

    /**
     * Refresh the data of the current record according to SOM that was defined for the represented class (BeanSet).
     */
    public void refresh() throws BeanSetException {
        if (getCurrentBean().isPersistent()) {
            if (!notifyBeforeRefresh()) {
                if (log.isWarnEnabled()) {
                    log.warn("Operação de refresh abortada.");
                }
                return;
            }
            internalBeanSet.setCurrentBean(refresh(internalBeanSet.getBeanWrapper().getBeanInstance()));
            notifyAfterRefresh();
        }
    }

    private T refresh(T bean) throws BeanSetException {
        try {
            if (internalBeanSet.isEmpty()) {
                return null;
            }
            response = getEmptyResponse();
            if (log.isDebugEnabled()) {
                log.debug("Invocando action: [" + internalBeanSet.getBaseBeanClass().getSimpleName() + "]." + findActionName);
            }
            addRequestParameter("queryName", refreshQueryName);
            logParameters("refresh", requestParameters);
            response = BasicBD.getInstance().doAction(businessObjectName, findActionName, getBeanRefreshParameter(bean), requestParameters);
            requestParameters.clear();
            return (T) response.getCurrentBean();
        } catch (IllegalArgumentException iae) {
            throw new BeanSetException("Lista de parâmetros inválida para a execução do refresh no objeto de negócio.");
        } catch (BOException ex) {
            currentException = ex;
            notifyOnException();
            return null;
        }
    }

    /**
     * Invoked by refresh() to identify if the bean to be sent in the
     * refresh action must part containing only the id
     * or it must contain the data of the current instance (current bean).
     * @param bean The bean in the current navigation position of the BeanNavigator.
     * @return the bean instance that must be sent to the doAction()
     */
    private T getBeanRefreshParameter(T bean) {
        T result = bean;
        if (refreshType == REFRESH_BY_ID_BEAN) {
            final IdDescriptor idDesc = IdManager.getInstance().getIdDescriptor(BeanUtils.getTargetClass(bean));
            result = (T) idDesc.getEntityIdOnly(bean);
        }
        return result;
    }

    public void cancel() {
        internalBeanSet.cancel();
    }

    /**
     * Searches data according the method defined in SOM as 'find' for the class represented (BeanSet).
     *
     * @deprecated Use find instead this
     */
    @Deprecated
    public void search() throws BeanSetException {
        find();
    }

    public void find() throws BeanSetException {
        final Object findByThread = requestParameters == null ? null : requestParameters.remove("findByThread");
        if (findByThread == null) {
            find(findQueryName, businessObjectName, findActionName);
        } else {
            if (processLock(LOCK)) {
                new Thread(new Runnable() {

                    public void run() {
                        find(findQueryName, businessObjectName, findActionName);
                        processLock(UNLOCK);
                    }
                }).start();
            }
        }
    }

    /**
     * Applies a search according to SOM ('find') to the represented class ( BeanSet).
     *
     * @throws BeanSetException Error that can to happen with SOM of find()
     */
    private void find(String findQueryName, String businessObjectName, String findActionName) throws BeanSetException {
        if (!notifyBeforeFind()) {
            if (log.isWarnEnabled()) {
                log.warn("Operação de find abortada.");
            }
            return;
        }

        try {
            response = getEmptyResponse();
            if (log.isDebugEnabled()) {
                log.debug("Invocando método: " + findActionName);
            }
            addRequestParameter("queryName", findQueryName);
            logParameters("find", requestParameters);
            response = BasicBD.getInstance().doAction(this.businessObjectName, this.findActionName, requestParameters);

            final List result = (List) response.getParameter("findResult");

            if (result == null && log.isDebugEnabled()) {
                log.debug("Pesquisa com resultado nulo.");
            }

            lastFindResultSize = result != null ? result.size() : 0;

            final Collection collection;

            if (result instanceof Collection) {
                collection = result;
            } else {
                collection = internalBeanSet.getNewCollection();
                if (result != null) {
                    collection.add(result);
                }
            }

            if (paginableFind && (selectionRangeBean.getStart() != 0)) {
                internalBeanSet.addBeanCollection(collection);
            } else {
                internalBeanSet.setBeanCollection(collection);
                if (!paginableFind) {
                    requestParameters.clear();
                }
            }

            notifyAfterFind();
        } catch (IllegalArgumentException iae) {
            if (iae.getStackTrace()[0].getClassName().contains("BeanSet")) {
                throw iae;
            } else {
                throw new BeanSetException("Lista de parâmetros inválida para a execução da pesquisa no objeto de negócio. Esperado " + this.findActionName, iae);
            }
        } catch (BOException ex) {
            currentException = ex;
            notifyOnException();
        }
    }

    /**
     * Lets know if the represented class (BeanSet) in the beanManager is
     * read, updatable or not.
     *
     * @return If the beanManager is read, updatable or not according to BeanSet.
     */
    public boolean isReadOnly() {
        return internalBeanSet.isReadOnly();
    }

    /**
     * Set for BeanSet if the representing class on beanManager is updatable or not.
     *
     * @param readOnly true if the represented class of the beanManager to
     * be done an update, false otherwise
     */
    public void setReadOnly(boolean readOnly) {
        internalBeanSet.setReadOnly(readOnly);
    }

    public boolean isEditState() {
        return internalBeanSet.isEditState();
    }

    /**
     * Apply setEditState() to BeanSet, Representing the current record to beanManager.
     * Maintains records collection, however on the current record uses purpose
     * for updating data.
     */
    public void setEditState() {
        internalBeanSet.setEditState();
    }

    public boolean isInsertState() {
        return internalBeanSet.isInsertState();
    }

    @Deprecated
    public void setInsertState() {
        internalBeanSet.setInsertState();
    }

    public boolean isDisplayState() {
        return internalBeanSet.isDisplayState();
    }

    public void setDisplayState() {
        internalBeanSet.setDisplayState();
    }

    /**
     * Set for the current record of BeanSet EDIT_STATE. The current record is
     * represented by the beanManager.navigate ().getCurrentBean ().
     */
    public void editCurrentBean() throws BeanSetException {
        if (internalBeanSet.isReadOnly()) {
            if (log.isWarnEnabled()) {
                log.warn("BeanManager ReadOnly. Operação de Edit não permitida");
            }
            return;
        }
        internalBeanSet.setEditState();
    }

    public String getDeleteActionName() {
        return deleteActionName;
    }

    public void setDeleteActionName(String deleteActionName) {
        this.deleteActionName = deleteActionName;
    }

    public String getFindActionName() {
        return findActionName;
    }

    public void setFindActionName(String findActionName) {
        this.findActionName = findActionName;
    }

    public String getSaveActionName() {
        return saveActionName;
    }

    public void setSaveActionName(String saveActionName) {
        this.saveActionName = saveActionName;
    }

    public String getUpdateActionName() {
        return updateActionName;
    }

    public void setUpdateActionName(String updateActionName) {
        this.updateActionName = updateActionName;
    }

    public BeanNavigator getBeanNavigate() {
        return internalBeanSet;
    }

    public BeanWrapper<T> getCurrentBean() {
        return internalBeanSet.getBeanWrapper();
    }

    public T getBeanInstance() {
        return internalBeanSet.getBeanWrapper().getBeanInstance();
    }

    public void setBeanInstance(T beanInstance) {
        internalBeanSet.getBeanWrapper().setBeanInstance(beanInstance);
    }

    /**
     * Returns the specified attribute value of the current bean instance it
     * manages.
     *
     * @param fieldName Name of the attribute of the current bean
     */
    public Object getFieldValue(String fieldName) {
        return internalBeanSet.getBeanWrapper().getFieldValue(fieldName);
    }

    /**
     * Sets the specified attribute value of the current instance of bean it manages.
     *
     * @param fieldName Name of the attribute of the current bean
     */
    public void setFieldValue(String fieldName, Object value) {
        internalBeanSet.getBeanWrapper().setFieldValue(fieldName, value);
    }

    public BeanWrapper<T> getUnchangedBean() {
        return internalBeanSet.getUnchangedBean();
    }

    public int getSize() {
        return internalBeanSet.getSize();
    }

    public Collection<T> getBeanCollection() {
        return internalBeanSet != null ? internalBeanSet.getBeanCollection() : null;
    }

    public Class getCollectionClass() {
        return internalBeanSet.getCollectionClass();
    }

    public void setCollectionClass(Class collectionClass) {
        internalBeanSet.setCollectionClass(collectionClass);
    }

    /**
     * Returns true if this collection contains no elements..
     */
    public boolean isEmpty() {
        return (internalBeanSet == null || internalBeanSet.isEmpty());
    }

    /**
     * Removes all the elements stored in the BeanManager.
     */
    public void clear() {
        internalBeanSet.clear();
        if (requestParameters != null) {
            requestParameters.clear();
        }
        if (isPaginableSearch()) {
            selectionRangeBean.setStart(0);
        }
    }

    /**
     * Returns true if the BeanManager contains the specified element.
     *
     * @param obj the element you wish to test to see if it is present in this BeanSet.
     */
    public boolean contains(Object obj) {
        if (internalBeanSet != null && internalBeanSet.contains(obj)) {
            return true;
        }
        return false;
    }

    public int getAssociatedBeanSetChangedCount() {
        return internalBeanSet.getAssociatedBeanSetChangedCount();
    }

    private void setBeanSet(BeanSet<T> beanSet) {
        if (internalBeanSet != null) {
            internalBeanSet.removeBeanSetDataListener(beanSetDataListener);
            internalBeanSet.removeBeanSetStateListener(beanSetStateListener);
            internalBeanSet.removeBeanSetNavigationListener(beanSetNavigationListener);
            internalBeanSet.removePropertyChangeListener(beanSetPropertyChangeListener);
        }
        internalBeanSet = beanSet;
        if (internalBeanSet != null) {
            setBeanSetListener();
        }
    }

    /**
     * Return the instance of BeanSet that refers this BeanMangager.
     */
    public BeanSet<T> getBeanSet() {
        return internalBeanSet;
    }

    /**
     * Set the represented class of the beanSet.
     *
     * @param beanClass represented bt the beanSet, the same represented
     * by BeanManager.
     */
    public void setBeanClass(Class<T> beanClass) {
        if (beanClass == null) {
            if (log.isWarnEnabled()) {
                log.warn("Error setting a null class for BeanManager.");
            }
            return;
        }
        if (internalBeanSet == null) {
            setBeanSet(new BeanSet<T>(beanClass));
        } else {
            internalBeanSet.setBeanClass(beanClass);
        }

        if (beanClass != null && beanClass != AbstractBean.class && "findAll".equals(findQueryName)) {
            findQueryName = PrideDexDAO.DEFAULT_FIND_ALL_QUERY + beanClass.getName();
        }
    }

    public void addBeanManagerListener(BeanManagerListener beanManagerListener) {
        if (beanManagerListener != null) {
            if (beanManagerListener instanceof JGInternalBeanManagerListener && ((JGInternalBeanManagerListener) beanManagerListener).getOwnerName().startsWith("org.pridedex")) {
                internalListeners.add(beanManagerListener);
            } else {
                externalListeners.add(beanManagerListener);
            }
        }
    }

    public void removeBeanManagerListener(BeanManagerListener beanManagerListener) {
        if (beanManagerListener instanceof JGInternalBeanManagerListener && ((JGInternalBeanManagerListener) beanManagerListener).getOwnerName().startsWith("org.pridedex")) {
            internalListeners.remove(beanManagerListener);
        } else {
            externalListeners.remove(beanManagerListener);
        }
    }

    public void addAssociationStateListener(AssociationStateChangedListener listener) {
        associationListeners.add(listener);
    }

    public void removeAssociationStateListener(AssociationStateChangedListener listener) {
        associationListeners.remove(listener);
    }

    protected boolean notifyBeforeCancel() {
        return notifyEvent(BEFORE_CANCEL_EVENT, false);
    }

    protected boolean notifyAfterCancel() {
        return notifyEvent(AFTER_CANCEL_EVENT);
    }

    protected void notifyOnException() {
        notifyEvent(ON_EXCEPTION_EVENT);
    }

    protected boolean notifyBeforeSave() {
        return notifyEvent(BEFORE_SAVE_EVENT, false);
    }

    protected void notifyAfterSave() {
        notifyEvent(AFTER_SAVE_EVENT);
    }

    protected boolean notifyBeforeDelete() {
        return notifyEvent(BEFORE_DELETE_EVENT, false);
    }

    protected void notifyAfterDelete() {
        notifyEvent(AFTER_DELETE_EVENT);
    }

    protected boolean notifyBeforeFind() {
        return notifyEvent(BEFORE_FIND_EVENT, false);
    }

    protected void notifyAfterFind() {
        notifyEvent(AFTER_FIND_EVENT);
    }

    protected boolean notifyBeforeRefresh() {
        return notifyEvent(BEFORE_REFRESH_EVENT, false);
    }

    protected void notifyAfterRefresh() {
        notifyEvent(AFTER_REFRESH_EVENT);
    }

    protected void notifyCursorMoved() {
        notifyEvent(CURSOR_MOVED_EVENT);
    }

    protected void notifyStateChanged() {
        notifyEvent(STATE_CHANGED_EVENT);
    }

    protected void notifyItemChanged() {
        notifyEvent(ITEM_CHANGED_EVENT);
    }

    protected boolean notifyEvent(int eventType) {
        return notifyEvent(eventType, true);
    }

    protected void notifyAssociationStateChanged(BeanManager inverseMember) {
        AssociationEvent event = new AssociationEvent(this, inverseMember);
        final AssociationStateChangedListener[] listeners = associationListeners.toArray(new AssociationStateChangedListener[associationListeners.size()]);
        for (AssociationStateChangedListener l : listeners) {
            l.stateChanged(event);
        }

    }

    protected boolean notifyEvent(int eventType, boolean firstInternalListener) {

        if (firstInternalListener) {
            if (notifyEvent(eventType, internalListeners)) {
                if (notifyEvent(eventType, externalListeners)) {
                    return true;
                }
            }
            return false;
        } else {
            if (notifyEvent(eventType, externalListeners)) {
                if (notifyEvent(eventType, internalListeners)) {
                    return true;
                }
            }
            return false;
        }
    }

    protected boolean notifyEvent(int eventType, List<BeanManagerListener> eventListeners) {

        beanManagerEvent.setAborted(false);
        final BeanManagerListener[] beanManagerListeners = eventListeners.toArray(new BeanManagerListener[eventListeners.size()]);

        for (int i = 0; !beanManagerEvent.isAborted() && i < beanManagerListeners.length; i++) {
            switch (eventType) {
                case BEFORE_CANCEL_EVENT:
                    beanManagerListeners[i].beforeCancel(beanManagerEvent);
                    break;
                case AFTER_CANCEL_EVENT:
                    beanManagerListeners[i].afterCancel(beanManagerEvent);
                    break;
                case ON_EXCEPTION_EVENT:
                    beanManagerListeners[i].onException(new BeanManagerExceptionEvent(this, currentException));
                    break;
                case BEFORE_SAVE_EVENT:
                    beanManagerListeners[i].beforeSave(beanManagerEvent);
                    break;
                case AFTER_SAVE_EVENT:
                    beanManagerListeners[i].afterSave(beanManagerEvent);
                    break;
                case BEFORE_DELETE_EVENT:
                    beanManagerListeners[i].beforeDelete(beanManagerEvent);
                    break;
                case AFTER_DELETE_EVENT:
                    beanManagerListeners[i].afterDelete(beanManagerEvent);
                    break;
                case BEFORE_FIND_EVENT:
                    beanManagerListeners[i].beforeFind(beanManagerEvent);
                    break;
                case AFTER_FIND_EVENT:
                    beanManagerListeners[i].afterFind(beanManagerEvent);
                    break;
                case BEFORE_REFRESH_EVENT:
                    beanManagerListeners[i].beforeRefresh(beanManagerEvent);
                    break;
                case AFTER_REFRESH_EVENT:
                    beanManagerListeners[i].afterRefresh(beanManagerEvent);
                    break;
                case CURSOR_MOVED_EVENT:
                    beanManagerListeners[i].cursorMoved(beanManagerEvent);
                    break;
                case STATE_CHANGED_EVENT:
                    beanManagerListeners[i].stateChanged(beanManagerEvent);
                    break;
                case ITEM_CHANGED_EVENT:
                    beanManagerListeners[i].itemChanged(beanManagerEvent);
                    break;
                default:
                    break;
            }
        }
        return !beanManagerEvent.isAborted();
    }

    private boolean isCachedMode() {
        return cachedMode || updateMode == CACHED_UPDATE_MODE;
    }

    private void setCachedMode(boolean cached) {
        this.cachedMode = cached;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public int getMergeVersionStratege() {
        return mergeVersionStratege;
    }

    public void setMergeVersionStratege(int mergeVersionStratege) {
        this.mergeVersionStratege = mergeVersionStratege;
    }

    public boolean isOwned() {
        return internalBeanSet.isOwned();
    }

    public void setOwned(boolean owned) {
        internalBeanSet.setOwned(owned);
    }

    public String getBusinessObjectName() {
        return businessObjectName;
    }

    public void setBusinessObjectName(String businessObjectName) {
        this.businessObjectName = businessObjectName;
    }

    /**
     * Shallow copy of this BeanManager.
     *
     * @return A new instance of BeanManager according to this instance's values.
     */
    public Object clone() {
        final BeanManager bm_clone;

        try {
            bm_clone = (BeanManager) super.clone();
        } catch (CloneNotSupportedException e) {
            log.error(e.getMessage(), e);
            return null;
        }
        return bm_clone;
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }

    public boolean isPaginableSearch() {
        return (isPaginableFind());
    }

    public boolean isPaginableFind() {
        return (paginableFind);
    }

    public void setPaginableSearch(boolean paginableSearch) {
        setPaginableFind(paginableSearch);
    }

    public void setPaginableFind(boolean paginableFind) {
        this.paginableFind = paginableFind;
        if (this.paginableFind) {
            if (findParameters == null || findParameters.get(SELECTION_RANGE_BEAN) == null) {
                selectionRangeBean = new SelectionRangeBean();
                addRequestParameter(SELECTION_RANGE_BEAN, selectionRangeBean);
            }
        } else {
            removeRequestParameter(SELECTION_RANGE_BEAN);
        }
    }

    public void restartPaging() {
        if (selectionRangeBean != null) {
            selectionRangeBean.setStart(0);
        } else {
            selectionRangeBean = new SelectionRangeBean();
        }
    }

    public void addRequestParameter(String parameterName, Object value) {
        if (requestParameters == null) {
            requestParameters = new HashMap<String, Object>();
        }

        requestParameters.put(parameterName, value);
        if (SELECTION_RANGE_BEAN.equals(parameterName)) {
            selectionRangeBean = (SelectionRangeBean) value;
        }
    }

    public Object getRequestParameter(String parameterName) {
        return requestParameters == null ? null : requestParameters.get(parameterName);
    }

    public Object getRequestParameters() {
        return requestParameters;
    }

    public Object removeRequestParameter(String parameterName) {
        return requestParameters == null ? null : requestParameters.remove(parameterName);
    }

    public boolean isUseInsertToCreateNewbean() {
        return useInsertToCreateNewbean;
    }

    public void setUseInsertToCreateNewbean(boolean useInsertToCreateNewbean) {
        this.useInsertToCreateNewbean = useInsertToCreateNewbean;
    }

    public String getFindQueryName() {
        return findQueryName;
    }

    public void setFindQueryName(String findQueryName) {
        this.findQueryName = findQueryName;
    }

    public String getRefreshQueryName() {
        return refreshQueryName;
    }

    public void setRefreshQueryName(String refreshQueryName) {
        this.refreshQueryName = refreshQueryName;
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        businessObjectName = (String) in.readObject();

        saveActionName = (String) in.readObject();
        updateActionName = (String) in.readObject();
        deleteActionName = (String) in.readObject();
        findActionName = (String) in.readObject();
        findQueryName = (String) in.readObject();
        refreshQueryName = (String) in.readObject();

        updateMode = in.readInt();
        cachedMode = in.readBoolean();
        paginableFind = in.readBoolean();
        processingSave = in.readBoolean();
        mergeVersionStratege = in.readInt();
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(businessObjectName);

        out.writeObject(saveActionName);
        out.writeObject(updateActionName);
        out.writeObject(deleteActionName);
        out.writeObject(findActionName);
        out.writeObject(findQueryName);
        out.writeObject(refreshQueryName);

        out.writeInt(updateMode);
        out.writeBoolean(cachedMode);
        out.writeBoolean(paginableFind);
        out.writeBoolean(processingSave);
        out.writeInt(mergeVersionStratege);

    }

    private JGResponse getEmptyResponse() {
        if (emptyResponse == null) {
            emptyResponse = new JGResponseImpl((AbstractBean) null) {

                @Override
                public T getCurrentBean() {
                    return BeanManager.this.getCurrentBean().getBeanInstance();
                }

            };
        }

        return emptyResponse;
    }

    public JGResponse getResponse() {
        return response;
    }

    private class AssociationBeanManager<A extends AbstractBean> {

        BeanManagerListener beanManagerListener;
        BeanSetDataChangedListener beanSetDataChangedListener;
        BeanManager beanManager;

        public AssociationBeanManager(BeanManagerListener beanManagerListener, BeanSetDataChangedListener beanSetDataChangedListener, BeanManager<A> beanManager) {
            this.beanManagerListener = beanManagerListener;
            this.beanSetDataChangedListener = beanSetDataChangedListener;
            this.beanManager = beanManager;
        }
    }

    /**
     * Return the type of form Refresh of BeanManager. The strategies are:
     * - REFRESH_BY_ID_BEAN: Uses a new Bean of the same type of the current bean and only with its id filled to refresh the data.
     * - REFRESH_BY_BEAN: Uses a new Bean with empty properties comparing to currentBean to refresh the data.
     *
     * The Default Value is REFRESH_BY_ID_BEAN.
     *
     * @return the type of form Refresh of BeanManager
     */
    public int getRefreshType() {
        return refreshType;
    }

    /**
     * Define the type of form Refresh of BeanManager. The strategies are:
     * - REFRESH_BY_ID_BEAN: Uses a new Bean of the same type of the current bean and only with its id filled to refresh the data.
     * - REFRESH_BY_BEAN: Uses a new Bean with empty properties comparing to currentBean to refresh the data.
     *
     * The Default Value is REFRESH_BY_ID_BEAN.
     *
     * @param refreshType the type of form Refresh of BeanManager
     */
    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }
}
