/*
 * Wraps a collection of beans as a cursor over one current bean, exposed through a
 * BeanSetBeanWrapper, in the manner of a JDBC ResultSet, and tracks a DISPLAY, INSERT or EDIT
 * state. Public mutators such as cancel, addBean, removeCurrentItem, setDisplayState, setEditState
 * and setReadOnly only enqueue actions on the action queue; the package-private process* methods
 * do the work, change state and fire events. Navigation works only in display state, and an
 * inserted bean lives in the wrapper until it is committed into the BeanList. BeanSets are linked
 * to others by field name through BeanSetAssociation, which passes cancels, pending-change counts
 * and nested property changes between them. Listeners come in association and internal groups, and
 * association listeners are always notified first.
 */
package org.pridedex.beanset;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.BasicBeanWrapper;
import org.pridedex.bean.BeanInfo;
import org.pridedex.bean.BeanWrapper;
import org.pridedex.beanset.event.BeanSetCancelEvent;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.beanset.event.BeanSetNavigationEvent;
import org.pridedex.beanset.event.BeanSetStateEvent;
import org.pridedex.helper.BeanUtils;

/**
 * <p>
 * Implementação de um pseudo bean javabeans, encapsulando uma collection de beans.
 * <p>
 * Vários dos métodos desta classe são comparados aos utilizados em um ResultSet JDBC.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class BeanSet<T extends AbstractBean> implements Serializable, BeanNavigator {

    private static final long serialVersionUID = -455571019111211983L;

    private static final Log log = LogFactory.getLog(BeanSet.class);

    // Holds the wrapped collection and the cursor position; it is null before a collection is set
    // and after dropState, so any access to it is guarded by the initialized flag.
    private BeanList<T> beanList;
    private Class collectionClass;
    // baseBeanClass drives empty wrappers and new instances; concreteBeanClass caches the
    // instantiable class chosen by createNewInstance.
    private Class<T> baseBeanClass, concreteBeanClass;
    // The current bean seen by callers; in insert state it holds the pending bean, which is not
    // yet in beanList.
    BeanSetBeanWrapper<T> beanWrapper;
    // Wrapper around a clone of the current bean taken on entering EDIT from DISPLAY;
    // processCancel restores from it and processChangeToDisplayState discards it.
    private BeanWrapper<T> unchangedBean;
    // Keyed by the association field name; the same objects are kept in associations, and
    // createAssociation and removeAssociation update both together.
    private Hashtable<String, BeanSetAssociation> associatedBeanSet = new Hashtable<String, BeanSetAssociation>();
    private ArrayList<BeanSetAssociation> associations = new ArrayList<BeanSetAssociation>();

    // Receives the actions built by the public mutators of this class.
    private BeanSetActionQueue actionQueue = new BeanSetActionQueue();

    private boolean owned = true;
    private boolean readOnly;
    private BeanSet.State state, oldState;
    // Cursor position recorded when an insert starts; processCancel returns to it when the insert
    // is canceled.
    private int positionBeforeAdd;
    // internalChange suppresses state notifications and edit or insert transitions while the class
    // rewrites its own data; processingCancel blocks navigation and stops a pending insert from
    // being committed when leaving INSERT; initialized is cleared by dropState and otherwise set
    // through setInitialized.
    private boolean internalChange, processingCancel, initialized, instantiatedInternally;
    // Counts associated BeanSets with pending changes: the first increment moves this set to EDIT,
    // and the return to zero moves it back to DISPLAY unless this set has changes of its own.
    private int associatedBeanSetChangedCount = 0;
    private boolean changed;
    private boolean useCompleteOwner = true;

    // Listeners registered by associations; each notify method calls them before the matching
    // internal listeners below.
    private ArrayList<BeanSetStateListener> associationStateListeners = new ArrayList<BeanSetStateListener>();
    private ArrayList<BeanSetDataChangedListener> associationDataListeners = new ArrayList<BeanSetDataChangedListener>();
    private ArrayList<BeanSetNavigationListener> associationNavigationListeners = new ArrayList<BeanSetNavigationListener>();

    private ArrayList<BeanSetStateListener> internalStateListeners = new ArrayList<BeanSetStateListener>();
    private ArrayList<BeanSetDataChangedListener> internalDataListeners = new ArrayList<BeanSetDataChangedListener>();
    private ArrayList<BeanSetNavigationListener> internalNavigationListeners = new ArrayList<BeanSetNavigationListener>();
    private ArrayList<BeanSetCancelListener> internalCancelListeners = new ArrayList<BeanSetCancelListener>();

    private ArrayList<PropertyChangeListener> propertyChangeListener = new ArrayList<PropertyChangeListener>();

    // Each event object is reused and mutated for every notification, so a listener that keeps a
    // reference sees later values.
    private BeanSetCancelEvent cancelEvent = new BeanSetCancelEvent(this);
    private BeanSetStateEvent stateEvent = new BeanSetStateEvent(this);
    private BeanSetDataChangedEvent dataChangedEvent = new BeanSetDataChangedEvent(this);
    private BeanSetNavigationEvent navigationEvent = new BeanSetNavigationEvent(this);

    private BeanSetFilter filter;

    public static enum State {
        DISPLAY, INSERT, EDIT
    }

    /**
     * Cria o BeanSet para a classe de bean e a classe de collection informadas
     */
    public BeanSet(Class<T> beanClass, Class<Collection> collectionClass) throws BeanSetException {
        // Stored before init so that collections created later by getNewCollection use this class.
        this.collectionClass = collectionClass;
        init(null, beanClass);
    }

    /**
     * Cria o BeanSet com uma collection inicial
     * @param beanCollection Collection de beans a ser encapsulada neste objeto
     */
    public BeanSet(Collection<T> beanCollection) throws BeanSetException {
        // Falls back to AbstractBean when the collection is null, empty or contains only null
        // elements.
        Class<T> beanClass = (Class<T>) (Class) AbstractBean.class;

        if (beanCollection != null) {
            collectionClass = beanCollection.getClass();
            // The class of the first non-null element decides the bean class.
            for (T bean : beanCollection) {
                if (bean != null) {
                    beanClass = (Class<T>) bean.getClass();
                    break;
                }
            }
        }

        init(beanCollection, beanClass);
    }

    /**
     * Construtor padrão
     */
    public BeanSet() {
        init(null, (Class<T>) (Class) AbstractBean.class);
    }

    /**
     * Cria o BeanSet para a classe de bean informada
     */
    public BeanSet(Class<T> beanClass) throws BeanSetException {
        init(null, beanClass);
    }

    /**
     * Invocado pelos construtores e por setBeanCollection<br/>
     * Inicializa os parametros internos do BeanSet e verifica a existencia de uma instância inicial
     * para o conjunto
     */
    private void init(Collection beanCollection, Class<T> beanClass) throws BeanSetException {
        // Rejects bean classes outside the AbstractBean hierarchy before any state is touched.
        if (!AbstractBean.class.isAssignableFrom(beanClass))
            throw new IllegalArgumentException("Classe não suportada: " + beanClass.getName());
        if (log.isDebugEnabled())
            log.debug("initializing BeanSet to " + beanClass);
        // The initializing flag makes setBeanClass only record baseBeanClass, without replacing
        // the wrapper.
        setBeanClass(beanClass, true);
        if (beanCollection != null) {
            beanList = new BeanList<T>(this, beanCollection);
            if (!beanCollection.isEmpty()) {
                // Clamps the cursor into the list range: with size 3, a position of 5 becomes 2
                // and a position of -1 becomes 0.
                beanList.updateCurrentBeanWrapper(//
                        beanList.getCurrentPosition() >= beanList.size() ? beanList.size() - 1 :
                                beanList.getCurrentPosition() < 0 ? 0 : beanList.getCurrentPosition());
            } else {
                beanList.useEmptyBeanWrapper();
            }
        } else {
            // Without a collection the set stays uninitialized with an empty wrapper of the base
            // class.
            dropState();
        }
        // On a new instance state is still null, so this sets DISPLAY and fires the first state
        // event.
        processChangeToDisplayState();
    }

    /* Controle de posicionamento - começo */

    private boolean isNavigable() {
        // Navigation is refused while a cancel is running, while the set is empty, and in insert
        // or edit state.
        return processingCancel || isEmpty() || !isDisplayState() ? false : true;
    }

    /*
     * (non-Javadoc)
     * @see org.pridedex.beanset.BeanNavigator#absolute(int)
     */
    public boolean absolute(int index) {
        if (!isNavigable())
            return false;

        // Moving to the current index succeeds without firing a navigation event; an index outside
        // 0..size-1 fails with the cursor unchanged.
        if (index == beanList.currentPosition)
            return true;
        if (index < 0 || index >= beanList.size())
            return false;

        int oldPosition = beanList.currentPosition;
        if (log.isDebugEnabled())
            log.debug("Moving BeanSet[" + baseBeanClass.getName() + "] to position " + index);
        // The result reports whether BeanList really landed on the requested index, after the
        // navigation event has been fired.
        beanList.updateCurrentBeanWrapper(index);
        notifyNavigationEvent(oldPosition);
        return beanList.currentPosition == index ? true : false;
    }

    public boolean relative(int offSet) {
        // Expressed through absolute, so a move past either end fails: at position 2 of 3 items,
        // relative(1) asks for 3 and returns false.
        return absolute(getCurrentPosition() + offSet);
    }

    public boolean previous() {
        return absolute(getCurrentPosition() - 1);
    }

    public boolean next() {
        return absolute(getCurrentPosition() + 1);
    }

    /*
     * (non-Javadoc)
     * @see org.pridedex.beanset.BeanNavigator#afterLast()
     */
    public void afterLast() {
        // Moves to the after-last slot, position size, with an empty wrapper; when the set cannot
        // be navigated, for example when it is empty, it uses position 0 instead.
        if (!initialized || !isDisplayState())
            return;
        int oldPosition = getCurrentPosition();
        beanList.useEmptyBeanWrapper(isNavigable() ? beanList.size() : 0);
        notifyNavigationEvent(oldPosition);
    }

    /*
     * (non-Javadoc)
     * @see org.pridedex.beanset.BeanNavigator#beforeFirst()
     */
    public void beforeFirst() {
        if (!initialized || !isDisplayState())
            return;
        int oldPosition = getCurrentPosition();
        // Position -1 marks the slot before the first item.
        beanList.useEmptyBeanWrapper(-1);
        notifyNavigationEvent(oldPosition);
    }

    public boolean first() {
        return absolute(0);
    }

    public boolean last() {
        // On an empty set this asks for index -1, which absolute refuses, so the result is false.
        if (initialized && absolute(beanList.size() - 1))
            return true;
        return false;
    }

    public boolean isAfterLast() {
        if (initialized && beanList.currentPosition == beanList.size())
            return true;
        return false;
    }

    public boolean isBeforeFirst() {
        if (initialized && beanList.currentPosition < 0)
            return true;
        return false;
    }

    public boolean isFirst() {
        if (initialized && beanList.currentPosition == 0)
            return true;
        return false;
    }

    public boolean isLast() {
        // getSize counts a pending insert, so in insert state the last position is one past the
        // last list item.
        if (initialized && beanList.currentPosition == getSize() - 1)
            return true;
        return false;
    }

    /* Controle de posicionamento - fim */

    /* Controle de estados - começo */

    /**
     * Cancela edição/inserção corrente - BeanSet fica em estado de visualização
     */
    public void cancel() throws BeanSetException {
        // Queued rather than run at once; processCancel does the actual work.
        actionQueue.addAction(new BeanSetCancelAction(this));
    }

    void processCancel() throws BeanSetException {
        processCancel(false);
    }

    private void processCancel(boolean onClear) throws BeanSetException {
        // Both early breaks leave the labeled block before the try, so in display state, or when a
        // listener aborts, nothing is reset and no after-cancel event is fired.
        processCancel: {
            if (isDisplayState())
                break processCancel;
            if (!notifyBeforeCancelEvent())
                break processCancel;
            // Captured now because the finally block switches the state to DISPLAY.
            boolean cancelingInsert = isInsertState();
            try {
                processingCancel = true;
                // Associated BeanSets cancel first, so their pending changes are dropped before
                // this set restores its own bean.
                for (BeanSetAssociation assoc : associatedBeanSet.values())
                    assoc.getEndAssociation().processCancel();
                // A canceled insert never entered beanList, so it is enough to show the empty
                // wrapper or go back to the position recorded when the insert began; the return
                // still runs the finally block.
                if (cancelingInsert) {
                    if (beanList.isEmpty()) {
                        beanList.useEmptyBeanWrapper();
                    } else {
                        beanList.updateCurrentBeanWrapper(positionBeforeAdd);
                    }
                    return;
                }
                // An edit that has a snapshot gets the cloned original bean back into the wrapper.
                if (unchangedBean != null) {
                    beanWrapper.setBeanInstance(unchangedBean.getBeanInstance());
                    return;
                }
                // Reached only for an edit without a snapshot; clear(false) empties the list
                // without queuing another cancel.
                if (onClear)
                    clear(false);
            } finally {
                // With processingCancel still set, processChangeToDisplayState does not commit the
                // pending insert, and the flag is cleared only after that call.
                associatedBeanSetChangedCount = 0;
                changed = false;
                processChangeToDisplayState();
                processingCancel = false;
                notifyAfterCancelEvent();
            }
        }
    }

    private T createNewInstance() {

        // An interface or abstract base class is resolved by loading a class named after the base
        // class plus "Impl"; for an abstract base Foo this loads FooImpl. Because the cached class
        // then differs from the base, the lookup is repeated on each call.
        if (concreteBeanClass == null || baseBeanClass != concreteBeanClass) {

            if (!baseBeanClass.isInterface() && !Modifier.isAbstract(baseBeanClass.getModifiers())) {
                concreteBeanClass = baseBeanClass;
            } else
                try {
                    concreteBeanClass = (Class<T>) Class.forName(baseBeanClass.getName() + "Impl");
                } catch (ClassNotFoundException e) {
                    log.error(e.getMessage(), e);
                    throw new BeanSetException("O Bean não foi criado."
                            + " Nao foi possivel encontrar uma implementação para " + baseBeanClass);
                }
        }
        T result;
        try {
            // Needs an accessible no-argument constructor; both reflection failures are rethrown
            // as BeanSetException with the original cause.
            result = concreteBeanClass.newInstance();
        } catch (InstantiationException ite) {
            throw new BeanSetException("O Bean não foi criado."
                    + " A propriedade BaseBeanClass não foi setada ou a classe "
                    + concreteBeanClass.getName() + " não possui o construtor padrão.",
                    ite.getCause());
        } catch (IllegalAccessException iae) {
            throw new BeanSetException("O Bean não foi criado."
                    + " A propriedade BaseBeanClass não foi setada ou a classe "
                    + concreteBeanClass.getName() + " não possui o construtor padrão.",
                    iae.getCause());
        }
        // Marks that the current bean was created here; processChangeToDisplayState and resetState
        // clear the flag.
        instantiatedInternally = true;
        return result;
    }

    /**
     * Adiciona um novo objeto no cursor corrente e coloca BeanSet em estado de inserção
     */
    public void insertBean() throws BeanSetException {
        // Inserts a new instance at the cursor, while addBean appends at getSize.
        insertBean(createNewInstance());
    }

    /**
     * Adiciona o objeto informado no cursor corrente e coloca BeanSet em estado de inserção.<br/>
     * Eventos são disparados para notificação desta inserção
     */
    public void insertBean(T beanObject) throws BeanSetException {
        addBean(beanObject, getCurrentPosition());
    }

    /**
     * Adiciona um novo objeto e coloca BeanSet em estado de inserção
     */
    public void addBean() throws BeanSetException {
        addBean(createNewInstance(), getSize());
    }

    /**
     * Adiciona o objeto informado e coloca BeanSet em estado de inserção.<br/>
     * Eventos são disparados para notificação desta inserção
     */
    public void addBean(T beanObject) {
        addBean(beanObject, getSize());
    }

    /**
     * Adiciona um novo objeto e coloca BeanSet em estado de inserção.<br/>
     * O objeto é inserido na posição declarada
     * @param beanObject objecto a ser inserido
     * @param index posição de inserção dentro da collection
     */
    public void addBean(T beanObject, int index) throws BeanSetException {
        // The current position travels with the action as the initial position, which
        // processCancel later uses to restore the cursor.
        actionQueue.addAction(new BeanSetInsertAction(this, beanObject, index, getCurrentPosition()));
    }

    private void processAddBean(T beanObject, int index, boolean commit) throws BeanSetException {
        processAddBean(beanObject, index, getCurrentPosition(), commit);
    }

    void processAddBean(T beanObject, int index, int initialPosition, boolean commitInsert)
            throws BeanSetException {
        // Ignored, with only a warning, when the set is read-only or already inserting, so only
        // one pending insert exists at a time.
        if (!isInsertState() && !readOnly) {
            if (!initialized)
                try {
                    internalChange = true;
                    // An uninitialized set first gets an empty collection from getNewCollection;
                    // internalChange keeps setBeanCollection from firing its display transition.
                    setBeanCollection(getNewCollection());
                } finally {
                    internalChange = false;
                }
            if (!isEmpty())
                beanList.useEmptyBeanWrapper(index);
            beanWrapper.setBeanInstance(beanObject, true);
            positionBeforeAdd = initialPosition;
            // With commitInsert the bean goes straight into beanList and the state does not
            // change; otherwise the set enters INSERT and the bean waits in the wrapper.
            if (commitInsert)
                commitInsert();
            else
                changeToInsertState();
            notifyDataChangedEvent(BeanSetDataChangedEvent.Action.INSERT_ITEM);
        } else if (log.isWarnEnabled())
            log.warn("Operação não permitida. O BeanSet está readonly ou já está em modo de insert.");
    }

    /**
     * Configura a classe do Bean a ser usado na inserção.<br/>
     * Essa informação, quando setada, sobrepõe o Bean datatype da collection encapsulada pelo
     * BeanSet.
     * @param beanClass Classe do bean usado na inserção
     * @throws BeanSetException
     * @throws IllegalArgumentException
     */
    public void setClassUsedInInsert(Class<T> beanClass) throws BeanSetException,
            IllegalArgumentException {
        // Only delegates to setBeanClass, so it also converts the current bean when the set is
        // initialized.
        setBeanClass(beanClass);
    }

    /**
     * Remove o registro corrente e ajusta a posição do cursor para permitir edição ou visualização
     * do registro anterior ou posterior<br/>
     * caso a collection fique vazia, o bean corrente passa a ser um bean vazio da classe base
     */
    public void removeCurrentItem() throws BeanSetException {
        actionQueue.addAction(new BeanSetRemoveAction(this));
    }

    // The work behind removeCurrentItem; it does nothing on a read-only or uninitialized set.
    void processRemoveCurrentItem() throws BeanSetException {
        if (readOnly) {
            if (log.isWarnEnabled())
                log.warn("Operação 'Remove' não permitida. O BeanSet está readonly.");
            return;
        }
        if (!initialized)
            return;
        // In insert state nothing is removed from the list: the pending bean is dropped by leaving
        // INSERT with processingCancel set, which skips commitInsert.
        if (!isInsertState())
            beanList.remove(beanList.currentPosition);
        else
            try {
                processingCancel = true;
                processChangeToDisplayState();
            } finally {
                processingCancel = false;
            }
        // When the cursor now equals the size, it steps back one: removing index 2 of 3 items
        // leaves size 2 and the cursor moves from 2 to 1.
        if (beanList.isEmpty()) {
            // An emptied list gets a fresh wrapper built from the bean info of the base class.
            beanWrapper =
                    new BeanSetBeanWrapper<T>(this, BasicBeanWrapper.ROOT_BEAN_INFO
                            .getChild(baseBeanClass));
        } else
            beanList.updateCurrentBeanWrapper(
                    beanList.currentPosition > 0 && beanList.currentPosition == beanList.size() ?
                            beanList.currentPosition - 1 : beanList.currentPosition);
        notifyDataChangedEvent(BeanSetDataChangedEvent.Action.DELETE_ITEM);
    }

    /* Controle de estados - fim */

    /* Gerenciamento interno de associações- começo */

    BeanSet createAssociation(String fieldName) throws BeanSetException {
        BeanSetAssociation beanSetAssociation = associatedBeanSet.get(fieldName);
        // An existing association for the field is reused; otherwise one is created with no end
        // BeanSet.
        return beanSetAssociation != null ? beanSetAssociation.getEndAssociation()
                : createAssociation(fieldName, (BeanSet) null);
    }

    BeanSet createAssociation(String fieldName, Class<T> beanClass) {
        BeanSetAssociation beanSetAssociation = associatedBeanSet.get(fieldName);
        // An existing association is reused; otherwise a new BeanSet of the given bean class
        // becomes its end.
        return beanSetAssociation != null ? beanSetAssociation.getEndAssociation()
                : createAssociation(fieldName, new BeanSet(beanClass));
    }

    BeanSet createAssociation(String fieldName, BeanSet beanSet) throws BeanSetException {
        return createAssociation(fieldName, 3, beanSet, "owner");
    }

    // An existing association to the same end returns at once; one to a different end is removed
    // before the new one is built.
    BeanSet createAssociation(String associationFieldName, int associationType, BeanSet endAssociation,
            String inverseAssociationFieldName) throws BeanSetException {
        try {
            BeanSetAssociation beanSetAssociation = associatedBeanSet.get(associationFieldName);
            if (beanSetAssociation != null) {
                if (beanSetAssociation.endAssociation.equals(endAssociation))
                    return endAssociation;
                removeAssociation(associationFieldName);
            }
            if (endAssociation != null) {
                // If the end set already holds an association back to this set, that object is
                // updated and returned without being added to this set's maps.
                beanSetAssociation = endAssociation.getAssociation(this);
                if (beanSetAssociation != null) {
                    beanSetAssociation.updateAssociation(this, associationFieldName, associationType);
                    return endAssociation;
                }
            }

            beanSetAssociation =
                    new BeanSetAssociation(this, associationFieldName, associationType,
                            endAssociation, inverseAssociationFieldName);
            // For a single-valued end, the end set's collectionClass is set to the declared type
            // of the field read through the current wrapper.
            if (beanSetAssociation.getEndAssociationMultiplicity() == 1) {
                Class dataType = beanWrapper.getFieldClass(associationFieldName);
                beanSetAssociation.getEndAssociation().collectionClass = dataType;
            }
            associatedBeanSet.put(associationFieldName, beanSetAssociation);
            associations.add(beanSetAssociation);
            return beanSetAssociation.getEndAssociation();
        } catch (ClassCastException ccEx) {
            throw new BeanSetException("Internal error when creating BeanSet by field name:"
                    + associationFieldName, ccEx.getCause());
        }
    }

    // Removes the association from both maps, dissociates it and returns the BeanSet that was at
    // its end.
    public BeanSet removeAssociation(String fieldName) {
        BeanSetAssociation association = associatedBeanSet.remove(fieldName);
        associations.remove(association);
        association.dissociate();
        return association.endAssociation;
    }

    public BeanSet getAssociatedBeanSet(String fieldName) {
        BeanSetAssociation association = associatedBeanSet.get(fieldName);
        return association == null ? null : association.getEndAssociation();
    }

    // A linear scan over the associations list, returning the first one whose contains check
    // matches the given BeanSet.
    BeanSetAssociation getAssociation(BeanSet endAssociation) {
        for (Iterator iterator = associations.iterator(); iterator.hasNext();) {
            BeanSetAssociation association = (BeanSetAssociation) iterator.next();
            if (association.contains(endAssociation))
                return association;
        }
        return null;
    }

    synchronized void associatedBeanSetChanged() {
        // Only the first pending change enters EDIT, and changed is not set, so this set can
        // return to DISPLAY once the count drops to zero again.
        if (associatedBeanSetChangedCount++ == 0 && !isInsertState())
            processChangeToEditState(false);
    }

    synchronized void associatedBeanSetChangeCommited() {
        // Example: two associated sets change, so the count goes 0 to 1, entering EDIT, then 1 to
        // 2; their commits bring it back to 1 and then 0, which returns to DISPLAY only if changed
        // is false and no insert is pending.
        if (--associatedBeanSetChangedCount == 0 && !changed && !isInsertState())
            processChangeToDisplayState();
    }

    /* Gerenciamento interno de associações - fim */

    private void dropState() {
        // Returns the set to its uninitialized form: an empty wrapper, no BeanList and no pending
        // association changes.
        beanWrapper = getEmptyBeanWrapper();
        beanList = null;
        initialized = false;
        associatedBeanSetChangedCount = 0;
    }

    // Forces DISPLAY without committing a pending insert, moves the cursor to 0 or to the empty
    // wrapper, and clears all change flags.
    void resetState() {
        if (!initialized)
            return;
        try {
            processingCancel = true;
            processChangeToDisplayState();
        } finally {
            processingCancel = false;
        }
        if (beanList.isEmpty())
            beanList.useEmptyBeanWrapper();
        else
            beanList.updateCurrentBeanWrapper(0);
        associatedBeanSetChangedCount = 0;
        instantiatedInternally = false;
        changed = false;
        internalChange = false;
    }

    int getAssociatedBeanSetChangedCount() {
        return associatedBeanSetChangedCount;
    }

    public boolean isOwned() {
        return owned;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public int getCurrentPosition() {
        // Reports 0 while uninitialized, which is also the insert index used by insertBean on such
        // a set.
        return initialized ? beanList.currentPosition : 0;
    }

    public int indexOf(T bean) {
        return initialized ? beanList.indexOf(bean) : -1;
    }

    /**
     * Limpa o estado corrente
     */
    public void clear() {
        clear(true);
    }

    private void clear(boolean processCancel) {
        if (!initialized)
            return;
        // The cancel is only queued here, while the list is emptied right away.
        if (processCancel)
            cancel();

        // Computed before emptying, so UPDATE_ALL is fired only when there was data to lose.
        boolean notifyDataChange = !isEmpty();

        if (beanList != null) {
            beanList.clear();
            resetState();
        }

        if (notifyDataChange)
            notifyDataChangedEvent(BeanSetDataChangedEvent.Action.UPDATE_ALL);
    }

    void setChanged(boolean changed) {
        this.changed = changed;
    }

    BeanWrapper getUnchangedBean() {
        // Falls back to the live wrapper when no snapshot exists, so a caller always receives a
        // wrapper.
        return unchangedBean == null ? getBeanWrapper() : unchangedBean;
    }

    private void setUnchangedBean(T unchangedBean) {
        this.unchangedBean = new BasicBeanWrapper<T>(unchangedBean);
    }

    private Object removeUnchangedBean() {
        Object result = unchangedBean;
        unchangedBean = null;
        return result;
    }

    public int getSize() {
        // A pending insert counts as one more item: 3 list items in insert state give a size of 4.
        return !initialized ? 0 : !isInsertState() ? beanList.size() : beanList.size() + 1;
    }

    public boolean isDisplayState() {
        if (state == BeanSet.State.DISPLAY)
            return true;
        return false;
    }

    public boolean isEditState() {
        if (state == BeanSet.State.EDIT)
            return true;
        return false;
    }

    public boolean isInsertState() {
        if (state == BeanSet.State.INSERT)
            return true;
        return false;
    }

    /**
     * Comita alterações e muda para o estado de visualização
     */
    public void setDisplayState() throws BeanSetException {
        actionQueue.addAction(new BeanSetDisplayAction(this));
    }

    void processChangeToDisplayState() throws BeanSetException {
        if (isDisplayState())
            return;
        // Leaving INSERT commits the pending bean unless a cancel is running; the snapshot is
        // always discarded.
        if (isInsertState() && !processingCancel)
            commitInsert();
        removeUnchangedBean();
        oldState = state;
        state = BeanSet.State.DISPLAY;
        instantiatedInternally = false;
        // Under internalChange the state still becomes DISPLAY, but changed, the counter and the
        // listeners are left alone.
        if (!internalChange) {
            changed = false;
            associatedBeanSetChangedCount = 0;
            notifyStateChangedEvent();
        }
    }

    private void notifyNavigationEvent(int oldPosition) {
        // Listeners receive the old index through the event and can read the new position from the
        // source BeanSet.
        navigationEvent.setOldIndex(oldPosition);
        BeanSetNavigationListener[] listeners =
                (BeanSetNavigationListener[]) associationNavigationListeners
                        .toArray(new BeanSetNavigationListener[associationNavigationListeners.size()]);
        // Each listener list is copied to an array first, so a listener can add or remove
        // listeners during notification.
        for (int i = 0; i < listeners.length; i++)
            ((BeanSetNavigationListener) listeners[i]).cursorMoved(navigationEvent);
        listeners =
                (BeanSetNavigationListener[]) internalNavigationListeners
                        .toArray(new BeanSetNavigationListener[internalNavigationListeners.size()]);
        for (int i = 0; i < listeners.length; i++)
            ((BeanSetNavigationListener) listeners[i]).cursorMoved(navigationEvent);
    }

    private void notifyDataChangedEvent(BeanSetDataChangedEvent.Action action) {
        dataChangedEvent.setAction(action);
        // The row is the cursor position at the moment of the notification, which for an insert is
        // the slot of the new bean.
        dataChangedEvent.setRow(getCurrentPosition());
        BeanSetDataChangedListener[] listeners =
                (BeanSetDataChangedListener[]) associationDataListeners
                        .toArray(new BeanSetDataChangedListener[associationDataListeners.size()]);
        for (int i = 0; i < listeners.length; i++)
            ((BeanSetDataChangedListener) listeners[i]).beanSetDataChanged(dataChangedEvent);
        listeners =
                (BeanSetDataChangedListener[]) internalDataListeners
                        .toArray(new BeanSetDataChangedListener[internalDataListeners.size()]);
        for (int i = 0; i < listeners.length; i++)
            ((BeanSetDataChangedListener) listeners[i]).beanSetDataChanged(dataChangedEvent);
    }

    private void notifyStateChangedEvent() {
        stateEvent.setProcessingCancel(processingCancel);
        stateEvent.setOldState(oldState);
        BeanSetStateListener[] listeners =
                (BeanSetStateListener[]) associationStateListeners
                        .toArray(new BeanSetStateListener[associationStateListeners.size()]);
        for (int i = 0; i < listeners.length; i++)
            ((BeanSetStateListener) listeners[i]).stateChanged(stateEvent);
        listeners =
                (BeanSetStateListener[]) internalStateListeners
                        .toArray(new BeanSetStateListener[internalStateListeners.size()]);
        for (int i = 0; i < listeners.length; i++)
            ((BeanSetStateListener) listeners[i]).stateChanged(stateEvent);
    }

    private boolean notifyBeforeCancelEvent() {
        cancelEvent.setState(state);
        BeanSetCancelListener[] listeners =
                (BeanSetCancelListener[]) internalCancelListeners
                        .toArray(new BeanSetCancelListener[internalCancelListeners.size()]);
        // The loop stops at the first listener that aborts the event, and the result tells
        // processCancel whether to go on.
        for (int i = 0; !cancelEvent.isAborted() && i < listeners.length; i++)
            ((BeanSetCancelListener) listeners[i]).beforeCancel(cancelEvent);
        return !cancelEvent.isAborted();
    }

    private void notifyAfterCancelEvent() {
        cancelEvent.setState(state);
        BeanSetCancelListener[] listeners =
                (BeanSetCancelListener[]) internalCancelListeners
                        .toArray(new BeanSetCancelListener[internalCancelListeners.size()]);
        for (int i = 0; i < listeners.length; i++)
            ((BeanSetCancelListener) listeners[i]).afterCancel(cancelEvent);
    }

    private void commitInsert() {
        // A cursor at or past the end appends; otherwise the bean is inserted at the cursor and
        // later items shift: cursor 3 with size 3 appends, cursor 1 inserts before the former item
        // 1.
        if (beanList.currentPosition >= beanList.size())
            beanList.add(beanWrapper.getBeanInstance());
        else
            beanList.add(beanList.currentPosition, beanWrapper.getBeanInstance());
        associatedBeanSetChangedCount = 0;
    }

    void notifyPropertyChange(String propertyName, Object oldValue, Object newValue) {
        String nestedPropertyName = null;
        // A separator at index 0 is ignored, so only names with a non-empty prefix before it are
        // routed to an association.
        int startIndex = propertyName.indexOf(BeanInfo.getNestedPropertySeparator());
        BeanSetAssociation association = null;
        if (startIndex > 0) {
            nestedPropertyName = propertyName.substring(startIndex + 1, propertyName.length());
            association = associatedBeanSet.get(propertyName.substring(0, startIndex));
            if (association != null) {
                // The two values are compared by identity; when the field value differs from the
                // associated set's current bean, a change for the association field itself is
                // fired before the nested one.
                Object beanFieldValue = beanWrapper.getFieldValue(association.getStartAssociationFieldName());
                Object associationBeanValue =
                        association.getEndAssociation().getBeanWrapper().getBeanInstance();
                if (associationBeanValue != beanFieldValue)
                    notifyPropertyChange(association.getStartAssociationFieldName(),
                            associationBeanValue, beanFieldValue);
                // The part after the separator is passed on recursively, so deeper nesting travels
                // down the chain of associated sets.
                association.endAssociation.notifyPropertyChange(nestedPropertyName, oldValue, newValue);
            }
        }
        // The full property name is always reported to this set's own listeners, whether or not an
        // association matched.
        PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
        PropertyChangeListener[] listeners =
                (PropertyChangeListener[]) propertyChangeListener
                        .toArray(new PropertyChangeListener[propertyChangeListener.size()]);
        for (int i = 0; i < listeners.length; i++)
            ((PropertyChangeListener) listeners[i]).propertyChange(event);
    }

    public void setEditState() throws BeanSetException {
        setEditState(false);
    }

    // byFieldChanged marks a change made through a field, which sets changed and so keeps
    // associatedBeanSetChangeCommited from returning to DISPLAY.
    private void setEditState(boolean byFieldChanged) throws BeanSetException {
        actionQueue.addAction(new BeanSetEditAction(this, byFieldChanged));
    }

    void processChangeToEditState(boolean byFieldChanged) throws BeanSetException {
        if (!readOnly && !internalChange) {
            if (byFieldChanged)
                changed = true;
            if (isDisplayState() && !isEmpty()) {
                // The snapshot is a clone of the current bean, so later field edits do not touch
                // the copy that cancel restores.
                setUnchangedBean((T) BeanUtils.clone(beanWrapper.getBeanInstance()));
                oldState = state;
                state = BeanSet.State.EDIT;
                notifyStateChangedEvent();
                if (log.isDebugEnabled())
                    log.debug("Alterando BeanSet para estado de edição.");
            } else if (isInsertState()) {
                // From INSERT the pending bean is first committed quietly under internalChange,
                // then the state becomes EDIT; no snapshot is taken on this path, so a later
                // cancel finds unchangedBean null.
                try {
                    internalChange = true;
                    processChangeToDisplayState();
                } finally {
                    internalChange = false;
                }
                oldState = state;
                state = BeanSet.State.EDIT;
                notifyStateChangedEvent();
                if (log.isDebugEnabled())
                    log.debug("Alterando BeanSet para estado de edição.");
            }
        }
    }

    private void changeToInsertState() {
        // Refused while read-only or during an internal change, in which case no event is fired.
        if (!readOnly && !internalChange) {
            oldState = state;
            state = BeanSet.State.INSERT;
            notifyStateChangedEvent();
        }
    }

    public void setInsertState() {
        changeToInsertState();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        actionQueue.addAction(new BeanSetReadOnlyAction(this, readOnly));
    }

    // Fires readOnlyChanged only when the value really changes; the new event carries oldState.
    void processChangeToReadOnly(boolean readOnly) {
        if (this.readOnly != readOnly) {
            this.readOnly = readOnly;
            notifyReadOnlyChangedEvent();
        }
    }

    private void notifyReadOnlyChangedEvent() {
        BeanSetStateEvent event = new BeanSetStateEvent(this, oldState);
        BeanSetStateListener[] listeners =
                (BeanSetStateListener[]) associationStateListeners
                        .toArray(new BeanSetStateListener[associationStateListeners.size()]);
        for (int i = 0; i < listeners.length; i++)
            ((BeanSetStateListener) listeners[i]).readOnlyChanged(event);
        listeners =
                (BeanSetStateListener[]) internalStateListeners
                        .toArray(new BeanSetStateListener[internalStateListeners.size()]);
        for (int i = 0; i < listeners.length; i++)
            ((BeanSetStateListener) listeners[i]).readOnlyChanged(event);
    }

    public boolean isEmpty() {
        // Empty means uninitialized, or an empty list with no pending insert; a set that is
        // inserting its first bean is not empty.
        return !initialized || beanList.isEmpty() && !isInsertState() ? true : false;
    }

    public boolean contains(Object obj) {
        return initialized && beanList.contains(obj) ? true : false;
    }

    public String toString() {
        return new StringBuilder("BeanSet[").append(baseBeanClass.getName()).append(", State: ")
                .append(state).append(", Position: ").append(getCurrentPosition()).append("]")
                .toString();
    }

    public Class getCollectionClass() {
        return collectionClass;
    }

    public void setCollectionClass(Class collectionClass) {
        this.collectionClass = collectionClass;
    }

    public Collection getBeanCollection() {
        return initialized ? beanList.getCollenction() : null;
    }

    public void setBeanCollection(Collection<T> beanCollection) {
        // A null collection on an uninitialized set is a no-op, with no event fired.
        if (beanCollection == null && !initialized)
            return;
        // Passing the collection already wrapped only resynchronizes the BeanList with it.
        if (initialized && beanList.getCollenction() == beanCollection)
            beanList.synchronize();
        else if (isAccessibleCollection(beanCollection)) {
            // A collection whose class does not match collectionClass is copied into a new one of
            // the expected kind, so the original object is not the one wrapped.
            if ((collectionClass != null) && !collectionClass.isAssignableFrom(beanCollection.getClass())) {
                Collection col = getNewCollection();
                col.addAll(beanCollection);
                beanCollection = col;
            }

            if (!beanCollection.isEmpty()) {
                Class beanClass = AbstractBean.class;
                for (AbstractBean bean : beanCollection) {
                    if (bean != null) {
                        beanClass = (Class<T>) bean.getClass();
                        break;
                    }
                }
                // If every element is null, the bean class falls back to the current baseBeanClass
                // rather than AbstractBean.
                init(beanCollection, beanClass == AbstractBean.class
                        && baseBeanClass != AbstractBean.class ? baseBeanClass : (Class<T>) beanClass);
            } else {
                // An empty collection keeps the pending bean visible when inserting; otherwise the
                // cursor shows an empty wrapper.
                beanList = new BeanList<T>(this, beanCollection);
                if (!isInsertState()) {
                    beanList.useEmptyBeanWrapper();
                }
            }
        } else if (initialized) {
            dropState();
        }
        // UPDATE_ALL is fired on every path that gets past the first check, and the display
        // transition is skipped during internal changes such as the one in processAddBean.
        notifyDataChangedEvent(BeanSetDataChangedEvent.Action.UPDATE_ALL);
        if (!internalChange) {
            processChangeToDisplayState();
        }
    }

    public void addBeanCollection(Collection<T> beanCollection) {
        // When uninitialized, setBeanCollection already fires UPDATE_ALL, so listeners get the
        // event twice.
        if (!initialized) {
            setBeanCollection(beanCollection);
        } else {
            beanList.addAll(beanCollection);
        }
        notifyDataChangedEvent(BeanSetDataChangedEvent.Action.UPDATE_ALL);
    }

    private boolean isAccessibleCollection(Collection<T> collection) {
        if (collection != null) {
            try {
                // Any exception from this probe makes the collection count as unreadable; a null
                // collection is unreadable too.
                collection.isEmpty();
                return true;
            } catch (Exception e) {
                if (log.isWarnEnabled())
                    log.warn("Collection não acessível: " + baseBeanClass.getName());
            }
        }
        return false;
    }

    Collection getNewCollection() {
        // A concrete collectionClass is used only if an instance accepts both add and remove;
        // interfaces report the abstract modifier and skip this step.
        if ((collectionClass != null) && !Modifier.isAbstract(collectionClass.getModifiers()))
            try {
                Collection c = (Collection) collectionClass.newInstance();
                if (testCollenction(c))
                    return c;
            } catch (InstantiationException e) {
                log.error("Erro ao instanciar collection para o BeanSet " + baseBeanClass.getName(),
                        e);
            } catch (IllegalAccessException e) {
                log.error("Erro ao instanciar collection para o BeanSet " + baseBeanClass.getName(),
                        e);
            }
        // Fallbacks: any Set type gives a HashSet, while a null class, Collection itself or any
        // List type gives an ArrayList; for example Set.class yields a HashSet and List.class an
        // ArrayList, and other types throw.
        if ((collectionClass != null) && (collectionClass != Collection.class)
                && !List.class.isAssignableFrom(collectionClass))
            if (Set.class.isAssignableFrom(collectionClass))
                return new HashSet();
            else
                throw new BeanSetException("Nao foi possivel criar collection para o BeanSet[ "
                        + baseBeanClass.getName() + " ]");
        return new ArrayList();
    }

    /**
     * Verifica se a collection aceita inclusão e remoção de elementos
     */
    private boolean testCollenction(Collection c) {
        try {
            // A probe object is added and removed again, so the collection is left as it was; an
            // exception, such as from an unmodifiable collection, counts as a failure.
            Object probe = new Object();
            return c.add(probe) && c.remove(probe);
        } catch (Exception e) {}
        return false;
    }

    void setCurrentBean(T bean) {
        // A bean outside the base class changes the base class first, which converts the current
        // bean as well.
        if (bean != null && !baseBeanClass.isAssignableFrom(bean.getClass())) {
            setBeanClass((Class<T>) bean.getClass());
        }
        // In insert state only the pending bean is replaced; with data, the item at the cursor is
        // replaced, with a cursor of -1 clamped to 0; an empty set gets the bean committed
        // straight in.
        if (isInsertState())
            beanWrapper.setBeanInstance(bean);
        else if (!isEmpty()) {
            beanList.set(beanList.getCurrentPosition() < 0 ? 0 : beanList.getCurrentPosition(), bean);
            beanList.updateCurrentBeanWrapper();
            notifyDataChangedEvent(BeanSetDataChangedEvent.Action.UPDATE_ITEM);
        } else
            processAddBean(bean, 0, true);
    }

    /**
     * Registra o listener para monitorar os eventos de cancel do BeanSet
     * @param listener
     */
    public void addBeanSetCancelListener(BeanSetCancelListener listener) {
        if (listener != null)
            internalCancelListeners.add(listener);
    }

    public void removeBeanSetCancelListener(BeanSetCancelListener listener) {
        internalCancelListeners.remove(listener);
    }

    /**
     * Registra o listener para monitorar os eventos causados pela alteração dos dados do BeanSet.
     * @param listener
     */
    public void addBeanSetDataListener(BeanSetDataChangedListener listener) {
        if (listener != null)
            internalDataListeners.add(listener);
    }

    public void removeBeanSetDataListener(BeanSetDataChangedListener listener) {
        internalDataListeners.remove(listener);
    }

    void addAssociationDataListener(BeanSetDataChangedListener listener) {
        if (listener != null)
            associationDataListeners.add(listener);
    }

    void removeAssociationDataListener(BeanSetDataChangedListener listener) {
        associationDataListeners.remove(listener);
    }

    public void addBeanSetNavigationListener(BeanSetNavigationListener listener) {
        if (listener != null)
            internalNavigationListeners.add(listener);
    }

    public void removeBeanSetNavigationListener(BeanSetNavigationListener listener) {
        internalNavigationListeners.remove(listener);
    }

    void addAssociationNavigationListener(BeanSetNavigationListener listener) {
        if (listener != null)
            associationNavigationListeners.add(listener);
    }

    void removeAssociationNavigationListener(BeanSetNavigationListener listener) {
        associationNavigationListeners.remove(listener);
    }

    /**
     * Registra o listener para monitorar os eventos causados pela alteração do estado do BeanSet.
     * @param listener
     */
    public void addBeanSetStateListener(BeanSetStateListener listener) {
        if (listener != null)
            internalStateListeners.add(listener);
    }

    public void removeBeanSetStateListener(BeanSetStateListener listener) {
        internalStateListeners.remove(listener);
    }

    void addAssociationStateListener(BeanSetStateListener listener) {
        if (listener != null)
            associationStateListeners.add(listener);
    }

    void removeAssociationStateListener(BeanSetStateListener listener) {
        associationStateListeners.remove(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listener != null)
            propertyChangeListener.add(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeListener.remove(listener);
    }

    public void setBeanClass(Class<T> beanClass) throws BeanSetException, IllegalArgumentException {
        setBeanClass(beanClass, false);
    }

    private void setBeanClass(Class<T> beanClass, boolean initialyzing) throws BeanSetException,
            IllegalArgumentException {
        // Runs only when the class differs from the wrapper's class; internalChange is held so
        // that state transitions in this class stay suppressed while the bean is converted.
        if (initialized && !initialyzing) {
            if (beanClass != beanWrapper.getBeanClass()) {
                try {
                    internalChange = true;
                    // A null class falls back to AbstractBean.
                    baseBeanClass = beanClass == null ? (Class<T>) (Class) AbstractBean.class : beanClass;
                    if (!isEmpty()) {
                        ((BeanSetBeanWrapper) beanWrapper).setBeanInstance(BeanUtils.clone(
                                beanWrapper.getBeanInstance(), beanClass));
                        notifyDataChangedEvent(BeanSetDataChangedEvent.Action.UPDATE_ITEM);
                    } else {
                        beanWrapper = new BeanSetBeanWrapper<T>(this, BasicBeanWrapper.ROOT_BEAN_INFO
                                .getChild(beanClass));
                    }
                } finally {
                    internalChange = false;
                }
            }
        } else {
            // Before initialization only the class is recorded, and outside init the wrapper is
            // replaced by an empty one of that class.
            baseBeanClass = beanClass;
            if (!initialyzing)
                beanWrapper = getEmptyBeanWrapper();
        }
    }

    void setBeanInstance(T beanInstance, boolean quiet) {
        // A quiet call changes nothing here.
        if (!quiet) {
            // An uninitialized set builds a new collection holding just this bean; an initialized
            // one adds it when empty or replaces the item at the cursor, and leaves the list alone
            // during an insert.
            if (!initialized) {
                Collection newCollection = getNewCollection();
                newCollection.add(beanInstance);
                setBeanCollection(newCollection);
            } else {
                if (isEmpty())
                    beanList.add(beanInstance);
                else if (!isInsertState())
                    beanList.set(beanList.currentPosition, beanInstance);
                notifyDataChangedEvent(BeanSetDataChangedEvent.Action.UPDATE_ITEM);
            }
        }
    }

    public Class getBaseBeanClass() {
        return baseBeanClass;
    }

    void setFieldValueCheckState(boolean synchronizingAssociation) {
        // A field write on an empty set first queues the insert of a new instance.
        if (isEmpty())
            addBean();
        // Outside association syncing, a write in display state queues an edit marked as
        // field-driven; otherwise it only marks the set changed.
        if (!synchronizingAssociation && isDisplayState())
            setEditState(true);
        else if (!changed)
            changed = true;
    }

    void syncBeanCollection() {
        // Requires an initialized set, since beanList is null otherwise.
        beanList.synchronize();
    }

    public boolean isUseCompleteOwner() {
        return useCompleteOwner;
    }

    public void setUseCompleteOwner(boolean useCompleteOwner) {
        this.useCompleteOwner = useCompleteOwner;
    }

    public BeanWrapper<T> getBeanWrapper() {
        return beanWrapper;
    }

    public BeanWrapper<T> getBeanWrapperAt(int index) {
        // The cursor index always returns the live wrapper, including a pending insert.
        if (index == getCurrentPosition())
            return beanWrapper;
        // During an insert the pending bean occupies the cursor slot, so later indexes shift down
        // one: with the insert at 1 and 3 list items, index 2 maps to list item 1 and index 0 to
        // list item 0.
        if (isInsertState() && index > beanList.currentPosition)
            --index;
        return beanList.get(index);
    }

    public T getBeanInstanceAt(int index) {
        // Returns null for an empty set rather than reading the list.
        return isEmpty() ? null : (T) beanList.getBeanInstance(index);
    }

    public boolean isInstantiatedInternally() {
        return instantiatedInternally;
    }

    public void setInstantiatedInternally(boolean instantiatedInternally) {
        this.instantiatedInternally = instantiatedInternally;
    }

    public void setFilter(BeanSetFilter filter) {
        this.filter = filter;
    }

    public BeanSetFilter getFilter() {
        return filter;
    }

    public void removeFilter() {
        filter = null;
    }

    @SuppressWarnings("rawtypes")
	BeanSetBeanWrapper<T> getEmptyBeanWrapper() {
        // The base class AbstractBean uses the root bean info; any other class uses its child
        // info.
        return new BeanSetBeanWrapper<T>(this,
                getBaseBeanClass() == AbstractBean.class ? BasicBeanWrapper.ROOT_BEAN_INFO
                        : BasicBeanWrapper.ROOT_BEAN_INFO.getChild(getBaseBeanClass()));
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

}
