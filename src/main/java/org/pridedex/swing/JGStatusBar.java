package org.pridedex.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * StatusBar component.
 * 
 * <p>
 * The <code>JGStatusBar</code> component is a bar that displays messages to the
 * user. You can display a simple message or configure different properties in
 * the wait stated of StatusBar.
 * </p>
 * 
 * <p>
 * The wait state can be enabled and disabled and the status bar becomes a
 * progress bar during this state. Between both calls you can perform a lot of
 * tasks.
 * </p>
 * 
 * <p>
 * The <code>JGStatusBar</code> also works as a hint component of fields that
 * have a tooltip text.
 * </p>
 * 
 * <p>
 * <img src="../../images/JGStatusBarHint.png" border="0">
 * </p>
 * 
 * <p>
 * <img src="../../images/JGStatusBarWaitState.png" border="0">
 * </p>
 * 
 * <p>
 * <img src="../../images/JGStatusBarProperties.png" border="0">
 * </p>
 * 
 * @see org.pridedex.swing.JGFocusHintManager
 */
public class JGStatusBar extends JPanel {
	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = -8731919296999481693L;

	/**
	 * <code>true</code> if the StatusBar is under wait state, otherwise,
	 * <code>false</code>.
	 */
	private boolean waitState;
	/**
	 * <code>true</code> means that the time taken under wait state is shown in
	 * stop message when exit wait state.
	 */
	private boolean waitTimeShow;
	/**
	 * <code>true</code> means that the hint of focused component is enabled,
	 * otherwise <code>false</code>.
	 */
	private boolean hintEnabled;
	/**
	 * <code>true</code> means that a "beep" sound is made when exiting wait
	 * state, otherwise <code>false</code>.
	 */
	private boolean waitBeepEnabled;
	/**
	 * The <code>System.currentTimeMillis()</code> result of last wait state
	 * start.
	 */
	private long lastWaitStartTime;
	/**
	 * The <code>System.currentTimeMillis()</code> result of last wait state
	 * stop.
	 */
	private long lastWaitStopTime;
	/**
	 * The message shown on StatusBar when enter on wait state. Default:
	 * "Aguarde processamento...".
	 */
	private String waitStartMessage;
	/**
	 * The message shown on StatusBar when exit the wait state. Default:
	 * "Operação concluída com sucesso.".
	 */
	private String waitStopMessage;
	/**
	 * The delay (in milliseconds) before clearing the message after wait
	 * state stop.
	 */
	private int waitStopMessageDelay;
	/**
	 * The top level container the parent of the <code>JGStatusBar</code>.
	 * Looked up lazily by <code>setWaitState()</code> or
	 * <code>setHintEnabled()</code>.
	 */
	private Container topLevelContainer;
	/**
	 * The <code>JGFocusHintManager</code> instance responsible for show the
	 * focused component hint.
	 */
	private JGFocusHintManager focusHintManager;
	/**
	 * The <code>JLabel<code> that shows messages on <code>JGStatusBar</code>.
	 */
	private JLabel jLabelMessage;
	/**
	 * The <code>JProgressBar<code> that shows the progress on <code>JGStatusBar</code>.
	 */
	private JProgressBar jProgressBar;
	/**
	 * Timer for the clear message ater timer stop.
	 */
	private Timer clearMessageTimer;
	/**
	 * The <code>NumberFormat</code> for formatting time in wait state messages.
	 */
	private static NumberFormat nf = NumberFormat.getInstance();
	/**
	 * Provide a way to hide the progresse bar so it can be used as a regular
	 * message area.
	 */
	private boolean hideProgressBar = false;

	/**
	 * Zero means no message has been shown yet, so the first message never waits for a minimum
	 * duration.
	 */
	private long lastMessageStartTime;
	/**
	 * Minimum time, in milliseconds, that the message currently on the label must stay before
	 * another one replaces it.
	 */
	private int lastMessageMinimumDuration;
	/**
	 * Only the most recent request made during a minimum duration is kept here; earlier pending
	 * requests are overwritten and never shown.
	 */
	private String nextMessage;
	private Timer showNextMessageTimer;

	private static Log log = LogFactory.getLog(JGStatusBar.class);

	static {
		// One fixed fraction digit for the elapsed seconds: 2300 ms becomes "2.3" (the separator
		// follows the default locale, e.g. "2,3").
		nf.setMinimumIntegerDigits(1);
		nf.setMinimumFractionDigits(1);
		nf.setMaximumFractionDigits(1);
	}

	public JGStatusBar() {
		waitTimeShow = true;
		hintEnabled = true;
		waitStartMessage = "Aguarde processamento...";
		waitStopMessage = "Operação concluída com sucesso.";
		// Ten seconds before the stop message is cleared; zero or less keeps it until another
		// message replaces it.
		waitStopMessageDelay = 10000;
		initComponents();

		// lazy call to setHintEnabled.
		// only execute when this component be valid (addNotify()).
		// the field hintEnabled can be changed outside the AWT thread and
		// we can't call findTopLevelContainer() by AncestorEvent before
		// set the field hintEnabled.
		addAncestorListener(new AncestorListener() {
			// Re-applies the current value once the bar is attached, because the JFrame or JDialog
			// can only be found through the parent chain at that point.
			public void ancestorAdded(AncestorEvent event) {
				setHintEnabled(hintEnabled);
			}

			public void ancestorMoved(AncestorEvent event) {
			}

			public void ancestorRemoved(AncestorEvent event) {
			}
		});

		// The delay given here is unused: the initial delay is set before each start. The "text"
		// listener below stops the timer when the label text changes.
		clearMessageTimer = new Timer(0, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				JGStatusBar.this.clearMessage();
			}
		});

		// This Timer repeats by default, so it stops itself after one firing. The delayed message
		// is shown through the one-argument showMessage, so it gets no minimum duration of its
		// own.
		showNextMessageTimer = new Timer(0, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				JGStatusBar.this.showMessage(nextMessage);
				showNextMessageTimer.stop();
			}
		});

		// Any new text cancels a pending clear, so a message shown after a wait-state stop is not
		// wiped by the clear scheduled for the stop message.
		jLabelMessage.addPropertyChangeListener("text",
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						if (clearMessageTimer.isRunning()) {
							clearMessageTimer.stop();
						}
					}
				});

		if (jLabelMessage.getFont().getStyle() != Font.PLAIN) {
		}

		jLabelMessage.setFont(jLabelMessage.getFont()
				.deriveFont(Font.PLAIN));
	}

	private void initComponents() { // GEN-BEGIN:initComponents
		jLabelMessage = new JLabel();
		jProgressBar = new JProgressBar();

		setLayout(new GridBagLayout());

		// Width may grow without limit while the height stays fixed at 24 px.
		setMaximumSize(new Dimension(2147483647, 24));
		setMinimumSize(new Dimension(30, 24));
		setPreferredSize(new Dimension(100, 24));
		jLabelMessage.setBorder(new BevelBorder(BevelBorder.LOWERED));
		// The tiny preferred widths leave almost all width as extra space, which GridBag splits by
		// weightx. In a 500 px bar the label gets about 439 px and the progress bar about 58 px.
		jLabelMessage.setMaximumSize(new Dimension(10, 24));
		jLabelMessage.setMinimumSize(new Dimension(10, 24));
		jLabelMessage.setPreferredSize(new Dimension(10, 24));
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.9;
		add(jLabelMessage, gridBagConstraints);

		jProgressBar.setBorder(new BevelBorder(BevelBorder.LOWERED));
		jProgressBar.setMaximumSize(new Dimension(10, 24));
		jProgressBar.setMinimumSize(new Dimension(10, 24));
		jProgressBar.setPreferredSize(new Dimension(10, 24));
		final GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
		gridBagConstraints_1.gridx = 1;
		gridBagConstraints_1.gridy = 0;
		gridBagConstraints_1.fill = GridBagConstraints.HORIZONTAL;
		// 3 px gap between the message label and the progress bar.
		gridBagConstraints_1.insets = new Insets(0, 3, 0, 0);
		gridBagConstraints_1.anchor = GridBagConstraints.EAST;
		gridBagConstraints_1.weightx = 0.1;
		add(jProgressBar, gridBagConstraints_1);
	} // GEN-END:initComponents

	/**
	 * Find the top level container (parent <tt>JFrame</tt> or
	 * <tt>JDialog</tt>) of this <tt>JGStatusBar</tt> recursivelly.
	 */
	private void findTopLevelContainer(Container container) {
		// Walks up the parents until a JFrame or JDialog is found. Any other root, or a bar not
		// yet added, leaves topLevelContainer null, and callers retry on a later call.
		if (container != null) {
			if ((container instanceof JFrame) || (container instanceof JDialog)) {
				// Each successful lookup registers a new ContainerListener. The callers only run
				// the lookup while topLevelContainer is null.
				topLevelContainer = container;

				// listen on container adding/removing
				// to handle dynamic elements (inclusive on dialogs)
				topLevelContainer.addContainerListener(new ContainerListener() {
					public void componentAdded(ContainerEvent e) {
						if (hintEnabled) {
							Component component = e.getComponent();
							if ((component instanceof JComponent)
									&& (((JComponent) component)
											.getToolTipText() != null)) {
								focusHintManager
										.addHintFor((JComponent) component);
							}
						}
					}

					public void componentRemoved(ContainerEvent e) {
						focusHintManager.removeHintFor(e.getComponent());
					}
				});
			} else {
				findTopLevelContainer(container.getParent());
			}
		}
	}

	/**
	 * Shows a message (infinitely).
	 * 
	 * @param msg
	 *            the message to be shown
	 */
	public void showMessage(final String msg) {
		// A zero minimum duration lets the next message replace this one at once.
		showMessage(msg, 0);
	}
	
	/**
	 * Shows a message. Messages requested before the minimum duration has
	 * elapsed are delayed until it ends.
	 * 
	 * @param msg
	 *            the message to be shown
	 * @param minimumDuration
	 *            the minimum time (in milliseconds) the message stays visible
	 */
	public void showMessage(final String msg, final int minimumDuration) {
		// Runs on the event dispatch thread, so the timing fields and the label are only touched
		// there and this method may be called from any thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				nextMessage = msg;
				long now = System.currentTimeMillis();
				int lastMessageCurrentDuration = (int) (now - lastMessageStartTime);
				
				// Example: the previous message has a 3000 ms minimum and was shown 1000 ms ago,
				// so this message waits 2000 ms. When exactly the minimum has elapsed, the delay
				// is 0.
				if ((lastMessageStartTime != 0) && (lastMessageCurrentDuration <= lastMessageMinimumDuration)) {
					// If a delayed message is already pending, only nextMessage changes and the
					// original delay is kept, so the last request wins.
					if (showNextMessageTimer.isRunning() == false) {
						if (log.isInfoEnabled()) {
							log.info("Ativando timer para exibição da mensagem: " + msg);
						}
						
						showNextMessageTimer.setInitialDelay(lastMessageMinimumDuration - lastMessageCurrentDuration);
						showNextMessageTimer.start();
					}
				} else {
					if (log.isInfoEnabled()) {
			            log.info("Exibindo mensagem: " + msg);
			        }
					
					// Changing the text also stops any pending clear through the "text" listener.
					jLabelMessage.setText(msg);
					lastMessageMinimumDuration = minimumDuration;
					lastMessageStartTime = now;
				}
			}
		});
	}

	/**
	 * Sets the border of the status bar.
	 *
	 * @param border the border to be rendered for this status bar
	 * @see Border
	 * @see #getBorder
	 * @see JComponent#setBorder
	 */
	public void setBorder(Border border) {
		// While the superclass constructor installs look-and-feel defaults, initComponents has not
		// run yet, so the border goes to the panel. After that, borders are drawn on the label and
		// the progress bar instead.
		if (jLabelMessage != null) {
			jLabelMessage.setBorder(border);
			jProgressBar.setBorder(border);
		} else {
			super.setBorder(border);
		}
	}
	
	/**
	 * Clear the message of status bar.
	 */
	public void clearMessage() {
		// Goes through showMessage, so clearing also respects the current message's minimum
		// duration.
		showMessage("");
	}

	/**
	 * Check is StatusBar is on "wait" state.
	 * 
	 * @return <code>true</code> if on wait state, otherwise <code>false</code>.
	 */
	public boolean isWaitState() {
		return waitState;
	}

	/**
	 * Sets the wait state.
	 * 
	 * @param waitState
	 *            the wait state to set
	 */
	public void setWaitState(boolean waitState) {
		setWaitState(waitState, null, 0);
	}

	/**
	 * Sets the wait state using the default messages.
	 * 
	 * @param waitState
	 *            the wait state to set
	 * @param stopMessageMinimumDuration
	 *            the minimum duration (in milliseconds) of the stop message
	 */
	public void setWaitState(boolean waitState, int stopMessageMinimumDuration) {
		setWaitState(waitState, null, stopMessageMinimumDuration);
	}
	
	/**
	 * Sets the wait state and the custom message.
	 * 
	 * @param waitState
	 *            <code>true</code> if is on wait state, and the custom message
	 *            is used on "Start" state; otherwise <code>false</code> and the
	 *            custom message is used on "Stop" state.
	 * @param message
	 *            the custom message. If <code>null</code>, the default message
	 *            identified by {@link #getWaitStartMessage()} (or
	 *            {@link #getWaitStopMessage()}) are used.
	 * @param stopMessageMinimumDuration
	 *            the minimum duration (in milliseconds) of the stop message
	 */
	public void setWaitState(boolean waitState, String message, int stopMessageMinimumDuration) {
		// Repeating the current state does nothing; the message and duration are ignored.
		if (this.waitState == waitState) {
			return;
		}

		// The lookup is retried on every transition until a JFrame or JDialog is found. Without
		// one, the cursor is left unchanged.
		if (topLevelContainer == null) {
			findTopLevelContainer(getParent());
		}

		final boolean oldValue = this.waitState;
		this.waitState = waitState;
		String msg = null;

		if (waitState) {
			lastWaitStartTime = System.currentTimeMillis();
			jProgressBar.setIndeterminate(true);
			if (topLevelContainer != null) {
				topLevelContainer.setCursor(Cursor
						.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}

			msg = (message != null)? message : waitStartMessage;
			showMessage(msg);
		} else {
			lastWaitStopTime = System.currentTimeMillis();
			jProgressBar.setIndeterminate(false);
			if (topLevelContainer != null) {
				topLevelContainer.setCursor(Cursor
						.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			if (waitBeepEnabled) {
				Toolkit.getDefaultToolkit().beep();
			}

			msg = (message != null)? message : waitStopMessage;
			
			if (waitTimeShow) {
				// Example: a stop 2300 ms after the start shows "Operação concluída com sucesso.
				// (2.3s)".
				msg += " ("
						+ nf.format((lastWaitStopTime - lastWaitStartTime)
								/ 1000.0) + "s)";
			}

			// The minimum duration applies to the stop message, so a message requested right after
			// the stop waits for it.
			showMessage(msg, stopMessageMinimumDuration);

			// Starting the timer directly would let the queued setText of the stop message fire
			// the "text" listener and stop it straight away.
			if (waitStopMessageDelay > 0) {
				// start after the queued text change has been applied
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						clearMessageTimer.setInitialDelay(waitStopMessageDelay);
						clearMessageTimer.start();
					}
				});
			}
		}

		// raise the property change
		this.waitState = waitState;
		firePropertyChange("waitState", oldValue, waitState);
	}

	/**
	 * Check is the hint is enabled or disabled.
	 * 
	 * @return <code>true</code> if the hint is enabled, otherwise
	 *         <code>false</code>.
	 */
	public boolean isHintEnabled() {
		return hintEnabled;
	}

	/**
	 * Sets if the hints are displayed or not.
	 * 
	 * @param hintEnabled
	 *            <code>true</code> means that the hint is enabled, otherwise
	 *            <code>false</code>.
	 */
	public void setHintEnabled(boolean hintEnabled) {
		// Also called from ancestorAdded with the current value, so the manager is created once
		// the bar has a top-level parent.
		final boolean oldValue = this.hintEnabled;
		this.hintEnabled = hintEnabled;

		if (hintEnabled) {
			// The manager is created only once. If no top-level container exists yet, it stays
			// null while hintEnabled stays true, and the next ancestorAdded retries.
			if (focusHintManager == null) {
				// create the focusHintManager if it has not been created yet

				if (topLevelContainer == null) {
					// verify if the topLevelContainer has been found
					findTopLevelContainer(getParent());
				}

				// but we can't create the focusHintManager if the
				// topLevelContainer is null
				if (topLevelContainer != null) {
					// Hints are written into the same label used for status messages.
					focusHintManager = new JGFocusHintManager(jLabelMessage);

					if (topLevelContainer instanceof JDialog) {
						focusHintManager.addHintFor((JDialog) topLevelContainer);
					} else if (topLevelContainer instanceof JFrame) {
						focusHintManager.addHintFor((JFrame) topLevelContainer);
					}
				}
			}
		} else if (focusHintManager != null) {
			// dispose/remove the focusHintManager if it has been created
			focusHintManager.removeHintFor(topLevelContainer);
			// Disabling drops the manager; enabling again builds a new one for the top-level
			// container.
			focusHintManager = null;
		}

		// raise the property change
		this.hintEnabled = hintEnabled;
		firePropertyChange("hintEnabled", oldValue, hintEnabled);
	}

	/**
	 * When the <tt>JGStatusBar</tt> exit the wait state it can make a "beep"
	 * sound.
	 * 
	 * @return <code>true</code> means that the "beep" sound is enabled,
	 *         otherwise <code>false</code>.
	 */
	public boolean isWaitBeepEnabled() {
		return waitBeepEnabled;
	}

	/**
	 * Sets if a "beep" sound is made when exiting the wait state.
	 * 
	 * @param waitBeepEnable
	 *            <code>true</code> to enable the "beep" sound
	 */
	public void setWaitBeepEnabled(boolean waitBeepEnable) {
		// raise the property change
		final boolean oldValue = this.waitBeepEnabled;
		this.waitBeepEnabled = waitBeepEnable;
		// Listeners must register for "waitBeepEnable", not "waitBeepEnabled".
		firePropertyChange("waitBeepEnable", oldValue, waitBeepEnable);
	}

	public String getWaitStartMessage() {
		return waitStartMessage;
	}

	public void setWaitStartMessage(String waitStartMessage) {
		// raise the property change
		final String oldValue = this.waitStartMessage;
		this.waitStartMessage = waitStartMessage;
		firePropertyChange("waitStartMessage", oldValue, waitStartMessage);
	}

	public String getWaitStopMessage() {
		return waitStopMessage;
	}

	public void setWaitStopMessage(String waitStopMessage) {
		// raise the property change
		final String oldValue = this.waitStopMessage;
		this.waitStopMessage = waitStopMessage;
		firePropertyChange("waitStopMessage", oldValue, waitStopMessage);
	}

	public boolean isWaitTimeShow() {
		return waitTimeShow;
	}

	public void setWaitTimeShow(boolean waitTimeShow) {
		// raise the property change
		final boolean oldValue = this.waitTimeShow;
		this.waitTimeShow = waitTimeShow;
		firePropertyChange("waitTimeShow", oldValue, waitTimeShow);
	}

	public int getWaitStopMessageDelay() {
		return waitStopMessageDelay;
	}

	public void setWaitStopMessageDelay(int waitStopMessageDelay) {
		// raise the property change
		final int oldValue = this.waitStopMessageDelay;
		this.waitStopMessageDelay = waitStopMessageDelay;
		// Listeners must register for "waitStopMessageTime", which differs from the accessor name.
		firePropertyChange("waitStopMessageTime", oldValue,
				waitStopMessageDelay);
	}

	/**
	 * @return Returns the hideProgressBar.
	 */
	public boolean isHideProgressBar() {
		return hideProgressBar;
	}

	/**
	 * @param hideProgressBar
	 *            The hideProgressBar to set.
	 */
	public void setHideProgressBar(boolean hideProgressBar) {
		// GridBagLayout ignores invisible components, so the label then takes the whole width.
		jProgressBar.setVisible(!hideProgressBar);

		// raise the property change
		final boolean oldValue = this.hideProgressBar;
		this.hideProgressBar = hideProgressBar;
		firePropertyChange("hideProgressBar", oldValue, hideProgressBar);
	}
}
