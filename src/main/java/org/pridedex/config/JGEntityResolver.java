/*
 * Hands a validating SAX parser a DTD read from the classpath, so entities are not fetched by
 * their system identifier; every request, whatever its public or system id, resolves to this one
 * resource.
 */
package org.pridedex.config;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class JGEntityResolver implements EntityResolver {

	private String dtdFile;

	public JGEntityResolver(String dtdFile) {
		this.dtdFile = dtdFile;
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		InputStream dtdStream = this.getClass().getResourceAsStream(dtdFile);
		if (dtdStream == null)
			throw new IOException(dtdFile + " not found in classpath.");
		return new InputSource(dtdStream);
	}

}
