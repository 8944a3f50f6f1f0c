/*
 * Holds a page's size, corner rounding, grid spacing, orientation, margins and footer, and derives
 * from them the usable content area and the footer rectangle. Width and height are stored as
 * portrait values and swapped by their getters when horizontalOrientation is set, so every derived
 * measure follows the oriented page. getXMLContent writes the oriented layout values for
 * rendering, while getXMLPageConfiguration builds a DOM node holding the raw stored values, the
 * orientation flag, and nodes for the margins and footer.
 */
package Beans.Generator;

import Base.Circontrol;

import Beans.Generator.Layout.Footer;
import Beans.Generator.Layout.Margins;

import Utils.Utils_2;

import java.awt.geom.Rectangle2D;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PageConfiguration {
	
	/** Dimensión X de la página */
	private double pageWidth;
	
	/** Dimensión Y de la página */
	private double pageHeight;
	
	/** Radio de esquinas de la página */
	private double pageRoundedRatio;
	
	/** Rejilla horizontal */
	private double pageXGrid;
	
	/** Rejilla vertical */
	private double pageYGrid;
	
	/**
	 * When true, getPageWidth and getPageHeight swap the stored dimensions; the stored fields
	 * themselves never change with orientation.
	 */
	private boolean horizontalOrientation;
	
	/**
	 * Left and top give the content origin; right and bottom cut the far edges of the content
	 * area.
	 */
	private Margins margins;
	
	/**
	 * Its height is reserved as a band above the bottom margin, shrinking the content area.
	 */
	private Footer footer;
	
	/** Ancho A4: 210mm */
	public static final double DINA4_WIDTH = 210;
	
	/** Alto A4: 297mm */
	public static final double DINA4_HEIGHT = 297;
	
	/** Redondeo de esquinas */
	public static final double DINA4_ROUND = 0;
	
	/** Valor por defecto de la rejilla horizontal */
	public static final double DEFAULT_XGRID = 3;
	
	/** Valor por defecto de la rejilla vertical */
	public static final double DEFAULT_YGRID = 3;
	
	public static final double DEFAULT_FONT_FACTOR = 1.0;
	
	/**
	 * Defaults to a portrait A4 page in millimetres with square corners, a 3 by 3 grid and new
	 * margins and footer.
	 */
	public PageConfiguration(){
		this.pageWidth = PageConfiguration.DINA4_WIDTH;
		this.pageHeight = PageConfiguration.DINA4_HEIGHT;
		this.pageRoundedRatio = PageConfiguration.DINA4_ROUND;
		this.pageXGrid = PageConfiguration.DEFAULT_XGRID;
		this.pageYGrid = PageConfiguration.DEFAULT_YGRID;
		this.horizontalOrientation = false;
		this.margins = new Margins();
		this.footer = new Footer();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public PageConfiguration clone() {
		// Starts from the default instance and overwrites every field; margins and footer are
		// passed through their own clone methods rather than assigned.
		PageConfiguration clone = new PageConfiguration();
		clone.setPageHeight(this.pageHeight);
		clone.setPageRoundedRatio(this.pageRoundedRatio);
		clone.setPageWidth(this.pageWidth);
		clone.setPageXGrid(this.pageXGrid);
		clone.setPageYGrid(this.pageYGrid);
		clone.setHorizontalOrientation(this.horizontalOrientation);
		clone.setMargins(this.margins.clone());
		clone.setFooter(this.footer.clone());
		return clone;
	}

	public double getPageWidth() {
		// For the default A4 in landscape this returns 297 and getPageHeight returns 210.
		return (this.horizontalOrientation ? this.pageHeight : this.pageWidth);
	}
	
	public void setPageWidth(double pageWidth) {
		this.pageWidth = pageWidth;
	}
	
	public double getPageHeight() {
		return (this.horizontalOrientation ? this.pageWidth : this.pageHeight);
	}
	
	public void setPageHeight(double pageHeight) {
		this.pageHeight = pageHeight;
	}
	
	public double getPageRoundedRatio() {
		return pageRoundedRatio;
	}
	
	public void setPageRoundedRatio(double pageRoundedRatio) {
		this.pageRoundedRatio = pageRoundedRatio;
	}
	
	public double getPageXGrid() {
		return pageXGrid;
	}
	
	public void setPageXGrid(double pageXGrid) {
		this.pageXGrid = pageXGrid;
	}
	
	public double getPageYGrid() {
		return pageYGrid;
	}
	
	public void setPageYGrid(double pageYGrid) {
		this.pageYGrid = pageYGrid;
	}

	public boolean isHorizontalOrientation() {
		return horizontalOrientation;
	}

	public void setHorizontalOrientation(boolean horizontalOrientation) {
		this.horizontalOrientation = horizontalOrientation;
	}

	public Margins getMargins() {
		return margins;
	}

	/**
	 * Stores the given object itself; unlike clone, no copy is made here.
	 */
	public void setMargins(Margins margins) {
		this.margins = margins;
	}

	public Footer getFooter() {
		return footer;
	}

	public void setFooter(Footer footer) {
		this.footer = footer;
	}
	
	public double getMinPositionX(){
		return this.getMargins().getLeft();
	}
	
	public double getMinPositionY(){
		return this.getMargins().getTop();
	}
	
	public double getMaxPositionX(){
		return (this.getPageWidth() - this.getMargins().getRight());
	}
	
	/**
	 * Bottom of the content area, with the footer height reserved above the bottom margin;
	 * portrait A4 with bottom margin 10 and footer height 8 gives 297 - 18 = 279.
	 */
	public double getMaxPositionY(){
		return (this.getPageHeight() - (this.getMargins().getBottom()+this.footer.getHeight()));
	}
	
	/**
	 * Usable content height, from the top margin down to the reserved footer band.
	 */
	public double getHeight(){
		return (this.getMaxPositionY() - this.getMinPositionY());
	}
	
	public double getWidth(){
		return (this.getMaxPositionX() - this.getMinPositionX());
	}
	
	/**
	 * Devuelve la posición del pie de la página.
	 * @return Rectangle2D
	 */
	public Rectangle2D getFooterBounds(){
		Rectangle2D rect = new Rectangle2D.Double();
		
		// The footer band starts where the content area ends, spans the content width from the
		// left margin and is as tall as the footer, so it rests directly on the bottom margin.
		rect.setRect(this.getMinPositionX(), this.getMaxPositionY(), this.getWidth(), this.footer.getHeight());
		
		return rect;
	}
	
	public String getXMLContent(){
		StringBuffer buffer = null;
		
		buffer = new StringBuffer();
		// Uses the oriented width and height, formatted to Page.DEFAULT_DECIMALS places.
		buffer.append("<width>"+Circontrol.formatText(this.getPageWidth(), Page.DEFAULT_DECIMALS)+"</width>");
		buffer.append("<height>"+Circontrol.formatText(this.getPageHeight(), Page.DEFAULT_DECIMALS)+"</height>");
		buffer.append("<rounded>"+Circontrol.formatText(this.pageRoundedRatio, Page.DEFAULT_DECIMALS)+"</rounded>");
		buffer.append("<xgrid>"+Circontrol.formatText(this.pageXGrid, Page.DEFAULT_DECIMALS)+"</xgrid>");
		buffer.append("<ygrid>"+Circontrol.formatText(this.pageYGrid, Page.DEFAULT_DECIMALS)+"</ygrid>");
		
		return buffer.toString();
	}
	
	public Element getXMLPageConfiguration(Document doc){
		Element nodeConfiguration = null;
		Element nodeMargins = null;
		Element nodeFooter = null;
					
		// Returns null when no document is given, so callers must check before appending.
		if(doc == null)
			return null;
		
		nodeConfiguration = doc.createElement("configuration");
		
		// Writes the stored, unswapped width and height together with the orientation flag, so
		// restoring these values reproduces the same oriented size.
		nodeConfiguration.appendChild(doc.createElement("width"));
		nodeConfiguration.getLastChild().setTextContent(String.valueOf(this.pageWidth));
		
		nodeConfiguration.appendChild(doc.createElement("height"));
		nodeConfiguration.getLastChild().setTextContent(String.valueOf(this.pageHeight));
		
		nodeConfiguration.appendChild(doc.createElement("rounded"));
		nodeConfiguration.getLastChild().setTextContent(String.valueOf(this.pageRoundedRatio));
		
		nodeConfiguration.appendChild(doc.createElement("xGrid"));
		nodeConfiguration.getLastChild().setTextContent(String.valueOf(this.pageXGrid));
		
		nodeConfiguration.appendChild(doc.createElement("yGrid"));
		nodeConfiguration.getLastChild().setTextContent(String.valueOf(this.pageYGrid));
		
		nodeConfiguration.appendChild(doc.createElement("horizontalOrientation"));
		nodeConfiguration.getLastChild().setTextContent(Utils_2.getBooleanToString(this.horizontalOrientation));
				
		// Margin and footer nodes are appended only when their builders return a node.
		nodeMargins = this.margins.getXMLMargins(doc);
		if(nodeMargins != null)
			nodeConfiguration.appendChild(nodeMargins);
		
		nodeFooter = this.footer.getXMLFooter(doc);
		if(nodeFooter != null)
			nodeConfiguration.appendChild(nodeFooter);
		
		return nodeConfiguration;
	}	
	
}
