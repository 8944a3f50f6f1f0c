/*
 * Lays out a sequence of annotation zones inside one viewport, placing them left to right and
 * wrapping to a new row when the next zone would exceed the viewport width. Callers set the
 * viewport and annotations, call updateFontMetrics so preferred sizes are current, then doLayout,
 * which shrinks the viewport to the content height and gives each zone its own sub-viewport; paint
 * then draws the optional background before every zone.
 */
package Graphs;

import java.awt.Graphics2D;
import java.util.ArrayList;

public class GAnnotationZoneZone {

    public static int POSITION_TOP = 0;
    public static int POSITION_BOTTOM = 1;

    /**
     * Order matters: it is both the left-to-right placement order and the paint order.
     */
    protected ArrayList<GAnnotationZone> annotations = new ArrayList<>();

    protected GViewport viewport = null;

    protected GBackground background = null;

    protected int position = POSITION_TOP;
    
    public GAnnotationZoneZone() {
    }

    /**
     * Deep copy: each annotation and the background are cloned, and a new viewport is built from
     * the source's.
     */
    public GAnnotationZoneZone(GAnnotationZoneZone rhs) {
        for (GAnnotationZone a : rhs.annotations) {
            annotations.add(a.clone());
        }
        viewport = new GViewport(rhs.viewport);
        background = rhs.background != null ? rhs.background.clone() : null;
        setPosition(rhs.position);

    }

    public void setBackground(GBackground background) {
        this.background = background;
    }

    public ArrayList<GAnnotationZone> getAnnotations() {
        return this.annotations;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, since it reads index -1.
     */
    public GAnnotationZone lastAnnotations() {
        return annotations.get(annotations.size() - 1);
    }

    /**
     * Values outside POSITION_TOP..POSITION_BOTTOM are silently ignored, keeping the previous
     * position.
     */
    public void setPosition(int Position) {
        if (Position >= POSITION_TOP && Position <= POSITION_BOTTOM) {
            this.position = Position;
        }
    }

    public void addAnnotation(GAnnotationZone annotation) {
        annotations.add(annotation);
    }

    public void setViewport(GViewport viewport) {
        this.viewport = viewport;
    }

    public void updateFontMetrics(Graphics2D g2d) {
        for (GAnnotationZone annotation : annotations) {
            annotation.updateFontMetrics(g2d);
        }
    }

    /**
     * Width if every zone sits on one row: the plain sum, with no wrapping.
     */
    public int getPreferredWidth() {
        int result = 0;
        for (GAnnotationZone a : annotations) {
            result += a.getPreferredWidth();
        }
        return result;
    }

    /**
     * Without a viewport this is the tallest zone; with one, rows wrap as in doLayout and each row
     * adds its tallest height. Example: width 100, zones 60x10 then 60x20 → the second wraps,
     * result becomes 10, pt becomes 20, returns 30.
     */
    public int getPreferredHeight() {
        int result = 0;
        int pt = 0;
        int width = 0;
        for (GAnnotationZone a : annotations) {
            if (viewport != null) {
                if (width + a.getPreferredWidth() > viewport.getWidth()) {
                    result += pt == 0 ? a.getPreferredHeight() : pt;
                    width = width == 0 ? 0 : a.getPreferredWidth();
                    pt = width == 0 ? 0 : a.getPreferredHeight();
                } else {
                    pt = a.getPreferredHeight() > pt ? a.getPreferredHeight() : pt;
                    width += a.getPreferredWidth();
                }
            } else {
                result = a.getPreferredHeight() > result ? a.getPreferredHeight() : result;
            }
        }
        return result + pt;
    }

    /**
     * Does nothing without a viewport, so zones keep their old viewports.
     */
    public void doLayout() {
        if (viewport == null) {
            return;
        }
        int preferredHeight = getPreferredHeight();
        // The viewport only shrinks to fit the content; it is never enlarged.
        if (preferredHeight < viewport.getHeight()) {
            viewport.set(viewport.getMinX(), viewport.getMinY(), viewport.getMaxX(),
                    viewport.getMinY() + preferredHeight - 1);
        }
        int sumAH = 0;
        int tmpAH = 0;
        // height of each row of annotations
        ArrayList<Integer> aH = new ArrayList<>();
        int sumAW = 0;
        // First pass: records each row's height in aH so the second pass knows a row's height
        // before placing its first zone.
        for (GAnnotationZone a : annotations) {
            if (sumAW + a.getPreferredWidth() > viewport.getWidth()) {
                aH.add(tmpAH);
                sumAW = a.getPreferredWidth();
                tmpAH = a.getPreferredHeight();

            } else {
                tmpAH = a.getPreferredHeight() > tmpAH ? a.getPreferredHeight() : tmpAH;
                sumAW += a.getPreferredWidth();
            }
        }
        // Closes the last row; skipped when empty so aH stays empty.
        if (!annotations.isEmpty()) {
            aH.add(tmpAH);
        }

        tmpAH = 0;
        sumAW = 0;
        int index = 0;
        // Second pass: sumAH is the top of the current row and sumAW the x offset within it. With
        // the example above, aH is [10,20], so the zones get (0,0,59,9) and (0,10,59,29) relative
        // to the viewport's minimum corner.
        for (GAnnotationZone a : annotations) {
            if (sumAW + a.getPreferredWidth() > viewport.getWidth()) {
                sumAH += aH.get(index++);
                a.setViewport(new GViewport(
                        viewport.getMinX(),
                        viewport.getMinY() + sumAH,
                        viewport.getMinX() + a.getPreferredWidth() - 1,
                        viewport.getMinY() + sumAH + aH.get(index) - 1));
                sumAW = a.getPreferredWidth();
            } else {
                tmpAH = index < aH.size() ? aH.get(index) : 0;
                a.setViewport(new GViewport(
                        viewport.getMinX() + sumAW,
                        viewport.getMinY() + sumAH,
                        viewport.getMinX() + sumAW + a.getPreferredWidth() - 1,
                        viewport.getMinY() + sumAH + tmpAH - 1));
                sumAW += a.getPreferredWidth();
            }
        }
    }

    /**
     * Background is painted first so the zones draw over it.
     */
    public void paint(Graphics2D g2d, boolean selected) {
        if (annotations.isEmpty()) {
            return;
        } else if (viewport == null) {
            return;
        } else {
            if (background != null) {
                background.paint(g2d, viewport, selected);
            }
            for (GAnnotationZone a : annotations) {
                a.paint(g2d, selected);
            }
        }
    }
}
