/*
 * Dialog that lists report items, shows the criteria of the selected one, and on print turns those
 * criteria into a query description, parameter maps and a compiled report file name for
 * ReportUtils.viewReport. Items are registered with addReportItem into reportItens, but the
 * visible list is rebuilt from that list, filtered by ProccessAuthorization, on every show().
 * Selecting a row runs the item's initialization and re-renders the CriteriaPanel; the print
 * button or Enter then runs doReport, which reads the values back from each parameter's editor.
 */
package org.pridedex.gui.report;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.sf.jasperreports.engine.JREmptyDataSource;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.pridedex.helper.ReportUtils;
import org.pridedex.helper.Util;
import org.pridedex.security.ProccessAuthorization;
import org.pridedex.swing.JGButtonPanel;
import org.pridedex.swing.JGStatusBar;

public class JGReportForm extends JDialog {

	private static final long serialVersionUID = -1523191186377361797L;

	/**
	 * Every registered item, authorized or not; the list model holds only the authorized subset
	 * built in show().
	 */
	private List<ReportItem> reportItens = new ArrayList<ReportItem>();

	/** Creates new form ReportForm */
	public JGReportForm() {
		init();
	}

	public JGReportForm(JFrame parent) {
		super(parent);
		init();
	}

	public JGReportForm(JDialog parent) {
		super(parent);
		init();
	}

	/**
	 * initComponents must run first because the localized texts below are set on components it
	 * creates; the constructors only differ in the parent window passed to super.
	 */
	private void init() {
		initComponents();
		setDefaultButton();

		// l18n
		setTitle(resourceBundle.getString("JGReportForm.title"));
		jLabel1.setText(resourceBundle.getString("JGReportForm.reportsLabel"));
		// Only the first character of the bundle string is used as the mnemonic, so an empty
		// bundle value would fail here.
		closeButton.setMnemonic(resourceBundle.getString(
				"JGReportForm.closeButtonMnemonic").charAt(0));
		closeButton.setText(resourceBundle
				.getString("JGReportForm.closeButtonText"));
		printButton.setMnemonic(resourceBundle.getString(
				"JGReportForm.printButtonMnemonic").charAt(0));
		printButton.setText(resourceBundle
				.getString("JGReportForm.printButtonText"));
		jPanelCriteria.setBorder(BorderFactory.createTitledBorder(resourceBundle
				.getString("JGReportForm.parametersTitledBorder")));

	}
	
	/**
	 * Changing the selection fires the list's selection listener, so the criteria panel is
	 * re-rendered for the item; true also scrolls the list to it.
	 */
	public void setSelectedItem(ReportItem item){
	    reportItemJList.setSelectedValue(item, true);
	}

	/**
	 * Determina o botão print como botão default
	 */
	private void setDefaultButton() {
		// Pressing Enter anywhere in the dialog triggers printButton and therefore doReport.
		this.getRootPane().setDefaultButton(printButton);
	}

	private void initComponents() {
		jGStatusBar1 = new JGStatusBar();
		jLabel1 = new JLabel();
		jGButtonPanel1 = new JGButtonPanel();
		closeButton = new JButton();
		printButton = new JButton();
		jScrollPane2 = new JScrollPane();
		jScrollPane1 = new JScrollPane();
		reportItemJList = new JList();
		jPanelCriteria = new CriteriaPanel();
		setTitle("Report Form");
		jLabel1.setText("Reports");
		closeButton.setIcon(new ImageIcon(getClass().getResource(
				"/org/pridedex/swing/resources/exit16.png")));
		closeButton.setMnemonic('x');
		closeButton.setText("Exit");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				closeButtonActionPerformed(evt);
			}
		});

		printButton.setIcon(new ImageIcon(getClass().getResource(
				"/org/pridedex/swing/resources/print16.png")));
		printButton.setMnemonic('r');
		printButton.setText("Print");
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				printButtonActionPerformed(evt);
			}
		});

		GroupLayout jGButtonPanel1Layout = new GroupLayout(jGButtonPanel1);
		jGButtonPanel1.setLayout(jGButtonPanel1Layout);
		// The 580 minimum container gap pushes both buttons to the right edge, print before close.
		jGButtonPanel1Layout.setHorizontalGroup(jGButtonPanel1Layout
				.createParallelGroup(GroupLayout.LEADING).add(
						GroupLayout.TRAILING,
						jGButtonPanel1Layout.createSequentialGroup()
								.addContainerGap(580, Short.MAX_VALUE).add(
										printButton).addPreferredGap(
										LayoutStyle.RELATED).add(closeButton)));
		jGButtonPanel1Layout.setVerticalGroup(jGButtonPanel1Layout
				.createParallelGroup(GroupLayout.LEADING).add(
						jGButtonPanel1Layout.createParallelGroup(
								GroupLayout.BASELINE).add(closeButton).add(
								printButton)));

		reportItemJList.setModel(reportItemListModel);
		reportItemJList.setFont(reportItemJList.getFont().deriveFont(-1));
		// Single selection keeps getSelectedValue unambiguous for rendering and for doReport.
		reportItemJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		reportItemJList
				.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent evt) {
						jList1ValueChanged(evt);
					}
				});

		jScrollPane2.setViewportView(reportItemJList);
		
		jScrollPane1.setViewportView(jPanelCriteria);
		jScrollPane1.setBorder(new EmptyBorder(0,0,0,0));
		
		jPanelCriteria.setLayout(new GridBagLayout());
		jPanelCriteria.setBorder(BorderFactory.createTitledBorder("Parameters"));
		
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(
						GroupLayout.TRAILING,
						layout.createSequentialGroup().addContainerGap().add(
								layout
										.createParallelGroup(
												GroupLayout.TRAILING)
										.add(GroupLayout.LEADING,
												jScrollPane1,
												GroupLayout.DEFAULT_SIZE,
												720, Short.MAX_VALUE).add(
												GroupLayout.LEADING,
												jScrollPane2,
												GroupLayout.DEFAULT_SIZE,
												720, Short.MAX_VALUE).add(
												GroupLayout.LEADING, jLabel1)
										.add(
												GroupLayout.LEADING,
												jGStatusBar1,
												GroupLayout.DEFAULT_SIZE, 720,
												Short.MAX_VALUE).add(
												GroupLayout.LEADING,
												jGButtonPanel1,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(
						GroupLayout.TRAILING,
						layout.createSequentialGroup().addContainerGap().add(
								jLabel1).addPreferredGap(LayoutStyle.RELATED)
								.add(jScrollPane2, GroupLayout.PREFERRED_SIZE,
										108, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED).add(
										jScrollPane1, GroupLayout.DEFAULT_SIZE,
										285, Short.MAX_VALUE).addPreferredGap(
										LayoutStyle.RELATED).add(jGStatusBar1,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).add(11, 11,
										11).add(jGButtonPanel1,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap()));
		Dimension screenSize = java.awt.Toolkit.getDefaultToolkit()
				.getScreenSize();
		// Centers a fixed 740x580 dialog; on a 1920x1080 screen the origin is ((1920-740)/2,
		// (1080-580)/2) = (590, 250).
		setBounds((screenSize.width - 740) / 2, (screenSize.height - 580) / 2,
				740, 580);
	}

	private void jList1ValueChanged(ListSelectionEvent evt) {
		// Skips intermediate events while the user is still dragging the selection, so
		// initialization runs once per final choice.
		if (!evt.getValueIsAdjusting()) {
			ReportItem reportItem = (ReportItem) reportItemJList.getSelectedValue();
			
			// A cleared selection or an item whose doInitialization returns false shows the empty
			// item instead, leaving no stale criteria on screen.
			if (reportItem != null &&  reportItem.doInitialization()){
				((CriteriaPanel)jPanelCriteria).render(reportItem);
				
			}else
				((CriteriaPanel)jPanelCriteria).render(ReportItem.EMPTY_REPORT_ITEM);
		}
	}

	private void printButtonActionPerformed(ActionEvent evt) {
		doReport();
	}
	
	protected void doReport(){
		CriteriaPanel criterionPanel = (CriteriaPanel) jPanelCriteria;

		// Stops before anything is built when any criterion fails the panel's validation.
		if (!criterionPanel.validateCriteria())
			return;

		// beforeReport on the next line can veto the report after the criteria have already passed
		// validation.
		ReportItem reportItem = getSelectecReportItem();

		/*
		 * Validando a possibilidade de realizar o relatório com os critérios
		 * extras de definidos pelo Applicant dos ReportItens
		 */
		if (reportItem.beforeReport()) {		    
		    
			List<String> basicElement = new ArrayList<String>();
			List<String> fromElement = new ArrayList<String>();
			List<String> whereElement = new ArrayList<String>();
			List<String> groupByElement = new ArrayList<String>();
			List<String> havingElement = new ArrayList<String>();
			List<String> orderByElement = new ArrayList<String>();


			Map<String, Object> queryParameters = new HashMap<String, Object>();
			Map<String, Object> reportParameters = new HashMap<String, Object>();

			// Only parameters whose editor reports its value as a criterion contribute; the others
			// add neither parameters nor query elements.
			for (CriterionParameter param : reportItem.getCriteriaParameters()) {
				
				if(param.getEditor().valueUsedAsCriterion()){	
				    
				    // passToQuery starts true and passToReport false, so by default a value
				    // reaches the query but not the report.
				    if(param.isPassToQuery())
				        queryParameters.put(param.getName(), param.getEditor().getValue());
				    
					if(param.isPassToReport())
						reportParameters.put(param.getName(), param.getEditor().getValue());
					
					// Each of the six clause lists is collected separately, in sorted order and
					// without duplicates, across all parameters.
					addElementIfNotExists(param.getBasicElementString(), basicElement);
					addElementIfNotExists(param.getFromElementString(), fromElement);
					addElementIfNotExists(param.getWhereElementString(), whereElement);
					addElementIfNotExists(param.getGroupByElementString(), groupByElement);
					addElementIfNotExists(param.getHavingElementString(), havingElement);
					addElementIfNotExists(param.getOrderByElementString(), orderByElement);
				}
			}
			
			// With group "G", query "Q" and where elements ["a", "b"], the result is "G, Q, where:
			// a" followed by Util.capitalize("b"); empty clause lists add nothing.
			StringBuilder query = new StringBuilder(200);
			
			if(!Util.isEmpty(reportItem.getQueryGroupName()))
				query.append(reportItem.getQueryGroupName()).append(", ");
			
			query.append(reportItem.getQueryName());
			
			
			appendElementString(query, "basic", basicElement);
			appendElementString(query, "from", fromElement);
			appendElementString(query, "where", whereElement);
			appendElementString(query, "groupBy", groupByElement);
			appendElementString(query, "having", havingElement);
			appendElementString(query, "orderBy", orderByElement);

			// With path "rep/", no file name and report name "Sales", this yields
			// "rep/Sales.jasper"; a null or empty file name falls back to the report name.
			String fileName = reportItem.getReportPath()
					+ (reportItem.getReportFileName() == null || reportItem
							.getReportFileName().equals("") ? reportItem
							.getReportName() : reportItem.getReportFileName())
					+ ".jasper";

			// With an empty datasource the built query and query parameters are not used; only
			// reportParameters reach the report.
			if (reportItem.isUseEmptyDatasource())
				ReportUtils.viewReport(this, fileName, reportParameters,
						new JREmptyDataSource());
			else {

				// Otherwise the report is filled by running the business object's action with the
				// query text and queryParameters.
				ReportUtils.viewReport(this, fileName, reportParameters,
						new ReportUtils.FindExecutionInfo(reportItem.getBoName(),
								reportItem.getReportActionName(), query
										.toString(), queryParameters), 50);
			}

		}
	}
	
	/**
	 * Keeps plain elements in natural String order and drops repeats; elements starting with "+"
	 * bypass the search and are always appended at the end, repeats included.
	 */
	private void addElementIfNotExists(String element, List<String> elementStrings){
		if(!Util.isEmpty(element)){
			int pos;
			
			// Integer.MAX_VALUE is used as a marker distinct from any binarySearch result, meaning
			// append.
			if(element.startsWith("+"))
				pos = Integer.MAX_VALUE;
			else
				pos = Collections.binarySearch(elementStrings, element);
			
			// For list ["b", "d"] and "c", binarySearch returns -3, so -(-3)-1 = 2 inserts between
			// them; for "b" it returns 0, so nothing is added.
			if(pos < 0)
				elementStrings.add((-pos) -1,element);
			else if(pos == Integer.MAX_VALUE)
				elementStrings.add(element);
		}
	}
	
	/**
	 * The first element is copied as is and each later one goes through Util.capitalize, joined
	 * with no separator after ", name: ".
	 */
	private void appendElementString(StringBuilder query, String elementName, List<String> elementStrings){
		if(!elementStrings.isEmpty()){
			StringBuilder element = new StringBuilder(40);
			
			for(int i = 0; i < elementStrings.size(); i++)
				element.append( ( i == 0) ? elementStrings.get(i) : Util.capitalize(elementStrings.get(i)) );
			
			query.append(", ").append(elementName).append(": ").append(element.toString());
			
		}
	}

	/**
	 * dispose releases the dialog; reportItens stays intact.
	 */
	private void closeButtonActionPerformed(ActionEvent evt) {
		dispose();
	}

	/**
	 * The item appears in the list only after the next show(), which rebuilds the model.
	 */
	public void addReportItem(ReportItem item) {
		reportItens.add(item);
	}

	@Override
	public void show() {
		reportItemListModel.clear();

		for (ReportItem item : reportItens) {
			// Unauthorized items stay in reportItens but are never shown or selectable.
			if (ProccessAuthorization.isAuthorized(item)) {
				reportItemListModel.addReportItem(item);
			}
		}
		reportItemJList.grabFocus();
		super.show();
	}

	/**
	 * Removes the item from the visible model only; it stays in reportItens and comes back on the
	 * next show() if still authorized.
	 */
	public void removeReportItem(ReportItem item) {
		reportItemListModel.removeReportItem(item);
	}

	public ReportItem getSelectecReportItem() {
		return (ReportItem) reportItemJList.getSelectedValue();
	}

	/**
	 * Returns the live list, so callers' changes affect what the next show() displays.
	 */
	public List<ReportItem> getReportItens() {
		return reportItens;
	}

	/**
	 * Keeps items sorted by ReportItem's natural ordering through binary search, which relies on
	 * the list already being sorted.
	 */
	private class ReportItemListModel extends AbstractListModel {

		private static final long serialVersionUID = -2190239205063715558L;
		private List<ReportItem> itens = new ArrayList<ReportItem>();

		public void addReportItem(ReportItem item) {
			// For an absent item binarySearch returns -(insertion point)-1, so abs gives insertion
			// point + 1; on an empty list it gives 1 and the item goes to index 0.
			int index = Math.abs(Collections.binarySearch(itens, item));
			itens.add(index - 1, item);
			fireIntervalAdded(this, index, index);
		}

		public void removeReportItem(ReportItem item) {
			// A missing item gives a negative index and is ignored without notifying listeners.
			int index = Collections.binarySearch(itens, item);
			if (index >= 0) {
				itens.remove(index);
				fireIntervalRemoved(this, index, index);
			}
		}

		public Object getElementAt(int index) {
			return itens.get(index);
		}

		public int getSize() {
			return itens.size();
		}

		/**
		 * The size is read before clearing so listeners can be told how large a range was removed.
		 */
		public void clear() {
			int size = itens.size();
			itens.clear();
			fireIntervalRemoved(this, 0, size);
		}
	}

	/**
	 * Instance initializers run before the constructor body, so this model and resourceBundle
	 * already exist when init() uses them.
	 */
	private ReportItemListModel reportItemListModel = new ReportItemListModel();

	/**
	 * fonte de recursos pra buscar mensagens
	 */
	private ResourceBundle resourceBundle = ResourceBundle
			.getBundle("org.pridedex.swing.resources.JGResourceBundle");

	// Variables declaration - do not modify
	private JButton closeButton;
	private JButton printButton;
	private JGButtonPanel jGButtonPanel1;
	private JGStatusBar jGStatusBar1;
	private JLabel jLabel1;
	private JList reportItemJList;
	private JPanel jPanelCriteria;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane1;
	// End of variables declaration

}
