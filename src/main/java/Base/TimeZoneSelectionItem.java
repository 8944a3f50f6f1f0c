package Base;

import java.util.ArrayList;

/**
 * An entry of the time-zone menu: a region with its zones as sub-items, or a zone whose reference
 * is its Olson id and whose offset is its raw offset in milliseconds.
 */
public class TimeZoneSelectionItem {

	private String name = null;
	private String reference = null;
	private int offset = 0;
	private ArrayList<TimeZoneSelectionItem> subItems = new ArrayList<TimeZoneSelectionItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public ArrayList<TimeZoneSelectionItem> getSubItems() {
		return subItems;
	}
}
