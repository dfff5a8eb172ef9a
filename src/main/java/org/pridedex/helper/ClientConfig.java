/*
 * Process-wide client configuration kept in pridedex_app.properties in the user's home directory.
 * It has defaults for the report viewer choice and for the Swing look and feel and theme.
 */
package org.pridedex.helper;

import java.util.Properties;

public class ClientConfig extends AbstractClientConfig {

	private ClientConfig() {
		super("pridedex_app.properties", "PrideDex client application properties.");
	}

	private static ClientConfig instance;
	
	/**
	 * Created on the first call and reused afterwards, so the file is read only at that first
	 * creation.
	 */
	public static ClientConfig getInstance() {
		if (instance == null)
			instance = new ClientConfig();
		return instance;
	}

	@Override
	public Properties createDefaultConfiguration() {
		Properties defaultConfiguration = new Properties();
		defaultConfiguration.setProperty("report.show.select.viewer.dialog", "false");
		defaultConfiguration.setProperty("swing.metalTheme", "javax.swing.plaf.metal.OceanTheme");
		defaultConfiguration.setProperty("report.default.viewer", "Jasper");
		defaultConfiguration.setProperty("swing.lookAndFeel", "javax.swing.plaf.metal.MetalLookAndFeel");
		defaultConfiguration.setProperty("report.pdf.viewer", "");
		return defaultConfiguration;
	}

}
