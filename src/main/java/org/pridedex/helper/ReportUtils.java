package org.pridedex.helper;

import java.awt.Component;
import java.util.Map;
import java.util.ResourceBundle;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.util.JRProperties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.beanset.BeanManager;

/**
 * Utility to make JRViewer easier to use. It accepts reports to be loaded through classpath and directly executed.
 * All params of a report must be satisfied by the caller.
 */
public class ReportUtils {

	static Log log = LogFactory.getLog(ReportUtils.class);
	/**
	 * The bundle is loaded during class initialization. If it cannot be found, getBundle throws
	 * and the class fails to initialize, so no method here can be used.
	 */
	static ResourceBundle resourceBundle = ResourceBundle.getBundle("org.pridedex.swing.resources.JGResourceBundle");

	static {
		// This static block runs once, when the class is first loaded, before any report is
		// started. JRProperties settings are global, so they apply to every JasperReports use in
		// the JVM, not just the reports started here. Ignoring missing fonts lets a report render
		// when a font it names is not installed, instead of failing.
		JRProperties.setProperty("net.sf.jasperreports.awt.ignore.missing.font", true);
		// These two settings only affect XLS export. They make cells carry typed values and drop
		// the empty columns that layout gaps would otherwise produce.
		JRProperties.setProperty("net.sf.jasperreports.export.xls.detect.cell.type", true);
		JRProperties.setProperty("net.sf.jasperreports.export.xls.remove.empty.space.between.columns", true);

	}

	/**
	 * All entry points are static, so no instance is needed.
	 */
	private ReportUtils() {
	}

	/**
	 * Shows the report in a viewer window.
	 * 
	 * @param parent
	 *            The parent component of the viewer window.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param beanManager
	 *            BeanManager from which the report reads values.
	 */
	public static void viewReport(Component parent, String jasperClasspathResourceName, Map parameters, BeanManager beanManager) {
		// These are the defaults shared by the short overloads: keep up to 10 pages in memory,
		// clear the source after the report, and show the viewer. No output file name is given.
		doReport(parent, jasperClasspathResourceName, null, parameters, beanManager, 10, true, true);
	}

	/**
	 * Shows the report in a viewer window.
	 * 
	 * @param parent
	 *            The parent component of the viewer window.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param beanManager
	 *            BeanManager from which the report reads values.
	 * @param clearAfterReport
	 *            Tells if the source is cleared after the report.
	 */
	public static void viewReport(Component parent, String jasperClasspathResourceName, Map parameters, BeanManager beanManager,
			boolean clearAfterReport) {
		doReport(parent, jasperClasspathResourceName, null, parameters, beanManager, 10, clearAfterReport, true);
	}

	/**
	 * Shows the report in a viewer window.
	 * 
	 * @param parent
	 *            The parent component of the viewer window.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param beanManager
	 *            BeanManager from which the report reads values.
	 * @param maxPagesCacheSize
	 *            The max number of pages kept in memory.
	 */
	public static void viewReport(Component parent, String jasperClasspathResourceName, Map parameters, BeanManager beanManager,
			int maxPagesCacheSize) {
		// Same as the default viewer call, except that the caller picks the page cache size.
		doReport(parent, jasperClasspathResourceName, null, parameters, beanManager, maxPagesCacheSize, true, true);
	}

	/**
	 * Shows the report in a viewer window.
	 * 
	 * @param parent
	 *            The parent component of the viewer window.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param beanManager
	 *            BeanManager from which the report reads values.
	 * @param maxPagesCacheSize
	 *            The max number of pages kept in memory.
	 * @param clearAfterReport
	 *            Tells if the source is cleared after the report.
	 */
	public static void viewReport(Component parent, String jasperClasspathResourceName, Map parameters, BeanManager beanManager,
			int maxPagesCacheSize, boolean clearAfterReport) {
		// Both the page cache size and the clearing flag come from the caller here; only
		// showViewer is fixed.
		doReport(parent, jasperClasspathResourceName, null, parameters, beanManager, maxPagesCacheSize, clearAfterReport, true);
	}

	/**
	 * Shows the report in a viewer window.
	 * 
	 * @param parent
	 *            The parent component of the viewer window.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param datasource
	 *            Data source from which the report reads values.
	 */
	public static void viewReport(Component parent, String jasperClasspathResourceName, Map parameters, JRDataSource datasource) {
		doReport(parent, jasperClasspathResourceName, null, parameters, datasource, 10, true, true);
	}

	/**
	 * Shows the report in a viewer window.
	 * 
	 * @param parent
	 *            The parent component of the viewer window.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param datasource
	 *            Data source from which the report reads values.
	 * @param clearBeanManager
	 *            Tells if the source is cleared after the report.
	 */
	public static void viewReport(Component parent, String jasperClasspathResourceName, Map parameters, JRDataSource datasource,
			boolean clearBeanManager) {
		// The clearBeanManager flag is passed as clearAfterReport, so it controls clearing of this
		// data source, not of a BeanManager.
		doReport(parent, jasperClasspathResourceName, null, parameters, datasource, 10, clearBeanManager, true);
	}

	/**
	 * Shows the report in a viewer window.
	 * 
	 * @param parent
	 *            The parent component of the viewer window.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param datasource
	 *            Data source from which the report reads values.
	 * @param maxPagesCacheSize
	 *            The max number of pages kept in memory.
	 */
	public static void viewReport(Component parent, String jasperClasspathResourceName, Map parameters, JRDataSource datasource,
			int maxPagesCacheSize) {
		doReport(parent, jasperClasspathResourceName, null, parameters, datasource, maxPagesCacheSize, true, true);
	}

	/*
	 * *************** REPORTS WITH FIND EXECUTION INFO **************************
	 */
	/**
	 * Shows the report in a viewer window.
	 * 
	 * @param parent
	 *            The parent component of the viewer window.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param findInfo
	 *            Describes the find that supplies the report values.
	 */
	public static void viewReport(Component parent, String jasperClasspathResourceName, Map parameters, FindExecutionInfo findInfo) {
		// Find-based reports always pass clearAfterReport as false, unlike the BeanManager and
		// JRDataSource overloads, which default to true. No FindExecutionInfo overload lets the
		// caller change this.
		doReport(parent, jasperClasspathResourceName, null, parameters, findInfo, 10, false, true);
	}

	/**
	 * Shows the report in a viewer window.
	 * 
	 * @param parent
	 *            The parent component of the viewer window.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param findInfo
	 *            Describes the find that supplies the report values.
	 * @param maxPagesCacheSize
	 *            The max number of pages kept in memory.
	 */
	public static void viewReport(Component parent, String jasperClasspathResourceName, Map parameters, FindExecutionInfo findInfo,
			int maxPagesCacheSize) {
		doReport(parent, jasperClasspathResourceName, null, parameters, findInfo, maxPagesCacheSize, false, true);
	}

	/*
	 * *************** GERA PDF **************************
	 */
	/**
	 * Writes the report to a file.
	 * 
	 * @param parent
	 *            The parent component.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param fileName
	 *            The output file name.
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param beanManager
	 *            BeanManager from which the report reads values.
	 */
	public static void reportToFile(Component parent, String jasperClasspathResourceName, String fileName, Map parameters,
			BeanManager beanManager) {
		// File output uses the same defaults as viewing, 10 cached pages and clearing afterwards,
		// but with the viewer turned off and fileName passed through.
		doReport(parent, jasperClasspathResourceName, fileName, parameters, beanManager, 10, true, false);
	}

	/**
	 * Writes the report to a file.
	 * 
	 * @param parent
	 *            The parent component.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param fileName
	 *            The output file name.
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param beanManager
	 *            BeanManager from which the report reads values.
	 * @param clearAfterReport
	 *            Tells if the source is cleared after the report.
	 */
	public static void reportToFile(Component parent, String jasperClasspathResourceName, String fileName, Map parameters,
			BeanManager beanManager, boolean clearAfterReport) {
		doReport(parent, jasperClasspathResourceName, fileName, parameters, beanManager, 10, clearAfterReport, false);
	}

	/**
	 * Writes the report to a file.
	 * 
	 * @param parent
	 *            The parent component.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param fileName
	 *            The output file name.
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param beanManager
	 *            BeanManager from which the report reads values.
	 * @param maxPagesCacheSize
	 *            The max number of pages kept in memory.
	 */
	public static void reportToFile(Component parent, String jasperClasspathResourceName, String fileName, Map parameters,
			BeanManager beanManager, int maxPagesCacheSize) {
		// Same as the default file call, but with a caller-chosen page cache size.
		doReport(parent, jasperClasspathResourceName, fileName, parameters, beanManager, maxPagesCacheSize, true, false);
	}

	/**
	 * Writes the report to a file.
	 * 
	 * @param parent
	 *            The parent component.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param fileName
	 *            The output file name.
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param beanManager
	 *            BeanManager from which the report reads values.
	 * @param maxPagesCacheSize
	 *            The max number of pages kept in memory.
	 * @param clearAfterReport
	 *            Tells if the source is cleared after the report.
	 */
	public static void reportToFile(Component parent, String jasperClasspathResourceName, String fileName, Map parameters,
			BeanManager beanManager, int maxPagesCacheSize, boolean clearAfterReport) {
		// Every option except showViewer comes from the caller, and showViewer stays false so
		// nothing is displayed.
		doReport(parent, jasperClasspathResourceName, fileName, parameters, beanManager, maxPagesCacheSize, clearAfterReport, false);
	}

	/**
	 * Writes the report to a file.
	 * 
	 * @param parent
	 *            The parent component.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param fileName
	 *            The output file name.
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param datasource
	 *            Data source from which the report reads values.
	 */
	public static void reportToFile(Component parent, String jasperClasspathResourceName, String fileName, Map parameters,
			JRDataSource datasource) {
		doReport(parent, jasperClasspathResourceName, fileName, parameters, datasource, 10, true, false);
	}

	/**
	 * Writes the report to a file.
	 * 
	 * @param parent
	 *            The parent component.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param fileName
	 *            The output file name.
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param datasource
	 *            Data source from which the report reads values.
	 * @param clearBeanManager
	 *            Tells if the source is cleared after the report.
	 */
	public static void reportToFile(Component parent, String jasperClasspathResourceName, String fileName, Map parameters,
			JRDataSource datasource, boolean clearBeanManager) {
		doReport(parent, jasperClasspathResourceName, fileName, parameters, datasource, 10, clearBeanManager, false);
	}

	/**
	 * Writes the report to a file.
	 * 
	 * @param parent
	 *            The parent component.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param fileName
	 *            The output file name.
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param datasource
	 *            Data source from which the report reads values.
	 * @param maxPagesCacheSize
	 *            The max number of pages kept in memory.
	 */
	public static void reportToFile(Component parent, String jasperClasspathResourceName, String fileName, Map parameters,
			JRDataSource datasource, int maxPagesCacheSize) {
		doReport(parent, jasperClasspathResourceName, fileName, parameters, datasource, maxPagesCacheSize, true, false);
	}

	/*
	 * *************** REPORTS WITH FIND EXECUTION INFO **************************
	 */
	/**
	 * Writes the report to a file.
	 * 
	 * @param parent
	 *            The parent component.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param fileName
	 *            The output file name.
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param findInfo
	 *            Describes the find that supplies the report values.
	 */
	public static void reportToFile(Component parent, String jasperClasspathResourceName, String fileName, Map parameters,
			FindExecutionInfo findInfo) {
		// As with the viewer variant, a find-based report written to a file never clears its
		// source afterwards.
		doReport(parent, jasperClasspathResourceName, fileName, parameters, findInfo, 10, false, false);
	}

	/**
	 * Writes the report to a file.
	 * 
	 * @param parent
	 *            The parent component.
	 * @param jasperClasspathResourceName
	 *            The jasper in format "/org/package1/report.jasper"
	 * @param fileName
	 *            The output file name.
	 * @param parameters
	 *            Map containing the report parameters.
	 * @param findInfo
	 *            Describes the find that supplies the report values.
	 * @param maxPagesCacheSize
	 *            The max number of pages kept in memory.
	 */
	public static void reportToFile(Component parent, String jasperClasspathResourceName, String fileName, Map parameters,
			FindExecutionInfo findInfo, int maxPagesCacheSize) {
		doReport(parent, jasperClasspathResourceName, fileName, parameters, findInfo, maxPagesCacheSize, false, false);
	}

	// ********************************************** EXECUTORS
	// **********************************************
	// Runs the report on a separate thread
	private static void doReport(Component parent, String jasperClasspathResourceName, String pdfFileName, Map parameters,
			Object datasource, int maxPagesCacheSize, boolean clearAfterReport, boolean showViewer) {

		// Every public overload funnels here, so doReport returns as soon as the task is started.
		// The caller gets no result and sees no exception from filling or exporting. pdfFileName
		// is null on every viewer path, and showViewer is false on every file path, so those two
		// arguments together pick the output.
		new ReportTask(jasperClasspathResourceName, parent, datasource, parameters, maxPagesCacheSize, clearAfterReport,
				showViewer, pdfFileName).start();

	}

	/**
	 * Holds the values that describe a find: an optional business-object name, the find action,
	 * the named query and its parameters. None of them are checked here, so any may be null when
	 * the report task receives it.
	 */
	public static class FindExecutionInfo {
		private Object namedQuery;
		private String boName;
		/**
		 * Defaults to "find". Only the four-argument constructor or setFindActionName changes it,
		 * so the other constructors always leave the default.
		 */
		String findActionName = "find";
		private Map queryParameters;

		public FindExecutionInfo() {
		}

		/**
		 * boName stays null with this constructor.
		 */
		public FindExecutionInfo(Object namedQuery, Map queryParameters) {
			this.namedQuery = namedQuery;
			this.queryParameters = queryParameters;
		}

		public FindExecutionInfo(String boName, Object namedQuery, Map queryParameters) {
			this.boName = boName;
			this.namedQuery = namedQuery;
			this.queryParameters = queryParameters;
		}

		/**
		 * This delegates first and then overwrites the default action name. Passing null therefore
		 * replaces "find" with null rather than keeping the default.
		 */
		public FindExecutionInfo(String boName, String findActionName, Object namedQuery, Map queryParameters) {
			this(boName, namedQuery, queryParameters);
			this.findActionName = findActionName;
		}

		public Object getNamedQuery() {
			return namedQuery;
		}

		public void setNamedQuery(Object namedQuery) {
			this.namedQuery = namedQuery;
		}

		public Map getQueryParameters() {
			return queryParameters;
		}

		public void setQueryParameters(Map queryParameters) {
			this.queryParameters = queryParameters;
		}

		public String getBoName() {
			return boName;
		}

		public void setBoName(String boName) {
			this.boName = boName;
		}

		public String getFindActionName() {
			return findActionName;
		}

		public void setFindActionName(String findActionName) {
			this.findActionName = findActionName;
		}
	}

	/**
	 * getReportViewers returns this same array rather than a copy. Any change a caller makes to an
	 * element is seen by every later caller.
	 */
	static Object[] reportViewers = new Object[] { "Jasper", "PDF" };

	public static Object[] getReportViewers() {
		return reportViewers;
	}
}
