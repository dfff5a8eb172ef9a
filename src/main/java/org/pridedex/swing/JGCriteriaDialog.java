package org.pridedex.swing;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;

import org.pridedex.beanset.BeanManager;

/**
 * Dialog whose criteria elements are registered (by calling addCriteriaParam())
 * on an embedded JGCriteriaPanel. It also keeps hidden search parameters.
 */
public class JGCriteriaDialog extends JDialog
{
	private static final long serialVersionUID = 2325151977831980828L;
	protected Map<String, Object> hiddenParameters = new HashMap<String, Object>(); 
	protected JGCriteriaPanel criteriaPanel = new JGCriteriaPanel();
	
	/**
     *  Constructs a new criteria dialog.
     */
    public JGCriteriaDialog()
    {
        super();
    }
   
    /**
     *  Constructs a new criteria dialog.
     *  @param owner Parent dialog.
     */
    public JGCriteriaDialog(Dialog owner, boolean modal)
    {
        super(owner, modal);
    }
    
    /**
     *  Constructs a new criteria dialog.
     *  @param owner Parent dialog.
     *  @param title Title of the dialog box.
     */
    public JGCriteriaDialog(Dialog owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }
    
    /**
     *  Constructs a new criteria dialog.
     *  @param owner Parent dialog.
     *  @param title Title of the dialog box.
     */
    public JGCriteriaDialog(Dialog owner, String title)
    {
        super(owner, title);
    }
    
    /**
     *  Constructs a new criteria dialog.
     *  @param owner Parent dialog.
     */
    public JGCriteriaDialog(Dialog owner)
    {
        super(owner);
    }
   
    /**
     *  Constructs a new criteria dialog.
     *  @param owner Parent frame.
     */
    public JGCriteriaDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
    }
    
    /**
     *  Constructs a new criteria dialog.
     *  @param owner Parent frame.
     *  @param title Title of the dialog box.
     */
    public JGCriteriaDialog(Frame owner, String title, boolean modal)
    {
        super(owner,title,modal);
    }
    
    /**
     * Constructs a new criteria dialog.
     *  @param owner Parent frame.
     *  @param title Title of the dialog box.
     */
    public JGCriteriaDialog(Frame owner, String title)
    {
        super(owner, title);
    }
    
    /**
     *  Constructs a new criteria dialog.
     *  @param owner Parent frame.
     */
    public JGCriteriaDialog(Frame owner)
    {
        super(owner);
    }
    /**
     *  Create a new criteria element with the given parameters.
     *  @param paramName Name of the parameter
     *  @param label Label of the criteria element
     *  @param type Type of expected parameter value
     */
    public void addCriteriaParam(final String paramName, final String label,  Class type)
    {
    	this.criteriaPanel.addCriteriaParam(paramName, label, type);
    }
    
    /**
     * Add a criteria element of type String using a mask pattern.
     * @param paramName Name of the parameter
     * @param label Label of the criteria element
     * @param maskPattern Pattern used to format data displayed in the field.
     */
    public void addCriteriaParam(final String paramName, final String label, 
    								String maskPattern)
    {
    	this.criteriaPanel.addCriteriaParam(paramName, label, (Class) String.class
    			, maskPattern);
    }
    
    /**
     * Add a criteria element of the given type using a mask pattern.
     * @param paramName Name of the parameter
     * @param label label Label of the criteria element
     * @param type Type of expected parameter value
     * @param maskPattern Pattern used to format data displayed in the text field.
     */
    public void addCriteriaParam(final String paramName, final String label, 
    								Class type, final String maskPattern)
    {
    	this.criteriaPanel.addCriteriaParam(paramName, label, type, 
    							maskPattern);
    }
    
    /**
     * Add a criteria element edited by the given text field.
     * @param paramName Name of the parameter
     * @param label label Label of the criteria element
     * @param type Type of expected parameter value
     * @param textField field that will be presented in the criteria panel
     */
    public void addCriteriaParam(String paramName, String label, Class type, JGTextField textField)
    {
        this.criteriaPanel.addCriteriaParam(paramName, label, type, textField);
    }
    
    /**
     * Create a new criteria field whose values come from the given collection.
     * @param paramName Name of the criteria parameter
     * @param label Label of the criteria element
     * @param sourceCollection Collection of beans to be used to build the combo box
     * values
     * @param displayFieldNames List of fields to be used to build the display text
     * of the combo box
     */
    public void addCriteriaParam(final String paramName, final String label
    				, final Collection sourceCollection
    				, final String displayFieldNames)
    {
    	this.criteriaPanel.addCriteriaParam(paramName, label
    			, sourceCollection, displayFieldNames);
    }
    
    /**
     * Create a new criteria field whose values come from the given collection.
     * @param paramName Name of the criteria parameter
     * @param label Label of the criteria element
     * @param sourceCollection Collection of beans to be used to build the combo box
     * values
     * @param displayFieldNames List of fields to be used to build the display text
     * of the combo box
     * @param dataFieldName Name of the field holding the data of the element
     */
    public void addCriteriaParam(final String paramName, final String label
    								, final Collection sourceCollection
    								, final String displayFieldNames
    								, final String dataFieldName)
    {
    	this.criteriaPanel.addCriteriaParam(paramName, label, 
    						sourceCollection, displayFieldNames, dataFieldName);
    }
    
    /**
     * Create a new criteria element bound to the combo box specified as argument to
     * render the parameter.
     * @param paramName Name of the parameter
     * @param label Label displayed by the criteria element
     * @param jGcomboBox combo box that will be bound as editor for the criteria
     * element
     * @param dataFieldName name of the field that will contain data values of the
     * element
     */
    public void addCriteriaParam(final String paramName, final String label
    		, final JGComboBox jGcomboBox
    		, final String dataFieldName)
    {
    	this.criteriaPanel.addCriteriaParam(paramName, label, jGcomboBox
        										, dataFieldName);
    }
    
    /**
     * Create a new criteria field whose values come from the given bean manager.
     * @param paramName Name of the criteria parameter
     * @param label Label of the criteria element
     * @param sourceBeanManager Bean manager for which beans are displayed using
     * the combo box.
     * @param displayFieldNames List of fields to be used to build the display text
     * of the combo box
     */
    public void addCriteriaParam(final String paramName, final String label
								, final BeanManager sourceBeanManager
								, final String displayFieldNames)
	{
    	this.criteriaPanel.addCriteriaParam(paramName, label, 
    					 sourceBeanManager, displayFieldNames);
	}
    
    /**
     * Create a new criteria field edited by the given combo box, without a data field.
     * @param paramName Name of the criteria parameter
     * @param label Label of the criteria element
     * @param jGcomboBox value of the editor
     */
    public void addCriteriaParam(final String paramName, final String label
    		, final JGComboBox jGcomboBox)
    {
    	this.criteriaPanel.addCriteriaParam(paramName, label, jGcomboBox, null);
    }
    
    /**
     * Create a new criteria field whose values come from the given bean manager.
     * @param paramName Name of the criteria parameter
     * @param label Label of the criteria element
     * @param sourceBeanManager Bean manager for which beans are displayed using
     * the combo box.
     * @param displayFieldName field(s) used to build the display for items of the
     * combo box.
     * @param dataFieldName Name of the field holding the data of the element
     */
    public void addCriteriaParam(final String paramName, final String label
					, final BeanManager sourceBeanManager
	        	, final String displayFieldName, final String dataFieldName)
    {
    	this.criteriaPanel.addCriteriaParam(paramName, label, 
    						sourceBeanManager, displayFieldName, dataFieldName);
    }
    
	/**
	 * Create a new criteria field backed by the given find bean.
	 * @param paramName Name of the criteria parameter
	 * @param label Label of the criteria element
	 * @param displayFieldName field(s) used to build the display of the element
	 * @param dataFieldName Name of the field holding the data of the element
	 * @param findBean find bean used to select the value
	 */
    public void addCriteriaParam(String paramName, String label, String displayFieldName, String dataFieldName,
            JGFindBean findBean)
    {
    	criteriaPanel.addCriteriaParam(paramName, label, displayFieldName, dataFieldName, findBean);
	}
	
	public void removeCriteriaParameter(String parameterName)
	{
		criteriaPanel.removeCriteriaParameter(parameterName);
	}
    /**
     * Add a new criteria parameter for the searching.
     * @param paramName Name of the parameter
     * @param label Label of the criteria element
     */
	public void addCriteriaParam(String paramName, String label)
	{
    	this.criteriaPanel.addCriteriaParam(paramName, label);
    }
    
    /**
     * Remove all criteria parameters of the criteria.
     */
    public void clearCriteriaParams()
    {
    	this.criteriaPanel.clearCriteriaParams();
    }

	public int getParametersPerLine()
	{
		return criteriaPanel.getParametersPerLine();
	}

	public void setParametersPerLine(int parametersPerLine) throws IllegalArgumentException
	{
		criteriaPanel.setParametersPerLine(parametersPerLine);
	}
	
	/**
	 * Return the editor associated with the criterion parameter having the name 
	 * passed as argument. If no parameter has that name, it returns null.
	 */
	public JComponent getCriterionParameterComponent(String name)
	{
		JComponent editor = null;
		
		Vector<JGCriteriaPanel.CriteriaLabel> criteriaLabel = criteriaPanel.getCriteriaParameters();
		
		for (JGCriteriaPanel.CriteriaLabel criterionLabel : criteriaLabel)
		{
			if (criterionLabel.getParamName().equals(name))
			{
				editor = criterionLabel.getEditorComponent();
				break;
			}
		}
		
		return editor;
	}
	
	/**
	 * Remove all criterial parameters
	 */
	public void removeAllCriteriaParameters()
	{
		criteriaPanel.removeAllCriteriaParameters();
	}
	
	/**
	 * Add a hidden search parameter to be used along with the criteria parameters.
	 * @param name Name of the search parameter
	 * @param value Value of the parameter
	 */
	public void addSearchParameter(String name, Object value)
	{			
		hiddenParameters.put(name, value);
	}

	/**
	 * @return the autoSearch
	 */
	public boolean isAutoSearch()
	{
		return criteriaPanel.isAutoSearch();
	}

	/**
	 * @param autoSearch the autoSearch to set
	 */
	public void setAutoSearch(boolean autoSearch)
	{
		criteriaPanel.setAutoSearch(autoSearch);
	}
}
