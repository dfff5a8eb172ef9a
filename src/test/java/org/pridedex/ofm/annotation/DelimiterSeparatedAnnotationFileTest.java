/*
 * Tests a reader that maps each line of delimited text to one of several annotated classes, and a
 * writer that turns such objects back into lines. When several classes are given, the first field
 * of each line is the discriminator that picks the class. Fields are filled by their annotated
 * position, starting at 1, with an optional date mask and decimal format. The first test reads a
 * file and writes the objects back, expecting the same text. The others cover the comma default
 * delimiter and a mix of classes with and without a discriminator.
 */
package org.pridedex.ofm.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DelimiterSeparatedAnnotationFileTest {

	/**
	 * The header line is skipped on reading and never written, so the written output is compared
	 * with DATA alone.
	 */
	static final String HEADER = "kind;code;name;since\n";
	/**
	 * The second line ends with an empty note, and both amounts use a decimal comma.
	 */
	static final String DATA =
			"P;7;Ann;2014-07-15\n" +
			"A;10,50;\n" +
			"A;-3,25;rent\n";

	@Delimiter(";")
	@Discriminator("P")
	public static class Person {
		/**
		 * Position 1 is the "P" discriminator, so the data fields start at 2.
		 */
		@DelimiterSeparatedField(position = 2)
		private Integer code;
		@DelimiterSeparatedField(position = 3)
		private String name;
		@DelimiterSeparatedField(position = 4, mask = "yyyy-MM-dd")
		private Date since;

		public Integer getCode() { return code; }
		public void setCode(Integer code) { this.code = code; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Date getSince() { return since; }
		public void setSince(Date since) { this.since = since; }
	}

	@Delimiter(";")
	@Discriminator("A")
	public static class Amount {
		/**
		 * With a comma separator and two decimals, "10,50" reads as 10.5 and "-3,25" as -3.25. On
		 * writing they come back as "10,50" and "-3,25".
		 */
		@DelimiterSeparatedField(position = 2, decimals = 2, decimalSeparator = ',')
		private double value;
		@DelimiterSeparatedField(position = 3)
		private String note;

		public double getValue() { return value; }
		public void setValue(double value) { this.value = value; }
		public String getNote() { return note; }
		public void setNote(String note) { this.note = note; }
	}

	/**
	 * This class has a delimiter but no discriminator.
	 */
	@Delimiter(";")
	public static class Plain {
		@DelimiterSeparatedField(position = 1)
		private String text;

		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
	}

	@Test
	public void readsWithHeaderSkippedAndWritesBackEqual() throws Exception {
		File file = File.createTempFile("ofm", ".csv");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write(HEADER + DATA);
		out.close();

		DelimiterSeparatedAnnotationFileReader<Object> reader =
				new DelimiterSeparatedAnnotationFileReader<Object>(Person.class, Amount.class);
		reader.setIgnoreFirstLine(true);
		reader.open(file);
		Person person = (Person) reader.read();
		Amount noNote = (Amount) reader.read();
		Amount rent = (Amount) reader.read();
		// Once the lines are used up, read returns null.
		assertNull(reader.read());
		reader.close();

		assertEquals(Integer.valueOf(7), person.getCode());
		assertEquals("Ann", person.getName());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2014-07-15"), person.getSince());
		assertEquals(10.5, noNote.getValue(), 0);
		// An empty trailing field is read as null, not as an empty string.
		assertNull(noNote.getNote());
		assertEquals(-3.25, rent.getValue(), 0);
		assertEquals("rent", rent.getNote());

		// The constructor argument is the line terminator written after each object.
		DelimiterSeparatedAnnotationFileWriter writer = new DelimiterSeparatedAnnotationFileWriter("\n");
		writer.addClasses(Person.class, Amount.class);
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		writer.open(written);
		writer.write(person);
		writer.write(noNote);
		writer.write(rent);
		writer.close();
		// The null note is written back as an empty last field, and the date is formatted with the
		// same mask, so the text matches DATA exactly.
		assertEquals(DATA, written.toString());
	}

	public static class Unmarked {
		@DelimiterSeparatedField(position = 1)
		private String text;
		@DelimiterSeparatedField(position = 2)
		private Integer code;

		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
		public Integer getCode() { return code; }
		public void setCode(Integer code) { this.code = code; }
	}

	/** A class without a {@link Delimiter} is read and written with the default one, a comma. */
	@Test
	public void classWithoutDelimiterUsesTheDefault() throws Exception {
		DelimiterSeparatedAnnotationFileReader<Unmarked> reader =
				new DelimiterSeparatedAnnotationFileReader<Unmarked>(Unmarked.class);
		// The reader also accepts a stream instead of a file.
		reader.open(new ByteArrayInputStream("abc,7\n".getBytes()));
		Unmarked unmarked = reader.read();
		reader.close();
		assertEquals("abc", unmarked.getText());
		assertEquals(Integer.valueOf(7), unmarked.getCode());

		DelimiterSeparatedAnnotationFileWriter writer = new DelimiterSeparatedAnnotationFileWriter("\n");
		writer.addClass(Unmarked.class);
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		writer.open(written);
		writer.write(unmarked);
		writer.close();
		assertEquals("abc,7\n", written.toString());
	}

	@Test(expected = IllegalArgumentException.class)
	public void classWithoutDiscriminatorAfterOneWithIsRefused() {
		// Person carries a discriminator and Plain does not, so the constructor throws
		// IllegalArgumentException.
		new DelimiterSeparatedAnnotationFileReader<Object>(Person.class, Plain.class);
	}
}
