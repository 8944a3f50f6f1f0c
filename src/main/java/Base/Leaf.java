/*
 * Holds one list entry: an optional id and display text, an optional icon wrapped in an
 * ImageControl, a font, a colour, and visibility, selectability and enabled flags. Two entries are
 * equal when their id and icon match. Entries sort through compareTo, which walks the array from
 * getAttsToCompare one element at a time: selectability first, then text.
 */
package Base;

import Controls.ImageControl;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;

public class Leaf implements Comparable<Leaf> {

	protected String id = null;
	public String text = null;	
	
	protected ImageControl image = null;
	public Font font = null;
	public Color color = null;
	
	protected boolean isVisible = true;
	protected boolean canBeSelected = true;
	protected boolean isEnabled = true;

	public Leaf() {
		id = null;
		image = null;
	}
	
	public Leaf(String id) {
		this.id = id;
		image = null;		
	}
	
	public Leaf(ImageIcon imageIcon) {
		this.id = null;
		image = new ImageControl(imageIcon);
	}
	
	public Leaf(String id, ImageIcon imageIcon) {
		this.id = id;
		image = new ImageControl(imageIcon);
	}
	
	/**
	 * Copies only the id and the image, and the ImageControl reference is shared rather than
	 * duplicated; text, font, colour and flags keep their current values.
	 */
	public void set(Leaf leaf) {
		this.id = leaf.id;
		this.image = leaf.image;
	}
	
	/**
	 * Two leaves match when their ids are both null or equal and their icons are both absent or
	 * equal; text, font, colour and flags play no part.
	 */
	public boolean equals(Leaf leaf) {
		if (leaf == null)
			return false;
		if (leaf.getId() == null && id != null)
			return false;
		if (leaf.getId() != null && id == null)
			return false;
		if (leaf.getId() != null && id != null)
			if (leaf.getId().equals(id) == false)
				return false;
		if (leaf.getImage() == null && image != null)
			return false;
		if (leaf.getImage() != null && image == null)
			return false;
		if (leaf.getImage() != null && image != null)
			if (leaf.getImage().equals(image.getIcon()) == false)
				return false;

		return true;
	}

	public void setImage(ImageControl imageControl) {
		this.image = imageControl;
	}
	public void setImage(ImageIcon imageIcon) {
		this.image = new ImageControl(imageIcon);
	}
	public ImageIcon getImage() {		
		if (image != null)
			return image.getIcon();
		else
			return null;
	}
	public ImageControl getImageControl() {		
		return image;
	}
	public String getId() {		
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public void setEnabled(boolean state) {
		isEnabled = state;
	}
			
	public boolean isEnabled() {
		return isEnabled;
	}
	
	public void setVisible(boolean state) {
		this.isVisible = state;
	}
			
	public boolean isVisible() {
		return isVisible;
	}
	
	public void setCanBeSelected(boolean state) {
		this.canBeSelected = state;
	}
			
	public boolean canBeSelected() {
		return canBeSelected;
	}

	/**
	 * Restores every field to its declared initial value, so a cleared leaf matches one built with
	 * the no-argument constructor.
	 */
	public void clear() {
		id = null;
		text = null;	
		
		image = null;
		font = null;
		color = null;
		
		isVisible = true;
		canBeSelected = true;
		isEnabled = true;
	}

	/**
	 * Stops at the first attribute that differs, so a non-selectable leaf ("0") sorts before a
	 * selectable one ("1") whatever its text.
	 */
	@Override
	public int compareTo(Leaf leaf) {
		String[] atts1 = getAttsToCompare();
		String[] atts2 = leaf.getAttsToCompare();

		for (int i = 0; i < atts1.length; i++) {
			int ret = atts1[i].compareTo(atts2[i]);
			if (ret != 0)
				return ret;
		}
		return 0;		
	}
	
	/**
	 * The order of the array is the sort priority that compareTo follows, and it walks as many
	 * entries as this leaf's array holds.
	 */
	public String[] getAttsToCompare() {
		
		String[] atts = new String[2];
		atts[0] = canBeSelected ? "1" : "0";
		atts[1] = text; //default compare by label
		
		return atts;
	}	
	
	
}
