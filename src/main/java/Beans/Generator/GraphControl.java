/*
 * Graph control that keeps per-series settings in parallel lists and writes them inside a
 * reportGraph element, after the inherited base fields and together with display flags and a font.
 * Series i is described by the entries at index i of variables, graphColors, graphTypes and
 * lineWidths, plus graphStyles when that list is long enough. getXMLState separately builds a
 * control element around state data from FileXmlManager. The period in seconds it passes is parsed
 * from the period string or, for AUTO, computed from the request's time range.
 */
package Beans.Generator;

import Utils.FileXmlManager;
import Utils.Utils_2;
import Utils.XMLSupport.XMLSupport;

import java.util.Vector;

public class GraphControl extends BaseControl
{
	protected double fontSize;
	protected int fontStyle;
	protected int values;
	protected int style;
	protected boolean tranparent;
	protected boolean legends;
	protected String backgroundColor;
	protected String foregroundColor;
	/**
	 * Holds AUTO or a number of seconds as text; getXMLState turns anything else into -1.
	 */
	protected String period = "AUTO";
	protected String font;
	protected String fontColor;
	protected Vector<String> variables = new Vector<String>();
	/**
	 * Must hold at least as many entries as variables, as must graphTypes and lineWidths, since
	 * getXMLContent reads index i from each; graphStyles may be shorter.
	 */
	protected Vector<String> graphColors;
	protected Vector<Integer> graphTypes;
	protected Vector<Integer> graphStyles;
	protected Vector<Integer> lineWidths;
	protected String stateValue;

	public GraphControl(BaseControl aBaseControl)
	{
		super(aBaseControl);
		// Defaults are 6 values, no legends, opaque, white background, black foreground and Arial
		// 10 with normal style.
		values = 6;
		tranparent = false;
		legends = false;
		backgroundColor = "FFFFFF";
		foregroundColor = "000000";
		graphColors = new Vector<String>();
		graphTypes = new Vector<Integer>();
		graphStyles = new Vector<Integer>();
		lineWidths = new Vector<Integer>();
		style = 0;
		font = "Arial";
		fontSize = 10.0;
		fontStyle = STYLE_NORMAL; 
		fontColor = "000000";
		stateValue = "";
	}
	
	public String getPeriod() {
		return period;
	}
	
	public void setPeriod(String period) {
		this.period = period;
	}
	
	public Vector<String> getVariables() {
		return variables;
	}
	
	/**
	 * Stores the caller's Vector itself, so later changes to it show up in the XML; the other list
	 * setters do the same.
	 */
	public void setVariables(Vector<String> variables) {
		this.variables = variables;
	}
	
	public int getValues() {
		return values;
	}
	public void setValues(int values){
		this.values = values;
	}
	
	public boolean isTranparent() {
		return tranparent;
	}
	public void setTranparent(boolean tranparent) {
		this.tranparent = tranparent;
	}
	
	public boolean isLegends() {
		return legends;
	}
	public void setLegends(boolean legends) {
		this.legends = legends;
	}
	
	public String getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	
	public String getForegroundColor() {
		return foregroundColor;
	}
	public void setForegroundColor(String foregroundColor) {
		this.foregroundColor = foregroundColor;
	}
	
	public Vector<String> getGraphColors() {
		return graphColors;
	}

	public void setGraphColors(Vector<String> graphColors) {
		this.graphColors = graphColors;
	}
	
	public Vector<Integer> getGraphTypes() {
		return graphTypes;
	}

	public void setGraphTypes(Vector<Integer> graphTypes) {
		this.graphTypes = graphTypes;
	}

	public Vector<Integer> getGraphStyles() {
		return graphStyles;
	}

	public void setGraphStyles(Vector<Integer> graphStyles) {
		this.graphStyles = graphStyles;
	}

	public Vector<Integer> getLineWidths() {
		return lineWidths;
	}

	public void setLineWidths(Vector<Integer> lineWidths) {
		this.lineWidths = lineWidths;
	}
	
	public int getStyle() {
		return style;
	}
	public void setStyle(int style) {
		this.style = style;
	}
	
	public String getFont() { 
		return font;
	}
	public void setFont(String font) { 
		this.font = font;
	}
	
	public double getSize() { 
		return fontSize;
	}
	public void setSize(double size) { 
		this.fontSize =  size;
	}
	
	public double getFontStyle() { 
		return fontStyle;
	}
	public void setFontStyle(int fStyle) { 
		this.fontStyle = fStyle;
	}
	
	public String getFontColor() { 
		return fontColor;
	}
	public void setFontColor(String fontColor) { 
		this.fontColor =  fontColor;
	}
	
	public String getStateValue()
	{
		return stateValue;
	}
	
	public void setStateValue(String stateValue)
	{
		this.stateValue = stateValue;
	}


	@Override
	public String getXMLContent() {
		StringBuffer buf = new StringBuffer();
		buf.append("<reportGraph>");
		buf.append(super.getXMLContent());
		buf.append("<period>" + period + "</period>");
		buf.append("<values>"+ values+ "</values>");
		buf.append("<viewLegends>" + Utils_2.getBooleanToString(legends) + "</viewLegends>");
		buf.append("<transparent>" +  Utils_2.getBooleanToString(tranparent)+ "</transparent>");
		buf.append("<foregroundColor>"+ foregroundColor+ "</foregroundColor>");
		buf.append("<backgroundColor>"+ backgroundColor+ "</backgroundColor>");
		String graphColor = "";
		String width = "";
		// For each variable index i, a graphColors, graphTypes or lineWidths list that is too
		// short makes Vector.get throw ArrayIndexOutOfBoundsException.
		for (int i=0; i< variables.size(); i++) {
		    buf.append("<variable>");
		    buf.append("<id>" + variables.get(i)+ "</id>");
		    graphColor = graphColors.get(i);
		    buf.append("<color>" + graphColor+ "</color>");
		    String type = XMLSupport.getSubsetTypeString(graphTypes.get(i));
		    // The type element is left out when XMLSupport returns null for the code.
		    if(type!= null) buf.append("<type>" + type+ "</type>");
		    // When graphStyles has no entry at i, the graph type is passed as the style as well.
		    // With two variables and one style, for example, the second series gets its type in
		    // both arguments; this local style hides the field of the same name.
		    String style = XMLSupport.getSubsetStyleString(graphTypes.get(i), i < graphStyles.size() ? graphStyles.get(i) : graphTypes.get(i));
		    if(style!= null) buf.append("<style>" + style+ "</style>");
		    buf.append("<width>" + lineWidths.get(i)+ "</width>");
			buf.append("</variable>");
		}
		
		//font
		buf.append("<font>");
		buf.append("<name>"+font+"</name>");
		buf.append("<style>"+getFontStyle(fontStyle)+"</style>");
		buf.append("<size>" + fontSize + "</size>");
		// This color comes from the inherited color field; the fontColor string field is not
		// written by getXMLContent.
		buf.append("<color>" + Utils_2.getHexStringFromColor(color, true) + "</color>");
		buf.append("</font>");
		
		buf.append("</reportGraph>");
		return buf.toString();
	}
	
	public String getXMLState(RequestParameters aRequestParams)
	{
		// An empty state returns an empty string; a null stateValue does not equal "" and goes on
		// to the lookup.
		if ("".equals(stateValue))
		{
			return "";
		}
		int periodInSeconds = -1;
		StringBuffer xmlSB = new StringBuffer();
		xmlSB.append("<control>");
		xmlSB.append("<id>" + id + "</id>");
		if ("AUTO".equals(period))
		{
			// AUTO uses the length of the request range: to minus from in milliseconds, divided by
			// 1000 and truncated, so a one-day range of 86400000 ms gives 86400.
			long diffInMiliSegs = aRequestParams.getTo().getTime().getTime() - aRequestParams.getFrom().getTime().getTime();
			periodInSeconds = (int)(diffInMiliSegs / 1000);
		}
		else
		{
			try
			{
				periodInSeconds = Integer.parseInt(period);
			}
			catch (NumberFormatException nfe)
			{
				// A non-numeric period such as 1h yields -1, which is still passed to
				// FileXmlManager.
				periodInSeconds = -1;
			}
		}
		String graphState = FileXmlManager.getFileContentGraphState(stateValue, periodInSeconds);
		// A null result drops the partly built control element and returns an empty string, so
		// callers get either nothing or a complete element.
		if (graphState == null)
		{
			return "";
		}
		xmlSB.append(graphState);
		
		xmlSB.append("</control>");
		
		return xmlSB.toString();
	}

}
