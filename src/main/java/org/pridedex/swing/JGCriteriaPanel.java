package org.pridedex.swing;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanSet;
import org.pridedex.helper.BeanUtils;
import org.pridedex.helper.DateUtils;
import org.pridedex.helper.NumberUtils;
import org.pridedex.helper.NumericDate;
import org.pridedex.swing.models.BeanComboBoxModel;

/**
 * A criteria panel to be used along FindBean windows.
 *
 */
public class JGCriteriaPanel extends JPanel {

    private static final long serialVersionUID = 8903966755347448053L;
    private static final Log log = LogFactory.getLog(JGCriteriaPanel.class);
    private ResourceBundle resourceBundle;
    private Vector<CriteriaLabel> criteriaParameters = new Vector<CriteriaLabel>();
    private int parametersPerLine = 1;
    private boolean autoSearch = false;

    /** Abstração dos componentes internos */
    class CriteriaLabel {

        /** Label formatado em HTML */
        private String label;
        /** Caractere para o Mnemonic */
        private char mnemonic;
        /** General editor component */
        private JComponent editorComponent;
        /** JLabel correspondente */
        private JLabel jLabel;
        /** Nome do parâmetro */
        private String paramName;
        /** tipo do campo (passar para os textFields) */
        private Class type;
        /** Se for campo obrigatório */
        private boolean required;
        /** Label sem o caractere de requerido ('*') e outros atributos HTML. */
        private String text;
        /** Data field to be returned as value for combo boxes and lookups. */
        private String dataField;

        /** Cria um novo Criteria Label */
        public CriteriaLabel(String paramName, Class type,
                String label, JComponent editorComponent) {
            this.paramName = paramName;
            this.type = type;
            this.editorComponent = editorComponent;

            if (label != null) {
                int index = label.indexOf('&');

                /* Extrai o mnemonic marcado com '&' */
                if (index != -1) {
                    this.label = label.substring(0, index) + label.substring(index + 1);
                    this.mnemonic = this.label.charAt(index);
                } else {
                    this.label = label;
                }

                if (this.label.startsWith("*")) {
                    text = this.label.substring(1);
                    index = index - 1;
                    this.label = "<html><font color=\"#CC0000\">*</font>";
                    required = true;
                } else {
                    text = this.label;
                    this.label = "<html>";
                }

                if (index >= 0) {
                    this.label += text.substring(0, index) +
                            "<u>" + mnemonic + "</u>" +
                            text.substring(index + 1) + "</html>";
                } else {
                    this.label += text + "</html>";
                }
            }
        }

        /**
         * Obtém o label formatado para inserir no JLabel correspondente
         */
        public String getLabel() {
            return label;
        }

        /**
         * Configura o label formatado para inserir no JLabel correspondente
         */
        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * Obtém o caractere para ser configurado como Mnemonic para abrir o
         * filtro.
         */
        public char getMnemonic() {
            return mnemonic;
        }

        /**
         * Configura o caractere para ser configurado como Mnemonic
         */
        public void setMnemonic(char mnemonic) {
            this.mnemonic = mnemonic;
        }

        /**
         * Verifica se o filtro é obrigatório
         */
        public boolean isRequired() {
            return required;
        }

        /**
         * Configura se o campo é obrigatório
         */
        public void setRequired(boolean required) {
            this.required = required;
        }

        /**
         * Obtém o texto digitado do critério excluindo o '*' e os
         * marcadores Html.
         */
        public String getText() {
            return text;
        }

        /**
         * Configura o texto digitado do critério excluindo o '*' e os
         * marcadores Html.
         */
        public void setText(String text) {
            this.text = text;
        }

        /**
         * Obtém o nome do parâmetro de pesquisa que ele representa
         */
        public String getParamName() {
            return paramName;
        }

        /**
         * Configura o nome do parâmetro de pesquisa correspondente
         */
        public void setParamName(String paramName) {
            this.paramName = paramName;
        }

        /**
         * Obtém o tipo esperado para o campo
         */
        public Class getType() {
            return type;
        }

        /**
         * Configura o tipo esperado para o campo correspondente
         */
        public void setType(Class type) {
            this.type = type;
        }

        /**
         * Obtém a instância do JLabel responsável pelo layout do editorComponent
         */
        public JLabel getJLabel() {
            return jLabel;
        }

        /**
         * Configura a instância do JLabel responsável pelo layout do editorComponent
         */
        public void setJLabel(JLabel label) {
            this.jLabel = label;
        }

        /**
         * Obtém o componente de edição correspondente ao layout do JLabel vinculado
         */
        public JComponent getEditorComponent() {
            return editorComponent;
        }

        /**
         * Configura o componente de edição correspondente ao layout do JLabel vinculado
         */
        public void setEditorComponent(JComponent editorComponent) {
            this.editorComponent = editorComponent;
        }

        public String getDataField() {
            return dataField;
        }

        public void setDataField(String dataField) {
            this.dataField = dataField;
        }


    }

    public JGCriteriaPanel() {
        /** Order the system to load the default regional resource file */
        resourceBundle = ResourceBundle.getBundle("org.pridedex.swing.resources.JGResourceBundle");
        setLayout(new java.awt.GridBagLayout());
    }

    public boolean isAutoSearch() {
        return autoSearch;
    }

    public void setAutoSearch(boolean autoSearch) {
        this.autoSearch = autoSearch;
    }

    public int getParametersPerLine() {
        return parametersPerLine;
    }

    /**
     * <p>
     * Specifies how many parameters will be displayed per line.
     * </p>
     *
     * @throws IllegalArgumentException if negative or zero
     */
    public void setParametersPerLine(int parametersPerLine)
    throws IllegalArgumentException {
        if (parametersPerLine <= 0) {
            throw new IllegalArgumentException(
                    "O número de argumentos por linha deve ser maior do que zero!");
        } else {
            this.parametersPerLine = parametersPerLine;
        }
    }

    private ActionListener searchAction;

    public ActionListener getSearchAction() {
        return searchAction;
    }

    public void setSearchAction(ActionListener autoSearchAction) {
        this.searchAction = autoSearchAction;
    }

    /**
     * Obtém os critérios de parâmetros adicionados
     */
    public Vector<CriteriaLabel> getCriteriaParameters() {
        return criteriaParameters;
    }

    /**
     * Configura a lista de critérios dentro do panel
     */
    public void setCriteriaParameters(Vector<CriteriaLabel> criteriaParameters) {
        this.criteriaParameters = criteriaParameters;
    }

    /**
     * Remove todos os critérios configurados
     */
    public void removeAllCriteriaParameters() {
        for (CriteriaLabel criteria : criteriaParameters) {
            super.remove(criteria.getJLabel());
            super.remove(criteria.getEditorComponent());
        }

        criteriaParameters.clear();
    }

    /**
     * Valida os parâmetros de critérios no painel.
     * Lança um aviso ao usuário toda vez que encontrar indevidamente um critério requerido vazio.
     * @return Se os critérios foram corretamente validados ou não.
     */
    public boolean validateCriteriaParams() {
        boolean valid = true;
        
        for (int i = 0; i < criteriaParameters.size(); i++) {
            CriteriaLabel criteriaLabel = criteriaParameters.get(i);

                if (criteriaLabel.isRequired()) {
                    if (criteriaLabel.getEditorComponent()
                            instanceof JGAbstractTextField) {
                        JGAbstractTextField textField = (JGAbstractTextField) criteriaLabel.
                                getEditorComponent();
                        valid = (textField.getValue() != null) && (textField.getText().length() > 0) && 
                                ((textField.getValue() == null) || !(NumberUtils.isPrimitiveZero(textField.getValue())));
                    } else if (criteriaLabel.getEditorComponent()
                            instanceof JGComboBox) {
                        JGComboBox comboField = (JGComboBox) criteriaLabel.getEditorComponent();
                        Object selectedItem = comboField.getCurrentBean().getBeanInstance();
                        valid = selectedItem != null;
                    }
                    if (!valid) {
                        JOptionPane.showMessageDialog(this,
                                resourceBundle.getString("JGFindBean.criteriaParameterRequiredMessage")
                                + criteriaLabel.getText(), resourceBundle.getString(
                                "JGFindBean.requiredParameterDialogTitle"), JOptionPane.WARNING_MESSAGE);
                        criteriaLabel.getEditorComponent().grabFocus();
                        break;
                    }
                }
        }
        return valid;
    }

    /**
     * Adiciona um novo parâmetro de critério à lista
     * @param label O label do campo (colocar o caractere '&' anterior ao mnemonic escolhido
     * 		  e o '*' para campos obrigatórios)
     */
    public void addCriteriaParam(String paramName, String label, Class type) {
        addCriteriaParam(paramName, label, type, (String) null);
    }
    
    /**
     * Adiciona um novo parâmetro de critério à lista
     * @param label O label do campo (colocar o caractere '&' anterior ao mnemonic escolhido
     * 		  e o '*' para campos obrigatórios)
     * @param type O tipo de dado a ser informado como critério
     */
    public void addCriteriaParam(String paramName, String label, Class type,
            String maskPattern) {

        JGAbstractTextField textField;
        if ((Date.class.isAssignableFrom(type) || NumericDate.class.isAssignableFrom(type))) {
            textField = new JGDateTextField();
            textField.setAutoTab(true);
            ((JGDateTextField) textField).setDatePattern(maskPattern);
        } else if (type == Integer.TYPE || type == Integer.class ||
                type == Long.TYPE || type == Long.class ||
                type == Short.TYPE || type == Short.class) {

            textField = new JGNumberTextField();
            ((JGNumberTextField) textField).setShowGroupingSeparator(false);

        } else if (type == Float.TYPE ||
                type == Float.class ||
                type == Double.TYPE ||
                type == Double.class) {
            textField = new JGNumberTextField();
            ((JGNumberTextField) textField).setNumberFractionDigits(2);

        } else {
            textField = new JGTextField();
            ((JGTextField) textField).setMaskPattern(maskPattern);
        }

        addCriteriaParam(paramName, label, type, textField);
    }


    /**
     * Adiciona novo parâmetro de critério com um componente personalizado definido
     *
     */
    public void addCriteriaParam(String paramName, String label, Class type,
            JGAbstractTextField textField) {
        /** Capturar o evento de ENTER para validar a consulta diretamente */
        textField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                notifyActionPerformed();
            }
        });
        
        //Autosearching
        textField.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent documentEvent) {
                if (isAutoSearch()) {
                    notifyActionPerformed();
                }
            }

            public void removeUpdate(DocumentEvent documentEvent) {
                insertUpdate(documentEvent);
            }

            public void changedUpdate(DocumentEvent documentEvent) {
                insertUpdate(documentEvent);
            }
        });

        CriteriaLabel criteria = new CriteriaLabel(paramName, type, label, textField);

        /** Realizar a adição do critério no framework principal */
        addCriteriaParam(criteria);
    }

    /**
     * Calls the assigned search listener.
     */
    private void notifyActionPerformed() {
        ActionEvent event = new ActionEvent(this, 0, "JGCriteriaPanelActionPerformed");
        if (searchAction != null) {
            searchAction.actionPerformed(event);
        } else {
            log.info("JGCriteriaPanel without search action!");
        }
    }

    /**
     * Adiciona novo parâmetro do tipo combo box sendo que a fonte das informações é uma collection.
     * Without data field: the selected bean itself is returned as value.
     * @param paramName Key query name, i.e "account"
     * @param label Label name to display, i.e "Account"
     * @param sourceCollection Data source collection, i.e "accountTypeList"
     * @param displayFieldNames Field names to display.
     */
    public void addCriteriaParam(String paramName, String label, Collection sourceCollection, String displayFieldNames) {
        addCriteriaParam(paramName, label, sourceCollection, displayFieldNames, null);
    }
    
     /**
     * Adiciona novo parâmetro do tipo lookup.
     * @param paramName Key query names, comma separated, i.e "account"
     * @param label Label name to display, i.e "Account"
     * @param displayFieldName Field name to display.
     * @param dataFieldName Field names, comma separated, whose values are returned.
     * @param findBean JGFind or JGFindBean object.
     */
    public void addCriteriaParam(String paramName, String label, String displayFieldName, 
    		String dataFieldName, JGFindBean findBean) {
    	       
    	JGLookupBean tf = new JGLookupBean(displayFieldName, dataFieldName, findBean);
    	
    	CriteriaLabel criteria = new CriteriaLabel(paramName, null, label, tf);
    	
    	// The data fields supply the parameter values:
    	criteria.setDataField(dataFieldName);
        
        /** Realizar a adição do critério no framework principal */
        addCriteriaParam(criteria);
    }
    
    class JGLookupBean extends JPanel {
    	
    	 private static final long serialVersionUID = 7907058088833172779L;
    	 private String dataFields;
    	 private String displayFieldName;
    	 private JGFindBean findBean;
    	 
    	 private JGFindButton findButton;
    	 private JGTextField displayTextField;
    	 private BeanManager beanManager;
    	 
    	 public JGLookupBean(String displayFieldName, String dataFields, JGFindBean findBean) {
    		 this.displayFieldName = displayFieldName;
    		 this.dataFields = dataFields;
    		 this.findBean = findBean;
    		 this.beanManager = new BeanManager((Class)findBean.getBeanManager().getBeanSet().getBeanWrapper().getBeanClass());

    		 initComponents();
    	 }
    	 
    	 @SuppressWarnings("unchecked")
		 BeanManager getBeanManager() {
    		return this.beanManager;
    	 }
    	 
    	 private void initComponents() {
    		 
    		 setLayout(new java.awt.GridBagLayout());	        
    	     
    		 initDisplayTextField();
    		 initFindButton();
    		
    	 }
    	 
    	 private void initFindButton() {
    		 findButton = new JGFindButton();
             findButton.setJGFindBean(findBean);
             findButton.setEllipsesMode(true);
             findButton.setTargetBeanManager(this.beanManager);

             java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
             gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
             gridBagConstraints.gridx = 2;
             gridBagConstraints.gridy = 0;
             this.add(findButton, gridBagConstraints);
    	 }
    	 
    	 private void initDisplayTextField() {
    		 displayTextField = new JGTextField();
    		 displayTextField.setEditableMode(2);
    		 displayTextField.setBeanManager(beanManager);
    		 displayTextField.setFieldName(displayFieldName);
    		 
    		 java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
             gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
             gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
             gridBagConstraints.gridx = 1;
             gridBagConstraints.gridy = 0;
             gridBagConstraints.weightx = 0.7;
             gridBagConstraints.weighty = 0.7;
             this.add(displayTextField, gridBagConstraints);
    	 }

    	public String getDataFields() {
    		return dataFields;
    	}
    	 
    }
    
    /**
     * Adiciona novo parâmetro do tipo combo box sendo que a fonte das informações é uma collection
     * @param paramName Key query name, i.e "account"
     * @param label Label name to display, i.e "Account"
     * @param sourceCollection Data source collection, i.e "accountTypeList"
     * @param displayFieldNames Field names to display.
     * @param dataFieldName Field to be returned.
     */
    public void addCriteriaParam(String paramName, String label,
            Collection sourceCollection, String displayFieldNames, String dataFieldName) {
        BeanComboBoxModel comboBoxModel = new BeanComboBoxModel();
        comboBoxModel.setAllowNull(true);
        comboBoxModel.setTargetBeanSet(new BeanSet(sourceCollection));
        comboBoxModel.setFieldNamesDisplay(displayFieldNames);

        CriteriaLabel criteria = new CriteriaLabel(paramName, null, label, new JGComboBox(comboBoxModel));
        criteria.setDataField(dataFieldName);

        /** Realizar a adição do critério no framework principal */
        addCriteriaParam(criteria);
    }
    
    /**
     * Adiciona novo parâmetro usando um combo box já configurado.
     * @param dataFieldName Field to be returned.
     */
    public void addCriteriaParam(String paramName, String label,
            JGComboBox jGComboBox, String dataFieldName) {  
        CriteriaLabel criteria = new CriteriaLabel(paramName, null, label, jGComboBox);
        criteria.setDataField(dataFieldName);

        /** Realizar a adição do critério no framework principal */
        addCriteriaParam(criteria);
    }

    /**
     * Adiciona novo parâmetro do tipo combo box sendo que a fonte das informações é feita através de um bean manager.
     * Without data field: the selected bean itself is returned as value.
     * @param paramName Key query name, i.e "account"
     * @param label Label name to display, i.e "Account"
     * @param sourceBeanManager Data source beanManager, i.e "accountTypeList"
     * @param displayFieldNames Field names to display.
     */
    public void addCriteriaParam(String paramName,
            String label, BeanManager sourceBeanManager, String displayFieldNames) {
    	addCriteriaParam(paramName, label, sourceBeanManager, displayFieldNames, null);
    }
    
    /**
     * Adiciona novo parâmetro do tipo combo box sendo que a fonte das informações é feita através de um bean manager.
     * @param paramName Key query name, i.e "account"
     * @param label Label name to display, i.e "Account"
     * @param sourceBeanManager Data source beanManager, i.e "accountTypeList"
     * @param displayFieldName Field names to display.
     * @param dataFieldName Field to be returned.
     */
    public void addCriteriaParam(String paramName,
            String label, BeanManager sourceBeanManager, String displayFieldName, String dataFieldName) {
        JGComboBox comboBox = new JGComboBox();
        comboBox.setAllowNull(true);
        comboBox.setTargetBeanManager(sourceBeanManager);
        comboBox.setFieldNamesDisplay(displayFieldName);

        CriteriaLabel criteria = new CriteriaLabel(paramName, null, label, comboBox);
        criteria.setDataField(dataFieldName);

        /** Realizar a adição do critério no framework principal */
        addCriteriaParam(criteria);
    }

    private void addCriteriaParam(CriteriaLabel criteria) {
        criteriaParameters.add(criteria);

        /** Calcula a coluna e a linha do critério na grade */
        int x = criteriaParameters.size() % parametersPerLine > 0 ? criteriaParameters.size() % parametersPerLine : parametersPerLine;
        int y = criteriaParameters.size();
        while (y % parametersPerLine > 0) {
            y++;
        }
        y = y / parametersPerLine;

        /** Montagem do Label */
        JLabel jLabel = new JLabel();
        jLabel.setText(criteria.getLabel());
        jLabel.setDisplayedMnemonic(criteria.getMnemonic());
        jLabel.setFont(jLabel.getFont().deriveFont(-1));
        jLabel.setHorizontalAlignment(SwingConstants.LEFT);

        criteria.setJLabel(jLabel);

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = x * 2 - 1;
        gridBagConstraints.gridy = y;

        /** Se não for a primeira coluna, então espaço à esquerda */
        if (gridBagConstraints.gridx > 1) {
            gridBagConstraints.insets = new java.awt.Insets(0, 6, 12, 6);
        } else {
            gridBagConstraints.insets = new java.awt.Insets(0, 0, 12, 6);
        }
        this.add(jLabel, gridBagConstraints);
        jLabel.setLabelFor(criteria.getEditorComponent());

        /** Colocar o componente de edição em questão */
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 12, 0);
        gridBagConstraints.gridx = x * 2;
        gridBagConstraints.gridy = y;
        gridBagConstraints.weightx = 1.0;
        this.add(criteria.getEditorComponent(), gridBagConstraints);

        /** Altura preferida conforme o número de linhas */
        setPreferredSize(new java.awt.Dimension(1, y * 31));

        if (isVisible()) {
            this.revalidate();
        }
    }

    /**
     * Adiciona um novo parâmetro de critério à lista
     * @param label O label do campo (colocar o caractere '&' anterior ao mnemonic escolhido
     * 		  e o '*' para campos obrigatórios)
     */
    public void addCriteriaParam(String paramName, String label) {
        addCriteriaParam(paramName, label, String.class);
    }

    /**
     * Clears the criteria fields.
     */
    public void clearCriteriaParams() {
        for (CriteriaLabel criteria : criteriaParameters) {
            if (criteria.getEditorComponent() instanceof JGAbstractTextField) {
                ((JGAbstractTextField) criteria.getEditorComponent()).setText("");
                ((JGAbstractTextField) criteria.getEditorComponent()).
                        setCaretPosition(0);
            } else if (criteria.getEditorComponent() instanceof JGComboBox) {
                ((JGComboBox) criteria.getEditorComponent()).setSelectedIndex(0);
            }
        }
    }

    /**
     * Removes a criteria parameter from panel
     */
    public void removeCriteriaParameter(String parameterName) {
        for (int i = 0; i < criteriaParameters.size(); i++) {
            /**
             * Ao encontrar o campo, reposicionar os critérios seguintes
             */
            if (criteriaParameters.get(i).getParamName().equals(parameterName)) {
                /* Remove o critério do painel */
                CriteriaLabel label = criteriaParameters.remove(i);
                GridBagConstraints constraint = ((GridBagLayout) super.getLayout()).getConstraints(label.getJLabel());
                int x = constraint.gridx;
                int y = constraint.gridy;

                super.remove(label.getJLabel());
                super.remove(label.getEditorComponent());

                for (; i < criteriaParameters.size(); i++) {
                    /** Reconfigurar os labels uma a uma */
                    label = criteriaParameters.get(i);

                    constraint = new GridBagConstraints();
                    constraint.anchor = java.awt.GridBagConstraints.NORTHWEST;
                    constraint.gridx = x;
                    constraint.gridy = y;

                    /** Se não for a primeira coluna, então espaço à esquerda */
                    if (constraint.gridx > 1) {
                        constraint.insets = new java.awt.Insets(0, 6, 12, 6);
                    } else {
                        constraint.insets = new java.awt.Insets(0, 0, 12, 6);
                    }
                    ((GridBagLayout) this.getLayout()).setConstraints(label.getJLabel(), constraint);

                    constraint = new GridBagConstraints();
                    constraint.fill = java.awt.GridBagConstraints.HORIZONTAL;
                    constraint.insets = new java.awt.Insets(0, 0, 12, 0);

                    constraint.weightx = 1.0;
                    constraint.gridx = ++x;
                    constraint.gridy = y;
                    ((GridBagLayout) this.getLayout()).
                            setConstraints(label.getEditorComponent(), constraint);

                    if ((x + 1) / 2 == parametersPerLine) {
                        x = 1;
                    } else {
                        x++;
                    }

                    if (x == 1) {
                        y++;
                    }
                }
                break;
            }
        }
    }

    /** 
     * <p>Returns the parameter name and the value as a Map.</p>
     * 
     * @return The parameter name and the value as a Map.
     */

    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < getCriteriaParameters().size(); i++) {
            CriteriaLabel criteriaLabel = (CriteriaLabel) getCriteriaParameters().get(i);
            Object value = null;
            if (criteriaLabel.getEditorComponent() instanceof JGAbstractTextField) {
                Class type = criteriaLabel.getType();
                JGAbstractTextField jGTextField = ((JGAbstractTextField) criteriaLabel.getEditorComponent());
                // NumericDate only for dates!
                if (NumericDate.class.isAssignableFrom(type)) {
                    Date date = (Date) jGTextField.getValue();
                    if (date != null) {
                        value = new Integer(DateUtils.dateToString(date, "YMd"));
                    } else {
                        value = null;
                    }
                } else {
                    value = (Object) BeanUtils.convertValue(jGTextField.getValue(), type);
                }
            } else if (criteriaLabel.getEditorComponent() instanceof JGComboBox) {
                value = ((JGComboBox) criteriaLabel.getEditorComponent()).getCurrentBean() == null ? null : criteriaLabel.getDataField() == null ?
                    ((JGComboBox) criteriaLabel.getEditorComponent()).
                            getCurrentBean().getBeanInstance() : //Entity
                          ((JGComboBox) criteriaLabel.getEditorComponent()).
                            getCurrentBean().getFieldValue(criteriaLabel.getDataField());//Specific field from entity
            } else if (criteriaLabel.getEditorComponent() instanceof JGLookupBean) {
            	// Lookups map each comma separated parameter name to the data field at the same position
            	JGLookupBean lookupBean = ((JGLookupBean) criteriaLabel.getEditorComponent());
            	BeanManager beanManager = lookupBean.getBeanManager();
            	String[] paramNames = criteriaLabel.getParamName().split(",");
            	String[] dataNames = lookupBean.getDataFields().split(",");
            	for (int pos=0; pos < paramNames.length; pos++) {
            		String paramName = paramNames[pos].trim();
            		value = beanManager.getCurrentBean().getFieldValue(dataNames[pos].trim());
            		params.put(paramName,  value);
            	}
           	
            	continue;
            }
            params.put(criteriaLabel.getParamName(), value);
        }

        return params;
    }
}
