/*
 * Builds a SCADA id, a name and a list of MonitorStateControl objects from a scadaState XML
 * document; callers read them through the getters after parsing. Each recognised start tag resets
 * the accumulator for its type and switches state. characters appends text chunks to the
 * accumulator picked by that state. The matching end tag converts the text with Circontrol
 * helpers, stores it on the last control or the current variable, and returns to the parent state.
 * Text, font, image, background and the two align elements push the parent state onto lastState
 * and pop it on close. Unrecognised tags go to the BaseSAX handlers.
 */
package Requests;

import Base.Base64;
import Base.Circontrol;

import Controls.BackgroundControl;
import Controls.FontControl;
import Controls.ImageControl;
import Controls.MonitorStateControl;
import Controls.TextControl;
import Controls.VariableControl;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a scadaState document into the SCADA id and name plus one MonitorStateControl per control
 * element. Every control field is written to controls.lastElement(), so a control element must
 * open before its children. STATE_CONTROL is 1 + 99 = 100, its first children are 101 to 104 and
 * the second group 200 to 227. These values must stay distinct from each other and from the nested
 * states STATE_TEXT, STATE_FONT, STATE_IMAGE and STATE_BACKGROUND (10000 to 10300), because
 * characters() switches on them and anything unmatched goes to the base class.
 */
public class ScadaStateSAX extends BaseSAX
{
/*
	<scadaState>
		<id>...</id>
		<name>...</name>
		<control>
			<id>...</id>
			<value>...</value>
			<date>...</date>
			<state>...</state>
			<conditionId>...</conditionId>
			<mode>...</mode>
			<type>...</type>
			<confState>...</confState>
			<busyTime>...</busyTime>
			<busyDate>...</busyDate>
			<alarmTime>...</alarmTime>
			<alarm>...</alarm>
			<handicapped>...</handicapped>
			<matrix>...</matrix>
			<matrixColor>...</matrixColor>
			<monoxide>...</monoxide>
			<temperature>...</temperature>
			<variable>
				<id>...</id>
				<value>...</value>
				<text>...</text>
			</variable>
			<horizontalAlign>...</horizontalAlign>
			<verticalAlign>...</verticalAlign>
			<digitNumber>...</digitNumber>
			<showFreeText>...</showFreeText>
			<freeText>...</freeText>
			<freeTextColor>...</freeTextColor>
			<zeroText>...</zeroText>
			<digitColor>...</digitColor>
			<arrowPosition>...</arrowPosition>
			<zeroCharacter>...</zeroCharacter>
			<zeroColor>...</zeroColor>
			<arrowType>...</arrowType>
			<imageDXVMS>base64 data</imageDXVMS>
			<image>...</image>
			<background>...</background>
			<text>...</text>
			<font>...</font>
		</control>
	</scadaState> 
 */
	private final int	STATE_SCADASTATE			= 1,
						STATE_ID			        = STATE_SCADASTATE + 1,
						STATE_NAME				    = STATE_SCADASTATE + 2,
	
						STATE_HORIZONTAL_ALIGN	    = STATE_SCADASTATE + 5,
						STATE_VERTICAL_ALIGN	    = STATE_SCADASTATE + 6,
						
						STATE_CONTROL				= STATE_SCADASTATE + 99,
						
					    STATE_CONTROL_ID			= STATE_CONTROL + 1,
					    STATE_CONTROL_VALUE		    = STATE_CONTROL + 2,
					    STATE_CONTROL_DATE		    = STATE_CONTROL + 3,
					    STATE_CONTROL_CONDITIONID	= STATE_CONTROL + 4,
					    
					    STATE_CONTROL_STATE		    = STATE_CONTROL + 100,
					    STATE_CONTROL_MODE			= STATE_CONTROL + 102,
					    STATE_CONTROL_BUSYTIME		= STATE_CONTROL + 103,
					    STATE_CONTROL_BUSYDATE		= STATE_CONTROL + 104,
					    STATE_CONTROL_ALARMTIME	    = STATE_CONTROL + 105,
					    STATE_CONTROL_ALARM		    = STATE_CONTROL + 106,
					    STATE_CONTROL_HANDICAPPED	= STATE_CONTROL + 107,
					    STATE_CONTROL_MATRIX		= STATE_CONTROL + 108,
					    STATE_CONTROL_MATRIX_COLOR	= STATE_CONTROL + 109,
					    STATE_CONTROL_MONOXIDE		= STATE_CONTROL + 110,
					    STATE_CONTROL_TEMPERATURE  	= STATE_CONTROL + 111,
					    STATE_CONTROL_VARIABLE     	= STATE_CONTROL + 112,
					    STATE_CONTROL_VARIABLE_ID  	= STATE_CONTROL + 113,
					    STATE_CONTROL_VARIABLE_VALUE= STATE_CONTROL + 114,
					    STATE_CONTROL_DIGITNUMBER	= STATE_CONTROL + 115,
					    STATE_CONTROL_SHOWFREETEXT	= STATE_CONTROL + 116,
					    STATE_CONTROL_FREETEXT		= STATE_CONTROL + 117,
					    STATE_CONTROL_ZEROTEXT		= STATE_CONTROL + 118,
					    STATE_CONTROL_DIGITCOLOR	= STATE_CONTROL + 119,
					    STATE_CONTROL_ARROWPOSITION	= STATE_CONTROL + 120,
					    STATE_CONTROL_ZEROCHARACTER = STATE_CONTROL + 121,
					    STATE_CONTROL_ZEROCOLOR	    = STATE_CONTROL + 122,
					    STATE_CONTROL_ARROWTYPE	    = STATE_CONTROL + 123,
					    STATE_CONTROL_IMAGEDXVMS	= STATE_CONTROL + 124,
					    STATE_CONTROL_FREETEXTCOLOR	= STATE_CONTROL + 125,
					    STATE_CONTROL_CONFSTATE		= STATE_CONTROL + 126,
					    STATE_CONTROL_TYPE			= STATE_CONTROL + 127;

	/**
	 * Top-level SCADA id, reset when a scadaState-level id opens and built from text chunks;
	 * control ids go to textStr instead.
	 */
	private String						id			    = null;
	/**
	 * Variable being filled between its start and end tags; it joins the last control only when
	 * variable closes.
	 */
	private VariableControl 			variable	    = null;
    /**
     * Decoded name, recomputed from rawName with Circontrol.XML2TXT on every chunk, so it reflects
     * all text seen so far.
     */
    private String 						name    	    = null;
    /**
     * Undecoded name text, kept so that split chunks are joined before decoding rather than
     * decoded piece by piece.
     */
    private String 						rawName    	    = null;
    
    /**
     * One entry per control element in document order; the getter returns this same Vector, not a
     * copy.
     */
    protected Vector<MonitorStateControl>	controls	= new Vector<MonitorStateControl>();

    public String getScadaId()
    {
        return id;
    }

    public String getScadaName()
    {
        return name;
    }
    
    public Vector<MonitorStateControl> getMonitorStateControls()
    {
    	return controls;
    }

	/**
	 * Branches are tried in order and each also tests the current state, so a name such as id or
	 * value maps to the scada id, a control field or a variable field depending on where it
	 * appears.
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		// Parsing starts only when a scadaState element is seen with no state active; a nested or
		// repeated scadaState falls through to baseStartElement.
		if (qName.equals("scadaState") && state == STATE_NONE)
		{
			state = STATE_SCADASTATE;
		}
		else if (qName.equals("id") && state == STATE_SCADASTATE)
		{
			id = null;
			state = STATE_ID;
		}
		else if (qName.equals("name") && state == STATE_SCADASTATE)
		{
			name = null;
			state = STATE_NAME;
		}
		else if (qName.equals("text") && (state == STATE_CONTROL || state == STATE_CONTROL_VARIABLE))
		{
			// text is accepted under a control or a variable; the pushed parent state tells
			// endElement where to put the result.
			textControl = new TextControl();
			lastState.add(state);
			state = STATE_TEXT;
		}
		else if (qName.equals("font") && (state == STATE_CONTROL))
		{
			// font, image and background open only directly under a control, and each gets a fresh
			// object, so values never carry over from the previous control.
			fontControl = new FontControl();
			lastState.add(state);
			state = STATE_FONT;
		}
		else if (qName.equals("image") && state == STATE_CONTROL)
		{
			imageControl = new ImageControl();
			lastState.add(state);
			state = STATE_IMAGE;
		}
		else if (qName.equals("background") && state == STATE_CONTROL)
		{
			backgroundControl = new BackgroundControl();
			lastState.add(state);
			state = STATE_BACKGROUND;
		}
		else if (qName.equals("control") && state == STATE_SCADASTATE)
		{
			state = STATE_CONTROL;
			controls.add(new MonitorStateControl());
		}
		else if (qName.equals("id") && state == STATE_CONTROL)
		{
			// Each field resets its accumulator first because characters appends to whatever is
			// already there; otherwise a stale value would be prefixed to the new text.
			textStr = null;
			state = STATE_CONTROL_ID;
		}
		else if (qName.equals("value") && state == STATE_CONTROL)
		{
			textDouble = null;
			state = STATE_CONTROL_VALUE;
		}
		else if (qName.equals("date") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_DATE;
		}
		else if (qName.equals("conditionId") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_CONDITIONID;
		}
		else if (qName.equals("horizontalAlign") && state == STATE_CONTROL)
		{
			// Unlike the other simple fields, the align elements save the parent state on the
			// stack, and endElement restores it from there.
			lastState.add(state);
			textStr = null;
			state = STATE_HORIZONTAL_ALIGN;
		}
		else if (qName.equals("verticalAlign") && state == STATE_CONTROL)
		{
			lastState.add(state);
			textStr = null;
			state = STATE_VERTICAL_ALIGN;
		}
		else if (qName.equals("state") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_STATE;
		}
		else if (qName.equals("mode") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_MODE;
		}
		else if (qName.equals("type") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_TYPE;
		}
		else if (qName.equals("confState") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_CONFSTATE;
		}
		else if (qName.equals("busyTime") && state == STATE_CONTROL)
		{
			textInteger = null;
			state = STATE_CONTROL_BUSYTIME;
		}
		else if (qName.equals("busyDate") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_BUSYDATE;
		}
		else if (qName.equals("alarmTime") && state == STATE_CONTROL)
		{
			textInteger = null;
			state = STATE_CONTROL_ALARMTIME;
		}
		else if (qName.equals("alarm") && state == STATE_CONTROL)
		{
			textBoolean = null;
			state = STATE_CONTROL_ALARM;
		}
		else if (qName.equals("handicapped") && state == STATE_CONTROL)
		{
			textBoolean = null;
			state = STATE_CONTROL_HANDICAPPED;
		}
		else if (qName.equals("matrix") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_MATRIX;
		}
		else if (qName.equals("matrixColor") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_MATRIX_COLOR;
		}
		else if (qName.equals("monoxide") && state == STATE_CONTROL)
		{
			textDouble = null;
			state = STATE_CONTROL_MONOXIDE;
		}
		else if (qName.equals("temperature") && state == STATE_CONTROL)
		{
			textDouble = null;
			state = STATE_CONTROL_TEMPERATURE;
		}
		else if (qName.equals("variable") && state == STATE_CONTROL)
		{
			// New variables default to two decimals before any child is read.
			variable = new VariableControl();
			variable.setDecimals(2);
			state = STATE_CONTROL_VARIABLE;
		}
		else if (qName.equals("id") && state == STATE_CONTROL_VARIABLE)
		{
			textStr = null;
			state = STATE_CONTROL_VARIABLE_ID;
		}
		else if (qName.equals("value") && state == STATE_CONTROL_VARIABLE)
		{
			textDouble = null;
			state = STATE_CONTROL_VARIABLE_VALUE;
		}
		else if (qName.equals("digitNumber") && state == STATE_CONTROL)
		{
			textInteger = null;
			state = STATE_CONTROL_DIGITNUMBER;
		}
		else if (qName.equals("showFreeText") && state == STATE_CONTROL)
		{
			textBoolean = null;
			state = STATE_CONTROL_SHOWFREETEXT;
		}
		else if (qName.equals("freeText") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_FREETEXT;
		}
		else if (qName.equals("freeTextColor") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_FREETEXTCOLOR;
		}
		else if (qName.equals("zeroText") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_ZEROTEXT;
		}
		else if (qName.equals("digitColor") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_DIGITCOLOR;
		}
		else if (qName.equals("arrowPosition") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_ARROWPOSITION;
		}
		else if (qName.equals("zeroCharacter") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_ZEROCHARACTER;
		}
		else if (qName.equals("zeroColor") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_ZEROCOLOR;
		}
		else if (qName.equals("arrowType") && state == STATE_CONTROL)
		{
			textStr = null;
			state = STATE_CONTROL_ARROWTYPE;
		}
		else if (qName.equals("imageDXVMS") && state == STATE_CONTROL)
		{
			// The base64 image text is collected as raw chars in a buffer that starts at 524288
			// chars; imageLength counts how many are filled.
			imageLength = 0;
			imageInfo = new char[524288];
			state = STATE_CONTROL_IMAGEDXVMS;
		}
		else
		{
			// The flag is true only when the current state is scadaState, control or variable,
			// that is, for unrecognised children of those containers.
			baseStartElement(namespaceURI, localName, qName, atts, state == STATE_SCADASTATE || state == STATE_CONTROL || state == STATE_CONTROL_VARIABLE);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		// Each end tag is handled only when the state shows its start was recognised; anything
		// else goes to baseEndElement.
		if (qName.equals("scadaState") && state == STATE_SCADASTATE)
		{
			state = STATE_NONE;
		}
		else if (qName.equals("id") && state == STATE_ID)
		{
			state = STATE_SCADASTATE;
		}
		else if (qName.equals("name") && state == STATE_NAME)
		{
			state = STATE_SCADASTATE;
		}
		else if (qName.equals("text") && state == STATE_TEXT)
		{
			// The parent state is read before the stack is popped, so the text goes to the control
			// or the variable that contains it.
			state = lastState();
			if (state == STATE_CONTROL)
			{
				controls.lastElement().setText(textControl.getText());
			}
			else if (state == STATE_CONTROL_VARIABLE)
			{
				variable.setText(textControl.getText());
			}
			removeLastState();
		}
		else if (qName.equals("font") && state == STATE_FONT)
		{
			// The font object itself is handed to the control; the next font element creates a new
			// one in startElement, so the stored object is not overwritten.
			state = lastState();
			if (state == STATE_CONTROL)
			{
				controls.lastElement().setFont(fontControl);
			}
			removeLastState();
		}
		else if (qName.equals("image") && state == STATE_IMAGE)
		{
			state = lastState();
			if (state == STATE_CONTROL)
			{
				controls.lastElement().setImage(imageControl);
			}
			removeLastState();
		}
		else if (qName.equals("background") && state == STATE_BACKGROUND)
		{
			// Background is stored on the last control without checking the parent state, since
			// startElement opens it only under a control.
			state = lastState();
			removeLastState();
			controls.lastElement().setBackground(backgroundControl); 
		}
		else if (qName.equals("control") && state == STATE_CONTROL)
		{
			// Closing control returns to scadaState so that the next control element can open.
			state = STATE_SCADASTATE;
		}
		else if (qName.equals("id") && state == STATE_CONTROL_ID)
		{
			controls.lastElement().setId(textStr);
			state = STATE_CONTROL;
		}
		else if (qName.equals("value") && state == STATE_CONTROL_VALUE)
		{
			// Circontrol.getDouble can throw SAXException, which here leaves endElement and stops
			// the parse, unlike the variable value handled further down.
			controls.lastElement().setValue(Circontrol.getDouble(textDouble, qName));
			state = STATE_CONTROL;
		}
		else if (qName.equals("date") && state == STATE_CONTROL_DATE)
		{
			controls.lastElement().setDate(textStr);
			state = STATE_CONTROL;
		}
		else if (qName.equals("conditionId") && state == STATE_CONTROL_CONDITIONID)
		{
			controls.lastElement().setConditionId(textStr);
			state = STATE_CONTROL;
		}
		else if (qName.equals("horizontalAlign") && state == STATE_HORIZONTAL_ALIGN)
		{
			// The align setters take the raw text; the popped parent state is STATE_CONTROL, the
			// only state in which these elements open.
			controls.lastElement().setHorizontalAlign(textStr);
			state = lastState();
			removeLastState();
		}
		else if (qName.equals("verticalAlign") && state == STATE_VERTICAL_ALIGN)
		{
			controls.lastElement().setVerticalAlign(textStr);
			state = lastState();
			removeLastState();
		}
		else if (qName.equals("state") && state == STATE_CONTROL_STATE)
		{
			controls.lastElement().setEstado(textStr);
			state = STATE_CONTROL;
		}
		else if (qName.equals("mode") && state == STATE_CONTROL_MODE)
		{
			controls.lastElement().setModo(textStr);
			state = STATE_CONTROL;
		}
		else if (qName.equals("type") && state == STATE_CONTROL_TYPE)
		{
			controls.lastElement().setType(textStr);
			state = STATE_CONTROL;
		}
		else if (qName.equals("confState") && state == STATE_CONTROL_CONFSTATE)
		{
			controls.lastElement().setConfState(textStr);
			state = STATE_CONTROL;
		}
		else if (qName.equals("busyTime") && state == STATE_CONTROL_BUSYTIME)
		{
			// Integer fields go through Circontrol.getInteger with the element name; an empty
			// element leaves textInteger null for that helper to handle.
			controls.lastElement().setTiempoOcupado(Circontrol.getInteger(textInteger, qName));
			state = STATE_CONTROL;
		}
		else if (qName.equals("busyDate") && state == STATE_CONTROL_BUSYDATE)
		{
			controls.lastElement().setFechaOcupado(Circontrol.getTextDate(textStr, null));
			state = STATE_CONTROL;
		}
		else if (qName.equals("alarmTime") && state == STATE_CONTROL_ALARMTIME)
		{
			controls.lastElement().setTiempoAlarma(Circontrol.getInteger(textInteger, qName));
			state = STATE_CONTROL;
		}
		else if (qName.equals("alarm") && state == STATE_CONTROL_ALARM)
		{
			// Boolean fields are converted from textBoolean, which stays null when the element is
			// empty.
			controls.lastElement().setAlarma(Circontrol.getBoolean(textBoolean));
			state = STATE_CONTROL;
		}
		else if (qName.equals("handicapped") && state == STATE_CONTROL_HANDICAPPED)
		{
			controls.lastElement().setMinusvalido(Circontrol.getBoolean(textBoolean));
			state = STATE_CONTROL;
		}
		else if (qName.equals("matrix") && state == STATE_CONTROL_MATRIX)
		{
			controls.lastElement().setMatrix(textStr);
			state = STATE_CONTROL;
		}
		else if (qName.equals("matrixColor") && state == STATE_CONTROL_MATRIX_COLOR)
		{
			controls.lastElement().setMatrixColor(Circontrol.getColor(textStr, 16, qName));
			state = STATE_CONTROL;
		}
		else if (qName.equals("monoxide") && state == STATE_CONTROL_MONOXIDE)
		{
			controls.lastElement().setMonoxide(Circontrol.getDouble(textDouble, qName));
			state = STATE_CONTROL;
		}
		else if (qName.equals("temperature") && state == STATE_CONTROL_TEMPERATURE)
		{
			controls.lastElement().setTemperature(Circontrol.getDouble(textDouble, qName));
			state = STATE_CONTROL;
		}
		else if (qName.equals("id") && state == STATE_CONTROL_VARIABLE_ID)
		{
			variable.setId(textStr);
			state = STATE_CONTROL_VARIABLE;
		}
		else if (qName.equals("value") && state == STATE_CONTROL_VARIABLE_VALUE)
		{
			// A variable value that getDouble rejects does not end the parse: the raw text is
			// stored instead.
			try
			{
				variable.setValue(Circontrol.getDouble(textDouble, qName));
			}
			catch (final SAXException e)
			{
				variable.setValue(textDouble);
			}
			// Both branches return to the variable state so that its remaining children are still
			// matched.
			state = STATE_CONTROL_VARIABLE;
		}
		else if (qName.equals("variable") && state == STATE_CONTROL_VARIABLE)
		{
			// A control may contain several variable elements; each one calls addVariable once,
			// when it closes.
			controls.lastElement().addVariable(variable);
			state = STATE_CONTROL;
		}
		else if (qName.equals("digitNumber") && state == STATE_CONTROL_DIGITNUMBER)
		{
			controls.lastElement().setNumberOfDigits(Circontrol.getInteger(textInteger, qName));
			state = STATE_CONTROL;
		}
		else if (qName.equals("showFreeText") && state == STATE_CONTROL_SHOWFREETEXT)
		{
			controls.lastElement().setShowFreeText(Circontrol.getBoolean(textBoolean));
			state = STATE_CONTROL;
		}
		else if (qName.equals("freeText") && state == STATE_CONTROL_FREETEXT)
		{
			controls.lastElement().setFreeText(textStr);
			state = STATE_CONTROL;
		}
		else if (qName.equals("freeTextColor") && state == STATE_CONTROL_FREETEXTCOLOR)
		{
			controls.lastElement().setFreeTextColor(Circontrol.getColor(textStr, 16, qName));
			state = STATE_CONTROL;
		}
		else if (qName.equals("zeroText") && state == STATE_CONTROL_ZEROTEXT)
		{
			controls.lastElement().setZeroText(textStr);
			state = STATE_CONTROL;
		}
		else if (qName.equals("digitColor") && state == STATE_CONTROL_DIGITCOLOR)
		{
			controls.lastElement().setDigitColor(Circontrol.getColor(textStr, 16, qName));
			state = STATE_CONTROL;
		}
		else if (qName.equals("arrowPosition") && state == STATE_CONTROL_ARROWPOSITION)
		{
			controls.lastElement().setArrowPosition(textStr);
			state = STATE_CONTROL;
		}
		else if (qName.equals("zeroCharacter") && state == STATE_CONTROL_ZEROCHARACTER)
		{
			controls.lastElement().setZeroCharacter(textStr);
			state = STATE_CONTROL;
		}
		else if (qName.equals("zeroColor") && state == STATE_CONTROL_ZEROCOLOR)
		{
			controls.lastElement().setZeroColor(Circontrol.getColor(textStr, 16, qName));
			state = STATE_CONTROL;
		}
		else if (qName.equals("arrowType") && state == STATE_CONTROL_ARROWTYPE)
		{
			controls.lastElement().setArrowType(textStr);
			state = STATE_CONTROL;
		}
		else if (qName.equals("imageDXVMS") && state == STATE_CONTROL_IMAGEDXVMS)
		{
			final ImageControl ic = new ImageControl();
			// The buffered chars become a String, then bytes, which are Base64-decoded and passed
			// to Circontrol.getImageDXVMS; the resulting icon replaces any image set earlier by an
			// image element, since both use setImage.
			ic.setIcon(Circontrol.getImageDXVMS(Base64.decode(new String(imageInfo, 0, imageLength).getBytes())));
			// Dropping the buffer releases what may be several 524288-char blocks.
			imageInfo = null;
			controls.lastElement().setImage(ic);
			state = STATE_CONTROL;
		}
		else
		{
			baseEndElement(namespaceURI, localName, qName);
		}
	}

	/**
	 * SAX may deliver one text node in several calls, so every case appends to its accumulator
	 * instead of overwriting it.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		final String s = new String(ch, start, length);
		switch (state)
		{
			case STATE_ID:
				id = (id == null) ? s : id + s;
				break;

			case STATE_NAME:
	            // name is null only before the first chunk of this element, so this test decides
	            // between starting and extending rawName.
	            rawName = (name == null) ? s : rawName + s;
	            name = Circontrol.XML2TXT(rawName);
	            break;

			case STATE_HORIZONTAL_ALIGN:
			case STATE_VERTICAL_ALIGN:
			case STATE_CONTROL_ID:
			case STATE_CONTROL_DATE:
			case STATE_CONTROL_CONDITIONID:
			case STATE_CONTROL_STATE:
			case STATE_CONTROL_MODE:
			case STATE_CONTROL_BUSYDATE:
			case STATE_CONTROL_MATRIX:
			case STATE_CONTROL_MATRIX_COLOR:
			case STATE_CONTROL_VARIABLE_ID:
			case STATE_CONTROL_FREETEXT:
			case STATE_CONTROL_ZEROTEXT:
			case STATE_CONTROL_DIGITCOLOR:
			case STATE_CONTROL_ARROWPOSITION:
			case STATE_CONTROL_ZEROCHARACTER:
			case STATE_CONTROL_ZEROCOLOR:
			case STATE_CONTROL_ARROWTYPE:
			case STATE_CONTROL_FREETEXTCOLOR:
			case STATE_CONTROL_CONFSTATE:
			case STATE_CONTROL_TYPE:
				// String-valued fields; any conversion happens in endElement.
				textStr = (textStr == null) ? s : textStr + s;
				break;

			case STATE_CONTROL_VALUE:
			case STATE_CONTROL_MONOXIDE:
			case STATE_CONTROL_TEMPERATURE:
			case STATE_CONTROL_VARIABLE_VALUE:
				// Numeric text is kept as a string here and converted by Circontrol.getDouble on
				// close.
				textDouble = (textDouble == null) ? s : textDouble + s;
				break;

			case STATE_CONTROL_BUSYTIME:
			case STATE_CONTROL_ALARMTIME:
			case STATE_CONTROL_DIGITNUMBER:
				// Converted by Circontrol.getInteger when the element closes.
				textInteger = (textInteger == null) ? s : textInteger + s;
				break;

			case STATE_CONTROL_ALARM:
			case STATE_CONTROL_HANDICAPPED:
			case STATE_CONTROL_SHOWFREETEXT:
				// Converted by Circontrol.getBoolean when the element closes.
				textBoolean = (textBoolean == null) ? s : textBoolean + s;
				break;

			case STATE_CONTROL_IMAGEDXVMS:
				// grow the buffer in fixed steps when the base64 data does not fit
				if (imageLength + length > imageInfo.length)
				{
					// Example: with 524000 chars stored and a 1000-char chunk, 525000 exceeds
					// 524288, so a 1048576-char array replaces the old one and the chunk is copied
					// in after the stored chars.
					final char newImageInfo[] = new char[imageInfo.length + 524288];
					System.arraycopy(imageInfo, 0, newImageInfo, 0, imageInfo.length);
					imageInfo = newImageInfo;
				}
				System.arraycopy(ch, start, imageInfo, imageLength, length);
				imageLength += length;
				break;

			default:
				// Text in states this class does not own, such as the nested text or font states,
				// is handled by BaseSAX.
				baseCharacters(ch, start, length);
		}
	}
}
