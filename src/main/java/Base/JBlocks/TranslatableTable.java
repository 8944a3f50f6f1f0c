/*
 * Adds a translate variant that takes the height as an integer.
 */
package Base.JBlocks;

import Beans.Generator.BaseControl;

import java.util.Vector;

public interface TranslatableTable extends Translatable {

	public Vector<BaseControl> translate(double x, double y, double width, int height, Object data);
	
}
