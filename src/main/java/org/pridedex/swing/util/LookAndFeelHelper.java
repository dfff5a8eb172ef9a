/*
 * Builds, when the class is first loaded, a catalog of the look-and-feels and Metal themes whose
 * class files can be found on the classpath. The static block registers look-and-feels with
 * UIManager (the JGoodies Windows one only on Windows), then snapshots everything UIManager has
 * installed, then fills two parallel theme lists. Missing classes are logged and skipped. The
 * getters hand out these shared static structures directly.
 */
package org.pridedex.swing.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A helper util that loads all recommended and supported LookAndFeels.
 */
public class LookAndFeelHelper {

	/**
	 * Captured once in the static block, so look-and-feels installed by later calls to
	 * addLookAndFeel appear in UIManager but not in this array.
	 */
	private static LookAndFeelInfo[] lookAndFeels;

	/**
	 * Parallel to metalThemes: the display name at index i belongs to the class name at the same
	 * index.
	 */
	private static List<String> metalThemesNames = new ArrayList<String>();

	private static List<String> metalThemes = new ArrayList<String>();

	private static Log log = LogFactory.getLog(LookAndFeelHelper.class);

	/**
	 * Matched by substring on the lowercased os.name, so any value containing "windows" counts.
	 */
	private static boolean windowsSystem = System.getProperty("os.name")
			.toLowerCase().contains("windows");
	
	static {
		if (windowsSystem) {
			addLookAndFeel("JGoodies Windows", "com.jgoodies.looks.windows.WindowsLookAndFeel");
		}
		addLookAndFeel("JGoodies Plastic",		"com.jgoodies.looks.plastic.PlasticLookAndFeel");
		addLookAndFeel("JGoodies Plastic 3D",	"com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
		addLookAndFeel("JGoodies Plastic XP",	"com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
		addLookAndFeel("TinyLookAndFeel",		"de.muntjak.tinylookandfeel.TinyLookAndFeel");
		addLookAndFeel("NimbusLookAndFeel",		"org.jdesktop.swingx.plaf.nimbus.NimbusLookAndFeel");

		// Must run after the addLookAndFeel calls above so that the snapshot includes the ones
		// just installed.
		lookAndFeels = UIManager.getInstalledLookAndFeels();
		
		addMetalTheme("Metal Ocean", 					"javax.swing.plaf.metal.OceanTheme");
		addMetalTheme("Metal Steel", 					"javax.swing.plaf.metal.DefaultMetalTheme");
		addMetalTheme("Plastic Brown Sugar", 			"com.jgoodies.looks.plastic.theme.BrownSugar");
		addMetalTheme("Plastic Dark Start", 			"com.jgoodies.looks.plastic.theme.DarkStar");
		addMetalTheme("Plastic Desert Blue", 			"com.jgoodies.looks.plastic.theme.DesertBlue");
		addMetalTheme("Plastic Desert Bluer", 			"com.jgoodies.looks.plastic.theme.DesertBluer");
		addMetalTheme("Plastic Desert Green", 			"com.jgoodies.looks.plastic.theme.DesertGreen");
		addMetalTheme("Plastic Desert Red", 			"com.jgoodies.looks.plastic.theme.DesertRed");
		addMetalTheme("Plastic Desert Yellow", 			"com.jgoodies.looks.plastic.theme.DesertYellow");
		addMetalTheme("Plastic Experience Blue", 		"com.jgoodies.looks.plastic.theme.ExperienceBlue");
		addMetalTheme("Plastic Experience Green", 		"com.jgoodies.looks.plastic.theme.ExperienceGreen");
		addMetalTheme("Plastic Experience Royale", 		"com.jgoodies.looks.plastic.theme.ExperienceRoyale");
		addMetalTheme("Plastic Light Gray", 			"com.jgoodies.looks.plastic.theme.LightGray");
		addMetalTheme("Plastic Silver", 				"com.jgoodies.looks.plastic.theme.Silver");
		addMetalTheme("Plastic Sky Blue", 				"com.jgoodies.looks.plastic.theme.SkyBlue");
		addMetalTheme("Plastic Sky Bluer", 				"com.jgoodies.looks.plastic.theme.SkyBluer");
		addMetalTheme("Plastic Sky Green", 				"com.jgoodies.looks.plastic.theme.SkyGreen");
		addMetalTheme("Plastic Sky Krupp", 				"com.jgoodies.looks.plastic.theme.SkyKrupp");
		addMetalTheme("Plastic Sky Pink", 				"com.jgoodies.looks.plastic.theme.SkyPink");
		addMetalTheme("Plastic Sky Red", 				"com.jgoodies.looks.plastic.theme.SkyRed");
		addMetalTheme("Plastic Sky Yellow", 			"com.jgoodies.looks.plastic.theme.SkyYellow");
		addMetalTheme("TinyLaF Default Theme", 			"de.muntjak.tinylookandfeel.TinyDefaultTheme");
	}

	/**
	 * Add new LookAndFeel contained in lookAndFeelClassName to the LookAndFeel
	 * list.
	 * 
	 * @param lookAndFeelName The LookAndFeel display name.
	 * @param lookAndFeelClassName The LookAndFeel class.
	 */
	public static void addLookAndFeel(String lookAndFeelName, String lookAndFeelClassName) {
		// Turns a class name into an absolute resource path, e.g.
		// "javax.swing.plaf.metal.OceanTheme" becomes "/javax/swing/plaf/metal/OceanTheme.class";
		// the leading slash resolves it from the classpath root rather than this class's package,
		// and the lookup tests presence without loading the class.
		String className = "/" + lookAndFeelClassName.replace('.', '/') + ".class";
		if (LookAndFeelHelper.class.getResource(className) != null) {
			// Nothing checks for duplicates, so repeating a call installs the same entry twice.
			UIManager.installLookAndFeel(lookAndFeelName, lookAndFeelClassName);
		} else {
			log.info("LookAndFeel class not found in classpath: " + lookAndFeelClassName);
		}
	}

	/**
	 * Adds a theme only if its class file is on the classpath, using the same resource-path check
	 * as addLookAndFeel; both lists grow together or not at all, keeping their indexes aligned.
	 */
	public static void addMetalTheme(String name, String metalThemeClassName) {
		String className = "/" + metalThemeClassName.replace('.', '/') + ".class";
		if (LookAndFeelHelper.class.getResource(className) != null) {
			metalThemesNames.add(name);
			metalThemes.add(metalThemeClassName);
		} else {
			log.info("MetalTheme class not found in classpath: " + metalThemeClassName);
		}
	}
	
	public static LookAndFeelInfo[] getLookAndFeels() {
		return lookAndFeels;
	}
	
	/**
	 * Returns the live list rather than a copy, so changes made by callers affect every other user
	 * and can break the pairing with getMetalThemesNames.
	 */
	public static List<String> getMetalThemes() {
		return metalThemes;
	}
	
	public static List<String> getMetalThemesNames() {
		return metalThemesNames;
	}
	
}
