/*
 * Checks TextConversion turning semicolon-separated text into fixed-width columns, once through
 * convertFile on temporary files and once through convertLine on a single line.
 */
package org.pridedex.helper;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

public class TextConversionTest {

	@Test
	public void convertsDelimiterSeparatedFileToFixedLength() throws Exception {
		File source = File.createTempFile("conv", ".txt");
		File target = new File(source.getPath() + ".fixed");
		source.deleteOnExit();
		target.deleteOnExit();
		FileWriter out = new FileWriter(source);
		out.write("ab;cd;efg\nlonger;x;tail text\n");
		out.close();

		TextConversion conversion = new TextConversion();
		conversion.setDelimiter(';');
		// Positions are 1-based start columns. Field 1 fills columns 1-5 and field 2 columns 6-9;
		// the last field starts at 10 with no limit. So 'longer' is cut to 'longe' and 'tail text'
		// is kept whole.
		conversion.setFieldPosition(new int[] { 1, 6, 10 });
		conversion.convertFile(source.getPath(), target.getPath());

		assertEquals("ab   cd  efg\nlongex   tail text\n", new String(Files.readAllBytes(target.toPath())));
	}

	@Test
	public void keepsTheRestOfALineWithMoreDelimitersThanFieldsOnce() {
		TextConversion conversion = new TextConversion();
		conversion.setDelimiter(';');
		conversion.setFieldPosition(new int[] { 1, 6, 10 });

		// Past the last position, the rest of the line is copied as it is, delimiters included,
		// and only once.
		assertEquals("ab   cd  e;f;g", conversion.convertLine("ab;cd;e;f;g"));
	}
}
