package org.pridedex.swing;

/**
 * 
 * This interface must be implemented by fields which automatically set
 * its editable state based on <code>isEdit</code>
 * and <code>isView</code> state (i.e. if there is a dma bean in such
 * states). 
 * The state machine in the dm bean, could inform that the field
 * should be nothing to do with its editable state, the method
 * <code>setEditable(<b>boolean</b> isEditable) </code>could't be used
 * anymore and a call to <code>setEditableMode(int mode)</code> has no
 * effect, but just inform the <code>fw</code> that the field should
 * change is editable state when dm bean's state changes.
 * 
 */
public interface AutoEditable {
	
	/**
	 * The auto mode setting. When this mode is set, the field follows the dm bean
	 * editable state.
	 */
	static final int AUTO = 0;
	
	/**
	 * The normal editable mode. When this mode is set, the field only change its editable
	 * state if the dm bean already was in this mode. It state will not be changed
	 * on setEditable(boolean).
	 */
	static final int EDITABLE = 1;
	
	/**
	 * The normal uneditable mode. When this mode is set, the field only change its editable
	 * state if the dm bean already was in this mode. It state will not be changed
	 * on setEditable(boolean).
	 */
	static final int UNEDITABLE = 2;
	
	/**
	 * Returns <code>int</code> with the mode of editable state.
	 * @return <code>int</code> with the mode.
	 */
	public int getEditableMode();
	
	/**
	 * Set the editable state mode, it could be one ot the three
	 * known modes: <code>AUTO</code>, <code>EDITABLE</code> or
	 * <code>UNEDITABLE</code>.
	 * @param editableMode a <code>int</code> with the desired 
	 * mode to be set.
	 */
	public void setEditableMode(int editableMode);
}
