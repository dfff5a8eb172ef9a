/*
 * Builds a PrideDexBoConfig from a DTD-validated XML resource on the classpath, returning null
 * when the root element is not pridedex-bo or the document can't be read. readConfig walks the
 * root's children once and passes each, by name, to an insert helper that creates a bean, attaches
 * it to the config and fills it from attributes and child elements. Environment and bo entries
 * accumulate in lists created on first use, while default listeners and default transaction
 * attributes are replaced by each later element of their kind. insertTransactionAttributes is
 * shared between the top-level defaults and per-bo settings.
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
import org.pridedex.config.bean.BoInfo;
import org.pridedex.config.bean.EnvironmentInfo;
import org.pridedex.config.bean.PrideDexBoConfig;
import org.pridedex.config.bean.RequestListenerInfo;
import org.pridedex.config.bean.TransactionAttributesInfo;
import org.pridedex.helper.Util;

/**
 * Reads the BO configuration from an XML file.
 */
public class PrideDexBoXmlConfig {

	private static Log log = LogFactory.getLog(PrideDexBoXmlConfig.class);

	/**
	 * The leading slash makes Class.getResourceAsStream look the file up from the classpath root
	 * rather than relative to this class's package.
	 */
	private static String boConfigXmlFileName = "/pridedex-bo.xml";

	/**
	 * Reads the default BO configuration from the XML.
	 */
	public static PrideDexBoConfig readConfig() {
		return readConfig(boConfigXmlFileName);
	}

	/**
	 * Reads a BO configuration from the XML.
	 */
	@SuppressWarnings(value = { "unchecked" })
	public static PrideDexBoConfig readConfig(String boConfigXmlFileName) {
		// The true argument turns on DTD validation; the resolver feeds the parser the bundled DTD
		// whatever DOCTYPE the file declares.
		SAXReader xmlReader = new SAXReader(true);
		xmlReader.setEntityResolver(new JGEntityResolver("/org/pridedex/config/pridedex-bo.dtd"));
		PrideDexBoConfig prideDexBoConfig = null;
		try {
			if (log.isDebugEnabled())
				log.debug("Reading file: " + boConfigXmlFileName);
			InputStream boConfigXmlFile = PrideDexBoXmlConfig.class.getResourceAsStream(boConfigXmlFileName);
			// A missing resource raises IllegalArgumentException, which the DocumentException
			// handler below does not catch, so it reaches the caller.
			if (boConfigXmlFile == null)
				throw new IllegalArgumentException("File not found: " + boConfigXmlFileName);
			Document doc = xmlReader.read(boConfigXmlFile);
			Element rootElement = doc.getRootElement();
			// A wrong root yields null rather than a partially filled config.
			if (!rootElement.getName().equals("pridedex-bo")) {
				if (log.isWarnEnabled())
					log.warn("Invalid root element: " + rootElement.getName() + ". The root element should be: " + "pridedex-bo");
				return null;
			}

			if (log.isDebugEnabled())
				log.debug("Loading configuration");
			prideDexBoConfig = new PrideDexBoConfig();
			// The default environment is set before the children are checked, so a root with no
			// children still returns a config holding only this value.
			prideDexBoConfig.setDefaultEnvironment(rootElement.attributeValue("default-environment"));
			List<Element> rootElements = rootElement.elements();
			if (rootElements == null || rootElements.isEmpty())
				return prideDexBoConfig;

			// Child order matters only for the replacing kinds: with two default-bo-listeners
			// elements, only the second one's listeners survive.
			for (Element element : rootElements) {
				String elementType = element.getName();
				if (elementType.equals("environment"))
					insertEnvironmentInfo(prideDexBoConfig, element);
				else if (elementType.equals("default-bo-transaction-attributes"))
					insertTransactionAttributes(prideDexBoConfig, element);
				else if (elementType.equals("default-bo-listeners"))
					insertListeners(prideDexBoConfig, element);
				else if (elementType.equals("bo"))
					insertBoInfo(prideDexBoConfig, element);
				else
					log.warn("Invalid element in pridedex-bo element: " + elementType);
			}
		} catch (DocumentException e) {
			// Only xmlReader.read throws this, and it runs before the config is created, so a
			// parse or validation failure ends in a null return.
			log.warn("Problem reading " + boConfigXmlFileName + " from classpath.", e);
			e.printStackTrace();
		}
		if (log.isDebugEnabled())
			log.debug("Configuration loaded");
		return prideDexBoConfig;
	}

	/**
	 * Installs a fresh list on every call, so earlier default listeners are discarded. Each
	 * request-listener contributes its class name and a map from dependency name to ref; a
	 * repeated name keeps its last ref.
	 */
	private static void insertListeners(PrideDexBoConfig prideDexBoConfig, Element element) {
		List<Element> listeners = element.elements();
		List<RequestListenerInfo> requestListeners = new ArrayList<RequestListenerInfo>();
		prideDexBoConfig.setRequestListenersInfo(requestListeners);
		for (Element listener : listeners) {
			if (listener.getName().equals("request-listener")) {
				RequestListenerInfo requestListenerInfo = new RequestListenerInfo();
				// The listener is added before it is filled; the list holds the same object, so
				// the later setters still show up in the config.
				prideDexBoConfig.getRequestListenersInfo().add(requestListenerInfo);
				requestListenerInfo.setClassName(listener.attributeValue("class"));
				List<Element> listenerDependencies = listener.elements();
				Map<String, String> dependencies = new HashMap<String, String>();
				requestListenerInfo.setDependencies(dependencies);
				for (Element dependecy : listenerDependencies) {
					if (dependecy.getName().equals("dependency"))
						dependencies.put(dependecy.attributeValue("name"), dependecy.attributeValue("ref"));
					else
						log.warn("Invalid element in bo element: " + dependecy.getName());
				}
			} else {
				log.warn("Invalid element in bo element: " + listener.getName());
			}
		}
	}

	/**
	 * Appends one environment per element; attributes are copied as strings, so a missing port
	 * stays null and is not checked here.
	 */
	private static void insertEnvironmentInfo(PrideDexBoConfig prideDexBoConfig, Element element) {
		if (prideDexBoConfig.getEnvironmentInfoCollection() == null)
			prideDexBoConfig.setEnvironmentInfoCollection(new ArrayList<EnvironmentInfo>());
		EnvironmentInfo environmentInfo = new EnvironmentInfo();
		prideDexBoConfig.getEnvironmentInfoCollection().add(environmentInfo);
		environmentInfo.setHost(element.attributeValue("host"));
		environmentInfo.setPort(element.attributeValue("port"));
		environmentInfo.setName(element.attributeValue("name"));
		environmentInfo.setProtocol(element.attributeValue("protocol"));
		environmentInfo.setWebAppPath(element.attributeValue("webapp-path"));
	}

	@SuppressWarnings(value = { "unchecked" })
	private static void insertTransactionAttributes(Object obj, Element element) {
		TransactionAttributesInfo transactionAttributesInfo = new TransactionAttributesInfo();
		if (obj instanceof PrideDexBoConfig)
			((PrideDexBoConfig)obj).setDefaultBoTransactionAttributesInfo(transactionAttributesInfo);
		else if (obj instanceof BoInfo)
			((BoInfo)obj).setTransactionAttributesInfo(transactionAttributesInfo);

		List<Element> properties = element.elements();
		// With no child elements the info stays attached but its properties map is never set.
		if (properties == null || properties.isEmpty())
			return;

		Map<String, String> props = new HashMap<String, String>();
		transactionAttributesInfo.setProperties(props);
		for (Element property : properties) {
			if (property.getName().equals("property")) {
				// Text is trimmed, so <property name="timeout"> 30 </property> stores "timeout" ->
				// "30"; a repeated name keeps the last value.
				props.put(property.attributeValue("name"), property.getTextTrim());
			} else {
				log.warn("Invalid element in TransactionAttributes element: " + property.getName());
			}
		}
	}

	@SuppressWarnings(value = { "unchecked" })
	private static void insertBoInfo(PrideDexBoConfig prideDexBoConfig, Element element) {
		if (prideDexBoConfig.getBoInfoCollection() == null)
			prideDexBoConfig.setBoInfoCollection(new ArrayList<BoInfo>());
		BoInfo boInfo = new BoInfo();
		prideDexBoConfig.getBoInfoCollection().add(boInfo);
		boInfo.setName(element.attributeValue("name"));
		boInfo.setClassName(element.attributeValue("class"));
		boInfo.setInterfaceName(element.attributeValue("interface"));
		boInfo.setRemoteName(element.attributeValue("remoteName"));
		boInfo.setRemoteEnvironment(element.attributeValue("remoteEnvironment"));

		List<Element> boInfoElements = element.elements();
		// When Util.isEmpty reports no children, the dependencies map is left unset rather than
		// empty.
		if (Util.isEmpty(boInfoElements))
			return;

		Map<String, String> dependencies = new HashMap<String, String>();
		boInfo.setDependencies(dependencies);
		for (Element boInfoElement : boInfoElements) {
			// Several transaction-attributes children on one bo each replace the previous one.
			if (boInfoElement.getName().equals("dependency"))
				dependencies.put(boInfoElement.attributeValue("name"), boInfoElement.attributeValue("ref"));
			else if (boInfoElement.getName().equals("transaction-attributes"))
				insertTransactionAttributes(boInfo, boInfoElement);
			else
				log.warn("Invalid element in bo element: " + boInfoElement.getName());
		}
	}
}
