/*
 * Stand-in for the Substance look-and-feel library (its 4.x static API is not served by any
 * package registry). It is not the library: it installs the JDK's Metal look-and-feel and only
 * keeps the names of the skin, theme, watermark, button shaper, border painter and gradient painter
 * it was set to, so that MainFrame.Main_2 can save them on close and set them again at the next start.
 */
package org.jvnet.substance;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class SubstanceLookAndFeel {

	private static String themeName = "";
	private static String watermarkName = "";
	private static String buttonShaperName = "";
	private static String borderPainterName = "";
	private static String gradientPainterName = "";

	/** "org.jvnet.substance.watermark.SubstanceMetalWallWatermark" with prefix "Substance" and suffix "Watermark" gives "MetalWall". */
	private static String name(String className, String prefix, String suffix) {
		String name = className.substring(className.lastIndexOf('.') + 1);
		if (name.startsWith(prefix))
			name = name.substring(prefix.length());
		if (name.endsWith(suffix))
			name = name.substring(0, name.length() - suffix.length());
		return name;
	}

	public static boolean setSkin(String skinClassName) {
		try {
			UIManager.setLookAndFeel(new MetalLookAndFeel());
		} catch (Exception e) {
			return false;
		}
		themeName = name(skinClassName, "", "Skin");
		return true;
	}

	public static boolean setCurrentTheme(String themeClassName) {
		themeName = name(themeClassName, "Substance", "Theme");
		return true;
	}

	public static boolean setCurrentWatermark(String watermarkClassName) {
		watermarkName = name(watermarkClassName, "Substance", "Watermark");
		return true;
	}

	public static boolean setCurrentButtonShaper(String buttonShaperClassName) {
		buttonShaperName = name(buttonShaperClassName, "", "ButtonShaper");
		return true;
	}

	public static boolean setCurrentBorderPainter(String borderPainterClassName) {
		borderPainterName = name(borderPainterClassName, "", "BorderPainter");
		return true;
	}

	public static boolean setCurrentGradientPainter(String gradientPainterClassName) {
		gradientPainterName = name(gradientPainterClassName, "", "GradientPainter");
		return true;
	}

	/** The real library stops its animation threads here; this stand-in has none. */
	public static void stopThreads() {
	}

	public static String getCurrentThemeName() {
		return themeName;
	}

	public static String getCurrentWatermarkName() {
		return watermarkName;
	}

	public static String getCurrentButtonShaperName() {
		return buttonShaperName;
	}

	public static String getCurrentBorderPainterName() {
		return borderPainterName;
	}

	public static String getCurrentGradientPainterName() {
		return gradientPainterName;
	}
}
