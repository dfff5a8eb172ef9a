package org.pridedex.beanset;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.BasicBeanInfo;
import org.pridedex.bean.BasicBeanWrapper;
import org.pridedex.bean.InaccessibleProperty;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.beanset.event.BeanSetNavigationEvent;
import org.pridedex.beanset.event.BeanSetStateAdapter;
import org.pridedex.beanset.event.BeanSetStateEvent;

/**
 * Classe de apoio a associação de BeanSet. Realiza a sincronização entre os dados da associação<br>
 * de tal forma que a classe "proprietária" referencie a classe sem controle. Além disso mantém<br>
 * o estado da classe sem controle (não aplicável à associação simplificada), de tal forma que<br>
 * seja possível sinalizar a classe "proprietária" através de um estado apropriado caso exista um<br>
 * foreach no mesmo.<br>
 * Foram previstos quatro tipos de associação, sendo: associação com agregação; associação simples;<br>
 * associação bidirecional com agregação e associação bidirecional simples.<br>
 * <p>
 * <b>Associação com agregação:</b> Associação não bidirecional (uni-direcional), em que a classe<br>
 * A referencia a classe B através de uma coleção ou de um campo simples. Por exemplo:<br>
 * <br>
 * <tt>public class A {
 * <br>
 * &nbsp;&nbsp;&nbsp;protected B b;
 * <br>
 * }<tt>
 * <p/>
 * Ou:
 * <p/>
 * <tt>public class A {
 * <br>
 * &nbsp;&nbsp;&nbsp;protected List&lt;B&gt; listB;
 * <br>
 * }</tt>
 * </p>
 * Neste caso, temos sempre a classe "proprietária" e a classe sem controle (no caso a classe B).
 * <br>
 * Obs: A classe sem controle não pode ter mais de uma classe "proprietária".
 * <br>
 * <p>
 * Da mesma forma uma associação bidirecional com agregação é aquela onde a classe "proprietária"<br>
 * e sem controle são referenciadas de forma recíproca. Por exemplo:
 * <p/>
 * Colection:
 * <p/>
 * <tt>public class A {
 * <br>
 * &nbsp;&nbsp;&nbsp;private List&lt;B&gt; listB;
 * <br>
 * }
 * <br>
 * public class B {
 * <br>
 * &nbsp;&nbsp;&nbsp;private A aOwner;
 * <br>
 * }</tt>
 * </p>
 * Ou:
 * <p/>
 * <tt>public class A {
 * <br>
 * &nbsp;&nbsp;&nbsp;private B b;
 * <br>
 * }
 * <br>
 * public class B {
 * <br>
 * &nbsp;&nbsp;&nbsp;private A aOwner;
 * <br>
 * }</tt>
 * <p/>
 * <p>
 * <b>Associação Simples:</b> Esta associação é a utilizada para os casos onde temos duas
 * coleções são referenciadas de forma independente (não existe estados dependentes).
 * Obs: Todas as associações devem ser bidirecionais (inclusive mantendo referências recíprocas
 * entre as classes através de campos simples)<br>
 * Por exemplo:
 * <p/>
 * <tt>public class A {
 * <br>
 * &nbsp;&nbsp;&nbsp;private List&lt;B&gt; listB;
 * <br>
 * &nbsp;&nbsp;&nbsp;private B bOwner;
 * <br>
 * }
 * <br>
 * public class B {
 * <br>
 * &nbsp;&nbsp;&nbsp;private A aOwner;
 * <br>
 * }</tt>
 * <p/>
 */
public class BeanSetAssociation {

    /**
     * STOP_SYNCHRONIZATION equals the flag's initial value, so a new association starts out not
     * synchronizing.
     */
    private static final boolean START_SYNCHRONIZATION = true;
    private static final boolean STOP_SYNCHRONIZATION = false;
    /**
     * Constante que indica o tipo de multiplicidade entre duas associações, sendo zero ou um.
     */
    public static final int ZERO_OR_ONE_MULTIPLICITY = 0;
    /**
     * Constante que indica o tipo de multiplicidade entre duas associações, sendo zero ou muitos.
     */
    public static final int ZERO_OR_MANY_MULTIPLICITY = 1;
    /**
     * Association types are bit flags: BIDIRECTIONAL is 1 and AGGREGATION_ASSOCIATION is 2, so
     * BIDIRECTIONAL_AGGREGATION_ASSOCIATION is 3. SIMPLE_ASSOCIATION is 4 and
     * BIDIRECTIONAL_SIMPLE_ASSOCIATION is 5; neither carries the aggregation bit.
     */
    private static final int BIDIRECTIONAL = 1;
    private static final int AGGREGATION_ASSOCIATION = 2;
    /**
     * Representa uma associação simples (não bidirecional) e sem
     * agregação, entre duas coleções referenciadas de forma independente.
     * Obs: Não possível utilizar associações independentes e simples.
     * Eles serão tratados como duas simples dependentes.
     */
    public static final int SIMPLE_ASSOCIATION = 4;
    /**
     * Representa uma associação bidirecional com agregação, onde a classe "proprietária" e a classe
     * referenciada são inter-relacionadas e dependentes.
     */
    public static final int BIDIRECTIONAL_AGGREGATION_ASSOCIATION = BIDIRECTIONAL | AGGREGATION_ASSOCIATION;
    /**
     * Representa uma associação bidirecional simples (não possui agregação), onde as classes
     * relacionadas são independentes.
     */
    public static final int BIDIRECTIONAL_SIMPLE_ASSOCIATION = BIDIRECTIONAL | SIMPLE_ASSOCIATION;
    protected static final Log log = LogFactory.getLog(BeanSetAssociation.class);
    /**
     * BeanSet que referencia o bean instanciado através do campo
     * definido em startAssociationFieldName.
     */
    protected BeanSet startAssociation;
    /**
     * Nome do campo utilizado para referenciar o BeanSet endAssociation;
     */
    protected String startAssociationFieldName;
    protected BeanSetDataChangedListener startAssociationDataListener;
    protected BeanSetStateListener startAssociationStateListener;
    protected BeanSetNavigationListener startAssociationNavigationListener;
    /**
     * Representa a associação referenciada pelo campo definido em startAssociationFieldName.
     */
    protected BeanSet endAssociation;
    /**
     * Nome do campo utilizado para referenciar o BeanSet startAssociation.
     */
    protected String endAssociationFieldName;
    protected BeanSetDataChangedListener endAssociationDataListener;
    protected BeanSetStateListener endAssociationStateListener;
    private int associationType;
    private int startAssociationMultiplicity;
    private int endAssociationMultiplicity;
    private PropertyChangeListener propertyChangeListener;
    private boolean synchronizingAssociation;

    /**
     * With no end set given, the end set is built from the current value of the start field, and
     * the end field name defaults to "owner".
     */
    BeanSetAssociation(BeanSet startAssociation, String startAssociationFieldName, BeanSet endAssociation) {
        this(startAssociation, startAssociationFieldName, BIDIRECTIONAL_AGGREGATION_ASSOCIATION, endAssociation);
    }

    BeanSetAssociation(BeanSet startAssociation, String startAssociationFieldName, int associationType, BeanSet endAssociation) {
        this(startAssociation, startAssociationFieldName, associationType, endAssociation, "owner");
    }

    BeanSetAssociation(BeanSet associationStart, String startAssociationFieldName, BeanSet associationEnd, String endAssociationFieldName) {
        this(associationStart, startAssociationFieldName, BIDIRECTIONAL_AGGREGATION_ASSOCIATION, associationEnd,
                endAssociationFieldName);
    }

    /**
     * The order matters. associationType must be set before initAssociation reads the aggregation
     * bit, and startAssociation must be assigned before its field name setter so the end
     * multiplicity can be derived. endAssociation may still be null here; initAssociation then
     * creates it.
     */
    BeanSetAssociation(BeanSet startAssociation, String startAssociationFieldName, int associationType,
                       BeanSet endAssociation, String endAssociationFieldName) {
        this.associationType = associationType;
        this.startAssociation = startAssociation;
        setStartAssociationFieldName(startAssociationFieldName);
        this.endAssociation = endAssociation;
        setEndAssociationFieldName(endAssociationFieldName);

        // Must run before configureListeners, because it creates propertyChangeListener and
        // ensures endAssociation is not null.
        initAssociation();
        configureListeners();
    }

    private void initAssociation() {
        Class fieldClass = startAssociation.getBeanWrapper().getFieldClass(startAssociationFieldName);

        // A field class of Object is treated the same as a field that does not exist.
        if (fieldClass == null || fieldClass == Object.class) {
            throw new BeanSetException("Erro ao criar associação para o campo: "
                    + startAssociation.getBaseBeanClass().getSimpleName() + "." + startAssociationFieldName + ". "
                    + "Campo não Encontrado");
        }

        if (!Collection.class.isAssignableFrom(fieldClass) && !AbstractBean.class.isAssignableFrom(fieldClass)) {
            throw new BeanSetException("Erro ao tentar criar associação para o campo: " + startAssociationFieldName
                    + ". " + "O campo deve ser do tipo Collection ou AbstractBean.");
        }

        Object fieldValue = startAssociation.getBeanWrapper().getFieldValue(startAssociationFieldName);

        // Without an end set, one is built from the start field. A null value gives an empty set
        // of the field's bean class, or of AbstractBean when the field is a collection. A single
        // bean is wrapped in a one-element list.
        if (endAssociation == null) {
            if (fieldValue == null) {
                if (AbstractBean.class.isAssignableFrom(fieldClass)) {
                    endAssociation = new BeanSet(fieldClass);
                } else {
                    endAssociation = new BeanSet(AbstractBean.class);
                }
            } else {
                if (AbstractBean.class.isAssignableFrom(fieldClass)) {
                    Collection coll = new ArrayList();
                    coll.add(fieldValue);
                    endAssociation = new BeanSet(coll);
                } else {
                    endAssociation = new BeanSet((Collection) fieldValue);
                }
            }
        } else if (endAssociation.isEmpty() && fieldValue != null && !(fieldValue instanceof InaccessibleProperty)) {
            if (AbstractBean.class.isAssignableFrom(fieldClass)) {
                endAssociation.insertBean((AbstractBean) fieldValue);
                // The bean loaded from the field is shown in display state rather than in the
                // state left by insertBean.
                endAssociation.processChangeToDisplayState();
            } else {
                endAssociation.setBeanCollection((Collection) fieldValue);
            }
        }

        // Runs here because the start multiplicity is read from the end set's field, and the end
        // set may only just have been created above.
        determineStartAssociationMultiplicity();

        propertyChangeListener = new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                // The field name is read when the event arrives, so the listener follows the start
                // field after the roles are swapped in updateAssociation.
                if (evt.getPropertyName().equals(startAssociationFieldName)) {
                    updateAssociation();
                }
            }
        };

        // Caso a associação seja um agregação e a primeira classe
        // esteja vazia, a segunda associação deve permanecer como
        // somente leitura.
        if (isAggregationAssociation() && startAssociation.isEmpty()) {
            endAssociation.setReadOnly(true);
        } else {
            endAssociation.setReadOnly(startAssociation.isReadOnly());
        }
    }

    /**
     * Nulling the cached listeners makes the getters below build fresh instances for the current
     * roles. In the non-aggregation branch, each getter is called twice and returns its cached
     * instance the second time. Both sets therefore share one data listener and one state
     * listener, which tell the sets apart by the event source.
     */
    private void configureListeners() {
        startAssociationDataListener = null;
        startAssociationNavigationListener = null;
        endAssociationDataListener = null;
        endAssociationStateListener = null;

        if (isAggregationAssociation()) {
            startAssociationDataListener = getAggregationDataListener();
            startAssociationStateListener = getAggregationStateListener();
            endAssociationDataListener = getSilpleToAggregationAssociationDataListerner();
            endAssociationStateListener = getSilpleToAggregationAssociationStateListerner();
        } else {
            startAssociationDataListener = getSimpleToSimpleAssociationDataListerner();
            startAssociationStateListener = getSimpleToSimpleAssociationStateListerner();
            endAssociationDataListener = getSimpleToSimpleAssociationDataListerner();
            endAssociationStateListener = getSimpleToSimpleAssociationStateListerner();
        }

        startAssociationNavigationListener = getAggregationNavigationListener();

        startAssociation.addPropertyChangeListener(propertyChangeListener);
        startAssociation.addAssociationDataListener(startAssociationDataListener);
        startAssociation.addAssociationNavigationListener(startAssociationNavigationListener);
        startAssociation.addAssociationStateListener(startAssociationStateListener);

        endAssociation.addAssociationDataListener(endAssociationDataListener);
        endAssociation.addAssociationStateListener(endAssociationStateListener);
    }

    private boolean isAggregationAssociation() {
        if ((associationType & AGGREGATION_ASSOCIATION) == AGGREGATION_ASSOCIATION) {
            return true;
        }
        return false;
    }

    private boolean isBidirectionalAssociation() {
        if ((associationType & BIDIRECTIONAL) == BIDIRECTIONAL) {
            return true;
        }
        return false;
    }

    /**
     * The type is stored even when associationMember is not the end set. Roles are swapped only
     * when it is: listeners are removed under the old roles first, then the former start becomes
     * the end and the listeners are rebuilt.
     */
    void updateAssociation(BeanSet associationMember, String associationFieldName, int associationType) {
        this.associationType = associationType;
        if (endAssociation == associationMember) {
            dissociate();
            endAssociation = startAssociation;
            setEndAssociationFieldName(startAssociationFieldName);
            startAssociation = associationMember;
            setStartAssociationFieldName(associationFieldName);
            configureListeners();
        }
    }

    boolean contains(BeanSet associationMember) {
        if (startAssociation.equals(associationMember) || endAssociation.equals(associationMember)) {
            return true;
        }
        return false;
    }

    /**
     * Re-entrancy guard. Starting while a synchronization is already running returns false, so
     * changes made during an update do not trigger another update. A successful start returns
     * true; stopping always clears the flag.
     */
    private synchronized boolean synchronizeAssociation(boolean action) {
        if (action == START_SYNCHRONIZATION && synchronizingAssociation == START_SYNCHRONIZATION) {
            return false;
        }

        synchronizingAssociation = action;
        return synchronizingAssociation;
    }

    boolean isSynchronizingAssociation() {
        return synchronizingAssociation;
    }

    private BeanSetNavigationListener getAggregationNavigationListener() {
        if (startAssociationNavigationListener != null) {
            return startAssociationNavigationListener;
        }

        startAssociationNavigationListener = new BeanSetNavigationListener() {
            public void cursorMoved(BeanSetNavigationEvent evt) {
                updateAssociation();
            }
        };

        return startAssociationNavigationListener;
    }

    private BeanSetStateListener getAggregationStateListener() {
        if (startAssociationStateListener != null) {
            return startAssociationStateListener;
        }

        startAssociationStateListener = new BeanSetStateAdapter() {
            public void stateChanged(BeanSetStateEvent evt) {
                // Reacts when the start set enters insert state and when it leaves it, so the end
                // set follows the new bean and is reloaded after the insert ends.
                if (startAssociation.isInsertState() || evt.getOldState() == BeanSet.State.INSERT) {
                    updateAssociation();
                }
            }
        };

        return startAssociationStateListener;
    }

    private BeanSetDataChangedListener getAggregationDataListener() {
        if (startAssociationDataListener != null) {
            return startAssociationDataListener;
        }

        startAssociationDataListener = new BeanSetDataChangedListener() {
            public void beanSetDataChanged(BeanSetDataChangedEvent evt) {
                updateAssociation();
            }
        };

        return startAssociationDataListener;
    }

    private BeanSetDataChangedListener getSilpleToAggregationAssociationDataListerner() {
        if (endAssociationDataListener != null) {
            return endAssociationDataListener;
        }

        // Changes in the end set are written back into the start bean's field: the whole
        // collection for a many multiplicity, otherwise the current bean. Before that, each
        // referenced item receives its owner reference.
        endAssociationDataListener = new BeanSetDataChangedListener() {
            public void beanSetDataChanged(BeanSetDataChangedEvent evt) {
                if (synchronizeAssociation(START_SYNCHRONIZATION)) {
                    try {
                        updateReferencedAssociationMember(startAssociation, startAssociationFieldName,
                                endAssociation, endAssociationFieldName, endAssociationMultiplicity == ZERO_OR_MANY_MULTIPLICITY);
                        if (evt.getAction() == BeanSetDataChangedEvent.Action.UPDATE_ALL &&
                            endAssociationMultiplicity == ZERO_OR_MANY_MULTIPLICITY) {
                            // On a full update of a collection, the value is set directly on the
                            // start bean instance rather than through the start set's wrapper.
                            BasicBeanWrapper.setFieldValue(startAssociation.getBeanWrapper().getBeanInstance(),
                                    startAssociationFieldName,
                                    endAssociationMultiplicity == ZERO_OR_MANY_MULTIPLICITY ?
                                    endAssociation.getBeanCollection() : endAssociation.getBeanWrapper().getBeanInstance());
                        } else {
                            startAssociation.getBeanWrapper().setFieldValue(startAssociationFieldName,
                                    endAssociationMultiplicity == ZERO_OR_MANY_MULTIPLICITY ?
                                    endAssociation.getBeanCollection() : endAssociation.getBeanWrapper().getBeanInstance());
                        }
                    } finally {
                        synchronizeAssociation(STOP_SYNCHRONIZATION);
                    }
                }
            }
        };

        return endAssociationDataListener;
    }

    private BeanSetStateListener getSilpleToAggregationAssociationStateListerner() {
        if (endAssociationStateListener != null) {
            return endAssociationStateListener;
        }

        endAssociationStateListener = new BeanSetStateAdapter() {
            public void stateChanged(BeanSetStateEvent evt) {
                if (synchronizeAssociation(START_SYNCHRONIZATION)) {
                    try {
                        // The owner is signalled before the owner reference is set, and only the
                        // current end bean is updated here.
                        referencedBeanSetStateChanged(startAssociation, endAssociation);
                        updateReferencedAssociationMember(startAssociation, startAssociationFieldName,
                                endAssociation, endAssociationFieldName, false);
                        if (endAssociation.isInsertState()) {
                            // A bean entering insert state in the end set always carries
                            // AbstractBean.UNSAVED_VALUE as its id.
                            endAssociation.getBeanWrapper().getBeanInstance().setId(AbstractBean.UNSAVED_VALUE);
                        }
                    } finally {
                        synchronizeAssociation(STOP_SYNCHRONIZATION);
                    }
                }
            }
        };

        return endAssociationStateListener;
    }

    private BeanSetDataChangedListener getSimpleToSimpleAssociationDataListerner() {
        if (endAssociationDataListener != null) {
            return endAssociationDataListener;
        }

        endAssociationDataListener = new BeanSetDataChangedListener() {
            private BeanSet inverseReferenceMember;
            private String changedMemberFieldName;
            private String inverseReferenceFieldName;
            private int changedMemberMultiplicity;
            private int inverseReferenceMultiplicity;

            // Maps the set that raised the event to its own field and multiplicity and to the
            // opposite set's.
            private void configure(BeanSet changedMember) {
                if (changedMember == startAssociation) {
                    changedMemberFieldName = startAssociationFieldName;
                    changedMemberMultiplicity = startAssociationMultiplicity;
                    inverseReferenceMember = endAssociation;
                    inverseReferenceFieldName = endAssociationFieldName;
                    inverseReferenceMultiplicity = endAssociationMultiplicity;
                } else {
                    changedMemberFieldName = endAssociationFieldName;
                    changedMemberMultiplicity = endAssociationMultiplicity;
                    inverseReferenceMember = startAssociation;
                    inverseReferenceFieldName = startAssociationFieldName;
                    inverseReferenceMultiplicity = startAssociationMultiplicity;
                }
            }

            public void beanSetDataChanged(BeanSetDataChangedEvent evt) {

                if (evt.getAction() == BeanSetDataChangedEvent.Action.UPDATE_ALL) {
                    if (synchronizeAssociation(START_SYNCHRONIZATION)) {
                        try {
                            configure((BeanSet) evt.getSource());
                            updateSimpleAssociation((BeanSet) evt.getSource(),
                                    changedMemberFieldName, changedMemberMultiplicity,
                                    inverseReferenceMember, inverseReferenceFieldName,
                                    inverseReferenceMultiplicity);
                        } finally {
                            synchronizeAssociation(STOP_SYNCHRONIZATION);
                        }
                    }
                } else if (evt.getAction() == BeanSetDataChangedEvent.Action.UPDATE_ITEM) {
                    if (synchronizeAssociation(START_SYNCHRONIZATION)) {
                        try {
                            configure((BeanSet) evt.getSource());
                            updateSimpleAssociation((BeanSet) evt.getSource(),
                                    changedMemberFieldName, changedMemberMultiplicity,
                                    inverseReferenceMember, inverseReferenceFieldName,
                                    inverseReferenceMultiplicity);
                        } finally {
                            synchronizeAssociation(STOP_SYNCHRONIZATION);
                        }
                    }
                } else if (evt.getAction() == BeanSetDataChangedEvent.Action.DELETE_ITEM) {
                    // Deletions are synchronized only when they come from the start set; deletions
                    // in the end set and insertions are not propagated.
                    if (synchronizeAssociation(START_SYNCHRONIZATION)) {
                        try {
                            if (startAssociation == evt.getSource()) {
                                updateSimpleAssociation(startAssociation,
                                        startAssociationFieldName, startAssociationMultiplicity,
                                        endAssociation, endAssociationFieldName,
                                        endAssociationMultiplicity);
                            }
                        } finally {
                            synchronizeAssociation(STOP_SYNCHRONIZATION);
                        }
                    }
                } else if (evt.getAction() == BeanSetDataChangedEvent.Action.INSERT_ITEM) {
                }
            }
        };

        return endAssociationDataListener;
    }

    private BeanSetStateListener getSimpleToSimpleAssociationStateListerner() {
        if (endAssociationStateListener != null) {
            return endAssociationStateListener;
        }

        endAssociationStateListener = new BeanSetStateAdapter() {
            public void stateChanged(BeanSetStateEvent evt) {
                if (synchronizeAssociation(START_SYNCHRONIZATION)) {
                    try {
                        BeanSet changedMember = (BeanSet) evt.getSource();
                        // A state change in the end set only signals the start set. A change in
                        // the start set reloads the end set using the start set's field and
                        // multiplicities.
                        if (changedMember == endAssociation) {
                            referencedBeanSetStateChanged(startAssociation, endAssociation);
                        } else {
                            updateSimpleAssociation(changedMember, startAssociationFieldName, startAssociationMultiplicity, endAssociation, endAssociationFieldName, endAssociationMultiplicity);
                        }
                    } finally {
                        synchronizeAssociation(STOP_SYNCHRONIZATION);
                    }
                }
            }
        };

        return endAssociationStateListener;
    }

    /**
     * Returns the path before the last nested separator, or null when there is none. For a nested
     * name such as customer.items, taking the separator as a dot, it gives customer; a plain name
     * gives null.
     */
    private String getOwnerFieldName(String ownerFieldName) {
        int pos = ownerFieldName == null ? -1 : ownerFieldName.lastIndexOf(BasicBeanInfo.getNestedPropertySeparator());

        return pos == -1 ? null : ownerFieldName.substring(0, pos);
    }

    protected void updateReferencedAssociationMember(BeanSet associationSource, String sourceFieldName,
                                                     BeanSet associationReferenced, String referencedFieldName,
                                                     boolean allReferencedItens) {
        // Owner references are written only when the referenced set is owned. The owner is the
        // source bean itself for a plain field, or the parent bean named by the nested path.
        if (associationReferenced.isOwned()) {
            sourceFieldName = getOwnerFieldName(sourceFieldName);
            AbstractBean ownerValue = (sourceFieldName == null ? associationSource.getBeanWrapper().getBeanInstance() :
                    (AbstractBean) associationSource.getBeanWrapper().getFieldValue(sourceFieldName));
            // Sets the owner on every referenced item when allReferencedItens is true; otherwise
            // only on the current bean.
            if (allReferencedItens) {
                for (int i = 0; i < associationReferenced.getSize(); i++) {
                    BasicBeanWrapper.setFieldValue(associationReferenced.getBeanWrapperAt(i).getBeanInstance(),
                            referencedFieldName, ownerValue);
                }
            } else {
                BasicBeanWrapper.setFieldValue(associationReferenced.getBeanWrapper().getBeanInstance(),
                        referencedFieldName, ownerValue);
            }
        }
    }

    protected void updateSimpleAssociation(BeanSet changedMember,
                                           String changedMemberFieldName,
                                           int changedMemberMultiplicity,
                                           BeanSet inverseReferenceMember,
                                           String inverseReferenceFieldName,
                                           int inverseReferenceMultiplicity) {
        // The opposite set is reloaded from the changed set's field only when the start set
        // changed.
        if (startAssociation == changedMember) {
            if (inverseReferenceMultiplicity == ZERO_OR_MANY_MULTIPLICITY) {
                updateOneToManyAssociation(changedMember, inverseReferenceMember, changedMemberFieldName, false);
            } else {
                updateOneToOneAssociation(changedMember, inverseReferenceMember, changedMemberFieldName, false);
            }
        }

        if (!inverseReferenceMember.isEmpty()) {
            // Writing back into the opposite set's field needs a non-empty opposite set. It also
            // needs either a bidirectional type or a change that came from the end set.
            if (isBidirectionalAssociation() || endAssociation == changedMember) {
                ((BeanSetBeanWrapper) inverseReferenceMember.getBeanWrapper()).setFieldValue(inverseReferenceFieldName,
                        changedMemberMultiplicity == ZERO_OR_MANY_MULTIPLICITY ?
                        changedMember.getBeanCollection() : changedMember.getBeanWrapper().getBeanInstance(), true);
            }
        }
    }

    /**
     * resetState is true here, so after a reload from the start field the end set's state is
     * reset.
     */
    protected void updateAssociation() {
        if (synchronizeAssociation(START_SYNCHRONIZATION)) {
            try {
                if (endAssociationMultiplicity == ZERO_OR_MANY_MULTIPLICITY) {
                    updateOneToManyAssociation(startAssociation, endAssociation, startAssociationFieldName, true);
                } else {
                    updateOneToOneAssociation(startAssociation, endAssociation, startAssociationFieldName, true);
                }
            } finally {
                synchronizeAssociation(STOP_SYNCHRONIZATION);
            }
        }
    }

    private void updateOneToManyAssociation(BeanSet ownerBeanSet, BeanSet endAssociation, String startAssociationFieldName, boolean resetState) {
        Object fieldValue = ownerBeanSet.getBeanWrapper().getFieldValue(startAssociationFieldName);

        // An unreadable property empties the end set instead of loading it.
        if (fieldValue instanceof InaccessibleProperty) {
            endAssociation.clear();
        } else {
            endAssociation.setBeanCollection((Collection) fieldValue);
        }
        if (resetState) {
            endAssociation.resetState();
        }
        // Read-only is set after loading: the end set cannot be edited while the owner is empty or
        // read-only.
        endAssociation.setReadOnly(ownerBeanSet.isEmpty() || ownerBeanSet.isReadOnly());
    }

    private void updateOneToOneAssociation(BeanSet ownerBeanSet, BeanSet endAssociation, String startAssociationFieldName, boolean resetState) {
        Object fieldValue = ownerBeanSet.getBeanWrapper().getFieldValue(startAssociationFieldName);

        // Read-only is set before the current bean changes, and a null or unreadable value empties
        // the end set.
        endAssociation.setReadOnly(ownerBeanSet.isEmpty() || ownerBeanSet.isReadOnly());

        if (fieldValue == null || (fieldValue instanceof InaccessibleProperty)) {
            endAssociation.clear();
        } else {
            endAssociation.setCurrentBean((AbstractBean) fieldValue);
        }
        if (resetState) {
            endAssociation.resetState();
        }
    }

    private void referencedBeanSetStateChanged(BeanSet associationOwner, BeanSet associationOwned) {
        // Insert or edit in the owned set marks the owner as changed. A return to display state
        // reports a commit only while the owner is not already in display state.
        if (associationOwned.isInsertState() || associationOwned.isEditState()) {
            associationOwner.associatedBeanSetChanged();
        } else if (associationOwned.isDisplayState() && !associationOwner.isDisplayState()) {
            associationOwner.associatedBeanSetChangeCommited();
        }
    }

    /**
     * Destrói o endereçamento mútuo entre os BeanSet's das associação.
     */
    public void dissociate() {
        // Every listener added in configureListeners is removed. This must happen before the roles
        // are swapped, so no listener stays on a set under its old role.
        startAssociation.removeAssociationStateListener(startAssociationStateListener);
        startAssociation.removeAssociationDataListener(startAssociationDataListener);
        startAssociation.removeAssociationNavigationListener(startAssociationNavigationListener);
        startAssociation.removePropertyChangeListener(propertyChangeListener);

        endAssociation.removeAssociationDataListener(endAssociationDataListener);
        endAssociation.removeAssociationStateListener(endAssociationStateListener);
        endAssociation.removePropertyChangeListener(propertyChangeListener);
    }

    /**
     * Devolve o BeanSet inicial da associação.
     *
     * @return
     */
    public BeanSet getStartAssociation() {
        return startAssociation;
    }

    /**
     * Identifica o BeanSet final da associação.
     *
     * @return
     */
    public BeanSet getEndAssociation() {
        return endAssociation;
    }

    /**
     * Devolve o BeanSet que não é o passado como parâmetro.
     *
     * @param associationMember
     * @return
     */
    public BeanSet getAnotherAssociationMember(BeanSet associationMember) {
        // Membership is tested with equals; null is returned when associationMember belongs to
        // neither side.
        if (startAssociation.equals(associationMember)) {
            return endAssociation;
        } else if (endAssociation.equals(associationMember)) {
            return startAssociation;
        }

        return null;
    }

    /**
     * Devolve um flag indicando o tipo de associação.
     *
     * @return
     */
    public int getAssociationType() {
        return associationType;
    }

    /**
     * Altera o tipo de associação.
     *
     * @param associationType
     */
    public void setAssociationType(int associationType) {
        // Only later type checks see the new type; the listeners already attached are not rebuilt.
        this.associationType = associationType;
    }

    /**
     * Recupera o atributo endAssociationFieldName.
     *
     * @return Returns the endAssociationFieldName.
     */
    public String getEndAssociationFieldName() {
        return endAssociationFieldName;
    }

    /**
     * Altera o valor do campo endAssociationFieldName.
     *
     * @param endAssociationFieldName Representa o novo valor de endAssociationFieldName.
     */
    public void setEndAssociationFieldName(String endAssociationFieldName) {
        // The end multiplicity depends on the start field's class, so it is recalculated here as
        // well.
        this.endAssociationFieldName = endAssociationFieldName;
        determineEndAssociationMultiplicity();
    }

    private void determineStartAssociationMultiplicity() {
        // Skipped while the end set is not yet assigned, as in the constructor; initAssociation
        // recalculates it afterwards.
        if (endAssociation != null) {
            startAssociationMultiplicity = Collection.class
                    .isAssignableFrom(endAssociation.getBeanWrapper().getFieldClass(endAssociationFieldName)) ?
                    ZERO_OR_MANY_MULTIPLICITY : ZERO_OR_ONE_MULTIPLICITY;
        }
    }

    /**
     * Recupera o atributo startAssociationFieldName.
     *
     * @return Returns the startAssociationFieldName.
     */
    public String getStartAssociationFieldName() {
        return startAssociationFieldName;
    }

    /**
     * Altera o valor do campo startAssociationFieldName.
     *
     * @param startAssociationFieldName Representa o novo valor de startAssociationFieldName.
     */
    public void setStartAssociationFieldName(String startAssociationFieldName) {
        this.startAssociationFieldName = startAssociationFieldName;
        determineStartAssociationMultiplicity();
        determineEndAssociationMultiplicity();
    }

    private void determineEndAssociationMultiplicity() {
        if (startAssociation != null) {
            // Collection-typed start fields give ZERO_OR_MANY_MULTIPLICITY (1); any other type
            // gives ZERO_OR_ONE_MULTIPLICITY (0).
            endAssociationMultiplicity = Collection.class
                    .isAssignableFrom(startAssociation.getBeanWrapper().getFieldClass(startAssociationFieldName)) ?
                    ZERO_OR_MANY_MULTIPLICITY : ZERO_OR_ONE_MULTIPLICITY;
        }
    }

    /**
     * Recupera o atributo endAssociationMultiplicity.
     *
     * @return Returns the endAssociationMultiplicity.
     */
    public int getEndAssociationMultiplicity() {
        return endAssociationMultiplicity;
    }

    /**
     * Altera o valor do campo endAssociationMultiplicity.
     *
     * @param endAssociationMultiplicity The endAssociationMultiplicity to set.
     */
    public void setEndAssociationMultiplicity(int endAssociationMultiplicity) {
        // The value set here is replaced the next time a field name setter recalculates the
        // multiplicities.
        this.endAssociationMultiplicity = endAssociationMultiplicity;
    }

    /**
     * Recupera o atributo startAssociationMultiplicity.
     *
     * @return Returns the startAssociationMultiplicity.
     */
    public int getStartAssociationMultiplicity() {
        return startAssociationMultiplicity;
    }

    /**
     * Altera o valor do campo startAssociationMultiplicity.
     *
     * @param startAssociationMultiplicity The startAssociationMultiplicity to set.
     */
    public void setStartAssociationMultiplicity(int startAssociationMultiplicity) {
        this.startAssociationMultiplicity = startAssociationMultiplicity;
    }

}
