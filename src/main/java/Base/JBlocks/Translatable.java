/*
 * Declares conversion of a block, at a position and width, into generated controls.
 */
package Base.JBlocks;

import Beans.Generator.BaseControl;

import java.util.Vector;

public interface Translatable {
	
	public Vector<BaseControl> translate(double x, double y, double width, Object data);
	
}
