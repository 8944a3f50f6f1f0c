package Base;

/**
 * A page of a server layout (a SCADA screen or a report) with its size.
 */
public class Page {

	private String id = null;
	private String name = null;
	private double width = 0;
	private double height = 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}
}
