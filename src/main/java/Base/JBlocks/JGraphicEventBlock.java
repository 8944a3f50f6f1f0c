/*
 * Draws a preview of an event graph and converts its settings to a layout control and to XML.
 * Three predefined voltage thresholds (overvoltage, sag, interruption) sit in fixed array slots,
 * any number of user thresholds sit in a Vector, and four phase markers sit in another fixed
 * array. paint runs background, legend, axis, then thresholds and phases in that order; the axis
 * area that paintAxis stores decides the subset rectangle that the lines and markers are drawn
 * into. clone, translate and getXMLBlock all read the same fields: clone copies them into a fresh
 * block, translate builds a GraphControl, and the XML writers emit them as child elements.
 */
package Base.JBlocks;

import Base.JBlocks.GraphicComponents.SubSet;
import Base.Language;

import Beans.Events.DeviceEventInfo;
import Beans.Generator.BaseControl;
import Beans.Generator.GraphControl;
import Beans.Graphics.Phase;
import Beans.Graphics.Threshold;

import Graphs.SubsetXML;

import Utils.Utils_2;
import Utils.XMLSupport.XMLSupport;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Block type for event graphs; all sizes here are pixels except in translate, which converts to
 * millimetres.
 */
public class JGraphicEventBlock extends JGraphicBlock {
	
	/**
	 * Only stored, cloned and written to XML as "hysteresis"; painting does not read it.
	 */
	private int hysteresis;
	/**
	 * Written to XML under "overvoltage"; the sag and interruption values below go under "gap" and
	 * "interruption".
	 */
	private double filterOverVoltageValue;
	private double filterSagValue;
	private double filterInterruptionValue;
	
	private boolean showHysteresis;
	private boolean showDurations;
	private boolean compact;
	/**
	 * These three flags are written to XML as forceOvervoltage, forceGap and forceInterruption, in
	 * that order.
	 */
	private boolean filterOvervoltage;
	private boolean filterSag;
	private boolean filterInterruption;
	
	private Vector<Threshold> userThresholds;
	/**
	 * Slot index is fixed by threshold type: getThreshold and setThreshold both map OVERVOLTAGE,
	 * SAG and INTERRUPTION to 0, 1 and 2.
	 */
	private Threshold[] thresholds = new Threshold[3];//0-Overvoltage, 1-Gap, 2-Interruption
	/**
	 * Slot 0 holds PHASEIII and slots 1 to 3 hold PHASE1 to PHASE3; getPhase and setPhase both
	 * depend on this layout.
	 */
	private Phase[] phases;
	/**
	 * The setter stores a clone, so the caller's object is not shared with this block.
	 */
	private DeviceEventInfo deviceEventInfo;

	/**
	 * Percentages are divided by this to get a fraction of the plot height. For example, the
	 * default overvoltage of 105 gives 105 / 116 ≈ 0.905, and any percentage above 116 gives a
	 * fraction above 1.
	 */
	public static final double MAX_REPRESENTATION = 116.0;
	public static final double DEFAULT_OVERVOLTAGE = 105.0;
	public static final double DEFAULT_GAP = 95.0;
	public static final double DEFAULT_INTERRUPTION = 5.0;
	public static final double DEFAULT_MAX_OVERVOLTAGE = 1000.0;
	public static final double DEFAULT_MAX_SAG = 100.0;
	public static final double DEFAULT_MAX_INTERRUPTION = 100.0;
	public static final double DEFAULT_MIN_OVERVOLTAGE = 100.0;
	public static final double DEFAULT_MIN_SAG = 0.0;
	public static final double DEFAULT_MIN_INTERRUPTION = 0.0;

	/**
	 * <p/>
	 * Creates a new event graphic block. Initializes the predefined thresholds and the
	 * phases.
	 * </p>
	 */
	public JGraphicEventBlock() {
		super();
		// All three predefined thresholds start from the percentage defaults declared above; their
		// visibility comes from the Threshold constructor.
		this.thresholds[0] = new Threshold(Threshold.OVERVOLTAGE, DEFAULT_OVERVOLTAGE);// percent
		this.thresholds[1] = new Threshold(Threshold.SAG, DEFAULT_GAP);// percent
		this.thresholds[2] = new Threshold(Threshold.INTERRUPTION, DEFAULT_INTERRUPTION);// percent
		this.userThresholds = new Vector<Threshold>();
		this.phases = new Phase[4];
		// PHASEIII starts hidden and phases 1..3 visible; while PHASEIII is visible, paintPhases
		// draws it alone.
		this.phases[0] = new Phase(Phase.PHASEIII, false);
		this.phases[1] = new Phase(Phase.PHASE1, true);
		this.phases[2] = new Phase(Phase.PHASE2, true);
		this.phases[3] = new Phase(Phase.PHASE3, true);
		this.showDurations = false;
		this.hysteresis = 0;
		// A non-null default lets appendXMLGraphEventInfo and hasFreeComponentsBlock run before
		// any device info is set.
		this.deviceEventInfo = new DeviceEventInfo();
		this.axis.setTextX("X");
		this.axis.setTextY("Y");
	}

	@Override
	public String getBlockTitle() {
		return Language.get("IDS_15003");
	}


	/**
	 * <p/>
	 * Replaces the predefined thresholds that are not null.
	 * </p>
	 */
	public void setPredefinedThreshold(Threshold thrOvervoltage, 
			Threshold thrGap,
			Threshold thrInterruption) {
		// A null argument keeps the current slot. Non-null objects are stored by reference, so
		// changes the caller makes later show up in this block.
		if(thrOvervoltage != null) this.thresholds[0] = thrOvervoltage;
		if(thrGap != null) this.thresholds[1] = thrGap;
		if(thrInterruption != null) this.thresholds[2] = thrInterruption;
	}

	/**
	 * Copies visibility, percentage, line type and colour into the existing slot instead of
	 * replacing it. A null argument or an unknown type changes nothing.
	 */
	public void setThreshold(Threshold threshold){
		if(threshold == null) return;
		int selected = -1;
		int type = threshold.getType();
		if(type == Threshold.OVERVOLTAGE) selected = 0;
		else if(type == Threshold.SAG) selected = 1;
		else if(type == Threshold.INTERRUPTION) selected = 2;
		else return;
		// The slot object is changed in place. If it came from setPredefinedThreshold, the caller
		// that supplied it sees the change too.
		this.thresholds[selected].setVisible(threshold.isVisible());
		this.thresholds[selected].setPercentage(threshold.getPercentage());
		this.thresholds[selected].setLineType(threshold.getLineType());
		this.thresholds[selected].setColor(threshold.getColor());
	}
	
	/**
	 * Same rules as setPredefinedThreshold: null keeps the current slot and any other object is
	 * stored by reference.
	 */
	public void setPredefinedPhases(Phase phaseIII,Phase phase1,Phase phase2,Phase phase3) {
		if(phaseIII != null) this.phases[0] = phaseIII;
		if(phase1 != null) this.phases[1] = phase1;
		if(phase2 != null) this.phases[2] = phase2;
		if(phase3 != null) this.phases[3] = phase3;
	}
	
	/**
	 * Copies only visibility, point type and colour into the matching slot. A null argument or an
	 * unrecognised phase is ignored.
	 */
	public void setPhase(Phase phase){
		if(phase == null) return;
		int selected = -1;
		int currPhase = phase.getPhase();
		if(currPhase == Phase.PHASE1) selected = 1;
		else if(currPhase == Phase.PHASE2) selected = 2;
		else if(currPhase == Phase.PHASE3) selected = 3;
		else if(currPhase == Phase.PHASEIII) selected = 0;
		else return;
		this.phases[selected].setVisible(phase.isVisible());
		this.phases[selected].setPointType(phase.getPointType());
		this.phases[selected].setColor(phase.getColor());
	}

	/**
	 * Indexes outside 0..3 fall back to PHASEIII, so this never returns null.
	 */
	public Phase getPhase(int index) {
		switch (index) {
			case Phase.PHASEIII:
				return this.phases[0];
			case Phase.PHASE1:
				return this.phases[1];
			case Phase.PHASE2:
				return this.phases[2];
			case Phase.PHASE3:
				return this.phases[3];
			default:
				return this.phases[0];
		}
	}

	/**
	 * Each of these four checks goes through getPhase and only reads the stored visibility flag.
	 */
	public boolean isShowPhase1() {
		return this.getPhase(Phase.PHASE1).isVisible();
	}

	public boolean isShowPhase2() {
		return this.getPhase(Phase.PHASE2).isVisible();
	}

	public boolean isShowPhase3() {
		return this.getPhase(Phase.PHASE3).isVisible();
	}
	
	public boolean isShowPhaseIII() {
		return this.getPhase(Phase.PHASEIII).isVisible();
	}

	/**
	 * Returns null for any value other than the three threshold type constants, so callers passing
	 * other values must handle null.
	 */
	public Threshold getThreshold(int type){
		switch (type) {
		case Threshold.OVERVOLTAGE:
			return this.thresholds[0];
		case Threshold.SAG:
			return this.thresholds[1];
		case Threshold.INTERRUPTION:
			return this.thresholds[2];
		default:
			return null;
		}
	}

	/**
	 * <p/>
	 * Returns the user threshold number <parameter>number</parameter>.
	 * </p>
	 *
	 * @param number threshold index
	 * @return threshold
	 */
	public Threshold getThresholds(int number) {
		// Out-of-range numbers are clamped to the first or last entry. On an empty list
		// firstElement and lastElement throw NoSuchElementException, so callers must add a
		// threshold first.
		if(number < 0) return this.userThresholds.firstElement();
		if(number >= this.userThresholds.size()) return this.userThresholds.lastElement();
		return this.userThresholds.get(number);
	}
	/**
	 * Returns the live Vector: edits to it change what paintThresholds draws and what the XML
	 * contains.
	 */
	public Vector<Threshold> getThresholds(){
		return this.userThresholds;
	}
	public void addThreshold(Threshold thresholds){
		this.userThresholds.add(thresholds);
	}
	/**
	 * An index outside 0..size-1 is silently ignored, and the other entries shift down after a
	 * removal.
	 */
	public void removeThreshold(int limitIndex){
		if(this.userThresholds.isEmpty() ) return; 
		if(limitIndex < 0 || limitIndex >= this.userThresholds.size() ) return;
		this.userThresholds.remove(limitIndex);
	}

	public boolean getShowHysteresis() {
		return showHysteresis;
	}
	public void setShowHysteresis(boolean showHysteresis) {
		this.showHysteresis = showHysteresis;
	}

	/**
	 * <p/>
	 * Get the hysteresis.
	 * </p>
	 *
	 * @return hysteresis
	 */
	public int getHysteresis() {
		return hysteresis;
	}

	/**
	 * <p/>
	 * Set the hysteresis.
	 * </p>
	 *
	 * @param hysteresis hysteresis
	 */
	public void setHysteresis(int hysteresis) {
		this.hysteresis = hysteresis;
	}
	public boolean getShowDurarions() {
		return showDurations;
	}
	
	public void setShowDurations(boolean showDurations) {
		this.showDurations = showDurations;
	}
	
	public boolean isCompact() {
        return this.compact;
    }
    public void setCompact(boolean compact) {
        this.compact = compact;
    }
    public double getFilterOverVoltageValue() {
		return filterOverVoltageValue;
	}

	public void setFilterOverVoltageValue(double value) {
		this.filterOverVoltageValue = value;
	}

	public double getFilterSagValue() {
		return filterSagValue;
	}

	public void setFilterSagValue(double value) {
		this.filterSagValue = value;
	}

	public double getFilterInterruptionValue() {
		return filterInterruptionValue;
	}

	public void setFilterInterruptionValue(double value) {
		this.filterInterruptionValue = value;
	}

	public boolean isFilterOvervoltage() {
		return filterOvervoltage;
	}

	public void setFilterOvervoltage(boolean filter) {
		this.filterOvervoltage = filter;
	}

	public boolean isFilterSag() {
		return filterSag;
	}

	public void setFilterSag(boolean filter) {
		this.filterSag = filter;
	}

	public  boolean isFilterInterruption() {
		return this.filterInterruption;
	}

	public  void setFilterInterruption(boolean filter) {
		this.filterInterruption = filter;
	}
	
	public DeviceEventInfo getDeviceEventInfo() {
		return deviceEventInfo;
	}
	/**
	 * Stores a clone; passing null throws NullPointerException when clone is called.
	 */
	public void setDeviceEventInfo(DeviceEventInfo deviceEventInfo) {
		this.deviceEventInfo = deviceEventInfo.clone();
	}

	/*														Public Utils
	 ******************************************************************************************************************/

	/**
	 * <p/>
	 * Clone the event graphic.
	 * </p>
	 *
	 * @return the copy
	 */
	public JGraphicEventBlock clone() {
		// The new block starts from constructor defaults, and cloneGraphEventInfo then overwrites
		// them with this block's state.
		JGraphicEventBlock block = new JGraphicEventBlock();
		cloneGraphEventInfo(block);
		return block;
	}

	public boolean isResizeSupported() { return true; }

	/*                                                      Protected Utils
	 ******************************************************************************************************************/


	protected void cloneGraphEventInfo(JGraphicEventBlock block) {

		// Clone all information.
		cloneFormat(block);
		// Format and graph settings from the superclass are copied first, then the event-specific
		// fields below.
		cloneGraphInfo(block);
		block.setHysteresis(hysteresis);
		block.setFilterOverVoltageValue(filterOverVoltageValue);
		block.setFilterSagValue(filterSagValue);
		block.setFilterInterruptionValue(filterInterruptionValue);

		block.setShowHysteresis(showHysteresis);
		block.setShowDurations(showDurations);
		block.setCompact(compact);
		block.setFilterOvervoltage(filterOvervoltage);
		block.setFilterSag(filterSag);
		block.setFilterInterruption(filterInterruption);
		// The setter clones the device info, so the copy does not share it with this block.
		block.setDeviceEventInfo(this.deviceEventInfo);
		
		// Each user threshold is cloned, so editing a threshold in one block leaves the other
		// block unchanged.
		for(Threshold t: this.userThresholds) block.addThreshold(t.clone());

		// The predefined slots get clones because setPredefinedThreshold stores references and
		// setThreshold changes them in place; without clones both blocks would share one object.
		block.setPredefinedThreshold(this.getThreshold(Threshold.OVERVOLTAGE).clone(),
				this.getThreshold(Threshold.SAG).clone(),
					this.getThreshold(Threshold.INTERRUPTION).clone());

		// Phases are cloned for the same reason, because setPhase changes the stored objects in
		// place.
		block.setPredefinedPhases(this.getPhase(Phase.PHASEIII).clone(),
				this.getPhase(Phase.PHASE1).clone(),
				this.getPhase(Phase.PHASE2).clone(),
				this.getPhase(Phase.PHASE3).clone());

	}

	/**
	 * <p/>
	 * Returns the preferred height of this <code>GraphicBlock</code>.
	 * </p>
	 *
	 * @param g	  graphic context
	 * @param width	width
	 * @return preferred height
	 */
	public int getPreferredHeight(Graphics2D g, int width){
		// The width is ignored: the height is a fixed 100 px plus the format height, the same sum
		// translate converts to millimetres.
		return 100 + this.format.getHeight();
	}

	/**
	 * Computes the same axis rectangle as paintAxis, but the legend row is measured with g's
	 * current font. For example, area (0,0,400,300) with every border 10 and legend height 15
	 * gives axis (10,25,380,265).
	 */
	protected Rectangle setAxisSubsetArea(Graphics2D g, Rectangle area){
		if(g == null) return null;
		int legend_h = 0;
		if (this.isShowLegend()) {
			FontMetrics fm =g.getFontMetrics();
			legend_h = fm.getHeight();
		}
		this.axis.setArea( new Rectangle(area.x + this.getBorderLeft(),
				area.y + this.getBorderUp() + legend_h,
				area.width - (this.getBorderLeft() + this.getBorderRight()),
				area.height - (this.getBorderUp() + this.getBorderBottom() + legend_h) ) );
		return this.axis.getSubSetArea(g, this.format.getFont());
	}
	
	/**
	 * Shorthand that always paints the background.
	 */
	public void paint(Graphics2D g, Rectangle area, int alpha){
		this.paint(g, area, alpha, true);
	}
	
	/**
	 * <p/>
	 * Paints this <code>GraphicBlock</code>
	 * </p>
	 *
	 * @param area rectangle where the widget will be drawn
	 */
	public void paint(Graphics2D g, Rectangle area, int alpha, boolean background) {
		// A null context or area draws nothing.
		if (g == null) return;
		if (area == null) return;

		// Paint background.
		if(background) this.paintBackground(g, area, alpha);

		// Paint widget legend.
		this.paintLegend(g, area, alpha);

		// Paint graphs axis.
		Color temp = g.getColor();
		// The caller's colour is saved here and restored after the phases are drawn.
		g.setColor(this.getColor());
		// paintAxis stores this call's area in the axis before the subset area is read on the next
		// line.
		this.paintAxis(g, area, alpha);
		// Thresholds and phases use the inner subset area, not the whole block area.
		Rectangle sub = this.axis.getSubSetArea(g, this.format.getFont());

		// Paint thresholds and phases on the graphs axis.
		this.paintThresholds(g, sub, alpha);
		// Drawn after the thresholds, so the phase markers appear on top of the threshold lines.
		this.paintPhases(g, sub, alpha);
		g.setColor(temp);
	}

	/**
	 * Unlike setAxisSubsetArea, the legend row here is measured with the format font.
	 */
	protected void paintAxis(Graphics2D g, Rectangle area, int alpha){
		int legend_h = 0;
		if (this.showLegend){
			FontMetrics fm = g.getFontMetrics(this.format.getFont());
			legend_h = fm.getHeight();
		}
		this.axis.setArea( new Rectangle(area.x + this.getBorderLeft(),
				area.y + this.getBorderUp() + legend_h,
				area.width - (this.getBorderLeft() + this.getBorderRight()),
				area.height - (this.getBorderUp() + this.getBorderBottom() + legend_h) ) );
		this.axis.paint(g, this.format.getFont(), this.getColor());
	}
	
	/**
	 * Only the area inside the borders is filled, leaving the border strip untouched.
	 */
	protected void paintBackground(Graphics2D g, Rectangle area, int alpha){
		Color colortemp = g.getColor();
		Composite ty = g.getComposite();
		// alpha is expected in 0..255; for example 128 / 255 ≈ 0.502. AlphaComposite.getInstance
		// throws IllegalArgumentException for values outside 0..1.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha /255.f));
		g.setColor(this.axis.getBackgroundColor());
		g.fillRect( area.x + this.getBorderLeft(),area.y + this.getBorderUp(),
				area.width - (this.getBorderLeft() + this.getBorderRight()),
				area.height - (this.getBorderUp() + this.getBorderBottom()));
		// The composite and colour are restored so later drawing is not made translucent.
		g.setComposite(ty);
		g.setColor(colortemp);
	}
	
	/**
	 * The legend is one line of text centred horizontally at the top of the area; it ignores
	 * alpha.
	 */
	protected void paintLegend(Graphics2D g, Rectangle area, int alpha){
		if (!this.isShowLegend()) return;

		Font fontTemp = g.getFont();
		Color colortemp = g.getColor();
		
		g.setFont(this.format.getFont());
		g.setColor(this.getColor());
		
		// Integer division sets x before the ceil. For example, width 401 and text width 100 give
		// x = area.x + 150. The baseline sits ascent plus descent below area.y.
		g.drawString(Language.get("IDS_34140"),
				(int)Math.ceil(area.x + (area.width - g.getFontMetrics().stringWidth(Language.get("IDS_34140"))) / 2),
				area.y + g.getFontMetrics().getAscent() +  g.getFontMetrics().getDescent());
		
		g.setColor(colortemp);
		g.setFont(fontTemp);
	}

	/**
	 * <p/>
	 * Paints the visible predefined thresholds and all the user thresholds.
	 * </p>
	 */
	protected void paintThresholds(Graphics2D g, Rectangle area, int alpha) {
		if (this.getThreshold(Threshold.OVERVOLTAGE).isVisible()) this.paintThreshold(g, area, this.thresholds[0], alpha);
		if (this.getThreshold(Threshold.SAG).isVisible()) this.paintThreshold(g, area, this.thresholds[1], alpha);
		if (this.getThreshold(Threshold.INTERRUPTION).isVisible()) this.paintThreshold(g, area, this.thresholds[2], alpha);
		for(Threshold t: this.userThresholds) this.paintThreshold(g, area, t, alpha);
	}

	/**
	 * <p/>
	 * Auxiliary method of the <code>paint(Graphics2D g, Rectangle area)</code> method. Paints a
	 * threshold as a horizontal line across the area.
	 * </p>
	 *
	 * @param area rectangle where the widget will be drawn
	 */
	private void paintThreshold(Graphics2D g, Rectangle area, Threshold realThreshold, int alpha) {
		// Builds a two-point horizontal segment from x 0 to x 1 at the threshold's height
		// fraction. For example, the default sag of 95 gives y ≈ 0.819.
		SubSet threshold = new SubSet();
		// The SubsetXML instance exists only because GraphInfo is an inner class and needs an
		// outer instance.
		SubsetXML.GraphInfo graphInfo = (new SubsetXML()).new GraphInfo();
		threshold.point0X = 0.0;
		threshold.point0Y = realThreshold.getPercentage()/MAX_REPRESENTATION; 
		
		threshold.point1X = 1.0;		
		threshold.point1Y = realThreshold.getPercentage()/MAX_REPRESENTATION;
		
		// Colour and line style come from the threshold; the style string is built for the line
		// type.
		graphInfo.setColor(realThreshold.getColor());
		// line style
		graphInfo.setStyle(XMLSupport.getSubsetStyleString(SubsetXML.GraphInfo.TYPE_LINE, realThreshold.getLineType()));

		// Subset info.
		threshold.setLineInfo(graphInfo);
		// alpha is passed through to SubSet, which does the actual drawing.
		threshold.paint(g, area, alpha);
	}

	/**
	 * <p/>
	 * Method that paint the phase points on the graphic.
	 * </p>
	 *
	 * @param g	graphic context.
	 * @param area area of the graph.
	 */
	protected void paintPhases(Graphics2D g, Rectangle area, int alpha) {
		// When PHASEIII is visible, phases 1..3 are skipped even if they are visible.
		if(this.getPhase(Phase.PHASEIII).isVisible()){
			// Only the combined marker is drawn in this branch.
			this.paintPhase(g, area, Phase.PHASEIII, alpha);
		}else{
			if(this.getPhase(Phase.PHASE1).isVisible()) this.paintPhase(g, area, Phase.PHASE1, alpha);
			if(this.getPhase(Phase.PHASE2).isVisible()) this.paintPhase(g, area, Phase.PHASE2, alpha);
			if(this.getPhase(Phase.PHASE3).isVisible()) this.paintPhase(g, area, Phase.PHASE3, alpha);
		}
	}

	/**
	 * <p/>
	 * Auxiliary method of <code>paintPhases(Graphics g, Rectangle area)</code> method.
	 * </p>
	 *
	 * @param g	 graphic context.
	 * @param area   area of this graphic block
	 * @param index  the phase to represent
	 * @param alpha  transparency of the representation
	 */
	private void paintPhase(Graphics2D g, Rectangle area, int index, int alpha) {
		// Only point0 is set, because a phase is drawn as a single marker. An unknown index
		// returns before anything is drawn.
		SubSet phase = new SubSet();
		// Fixed marker positions in 0..1 area coordinates. PHASEIII and PHASE1 share the
		// centre (0.5, 0.5), so only one of them is drawn at a time.
		switch (index) {
			case Phase.PHASE1:
				phase.point0X = 0.5;
				phase.point0Y = 0.5;
				break;
			case Phase.PHASE2:
				phase.point0X = 0.2;
				phase.point0Y = 0.25;
				break;
			case Phase.PHASE3:
				phase.point0X = 0.8;
				phase.point0Y = 0.35;
				break;
			case Phase.PHASEIII:
				phase.point0X = 0.5;
				phase.point0Y = 0.5;
				break;
			default:
				return;
		}

		// Another throwaway outer instance, needed to create the inner GraphInfo.
		SubsetXML.GraphInfo graphInfo = (new SubsetXML()).new GraphInfo();
		// point representation
		graphInfo.setType(SubsetXML.GraphInfo.TYPE_POINT);
		// Colour and point type are read from the stored phase each time, so setPhase changes take
		// effect on the next paint.
		graphInfo.setColor(this.getPhase(index).getColor());
		graphInfo.setStyle(XMLSupport.getSubsetStyleString(SubsetXML.GraphInfo.TYPE_POINT, this.getPhase(index).getPointType()));

		// Subset info.
		phase.setLineInfo(graphInfo);
		phase.paint(g, area, alpha);
	}
	
	public Vector<BaseControl> translate(double x, double y, double width, double height, Object global){
		Vector<BaseControl> result = new Vector<BaseControl>();

		// The height in millimetres is the larger of the requested height and the converted
		// preferred height (100 px plus format height), so the control is never shorter than that.
		double new_height = Utils_2.convertPixelsToMilimeters(100 + this.format.getHeight());
		if(new_height < height) new_height = height;

		GraphControl control = new GraphControl(this.getBaseControl(x, y, width,new_height));
		// A negative period is written as "AUTO"; any other value is written as its decimal text.
		control.setPeriod(this.period < 0 ? "AUTO" : String.valueOf(this.period) );
		// The font family, size and style all come from getFont, and the font colour from
		// getColor.
		control.setFont(this.getFont().getFamily());
		control.setSize(this.getFont().getSize());
		control.setFontStyle(this.getFont().getStyle());
		control.setFontColor(Utils_2.getHexStringFromColor(this.getColor()));

		control.setLegends(this.showLegend);
		// Background and foreground come from the axis colours, converted to hex with the extra
		// flag set.
		control.setBackgroundColor(Utils_2.getHexStringFromColor(this.axis.getBackgroundColor(), true));
		control.setForegroundColor(Utils_2.getHexStringFromColor(this.axis.getAxisColor(), true));

		result.add(control);
		// The result always holds exactly one control.
		return result;
	}
	

	/**
	 * <p/>
	 * Creates an XML element with the configuration of this block.
	 * </p>
	 *
	 * @param doc main XML tree
	 * @return an XML element with the configuration information
	 */
	public Element getXMLBlock(Document doc) {
		// A null document returns null and builds nothing.
		if(doc == null) return null;

		Element raiz = doc.createElement("graphic");
		// Child order is id, graphType, format, graph info, then event info. graphType is always
		// the text "1", whatever the block's state.
		this.appendXMLIdTag(doc, raiz);
		raiz.appendChild(doc.createElement("graphType"));
		raiz.getLastChild().setTextContent(String.valueOf(1));
		this.appendXMLFormatInfo(doc, raiz);
		this.appendXMLGraphInfo(doc, raiz);
		this.appendXMLGraphEventInfo(doc, raiz);
		return raiz;
	}

	/**
	 * Does nothing if either argument is null; otherwise it fills a new graphInfo element and
	 * appends it to parent as the last step.
	 */
	protected void appendXMLGraphEventInfo(Document doc, Element parent){
		if(doc == null || parent == null) return;

		Element element = doc.createElement("graphInfo");
		// Device event info comes first inside graphInfo, before the hysteresis and flag elements.
		this.deviceEventInfo.appendXMLDeviceEventInfo(doc, element);

		// hysteresis
		element.appendChild(doc.createElement("hysteresis"));
		element.getLastChild().setTextContent(String.valueOf(this.hysteresis));

		// compact view
		element.appendChild(doc.createElement("compact"));
		element.getLastChild().setTextContent(Utils_2.getBooleanToString(this.compact));

		// showDurations
		element.appendChild(doc.createElement("showDurations"));
		element.getLastChild().setTextContent(Utils_2.getBooleanToString(this.showDurations));

		// filter Overvoltage
		element.appendChild(doc.createElement("forceOvervoltage"));
		element.getLastChild().setTextContent(Utils_2.getBooleanToString(this.filterOvervoltage));

		// filter Gap
		element.appendChild(doc.createElement("forceGap"));
		element.getLastChild().setTextContent(Utils_2.getBooleanToString(this.filterSag));

		// filter Interruption
		element.appendChild(doc.createElement("forceInterruption"));
		element.getLastChild().setTextContent(Utils_2.getBooleanToString(this.filterInterruption));

		// overVoltage Threshold
		element.appendChild(doc.createElement("overvoltage"));
		element.getLastChild().setTextContent(String.valueOf(this.filterOverVoltageValue));

		// sag Threshold
		element.appendChild(doc.createElement("gap"));
		element.getLastChild().setTextContent(String.valueOf(this.filterSagValue));

		// interruption Threshold
		element.appendChild(doc.createElement("interruption"));
		element.getLastChild().setTextContent(String.valueOf(this.filterInterruptionValue));

		// Thresholds
		Element trds = doc.createElement("thresholds");
		Element trd = null;
		int[] types = {1, 2, 3};
		for(int i=0; i< types.length; i++){
			if((trd = this.getThreshold(types[i]).getXMLContent(doc)) != null) trds.appendChild(trd);
		}
		for(Threshold t: this.userThresholds){
			if((trd = t.getXMLContent(doc)) != null) trds.appendChild(trd);
		}
		element.appendChild(trds);

		// Phases
		Element phes = doc.createElement("phases");
		Element phe = null;
		// Phases are written as 1, 2, 3 and then 0, so PHASEIII comes last; null content is
		// skipped.
		types = new int[]{1, 2, 3, 0};
		for(int i=0; i< types.length; i++){
			if((phe = this.getPhase(types[i]).getXMLContent(doc))!= null) phes.appendChild(phe);
		}
		element.appendChild(phes);
		parent.appendChild(element);
	}

	/**
	 * Returns false when there is no device info, and true only when the device info is not a
	 * linked event.
	 */
	public boolean hasFreeComponentsBlock(){
		if(this.deviceEventInfo == null) return false;
		return !this.deviceEventInfo.isLinkedEvent();
	}

	/**
	 * Returns null unless the device info is a linked event; otherwise it returns a one-element
	 * list holding that device id. Callers must check for null.
	 */
	public Vector<String> getDevicesId(){
		Vector<String> result = null;
		if (this.deviceEventInfo != null && this.deviceEventInfo.isLinkedEvent()) {
			result = new Vector<String>();//max devices is 1
			result.add(this.deviceEventInfo.getDeviceId());
		}
		return result;
	}
}
