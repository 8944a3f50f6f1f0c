/*
 * Builds and draws a horizontal time axis whose values are seconds since the epoch. regenerate
 * takes the span of the last zoom window, picks a label spacing with getStep, aligns the first
 * label with getBase, then walks a calendar forward to fill two rows: texts holds the tick
 * positions and primary labels, and texts1 holds a coarser context row such as the year or the
 * month name. clean thins each row until no labels overlap, and repositioningTexts1 then moves the
 * context labels onto surviving primary labels. paint only reads those lists, so regenerate must
 * run after the viewport or zoom changes and before painting.
 */
package Graphs;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class GAxisX extends GAxis {

	// the period of the sample values, in seconds
	protected double period=0.001;
	/**
	 * Second label row, drawn under texts; consecutive entries never carry the same text, and
	 * after regenerate each x sits on the x of a texts entry.
	 */
	private ArrayList<GValText> texts1=new ArrayList<GValText>();
	public GAxisX() {
		super();
	}
	/**
	 * Position BOTTOM draws the axis at the viewport's min Y, and the rows stack downward from there.
	 */
	public GAxisX(double period) {
		this.period=period;
		graphInfo.position=BOTTOM;
		graphInfo.gapY=2;
		graphInfo.titleOrientation=0.0;
	}
	/**
	 * graphInfo, viewport and zooms are copied into new objects, but no labels are copied, so the
	 * clone shows nothing until its own regenerate runs.
	 */
	public GAxisX clone() {
		GAxisX a=new GAxisX(period);
		a.graphInfo=new GraphInfo(graphInfo);
		if(viewport!=null) {
			a.setViewport(new GViewport(viewport));
		}
		for(GWindow z:zooms) {
			a.addZoom(new GWindow(z));
		}
		a.setTitle(title);
		return a;
	}
	/**
	 * A horizontal axis asks for no width; all its space is requested through the preferred
	 * height.
	 */
	public int getPreferredWidth() {
		return 0;
	}
	/**
	 * A negative height lets getPreferredHeightBase compute the height, because only values >= 0
	 * are taken as fixed.
	 */
	public void setFixedHeight(int height) {
		graphInfo.fixedHeight=height;
	}
	public int getAxisType() {
		return AXIS_TYPE_X;
	}
	/**
	 * Sums 1 px for the base line, the tick length, one text row plus gapY, a title row plus gapY,
	 * and a final gapY. Example: base line, ticks 5, text font ascent 10 + descent 3 + leading 1,
	 * no title, gapY 2 gives 1+5+14+2+2=24.
	 */
	protected int getPreferredHeightBase() {
		if(!graphInfo.visible) {
			return 0;
		}
		if(graphInfo.fixedHeight>=0) {
			return graphInfo.fixedHeight;
		}
		int preferredHeight=0;
		if(graphInfo.thereAreBaseLine) {
			preferredHeight++;
		}
		if(graphInfo.thereAreTicks) {
			preferredHeight+=graphInfo.ticksLength;
		}
		if(graphInfo.thereAreTexts && graphInfo.textsFontMetrics!=null) {
			preferredHeight+=graphInfo.textsFontMetrics.getMaxAscent()+graphInfo.textsFontMetrics.getMaxDescent()+graphInfo.textsFontMetrics.getLeading();
			preferredHeight+=graphInfo.gapY;
		}
		// if title set computed the preferred height
		if(graphInfo.thereAreTitle && graphInfo.titleFontMetrics!=null && title!=null) {
			preferredHeight+=graphInfo.titleFontMetrics.getMaxAscent()+graphInfo.titleFontMetrics.getMaxDescent()+graphInfo.titleFontMetrics.getLeading();
			preferredHeight+=graphInfo.gapY;
		}
		preferredHeight+=graphInfo.gapY;
		return preferredHeight;
	}
	/**
	 * Adds one more text row so the texts1 row drawn by paint fits below the primary labels.
	 */
	public int getPreferredHeight() {
		int preferredHeight=getPreferredHeightBase();
		// room for the second row of labels
		if(graphInfo.thereAreTexts && graphInfo.textsFontMetrics!=null) {
			preferredHeight+=graphInfo.textsFontMetrics.getMaxAscent()+graphInfo.textsFontMetrics.getMaxDescent()+graphInfo.textsFontMetrics.getLeading();
		}
		return preferredHeight;
	}
	/**
	 * Returns the label spacing in seconds for a visible range in seconds; in every band the range
	 * holds at least five steps. Example: a 600 s range is above 300, so the step is 60; a 100 s
	 * range is above 75, so it is 15. The largest result is 31 days, so weekly and yearly steps in
	 * the code below only appear when period raises the step.
	 */
	private double getStep(double xRangeAmp) {
		if(xRangeAmp>=5*31*24*60*60) {
			return 31*24*60*60;
		} else if(xRangeAmp>5*24*60*60) {
			return 24*60*60;
		} else if(xRangeAmp>5*60*60) {
			return 60*60;
		} else if(xRangeAmp>5*60) {
			return 60;
		} else if(xRangeAmp>2.5*60) {
			return 30;
		} else if(xRangeAmp>1.25*60) {
			return 15;
		} else if(xRangeAmp>25.0) {
			return 5.0;
		} else if(xRangeAmp>5.0) {
			return 1.0;
		} else if(xRangeAmp>0.5) {
			return 0.1;
		} else if(xRangeAmp>0.05) {
			return 0.01;
		} else
			return 0.001;
	}
	/**
	 * Returns the first label instant at or after date, aligned to step: whole steps start at a
	 * year, month, Monday midnight or midnight, and smaller steps start at a multiple of the step
	 * within the hour or second. The time zone from Circontrol decides where those boundaries
	 * fall.
	 */
	private GregorianCalendar getBase(Date date, double step) {
		GregorianCalendar gC=new GregorianCalendar();
		gC.setTimeZone(Circontrol.getCurrentTimeZone());
		gC.setTime(date);
		// if step >=1 year i draw the label when year change
		if(step>=60*60*24*365) {
			// la data e' all'inizio dell'anno
			if(gC.get(GregorianCalendar.MILLISECOND)!=0 || gC.get(GregorianCalendar.SECOND)!=0 || gC.get(GregorianCalendar.MINUTE)!=0 || gC.get(GregorianCalendar.HOUR_OF_DAY)!=0 || gC.get(GregorianCalendar.DAY_OF_YEAR)!=1 || gC.get(GregorianCalendar.DAY_OF_MONTH)!=1) {
				gC.set(GregorianCalendar.MILLISECOND, 0);
				gC.set(GregorianCalendar.SECOND, 0);
				gC.set(GregorianCalendar.MINUTE, 0);
				gC.set(GregorianCalendar.HOUR_OF_DAY, 0);
				gC.set(GregorianCalendar.DAY_OF_MONTH, 1);
				gC.set(GregorianCalendar.MONTH, GregorianCalendar.JANUARY);
				gC.add(GregorianCalendar.YEAR, 1);
			}
			// if step >=1 month i draw the label when month change
		} else if(step>=60*60*24*31) {
			// la data e' all'inizio del mese
			if(gC.get(GregorianCalendar.MILLISECOND)!=0 || gC.get(GregorianCalendar.SECOND)!=0 || gC.get(GregorianCalendar.MINUTE)!=0 || gC.get(GregorianCalendar.HOUR_OF_DAY)!=0 || gC.get(GregorianCalendar.DAY_OF_MONTH)!=1) {
				gC.set(GregorianCalendar.MILLISECOND, 0);
				gC.set(GregorianCalendar.SECOND, 0);
				gC.set(GregorianCalendar.MINUTE, 0);
				gC.set(GregorianCalendar.HOUR_OF_DAY, 0);
				gC.set(GregorianCalendar.DAY_OF_MONTH, 1);
				gC.add(GregorianCalendar.MONTH, 1);
			}
			// if step >=1 week i draw the label when week change
		} else if(step>=60*60*24*7) {
			// la data e' all'inizio della sett
			if(gC.get(GregorianCalendar.MILLISECOND)!=0 || gC.get(GregorianCalendar.SECOND)!=0 || gC.get(GregorianCalendar.MINUTE)!=0 || gC.get(GregorianCalendar.HOUR_OF_DAY)!=0) {
				gC.set(GregorianCalendar.MILLISECOND, 0);
				gC.set(GregorianCalendar.SECOND, 0);
				gC.set(GregorianCalendar.MINUTE, 0);
				gC.set(GregorianCalendar.HOUR_OF_DAY, 0);
				// the week starts by lunedi
				while(gC.get(GregorianCalendar.DAY_OF_WEEK)!=GregorianCalendar.MONDAY) {
					gC.add(GregorianCalendar.DAY_OF_MONTH, 1);
				}
			}
			// if step >=1 day i draw the label when day change
		} else if(step>=60*60*24) {
			// la data e' all'inizio del giorno
			if(gC.get(GregorianCalendar.MILLISECOND)!=0 || gC.get(GregorianCalendar.SECOND)!=0 || gC.get(GregorianCalendar.MINUTE)!=0 || gC.get(GregorianCalendar.HOUR_OF_DAY)!=0) {
				gC.set(GregorianCalendar.MILLISECOND, 0);
				gC.set(GregorianCalendar.SECOND, 0);
				gC.set(GregorianCalendar.MINUTE, 0);
				gC.set(GregorianCalendar.HOUR_OF_DAY, 0);
				gC.add(GregorianCalendar.DAY_OF_MONTH, 1);
			}
		} else if(step<=60*60 && step>=1) {
			// Splits a step of 1 s to 1 h into minutes and seconds. Example: step 15 gives dM 0
			// and dS 15, so 10:07:23.400 becomes 10:07:15.000 and then 10:07:30. Step 60 gives dM
			// 1 and dS 0, so 10:07:23 becomes 10:07:00 and then 10:08:00.
			int dM=(int)step/60;
			int dS=(int)step%60;
			int m=gC.get(GregorianCalendar.MINUTE);
			if(dM>0) {
				m=m/dM*dM;
			}
			int s=gC.get(GregorianCalendar.SECOND);
			if(dS>0) {
				s=s/dS*dS;
			} else if(dM==0) {
				s=gC.get(GregorianCalendar.SECOND);
			} else {
				s=0;
			}
			if(gC.get(GregorianCalendar.MINUTE)!=m || gC.get(GregorianCalendar.SECOND)!=s || gC.get(GregorianCalendar.MILLISECOND)!=0) {
				gC.set(GregorianCalendar.MILLISECOND, 0);
				gC.set(GregorianCalendar.MINUTE, m);
				gC.set(GregorianCalendar.SECOND, s);
				gC.add(GregorianCalendar.MINUTE, dM);
				gC.add(GregorianCalendar.SECOND, dS);
			}
			
			// if step is less that 1 second i computed the first base millisecond as a multiple of the step
		} else if(step>=0.001) {
			// verifico gli ms ...
			int ms=gC.get(GregorianCalendar.MILLISECOND);
			ms/=(int)(step*1000);
			ms*=(int)(step*1000);
			// e vedo se gli MS sono stati assegnati oppure da fare
			if(gC.get(GregorianCalendar.MILLISECOND)!=ms) {
				gC.set(GregorianCalendar.MILLISECOND, ms);
				gC.add(GregorianCalendar.MILLISECOND, (int)(step*1000));
			} else {
				// in questo caso il primo ms e' in sincrono: cerco il millisecondo piu' a DX!!!
				if(zooms.lastElement().xMin!=Double.POSITIVE_INFINITY) {
					double firstMs=zooms.lastElement().xMin*1000;
					double base=gC.getTimeInMillis();
					// Moves one step at a time until base is no longer before the zoom's
					// xMin in ms.
					while(firstMs>base)
						base+=(int)(step*1000);
					gC.setTimeInMillis((long)base);
				} else {
					gC.set(GregorianCalendar.MILLISECOND, ms);
					gC.add(GregorianCalendar.MILLISECOND, (int)(step*1000));
				}
			}
		}
		return gC;
	}
	// pulitura timestamp overlap
	protected void clean(ArrayList<GValText> texts) {
		ArrayList<GValText> t=texts;
		while(true) {
			boolean overlap=false;
			double actualPosition=Double.NEGATIVE_INFINITY;
			for(GValText gT:t) {
				TextLayout tl = new TextLayout(gT.text, graphInfo.textsFontMetrics.getFont(), graphInfo.fontRenderContext);
				double x=gT.x-tl.getBounds().getWidth()/2;
				if(x<viewport.getMinX())
					x=viewport.getMinX();
				else if((x+tl.getBounds().getWidth())>viewport.getMaxX())
					x=viewport.getMaxX()-tl.getBounds().getWidth();
				if(actualPosition>=x) {
					overlap=true;
					break;
				} else
					actualPosition=x+tl.getBounds().getWidth()+graphInfo.gapX;
			}
			if(!overlap)
				break;
			for(int a=1;a<t.size();a++) {
				t.remove(a);
			}
		}
	}
	/**
	 * For each context label in order, scans texts from the last match for the first label whose x
	 * is at or right of it and moves the context label there. The index is not advanced past a
	 * match, so two context labels can land on the same primary label. The first context label
	 * without a match is removed, and the loop is left at once so that removing it during the
	 * iteration does not disturb it.
	 */
	private void repositioningTexts1() {
		int i=0;
		loop2: for(GValText gT:texts1) {
			for(;i<texts.size();i++) {
				if(texts.get(i).x>=gT.x) {
					gT.setX(texts.get(i).x);
					break;
				}
			}
			if(i==texts.size()) {
				texts1.remove(gT);
				break loop2;
			}
		}
	}
	/**
	 * Left edge of a label centred on its x, kept inside the viewport. Example: x 100 and width 40
	 * give 80, but with minX 90 the result is 90.
	 */
	protected int getXPosition(GValText gT) {
		TextLayout tl = new TextLayout(gT.text, graphInfo.textsFontMetrics.getFont(), graphInfo.fontRenderContext);
		double x=gT.x-tl.getBounds().getWidth()/2;
		if(x<viewport.getMinX())
			x=viewport.getMinX();
		else if((x+tl.getBounds().getWidth())>viewport.getMaxX())
			x=viewport.getMaxX()-tl.getBounds().getWidth();
		return (int)x;
	}
	public void regenerate() {
		if(!graphInfo.visible ||viewport==null)
			return;
		// calcolo lo step delle etichette
		double step=getStep(zooms.lastElement().xMax-zooms.lastElement().xMin);
		// se e' minimo uguale al period degli ultimi dati lo setta al period dei dati
		if(step<period) {
			step=period;
		}
		int visibleDecimals=3;
		// Ogni 1m in poi non scrivo i secondi ma solo HH:mm
		if(step<1*60) {
			visibleDecimals=2;
		}
		
		texts.clear();
		texts1.clear();
		// The locale only affects month names from getDisplayName.
		Locale locale=(Circontrol.currentLanguage==null)?Locale.getDefault():(new Locale(Circontrol.currentLanguage));
		// Zoom bounds in seconds become millisecond Dates, and the long cast drops any
		// sub-millisecond fraction.
		Date xMinDate=new Date((long)(zooms.lastElement().xMin*1000));
		Date xMaxDate=new Date((long)(zooms.lastElement().xMax*1000));
		GregorianCalendar base=getBase(xMinDate, step);
		// A label that falls exactly on xMax is still included.
		while(base.getTime().before(xMaxDate) || base.getTime().equals(xMaxDate)) {
			String text0, text1;
			// With yearly steps text0 is empty and no context label is created; monthly steps give
			// the year, daily and weekly steps give "Month, Year", and smaller steps give the date
			// part from Circontrol.formatDate.
			if(step>=60*60*24*365) {
				text0="";
			} else if(step>=60*60*24*31) {
				text0=Integer.toString(base.get(GregorianCalendar.YEAR));
			} else if(step>=60*60*24) {
				text0=base.getDisplayName(GregorianCalendar.MONTH, GregorianCalendar.LONG, locale)+", "+Integer.toString(base.get(GregorianCalendar.YEAR));
			} else {
				text0=Circontrol.formatDate(((double)base.getTimeInMillis())/1000, true, false, 2, visibleDecimals, -1);
			}
			// A context label is added only when its text changes. Example: daily labels from late
			// March into April produce just two entries, one for each month.
			if(texts1.isEmpty() || texts1.size()>0 && !texts1.get(texts1.size()-1).text.equals(text0)) {
				if(text0.length()>0) {
					texts1.add(new GValText(viewport.toViewportX(zooms.lastElement(), ((double)base.getTimeInMillis())/1000), 0, text0));
				}
			}

			if(step>=60*60*24*365) {
				text1=Integer.toString(base.get(GregorianCalendar.YEAR));
			} else if(step>=60*60*24*31) {
				text1=base.getDisplayName(GregorianCalendar.MONTH, GregorianCalendar.LONG, locale);
			} else if(step>=60*60*24) {
				text1=Integer.toString(base.get(GregorianCalendar.DAY_OF_MONTH));
			} else {
				// The current millisecond is passed only for sub-second steps; otherwise -1 is
				// passed.
				text1=Circontrol.formatDate(((double)base.getTimeInMillis())/1000, false, true, 3, visibleDecimals, (step<1)?base.get(GregorianCalendar.MILLISECOND):-1);
			}
			texts.add(new GValText(viewport.toViewportX(zooms.lastElement(), ((double)base.getTimeInMillis())/1000), 0, text1));

			// The calendar advances by calendar units, so months and years keep their real
			// lengths. Steps from 1 s up to under a day move by (int)step seconds, for example +15
			// s.
			if(step<1) {//per i millisecondi vado diretto
				base.add(GregorianCalendar.MILLISECOND, (int)(step*1000));
			} else if(step>=60*60*24*365) {
				base.add(GregorianCalendar.YEAR, 1);
			} else if(step>=60*60*24*31) {
				base.add(GregorianCalendar.MONTH, 1);
			} else if(step>=60*60*24*7) {
				base.add(GregorianCalendar.DAY_OF_MONTH, 7);
			} else if(step>=60*60*24) {
				base.add(GregorianCalendar.DAY_OF_MONTH, 1);
			} else {
				base.add(GregorianCalendar.SECOND, (int)step);
			}
		}
		// Both rows are thinned before repositioning, so context labels snap only to primary
		// labels that will be drawn.
		clean(texts);
		clean(texts1);
		repositioningTexts1();
	}
	/**
	 * Draws the background, the base line on the viewport edge facing the axis side, and one tick
	 * per texts entry going outward. Returns the offset after adding 1 for the line and
	 * ticksLength for the ticks. Example: BOTTOM with ticks of 5 draws ticks from minY+1 to minY+5
	 * and returns 6. A white colour is swapped for black when whiteBackground is set, so the marks
	 * stay visible.
	 */
	protected int drawBackgroundBaseLineTicks(Graphics2D g2, int offset, boolean whiteBackground) {
		if(graphInfo.background!=null) {
			graphInfo.background.paint(g2, viewport, whiteBackground);
		}
		if(graphInfo.thereAreBaseLine) {
			g2.setColor((whiteBackground && graphInfo.baseLineColor.equals(Color.WHITE))?Color.BLACK:graphInfo.baseLineColor);
			if(graphInfo.position==BOTTOM) {
				g2.drawLine(viewport.getMinX(), viewport.getMinY(), viewport.getMaxX(), viewport.getMinY());
			} else {
				g2.drawLine(viewport.getMinX(), viewport.getMaxY(), viewport.getMaxX(), viewport.getMaxY());
			}
			offset++;
		}
		if(graphInfo.thereAreTicks && texts!=null) {
			g2.setColor((whiteBackground && graphInfo.ticksColor.equals(Color.WHITE))?Color.BLACK:graphInfo.ticksColor);
			if(graphInfo.position==BOTTOM) {
				for(GVal gValue:texts) {
					g2.drawLine((int)Math.round(gValue.x), viewport.getMinY()+offset, (int)Math.round(gValue.x), viewport.getMinY()+offset+graphInfo.ticksLength-1);
				}
			} else {
				for(GVal gValue:texts) {
					g2.drawLine((int)Math.round(gValue.x), viewport.getMaxY()-offset, (int)Math.round(gValue.x), viewport.getMaxY()-offset-graphInfo.ticksLength+1);
				}
			}
			offset+=graphInfo.ticksLength;
		}
		return offset;
	}
	/**
	 * Centres the title across the viewport width, using the font that Circontrol.setFont adjusts
	 * for the title text and orientation.
	 */
	protected void drawTitle(Graphics2D g2, int offset, boolean whiteBackground) {
		// draw title
		if(graphInfo.thereAreTitle && graphInfo.titleFontMetrics!=null && title!=null) {
			offset+=graphInfo.gapY;
			g2.setColor((whiteBackground && graphInfo.titleColor.equals(Color.WHITE))?Color.BLACK:graphInfo.titleColor);
			// set the scaled title font
			g2.setFont(Circontrol.setFont(graphInfo.titleFontMetrics.getFont(), title, graphInfo.titleOrientation, graphInfo.titleFontMetrics, graphInfo.fontRenderContext));
			TextLayout tl = new TextLayout(title, g2.getFont(), g2.getFontRenderContext());
			// centro il title nella view (anche se normalmente centri l'asse)
			int x=viewport.getMinX()+(viewport.getMaxX()-viewport.getMinX()-(int)tl.getBounds().getWidth())/2;
			if(graphInfo.position==BOTTOM) {
				g2.drawString(title, x, viewport.getMinY()+offset+g2.getFontMetrics().getAscent()-g2.getFontMetrics().getDescent()-g2.getFontMetrics().getLeading());
			} else {
				g2.drawString(title, x, viewport.getMaxY()-offset-g2.getFontMetrics().getDescent()-g2.getFontMetrics().getLeading());
			}
		}
	}
	/**
	 * Adds gapY before the row; at BOTTOM the baseline sits maxAscent below the offset. Returns
	 * the offset advanced by one full text row.
	 */
	protected int drawTexts(Graphics2D g2, int offset, boolean whiteBackground) {
		// draw texts
		if(graphInfo.thereAreTexts) {
			offset+=graphInfo.gapY;
			g2.setColor((whiteBackground && graphInfo.textsColor.equals(Color.WHITE))?Color.BLACK:graphInfo.textsColor);
			g2.setFont(graphInfo.textsFontMetrics.getFont());
			int textHeight=graphInfo.textsFontMetrics.getMaxAscent()+graphInfo.textsFontMetrics.getMaxDescent()+graphInfo.textsFontMetrics.getLeading();
			g2.getFontRenderContext();
			if(graphInfo.position==BOTTOM) {
				for(GValText text:texts) {
					g2.drawString(text.text, getXPosition(text), viewport.getMinY()+offset+graphInfo.textsFontMetrics.getMaxAscent());
				}
			} else {
				for(GValText text:texts) {
					g2.drawString(text.text, getXPosition(text), viewport.getMaxY()-offset-graphInfo.textsFontMetrics.getMaxDescent()-graphInfo.textsFontMetrics.getLeading());
				}
			}
			offset+=textHeight;
		}
		return offset;
	}
	/**
	 * Each step consumes offset in turn: base line and ticks, primary labels, context labels, then
	 * the title. This matches the order summed by getPreferredHeight.
	 */
	public void paint(Graphics2D g2, boolean whiteBackground) {
		if(!graphInfo.visible ||viewport==null)
			return;
		one:{
			int offset=0;
			offset=drawBackgroundBaseLineTicks(g2, offset, whiteBackground);
			offset=drawTexts(g2, offset, whiteBackground);
			// disegno i texts1 
			if(graphInfo.thereAreTexts) {
				int textHeight=graphInfo.textsFontMetrics.getMaxAscent()+graphInfo.textsFontMetrics.getMaxDescent()+graphInfo.textsFontMetrics.getLeading();
				if(texts1.size()>0 && graphInfo.textsFontMetrics!=null) {
					if(graphInfo.position==BOTTOM) {
						for(GValText text:texts1) {
							g2.drawString(text.text, getXPosition(text), viewport.getMinY()+offset+graphInfo.textsFontMetrics.getMaxAscent());
						}
					} else {
						for(GValText text:texts1) {
							g2.drawString(text.text, getXPosition(text), viewport.getMaxY()-offset-graphInfo.textsFontMetrics.getMaxDescent()-graphInfo.textsFontMetrics.getLeading());
						}
					}
					offset+=textHeight;
				}
			}
			drawTitle(g2, offset, whiteBackground);
		}
	}
	/**
	 * Overloads equals with a GAxis parameter, not Object. It compares only the X range of the
	 * last zoom and the title, and two axes with no zooms count as equal regardless of title.
	 */
	public boolean equals(GAxis axis) {
		if(!(axis instanceof GAxisX))
			return false;
		if(zooms.isEmpty() && axis.zooms.isEmpty())
			return true;
		if(zooms.isEmpty() || axis.zooms.isEmpty())
			return false;
		boolean equals=zooms.lastElement().equalsX(axis.zooms.lastElement());
		if(title==null && axis.title==null)
			return equals;
		if(title!=null && axis.title!=null)
			return equals && title.equals(axis.title);
		else
			return false;
	}
	/**
	 * Formats one instant x, in seconds, as a single readout string, choosing the format by period
	 * rather than by label step. The returned GValText has x mapped through the last zoom and y
	 * set to NaN.
	 */
	public GValText getXValue(double x) {
		String text;
		// every 1m i not show seconds but HH:mm
		int visibleDecimals=3;
		if(period<60) {
			visibleDecimals=2;
		}
		Locale locale=(Circontrol.currentLanguage==null)?Locale.getDefault():(new Locale(Circontrol.currentLanguage));
		GregorianCalendar base=new GregorianCalendar();
		base.setTimeZone(Circontrol.getCurrentTimeZone());
		base.setTime(new Date((long)(x*1000)));
		//text0
		if(period>=60*60*24*31) {
			text=Integer.toString(base.get(GregorianCalendar.YEAR));
		} else if(period>=60*60*24) {
			text=base.getDisplayName(GregorianCalendar.MONTH, GregorianCalendar.LONG, locale)+", "+Integer.toString(base.get(GregorianCalendar.YEAR));
		} else {
			text=Circontrol.formatDate(((double)base.getTimeInMillis())/1000, true, false, 2, visibleDecimals, -1);
		}
		//text1
		if(period>=60*60*24*31) {
			text+=" "+base.getDisplayName(GregorianCalendar.MONTH, GregorianCalendar.LONG, locale);
		} else if(period>=60*60*24) {
			text+=" "+Integer.toString(base.get(GregorianCalendar.DAY_OF_MONTH));
		} else {
			text+=" "+Circontrol.formatDate(((double)base.getTimeInMillis())/1000, false, true, 3, visibleDecimals, (period<1)?base.get(GregorianCalendar.MILLISECOND):-1);
			// under ms i add the second fraction
			if(period<0.001 && period>0.000001) {
				// the microseconds within the millisecond, rounded
				text+=String.format("%03d", Math.round(1000000*(x-Math.floor(x)))%1000);
			}
		}
		return new GValText(viewport.toViewportX(zooms.lastElement(), ((double)base.getTimeInMillis())/1000), Double.NaN, text);
	}
}
