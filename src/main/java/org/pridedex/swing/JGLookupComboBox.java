package org.pridedex.swing;

import javax.swing.JComboBox;

import org.pridedex.bean.BeanWrapper;
import org.pridedex.swing.models.BeanLookupComboBoxModel;

/**
 * Combo box that shows the beans of a source collection and puts the one chosen (or one of its fields)
 * in a field of the current bean of a target <code>BeanManager</code>, through a
 * {@link BeanLookupComboBoxModel}.
 */
@SuppressWarnings("rawtypes")
public class JGLookupComboBox extends JComboBox {

	private static final long serialVersionUID = -3025496011460637263L;

	public JGLookupComboBox() {
		this(new BeanLookupComboBoxModel());
	}

	@SuppressWarnings("unchecked")
	public JGLookupComboBox(BeanLookupComboBoxModel model) {
		super(model);
	}

	/**
	 * @return a wrapper of the source bean selected; its bean is <code>null</code> when nothing is
	 *         selected.
	 */
	public BeanWrapper getCurrentBean() {
		return getModel() instanceof BeanLookupComboBoxModel ? ((BeanLookupComboBoxModel) getModel()).getCurrentBean()
				: null;
	}
}
