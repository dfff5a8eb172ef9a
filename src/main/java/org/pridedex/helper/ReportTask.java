/*
 * Loads a compiled JasperReports report from the classpath, fills it from one of several kinds of
 * data source, and then either exports it to PDF (optionally opening an external viewer) or shows
 * it in a JasperViewer window. The constructor only stores its arguments, and construct() does all
 * the work in a fixed order: load the resource, turn the data into a JRDataSource (running a query
 * when needed), fill, pick a viewer, then export or display. A JGWaitDialog shows the current
 * stage and is hidden or disposed before each later dialog. Texts, the logger and the viewer
 * choices come from static members of ReportUtils, viewer settings come from ClientConfig, and
 * construct() returns null on every path.
 */
package org.pridedex.helper;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.engine.util.JRSwapFile;
import net.sf.jasperreports.view.JasperViewer;

import org.pridedex.bd.BasicBD;
import org.pridedex.bean.AbstractBean;
import org.pridedex.beanset.BeanManager;
import org.pridedex.bo.BOException;
import org.pridedex.report.JRBeanManagerDataSource;
import org.pridedex.swing.JGWaitDialog;
import org.pridedex.swing.util.SwingWorker;

/**
 * Holds the arguments of a single report request as final fields, which construct() reads.
 */
class ReportTask extends SwingWorker {

    /**
     * Classpath name of the compiled .jasper file, with or without a leading '/'; it must not be
     * empty, because construct() reads its first character.
     */
    private final String jasperClasspathResourceName;
    private final Component parent;
    /**
     * Data for the fill: a JRDataSource, a BeanManager or a ReportUtils.FindExecutionInfo. Any
     * other type is logged and ends the run, and null fails on getClass() and is reported by the
     * outer catch.
     */
    private final Object datasource;
    /**
     * Fill parameters, which may be null; when a virtualizer is enabled its entry is put into this
     * same map, or into a new HashMap if the map is null.
     */
    private final Map parameters;
    /**
     * Number of pages the swap-file virtualizer keeps in memory; zero or less fills without a
     * virtualizer.
     */
    private final int maxPagesCacheSize;
    /**
     * Takes effect only when the resolved data source is a JRBeanManagerDataSource, and then
     * clears it after the fill and before the report is shown.
     */
    private final boolean clearAfterReport;
    /**
     * When false, the PDF is always exported, no viewer selection dialog appears and no viewer is
     * launched.
     */
    private final boolean showViewer;
    /**
     * Target PDF path; null means a file named after the filled report inside
     * FileUtils.JG_REPORT_DIR.
     */
    private final String pdfFileName;

    /**
     * 
     * View a Jasper Report
     * <br/>
     * @param (String) jasperClasspathResourceName - The
     *        jasper report classpath resource (example: /relatorios/teste.jasper)
     * @param (java.awt.Component) parent - parent component to report window 
     * @param (Object or JRDataSource) datasource - datasource for query 
     * @param (Map) parameters - report query parameters
     * @param (int) maxPagesCacheSize - When > 0 use Virtualizer for this report with this cache size
     * @param (boolean) clearAfterReport - only clear the datasource list after report build and before open. USE CAREFULLY...
     * @param (boolean) showViewer - when false not open PDF viewer (make only the PDF generation)
     * @param (String) pdfFileName - file name for PDF.
     */
    ReportTask(final String jasperClasspathResourceName, final Component parent,
                  final Object datasource, final Map parameters,
                  final int maxPagesCacheSize, final boolean clearAfterReport,
                  final boolean showViewer, final String pdfFileName) {
        // Only stores the arguments; no resource is opened and no query runs until construct().
        this.jasperClasspathResourceName = jasperClasspathResourceName;
        this.parent = parent;
        this.datasource = datasource;
        this.parameters = parameters;
        this.maxPagesCacheSize = maxPagesCacheSize;
        this.clearAfterReport = clearAfterReport;
        this.showViewer = showViewer;
        this.pdfFileName = pdfFileName;
    }

            /**
             * Stages run in a fixed order and any failure returns early: resource lookup, data
             * resolution, fill, viewer choice, then PDF export or on-screen display.
             * OutOfMemoryError is caught separately for the query, fill and export stages so the
             * user sees the current memory figure. Other exceptions that escape a stage fall to
             * the catch at the end, which shows e.getMessage().
             */
            @Override
            public Object construct() {

                // Requests a collection so that the Start memory figure logged next counts less
                // garbage left by earlier work.
                System.gc();

                if (ReportUtils.log.isInfoEnabled()) {
                    ReportUtils.log.info("viewReportMemory - Start: " + Util.memoryInfo());
                }

                JGWaitDialog waitDialog = null;
                try {

                    // Class.getResourceAsStream resolves a name without a leading '/' relative to
                    // the package of ReportUtils, so a '/' is prepended to make it absolute:
                    // "relatorios/teste.jasper" becomes "/relatorios/teste.jasper". An empty name
                    // throws at charAt(0) and reaches the outer catch.
                    InputStream jasperInputStream = ReportUtils.class.getResourceAsStream(jasperClasspathResourceName.charAt(0) == '/' ? jasperClasspathResourceName : "/" + jasperClasspathResourceName);
                    // A missing resource is reported before any wait dialog exists, so there is
                    // nothing to dispose here.
                    if (jasperInputStream == null) {
                        JOptionPane.showMessageDialog(parent,
                                                      ReportUtils.resourceBundle.getString("ReportUtils.reportNotFoundMessage") + "\n" +
                                                      jasperClasspathResourceName, ReportUtils.resourceBundle.getString("ReportUtils.errorDialogTitle"),
                                                      JOptionPane.ERROR_MESSAGE);
                        ReportUtils.log.warn("Report could not be found in classpath:" + jasperClasspathResourceName);
                        return null;
                    }

                    // The owner follows the parent's window type; any other component, or null,
                    // gives an ownerless dialog.
                    if (parent instanceof Dialog) {
                        waitDialog = new JGWaitDialog((Dialog)parent, false);
                    } else if (parent instanceof Frame) {
                        waitDialog = new JGWaitDialog((Frame)parent, false);
                    } else {
                        waitDialog = new JGWaitDialog((Frame)null, false);
                    }
                    waitDialog.setTitle(ReportUtils.resourceBundle.getString("ReportUtils.waitDialogTitle"));
                    waitDialog.setVisible(true);

                    JRDataSource dataSource = null;
                    // A ready JRDataSource is used as it is, with no query and no empty check
                    // before the fill.
                    if (datasource instanceof JRDataSource) {

                        dataSource = (JRDataSource)datasource;

                    } else if (datasource instanceof BeanManager) {

                        BeanManager beanManager = (BeanManager)datasource;
                        // The query runs only for an empty manager; a manager that already holds
                        // beans is reported without being reloaded.
                        if (beanManager.isEmpty()) {

                            waitDialog.setMessage(ReportUtils.resourceBundle.getString("ReportUtils.executeQueryMessage"));
                            try {

                                beanManager.find();
                                if (ReportUtils.log.isInfoEnabled()) {
                                    ReportUtils.log.info("viewReportMemory - AfterQuery: " + Util.memoryInfo());
                                }

                            } catch (OutOfMemoryError e) {

                                // Disposing first keeps the wait dialog from staying over the
                                // error message; the memory figure is read after the failed query.
                                waitDialog.dispose();
                                String memoryInfo = Util.memoryInfo();
                                JOptionPane.showMessageDialog(parent,
                                                              ReportUtils.resourceBundle.getString("ReportUtils.outOfMemoryExecuteQueryErrorMessage") + "\n" + memoryInfo,
                                                              ReportUtils.resourceBundle.getString("ReportUtils.errorDialogTitle"),
                                                              JOptionPane.ERROR_MESSAGE);
                                ReportUtils.log.warn("Insuficient memory to execute query: " + beanManager.getFindQueryName() + "\n" + memoryInfo);
                                return null;
                            }
                            // A query that returns nothing ends the run with an informational
                            // message instead of filling an empty report.
                            if (beanManager.isEmpty()) {
                                waitDialog.dispose();
                                JOptionPane.showMessageDialog(parent,
                                                              ReportUtils.resourceBundle.getString("ReportUtils.emptyReportMessage"),
                                                              ReportUtils.resourceBundle.getString("ReportUtils.emptyReportTitle"),
                                                              JOptionPane.INFORMATION_MESSAGE);
                                return null;
                            }
                        }

                        // Both branches, preloaded and freshly queried, reach this wrapper around
                        // the same manager.
                        dataSource = new JRBeanManagerDataSource(beanManager);

                    } else if (datasource instanceof ReportUtils.FindExecutionInfo) {

                        // Runs a named query through the business-object layer and wraps the list
                        // it returns.
                        ReportUtils.FindExecutionInfo findInfo = (ReportUtils.FindExecutionInfo)datasource;

                        List list = null;
                        waitDialog.setMessage(ReportUtils.resourceBundle.getString("ReportUtils.executeQueryMessage"));
                        try {

                            // Only a String query name is accepted; any other type is logged and
                            // the run ends.
                            if (!(findInfo.getNamedQuery() instanceof String)) {
                                if (ReportUtils.log.isErrorEnabled())
                                    ReportUtils.log.error("Invalid named query class: " + findInfo.getNamedQuery().getClass());
                                return null;
                            }

                            // The name is stored under "queryName" in the caller's own parameter
                            // map, which is then passed to the action named by findActionName. The
                            // list comes back as the "findResult" parameter of the result.
                            findInfo.getQueryParameters().put("queryName", findInfo.getNamedQuery());
                            list = (List)BasicBD.getInstance().doAction(findInfo.getBoName(), findInfo.findActionName, findInfo.getQueryParameters()).getParameter("findResult");
                            // A null result is treated the same as an empty list.
                            if ((list == null) || list.isEmpty()) {
                                waitDialog.dispose();
                                JOptionPane.showMessageDialog(parent,
                                                              ReportUtils.resourceBundle.getString("ReportUtils.emptyReportMessage"),
                                                              ReportUtils.resourceBundle.getString("ReportUtils.emptyReportTitle"),
                                                              JOptionPane.INFORMATION_MESSAGE);
                                return null;
                            }

                            // The first element decides the wrapper for the whole list, so the
                            // list must hold one kind of element. AbstractBean rows use
                            // JRBeanManagerDataSource, Map rows expose their keys as report fields
                            // through JRMapCollectionDataSource, and anything else is read through
                            // bean getters by JRBeanCollectionDataSource. For example, a list of
                            // HashMap rows takes the middle branch.
                            if (list.get(0) instanceof AbstractBean) {
                                dataSource = new JRBeanManagerDataSource(list);
                            } else if (list.get(0) instanceof Map) {
                                dataSource = new JRMapCollectionDataSource(list);
                            } else {
                                dataSource = new JRBeanCollectionDataSource(list);
                            }
                            if (ReportUtils.log.isInfoEnabled()) {
                                ReportUtils.log.info("viewReportMemory - AfterQuery: " + Util.memoryInfo());
                            }

                        } catch (OutOfMemoryError e) {

                            waitDialog.dispose();
                            String memoryInfo = Util.memoryInfo();
                            JOptionPane.showMessageDialog(parent,
                                                          ReportUtils.resourceBundle.getString("ReportUtils.outOfMemoryExecuteQueryErrorMessage") + "\n" + memoryInfo,
                                                          ReportUtils.resourceBundle.getString("ReportUtils.errorDialogTitle"),
                                                          JOptionPane.ERROR_MESSAGE);
                            ReportUtils.log.warn("Insuficient memory to execute query: " + findInfo.getNamedQuery() + "\n" + memoryInfo);
                            return null;
                        } catch (BOException e) {
                            // A business error shows its own message; this title is a fixed
                            // string, not taken from the resource bundle.
                            waitDialog.dispose();
                            JOptionPane.showMessageDialog(parent, e.getMessage(), "Erro ao executar relatório", JOptionPane.ERROR_MESSAGE);
                            return null;
                        } catch (Exception e) {
                            // Any other failure in the query block gets a generic message,
                            // including a ClassCastException when findResult is not a List.
                            waitDialog.dispose();
                            JOptionPane.showMessageDialog(parent, "Erro inesperado ao executar relatório! Comunique ao CPD!", "Erro ao executar relatório",
                                                          JOptionPane.ERROR_MESSAGE);
                            return null;
                        }

                    } else {
                        // Unsupported types end the run after logging; a null datasource throws
                        // here instead and is handled by the outer catch.
                        ReportUtils.log.error("Invalid dataSource class: " + datasource.getClass());
                        return null;
                    }

                    JasperPrint jasperPrint;

                    // Text after the last '/', used only in log lines: "/relatorios/teste.jasper"
                    // gives "teste.jasper". A name with no '/' is kept whole, because lastIndexOf
                    // returns -1 and the substring starts at 0.
                    String reportShortName = jasperClasspathResourceName.substring(jasperClasspathResourceName.lastIndexOf('/') + 1);

                    try {

                        Map params = parameters;
                        
                        // The virtualizer's swap file is created in this directory, so the
                        // directory must exist first.
                        FileUtils.createDirectoryStructure(FileUtils.JG_REPORT_DIR);
                        
                        //	Habilita o uso do Virtualizer
                        if (maxPagesCacheSize > 0) {
                            // The virtualizer keeps at most maxPagesCacheSize filled pages in
                            // memory and writes the rest to a swap file grown in 8192-byte blocks,
                            // at least 10 blocks at a time. With a value of 50, pages beyond the
                            // 50 held in memory go to disk.
                            JRSwapFileVirtualizer fileVirtualizer = new JRSwapFileVirtualizer(maxPagesCacheSize, new JRSwapFile(FileUtils.JG_REPORT_DIR, 8192, 10));
                            if (params == null) {
                                params = new HashMap<Object,Object>();
                            }
                            // This writes into the caller's map when one was given, so a map that
                            // is reused keeps the virtualizer entry.
                            params.put(JRParameter.REPORT_VIRTUALIZER, fileVirtualizer);
                        }

                        waitDialog.setMessage(ReportUtils.resourceBundle.getString("ReportUtils.fillReportMessage"));
                        long startTime = System.currentTimeMillis();
                        // fillReport reads the compiled report from the stream and fills it in one
                        // step; this is the stage timed and logged below.
                        jasperPrint = JasperFillManager.fillReport(jasperInputStream, params, dataSource);
                        if (ReportUtils.log.isInfoEnabled()) {
                            // Elapsed milliseconds divided by 1000F give seconds with a fraction:
                            // 2350 ms is logged as 2.35s.
                            ReportUtils.log.info("Report: " + reportShortName + " - Fill Time: " + ((System.currentTimeMillis() - startTime) / 1000F) + "s");
                            ReportUtils.log.info("viewReportMemory - AfterFill: " + Util.memoryInfo());
                        }

                        // The JasperPrint already holds the filled pages, so the view that follows
                        // does not read the cleared data; other data source types are left
                        // untouched.
                        if (clearAfterReport && (dataSource != null) && (dataSource instanceof JRBeanManagerDataSource)) {
                            ((JRBeanManagerDataSource)dataSource).clear();
                        }

                        //	Prepara o datasource para ser liberado
                        dataSource = null;

                        // A fill can succeed and still yield no pages; that case gets the same
                        // empty-report message as an empty query.
                        if (jasperPrint.getPages().size() == 0) {
                            waitDialog.dispose();
                            JOptionPane.showMessageDialog(parent,
                                                          ReportUtils.resourceBundle.getString("ReportUtils.emptyReportMessage"),
                                                          ReportUtils.resourceBundle.getString("ReportUtils.emptyReportTitle"),
                                                          JOptionPane.INFORMATION_MESSAGE);
                            return null;
                        }

                    } catch (JRException e) {
                        waitDialog.dispose();
                        // An InvalidClassException cause means that deserializing the compiled
                        // report failed on a class mismatch, which is reported as a report built
                        // for another JasperReports version. Any other JRException gets the
                        // generic fill error.
                        if ((e.getCause() != null) && (e.getCause() instanceof InvalidClassException)) {
                            JOptionPane.showMessageDialog(parent,
                                                          ReportUtils.resourceBundle.getString("ReportUtils.incompatibleReportVersionMessage"),
                                                          ReportUtils.resourceBundle.getString("ReportUtils.errorDialogTitle"),
                                                          JOptionPane.ERROR_MESSAGE);
                            ReportUtils.log.warn("Report incompatible with current JasperReports version:\n" + e.getMessage(), e);
                            return null;
                        } else {
                            JOptionPane.showMessageDialog(parent,
                                                          ReportUtils.resourceBundle.getString("ReportUtils.fillErrorMessage"),
                                                          ReportUtils.resourceBundle.getString("ReportUtils.errorDialogTitle"),
                                                          JOptionPane.ERROR_MESSAGE);
                            ReportUtils.log.warn("Problem occurred during report fill:" + e.getMessage(), e);
                            return null;
                        }
                    } catch (OutOfMemoryError e) {
                        // Running out of memory during the fill is reported together with the
                        // current memory figure.
                        waitDialog.dispose();
                        String memoryInfo = Util.memoryInfo();
                        JOptionPane.showMessageDialog(parent,
                                                      ReportUtils.resourceBundle.getString("ReportUtils.outOfMemoryFillErrorMessage") + "\n" + memoryInfo,
                                                      ReportUtils.resourceBundle.getString("ReportUtils.errorDialogTitle"),
                                                      JOptionPane.ERROR_MESSAGE);
                        ReportUtils.log.warn("Insuficient memory to fill the report.\n" + memoryInfo);
                        return null;
                    }

                    // Three client properties steer the output: report.default.viewer,
                    // report.show.select.viewer.dialog and report.pdf.viewer.
                    ClientConfig clientConfig = ClientConfig.getInstance();

                    String reportDefaultViewer = clientConfig.getProperty("report.default.viewer");
                    // The user may choose the viewer only when one will be shown and the property
                    // is exactly "true"; otherwise the configured default stands.
                    if (showViewer &&
                        "true".equals(clientConfig.getProperty("report.show.select.viewer.dialog"))) {

                        // The wait dialog is hidden rather than disposed, so it can be shown again
                        // after the choice.
                        waitDialog.setVisible(false);

                        // The configured default is preselected among ReportUtils.reportViewers;
                        // the String cast on the answer assumes that array holds Strings.
                        Object selectedItem = clientConfig.getProperty("report.default.viewer");
                        reportDefaultViewer =
                                (String)JOptionPane.showInputDialog(parent,
                                                                    ReportUtils.resourceBundle.getString("ReportUtils.reportViewerDialogMessage"),
                                                                    ReportUtils.resourceBundle.getString("ReportUtils.reportViewerDialogTitle"),
                                                                    JOptionPane.PLAIN_MESSAGE, null, ReportUtils.reportViewers, selectedItem);
                        // Cancel returns null and ends the run without any output.
                        if (reportDefaultViewer == null) {
                            //usuario cancelou
                            waitDialog.dispose();
                            return null;
                        }

                        waitDialog.setVisible(true);
                    }

                    // PDF output is chosen when the viewer is "PDF" and report.pdf.viewer is not
                    // blank, or whenever showViewer is false; every other case opens JasperViewer.
                    // For example, a viewer of "PDF" with a blank report.pdf.viewer still shows
                    // JasperViewer.
                    if (("PDF".equals(reportDefaultViewer) &&
                         ((clientConfig.getProperty("report.pdf.viewer") != null) &&
                          (clientConfig.getProperty("report.pdf.viewer").trim().length() > 0))) ||
                        !showViewer) {

                        waitDialog.setMessage(ReportUtils.resourceBundle.getString("ReportUtils.pdfExportMessage"));

                        String internalPdfFileName = pdfFileName;
                        
                        FileUtils.createDirectoryStructure(FileUtils.JG_REPORT_DIR);
                        
                        // A report named "teste" with no given file name is written to
                        // JG_REPORT_DIR/teste.pdf; spaces around the report name are trimmed.
                        if (internalPdfFileName == null) {
                            internalPdfFileName = FileUtils.JG_REPORT_DIR + File.separator + jasperPrint.getName().trim() + ".pdf";
                        }
                        try {
                            long startTime = System.currentTimeMillis();
                            // The export writes the whole file before any viewer starts, and is
                            // timed the same way as the fill.
                            JasperExportManager.exportReportToPdfFile(jasperPrint, internalPdfFileName);

                            if (ReportUtils.log.isInfoEnabled()) {
                                ReportUtils.log.info("Report: " + reportShortName + " - Generate PDF Time: " + ((System.currentTimeMillis() - startTime) / 1000F) + "s");
                                ReportUtils.log.info("viewReportMemory - AfterExportToPdf: " + Util.memoryInfo());
                            }

                        } catch (JRException pdfEx) {
                            waitDialog.dispose();
                            JOptionPane.showMessageDialog(parent,
                                                          ReportUtils.resourceBundle.getString("ReportUtils.pdfExportErrorMessage"),
                                                          ReportUtils.resourceBundle.getString("ReportUtils.errorDialogTitle"),
                                                          JOptionPane.ERROR_MESSAGE);
                            ReportUtils.log.warn("Problem occurred during PDF export", pdfEx);
                            return null;
                        } catch (OutOfMemoryError e) {
                            waitDialog.dispose();
                            String memoryInfo = Util.memoryInfo();
                            JOptionPane.showMessageDialog(parent,
                                                          ReportUtils.resourceBundle.getString("ReportUtils.outOfMemoryPdfExportErrorMessage") + "\n" + memoryInfo,
                                                          ReportUtils.resourceBundle.getString("ReportUtils.errorDialogTitle"),
                                                          JOptionPane.ERROR_MESSAGE);
                            ReportUtils.log.warn("Insuficient memory to export the report to PDF format.\n" + memoryInfo);
                            return null;
                        }

                        //	Libera o jasperPrint
                        jasperPrint = null;

                        // The wait dialog closes once the file exists, before the viewer is
                        // launched.
                        waitDialog.dispose();

                        if (showViewer) {
                            try {
                                waitDialog.setMessage(ReportUtils.resourceBundle.getString("ReportUtils.showReportWithPfdViewerMessage"));
                                // The property is split on whitespace into a program and its
                                // options, and the PDF path is added as the last argument: "viewer
                                // -a" gives ["viewer", "-a", path]. Passing an array keeps a path
                                // with spaces as one argument, and exec does not wait for the
                                // viewer to finish.
                                String[] viewerCommand = clientConfig.getProperty("report.pdf.viewer").trim().split("\\s+");
                                String[] command = Arrays.copyOf(viewerCommand, viewerCommand.length + 1);
                                command[viewerCommand.length] = internalPdfFileName;
                                Runtime.getRuntime().exec(command);
                            } catch (IOException e) {
                                // Only a failure to start the process reaches this handler.
                                waitDialog.dispose();
                                JOptionPane.showMessageDialog(parent,
                                                              ReportUtils.resourceBundle.getString("ReportUtils.pdfViewerExecutionProblemMessage"),
                                                              ReportUtils.resourceBundle.getString("ReportUtils.errorDialogTitle"),
                                                              JOptionPane.ERROR_MESSAGE);
                                ReportUtils.log.warn("IOException:", e);
                                return null;
                            }
                        }
                    } else {
                        waitDialog.setMessage(ReportUtils.resourceBundle.getString("ReportUtils.showReportWithJasperViewerMessage"));

                        // The false argument stops the application from exiting when the viewer
                        // window is closed.
                        JasperViewer jasperViewer = new JasperViewer(jasperPrint, false);
                        jasperViewer.setTitle(jasperPrint.getName());
                        // On each window state change, such as minimizing or maximizing, any " :
                        // ... pg" part of the title is rewritten with the current memory figure; a
                        // title without that part is left unchanged.
                        jasperViewer.addWindowStateListener(new WindowStateListener() {
                                @Override
                                public void windowStateChanged(WindowEvent e) {
                                    if (e.getWindow() instanceof JasperViewer) {
                                        ((JasperViewer)e.getWindow()).setTitle(((JasperViewer)e.getWindow()).getTitle().replaceAll(" : .* pg", " : " + Util.memoryInfo() + " pg"));
                                    }
                                }
                            });
                        // Opens the viewer maximized to fill the screen.
                        jasperViewer.setExtendedState(JFrame.MAXIMIZED_BOTH);
                        // When the viewer is hidden, for example on close, a collection is
                        // requested and the memory left after the report is logged.
                        jasperViewer.addComponentListener(new ComponentAdapter() {
                                @Override
                                public void componentHidden(ComponentEvent e) {
                                    System.gc();
                                    if (ReportUtils.log.isInfoEnabled()) {
                                        ReportUtils.log.info("viewReportMemory - ReportClose: " + Util.memoryInfo());
                                    }
                                }
                            });
                        // The wait dialog closes just before the viewer appears, so the two are
                        // never shown together.
                        waitDialog.dispose();

                        jasperViewer.setVisible(true);
                    }

                } catch (Exception e) {
                    // waitDialog is still null when the failure came before it was built, as
                    // happens with an empty resource name.
                    if (waitDialog != null) {
                        waitDialog.dispose();
                    }
                    JOptionPane.showMessageDialog(parent,
                                                  ReportUtils.resourceBundle.getString("ReportUtils.errorDialogTitle") + ":\n" + e.getMessage(),
                                                  ReportUtils.resourceBundle.getString("ReportUtils.errorDialogTitle"),
                                                  JOptionPane.ERROR_MESSAGE);
                    ReportUtils.log.warn("Exception:", e);
                }
                
                // Reached after a normal finish or after the outer catch; early returns skip this
                // End log line.
                if (ReportUtils.log.isInfoEnabled()) {
                    ReportUtils.log.info("viewReportMemory - End: " + Util.memoryInfo());
                }
                return null;

            }
}
