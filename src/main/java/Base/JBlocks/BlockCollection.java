/*
 * Holds an ordered set of blocks to print and answers questions about all of them. Each query
 * walks the blocks as LinkedFreeBlockInterface. getBlockSet returns the live vector, and
 * setBlockSet stores the caller's vector as is.
 */
package Base.JBlocks;

import java.util.Vector;

/**
 * Class that encapsulates a collection of blocks to print
 */
public class BlockCollection
{
     private Vector<JGenericBlock> blockSet = new Vector<JGenericBlock>();

     public Vector<JGenericBlock> getBlockSet()
     {
         return blockSet;
     }

     public void setBlockSet(Vector<JGenericBlock> blockSet)
     {
         this.blockSet = blockSet;
     }

     /**
      * Clearing first also empties any vector handed out by getBlockSet or passed to setBlockSet.
      * The collection then continues with a fresh empty vector.
      */
     public void reset()
     {
         // Release the memory of the vector:
         this.blockSet.clear();
         this.blockSet = null;
         this.blockSet = new Vector<JGenericBlock>();
     }
     
     public boolean hasFreeBlocks()
     {
    	 for (LinkedFreeBlockInterface linkedFreeBlock : this.blockSet)
		 {
			if( linkedFreeBlock.hasFreeComponentsBlock())
			{
				return true;
			}
		 }
    	 
    	return false;
     }
     
     /**
      * Merges device ids in first-seen order, skipping blocks that return null and ids already
      * present; for example [A,B], null, [B,C] gives [A,B,C].
      */
     public Vector<String> getDevicesId()
     {
    	Vector<String> devicesId = new Vector<String>();
    	
    	for (LinkedFreeBlockInterface linkedFreeBlock : this.blockSet)
    	{
    		Vector<String> devicesIdBlock = linkedFreeBlock.getDevicesId();
    		if( devicesIdBlock != null)
    		{
    			for (String deviceId : devicesIdBlock)
				{
					if( !devicesId.contains(deviceId))
					{
						devicesId.add(deviceId);
					}
				}
    		}
		 }
    	
    	return devicesId;
     }
}
