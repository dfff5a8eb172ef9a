/*
 * Groups the name, host, port, protocol and web application path of one environment as plain
 * properties with no checks or defaults; every field is null until set. The port is kept as a
 * String, so nothing here ensures it is numeric.
 */
package org.pridedex.config.bean;

/**
 * An environment declared in pridedex-bo.xml: where and how the business objects are reached.
 */
public class EnvironmentInfo {

	private String name;
	private String host;
	private String port;
	private String protocol;
	private String webAppPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getWebAppPath() {
		return webAppPath;
	}

	public void setWebAppPath(String webAppPath) {
		this.webAppPath = webAppPath;
	}
}
