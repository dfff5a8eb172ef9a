/*
 * Server counterpart of JGHttpInvokerRequestExecutor: incoming requests are read from their first
 * zip entry and results are written as one entry named JGReq at the default compression level.
 * Clients must use the same zip framing, or the exporter cannot read their requests.
 */
package org.pridedex.spring;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;

public class JGHttpInvokerServiceExporter extends
		HttpInvokerServiceExporter {

	@Override
	protected OutputStream decorateOutputStream(HttpServletRequest request,
			HttpServletResponse response, OutputStream os) throws IOException {
		ZipOutputStream zipOut = new ZipOutputStream(os);
		zipOut.putNextEntry(new ZipEntry("JGReq"));
		return zipOut;
	}

	@Override
	protected InputStream decorateInputStream(HttpServletRequest request,
			InputStream is) throws IOException {
		// Moves past the entry header so reads return the request's bytes.
		ZipInputStream zipIn = new ZipInputStream(is);
		zipIn.getNextEntry();
		return zipIn;
	}
}
