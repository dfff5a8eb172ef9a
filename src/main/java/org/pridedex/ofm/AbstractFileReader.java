package org.pridedex.ofm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class of the text file readers. It reads the file line by line and turns each line into a value
 * through {@link #valueOfLine(String)}, which the subclasses implement with their {@link LineType}s.
 * <pre>
 * reader.open(file);
 * for (E value = reader.read(); value != null; value = reader.read())
 *   ...
 * reader.close();
 * </pre>
 *
 * @param <E> Class of objects read from the file, like for example {@link java.util.Map}.
 */
public abstract class AbstractFileReader<E> {
	protected Log log = LogFactory.getLog(getClass());

	protected BufferedReader reader;
	protected int lineNumber;
	protected String nullValue;

	/**
	 * Opens the file for reading.
	 * @param file
	 */
	public void open(File file) throws FileNotFoundException, IOException {
		init(new FileInputStream(file));
	}

	/**
	 * Opens the stream for reading.
	 * @param in
	 */
	public void open(InputStream in) throws FileNotFoundException, IOException {
		init(in);
	}

	private void init(InputStream in) {
		reader = new BufferedReader(new InputStreamReader(in));
		lineNumber = 0;
	}

	/**
	 * Reads the next line of the file.
	 * @return the line, or <code>null</code> at the end of the file.
	 */
	protected String readLine() throws IOException {
		if (reader == null)
			throw new IllegalStateException("The file has not been opened.");
		String line = reader.readLine();
		if (line != null)
			lineNumber++;
		return line;
	}

	/**
	 * Reads the value of the next line. Lines that match no line type are skipped.
	 * @return the value, or <code>null</code> at the end of the file.
	 */
	public E read() throws IOException {
		String line;
		while ((line = readLine()) != null) {
			E value = valueOfLine(line);
			if (value != null)
				return value;
			if (log.isDebugEnabled())
				log.debug("Line " + lineNumber + " skipped: no line type matches it.");
		}
		return null;
	}

	/**
	 * Gets the value of a line read from the file.
	 * @param line Line contents.
	 * @return the value, or <code>null</code> when no line type matches the line.
	 */
	protected abstract E valueOfLine(String line);

	/**
	 * Closes the file.
	 */
	public void close() throws IOException {
		if (reader != null)
			reader.close();
		reader = null;
	}

	/**
	 * Number of the last line read, the first one is 1.
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * Gets the value that stands for null in the file.
	 */
	public String getNullValue() {
		return nullValue;
	}

	/**
	 * Sets the value that stands for null in the file.
	 * @param nullValue
	 */
	public void setNullValue(String nullValue) {
		this.nullValue = nullValue;
	}
}
