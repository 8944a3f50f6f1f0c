/*
 * Stand-in for com.bric.swing.ColorPicker (not served under that package by any package
 * registry). Only the member the graph dialogs call; it hands on to the JDK's JColorChooser.
 */
package com.bric.swing;

import java.awt.Color;
import java.awt.Window;

import javax.swing.JColorChooser;

public class ColorPicker {

	/** Shows a modal colour chooser; returns the chosen colour, or null when cancelled. */
	public static Color showDialog(Window owner, String title, Color originalColor, boolean includeOpacity) {
		return JColorChooser.showDialog(owner, title, originalColor);
	}
}
