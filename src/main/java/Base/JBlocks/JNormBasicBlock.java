package Base.JBlocks;

import Base.Language;
import Base.Norms.FilterResult;

import Beans.BlockFormat;
import Beans.Generator.BaseControl;
import Beans.Generator.LabelControl;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Bloque para incluir la norma simple.
 * 
 *
 */
public class JNormBasicBlock extends JNormBlock implements TranslatableOnGrid {

	/** Texto del filtro a OK. */
	private String textOK;

	/** Texto del filtro a NOK. */
	private String textNOK;

	/** Texto del filtro a OK por defecto. */
	public static final String DEFAULT_OK = "OK";

	/** Texto del filtro a NOK por defecto. */
	public static final String DEFAULT_NOK = "NOK";

	/** Máximo tamaño por cada cuadro de texto. */
	public static final int MAX_LENGHT_TEXTS = 50;

	/**
	 * Crea el bloque.
	 */
	public JNormBasicBlock() {
		this(null, null, null);
	}

	/**
	 * Crea el bloque con la norma y el filtro indicado.
	 * 
	 * @param title Título del bloque.
	 * @param normId Id de la norma.
	 * @param filterId Id del filtro.
	 */
	public JNormBasicBlock(String title, String normId, String filterId) {
		super(title, normId, filterId);

		this.textOK = DEFAULT_OK;
		this.textNOK = DEFAULT_NOK;
	}

	@Override
	public JGenericBlock clone() {
		JNormBasicBlock block;

		block = new JNormBasicBlock(this.blockTitle, this.normId, this.filterId);

		this.cloneNormInfo(block);
		block.setTextOK(this.textOK);
		block.setTextNOK(this.textNOK);

		return block;
	}

	@Override
	public boolean isResizeSupported() {
		return true;
	}

	/**
	 * Obtiene el texto a mostrar cuando la norma está a OK.
	 * 
	 * @return
	 */
	public String getTextOK() {
		return textOK;
	}

	/**
	 * Pone el texto a mostrar cuando la norma está a OK.
	 * 
	 * @param textOK
	 */
	public void setTextOK(String textOK) {
		this.textOK = textOK;
	}

	/**
	 * Obtiene el texto a mostrar cuando la norma está a NOK.
	 * 
	 * @return
	 */
	public String getTextNOK() {
		return textNOK;
	}

	/**
	 * Pone el texto a mostrar cuando la norma está a NOK.
	 * 
	 * @param textNOK
	 */
	public void setTextNOK(String textNOK) {
		this.textNOK = textNOK;
	}

	@Override
	public String getBlockTitle() {
		return (Language.get("IDS_15009"));
	}

	public int getPreferredMinHeight(Graphics2D g) {
		String normText;
		TextLayout layout;

		normText = this.getNormText();
		// TextLayout rejects an empty string, so a single space is measured instead, giving the
		// height of one line.
		if (normText == null || normText.isEmpty())
			normText = " ";

		// The height is ascent + descent + leading, truncated to an int.
		layout = new TextLayout(normText, this.format.getFont() != null ? this.format.getFont() : g.getFont(), g.getFontRenderContext());

		return ((int) (layout.getAscent() + layout.getDescent() + layout.getLeading()));
	}

	@Override
	public int getPreferredHeight(Graphics2D g, int width) {
		if (g == null)
			return 0;

		if (this.format.getFont() == null)
			return 0;

		// Total height is the text line, plus the extra format height, plus the top and bottom
		// borders.
		return (this.getPreferredMinHeight(g) + this.format.getHeight() + this.getBorderUp() + this.getBorderBottom());
	}

	@Override
	public void paint(Graphics2D g, Rectangle bounds, int width) {
		Color prevColor;
		Font textFont = null;
		Font prevFont = null;
		Shape prevClip;
		String normText;
		int spaceWidth;
		double drawX = 0;
		double drawY = 0;
		int prefHeight;
		FontMetrics metric;
		Rectangle r;
		Font f;
		String[] colorText;
		TextLayout layout;
		TextLayout slash;
		TextLayout textMax;
		double posX;

		if (g == null || bounds == null)
			return;

		// Se guarda el color original.
		prevColor = g.getColor();

		// The clip is saved because it is narrowed below and must be restored at the end.
		prevClip = g.getClip();

		normText = this.getNormText();
		if (normText == null)
			normText = "";
		spaceWidth = g.getFontMetrics(this.format.getFont() != null ? this.format.getFont() : g.getFont()).stringWidth(" ");

		prefHeight = this.getPreferredMinHeight(g);

		// La fuente del bloque se tiene que usar como mínimo.
		if (this.format.getFont() != null) {
			// The font is only replaced when the format has one; otherwise prevFont stays null.
			prevFont = g.getFont();
			textFont = new Font(this.format.getFont().getFamily(), this.format.getFont().getStyle(), this.format.getFont().getSize());
			g.setFont(textFont);
		}

		metric = g.getFontMetrics();

		g.setColor(this.getColor());

		// Drawing is limited to the bounds inset by the borders. When a clip already exists, this
		// area is intersected with it so the block never draws outside it.
		r = new Rectangle(bounds.x + this.getBorderLeft(), bounds.y + this.getBorderUp(), bounds.width - (this.getBorderRight() + this.getBorderLeft()), bounds.height - (this.getBorderUp() + this.getBorderBottom()));
		if (prevClip != null)
			r = r.intersection(prevClip.getBounds());
		g.setClip(r);

		// Obtiene las coordenadas.
		switch (this.format.getVerticalAlignment()) {
		// ALIGN_TOP puts the text at the top border, ALIGN_BOTTOM against the bottom border, and
		// any other value centres it. For example, y=10, height 50 and prefHeight 15 give 10 + 25
		// - 7 = 28.
		case BlockFormat.ALIGN_TOP:
			drawY = bounds.y + this.getBorderUp();
			break;
		case BlockFormat.ALIGN_BOTTOM:
			drawY = bounds.y + ((int) bounds.getHeight() - this.getBorderBottom() - prefHeight);
			break;
		default:
			drawY = bounds.y + ((int) (bounds.getHeight() / 2) - (prefHeight / 2));
			break;
		}

		// ALIGN_LEFT is left, ALIGN_CENTER centres between the borders, ALIGN_RIGHT is right. Any
		// other value leaves drawX at 0. For ALIGN_CENTER with x=10, width=100, borders 5 and
		// text width 40: (100 - 10 + 30 - 40) / 2 = 40, i.e. the text is centred in the span
		// 15..105.
		switch (this.format.getAlignment()) {
		case BlockFormat.ALIGN_LEFT:
			drawX = bounds.x + this.getBorderLeft();
			break;
		case BlockFormat.ALIGN_CENTER:
			drawX = (bounds.width - (this.getBorderLeft() + this.getBorderRight()) + (2 * (bounds.x + this.getBorderLeft())) - metric.stringWidth(normText)) / 2;
			break;
		case BlockFormat.ALIGN_RIGHT:
			drawX = bounds.x + bounds.width - this.getBorderRight() - metric.stringWidth(normText);
			break;
		}

		// drawString and TextLayout.draw take the baseline, so the ascent is added to the top
		// position.
		drawY += metric.getAscent();

		// When a label is shown, it is drawn as one string in the block colour.
		if (this.showTitle) {
			g.setColor(this.getColor());
			g.drawString(normText, (int) drawX, (int) drawY);
		} else if (this.showNorm) {
			g.setColor(this.getColor());
			g.drawString(normText, (int) drawX, (int) drawY);
		} else if (this.showFilter) {
			g.setColor(this.getColor());
			g.drawString(normText, (int) drawX, (int) drawY);
		} else {
			// When no label is shown, the text is textOK/textNOK, split at "/". The OK part is
			// drawn bold in colorOK, the slash in the block colour, and the NOK part bold in
			// colorNOK.
			f = this.format.getFont() != null ? this.format.getFont() : g.getFont();

			// Se parte en dos bloques.
			colorText = normText.split("/", -1);

			layout = new TextLayout(colorText[0].isEmpty() ? " " : colorText[0], new Font(f.getName(), Font.BOLD, f.getSize()), g.getFontRenderContext());
			slash = new TextLayout("/", f, g.getFontRenderContext());
			textMax = new TextLayout(colorText[1].isEmpty() ? " " : colorText[1], new Font(f.getName(), Font.BOLD, f.getSize()), g.getFontRenderContext());

			// Dibuja el comando de texto.
			posX = layout.getBounds().getWidth() + spaceWidth;
			g.setColor(this.colorOK);
			layout.draw(g, (float) drawX, (float) drawY);

			// Moves past the bold OK part plus one space width.
			drawX += posX;

			// Dibuja el separador.
			posX = g.getFontMetrics(f).stringWidth("/") + spaceWidth;
			g.setColor(this.getColor());
			slash.draw(g, (float) drawX, (float) drawY);

			// Moves past the slash plus one space width.
			drawX += posX;

			// Dibuja el comando de texto.
			g.setColor(this.colorNOK);
			textMax.draw(g, (float) drawX, (float) drawY);
		}

		// Se restaura el objeto Graphics2D original.
		g.setClip(prevClip);
		g.setColor(prevColor);
		// Font, colour and clip are all restored so later painting on the same Graphics2D is
		// unaffected.
		g.setFont(prevFont);
	}

	/**
	 * Devuelve la altura mínima que tiene que tener el control en el informe.<br>
	 * Es la suma del tamaño de la fuente y el alto que tiene el bloque.
	 * 
	 * @param reportXCoord
	 * @param reportYCoord
	 * @param availWidth
	 * @return
	 */
	@Override
	public double getPreferredMinHeightToTranslate(double reportXCoord, double reportYCoord, double availWidth) {
		// La altura mínima es la suma de los dos.
		return (Utils_2.convertPixelsToMilimeters(this.format.getFont().getSize() + this.format.getHeight()));
	}

	/**
	 * Traduce el bloque a controles del informe. <br>
	 * 
	 * @param reportXCoord Coordenada x relativa al informe.
	 * @param reportYCoord Coordenada y relativa al informe.
	 * @param availWidth Ancho máximo disponible.
	 * @param res Resultado de la puntera.
	 * @return
	 */
	@Override
	public Vector<BaseControl> translate(double reportXCoord, double reportYCoord, double availWidth, Object res) {
		// NaN as the height means no height limit. The spacing then comes only from the format
		// height.
		return (this.translate(reportXCoord, reportYCoord, availWidth, Double.NaN, res));
	}

	/**
	 * Traduce el bloque a controles del informe. <br>
	 * 
	 * @param reportXCoord Coordenada x relativa al informe.
	 * @param reportYCoord Coordenada y relativa al informe.
	 * @param availWidth Ancho máximo disponible.
	 * @param availHeight Alto máximo disponible.
	 * @param res Resultado de la puntera.
	 * @return
	 */
	@Override
	public Vector<BaseControl> translate(double reportXCoord, double reportYCoord, double availWidth, double availHeight, Object res) {
		LabelControl labelControl;
		double y = 0;
		double x = 0;
		int mins = 0;
		double labelWithoutMargin = 0;
		boolean valid = false;
		double space = 0;
		Color color = null;
		Object variable = null;
		String labelTxt = null;
		Vector<BaseControl> ret;

		ret = new Vector<BaseControl>();

		// Only a FilterResult produces controls. Any other object gives an empty vector.
		if (res instanceof FilterResult) {
			if (res != null) {
				// Tamaño mínimo.
				labelWithoutMargin = Utils_2.convertPixelsToMilimeters(this.format.getFont().getSize());

				// Se obtiene el valor de filtro.
				valid = ((FilterResult) res).isValidate();

				// Obtiene el texto y color.
				if (!this.showTitle && !this.showNorm && !this.showFilter) {
					// The OK/NOK text and colour are used only when no title, norm or filter label
					// is shown.
					labelTxt = valid ? this.textOK : this.textNOK;
					color = valid ? this.colorOK : this.colorNOK;
				} else {
					labelTxt = this.getNormText();
					color = this.getColor();
				}

				// Se añade el texto.
				labelControl = this.getLabelControl(labelTxt, reportXCoord, reportYCoord, availWidth, labelWithoutMargin);
				labelControl.setColor(color);
				
				// The label is created first so its y can be shifted by the spacing, but it is
				// appended after the empty spacer labels. No spacers are added when there is no
				// height limit and the format height is 0.
				if (!Double.isNaN(availHeight) || this.format.getHeight() > 0) {
					switch (this.format.getVerticalAlignment()) {
					// Centred: half the format height goes above and half below. If availHeight
					// leaves more room, the leftover is split evenly. For example, a 5 mm label, 2
					// mm spacing and availHeight 15: 5 + 4 < 15, so the spacing becomes 5 on each
					// side.
					case BlockFormat.ALIGN_CENTER:
						space = Utils_2.convertPixelsToMilimeters((double) this.format.getHeight() / 2);
						// Si sobra espacio se reparte arriba y abajo.
						if (!Double.isNaN(availHeight) && labelWithoutMargin + space * 2 < availHeight)
							space = (availHeight - labelWithoutMargin) / 2;
						labelControl.setY(labelControl.getY() + space);

						// Añade la altura.
						ret.add(this.getLabelControl("", reportXCoord, reportYCoord, availWidth, space));
						ret.add(this.getLabelControl("", reportXCoord, reportYCoord + space + labelWithoutMargin, availWidth, space));
						break;
					// Bottom: all the spacing goes above and the label is pushed down by it.
					case BlockFormat.ALIGN_BOTTOM:
						space = Utils_2.convertPixelsToMilimeters(this.format.getHeight());
						if (!Double.isNaN(availHeight) && labelWithoutMargin + space < availHeight)
							space = availHeight - labelWithoutMargin;
						labelControl.setY(labelControl.getY() + space);

						// Añade la altura.
						ret.add(this.getLabelControl("", reportXCoord, reportYCoord, availWidth, space));
						break;					
					// Otherwise the spacing goes below the label and the label keeps its y.
					default:
						space = Utils_2.convertPixelsToMilimeters(this.format.getHeight());
						if (!Double.isNaN(availHeight) && labelWithoutMargin + space < availHeight)
							space = availHeight - labelWithoutMargin;
						
						// Añade la altura.
						ret.add(this.getLabelControl("", reportXCoord, reportYCoord + labelWithoutMargin, availWidth, space));
						break;
					}
				}

				// Se añade la etiqueta una vez se ha calculado su altura.
				ret.add(labelControl);
			}
		}

		return (ret);
	}
	
	/**
	 * Devuelve el bloque como un nodo XML.<br>
	 * 
	 * <pre>
	 * &lt;normBasic&gt;
	 *   &lt;id&gt;&lt;id&gt;
	 *   &lt;class&gt;&lt;/class&gt;
	 *   &lt;format&gt;
	 *     &lt;colorBackground&gt;FFA5A5&lt;/colorBackground&gt;
	 *     &lt;padding&gt;0,0,0,0&lt;/padding&gt;
	 *     &lt;backgroundImages&gt;
	 *       &lt;image&gt;
	 *         &lt;path&gt;&lt;/path&gt;
	 *         &lt;height&gt;100&lt;/height&gt;
	 *         &lt;width&gt;100&lt;/width&gt;
	 *       &lt;/image&gt;
	 *     &lt;/backgroundImages&gt;
	 *     &lt;isVisible&gt;true&lt;/isVisible&gt;
	 *     &lt;hasBorder&gt;false&lt;/hasBorder&gt;
	 *     &lt;font&gt;
	 *       &lt;family&gt;Tahoma&lt;/family&gt;
	 *       &lt;style&gt;0&lt;/style&gt;
	 *       &lt;size&gt;20&lt;/size&gt;
	 *     &lt;/font&gt;
	 *     &lt;color&gt;55CDCD&lt;/color&gt;
	 *     &lt;textColor&gt;&lt;/textColor&gt;
	 *     &lt;horizontalAlignment&gt;1&lt;/horizontalAlignment&gt;
	 *     &lt;verticalAlignment&gt;3&lt;/verticalAlignment&gt;
	 *     &lt;height&gt;5&lt;/height&gt;
	 *     &lt;textFormat&gt;Dato auxiliar&lt;/textFormat&gt;
	 *   &lt;/format&gt;
	 *   &lt;normInfo&gt;
	 *     &lt;title&gt;Mi titulo&lt;/title&gt;
	 *     &lt;normId&gt;Nombre&lt;/normId&gt;
	 *     &lt;filterId&gt;Nombre filtro&lt;/filterId&gt;
	 *     &lt;showTitle&gt;true&lt;/showTitle&gt;
	 *     &lt;showNorm&gt;true&lt;/showNorm&gt;
	 *     &lt;showFilter&gt;false&lt;/showFilter&gt;
	 *     &lt;filter&gt;
	 *       &lt;colorOK&gt;FFFF00&lt;/colorOK&gt;
	 *       &lt;colorNOK&gt;00FF00&lt;/colorNOK&gt;
	 *       &lt;textOK&gt;&lt;/textOK&gt;
	 *       &lt;textNOK&gt;OK&lt;/textNOK&gt;
	 *     &lt;/filter&gt;
	 *   &lt;/normInfo&gt;
	 * &lt;/normBasic&gt;
	 * </pre>
	 */
	@Override
	public Element getXMLBlock(Document xmlDoc) {
		Element node;
		Element subNode;
		Element subNode2;

		if (xmlDoc == null)
			return null;

		node = xmlDoc.createElement("normBasic");

		this.appendXMLIdTag(xmlDoc, node);
		
		this.appendXMLFormatInfo(xmlDoc, node);

		subNode = this.getXMLNormInfo(xmlDoc, node);

		if (subNode != null) {
			// Colours are written as hex strings, followed by both texts.
			subNode2 = xmlDoc.createElement("filter");
			
			subNode2.appendChild(xmlDoc.createElement("colorOK"));
			subNode2.getLastChild().setTextContent(Utils_2.getHexStringFromColor(this.getColorOK()));
			subNode2.appendChild(xmlDoc.createElement("colorNOK"));
			subNode2.getLastChild().setTextContent(Utils_2.getHexStringFromColor(this.getColorNOK()));
			
			subNode2.appendChild(xmlDoc.createElement("textOK"));
			subNode2.getLastChild().setTextContent(this.getTextOK());
			subNode2.appendChild(xmlDoc.createElement("textNOK"));
			subNode2.getLastChild().setTextContent(this.getTextNOK());
			
			subNode.appendChild(subNode2);			
			node.appendChild(subNode);
		}

		return (node);
	}

	/**
	 * Devuelve el texto a pintar.
	 * 
	 * @return
	 */
	private String getNormText() {
		String title = null;

		// Only the first enabled option counts: title, then norm, then filter. The OK/NOK form
		// joins both texts with "/", which paint splits again.
		if (this.showTitle)
			title = this.blockTitle == null ? null : this.blockTitle;
		else if (this.showNorm)
			title = this.getNorm() == null ? null : this.getNorm().getName();
		else if (this.showFilter)
			title = this.getNorm() == null || this.getNorm().getFilterById(this.filterId) == null ? null : this.getNorm().getFilterById(this.filterId).getTypeTxt();
		else
			title = this.textOK + "/" + this.textNOK;

		return (title);
	}

}
