package Graphs;

import Base.Circontrol;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Base of the setup controls that list annotations as rows (the drag and drop design of
 * GGraphSetupControl): a row can be dragged to another place or onto the garbage icon, the add
 * icon creates a new annotation and a click on a row edits it. The subclass builds rLayout in
 * doLayout (rows whose annotationXML is null, such as a frame, are not active), paints it and
 * applies the drops.
 */
@SuppressWarnings("serial")
public abstract class GAnnotationsSetupControl extends JComponent implements MouseListener, MouseMotionListener, FocusListener
{
	/**
	 * STATE_MOVE is hovering. A press on a row moves to STATE_DRAG_WAITING and the first drag event
	 * to STATE_DRAG_DOING. Release or loss of focus returns to STATE_MOVE.
	 */
	public static final int STATE_MOVE = 0;
	public static final int STATE_DRAG_WAITING = 1;
	public static final int STATE_DRAG_DOING = 2;

	protected int state = STATE_MOVE;
	protected DragState dragState = new DragState();

	protected String url = null;
	protected GBackground background = null;
	protected ArrayList<AZone> rLayout = new ArrayList<AZone>();
	protected Font font = Circontrol.systemFont.deriveFont(Font.PLAIN, 12.0f);

	protected ImageIcon addIcon = null;
	protected ImageIcon addUpIcon = null;
	protected ImageIcon addDownIcon = null;
	protected ImageIcon garbageIcon = null;
	protected ImageIcon garbageIconNormal = null;
	protected ImageIcon garbageIconActive = null;

	protected BufferedImage frameBuffer = null;
	protected int zoneBorderX = 5;
	protected int zoneBorderY = 5;
	protected int zoneInnerBorderX = 3;
	protected int zoneInnerBorderY = 3;

	public GAnnotationsSetupControl()
	{
		setOpaque(false);
		addMouseMotionListener(this);
		addMouseListener(this);
		// Clicks edit the model through modal dialogs (subclass mouseClicked); show the result.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				repaint();
			}
		});
		setFocusable(true);
		addFocusListener(this);
		addDownIcon = new ImageIcon(this.getClass().getResource("/resources/add.png"));
		addUpIcon = new ImageIcon(this.getClass().getResource("/resources/addUp.png"));
		addIcon = addDownIcon;
		garbageIconNormal = new ImageIcon(this.getClass().getResource("/resources/garbage.png"));
		garbageIconActive = new ImageIcon(this.getClass().getResource("/resources/garbageActive.png"));
		garbageIcon = garbageIconNormal;
	}

	/**
	 * The model list of the annotations shown, in model order; moves and positions refer to it.
	 */
	protected abstract List<? extends AnnotationXML> getAnnotations();

	/** Applies a drop at the mouse point (garbage, move or nothing). */
	protected abstract void dropZone(Point mousePoint);

	/** Starts a drag of the row under the mouse point. */
	protected abstract void dragPolicyBegin(Point mousePoint);

	/** Paints the rows of the layout. */
	protected abstract void paint(Graphics2D g, ArrayList<AZone> paintZones);

	/**
	 * Widest row of the layout (its text plus both indents and inner borders), at least the width
	 * of the icon row and the given width.
	 */
	protected int getPreferredWidth(ArrayList<AZone> zones, int width)
	{
		int icons = zoneBorderX * 3 + addIcon.getIconWidth() + garbageIcon.getIconWidth();
		if (width < icons)
			width = icons;
		for (AZone zone : zones)
		{
			if (zone.text == null || zone.text.length() == 0 || zone.rectangle == null)
				continue;
			int w = zone.rectangle.x * 2 + zone.borderX * 2
					+ (int) new TextLayout(zone.text, font, getFontMetrics(font).getFontRenderContext()).getBounds().getWidth();
			if (width < w)
				width = w;
		}
		return width;
	}

	/** Height of one row: a font line plus the inner borders above and below. */
	protected int getZonePreferredHeight()
	{
		return getFontMetrics(font).getHeight() + zoneInnerBorderY * 2;
	}

	/** True when the point is on the add icon, the first of the icon row at the bottom left. */
	protected boolean isInAddAnnotation(Point p)
	{
		int xIn = zoneBorderX;
		int yIn = getBounds().height - addIcon.getIconHeight() - zoneBorderY;
		return p.x >= xIn && p.x <= xIn + addIcon.getIconWidth() && p.y >= yIn && p.y <= yIn + addIcon.getIconHeight();
	}

	/** True when the point is on the garbage icon, right of the add icon. */
	protected boolean isInGarbage(Point p)
	{
		int xIn = zoneBorderX * 2 + addIcon.getIconWidth();
		int yIn = getBounds().height - garbageIcon.getIconHeight() - zoneBorderY;
		return p.x >= xIn && p.x <= xIn + garbageIcon.getIconWidth() && p.y >= yIn && p.y <= yIn + garbageIcon.getIconHeight();
	}

	/**
	 * The last active row (one with an annotation) whose rectangle contains the point, or null.
	 */
	protected AZone getActiveZone(Point p, ArrayList<AZone> zones)
	{
		for (int i = zones.size() - 1; i >= 0; i--)
		{
			AZone zone = zones.get(i);
			if (zone.annotationXML != null && zone.rectangle != null && zone.rectangle.contains(p))
				return zone;
		}
		return null;
	}

	/**
	 * The index in the model list of the annotation a row was laid out from. The row's
	 * annotationXML may have been replaced by an edited copy, so the row's source is looked up.
	 */
	protected int getPosition(AZone zone)
	{
		return zone == null ? -1 : getAnnotations().indexOf(zone.source);
	}

	/** The active rows of the layout, in layout order. */
	private ArrayList<AZone> getActiveZones()
	{
		ArrayList<AZone> zones = new ArrayList<AZone>();
		for (AZone zone : rLayout)
			if (zone.annotationXML != null && zone.rectangle != null)
				zones.add(zone);
		return zones;
	}

	/**
	 * Drop slots are the zoneBorderY bands above each row, and everything below the last row. The
	 * dragged annotation moves in the model list before the annotation of the row below the slot,
	 * or after the last row's one. A drop next to the dragged row changes nothing.
	 */
	@SuppressWarnings("unchecked")
	protected void moveZoneOut(Point p)
	{
		ArrayList<AZone> zones = getActiveZones();
		for (int i = 0; i <= zones.size(); i++)
		{
			AZone zonePrev = i == 0 ? null : zones.get(i - 1);
			AZone zoneNext = i == zones.size() ? null : zones.get(i);
			if (zonePrev == null && zoneNext == null)
				return;
			Rectangle r = new Rectangle();
			r.setLocation(zonePrev != null ? zonePrev.rectangle.x : zoneNext.rectangle.x, zoneNext != null ? zoneNext.rectangle.y - zoneBorderY : zonePrev.rectangle.y + zonePrev.rectangle.height);
			r.setSize(zonePrev != null ? zonePrev.rectangle.width : zoneNext.rectangle.width, zoneNext != null ? zoneBorderY : getBounds().height);
			if (r.contains(p))
			{
				if (dragState.zoneDragReal != zonePrev && dragState.zoneDragReal != zoneNext)
				{
					List<AnnotationXML> annotations = (List<AnnotationXML>) getAnnotations();
					AnnotationXML moved = dragState.zoneDragReal.source;
					if (!annotations.remove(moved))
						return;
					int iDest = zoneNext != null ? annotations.indexOf(zoneNext.source) : annotations.indexOf(zonePrev.source) + 1;
					annotations.add(iDest < 0 ? annotations.size() : iDest, moved);
					doLayout();
					frameBuffer = null;
					getParent().doLayout();
				}
				return;
			}
		}
	}

	/**
	 * Paints the layout through a cached image, then the drag overlay and the icon row (add,
	 * garbage) at the bottom left.
	 */
	protected void paintAnnotationComponent(Graphics g1)
	{
		if (getWidth() <= 0 || getHeight() <= 0)
			return;
		if (frameBuffer == null || frameBuffer.getWidth() != getWidth() || frameBuffer.getHeight() != getHeight())
		{
			frameBuffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = frameBuffer.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(font);
			paint(g, rLayout);
			g.dispose();
		}
		g1.drawImage(frameBuffer, 0, 0, null);
		if (state != STATE_MOVE)
		{
			g1.setFont(font);
			dragState.paint((Graphics2D) g1);
		}
		int x = zoneBorderX;
		int y = getBounds().height - zoneBorderY;
		g1.drawImage(addIcon.getImage(), x, y - addIcon.getIconHeight(), null);
		x += addIcon.getIconWidth() + zoneBorderX;
		g1.drawImage(garbageIcon.getImage(), x, y - garbageIcon.getIconHeight(), null);
	}

	/**
	 * Moves the dragged copy with the mouse and finds the target row (or, between rows, the zone
	 * around them); over an icon there is no target, and the garbage icon lights up.
	 */
	protected void dragPolicyWhile(Point p)
	{
		if (dragState.zoneDrag == null || dragState.pointDragTo == null)
			return;
		dragState.pointDragFrom.setLocation(dragState.pointDragTo);
		dragState.pointDragTo.setLocation(p);
		dragState.zoneDrag.rectangle.translate(dragState.pointDragTo.x - dragState.pointDragFrom.x, dragState.pointDragTo.y - dragState.pointDragFrom.y);
		dragState.targetZoneDrag = getActiveZone(p, rLayout);
		// Between rows the target is the zone around them (the frame), where a drop moves the row.
		for (int i = 0; i < rLayout.size() && dragState.targetZoneDrag == null; i++)
			if (rLayout.get(i).rectangle != null && rLayout.get(i).rectangle.contains(p))
				dragState.targetZoneDrag = rLayout.get(i);
		garbageIcon = garbageIconNormal;
		if (isInGarbage(p))
			garbageIcon = garbageIconActive;
		if (isInGarbage(p) || isInAddAnnotation(p))
			dragState.targetZoneDrag = null;
		state = STATE_DRAG_DOING;
		repaint();
	}

	public void mousePressed(MouseEvent e)
	{
		if (isEnabled() && e.getButton() == MouseEvent.BUTTON1 && state == STATE_MOVE)
			dragPolicyBegin(e.getPoint());
	}

	public void mouseReleased(MouseEvent e)
	{
		if (e.getButton() == MouseEvent.BUTTON1 && state != STATE_MOVE)
		{
			dropZone(e.getPoint());
			focusLost(null);
			repaint();
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		if (state != STATE_MOVE)
			dragPolicyWhile(e.getPoint());
	}

	/** The add icon lights up under the mouse. */
	public void mouseMoved(MouseEvent e)
	{
		ImageIcon icon = isInAddAnnotation(e.getPoint()) ? addUpIcon : addDownIcon;
		if (icon != addIcon)
		{
			addIcon = icon;
			repaint();
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void focusGained(FocusEvent e)
	{
	}

	/** Losing focus cancels any drag in progress without applying it. */
	public void focusLost(FocusEvent e)
	{
		dragState.reset();
		garbageIcon = garbageIconNormal;
		state = STATE_MOVE;
	}

	/**
	 * One row of the layout: a rectangle with a background and a text, and the annotation it shows.
	 * The copy is deep, so an edited copy leaves the row untouched; every copy keeps the source,
	 * the annotation the row was laid out from.
	 */
	public static class AZone
	{
		protected Rectangle rectangle = null;
		protected GBackground background = null;
		protected Color forecolor = null;
		protected String text = null;
		protected int borderX = 0;
		protected int borderY = 0;
		protected AnnotationXML annotationXML = null;
		protected AnnotationXML source = null;

		public AZone()
		{
		}

		public AZone(AZone another)
		{
			if (another.rectangle != null)
				rectangle = (Rectangle) another.rectangle.clone();
			if (another.background != null)
				background = another.background.clone();
			forecolor = another.forecolor;
			text = another.text;
			borderX = another.borderX;
			borderY = another.borderY;
			if (another.annotationXML != null)
				annotationXML = another.annotationXML.clone();
			source = another.source;
		}

		public AZone clone()
		{
			return new AZone(this);
		}

		public void setRectangle(Rectangle rectangle)
		{
			this.rectangle = rectangle;
		}

		public void setBackground(GBackground background)
		{
			this.background = background;
		}

		public void setAnnotationXML(AnnotationXML annotationXML)
		{
			this.annotationXML = annotationXML;
			this.source = annotationXML;
		}

		public void setBorderX(int borderX)
		{
			this.borderX = borderX;
		}

		public void setBorderY(int borderY)
		{
			this.borderY = borderY;
		}

		public void setText(String text)
		{
			this.text = text;
		}

		/** Paints the background (grey when disabled) and the text with the given alpha. */
		public void paint(Graphics2D g, int alpha, boolean enabled)
		{
			if (rectangle == null)
				return;
			if (!enabled)
			{
				g.setColor(Color.GRAY);
				g.fill(rectangle);
			}
			else if (background != null)
				background.paint(g, new GViewport(rectangle), false);
			if (text != null)
			{
				Color c = forecolor != null ? forecolor : Color.WHITE;
				g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha));
				g.drawString(text, rectangle.x + borderX, rectangle.y + g.getFontMetrics().getAscent() + borderY);
			}
		}
	}

	/**
	 * The drag in progress: the dragged copy, the row it was taken from, the row under the mouse
	 * and the last two mouse points.
	 */
	public class DragState
	{
		public AZone zoneDrag = null;
		public AZone zoneDragReal = null;
		public AZone targetZoneDrag = null;
		public Point pointDragFrom = null;
		public Point pointDragTo = null;

		public void reset()
		{
			zoneDrag = null;
			zoneDragReal = null;
			targetZoneDrag = null;
			pointDragFrom = null;
			pointDragTo = null;
		}

		/** Outlines the target row in green and draws the dragged copy half transparent. */
		public void paint(Graphics2D g)
		{
			if (zoneDrag == null || zoneDrag.rectangle == null || g == null)
				return;
			if (targetZoneDrag != null && targetZoneDrag.rectangle != null)
			{
				g.setColor(Color.GREEN);
				Stroke prev = g.getStroke();
				g.setStroke(new BasicStroke(3.0f));
				g.draw(targetZoneDrag.rectangle);
				g.setStroke(prev);
			}
			zoneDrag.paint(g, 192, isEnabled());
		}
	}
}
