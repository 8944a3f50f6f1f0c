/*
 * Panel that shows a control's icon scaled to the panel's size and draws it with the control's
 * alignment. setControl takes the icon from the control, clears the cached scale and image, and
 * builds a scaled copy. paintComponent rebuilds that copy whenever the bounds change, then hands
 * it to JImageControl for drawing. The scale factors and the cached image are state shared by
 * these paths. flush releases both images and leaves the panel disabled with repaint ignored.
 */
package LanteVel;

import Base.FlushTimerInterface;

import Controls.Control;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class JLayout extends JPanel implements FlushTimerInterface
{
	/**
	 * Last applied scale factors. NaN never equals any value, so after a reset the next size check
	 * always rebuilds the image.
	 */
	private double scaleX  = Double.NaN;
	private double scaleY  = Double.NaN;
	protected BufferedImage image = null;
	protected ImageIcon icon = null;
	protected Control control = null;

	protected Rectangle2D lastRectangle = new Rectangle(0, 0, 1, 1);

	/**
	 * Returns 1.0 when there is no icon or real size is kept. Otherwise it returns
	 * width/iconWidth, or the smaller of the two ratios when the aspect ratio is kept. Example: a
	 * 200x100 area and a 50x50 icon give 4 when free and 2 when kept.
	 */
	public static double calculateScaleX(double width, double height, ImageIcon icon, boolean maintainheightRatio, boolean maintainRealSize)
	{
		double iconWidth;
		double iconHeight;
		double scaleWidth;
		double scaleheight;
		double scalew  = 1.0;

		if(icon == null) return scalew;

		iconWidth = icon.getIconWidth();
		iconHeight = icon.getIconHeight();

		if(!maintainRealSize)
		{
			scaleWidth = ((width)/iconWidth);
			scaleheight = ((height)/iconHeight);

			if(maintainheightRatio)
			{
				if(scaleWidth < scaleheight)
				{
					scalew = scaleWidth;
				}
				else
				{
					scalew = scaleheight;
				}
			}
			else
			{
				scalew = scaleWidth;
			}
		}
		return scalew;
	}

	/**
	 * Vertical counterpart of calculateScaleX: the same 200x100 area and 50x50 icon give 2 either
	 * way, since the smaller ratio is already the height's.
	 */
	public static double calculateScaleY(double width, double height, ImageIcon icon, boolean maintainheightRatio, boolean maintainRealSize)
	{
		double iconWidth;
		double iconHeight;
		double scaleWidth;
		double scaleh = 1.0;

		if(icon == null) return scaleh;

		iconWidth = icon.getIconWidth();
		iconHeight = icon.getIconHeight();

		if(!maintainRealSize)
		{
			scaleWidth = ((width)/iconWidth);
			scaleh = ((height)/iconHeight);

			if(maintainheightRatio)
			{
				if(scaleWidth < scaleh)
				{
					scaleh = scaleWidth;
				}
			}
		}
		return scaleh;
	}

	private void updateImageSize()
	{
		double tempScaleX;
		double tempScaleY;

		// Nothing is built until there is an icon with an image and a control that has an image.
		if(icon == null || this.icon.getImage() == null || this.control == null || this.control.getImage() == null) return;

		// The scaled image often stays smaller than the panel when the aspect ratio is kept, so
		// this test passes again; the factor comparison below is what prevents a needless rescale.
		if(this.image == null || this.image.getWidth() != this.getWidth() || this.image.getHeight() != this.getHeight())
		{
			// The control is known to have an image here.
			tempScaleX = calculateScaleX(getWidth(), getHeight(), icon, this.control.getImage().getMaintainAspectRatio(), this.control.getImage().getMaintainRealSize());
			tempScaleY = calculateScaleY(getWidth(), getHeight(), icon, this.control.getImage().getMaintainAspectRatio(), this.control.getImage().getMaintainRealSize());

			// A zero factor, as from a panel of zero size, leaves the previous image in place.
			if(tempScaleX != 0.0 && tempScaleY != 0.0 && ((tempScaleY != scaleY) || (tempScaleX != scaleX)))
			{
				scaleX = tempScaleX;
				scaleY = tempScaleY;

				if(image != null)
				{
					image.flush();
				}
				image = JImageControl.getScaledImage(icon.getImage(), scaleX, scaleY);
			}
		}
	}
	
	public synchronized void setControl(Control control)
	{
		// ignoreRepaint serves as a busy flag; flush leaves it set, so after flush this call
		// returns without change.
		if(this.getIgnoreRepaint()) return;

		this.setIgnoreRepaint(true);
		this.control = control;
		
		if(control != null
		&& control.getImage() != null
		&& control.getImage().getIcon() != null)
		{
			this.icon  = this.control.getImage().getIcon();
			scaleX = Double.NaN;
			scaleY = Double.NaN;
			if(image != null)
			{
				image.flush();
				image = null;
			}
			updateImageSize();
		}

		this.setIgnoreRepaint(false);
	}

	@Override
	public synchronized void flush()
	{
		this.setEnabled(false);
		this.setIgnoreRepaint(true);

		// The icon's source image is flushed as well as the scaled copy.
		if(this.icon != null && this.icon.getImage() != null)
		{
			this.icon.getImage().flush();
		}
		if(this.image != null)
		{
			this.image.flush();
		}
		this.icon = null;
		this.image = null;
	}

	@Override
	public void paintComponent (Graphics graphics)
	{
		Rectangle2D rectangle = this.getBounds();

		if(rectangle == null)  return;

		// lastRectangle starts as 0,0,1,1, so the first real bounds, and any later move or resize,
		// trigger a rescale before drawing.
		if(!rectangle.equals(lastRectangle))
		{
			lastRectangle = rectangle;
			updateImageSize();
		}

		if(image == null || control == null) return;

		Graphics2D graphics2D = (Graphics2D) graphics;
		JImageControl.drawImage(graphics2D, image, this, rectangle, control.getHorizontalAlign(), control.getVerticalAlign(), control.getEnabled());
	}
}
