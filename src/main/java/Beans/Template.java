package Beans;

import Base.JBlocks.JGenericBlock;

import Beans.Generator.PageConfiguration;

import java.util.Vector;

public class Template {

	private String name;
	private PageConfiguration configuration;
	private Vector<JGenericBlock> blocks;

	/** Constructor by default */
	public Template() {
		this(null);
	}

	/**
	 * Constructor with parameters
	 * 
	 * @param name
	 *            Name of the template
	 */
	public Template(String name) {
		this.name = name;
		this.configuration = new PageConfiguration();
		this.blocks = new Vector<JGenericBlock>();
	}

	/**
	 * Return the name of the template
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of the template
	 * 
	 * @param name
	 *            Name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Return the pageConfiguration object of the template
	 * 
	 * @return PageConfiguration
	 */
	public PageConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Set the PageConfiguration object of the template
	 * 
	 * @param configuration
	 *            The new page configuration
	 */
	public void setConfiguration(PageConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Return all the Vector object of the template
	 * 
	 * @return Vector
	 */
	public Vector<JGenericBlock> getBlocks() {
		return blocks;
	}

	/**
	 * Set the blocks of the template
	 * 
	 * @param blocks
	 *            Vector of blocks.
	 */
	public void setBlocks(Vector<JGenericBlock> blocks) {
		// The vector is stored as given; it must not be null, because addBlock, isEmpty and clear
		// use it directly.
		this.blocks = blocks;
	}

	public void addBlock(JGenericBlock block) {
		// Null blocks are ignored, so the vector never gets a null entry through this method.
		if (block == null)
			return;

		this.blocks.add(block);
	}

	/**
	 * Check if this template is empty (blocks.empty())
	 * 
	 * @return boolean.
	 */
	public boolean isEmpty() {
		return this.blocks.isEmpty();
	}

	/**
	 * Delete the current information
	 */
	public void clear() {
		name = null;
		configuration = new PageConfiguration();
		// The old vector is emptied before being replaced, so a caller still holding the result of
		// getBlocks() sees it empty as well.
		blocks.clear();
		blocks = new Vector<JGenericBlock>();
	}
}
