/*
 * Builds Swing components from control descriptions and adds them to a parent component. The
 * addXToComponent helpers place each component absolutely: they convert the control's millimetre
 * geometry to pixels with the given dpi and zoom, and set bounds, font, border and tooltip.
 * addToComponent instead dispatches on the control's runtime type and relies on the parent's
 * XCLayout, recording each size through addSize. Caller-owned collections carry the shared state:
 * a map from control id to component, a vector of input widgets (edits), a vector of value
 * displays (values) and a vector of multi-checks. The order of calls matters for tab sheets and
 * for pairing checks with multi-checks.
 */
package LanteVel;

import Base.AnimationInterface;
import Base.Circontrol;
import Base.XCLayout;

import Controls.BackgroundControl;
import Controls.BarControl;
import Controls.BoxControl;
import Controls.ButtonControl;
import Controls.CheckControl;
import Controls.ComboControl;
import Controls.ConditionalValueControl;
import Controls.ConditionedControl;
import Controls.Control;
import Controls.DateControl;
import Controls.DateSelectionControl;
import Controls.DigitalValueControl;
import Controls.DynamicImageControl;
import Controls.EditControl;
import Controls.FasorControl;
import Controls.FilterDialogControl;
import Controls.FireSensorControl;
import Controls.FloodFillControl;
import Controls.FontControl;
import Controls.ForceValuesControl;
import Controls.FormuleControl;
import Controls.GapControl;
import Controls.HorizontalControl;
import Controls.LabelControl;
import Controls.MonoxideSensorControl;
import Controls.MultiCheckControl;
import Controls.NumericValueControl;
import Controls.ParkingDXVMSControl;
import Controls.ParkingDisplayControl;
import Controls.ParkingMultiDisplayControl;
import Controls.ParkingSensorControl;
import Controls.PrimitiveControl;
import Controls.RadioControl;
import Controls.ReportGraphControl;
import Controls.ReportTableControl;
import Controls.ResetMaxMinControl;
import Controls.ScadaGraphControl;
import Controls.SetupDialogControl;
import Controls.SheetControl;
import Controls.ShowDeviceControl;
import Controls.ShowDeviceEventsControl;
import Controls.ShowGraphControl;
import Controls.ShowTableControl;
import Controls.StaticImageControl;
import Controls.StatusControl;
import Controls.TabControl;
import Controls.UnknownControl;
import Controls.VerticalControl;

import Events.JEditControlValidationListener;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Holds no fields; every method is static, so all state lives in the parent components and the
 * collections the caller passes in.
 */
public class JC {
	/**
	 * Places a JLabelControl at absolute pixel bounds and binds it to its LabelControl. component
	 * must be non-null because it is used without a check. The label is registered under the
	 * control id only when a map is given; a duplicate id replaces the earlier entry in the map,
	 * while both labels stay in the parent.
	 */
	static public JComponent addLabelToComponent(JComponent component, LabelControl labelControl, HashMap<String, JComponent> components, double cxDpi, double cyDpi, double dpiFont, double zoom, java.awt.Graphics2D g2){
		JLabelControl label = new JLabelControl();
		FontControl f = labelControl.getFont();

		label.setControl(labelControl);
		label.setText(labelControl.getText());
		label.setEnabled(labelControl.getEnabled());
		label.setToolTipText((labelControl.getTooltip()!=null)?labelControl.getTooltip().getText():null);
		label.setVerticalAlignment(labelControl.getVerticalAlign());
		label.setHorizontalAlignment(labelControl.getHorizontalAlign());
		// A font is applied only when both a FontControl and a Graphics2D are present, because
		// Circontrol.setFont is given g2's font metrics and render context together with the
		// scaled Swing font, the text and the orientation. Otherwise the label keeps Swing's
		// default font and colour.
		if(f!=null && g2!=null){
			label.setFont(Circontrol.setFont(f.getSwingFont(dpiFont, zoom), labelControl.getText(), f.getOrientation(), g2.getFontMetrics(), g2.getFontRenderContext()));
			label.setForeground(f.getColor());
		}
		// The matte border uses the single border width on all four sides, in the border's colour.
		if(labelControl.getBorder()!=null)label.setBorder(BorderFactory.createMatteBorder(labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getColor()));
		// control coordinates are in millimetres; convert to pixels at the given dpi and zoom
		label.setBounds(
				(int)Math.round(cxDpi*labelControl.getX()*zoom/25.4),
				(int)Math.round(cyDpi*labelControl.getY()*zoom/25.4),
				(int)Math.round(cxDpi*labelControl.getWidth()*zoom/25.4),
				(int)Math.round(cyDpi*labelControl.getHeight()*zoom/25.4));
		
		// The label is added to the parent before it is registered, so the id map only ever refers
		// to components that already have a parent.
		component.add(label);
		if(components!=null)components.put(labelControl.getId(), label);
		return label;
	}

	
	/**
	 * Places a JImageControl at absolute bounds and, when the control carries an icon, scales the
	 * picture into it. Unlike the other helpers, it accepts a null parent and then returns an
	 * unattached component. It returns null, without adding or registering anything, when scaling
	 * runs out of memory.
	 */
	static public JComponent addStaticImageToComponent(JComponent component, StaticImageControl staticImageControl, HashMap<String, JComponent> components, double cxDpi, double cyDpi, double zoom){
		JImageControl image = new JImageControl();
		
		image.setControl(staticImageControl);
		image.setEnabled(staticImageControl.getEnabled());
		image.setToolTipText((staticImageControl.getTooltip()!=null)?staticImageControl.getTooltip().getText():null);
		image.setHorizontalAlignment(staticImageControl.getHorizontalAlign());
		image.setVerticalAlignment(staticImageControl.getVerticalAlign());
		if(staticImageControl.getBorder()!=null)image.setBorder(BorderFactory.createMatteBorder(staticImageControl.getBorder().getBorderWidth(), staticImageControl.getBorder().getBorderWidth(), staticImageControl.getBorder().getBorderWidth(), staticImageControl.getBorder().getBorderWidth(), staticImageControl.getBorder().getColor()));
		// Bounds are kept as doubles so that the fitting below divides unrounded sizes. For
		// example, at 96 dpi and zoom 1, a 10 mm width gives 96*10/25.4 = 37.795 px, which becomes
		// 38 only in setBounds.
		double x = cxDpi*staticImageControl.getX()*zoom/25.4;
		double y = cyDpi*staticImageControl.getY()*zoom/25.4;
		double w = cxDpi*staticImageControl.getWidth()*zoom/25.4;
		double h = cyDpi*staticImageControl.getHeight()*zoom/25.4;
		image.setBounds((int)Math.round(x), (int)Math.round(y), (int)Math.round(w), (int)Math.round(h));
		// Without an image or icon, the component keeps its bounds but gets no picture.
		if(staticImageControl.getImage()!=null && staticImageControl.getImage().getIcon()!=null){
			ImageIcon icon = staticImageControl.getImage().getIcon();	
			double iw = icon.getIconWidth();
			double ih = icon.getIconHeight();
			double zx=zoom;
			double zy=zoom;
			// With MaintainRealSize set, both factors stay at zoom, so the picture keeps its own
			// pixel size times zoom. Otherwise it is stretched to the box. A NaN width or height
			// would make the factors NaN, so the zoom default is kept in that case.
			if(!staticImageControl.getMaintainRealSize() && !(Double.isNaN(w) || Double.isNaN(h))){
				zx=w/iw;
				zy=h/ih;
				// Aspect ratio is kept by using the smaller factor on both axes. For example, a
				// 400x100 icon in a 200x100 box gives zx=0.5 and zy=1.0, so both become 0.5 and
				// the picture is 200x50.
				if(staticImageControl.getMaintainAspectRatio()){
					if(zx<zy)zy=zx;
					else zx=zy;
				}
			}
			// OutOfMemoryError is caught around the image set only. A failed image therefore
			// aborts this one control and lets the rest of the screen build.
			try{
				image.setImage(icon.getImage(), zx, zy);
			}catch(OutOfMemoryError e){
				System.out.println("No hay memoria suficiente... La imagen no se cargará");
				return null;
			}
		}
		// The parent and the map are both optional here, which lets addToComponent pass a null map
		// for images it lays out itself.
		if(component!=null)component.add(image);
		if(components!=null)components.put(staticImageControl.getId(), image);
		return image;
	}

	
	/**
	 * Same steps as addLabelToComponent, but it builds a JFormuleControl, so the text set here
	 * goes to that component instead of a plain label.
	 */
	static public JComponent addFormuleToComponent(JComponent component, FormuleControl labelControl, HashMap<String, JComponent> components, double cxDpi, double cyDpi, double dpiFont, double zoom, java.awt.Graphics2D g2){
		FontControl f = labelControl.getFont();
		JFormuleControl label = new JFormuleControl();

		label.setControl(labelControl);
		label.setText(labelControl.getText());
		label.setEnabled(labelControl.getEnabled());
		label.setToolTipText((labelControl.getTooltip()!=null)?labelControl.getTooltip().getText():null);
		label.setVerticalAlignment(labelControl.getVerticalAlign());
		label.setHorizontalAlignment(labelControl.getHorizontalAlign());
		if(f!=null && g2!=null){
			label.setFont(Circontrol.setFont(f.getSwingFont(dpiFont, zoom), labelControl.getText(), f.getOrientation(), g2.getFontMetrics(), g2.getFontRenderContext()));
			label.setForeground(f.getColor());
		}
		if(labelControl.getBorder()!=null)label.setBorder(BorderFactory.createMatteBorder(labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getColor()));
		label.setBounds(
				(int)Math.round(cxDpi*labelControl.getX()*zoom/25.4),
				(int)Math.round(cyDpi*labelControl.getY()*zoom/25.4),
				(int)Math.round(cxDpi*labelControl.getWidth()*zoom/25.4),
				(int)Math.round(cyDpi*labelControl.getHeight()*zoom/25.4));
		
		component.add(label);
		if(components!=null)components.put(labelControl.getId(), label);
		return label;
	}

	
	/**
	 * Builds a JReportGraphControl at absolute bounds. Unlike the label helpers, no text or
	 * alignment is copied onto the component. The control's text is still passed to
	 * Circontrol.setFont when a font is applied.
	 */
	static public JComponent addReportGraphToComponent(JComponent component, ReportGraphControl labelControl, HashMap<String, JComponent> components, double cxDpi, double cyDpi, double dpiFont, double zoom, java.awt.Graphics2D g2){
		FontControl f = labelControl.getFont();
		JReportGraphControl label = new JReportGraphControl();

		label.setControl(labelControl);
		label.setEnabled(labelControl.getEnabled());
		label.setToolTipText((labelControl.getTooltip()!=null)?labelControl.getTooltip().getText():null);
		if(f!=null && g2!=null){
			label.setFont(Circontrol.setFont(f.getSwingFont(dpiFont, zoom), labelControl.getText(), f.getOrientation(), g2.getFontMetrics(), g2.getFontRenderContext()));
			label.setForeground(f.getColor());
		}
		if(labelControl.getBorder()!=null)label.setBorder(BorderFactory.createMatteBorder(labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getColor()));
		label.setBounds(
				(int)Math.round(cxDpi*labelControl.getX()*zoom/25.4),
				(int)Math.round(cyDpi*labelControl.getY()*zoom/25.4),
				(int)Math.round(cxDpi*labelControl.getWidth()*zoom/25.4),
				(int)Math.round(cyDpi*labelControl.getHeight()*zoom/25.4));
		
		component.add(label);
		if(components!=null)components.put(labelControl.getId(), label);
		return label;
	}

	
	/**
	 * Builds a JReportTableControl exactly as addReportGraphToComponent builds a graph: control,
	 * enabled state, tooltip, optional font and border, then millimetre bounds. It also requires a
	 * non-null parent.
	 */
	static public JComponent addReportTableToComponent(JComponent component, ReportTableControl labelControl, HashMap<String, JComponent> components, double cxDpi, double cyDpi, double dpiFont, double zoom, java.awt.Graphics2D g2){
		FontControl f = labelControl.getFont();
		JReportTableControl label = new JReportTableControl();

		label.setControl(labelControl);
		label.setEnabled(labelControl.getEnabled());
		label.setToolTipText((labelControl.getTooltip()!=null)?labelControl.getTooltip().getText():null);
		if(f!=null && g2!=null){
			label.setFont(Circontrol.setFont(f.getSwingFont(dpiFont, zoom), labelControl.getText(), f.getOrientation(), g2.getFontMetrics(), g2.getFontRenderContext()));
			label.setForeground(f.getColor());
		}
		if(labelControl.getBorder()!=null)label.setBorder(BorderFactory.createMatteBorder(labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getColor()));
		label.setBounds(
				(int)Math.round(cxDpi*labelControl.getX()*zoom/25.4),
				(int)Math.round(cyDpi*labelControl.getY()*zoom/25.4),
				(int)Math.round(cxDpi*labelControl.getWidth()*zoom/25.4),
				(int)Math.round(cyDpi*labelControl.getHeight()*zoom/25.4));
		
		component.add(label);
		if(components!=null)components.put(labelControl.getId(), label);
		return label;
	}

	
	/**
	 * Builds a JBarControl at absolute bounds. The zoom factor is handed to the bar itself through
	 * setFactor, in addition to scaling the font and bounds.
	 */
	static public JComponent addBarToComponent(JComponent component, BarControl barControl, HashMap<String, JComponent> components, double cxDpi, double cyDpi, double dpiFont, double zoom, java.awt.Graphics2D g2){
		FontControl f = barControl.getFont();

		JBarControl barC = new JBarControl();
		// setFactor is called before setControl, so the zoom is already set on the bar when the
		// control is attached.
		barC.setFactor(zoom);
		barC.setControl(barControl);
		if(f!=null && g2!=null){
			barC.setFont(Circontrol.setFont(f.getSwingFont(dpiFont, zoom), barControl.getText(), f.getOrientation(), g2.getFontMetrics(), g2.getFontRenderContext()));
			barC.setForeground(f.getColor());
		}
		barC.setEnabled(barControl.getEnabled());
		barC.setToolTipText((barControl.getTooltip()!=null)?barControl.getTooltip().getText():null);
		if(barControl.getBorder()!=null)barC.setBorder(BorderFactory.createMatteBorder(barControl.getBorder().getBorderWidth(), barControl.getBorder().getBorderWidth(), barControl.getBorder().getBorderWidth(), barControl.getBorder().getBorderWidth(), barControl.getBorder().getColor()));
		barC.setBounds(
				(int)Math.round(cxDpi*barControl.getX()*zoom/25.4),
				(int)Math.round(cyDpi*barControl.getY()*zoom/25.4),
				(int)Math.round(cxDpi*barControl.getWidth()*zoom/25.4),
				(int)Math.round(cyDpi*barControl.getHeight()*zoom/25.4));
		
		component.add(barC);
		if(components!=null)components.put(barControl.getId(), barC);
		
		// doLayout runs after setBounds and after the bar joins its parent, so it lays out the
		// bar's children at the final pixel size.
		barC.doLayout();
		return barC;
	}

	
	/**
	 * Builds a JDateControl with text, alignment, optional fitted font and border, then millimetre
	 * bounds. It follows the same sequence as addLabelToComponent.
	 */
	static public JComponent addDateToComponent(JComponent component, DateControl labelControl, HashMap<String, JComponent> components, double cxDpi, double cyDpi, double dpiFont, double zoom, java.awt.Graphics2D g2){
		FontControl f = labelControl.getFont();
		JDateControl label = new JDateControl();

		label.setControl(labelControl);
		label.setText(labelControl.getText());
		label.setEnabled(labelControl.getEnabled());
		label.setToolTipText((labelControl.getTooltip()!=null)?labelControl.getTooltip().getText():null);
		label.setVerticalAlignment(labelControl.getVerticalAlign());
		label.setHorizontalAlignment(labelControl.getHorizontalAlign());
		if(f!=null && g2!=null){
			label.setFont(Circontrol.setFont(f.getSwingFont(dpiFont, zoom), labelControl.getText(), f.getOrientation(), g2.getFontMetrics(), g2.getFontRenderContext()));
			label.setForeground(f.getColor());
		}
		if(labelControl.getBorder()!=null)label.setBorder(BorderFactory.createMatteBorder(labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getColor()));
		label.setBounds(
				(int)Math.round(cxDpi*labelControl.getX()*zoom/25.4),
				(int)Math.round(cyDpi*labelControl.getY()*zoom/25.4),
				(int)Math.round(cxDpi*labelControl.getWidth()*zoom/25.4),
				(int)Math.round(cyDpi*labelControl.getHeight()*zoom/25.4));
		
		component.add(label);
		if(components!=null)components.put(labelControl.getId(), label);
		return label;
	}
	
	
	/**
	 * Builds a JConditionedControl, which receives raw scaling inputs rather than a prepared Swing
	 * font. The FontControl, zoom and both dpi values are stored on the component before
	 * setControl, so it can do its own scaling. The component fires with action command
	 * "ACTIONCONDITIONAL" to the listener when one is given.
	 */
	static public JComponent addConditionedToComponent(java.awt.event.ActionListener actionListener, JComponent component, ConditionedControl conditionedControl, HashMap<String, JComponent> components, double cxDpi, double cyDpi, double dpiFont, double zoom, java.awt.Graphics2D g2){
		FontControl f = conditionedControl.getFont();
		JConditionedControl conditionedC = new JConditionedControl();
		
		conditionedC.setText(conditionedControl.getText());
		if(conditionedControl.getImage()!=null)conditionedC.setIcon(conditionedControl.getImage().getIcon());
		conditionedC.setEnabled(conditionedControl.getEnabled());
		conditionedC.setToolTipText((conditionedControl.getTooltip()!=null)?conditionedControl.getTooltip().getText():null);
		conditionedC.setVerticalAlignment(conditionedControl.getVerticalAlign());
		conditionedC.setHorizontalAlignment(conditionedControl.getHorizontalAlign());
		// The FontControl is passed as is; unlike the other helpers, no Circontrol.setFont call or
		// Graphics2D is involved here.
		conditionedC.setFont(f);
		conditionedC.setFactor(zoom);
		
		// The dpi values are set before setControl is called below, so the component already holds
		// them when it receives the control.
		conditionedC.setDpiFont(dpiFont);
		conditionedC.setCxDpi(cxDpi);
		conditionedC.setCyDpi(cyDpi);

		if(conditionedControl.getBorder()!=null)conditionedC.setBorder(BorderFactory.createMatteBorder(conditionedControl.getBorder().getBorderWidth(), conditionedControl.getBorder().getBorderWidth(), conditionedControl.getBorder().getBorderWidth(), conditionedControl.getBorder().getBorderWidth(), conditionedControl.getBorder().getColor()));
		// The unrounded pixel sizes are computed once and used twice: rounded for the bounds, and
		// exact for setControl.
		double x = cxDpi*conditionedControl.getX()*zoom/25.4;
		double y = cyDpi*conditionedControl.getY()*zoom/25.4;
		double w = cxDpi*conditionedControl.getWidth()*zoom/25.4;
		double h = cyDpi*conditionedControl.getHeight()*zoom/25.4;
		conditionedC.setBounds((int)Math.round(x), (int)Math.round(y), (int)Math.round(w), (int)Math.round(h));
		// setControl is given the exact pixel width and height, not the rounded bounds. For
		// example, 10 mm at 96 dpi arrives as 37.795 rather than 38.
		conditionedC.setControl(conditionedControl, w, h);
		// The fixed action command lets one shared ActionListener tell conditioned-control events
		// apart from the other command strings used in addToComponent.
		conditionedC.setActionCommand("ACTIONCONDITIONAL");
		if(actionListener!=null)conditionedC.addActionListener(actionListener);

		component.add(conditionedC);
		if(components!=null)components.put(conditionedControl.getId(), conditionedC);
		return conditionedC;
	}

	
	/**
	 * Builds a JPrimitiveControl at millimetre-derived bounds. Only the control and the enabled
	 * state are copied: no tooltip, border or font.
	 */
	static public JComponent addPrimitiveToComponent(JComponent component, PrimitiveControl primitiveControl, HashMap<String, JComponent> components, double cxDpi, double cyDpi, double dpiFont, double zoom, java.awt.Graphics2D g2){
		JPrimitiveControl primitive = new JPrimitiveControl();

		primitive.setControl(primitiveControl);
		primitive.setEnabled(primitiveControl.getEnabled());
		primitive.setBounds(
				(int)Math.round(cxDpi*primitiveControl.getX()*zoom/25.4),
				(int)Math.round(cyDpi*primitiveControl.getY()*zoom/25.4),
				(int)Math.round(cxDpi*primitiveControl.getWidth()*zoom/25.4),
				(int)Math.round(cyDpi*primitiveControl.getHeight()*zoom/25.4));

		component.add(primitive);
		if(components!=null)components.put(primitiveControl.getId(), primitive);
		return primitive;
	}

	
	/**
	 * Builds a JFloodFillControl at absolute bounds, with tooltip, alignment and optional border.
	 */
	static public JComponent addFloodFillToComponent(JComponent component, FloodFillControl floodFillControl, HashMap<String, JComponent> components, double cxDpi, double cyDpi, double dpiFont, double zoom, java.awt.Graphics2D g2){
		JFloodFillControl floodFill = new JFloodFillControl();

		floodFill.setControl(floodFillControl);
		floodFill.setEnabled(floodFillControl.getEnabled());
		floodFill.setToolTipText((floodFillControl.getTooltip()!=null)?floodFillControl.getTooltip().getText():null);
		floodFill.setHorizontalAlignment(floodFillControl.getHorizontalAlign());
		floodFill.setVerticalAlignment(floodFillControl.getVerticalAlign());
		if(floodFillControl.getBorder()!=null)floodFill.setBorder(BorderFactory.createMatteBorder(floodFillControl.getBorder().getBorderWidth(), floodFillControl.getBorder().getBorderWidth(), floodFillControl.getBorder().getBorderWidth(), floodFillControl.getBorder().getBorderWidth(), floodFillControl.getBorder().getColor()));
		floodFill.setBounds(
				(int)Math.round(cxDpi*floodFillControl.getX()*zoom/25.4),
				(int)Math.round(cyDpi*floodFillControl.getY()*zoom/25.4),
				(int)Math.round(cxDpi*floodFillControl.getWidth()*zoom/25.4),
				(int)Math.round(cyDpi*floodFillControl.getHeight()*zoom/25.4));
		// The image is scaled uniformly by zoom on both axes. It is not fitted to the bounds the
		// way addStaticImageToComponent fits its picture.
		if(floodFillControl.getImage()!=null && floodFillControl.getImage().getIcon()!=null){
			ImageIcon icon = floodFillControl.getImage().getIcon();	
			floodFill.setImage(icon.getImage(), zoom, zoom);
		}

		component.add(floodFill);
		if(components!=null)components.put(floodFillControl.getId(), floodFill);
		return floodFill;
	}
	
	
	/**
	 * Creates the Swing component for one control inside a parent managed by XCLayout and returns
	 * it. For every type except SheetControl, the parent's layout must be an XCLayout, or the cast
	 * throws ClassCastException. Branches are tested in order and the first instanceof match wins,
	 * so a subclass branch must stay above any branch for its superclass. Some branches also
	 * record the component in the caller's edits, values, components or multiChecks collections.
	 * No bounds are set here; placement comes from the parent's layout.
	 */
	static public JComponent addToComponent(java.awt.event.ActionListener actionListener, JComponent component, Control control, Vector<JComponent> edits, Vector<JValue> values, HashMap<String, JComponent> components, Vector<JMultiCheckValue> multiChecks, HashMap<String, String> selectedVariables){
		// Each layout branch records the control's size on the parent's XCLayout and then adds the
		// child, so sizes and children are pushed in the same sequence.
		if(control instanceof HorizontalControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// The JLayout is returned, so the caller can pass it back as the parent for nested
			// controls. Its own XCLayout then receives their sizes.
			JLayout layout = new JLayout();
			layout.setControl(control);
			layout.setOpaque(false);
			// The preferred size is forced to zero rather than derived from the children.
			layout.setPreferredSize(new Dimension(0, 0));

			// The XCLayout flag is true for HorizontalControl here and false for VerticalControl
			// below.
			layout.setLayout(new XCLayout(true));
			component.add(layout);
			return layout;
		}else if(control instanceof VerticalControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			JLayout layout = new JLayout();
			layout.setControl(control);
			layout.setOpaque(false);
			layout.setPreferredSize(new Dimension(0, 0));
			
			layout.setLayout(new XCLayout(false));
			component.add(layout);
			return layout;
		}else if(control instanceof BoxControl){
			// Builds a transparent titled group panel. Its children go into a vertical XCLayout
			// (false), like VerticalControl. boxControl.getFont() must be non-null, because it is
			// dereferenced without a check.
			BoxControl boxControl = (BoxControl) control;
			((XCLayout)component.getLayout()).addSize(boxControl.getSize());
			JPanel p = new JPanel();
				p.setOpaque(false);
				p.setFont(boxControl.getFont().getSwingFontNormalized());
				p.setEnabled(boxControl.getEnabled());
				p.setToolTipText((boxControl.getTooltip()!=null)?boxControl.getTooltip().getText():null);
				// A visible box gets a lowered etched border titled with the box text, font and
				// colour.
				if(boxControl.getHide()==false){
					p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED), boxControl.getText(), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, boxControl.getFont().getSwingFontNormalized(), boxControl.getFont().getColor()));
				}else{
					// hidden box: keep the border's space but draw nothing
					if(boxControl.getText()==null){
						// With no text, the empty border copies only the etched border's insets,
						// so the content sits where it would inside a visible frame.
						p.setBorder(new EmptyBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED).getBorderInsets(p)));
					}else{
						Border border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED), boxControl.getText(), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, boxControl.getFont().getSwingFontNormalized(), boxControl.getFont().getColor());
						// With text, the insets come from a titled border, so room for the title
						// line is kept even though nothing is drawn.
						p.setBorder(new EmptyBorder(border.getBorderInsets(p)));
					}
				}
				p.setLayout(new XCLayout(false));
				p.setForeground(boxControl.getFont().getColor());
			component.add(p);
			return p;
		}else if(control instanceof TabControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// The JTabbedPane is returned as the parent for SheetControl children. It has no
			// layout of its own to record sizes on.
			JTabbedPane p = new JTabbedPane();
				p.setOpaque(false);
			component.add(p);
			return p;
		}else if(control instanceof SheetControl){
			// A sheet is the only branch that does not call addSize. It requires component to be
			// the JTabbedPane returned by a TabControl branch, and it adds itself as a tab rather
			// than through component.add.
			JPanel p = new JPanel();
				p.setOpaque(false);
				// Each sheet lays out its children horizontally (true), and the panel is returned
				// as their parent.
				p.setLayout(new XCLayout(true));
				p.setEnabled(control.getEnabled());
			((JTabbedPane)component).addTab(
					control.getText(),
					((control.getImage()!=null)?control.getImage().getIcon():null),
					p);
			// The font and colour are set on the whole tabbed pane, not per tab. If several sheets
			// carry fonts, the last sheet added decides.
			if(control.getFont()!=null){
				((JTabbedPane)component).setFont(control.getFont().getSwingFontNormalized());
				((JTabbedPane)component).setForeground(control.getFont().getColor());
			}
			return p;
		}else if(control instanceof GapControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// A gap is an empty, transparent panel with a null layout. It only occupies the size
			// recorded for it on the parent.
			JPanel p = new JPanel();
				p.setLayout(null);
				p.setOpaque(false);
			component.add(p);
			return p;
		}else if(control instanceof LabelControl){
			// Label text comes from the control. The label's background colour comes from an
			// optional BackgroundControl.
			LabelControl labelControl = (LabelControl)control; 
			FontControl f = ((LabelControl)control).getFont();
			BackgroundControl b = ((LabelControl)control).getBackground();
			java.awt.Color color = (b!=null)?b.getColor():null;

			((XCLayout)component.getLayout()).addSize(control.getSize());
			// l is declared as JLabel so both kinds of label created below share the styling code
			// that follows.
			JLabel l=null;
			// BEHAVIOR_NONE gives a plain JLabel with no link back to its control. Any other value
			// gives a JLabelControl bound to the control.
			if(labelControl.getBehavior()==AnimationInterface.BEHAVIOR_NONE)l=new JLabel(labelControl.getText());
			else{
				l=new JLabelControl(labelControl.getText());
				((JLabelControl)l).setControl(labelControl); 
			}
			// Alignment is taken from the FontControl when one exists, and from the label control
			// only otherwise.
			l.setVerticalAlignment((f!=null)?f.getVerticalAlign():labelControl.getVerticalAlign());
			l.setHorizontalAlignment((f!=null)?f.getHorizontalAlign():labelControl.getHorizontalAlign());
			if(f!=null)l.setFont(f.getSwingFontNormalized());
			l.setEnabled(labelControl.getEnabled());
			l.setToolTipText((labelControl.getTooltip()!=null)?labelControl.getTooltip().getText():null);
			l.setBackground(color);
			l.setForeground((f!=null)?f.getColor():null);
			// The label is opaque only when a background colour exists. Without a colour, the
			// parent shows through.
			l.setOpaque(color!=null);
			if(labelControl.getBorder()!=null)l.setBorder(BorderFactory.createMatteBorder(labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getBorderWidth(), labelControl.getBorder().getColor()));
			component.add(l);
			return l;
		}else if(control instanceof DynamicImageControl){
			// A dynamic image is bound to its control and collected in values, but it is not
			// registered in the id map.
			DynamicImageControl dynamicImageControl = (DynamicImageControl) control;
			((XCLayout)component.getLayout()).addSize(dynamicImageControl.getSize());
			JDynamicImageControl dynamicImageI = new JDynamicImageControl();

			dynamicImageI.setDynamicImageControl(dynamicImageControl);
			dynamicImageI.setEnabled(dynamicImageControl.getEnabled());
			dynamicImageI.setToolTipText((dynamicImageControl.getTooltip()!=null)?dynamicImageControl.getTooltip().getText():null);
			dynamicImageI.setHorizontalAlignment(dynamicImageControl.getHorizontalAlign());
			dynamicImageI.setVerticalAlignment(dynamicImageControl.getVerticalAlign());
			if(dynamicImageControl.getBorder()!=null)dynamicImageI.setBorder(BorderFactory.createMatteBorder(dynamicImageControl.getBorder().getBorderWidth(), dynamicImageControl.getBorder().getBorderWidth(), dynamicImageControl.getBorder().getBorderWidth(), dynamicImageControl.getBorder().getBorderWidth(), dynamicImageControl.getBorder().getColor()));
			
			values.add(dynamicImageI);
			component.add(dynamicImageI);
			return dynamicImageI;
		}else if(control instanceof FireSensorControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// components must be non-null here, because the fire sensor is registered by id
			// without a check.
			JFireSensorControl fscisSensor = new JFireSensorControl();
			fscisSensor.setEnabled(control.getEnabled());
			fscisSensor.setControl((FireSensorControl)control);
			components.put(control.getId(), fscisSensor);
			
			component.add(fscisSensor);
			return fscisSensor;
		}else if(control instanceof StaticImageControl){
			StaticImageControl staticImageControl = (StaticImageControl) control;
			((XCLayout)component.getLayout()).addSize(staticImageControl.getSize());

			// The static image is delegated to addStaticImageToComponent at the screen's
			// resolution on both axes and zoom 1.0, so a millimetre size maps to physical screen
			// pixels.
			java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
			double dpi = toolkit.getScreenResolution();
			// A null map is passed, so static images are never registered by id. If the image runs
			// out of memory this returns null, and nothing is added to the parent.
			return addStaticImageToComponent(component, staticImageControl, null, dpi, dpi, 1.0f);
		}else if(control instanceof CheckControl){
			CheckControl checkControl = (CheckControl) control;
			((XCLayout)component.getLayout()).addSize(checkControl.getSize());
			// When a font exists, the check box takes its text position from the font's alignment,
			// while the box's own alignment comes from the control.
			JCheckValue check = new JCheckValue(checkControl.getText());
				check.setOpaque(false);
				if(checkControl.getFont()!=null){
					check.setFont(checkControl.getFont().getSwingFontNormalized());
					check.setForeground(checkControl.getFont().getColor());
					check.setHorizontalTextPosition(checkControl.getFont().getHorizontalAlign());
					check.setVerticalTextPosition(checkControl.getFont().getVerticalAlign());
				}
				check.setCheckControl(checkControl);
				check.setEnabled(checkControl.getEnabled());
				check.setToolTipText((checkControl.getTooltip()!=null)?checkControl.getTooltip().getText():null);
				check.setHorizontalAlignment(checkControl.getHorizontalAlign());
				check.setVerticalAlignment(checkControl.getVerticalAlign());

				// Pairing with multi-checks works in either order. A check joins every multi-check
				// created before it, and a multi-check collects every check already in edits (see
				// the MultiCheckControl branch).
				for(JMultiCheckValue multi: multiChecks)multi.addCheck(check);
				// The check is linked to the caller's selectedVariables map.
				check.addSelectedVariables(selectedVariables);
			// The check goes into edits, so later multi-checks can find it and the caller can
			// treat it as an input.
			edits.add(check);
			component.add(check);
			return check;
		}else if(control instanceof MultiCheckControl){
			MultiCheckControl multiCheckControl = (MultiCheckControl) control;
			((XCLayout)component.getLayout()).addSize(multiCheckControl.getSize());
			// A multi-check is not an input itself and is not added to edits. It is kept in
			// multiChecks so that checks created later can join it.
			JMultiCheckValue multiCheck = new JMultiCheckValue(multiCheckControl.getText());
				multiCheck.setEnabled(multiCheckControl.getEnabled());
				if(multiCheckControl.getFont()!=null){
					multiCheck.setFont(multiCheckControl.getFont().getSwingFontNormalized());
					multiCheck.setForeground(multiCheckControl.getFont().getColor());
				}
				// With no tooltip, the tooltip falls back to the control's text instead of null.
				multiCheck.setToolTipText((multiCheckControl.getTooltip()!=null)?multiCheckControl.getTooltip().getText():multiCheckControl.getText());
				// Both the checked and the unchecked images must exist, because their icons are
				// read without null checks.
				multiCheck.setCheckedImage(multiCheckControl.getCheckedImage().getIcon());
				multiCheck.setUncheckedImage(multiCheckControl.getUncheckedImage().getIcon());
				
				// The id list is set before the existing checks are added.
				multiCheck.setIdChecks(multiCheckControl.getChecks());
				// Adds every JCheckValue already in edits. It skips other input types, such as
				// radios and combos, that share the vector.
				for(JComponent e: edits)if(e instanceof JCheckValue)multiCheck.addCheck((JCheckValue)e); 
			multiChecks.add(multiCheck);
			component.add(multiCheck);
			return multiCheck;
		}else if(control instanceof RadioControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// Radio buttons follow the check pattern: optional font, tooltip, selectedVariables
			// link, then registration in edits.
			FontControl f = control.getFont();
			JRadioButtons radioButton = new JRadioButtons();
				radioButton.setControl((RadioControl)control);
				radioButton.setEnabled(control.getEnabled());
				if(f!=null){
					radioButton.setFont(f.getSwingFontNormalized());
					radioButton.setForeground(f.getColor());
				}
				radioButton.setToolTipText((control.getTooltip()!=null)?control.getTooltip().getText():null);
				radioButton.addSelectedVariables(selectedVariables);
			edits.add(radioButton);
			component.add(radioButton);
			return radioButton;
		}else if(control instanceof ComboControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			FontControl f = control.getFont();
			// The combo is bound to its ComboControl and styled with the optional font and colour.
			JComboControl comboBox = new JComboControl();
				comboBox.setControl((ComboControl)control);
				comboBox.setEnabled(control.getEnabled());
				if(f!=null){
					comboBox.setFont(f.getSwingFontNormalized());
					comboBox.setForeground(f.getColor());
				}
				comboBox.setToolTipText((control.getTooltip()!=null)?control.getTooltip().getText():null);
				// The combo reports selections to the shared actionListener.
				comboBox.addActionListener(actionListener);
				// The combo is linked to selectedVariables only when its control has a selected
				// option; otherwise the map is not touched.
				if(((ComboControl)control).getSelectedOption()!=null)comboBox.addSelectedVariables(selectedVariables);
			edits.add(comboBox);
			component.add(comboBox);
			return comboBox;
		}else if(control instanceof EditControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			FontControl f = control.getFont();
			// The edit field is bound to its EditControl and styled with the optional font.
			JEditControl editVar = new JEditControl();
				editVar.setControl((EditControl)control);
				if(f!=null){
					editVar.setFont(f.getSwingFontNormalized());
					editVar.setForeground(f.getColor());
				}
				editVar.setToolTipText((control.getTooltip()!=null)?control.getTooltip().getText():null);
				editVar.addSelectedVariables(selectedVariables);
				// The shared listener must also implement JEditControlValidationListener, because
				// it is cast here without a check.
				editVar.addJEditControlValidationListener((JEditControlValidationListener)actionListener);
			edits.add(editVar);
			component.add(editVar);
			return editVar;
		}else if(control instanceof FilterDialogControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// Filter and setup dialog buttons require a non-null FontControl, because the font is
			// read without a check.
			JFilterDialog filterDialog = new JFilterDialog(control.getText(), ((control.getImage()!=null)?control.getImage().getIcon():null));
				filterDialog.setEnabled(control.getEnabled());
				filterDialog.setFont(control.getFont().getSwingFontNormalized());
				filterDialog.setForeground(control.getFont().getColor());
				filterDialog.setControl((FilterDialogControl)control);
			// The command string is how the shared listener identifies a filter-dialog press;
			// other buttons use their own strings.
			filterDialog.setActionCommand("FILTERDIALOG");
			filterDialog.addActionListener(actionListener);
			component.add(filterDialog);
			return filterDialog;
		}else if(control instanceof SetupDialogControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// Built exactly like the filter dialog button, but with the setup-dialog type and the
			// "SETUPDIALOG" command.
			JSetupDialog filterDialog = new JSetupDialog(control.getText(), ((control.getImage()!=null)?control.getImage().getIcon():null));
				filterDialog.setEnabled(control.getEnabled());
				filterDialog.setFont(control.getFont().getSwingFontNormalized());
				filterDialog.setForeground(control.getFont().getColor());
				filterDialog.setControl((SetupDialogControl)control);
			filterDialog.setActionCommand("SETUPDIALOG");
			filterDialog.addActionListener(actionListener);
			component.add(filterDialog);
			return filterDialog;
		}else if(control instanceof NumericValueControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// A numeric value requires a non-null FontControl, which gives both its font and its
			// alignment.
			JNumericValue jval = new JNumericValue();
				jval.setEnabled(control.getEnabled());
				jval.setNumericValueControl((NumericValueControl)control);
				jval.setFont(control.getFont().getSwingFontNormalized());
				jval.setHorizontalAlignment(control.getFont().getHorizontalAlign());
				jval.setVerticalAlignment(control.getFont().getVerticalAlign());
				// The control's border object is passed straight to this component's setBorder; no
				// BorderFactory border is built here.
				jval.setBorder(control.getBorder()); 
			values.add(jval);
			// The value is registered by id only when its control has at least one condition. With
			// an empty condition list, it is reachable only through values.
			if(jval.getNumericValueControl().getConditions().size()>0)components.put(control.getId(), jval);
			// The inner values come after the outer one in values.
			for(JNumericValue i: jval.getValues())values.add(i);
			component.add(jval);
			return jval;
		}else if(control instanceof DigitalValueControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// A digital value is built like a numeric value but has no inner values, and it is
			// never registered by id.
			JDigitalValue jval = new JDigitalValue();
				jval.setEnabled(control.getEnabled());
				jval.setDigitalValueControl((DigitalValueControl)control);
				jval.setFont(control.getFont().getSwingFontNormalized());
				jval.setHorizontalAlignment(control.getFont().getHorizontalAlign());
				jval.setVerticalAlignment(control.getFont().getVerticalAlign());
				jval.setBorder(control.getBorder()); 
			values.add(jval);
			component.add(jval);
			return jval;
		}else if(control instanceof ForceValuesControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// A ForceValues button requires a non-null FontControl.
			JForceValuesControl forceValues = new JForceValuesControl(control.getText(), ((control.getImage()!=null)?control.getImage().getIcon():null));
				forceValues.setEnabled(control.getEnabled());
				forceValues.setControl((ForceValuesControl)control);
				forceValues.setFont(control.getFont().getSwingFontNormalized());
				forceValues.setForeground(control.getFont().getColor());
				if(control.getBorder()!=null)forceValues.setBorder(BorderFactory.createMatteBorder(control.getBorder().getBorderWidth(), control.getBorder().getBorderWidth(), control.getBorder().getBorderWidth(), control.getBorder().getBorderWidth(), control.getBorder().getColor()));
				forceValues.setActionCommand("FORCEVALUES");
				forceValues.addActionListener(actionListener);
			// The button itself is iterable over JNumericValue, so each value it holds is added to
			// values. It is also registered by id.
			for(JNumericValue j: forceValues)values.add(j);
			components.put(control.getId(), forceValues);
			component.add(forceValues);
			return forceValues;
		}else if(control instanceof BarControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// In this branch, the bar gets only its control: no font, enabled state or tooltip,
			// unlike addBarToComponent. Its numeric values are collected in values.
			JBarControl barControl = new JBarControl();
				barControl.setControl((BarControl)control);
			for(JNumericValue numberValue: barControl.getValues())values.add(numberValue);
			components.put(control.getId(), barControl);
			
			component.add(barControl);
			return barControl;
		}else if(control instanceof FasorControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// A fasor follows the bar pattern: bind the control, collect its numeric values,
			// register by id.
			JFasorControl fasorControl = new JFasorControl();
				fasorControl.setControl((FasorControl)control);
			for(JNumericValue numberValue: fasorControl.getValues())values.add(numberValue);
			components.put(control.getId(), fasorControl);
			
			component.add(fasorControl);
			return fasorControl;
		}else if(control instanceof ScadaGraphControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			FontControl f = control.getFont();
			// setControl is given the base Control, not a cast subtype.
			JScadaGraphControl scadaGraphControl = new JScadaGraphControl();
				scadaGraphControl.setControl(control);
				scadaGraphControl.setEnabled(control.getEnabled());
				scadaGraphControl.setToolTipText((control.getTooltip()!=null)?control.getTooltip().getText():null);
				if(f!=null)scadaGraphControl.setFont(f.getSwingFontNormalized());
				if(f!=null)scadaGraphControl.setForeground(f.getColor());
				if(control.getBorder()!=null)scadaGraphControl.setBorder(BorderFactory.createMatteBorder(control.getBorder().getBorderWidth(), control.getBorder().getBorderWidth(), control.getBorder().getBorderWidth(), control.getBorder().getBorderWidth(), control.getBorder().getColor()));
			
			// The graph is registered by id but adds nothing to values or edits.
			components.put(control.getId(), scadaGraphControl);
			component.add(scadaGraphControl);
			return scadaGraphControl;
		}else if(control instanceof ConditionalValueControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			JConditionalValueControl conditional = new JConditionalValueControl();
				conditional.setEnabled(control.getEnabled());
				conditional.setControl((ConditionalValueControl)control);
				// updateValue is called after setControl and before the value list is read, so the
				// values gathered below come from the bound control.
				conditional.updateValue();
				if(control.getBorder()!=null)conditional.setBorder(BorderFactory.createMatteBorder(control.getBorder().getBorderWidth(), control.getBorder().getBorderWidth(), control.getBorder().getBorderWidth(), control.getBorder().getBorderWidth(), control.getBorder().getColor()));
			// Every inner numeric value goes to values, and the conditional component itself is
			// registered by id.
			for(JNumericValue val: conditional.getValues()){
				values.add(val);
			}
			components.put(control.getId(), conditional);
			component.add(conditional);
			return conditional;
		}else if(control instanceof ResetMaxMinControl){
			ResetMaxMinControl resetMaxMinControl = (ResetMaxMinControl) control;
			((XCLayout)component.getLayout()).addSize(resetMaxMinControl.getSize());
			// The reset button receives its control through the constructor. It fires
			// "RESETMAXMIN" and is not registered in any collection.
			JResetMaxMin reset = new JResetMaxMin(resetMaxMinControl);
				reset.setEnabled(resetMaxMinControl.getEnabled());
				if(resetMaxMinControl.getFont()!=null)reset.setFont(resetMaxMinControl.getFont().getSwingFontNormalized());
				if(resetMaxMinControl.getFont()!=null)reset.setForeground(resetMaxMinControl.getFont().getColor());
				reset.setToolTipText((resetMaxMinControl.getTooltip()!=null)?resetMaxMinControl.getTooltip().getText():null);
				reset.setActionCommand("RESETMAXMIN");
				reset.addActionListener(actionListener);
			component.add(reset);
			return reset;
		}else if(control instanceof StatusControl){
			StatusControl statusControl = (StatusControl) control;
			((XCLayout)component.getLayout()).addSize(statusControl.getSize());
			// A status component is added to the parent only. It is not kept in values, edits or
			// the id map.
			JStatus status = new JStatus();
				status.setControl(statusControl);
				status.setEnabled(statusControl.getEnabled());
				status.setToolTipText((statusControl.getTooltip()!=null)?statusControl.getTooltip().getText():null);
				if(statusControl.getFont()!=null){
					status.setFont(statusControl.getFont().getSwingFontNormalized());
					status.setForeground(statusControl.getFont().getColor());
				}
			component.add(status);
			return status;
		}else if(control instanceof DateSelectionControl){
			DateSelectionControl dateSelectionControl = (DateSelectionControl) control;
			((XCLayout)component.getLayout()).addSize(dateSelectionControl.getSize());
			// A date selector counts as an input, so it goes into edits alongside checks, combos
			// and edit fields.
			JDateSelectionControl dateSelection = new JDateSelectionControl();
				dateSelection.setControl(dateSelectionControl);
				dateSelection.setEnabled(dateSelectionControl.getEnabled());
				dateSelection.setToolTipText((dateSelectionControl.getTooltip()!=null)?dateSelectionControl.getTooltip().getText():null);
				if(dateSelectionControl.getFont()!=null){
					dateSelection.setFont(dateSelectionControl.getFont().getSwingFontNormalized());
					dateSelection.setForeground(dateSelectionControl.getFont().getColor());
				}
			edits.add(dateSelection);
			component.add(dateSelection);
			return dateSelection;
		}else if(control instanceof ShowTableControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// Each Show* button is cast to ButtonControl and requires a non-null FontControl. Its
			// command string tells the shared listener which view to open.
			JShowTableControl showTable = new JShowTableControl(control.getText(), ((control.getImage()!=null)?control.getImage().getIcon():null));
				showTable.setEnabled(control.getEnabled());
				// The cast to ButtonControl throws ClassCastException if a ShowTableControl is not
				// also a ButtonControl.
				showTable.setControl((ButtonControl)control);
				showTable.setToolTipText((control.getTooltip()!=null)?control.getTooltip().getText():null);
				showTable.setFont(control.getFont().getSwingFontNormalized());
				showTable.setForeground(control.getFont().getColor());
			// Only the command string sets this apart from the other Show* buttons when it reaches
			// the listener.
			showTable.setActionCommand("SHOWTABLE");
			showTable.addActionListener(actionListener);
			component.add(showTable);
			return showTable;
		}else if(control instanceof ShowDeviceEventsControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// Built like the table button, with command "SHOWDEVICEEVENTS". Its branch comes
			// before ShowDeviceControl's in the chain.
			JShowDeviceEventsControl showDeviceEvents = new JShowDeviceEventsControl(control.getText(), ((control.getImage()!=null)?control.getImage().getIcon():null));
				showDeviceEvents.setEnabled(control.getEnabled());
				showDeviceEvents.setControl((ButtonControl)control);
				showDeviceEvents.setToolTipText((control.getTooltip()!=null)?control.getTooltip().getText():null);
				showDeviceEvents.setFont(control.getFont().getSwingFontNormalized());
				showDeviceEvents.setForeground(control.getFont().getColor());
			// Only the command string sets this apart from the other Show* buttons when it reaches
			// the listener.
			showDeviceEvents.setActionCommand("SHOWDEVICEEVENTS");
			showDeviceEvents.addActionListener(actionListener);
			component.add(showDeviceEvents);
			return showDeviceEvents;
		}else if(control instanceof ShowDeviceControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// Built like the other Show* buttons, with command "SHOWDEVICE".
			JShowDeviceControl showDevice = new JShowDeviceControl(control.getText(), ((control.getImage()!=null)?control.getImage().getIcon():null));
				showDevice.setEnabled(control.getEnabled());
				showDevice.setControl((ButtonControl)control);
				showDevice.setToolTipText((control.getTooltip()!=null)?control.getTooltip().getText():null);
				showDevice.setFont(control.getFont().getSwingFontNormalized());
				showDevice.setForeground(control.getFont().getColor());
			// Only the command string sets this apart from the other Show* buttons when it reaches
			// the listener.
			showDevice.setActionCommand("SHOWDEVICE");
			showDevice.addActionListener(actionListener);
			component.add(showDevice);
			return showDevice;
		}else if(control instanceof ShowGraphControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// Built like the other Show* buttons, with command "SHOWGRAPH".
			JShowGraphControl showGraph = new JShowGraphControl(control.getText(), ((control.getImage()!=null)?control.getImage().getIcon():null));
				showGraph.setEnabled(control.getEnabled());
				showGraph.setControl((ButtonControl)control);
				showGraph.setToolTipText((control.getTooltip()!=null)?control.getTooltip().getText():null);
				showGraph.setFont(control.getFont().getSwingFontNormalized());
				showGraph.setForeground(control.getFont().getColor());
			// Only the command string sets this apart from the other Show* buttons when it reaches
			// the listener.
			showGraph.setActionCommand("SHOWGRAPH");
			showGraph.addActionListener(actionListener);
			component.add(showGraph);
			return showGraph;
		}else if(control instanceof ParkingSensorControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// A parking sensor is both clickable and addressable: it fires "PARKINGSENSOR" and is
			// registered by id.
			JParkingSensorControl parkingSensor = new JParkingSensorControl();
				parkingSensor.setEnabled(control.getEnabled());
				parkingSensor.setControl((ParkingSensorControl)control);
			parkingSensor.setActionCommand("PARKINGSENSOR");
			parkingSensor.addActionListener(actionListener);
			components.put(control.getId(), parkingSensor);
			component.add(parkingSensor);
			return parkingSensor;
		}else if(control instanceof ParkingDisplayControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// Parking displays have no action command or listener. They are only registered by id.
			JParkingDisplayControl parkingDisplay = new JParkingDisplayControl();
				parkingDisplay.setEnabled(control.getEnabled());
				parkingDisplay.setControl((ParkingDisplayControl)control);
			components.put(control.getId(), parkingDisplay);
			component.add(parkingDisplay);
			return parkingDisplay;
		}else if(control instanceof ParkingMultiDisplayControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// Same pattern as the single display: bind the control, register by id, add to the
			// parent.
			JParkingMultiDisplayControl parkingMultiDisplay = new JParkingMultiDisplayControl();
				parkingMultiDisplay.setEnabled(control.getEnabled());
				parkingMultiDisplay.setControl((ParkingMultiDisplayControl)control);
			components.put(control.getId(), parkingMultiDisplay);
			component.add(parkingMultiDisplay);
			return parkingMultiDisplay;
		}else if(control instanceof ParkingDXVMSControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// Same pattern as the parking displays: bind the control, register by id, add to the
			// parent.
			JParkingDXVMSControl parkingDXVMS = new JParkingDXVMSControl();
				parkingDXVMS.setEnabled(control.getEnabled());
				parkingDXVMS.setControl((ParkingDXVMSControl)control);
			components.put(control.getId(), parkingDXVMS);
			component.add(parkingDXVMS);
			return parkingDXVMS;
		}else if(control instanceof MonoxideSensorControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// The monoxide sensor follows the parking sensor pattern, with command
			// "MONOXIDESENSOR".
			JMonoxideSensorControl monoxideSensor = new JMonoxideSensorControl();
				monoxideSensor.setEnabled(control.getEnabled());
				monoxideSensor.setControl((MonoxideSensorControl)control);
			monoxideSensor.setActionCommand("MONOXIDESENSOR");
			monoxideSensor.addActionListener(actionListener);
			components.put(control.getId(), monoxideSensor);
			component.add(monoxideSensor);
			return monoxideSensor;
		}else if(control instanceof PrimitiveControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// Unlike addPrimitiveToComponent, this branch sets no bounds; size comes from addSize
			// on the parent layout.
			JPrimitiveControl primitiveControl = new JPrimitiveControl();
				primitiveControl.setEnabled(control.getEnabled());
				primitiveControl.setControl((PrimitiveControl)control);
			components.put(control.getId(), primitiveControl);
			component.add(primitiveControl);
			return primitiveControl;
		}else if(control instanceof UnknownControl){
			((XCLayout)component.getLayout()).addSize(control.getSize());
			// An unknown control still takes its recorded size, shown as a plain white panel.
			JPanel p = new JPanel();
				p.setBackground(java.awt.Color.WHITE);
			component.add(p);
			return p;
		}
		// A type with no matching branch adds nothing, records no size and yields null.
		return null;
	}
	
	
}
