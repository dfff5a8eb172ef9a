/*
 * Shows a hint in one label for whichever registered component has focus, and clears it when focus
 * leaves. Each registered component is stored with its tooltip text in a map, and this object is
 * added as its focus listener. The container walks descend only into panels, tabbed panes and tool
 * bars, and register other Swing components directly. A spinner is registered through its editor's
 * text field. Focus events call setText on the hint label, so it must be set before any component
 * gains or loses focus.
 */
package org.pridedex.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.table.JTableHeader;

/**
 * Shows the tooltip text of the focused component (or of its nearest ancestor
 * having one) in a hint label, clearing it when focus is lost.
 */
public class JGFocusHintManager
    implements FocusListener {
    /**
     * Weak keys let a component that is no longer referenced elsewhere be collected without first
     * calling removeHintFor.
     */
    private Map<Component, String> hintMap = new WeakHashMap<Component, String>();
    private JLabel hintLabel;

    public JGFocusHintManager() {
        super();
    }

    public JGFocusHintManager(JLabel hintLabel) {
        this();
        this.hintLabel = hintLabel;
    }

    public void addHintFor(JFrame jFrame) {
        addHintFor(jFrame.getContentPane());
    }

    public void addHintFor(JDialog jDialog) {
        addHintFor(jDialog.getContentPane());
    }

    public void addHintFor(Container container) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JPanel || components[i] instanceof JTabbedPane ||
                    components[i] instanceof JToolBar) {
                addHintFor((Container)components[i]);
            } else if (components[i] instanceof JComponent) {
                addHintFor((JComponent)components[i]);
            }
        }
    }

    public void addHintFor(JComponent comp) {
        if (comp instanceof JSpinner) {
            // The cast requires the spinner's editor to be a JSpinner.DefaultEditor; any other
            // editor type throws ClassCastException here.
            JFormattedTextField spinnerFormattedTextField = ((JSpinner.DefaultEditor)((JSpinner)comp).getEditor()).
                    getTextField();
            // The spinner's tooltip is stored under the text field, because that field, not the
            // spinner, receives focus.
            addHintFor(spinnerFormattedTextField, comp.getToolTipText());
        } else {
            addHintFor(comp, comp.getToolTipText());
        }
    }

    public void addHintFor(Component comp, String hintText) {
        // A null or empty hint is skipped. An already registered component is not re-added, so the
        // listener is attached once and the first hint is kept.
        if (hintText != null && hintText.length() > 0 && hintMap.get((Component)comp) == null) {
            hintMap.put(comp, hintText);
            comp.addFocusListener(this);
        }
    }

    public void removeHintFor(JFrame jFrame) {
        removeHintFor(jFrame.getContentPane());
    }

    public void removeHintFor(JDialog jDialog) {
        removeHintFor(jDialog.getContentPane());
    }

    public void removeHintFor(Container container) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JPanel || components[i] instanceof JTabbedPane ||
                    components[i] instanceof JToolBar) {
                removeHintFor((Container)components[i]);
            } else if (components[i] instanceof JComponent) {
                removeHintFor((JComponent)components[i]);
            }
        }
    }

    public void removeHintFor(JComponent comp) {
        if (comp instanceof JSpinner) {
            JFormattedTextField spinnerFormattedTextField = ((JSpinner.DefaultEditor)((JSpinner)comp).getEditor()).
                    getTextField();
            removeHintFor((Component)spinnerFormattedTextField);
        } else {
            removeHintFor((Component)comp);
        }
    }

    public void removeHintFor(Component comp) {
        // Only registered components are unregistered, so components that never got this listener
        // are left untouched.
        if (hintMap.get((Component)comp) != null) {
            hintMap.remove((Component)comp);
            comp.removeFocusListener(this);
        }
    }

    private String getHintFor(Component comp) {
        String hint;
        hint = hintMap.get(comp);
        if (hint == null) {
            // A label without its own hint borrows the hint of the component it labels; a table
            // header borrows its table's hint.
            if (comp instanceof JLabel) {
                hint = hintMap.get(((JLabel)comp).getLabelFor());
            } else if (comp instanceof JTableHeader) {
                hint = hintMap.get(((JTableHeader)comp).getTable());
            }
        }
        return hint;
    }

    @Override
    public void focusGained(FocusEvent e) {
        String hint;
        Component comp = (Component)e.getSource();

        // Walks up from the focused component until a hint is found or the top is passed. For
        // example, a field F with no hint inside a panel P registered with "x" shows "x".
        do {
            hint = getHintFor(comp);
            comp = comp.getParent();
        } while (hint == null && comp != null);

        // With no hint found anywhere on the path, the label keeps its current text.
        if (hint != null) {
            hintLabel.setText(hint);
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        // A single space rather than an empty string keeps the label from collapsing to zero
        // height.
        hintLabel.setText(" ");
    }

    public JLabel getHintLabel() {
        return hintLabel;
    }

    public void setHintLabel(JLabel hintLabel) {
        this.hintLabel = hintLabel;
    }
}
