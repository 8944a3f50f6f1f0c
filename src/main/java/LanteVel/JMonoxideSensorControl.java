/*
 * Button that draws a sensor as a colored ellipse with three holes and a display strip, colored by
 * the sensor's reported state. set turns a state string and two readings into a state code and an
 * HTML tooltip, and reports whether anything changed. paintComponent and isOverSensor derive the
 * same ellipse from the bounds and from the alignment and aspect settings of the
 * MonoxideSensorControl given to setControl. That control must be set before set or the id getters
 * are called. Mouse motion records the pointer as hotPoint and, outside button mode, switches the
 * parent's cursor and this tooltip by whether the pointer is over the sensor.
 */
package LanteVel;

import Base.Circontrol;
import Base.Language;

import Controls.MonoxideSensorControl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingConstants;

public class JMonoxideSensorControl extends JButtonControl implements MouseMotionListener
{
	/**
	 * Codes kept in state. set maps the strings WARM, REPOSE, ALARM, COM_ERROR and COM_SENSOR_FAIL
	 * to them, and null or any other string to STATE_UNKNOWN.
	 */
	protected final int STATE_COM_ERROR	= 0;
	protected final int STATE_SENSOR_FAIL  = 1;
	protected final int STATE_ALARM		= 2;
	protected final int STATE_REPOSE		= 3;
	protected final int STATE_WARM			= 4;
	protected final int STATE_UNKNOWN		= 5;

	protected int horizontalAlignment = SwingConstants.CENTER;
	protected int verticalAlignment = SwingConstants.CENTER;
	
	protected MonoxideSensorControl monoxideSensorControl  = null;

	protected int state = STATE_UNKNOWN;
	protected double monoxide  = Double.NaN;
	protected double temperature = Double.NaN;
	
	/**
	 * Last pointer position from a mouse event; it is null until the first one, and isOverSensor()
	 * needs it set.
	 */
	public Point hotPoint = null;

	public String tooltipText  = null;

	public JMonoxideSensorControl()
	{
		this.setOpaque(false);
		this.addMouseMotionListener(this);
	}
	
	@Override
	public void setVerticalAlignment(int vAlign)
	{
		this.verticalAlignment = vAlign;
	}

	@Override
	public void setHorizontalAlignment(int hAlign)
	{
		this.horizontalAlignment = hAlign;
	}

	public String getSensorId()
	{
		return monoxideSensorControl.getSensorId();
	}

	public String getMonoxideCentralName()
	{
		return monoxideSensorControl.getMonoxideCentralName();
	}
	
	public String getId()
	{
		return monoxideSensorControl.getId();
	}

	/**
	 * Each new value is compared with the stored one. A NaN reading never equals the stored value,
	 * so passing NaN always reports a change and rebuilds the tooltip.
	 */
	public synchronized boolean set(String  strstate, double monoxide, double temperature)
	{
		boolean changed = false;
		int stateSensor = STATE_UNKNOWN;
	
		if(strstate == null)
		{
			stateSensor = STATE_UNKNOWN;
		}
		else if(strstate.equals("WARM"))
		{
			stateSensor = STATE_WARM;
		}
		else if(strstate.equals("REPOSE"))
		{
			stateSensor = STATE_REPOSE;
		}
		else	if(strstate.equals("ALARM"))
		{
			stateSensor = STATE_ALARM;
		}
		else	if(strstate.equals("COM_ERROR"))
		{
			stateSensor = STATE_COM_ERROR;
		}
		else	if(strstate.equals("COM_SENSOR_FAIL"))
		{
			stateSensor = STATE_SENSOR_FAIL;
		}
		if(state != stateSensor)
		{
			state = stateSensor;
			changed = true;
		}
		if(this.monoxide != monoxide)
		{
			this.monoxide = monoxide;
			changed = true;
		}
		if(this.temperature != temperature)
		{
			this.temperature = temperature;
			changed = true;
		}
		if(changed)
		{
			// The tooltip is rebuilt only on a change; NaN readings show as ?, and others are
			// shown with one decimal through Circontrol.formatText.
			tooltipText = "<html><b>" + this.monoxideSensorControl.getSensorId() + " (" + 	this.monoxideSensorControl.getMonoxideCentralName() + ")<br></b>";
			tooltipText += Language.get("IDS_10206")  + ": <b>" + (Double.isNaN(this.monoxide) ? "?" : Circontrol.formatText(this.monoxide,1)) + "</b><br>";
			tooltipText += Language.get("IDS_10207") + ": <b>" + (Double.isNaN(this.temperature) ? "?" : Circontrol.formatText(this.temperature,1)) + "</b>";
			tooltipText += "</html>";
		}
		return changed;
	}

	public synchronized void setControl(MonoxideSensorControl monoxideSensorControl)
	{
		this.monoxideSensorControl = monoxideSensorControl;
		// Focus, border and content fill are shown only in button mode; otherwise only the drawn
		// sensor is visible.
		this.setFocusPainted(this.isButton());
		this.setBorderPainted(this.isButton());
		this.setContentAreaFilled(this.isButton());
	}

	public boolean isOverSensor()
	{
		return isOverSensor(hotPoint);
	}

	protected boolean isOverSensor(Point point)
	{
		Rectangle2D rectangle  = this.getBounds();
		double halfWidth = (1.0) * (rectangle.getWidth() / 2);
		double halfheight = (1.0) * (rectangle.getHeight() / 2);
		double centerX  = 0.0;
		double centerY = 0.0;

		// With the aspect ratio kept, both half sizes become the smaller one, which makes the
		// shape a circle.
		if(monoxideSensorControl.getMaintainAspectRatio())
		{
			halfWidth = Math.min(halfWidth, halfheight);

			halfheight = Math.min(halfWidth, halfheight);
		}
		if(this.monoxideSensorControl.getHorizontalAlign() == SwingConstants.LEFT)
		{
			centerX = halfWidth;
		}
		else if(this.monoxideSensorControl.getHorizontalAlign() == SwingConstants.RIGHT)
		{
			centerX = rectangle.getWidth() -  halfWidth;
		}
		else
		{
			centerX = (1.0) * (rectangle.getMaxX() - rectangle.getMinX()) / 2;
		}
		if(this.monoxideSensorControl.getVerticalAlign() == SwingConstants.TOP)
		{
			centerY = halfheight;
		}
		else if(this.monoxideSensorControl.getVerticalAlign() == SwingConstants.BOTTOM)
		{
			centerY = rectangle.getHeight() -  halfheight;
		}
		else
		{
			centerY = (1.0) * (rectangle.getMaxY() - rectangle.getMinY()) / 2;
		}
		// Accepts points inside the ellipse's bounding box, not only inside the ellipse. Example:
		// bounds 100x60 with the aspect ratio kept, LEFT and centered give half sizes of 30 and a
		// center at 30,30, so x and y from 0 to 60 pass.
		if	(point.x < (int)(centerX - halfWidth)
			|| point.x > (int)(centerX + halfWidth)
			|| point.y < (int)(centerY - halfheight)
			|| point.y > (int)(centerY + halfheight)) return false;
		return true;
	}

	@Override
	public void paintComponent(Graphics orgraphics)
	{
		if (monoxideSensorControl == null) return;

		Rectangle2D rectangle  = getBounds();
		double halfWidth = (1.0) * (rectangle.getWidth() / 2);
		double halfheight = (1.0) * (rectangle.getHeight() / 2);
		double centerX  = 0.0;
		double centerY = 0.0;
		int posicionx;
		int posiciony;
		int anchox = 2;
		Graphics2D graphics2D = (Graphics2D) orgraphics;

		int gap = 5;

		graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if(this.monoxideSensorControl.getMaintainAspectRatio())
		{
			halfWidth = Math.min(halfWidth, halfheight);

			halfheight = Math.min(halfWidth, halfheight);
		}
		if(monoxideSensorControl.getHorizontalAlign() == SwingConstants.LEFT)
		{
			centerX = halfWidth;
		}
		else if(monoxideSensorControl.getHorizontalAlign() == SwingConstants.RIGHT)
		{
			centerX = rectangle.getWidth() -  halfWidth;
		}
		else
		{
			centerX = (1.0) * (rectangle.getMaxX() - rectangle.getMinX()) / 2;
		}
		if(monoxideSensorControl.getVerticalAlign() == SwingConstants.TOP)
		{
			centerY = halfheight;
		}
		else if(monoxideSensorControl.getVerticalAlign() == SwingConstants.BOTTOM)
		{
			centerY = rectangle.getHeight() -  halfheight;
		}
		else
		{
			centerY = (1.0) * (rectangle.getMaxY() - rectangle.getMinY()) / 2;
		}

		int x = (int)Math.round(centerX); 
		int y = (int)Math.round(centerY); 
		int width = (int) halfWidth; 
		int height = (int) halfheight; 
		Stroke stroke =  graphics2D.getStroke();

		// REPOSE keeps this light gray. When disabled, every color is turned gray.
		java.awt.Color color = Color.LIGHT_GRAY;

		if(state == STATE_COM_ERROR)
		{
			color = Color.RED;
		}
		else if (state == STATE_SENSOR_FAIL)
		{
			color = Color.MAGENTA;
		}
		else if (state == STATE_ALARM)
		{
			color = Color.YELLOW;
		}
		else if (state == STATE_WARM)
		{
			color = Color.ORANGE;
		}
		else if (state == STATE_UNKNOWN)
		{
			color = Color.DARK_GRAY;
		}
		if(!this.isEnabled())
		{
			color = Circontrol.toGray(color);
		}
		graphics2D.setColor(color);
		graphics2D.setStroke(new BasicStroke(1));
		// width and height are the half sizes, so the ellipse spans the full box less one pixel.
		graphics2D.drawOval(x - width, y - height, width * 2 -1, height * 2 -1);
		graphics2D.fillOval(x - width, y - height, width * 2 -1, height * 2 -1);

		java.awt.Shape clip = graphics2D.getClip();
		// Clipping to the ellipse keeps the holes and the strip inside the sensor outline.
		graphics2D.setClip(new Ellipse2D.Double(x - width, y - height, width * 2, height * 2));

		// three holes of the sensor, centered and to each side
		posicionx = (width / 10);
		posiciony = (height / 10);
		// Each hole is a tenth of the half size and at least 1 pixel, so it never vanishes on a
		// small control. Example: a half size of 30 gives 3, so the holes start at x-3, x-11 and
		// x+5 and each is 5 pixels wide.
		posicionx = posicionx  <=0 ? 1 : posicionx;
		posiciony = posiciony  <=0 ? 1 : posiciony;

		graphics2D.setColor(Color.BLACK);
		graphics2D.drawOval(x - posicionx, y - posiciony, posicionx * 2 - 1, posiciony * 2 - 1);
		graphics2D.fillOval(x - posicionx, y - posiciony, posicionx * 2 - 1, posiciony * 2 - 1);

		graphics2D.drawOval(x - posicionx * 3 - anchox, y - posiciony, posicionx * 2 - 1, posiciony * 2 - 1);
		graphics2D.fillOval(x - posicionx * 3 - anchox, y - posiciony, posicionx * 2 - 1, posiciony * 2 - 1);

		graphics2D.drawOval(x + posicionx + anchox, y - posiciony, posicionx * 2 - 1, posiciony * 2 - 1);
		graphics2D.fillOval(x + posicionx + anchox, y - posiciony, posicionx * 2 - 1, posiciony * 2 - 1);

		// display strip below the holes
		graphics2D.setColor(this.isEnabled() ? Color.CYAN : Circontrol.toGray(Color.CYAN));
		// The strip starts gap pixels under the center hole and runs down to the center plus the
		// half height. With height 30, hole 3 and gap 5 it is 22 pixels tall, and the ellipse clip
		// cuts its corners.
		graphics2D.fillRoundRect(x - posicionx, y + posiciony + gap, posicionx * 2, (height-gap-posiciony), posicionx/2, posicionx/2);

		// Restores the caller's stroke and clip.
		graphics2D.setStroke(stroke);
		graphics2D.setClip(clip);
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		this.hotPoint = e.getPoint();
		// In button mode the cursor and tooltip are left alone.
		if(!isButton())
		{
			if(this.isOverSensor(e.getPoint()))
			{
				this.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				this.setToolTipText(tooltipText);
			}
			else
			{
				this.getParent().setCursor(Cursor.getDefaultCursor());
				this.setToolTipText(null);
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		// Dragging only updates hotPoint; the cursor and tooltip do not change.
		this.hotPoint = e.getPoint();
	}
}
