/*
 * Shows a dialog where the user picks one of several report options by radio button, fills in the
 * inherited criteria panel, and opens the chosen report. init stacks four rows in one grid column:
 * options on row 0, criteria on row 1, status bar on row 2, buttons on row 3. The View button and
 * the criteria panel's search action both lead to showReport. showReport validates the criteria,
 * then, in a SwingWorker, notifies registered listeners, merges hidden and criteria parameters,
 * and passes them with choosedOption's report and query to ReportUtils.viewReport.
 */
package org.pridedex.swing;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.helper.ReportUtils;
import org.pridedex.swing.util.SwingWorker;

/**
 * Report view params panel.
 */
public class JGReportParams extends JGCriteriaDialog {
  private static final long serialVersionUID = 7780765504993211115L;

  /** Log for this class */
  private static Log log = LogFactory.getLog(JGReportParams.class);

  private ResourceBundle resourceBundle;

  private JGButtonPanel buttonPanel;
  private JButton viewButton;
  protected JButton closeButton;
  protected JGStatusBar statusBar;
  private JPanel optionsPanel;
  /**
   * Accumulates across views: each showReport adds hidden and criteria values and never removes
   * old keys. Only removeReportParameter or clearReportParameters drop entries, so values added by
   * callers beforehand are also passed to the report.
   */
  private Map<String, Object> reportParams = new HashMap<String, Object>();
  private ReportOption[] reportOptions;

  /**
   * Report option currently chosen: report file, named query and label. The
   * label can have an ampersand (&) to notify the mnemonic of the report.
   */
  private ReportOption choosedOption;

  /**
   * When true, showReport disposes the dialog right after starting the worker, without waiting for
   * the report to open.
   */
  private boolean closeAfterReport = true;
  private int maxPagesCacheSize;
  private String boName;
  private List<ActionListener> listeners = new ArrayList<>();
  /**
   * One shared event is reused for every notification; its source is this dialog and its command
   * string is empty.
   */
  private ActionEvent reportParamsEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");

  /**
   * Constructors
   */
  public JGReportParams(Frame parent, String title, String report, String namedQuery) {
    super(parent, title);
    // A single report is wrapped in one option labelled with the title. reportOptions stays null,
    // so initOptionsPanel adds no radio buttons and no options panel.
    choosedOption = new ReportOption(title, report, namedQuery);
    init();
  }

  public JGReportParams(Dialog parent, String title, String report, String namedQuery) {
    super(parent, title);
    choosedOption = new ReportOption(title, report, namedQuery);
    init();
  }

  public JGReportParams(Frame parent, String report, String namedQuery) {
    // The null title becomes a null option label, so showReport adds no reportTitle parameter.
    this(parent, null, report, namedQuery);
  }

  public JGReportParams(Dialog parent, String report, String namedQuery) {
    this(parent, null, report, namedQuery);
  }

  public JGReportParams(Frame parent, String title, ReportOption[] reportOptions) {
    super(parent, title);
    // choosedOption is not set here; initOptionsPanel selects the first option by clicking its
    // radio button.
    this.reportOptions = reportOptions;
    init();
  }

  public JGReportParams(Dialog parent, String title, ReportOption[] reportOptions) {
    super(parent, title);
    this.reportOptions = reportOptions;
    init();
  }

  public JGReportParams(Frame parent, ReportOption[] reportOptions) {
    this(parent, null, reportOptions);
  }

  public JGReportParams(Dialog parent, ReportOption[] reportOptions) {
    this(parent, null, reportOptions);
  }

  private void init() {
    this.resourceBundle = ResourceBundle.getBundle("org.pridedex.swing.resources.JGResourceBundle");

    // The options panel goes in first because choosedOption must be set before the user can press
    // View. The other panels only need their fixed grid rows, not this call order.
    this.getContentPane().setLayout(new GridBagLayout());
    initOptionsPanel();
    initCriteriaPanel();
    initStatusBar();
    initButtonPanel();
    this.setDefaultCloseOperation(JGReportParams.DISPOSE_ON_CLOSE);
    // Pressing Enter anywhere in the dialog triggers View.
    this.getRootPane().setDefaultButton(viewButton);
  }

  /**
   * Initialize report button panel (View & Close).
   */
  private void initButtonPanel() {
    GridBagConstraints gridBagConstraints;

    buttonPanel = new JGButtonPanel();
    buttonPanel.setLayout(new GridBagLayout());

    viewButton = new JButton();
    viewButton.setText(resourceBundle.getString("JGReportParams.viewButtonText"));
    // The mnemonic is the first character of the localized resource string.
    viewButton.setMnemonic(resourceBundle.getString("JGReportParams.viewButtonMnemonic").charAt(0));
    viewButton.setIcon(new ImageIcon(getClass().getResource("/org/pridedex/swing/resources/print16.png")));
    viewButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showReport();
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(0, 6, 0, 0);
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    // The horizontal weight goes to the View column, so the spare width sits to its left and both
    // buttons stay right-aligned.
    gridBagConstraints.weightx = 1.0D;
    buttonPanel.add(viewButton, gridBagConstraints);

    closeButton = new JButton();
    closeButton.setText(resourceBundle.getString("JGReportParams.closeButtonText"));
    closeButton.setMnemonic(resourceBundle.getString("JGReportParams.closeButtonMnemonic").charAt(0));
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Closing only disposes; listeners are not notified and no parameters change.
        JGReportParams.this.dispose();
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(0, 6, 0, 0);
    buttonPanel.add(closeButton, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(18, 12, 12, 12);
    getContentPane().add(buttonPanel, gridBagConstraints);
  }

  /**
   * Initialize status bar.
   */
  private void initStatusBar() {
    GridBagConstraints gridBagConstraints;

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(3, 12, 0, 12);
    gridBagConstraints.gridx = 0;
    // The row set just above is overwritten, so the status bar lands on row 2, below the criteria
    // panel.
    gridBagConstraints.gridy = 2;

    statusBar = new JGStatusBar();
    getContentPane().add(statusBar, gridBagConstraints);
  }

  /**
   * Initializes report params panel.
   */
  private void initCriteriaPanel() {
    GridBagConstraints gridBagConstraints;
    // The criteria panel's own search trigger runs the same validation and report path as the View
    // button.
    criteriaPanel.setSearchAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showReport();
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(12, 12, 0, 12);
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.weighty = 1.0D;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    this.getContentPane().add(criteriaPanel, gridBagConstraints);
  }

  /**
   * Initializes report options panel.
   */
  private void initOptionsPanel() {
    optionsPanel = new JPanel();
    // With no options the panel is created but never added to the content pane, so row 0 stays
    // empty.
    if (reportOptions == null || reportOptions.length == 0)
      return;

    // Build report options panel.
    String borderTitle = resourceBundle.getString("JGReportParams.optionsPanelBorderTitle");
    Border border = BorderFactory.createTitledBorder(borderTitle);
    optionsPanel.setBorder(border);
    optionsPanel.setLayout(new GridBagLayout());

    // Adding report options
    ButtonGroup group = new ButtonGroup();
    int count = 0;
    for (ReportOption reportOption : reportOptions) {
      // The text is shown without '&', while the mnemonic index comes from the raw label. For
      // "Sales &Report" the text is "Sales Report", the index is 6, and charAt(6) is 'R'. Labels
      // with more than one '&' shift this index.
      String label = reportOption.getLabel().replaceAll("&", "");
      int mnemonicIndex = reportOption.getLabel().indexOf('&');

      JRadioButton button = new JRadioButton(label);
      if (mnemonicIndex != -1)
        button.setMnemonic(label.charAt(mnemonicIndex));
      // The raw label, '&' included, is the action command. The listener matches it against
      // getLabel, so with duplicate labels the first matching option wins.
      button.setActionCommand(reportOption.getLabel());
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          for (ReportOption option : reportOptions) {
            if (option.getLabel().equals(e.getActionCommand())) {
              choosedOption = option;
              break;
            }
          }
        }
      });
      // doClick on the first button runs its listener, which makes the first option the default
      // choice.
      if (count == 0)
        button.doClick();
      group.add(button);
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = count++;
      gridBagConstraints.insets = new java.awt.Insets(2, 6, 2, 6);
      gridBagConstraints.weightx = 1.0D;
      // count was already incremented on the gridy line, so this is true only for the last button.
      // It takes the vertical weight and keeps the options packed at the top.
      if (count == reportOptions.length) {
        gridBagConstraints.weighty = 1.0D;
      }
      optionsPanel.add(button, gridBagConstraints);
    }

    Dimension size = new Dimension();
    // Height is 16 pixels per option; three options give 48.
    size.height = (reportOptions.length * 16);
    optionsPanel.setSize(size);

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(12, 12, 0, 12);
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.weighty = 0D;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    this.getContentPane().add(optionsPanel, gridBagConstraints);
  }

  /**
   * Performs action listeners.
   */
  private void performActionListeners() {
    for (ActionListener action : listeners) {
      action.actionPerformed(reportParamsEvent);
    }
  }

  /**
   * Response to view click-button.
   */
  private void showReport() {
    // Invalid criteria stop everything here, before the worker starts or the dialog closes.
    if (!criteriaPanel.validateCriteriaParams())
      return;

    new SwingWorker() {
      @Override
      public Object construct() {
        setWaitState(true);
        performActionListeners();

        Map<String, Object> criteriaParams = criteriaPanel.getParams();

        Map<String, Object> queryParams = new HashMap<>();
        // Criteria are added after hidden parameters, so a criteria value replaces a hidden one
        // with the same key.
        queryParams.putAll(hiddenParameters);
        queryParams.putAll(criteriaParams);

        // reportTitle is written after the merge, so it replaces any criteria or hidden value
        // under that key.
        reportParams.putAll(hiddenParameters);
        reportParams.putAll(criteriaParams);
        if (choosedOption.getLabel() != null)
          reportParams.put("reportTitle", choosedOption.getLabelText());

        // The query gets only the fresh hidden and criteria values. Parameters added with
        // addReportParameter reach the report but not the query.
        ReportUtils.FindExecutionInfo findInfo = new ReportUtils.FindExecutionInfo(boName, choosedOption.query,
            queryParams);
        if (log.isDebugEnabled())
          log.debug("Viewing report: " + choosedOption.report);
        ReportUtils.viewReport(JGReportParams.this.getParent(), choosedOption.report, reportParams, findInfo,
            maxPagesCacheSize);
        setWaitState(false);

        return null;
      }
    }.start();

    // This runs as soon as the worker starts, so the dialog can be disposed while the report is
    // still being built.
    if (closeAfterReport)
      this.dispose();
  }

  /**
   * Disables the form and shows the wait state in the status bar, or the
   * reverse.
   * 
   * @param waitState
   */
  private void setWaitState(boolean waitState) {
    // The form is disabled exactly while waiting. The Close button is never touched, so it stays
    // usable.
    setEnabledForm(!waitState);
    statusBar.setWaitState(waitState);
  }

  /**
   * Enables or disables the criteria editors and the view button.
   * 
   * @param enabled
   */
  private void setEnabledForm(boolean enabled) {
    // Each criteria editor is toggled, then the View button, so repeated View presses are blocked
    // during a run.
    for (JGCriteriaPanel.CriteriaLabel criteria : criteriaPanel.getCriteriaParameters())
      criteria.getEditorComponent().setEnabled(enabled);

    viewButton.setEnabled(enabled);
  }

  /**
   * @return the boName
   */
  public String getBoName() {
    return boName;
  }

  /**
   * @param boName
   *          the boName to set
   */
  public void setBoName(String boName) {
    this.boName = boName;
  }

  public void setVisible(boolean visible) {
    if (visible) {
      this.pack();
      // Height is the packed height plus 20 pixels; width is fixed at 320. On a 1920x1080 screen
      // with a height of 300, the dialog lands at x 800, y 390.
      int height = getSize().height + 20;
      int width = 320;
      setSize(width, height);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
    }
    super.setVisible(visible);
  }

  /**
   * @param name
   * @param value
   * @see java.util.Map#put(java.lang.Object, java.lang.Object)
   */
  public void addReportParameter(String name, Object value) {
    // Entries survive between views. A criteria or hidden parameter with the same name overwrites
    // this value at the next showReport.
    reportParams.put(name, value);
  }

  /**
   * @param name
   * @see java.util.Map#remove(java.lang.Object)
   */
  public void removeReportParameter(String name) {
    reportParams.remove(name);
  }

  /**
   * @see java.util.Map#clear()
   */
  public void clearReportParameters() {
    reportParams.clear();
  }

  /**
   * @return the closeAfterReport
   */
  public boolean isCloseAfterReport() {
    return closeAfterReport;
  }

  /**
   * @param closeAfterView
   *          the closeAfterView to set
   */
  public void setCloseAfterReport(boolean closeAfterView) {
    this.closeAfterReport = closeAfterView;
  }

  /**
   * Listeners run in registration order inside the worker, before the criteria are read, each time
   * a valid View is performed.
   */
  public void addActionListener(ActionListener listener) {
    listeners.add(listener);
  }

  /**
   * Return criteria params.
   * 
   * @return criteria params.
   */
  public Map<String, Object> getCriteriaParams() {
    return criteriaPanel.getParams();
  }

  /**
   * Represents an option for report.
   */
  public static class ReportOption {
    /**
     * The label may hold an '&' marking the mnemonic character. showReport reads query and report
     * directly rather than through the getters.
     */
    private String label;
    private String query;
    private String report;

    public ReportOption(String label, String report, String query) {
      this.label = label;
      this.report = report;
      this.query = query;
    }

    /**
     * @return the label
     */
    public String getLabel() {
      return label;
    }

    /**
     * @return the label text without "&" char.
     */
    public String getLabelText() {
      // A null label would fail here; showReport calls this only after checking the label is not
      // null.
      return label.replaceAll("&", "");
    }

    /**
     * @return the query
     */
    public String getQuery() {
      return query;
    }

    /**
     * @return the report
     */
    public String getReport() {
      return report;
    }
  }

}
