/*
 * Lists the beans of a source bean set as combo box items and writes the chosen item's value into
 * one field of the current bean in a target bean set, keeping the two in step both ways.
 * refreshComboBox builds the items: each item's data is the source bean's fieldNameData value, or
 * the whole bean, and its label is the display fields joined by the delimiter, with a blank
 * leading item when null is allowed. A user pick fires the list-data listener, which moves the
 * source cursor and writes the target field. Data, state, navigation and property listeners on the
 * target call updateSelectedItem to show the field's current value. The shared internalChange flag
 * keeps each side's updates from echoing back.
 */
package org.pridedex.swing.models;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.pridedex.bean.BasicBeanWrapper;
import org.pridedex.bean.BeanWrapper;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanSet;
import org.pridedex.beanset.BeanSetDataChangedListener;
import org.pridedex.beanset.BeanSetException;
import org.pridedex.beanset.BeanSetNavigationListener;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.beanset.event.BeanSetNavigationEvent;
import org.pridedex.beanset.event.BeanSetStateAdapter;
import org.pridedex.beanset.event.BeanSetStateEvent;
import org.pridedex.helper.Util;

//**************************************************************************************
// Class BeanLookupComboBoxModel
//--------------------------------------------------------------------------------------
/**
	Lookup Combo Box -
 */
 public class BeanLookupComboBoxModel extends BaseBeanComboBoxModel implements Externalizable{
	private static final long serialVersionUID = -2277939597818117646L;
	/**
	 * Beans shown as items, in the same order as the items (after any blank item); its cursor is
	 * moved to the picked row before the value is read.
	 */
	private BeanSet sourceBeanSet;          // original data
	/**
	 * Source field whose value is item data and is written to the target; null or empty means the
	 * whole bean instance is used instead.
	 */
	private String fieldNameData       = ""; // takes on a target bean field
	/**
	 * Placed only between display values within one label; the empty default runs them together.
	 */
	private String delimiter           = ""; // delimiter between fieldNamesDisplay
	/**
	 * Kept in fields so setTargetBeanManager can remove these same instances from the old target
	 * set.
	 */
	BeanSetDataChangedListener targetBeanSetDataListener;
	BeanSetStateAdapter        targetBeanSetStateListener;
	/**
	 * Transient; init recreates it in every constructor.
	 */
	private transient BeanSetDataChangedListener   sourceBeanSetDataListener;
	private transient ListDataListener             listDataListener;
	private BeanSetNavigationListener              beanSetNavigationListener;
	private PropertyChangeListener                 propertyChangeListener;


	/**
	 * Only builds the listeners; Externalizable needs this public no-arg constructor before
	 * readExternal runs.
	 */
	public BeanLookupComboBoxModel(){
		init();
	}


	public BeanLookupComboBoxModel(BeanManager targetBeanManager, String fieldName, Collection sourceCollection, String fieldNameData, String fieldNamesDisplay){
		this(targetBeanManager, fieldName, sourceCollection, fieldNameData, fieldNamesDisplay, "");
	}


	public BeanLookupComboBoxModel(BeanManager targetBeanManager,
			String       fieldName,
			Collection   sourceCollection,
			String       fieldNameData)
	{
		// Null display names make setFieldNamesDisplay fall back to showing fieldNameData alone.
		this(targetBeanManager, fieldName, sourceCollection, fieldNameData, null, "");
	}


	@SuppressWarnings("unchecked")
	public BeanLookupComboBoxModel(BeanManager targetBeanManager,
			String       fieldName,
			Collection   sourceCollection,
			String       fieldNameData,
			String       fieldNamesDisplay,
			String       delimiter)
	{
		// Must run first: setTargetBeanManager and the source set register the listener fields,
		// which would still be null otherwise.
		init();

		setTargetBeanManager(targetBeanManager);
		this.targetFieldName = fieldName;
		this.fieldNameData = fieldNameData;

		// With a null collection the display names and delimiter stay unset, so refreshComboBox
		// builds no items.
		if (sourceCollection != null){
			this.sourceBeanSet = new BeanSet(sourceCollection);
			this.sourceBeanSet.addBeanSetDataListener(sourceBeanSetDataListener);
			this.fieldNameData = fieldNameData;
			setFieldNamesDisplay(fieldNamesDisplay, false);
			this.delimiter = delimiter;
		}
		try{
			// Guards the initial fill so the selection set during refresh is not written back into
			// the target bean.
			internalChange = true;
			refreshComboBox();
		} finally{
			internalChange = false;			
		}
	}


	@SuppressWarnings({"unchecked","deprecation"})
	private void init(){
		// Each listener is created only while null, so repeat calls add no duplicates.
		if (listDataListener == null){
			listDataListener = new ListDataListener(){
				public void  contentsChanged(ListDataEvent event){
					try{
						// Selections made by the model itself are ignored; only user picks reach
						// the target.
						if (!internalChange){											
							if (!targetBeanSet.isReadOnly()){
								int index = -1;										
								if (isAllowNull()){
									// Index 0 is the blank item, so choosing it, or having nothing
									// selected, stores null in the target field.
									if (getSelectedItemIndex() <= 0) {												
										targetBeanSet.getBeanWrapper().setFieldValue(targetFieldName, null);
										return;
									} else{
										// Shifts past the blank item: selected index 3 maps to
										// source row 2.
										index =  getSelectedItemIndex() - 1;
									}
								} else{
									index =  getSelectedItemIndex();
								}
								// Without allowNull, -1 means nothing is selected and nothing is
								// written.
								if (index != -1){
									try{
										// Moving the source cursor and setting the target field
										// fire listeners that would otherwise re-select the item.
										internalChange = true;
										// Positions the source cursor so its wrapper holds the
										// bean for the picked row.
										sourceBeanSet.absolute(index);
										targetBeanSet.getBeanWrapper().setFieldValue(targetFieldName, 
												!Util.isEmpty(fieldNameData) ? sourceBeanSet.getBeanWrapper().getFieldValue(fieldNameData) :
													sourceBeanSet.getBeanWrapper().getBeanInstance());
									} finally{
										internalChange = false;
									}
								}
							}else{
								// **************    if readOnly     ******************* //
								setSelectedItem(-1);
							}
						}
					}catch (BeanSetException beanSetEx){
						// Errors are printed only; the selection may then not match the stored
						// value.
						beanSetEx.printStackTrace();
					}
				}


				public void intervalAdded(ListDataEvent event){}


				public void intervalRemoved(ListDataEvent event){}
			};
			this.addListDataListener(listDataListener);
		}
		
		
// *************************************************************************************************************
//						 targetBeanSet-Listener		
// *************************************************************************************************************
	
		
		if (targetBeanSetDataListener == null){
			targetBeanSetDataListener = new BeanSetDataChangedListener(){
				public void beanSetDataChanged(BeanSetDataChangedEvent event){
					if (!internalChange){
						// A row the target set inserted itself gets the default item; any other
						// data change re-reads the field.
						if (event.getAction() == BeanSetDataChangedEvent.Action.INSERT_ITEM &&
								targetBeanSet.isInstantiatedInternally())
							selectDefaultItem();
						else
							updateSelectedItem();
					}
				}
			};
		}
		if (targetBeanSetStateListener == null){
			targetBeanSetStateListener = new BeanSetStateAdapter(){

				/**Обновляет выбранный элемент после выхода из состояния INSERT
				 */
				public void stateChanged(BeanSetStateEvent event){
					// Leaving INSERT re-reads the field, since the current bean may have changed.
					if (event.getOldState() == BeanSet.State.INSERT)
						updateSelectedItem();						
				}
			};
		}
		if (beanSetNavigationListener == null){
			beanSetNavigationListener = new BeanSetNavigationListener(){
				public void cursorMoved(BeanSetNavigationEvent event){
					if (!internalChange){
						updateSelectedItem();						
					}
				}
			};
		}
		if (propertyChangeListener == null){
			propertyChangeListener = new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt){
					// Only changes to the bound field move the selection.
					if (evt.getPropertyName().equals(targetFieldName) &&
							!internalChange){
						updateSelectedItem();
					}
				}
			};
		}
// *************************************************************************************************************		
				
		if (sourceBeanSetDataListener == null){
			sourceBeanSetDataListener = new BeanSetDataChangedListener(){
				private static final long serialVersionUID = 7762814827996796534L;
				public void beanSetDataChanged(BeanSetDataChangedEvent event){
					// Any change in the source data rebuilds every item, whatever internalChange
					// holds.
					refreshComboBox();					
				}
			};
		}
	}
	
	
	private void updateSelectedItem(){
		if (targetBeanSet!=null){
			try{
				internalChange = true;
				// Selecting by value rather than index; the flag stops contentsChanged from
				// writing the value straight back.
				setSelectedItem(targetBeanSet.getBeanWrapper().getFieldValue(targetFieldName));
			} finally{
				internalChange = false;
			}			
		}
	}
		



	@Override
	public void setTargetBeanManager(BeanManager targetBeanManager) {
		// Listeners come off the old set before the base class replaces targetBeanSet, so the old
		// set stops driving this model.
		if (targetBeanSet != null){
			targetBeanSet.removeBeanSetDataListener(targetBeanSetDataListener);
			targetBeanSet.removeBeanSetStateListener(targetBeanSetStateListener);
			targetBeanSet.removeBeanSetNavigationListener(beanSetNavigationListener);
			targetBeanSet.removePropertyChangeListener(propertyChangeListener);
		}
		
		super.setTargetBeanManager(targetBeanManager);

		if (targetBeanSet != null){
			targetBeanSet.addBeanSetDataListener(targetBeanSetDataListener);
			targetBeanSet.addBeanSetStateListener(targetBeanSetStateListener);
			targetBeanSet.addBeanSetNavigationListener(beanSetNavigationListener);
			targetBeanSet.addPropertyChangeListener(propertyChangeListener);
			// Shows the new target's field value at once.
			selectInitValue();
		}
	}


	/**	Выбирает в combobox значение поля targetFieldName	 */
	private void selectInitValue(){
		// Does nothing until target field, display names and both bean sets are all present.
		if (isRedy()){
			Object item;
			if (targetFieldName != null)
				item = targetBeanSet.getBeanWrapper().getFieldValue(targetFieldName);
			else
				item = targetBeanSet.getBeanWrapper().getBeanInstance();
			setSelectedItem(item);			
		}
	} 
	
	
	

	public Collection getSourceCollection(){
		// Null when no source set exists.
		return sourceBeanSet == null ? null : sourceBeanSet.getBeanCollection();
	}


	@SuppressWarnings("unchecked")
	public void setSourceCollection(Collection sourceCollection){
		// An existing set keeps its listener and only swaps collections; a new set is made only
		// for a non-empty collection, so null or empty with no set leaves the items as they are.
		if (sourceBeanSet != null)
			sourceBeanSet.setBeanCollection(sourceCollection);
		else if (sourceCollection != null && !sourceCollection.isEmpty()){
			sourceBeanSet = new BeanSet(sourceCollection);
			sourceBeanSet.addBeanSetDataListener(sourceBeanSetDataListener);

		}
		refreshComboBox();
	}
	

	public BeanSet getSourceBeanSet(){
		return sourceBeanSet == null ? null : sourceBeanSet;
	}


	public String getFieldNamesDisplay(){
		if (fieldNamesDisplay == null) return "";
		String fieldNames  = "";
		for (int i=0;i<fieldNamesDisplay.length;i++)
		fieldNames = fieldNames + fieldNamesDisplay[i] + (i<fieldNamesDisplay.length-1 ? ";" : "");
		return fieldNames;
	}


		/**Устанавливает имена полей (через ';'), которые будут отображаться в комбобоксе,
     * и обновляет содержимое комбобокса*/
	public void setFieldNamesDisplay(String fieldNamesDisplay){
		setFieldNamesDisplay(fieldNamesDisplay, true);
	}


		/**Устанавливает имена полей (через ';'), которые будут отображаться в комбобоксе<br>
     * Если null - отображается поле fieldNameData
     * @param refresh обновить ли содержимое комбобокса*/
  private void setFieldNamesDisplay(String fieldNamesDisplay, boolean refresh){
  	// Splits on ";" plus any following whitespace: "code; name" gives {"code","name"}; the null
  	// fallback reads fieldNameData as it is now, so set that first.
  	this.fieldNamesDisplay = (fieldNamesDisplay != null) ? fieldNamesDisplay.split(";\\s*") : new String[]{fieldNameData};
  	if (refresh)
  		refreshComboBox();
  }


	/** 	@spaceTopic: setTargetFieldName @spaceGroup: Property Устанавливает целевое название поля
	 */
	@Override
	public void setTargetFieldName(String fieldName){
		// Only re-selects; the items are not rebuilt.
		targetFieldName = fieldName;
		selectInitValue();
  }




	/**	Получить Поле которое будет выступать данными */
	public String getFieldNameData(){
		return fieldNameData;
  }



	/**
	 * Устанавливает поле которое будет выступать данными<br>
     * если не задано в угоду отображенным данным становиться маркером
     * @param fieldNameData Если null или "" - данные будут браться из beanInstance
     */
	public void setFieldNameData(String fieldNameData) {
        // Neither rebuilds items nor changes fallback display names; it takes effect at the next
        // refresh or user pick.
        this.fieldNameData = fieldNameData;
    }
	  

		private boolean isRedy(){
			if (   targetFieldName != null 
					&& this.fieldNamesDisplay != null 
					&& sourceBeanSet != null 
					&& targetBeanSet != null)
				return true;
			return false;
		}


	/**	Обновляет содержимое Combo Box	 @spaceGroup: Manipulate	 */
	@SuppressWarnings("unchecked")
	private void refreshComboBox(){
		
		try{
			// Without source or display names the current items stay unchanged.
			if (sourceBeanSet == null || fieldNamesDisplay == null)	return;
			Vector<ComboItem> elements = new Vector<ComboItem>();
			// Target value read once, then compared with each row to find the selection.
			Object targetValue     = this.targetBeanSet ==null ? null : targetBeanSet.getBeanWrapper().getFieldValue(targetFieldName);
			StringBuffer displayValue;
			int selectedItem = -1;
			// One wrapper is reused for every row by swapping its bean instance.
			BeanWrapper beanWrapper = 
				new BasicBeanWrapper(sourceBeanSet.getBaseBeanClass());
			for (int i =0;i<sourceBeanSet.getSize();i++){
				displayValue = new StringBuffer();
				beanWrapper.setBeanInstance(sourceBeanSet.getBeanInstanceAt(i));
				for (int n = 0;n<fieldNamesDisplay.length;n++){
	      	Object field = beanWrapper.getFieldValue(fieldNamesDisplay[n]);
	      	// Null fields show as empty text; with fields code,name and delimiter " - " a label
	      	// reads "7 - Red".
	      	displayValue.append((field != null) ? field.toString() : "");
	      	if (n < fieldNamesDisplay.length-1)
	      		displayValue.append(delimiter);
	      }

	      // ищем первый элемент, совпадающий со значением целевого поля
	      if (selectedItem == -1)
	      	if (!Util.isEmpty(fieldNameData)){
	      		selectedItem = 
	      			targetValue != null && targetValue.equals(beanWrapper.getFieldValue(fieldNameData)) ? i : -1  ;
	      	}else{
	      		selectedItem = 
	      			targetValue != null && targetValue.equals(beanWrapper.getBeanInstance()) ? i : -1  ;
	      	}
        // Item data is the same kind of value that is matched and written: the data field, or the
        // whole bean.
        if (fieldNameData != null && fieldNameData.length()!=0)
        	elements.add(new ComboItem(beanWrapper.getFieldValue(fieldNameData), displayValue.toString()));
        else
        	elements.add(new ComboItem(sourceBeanSet.getBeanInstanceAt(i), displayValue.toString()));
	    }
			if (isAllowNull()){
				elements.add(0, new ComboItem(null ,""));
				// The blank item shifts the found index by one and turns -1 into 0, so no match
				// selects the blank.
				selectedItem++;
			}


			setElements(elements);
			// Set just before selecting so the new selection is not written into the target.
			internalChange = true;
			setSelectedItem(selectedItem);

		}catch (BeanSetException ex){							
    		ex.printStackTrace();							
    	} finally{
    		// Resets even after an early return or an exception.
    		internalChange = false;
    	}
	}


// -------------------------------------------------------------------------------------------
//	Последовательизация
// -------------------------------------------------------------------------------------------	
	@Override
	public final void writeExternal(ObjectOutput output) throws IOException {
		// Order must match readExternal: target set, target field, source set, data field, display
		// names; a set that is not Serializable is written as null.
		if (targetBeanSet instanceof Serializable)
			output.writeObject(targetBeanSet);
		else output.writeObject(null);
		output.writeObject(targetFieldName);
		if (sourceBeanSet instanceof Serializable)
			output.writeObject(sourceBeanSet);
		else output.writeObject(null);
		output.writeObject(fieldNameData);
		output.writeObject(fieldNamesDisplay);

	}		
	
	
	@Override
	public final void readExternal(ObjectInput input) throws IOException , ClassNotFoundException{
		try{
			// Delimiter and allowNull are not in the stream, so after reading they keep the no-arg
			// constructor's values.
			targetBeanSet      = (BeanSet) input.readObject();
			targetFieldName    = (String) input.readObject();
			sourceBeanSet      = (BeanSet) input.readObject();
			fieldNameData      = (String) input.readObject();
			fieldNamesDisplay   = (String[]) input.readObject();

		}catch (Exception e){
			
		}			
	}


//--------------------------------------------------------------------------------------
//	вспомогательные функции
//--------------------------------------------------------------------------------------	
	@Override
	public String getTargetFieldName(){
		return targetFieldName;
	}	
	
	@Override
	public void setAllowNull(boolean allowNull){
		// Rebuilds only on a real change, since adding or dropping the blank item shifts every
		// index.
		if (isAllowNull() != allowNull){
			super.setAllowNull(allowNull);
			refreshComboBox();
		}
	}
	
	/**
	 * See <code>setFieldNameData(String)</code> 
	 */
	@Override
	public BeanWrapper getCurrentBean(){
		// Resolves the current bean against the source set, not the target.
		return super.getCurrentBean(sourceBeanSet);
	}
	
	/**
	 * Разделитель между значениями состовной части BeanLookupComboBoxModel
	 */
	public String getDelimiter(){
		return delimiter;
	}
	
	/**
	 * Разделитель между значениями состовной части BeanLookupComboBoxModel
	 * @param delimiter
	 */
	public void setDelimiter(String delimiter){
		// Items are not rebuilt; the new delimiter appears at the next refresh.
		this.delimiter = delimiter;
	}
	
}
