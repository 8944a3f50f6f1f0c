/*
 * Shows a date as text inside a block, both on screen through paint and as generator controls
 * through translate, and serialises it to XML. The displayed text comes from getStringDate. Paint,
 * the height methods and getPreferredMinHeight all measure that same string, so the layout follows
 * the chosen pattern. getPreferredHeight builds on getPreferredMinHeight, adding format height and
 * borders. A date block never reports free components or device ids.
 */
package Base.JBlocks;

import Base.Language;

import Beans.BlockFormat;
import Beans.Generator.BaseControl;
import Beans.Generator.DateControl;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>Title: JDateBlock</p>
 * <p>Description: Represents a date in JBlocks</p>
 */
public class JDateBlock extends JGenericBlock implements TranslatableOnGrid
{
    /**
     * A null pattern falls back to DATE_PATTERN_3 on screen, but translate and getXMLBlock pass it
     * on unchanged.
     */
    protected String pattern;

    /**
     * DATE_NOW shows a placeholder on screen and uses the current time in translate; every other
     * value is treated like DATE_USER, except that the XML value stays empty.
     */
    protected int dateType;

    protected Date date;

    public static final int DATE_USER = 1;

    public static final int DATE_NOW = 2;

    public static final String DEFAULT_FONT_NAME = "Arial";

    public static final int DEFAULT_FONT_STYLE = Font.PLAIN; // Using font plain as default

    /**
     * Not final, so reassigning it or DEFAULT_COLOR changes the defaults of every block
     * constructed afterwards.
     */
    public static int DEFAULT_FONT_SIZE = 12;

    public static Color DEFAULT_COLOR = Color.BLUE;

    public static final String DATE_PATTERN_1 = "dd/MM/yyyy";

    public static final String DATE_PATTERN_2 = "HH:mm:ss";

    public static final String DATE_PATTERN_3 = "dd/MM/yyyy HH:mm:ss";


    /**
     * The pattern literal equals DATE_PATTERN_3; the date is the current time taken at
     * construction, with left-over alignment 0 as given.
     */
    public JDateBlock()
    {
        this("dd/MM/yyyy HH:mm:ss", JDateBlock.DATE_USER, Calendar.getInstance(TimeZone
                    .getDefault(), Locale.getDefault()).getTime(),
                    new Font(JDateBlock.DEFAULT_FONT_NAME, JDateBlock.DEFAULT_FONT_STYLE,
                            JDateBlock.DEFAULT_FONT_SIZE),
                    JDateBlock.DEFAULT_COLOR, 0);
    }

    /**
     * Null date, font or colour are replaced by the current time or the defaults;
     * horizontalAlignment is stored without checking.
     */
    public JDateBlock(String pattern, int dateType, Date today, Font font, Color color,
                       int horizontalAlignment)
    {
        this.pattern = pattern;
        this.dateType = dateType;
        if (today == null)
            this.date = java.util.Calendar.getInstance().getTime();
        else
            this.date = today;

        if (font == null)
            this.format.setFont(new Font(JDateBlock.DEFAULT_FONT_NAME, JDateBlock.DEFAULT_FONT_STYLE,
                JDateBlock.DEFAULT_FONT_SIZE));
        else
            this.format.setFont(font);

        if (color == null)
            this.format.setColor(JDateBlock.DEFAULT_COLOR);
        else
            this.format.setColor(color);

        this.format.setAlignment(horizontalAlignment);
    }

    public String getPattern()
    {
        return pattern;
    }
    
    public void setPattern(String pattern)
    {
        this.pattern = pattern;
    }

    public int getDateType()
    {
        return dateType;
    }

    public void setDateType(int dateType)
    {
        this.dateType = dateType;
    }

    public Date getDate()
    {
        return date;
    }
    
    public void setDate(Date date)
    {
        this.date = date;
    }

    @Override
    public String getBlockTitle()
    {
        return Language.get("IDS_10103");
    }

    /**
     * The new block briefly holds the current time before setDate overwrites it, and the clone
     * ends up sharing the same Date object.
     */
    @Override
    public JDateBlock clone()
    {
        JDateBlock block = new JDateBlock();
        this.cloneFormat(block);

        block.setPattern(this.pattern);
        block.setDateType(this.dateType);
        block.setDate(this.date);

        return block;
    }

    @Override
    public boolean isResizeSupported()
    {
        return true;
    }

    /**
     * draggedHeight is ignored. For example, text height 15, format height 4 and borders 2 and 2
     * give 23.
     */
    @Override
    public int getPreferredHeight(Graphics2D g, int draggedHeight)
    {
        return getPreferredMinHeight(g) + this.format.getHeight() + this.getBorderUp() + this.getBorderBottom();
    }

    /**
     * Returns 0 without a graphics context or font; otherwise ascent plus descent plus leading of
     * the rendered date string, truncated to int.
     */
    public int getPreferredMinHeight(Graphics2D g)
    {
        if (g == null)
            return 0;
        if (this.getFont() == null)
            return 0;
        // Use a TextLayout to determine the height of the string
        TextLayout textLayout = new TextLayout(this.getStringDate(), this.format.getFont(), g
                .getFontRenderContext());
        int fontHeight = (int) (textLayout.getAscent() + textLayout.getDescent() + textLayout
                .getLeading());

        return fontHeight;
    }

    /**
     * Draws the date string inside r, restoring the caller's font, colour and clip afterwards;
     * draggedHeight is not used.
     */
    @Override
    public void paint(Graphics2D g, Rectangle r, int draggedHeight)
    {
        // If the Graphics2D object is null return
        if (g == null)
            return;

        // Variables
        String dateLabel = "";
        float x = 0;
        float y = 0;
        int fontHeight = 0;
        Shape savedShape = null;
        Rectangle clip = null;
        Font savedFont = null;
        Color savedColor = null;

        // Get the temporal label to show in the draggedWireBlock
        dateLabel = this.getStringDate();

        // Get the preferred height for the component
        fontHeight = this.getPreferredMinHeight(g);

        // Save the clip region, it is necessary to restore it later, in order to clip the text to the containing rectangle Rectangle
        savedShape = g.getClip();
        // The clip is the inner area minus borders, shifted one pixel down; r=(0,0,100,40) with
        // borders 5 gives (5,6,90,30).
        clip = new Rectangle(r.x + this.getBorderLeft(), r.y + this.getBorderUp()
                + 1, r.width - (this.getBorderRight() + this.getBorderLeft()),
                r.height - (this.getBorderUp() + this.getBorderBottom()));

        // Establish the clip region
        if (savedShape != null)
            g.setClip(clip.createIntersection(savedShape.getBounds2D()));
        else
            g.setClip(clip);

        // Change the font if necessary
        if (this.format.getFont() != null)
        {
            // The font is saved only when it will be replaced, and restored under the same
            // condition.
            savedFont = g.getFont();
            g.setFont(new Font(this.format.getFont().getFamily(), this.format.getFont().getStyle(),
                               this.format.getFont().getSize()));
        }

        // Get the fontMetrics, necessary to perform calculations of width
        FontMetrics fontMetrics = g.getFontMetrics();

        // Change the font color if necessary
        if (this.format.getColor() != null)
        {
            savedColor = g.getColor();
            // Color(int) ignores the alpha byte of getRGB, so a translucent format colour is drawn
            // opaque.
            g.setColor(new Color(this.format.getColor().getRGB()));
        }

        // Align the text
        switch (this.format.getVerticalAlignment())
        {
            // Vertical alignment: ALIGN_TOP, ALIGN_BOTTOM, anything else centres. Example: r.y=10,
            // height 40, fontHeight 15 gives y = 10 + 20 - 7 = 23.
            case BlockFormat.ALIGN_TOP:
                y = r.y + this.getBorderUp();
                break;

            case BlockFormat.ALIGN_BOTTOM:
                // For example, r.y=10, height 40, bottom border 2 and fontHeight 15 give y = 10 +
                // 40 - 2 - 15 = 33; the centre case ignores borders.
                y = r.y
                    + ((int) r.getHeight() - this.getBorderBottom() - fontHeight);
                break;

            default:
                y = r.y
                    + ((int) (r.getHeight() / 2) - (fontHeight / 2));
                break;
        }

        switch (this.format.getAlignment())
        {
            // Horizontal alignment: ALIGN_LEFT, ALIGN_RIGHT, anything else centres within the inner
            // width. Example: r.x=0, width 100, borders 5 and 5, text width 40 gives x = (10 + 90
            // - 40) / 2 = 30.
            case BlockFormat.ALIGN_LEFT:
                x = r.x + this.getBorderLeft();
                break;

            case BlockFormat.ALIGN_RIGHT:
                // For example, r.x=0, width 100, right border 5 and text width 40 give x = 55.
                x = r.x + r.width - this.getBorderRight()
                    - fontMetrics.stringWidth(dateLabel);
                break;

            default: // Center
                x = (2 * (r.x + this.getBorderLeft()) + (r.width - (this.getBorderLeft() + this.getBorderRight())) - fontMetrics
                        .stringWidth(dateLabel)) / 2;
                break;
        }

        // Paint the label
        g.drawString(dateLabel, x, y + fontMetrics.getAscent());

        // Restore the original .font
        if (this.format.getFont() != null)
            g.setFont(savedFont);

        // Restore the color if necessary
        if (this.format.getColor() != null)
            g.setColor(savedColor);

        // Restore the clip region
        g.setClip(savedShape);
    }

    /**
     * Formats with the stored pattern, or DATE_PATTERN_3 when it is null.
     */
    private String getStringDate()
    {
        // A "now" date shows a placeholder text instead of a concrete date
        if (this.dateType == JDateBlock.DATE_NOW)
            return (Language.get("IDS_32530"));
        else
            return Utils_2.getStringDate(this.date, (this.pattern == null) ? JDateBlock.DATE_PATTERN_3 : this.pattern);
    }
    
    /**
     * Font point size plus format height, both treated as pixels and converted to millimetres.
     */
    @Override
    public double getPreferredMinHeightToTranslate(double left, double top, double right)
    {
        // Variables
        double lineHeight = Utils_2.convertPixelsToMilimeters(this.format.getFont().getSize() + this.format.getHeight());

        return lineHeight;
    }

    /**
     * NaN height means no height is imposed, so only the format height drives the padding.
     */
    @Override
    public Vector<BaseControl> translate(double left, double top, double right, Object dateValue)
    {
        return translate(left, top, right, Double.NaN, dateValue);
    }

    /**
     * Returns empty label spacers followed by the DateControl as the last element. Without a given
     * height and with format height 0, only the DateControl is returned. For example, centred with
     * textHeight 4 mm, half format height 1 mm and height 10 mm: 4+2<10, so tempInc=3. The date
     * moves to top+3, and spacers of 3 mm sit at top and at top+7.
     */
    @Override
    public Vector<BaseControl> translate(double left, double top, double right, double height,
                 Object dateValue)
    {
        // Variables
        double translatedHeight = 0;
        double tempInc = 0;
        double textHeight = Utils_2.convertPixelsToMilimeters(this.format.getFont().getSize());
        Vector<BaseControl> translation = null;
        DateControl dateControl = null;

        // Create the dateControl that the date represents
        translation = new Vector<BaseControl>();
        // The control starts at top with the text height; the label text is empty because the
        // value is set next.
        dateControl = new DateControl(getLabelControl("", left, top, right,
                                                      Utils_2.convertPixelsToMilimeters(this.format.getFont().getSize())));
        dateControl.setPattern(this.pattern);
        // For DATE_NOW the real time at translation replaces the on-screen placeholder; the
        // pattern travels separately.
        dateControl.setValue(Utils_2.getStringDate(this.dateType == JDateBlock.DATE_NOW ? java.util.Calendar.getInstance().getTime() : this.date, false)); // Update the value

        // Create as many labels as necessary
        if (!Double.isNaN(height) || this.format.getHeight() > 0)
        {
            switch (this.format.getVerticalAlignment())
            {
                case BlockFormat.ALIGN_CENTER:
                    // Half the format height pads above and half below; a larger given height
                    // widens both halves equally.
                    tempInc = Utils_2.convertPixelsToMilimeters((double) this.format.getHeight() / 2);
                    if (!Double.isNaN(height) && textHeight + (tempInc * 2) < height)
                        tempInc = (height - textHeight) / 2;
                    dateControl.setY(dateControl.getY() + tempInc);
                    translation.add(getLabelControl("", left, top, right, tempInc));
                    translation.add(getLabelControl("", left, top + tempInc + textHeight, right, tempInc));

                    break;
                case BlockFormat.ALIGN_BOTTOM:
                    // Bottom: all padding goes above, for example height 10 and textHeight 4 give
                    // tempInc 6 with the date at top+6.
                    tempInc = Utils_2.convertPixelsToMilimeters((double) this.format.getHeight());
                    if (!Double.isNaN(height) && textHeight + tempInc < height)
                        tempInc = height - textHeight;
                    dateControl.setY(dateControl.getY() + tempInc);
                    translation.add(getLabelControl("", left, top, right, tempInc));

                    break;
                default:
                    // Top and any other value: the text stays at top and the padding spacer goes
                    // below it, at top+textHeight.
                    tempInc = Utils_2.convertPixelsToMilimeters((double) this.format.getHeight());
                    if (!Double.isNaN(height) && textHeight + tempInc < height)
                        tempInc = height - textHeight;
                    translation.add(getLabelControl("", left, top + textHeight, right, tempInc));

                    break;
            }
        }

        translation.add(dateControl);

        return translation;
    }

    /**
     * Writes id, format, dateType, pattern and value children; returns null without a document.
     */
    @Override
    public Element getXMLBlock(Document xmlDocument)
    {
        // Variables
        Element dateElement = null;

        // If document is null return
        if (xmlDocument == null)
            return null;

        // Create the element「date」
        dateElement = xmlDocument.createElement("date");

        // Append the Id
        this.appendXMLIdTag(xmlDocument, dateElement);

        // Append the informe format
        this.appendXMLFormatInfo(xmlDocument, dateElement);

        // Append the type
        dateElement.appendChild(xmlDocument.createElement("dateType"));
        // getLastChild is the element appended on the previous line, so this order must be kept.
        dateElement.getLastChild().setTextContent(String.valueOf(this.getDateType()));

        // Append the pattern
        dateElement.appendChild(xmlDocument.createElement("pattern"));
        dateElement.getLastChild().setTextContent(this.getPattern());

        // Append the value (only when the type of date is DATE_USER)
        dateElement.appendChild(xmlDocument.createElement("value"));
        // The value uses the fixed ddMMyyyyHHmmss layout regardless of the display pattern, and
        // stays empty for non-user types.
        if (this.getDateType() == JDateBlock.DATE_USER)
            dateElement.getLastChild().setTextContent(Utils_2.getStringDate(this.getDate(), "ddMMyyyyHHmmss"));

        return dateElement;
    }
    
	@Override
	public boolean hasFreeComponentsBlock()
	{
		// Date block do not have free blocks
		return false;
	}
	
	/**
	 * Returning null makes BlockCollection.getDevicesId skip this block.
	 */
	@Override
	public Vector<String> getDevicesId()
	{
		// Date block do not have associated id's
		return null;
	}
}
