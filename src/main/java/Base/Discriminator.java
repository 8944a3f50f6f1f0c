package Base;

import java.util.ArrayList;

/**
 * A discriminator of a logger (a set of hour types, such as tariffs) that a graph or table may be
 * filtered by. The one built from a text is the "none" entry: it has no id.
 */
public class Discriminator {

	private String id = null;
	private String text = null;
	private ArrayList<String> hours = new ArrayList<String>();

	public Discriminator() {
	}

	public Discriminator(String text) {
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void addHour(String hour) {
		hours.add(hour);
	}

	/** What the combo box of the discriminators shows. */
	public String toString() {
		return text != null ? text : id;
	}
}
