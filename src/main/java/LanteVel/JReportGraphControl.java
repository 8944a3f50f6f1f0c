/*
 * Graph subclass bound to a Control: updateFont copies the control's font colour into the graph
 * and sets every typeface from this component's own Swing font. The change is applied to two
 * layers in turn. First it reaches the graph description, when one exists: the axes of each zone
 * and the legends of their subsets. Then it reaches the built zones: the annotation texts, axes
 * and legends. setControl must be called before updateFont or getId, since both read control.
 */
package LanteVel;

import Controls.Control;

import Graphs.AxisXML;
import Graphs.GAnnotation;
import Graphs.GAxis;
import Graphs.GCanvas;
import Graphs.GLegend;
import Graphs.GZone;
import Graphs.Graph;
import Graphs.SubsetXML;
import Graphs.ZoneXML;

public class JReportGraphControl extends Graph {

    protected Control control = null;

    public JReportGraphControl() {
    }

    /**
     * Colours change only when the control defines a font; typefaces are set in every case. The
     * description layer is skipped when graph is null, but the built zones are always visited.
     */
    public void updateFont() {
        if (graph != null) {
            for (ZoneXML z : graph.getZones()) {
                for (AxisXML a : z.getAxis()) {
                    if (control.getFont() != null) {
                        a.getXInfo().setTextColor(control.getFont().getColor());
                    }
                    a.getXInfo().setTextFont(this.getFont());
                    if (control.getFont() != null) {
                        a.getXInfo().setTitleColor(control.getFont().getColor());
                    }
                    a.getXInfo().setTitleFont(this.getFont());

                    if (control.getFont() != null) {
                        a.getYInfo().setTextColor(control.getFont().getColor());
                    }
                    a.getYInfo().setTextFont(this.getFont());
                    if (control.getFont() != null) {
                        a.getYInfo().setTitleColor(control.getFont().getColor());
                    }
                    a.getYInfo().setTitleFont(this.getFont());
                    
                    for (SubsetXML s : a.getSubsets()) {
                        if(s.getLegend()!=null) {
                            if (control.getFont() != null) {
                                s.getLegend().setTextColor(control.getFont().getColor());
                            }
                            s.getLegend().setFont(this.getFont());
                        }
                    }
                }
            }
        }
        for (GZone z : this.zones) {
            // A zone without a canvas has no annotations to update; its axes and legends still are.
            if(z.getCanvasZone()!=null) {
                for(GCanvas c : z.getCanvasZone().getAxis()) {
                    for(GAnnotation a : c.getAnnotations()) {
                        for(GAnnotation.GText ga : a.getTexts()) {
                            ga.setFont(this.getFont());
                        }
                    }
                }
            }
            // Both the tick texts and the axis title of each built axis receive the same colour
            // and font.
            for (GAxis a : z.getAxis()) {
                if (control.getFont() != null) {
                    a.setTextsColor(control.getFont().getColor());
                }
                a.setTextsFont(this.getFont());
                if (control.getFont() != null) {
                    a.setTitleColor(control.getFont().getColor());
                }
                a.setTitleFont(this.getFont());
            }
            for (GLegend g : z.getLegendsZone().getLegends()) {
                if (control.getFont() != null) {
                    g.setTextColor(control.getFont().getColor());
                }
                g.setFont(this.getFont());
            }
        }
    }

    /**
     * Returns the bound control's id; a control must already be set.
     */
    public String getId() {
        return control.getId();
    }

    public void setControl(Control control) {
        this.control = control;
    }

    public Control getControl() {
        return control;
    }
}
