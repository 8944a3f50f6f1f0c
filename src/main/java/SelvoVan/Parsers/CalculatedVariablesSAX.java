/*
 * Reads a calculated-variables XML document into a CalculatedVariablesConfiguration, driven by the
 * inherited state field. startElement moves one level deeper only when the tag matches and the
 * current state is its expected parent, and endElement moves back up under the same two checks.
 * characters gathers text into textStr or textInteger while in a leaf state. Each variable tag
 * appends a new CalculatedVariable, and leaf end tags write their collected text into the most
 * recently appended one. Anything unmatched is passed to the BaseSAX base methods.
 */
package SelvoVan.Parsers;

import Base.Circontrol;

import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariable;
import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariablesConfiguration;

import Requests.BaseSAX;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * CalculatedVariablesSAX.java
 * Protocolo para las variables calculadas
 * 
 *
 */
public class CalculatedVariablesSAX extends BaseSAX
{
	/**
	 * A leaf code is its parent code plus a small offset, so one number identifies both the tag
	 * and its parent: id under the root is 1001, but id under a variable is 1021.
	 */
	private final int STATE_BASETAG=		1000;			// Rama principal
	private final int STATE_ID=				STATE_BASETAG+1;
	private final int STATE_IDENGINE=		STATE_BASETAG+2;
	private final int STATE_VARIABLESGROUP=			STATE_BASETAG+10;		// Grupo de variables
	private final int STATE_VARIABLESGROUP_ID=		STATE_VARIABLESGROUP+1;
	private final int STATE_VARIABLESGROUP_NAME=	STATE_VARIABLESGROUP+2;
	private final int STATE_VARIABLESGROUP_DESCRIPTION=	STATE_VARIABLESGROUP+3;
	private final int STATE_VARIABLESGROUP_VARIABLES=		STATE_VARIABLESGROUP+4;
	private final int STATE_VARIABLE=				STATE_BASETAG+20;
	private final int STATE_VARIABLE_ID=			STATE_VARIABLE+1;
	private final int STATE_VARIABLE_NAME=			STATE_VARIABLE+2;
	private final int STATE_VARIABLE_TITLE=			STATE_VARIABLE+3;
	private final int STATE_VARIABLE_DESCRIPTION=	STATE_VARIABLE+4;
	private final int STATE_VARIABLE_UNITS=			STATE_VARIABLE+5;
	private final int STATE_VARIABLE_SAMPLEMODE=	STATE_VARIABLE+6;
	private final int STATE_VARIABLE_USERDECIMALS=	STATE_VARIABLE+7;
	private final int STATE_VARIABLE_VALUE=			STATE_VARIABLE+8;

	/**
	 * Stays null until a variablesGroups root is opened from STATE_NONE, so the getter returns
	 * null if no such root was parsed.
	 */
	private CalculatedVariablesConfiguration calculatedVariables=null;
	
	/**
	 * Devuelve la configuración de variables calculadas
	 * @return Configuración con las variables calculadas leídas
	 */
	public CalculatedVariablesConfiguration getCalculatedVariables() { return calculatedVariables; }
	
	
	/**
	 * Crea una instancia de CalculatedVariablesSAX
	 * 
	 */
	public CalculatedVariablesSAX() { super(); }


	public void startElement(String namespaceURI,String sName,String qName,Attributes attrs)throws SAXException
	{
		// The root is accepted only from STATE_NONE. Each document builds a new configuration,
		// replacing any earlier one.
		if((qName.equals("variablesGroups"))&&(state==STATE_NONE))
		{
			calculatedVariables=new CalculatedVariablesConfiguration();
			state=STATE_BASETAG;
		}	
		else if((qName.equals("id"))&&(state==STATE_BASETAG))
		{
			// Clearing textStr before each stored leaf lets characters start fresh instead of
			// appending the previous leaf's text.
			textStr=null;
			state=STATE_ID;
		}
		else if((qName.equals("idEngine"))&&(state==STATE_BASETAG))
		{
			textStr=null;
			state=STATE_IDENGINE;
		}
		else if((qName.equals("variablesGroup"))&&(state==STATE_BASETAG))
		{
			state=STATE_VARIABLESGROUP;
		}
		else if((qName.equals("id"))&&(state==STATE_VARIABLESGROUP))
		{
			state=STATE_VARIABLESGROUP_ID;
		}
		else if((qName.equals("name"))&&(state==STATE_VARIABLESGROUP))
		{
			state=STATE_VARIABLESGROUP_NAME;
		}
		else if((qName.equals("description"))&&(state==STATE_VARIABLESGROUP))
		{
			state=STATE_VARIABLESGROUP_DESCRIPTION;
		}
		else if((qName.equals("variables"))&&(state==STATE_VARIABLESGROUP))
		{
			state=STATE_VARIABLESGROUP_VARIABLES;
		}
		else if((qName.equals("variable"))&&(state==STATE_VARIABLESGROUP_VARIABLES))
		{
			// The new variable becomes the last element, which is the target of every leaf end tag
			// until the next variable tag is opened.
			calculatedVariables.getCalculatedVariables().add(new CalculatedVariable());
			state=STATE_VARIABLE;
		}
		else if((qName.equals("id"))&&(state==STATE_VARIABLE))
		{
			textStr=null;
			state=STATE_VARIABLE_ID;
		}
		else if((qName.equals("name"))&&(state==STATE_VARIABLE))
		{
			textStr=null;
			state=STATE_VARIABLE_NAME;
		}
		else if((qName.equals("title"))&&(state==STATE_VARIABLE))
		{
			textStr=null;
			state=STATE_VARIABLE_TITLE;
		}
		else if((qName.equals("description"))&&(state==STATE_VARIABLE))
		{
			textStr=null;
			state=STATE_VARIABLE_DESCRIPTION;
		}
		else if((qName.equals("units"))&&(state==STATE_VARIABLE))
		{
			textStr=null;
			state=STATE_VARIABLE_UNITS;
		}
		else if((qName.equals("sampleMode"))&&(state==STATE_VARIABLE))
		{
			textStr=null;
			state=STATE_VARIABLE_SAMPLEMODE;
		}
		else if((qName.equals("userDecimals"))&&(state==STATE_VARIABLE))
		{
			// The decimals text is gathered separately in textInteger and converted only at the
			// end tag.
			textInteger=null;
			state=STATE_VARIABLE_USERDECIMALS;
		}
		else if((qName.equals("value"))&&(state==STATE_VARIABLE))
		{
			textStr=null;
			state=STATE_VARIABLE_VALUE;
		}
		else baseStartElement(namespaceURI,sName,qName,attrs,true);
	}

	
	/**
	 * Each branch needs both the tag name and the exact state. An end tag seen in any other state
	 * goes to baseEndElement and leaves the state unchanged.
	 */
	public void endElement(String namespaceURI,String sName,String qName)throws SAXException
	{
		if((qName.equals("variablesGroups"))&&(state==STATE_BASETAG))
			state=STATE_NONE;
		else if((qName.equals("id"))&&(state==STATE_ID))
			state=STATE_BASETAG;
		else if((qName.equals("idEngine"))&&(state==STATE_IDENGINE))
			state=STATE_BASETAG;
		else if((qName.equals("variablesGroup"))&&(state==STATE_VARIABLESGROUP))
			state=STATE_BASETAG;
		else if((qName.equals("id"))&&(state==STATE_VARIABLESGROUP_ID))
			state=STATE_VARIABLESGROUP;
		else if((qName.equals("name"))&&(state==STATE_VARIABLESGROUP_NAME))
			state=STATE_VARIABLESGROUP;
		else if((qName.equals("description"))&&(state==STATE_VARIABLESGROUP_DESCRIPTION))
			state=STATE_VARIABLESGROUP;
		else if((qName.equals("variables"))&&(state==STATE_VARIABLESGROUP_VARIABLES))
			state=STATE_VARIABLESGROUP;
		else if((qName.equals("variable"))&&(state==STATE_VARIABLE))
			state=STATE_VARIABLESGROUP_VARIABLES;
		else if((qName.equals("id"))&&(state==STATE_VARIABLE_ID))
		{
			calculatedVariables.getCalculatedVariables().lastElement().setId(textStr); 
			state=STATE_VARIABLE;
		}
		else if((qName.equals("name"))&&(state==STATE_VARIABLE_NAME))
		{
			calculatedVariables.getCalculatedVariables().lastElement().setName(textStr); 
			state=STATE_VARIABLE;
		}
		else if((qName.equals("title"))&&(state==STATE_VARIABLE_TITLE))
		{
			calculatedVariables.getCalculatedVariables().lastElement().setTitle(textStr); 
			state=STATE_VARIABLE;
		}
		else if((qName.equals("description"))&&(state==STATE_VARIABLE_DESCRIPTION))
		{
			state=STATE_VARIABLE;
		}
		else if((qName.equals("units"))&&(state==STATE_VARIABLE_UNITS))
		{
			// An empty units element produces no characters call, so textStr stays null and the
			// units are stored as an empty string.
			calculatedVariables.getCalculatedVariables().lastElement().setUnits(textStr==null?"":textStr); 
			state=STATE_VARIABLE;
		}
		else if((qName.equals("sampleMode"))&&(state==STATE_VARIABLE_SAMPLEMODE))
		{
			// The sampleMode text is stored through setGroup.
			calculatedVariables.getCalculatedVariables().lastElement().setGroup(textStr); 
			state=STATE_VARIABLE;
		}
		else if((qName.equals("userDecimals"))&&(state==STATE_VARIABLE_USERDECIMALS))
		{
			// The accumulated text is converted with Circontrol.getInteger, which is also given
			// the tag name.
			calculatedVariables.getCalculatedVariables().lastElement().setDecimals(Circontrol.getInteger(textInteger,qName));
			state=STATE_VARIABLE;
		}
		else if((qName.equals("value"))&&(state==STATE_VARIABLE_VALUE))
		{
			calculatedVariables.getCalculatedVariables().lastElement().setExpression(textStr);
			state=STATE_VARIABLE;
		}
		else baseEndElement(namespaceURI,sName,qName);
	}


	/**
	 * SAX can split one text node across several calls, so the chunks are concatenated: "1."
	 * followed by "5" yields "1.5".
	 */
	public void characters(char[] buf,int offset,int len)throws SAXException
	{
		String s=new String(buf,offset,len);
		switch(state)
		{
			case STATE_ID:
			case STATE_IDENGINE:
			case STATE_VARIABLESGROUP_ID:
			case STATE_VARIABLESGROUP_NAME:
			case STATE_VARIABLESGROUP_DESCRIPTION:
			case STATE_VARIABLE_ID:
			case STATE_VARIABLE_NAME:
			case STATE_VARIABLE_TITLE:
			case STATE_VARIABLE_DESCRIPTION:
			case STATE_VARIABLE_UNITS:
			case STATE_VARIABLE_SAMPLEMODE:
			case STATE_VARIABLE_VALUE:
			{
				textStr=(textStr==null?s:textStr+s);
				break;
			}
			// Only userDecimals text goes to textInteger; every other leaf above shares textStr.
			case STATE_VARIABLE_USERDECIMALS:
			{
				textInteger=(textInteger==null?s:textInteger+s);
				break;
			}
			
			// Los demás se gestiona en la clase base
			default: baseCharacters(buf,offset,len);
		}
	}
}
