/*
 * Reads a calendar configuration into a Tariffs object. Text from the calendar element is passed
 * to setCalendar. Inside days, each day's num and profile fill lastDayProfile and a shared
 * DailyProfile, which is cloned into the tariff when the day closes. The calendar and days
 * elements are accepted under either the root or STATE_TARIFF, and they push the current state
 * onto lastState so their end tags return to that state. getCalendar and getDayTypes read the
 * tariff after parsing.
 */
package SelvoVan.Parsers;

import Base.Circontrol;

import SelvoVan.Base.Drivers.CVMK2.DailyProfile;
import SelvoVan.Base.Drivers.CVMK2.Tariffs;

import Requests.BaseSAX;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * CalendarConfigurationSAX.java
 * Protocolo para el calendario
 * 
 *
 */
public class CalendarConfigurationSAX extends BaseSAX
{
	// Parte base o inicial
	protected final int STATE_BASETAG=2000;			// Rama principal
	
	/**
	 * Codes start at 2060, and the children use offsets 7 to 11 (2067 to 2071).
	 */
	protected final int STATE_TARIFF=				STATE_BASETAG+60;		// Tipos de tarifa
	protected final int STATE_TARIFF_CALENDAR=		STATE_TARIFF+7;			// Calendario
	protected final int STATE_TARIFF_DAYS=			STATE_TARIFF+8;			// Tipos de dia
	protected final int STATE_TARIFF_DAY=			STATE_TARIFF+9;			// Tipo de dia
	protected final int STATE_TARIFF_DAY_NUM=		STATE_TARIFF+10;		// Codigo del tipo de dia
	private final int STATE_TARIFF_DAY_PROFILE=		STATE_TARIFF+11;		// Perfil
	
	/**
	 * Holds the index given by the latest num. A day without num reuses the previous day's index,
	 * and the first such day uses 0.
	 */
	private int lastDayProfile=0;
	
	/**
	 * One instance is refilled for every day. A day without a profile element therefore keeps the
	 * previous day's tariffs.
	 */
	private DailyProfile dayProfile=new DailyProfile();
	
	protected Tariffs tariff=new Tariffs();
	
	/**
	 * Devuelve la tabla del calendario
	 * @return Calendario con los tipos de día
	 */
	public int[] getCalendar() { return tariff.getCalendar(); }
	
	/**
	 * Devuelve la lista de los tipos de día
	 * @return Tipos de día utilizados en esta tarifa
	 */
	public DailyProfile[] getDayTypes() { return tariff.getDayTypes(); }
	
	/**
	 * Crea una instancia de CalendarConfigurationSAX
	 * 
	 */
	public CalendarConfigurationSAX() { super(); }


	public void startElement(String namespaceURI,String sName,String qName,Attributes attrs)throws SAXException
	{
		if((qName.equals("calendarConfig"))&&(state==STATE_NONE))
		{
			state=STATE_BASETAG;
		}	
		else if((qName.equals("calendar"))&&((state==STATE_TARIFF)||(state==STATE_BASETAG)))
		{
			// Pushing the parent state lets the end tag return to whichever parent opened the
			// element. For example, a calendar opened under the root pushes 2000 and returns to
			// 2000 when it closes.
			lastState.add(state);
			textStr=null;
			state=STATE_TARIFF_CALENDAR;
		}
		else if((qName.equals("days"))&&((state==STATE_TARIFF)||(state==STATE_BASETAG)))
		{
			lastState.add(state);
			state=STATE_TARIFF_DAYS;
		}
		else if((qName.equals("day"))&&(state==STATE_TARIFF_DAYS))
		{
			state=STATE_TARIFF_DAY;
		}
		else if((qName.equals("num"))&&(state==STATE_TARIFF_DAY))
		{
			textInteger=null;
			state=STATE_TARIFF_DAY_NUM;
		}
		else if((qName.equals("profile"))&&(state==STATE_TARIFF_DAY))
		{
			textStr=null;
			state=STATE_TARIFF_DAY_PROFILE;
		}
		else baseStartElement(namespaceURI,sName,qName,attrs,false);
	}

	
	public void endElement(String namespaceURI,String sName,String qName)throws SAXException
	{
		if((qName.equals("calendarConfig"))&&(state==STATE_BASETAG))
			state=STATE_NONE;
		else if((qName.equals("calendar"))&&(state==STATE_TARIFF_CALENDAR))
		{
			tariff.setCalendar(textStr);
			// Reads and then removes the top of lastState. This relies on the push made when the
			// same element started.
			state=lastState.get(lastState.size()-1);
			lastState.remove(lastState.size()-1);
		}
		else if((qName.equals("days"))&&(state==STATE_TARIFF_DAYS))
		{
			state=lastState.get(lastState.size()-1);
			lastState.remove(lastState.size()-1);
		}
		else if((qName.equals("day"))&&(state==STATE_TARIFF_DAY))
		{
			// The tariff receives a clone rather than dayProfile itself, stored at the index read
			// from num.
			tariff.setDayType(lastDayProfile,dayProfile.clone());
			state=STATE_TARIFF_DAYS;
		}
		else if((qName.equals("num"))&&(state==STATE_TARIFF_DAY_NUM))
		{
			lastDayProfile=Circontrol.getInteger(textInteger,qName);
			state=STATE_TARIFF_DAY;
		}
		else if((qName.equals("profile"))&&(state==STATE_TARIFF_DAY_PROFILE))
		{
			dayProfile.setTariffs(textStr);
			state=STATE_TARIFF_DAY;
		}
		else baseEndElement(namespaceURI,sName,qName);
	}


	public void characters(char[] buf,int offset,int len)throws SAXException
	{
		String s=new String(buf,offset,len);
		switch(state)
		{
			case STATE_TARIFF_CALENDAR:
			case STATE_TARIFF_DAY_PROFILE:
			{
				// textStr is null only before the first chunk, because the start tag clears it, so
				// this decides whether rawStr starts over or grows. The whole raw text is decoded
				// again after each chunk, so the decoding always works on the joined text.
				rawStr=(textStr==null?s:rawStr+s);
				textStr=Circontrol.XML2TXT(rawStr);
				break;
			}
			case STATE_TARIFF_DAY_NUM:
			{
				textInteger=(textInteger==null?s:textInteger+s);
				break;
			}
			
			// Los demás se gestiona en la clase base
			default: baseCharacters(buf,offset,len);
		}
	}
}
