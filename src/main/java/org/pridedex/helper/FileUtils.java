package org.pridedex.helper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * File and directory helpers.
 */
public final class FileUtils {

	private static final Log log = LogFactory.getLog(FileUtils.class);

	/** Directory of the report swap files and of the exported reports. */
	public static final String JG_REPORT_DIR = System.getProperty("java.io.tmpdir") + File.separator + "pridedex-reports";

	private FileUtils() {
	}

	/**
	 * Creates the directory and its missing parents.
	 */
	public static void createDirectoryStructure(String directory) {
		File dir = new File(directory);
		if (!dir.isDirectory() && !dir.mkdirs())
			log.warn("Could not create directory " + directory);
	}

	/**
	 * Moves a file, replacing the target if it exists.
	 */
	public static void moveFile(File source, File target) throws IOException {
		Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
