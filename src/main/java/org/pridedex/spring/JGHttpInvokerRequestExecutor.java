/*
 * Client side of a zipped HTTP invoker format: each request body is written as one zip entry at
 * best compression, and each response is read from its first zip entry.
 */
package org.pridedex.spring;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.springframework.remoting.httpinvoker.SimpleHttpInvokerRequestExecutor;

public class JGHttpInvokerRequestExecutor extends SimpleHttpInvokerRequestExecutor {

	@Override
	protected OutputStream decorateOutputStream(OutputStream os)
			throws IOException {
		ZipOutputStream zipOut = new ZipOutputStream(os);
		zipOut.setLevel(Deflater.BEST_COMPRESSION);
		// The entry must be opened before anything is written, because ZipOutputStream rejects
		// data with no current entry.
		zipOut.putNextEntry(new ZipEntry("JGReq"));
		return zipOut;
	}

	@Override
	protected InputStream decorateInputStream(InputStream is)
			throws IOException {
		ZipInputStream zipIn = new ZipInputStream(is);
		// Moves past the entry header so reads return the response's bytes.
		zipIn.getNextEntry();
		return zipIn;
	}
	
}
