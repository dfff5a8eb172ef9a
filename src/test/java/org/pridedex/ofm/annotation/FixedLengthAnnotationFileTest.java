/*
 * Binds fixed-column lines to beans with @FixedLengthField and picks the class by the
 * @Discriminator at the start of each line. The main test reads a header and two items, then
 * writes them back byte for byte, so every padding, alignment, decimal and null rule must hold
 * both ways. Further tests cover a field that starts after column 1, a non-numeric value, a bean
 * of an unregistered class, and two fields sharing a column.
 */
package org.pridedex.ofm.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.pridedex.helper.Formatter;

public class FixedLengthAnnotationFileTest {

	/**
	 * Columns are 1-based and inclusive. In the first item, code is columns 2-6 ('00042'), price
	 * 7-14 (' 1234,50'), quantity 15-20 ('002500') and description 21-30 ('Widget    ').
	 */
	static final String FILE =
			"HACME      15072014\n" +
			"I00042 1234,50002500Widget    \n" +
			"I00043    0,99000000-         \n";

	@Discriminator("H")
	public static class Header {
		/**
		 * Left-aligned and space-filled: 'ACME      ' reads as ACME and writes back padded to ten
		 * characters.
		 */
		@FixedLengthField(begin = 2, end = 11)
		private String name;
		/**
		 * The mask reads the eight digits in columns 12-19 as day, month and year with no
		 * separators, and writes them back the same way.
		 */
		@FixedLengthField(begin = 12, end = 19, mask = "ddMMyyyy")
		private Date date;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Date getDate() { return date; }
		public void setDate(Date date) { this.date = date; }
	}

	@Discriminator("I")
	public static class Item {
		/**
		 * Zero-filled and right-aligned: '00042' reads as 42, and 42 writes back with its leading
		 * zeros.
		 */
		@FixedLengthField(begin = 2, end = 6, fillChar = '0', fillAlign = Formatter.ALIGN_RIGHT)
		private int code;
		/**
		 * The separator is in the text, so ' 1234,50' reads as 1234.5. Right alignment pads on the
		 * left with spaces, as '    0,99' shows.
		 */
		@FixedLengthField(begin = 7, end = 14, decimals = 2, decimalSeparator = ',', fillAlign = Formatter.ALIGN_RIGHT)
		private double price;
		/**
		 * Plain number with 3 decimals: the last three digits are the fraction, so '002500' reads
		 * as 2.5 and '000000' as 0.0.
		 */
		@FixedLengthField(begin = 15, end = 20, decimals = 3, plainNumber = true, fillChar = '0', fillAlign = Formatter.ALIGN_RIGHT)
		private Double quantity;
		/**
		 * A field holding '-' reads as null, and null writes '-' padded with spaces to column 30.
		 */
		@FixedLengthField(begin = 21, end = 30, nullValue = "-")
		private String description;

		public int getCode() { return code; }
		public void setCode(int code) { this.code = code; }
		public double getPrice() { return price; }
		public void setPrice(double price) { this.price = price; }
		public Double getQuantity() { return quantity; }
		public void setQuantity(Double quantity) { this.quantity = quantity; }
		public String getDescription() { return description; }
		public void setDescription(String description) { this.description = description; }
	}

	/**
	 * b begins on column 5, where a ends, so the two fields share a column.
	 */
	public static class Overlapping {
		@FixedLengthField(begin = 1, end = 5)
		private String a;
		@FixedLengthField(begin = 5, end = 8)
		private String b;

		public String getA() { return a; }
		public void setA(String a) { this.a = a; }
		public String getB() { return b; }
		public void setB(String b) { this.b = b; }
	}

	/**
	 * Columns 1-2 are unmapped, so the writer has to fill them with spaces.
	 */
	public static class Indented {
		@FixedLengthField(begin = 3, end = 5)
		private String text;

		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
	}

	@Test
	public void readsTwoLineTypesAndWritesThemBackEqual() throws Exception {
		FixedLengthAnnotationFileReader reader = new FixedLengthAnnotationFileReader();
		reader.addClasses(Header.class, Item.class);
		reader.open(new ByteArrayInputStream(FILE.getBytes()));
		Header header = (Header) reader.read();
		Item first = (Item) reader.read();
		Item second = (Item) reader.read();
		assertNull(reader.read());
		reader.close();

		assertEquals("ACME", header.getName());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2014-07-15"), header.getDate());
		assertEquals(42, first.getCode());
		assertEquals(1234.5, first.getPrice(), 0);
		assertEquals(Double.valueOf(2.5), first.getQuantity());
		assertEquals("Widget", first.getDescription());
		assertEquals(0.99, second.getPrice(), 0);
		assertEquals(Double.valueOf(0), second.getQuantity());
		assertNull(second.getDescription());

		FixedLengthAnnotationFileWriter writer = new FixedLengthAnnotationFileWriter("\n");
		writer.addClasses(Header.class, Item.class);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.open(out);
		writer.write(header);
		writer.write(first);
		writer.write(second);
		writer.close();
		// Equality covers every byte, including the trailing spaces in each description field.
		assertEquals(FILE, out.toString());
	}

	@Test
	public void fieldPastColumnOneIsWrittenAtItsColumn() throws Exception {
		Indented bean = new Indented();
		bean.setText("abc");
		FixedLengthAnnotationFileWriter writer = new FixedLengthAnnotationFileWriter("\n");
		writer.addClass(Indented.class);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.open(out);
		writer.write(bean);
		writer.close();
		assertEquals("  abc\n", out.toString());
	}

	@Test
	public void badNumberInLineFails() throws Exception {
		FixedLengthAnnotationFileReader reader = new FixedLengthAnnotationFileReader();
		reader.addClass(Item.class);
		// The code columns hold '00x42', which cannot be parsed as an int.
		reader.open(new ByteArrayInputStream("I00x42 1234,50002500Widget    \n".getBytes()));
		try {
			reader.read();
			fail();
		} catch (RuntimeException e) {
			// The read wraps the parse failure, so the test checks the cause's exact class rather
			// than the thrown type.
			assertEquals(IllegalArgumentException.class, e.getCause().getClass());
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void writingUnmappedClassFails() {
		FixedLengthAnnotationFileWriter writer = new FixedLengthAnnotationFileWriter();
		writer.addClass(Header.class);
		writer.open(new ByteArrayOutputStream());
		// Only Header was added to this writer, so writing an Item is refused.
		writer.write(new Item());
	}

	@Test(expected = IllegalArgumentException.class)
	public void overlappingFieldsAreRefused() {
		new FixedLengthAnnotationFileReader().addClass(Overlapping.class);
	}
}
