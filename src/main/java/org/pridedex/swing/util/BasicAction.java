/*
 * Base for Swing actions that keep their id, label, mnemonic, tooltip, shortcut and icon as Action
 * values, so buttons and menus bound to the action pick them up. configure fills those values from
 * the ResourceManager using keys of the form id + "." + property, then binds the shortcut on the
 * given component so it fires the action while its window has focus. setId must run before
 * configure, because every lookup and the binding use the id. An action built with only a name has
 * no ResourceManager, so bundle lookups and setIcon do nothing.
 */
package org.pridedex.swing.util;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Base class for GUI actions.
 * 
 * Label, tooltip, shortcut and icon can be read from a ResourceManager
 * using keys made of the action id, a period ('.') and the property name.
 */
public abstract class BasicAction extends AbstractAction {

	public static final String ACTION_ID = "actionID";
	public static final String SHORTCUT = "shortcut";
	/**
	 * Null when the name-only constructor is used; every method that reads it checks for that
	 * first.
	 */
	private ResourceManager rManager;

	public BasicAction(ResourceManager rManager) {
		super();
		this.rManager = rManager;
	}

	public BasicAction(String name) {
		super(name);
	}
	
	public String getId(){
		return (String)getValue(ACTION_ID);
	}

	protected void setId(String actionId){
		putValue(ACTION_ID, actionId);
	}
	
	public String getLabel(){
		return (String)getValue(Action.NAME);
	}

	public Integer getMnemonic(){
		return (Integer)getValue(Action.MNEMONIC_KEY);
	}

	protected void setLabel(String label){
		// Mnemonic splits the raw label into the text that is shown and its mnemonic character,
		// which is stored as an int.
		Mnemonic m = Mnemonic.createMnemonic(label);
		putValue(Action.NAME, m.getText());
		putValue(Action.MNEMONIC_KEY, (int)m.getDisplayedMnemonic());
	}

	public Icon getIcon(){
		return (Icon)getValue(Action.SMALL_ICON);
	}

	protected void setIcon(String iconName){
		if (rManager == null)
			return;
		
		putValue(Action.SMALL_ICON, rManager.getIcon(iconName));
	}

	public String getShortcut(){
		return (String)getValue(SHORTCUT);
	}

	protected void setShortcut(String shortcut){
		putValue(SHORTCUT, shortcut);
	}

	public String getTooltip(){
		return (String)getValue(Action.SHORT_DESCRIPTION);
	}

	protected void setTooltip(String toolTip){
		putValue(Action.SHORT_DESCRIPTION, toolTip);
	}
	
	public void configure(JComponent keyEventHandler) {
		// Bundle values go first because registerShortcuts reads the shortcut that
		// configureFromBundle may have just set.
		configureFromBundle();
		registerShortcuts(keyEventHandler);
	}
	
	/**
	 * Applies the configurations from the resource bundle associated
	 * with the action. If label, tooltip, shortcut or icon are present it configures
	 * the action for such values.
	 */
	protected void configureFromBundle(){
		if (rManager == null)
			return;
		
		String current = getActionString("label");
		if (current != null)
			setLabel(current);
		
		current = getActionString("tooltip");
		if (current != null)
			setTooltip(current);
		
		current = getActionString("shortcut");
		if (current != null)
			setShortcut(current);

		current = getActionString("icon");
		if (current != null)
			setIcon(current);
	}

	/**
	 * Registers the associated shortcut in the <code>WHEN_IN_FOCUSED_WINDOW</code> mode.
	 */
	protected final void registerShortcuts(JComponent component) {
		if (component == null)
			return;
		
		final String shortcut = getShortcut();
		if (shortcut == null || shortcut.length() == 0)
			return;
		
		final InputMap inputMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);		
		final String action = getId();
		// A one-character shortcut such as "a" becomes a typed-key stroke, while longer text such
		// as "control S" is parsed by KeyStroke's string syntax.
		if (shortcut.length() == 1)
			inputMap.put(KeyStroke.getKeyStroke(shortcut.charAt(0)),action);
		else 
			inputMap.put(KeyStroke.getKeyStroke(shortcut),action);

		// The input map only maps the stroke to the id; this entry maps the id back to this action
		// so the stroke can fire it.
		component.getActionMap().put(getId(), this);	}

	protected final String getActionString(String key) {
		// For id "save" and key "label" this looks up "save.label"; null means there is no manager
		// or no such key.
		if (rManager != null && rManager.containsKey(getId() + "." + key))
			return rManager.getString(getId() + "." + key);

		return null;
	}

	/**
	 * Subclasses override this to append extra lines to toString; the default adds nothing.
	 */
	public String toSubString() {
		return "";
	}
	
	/**
	 * Gets textual properties, one per line.
	 */
	public final String toString()	{
		StringBuffer toString = new StringBuffer(this.getClass().getSimpleName());
		toString.append("[");
		toString.append("\n\tId: ").append(getId());
		toString.append("\n\tLabel: ").append(getLabel());
		toString.append("\n\tTooltip: ").append(getTooltip());
		toString.append("\n\tShortcut: ").append(getShortcut());
		toString.append("\n\tIcon: ").append(getIcon());
		toString.append(toSubString());
		toString.append("\n]");
		
		return toString.toString();
	}
}
