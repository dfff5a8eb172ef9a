/*
 * Describes a fixed-length line type with FixedLengthField definitions and reads lines through
 * FixedLengthMapFileReader. Each line becomes a map from field name to typed value, plus the
 * line's discriminator. A line whose discriminator matches no registered type is skipped, and read
 * returns null at the end of input.
 */
package org.pridedex.ofm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.Map;

import org.junit.Test;
import org.pridedex.helper.Formatter;

public class FixedLengthMapFileReaderTest {

	@Test
	public void readsLinesIntoMapsOfTypedValues() throws Exception {
		// Lines starting with O belong to this type. Field columns are 1-based and inclusive:
		// number spans 2-7 ('000123'), customer 8-15 ('Bob     ') and total 16-22 ('  45.90').
		FixedLengthLineType order = new FixedLengthLineType("O", "", 1);
		order.addField(new FixedLengthField("number", 2, 7, '0', Formatter.ALIGN_RIGHT, Long.class, 0, '.', "", false, "NULL", ""));
		order.addField(new FixedLengthField("customer", 8, 15, ' ', Formatter.ALIGN_LEFT, String.class, 0, '.', "", false, "NULL", ""));
		order.addField(new FixedLengthField("total", 16, 22, ' ', Formatter.ALIGN_RIGHT, Double.class, 2, '.', "", false, "NULL", ""));
		FixedLengthMapFileReader reader = new FixedLengthMapFileReader();
		reader.addLineType(order);
		reader.open(new ByteArrayInputStream((
				"X this line has no line type\n" +
				"O000123Bob       45.90\n" +
				"O000124Eve            \n").getBytes()));

		// The X line is skipped, so the first map comes from the second line and the line number
		// reads 2.
		Map<String, Object> first = reader.read();
		assertEquals(Long.valueOf(123), first.get("number"));
		assertEquals("Bob", first.get("customer"));
		assertEquals(Double.valueOf(45.9), first.get("total"));
		assertEquals("O", first.get(FixedLengthMapFileReader.DISCRIMINATOR_KEY));
		assertEquals(2, reader.getLineNumber());
		// A total made only of blanks reads as null.
		assertNull(reader.read().get("total"));
		assertNull(reader.read());
		reader.close();
	}

	/** A plain number has no separator: its last digits are the decimals. One written with a separator reads as it is. */
	@Test
	public void plainBigDecimalIsDividedByItsDecimals() throws Exception {
		FixedLengthLineType total = new FixedLengthLineType("T", "", 1);
		// Unlike the fields above, this one passes true for the boolean. With 2 decimals,
		// '00012345' then reads as 123.45, while '00123.45' keeps the value it shows.
		total.addField(new FixedLengthField("amount", 2, 9, '0', Formatter.ALIGN_RIGHT, BigDecimal.class, 2, '.', "", true, "NULL", ""));
		FixedLengthMapFileReader reader = new FixedLengthMapFileReader();
		reader.addLineType(total);
		reader.open(new ByteArrayInputStream("T00012345\nT00123.45\n".getBytes()));

		assertEquals(new BigDecimal("123.45"), reader.read().get("amount"));
		assertEquals(new BigDecimal("123.45"), reader.read().get("amount"));
		reader.close();
	}
}
