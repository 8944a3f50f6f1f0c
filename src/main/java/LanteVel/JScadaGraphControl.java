/*
 * Live trend graph fed with variable readings. set turns a map of string values into
 * VariableControls, taking a timestamp from any key containing ".VDTTM". addVariables appends each
 * value to the subset with the same id, trims the oldest samples to the window size, sets x-axis
 * limits and titles, and rebuilds the graph from a GraphXML made from the description. setControl
 * must run first, since it takes the description from the ScadaGraphControl and creates the
 * per-subset time lists that addVariables reads. A call whose timestamp equals the previous one is
 * dropped.
 */
package LanteVel;

import Base.Circontrol;
import Base.Language;

import Controls.Control;
import Controls.ScadaGraphControl;
import Controls.VariableControl;

import Graphs.AxisXML;
import Graphs.GVal;
import Graphs.GraphXML;
import Graphs.SubsetXML;
import Graphs.ZoneXML;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JScadaGraphControl extends JReportGraphControl {

    /**
     * Per subset id, holds the timestamps in seconds of the points added; entries are removed
     * together with the subset's oldest point.
     */
    protected HashMap<String, ArrayList<Double>> timesInSecs = new HashMap<String, ArrayList<Double>>();
    /**
     * Sample index used by x axes of type DOUBLE, shared by all subsets.
     */
    protected long lastX = 0;
    /**
     * Holds the timestamp of the last parsed date variable; while it is null, addVariables uses
     * the current time.
     */
    protected GregorianCalendar gc = null;
    /**
     * Holds the timestamp of the last call, which is compared against the next one to drop
     * repeats.
     */
    protected Date lastDate = null;

    public JScadaGraphControl() {
    }

    @Override
    public void setControl(Control control) {
        this.control = control;
        this.graph = ((ScadaGraphControl)control).getGraph();

        if (graph != null) {
            for (ZoneXML z : graph.getZones()) {
                for (AxisXML a : z.getAxis()) {
                    for (SubsetXML s : a.getSubsets()) {

                        this.timesInSecs.put(s.getId(), new ArrayList<Double>());

                    }
                }
            }
        }
    }

    /**
     * Every entry, the date one included, becomes a VariableControl whose value comes from
     * Circontrol.parseDouble. The method is synchronized so calls on one instance do not
     * interleave, and it always returns true.
     */
    public synchronized boolean set(HashMap<String, Object> vars) {
        ArrayList<VariableControl> vcs = new ArrayList<VariableControl>();

        for (String s : vars.keySet()) {
            if (s.indexOf(".VDTTM") != -1) {
                try {
                    // the date/time variable gives the timestamp of the new values
                    gc = new GregorianCalendar();
                    SimpleDateFormat sdf = new SimpleDateFormat();
                    // The pattern is the default-locale SimpleDateFormat pattern with a ":s"
                    // seconds field appended. If parsing fails, the error is logged and gc keeps
                    // the fresh calendar's current time.
                    SimpleDateFormat sdf1 = new SimpleDateFormat(sdf.toPattern() + ":s");

                    gc.setTime(sdf1.parse((String)vars.get(s)));
                } catch (ParseException ex) {
                    Logger.getLogger(JScadaGraphControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            VariableControl vc = new VariableControl(s);
            vc.setValue(Circontrol.parseDouble((String) vars.get(s)));
            vcs.add(vc);
        }
        
        if (vcs.size() > 0) {
            this.addVariables(vcs);
        }
        return true;
    }

    /**
     * IDS_10253 is used only when the count is exactly 1 and IDS_10110 otherwise; zero or negative
     * counts print "0 " with IDS_10110.
     */
    private String parseTitleValues(long values) {
        String v;
        if (values > 0) {
            v = Long.toString(values) + " " + (values == 1 ? Language.get("IDS_10253") : Language.get("IDS_10110"));
        } else {
            v = "0 " + Language.get("IDS_10110");
        }
        return v;
    }

    /**
     * Rounds to milliseconds, splits the total into days, hours, minutes, seconds and remaining
     * milliseconds, and joins the non-zero parts with ", ". For example, 3725.4 s with millis
     * false gives 3725400 ms, which prints 1 hour, 2 minutes and 5 seconds, and the 400 ms are
     * dropped. A negative input gives "?", and under one second without millis gives IDS_10270.
     */
    private String parseTitleSeconds(double seconds, boolean millis) {
        long totalMillis = Math.round(seconds * 1000.0);

        String v = "?";

        if (totalMillis >= 0) {
            v = "";
            if (totalMillis < 1000 && !millis) {
                v = Language.get("IDS_10270");
            } else {
                // The day constant, 86,400,000, fits in an int; the subtractions use long factors.
                long days = totalMillis / (1000 * 60 * 60 * 24);
                totalMillis -= days * 1000l * 60 * 60 * 24;
                long hours = totalMillis / (1000 * 60 * 60);
                totalMillis -= hours * 1000l * 60 * 60;
                long minutes = totalMillis / (1000 * 60);
                totalMillis -= minutes * 1000l * 60;
                long seconds1 = totalMillis / 1000;
                totalMillis -= seconds1 * 1000l;

                if (days > 0) {
                    v += Long.toString(days) + " ";
                    v += days == 1 ? Language.get("IDS_10155") : Language.get("IDS_10156");
                }
                if (hours > 0) {
                    v += (days > 0 ? ", " : "") + Long.toString(hours) + " ";
                    v += hours == 1 ? Language.get("IDS_10157") : Language.get("IDS_10158");
                }
                if (minutes > 0) {
                    v += (days > 0 || hours > 0 ? ", " : "") + Long.toString(minutes) + " ";
                    v += minutes == 1 ? Language.get("IDS_10159") : Language.get("IDS_10160");
                }
                if (seconds1 > 0) {
                    v += (days > 0 || hours > 0 || minutes > 0 ? ", " : "") + Long.toString(seconds1) + " ";
                    v += seconds1 == 1 ? Language.get("IDS_10161") : Language.get("IDS_10162");
                }
                if (totalMillis > 0 && millis) {
                    v += (days > 0 || hours > 0 || minutes > 0 || seconds1 > 0 ? ", " : "") + Long.toString(totalMillis) + " " + Language.get("IDS_10210");
                }
            }
        }
        return v;
    }

    public void addVariables(ArrayList<VariableControl> vcs) {
        double l;
        
        GregorianCalendar gc = this.gc != null ? this.gc : (GregorianCalendar) GregorianCalendar.getInstance();
        // With the same timestamp as the previous call, nothing is added; this happens when gc has
        // not been updated between calls.
        if(lastDate!=null && lastDate.equals(gc.getTime())) {
            this.lastDate = gc.getTime();
            return;
        }

        GraphXML g = new GraphXML(this.graph);
        this.lastDate = gc.getTime();

        // The time value is seconds since the epoch with a fractional part.
        l = (double)gc.getTimeInMillis() / 1000;
        double maxTime = 0;
        long maxLong = 0;
        
        
        for(ZoneXML z : g.getZones()) {
            for(AxisXML a : z.getAxis()) {
                // Windows other than the date type hide the x-axis texts and ticks.
                if(((ScadaGraphControl)this.control).getWindowType()!=ScadaGraphControl.WINDOWTYPE_DATE) {
                    a.getXInfo().setDrawTexts(false);
                    a.getXInfo().setDrawTicks(false);
                }
                for(SubsetXML s : a.getSubsets()) {
                    double period = s.getPeriod();
                    
                    // WINDOWTYPE_SECONDS uses the app sleep time in seconds plus 10% (1000 ms
                    // gives 1.1). WINDOWTYPE_VALUES uses 1; any other type keeps the subset's own
                    // period.
                    if(((ScadaGraphControl)this.control).getWindowType()==ScadaGraphControl.WINDOWTYPE_SECONDS)
                        period = ((double)Circontrol.getSleepTimeApp()/1000d)*1.1;
                    else if(((ScadaGraphControl)this.control).getWindowType()==ScadaGraphControl.WINDOWTYPE_VALUES)
                        period = 1;
                    
                    s.setPeriod(period);
                    // A subset with no matching variable gets no new point but is still trimmed
                    // and rescaled.
                    VariableControl vc = this.findVar(s.getId(), vcs);
                    if(vc != null) {
                        // x axis type DOUBLE plots by sample index, otherwise by time in seconds
                        if(a.getXInfo().getType()==AxisXML.XInfo.DOUBLE)
                            s.addValue(new GVal(lastX, vc.getValue()));
                        else
                            s.addValue(new GVal(l, vc.getValue()));
                        // The timestamp is recorded even for DOUBLE axes, where the x value
                        // plotted is lastX.
                        this.timesInSecs.get(s.getId()).add(l);
                    }
                    ArrayList<Double> times = this.timesInSecs.get(s.getId());
                    // maxTime is the largest time span among the subsets handled so far in this
                    // call, so a later subset's trimming can depend on earlier subsets.
                    double lv = times.isEmpty() ? 0 : (double)times.get(times.size()-1)-(double)times.get(0);
                    if(lv>maxTime) {
                        maxTime = lv;
                    }
                    if(s.getValues().size()>0) {
                        // Holds the x span of the subset; on DOUBLE axes this is the sample count
                        // minus one, and the largest span found feeds the axis title.
                        long lv2 = (long)(s.getValues().get(s.getValues().size()-1)).getX()-(long)(s.getValues().get(0)).getX();
                        if(lv2>maxLong) {
                            maxLong = lv2;
                        }
                        if(a.getXInfo().getType()==AxisXML.XInfo.DOUBLE) {
                            // With a window of 10 values, points at x=0..10 span 10, so x=0 is
                            // dropped, leaving 1..10. With a period of 1 the axis then runs from
                            // 0.5 to 10.5. At most one point is dropped per call.
                            if(lv2>=((ScadaGraphControl)this.control).getValues()) {
                                s.getValues().remove(0);
                                times.remove(0);
                            }
                            a.getXInfo().setMin(s.getValues().get(0).getX()-(period/2));
                            a.getXInfo().setMax(s.getValues().get(s.getValues().size()-1).getX()+(period/2));
                        } else {
                            // The axis shows the window ending at the newest point. With a 60 s
                            // window, a last x of 1000, a first point at 940.3 and a period of
                            // 1.1, min is first 940. The gap of 0.3 is under half a period (0.55),
                            // so min becomes 939.75, and max becomes 1000.55.
                            if(s.getValues().size()>1 && maxTime>((ScadaGraphControl)this.control).getValues()) {
                                s.getValues().remove(0);
                                times.remove(0);
                            }
                            a.getXInfo().setMin(s.getValues().get(s.getValues().size()-1).getX() - ((ScadaGraphControl)this.control).getValues());
                            a.getXInfo().setMax(s.getValues().get(s.getValues().size()-1).getX());
                            double dif = s.getValues().get(0).getX()-a.getXInfo().getMin();
                            if(dif<(period/2)) {
                                a.getXInfo().setMin(a.getXInfo().getMin()-((period/2)-dif));
                            }
                            a.getXInfo().setMax(a.getXInfo().getMax()+(period/2));
                    }
                    }

                    // Y limits are recomputed after points are added or dropped.
                    s.recalculateYLimits();

                }
                if(((ScadaGraphControl)this.control).getWindowType()==ScadaGraphControl.WINDOWTYPE_DATE) {
                    a.getXInfo().setDrawTitle(false);
                }
                // The title shows the largest sample span for DOUBLE axes and the visible time
                // width otherwise; maxLong carries over across axes within one call.
                if(a.getXInfo().getDrawTitle()) {
                    if(a.getXInfo().getType()==AxisXML.XInfo.DOUBLE) {
                        a.getXInfo().setTitle(parseTitleValues(maxLong));
                    } else {
                        a.getXInfo().setTitle(parseTitleSeconds(a.getXInfo().getMax()-a.getXInfo().getMin(), false));
                    }
                }
            }
        }
        

        // One step per accepted call, applied to every subset at once.
        this.lastX++;

        // Rebuilds the visible graph from the updated description.
        build(g);
    }

    /**
     * Returns the first variable whose id equals the subset id, or null when none matches.
     */
    private VariableControl findVar(String id, ArrayList<VariableControl> vcs) {
        for(VariableControl vc : vcs) {
            if(vc.getId().equals(id))
                return vc;
        }
        return null;
    }


}
