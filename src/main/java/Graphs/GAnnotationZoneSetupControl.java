package Graphs;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * Represents an graph setup subcontrol for a graph background annotation zone.
 */
public class GAnnotationZoneSetupControl extends GAnnotationsSetupControl {
	protected ZoneXML zoneXML = null;
    protected int annotationZoneType = GAnnotationZoneZone.POSITION_TOP;

    /**
	 * Set parameter for preferred size calculation.
	 * @param zoneXML - The zone to display.
	 * @param background - The background to use for the annotation zones.
	 * @param url - The URL string of the device (needed for graph variables with variable annotation text). 
	 * @param annotationZoneType - Determines on which position inside the zone the annotation zones are to be displayed.
	 */
	public void setZoneSetup(ZoneXML zoneXML, GBackground background, String url, int annotationZoneType) {
		this.zoneXML = zoneXML;
		this.background = background;
		this.url = url;
		this.annotationZoneType = annotationZoneType;
	}
		
	// from JComponent
	@Override
	public Dimension getPreferredSize() {
		Dimension d = new Dimension(0, 0);
		if (this.zoneXML == null)
			return d;

		// The width comes from the resource layout. The height is one row more than the
		// annotations of this position type. For example, with border 5, zone height 20, two
		// matching annotations and a 16 px icon: 5*3 + 20*3 + 16 + 5 = 96.
		int x = getPreferredWidth(this.rLayout, 0);
		Graphics gr = getGraphics();
		if (gr != null) {
			((Graphics2D) gr).setFont(this.font);
			gr.dispose();
		}
		int aZoneCount = 0;
		// Annotations of other position types are not counted, because this control shows one
		// position only.
		for(int i=0;i<this.zoneXML.getAnnotations().size();i++) {
			if (this.zoneXML.getAnnotations().get(i).annotationZoneType == this.annotationZoneType)
				aZoneCount++;
		}
		d.setSize(x, this.zoneBorderY*(1+aZoneCount)+getZonePreferredHeight()*(1+aZoneCount)+(this.garbageIcon.getIconHeight()+this.zoneBorderY));
		return(d);
	}
	
	/**
	 * The resource layout is calculated in this method.
	 */
	@Override
	public void doLayout() {
		this.rLayout.clear();
		// The first layout entry is a frame zone covering the whole control. It gets this
		// control's type so paint includes it.
		AZoneZone aZone = new AZoneZone();
		aZone.setRectangle(new Rectangle(0, 0, (int) this.getBounds().getWidth()-1, (int) this.getBounds().getHeight()-1));
		aZone.setBackground(new GBackground(Color.BLACK));
		aZone.type = this.annotationZoneType;
		this.rLayout.add(aZone);
		
		if (this.zoneXML == null)
			return;

		double ylastrel = 0;
		double xrel = this.zoneBorderX;
		double widthrel = this.getBounds().getWidth()-1-this.zoneBorderX;
		for(AnnotationZoneXML azone:this.zoneXML.getAnnotations()) {
			if (azone.getAnnotationZoneType() != this.annotationZoneType)
				continue;
			// Zones stack downward, each one border below the last. With border 4 and height 20,
			// the first spans y 4..23 and the second 27..46.
			double y1rel = ylastrel+this.zoneBorderY;
			ylastrel = y1rel+getZonePreferredHeight()-1;
			aZone = new AZoneZone();
			// The width is the control width minus both side borders. For example, a 200 px
			// control with border 5 gives x = 5 and width 190.
			aZone.setRectangle(new Rectangle((int) Math.round(xrel), (int) Math.round(y1rel), ((int) Math.round(widthrel-xrel))+1, ((int) Math.round(ylastrel-y1rel))+1));
			aZone.setBackground(this.background);
			aZone.setAnnotationXML(azone);
			aZone.setBorderX(this.zoneInnerBorderX);
			aZone.setBorderY(this.zoneInnerBorderY);
			aZone.setText(azone.getText());
			aZone.annotationXML = azone;
			aZone.type = this.annotationZoneType;
			this.rLayout.add(aZone);
		}
	}

	// from JComponent
	@Override
	public void paintComponent(Graphics g) {
		if (this.zoneXML == null)
			return;
		paintAnnotationComponent(g);
	}

	// from GAnnotationsSetupControl
	@Override
	protected ArrayList<AnnotationZoneXML> getAnnotations() {
		return this.zoneXML.annotations;
	}

	// from GAnnotationsSetupControl
	@Override
	protected void dropZone(Point mousePoint) {
		if (isInAddAnnotation(mousePoint)) {
			return; // cancel
		}
		else if (isInGarbage(mousePoint)) {
			// The real annotation is removed by identity, not the dragged copy. The frame buffer
			// is dropped so the next paint redraws. The parent is laid out again because the
			// preferred height shrinks.
			this.zoneXML.annotations.remove(this.dragState.zoneDragReal.annotationXML);
			doLayout();
			this.frameBuffer = null;
			this.getParent().doLayout();
		}
		else {
			if (this.dragState.targetZoneDrag == null)
				return;
			// Dropping a zone onto itself changes nothing.
			if (!this.dragState.zoneDrag.equals(this.dragState.targetZoneDrag))
				moveZoneOut(mousePoint); // move out
		}
	}

	// from GAnnotationsSetupControl
	@Override
	protected void dragPolicyBegin(Point mousePoint) {
		this.dragState.reset();
		this.dragState.zoneDragReal = getActiveZone(mousePoint, this.rLayout);
		// drag a copy of the zone under the mouse
		if (this.dragState.zoneDragReal != null) {
			// The copy is dragged so the real zone keeps its place in the layout until the drop.
			this.dragState.zoneDrag = new AZoneZone((AZoneZone) this.dragState.zoneDragReal);
		}
		if (this.dragState.zoneDrag != null) {
			this.dragState.targetZoneDrag = null;
			this.dragState.pointDragFrom = new Point(mousePoint);
			this.dragState.pointDragTo = new Point(mousePoint);
			this.state = STATE_DRAG_WAITING;
			repaint();
		}
	}

	// from MouseListener
	@Override
	public void mouseClicked(MouseEvent e) {
		if (!isEnabled())
			return;
		if (e.getButton() == MouseEvent.BUTTON1) {
			Point pt = e.getPoint();
			if (isInAddAnnotation(pt)) {
				GAnnotationZoneDialog anDlg = null;
				Container con = getParent();
				AZoneZone newZone = new AZoneZone();
				// The dialog needs a Frame owner, so this walks up the parents until it reaches
				// one.
				while (!(con instanceof Frame))
					con = con.getParent();
				anDlg = new GAnnotationZoneDialog((Frame) con, newZone, this.zoneXML, this.url, this.annotationZoneType);
				anDlg.pack();
				anDlg.setLocationRelativeTo(con);
				anDlg.setVisible(true);
				if (anDlg.isAccepted()) {
					// check how the zone was modified
					if (newZone.annotationXML instanceof AnnotationZoneXML) {
						this.zoneXML.annotations.add((AnnotationZoneXML) newZone.annotationXML);
						doLayout();
						this.frameBuffer = null;
						this.getParent().doLayout();
					}
				}
			}
			else {
				AZone activeZone = getActiveZone(pt, this.rLayout);
				if (activeZone == null) {
					return;
				}
				GAnnotationZoneDialog anDlg = null;
				Container con = getParent();

				while (!(con instanceof Frame))
					con = con.getParent();
				anDlg = new GAnnotationZoneDialog((Frame) con, activeZone, this.zoneXML, this.url, this.annotationZoneType);
				anDlg.pack();
				anDlg.setLocationRelativeTo(con);
				anDlg.setVisible(true);
				if (anDlg.isAccepted()) {
					// check how the zone was modified
					if (activeZone.annotationXML instanceof AnnotationZoneXML) {
						int pos = getPosition(activeZone);
						// The dialog put a clone into activeZone, so the list entry is replaced
						// rather than edited in place.
						this.zoneXML.annotations.set(pos, (AnnotationZoneXML) activeZone.annotationXML); // exchange AnnotationXML instances
						doLayout();
						this.frameBuffer = null;
						this.getParent().doLayout();
					}
				}
			}
		}
		return;
	}
	
	// from GAnnotationsSetupControl
	@Override
	protected void paint(Graphics2D g, ArrayList<AZone> /*reference*/ paintZones) {
		if (paintZones == null || paintZones.isEmpty())
			return;
		// Paint
        for (AZone aZone : paintZones) {
        	// Only zones of this control's position type are painted, at full opacity (alpha 255).
        	if (!(aZone instanceof AZoneZone))
        		continue;
        	if (((AZoneZone) aZone).type != this.annotationZoneType)
        		continue;
        	aZone.paint(g, 255, this.isEnabled());
        }
	    return;
	}
	
	/**
	 * Represents an annotation zone of a zone in the display revision (responsibility: painting).
	 *
	 */
	public class AZoneZone extends AZone {
		protected int type;
		
		/**
		 * Default constructor.
		 */
		public AZoneZone() {
			super();
			// New zones default to the top position.
			this.type = GAnnotationZoneZone.POSITION_TOP;
		}
		
		/**
		 * Copy-constructor. 
		 * @param zone - The annotation zone.
		 */
		public AZoneZone(AZoneZone /*reference*/ zone) {
			super(/*reference*/ zone);
			this.type = zone.type;
		}
		
		/**
		 * Returns a copy of this instance.
		 * @return The copied annotation zone.
		 */
		@Override
		public AZoneZone /*reference*/ clone() {
			return(new AZoneZone(this));
		}
		
		// from AZone
        /**
         * Shows a box with a text (variable text given in the annotation). Paints the box background in the color of the zone background.
         * @param g - The graphics.
         * @param alpha - The alpha value for blending.
         * @param enabled - Enabled state for widget painting.
         */
        @Override
        public void paint(Graphics2D g, int alpha, boolean enabled) {
        	// Background:
        	if (enabled) {
            	if (this.background != null)
            		if (this.rectangle != null)
            			this.background.paint(g, new GViewport(this.rectangle), false); 
        	}
        	else { // Disabled:
        		g.setColor(Color.GRAY);
        		g.fillRect(this.rectangle.x, this.rectangle.y, this.rectangle.width, this.rectangle.height);
        	}
        	// Text:
        	String tText = null;
        	if (this.annotationXML != null) {
        		switch (this.annotationXML.annotationValueType) {
	        		// VALUE_VARIABLE shows the selected variable id instead of the stored text.
	        		case AnnotationXML.ANNOTATION_VALUE_VARIABLE: // variable
	        			tText = ((AnnotationZoneXML) (this.annotationXML)).getZoneSubsetVarId();
	        			break;
	        		default:
	    				tText = this.text;
	        			break;
        		}
        	}
        	if (tText != null) {
	        	// If no forecolor is set, the text uses the graph color, or white when there is
	        	// none. The given alpha is applied in both cases.
	        	if (this.forecolor == null) {
	        		Color tcolor = Color.WHITE; 
	        		if (this.annotationXML != null && this.annotationXML.graphInfo != null && this.annotationXML.graphInfo.color != null)
	        			tcolor = this.annotationXML.graphInfo.color;
	        		g.setColor(new Color(tcolor.getRed(), tcolor.getGreen(), tcolor.getBlue(), alpha));
	        	}
	        	else
	        		g.setColor(new Color(this.forecolor.getRed(), this.forecolor.getGreen(), this.forecolor.getBlue(), alpha)); 
	        	// The baseline is placed ascent plus borderY below the top, so the text's top edge
	        	// sits borderY inside the zone.
	        	g.drawString(tText, this.rectangle.x+this.borderX, this.rectangle.y+g.getFontMetrics().getAscent()+this.borderY);
        	}
        	return;
        }
	}

}
