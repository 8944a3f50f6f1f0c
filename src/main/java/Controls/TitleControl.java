package Controls;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

/**
 * TitleControl that defines a title.
 */
public class TitleControl extends Control {
	/**
	 * The title text is white by default.
	 */
	protected Color color = Color.WHITE;

	// Sub title.
	protected ArrayList<String> subtext = new ArrayList<String>();
	/**
	 * subtext, subfont and subcolor are read by the same index. They are filled by separate add
	 * methods, so their sizes can differ.
	 */
	protected ArrayList<Font> subfont = new ArrayList<Font>();
	protected ArrayList<Color> subcolor = new ArrayList<Color>();
	
	/**
	 * TitleControl constructor.
	 */
	public TitleControl() {
		super();
		// Each new title gets its own BackgroundControl. The copy constructor instead shares the
		// source's background.
		background = new BackgroundControl();
	}	
	
	/**
	 * TitleControl copy constructor.
	 * @param source TitleControl to copy.
	 */
	public TitleControl(TitleControl source) {
		super();
		this.text = source.text;
		this.background = source.background;
		this.font = source.font;
		this.color = source.color;
		// Assumes subcolor and subfont have at least as many entries as subtext; otherwise get
		// throws IndexOutOfBoundsException.
		for (int i = 0; i < source.subtext.size(); i++) {
			this.subtext.add(source.subtext.get(i));
			this.subcolor.add(source.subcolor.get(i));
			// deriveFont gives a new Font with the same style. The background and the main title
			// font stay shared with the source.
			this.subfont.add(source.subfont.get(i).deriveFont(source.subfont.get(i).getStyle()));	
		}
	}
	
	/**
	 * Add a new subtitle to text control.
	 * @param subtext New subtitle for text control.
	 */
	public void addSubtitleText(String subtext) {
		this.subtext.add(subtext);
	}
	
	/**
	 * Get subtext.
	 * @param index Subtext to get.
	 * @return Subtext.
	 */
	public String getSubtitleText(int index) {
		// An index outside the list throws IndexOutOfBoundsException; the same holds for the font
		// and colour getters.
		return subtext.get(index);
	}

	/**
	 * Get number of subtext.
	 * @return Number of subtext.
	 */
	public int getNumberOfSubtitleTexts() {
		return subtext.size();
	}
	
	/**
	 * Add a new subtitle font to text control.
	 * @param subfont New subtitle font for text control.
	 */
	public void addSubtitleFont(Font subfont) {
		this.subfont.add(subfont);
	}
	
	/**
	 * Get font of subtext.
	 * @param index Subtext to get font.
	 * @return Font of subtext.
	 */
	public Font getSubtitleFont(int index) {
		return subfont.get(index);
	}

	/**
	 * Get number of subfonts.
	 * @return Number of subfonts.
	 */
	public int getNumberOfSubtitleFonts() {
		return subfont.size();
	}

	/**
	 * Add a new color to subtext.
	 * @param color New color of subtext.
	 */
	public void addSubtitleColor(Color color) {
		this.subcolor.add(color);
	}
	
	/**
	 * Get color of subtext.
	 * @param index Subext to get color.
	 * @return Color of subtext.
	 */
	public Color getSubtitleColor(int index) {
		return subcolor.get(index);
	}
	
	/**
	 * Get number of subcolors.
	 * @return Number of subcolors.
	 */
	public int getNumberOfSubtitleColors() {
		return subcolor.size();
	}
	
	/**
	 * Set title color.
	 * @param color New title color.
	 */
	public void setColor(Color color) {
		this.color = color;
	}
	
	/**
	 * Set title background.
	 * @param background New title background.
	 */
	@Override
	public void setBackground(BackgroundControl background) {
		this.background = background;
	}

	/**
	 * Get foreground color of the title.
	 * @return Foreground color of the title.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Get background of the title.
	 * @return Background of the title.
	 */
	@Override
	public BackgroundControl getBackground() {
		return background;
	}	
}
