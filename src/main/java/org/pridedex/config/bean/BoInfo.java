/*
 * Holds one business object's settings as plain get/set pairs with no logic: its name,
 * implementing class and interface, remote name and environment, bean references, plain property
 * values and transaction attributes. Only dependencies starts non-null, as an empty map. Every
 * other field stays null until its setter is called, so readers must check plainProperties and
 * transactionAttributesInfo before use.
 */
package org.pridedex.config.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of a business object declared in pridedex-bo.xml.
 */
public class BoInfo {

	private String name;
	private String className;
	private String interfaceName;
	private String remoteName;
	private String remoteEnvironment;
	/**
	 * Starts as an empty map so callers can put entries or iterate without a null check;
	 * setDependencies replaces the map itself, not its contents.
	 */
	private Map<String, String> dependencies = new HashMap<String, String>();
	/**
	 * Null until set, unlike dependencies.
	 */
	private Map<String, Object> plainProperties;
	/**
	 * Null when no transaction attributes are set for this BO.
	 */
	private TransactionAttributesInfo transactionAttributesInfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getRemoteName() {
		return remoteName;
	}

	public void setRemoteName(String remoteName) {
		this.remoteName = remoteName;
	}

	public String getRemoteEnvironment() {
		return remoteEnvironment;
	}

	public void setRemoteEnvironment(String remoteEnvironment) {
		this.remoteEnvironment = remoteEnvironment;
	}

	/**
	 * @return the dependencies, bean property name to bean name; never <code>null</code> unless set so.
	 */
	public Map<String, String> getDependencies() {
		return dependencies;
	}

	public void setDependencies(Map<String, String> dependencies) {
		this.dependencies = dependencies;
	}

	/**
	 * @return the plain (not bean reference) property values to set in the BO.
	 */
	public Map<String, Object> getPlainProperties() {
		return plainProperties;
	}

	public void setPlainProperties(Map<String, Object> plainProperties) {
		this.plainProperties = plainProperties;
	}

	public TransactionAttributesInfo getTransactionAttributesInfo() {
		return transactionAttributesInfo;
	}

	public void setTransactionAttributesInfo(TransactionAttributesInfo transactionAttributesInfo) {
		this.transactionAttributesInfo = transactionAttributesInfo;
	}
}
