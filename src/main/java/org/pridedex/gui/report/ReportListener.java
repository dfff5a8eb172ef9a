/*
 * Hook run by ReportItem.beforeReport; aborting the event makes that method return false and skips
 * later listeners.
 */
package org.pridedex.gui.report;

import org.pridedex.helper.JGEvent;

public interface ReportListener {


	public void beforeReport(JGEvent<ReportItem> evt);

}
