package org.pridedex.swing;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.helper.ClientConfig;
import org.pridedex.swing.util.LookAndFeelHelper;

/**
 * Swing configuration of a PrideDex client application, kept by {@link ClientConfig} in the
 * user's <code>pridedex_app.properties</code>.
 */
public class JGConfiguration {

	private static final Log log = LogFactory.getLog(JGConfiguration.class);

	/**
	 * Sets the LookAndFeel (<code>swing.lookAndFeel</code>) and, for a Metal LookAndFeel, the
	 * theme (<code>swing.metalTheme</code>) of the client configuration. Applications call it
	 * before they create their first component. When the configured LookAndFeel or theme cannot
	 * be loaded, the current one stays.
	 */
	public static void setLookAndFeel() {
		ClientConfig config = ClientConfig.getInstance();
		String lookAndFeelClassName = config.getProperty("swing.lookAndFeel");
		String metalThemeClassName = config.getProperty("swing.metalTheme");

		// installs the supported LookAndFeels that are in the classpath
		LookAndFeelHelper.getLookAndFeels();

		if (lookAndFeelClassName == null || lookAndFeelClassName.length() == 0) {
			return;
		}
		try {
			LookAndFeel lookAndFeel = (LookAndFeel) Class.forName(lookAndFeelClassName).newInstance();

			if (lookAndFeel instanceof MetalLookAndFeel && metalThemeClassName != null
					&& metalThemeClassName.length() > 0) {
				try {
					MetalLookAndFeel.setCurrentTheme((MetalTheme) Class.forName(metalThemeClassName)
							.newInstance());
				} catch (Exception e) {
					log.error("MetalTheme could not be set: " + metalThemeClassName, e);
				}
			}
			UIManager.setLookAndFeel(lookAndFeel);
		} catch (Exception e) {
			log.error("LookAndFeel could not be set: " + lookAndFeelClassName, e);
		}
	}

}
