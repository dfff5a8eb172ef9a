package org.pridedex.ofm;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Base class of the text file writers. Each bean passed to {@link #write(Object)} is written as a line
 * by the subclass, with the {@link LineType} of the bean's class.
 * <pre>
 * writer.open(file);
 * writer.write(bean);
 * writer.close();
 * </pre>
 */
public abstract class AbstractFileWriter {

	protected Writer writer;

	/**
	 * Opens the file for writing, replacing its contents.
	 * @param file
	 */
	public void open(File file) throws IOException {
		open(new FileOutputStream(file));
	}

	/**
	 * Opens the stream for writing.
	 * @param out
	 */
	public void open(OutputStream out) {
		writer = new BufferedWriter(new OutputStreamWriter(out));
	}

	/**
	 * Writes the bean as a line of the file.
	 * @param bean
	 */
	public abstract void write(Object bean);

	/**
	 * Writes what is buffered and closes the file.
	 */
	public void close() throws IOException {
		if (writer != null)
			writer.close();
		writer = null;
	}
}
