/*
 * Declares whether a block has free components, and which device ids it uses.
 */
package Base.JBlocks;

import java.util.Vector;

public interface LinkedFreeBlockInterface {
	
	public boolean hasFreeComponentsBlock();
	
	public Vector<String> getDevicesId();
		
}
