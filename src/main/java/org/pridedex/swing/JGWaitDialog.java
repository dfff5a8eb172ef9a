/*
 * Shows a fixed-size wait dialog that cannot be closed by the user, with a message label above an
 * indeterminate progress bar, centred on the screen. Both constructors pass the owner and modality
 * to JDialog and then build the components, so setMessage can replace the default "Processing..."
 * text at any time after construction.
 */
package org.pridedex.swing;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Application wait dialog.
 * 
 */
public class JGWaitDialog extends JDialog {
	private static final long serialVersionUID = -4460649021029907665L;
	private JLabel jLabelMessage;
	private JProgressBar jProgressBar;

	public JGWaitDialog(Frame owner, boolean modal) {
		super(owner, modal);
		init();
	}

	public JGWaitDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		init();
	}

	/**
	 * Initialization.
	 */
	private void init() {
		initComponents();
	}

	/**
	 * Set message.
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		jLabelMessage.setText(message);
	}

	/**
	 * Initialization of components.
	 */
	private void initComponents() {
		jLabelMessage = new JLabel();
		jProgressBar = new JProgressBar();

		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints;

		// The window close button does nothing, so the dialog goes away only when the calling code
		// hides or disposes it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Wait");
		setResizable(false);

		jLabelMessage.setText("Processing...");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(6, 12, 6, 12);
		getContentPane().add(jLabelMessage, gridBagConstraints);

		jProgressBar.setIndeterminate(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 12, 12, 12);
		getContentPane().add(jProgressBar, gridBagConstraints);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the fixed 349 by 147 box with integer division: on a 1920 by 1080 screen the
		// origin is ((1920-349)/2, (1080-147)/2) = (785, 466).
		setBounds((screenSize.width - 349) / 2, (screenSize.height - 147) / 2, 349, 147);
	}

	public static void main(String[] args) {
		// Builds an unowned, non-modal dialog and shows it; the cast selects the Frame
		// constructor, since a bare null would match both constructors.
		new JGWaitDialog((Frame) null, false).setVisible(true);
	}
}
