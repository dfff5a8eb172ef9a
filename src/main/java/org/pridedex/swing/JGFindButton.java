package org.pridedex.swing;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bean.AbstractBean;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanSetDataChangedListener;
import org.pridedex.beanset.BeanSetStateListener;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.beanset.event.BeanSetStateAdapter;
import org.pridedex.beanset.event.BeanSetStateEvent;
import org.pridedex.security.ProccessAuthorization;

/**
 * Componente utilizado pelo usuário para realizar uma pesquisa/seleção de uma informação através de uma
 * JGFindBean (pode ser associado a qualquer BeanManager).
 * 
 * Ao acionar este componente, uma JGFindBean (janela de pesquisa) é mostrada. Esta janela de pesquisa é
 * configurada pra encontrar um bean específica, e essa bean é informada ao JGFindButton através do 
 * jGFindBeanField (nome do campo do bean que deve ser colocado no targetField). 
 * 
 * Caso o targetField não seja informado, um novo BeanInstance é obtido do targetBeanManager e colocado no 
 * setBeanInstance();
 */
public class JGFindButton extends JButton implements AutoEditable {

	private static final long serialVersionUID = -7940087491117119770L;
	
	private static Log log = LogFactory.getLog(JGFindButton.class);
	
	/**
	 * Caso esta  opção seja true, o componente do tipo JGFindButton que será colocado junto ao JTextField
	 * será um JButton com texto "...", caso false, a pesquisa será uma imagem e o texto "Pesquisar".
	 */
	private boolean ellipsesMode;
	
	/**
	 * Tamanho do JTextField padrão - este valor é retornado em findTextFieldHeight e é usado para configurar esta bean quando ela está no modo ellipse.
	 */
	private int textFieldHeight;
	
	/**
	 * Formulário de pesquisa que será apresentado ao usuário. Esta bean de pesquisa (jGBeanSearch.getTargetBeanManager(); deve ser
	 * do mesmo tipo que a informação que o usuário está procurando (targetBeanManager ou targetField)
	 */
	private JGFindBean jGFindBean;
	
	/**
	 * Nome do campo da instância de {@link JGFindBean} que contém a informação que deverá ser salva no <code>targetField</code>
	 */
	private String jGFindBeanField;
	
	/**
	 * Gerenciador de bean que está depositando a informação que está sendo pesquisada pelo usuário. Essa informação é colocada em 
	 * targetField ou em targetBeanManager.getCurrentBean() 
	 */
	private BeanManager targetBeanManager;
	
	/**
	 * Nome da propriedade do beanManager que deve receber o valor da bean informado no formulário de pesquisa.
	 * Caso este campo não seja informado, um novo BeanInstance é obtido o targetBeanManager e colocado no 
	 * setBeanInstance().
	 */
	private String targetField;
	
	/**
	 * Caso seja true, as informações que já estiverem no JGFindBean serão apagadas automaticamente ao mostrar a janela. 
	 * Default: true...
	 */
	private boolean clearJGFindBeanOnShow = true;
	
	/**
	 * Caso seja true, e o usuário encontre o cancel da tela de pesquisa, o beanManager será limpado. 
	 * Default: false...
	 */
	private boolean clearTargetBeanManagerOnCancel;
	
	private boolean findOnShow;
	
	/**
	 * Caso esta opção seja true e seja utilizado um targetBeanManager, ao encontrar alguma informação, 
	 * o gerenciador de beans será atualizado (.refresh()) automaticamente. esta funcionalidade não é utilizada 
	 * quando targetField está preenchido. Nestes casos, sempre que o usuário fechar a janela de pesquisa, o qto-bean
	 * será setado, novamente e automaticamente, ao atributo.
	 * Default: false...
	 * */
	private boolean refreshTargetBeanManagerOnClose;
	
	/**
	 * Controla a edição deste componente (0: automático, 1: habilitado, 2: desabilitado).
	 */
	private int editableMode = 1;
	
	/**
	 * Listener que recebe os eventos ocorridos no JGFindBean
	 */
	private ActionListener jGBeanFindActionListener;
	
	/**
	 * Este listener remove os listeners registrados no JGFindBean quando a janela de pesquisa é fechada
	 */
	private WindowListener windowListener;
	
	/**
	 * Quando o JGFindButton está diretamente em um formulário, este listener faz com que ele seja habilitado somento se exitir algum
	 * regisstro no formulário vinculado. Afinal, sem registros sob análise, a redição deste compoente, suspostamente, não é permitida.
	 */
	private BeanSetDataChangedListener beanSetDataListener = new BeanSetDataChangedListener(){
		public void beanSetDataChanged(BeanSetDataChangedEvent evt) {
			processAutoEnable();
		}
	};
	
	/**
	 * Reavalia a habilitação do componente quando o estado do formulário vinculado muda.
	 */
	private BeanSetStateListener beanSetStateListener = new BeanSetStateAdapter(){
		@Override
		public void readOnlyChanged(BeanSetStateEvent evt) {
			processAutoEnable();
		}
		
		@Override
		public void stateChanged(BeanSetStateEvent evt) {
			processAutoEnable();
		}
	};
	
	public JGFindButton(){
		this(true, null);
	}
	
	public JGFindButton(boolean ellipsesMode){
		this(ellipsesMode, null);
	}
	
	public JGFindButton(boolean ellipsesMode, JGFindBean beanSearch){
		findTextFieldHeight();
		setEllipsesMode(ellipsesMode);
		setJGFindBean(beanSearch);
		createBeanSearchListener();
		createButtonActionListener();
	}
	
	private void processAutoEnable(){
		boolean enable = targetBeanManager != null  &&  !targetBeanManager.isEmpty()  &&  !targetBeanManager.isReadOnly();
		ProccessAuthorization.Constraints constraint = ProccessAuthorization.setState(this);
		if(constraint.equals(ProccessAuthorization.Constraints.EDITABLE)){
			setEnabled(enable);
			setFocusable(enable);
		}else if(constraint.equals(ProccessAuthorization.Constraints.NOT_EDITABLE)){
			setEnabled(false);
			setFocusable(false);
		}else{
			if(enable != isEnabled()){
				setEnabled(enable);
				setFocusable(enable);
			}
		}
	}
	
	/**
	 * Utilizado para criar a listener utilizado pela jGBeanFind.
	 */
	private void createBeanSearchListener(){
		jGBeanFindActionListener = new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if(targetBeanManager != null){
					// evento 0: o usuário confirmou a pesquisa; qualquer outro é cancelamento
					if(e.getID() == 0){
						
						Object currentFindBeanObject = (jGFindBeanField != null  &&  jGFindBeanField.length() != 0) ? 
								jGFindBean.getBeanManager().getCurrentBean().getFieldValue(jGFindBeanField) : 
									jGFindBean.getBeanManager().getCurrentBean().getBeanInstance();
									
						if(targetField != null){
							targetBeanManager.getCurrentBean().setFieldValue(targetField, currentFindBeanObject);
						}else{
							targetBeanManager.clear();
							targetBeanManager.getCurrentBean().setBeanInstance( (AbstractBean)currentFindBeanObject);
							if(refreshTargetBeanManagerOnClose){
								targetBeanManager.refresh();
							}
						}
					}else{
						if(clearTargetBeanManagerOnCancel){
							if(targetField != null){
								targetBeanManager.getCurrentBean().setFieldValue(targetField, null);
							}else{
								targetBeanManager.clear();
							}
						}
					}
				}
				jGFindBean.removeActionListener(this);
			}
		};
		
		windowListener = new WindowAdapter(){
			public void windowClosed(WindowEvent e) {
				jGFindBean.removeActionListener(jGBeanFindActionListener);
				jGFindBean.removeWindowListener(windowListener);
			}
		};
	}
	
	private void createButtonActionListener(){
		this.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				performeAction();
			}
		});
	}
	
	/**
	 * Seta o height do text field padrão para poder colocar uma imagem quadrada do mesmo tamanho deste campo (será a imagem da lupa).
	 */
	private void findTextFieldHeight(){
		textFieldHeight = (int)(new JTextField().getPreferredSize().getHeight());
	}
	
	public JGFindBean getJGFindBean() {
		return jGFindBean;
	}
	
	/**
	 * Utilizado para setar uma bean de pesquisa de uma banco de dados específica ao targetBeanManager.
	 * @param jGFindBean
	 */
	public void setJGFindBean(JGFindBean jGFindBean){
		if(this.jGFindBean != jGFindBean){
			JGFindBean oldValue = this.jGFindBean;
			if(this.jGFindBean != null){
				this.jGFindBean.removeActionListener(jGBeanFindActionListener);
			}
			this.jGFindBean = jGFindBean;
			firePropertyChange("jGFindBean", oldValue, jGFindBean);
		}
	}
	
	public String getJGFindBeanField() {
		return jGFindBeanField;
	}
	
	/**
	 * Caso seja informado, este campo é utilizado para saber qual é o campo da JGFindBean que deve ser colocado no campo
	 * targetField (ou colocado direto no targetBeanManager.setBean();
	 * @param jGFindBeanField
	 */
	public void setJGFindBeanField(String jGFindBeanField){
		if(this.jGFindBeanField != jGFindBeanField){
			String oldValue = this.jGFindBeanField;
			this.jGFindBeanField = jGFindBeanField;
			firePropertyChange("jGFindBeanField", oldValue, jGFindBeanField);
		}
	}
	
	/**
	 * Este método é disparado quando ocorre o acionamento deste componente, caso um beanSearch já
	 * esteja informado, este é colocado na tela.
	 */
	public void performeAction(){
		if(jGFindBean == null){
			log.warn("Não é possível fazer uma pesquisa quando o targetBeanManager ou o jGBeanFind é nulo.");
		}else{
			if(clearJGFindBeanOnShow){
				jGFindBean.clear();
			}
			
			if(findOnShow){
				jGFindBean.getBeanManager().find();
			}
			
			jGFindBean.addWindowListener(windowListener);
			jGFindBean.addActionListener(jGBeanFindActionListener);
			jGFindBean.setVisible(true);
		}
	}
	
	public boolean isEllipsesMode(){
		return ellipsesMode;
	}
	
	public void setEllipsesMode(boolean isEllipsesMode){
		boolean oldValue = ellipsesMode;
		ellipsesMode = isEllipsesMode;
		
		if(ellipsesMode){
			setText("...");
			setIcon(null);
			setMinimumSize(new Dimension(textFieldHeight, textFieldHeight));
			setPreferredSize(new Dimension(textFieldHeight, textFieldHeight));
			setEditableMode(0);
		}else{
			setText("Pesquisar");
			setIcon(new ImageIcon(this.getClass().getResource("/org/pridedex/swing/resources/find16.png")));
			setMinimumSize(null);
			setPreferredSize(null);
			setEditableMode(1);
		}
		
		firePropertyChange("ellipsesMode", oldValue, ellipsesMode);
	}

	public BeanManager getTargetBeanManager(){
		return targetBeanManager;
	}
	
	/**
	 * BeanManager que receberá a informação contida em targetField ou 
	 * da bean de pesquisa diretamente (caso o targetField não esteja informado).
	 */
	public void setTargetBeanManager(BeanManager targetBeanManager){
		if(this.targetBeanManager != targetBeanManager){
			if(this.targetBeanManager != null){
				this.targetBeanManager.getBeanSet().removeBeanSetDataListener(beanSetDataListener);
				this.targetBeanManager.getBeanSet().removeBeanSetStateListener(beanSetStateListener);
			}
			BeanManager oldValue = this.targetBeanManager;
			this.targetBeanManager = targetBeanManager;
			if(this.targetBeanManager != null  &&  editableMode == 0){
				this.targetBeanManager.getBeanSet().addBeanSetDataListener(beanSetDataListener);
				this.targetBeanManager.getBeanSet().addBeanSetStateListener(beanSetStateListener);
				beanSetStateListener.readOnlyChanged(null);
			}
			
			firePropertyChange("targetBeanManager", oldValue, this.targetBeanManager);
		}
	}

	public String getTargetField() {
		return targetField;
	}

	/**
	 * Propriedade do beanManager que receberá o resultado da pesquisa.
	 */
	public void setTargetField(String targetField) {
		String oldValue = this.targetField;
		this.targetField = targetField;
		firePropertyChange("targetField", oldValue, targetField);
	}

	public boolean isClearJGFindBeanOnShow() {
		return clearJGFindBeanOnShow;
	}

	/**
	 * Case seja true, as informações que já estiverem no JGFindBean serão apagadas automaticamente ao mostrar a janela. 
	 * Default: true...
	 */
	public void setClearJGFindBeanOnShow(boolean clearBeanSearchOnClose) {
		boolean oldValue = this.clearJGFindBeanOnShow;
		this.clearJGFindBeanOnShow = clearBeanSearchOnClose;
		firePropertyChange("clearBeanSearchOnClose", oldValue, clearBeanSearchOnClose);
	}

	public boolean isFindOnShow() {
		return findOnShow;
	}

	/**
	 * Case seja utilizado, o JGFindBean disparará uma pesquisa (find()) automaticamente
	 * assim que a janela for exibida. Seja utilizado para mostrar sempre todas as beans de pesquisa que sejam mais 'comuns'. Caso 
	 * seja true, esta opção não é recomendada para BeanManagers que utilizam um DataSource devido nao paginação de regitros.
	 * Este valor é false por padrão.
	 * @param findOnShow
	 */
	public void setFindOnShow(boolean findOnShow) {
		boolean oldValue = this.findOnShow;
		this.findOnShow = findOnShow;
		firePropertyChange("searchOnShow", oldValue, findOnShow);
	}

	public boolean isRefreshTargetBeanManagerOnClose() {
		return refreshTargetBeanManagerOnClose;
	}

	/**
	 * Caso esta opção seja true e seja utilizado um targetBeanManager, ao encontrar alguma informação, 
	 * o gerenciador de beans será atualizado (.refresh()) automaticamente. esta funcionalidade não é utilizada 
	 * quando targetField está preenchido. Nestes casos, sempre que o usuário fechar a janela de pesquisa, o qto-bean
	 * será setado, novamente e automaticamente, ao atributo.
	 */
	public void setRefreshTargetBeanManagerOnClose(
			boolean refreshTargetBeanOnClose) {
		boolean oldValue = refreshTargetBeanManagerOnClose;
		this.refreshTargetBeanManagerOnClose = refreshTargetBeanOnClose;
		firePropertyChange("refreshTargetBeanManagerOnClose", oldValue, refreshTargetBeanOnClose);
	}
	
	public int getEditableMode() {
		return editableMode;
	}

	/**
	 * Aqui a boa parte da edição de uma instância de Component é modificada.
	 */
	public void setEditableMode(int editableMode) {
		if(this.editableMode == editableMode){
			return;
		}
		
		if(targetBeanManager != null){
			targetBeanManager.getBeanSet().removeBeanSetDataListener(beanSetDataListener);
			targetBeanManager.getBeanSet().removeBeanSetStateListener(beanSetStateListener);
		}
		
		switch(editableMode){
			case 0: // automático
				if(targetBeanManager != null){
					targetBeanManager.getBeanSet().addBeanSetDataListener(beanSetDataListener);
					targetBeanManager.getBeanSet().addBeanSetStateListener(beanSetStateListener);
					beanSetStateListener.readOnlyChanged(null);
				}
				break;
			case 1: // habilitado
				this.setEnabled(true);
				this.setFocusable(true);
				break;
			case 2: // desabilitado
				this.setEnabled(false);
				this.setFocusable(false);
				break;
		}

		this.editableMode = editableMode;
	}

	public boolean isClearTargetBeanManagerOnCancel() {
		return clearTargetBeanManagerOnCancel;
	}

	public void setClearTargetBeanManagerOnCancel(
			boolean clearTargetBeanManagerOnCancel) {
		this.clearTargetBeanManagerOnCancel = clearTargetBeanManagerOnCancel;
	}

}
