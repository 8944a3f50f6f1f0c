package Base;

import javax.swing.ImageIcon;

/**
 * A language the server offers: its id, its name and its flag (may be null).
 */
public class LanguageInfo {

	private String id;
	private String name;
	private ImageIcon image = null;

	public LanguageInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public LanguageInfo(String id, String name, ImageIcon image) {
		this(id, name);
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ImageIcon getImage() {
		return image;
	}
}
