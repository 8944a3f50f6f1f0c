package Base.JBlocks.Grid;

import Base.JBlocks.JGenericBlock;

/**
 * Column of a {@link JRow}.
 */
public class JColumn {

    private JGenericBlock block;

    /**
     * The constructor keeps the result of block.clone(), while setBlock stores the given reference
     * itself. A null block stays null.
     */
    public JColumn(JGenericBlock block) {
        this.block = block != null ? block.clone() : null;
    }

    /**
     * Set a {@link JGenericBlock block} to the column.
     */
    public void setBlock(JGenericBlock block) {
        this.block = block;
    }

    /**
     * Get {@link JGenericBlock block} asociate to the column.
     */
    public JGenericBlock getBlock() {
        return block;
    }

    /**
     * If some {@link JGenericBlock block} is asociate to the column.
     */
    public boolean hasBlock() {
        return block != null;
    }

    /**
     * Delete the column {@link JGenericBlock block}.
     */
    public void delete() {
        this.block = null;
    }
}
