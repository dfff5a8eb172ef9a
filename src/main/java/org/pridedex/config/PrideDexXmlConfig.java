/*
 * Builds a PrideDexConfig from the DTD-validated pridedex.xml at the classpath root. readConfig
 * returns null for a wrong root, a root with no children or an unreadable document; otherwise each
 * child is matched by name and passed to an insert helper or copied straight into config settings.
 * Datasources, session factories and daos accumulate in lists created on first use, while
 * query-loader, logger, authorization and userSession overwrite earlier values. query-loader and
 * logger share one builder that makes a SchemaInfo from their datasource and schema attributes.
 */
package org.pridedex.config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.pridedex.config.bean.DaoInfo;
import org.pridedex.config.bean.DataSourceInfo;
import org.pridedex.config.bean.PrideDexConfig;
import org.pridedex.config.bean.SessionFactoryInfo;

public class PrideDexXmlConfig {

	private static Log log = LogFactory.getLog(PrideDexXmlConfig.class);

	/**
	 * Stored without a leading slash; readConfig adds one so the lookup starts at the classpath
	 * root.
	 */
	private static String configXmlFileName = "pridedex.xml";

	/**
	 * Holds the stream opened by the most recent readConfig call; each call replaces it.
	 */
	private static InputStream configXmlFileStream;

	/**
	 * Reads the configuration from the XML.
	 * @return the configuration
	 */
	@SuppressWarnings(value = { "unchecked" })
	public static PrideDexConfig readConfig() {
		SAXReader xmlReader = new SAXReader(true);
		xmlReader.setEntityResolver(new JGEntityResolver("/org/pridedex/config/pridedex.dtd"));
		PrideDexConfig prideDexConfig = null;
		try {
			configXmlFileStream = PrideDexXmlConfig.class.getResourceAsStream("/" + configXmlFileName);
			Document doc = xmlReader.read(configXmlFileStream);
			Element rootElement = doc.getRootElement();
			if (!rootElement.getName().equals("pridedex-configuration")) {
				if (log.isWarnEnabled())
					log.warn("Invalid root element: " + rootElement.getName() + ". The root element should be: " + "pridedex-configuration");
				return null;
			}

			List<Element> rootElements = rootElement.elements();
			// Unlike the BO reader, an empty root gives null instead of an empty config.
			if (rootElements == null || rootElements.isEmpty())
				return null;

			prideDexConfig = new PrideDexConfig();

			for (Element element : rootElements) {
				String elementType = element.getName();
				if (elementType.equals("datasource"))
					insertDataSourceInfo(prideDexConfig, element);
				else if (elementType.equals("session-factory"))
					insertSessionFactoryInfo(prideDexConfig, element);
				else if (elementType.equals("dao"))
					insertDaoInfo(prideDexConfig, element);
				else if (elementType.equals("query-loader"))
					insertQueryLoaderInfo(prideDexConfig, element);
				else if (elementType.equals("logger"))
					insertLoggerInfo(prideDexConfig, element);
				else if (elementType.equals("authorization"))
					prideDexConfig.setUseAuthorization(Boolean.valueOf(element.attributeValue("use")));
				else if (elementType.equals("userSession")) {
					prideDexConfig.setUserSessionActive(Boolean.valueOf(element.attributeValue("active")));
					// Integer.valueOf throws NumberFormatException for a missing or non-numeric
					// timeout or access-time-frequency; the handler below catches only
					// DocumentException, so that exception reaches the caller.
					prideDexConfig.setUserSessionTimeout(Integer.valueOf(element.attributeValue("timeout")));
					prideDexConfig.setUserSessionAccessTimeFrequency(Integer.valueOf(element.attributeValue("access-time-frequency")));
					prideDexConfig.setUserSessionInvalidateOnStartup(Boolean.valueOf(element.attributeValue("invalidate-on-startup")));
				} else
					log.warn("Invalid element in pridedex-configuration element: " + elementType);
			}
		} catch (DocumentException e) {
			// Reached only when reading fails, before the config is created, so the method returns
			// null.
			log.warn("Problem reading " + configXmlFileName + " from classpath.", e);
			e.printStackTrace();
		}
		return prideDexConfig;
	}

	private static void insertQueryLoaderInfo(PrideDexConfig prideDexConfig, Element element) {
		prideDexConfig.setQueryLoader(createQueryLoaderInfo(element));
	}

	private static void insertLoggerInfo(PrideDexConfig prideDexConfig, Element element) {
		prideDexConfig.setLogger(createQueryLoaderInfo(element));
	}

	/**
	 * Used for both query-loader and logger, as both elements carry the same datasource and schema
	 * attributes.
	 */
	private static SchemaInfo createQueryLoaderInfo(Element element) {
		SchemaInfo info = new SchemaInfo();
		info.setDataSource(element.attributeValue("datasource"));
		info.setSchema(element.attributeValue("schema"));
		return info;
	}

	private static void insertDaoInfo(PrideDexConfig prideDexConfig, Element element) {
		// Appends one DaoInfo per dao element; nothing checks for a repeated name.
		if (prideDexConfig.getDaoInfoCollection() == null)
			prideDexConfig.setDaoInfoCollection(new ArrayList<DaoInfo>());
		DaoInfo daoInfo = new DaoInfo();
		prideDexConfig.getDaoInfoCollection().add(daoInfo);
		daoInfo.setName(element.attributeValue("name"));
		daoInfo.setClassName(element.attributeValue("class"));
		daoInfo.setDependencyName(element.attributeValue("dependency-name"));
	}

	@SuppressWarnings(value = { "unchecked" })
	private static void insertSessionFactoryInfo(PrideDexConfig prideDexConfig, Element element) {
		if (prideDexConfig.getSessionFactoryInfoCollection() == null)
			prideDexConfig.setSessionFactoryInfoCollection(new ArrayList<SessionFactoryInfo>());
		SessionFactoryInfo sfInfo = new SessionFactoryInfo();
		prideDexConfig.getSessionFactoryInfoCollection().add(sfInfo);
		sfInfo.setName(element.attributeValue("name"));
		sfInfo.setDataSourceName(element.attributeValue("datasource"));
		sfInfo.setConfigFile(element.attributeValue("config-file"));
		// A missing or differently spelled value gives false.
		sfInfo.setUseAnnotations("true".equalsIgnoreCase(element.attributeValue("use-annotations")));
		List<Element> properties = element.elements();
		if (properties == null || properties.isEmpty())
			return;

		// Both collections are created on first use, so a session factory without property or
		// mapping children keeps null for that collection.
		Map<String, String> props = null;
		List<String> mappings = null;
		for (Element property : properties) {
			if (property.getName().equals("property")) {
				if (props == null) {
					props = new HashMap<String, String>();
					sfInfo.setProperties(props);
				}
				// Each name gets a "hibernate." prefix: name="show_sql" is stored under
				// "hibernate.show_sql".
				props.put("hibernate." + property.attributeValue("name"), property.getTextTrim());
			} else if (property.getName().equals("mapping")) {
				if (mappings == null) {
					mappings = new ArrayList<String>();
					sfInfo.setMappingResources(mappings);
				}
				// Mapping resources keep their document order.
				mappings.add(property.attributeValue("resource"));
			} else {
				log.warn("Invalid element in session-factory element: " + property.getName());
			}
		}
	}

	@SuppressWarnings(value = { "unchecked" })
	private static void insertDataSourceInfo(PrideDexConfig prideDexConfig, Element element) {
		if (prideDexConfig.getDataSourceInfoCollection() == null)
			prideDexConfig.setDataSourceInfoCollection(new ArrayList<DataSourceInfo>());
		DataSourceInfo dsInfo = new DataSourceInfo();
		prideDexConfig.getDataSourceInfoCollection().add(dsInfo);
		dsInfo.setName(element.attributeValue("name"));
		dsInfo.setClassName(element.attributeValue("class"));
		// The value is split on commas with surrounding whitespace dropped, so "dev , test,prod"
		// gives dev, test and prod; without the attribute, environments stay unset.
		if (element.attributeValue("environments") != null)
			dsInfo.setEnvironments(element.attributeValue("environments").split("\\s*,\\s*"));

		List<Element> properties = element.elements();
		// No child elements leave the properties map unset.
		if (properties == null || properties.isEmpty())
			return;

		Map<String, String> props = new HashMap<String, String>();
		dsInfo.setProperties(props);
		for (Element property : properties) {
			if (property.getName().equals("property")) {
				// A repeated property name keeps its last trimmed value.
				props.put(property.attributeValue("name"), property.getTextTrim());
			} else {
				log.warn("Invalid element in datasource element: " + property.getName());
			}
		}
	}

}
