/*
 * Checks the shipped configuration. The environments are read through
 * PrideDexBoXmlConfig.readConfig, and pridedex.xml is parsed with DTD validation.
 */
package org.pridedex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.junit.Test;
import org.pridedex.config.bean.EnvironmentInfo;
import org.pridedex.config.bean.PrideDexBoConfig;

public class PrideDexBoXmlConfigTest {

	@Test
	public void readsTheShippedEnvironmentsThroughTheDtd() {
		PrideDexBoConfig config = PrideDexBoXmlConfig.readConfig();

		// No default environment is set. The environments come in file order, and local has
		// neither protocol nor port.
		assertNull(config.getDefaultEnvironment());
		List<String> environments = new ArrayList<String>();
		for (EnvironmentInfo environment : config.getEnvironmentInfoCollection())
			environments.add(environment.getName() + ":" + environment.getProtocol() + ":" + environment.getPort());
		assertEquals("[local:null:null, rmi:rmi:1099, http:http:8080, hessian:hessian:8081]", environments.toString());
	}

	/** pridedex.xml is validated as PrideDexXmlConfig does, without using up its one stream. */
	@Test
	public void shippedConfigurationIsValid() throws Exception {
		// The true argument turns on DTD validation; the resolver supplies pridedex.dtd from the
		// class path.
		SAXReader xmlReader = new SAXReader(true);
		xmlReader.setEntityResolver(new JGEntityResolver("/org/pridedex/config/pridedex.dtd"));

		// The test opens its own stream of pridedex.xml, so it reads nothing that
		// PrideDexXmlConfig holds.
		Document doc = xmlReader.read(getClass().getResourceAsStream("/pridedex.xml"));

		assertEquals("dataSource", doc.getRootElement().element("datasource").attributeValue("name"));
	}
}
