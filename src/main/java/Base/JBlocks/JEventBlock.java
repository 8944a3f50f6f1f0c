package Base.JBlocks;

import Base.Language;

import Beans.BlockFormat;
import Beans.EventFilter;
import Beans.Events.DeviceEventInfo;
import Beans.Events.EventsCollection;
import Beans.Generator.BaseControl;
import Beans.Generator.VariableControl;
import Beans.Graphics.Interval;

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
 * <p>Title: JEventBlock</p>
 * <p>Description: Represents a event info in JBlocks</p>
 */
public class JEventBlock extends JGenericBlock implements TranslatableOnGrid
{
	// Atributes
	protected EventFilter eventFilter;
	protected DeviceEventInfo deviceEventInfo;

	// Constants
	private final String DEFAULT_FONT_NAME = "Arial";
	private final int DEFAULT_FONT_STYLE = Font.BOLD;
	private final int DEFAULT_FONT_SIZE = 12;
	private final Color DEFAULT_COLOR = Color.BLACK;

	/**
	 * Creates a JEventBlock with a default event filter.
	 */
	public JEventBlock()
	{
		this(null);
	}

	/**
	 * JEventBlock is attached to an event.
	 *
	 * @param event the event filter to copy, or null for a default one
	 */
	public JEventBlock(EventFilter event)
	{
		this.format.setFont(new Font(this.DEFAULT_FONT_NAME, this.DEFAULT_FONT_STYLE, this.DEFAULT_FONT_SIZE));
		this.format.setColor(this.DEFAULT_COLOR);
		// The filter is cloned so that later changes by the caller do not reach this block.
		this.eventFilter = (event == null) ? new EventFilter() : event.clone();
		this.deviceEventInfo = new DeviceEventInfo(false, null, null);
	}

	/**
	 * Returns the event attached to the JEventBlock.
	 *
	 * @return The event attached to the JEventBlock
	 */
	public EventFilter getEvent()
	{
		return this.eventFilter;
	}

	/**
	 * Assigns an event to the JEventBlock.
	 *
	 * @param event the event to attach to the JEventBlock
	 */
	public void setEvent(EventFilter event)
	{
		// Stores the reference as given, unlike the constructor, which clones it. Changes made
		// through the caller's filter are visible here.
		this.eventFilter = event;
	}
	
	/**
	 * Returns deviceEventInfo
	 * @return the device event info
	 */
	public DeviceEventInfo getDeviceEventInfo() 
	{
		return deviceEventInfo;
	}
	
	/**
	 * Sets P1P2P3 info about the associated device
	 * @param deviceEventInfo the info to copy
	 */
	public void setDeviceEventInfo(DeviceEventInfo deviceEventInfo) 
	{
		// The info is cloned on the way in. A null argument throws NullPointerException.
		this.deviceEventInfo = deviceEventInfo.clone();
	}	
	
	/**
	 * Clones the block copying the event filter so that later changes do not affect the clone.
	 *
	 * @return the cloned block
	 */
	@Override
	public JEventBlock clone()
	{
		JEventBlock bryEventBlock = new JEventBlock();
		this.cloneFormat(bryEventBlock);
		bryEventBlock.setDeviceEventInfo(this.deviceEventInfo);
		// A fresh filter receives only the threshold and duration flags, the threshold values, the
		// phases and a cloned durations object. Any other filter state stays at the EventFilter
		// defaults.
		bryEventBlock.setEvent(new EventFilter());
		bryEventBlock.eventFilter.setApplyMaxThreshold(this.eventFilter.isApplyMaxThreshold());
		bryEventBlock.eventFilter.setApplyMinThreshold(this.eventFilter.isApplyMinThreshold());
		bryEventBlock.eventFilter.setApplyMaxDuration(this.eventFilter.isApplyMaxDuration());
		bryEventBlock.eventFilter.setApplyMinDuration(this.eventFilter.isApplyMinDuration());
		bryEventBlock.eventFilter.setMaxThreshold(this.eventFilter.getMaxThreshold());
		bryEventBlock.eventFilter.setMinThreshold(this.eventFilter.getMinThreshold());
		bryEventBlock.eventFilter.setPhase1(this.eventFilter.isPhase1());
		bryEventBlock.eventFilter.setPhase2(this.eventFilter.isPhase2());
		bryEventBlock.eventFilter.setPhase3(this.eventFilter.isPhase3());
		bryEventBlock.eventFilter.setPhaseIII(this.eventFilter.isPhaseIII());
		bryEventBlock.eventFilter.setDurations(this.eventFilter.getDurations().clone());
		return bryEventBlock;
	}

	@Override
	public boolean isResizeSupported()
	{
		return true;
	}

	@Override
	public String getBlockTitle()
	{
		return Language.get("IDS_32680");
	}

	@Override
	public int getPreferredHeight(Graphics2D g, int draggedHeight)
	{
		return getPreferredMinHeight(g) + this.format.getHeight() + this.getBorderUp() + this.getBorderBottom();
	}

	public int getPreferredMinHeight(Graphics2D g)
	{
		if (g == null)
			return 0;
		if (this.format.getFont() == null)
			return 0;
		TextLayout textLayout = new TextLayout(this.getEventText(), this.format.getFont(), g.getFontRenderContext());
		int fontHeight = (int) (textLayout.getAscent() + textLayout.getDescent() + textLayout.getLeading());
		return fontHeight;
	}

	/**
	 * Builds the label as threshold part, duration part, then phase list, each in brackets. A
	 * one-sided bound is shown as "[< max]" or "[> min]".
	 */
	private String getEventText()
	{
		StringBuffer text = new StringBuffer();
		boolean applyMaxThreshold = this.eventFilter.isApplyMaxThreshold();
		boolean applyMinThreshold = this.eventFilter.isApplyMinThreshold();
		boolean applyMaxDuration = this.eventFilter.isApplyMaxDuration();
		boolean applyMinDuration = this.eventFilter.isApplyMinDuration();
		String minTH = Utils_2.formatText(this.eventFilter.getMinThreshold(), 2);
		String maxTH = Utils_2.formatText(this.eventFilter.getMaxThreshold(), 2);
		if (applyMaxThreshold && applyMinThreshold)
		{
			text.append("[" + minTH + "%, " + maxTH + "%]");
		}
		else if (applyMaxThreshold)
		{
			text.append("[< " + maxTH + "%]");
		}
		else if (applyMinThreshold)
		{
			text.append("[> " + minTH + "%]");
		}
		// Append a comma separator if necessary
		if ((applyMaxThreshold || applyMinThreshold) && (applyMaxDuration || applyMinDuration))
		{
			text.append(", ");
		}
		if (applyMinDuration && applyMaxDuration)
		{
			text.append("[" + this.eventFilter.getDurations().getFrom() + " " + Interval.getUnitString(this.eventFilter.getDurations().getFromUnits()) + ", "
					+ this.eventFilter.getDurations().getTo() + " " + Interval.getUnitString(this.eventFilter.getDurations().getToUnits()) + "]");
		}
		else if (applyMaxDuration)
		{
			text.append("[< " + this.eventFilter.getDurations().getTo() + " " + Interval.getUnitString(this.eventFilter.getDurations().getToUnits()) + "]");
		}
		else if (applyMinDuration)
		{
			text.append("[> " + this.eventFilter.getDurations().getFrom() + " " + Interval.getUnitString(this.eventFilter.getDurations().getFromUnits()) + "]");
		}
		// Append a comma separator
		if (applyMinDuration || applyMaxDuration || applyMaxThreshold || applyMinThreshold)
		{
			text.append(", ");
		}

		text.append("[" + Utils_2.getPhasesString(true, this.eventFilter.isPhase1(), this.eventFilter.isPhase2(), this.eventFilter.isPhase3(), this.eventFilter.isPhaseIII())
				+ "]");

		return text.toString();
	}

	@Override
	public void paint(Graphics2D g, Rectangle r, int draggedHeight)
	{
		// If the Graphics2D object is null return

		if (g == null)
			return;

		// Variables
		float x = 0;
		float y = 0;
		Shape savedShape = null;
		Rectangle clip = null;
		Font savedFont = null;
		Color savedColor = null;

		// Get the temporal label to show in the draggedWireBlock
		String eventText = this.getEventText();

		// Get the preferred height for the component
		int fontHeight = this.getPreferredMinHeight(g);

		// Save the clip region, it is necessary to restore it later, in order to clip the text to the containing rectangle Rectangle
		savedShape = g.getClip();
		clip = new Rectangle(r.x + this.getBorderLeft(), r.y + this.getBorderUp() + 1, r.width - (this.getBorderRight() + this.getBorderLeft()), r.height
				- (this.getBorderUp() + this.getBorderBottom()));

		// Establish the clip region
		if (savedShape != null)
		{
			g.setClip(clip.intersection(savedShape.getBounds()));
		}
		else
		{
			g.setClip(clip);
		}
		// Change the font if necessary
		if (this.format.getFont() != null)
		{
			savedFont = g.getFont();
			g.setFont(new Font(this.format.getFont().getFamily(), this.format.getFont().getStyle(), this.format.getFont().getSize()));
		}

		// Get the fontMetrics, necessary to perform calculations of width
		FontMetrics fontMetrics = g.getFontMetrics();

		// Change the font color if necessary
		if (this.format.getColor() != null)
		{
			savedColor = g.getColor();
			g.setColor(new Color(this.format.getColor().getRGB()));
		}

		// Align the text
		switch (this.format.getVerticalAlignment())
		{
		case BlockFormat.ALIGN_TOP:
		{
			y = r.y + this.getBorderUp();
		}
			break;
		case BlockFormat.ALIGN_BOTTOM:
		{
			// Aligns the text to the bottom, offset by the bottom border and the text height.
			y = r.y + ((int) r.getHeight() - this.getBorderBottom() - fontHeight);
		}
			break;
		default:
		{
			y = r.y + ((int) (r.getHeight() / 2) - (fontHeight / 2));
		}
			break;
		}

		switch (this.format.getAlignment())
		{
		case BlockFormat.ALIGN_LEFT:
		{
			x = r.x + this.getBorderLeft();
		}
			break;
		case BlockFormat.ALIGN_RIGHT:
		{
			x = r.x + r.width - this.getBorderRight() - fontMetrics.stringWidth(eventText);
		}
			break;
		// Values other than ALIGN_LEFT, ALIGN_CENTER and ALIGN_RIGHT leave x at 0.
		case BlockFormat.ALIGN_CENTER:
		{
			x = (2 * (r.x + this.getBorderLeft()) + (r.width - (this.getBorderLeft() + this.getBorderRight())) - fontMetrics.stringWidth(eventText)) / 2;
		}
			break;
		}

		// Paint the label
		g.drawString(eventText, x, y + fontMetrics.getAscent());

		// Restore the clip region
		g.setClip(savedShape);

		// Restore the color
		g.setColor(savedColor);

		// Restore the original .font

		g.setFont(savedFont);

	}

	@Override
	public double getPreferredMinHeightToTranslate(double left, double top, double right)
	{
		// Variables
		double lineHeight = Utils_2.convertPixelsToMilimeters(this.format.getFont().getSize() + this.format.getHeight());

		return lineHeight;
	}

	@Override
	public Vector<BaseControl> translate(double left, double top, double right, Object eventInfo)
	{
		return translate(left, top, right, Double.NaN, eventInfo);
	}

	@Override
	public Vector<BaseControl> translate(double left, double top, double right, double eventHeight, Object eventInfo)
	{
		Vector<BaseControl> tempVector = new Vector<BaseControl>();
		// Anything other than an EventsCollection, including null, yields an empty vector.
		if(eventInfo != null && eventInfo instanceof EventsCollection)
		{		
			// Variables
			double translatedHeight = 0;
			double tempInc = 0;
			double textHeight = Utils_2.convertPixelsToMilimeters(this.format.getFont().getSize());
			EventsCollection eventsCollection = (EventsCollection)eventInfo;
			if(eventsCollection.getId() == null)
			{
				// A null id is replaced with "???" on the passed collection itself, so the caller
				// sees the change.
				eventsCollection.setId("???");
			}
			VariableControl varControl = new VariableControl(getLabelControl(eventsCollection.getId(),
																					 left,
																					 top,
																					 right,
																					 Utils_2.convertPixelsToMilimeters(this.format.getFont().getSize())));
			varControl.setValue(eventsCollection.getId());
			// No fixed integer or decimal digits and no thousands separator are applied to the
			// displayed id.
			varControl.setIntegers(0);
			varControl.setDecimals(0);
			varControl.setThousandSeparator(false);
			// The state value is the filter's totalization over the collection's events.
			varControl.setStateValue(eventFilter.totalize(eventsCollection.getEvents()));

			// Create as many labels as necessary
			if (!Double.isNaN(eventHeight) || this.format.getHeight() > 0)
			{
				switch (this.format.getVerticalAlignment())
				{
					// Splits padding above and below and grows it to centre within eventHeight, as
					// in the date block.
					case BlockFormat.ALIGN_CENTER:
						tempInc = Utils_2.convertPixelsToMilimeters((double) this.format.getHeight() / 2);
						if (!Double.isNaN(eventHeight) && textHeight + (tempInc * 2) < eventHeight)
						{
							tempInc = (eventHeight - textHeight) / 2;
						}
						varControl.setY(varControl.getY() + tempInc);
						tempVector.add(getLabelControl("", left, top, right, tempInc));
						tempVector.add(getLabelControl("", left, top + tempInc + textHeight, right, tempInc));
	
						break;
					// All padding goes above, pushing the control to the bottom.
					case BlockFormat.ALIGN_BOTTOM:
						tempInc = Utils_2.convertPixelsToMilimeters((double) this.format.getHeight());
						if (!Double.isNaN(eventHeight) && textHeight + tempInc < eventHeight)
						{
							tempInc = eventHeight - textHeight;
						}
						varControl.setY(varControl.getY() + tempInc);
						tempVector.add(getLabelControl("", left, top, right, tempInc));
	
						break;
					// Padding goes below; the control keeps its y.
					default:
						tempInc = Utils_2.convertPixelsToMilimeters((double) this.format.getHeight());
						if (!Double.isNaN(eventHeight) && textHeight + tempInc < eventHeight)
						{
							tempInc = eventHeight - textHeight;
						}
						tempVector.add(getLabelControl("", left, top + textHeight, right, tempInc));
	
						break;
				}
			}
			// The variable control is added after any spacer labels.
			tempVector.add(varControl);
		}

		return tempVector;
	}

	@Override
	public Element getXMLBlock(Document xmlDocument)
	{
		// Variables
		Element eventElement = null;

		// If document is null return
		if (xmlDocument == null)
			return null;

		// Create the element「event」
		eventElement = xmlDocument.createElement("event");

		// Append the Id
		this.appendXMLIdTag(xmlDocument, eventElement);

		// Append the informe format
		this.appendXMLFormatInfo(xmlDocument, eventElement);
		
		// Children are written in order: id, format, device info, then filter.
		this.deviceEventInfo.appendXMLDeviceEventInfo(xmlDocument, eventElement);

		this.eventFilter.appendXMLEventFilter(xmlDocument, eventElement);

		return eventElement;
	}
	
	@Override
	public boolean hasFreeComponentsBlock()
	{
		// A block counts as free when it has device info that is not linked. Null info is never
		// free.
		return (deviceEventInfo != null) ? !deviceEventInfo.isLinkedEvent() : false;
	}
	
	@Override
	public Vector<String> getDevicesId()
	{
		Vector<String> devicesId = null;
		// Returns a one-element vector with the linked device id. Otherwise it returns null, which
		// BlockCollection.getDevicesId skips.
		if( deviceEventInfo != null && deviceEventInfo.isLinkedEvent())
		{
			devicesId = new Vector<String>();
			devicesId.add(deviceEventInfo.getDeviceId());
		}
		return devicesId;
	}
}
