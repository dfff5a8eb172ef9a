package org.pridedex.helper;

import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import net.sf.jasperreports.view.JasperViewer;

class ViewerStateListener implements WindowStateListener {
	final ReportTask outerReportTask;
	private final JasperViewer jasperViewer;

	ViewerStateListener(ReportTask o, JasperViewer jasperViewer) {
		outerReportTask = o;
		this.jasperViewer = jasperViewer;
	}

	// Fits the zoom to the page width once, on the first window state change
	@Override
	public void windowStateChanged(WindowEvent e) {
		jasperViewer.removeWindowStateListener(this);
		jasperViewer.setFitWidthZoomRatio();
	}
}
