/*
 * Binds the arrow keys on buttons so that Down and Right run a forward-focus action and Up and
 * Left a backward one, walking a container tree to find every button.
 */
package org.pridedex.swing.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.KeyStroke;

/** 
 * Utility class that lets the arrow keys move the focus between adjacent buttons.
 */

public class ButtonArrowsNavigation {
	public static void enableButtonArrowsNavigation(Container conatiner){
		enableButtonArrowsNavigation(conatiner.getComponents());
	}

	public static void enableButtonArrowsNavigation(Component[] components){
		for (int i=0 ; i < components.length; i++){
			// JButton is tested before Container, which it also is, so a button's own children are
			// not searched.
			if (components[i] instanceof JButton){
				enableButtonArrowsNavigation((JButton)components[i]);
			}
			else if (components[i] instanceof Container){
				enableButtonArrowsNavigation(((Container)components[i]).getComponents());
			}
		}
	}
	
	public static void enableButtonArrowsNavigation(JButton button) {
		// These bindings go in the button's focused-state input map, so they act only while that
		// button has focus.
		button.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "next");
		button.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "next");
		button.getActionMap().put("next", new ButtonNavigateAction());
		
		button.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "previous");
		button.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "previous");
		button.getActionMap().put("previous", new ButtonNavigateAction(false));
	}
}
