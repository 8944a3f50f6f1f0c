/*
 * Draws one pie ("cheese") for a single subset, with one slice per value and a side band below the
 * top face. setValues must run first. It stores the list, sums the Y values of the first entry's
 * subset into total, and builds the subtitle. paint, getValues and isIn all divide by that total
 * to turn each value into a slice angle. Slices start at angle 0 and each takes 360*y/total
 * degrees, so the hit tests and painting walk the values in the same order and agree on which
 * slice lies where.
 */
package Graphs;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;

public class GCheeseVariable extends GCheese {

	@Override
	public void setValues(ArrayList<GValSubset> values) {
		// Only the first entry's subset is used here and in the other methods. Example: values 1,
		// 1, 2 give total 4, so the slices sweep 90, 90 and 180 degrees.
		this.values = values;
		total = 0;
		for(GVal v : this.values.get(0).subset.values)
			total += v.getY();
		
		// subTitle reads total, so it has to run after the sum.
		subtitle = subTitle();
	}

	@Override
	public String subTitle() {
		// With no zone or with legends turned off there is no subtitle, and paint then skips
		// drawing one.
		if(zone==null || !zone.graphInfo.hasLegends)
			return null;
		
		GValSubset value = values.get(0);
		String subtitle = zone.legendsZone.legends.get(zone.subsetIndex(value.subset)).text;
		
		GSubset subset = values.get(0).subset;
		
		GAxisY axisY = zone.getAxisY(subset);
		
		String title = "";
		if(axisY.title!=null && !axisY.title.isEmpty())
			title = axisY.title;
		
		// Builds "legend (total unit)": total is formatted with the subset's Y decimals, and the
		// axis title is appended only when it has text.
		subtitle = subtitle + " ("+Circontrol.formatText(total, subset.yDecimals, -1, -1, subset.yDecimals, true);
		if(title != null && !title.isEmpty())
			subtitle += " "+title;
		subtitle += ")";
		
		return subtitle;
	}
	
	/**
	 * Rebuilds each slice with the same start angle and 360*y/total sweep that paint uses, so a
	 * point maps to the slice drawn under it. Returns the first slice whose pie shape contains the
	 * point, or an empty list.
	 */
	@Override
	ArrayList<GValSubset> getValues(int x,int y){
		Rectangle2D.Double rect = getCheeseRectangle();
		
		GSubset subset = values.get(0).subset;
		
		double angleDebut = 0;
		double angleFin;
		for(GVal v : subset.values) {
			angleFin = (360*v.getY())/total;
			Arc2D.Double arc = new Arc2D.Double(rect, angleDebut, angleFin, Arc2D.PIE);
			if(arc.contains(x, y))
				return new ArrayList<GValSubset>(Arrays.asList(new GValSubset(v, subset)));
			angleDebut += angleFin;
		}
		return new ArrayList<GValSubset>();
	}
	
	@Override
	public boolean isIn(int x, int y)
	{
		// The inherited check runs first, then the bounding rectangle rejects outside points
		// before any slice is tested.
		if(!super.isIn(x, y))
			return false;
		
		Rectangle2D.Double rect = getCheeseRectangle();
		if(!rect.contains(x, y))
			return false;
				
		GSubset subset = values.get(0).subset;
		
		double angleDebut = 0;
		double angleFin;
		for(GVal v : subset.values) {
			angleFin = (360*v.getY())/total;
			Arc2D.Double arc = new Arc2D.Double(rect, angleDebut, angleFin, Arc2D.PIE);
			if(arc.contains(x, y))
				return true;
			angleDebut += angleFin;
		}
		
		return false;
	}
	
	/**
	 * The label is the first X-axis text for the value's X, then ": ", then the formatted values.
	 * With no axis text only the values appear, and the cast expects the first entry to be a
	 * GValText.
	 */
	private String getText(GValSubset value)
	{
		String text = "";
		ArrayList<?> values = zone.getAxisXValues(value.getX());
		//TODO vérifier que le nombre de valeurs est 1
		if(values.size()>0)
		{
			GValText firstText = (GValText) values.get(0);
			text += firstText.text;
			text += ": ";
		}
		text += getTextValues(value);
		return text;
	}

	@Override
	public void paint(Graphics2D g, boolean isPrinting) {
		super.paint(g, isPrinting);
		// Nothing is drawn when the values sum to zero, which also keeps the angle division below
		// from dividing by zero.
		if(total==0 || zone == null)
			return;
		
		GSubset subset = values.get(0).subset;
		
		// Top face rectangle and the same rectangle shifted down by the thickness
		Rectangle2D.Double rectOrig = getCheeseRectangle();
		Rectangle2D.Double rectDest = new Rectangle2D.Double(rectOrig.x, rectOrig.y+thickness, rectOrig.width, rectOrig.height);
		
		double secA = 0;
		
		Color lightBase = subset.getColor();
		if(lightBase == null)
			lightBase = Color.WHITE;
		if(isPrinting && lightBase.equals(Color.BLACK))
			lightBase = Color.WHITE;
		
		// Each slice's colour is passed to obscure with light*lightee, so the shifts spread over
		// up to 80 across the slices. Example: 4 values give lightee 20 and shifts of 0, 20, 40,
		// 60. The sign flips for bases whose R+G+B is at most 70.
		double lightee = 80/(double)subset.values.size();
		lightee = (lightBase.getBlue()+lightBase.getRed()+lightBase.getGreen()<=70) ? -lightee : lightee;
		// Only the side band uses this adjusted base; the top face reloads the unadjusted colour
		// further down.
		lightBase = Circontrol.obscure(lightBase, 20);
		
		double light = 0;
		// The clip is the bottom ellipse plus a band of height thickness starting at the top
		// ellipse's middle, so the per-slice rectangles only show as the pie's side.
		Area a = new Area(new Ellipse2D.Double(rectDest.x, rectDest.y, rectDest.width-1, rectDest.height-1));
		a.add(new Area( new Rectangle2D.Double(rectOrig.x, rectOrig.y+rectOrig.height/2, rectOrig.width, thickness)));
		
		g.setClip(a);
		
		for(GVal v : subset.values) {
			double secs = (360*v.getY())/total;
			// A zero slice skips the light increment, so shades count only visible slices.
			if(secs==0)
				continue;
	
			Color lightColor = Circontrol.obscure(lightBase, light*lightee);
			
			Shape sO = new Arc2D.Double(rectDest, secA, secs, Arc2D.OPEN);
			Shape sDe = new Arc2D.Double(rectOrig, secA, secs, Arc2D.OPEN);
			// Each side piece is the union of the bounding boxes of the slice's arc on the top and
			// bottom ellipses, trimmed by the clip.
			Area s = new Area(sO.getBounds2D().createUnion(sDe.getBounds2D()));
			g.setColor(Circontrol.obscure(lightColor, 30));
			g.draw(s);
			g.setColor(lightColor);
			g.fill(s);
			secA += secs;
			light++;
		}
		
		// The clip is cleared before the top face and labels so they are not cut to the side band.
		g.setClip(null);
		
		// secA and light restart so the top slices line up with the side pieces and reuse the same
		// shades.
		secA = 0;
		
		light = 0;
		
		lightBase = subset.getColor();
		if(lightBase == null)
			lightBase = Color.WHITE;
		if(isPrinting && lightBase.equals(Color.BLACK))
			lightBase = Color.WHITE;
		
		// Slice labels use 80% of the texts font size.
		g.setFont(zone.axis.get(0).graphInfo.textsFont.deriveFont((float)(zone.axis.get(0).graphInfo.textsFont.getSize2D()*0.8)));
		
		for(GVal v : subset.values) {
			double secs = (360*v.getY())/total;
			if(secs==0)
				continue;
			
			Color lightColor = Circontrol.obscure(lightBase, light*lightee);
			
			Arc2D.Double s = new Arc2D.Double(rectOrig, secA, secs, Arc2D.PIE);
			g.setColor(Circontrol.obscure(lightColor, 30));
			g.draw(s);
			g.setColor(lightColor);
			g.fill(s);
			
			// Labels are drawn only when texts are enabled and there are fewer than 32 values.
			if(subset.values.size()<32 && zone.graphInfo.hasTexts)
			{
				String txt = getText(new GValSubset(v, subset));
				// The label colour is obscure applied with 50 to the slice colour, with a negative
				// sign when the slice's R+G+B is under 255.
				g.setColor(Circontrol.obscure(lightColor, 50*((lightColor.getGreen()+lightColor.getBlue()+lightColor.getRed()<255) ? -1 : 1)));
				
				Point2D textCenter = getTextCenter(s);
				// The label is centred horizontally on the slice's text centre, which is also used
				// as the baseline.
				double sx = textCenter.getX() - getTextWidth(txt,g)/2.0;
				double sy = textCenter.getY();
				g.drawString(txt, (int)Math.round(sx), (int)Math.round(sy));
			}
			
			
			
			secA += secs;
			light++;
		}
		
		if(subtitle != null && !subtitle.isEmpty())
		{
			if(zone==null)
				g.setColor(Color.WHITE);
			else
				g.setColor(zone.axis.get(0).graphInfo.baseLineColor);
			if(zone != null)
		        g.setFont(zone.axis.get(0).graphInfo.textsFont);
			
			// The subtitle is centred under the bottom ellipse, and the ascent is added so its top
			// sits at the ellipse's lower edge.
			double sx = rectDest.x + (rectDest.width-getTextWidth(subtitle,g)) / 2 ;
			double sy = rectDest.y + rectDest.height;
			g.drawString(subtitle, (int)Math.round(sx), (int)Math.round(sy)+g.getFontMetrics().getAscent());
		}
	}

}
