/*
 * Moves keyboard focus from the button that fired the action to the next or previous component in
 * its focus cycle, but only when that neighbour, as chosen by the cycle root's traversal policy,
 * is itself a button, so arrow navigation stops at the edge of a run of buttons.
 */
package org.pridedex.swing.util;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class ButtonNavigateAction extends AbstractAction {
	private static final long serialVersionUID = -2598739391466956008L;
	
	/**
	 * True moves forward; the no-argument constructor picks this.
	 */
	boolean navigateNext;
	
	public ButtonNavigateAction(){
		this(true);
	}
	
	public ButtonNavigateAction(boolean navigateNext){
		this.navigateNext = navigateNext;
	}
	
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() instanceof JButton){
			JButton jButton = (JButton)evt.getSource();
			if (jButton.getFocusCycleRootAncestor() != null){
				if (this.navigateNext){
					Component nextComponent = jButton.getFocusCycleRootAncestor().getFocusTraversalPolicy().getComponentAfter(jButton.getFocusCycleRootAncestor(), jButton);
					if (nextComponent instanceof JButton){
						jButton.transferFocus();
					}
				}
				else{
					Component prevComponent = jButton.getFocusCycleRootAncestor().getFocusTraversalPolicy().getComponentBefore(jButton.getFocusCycleRootAncestor(), jButton);
					if (prevComponent instanceof JButton){
						jButton.transferFocusBackward();
					}
				}
			}
		}
	}
}
