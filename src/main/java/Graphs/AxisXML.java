/*
 * Holds the axis and data description of one graph: an ordered list of subsets, a list of
 * annotations, and an XInfo and a YInfo. Each axis info carries an axis type, a title, requested
 * limits, fixed values and a GraphInfo of drawing settings. Loaders fill the object through the
 * add and set methods. updateMaxMinValues then scans the subsets to set the x and y data extents,
 * and formatIntervals uses those extents to fill interval ends that were left undefined. The copy
 * constructors clone subsets, annotations, axis infos, backgrounds and fonts, but x intervals are
 * shared between copies.
 */
package Graphs;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

public class AxisXML {

    /**
     * Kept in insertion order. getFirstSubset and getLastSubset index into it, and the extent,
     * period and bar scans iterate over it.
     */
    protected ArrayList<SubsetXML> subsets = new ArrayList<SubsetXML>();
    /**
     * addAnnotation keeps this list free of entries that are equal to one already present.
     */
    protected ArrayList<AnnotationXML> annotations = new ArrayList<AnnotationXML>();
    /**
     * The default constructor creates both axis infos. The copy constructor leaves an axis info
     * null when the source's is null, and getBackground, setBackground and formatIntervals check
     * for that.
     */
    protected XInfo xInfo = null;
    protected YInfo yInfo = null;

    /**
     * Builds both axis infos with their defaults. The y axis then has a black GBackground and the
     * x axis has none.
     */
    public AxisXML() {
        super();
        xInfo = new XInfo();
        yInfo = new YInfo();
    }

    /**
     * Copy instantiator.
     * @param axisXML
     */
    public AxisXML(AxisXML axisXML) {
        // Each part is cloned, so edits to the copy's axis settings, subsets or annotations do not
        // reach the source. The x intervals are the exception, as XInfo's copy constructor shows.
        if (axisXML.xInfo != null) {
            this.xInfo = axisXML.xInfo.clone();
        }
        if (axisXML.yInfo != null) {
            this.yInfo = axisXML.yInfo.clone();
        }
        for (SubsetXML s : axisXML.subsets) {
            subsets.add(s.clone());
        }
        for (AnnotationXML annotation : axisXML.annotations) {
            this.annotations.add(annotation.clone());
        }

    }

    public AxisXML clone() {

        return new AxisXML(this);

    }

    /**
     * Puts the same GBackground instance on both axes, so a later change to that object shows on
     * both. An axis whose info or GraphInfo is null is skipped.
     */
    void setBackground(GBackground bg) {

        if (xInfo != null && xInfo.graphInfo != null) {
            xInfo.graphInfo.background = bg;
        }
        if (yInfo != null && yInfo.graphInfo != null) {
            yInfo.graphInfo.background = bg;
        }

    }

    /**
     * The x axis decides whenever xInfo exists: its background is returned, or null if it has
     * none. The y background is returned only when xInfo itself is null.
     */
    public GBackground getBackground() {

        if (xInfo != null) {
            if (xInfo.graphInfo != null && xInfo.graphInfo.background != null) {
                return xInfo.graphInfo.background;
            }
        } else if (yInfo != null && yInfo.graphInfo != null && yInfo.graphInfo.background != null) {
            return yInfo.graphInfo.background;
        }
        return null;

    }

    /**
     * Finish loading an AxisXML. Correct intervals XZones coordinates if necessary.
     */
    public void formatIntervals() {

        //set proper measures in intervals
        if (xInfo == null) {
            // Without xInfo, or with no intervals, there is nothing to fill.
            return;
        }
        if (xInfo.intervals.isEmpty()) {
            return;
        }
        // A NaN end means the end was not given. It takes xInfo.xMin or xInfo.xMax when that is
        // finite, otherwise the smallest subset xMin.x or the largest subset xMax.x. For example,
        // with xInfo.xMin still at its initial +infinity and subsets starting at 3 and 7, xFrom
        // becomes 3. If no subset has extremes, the end stays infinite. The result therefore
        // depends on calling updateMaxMinValues, or setting xMin and xMax, beforehand.
        for (GViewportXZones.Interval interval : xInfo.intervals) {
            if (Double.isNaN(interval.xFrom)) {
                if (!Double.isInfinite(xInfo.xMin)) {
                    interval.xFrom = xInfo.xMin;
                } else {
                    double minX = Double.POSITIVE_INFINITY;
                    for (SubsetXML s : subsets) {
                        // Only subsets with a non-null xMin point take part.
                        minX = s.xMin != null && minX > s.xMin.x ? s.xMin.x : minX;
                    }
                    interval.xFrom = minX;
                }
            }
            if (Double.isNaN(interval.xTo)) {
                if (!Double.isInfinite(xInfo.xMax)) {
                    interval.xTo = xInfo.xMax;
                } else {
                    double maxX = Double.NEGATIVE_INFINITY;
                    for (SubsetXML s : subsets) {
                        maxX = s.xMax != null && maxX < s.xMax.x ? s.xMax.x : maxX;
                    }
                    interval.xTo = maxX;
                }
            }
        }
        //discard the intervals if they fail the check
        if (!GViewportXZones.checkIntervals(xInfo.intervals)) {
            // When GViewportXZones.checkIntervals returns false, every interval is dropped, not
            // only the failing one.
            xInfo.intervals.clear();
        }

    }

    public void addSubset(SubsetXML subset) {
        // Appends with no duplicate check, unlike addAnnotation.
        subsets.add(subset);
    }

    public ArrayList<SubsetXML> getSubsets() {
        // Returns the live list, so changes made through it change this axis.
        return subsets;
    }

    public SubsetXML getLastSubset() {
        // Throws IndexOutOfBoundsException when there are no subsets.
        return subsets.get(subsets.size() - 1);
    }

    public SubsetXML getFirstSubset() {
        // Throws IndexOutOfBoundsException when there are no subsets.
        return subsets.get(0);
    }

    public void addAnnotation(AnnotationXML annotation) {
        // Duplicates are judged through ArrayList.contains, which uses AnnotationXML's equals. A
        // repeat is ignored without notice.
        if (!annotations.contains(annotation)) {
            annotations.add(annotation);
        }
    }

    public ArrayList<AnnotationXML> getAnnotations() {
        return annotations;
    }

    public AnnotationXML getLastAnnotation() {
        // Throws IndexOutOfBoundsException when there are no annotations.
        return annotations.get(annotations.size() - 1);
    }

    public XInfo getXInfo() {
        return xInfo;
    }

    public YInfo getYInfo() {
        return yInfo;
    }

    public boolean contains(SubsetXML subset) {
        // Matches through SubsetXML's equals, by way of ArrayList.contains.
        return subsets.contains(subset);
    }

    /**
     * Describes the y axis: value type, title, requested min and max, the y data extent in yMin
     * and yMax, fixed values and drawing settings. The position, color, draw, size and font
     * setters write through to graphInfo, so they need a non-null graphInfo, which the default
     * constructor provides.
     */
    public class YInfo {

        public static final int DATE = 0;
        public static final int DOUBLE = 1;
        public static final int PFDOUBLE = 2;
        protected int type = DOUBLE;
        protected String title = null;
        /**
         * NaN means no limit was given. These are separate from yMin and yMax, which hold the data
         * extent.
         */
        protected double min = Double.NaN;
        protected double max = Double.NaN;
        /**
         * Drawing settings for the y axis. The defaults put it on the left, with a white base line
         * and white ticks, a title turned 90, and null text and title colors.
         */
        public class GraphInfo {

            protected int position = GAxis.LEFT;
            protected Color textColor = null;
            protected Color titleColor = null;
            protected Color baseLineColor = Color.WHITE;
            protected Color ticksColor = Color.WHITE;
            protected double titleOrientation = 90;
            protected boolean drawTitle = true;
            protected boolean drawTexts = true;
            protected boolean drawTicks = true;
            protected boolean drawBaseLine = true;
            protected int ticksLength = 3;
            protected int fixedWidth = -1;
            protected int gapX = 2;
            protected int gapY = 4;
            protected GBackground background = null;
            protected Font textFont = null;
            protected Font titleFont = null;

            public GraphInfo() {
                this.background = new GBackground(Color.BLACK);
                // Reads Circontrol.systemFont, so that font must be set before a GraphInfo is
                // created. The text font is derived at size 10 plain and the title font at size 12
                // bold.
                this.textFont = Circontrol.systemFont.deriveFont(Font.PLAIN, 10);
                this.titleFont = Circontrol.systemFont.deriveFont(Font.BOLD, 12);
            }

            /**
             * Copy instantiator.
             * @param graphInfo
             */
            public GraphInfo(GraphInfo graphInfo) {
                // Colors are shared because Color is immutable. The background is cloned, and each
                // font is rebuilt with deriveFont, which gives a new Font with the same style and
                // size.
                this.position = graphInfo.position;
                this.textColor = graphInfo.textColor;
                this.titleColor = graphInfo.titleColor;
                this.baseLineColor = graphInfo.baseLineColor;
                this.ticksColor = graphInfo.ticksColor;
                this.titleOrientation = graphInfo.titleOrientation;
                this.drawTitle = graphInfo.drawTitle;
                this.drawTexts = graphInfo.drawTexts;
                this.drawTicks = graphInfo.drawTicks;
                this.drawBaseLine = graphInfo.drawBaseLine;
                this.ticksLength = graphInfo.ticksLength;
                this.fixedWidth = graphInfo.fixedWidth;
                this.gapX = graphInfo.gapX;
                this.gapY = graphInfo.gapY;
                if (graphInfo.background != null)
                    this.background = graphInfo.background.clone();
                if (graphInfo.textFont != null)
                    this.textFont = graphInfo.textFont.deriveFont(graphInfo.textFont.getStyle());
                if (graphInfo.titleFont != null)
                    this.titleFont = graphInfo.titleFont.deriveFont(graphInfo.titleFont.getStyle());
            }

            public GraphInfo clone() {
                return new GraphInfo(this);
            }

        }
        /**
         * Set by the default constructor and by the copy constructor. It is null only when a
         * copied source had none.
         */
        protected GraphInfo graphInfo = null;
        protected ArrayList<GValText> fixedValues = null;
        /**
         * These start at the empty extent, +infinity and -infinity, so the first real value
         * replaces both in updateMaxMinValues.
         */
        protected double yMin = Double.POSITIVE_INFINITY;
        protected double yMax = Double.NEGATIVE_INFINITY;

        public YInfo() {
            this.graphInfo = new GraphInfo();
            this.fixedValues = new ArrayList<GValText>();
        }

        /**
         * Copy instantiator.
         * @param yInfo
         */
        public YInfo(YInfo yInfo) {
            // fixedValues are copied one by one through GValText's copy constructor. A null source
            // list leaves this list null.
            this.type = yInfo.type;
            this.min = yInfo.min;
            this.max = yInfo.max;
            this.title = yInfo.title;
            if (yInfo.graphInfo != null)
                this.graphInfo = yInfo.graphInfo.clone();
            if (yInfo.fixedValues != null) {
                this.fixedValues = new ArrayList<GValText>();
                for (GValText v : yInfo.fixedValues) {
                    this.fixedValues.add(new GValText(v));
                }
            }
            this.yMin = yInfo.yMin;
            this.yMax = yInfo.yMax;
        }

        public YInfo clone() {
            return new YInfo(this);
        }

        public void setYMin(double yMin) {
            this.yMin = yMin;
        }

        public void setYMax(double yMax) {
            this.yMax = yMax;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        public void setType(String type) {
            // Any other string, including lowercase forms, leaves the type unchanged.
            if (type.equals("DATE")) {
                this.type = DATE;
            } else if (type.equals("DOUBLE")) {
                this.type = DOUBLE;
            } else if (type.equals("PFDOUBLE")) {
                this.type = PFDOUBLE;
            }

        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getMin() {
            return this.min;
        }

        public void setMin(double min) {
            this.min = min;
        }

        public double getMax() {
            return this.max;
        }

        public void setMax(double max) {
            this.max = max;
        }

        public void addFixedValue(GValText fv) {
            // Appends with no sorting or duplicate check, and needs a non-null fixedValues.
            this.fixedValues.add(fv);
        }

        public void setPosition(int position) {
            // Takes a GAxis constant with no range check.
            this.graphInfo.position = position;
        }

        /**
         * Only "RIGHT" gives RIGHT. Any other string, including lowercase "right", gives LEFT.
         */
        public void setPosition(String position) {
            if (position.equals("RIGHT")) {
                this.graphInfo.position = GAxis.RIGHT;
            } else {
                this.graphInfo.position = GAxis.LEFT;
            }
        }

        public void setTextColor(Color textColor) {
            this.graphInfo.textColor = textColor;
        }

        public void setTitleColor(Color titleColor) {
            this.graphInfo.titleColor = titleColor;
        }

        public void setBaseLineColor(Color baseLineColor) {
            this.graphInfo.baseLineColor = baseLineColor;
        }

        public void setTicksColor(Color ticksColor) {
            this.graphInfo.ticksColor = ticksColor;
        }

        public void setTitleOrientation(double titleOrientation) {
            this.graphInfo.titleOrientation = titleOrientation;
        }

        public void setDrawTitle(boolean drawTitle) {
            this.graphInfo.drawTitle = drawTitle;
        }

        public boolean getDrawTitle() {
            return this.graphInfo.drawTitle;
        }

        public void setDrawTexts(boolean drawTexts) {
            this.graphInfo.drawTexts = drawTexts;
        }

        public void setDrawTicks(boolean drawTicks) {
            this.graphInfo.drawTicks = drawTicks;
        }

        public void setDrawBaseLine(boolean drawBaseLine) {
            this.graphInfo.drawBaseLine = drawBaseLine;
        }

        public void setTicksLength(int ticksLength) {
            this.graphInfo.ticksLength = ticksLength;
        }

        public void setFixedWidth(int fixedWidth) {
            this.graphInfo.fixedWidth = fixedWidth;
        }

        public void setGapX(int gapX) {
            this.graphInfo.gapX = gapX;
        }

        public void setGapY(int gapY) {
            this.graphInfo.gapY = gapY;
        }

        public void setBackground(GBackground background) {
            // Replaces only this axis's background, unlike AxisXML.setBackground, which sets both
            // axes.
            this.graphInfo.background = background;
        }

        public void setTextFont(Font textFont) {
            this.graphInfo.textFont = textFont;
        }

        public void setTitleFont(Font titleFont) {
            this.graphInfo.titleFont = titleFont;
        }
    }

    /**
     * Describes the x axis like YInfo does the y axis, with two more types, LOGARITHMIC and
     * INTERVALS, and a list of intervals. Its GraphInfo and lists are created by field
     * initialisers rather than in the constructor. The x data extent lives in xMin and xMax,
     * separate from the requested min and max.
     */
    public class XInfo {

        public static final int DATE = 0;
        public static final int DOUBLE = 1;
        public static final int PFDOUBLE = 2;
        public static final int LOGARITHMIC = 3;
        public static final int INTERVALS = 4;
        /**
         * The x axis defaults to DATE, while the y axis defaults to DOUBLE.
         */
        protected int type = DATE;
        protected String title = null;
        protected double min = Double.NaN;
        protected double max = Double.NaN;

        public class GraphInfo {

            /**
             * The defaults put the axis at the bottom, with white texts and title, a horizontal
             * title and no background.
             */
            protected int position = GAxis.BOTTOM;
            protected Color textColor = Color.WHITE;
            protected Color titleColor = Color.WHITE;
            protected Color baseLineColor = Color.WHITE;
            protected Color ticksColor = Color.WHITE;
            protected double titleOrientation = 0;
            protected boolean drawTitle = true;
            protected boolean drawTexts = true;
            protected boolean drawTicks = true;
            protected boolean drawBaseLine = true;
            protected int ticksLength = 3;
            protected int fixedHeight = -1;
            protected int gapX = 4;
            protected int gapY = 2;
            protected GBackground background = null;
            protected Font textFont = null;
            protected Font titleFont = null;

            public GraphInfo() {
                // Reads Circontrol.systemFont, which must be set before any XInfo is created,
                // because each XInfo builds a GraphInfo on creation.
                this.textFont = Circontrol.systemFont.deriveFont(Font.PLAIN, 10);
                this.titleFont = Circontrol.systemFont.deriveFont(Font.BOLD, 12);
            }

            public GraphInfo(GraphInfo graphInfo) {
                this.position = graphInfo.position;
                this.textColor = graphInfo.textColor;
                this.titleColor = graphInfo.titleColor;
                this.baseLineColor = graphInfo.baseLineColor;
                this.ticksColor = graphInfo.ticksColor;
                this.titleColor = graphInfo.titleColor;
                this.titleOrientation = graphInfo.titleOrientation;
                this.drawTitle = graphInfo.drawTitle;
                this.drawTexts = graphInfo.drawTexts;
                this.drawTicks = graphInfo.drawTicks;
                this.drawBaseLine = graphInfo.drawBaseLine;
                this.ticksLength = graphInfo.ticksLength;
                this.fixedHeight = graphInfo.fixedHeight;
                this.gapX = graphInfo.gapX;
                this.gapY = graphInfo.gapY;
                if (graphInfo.background != null) {
                    this.background = graphInfo.background.clone();
                }
                if (graphInfo.textFont != null) {
                    this.textFont = graphInfo.textFont.deriveFont(graphInfo.textFont.getStyle());
                }
                if (graphInfo.titleFont != null) {
                    this.titleFont = graphInfo.titleFont.deriveFont(graphInfo.titleFont.getStyle());
                }
            }

            public GraphInfo clone() {
                return new GraphInfo(this);
            }
        }
        protected GraphInfo graphInfo = new GraphInfo();
        protected ArrayList<GValText> fixedValues = new ArrayList<GValText>();
        /**
         * Ordered by ascending xFrom when filled through addInterval. setIntervals installs a list
         * as given.
         */
        protected ArrayList<GViewportXZones.Interval> intervals = new ArrayList<GViewportXZones.Interval>();
        protected double xMin = Double.POSITIVE_INFINITY;
        protected double xMax = Double.NEGATIVE_INFINITY;

        public XInfo() {
        }

        /**
         * Copy instantiator.
         * @param xInfo
         */
        public XInfo(XInfo xInfo) {
            this.type = xInfo.type;
            this.min = xInfo.min;
            this.max = xInfo.max;
            this.title = xInfo.title;
            if (xInfo.graphInfo != null) {
                this.graphInfo = xInfo.graphInfo.clone();
            }
            if (xInfo.fixedValues != null) {
                this.fixedValues = new ArrayList<GValText>();
                for (GValText v : xInfo.fixedValues) {
                    this.fixedValues.add(new GValText(v));
                }
            }
            // Interval objects are added by reference, so the copy and the source share them, and
            // formatIntervals on either changes the ends both see. Only the list itself is new.
            for (GViewportXZones.Interval interval : xInfo.intervals) {
                this.intervals.add(interval);
            }
            this.xMin = xInfo.xMin;
            this.xMax = xInfo.xMax;
        }

        public XInfo clone() {
            return new XInfo(this);
        }

        public void setXMin(double xMin) {
            this.xMin = xMin;
        }

        public void setXMax(double xMax) {
            this.xMax = xMax;
        }

        /**
         * Overloads Object.equals rather than overriding it, so collections and equals(Object)
         * calls still compare by identity. It compares type, min, max, title, then fixed values in
         * order and intervals in order.
         */
        public boolean equals(XInfo xInfo) {

            //compare objects
            if (xInfo == null) {
                return false;
            }
            //compare types
            if (this.type != xInfo.type) {
                return false;
            }
            //compare min
            if (!Double.valueOf(min).equals(xInfo.min)) {
                return false;
            }
            //compare max
            if (!Double.valueOf(max).equals(xInfo.max)) {
                return false;
            }
            //compare titles
            if (this.title == null && xInfo.title != null) {
                return false;
            }
            if (this.title != null && xInfo.title == null) {
                return false;
            }
            if (this.title != null && xInfo.title != null && !title.equals(xInfo.title)) {
                return false;
            }
            //compare fixed values
            if (this.fixedValues == null && xInfo.fixedValues != null) {
                return false;
            }
            if (this.fixedValues != null && xInfo.fixedValues == null) {
                return false;
            }
            if (this.fixedValues == null && xInfo.fixedValues == null) {
                return true;
            }
            if (this.fixedValues.size() != xInfo.fixedValues.size()) {
                return false;
            }
            for (int i = 0; i < this.fixedValues.size(); i++) {
                if (!this.fixedValues.get(i).equals(xInfo.fixedValues.get(i))) {
                    return false;
                }
            }
            //compare GViewportXZones's intervals
            if (this.intervals.size() != xInfo.intervals.size()) {
                return false;
            }
            for (int i = 0; i < this.intervals.size(); i++) {
                if (!this.intervals.get(i).equals(xInfo.intervals.get(i))) {
                    return false;
                }
            }
            return true;


        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        public void setType(String type) {
            // Any other string leaves the type unchanged.
            if (type.equals("DATE")) {
                this.type = DATE;
            } else if (type.equals("DOUBLE")) {
                this.type = DOUBLE;
            } else if (type.equals("PFDOUBLE")) {
                this.type = PFDOUBLE;
            } else if (type.equals("LOGARITHMIC")) {
                this.type = LOGARITHMIC;
            } else if (type.equals("INTERVALS")) {
                this.type = INTERVALS;
            }
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getMin() {
            return this.min;
        }

        public void setMin(double min) {
            this.min = min;
        }

        public double getMax() {
            return this.max;
        }

        public void setMax(double max) {
            this.max = max;
        }

        public void addFixedValue(GValText fv) {
            this.fixedValues.add(fv);
        }

        public void setPosition(int position) {
            this.graphInfo.position = position;
        }

        /**
         * Only "TOP" gives TOP. Any other string gives BOTTOM.
         */
        public void setPosition(String position) {
            // Case matters here, so lowercase "top" also gives BOTTOM.
            if (position.equals("TOP")) {
                this.graphInfo.position = GAxis.TOP;
            } else {
                this.graphInfo.position = GAxis.BOTTOM;
            }
        }

        public void setTextColor(Color textColor) {
            this.graphInfo.textColor = textColor;
        }

        public void setTitleColor(Color titleColor) {
            this.graphInfo.titleColor = titleColor;
        }

        public void setBaseLineColor(Color baseLineColor) {
            this.graphInfo.baseLineColor = baseLineColor;
        }

        public void setTicksColor(Color ticksColor) {
            this.graphInfo.ticksColor = ticksColor;
        }

        public void setTitleOrientation(double titleOrientation) {
            this.graphInfo.titleOrientation = titleOrientation;
        }

        public void setDrawTitle(boolean drawTitle) {
            this.graphInfo.drawTitle = drawTitle;
        }

        public boolean getDrawTitle() {
            return this.graphInfo.drawTitle;
        }

        public void setDrawTexts(boolean drawTexts) {
            this.graphInfo.drawTexts = drawTexts;
        }

        public void setDrawTicks(boolean drawTicks) {
            this.graphInfo.drawTicks = drawTicks;
        }

        public void setDrawBaseLine(boolean drawBaseLine) {
            this.graphInfo.drawBaseLine = drawBaseLine;
        }

        public void setTicksLength(int ticksLength) {
            this.graphInfo.ticksLength = ticksLength;
        }

        public void setFixedHeight(int fixedHeight) {
            this.graphInfo.fixedHeight = fixedHeight;
        }

        public void setGapX(int gapX) {
            this.graphInfo.gapX = gapX;
        }

        public void setGapY(int gapY) {
            this.graphInfo.gapY = gapY;
        }

        public void setBackground(GBackground background) {
            this.graphInfo.background = background;
        }

        public void setTextFont(Font textFont) {
            this.graphInfo.textFont = textFont;
        }

        public void setTitleFont(Font titleFont) {
            this.graphInfo.titleFont = titleFont;
        }

        /**
         * Inserts before the first interval with a larger xFrom, which keeps the list sorted. Ties
         * go after existing equal starts: with starts 0, 10 and 20, a new 10 is inserted at index
         * 2. A NaN xFrom compares false against every start, so it goes to the end.
         */
        public void addInterval(GViewportXZones.Interval interval) {
            int i = 0;
            for (GViewportXZones.Interval i2 : this.intervals) {
                if (interval.xFrom < i2.xFrom) {
                    break;
                } else {
                    i++;
                }
            }
            this.intervals.add(i, interval);
        }

        public void setIntervals(ArrayList<GViewportXZones.Interval> intervals) {
            // Stores the caller's list itself, so later changes to either one are shared. Its
            // order is not checked.
            this.intervals = intervals;
        }

        public GViewportXZones.Interval getFirstInterval() {
            // Throws IndexOutOfBoundsException when there are no intervals.
            return this.intervals.get(0);
        }

        public GViewportXZones.Interval getLastInterval() {
            // Throws IndexOutOfBoundsException when there are no intervals.
            return this.intervals.get(this.intervals.size() - 1);
        }
    }

    /**
     * Counts subsets whose graphInfo.type is TYPE_BAR. Every subset needs a graphInfo.
     */
    public int getNumberOfBars() {
        int num = 0;
        for (SubsetXML s : subsets) {
            // A subset with a null graphInfo throws NullPointerException here.
            if (s.graphInfo.type == SubsetXML.GraphInfo.TYPE_BAR) {
                num++;
            }
        }
        return num;
    }

    public double getMaxPeriod() {
        // Returns -infinity when there are no subsets. For example, periods 60, 900 and 300 give
        // 900.
        double max = Double.NEGATIVE_INFINITY;
        for (SubsetXML s : subsets) {
            if (s.period > max) {
                max = s.period;
            }
        }
        return max;
    }

    public double getMinPeriod() {
        // Returns +infinity when there are no subsets. For example, periods 60, 900 and 300 give
        // 60.
        double min = Double.POSITIVE_INFINITY;
        for (SubsetXML s : subsets) {
            if (s.period < min) {
                min = s.period;
            }
        }
        return min;
    }

    /**
     * Resets both extents to empty, then widens them over the non-null xMin, xMax, yMin and yMax
     * points of every subset. For example, subsets with x spans 5..9 and 2..7 give xMin 2 and xMax
     * 9. xInfo and yInfo must both be non-null when this is called. With no subsets, the extents
     * stay at +infinity and -infinity, which formatIntervals treats as not set.
     */
    public void updateMaxMinValues() {
        xInfo.setXMin(Double.POSITIVE_INFINITY);
        yInfo.setYMin(Double.POSITIVE_INFINITY);
        xInfo.setXMax(Double.NEGATIVE_INFINITY);
        yInfo.setYMax(Double.NEGATIVE_INFINITY);
        for (SubsetXML subset : subsets) {
            if (xInfo != null) {
                if (subset.xMin != null && subset.xMin.x < xInfo.xMin) {
                    xInfo.setXMin(subset.xMin.x);
                }
                if (subset.xMax != null && subset.xMax.x > xInfo.xMax) {
                    xInfo.setXMax(subset.xMax.x);
                }
            }
            if (yInfo != null) {
                if (subset.yMin != null
                        && subset.yMin.y < yInfo.yMin) {
                    yInfo.setYMin(subset.yMin.y);
                }
                if (subset.yMax != null
                        && subset.yMax.y > yInfo.yMax) {
                    yInfo.setYMax(subset.yMax.y);
                }
            }
        }
    }
}
