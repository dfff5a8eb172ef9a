/*
 * Keeps each JButton in this panel at one shared preferred size: the largest width and the largest
 * height among them. Adding a button hooks its text and icon changes and grows the shared size
 * through the one-button path. A removal or such a change reruns the full measurement, which can
 * also shrink the size. Both paths stop at the first child that is not a JButton, so only a
 * leading run of buttons is sized.
 */
package org.pridedex.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class JGButtonPanel extends JPanel {

    private static final long serialVersionUID = 6525866240641091189L;
    /**
     * The shared size last applied. The one-button path only raises it, while the full pass
     * rebuilds it from zero.
     */
    int maxWidth, maxHeight;
    /**
     * Text or icon changes alter a button's natural size, so they trigger a full remeasure.
     */
    PropertyChangeListener buttonListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    matchDimensions();
                }
            };

    public JGButtonPanel() {

        addContainerListener(new ContainerAdapter() {

            @Override
            public void componentAdded(ContainerEvent e) {
                if (e.getChild() instanceof JButton) {
                    e.getChild().addPropertyChangeListener("text", buttonListener);
                    e.getChild().addPropertyChangeListener("icon", buttonListener);
                    matchDimensions((JButton) e.getChild());
                }
            }

            @Override
            public void componentRemoved(ContainerEvent e) {
                if (e.getChild() instanceof JButton) {
                    matchDimensions();
                }
            }
        });
    }

    private void matchDimensions() {
        maxWidth = 0;
        maxHeight = 0;

        Component[] components = getComponents();

        for (int i = 0; i < components.length; i++) {
            if (!(components[i] instanceof JButton)) {
                break;
            }

            // Clearing the forced size makes getPreferredSize return the button's natural size.
            // Without this, the old shared size would be read back and the maximum could never
            // shrink. For example, buttons of 80x25 and 120x30 both get 120x30, and after the
            // wider one is removed the other returns to 80x25.
            components[i].setPreferredSize(null);

            int width = (int) components[i].getPreferredSize().getWidth();

            if (width > maxWidth) {
                maxWidth = width;

            }

            int height = (int) components[i].getPreferredSize().getHeight();

            if (height > maxHeight) {
                maxHeight = height;

            }


        }

        for (int i = 0; i < components.length; i++) {
            if (!(components[i] instanceof JButton)) {
                break;
            }

            components[i].setPreferredSize(new Dimension(maxWidth, maxHeight));


        }
    }

    /**
     * Compares only the added button against the current maximum, so shrinking is left to the full
     * pass.
     */
    private void matchDimensions(JButton button) {
        int width = (int) button.getPreferredSize().getWidth();

        if (width > maxWidth) {
            maxWidth = width;

        }

        int height = (int) button.getPreferredSize().getHeight();

        if (height > maxHeight) {
            maxHeight = height;

        }
        
        Component[] components = getComponents();

        for (int i = 0; i < components.length; i++) {
            if (!(components[i] instanceof JButton)) {
                break;
            }

            components[i].setPreferredSize(null);
        }

        for (int i = 0; i < components.length; i++) {
            if (!(components[i] instanceof JButton)) {
                break;
            }

            components[i].setPreferredSize(new Dimension(maxWidth, maxHeight));


        }
    }
}
