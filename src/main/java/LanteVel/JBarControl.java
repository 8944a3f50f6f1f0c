package LanteVel;

import Base.Exported;

import Controls.AnnotationControl;
import Controls.BarControl;
import Controls.NumericValueControl;
import Controls.ValueControl;
import Controls.VariableControl;
import Controls.ZoneControl;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Common bar control.
 */
public class JBarControl extends JComponent implements MouseListener, Exported {
	protected JNumericValue text = new JNumericValue();
	protected BarControl barControl = null;
	protected ArrayList<JNumericValue> values = new ArrayList<JNumericValue>();
	protected ArrayList<JLabel> annotations = new ArrayList<JLabel>();
	protected JBarRectControl rectControl = new JBarRectControl();
	private ArrayList<Double> status = new ArrayList<Double>();
	private int labelHeight;
	private int border = 2;
	private boolean fixedMin = false;
	private boolean fixedMax = false;
	private double factor = 1.0;
	// Export properties. Name and value
	protected HashMap<String, String> properties = new HashMap<String, String>();

	/**
	 * Builds the component.
	 */
	public JBarControl() {
		super();
		// Null layout: every child is placed by doLayout.
		setLayout(null);
		addMouseListener(this);
		text.addMouseListener(this);
	}

	/**
	 * Returns the list of values.
	 * 
	 * @return The list of values.
	 */
	public ArrayList<JNumericValue> getValues() {
		return values;
	}

	/**
	 * Sets the image factor.
	 * 
	 * @param factor
	 *            The factor.
	 */
	public void setFactor(final double factor) {
		this.factor = factor;
	}

	/**
	 * Zones with a NaN begin or end are open on that side. An open side is set a tenth of the
	 * finite span beyond it, so limits 0..100 give -10 and 110. Only the last open zone on each
	 * side is filled, and none is filled if no limit is finite. The zones change in place, so a
	 * later call finds no NaN side.
	 */
	private void updateZones() {
		double minBegin = Double.POSITIVE_INFINITY;
		double maxEnd = Double.NEGATIVE_INFINITY;
		ZoneControl beginZone = null;
		ZoneControl endZone = null;

		// Look up for a limit in both sides
		for (final ZoneControl zone : barControl.getZones()) {
			if (!Double.isNaN(zone.getBegin())) {
				minBegin = minBegin > zone.getBegin() ? zone.getBegin() : minBegin;
			} else {
				beginZone = zone;
			}
			if (!Double.isNaN(zone.getEnd())) {
				maxEnd = maxEnd < zone.getEnd() ? zone.getEnd() : maxEnd;
			} else {
				endZone = zone;
			}
		}
		// Filling the zones without limit on one side
		if (beginZone != null) {
			fixedMin = false;
			if ((Double.POSITIVE_INFINITY != minBegin) && (Double.NEGATIVE_INFINITY != maxEnd)) {
				beginZone.setBegin(minBegin - (maxEnd - minBegin) / 10.0);
			}
		} else {
			// An extreme is fixed only when no zone is open on that side and at least one zone
			// exists.
			fixedMin = barControl.getZones().size() > 0;
		}
		if (endZone != null) {
			fixedMax = false;
			if ((Double.POSITIVE_INFINITY != minBegin) && (Double.NEGATIVE_INFINITY != maxEnd)) {
				endZone.setEnd(maxEnd + (maxEnd - minBegin) / 10.0);
			}
		} else {
			fixedMax = barControl.getZones().size() > 0;
		}
	}

	/**
	 * Updates the rectangle control.
	 */
	private void updateRectControl() {
		// updateZones must run before the zones are copied and the extremes are set, since it
		// fills the open sides and computes fixedMin and fixedMax.
		rectControl.reset();
		updateZones();
		for (final ZoneControl zone : barControl.getZones()) {
			rectControl.addZone(zone);
		}
		rectControl.setOrientation(barControl.getOrientation());
		rectControl.setType(barControl.getControlType());
		rectControl.setFixedExtremes(fixedMin, fixedMax);
	}

	/**
	 * Calculates the height.
	 * 
	 * @return The height.
	 */
	private int calculateH() {
		final JLabel label = new JLabel("gXÍtqÜ");
		label.setFont(getFont());
		return label.getPreferredSize().height;
	}

	/**
	 * Adds each zone of the list to every variable.
	 * 
	 * @param variables
	 *            The variables list.
	 * @param zones
	 *            The zones list.
	 */
	private void actualizeZonesValues(final ArrayList<VariableControl> variables, final LinkedList<ZoneControl> zones) {
		for (final VariableControl variable : variables) {
			for (final ZoneControl zone : zones) {
				variable.addZone(zone);
			}
		}
	}

	/**
	 * Updates the annotations.
	 */
	private void updateAnnotations() {
		JLabel label;
		for (final AnnotationControl annotation : barControl.getAnnotations()) {
			label = new JLabel(annotation.getText());
			label.setFont(getFont());
			annotations.add(label);
			// Annotation positions follow the variable positions, and repaint adds values in that
			// same order.
			rectControl.addPosition(annotation.getPosition());
			add(label);
		}
	}

	/**
	 * Paints the component.
	 * 
	 * @param g
	 *            the <code>Graphics</code> context in which to paint
	 */
	@Override
	public void paintComponent(final Graphics g) {
		// The fill happens before super.paintComponent so later painting lies on top. Nothing is
		// filled without a model or a colour.
		final Rectangle2D rect = getBounds();
		final Graphics2D g2D = (Graphics2D) g;
		if ((barControl != null) && (barControl.getBackColor() != null)) {
			g2D.setColor(barControl.getBackColor());
			g2D.fillRect(0, 0, (int) rect.getWidth(), (int) rect.getHeight());
		}

		super.paintComponent(g);
	}

	/**
	 * Sets the control model.
	 * 
	 * @param control
	 *            The bar control model.
	 */
	public synchronized void setControl(final BarControl control) {
		if (control == null) {
			return;
		}
		boolean selectable = false;

		setEnabled(control.getEnabled());
		setFont(control.getFont().getSwingFont());
		this.barControl = control;

		// Default zone
		if (this.barControl.getZones().size() == 0) {
			this.barControl.addZone(new ZoneControl());
			this.barControl.getZones().get(0).setTextColor(this.barControl.getFont().getColor());
		}
		// Zones order
		ZoneControl.orderZones(this.barControl.getZones());
		// Adds the zones to the variables
		actualizeZonesValues(this.barControl.getVariables(), this.barControl.getZones());
		// Restores
		removeAll();

		values.clear();
		annotations.clear();
		// An empty status makes the next repaint push every value to the bar.
		status.clear();

		// Text
		text.setText(this.barControl.getText());
		text.setHorizontalAlignment(SwingConstants.CENTER);
		text.setVerticalAlignment(SwingConstants.CENTER);

		add(text);

		// Obtain and sets the values of the variables
		NumericValueControl numericControl;
		JNumericValue jValue;
		for (final VariableControl variable : this.barControl.getVariables()) {
			numericControl = new NumericValueControl();
			numericControl.setControlType(this.barControl.getControlType());
			numericControl.addVariable(variable);
			for (final ZoneControl zone : this.barControl.getZones()) {
				numericControl.addZone(zone);
			}
			jValue = new JNumericValue();
			jValue.setValue(variable.getValue());
			jValue.setNumericValueControl(numericControl);
			jValue.setHorizontalAlignment(SwingConstants.CENTER);
			jValue.setVerticalAlignment(SwingConstants.CENTER);
			jValue.setFont(getFont());
			values.add(jValue);
			add(jValue);
			rectControl.addPosition(variable.getPosition());
			// Any selectable variable gives the text a hand cursor; clicking the text checks or
			// unchecks the values.
			selectable |= (numericControl.getVariable() != null) && numericControl.getVariable().getIsSelectionable();
		}
		// Makes the control bar tooltip
		rectControl.setToolTipText(this.barControl.getTooltip() != null ? this.barControl.getTooltip().getText() : null);
		updateRectControl();

		// Fills the annotations
		updateAnnotations();
		// Added last, the bar is lowest in Swing's z-order, so the labels added earlier paint over
		// it.
		add(rectControl);

		// Layout manager
		labelHeight = calculateH();
		// labelHeight must be set before this layout, which uses it to place the text and the
		// labels.
		doLayout();

		// Cursor
		text.setCursor(Cursor.getPredefinedCursor(selectable ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Returns the control identifier.
	 * 
	 * @return The component identifier.
	 */
	public String getId() {
		return barControl.getId();
	}

	/**
	 * Sets the font
	 * 
	 * @param font
	 *            The font.
	 */
	@Override
	public synchronized void setFont(final Font font) {
		// Field initialisers run after super(), so these fields can be null if a superclass
		// constructor calls this override.
		super.setFont(font);
		if (text != null) {
			text.setFont(font);
			labelHeight = calculateH();
		}
		if (values != null) {
			for (final JNumericValue value : values) {
				value.setFont(font);
			}
		}
		if (annotations != null) {
			for (final JLabel annotation : annotations) {
				annotation.setFont(font);
			}
		}
	}

	/**
	 * Adds the variables and updates the representation.
	 * 
	 * @param items
	 *            The variables.
	 */
	public void addVariables(final ArrayList<VariableControl> items) {
		for (final VariableControl item : items) {
			for (final JNumericValue value : values) {
				if ((value.getId() != null) && value.getId().equals(item.getId())) {
					// Every value with a matching id is updated; a NaN value shows the item's text
					// instead.
					if (!Double.isNaN(item.getValue())) {
						value.setValue(item.getValue());
					} else {
						value.setValue(item.getText());
					}
				}
			}
		}
		status.clear();
	}

	/**
	 * Repaint the control and the bar if there are changes.
	 */
	@Override
	public void repaint() {
		// A disabled or not yet configured control repaints nothing. This method repaints only the
		// values and the bar, not the component itself.
		if ((values == null) || (status == null) || (barControl == null) || (rectControl == null)) {
			return;
		}
		if (!isEnabled()) {
			return;
		}
		// Compares the values
		boolean update = false;
		final int num = values.size();
		// A size change with at least one value forces an update. Otherwise values are compared
		// with Double.equals, so an unchanged NaN counts as equal.
		if ((num != status.size()) && (num > 0)) {
			update = true;
		} else {
			for (int i = 0; i < num; i++) {
				if (!status.get(i).equals(values.get(i).value)) {
					update = true;
					break;
				}
			}
		}
		// Update when values are changed
		if (update) {
			// Disabling first makes repaints triggered below return at once. The final setEnabled
			// repaints again, finds status in step and stops. A disabled model leaves the control
			// disabled.
			setEnabled(false);
			status.clear();
			rectControl.resetValues();
			int index = 0;
			for (final JNumericValue jvalue : values) {
				status.add(jvalue.value);
				rectControl.addValue(jvalue.value);
				// If several values match the level variable, the index of the last one is kept.
				if ((jvalue.getId() != null) && jvalue.getId().equals(barControl.getLevelVariable())) {
					rectControl.setIndexLevelVariable(index);
				}
				jvalue.repaint();
				index++;
			}
			for (final AnnotationControl annotation : barControl.getAnnotations()) {
				rectControl.addValue(annotation.getValue());
			}
			doLayout();
			setEnabled(barControl.getEnabled());
			rectControl.repaint();
		}
	}

	/**
	 * Return the maximum width available to the NumericValueControl.
	 * 
	 * @return The width.
	 */
	private int getMaxWidth() {
		int width = 0;
		// Without a margin the strip fits the widest value or the text. Otherwise it is twice the
		// margin percent of the width less both borders, so 200 px at margin 10 gives 36.
		if ((barControl == null) || Double.isNaN(barControl.getMargin())) {
			if (values != null) {
				for (int i = 0; i < values.size(); i++) {
					if (width < values.get(i).getPreferredSize().width) {
						width = values.get(i).getPreferredSize().width;
					}
				}
			}
			// Label's width
			width = text.getPreferredSize().width < width ? width : text.getPreferredSize().width;
		} else {
			width = (int) (2.0 * getBounds().width * barControl.getMargin() / 100.0) - (border * 2);
		}
		return width;
	}

	/**
	 * Return the maximum height available to the NumericValueControl.
	 * 
	 * @return The height.
	 */
	private int getMaxHeight() {
		int height = 0;
		if ((barControl == null) || Double.isNaN(barControl.getMargin())) {
			if (values != null) {
				for (int i = 0; i < values.size(); i++) {
					if (height < values.get(i).getPreferredSize().height) {
						height = values.get(i).getPreferredSize().height;
					}
				}
			}
			// Label's height
			height = text.getPreferredSize().height < height ? height : text.getPreferredSize().height;
		} else {
			// This works as in getMaxWidth but with no border deduction, so 100 px at margin 10
			// gives 20.
			height = (int) (2.0 * getBounds().height * barControl.getMargin() / 100.0);
		}
		return height;
	}

	/**
	 * Returns the vertical bar position.
	 * 
	 * @param yDesp
	 *            The desp.
	 * @return The position.
	 */
	private int getYBar(final int yDesp) {
		int y = yDesp;
		if ((barControl != null) && !Double.isNaN(barControl.getBarHeight())) {
			// Bar height is in millimetres (25.4 per inch at screen dpi) times factor. 10 mm at 96
			// dpi is about 37.8 px, so a 100 px control gives y = 31.
			final double height = Math.abs(barControl.getBarHeight()) * Toolkit.getDefaultToolkit().getScreenResolution() / 25.4 * factor;
			y = (int) ((getBounds().getHeight() - height) / 2);
		}
		return y;
	}

	/**
	 * Returns the horizontal bar position.
	 * 
	 * @return The position.
	 */
	private int getXBar() {
		int x = 0;
		// A NaN width leaves x at 0, so the bar spans the full width.
		if ((barControl != null) && !Double.isNaN(barControl.getBarWidth())) {
			final double width = Math.abs(barControl.getBarWidth()) * Toolkit.getDefaultToolkit().getScreenResolution() / 25.4 * factor;
			x = (int) ((getBounds().width - width) / 2);
		}
		return x;
	}

	/**
	 * Updates the annotation position taking into account the bar borders when the position is near an edge.
	 * 
	 * @param x
	 *            The current position.
	 * @param annotationX
	 *            The annotation position.
	 * @param minX
	 *            The minimum position.
	 * @param width
	 *            The annotation width.
	 * @param limit
	 *            The control limit.
	 * @param totalX
	 *            The X value.
	 * @param totalWidth
	 *            The width of the control.
	 * @return The new position.
	 */
	private int adjustX(final int x, final int annotationX, final int minX, final int width, final int limit, final int totalX,
			final int totalWidth) {
		int result = x;
		// Within minX of the bar start, a label moves so a quarter of it overlaps the bar. Past
		// totalX - 2*minX + 1, it starts a quarter of its width before the bar end. A label wider
		// than the control ends with a negative x, since the left clamp is then skipped.
		if (annotationX < minX) {
			result = limit + (border * 2) - (width * 3 / 4);
		}
		if (annotationX > (totalX - (minX * 2) + 1)) {
			result = limit + (border * 2) + totalX - (width / 4);
		}
		if (result + width > totalWidth) {
			result -= result + width - totalWidth;
		} else if (result < 0) {
			result = 0;
		}

		return result;
	}

	/**
	 * Updates the annotation position taking into account the bar borders when the position is near an edge.
	 * 
	 * @param y
	 *            The current position.
	 * @param annotationY
	 *            The annotation position.
	 * @param minY
	 *            The minimum position.
	 * @param height
	 *            The annotation height.
	 * @param limit
	 *            The control limit.
	 * @param totalY
	 *            The Y value.
	 * @param totalHeight
	 *            The height of the control.
	 * @return The new position.
	 */
	private int adjustY(final int y, final int annotationY, final int minY, final int height, final int limit, final int totalY, final int totalHeight) {
		int result = y;
		// The same rule as adjustX applies on the vertical axis.
		if (annotationY < minY) {
			result = limit + (border * 2) - (height * 3 / 4);
		}
		if (annotationY > (totalY - (minY * 2) + 1)) {
			result = limit + (border * 2) + totalY - (height / 4);
		}
		if (result + height > totalHeight) {
			result -= result + height - totalHeight;
		} else if (result < 0) {
			result = 0;
		}

		return result;
	}

	/**
	 * Returns the x-coordinate of the variable or annotation.
	 * 
	 * @param align
	 *            The horizontal align.
	 * @param width
	 *            The value width.
	 * @param maxWidth
	 *            The maximum width.
	 * @param border
	 *            The border width.
	 * @param posValue
	 *            The position.
	 * @return The x-coordinate.
	 */
	private int repositioningX(final int align, final int width, final int maxWidth, final int border, final int posValue) {
		int newX = 0;
		// maxWidth plus both borders is the bar's left edge in doLayout, so posValue counts from
		// there. CENTER centres the label on that point, LEFT ends it there and RIGHT starts it
		// one border after. Any other align gives 0.
		if (align == SwingConstants.CENTER) {
			newX = maxWidth + (border * 2) + posValue - (width / 2);
		} else if (align == SwingConstants.LEFT) {
			newX = maxWidth + (border * 2) + posValue - width;
		} else if (align == SwingConstants.RIGHT) {
			newX = maxWidth + (border * 2) + posValue + border;
		}
		return newX;
	}

	/**
	 * Returns the y-coordinate of the variable or annotation.
	 * 
	 * @param align
	 *            The vertical align.
	 * @param height
	 *            The value height.
	 * @param maxHeight
	 *            The maximum height.
	 * @param border
	 *            The border width.
	 * @param posValue
	 *            The position.
	 * @return The y-coordinate.
	 */
	private int repositioningY(final int align, final int height, final int maxHeight, final int border, final int posValue) {
		int newY = 0;
		if (align == SwingConstants.CENTER) {
			newY = maxHeight + (border * 2) + posValue - (height / 2);
		} else if (align == SwingConstants.TOP) {
			newY = maxHeight + (border * 2) + posValue - height;
		} else if (align == SwingConstants.BOTTOM) {
			newY = maxHeight + (border * 2) + posValue + border;
		}
		return newY;
	}

	/**
	 * Layout manager.
	 */
	@Override
	public void doLayout() {
		if ((barControl == null) || (values == null) || (status == null) || (text == null)) {
			return;
		}

		final Rectangle2D rect = getBounds();
		if ((rect == null) || rect.isEmpty()) {
			return;
		}

		// HORIZONTAL and HORIZONTALREVERS lay the bar out horizontally
		if ((barControl.getOrientation() != BarControl.HORIZONTAL) && (barControl.getOrientation() != BarControl.HORIZONTALREVERS)) {
			int newX = 0;
			final int xBar = getXBar();
			// The text sits in the top strip and the bar lies between the two strips. A 100x200
			// control with xBar 30, strip 20 and border 2 gives a 40x154 bar at (30, 24).
			final int height = getMaxHeight();
			// Center
			text.setBounds(((int) rect.getWidth() - text.getPreferredSize().width) / 2, border + (height - (labelHeight + border * 2)) / 2,
					text.getPreferredSize().width + border * 2, text.getPreferredSize().height);
			// Bar
			final Rectangle rectFill = new Rectangle(xBar, height + border * 2, (int) rect.getWidth() - (xBar * 2), (int) rect.getHeight() - height * 2 - border * 3);
			rectControl.setBounds(rectFill);
			// Values
			int posValue;
			int newY;
			Double value;
			final int lineThicknessBar = BorderFactory.createRaisedBevelBorder().getBorderInsets(this).top; // Line thickness
			// Non annotations
			if (barControl.getVariables().size() == values.size()) {
				for (int i = 0; i < barControl.getVariables().size(); i++) {
					value = values.get(i).value;
					posValue = rectControl.getPosValue(value);
					// LEFT labels end at the bar's left edge and RIGHT ones start at its right
					// edge, both clamped to the control. Other positions keep newX from the
					// previous label, which is 0 at first.
					if (barControl.getVariables().get(i).getPosition() == SwingConstants.LEFT) {
						newX = xBar - values.get(i).getPreferredSize().width < 0 ? 0 : xBar - values.get(i).getPreferredSize().width;
					} else if (barControl.getVariables().get(i).getPosition() == SwingConstants.RIGHT) {
						newX = (int) rect.getWidth() - values.get(i).getPreferredSize().width
								- (xBar - values.get(i).getPreferredSize().width < 0 ? 0 : xBar - values.get(i).getPreferredSize().width);
					}
					newY = adjustY(repositioningY(barControl.getVariables().get(i).getVerticalAlign(), values.get(i).getPreferredSize().height, height, border, posValue),
							posValue, lineThicknessBar, values.get(i).getPreferredSize().height, height, rectFill.height, (int) rect.getHeight());
					values.get(i).setBounds(newX, newY, values.get(i).getPreferredSize().width, values.get(i).getPreferredSize().height);
				}
			}
			// Annotations
			for (int i = 0; i < annotations.size(); i++) {
				posValue = rectControl.getPosValue(barControl.getAnnotations().get(i).getValue());
				if (barControl.getAnnotations().get(i).getPosition() == SwingConstants.LEFT) {
					newX = xBar - annotations.get(i).getPreferredSize().width < 0 ? 0 : xBar - annotations.get(i).getPreferredSize().width - border;
				} else if (barControl.getAnnotations().get(i).getPosition() == SwingConstants.RIGHT) {
					newX = (int) rect.getWidth() - annotations.get(i).getPreferredSize().width
							- (xBar - annotations.get(i).getPreferredSize().width < 0 ? 0 : xBar - annotations.get(i).getPreferredSize().width) + border;
				}
				newY = adjustY(repositioningY(barControl.getAnnotations().get(i).getVerticalAlign(), annotations.get(i).getPreferredSize().height, height, border,
						posValue), posValue, lineThicknessBar, annotations.get(i).getPreferredSize().height, height, rectFill.height, (int) rect.getHeight());
				annotations.get(i).setBounds(newX, newY, annotations.get(i).getPreferredSize().width, annotations.get(i).getPreferredSize().height);
			}
		} else {
			int newY = 0;
			// The text fills the left strip. A 300x60 control with strip 40, border 2 and yBar 16
			// gives a 214x28 bar at (44, 16).
			final int width = getMaxWidth();
			// Center
			text.setBounds(border, ((int) rect.getHeight() - labelHeight) / 2, width, text.getPreferredSize().height);
			// Bar
			final int yBar = getYBar(labelHeight);
			final Rectangle rectFill = new Rectangle(width + border * 2, yBar, (int) rect.getWidth() - (width * 2) - border * 3, (int) rect.getHeight() - (yBar * 2));
			rectControl.setBounds(rectFill);
			// Values
			int posValue;
			int newX;
			Double value;
			final int lineThicknessBar = BorderFactory.createRaisedBevelBorder().getBorderInsets(this).left; // Line thickness
			// Non annotations
			if (barControl.getVariables().size() == values.size()) {
				for (int i = 0; i < barControl.getVariables().size(); i++) {
					value = values.get(i).value;
					posValue = rectControl.getPosValue(value);
					// TOP labels take the labelHeight line just above the bar and BOTTOM labels
					// the one below, clamped at 0. Other positions keep newY from the previous
					// label.
					if (barControl.getVariables().get(i).getPosition() == SwingConstants.TOP) {
						newY = yBar - labelHeight < 0 ? 0 : yBar - labelHeight;
					} else if (barControl.getVariables().get(i).getPosition() == SwingConstants.BOTTOM) {
						newY = (int) rect.getHeight() - labelHeight - (yBar - labelHeight < 0 ? 0 : yBar - labelHeight);
					}
					newX = adjustX(repositioningX(barControl.getVariables().get(i).getHorizontalAlign(), values.get(i).getPreferredSize().width, width, border, posValue),
							posValue, lineThicknessBar, values.get(i).getPreferredSize().width, width, rectFill.width, (int) rect.getWidth());
					values.get(i).setBounds(newX, newY, values.get(i).getPreferredSize().width, values.get(i).getPreferredSize().height);
				}
			}
			// Annotations
			for (int i = 0; i < annotations.size(); i++) {
				posValue = rectControl.getPosValue(barControl.getAnnotations().get(i).getValue());
				if (barControl.getAnnotations().get(i).getPosition() == SwingConstants.TOP) {
					newY = yBar - labelHeight < 0 ? 0 : yBar - labelHeight;
				} else if (barControl.getAnnotations().get(i).getPosition() == SwingConstants.BOTTOM) {
					newY = (int) rect.getHeight() - labelHeight - (yBar - labelHeight < 0 ? 0 : yBar - labelHeight);
				}
				newX = adjustX(repositioningX(barControl.getAnnotations().get(i).getHorizontalAlign(), annotations.get(i).getPreferredSize().width, width, border,
						posValue), posValue, lineThicknessBar, annotations.get(i).getPreferredSize().width, width, rectFill.width, (int) rect.getWidth());
				annotations.get(i).setBounds(newX, newY, annotations.get(i).getPreferredSize().width, annotations.get(i).getPreferredSize().height);
			}
		}
		// Updates the background
		if ((values == null) || (values.size() < 1) || (values.get(0) == null)) {
			return;
		}
		text.setBackground(values.get(0).getActiveBackgroundColor());
		text.setForeground(values.get(0).getActiveForegroundColor());
	}

	/**
	 * Marks/Unmarks all the check boxes.
	 */
	private synchronized void checkUncheckValues() {
		if (values == null) {
			return;
		}
		// If any value is unselected, every selectable value is checked; otherwise every
		// selectable value is unchecked.
		boolean check = false;
		for (int i = 0; (i < values.size()) && !check; i++) {
			if (!values.get(i).selected) {
				check = true;
			}
		}
		for (int i = 0; i < values.size(); i++) {
			if ((values.get(i).control != null) && ((ValueControl) values.get(i).control).getVariable().getIsSelectionable()) {
				values.get(i).setChecked(check);
			}
		}
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		// Both this component and the text report clicks here; only clicks on the text toggle the
		// values.
		if (e.getComponent().equals(text)) {
			checkUncheckValues();
		}
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
	}

	@Override
	public void mouseExited(final MouseEvent e) {
	}

	@Override
	public void mousePressed(final MouseEvent e) {
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
	}

	@Override
	public void setExportProperty(final String property, final String value) {
		properties.put(property, value);
		// Only the values present now receive the property.
		for (int i = 0; i < values.size(); i++) {
			values.get(i).setExportProperty(property, value);
		}
	}

	/**
	 * Exports to TXT format.
	 */
	@Override
	public String exportToTxt() {
		return exportToCsv();
	}

	/**
	 * Exports to CSV format.
	 */
	@Override
	public String exportToCsv() {
		String data = "";
		for (int i = 0; i < values.size(); i++) {
			data += values.get(i).exportToCsv();
			// The separator follows every value, the last one included; without SEP the values are
			// joined directly.
			data += (properties.get("SEP") != null ? properties.get("SEP") : "");
		}
		return data;
	}
}
