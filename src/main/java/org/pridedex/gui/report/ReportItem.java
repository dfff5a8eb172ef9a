/*
 * Describes one report entry: its name, title, and the query and file it maps to. It also holds an
 * ordered list of criteria, indexed by name as well. Separator titles are placed by the criterion
 * count at the moment they are added, so separators and criteria must be added in display order.
 * Before printing, package code calls beforeReport, which lets listeners abort. It also calls
 * doInitialization, which runs the overridable initialize hook until that hook succeeds.
 */
package org.pridedex.gui.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.helper.JGEvent;

/**
 * Items sort by reportName, so sorting an item whose reportName is null throws
 * NullPointerException.
 */
public class ReportItem implements Comparable<ReportItem> {

	protected static Log log = LogFactory.getLog(ReportItem.class);

	static ReportItem EMPTY_REPORT_ITEM = null;


	private String reportName;
	private String reportTitle;
	
	private List<CriterionParameter> criteriaParameters = new ArrayList<CriterionParameter>();
	
	private Map<String, CriterionParameter> criterionByName = new HashMap<String, CriterionParameter>();
	/**
	 * Separator titles, keyed by how many criteria existed when each title was added.
	 */
	private Map<Integer, String> separators = new HashMap<Integer, String>();
	private String boName;
	private String reportActionName;
	private String queryGroupName;
	private String queryName;
	private String reportPath;
	private String reportFileName;
	
	private int[] columnsPerLine;
	
	private ArrayList<ReportListener> listeners = new ArrayList<ReportListener>();

	/**
	 * Set only after initialize returns true, so a failed initialization is attempted again on the
	 * next call to doInitialization.
	 */
	private boolean initialized;

	private boolean useEmptyDatasource;
	
	public ReportItem() {
		reportActionName = "find";
	}
	
	/**
	 * The query name and report file name start equal to the report name, and the action name
	 * keeps the "find" value from the no-argument constructor.
	 */
	public ReportItem(String reportName, String reportTitle) {
		this();
		this.reportName = reportName;
		queryName = reportName;
		reportFileName = reportName;
		this.reportTitle = reportTitle;
	}
	
	public ReportItem(String reportName, String reportTitle, String queryGroupName) {
		this(reportName, reportTitle);
		this.queryGroupName = queryGroupName;
	}
	
	public ReportItem(String reportName, String reportTitle, String queryGroupName, String queryName) {
		this(reportName, reportTitle, queryGroupName);
		this.queryName = queryName;
	}
	
	public String getQueryGroupName() {
		return queryGroupName;
	}

	public void setQueryGroupName(String queryGroupName) {
		this.queryGroupName = queryGroupName;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
	
	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportTitle() {
		return reportTitle;
	}

	public void setReportTitle(String reportTitle) {
		this.reportTitle = reportTitle;
	}

	@Override
	public int compareTo(ReportItem anotherItem) {
		return reportName.compareTo(anotherItem.getReportName());
	}

	public void setCriteriaLayout(String layout) {
		// The pattern drops spaces before each comma and trim removes the ones after, so "2 , 3,1"
		// becomes {2, 3, 1}. A non-numeric entry throws NumberFormatException.
		String[] s = layout.split("\\s*,");
		this.columnsPerLine = new int[s.length];
		for (int i = 0; i < s.length; i++) {
			this.columnsPerLine[i] = Integer.parseInt(s[i].trim());
		}
	}
	
	/**
	 * The explicit array is returned itself. Without one, every criterion that is not a
	 * HiddenCriterionParameter gets a line of one column, so three criteria with one hidden give
	 * {1, 1}.
	 */
	public int[] getColumnsPerLine() {
		if (this.columnsPerLine != null)
			return columnsPerLine;
		//verifica o tamanho
		int size = 0;
		for (int i = 0; i < criteriaParameters.size(); i++) {
			CriterionParameter p = criteriaParameters.get(i);
			if (!(p instanceof HiddenCriterionParameter)) {
				size++;
			}
		}
		int[] result = new int[size];
		Arrays.fill(result, 1);
		return result;
	}

	/**
	 * Adiciona o critério especificado a lista de critérios.
	 * Se já houver um critério com o nome, o critério anterior é removido.
	 * @param criterion - o critério para ser colocado na lista de critérios
	 * @see #criteriaParameters 
	 */
	public void addCriteriaParameter(CriterionParameter criterion) { 
		// put returns any criterion stored under the same name, and that criterion is then removed
		// from the list so the name appears once. The new criterion goes to the end of the list,
		// not to the old position.
		CriterionParameter old = this.criterionByName.put(criterion.getName(), criterion);
		if (old != null) {
			if (log.isWarnEnabled())
				log.warn("Atenção ! Adicionando parâmetro com nome igual: "+ criterion.getName() + ". O parâmetro anterior será removido.");
			criteriaParameters.remove(old);
		}
		criteriaParameters.add(criterion);
	}

	/**
	 * Appends every given criterion and indexes each by name. For a repeated name the map keeps
	 * the later criterion, and no earlier entry is taken out of the list.
	 */
	public void addAllCriteriaParameter(List<CriterionParameter> criteria) {
		this.criteriaParameters.addAll(criteria);
		Iterator<CriterionParameter> iterator = criteria.iterator();
		while (iterator.hasNext()) {
			CriterionParameter c = iterator.next();
			this.criterionByName.put(c.getName(), c);
		}
	}

	public void removeCriteriaParameter(String name) {
		CriterionParameter criterion = criterionByName.remove(name);
		if (criterion != null)
			criteriaParameters.remove(criterion);
		else if (log.isWarnEnabled())
			log.warn("Criterion " + name + " não encontrado! Remoção cancelada.");
	}

	public CriterionParameter getCriteriaParameter(String name) {
		return this.criterionByName.get(name);
	}
	
	/**
	 * Returns the internal list itself, so adding or removing through it does not update
	 * criterionByName.
	 */
	public List<CriterionParameter> getCriteriaParameters() {
		return criteriaParameters;
	}

	@Override
	public String toString() {
		return "<html><b>"+ this.reportName + "</b> - "+ this.reportTitle +"</html>";
	}

	public String getBoName() {
		return boName;
	}

	public void setBoName(String boName) {
		this.boName = boName;
	}

	public String getReportPath() {
		return reportPath;
	}

	public void setReportPath(String reportPath) {
		this.reportPath = reportPath;
	}

	/**
	 * After two criteria have been added, the title is stored at index 2, the index the next
	 * criterion will take. A second call at the same count replaces the first title.
	 */
	public void addSeparator(String title) {
		separators.put(criteriaParameters.size(), title);
	}

	public String getSeparator(int index) {
		return separators.get(index);
	}
	
	public String getReportFileName() {
		return reportFileName;
	}

	public void setReportFileName(String reportFileName) {
		this.reportFileName = reportFileName;
	}

	public void addReportListener(ReportListener listener) {
		listeners.add(listener);
	}
	
	public void removeReportListener(ReportListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Dispara o evento beforeReport para os listeners do evento
	 * @return true se nenhum listener abortou o evento
	 * @see org.pridedex.gui.report.ReportListener#beforeReport(JGEvent)
	 */
	boolean beforeReport() {
		// Dispatch runs over a snapshot array, so listeners added or removed during the loop do
		// not affect this round.
		ReportListener[] listeners = this.listeners.toArray(new ReportListener[this.listeners.size()]);
		JGEvent<ReportItem> evt = new JGEvent<ReportItem>(this);
		boolean aborted = false;
		// aborted is read from the event after each listener runs, so the first listener that
		// aborts stops the loop. With three listeners where the second aborts, the third is never
		// called and false is returned. With no listeners the result is true.
		for (int i = 0; !aborted && i < listeners.length; i++, aborted = evt.isAborted()) {
			listeners[i].beforeReport(evt);
		}
		return !aborted;
	}

	boolean doInitialization() {
		if (!initialized) {
			initialized = initialize();
		}
		return initialized;
	}

	/**
	 * Método customizável para realizar qualquer inicialização necessária nos critérios durante a impressão do relatório.
	 * @return true caso estaja inicializado e pronto para impressão ou false caso contrario, cancelando a impressão do relatório.
	 */
	protected boolean initialize() {
		return true;
	}

	/**
	 * Nome da ação do relatório
	 */
	public String getReportActionName() {
		return reportActionName;
	}

	public void setReportActionName(String reportAction) {
		this.reportActionName = reportAction;
	}

	public boolean isUseEmptyDatasource() {
		return useEmptyDatasource;
	}

	public void setUseEmptyDatasource(boolean useEmptyDatasource) {
		this.useEmptyDatasource = useEmptyDatasource;
	}

}
