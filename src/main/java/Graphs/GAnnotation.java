/*
 * Describes an annotation's line and its labels: visibility, ABSOLUTE or RELATIVE scale, width,
 * color, xor mode, a line style with its dash, space and dot lengths, and a list of GText labels.
 * The style setter and each length setter rebuild the dash array, so dash always matches the
 * latest style and lengths. The three paint overloads draw nothing in this class. GText holds one
 * label's string, font, color and its own scale.
 */
package Graphs;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Line styles:
 * 0: continous line.
 * 1: dash line.
 * 2: dot line.
 * 3: dash-dot line.
 * 4: dash-dot-dot line.
 */
public class GAnnotation {

    public static final int ABSOLUTE = 0;
    public static final int RELATIVE = 1;
    protected boolean visible = true;
    /**
     * GAnnotation and GText both take these two constants for scale.
     */
    protected int scale = ABSOLUTE;
    protected boolean isLimit = true;
    protected float width = 1;
    protected Color color = Color.WHITE;
    protected boolean xor = false;
    protected int style = GSubsetColorLine.LINESTYLE_SOLID;
    /**
     * Derived from style and the three lengths by updateLineStyle. null means a solid line.
     */
    protected float[] dash = null;
    protected float spaceLength = 4;
    protected float dashLength = 10;
    protected float dotLength = 2;
    protected ArrayList<GText> textList = new ArrayList<GText>();

    public GAnnotation() {
        super();
    }

    /**
     * Copy instantiator.
     * The scale attribute defines if points are relative or not.
     * @param gAnnotation
     */
    public GAnnotation(GAnnotation gAnnotation) {

        // Texts are cloned, but the dash array is shared by reference. updateLineStyle always
        // builds a new array, so a later style change on one copy does not touch the other's
        // pattern.
        this.scale = gAnnotation.scale;
        this.isLimit = gAnnotation.isLimit;
        this.width = gAnnotation.width;
        this.color = gAnnotation.color;
        this.xor = gAnnotation.xor;
        this.style = gAnnotation.style;
        this.dash = gAnnotation.dash;
        this.spaceLength = gAnnotation.spaceLength;
        this.dashLength = gAnnotation.dashLength;
        this.dotLength = gAnnotation.dotLength;
        for (GText text : gAnnotation.textList) {
            this.textList.add(text.clone());
        }
    }

    public ArrayList<GText> getTexts() {
        return textList;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getScale() {
        return this.scale;
    }

    public GAnnotation clone() {
        return new GAnnotation(this);
    }

    /**
     * Rebuilds dash from the current lengths, always as a new array. With the default lengths,
     * LINESTYLE_DASH gives {10, 4}, LINESTYLE_DASH_DOT gives {10, 4, 2, 4} and
     * LINESTYLE_DASH_DOT_DOT gives {10, 4, 2, 4, 2, 4}. LINESTYLE_SOLID and unknown styles give
     * null, a solid line.
     */
    private void updateLineStyle() {
        switch (this.style) {
            case GSubsetColorLine.LINESTYLE_SOLID:
                this.dash = null;
                break;
            case GSubsetColorLine.LINESTYLE_DASH:
                this.dash = new float[2];
                this.dash[0] = this.dashLength;
                this.dash[1] = this.spaceLength;
                break;
            case GSubsetColorLine.LINESTYLE_DOT:
                this.dash = new float[2];
                this.dash[0] = this.dotLength;
                this.dash[1] = this.spaceLength;
                break;
            case GSubsetColorLine.LINESTYLE_DASH_DOT:
                this.dash = new float[4];
                this.dash[0] = this.dashLength;
                this.dash[1] = this.spaceLength;
                this.dash[2] = this.dotLength;
                this.dash[3] = this.spaceLength;
                break;
            case GSubsetColorLine.LINESTYLE_DASH_DOT_DOT:
                this.dash = new float[6];
                this.dash[0] = this.dashLength;
                this.dash[1] = this.spaceLength;
                this.dash[2] = this.dotLength;
                this.dash[3] = this.spaceLength;
                this.dash[4] = this.dotLength;
                this.dash[5] = this.spaceLength;
                break;
            default:
                this.dash = null;
                break;
        }

    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setXor(boolean xor) {
        this.xor = xor;
    }

    public void setStyle(int style) {
        this.style = style;
        // Calling the style and length setters in either order gives the same dash, because each
        // one rebuilds dash from all the current values.
        updateLineStyle();
    }

    public void setSpaceLength(float spaceLength) {
        this.spaceLength = spaceLength;
        updateLineStyle();
    }

    public void setDashLength(float dashLength) {
        this.dashLength = dashLength;
        updateLineStyle();
    }

    public void setDotLength(float dotLength) {
        this.dotLength = dotLength;
        updateLineStyle();
    }

    public void addText(GText text) {
        this.textList.add(text);
    }

    /**
     * Paint method with viewport, window and color. Does nothing here.
     */
    public void paint(Graphics2D g, GViewport viewport, GWindow window, Color shadowColor, boolean editMode) {
    }

    /**
     * Paint method with viewport and window. Does nothing here.
     */
    public void paint(Graphics2D g, GViewport viewport, GWindow window, boolean editMode) {
    }

    /**
     * Simplest paint method. Does nothing here.
     */
    public void paint(Graphics2D g, boolean editMode) {
    }

    /**
     * An inner class, so each GText must be created through an enclosing GAnnotation instance.
     */
    public class GText {

        /**
         * Defaults to RELATIVE, while the annotation itself defaults to ABSOLUTE.
         */
        protected int scale = RELATIVE;
        private String text = "";
        /**
         * Read from Circontrol.systemFont each time a GText is created, so that font must be set
         * by then.
         */
        protected Font font = Circontrol.systemFont.deriveFont(Font.BOLD, 12);
        protected Color color = null;

        public GText() {
        }

        public GText(String text) {

            this.text = text;

        }

        /**
         * Copy instantiator.
         * @param gText
         */
        public GText(GText gText) {

            // The font is rebuilt with deriveFont to give a new Font object, while the color is
            // shared.
            this.scale = gText.scale;
            this.text = gText.text;
            this.color = gText.color;
            if (gText.font != null) {
                this.font = gText.font.deriveFont(gText.font.getStyle());
            }

        }

        public GText clone() {
            return new GText(this);
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setFont(Font font) {
            this.font = font;
        }

        public Font getFont() {
            return font;
        }

        public void setColor(Color color) {
            this.color = color;
        }

        public String getText() {
            return this.text;
        }
    }
}
