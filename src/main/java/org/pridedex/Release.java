package org.pridedex;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.helper.Util;

/**
 * This class is used to show messages about the current pridedex version
 * You can usage the build property for set a version or release (yyyymmdd)
 */
public class Release {	

	/**
	 * Set a version or release 
	 * this constant is used in Release.getMessage(), 
	 * Release.printMessage() and on Release.logMessage()
	 */
	public static final String BUILD = "20140416";

	private static Log log = LogFactory.getLog(Release.class);
	
	public static String getMessage() {
		return "PrideDex build " + BUILD;
	}
	
	public static void printMessage() {
		System.out.println(Util.LINE_SEPARATOR + getMessage());
	}
	
	public static void logMessage() {
		log.info(Util.LINE_SEPARATOR + getMessage());
	}
	
	public static void printAndLogMessage() {
		printMessage();
		logMessage();
	}
	
}
