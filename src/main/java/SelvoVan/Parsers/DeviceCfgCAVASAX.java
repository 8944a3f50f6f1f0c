/*
 * Reads a CAVA device configuration XML through SAX into a CAVADriver, tracking position with the
 * state field it shares with the parent handler, which gathers the memory and downloaded file
 * lists. Start tags move the state one level down and reset the text buffer for leaf elements. The
 * characters method appends text to the buffer the state selects. End tags convert that buffer,
 * store it in the driver or in its newest campaign or variable, and move the state back up. A tag
 * is handled here only in its expected parent state; anything else goes to the parent.
 */
package SelvoVan.Parsers;

import Base.Circontrol;

import SelvoVan.Base.Drivers.FileDrivers.CAVA.CAVADriver;
import SelvoVan.Base.Drivers.FileDrivers.CAVA.CAVAVariable;
import SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns.Campaign;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeviceCfgCAVASAX extends DeviceCfgMemoryFilesSAX {
	
	// Estados de lectura. Cada uno almacena el nombre del tag del mismo nombre
	// Estados priviados
	private final int STATE_BASETAG = 3000;
	/**
	 * Children of information; each leaf state tells characters which buffer to fill and tells
	 * endElement which driver setter receives the value.
	 */
	private final int STATE_INFORMATION = 3001;
	private final int STATE_INFORMATION_VERSION = 3002;
	private final int STATE_INFORMATION_SERIAL = 3003;
	private final int STATE_INFORMATION_MODE = 3004;
	private final int STATE_INFORMATION_WORKHZ = 3005;
	private final int STATE_INFORMATION_VOLTAGE = 3006;
	private final int STATE_INFORMATION_TIMEV = 3007;
	private final int STATE_INFORMATION_TIMEHZ = 3008;
	private final int STATE_INFORMATION_TIMEA = 3009;
	private final int STATE_INFORMATION_THRESHOLDV = 3010;
	private final int STATE_INFORMATION_THRESHOLDQ = 3011;
	private final int STATE_INFORMATION_THRESHOLDUC = 3012;
	private final int STATE_INFORMATION_PRIMARYCURRENT = 3013;
	private final int STATE_INFORMATION_TRIGGERBEGIN = 3014;
	private final int STATE_INFORMATION_TRIGGEREND = 3015;
	private final int STATE_INFORMATION_DISTORSION = 3016;
	private final int STATE_INFORMATION_PERIOD = 3017;
	private final int STATE_INFORMATION_NUMCAMPAIGN = 3018;
	private final int STATE_INFORMATION_CLOCK = 3019;
	
	/**
	 * Every constant in this class must stay distinct, since characters uses them as case labels
	 * and a duplicate would not compile.
	 */
	private final int STATE_CAMPAIGNS = 3030;
	private final int STATE_CAMPAIGN = 3031;
	private final int STATE_CAMPAIGN_NUM = 3032;
	private final int STATE_CAMPAIGN_NAME = 3033;
	
	/**
	 * var entries reuse the name element that campaigns also use, and only the state tells the two
	 * apart.
	 */
	private final int STATE_VARIABLES = 3040;
	private final int STATE_VARIABLE = 3041;
	private final int STATE_VARIABLE_NAME = 3042;
	private final int STATE_VARIABLE_ENABLED = 3043;

	/**
	 * Created anew at each deviceCfg start from the no-state condition and null before that, so
	 * getDriver returns null if the document never opened deviceCfg.
	 */
	private CAVADriver driver = null;
	
	public CAVADriver getDriver(){
		return driver;
	}
	
	// SAX Functions
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException{
		// DEVICECFG
		if(qName.equals("deviceCfg") && state == STATE_NONE){
			driver = new CAVADriver();
			state = STATE_BASETAG;
		}
		else
		// INFORMATION
		if(qName.equals("information") && state == STATE_BASETAG){
			state = STATE_INFORMATION;
		}
		else
		// VERSION
		if(qName.equals("version") && state == STATE_INFORMATION){
			// Clearing the buffer on the start tag makes characters begin a fresh value instead of
			// appending to text left by the previous leaf; the same reset comes before every leaf
			// below, using the buffer that matches the value's type.
			textStr = null;
			state = STATE_INFORMATION_VERSION;
		}
		else
		// SERIAL
		if(qName.equals("serial") && state == STATE_INFORMATION){
			textStr = null;
			state = STATE_INFORMATION_SERIAL;
		}
		else
		// MODE
		if(qName.equals("mode") && state == STATE_INFORMATION){
			textStr = null;
			state = STATE_INFORMATION_MODE;
		}
		else
		// WORKHZ
		if(qName.equals("workHz") && state == STATE_INFORMATION){
			// Numeric leaves reset textInteger, which collects the raw digits as a string that is
			// parsed only when the element ends.
			textInteger = null;
			state = STATE_INFORMATION_WORKHZ;
		}
		else
		// VOLTAGE
		if(qName.equals("voltage") && state == STATE_INFORMATION){
			textDouble = null;
			state = STATE_INFORMATION_VOLTAGE;
		}
		else
		// TIMEV
		if(qName.equals("timeV") && state == STATE_INFORMATION){
			textInteger = null;
			state = STATE_INFORMATION_TIMEV;
		}
		else
		// TIMEHZ
		if(qName.equals("timeHz") && state == STATE_INFORMATION){
			textInteger = null;
			state = STATE_INFORMATION_TIMEHZ;
		}
		else
		// TIMEA
		if(qName.equals("timeA") && state == STATE_INFORMATION){
			textInteger = null;
			state = STATE_INFORMATION_TIMEA;
		}
		else
		// THRESHOLDV
		if(qName.equals("thresholdV") && state == STATE_INFORMATION){
			textInteger = null;
			state = STATE_INFORMATION_THRESHOLDV;
		}
		else
		// THRESHOLDQ
		if(qName.equals("thresholdQ") && state == STATE_INFORMATION){
			textInteger = null;
			state = STATE_INFORMATION_THRESHOLDQ;
		}
		else
		// THRESHOLDUC
		if(qName.equals("thresholduC") && state == STATE_INFORMATION){
			textInteger = null;
			state = STATE_INFORMATION_THRESHOLDUC;
		}
		else
		// PRIMARYCURRENT
		if(qName.equals("primaryCurrent") && state == STATE_INFORMATION){
			textInteger = null;
			state = STATE_INFORMATION_PRIMARYCURRENT;
		}
		else
		// TRIGGERBEGIN
		if(qName.equals("triggerBegin") && state == STATE_INFORMATION){
			textStr = null;
			state = STATE_INFORMATION_TRIGGERBEGIN;
		}
		else
		// TRIGGEREND
		if(qName.equals("triggerEnd") && state == STATE_INFORMATION){
			textStr = null;
			state = STATE_INFORMATION_TRIGGEREND;
		}
		else
		// DISTORSION
		if(qName.equals("distortion") && state == STATE_INFORMATION){
			textStr = null;
			state = STATE_INFORMATION_DISTORSION;
		}
		else
		// PERIOD
		if(qName.equals("period") && state == STATE_INFORMATION){
			textInteger = null;
			state = STATE_INFORMATION_PERIOD;
		}
		else
		// NUMCAMPAIGN
		if(qName.equals("numCampaign") && state == STATE_INFORMATION){
			textInteger = null;
			state = STATE_INFORMATION_NUMCAMPAIGN;
		}
		else
		// CLOCK
		if(qName.equals("clock") && state == STATE_INFORMATION){
			textStr = null;
			state = STATE_INFORMATION_CLOCK;
		}
		else
		// CAMPAIGNS
		if(qName.equals("campaigns") && state == STATE_BASETAG){
			state = STATE_CAMPAIGNS;
		}
		else
		// CAMPAIGN
		if(qName.equals("campaign") && state == STATE_CAMPAIGNS){
			// The campaign is added on its start tag so that num and name, which close later, can
			// be written into it through lastElement.
			driver.getCampaigns().add(new Campaign());
			state = STATE_CAMPAIGN;
		}
		else
		// CAMPAIGN_NUM
		if(qName.equals("num") && state == STATE_CAMPAIGN){
			textInteger = null;
			state = STATE_CAMPAIGN_NUM;
		}
		else
		// CAMPAIGN_NAME
		if(qName.equals("name") && state == STATE_CAMPAIGN){
			textStr = null;
			state = STATE_CAMPAIGN_NAME;
		}
		else
		// VARIABLES
		if(qName.equals("variables") && state == STATE_BASETAG){
			state = STATE_VARIABLES;
		}
		else
		// VARIABLE
		if(qName.equals("var") && state == STATE_VARIABLES){
			// Adding the variable now means lastElement in the name and enabled handlers finds
			// this entry, since those states can only be reached after this line.
			driver.getVariables().add(new CAVAVariable());
			state = STATE_VARIABLE;
		}
		else
		// VARIABLE_NAME
		if(qName.equals("name") && state == STATE_VARIABLE){
			// Reached for a name element only inside var; the same tag inside campaign takes the
			// earlier branch because the state differs.
			textStr = null;
			state = STATE_VARIABLE_NAME;
		}
		else
		// VARIABLE_ENABLED
		if(qName.equals("enabled") && state == STATE_VARIABLE){
			textBoolean = null;
			state = STATE_VARIABLE_ENABLED;
		}
		else
		// MEMORYFILES
		if(qName.equals("memoryFiles") && state == STATE_BASETAG){
			// The parent fills these lists while the state holds these values; this class only
			// enters and leaves them.
			state = STATE_MEMORYFILES;
		}
		else
		// DOWNLOADEDFILES
		if(qName.equals("downloadedFiles") && state == STATE_BASETAG){
			state = STATE_DOWNLOADEDFILES;
		}
		else{
			// Any tag not matched above, including a known tag met in an unexpected state, is
			// passed on to the parent handler.
			super.startElement(uri, localName, qName, attributes);
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException{
		// DEVICECFG
		if(qName.equals("deviceCfg") && state == STATE_BASETAG){
			state = STATE_NONE;
		}
		else
		// INFORMATION
		if(qName.equals("information") && state == STATE_INFORMATION){
			state = STATE_BASETAG;
		}
		else
		// VERSION
		if(qName.equals("version") && state == STATE_INFORMATION_VERSION){
			// textStr is still null here if the element was empty, and that null is stored as it
			// is.
			driver.setVersion(textStr);
			state = STATE_INFORMATION;
		}
		else
		// SERIAL
		if(qName.equals("serial") && state == STATE_INFORMATION_SERIAL){
			driver.setSerial(textStr);
			state = STATE_INFORMATION;
		}
		else
		// MODE
		if(qName.equals("mode") && state == STATE_INFORMATION_MODE){
			// Only the exact text RUN gives 0; any other value, including a null buffer from an
			// empty element, gives 1.
			driver.setMode("RUN".equals(textStr) ? 0 : 1);
			state = STATE_INFORMATION;
		}
		else
		// WORKHZ
		if(qName.equals("workHz") && state == STATE_INFORMATION_WORKHZ){
			// Integer division drops the last digit after parsing: text 505 gives 50, and 509 also
			// gives 50.
			int value = Circontrol.getInteger(textInteger, qName) / 10;
			driver.setWorkHz(value);
			state = STATE_INFORMATION;
		}
		else
		// VOLTAGE
		if(qName.equals("voltage") && state == STATE_INFORMATION_VOLTAGE){
			// Floating-point division keeps the tenth: text 2305 gives 230.5.
			double value = Circontrol.getDouble(textDouble, qName) / 10.0;
			driver.setVoltage(value);
			state = STATE_INFORMATION;
		}
		else
		// TIMEV
		if(qName.equals("timeV") && state == STATE_INFORMATION_TIMEV){
			driver.setTimeV(Circontrol.getInteger(textInteger, qName));
			state = STATE_INFORMATION;
		}
		else
		// TIMEHZ
		if(qName.equals("timeHz") && state == STATE_INFORMATION_TIMEHZ){
			driver.setTimeHz(Circontrol.getInteger(textInteger, qName));
			state = STATE_INFORMATION;
		}
		else
		// TIMEA
		if(qName.equals("timeA") && state == STATE_INFORMATION_TIMEA){
			driver.setTimeA(Circontrol.getInteger(textInteger, qName));
			state = STATE_INFORMATION;
		}
		else
		// THRESHOLDV
		if(qName.equals("thresholdV") && state == STATE_INFORMATION_THRESHOLDV){
			driver.setThresholdV(Circontrol.getInteger(textInteger, qName));
			state = STATE_INFORMATION;
		}
		else
		// THRESHOLDQ
		if(qName.equals("thresholdQ") && state == STATE_INFORMATION_THRESHOLDQ){
			driver.setThresholdQ(Circontrol.getInteger(textInteger, qName));
			state = STATE_INFORMATION;
		}
		else
		// THRESHOLDUC
		if(qName.equals("thresholduC") && state == STATE_INFORMATION_THRESHOLDUC){
			driver.setThresholdC(Circontrol.getInteger(textInteger, qName));
			state = STATE_INFORMATION;
		}
		else
		// PRIMARYCURRENT
		if(qName.equals("primaryCurrent") && state == STATE_INFORMATION_PRIMARYCURRENT){
			driver.setPrimaryCurrent(Circontrol.getInteger(textInteger, qName));
			state = STATE_INFORMATION;
		}
		else
		// TRIGGERBEGIN
		if(qName.equals("triggerBegin") && state == STATE_INFORMATION_TRIGGERBEGIN){
			driver.setTriggerBegin(textStr);
			state = STATE_INFORMATION;
		}
		else
		// TRIGGEREND
		if(qName.equals("triggerEnd") && state == STATE_INFORMATION_TRIGGEREND){
			driver.setTriggerEnd(textStr);
			state = STATE_INFORMATION;
		}
		else
		// DISTORSION
		if(qName.equals("distortion") && state == STATE_INFORMATION_DISTORSION){
			// Exactly THD maps to 0; every other value, null included, maps to 1.
			driver.setDistorsion("THD".equals(textStr) ? 0 : 1);
			state = STATE_INFORMATION;
		}
		else
		// PERIOD
		if(qName.equals("period") && state == STATE_INFORMATION_PERIOD){
			driver.setPeriod(Circontrol.getInteger(textInteger, qName));
			state = STATE_INFORMATION;
		}
		else
		// NUMCAMPAIGN
		if(qName.equals("numCampaign") && state == STATE_INFORMATION_NUMCAMPAIGN){
			driver.setNumCampaign(Circontrol.getInteger(textInteger, qName));
			state = STATE_INFORMATION;
		}
		else
		// CLOCK
		if(qName.equals("clock") && state == STATE_INFORMATION_CLOCK){
			driver.setClock(textStr);
			state = STATE_INFORMATION;
		}
		else
		// CAMPAIGNS
		if(qName.equals("campaigns") && state == STATE_CAMPAIGNS){
			state = STATE_BASETAG;
		}
		else
		// CAMPAIGN
		if(qName.equals("campaign") && state == STATE_CAMPAIGN){
			state = STATE_CAMPAIGNS;
		}
		else
		// CAMPAIGN_NUM
		if(qName.equals("num") && state == STATE_CAMPAIGN_NUM){
			// lastElement is the campaign added when this campaign opened, because the num state
			// can only be entered from inside it.
			driver.getCampaigns().lastElement().setNum(Circontrol.getInteger(textInteger, qName));
			state = STATE_CAMPAIGN;
		}
		else
		// CAMPAIGN_NAME
		if(qName.equals("name") && state == STATE_CAMPAIGN_NAME){
			// Unlike the variable name, the campaign name is trimmed, and missing text becomes an
			// empty string rather than null.
			driver.getCampaigns().lastElement().setName(textStr == null ? "" : textStr.trim());
			state = STATE_CAMPAIGN;
		}
		else
		// VARIABLES
		if(qName.equals("variables") && state == STATE_VARIABLES){
			state = STATE_BASETAG;
		}
		else
		// VARIABLE
		if(qName.equals("var") && state == STATE_VARIABLE){
			state = STATE_VARIABLES;
		}
		else
		// VARIABLE_NAME
		if(qName.equals("name") && state == STATE_VARIABLE_NAME){
			// Stored untrimmed, and null when the element carried no text.
			driver.getVariables().lastElement().setName(textStr);
			state = STATE_VARIABLE;
		}
		else
		// VARIABLE_ENABLED
		if(qName.equals("enabled") && state == STATE_VARIABLE_ENABLED){
			driver.getVariables().lastElement().setEnable(Circontrol.getBoolean(textBoolean));
			state = STATE_VARIABLE;
		}
		else
		// MEMORYFILES
		if(qName.equals("memoryFiles") && state == STATE_MEMORYFILES){
			// Takes the list the parent gathered once memoryFiles closes; the driver receives
			// nothing from that section before this point.
			driver.setMemoryFiles(this.getMemoryFiles());
			state = STATE_BASETAG;
		}
		else
		// DOWNLOADEDFILES
		if(qName.equals("downloadedFiles") && state == STATE_DOWNLOADEDFILES){
			driver.setDownloadedFiles(this.getDownloadedFiles());
			state = STATE_BASETAG;
		}

		// ENDTAGS
		else super.endElement(uri, localName, qName);
	}
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// One chunk of text; SAX may split an element's text over several calls, which is why
		// every branch below appends to its buffer instead of replacing it.
		String tmp = new String(ch, start, length);
		// Controlar estados (Si graba un estado recoge los datos)
		switch(state){
			case STATE_INFORMATION_VERSION:
			case STATE_INFORMATION_SERIAL:
			case STATE_INFORMATION_MODE:
			case STATE_CAMPAIGN_NAME:
			case STATE_VARIABLE_NAME:
			case STATE_INFORMATION_TRIGGERBEGIN:
			case STATE_INFORMATION_TRIGGEREND:
			case STATE_INFORMATION_DISTORSION:
			case STATE_INFORMATION_CLOCK:
				// A null textStr marks the first chunk since the start tag, so rawStr restarts;
				// later chunks extend rawStr, and textStr is recomputed with Circontrol.XML2TXT
				// from the whole raw text each time rather than from the chunk alone.
				rawStr = textStr == null ? tmp : rawStr + tmp;
				textStr = Circontrol.XML2TXT(rawStr);
				break;
			case STATE_INFORMATION_WORKHZ:
			case STATE_INFORMATION_TIMEV:
			case STATE_INFORMATION_TIMEHZ:
			case STATE_INFORMATION_TIMEA:
			case STATE_INFORMATION_THRESHOLDV:
			case STATE_INFORMATION_THRESHOLDQ:
			case STATE_INFORMATION_THRESHOLDUC:
			case STATE_INFORMATION_PRIMARYCURRENT:
			case STATE_INFORMATION_PERIOD:
			case STATE_INFORMATION_NUMCAMPAIGN:
			case STATE_CAMPAIGN_NUM:
				// Digits are kept as text and parsed in endElement, so a number split into the
				// chunks 50 and 5 still reads as 505.
				textInteger = textInteger == null ? tmp : textInteger + tmp;
				break;
			case STATE_INFORMATION_VOLTAGE:
				textDouble = textDouble == null ? tmp : textDouble + tmp;
				break;
			case STATE_VARIABLE_ENABLED:
				textBoolean = textBoolean == null ? tmp : textBoolean + tmp;
				break;
			// States with no buffer here, such as the base and container states and the parent's
			// file list states, pass their text to the parent.
			default:
				super.characters(ch, start, length);
		}
	}
	// EOF
}
