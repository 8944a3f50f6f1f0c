package Base.JBlocks;

import Base.JBlocks.GraphicComponents.SubSet;
import Base.Language;

import Beans.Address;
import Beans.Generator.BaseControl;
import Beans.Generator.GraphControl;
import Beans.Variable;

import Graphs.SubsetXML;

import Utils.Utils_2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Graphic block that plots variables. Each one is held as a SubSet, and the SubSets are stacked
 * vertically in the axis subset area.
 */
public class JGraphicVariableBlock extends JGraphicBlock
{
	// true if the variables of the block are linked.
	private boolean isLinkedGraphic;
	private Address url;
	// subset of the variable and values.
	private Vector<SubSet> subSets;
	private int values;

	/**
	 * Default Object not linked (isLinkedGraphic == false).
	 */
	public JGraphicVariableBlock()
	{
		this(false);
	}

	/**
	 * Constructor with information about isLinkedVariable.
	 * @param isLVariables
	 */
	public JGraphicVariableBlock(boolean isLVariables)
	{
		isLinkedGraphic = isLVariables;
		url = new Address();
		subSets = new Vector<SubSet>();
		values = 1;

		// set the name of the axis.
		axis.setTextX("X");
		axis.setTextY("Y");
	}

    public JGraphicVariableBlock clone()
    {
        // Built with the no-arg constructor, so the linked flag is copied afterwards by
        // setLinkedVariables. Subsets are cloned one by one into the new list.
        JGraphicVariableBlock c = new JGraphicVariableBlock();
        // clone format.
        cloneFormat(c);
        // clone Graph information.
        cloneGraphInfo(c);
        // clone propierties of Graphic.
        c.setValues(values);
        c.setLinkedVariables(isLinkedGraphic);
        c.setUrl(url.clone());
        for(SubSet sub : subSets)
			c.getSubsets().add(sub.clone());

        return c;
    }

    public boolean isResizeSupported()
    {return true;} // resize for variable block

	public boolean isLinkedVariables()
	{ return isLinkedGraphic; }
	public void setLinkedVariables(boolean isLinkedGraphic)
	{ this.isLinkedGraphic = isLinkedGraphic; }

	/**
	 * Get the url for the variables in the block.
	 * @return
	 */
	public Address getUrl() { return url; }
	/**
	 * Set a address for localize the variables in the block.
	 * @param url
	 */
	public void setUrl(Address url)
	{ this.url = url; }
	/**
	 * Block title of the graphic with variables.
	 */
	@Override
	public String getBlockTitle()
	{ return Language.get("IDS_15007"); }
	
	/**
	 * Set values of the graphic variable.
	 * @param values
	 */
	public void setValues(int values)
	{ this.values = values; }

	/**
	 * Return the values showing in the graphic.
	 * @return
	 */
	public int getValues()
	{ return values; }

	/**
	 * Get all the variables of the block in Information Block Variable and Line Info.
	 * @return
	 */
	public Variable[] getVariables()
	{
		// One entry per subset in list order, including subsets whose variable is null.
		Variable lines[] = new Variable[subSets.size()];
		for(int i=0;i<subSets.size();i++)
			lines[i] = subSets.get(i).getVariable();
		// return the array of all lines.
		return lines;
	}
	
	/**
	 * Add a variable for the line information in the graphic.
	 * @param lineInfo
	 */
	public void addVariable(Variable lineInfo)
	{
		if(lineInfo==null) return;
		subSets.add(new SubSet(lineInfo));
	}

	/**
	 * Remove a variable of the graphic by Variable Id.
	 * @param lineInfo
	 */
	public void removeVariable(Variable lineInfo)
	{
		// Only the first subset with a matching id is removed. The return right after remove ends
		// the loop before it can continue over the changed vector.
		if(lineInfo==null) return;

		// get graph information and remove it.
		for(SubSet s : subSets)
			if(lineInfo.getId().equals(s.getVariable().getId()))
			{
				subSets.remove(s);
				return;
			}
	}


	/**
	 * Delete all the variables of the block.
	 */
	public void removeAllVariable()
	{
		subSets.removeAllElements();
	}

	/**
	 * Search in the variables list by variable id and address.
	 * @param id
	 * @param type
	 * @param url
	 * @return
	 */
	public boolean hasVariableId(String id, int type, Address url)
	{
		// A null id, or VAR_LINKED without a url, answers true, as if already present. VAR_FREE
		// matches on id alone, VAR_LINKED on id and url, and other types never match.
		if(id==null) return true;
		if(type == Variable.VAR_LINKED && url == null) return true;

		for(SubSet sub : subSets)
		{
			// 1. the variables types are different
			if(type!=sub.getVariable().getType())
				continue;

			if(type == Variable.VAR_FREE && id.equals(sub.getVariable().getId()))
				return true;
			if(type == Variable.VAR_LINKED && id.equals(sub.getVariable().getId()) && url.equals(sub.getVariable().getUrl()))
				return true;
		}
		return false;
	}
	
	/**
	 * Search in the variables list by variable id.
	 * @param id
	 * @return
	 */
	public SubsetXML.GraphInfo getGraphInfo(String id)
	{
		if(id==null) return null;

		// simple ID: "N2.SKEL":
		String bId = id;
		// Only the part after the first dot is compared: "N2.SKEL" and "N5.SKEL" both reduce to
		// "SKEL" and match, and "A.B.C" reduces to "B". Ids without a dot are compared whole.
		if(bId.split("\\.").length>1)
			bId = bId.split("\\.")[1];

		for(SubSet sub : subSets)
		{
			// simple ID: "N2.SKEL":
			String sId = sub.getVariable().getId();
			if(sub.getVariable().getId().split("\\.").length>1)
				sId = sub.getVariable().getId().split("\\.")[1];
			if(bId.equals(sId))
				return sub.getLineInfo();
		}

		return null;
	}

	/**
	 * Return the subsets
	 * @return
	 */
	public Vector<SubSet> getSubsets()
	{ return subSets; }


	public SubSet getSubset(Variable variable)
	{
		if(variable==null) return null;

		// search into sublist
		for(SubSet sub : subSets)
		{
			// 1. the variables types are different
			if(variable.getType()!=sub.getVariable().getType())
				continue;

			// Same matching rule as hasVariableId: VAR_FREE by id, VAR_LINKED by id and url.
			if(variable.getType() == Variable.VAR_FREE && variable.getId().equals(sub.getVariable().getId()))
				return sub;

			if(variable.getType() == Variable.VAR_LINKED && variable.getId().equals(sub.getVariable().getId()) && variable.getUrl().equals(sub.getVariable().getUrl()))
				return sub;
		}
		return null;
	}
	
	/**
	 * Set the subsets of the graphic.
	 * @param subsets
	 */
	public void setSubSets(Vector<SubSet> subsets)
	{
		// Null clears the list reference itself. Otherwise a new vector is built, so later adds or
		// removes on the caller's vector do not reach this block.
		if(subsets== null) this.subSets = null;
		else
		{
			Vector<SubSet> tempSub = new Vector<SubSet>();
			// Se copia los subset uno por uno
			for(SubSet subSet : subsets)
				tempSub.add(subSet.clone());
			this.subSets = tempSub;
		}
	}

	/**
	 * Method for get the preferred height of the block.
	 * @param width
	 * @return
	 */
	public int getPreferredHeight(Graphics2D g, int width)
	{
		// Width is ignored: a fixed 100 pixels plus the format height.
		return 100+format.getHeight();
	}
	/**
	 * Print the graphic on the graphics.
	 * @param g
	 * @param area
	 */
	public void paint(Graphics2D g, Rectangle area, int margin)
	{
		if(g == null) return;
		if(area == null) return;

		Color previous = g.getColor();
    	// paint the background.
    	Composite cP = g.getComposite();
    	// margin is used as the alpha: 255 is opaque and 128 about half. AlphaComposite rejects
    	// alpha outside 0..1, so margin must stay within 0..255.
    	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, margin/255.0f));
		g.setColor(axis.getBackgroundColor());
    	g.fillRect(area.x+getBorderLeft(), area.y+getBorderUp(), area.width-(getBorderLeft()+getBorderRight()), area.height-(getBorderUp()+getBorderBottom()));
    	// The composite is restored before the legend and axis, so only the background is
    	// translucent.
    	g.setComposite(cP);

    	// show the text legend.
		int heightText = 0;
		Font prev = g.getFont();
		g.setFont(format.getFont());
		g.setColor(getColor());
    	if(isShowLegend())
    	{
    		heightText = g.getFontMetrics().getHeight();
        	// draw the legend at begin, the name of the graphic.
        	int wLe = g.getFontMetrics().stringWidth(Language.get("IDS_34140"));
        	// Centres the title. Example: x 10, width 200, text width 50 gives 10 + 75 = 85.
        	int initX= (int)Math.ceil(area.x+((area.width-wLe)/2));
    		g.drawString(Language.get("IDS_34140"),initX,area.y+g.getFontMetrics().getAscent()+g.getFontMetrics().getDescent());
    	}
    	g.setFont(prev);

    	// set the area for the graphic and paint.
    	Rectangle tempArea = new Rectangle(area.x+getBorderLeft(), area.y+getBorderUp()+heightText,
    			area.width-(getBorderLeft()+getBorderRight()), area.height-(getBorderUp()+getBorderBottom()+heightText));
    	// set the area.
    	axis.setArea(tempArea);
    	// paint whole the diagram
    	axis.paint(g,format.getFont(),getColor());

		// paint all subsets.
		Rectangle r = axis.getSubSetArea(g,format.getFont());
		// Each subset gets a band of r.height / count rounded up. Example: height 100 and 3
		// subsets give bands 34 high at offsets 0, 34 and 67. With no subsets the loop never
		// divides.
		for (int i=0;i<subSets.size();i++)
			subSets.elementAt(i).paint(g,new Rectangle(r.x,r.y+(int)Math.ceil(i*((double)r.height/subSets.size())),r.width,(int)Math.ceil((double)r.height/subSets.size()))
					,margin);

		g.setColor(previous);
	}

	// graph variables content
	public Vector<BaseControl> translate(double x, double y, double w, double he, Object option)
	{
		// result.
		Vector<BaseControl> vct = new Vector<BaseControl>();

		// create the control (preferred).
		double h = Utils_2.convertPixelsToMilimeters(100+format.getHeight());
		// The requested height he is used only if it exceeds the preferred height converted to
		// millimetres.
		h = h<he?he:h;
		GraphControl gc = new GraphControl(getBaseControl(x, y, w, h));

		// value tag.
		gc.setPeriod(period<0?"AUTO":String.valueOf(period));
		// style.
		gc.setFont(getFont().getFamily());
		gc.setSize(getFont().getSize());
		gc.setFontStyle(getFont().getStyle());
		gc.setFontColor(Utils_2.getHexStringFromColor(getColor()));
		// show legends.
		gc.setLegends(showLegend);

		// color of background and foreground.
		gc.setBackgroundColor(Utils_2.getHexStringFromColor(axis.getBackgroundColor(),true));
		gc.setForegroundColor(Utils_2.getHexStringFromColor(axis.getAxisColor(), true));

		// adding variables.
		for(SubSet sub : subSets)
		{
			// Subsets without a variable are skipped, so the variable, colour, type, style and
			// width lists stay aligned by index.
			if(sub.getVariable()==null) continue;
			// add variable id.
			gc.getVariables().add(sub.getVariable().getId());

			// add the color of the line.
			gc.getGraphColors().add(Utils_2.getHexStringFromColor(sub.getLineInfo().getColor()));
			// type of graph.
			gc.getGraphTypes().add(sub.getLineInfo().getType());
			// style graph.
			gc.getGraphStyles().add(sub.getLineInfo().getStyle());
			// line width
			gc.getLineWidths().add((int)sub.getLineInfo().getWidth());
		}

		// add the control to the vct.
		vct.add(gc);

		return vct;
	}

	public Element getXMLBlock(Document xml)
	{
		if(xml == null) return null;
		Element bloq = xml.createElement("graphic");
	
		// id block
		appendXMLIdTag(xml, bloq);
		// graph graphic type (variable=0).
		bloq.appendChild(xml.createElement("graphType"));
		bloq.getLastChild().setTextContent(String.valueOf(0));
		
		// append information about the format block.
		appendXMLFormatInfo(xml, bloq);
		// append information about the coordenates and size of block.
		appendXMLGraphInfo(xml, bloq);
	
		Element variableAux = null;

		Element vars = xml.createElement("variables");

		// period.
		vars.appendChild(xml.createElement("period"));
		vars.getLastChild().setTextContent(period<0?"AUTO":String.valueOf(period));
		// values
		vars.appendChild(xml.createElement("values"));
		vars.getLastChild().setTextContent(String.valueOf(getValues()));
		// is linked graphic.
		vars.appendChild(xml.createElement("isLinked"));
		vars.getLastChild().setTextContent(Utils_2.getBooleanToString(isLinkedVariables()));
		// url for the path.
		vars.appendChild(xml.createElement("url"));
		// A null url is written as empty text.
		vars.getLastChild().setTextContent(getUrl()==null?"":getUrl().toString());

		for(SubSet sub : subSets)
		{
			if(sub.getVariable()==null) continue;

			variableAux = getVariableElement(xml,sub.getVariable(),sub.getLineInfo());
			if(variableAux!=null) vars.appendChild(variableAux);
		}

		// add the variables into the info.
		bloq.appendChild(vars);
		
		// return the element
		return bloq;
	}
	
	/**
	 * Return a variableElement.
	 * @param xml
	 * @param vt
	 * @param li
	 * @return
	 */
	private Element getVariableElement(Document xml, Variable vt, SubsetXML.GraphInfo li)
	{
		// li is read without a null check, so callers must pass a non-null line info.
		if(xml==null) return null;
		if(vt==null) return null;
	
		// Info tag.
		Element info = xml.createElement("info");
		
		// type of variable.
		info.appendChild(xml.createElement("type"));
		info.getLastChild().setTextContent(String.valueOf(vt.getType()));
				
		// variable.
		info.appendChild(xml.createElement("varId"));
		info.getLastChild().setTextContent(vt.getId());
		
		// add url just for variables of type VAR_LINKED.
		if(vt.getType()==Variable.VAR_LINKED && vt.getUrl()!=null)
		{
			// add the url tag.
			info.appendChild(xml.createElement("url"));
			info.getLastChild().setTextContent(vt.getUrl().toString());
		}
		
		// ** FORMAT VARIABLE **
		Element variable = xml.createElement("variable");
		variable.appendChild(info);
		// set format.
		variable.appendChild(xml.createElement("format"));
		// color of the line.
		variable.getLastChild().appendChild(xml.createElement("color"));
		variable.getLastChild().getLastChild().setTextContent(Utils_2.getHexStringFromColor(li.getColor()));
		// type of line.
		variable.getLastChild().appendChild(xml.createElement("lineType"));
		variable.getLastChild().getLastChild().setTextContent(String.valueOf(li.getType()));
		// style of line.
		variable.getLastChild().appendChild(xml.createElement("lineStyle"));
		variable.getLastChild().getLastChild().setTextContent(String.valueOf(li.getStyle()));
		// line width.
		variable.getLastChild().appendChild(xml.createElement("lineWidth"));
		variable.getLastChild().getLastChild().setTextContent(String.valueOf(li.getWidth()));

		// return the new element.
		return variable;
	}
	
    /**
     * Check if there are free components in the block.
     * @return
     */
	public boolean hasFreeComponentsBlock()
	{
		// True only when there is at least one subset and the block is not linked.
		return subSets.size()>0?!isLinkedGraphic:false;
	}

    /**
     * Get the devices connected to this block.
     * @return
     */
    public Vector<String> getDevicesId()
	{
		Variable[] variables =getVariables();
		Vector<String> devices = new Vector<String>();
		for(Variable vt : variables)
		{
			String id = vt.getDeviceId();
			// Variables without a device id are skipped. Repeated ids are kept.
			if(id==null) continue;
			devices.add(id);
		}
		return devices;
	}
}
