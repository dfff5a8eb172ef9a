/*
 * Writes a copy of an svn dump that keeps only the revisions named in an svn log text file. The
 * log (args[0]) is scanned for lines whose first '|'-separated field is "r" followed by digits,
 * and those numbers form the allowed set. The dump (args[1]) is then copied line by line to "<dump
 * name>_filtered" in the working directory, and copying is switched on or off at each line that
 * starts with "Revision".
 */
package org.pridedex.helper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SVNFilter {

	public static void main(String[] args) throws IOException {
		
		File svnLog = new File(args[0]);
		File svnDump = new File(args[1]);
		File svnFilterOut = new File(svnDump.getName() + "_filtered");
		
		BufferedReader reader = new BufferedReader(new FileReader(svnLog));
		String line;
		List<Integer> revisions = new ArrayList<Integer>();
		
		//	Collect revisions info
		while ((line = reader.readLine()) != null) {
			String[] tokens = line.split("\\s*\\|\\s*");
			if (tokens[0].matches("r\\d+")) {
				revisions.add(Integer.valueOf(tokens[0].substring(1)));
			}
		}
		
		reader.close();
		// binarySearch below needs ascending order; reversing gives that when the log lists the
		// newest revision first.
		Collections.reverse(revisions);
		
		//	Dump filtered using only this revisions
		
		if (svnFilterOut.exists()) {
		    svnFilterOut.delete();
		}
		svnFilterOut.createNewFile();
		BufferedWriter writer = new BufferedWriter(new FileWriter(svnFilterOut));
		
		
		// Starts true, so lines before the first revision header are copied.
		boolean copy = true;
		reader = new BufferedReader(new FileReader(svnDump));
		while ((line = reader.readLine()) != null) {
			
			if (line.startsWith("Revision")) {
				copy = Collections.binarySearch(revisions, Integer.valueOf(line.substring(17))) >= 0;
				writer.flush();
			}
			
			if (copy) {
				writer.write(line + "\n");
			}
		}
		
		reader.close();
		writer.close();
	}

}
