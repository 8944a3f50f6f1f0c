/*
 * Adds a minimum height estimate and a translate variant that takes a target height.
 */
package Base.JBlocks;

import Beans.Generator.BaseControl;

import java.util.Vector;

public interface TranslatableOnGrid extends Translatable {
	
	public double getPreferredMinHeightToTranslate(double x, double y, double width);

	public Vector<BaseControl> translate(double x, double y, double width, double height, Object data);
	
}
