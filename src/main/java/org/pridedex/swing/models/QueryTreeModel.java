/*
 * Serves a Swing tree of five levels: a root, query groups, queries, six fixed element-type nodes
 * per query ('0' to '5'), and the query elements under them. Six BeanManagers drive the tree
 * through three listeners registered in the constructor: one for queries, and one for each element
 * type except '1'. Inserts add element nodes, and deletes or cancelled unsaved inserts remove
 * them. Saves, refreshes, cancels and name changes push the current bean into the matching node.
 * Alongside the tree, displayingNodes keeps the displayed root, group and query plus one displayed
 * element per type; addPath updates it and the is...Displaying and get...DisplayingNode accessors
 * read it. Nodes are inner classes, so every structural, bean or display change fires an insert,
 * remove or change event to the model's listeners.
 */
package org.pridedex.swing.models;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.query.Query;
import org.pridedex.bean.query.QueryElement;
import org.pridedex.bean.query.QueryGroup;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanManagerEvent;
import org.pridedex.beanset.BeanManagerListener;
import org.pridedex.beanset.BeanSet;
import org.pridedex.beanset.BeanSetStateListener;
import org.pridedex.beanset.JGInternalBeanManagerListener;
import org.pridedex.beanset.event.BeanSetStateAdapter;
import org.pridedex.beanset.event.BeanSetStateEvent;
import org.pridedex.helper.Util;

public class QueryTreeModel implements TreeModel{
    /**
     * Slots of displayingNodes: 0 to 2 hold the displayed root, group and query, and 3 to 8 hold
     * the displayed element for types '0' to '5' in that order, as getElementIndex maps them.
     */
    private static int SERVER_DISPLAYING_INDEX = 0;
    private static int GROUP_DISPLAYING_INDEX = 1;
    private static int QUERY_DISPLAYING_INDEX = 2;
    private static int BASIC_DISPLAYING_INDEX = 3;
    private static int FROM_DISPLAYING_INDEX = 4;
    private static int WHERE_DISPLAYING_INDEX = 5;
    private static int GROUPBY_DISPLAYING_INDEX = 6;
    private static int HAVING_DISPLAYING_INDEX = 7;
    private static int ORDERBY_DISPLAYING_INDEX = 8;
    
    private BeanManager beanManagerQuery;
    private BeanManager beanManagerBasic;
    private BeanManager beanManagerWhere;
    private BeanManager beanManagerGroupBy;
    private BeanManager beanManagerHaving;
    private BeanManager beanManagerOrderBy;
    private NamedQueryNode treeRoot;
    /**
     * Every event built by the notify methods goes to these listeners in the order they were
     * added; a listener added twice receives each event twice.
     */
    private List<TreeModelListener> treeModelListener = new ArrayList<TreeModelListener>();
    /**
     * Nine slots indexed by the constants above; a null slot means nothing is displayed at that
     * level or for that element type.
     */
    private NamedQueryNode displayingNodes[] = new NamedQueryNode[9];
    
    public QueryTreeModel(BeanManager _beanManagerQuery,
                          BeanManager _beanManagerBasic,
                          BeanManager _beanManagerWhere,
                          BeanManager _beanManagerGroupBy,
                          BeanManager _beanManagerHaving,
                          BeanManager _beanManagerOrderBy){
        // The root has no bean and starts with no children; setChildren must be called on it
        // before any group appears.
        treeRoot = new ServerNode();
        
        // Reacts only to the "name" property by setting the bean again on the displayed node, so
        // setUserObject fires treeNodesChanged and the label, which toString builds from the name,
        // is redrawn.
        PropertyChangeListener propertyChangeListener = new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt) {
                if ("name".equals(evt.getPropertyName())) {                    
                    updateElementObject((BeanSet)evt.getSource());
                }
            }
                // A Query goes to the query slot; any other bean is a QueryElement whose type
                // picks the slot. An empty bean set is skipped because it has no current element,
                // and a null slot means that element is not displayed, so nothing changes.
                private void updateElementObject(BeanSet source){
                    if (source.getBeanWrapper().getBeanInstance() instanceof Query){
                        if (displayingNodes[QUERY_DISPLAYING_INDEX] != null)
                            displayingNodes[QUERY_DISPLAYING_INDEX].setUserObject(source.getBeanWrapper().getBeanInstance());
                    }else if (!source.isEmpty()){
                        QueryElement element = (QueryElement) source.getBeanWrapper().getBeanInstance();
                        int index = getElementIndex(element);
                        if(displayingNodes[index] != null)
                            displayingNodes[index].setUserObject(element); 
                    }             
                }
        };
        
        // Watches the bean sets behind all six managers: a cancel drops a displayed node whose
        // bean was never saved, and any other state change refreshes the displayed node's bean.
        BeanSetStateListener beanSetStateListener = new BeanSetStateAdapter(){
            public void stateChanged(BeanSetStateEvent event) {
                BeanSet source = (BeanSet)event.getSource();
                if (event.isProcessingCancel()){
                    //tratando cancelamento
                    if (!source.equals(beanManagerQuery.getBeanSet())){
                        QueryElement element = (QueryElement)source.getBeanWrapper().getBeanInstance();
                        int index = getElementIndex(element);

                        NamedQueryNode node = displayingNodes[index];
                        if (node != null){
                            // A bean whose id still equals UNSAVED_VALUE came from an insert that
                            // was never saved, so its node is removed and the display moves to the
                            // sibling holding the bean set's current element.
                            if (((AbstractBean)node.getUserObject()).getId() == AbstractBean.UNSAVED_VALUE){
                                NamedQueryNode parent = (NamedQueryNode)node.getParent();
                                parent.remove(node);
                                // indexOf matches siblings by equals on their beans and returns -1
                                // when none holds the element.
                                int pos = parent.indexOf(element);
                                addPath((NamedQueryNode)parent.getChildAt(pos));
                            }
                        }
                    }
                }else{
                    updateElementObject(source);
                }
            }
            
            // Same refresh as in the property listener, run for every state change that is not a
            // cancel.
            private void updateElementObject(BeanSet source){
                if (source.getBeanWrapper().getBeanInstance() instanceof Query){
                    if (displayingNodes[QUERY_DISPLAYING_INDEX] != null)
                        displayingNodes[QUERY_DISPLAYING_INDEX].setUserObject(source.getBeanWrapper().getBeanInstance());
                }else if (!source.isEmpty()){
                    QueryElement element = (QueryElement) source.getBeanWrapper().getBeanInstance();
                    int index = getElementIndex(element);
                    if(displayingNodes[index] != null)
                        displayingNodes[index].setUserObject(element); 
                }             
            }
        };
        
        //ouvinte para atualização dos nós
        BeanManagerListener beanManagerListener = new JGInternalBeanManagerListener(this){
        
            // Only the insert state of an element manager adds a node. The element takes the type
            // of the matching type node under the displayed query, goes in at the manager's
            // current navigation position and is then selected through addPath. Inserting a query
            // adds nothing here. getQueryElementTypeNode reads the displayed query, so a query
            // must be displayed first.
            public void stateChanged(BeanManagerEvent event) {
                BeanManager source = (BeanManager) event.getSource();
                if (source.isInsertState()){
                    if ( !(source.getCurrentBean().getBeanInstance() instanceof Query) ){
                        
                        if (!source.isEmpty()){
                            //pegando o nó
                            QueryElementTypeNode parent =  getQueryElementTypeNode(source);
                            QueryElement element = (QueryElement)source.getCurrentBean().getBeanInstance();
                            // Stamping the type ties the element to the node it sits under;
                            // getElementIndex and getBeanManagerElement later read it back.
                            element.setElementType(parent.getType());
                            QueryElementNode elementNode = new QueryElementNode(parent , element);
                            parent.insert(elementNode, source.getBeanNavigate().getCurrentPosition());
                            addPath(elementNode);
                        }
                    }
                }
            }
    
            // Cancel, save and refresh all just push the manager's current bean into the matching
            // displayed node.
            @Override
            public void afterCancel(BeanManagerEvent event){
                updateElementObject(event);
            }
            
            @Override
            public void afterSave(BeanManagerEvent event){
                updateElementObject(event);
            }
            
            @Override
            public void afterRefresh(BeanManagerEvent event){
                updateElementObject(event);
            }
            
            // Removes the displayed node of the deleting manager: the query slot for the query
            // manager, otherwise the slot of that manager's element type.
            @Override
            public void afterDelete(BeanManagerEvent event){
                BeanManager source = (BeanManager)event.getSource();
                
                int index = source == beanManagerQuery ? QUERY_DISPLAYING_INDEX : getElementIndex(getElementType(source));
                
                NamedQueryNode node = displayingNodes[index];
                if (node != null){
                    // The position is taken before removal so the sibling now at that place can be
                    // displayed. Example: deleting the third of three children gives pos 2; two
                    // remain, and min(2, 1) selects the second. When no sibling is left, nothing
                    // new is displayed.
                    int pos = ((NamedQueryNode)node.getParent()).indexOf((AbstractBean)node.getUserObject());
                    NamedQueryNode parent = ((NamedQueryNode)node.getParent());
                    parent.remove(node);
                    if (parent.getChildCount() > 0)
                        addPath((NamedQueryNode)parent.getChildAt(Math.min(pos, parent.getChildCount()-1)));
                }
            }
            
            // Reads the manager's current bean instead of a bean set, with the same
            // query-or-element slot choice as the other refresh methods.
            private void updateElementObject(BeanManagerEvent event){
                BeanManager source = (BeanManager)event.getSource();
                
                if ( source.getCurrentBean().getBeanInstance() instanceof Query){
                    if (displayingNodes[QUERY_DISPLAYING_INDEX] != null)
                        displayingNodes[QUERY_DISPLAYING_INDEX].setUserObject(source.getCurrentBean().getBeanInstance());
                }else if (!source.isEmpty()){
                    QueryElement element = (QueryElement) source.getCurrentBean().getBeanInstance();
                    int index = getElementIndex(element);
                    if(displayingNodes[index] != null)
                        displayingNodes[index].setUserObject(element); 
                }
            }
        };
        
        // The fields are set before any listener is registered because the listeners compare event
        // sources with them by identity, as in getElementType and afterDelete.
        this.beanManagerQuery = _beanManagerQuery;
        this.beanManagerBasic = _beanManagerBasic;
        this.beanManagerWhere = _beanManagerWhere;
        this.beanManagerGroupBy = _beanManagerGroupBy;
        this.beanManagerHaving = _beanManagerHaving;
        this.beanManagerOrderBy = _beanManagerOrderBy;
        
        
        // All six managers share one instance of each listener, which tells them apart by the
        // event source.
        beanManagerQuery.addBeanManagerListener(beanManagerListener);
        beanManagerBasic.addBeanManagerListener(beanManagerListener);
        beanManagerWhere.addBeanManagerListener(beanManagerListener);
        beanManagerGroupBy.addBeanManagerListener(beanManagerListener);
        beanManagerHaving.addBeanManagerListener(beanManagerListener);
        beanManagerOrderBy.addBeanManagerListener(beanManagerListener);
        
        beanManagerQuery.addPropertyChangeListener(propertyChangeListener);
        beanManagerBasic.addPropertyChangeListener(propertyChangeListener);
        beanManagerWhere.addPropertyChangeListener(propertyChangeListener);
        beanManagerGroupBy.addPropertyChangeListener(propertyChangeListener);
        beanManagerHaving.addPropertyChangeListener(propertyChangeListener);
        beanManagerOrderBy.addPropertyChangeListener(propertyChangeListener);
        
        // The bean-set listener is attached to the BeanSet each manager returns at this point.
        beanManagerQuery.getBeanSet().addBeanSetStateListener(beanSetStateListener);
        beanManagerBasic.getBeanSet().addBeanSetStateListener(beanSetStateListener);
        beanManagerWhere.getBeanSet().addBeanSetStateListener(beanSetStateListener);
        beanManagerGroupBy.getBeanSet().addBeanSetStateListener(beanSetStateListener);
        beanManagerHaving.getBeanSet().addBeanSetStateListener(beanSetStateListener);
        beanManagerOrderBy.getBeanSet().addBeanSetStateListener(beanSetStateListener);
       
    }

    
    public Object getRoot() {
        return treeRoot;
    }

    
    /**
     * The tree methods cast to NamedQueryNode, so only nodes of this model may be passed in.
     */
    public Object getChild(Object parent, int index) {
        return ( (NamedQueryNode)parent ).getChildAt(index);
    }

    
    /**
     * Element nodes have no children vector and report zero.
     */
    public int getChildCount(Object parent) {
        return ( (NamedQueryNode)parent).getChildCount();
    }

    
    public boolean isLeaf(Object node) {
        return ( (NamedQueryNode)node).isLeaf();
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    
    /**
     * NamedQueryNode does not override the one-argument equals, so the child is found by identity;
     * the result is -1 when it is not a child.
     */
    public int getIndexOfChild(Object parent, Object child) {
        return ( (NamedQueryNode)parent ).getIndex((NamedQueryNode)child);
    }

    
    public void addTreeModelListener(TreeModelListener l) {
        treeModelListener.add(l);
    }

    
    public void removeTreeModelListener(TreeModelListener l) {
        treeModelListener.remove(l);
    }

    public void setDisplayingNode(NamedQueryNode node){
        
    }
    
    /**
     * Marks a node and its ancestors as displayed, firing change events for nodes whose flag
     * flips. It finds the first level where the node's path differs from displayingNodes. When the
     * root, group or query differs, every slot from that level down is reset and the whole path is
     * displayed. A path inside the already displayed query only swaps the displayed element of one
     * type.
     */
    public void addPath(NamedQueryNode node){
        // The path runs root first; an element gives server, group, query, type node, element.
        NamedQueryNode path[] = node.getPathToRoot();

        if (path == null || path.length == 0)
            return;
        
        int diff = -1;

        // Levels are compared by identity. A path shorter than four whose nodes all match the
        // displayed ones changes nothing.
        if (path[0] != displayingNodes[0])
            diff = 0;
        else if ( (path.length >= 2) && (path[1] != displayingNodes[1])){
            diff = 1;
        }
        else if ( (path.length >= 3) && (path[2] != displayingNodes[2])){
            diff = QUERY_DISPLAYING_INDEX;
        }
        else if (path.length >= 4){
            diff = 3;
        }else{
            return;
        } 
        
        // Inside the displayed query only one type's slot changes; the other types keep their
        // displayed elements.
        if (diff == 3){
            //se o nó selecionado for o pai de um nó inserindo um filho
            if (path[diff] instanceof QueryElementTypeNode && path.length > diff+1){
                    path[diff].setDisplaying(false);
                    ++diff;
            }
            // An element keeps its type in its bean, a type node in its own field.
            char type = path[diff] instanceof QueryElementNode ? ( (QueryElement) path[diff].getUserObject()).getElementType() :
            ((QueryElementTypeNode)path[diff]).getType();
            int current = getElementIndex(type);
            
            // Hiding the previous element also hides its type node and nulls the slot, through
            // QueryElementNode.setDisplaying.
            if (displayingNodes[current] != null)
                 displayingNodes[current].setDisplaying(false); 
            // A type node has no bean, so choosing one only clears that type's displayed element.
            if (path[diff].getUserObject() != null){
               displayingNodes[current] = path[diff];
               displayingNodes[current].setDisplaying(true);
            }
        }
        else{
            // Everything from the first differing level down is hidden and cleared, including all
            // six element slots when the query changes.
            for (int i=diff;i<displayingNodes.length;i++){
                if (displayingNodes[i] != null){
                    displayingNodes[i].setDisplaying(false); 
                    displayingNodes[i] = null;
                }
            }
                    
            // Type nodes have no slot of their own; they become displayed through their element's
            // setDisplaying.
            for (int i=0;i<path.length;i++){
                if (path[i] instanceof QueryElementTypeNode)
                    continue;
                else{
                    int index = getNodeIndex(path[i]);
                    displayingNodes[index] = path[i];
                    displayingNodes[index].setDisplaying(true);
                }
            }

            // Choosing a query itself also displays the elements marked default under each of its
            // type nodes and records them in their type's slot.
            if (path.length == 3){
                //coloque os default nodes
                path[2].setDisplaying(true);
                Vector<NamedQueryNode> queryChildren = path[2].children;
                for (NamedQueryNode typeElement : queryChildren){
                    for (NamedQueryNode queryElement : typeElement.children){
                        QueryElement element = (QueryElement)queryElement.getUserObject();
                        if (element.isDefault()){
                            queryElement.setDisplaying(true);
                            displayingNodes[getElementIndex(element)] = queryElement; 
                        }
                    }
                }
            }
        }


    }
    
    /**
     * Called only from QueryElementNode.setDisplaying(false), so a type's slot empties whenever
     * one of its elements stops being displayed.
     */
    private void removeElementDisplaying(QueryElementNode node){
         QueryElement element = (QueryElement)node.getUserObject();
         int index = getElementIndex(element);
         displayingNodes[index] = null;    
    }
    
    /**
     * Root, group and query nodes map to slots 0 to 2. Anything else is treated as an element and
     * mapped by its bean's type, so a type node, which has no bean, must not be passed.
     */
    private int getNodeIndex(NamedQueryNode node){
        if (node instanceof ServerNode)
            return SERVER_DISPLAYING_INDEX;
        else if (node instanceof QueryGroupNode)
            return GROUP_DISPLAYING_INDEX;
        else if (node instanceof QueryNode)
            return QUERY_DISPLAYING_INDEX;
        else{
            QueryElement e = (QueryElement)node.getUserObject();
            return getElementIndex(e);
        }
    }

    
    private int getElementIndex(QueryElement element){
        return getElementIndex(element.getElementType());
    }

    
    private QueryElementTypeNode getQueryElementTypeNode(BeanManager source){
        return getQueryElementTypeNode(getElementType(source));
    }

    
    /**
     * Maps a manager to an element type by identity: basic '0', where '2', group by '3', having
     * '4'. Any other manager, including the order-by and query ones, gives '5'; no manager yields
     * '1'.
     */
    private char getElementType(BeanManager source){
        char type;
        if (source == beanManagerBasic)
            type = '0';
        else if (source == beanManagerWhere)
            type = '2';
        else if (source == beanManagerGroupBy)
            type = '3';
        else if (source == beanManagerHaving)
            type = '4';
        else
            type = '5';
        
        return type;
    } 
    
    /**
     * Types '0' to '5' map to slots 3 to 8; any other char returns 0, the root slot.
     */
    private int getElementIndex(char type){
        switch(type){
          case '0': return BASIC_DISPLAYING_INDEX;
          case '1': return FROM_DISPLAYING_INDEX;
          case '2': return WHERE_DISPLAYING_INDEX;
          case '3': return GROUPBY_DISPLAYING_INDEX;
          case '4': return HAVING_DISPLAYING_INDEX;
          case '5': return ORDERBY_DISPLAYING_INDEX;
        }
        return 0;
    }
    
    /**
     * Scans the displayed query's type nodes in order and returns the first with the given type,
     * or null when none matches. The query slot must hold a node whose children are initialized,
     * since children() returns null before that.
     */
    private QueryElementTypeNode getQueryElementTypeNode(char type){
        NamedQueryNode qn = displayingNodes[QUERY_DISPLAYING_INDEX];
        QueryElementTypeNode etn = null;
        for (Enumeration e = qn.children();e.hasMoreElements();){
            etn = (QueryElementTypeNode)e.nextElement();
            if ( etn.getType() == type )
                return etn;
        }
        
        return null;
    }
    
    /**
     * Reverse of getElementType for the element managers; '1' and any other unlisted type give
     * null.
     */
    private BeanManager getBeanManagerElement(char type){
        switch (type){
            case '0':
                return beanManagerBasic;
            case '2':
                return beanManagerWhere;
            case '3':
                return beanManagerGroupBy;
            case '4':
                return beanManagerHaving;
            case '5':
                return beanManagerOrderBy;
            default:
                return null;
        }
    }
    
    /**
     * Each notify method builds one TreeModelEvent from the parent path, child indices and child
     * nodes and hands it to every registered listener in turn.
     */
    protected void notifyTreeNodesInserted(Object path[], int changedIndex[], Object children[]){
        TreeModelEvent event = new TreeModelEvent (this, path, changedIndex, children);
        for (TreeModelListener listener : treeModelListener)
            listener.treeNodesInserted(event);
    }
    
    protected void notifyTreeNodesChanged(Object path[], int changedIndex[], Object children[]){
        TreeModelEvent event = new TreeModelEvent (this, path, changedIndex, children);
        for (TreeModelListener listener : treeModelListener)
            listener.treeNodesChanged (event);
    }
    
    protected void notifyTreeNodesRemoved(Object path[], int changedIndex[], Object children[]){
        TreeModelEvent event = new TreeModelEvent (this, path, changedIndex, children);
        for (TreeModelListener listener : treeModelListener)
            listener.treeNodesRemoved(event);
    }
    
    /**
     * Returns the model's own array, so a caller writing into it changes the model's display
     * state.
     */
    public NamedQueryNode[] getDisplayingNodes(){
        return displayingNodes;
    }

    /**
     * Each is...Displaying check is true while that type's slot holds a node.
     */
    public boolean isBasicDisplaying(){
        if (displayingNodes[BASIC_DISPLAYING_INDEX] != null )
            return true;
        return false;
    }
    
    public boolean isFromDisplaying(){
        if (displayingNodes[FROM_DISPLAYING_INDEX] != null )
            return true;
        return false;
    }
    
    public boolean isWhereDisplaying(){
        if (displayingNodes[WHERE_DISPLAYING_INDEX] != null )
            return true;
        return false;
    }
    
    public boolean isGroupByDisplaying(){
        if (displayingNodes[GROUPBY_DISPLAYING_INDEX] != null )
            return true;
        return false;
    }
    
    public boolean isHavingDisplaying(){
        if (displayingNodes[HAVING_DISPLAYING_INDEX] != null )
            return true;
        return false;
    }
    
    public boolean isOrderByDisplaying(){
        if (displayingNodes[ORDERBY_DISPLAYING_INDEX] != null )
            return true;
        return false;
    }
    
    /**
     * Each of these returns the slot's node, or null when nothing of that type is displayed.
     */
    public NamedQueryNode getBasicDisplayingNode(){
         return displayingNodes[BASIC_DISPLAYING_INDEX];
    }
    
    public NamedQueryNode getFromDisplayingNode(){
        return  displayingNodes[FROM_DISPLAYING_INDEX];
    }
     
    public NamedQueryNode getWhereDisplayingNode(){
        return  displayingNodes[WHERE_DISPLAYING_INDEX];
    }
     
    public NamedQueryNode getGroupByDisplayingNode(){
        return  displayingNodes[GROUPBY_DISPLAYING_INDEX];
    }
     
    public NamedQueryNode getHavingDisplayingNode(){
        return  displayingNodes[HAVING_DISPLAYING_INDEX];
    }
     
    public NamedQueryNode getOrderByDisplayingNode(){
        return  displayingNodes[ORDERBY_DISPLAYING_INDEX];
    }

    public BeanManager getBeanManagerBasic() {
        return beanManagerBasic;
    }

    /**
     * Only the field changes here: the listeners from the constructor stay on the manager passed
     * there, while identity checks such as getElementType and getBeanManagerElement use the new
     * one.
     */
    public void setBeanManagerBasic(BeanManager beanManagerBasic) {
        this.beanManagerBasic = beanManagerBasic;
    }

    public BeanManager getBeanManagerGroupBy() {
        return beanManagerGroupBy;
    }

    public void setBeanManagerGroupBy(BeanManager beanManagerGroupBy) {
        this.beanManagerGroupBy = beanManagerGroupBy;
    }

    public BeanManager getBeanManagerHaving() {
        return beanManagerHaving;
    }

    public void setBeanManagerHaving(BeanManager beanManagerHaving) {
        this.beanManagerHaving = beanManagerHaving;
    }

    public BeanManager getBeanManagerOrderBy() {
        return beanManagerOrderBy;
    }

    public void setBeanManagerOrderBy(BeanManager beanManagerOrderBy) {
        this.beanManagerOrderBy = beanManagerOrderBy;
    }

    public BeanManager getBeanManagerQuery() {
        return beanManagerQuery;
    }

    public void setBeanManagerQuery(BeanManager beanManagerQuery) {
        this.beanManagerQuery = beanManagerQuery;
    }

    public BeanManager getBeanManagerWhere() {
        return beanManagerWhere;
    }

    public void setBeanManagerWhere(BeanManager beanManagerWhere) {
        this.beanManagerWhere = beanManagerWhere;
    }
    
    /**
     * Base of every tree node; as an inner class it reaches its model to fire events. Nodes whose
     * bean is null or not a QueryElement get a children Vector; element nodes keep children null
     * and are leaves.
     */
    abstract public class NamedQueryNode implements MutableTreeNode{
        protected NamedQueryNode parent;
        protected NamedQueryNode currentDisplayingChild;
        protected Vector<NamedQueryNode> children;
        /**
         * Set by setChildren or by the first insert; until then children() returns null.
         */
        protected boolean childrenInitialized;
        protected AbstractBean currentNode;
        /**
         * Changed only through setDisplaying, which fires an event only when the value flips.
         */
        protected boolean displaying;
        
        public NamedQueryNode(NamedQueryNode parent, AbstractBean currentNode){
            this.parent = parent;
            this.currentNode = currentNode;
            // Element nodes get no vector, so getChildCount gives 0 for them and isLeaf is true.
            if ( currentNode == null || !(currentNode instanceof QueryElement) )
                children = new Vector<NamedQueryNode>();
        }
        
        abstract public String toString();
        
        abstract public BeanManager getBeanManager();
    
        /**
         * Returns null rather than an empty enumeration before the children are initialized.
         */
        public Enumeration children(){
            return childrenInitialized ? children.elements() : null;
        }
        
        abstract public void setChildren(List<? extends AbstractBean> children);
        
        /**
         * Fires one removal event listing every current child with its index, then starts an empty
         * vector while childrenInitialized stays true. Does nothing when children were never
         * initialized.
         */
        protected void removeChildren(){
            if ( !childrenInitialized )
                return;
            int idx[] = new int[children.size()];
            Object obj[] = new Object[children.size()];
            for (int i=0;i<children.size();i++){
                idx[i] = i;
                obj[i] = children.get(i);
            }
            QueryTreeModel.this.notifyTreeNodesRemoved(this.getPathToRoot(), idx, obj);
            
            children = new Vector<NamedQueryNode>(children.size());
        }
        
        public boolean getAllowsChildren(){
           // True only for an initialized, non-empty node that is not an element.
           return  childrenInitialized && !Util.isEmpty(children) && !(currentNode instanceof QueryElement) ? true : false; 
        }
    	
        public TreeNode getChildAt(int childIndex){
      	  return children.get(childIndex);
        }
    	
        public int getChildCount(){
            return children != null ? children.size() : 0;
        }
    	
        public int getIndex(TreeNode node){
            return children.indexOf(node);
        }
        
        /**
         * Matches children by their bean's equals rather than by node identity and returns the
         * first match or -1. Each child needs a non-null bean, which holds for group, query and
         * element children but not for type nodes.
         */
        public int indexOf(AbstractBean userObject){
            int index = -1;
            for (int i=0;i<children.size();i++){
                if (children.get(i).getUserObject().equals( userObject) ){
                    index = i;
                    break;
                }
            }
            return index;
        }

        public TreeNode getParent(){
            return parent;
        }
    	
        public boolean isLeaf(){
            return Util.isEmpty(children) || (currentNode != null && currentNode instanceof QueryElement) ? true : false;
        }
   
        /**
         * The index must lie between 0 and the current child count, as Vector.add requires; the
         * event fires before childrenInitialized is set.
         */
        public void insert(MutableTreeNode child, int index){
           children.add(index, (NamedQueryNode)child);
           QueryTreeModel.this.notifyTreeNodesInserted(this.getPathToRoot(), new int[]{index}, new Object[]{child});
           this.childrenInitialized = true;
        }
    	
        /**
         * Removes by position and reports the removed child with its former index; the child's
         * parent field is left as it was.
         */
        public void remove(int index){
            NamedQueryNode child = children.remove(index);
            QueryTreeModel.this.notifyTreeNodesRemoved(this.getPathToRoot(), new int[]{index}, new Object[]{child});
        }
    	
        /**
         * A node that is not a child gives index -1, which Vector.remove rejects with an
         * exception.
         */
        public void remove(MutableTreeNode node){
            remove(children.indexOf(node));
        }
    	
        public void removeFromParent(){
            ((NamedQueryNode)parent).remove(this);
        }
    	
        public void setParent(MutableTreeNode newParent){
        	parent = (NamedQueryNode)newParent;
        }
    	
        /**
         * Replaces the bean, even with the same instance, and always fires treeNodesChanged with
         * this node's path and empty index and child arrays, which is how the listeners above get
         * labels redrawn.
         */
        public void setUserObject(Object object){
            currentNode = (AbstractBean)object;
            QueryTreeModel.this.notifyTreeNodesChanged(this.getPathToRoot(), new int[]{}, new Object[]{});
        }

        public Object getUserObject(){
            return currentNode;
        }
        
        public boolean isChildrenInitialized(){
            return childrenInitialized;
        }

        public void setDisplaying(boolean displaying){
            if ( this.displaying != displaying ){
                this.displaying = displaying;
                QueryTreeModel.this.notifyTreeNodesChanged(this.getPathToRoot(), new int[]{}, new Object[]{});
            }
        }

        public boolean isDisplaying() {
            return displaying;
        }
        
        /**
         * Recurses up to the root, which creates an array of depth plus one; on the way back each
         * node fills slot length minus its depth. Example for an element: depths 1 to 4 are passed
         * up, the root makes length 5, and the element lands in slot 4, its type node in 3, the
         * query in 2 and the group in 1.
         */
        private NamedQueryNode[] getPathToRoot(NamedQueryNode node, int depth){
            NamedQueryNode path[] = null;
            
            if ( node.getParent() == null ){
  				path = new NamedQueryNode[depth+1];
  				path[0] = node;
            }else{
				path = getPathToRoot((NamedQueryNode)node.getParent(), ++depth);
				path[(path.length - depth)] = node;
            }
            return path;
        }
        
        public NamedQueryNode[] getPathToRoot(){
            return getPathToRoot(this, 0);
        }
        
        /**
         * A two-argument helper, not an override of Object.equals: two nodes match when their
         * beans are the same instance, both null, or equal by equals.
         */
        public boolean equals(Object o1, Object o2){
            o1 = ((NamedQueryNode)o1).getUserObject();
            o2 = ((NamedQueryNode)o2).getUserObject();
            if (o1 == o2 || (o1 != null && o2 != null && o1.equals(o2)) ){
               return true;
            }
            return false;
        }
    }

    
    /**
     * Root node with no bean; its children are query groups.
     */
    public class ServerNode extends NamedQueryNode{
        
        public ServerNode(){
            super(null, null);
        }
        
        /**
         * Rebuilds the group level from the given beans in list order, then fires one insert event
         * for all new nodes. An empty list leaves the root initialized with no children.
         */
        public void setChildren(List<? extends AbstractBean> children){
            if (childrenInitialized)
                removeChildren();
            childrenInitialized = true;
            int changedIndex[] = new int[children.size()];
            QueryGroupNode childrenNodes[] = new QueryGroupNode[children.size()];
            for (int i=0;i<children.size();i++){
                childrenNodes[i] = new QueryGroupNode(this, children.get(i));
                this.children.add(childrenNodes[i]);
                changedIndex[i] = i;
            }
            QueryTreeModel.this.notifyTreeNodesInserted(this.getPathToRoot(), changedIndex, childrenNodes);
        }

        @Override
        public String toString(){
            return "Query Datasource";
        }
        
        @Override
        public BeanManager getBeanManager(){
            return null;
        }
    }
    
    
    /**
     * Holds a QueryGroup bean; its children are query nodes.
     */
    public class QueryGroupNode extends NamedQueryNode{
        
        public QueryGroupNode(NamedQueryNode parent, AbstractBean currentNode){
            super(parent, currentNode);
        }
        
        /**
         * Same rebuild as the root, producing one QueryNode per bean.
         */
        public void setChildren(List<? extends AbstractBean> children){
            if (childrenInitialized)
                removeChildren();
            childrenInitialized = true;
            int changedIndex[] = new int[children.size()];
            QueryNode childrenNodes[] = new QueryNode[children.size()];
            for (int i=0;i<children.size();i++){
                childrenNodes[i] = new QueryNode(this, children.get(i));
                this.children.add(childrenNodes[i]);
                changedIndex[i] = i;
            }
            QueryTreeModel.this.notifyTreeNodesInserted(this.getPathToRoot(), changedIndex, childrenNodes);
        }
        
        @Override
        public String toString(){
            return ((QueryGroup)currentNode).getName();
        }
		
        
        @Override
        public BeanManager getBeanManager(){
            return null;
        }
    }
    
    
    /**
     * Holds a Query bean; after setChildren it has six type nodes, '0' to '5' in order.
     */
    public class QueryNode extends NamedQueryNode{
        
        public QueryNode(NamedQueryNode parent, AbstractBean currentNode){
            super(parent, currentNode);
        }
		
    	
        /**
         * Elements must come sorted by type from '0' to '5'. Each new type appends type nodes for
         * every skipped type up to its own, and elements go in list order under the current one.
         * Example: types 0, 0, 2 give '0' with two elements, an empty '1' and '2' with one; then
         * '3', '4' and '5' are appended because fewer than six exist. An empty list gives six
         * empty type nodes. A type lower than one already added drives the loop past position 5,
         * where getType throws IllegalArgumentException.
         */
        public void setChildren(List<? extends AbstractBean> children){
            if (childrenInitialized){
                removeChildren();
                this.children = new Vector<NamedQueryNode>(children.size());
            }
            
            childrenInitialized = true;
            QueryElementTypeNode currentTypeNode = null;
            int index=0;
            for (AbstractBean o : children){
                QueryElement queryElement = (QueryElement) o;
                if (currentTypeNode == null || currentTypeNode.getType() != queryElement.getElementType()){
                    // The index restarts so the elements of each type are numbered from zero under
                    // their own node.
                    index = 0;
                    currentTypeNode = insertElementTypeChild(queryElement.getElementType());
                }
                currentTypeNode.insert(new QueryElementNode(currentTypeNode, queryElement), index++ );
            }
            if ( this.children.size() < 6)
                insertElementTypeChild('5');
    	}
    	
        /**
         * Keeps appending the next type in sequence, taken from the current child count, until the
         * requested type has been appended, then returns that node; each insert fires an event.
         */
        private QueryElementTypeNode insertElementTypeChild(char type){
            char typeIndex;
            QueryElementTypeNode typeNode;
            while(true){
                typeIndex = getType(this.children.size());
                typeNode = new QueryElementTypeNode(QueryNode.this, typeIndex);
                insert(typeNode, this.children.size());
                if ( type == typeIndex){
                    break;
                }
            }
            return typeNode;
       }

       /**
        * Positions 0 to 5 map to types '0' to '5'; any other position throws.
        */
       private char getType(int index){
           switch (index){
                case 0 :
                    return '0';
                case 1 :
                    return '1';
                case 2 :
                    return '2';
                case 3 :
                    return '3';
                case 4 :
                    return '4';
                case 5 :
                    return '5';
            }
            throw new IllegalArgumentException("O tipo "+index+" não é compatível.");
       }
       
        @Override
       public String toString(){
            return ((Query)currentNode).getName();
        }
		
        @Override
        public BeanManager getBeanManager(){
            return QueryTreeModel.this.beanManagerQuery;
        }
    }
    
    /**
     * Fixed grouping node for one element type. It has no bean, so toString labels it by type and
     * getBeanManager looks the manager up by type, which gives null for '1'.
     */
    public class QueryElementTypeNode extends NamedQueryNode{
        char type;
        
        public QueryElementTypeNode(QueryNode parent, char type){
            super(parent, null);
            this.type = type;
        }
		
    	
        public void setChildren(List<? extends AbstractBean> children){
        }
    	
        /**
         * Any type outside '0' to '4' is labelled "orderBy".
         */
        public String toString(){
            return type == '0' ? "basic" :
                type == '1' ? "from" :
                type == '2' ? "where" :
                type == '3' ? "groupBy" :
                type == '4' ? "having" : "orderBy";
        }
        
        public char getType(){
            return type;
        }

        @Override
        public BeanManager getBeanManager(){
            return getBeanManagerElement(type);
        }
    }
    
    /**
     * Leaf node holding one QueryElement.
     */
    public class QueryElementNode extends NamedQueryNode{

        public QueryElementNode(NamedQueryNode parent, AbstractBean currentNode){
            super(parent, currentNode);
        }
		
    	
        public void setChildren(List<? extends AbstractBean> children){
        }
    	
        public String toString(){
            // Default elements show "default" instead of their name.
            return ( (QueryElement)currentNode).isDefault() ? "default" : ( (QueryElement)currentNode).getName();         
        }
        
        /**
         * Display state spreads upward: the type node follows its element, and hiding an element
         * also empties its type's slot in displayingNodes.
         */
        public void setDisplaying(boolean displaying){
            parent.setDisplaying(displaying);
            super.setDisplaying(displaying);
            if (!displaying)
                removeElementDisplaying(this);
        }

        @Override
        public BeanManager getBeanManager(){
            // The manager follows the element's stored type, so an element of type '1' has none.
            return QueryTreeModel.this.getBeanManagerElement( ( (QueryElement)getUserObject() ).getElementType());
        }
    }
}
