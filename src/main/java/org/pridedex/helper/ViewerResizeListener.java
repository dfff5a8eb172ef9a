/*
 * Component listener holding a ReportTask, where resize events are handled by the same handler as
 * show events.
 */
package org.pridedex.helper;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ViewerResizeListener extends ComponentAdapter {
	final ReportTask outerReportTask;

	ViewerResizeListener(ReportTask o) {
		outerReportTask = o;
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Resizes go through componentShown, so changing that method changes both events.
		componentShown(e);
	}
}
