package Base.Updates;

/**
 * A new version offered by the update service: its code, the address and size of the file to
 * download, a title and a description.
 */
public class VersionUpdate {

	private String code = null;
	private String link = null;
	private int size = 0;
	private String title = null;
	private String description = null;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
