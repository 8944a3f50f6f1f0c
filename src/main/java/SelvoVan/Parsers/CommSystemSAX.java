/*
 * Each startElement branch matches a tag name only in the parent state where it may appear, moves
 * one level down, and clears the accumulator its text will use: textStr for strings, textInteger
 * for numbers. characters appends into that accumulator only for leaf states. endElement converts
 * the accumulated text, stores it on the object under construction (family, driver, counter group
 * or allowed-driver entry) and moves back up. Finished objects go to setup when their enclosing
 * element closes. Text children are delegated to the base parser through a TextControl, with the
 * parent state saved on lastState.
 */
package SelvoVan.Parsers;

import Base.Base64;
import Base.Circontrol;

import Controls.TextControl;

import SelvoVan.Base.Drivers.DriverSupport.CounterDevice;
import SelvoVan.Base.Drivers.DriverSupport.DriversAllowed;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanDriver;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;

import Requests.BaseSAX;

import java.util.Vector;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a SelvoVanSetup from a commSystem document: families, supported drivers with names and
 * images, counter device groups, and per-driver limits on allowed devices. State 0 means outside
 * the root element; tags that do not fit the current state go to the base parser.
 */
public class CommSystemSAX extends BaseSAX {

	/**
	 * Tag names such as type, driver, max and allowedDevices occur at several depths. Each depth
	 * therefore has its own state, and the current state decides which meaning a tag has.
	 */
	private final int STATE_BASETAG = 1000;
	
	private final int STATE_ID       = 1001;
	private final int STATE_IDENGINE = 1002;
	
	private final int STATE_FAMILIES    = 1010;
	private final int STATE_FAMILY      = 1011;
	private final int STATE_FAMILY_TYPE = 1012;
	
	private final int STATE_SUPPORTEDDEVICES                 = 1020;
	private final int STATE_SUPPORTEDDEVICES_DRIVER          = 1021;
	private final int STATE_SUPPORTEDDEVICES_DRIVER_TYPE     = 1022;
	private final int STATE_SUPPORTEDDEVICES_DRIVER_FAMILY   = 1023;
	private final int STATE_SUPPORTEDDEVICES_DRIVER_HASANALOGVIEW    = 1024;
	private final int STATE_SUPPORTEDDEVICES_DRIVER_HASTEXTVIEW = 1025;
	private final int STATE_SUPPORTEDDEVICES_DRIVER_IMAGELITTLE      = 1026;
	private final int STATE_SUPPORTEDDEVICES_DRIVER_IMAGEMEDIUM      = 1027;
	private final int STATE_SUPPORTEDDEVICES_DRIVER_IMAGELARGE       = 1028;

	private final int STATE_COUNTERDEVICES           = 1040;
	private final int STATE_COUNTERDEVICES_MAX       = 1041;
	private final int STATE_COUNTERDEVICES_GROUP     = 1042;
	private final int STATE_COUNTERDEVICES_GROUP_MAX = 1043;
	private final int STATE_COUNTERDEVICES_GROUP_TYPE= 1044;

	private final int STATE_ALLOWEDDEVICES                                     = 1060;
	private final int STATE_ALLOWEDDEVICES_DRIVER                              = 1061;
	private final int STATE_ALLOWEDDEVICES_DRIVER_TYPE                         = 1062;
	private final int STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES               = 1063;
	private final int STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES_DRIVER        = 1064;
	private final int STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES_DRIVER_TYPE   = 1065;
	private final int STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES_DRIVER_MAX    = 1066;
	
	private SelvoVanSetup setup;

	/**
	 * This is the driver under construction between a supportedDevices driver's start and end
	 * tags; it is null outside them.
	 */
	private SelvoVanDriver       driver;
	/**
	 * Counter groups are collected until </counterDevices>, then handed to setup and set to null.
	 * The document may therefore hold at most one counterDevices element that contains groups.
	 */
	private Vector<CounterDevice>  counterDevices;
	private FamilyData              family;
	/**
	 * These are kept per outer allowedDevices driver. They are recreated at its start tag, filled
	 * by inner driver entries, passed with the outer type to applyDriverRestrictions at its end
	 * tag, then set to null.
	 */
	private Vector<DriversAllowed> allowedDevices;
	/**
	 * Holds the type text of the current outer allowedDevices driver. It stays null if that driver
	 * has no type child.
	 */
	private String			        idForAllowedDevices;
	private Vector<String>          notAllowedDevices;

	
	public CommSystemSAX() {
		super();
		
		setup    		= new SelvoVanSetup();
		
		counterDevices	= new Vector<CounterDevice>();
		allowedDevices	= new Vector<DriversAllowed>();
		notAllowedDevices = new Vector<String>();
	
		driver			= null;
		idForAllowedDevices = null;
		family			= null;
	}
	
	/**
	 * Returns the setup that parsing fills in place.
	 */
	public SelvoVanSetup getSetup() { return setup; }
	
	
	@Override
	public void startElement(String uri, String tag, String tagName, Attributes attr) throws SAXException {
		
		if (tagName.equals("commSystem") && state == STATE_NONE)
			state = STATE_BASETAG;
		
		else if (tagName.equals("id") && state == STATE_BASETAG) {
			textStr = null;
			state = STATE_ID;
		}
		else if (tagName.equals("idEngine") && state == STATE_BASETAG) {
			textStr = null;
			state = STATE_IDENGINE;
		}

		else if (tagName.equals("families") && state == STATE_BASETAG) 
			state = STATE_FAMILIES;
		else if (tagName.equals("family") && state == STATE_FAMILIES) {
			family = new FamilyData();
			state = STATE_FAMILY;
		}
		else if (tagName.equals("type") && state == STATE_FAMILY) {
			textStr = null;
			state = STATE_FAMILY_TYPE;
		}

		else if (tagName.equals("supportedDevices") && state == STATE_BASETAG) 
			state = STATE_SUPPORTEDDEVICES;
		else if (tagName.equals("driver") && state == STATE_SUPPORTEDDEVICES) {
			driver  = new SelvoVanDriver();
			state = STATE_SUPPORTEDDEVICES_DRIVER;
		}
		else if (tagName.equals("type") && state == STATE_SUPPORTEDDEVICES_DRIVER){
			textStr = null;
			state = STATE_SUPPORTEDDEVICES_DRIVER_TYPE;
		}
		else if (tagName.equals("family") && state == STATE_SUPPORTEDDEVICES_DRIVER) {
			textStr = null;
			state = STATE_SUPPORTEDDEVICES_DRIVER_FAMILY;
		}
		else if (tagName.equals("hasAnalogView") && state == STATE_SUPPORTEDDEVICES_DRIVER) {
			state = STATE_SUPPORTEDDEVICES_DRIVER_HASANALOGVIEW;
		}
		else if (tagName.equals("hasTextView") && state == STATE_SUPPORTEDDEVICES_DRIVER) {
			state = STATE_SUPPORTEDDEVICES_DRIVER_HASTEXTVIEW;
		}
		else if (tagName.equals("imageLittle") && state == STATE_SUPPORTEDDEVICES_DRIVER) {
			textStr = null;
			state = STATE_SUPPORTEDDEVICES_DRIVER_IMAGELITTLE;
		}
		else if (tagName.equals("imageMedium") && state == STATE_SUPPORTEDDEVICES_DRIVER) {
			textStr = null;
			state = STATE_SUPPORTEDDEVICES_DRIVER_IMAGEMEDIUM;
		}
		else if (tagName.equals("imageLarge") && state == STATE_SUPPORTEDDEVICES_DRIVER) {
			textStr = null;
			state = STATE_SUPPORTEDDEVICES_DRIVER_IMAGELARGE;
		}
		else if (tagName.equals("text") && (state == STATE_FAMILY || state == STATE_SUPPORTEDDEVICES_DRIVER)) {
			lastState.add(state);
			textControl  = new TextControl();
			// Text control state handled by the base parser
			state = STATE_TEXT;
		}

		else if (tagName.equals("counterDevices") && state == STATE_BASETAG)
			state = STATE_COUNTERDEVICES;
		else if (tagName.equals("max") && state == STATE_COUNTERDEVICES) {
			textInteger = null;
			state = STATE_COUNTERDEVICES_MAX;
		}
		else if (tagName.equals("group") && state == STATE_COUNTERDEVICES) {
			// Each group start appends a new CounterDevice. The max and type children that follow
			// update the last element, so they must sit inside their group.
			counterDevices.add(new CounterDevice());
			state = STATE_COUNTERDEVICES_GROUP;
		}
		else if (tagName.equals("max") && state == STATE_COUNTERDEVICES_GROUP) {
			textInteger = null;
			state = STATE_COUNTERDEVICES_GROUP_MAX;
		}
		else if (tagName.equals("type") && state == STATE_COUNTERDEVICES_GROUP) {
			textStr = null;
			state = STATE_COUNTERDEVICES_GROUP_TYPE;
		}

		else if (tagName.equals("allowedDevices") && state == STATE_BASETAG)
			state = STATE_ALLOWEDDEVICES;
		else if (tagName.equals("driver") &&  state == STATE_ALLOWEDDEVICES) {
			allowedDevices = new Vector<DriversAllowed>();
			notAllowedDevices = new Vector<String>();
			state = STATE_ALLOWEDDEVICES_DRIVER;
		}
		else if (tagName.equals("type") && state == STATE_ALLOWEDDEVICES_DRIVER) {
			textStr = null;
			state = STATE_ALLOWEDDEVICES_DRIVER_TYPE;
		}
		else if (tagName.equals("allowedDevices") && state == STATE_ALLOWEDDEVICES_DRIVER) {
			state = STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES;
		}
		else if (tagName.equals("driver") && state == STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES) {
			allowedDevices.add(new DriversAllowed());
			state = STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES_DRIVER;
		}
		else if (tagName.equals("type") && state == STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES_DRIVER) {
			textStr = null;
			state = STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES_DRIVER_TYPE;
		}
		else if (tagName.equals("max") && state == STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES_DRIVER) {
			textInteger = null;
			state = STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES_DRIVER_MAX;
		}
		
		else baseStartElement(uri, tag, tagName, attr, true);

	}

	@Override
	public void endElement(String uri, String tag, String tagName) throws SAXException {		
		
		if (tagName.equals("commSystem") && state == STATE_BASETAG)
			state = STATE_NONE;
		
		else if (tagName.equals("id") && state == STATE_ID)
			state = STATE_BASETAG;
		else if (tagName.equals("idEngine") && state == STATE_IDENGINE)
			state = STATE_BASETAG;
		
		else if (tagName.equals("families") && state == STATE_FAMILIES)
			state = STATE_BASETAG;
		else if (tagName.equals("family") && state == STATE_FAMILY) {
			// FamilyData starts with empty strings, so a family lacking type or text is still
			// added with "" for the missing part. An empty <type></type> stores null instead,
			// because textStr was cleared at its start.
			setup.addFamily(family.type, family.text);
			family = null;
			state = STATE_FAMILIES;
		}
		else if (tagName.equals("type") && state == STATE_FAMILY_TYPE) {
			family.type = textStr;
			state = STATE_FAMILY;
		}
		
		else if (tagName.equals("supportedDevices") && state == STATE_SUPPORTEDDEVICES)
			state = STATE_BASETAG;
		else if (tagName.equals("driver") && state == STATE_SUPPORTEDDEVICES_DRIVER) {
			setup.addDriver(driver);
			driver = null;
			state = STATE_SUPPORTEDDEVICES;
		}
		else if (tagName.equals("type") && state == STATE_SUPPORTEDDEVICES_DRIVER_TYPE) {
			driver.setType(textStr);
			state = STATE_SUPPORTEDDEVICES_DRIVER;
		}
		else if (tagName.equals("family") && state == STATE_SUPPORTEDDEVICES_DRIVER_FAMILY) {
			driver.setFamily(textStr);
			state = STATE_SUPPORTEDDEVICES_DRIVER;
		}
		else if (tagName.equals("hasAnalogView") && state == STATE_SUPPORTEDDEVICES_DRIVER_HASANALOGVIEW) {
			state = STATE_SUPPORTEDDEVICES_DRIVER;
		}
		else if (tagName.equals("hasTextView") && state == STATE_SUPPORTEDDEVICES_DRIVER_HASTEXTVIEW) {
			state = STATE_SUPPORTEDDEVICES_DRIVER;
		}
		else if (tagName.equals("imageLittle") && state == STATE_SUPPORTEDDEVICES_DRIVER_IMAGELITTLE) {
			if(textStr != null) {
				// The element text is base64. It is decoded to bytes and turned into a Swing
				// ImageIcon. An empty element leaves textStr null and the image unset.
				byte[] b = Base64.decode(textStr.getBytes());
				driver.setLittleImage(new ImageIcon(b));
			}
			state = STATE_SUPPORTEDDEVICES_DRIVER;
		}
		else if (tagName.equals("imageMedium") && state == STATE_SUPPORTEDDEVICES_DRIVER_IMAGEMEDIUM) {
			if(textStr != null) {
				byte[] b = Base64.decode(textStr.getBytes());
				driver.setMeddiumImage(new ImageIcon(b));
			}
			state = STATE_SUPPORTEDDEVICES_DRIVER;
		}
		else if (tagName.equals("imageLarge") && state == STATE_SUPPORTEDDEVICES_DRIVER_IMAGELARGE) {
			if(textStr != null) {
				byte[] b = Base64.decode(textStr.getBytes());
				driver.setBigImage(new ImageIcon(b));
			}
			state = STATE_SUPPORTEDDEVICES_DRIVER;
		}
		else if (tagName.equals("text") && state == STATE_TEXT) {
			// Restores the saved parent state before branching on it, then pops it. The text goes
			// to the family or the driver according to that state.
			state = lastState.get(lastState.size() - 1);
			if(state == STATE_FAMILY)                    family.text = textControl.getText();
			else if(state == STATE_SUPPORTEDDEVICES_DRIVER) driver.setName(textControl.getText());
			lastState.remove(lastState.size() - 1);
		}
		else if (tagName.equals("counterDevices") && state == STATE_COUNTERDEVICES) {
			// Groups are handed over only when the whole counterDevices element closes.
			setup.addCounterDevices(counterDevices);
			counterDevices = null;
			state = STATE_BASETAG;
		}
		else if (tagName.equals("max") && state == STATE_COUNTERDEVICES_MAX) {
			// textInteger is gathered as a string and converted here by Circontrol.getInteger,
			// which is also given the tag name.
			setup.setCounterMaxDevices(Circontrol.getInteger(textInteger, tagName));
			state = STATE_COUNTERDEVICES;
		}
		else if (tagName.equals("group") && state == STATE_COUNTERDEVICES_GROUP) {
			state = STATE_COUNTERDEVICES;
		}
		else if (tagName.equals("max") && state == STATE_COUNTERDEVICES_GROUP_MAX) {
			counterDevices.lastElement().setMax(Circontrol.getInteger(textInteger, tagName));
			state = STATE_COUNTERDEVICES_GROUP;
		}
		else if (tagName.equals("type") && state == STATE_COUNTERDEVICES_GROUP_TYPE) {
			counterDevices.lastElement().addType(textStr);
			state = STATE_COUNTERDEVICES_GROUP;
		}
		
		else if (tagName.equals("allowedDevices") && state == STATE_ALLOWEDDEVICES) {
			state = STATE_BASETAG;
		}
		else if (tagName.equals("driver") && state == STATE_ALLOWEDDEVICES_DRIVER) {
			// Applies the inner entries collected for this outer driver, then clears the
			// per-driver state so the next driver starts fresh.
			setup.applyDriverRestrictions(idForAllowedDevices, allowedDevices, notAllowedDevices);
			idForAllowedDevices = null;
			allowedDevices = null;
			notAllowedDevices = null;
			state = STATE_ALLOWEDDEVICES;
		}
		else if (tagName.equals("type") && state == STATE_ALLOWEDDEVICES_DRIVER_TYPE) {
			idForAllowedDevices = textStr;
			state = STATE_ALLOWEDDEVICES_DRIVER;
		}
		else if (tagName.equals("allowedDevices") && state == STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES) {
			state = STATE_ALLOWEDDEVICES_DRIVER;
		}
		else if (tagName.equals("driver") && state == STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES_DRIVER) {
			state = STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES;
		}
		else if (tagName.equals("type") && state == STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES_DRIVER_TYPE) {
			// Inner driver types are stored as indexes from SelvoVanSetup rather than as names.
			allowedDevices.lastElement().setType(SelvoVanSetup.getDriverTypeIndex(textStr));
			state = STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES_DRIVER;
		}
		else if (tagName.equals("max") && state == STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES_DRIVER_MAX) {
			allowedDevices.lastElement().setMax(Circontrol.getInteger(textInteger, tagName));
			state = STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES_DRIVER;
		}
		
		else baseEndElement(uri, tag, tagName);

	}

	@Override
	public void characters(char[] chars, int start, int length) throws SAXException {
		String value = new String(chars, start, length);
		// Text arrives in chunks, so each leaf accumulator appends. String leaves use textStr and
		// max leaves use textInteger, each cleared by its start tag. Other states, including text
		// handled through TextControl and the id, idEngine, hasAnalogView and hasTextView
		// elements, go to the base parser.
		switch (state) {
			case STATE_FAMILY_TYPE:
			case STATE_SUPPORTEDDEVICES_DRIVER_TYPE:
			case STATE_SUPPORTEDDEVICES_DRIVER_FAMILY:
			case STATE_SUPPORTEDDEVICES_DRIVER_IMAGELITTLE:
			case STATE_SUPPORTEDDEVICES_DRIVER_IMAGEMEDIUM:
			case STATE_SUPPORTEDDEVICES_DRIVER_IMAGELARGE:
			case STATE_COUNTERDEVICES_GROUP_TYPE:
			case STATE_ALLOWEDDEVICES_DRIVER_TYPE:
			case STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES_DRIVER_TYPE:
				textStr = (textStr == null ? value: textStr + value);
			break;
			case STATE_COUNTERDEVICES_MAX:
			case STATE_COUNTERDEVICES_GROUP_MAX:
			case STATE_ALLOWEDDEVICES_DRIVER_ALLOWEDDEVICES_DRIVER_MAX:
				textInteger = (textInteger == null ? value: textInteger + value);
			break;
			default:
				baseCharacters(chars, start, length);
			break;
		}
	}
	
	/**
	 * Holds a family's type and text until </family> hands both to setup.addFamily.
	 */
	private class FamilyData {
		public String type = "";
		public String text = "";
		public FamilyData() {}
	}

}
