package org.pridedex.helper;

import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperCompileManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.pridedex.report.JRBeanManagerDataSource;
import org.pridedex.security.bean.Group;
import org.pridedex.swing.JGWaitDialog;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Fills the example report from a collection of beans through ReportUtils and exports it to PDF (needs a display
 * for the wait dialog).
 */
public class ReportUtilsTest {

	private static final String JASPER = "/org/pridedex/report/example.jasper";

	private static File target;

	/**
	 * Compiles the example .jrxml to a .jasper on the test classpath, where ReportUtils looks for it.
	 */
	@BeforeClass
	public static void compileExampleReport() throws Exception {
		// The root of the test classpath, where ReportUtils looks up the compiled report.
		File testClasses = new File(ReportUtilsTest.class.getResource("/").toURI());
		// The PDF goes one directory above the classpath root, so the written file stays out of
		// the classes.
		target = testClasses.getParentFile();
		File jasper = new File(testClasses, JASPER);
		// compileReportToFile writes into the directory but does not create it.
		jasper.getParentFile().mkdirs();
		File jrxml = new File(ReportUtilsTest.class.getResource("/org/pridedex/report/example.jrxml").toURI());
		JasperCompileManager.compileReportToFile(jrxml.getPath(), jasper.getPath());
	}

	/**
	 * Bounds the polling loop below if the PDF never appears or the wait dialog never goes away.
	 */
	@Test(timeout = 60000)
	public void reportToFileFillsTheReportFromBeansAndExportsItToPdf() throws Exception {
		List<Group> groups = new ArrayList<Group>();
		groups.add(group(1, "Administrators"));
		groups.add(group(2, "Operators"));
		groups.add(group(3, "Guests"));
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("reportTitle", "PrideDex groups");
		File pdf = new File(target, "example.pdf");
		// Without this, a PDF left by an earlier run would end the wait loop before the new one is
		// written.
		pdf.delete();

		ReportUtils.reportToFile(null, JASPER, pdf.getPath(), parameters, new JRBeanManagerDataSource(groups));

		// the report runs on a worker thread: its wait dialog goes away once the PDF is written
		while (!pdf.exists() || waitDialogShown()) {
			Thread.sleep(100);
		}

		String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
		int administrators = text.indexOf("1 Administrators");
		int operators = text.indexOf("2 Operators");
		int guests = text.indexOf("3 Guests");
		assertTrue(text, text.contains("PrideDex groups"));
		// A missing row gives -1, which fails one of these comparisons, so all three rows must
		// appear in the list's order.
		assertTrue(text, administrators >= 0 && administrators < operators && operators < guests);
		// clearAfterReport is on for reportToFile with a data source
		assertTrue(groups.isEmpty());
	}

	private static Group group(int id, String name) {
		Group group = new Group();
		group.setId(id);
		group.setName(name);
		return group;
	}

	private static boolean waitDialogShown() {
		for (Window window : Window.getWindows()) {
			// Window.getWindows also returns disposed windows until they are collected, so a
			// window only counts while it is displayable.
			if (window instanceof JGWaitDialog && window.isDisplayable()) {
				return true;
			}
		}
		return false;
	}
}
