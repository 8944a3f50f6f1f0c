/*
 * Builds a CVMK2Driver from the SAX events of a deviceCfg XML document, using the inherited
 * integer state as a cursor into the element tree. startElement moves the state one level down and
 * clears the text buffer that the next value will use. characters appends text to textStr,
 * textInteger, textBoolean or textDouble, chosen by the current state. endElement converts that
 * buffer, stores the value on the driver or on the slot, alarm, output, input, trigger or date
 * being built, and moves the state back up. Objects under construction stay in fields until their
 * closing tag attaches them to their parent. Tariff calendars and day types, and any event no
 * branch matches, go to inherited handlers that share the state, the buffers and the lastState
 * stack.
 */
package SelvoVan.Parsers;

import Base.Circontrol;

import SelvoVan.Base.Drivers.CVMK2.CVMK2Driver;
import SelvoVan.Base.Drivers.CVMK2.Slots.AnalogDigitalSlot;
import SelvoVan.Base.Drivers.CVMK2.Slots.AnalogSlot;
import SelvoVan.Base.Drivers.CVMK2.Slots.DateTime;
import SelvoVan.Base.Drivers.CVMK2.Slots.DigitalSlot;
import SelvoVan.Base.Drivers.CVMK2.Slots.Inputs.AnalogInput;
import SelvoVan.Base.Drivers.CVMK2.Slots.Inputs.DigitalInput;
import SelvoVan.Base.Drivers.CVMK2.Slots.MemorySlot;
import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.Alarm;
import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.AnalogOutput;
import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.DigitalOutput;
import SelvoVan.Base.Drivers.CVMK2.Slots.Slot;
import SelvoVan.Base.Drivers.CVMK2.Slots.Trigger;
import SelvoVan.Base.Drivers.CVMK2.Tariffs;
import SelvoVan.Utils.Utils_2;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser de la configuracion de un dispositivo CVMK2
 * 
 */
public class DeviceCfgCVMK2SAX extends CalendarConfigurationSAX {
	// información DeviceCfg
    private final int STATE_INFORMATION = 2001;
    /**
     * Each constant names one position in the element tree. They are private final ints with
     * constant initializers, so Java treats them as compile-time constants, and that is what lets
     * characters use them as case labels. Values are grouped by section. A new value must differ
     * from every state the handlers compare against, inherited ones such as STATE_BASETAG
     * included, because every branch is chosen by plain equality with state.
     */
    private final int STATE_INFORMATION_VERSION = 2002;
    private final int STATE_INFORMATION_MODEL = 2003;
    private final int STATE_INFORMATION_MODULENAME = 2004;
    private final int STATE_INFORMATION_REGISTERPERIOD = 2005;
    private final int STATE_INFORMATION_NOMINALFREQ = 2006;
    private final int STATE_INFORMATION_TEMPERATUREUNIT = 2007;
    private final int STATE_INFORMATION_THD = 2008;
    private final int STATE_INFORMATION_RESETVARIABLESVALUE = 2009;
    private final int STATE_INFORMATION_CHANGED = 2010;
    private final int STATE_INFORMATION_STDCHANGED = 2011;
	// relaciones de transformacion
    private final int STATE_TRANSFORMATIONRELATION = 2020;
    /**
     * Children of transformationRelation. Each one closes back to STATE_TRANSFORMATIONRELATION and
     * stores either one integer of the voltage or current ratio, or the section's changed flag, on
     * the driver.
     */
    private final int STATE_TRANSFORMATIONRELATION_PRIMVOLT = 2021;
    private final int STATE_TRANSFORMATIONRELATION_SECVOLT = 2022;
    private final int STATE_TRANSFORMATIONRELATION_PRIMCURR = 2023;
    private final int STATE_TRANSFORMATIONRELATION_SECCURR = 2024;
    private final int STATE_TRANSFORMATIONRELATION_PRIMCURRN = 2025;
    private final int STATE_TRANSFORMATIONRELATION_CHANGED = 2026;
	// maxima demanda
    private final int STATE_MAXDEMAND = 2040;
    /**
     * Children of maxDemand. period is read as an integer and window as text, which endElement
     * maps to an integer. Each child closes back to STATE_MAXDEMAND.
     */
    private final int STATE_MAXDEMAND_PERIOD = 2041;
    private final int STATE_MAXDEMAND_WINDOW = 2042;
    private final int STATE_MAXDEMAND_CHANGED = 2043;
	// tarifas
    private final int STATE_TARIFF_SYNCHRONISM = 2061;
    /**
     * The tariff children start at 2061 because their container is the inherited STATE_TARIFF.
     * endElement returns every one of them to that state, so the calendar and days elements that
     * follow are still recognised by the delegation at the end of startElement.
     */
    private final int STATE_TARIFF_INPUT = 2062;
    private final int STATE_TARIFF_TARIFFNUMBER = 2063;
    private final int STATE_TARIFF_DATECHANGE = 2064;
    private final int STATE_TARIFF_DATESUMMER = 2065;
    private final int STATE_TARIFF_DATEWINTER = 2066;
    private final int STATE_TARIFF_CHANGED = 2072;
	// ranuras
    private final int STATE_SLOTS = 2080;
    /**
     * Slot-level states. STATE_SLOT is the hub that alarms, outputs, inputs, cardSD, variables and
     * triggers open from and close back to.
     */
    private final int STATE_SLOT = 2081;
    private final int STATE_SLOT_NUM = 2082;
    private final int STATE_SLOT_CODE = 2083;
    private final int STATE_SLOT_OPTIONS = 2084;
    private final int STATE_SLOT_DESCRIPTION = 2085;
    private final int STATE_SLOT_VERSION = 2086;
    private final int STATE_SLOT_CHANGED = 2087;
    private final int STATE_SLOT_HASLOGICSTATEALARM = 2089;
    private final int STATE_SLOT_HASDIGITALOUTPUTTRIGGER = 2090;
	// alarmas
    private final int STATE_SLOT_ALARMS = 2100;
    /**
     * Children of one alarm. Each writes straight into currentAlarm, so they are only matched
     * while an alarm element is open.
     */
    private final int STATE_SLOT_ALARM = 2101;
    private final int STATE_SLOT_ALARM_NUM = 2102;
    private final int STATE_SLOT_ALARM_VARCODE = 2103;
    private final int STATE_SLOT_ALARM_MAX = 2104;
    private final int STATE_SLOT_ALARM_MIN = 2105;
    private final int STATE_SLOT_ALARM_DELAYON = 2106;
    private final int STATE_SLOT_ALARM_DELAYOFF = 2107;
    private final int STATE_SLOT_ALARM_LOGICSTATE = 2108;
    private final int STATE_SLOT_ALARM_MODULE = 2109;
	// salidas digitales
    private final int STATE_SLOT_DIGITAL_OUTPUTS = 2120;
    /**
     * Digital output states. STATE_SLOT_DIGITAL_OUTPUTS is reached both from digitalOutputs and
     * from a generic outputs element in a slot that is not an AnalogSlot.
     */
    private final int STATE_SLOT_DIGITAL_OUTPUT = 2121;
    private final int STATE_SLOT_DIGITAL_OUTPUT_NUM = 2122;
    private final int STATE_SLOT_DIGITAL_OUTPUT_EQUATION = 2123;
	// entradas digitales
    private final int STATE_SLOT_DIGITAL_INPUTS = 2130;
    private final int STATE_SLOT_DIGITAL_INPUT = 2130;
    /**
     * Children of a digital input. factor is read as a double, decimals and num as integers, and
     * name and unit as text. Each one ends back at the input's state.
     */
    private final int STATE_SLOT_DIGITAL_INPUT_NUM = 2131;
    private final int STATE_SLOT_DIGITAL_INPUT_FACTOR = 2132;
    private final int STATE_SLOT_DIGITAL_INPUT_DECIMALS = 2133;
    private final int STATE_SLOT_DIGITAL_INPUT_NAME = 2134;
    private final int STATE_SLOT_DIGITAL_INPUT_UNIT = 2135;
	// salidas analogicas
    private final int STATE_SLOT_ANALOG_OUTPUTS = 2150;
    /**
     * Analog output states. Here zero and fullScale are collected and converted as doubles, while
     * the analog input states below read the same element names as integers; the characters switch
     * and the getters in endElement agree on this split.
     */
    private final int STATE_SLOT_ANALOG_OUTPUT = 2151;
    private final int STATE_SLOT_ANALOG_OUTPUT_NUM = 2152;
    private final int STATE_SLOT_ANALOG_OUTPUT_VARCODE = 2153;
    private final int STATE_SLOT_ANALOG_OUTPUT_TYPE = 2154;
    private final int STATE_SLOT_ANALOG_OUTPUT_ZERO = 2155;
    private final int STATE_SLOT_ANALOG_OUTPUT_FULLSCALE = 2156;
    private final int STATE_SLOT_ANALOG_OUTPUT_MODULE = 2157;
	// entradas analogicas
    private final int STATE_SLOT_ANALOG_INPUTS = 2170;
    private final int STATE_SLOT_ANALOG_INPUT = 2171;
    private final int STATE_SLOT_ANALOG_INPUT_NUM = 2172;
    private final int STATE_SLOT_ANALOG_INPUT_TYPE = 2173;
    private final int STATE_SLOT_ANALOG_INPUT_ZERO = 2174;
    private final int STATE_SLOT_ANALOG_INPUT_FULLSCALE = 2175;
    private final int STATE_SLOT_ANALOG_INPUT_DECIMALS = 2176;
    private final int STATE_SLOT_ANALOG_INPUT_NAME = 2177;
    private final int STATE_SLOT_ANALOG_INPUT_UNIT = 2178;
	// memoria grabadora
    private final int STATE_SLOT_MEMORY_CARDSD = 2190;
    /**
     * cardSD children are integers written to currentSlot through a MemorySlot cast. Variables are
     * text, and there is one state for the list and one for each variable element.
     */
    private final int STATE_SLOT_MEMORY_CARDSD_STATUS = 2191;
    private final int STATE_SLOT_MEMORY_CARDSD_SIZE = 2192;
    private final int STATE_SLOT_MEMORY_CARDSD_FREE = 2193;
    private final int STATE_SLOT_MEMORY_CARDSD_MAXVARIABLES = 2194;
    private final int STATE_SLOT_MEMORY_VARIABLES = 2195;
    private final int STATE_SLOT_MEMORY_VARIABLE = 2196;
	// disparadores
    private final int STATE_SLOT_TRIGGERS = 2210;
    /**
     * Trigger states. onDate and offDate share the six date-part states that follow, so the open
     * parent is kept on lastState rather than encoded in the state value.
     */
    private final int STATE_SLOT_TRIGGER = 2211;
    private final int STATE_SLOT_TRIGGER_NUM = 2212;
    private final int STATE_SLOT_TRIGGER_ENABLED = 2213;
    private final int STATE_SLOT_TRIGGER_DAILY = 2214;
    private final int STATE_SLOT_TRIGGER_ONDATE = 2215;
    private final int STATE_SLOT_TRIGGER_OFFDATE = 2216;
    /**
     * Date-part states used under both onDate and offDate. Each one returns to whatever state is
     * on top of lastState when it closes.
     */
    private final int STATE_SLOT_TRIGGER_ONOFFDATE_SECOND = 2220;
    private final int STATE_SLOT_TRIGGER_ONOFFDATE_MINUTE = 2221;
    private final int STATE_SLOT_TRIGGER_ONOFFDATE_HOUR = 2222;
    private final int STATE_SLOT_TRIGGER_ONOFFDATE_DAY = 2223;
    private final int STATE_SLOT_TRIGGER_ONOFFDATE_MONTH = 2224;
    private final int STATE_SLOT_TRIGGER_ONOFFDATE_YEAR = 2225;
    /**
     * qa has no child states in this class. Its children fall through to baseStartElement with the
     * container flag set, and its end tag returns to STATE_BASETAG.
     */
    private final int STATE_QA = 2250;

    /**
     * Result of the parse. It is null until a deviceCfg start tag creates it, and each later
     * deviceCfg replaces it with a new object.
     */
    private CVMK2Driver driver;
    /**
     * Slot num, description, version and the two flags are held here rather than set on the slot,
     * because those elements can arrive before code, while currentSlot is still null. All of them
     * are applied together when the slot closes.
     */
    private int slotNum = 0;
    private String slotDescription;
    private String slotVersion;
    private boolean hasLogicStateAlarm;
    private boolean hasDigitalOutputTrigger;
    /**
     * Slot being built. Only the code element creates it, and its concrete class decides where
     * outputs, inputs, alarms and triggers are attached. If code is missing or unrecognised it
     * stays null, and the slot end tag then adds nothing to the driver.
     */
    private Slot currentSlot;
    /**
     * Date being filled by the open onDate or offDate element. It is handed to currentTrigger when
     * that element closes.
     */
    private DateTime tempDate;
    /**
     * Objects under construction. Each one is created at its start tag, filled by its children,
     * attached to currentSlot at its end tag and then set to null.
     */
    private Alarm currentAlarm;
    private Trigger currentTrigger;
    private DigitalOutput digitalOutput;
    private AnalogOutput analogOutput;
    private DigitalInput digitalInput;
    private AnalogInput analogInput;

    /**
     * Starts with no driver and no objects under construction. The parser state and the text
     * buffers are inherited and are not touched here.
     */
    public DeviceCfgCVMK2SAX() {
        driver = null;
        currentSlot = null;
        currentAlarm = null;
        currentTrigger = null;
        digitalOutput = null;
        analogOutput = null;
        analogOutput = null;
        analogInput = null;
        currentTrigger = null;
        tempDate = null;
        hasLogicStateAlarm = false;
        hasDigitalOutputTrigger = false;
    }

    /**
     * Returns the driver from the last deviceCfg opened, or null if none has been seen. Called
     * before the end of the document, it returns a partly filled object.
     */
    public CVMK2Driver getDriver(){
        return driver;
    }

    /**
     * Dispatches on the element name and the current state together, because names such as num,
     * changed, version, input, output, type, zero and module occur in several sections with
     * different meanings. A leaf branch clears only the buffer that its text will be read into, so
     * text left over from an earlier element is not appended to. An element that appears in an
     * unexpected state matches none of these branches.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // A deviceCfg opens only from STATE_NONE. After it, STATE_BASETAG (2000) is the state
        // between sections, and every section opener and closer uses it.
        if (qName.equals("deviceCfg") && state == STATE_NONE) {
            // Creates a fresh driver for each deviceCfg, so nothing from an earlier parse carries
            // into it.
            driver = new CVMK2Driver();
            state = STATE_BASETAG;
        } else if (qName.equals("information") && state == STATE_BASETAG) {
            state = STATE_INFORMATION;

        }

        //Informacion
        else if (qName.equals("version") && state == STATE_INFORMATION) {
            // Setting textStr to null also tells characters to start a new rawStr instead of
            // appending to the previous string value.
            textStr = null;
            state = STATE_INFORMATION_VERSION;
        } else if (qName.equals("model") && state == STATE_INFORMATION) {
            textStr = null;
            state = STATE_INFORMATION_MODEL;
        } else if (qName.equals("moduleName") && state == STATE_INFORMATION) {
            textStr = null;
            state = STATE_INFORMATION_MODULENAME;
        } else if (qName.equals("registerPeriod") && state == STATE_INFORMATION) {
            // Numeric leaves clear textInteger. If the element has no text, the null buffer is
            // what endElement passes to Circontrol.getInteger.
            textInteger = null;
            state = STATE_INFORMATION_REGISTERPERIOD;
        } else if (qName.equals("nominalFrequency") && state == STATE_INFORMATION) {
            textInteger = null;
            state = STATE_INFORMATION_NOMINALFREQ;
        } else if (qName.equals("temperatureUnit") && state == STATE_INFORMATION) {
            textStr = null;
            state = STATE_INFORMATION_TEMPERATUREUNIT;
        } else if (qName.equals("thd") && state == STATE_INFORMATION) {
            textStr = null;
            state = STATE_INFORMATION_THD;
        } else if (qName.equals("resetVariablesValue") && state == STATE_INFORMATION) {
            // Boolean leaves clear textBoolean, which endElement hands to Circontrol.getBoolean
            // when the element closes.
            textBoolean = null;
            state = STATE_INFORMATION_RESETVARIABLESVALUE;
        } else if (qName.equals("changed") && state == STATE_INFORMATION) {
            textBoolean = null;
            state = STATE_INFORMATION_CHANGED;
        } else if (qName.equals("stdChanged") && state == STATE_INFORMATION) {
            textBoolean = null;
            state = STATE_INFORMATION_STDCHANGED;

        }

        //TRANSFORMATIONRELATION
        else if (qName.equals("transformationRelation") && state == STATE_BASETAG) {
            state = STATE_TRANSFORMATIONRELATION;
        } else if (qName.equals("primaryVoltage") && state == STATE_TRANSFORMATIONRELATION) {
            textInteger = null;
            state = STATE_TRANSFORMATIONRELATION_PRIMVOLT;
        } else if (qName.equals("secondaryVoltage") && state == STATE_TRANSFORMATIONRELATION) {
            textInteger = null;
            state = STATE_TRANSFORMATIONRELATION_SECVOLT;
        } else if (qName.equals("primaryCurrent") && state == STATE_TRANSFORMATIONRELATION) {
            textInteger = null;
            state = STATE_TRANSFORMATIONRELATION_PRIMCURR;
        } else if (qName.equals("secondaryCurrent") && state == STATE_TRANSFORMATIONRELATION) {
            textInteger = null;
            state = STATE_TRANSFORMATIONRELATION_SECCURR;
        } else if (qName.equals("primaryCurrentNeutral") && state == STATE_TRANSFORMATIONRELATION) {
            textInteger = null;
            state = STATE_TRANSFORMATIONRELATION_PRIMCURRN;
        } else if (qName.equals("changed") && state == STATE_TRANSFORMATIONRELATION) {
            textBoolean = null;
            state = STATE_TRANSFORMATIONRELATION_CHANGED;

        }
        //MAXDEMAND
        else if (qName.equals("maxDemand") && state == STATE_BASETAG) {
            state = STATE_MAXDEMAND;
        } else if (qName.equals("period") && state == STATE_MAXDEMAND) {
            textInteger = null;
            state = STATE_MAXDEMAND_PERIOD;
        } else if (qName.equals("window") && state == STATE_MAXDEMAND) {
            // window is collected as text even though the driver stores an integer. endElement
            // turns the word into 0 or 1.
            textStr = null;
            state = STATE_MAXDEMAND_WINDOW;
        } else if (qName.equals("changed") && state == STATE_MAXDEMAND) {
            textBoolean = null;
            state = STATE_MAXDEMAND_CHANGED;

        }

        //Tariff
        else if (qName.equals("tariff") && state == STATE_BASETAG) {
            // The tariff container's state is STATE_TARIFF (2060) of CalendarConfigurationSAX.
            // Every tariff child returns to it, and the delegation at the end of startElement
            // also tests for it.
            state = STATE_TARIFF;
        } else if (qName.equals("changed") && state == STATE_TARIFF) {
            textBoolean = null;
            state = STATE_TARIFF_CHANGED;
        } else if (qName.equals("synchronism") && state == STATE_TARIFF) {
            textStr = null;
            state = STATE_TARIFF_SYNCHRONISM;
        } else if (qName.equals("input") && state == STATE_TARIFF) {
            textInteger = null;
            state = STATE_TARIFF_INPUT;
        } else if (qName.equals("tariffNumber") && state == STATE_TARIFF) {
            textInteger = null;
            state = STATE_TARIFF_TARIFFNUMBER;
        } else if (qName.equals("dateChange") && state == STATE_TARIFF) {
            // The three tariff dates are collected as strings. Only dateChange is converted,
            // through Utils_2.getDate, when it closes.
            textStr = null;
            state = STATE_TARIFF_DATECHANGE;
        } else if (qName.equals("dateSummer") && state == STATE_TARIFF) {
            textStr = null;
            state = STATE_TARIFF_DATESUMMER;
        } else if (qName.equals("dateWinter") && state == STATE_TARIFF) {
            textStr = null;
            state = STATE_TARIFF_DATEWINTER;


        }
        //Slots
        else if (qName.equals("slots") && state == STATE_BASETAG) {
            state = STATE_SLOTS;
        } else if (qName.equals("slot") && state == STATE_SLOTS) {
            // Clearing these per slot means a slot with no description or version element gets
            // null for them, rather than the values of the slot before it.
            currentSlot = null;
            slotDescription = null;
            slotVersion = null;
            state = STATE_SLOT;
        } else if (qName.equals("num") && state == STATE_SLOT) {
            textInteger = null;
            state = STATE_SLOT_NUM;
        } else if (qName.equals("code") && state == STATE_SLOT) {
            // The code element is what creates the slot object. Until it closes, currentSlot is
            // null, and branches that test currentSlot's class see no slot type.
            textInteger = null;
            state = STATE_SLOT_CODE;
        } else if (qName.equals("options") && state == STATE_SLOT) {
            textInteger = null;
            state = STATE_SLOT_OPTIONS;
        } else if (qName.equals("description") && state == STATE_SLOT) {
            textStr = null;
            state = STATE_SLOT_DESCRIPTION;
        } else if (qName.equals("version") && state == STATE_SLOT) {
            textStr = null;
            state = STATE_SLOT_VERSION;
        } else if (qName.equals("changed") && state == STATE_SLOT) {
            textBoolean = null;
            state = STATE_SLOT_CHANGED;
        } else if (qName.equals("hasLogicStateAlarm") && state == STATE_SLOT) {
            textBoolean = null;
            state = STATE_SLOT_HASLOGICSTATEALARM;
        } else if (qName.equals("hasDigitalOutputTrigger") && state == STATE_SLOT) {
            textBoolean = null;
            state = STATE_SLOT_HASDIGITALOUTPUTTRIGGER;
        }

        //alarms
        else if (qName.equals("alarms") && state == STATE_SLOT) {
            state = STATE_SLOT_ALARMS;
        } else if (qName.equals("alarm") && state == STATE_SLOT_ALARMS) {
            // A new Alarm for each alarm element. Its children write to it directly, and it is
            // attached to the slot only when the alarm closes.
            currentAlarm = new Alarm();
            state = STATE_SLOT_ALARM;
        } else if (qName.equals("num") && state == STATE_SLOT_ALARM) {
            textInteger = null;
            state = STATE_SLOT_ALARM_NUM;
        } else if (qName.equals("varCode") && state == STATE_SLOT_ALARM) {
            textInteger = null;
            state = STATE_SLOT_ALARM_VARCODE;
        } else if (qName.equals("max") && state == STATE_SLOT_ALARM) {
            textDouble = null;
            state = STATE_SLOT_ALARM_MAX;
        } else if (qName.equals("min") && state == STATE_SLOT_ALARM) {
            textDouble = null;
            state = STATE_SLOT_ALARM_MIN;
        } else if (qName.equals("delayOn") && state == STATE_SLOT_ALARM) {
            textInteger = null;
            state = STATE_SLOT_ALARM_DELAYON;
        } else if (qName.equals("delayOff") && state == STATE_SLOT_ALARM) {
            textInteger = null;
            state = STATE_SLOT_ALARM_DELAYOFF;
        } else if (qName.equals("logicState") && state == STATE_SLOT_ALARM) {
            textInteger = null;
            state = STATE_SLOT_ALARM_LOGICSTATE;
        } else if (qName.equals("module") && state == STATE_SLOT_ALARM) {
            textInteger = null;
            state = STATE_SLOT_ALARM_MODULE;

        }

        //outputs
        else if ((qName.equals("outputs") || qName.equals("digitalOutputs") || qName.equals("analogOutputs")) && state == STATE_SLOT) {
            // The output kind comes from the element name where the name is specific. For a
            // generic outputs element it comes from the slot type at that moment. In a slot whose
            // code already closed as ANALOG, an outputs element leads to
            // STATE_SLOT_ANALOG_OUTPUTS. The same element before code, or in any slot that is not
            // an AnalogSlot, leads to the digital output states.
            if (qName.equals("digitalOutputs"))
                state = STATE_SLOT_DIGITAL_OUTPUTS;
            else if (qName.equals("analogOutputs"))
                state = STATE_SLOT_ANALOG_OUTPUTS;
            else if (currentSlot instanceof AnalogSlot)
                state = STATE_SLOT_ANALOG_OUTPUTS;
            else
                state = STATE_SLOT_DIGITAL_OUTPUTS;
        }

        //inputs
        else if (qName.equals("inputs") && state == STATE_SLOT) {
            // Same rule as outputs. The input kind follows currentSlot's class, so code has to be
            // read before inputs for an analog slot's inputs to be parsed as analog.
            if (currentSlot instanceof AnalogSlot)
                state = STATE_SLOT_ANALOG_INPUTS;
            else
                state = STATE_SLOT_DIGITAL_INPUTS;
        }

        //outputs

        else if (qName.equals("output") && state == STATE_SLOT_DIGITAL_OUTPUTS) {
            // A new DigitalOutput for each output element. num and equation fill it before the end
            // tag hands it to the slot.
            digitalOutput = new DigitalOutput();
            state = STATE_SLOT_DIGITAL_OUTPUT;
        } else if (qName.equals("num") && state == STATE_SLOT_DIGITAL_OUTPUT) {
            textInteger = null;
            state = STATE_SLOT_DIGITAL_OUTPUT_NUM;
        } else if (qName.equals("equation") && state == STATE_SLOT_DIGITAL_OUTPUT) {
            textStr = null;
            state = STATE_SLOT_DIGITAL_OUTPUT_EQUATION;
        }

        //inputs
        else if (qName.equals("input") && state == STATE_SLOT_DIGITAL_INPUTS) {
            digitalInput = new DigitalInput();
            state = STATE_SLOT_DIGITAL_INPUT;
        } else if (qName.equals("num") && state == STATE_SLOT_DIGITAL_INPUT) {
            textInteger = null;
            state = STATE_SLOT_DIGITAL_INPUT_NUM;
        } else if (qName.equals("factor") && state == STATE_SLOT_DIGITAL_INPUT) {
            textDouble = null;
            state = STATE_SLOT_DIGITAL_INPUT_FACTOR;
        } else if (qName.equals("decimals") && state == STATE_SLOT_DIGITAL_INPUT) {
            textInteger = null;
            state = STATE_SLOT_DIGITAL_INPUT_DECIMALS;
        } else if (qName.equals("name") && state == STATE_SLOT_DIGITAL_INPUT) {
            textStr = null;
            state = STATE_SLOT_DIGITAL_INPUT_NAME;
        } else if (qName.equals("unit") && state == STATE_SLOT_DIGITAL_INPUT) {
            textStr = null;
            state = STATE_SLOT_DIGITAL_INPUT_UNIT;
        }

        //analog outputs

        else if (qName.equals("output") && state == STATE_SLOT_ANALOG_OUTPUTS) {
            // Under the analog container the same output name creates an AnalogOutput instead,
            // because the branch is chosen by state and not by name.
            analogOutput = new AnalogOutput();
            state = STATE_SLOT_ANALOG_OUTPUT;
        } else if (qName.equals("num") && state == STATE_SLOT_ANALOG_OUTPUT) {
            textInteger = null;
            state = STATE_SLOT_ANALOG_OUTPUT_NUM;
        } else if (qName.equals("varCode") && state == STATE_SLOT_ANALOG_OUTPUT) {
            textInteger = null;
            state = STATE_SLOT_ANALOG_OUTPUT_VARCODE;
        } else if (qName.equals("type") && state == STATE_SLOT_ANALOG_OUTPUT) {
            textInteger = null;
            state = STATE_SLOT_ANALOG_OUTPUT_TYPE;
        } else if (qName.equals("zero") && state == STATE_SLOT_ANALOG_OUTPUT) {
            textDouble = null;
            state = STATE_SLOT_ANALOG_OUTPUT_ZERO;
        } else if (qName.equals("fullScale") && state == STATE_SLOT_ANALOG_OUTPUT) {
            textDouble = null;
            state = STATE_SLOT_ANALOG_OUTPUT_FULLSCALE;
        } else if (qName.equals("module") && state == STATE_SLOT_ANALOG_OUTPUT) {
            textInteger = null;
            state = STATE_SLOT_ANALOG_OUTPUT_MODULE;
        }

        //analog inputs

        else if (qName.equals("input") && state == STATE_SLOT_ANALOG_INPUTS) {
            // A new AnalogInput for each input under the analog inputs container. The digital
            // branch above is chosen instead when the state is the digital one.
            analogInput = new AnalogInput();
            state = STATE_SLOT_ANALOG_INPUT;
        } else if (qName.equals("num") && state == STATE_SLOT_ANALOG_INPUT) {
            textInteger = null;
            state = STATE_SLOT_ANALOG_INPUT_NUM;
        } else if (qName.equals("type") && state == STATE_SLOT_ANALOG_INPUT) {
            textInteger = null;
            state = STATE_SLOT_ANALOG_INPUT_TYPE;
        } else if (qName.equals("zero") && state == STATE_SLOT_ANALOG_INPUT) {
            // For analog inputs, zero and fullScale clear textInteger, matching the integer
            // conversion in endElement. The same names under an analog output use textDouble.
            textInteger = null;
            state = STATE_SLOT_ANALOG_INPUT_ZERO;
        } else if (qName.equals("fullScale") && state == STATE_SLOT_ANALOG_INPUT) {
            textInteger = null;
            state = STATE_SLOT_ANALOG_INPUT_FULLSCALE;
        } else if (qName.equals("decimals") && state == STATE_SLOT_ANALOG_INPUT) {
            textInteger = null;
            state = STATE_SLOT_ANALOG_INPUT_DECIMALS;
        } else if (qName.equals("name") && state == STATE_SLOT_ANALOG_INPUT) {
            textStr = null;
            state = STATE_SLOT_ANALOG_INPUT_NAME;
        } else if (qName.equals("unit") && state == STATE_SLOT_ANALOG_INPUT) {
            textStr = null;
            state = STATE_SLOT_ANALOG_INPUT_UNIT;
        }

        //cardSD
        else if (qName.equals("cardSD") && state == STATE_SLOT) {
            // cardSD opens only from STATE_SLOT. Its four integer children are stored when they
            // close.
            state = STATE_SLOT_MEMORY_CARDSD;
        } else if (qName.equals("status") && state == STATE_SLOT_MEMORY_CARDSD) {
            textInteger = null;
            state = STATE_SLOT_MEMORY_CARDSD_STATUS;
        } else if (qName.equals("size") && state == STATE_SLOT_MEMORY_CARDSD) {
            textInteger = null;
            state = STATE_SLOT_MEMORY_CARDSD_SIZE;
        } else if (qName.equals("free") && state == STATE_SLOT_MEMORY_CARDSD) {
            textInteger = null;
            state = STATE_SLOT_MEMORY_CARDSD_FREE;
        } else if (qName.equals("maxVariables") && state == STATE_SLOT_MEMORY_CARDSD) {
            textInteger = null;
            state = STATE_SLOT_MEMORY_CARDSD_MAXVARIABLES;
        }

        //variables cardSD
        else if (qName.equals("variables") && state == STATE_SLOT) {
            state = STATE_SLOT_MEMORY_VARIABLES;
        } else if (qName.equals("variable") && state == STATE_SLOT_MEMORY_VARIABLES) {
            // Each variable element starts with an empty string buffer. An element with no text
            // leaves textStr null, and endElement then skips it.
            textStr = null;
            state = STATE_SLOT_MEMORY_VARIABLE;
        }

        //triggers
        else if (qName.equals("triggers") && state == STATE_SLOT) {
            state = STATE_SLOT_TRIGGERS;
        } else if (qName.equals("trigger") && state == STATE_SLOT_TRIGGERS) {
            // A new Trigger for each trigger element. Its num, enabled, daily and date children
            // fill it before it is attached.
            currentTrigger = new Trigger();
            state = STATE_SLOT_TRIGGER;
        } else if (qName.equals("num") && state == STATE_SLOT_TRIGGER) {
            textInteger = null;
            state = STATE_SLOT_TRIGGER_NUM;
        } else if (qName.equals("enabled") && state == STATE_SLOT_TRIGGER) {
            textBoolean = null;
            state = STATE_SLOT_TRIGGER_ENABLED;
        } else if (qName.equals("daily") && state == STATE_SLOT_TRIGGER) {
            textBoolean = null;
            state = STATE_SLOT_TRIGGER_DAILY;
        } else if (qName.equals("onDate") && state == STATE_SLOT_TRIGGER) {
            // A new DateTime for each date element, so a trigger's on and off dates are separate
            // objects. Pushing the state lets the shared date-part children return to onDate
            // rather than offDate when they close.
            tempDate = new DateTime();
            state = STATE_SLOT_TRIGGER_ONDATE;
            lastState.add(state);
        } else if (qName.equals("offDate") && state == STATE_SLOT_TRIGGER) {
            // Same as onDate, with the offDate state pushed so the date parts return here.
            tempDate = new DateTime();
            state = STATE_SLOT_TRIGGER_OFFDATE;
            lastState.add(state);
        } else if (qName.equals("second") && (state == STATE_SLOT_TRIGGER_ONDATE || state == STATE_SLOT_TRIGGER_OFFDATE)) {
            // Matched under either date parent. The parent is not kept in state from here on,
            // which is why endElement reads it back from lastState.
            textInteger = null;
            state = STATE_SLOT_TRIGGER_ONOFFDATE_SECOND;
        } else if (qName.equals("minute") && (state == STATE_SLOT_TRIGGER_ONDATE || state == STATE_SLOT_TRIGGER_OFFDATE)) {
            textInteger = null;
            state = STATE_SLOT_TRIGGER_ONOFFDATE_MINUTE;
        } else if (qName.equals("hour") && (state == STATE_SLOT_TRIGGER_ONDATE || state == STATE_SLOT_TRIGGER_OFFDATE)) {
            textInteger = null;
            state = STATE_SLOT_TRIGGER_ONOFFDATE_HOUR;
        } else if (qName.equals("day") && (state == STATE_SLOT_TRIGGER_ONDATE || state == STATE_SLOT_TRIGGER_OFFDATE)) {
            textInteger = null;
            state = STATE_SLOT_TRIGGER_ONOFFDATE_DAY;
        } else if (qName.equals("month") && (state == STATE_SLOT_TRIGGER_ONDATE || state == STATE_SLOT_TRIGGER_OFFDATE)) {
            textInteger = null;
            state = STATE_SLOT_TRIGGER_ONOFFDATE_MONTH;
        } else if (qName.equals("year") && (state == STATE_SLOT_TRIGGER_ONDATE || state == STATE_SLOT_TRIGGER_OFFDATE)) {
            textInteger = null;
            state = STATE_SLOT_TRIGGER_ONOFFDATE_YEAR;
        }

        //qa
        else if (qName.equals("qa") && state == STATE_BASETAG) {
            // qa opens only between sections. It has no child branches of its own.
            state = STATE_QA;
        }
        // The calendar and the day types inside "tariff" are read by CalendarConfigurationSAX,
        // whose STATE_TARIFF is this tariff state.
        else if ((state == STATE_TARIFF && (qName.equals("calendar") || qName.equals("days"))) || state == STATE_TARIFF_DAYS || state == STATE_TARIFF_DAY)
            super.startElement(uri, localName, qName, attributes);
        else
            baseStartElement(uri, localName, qName, attributes, state == STATE_INFORMATION || state == STATE_TRANSFORMATIONRELATION || state == STATE_MAXDEMAND || state == STATE_TARIFF || state == STATE_SLOTS || state == STATE_QA);
    }

    /**
     * Each branch stores the value collected for the element and returns state to the parent
     * element's state. The order of the else-if chain matters only because several names are
     * shared, and the state test in each condition keeps them apart. An end tag with no matching
     * branch goes to the superclass, and this method then leaves state unchanged.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // Returning to STATE_NONE lets the same instance accept another deviceCfg element. That element
        // replaces driver with a new object.
        if (qName.equals("deviceCfg") && state == STATE_BASETAG) {
            // Returning to STATE_NONE closes the document level without clearing driver, so
            // getDriver still returns the finished object.
            state = STATE_NONE;
        }//Informacion
        else if (qName.equals("information") && state == STATE_INFORMATION) {
            state = STATE_BASETAG;
        } else if (qName.equals("version") && state == STATE_INFORMATION_VERSION) {
            // If version had no text, textStr is still null from startElement, and null is what
            // the driver receives.
            driver.setVersion(textStr);
            state = STATE_INFORMATION;
        } else if (qName.equals("model") && state == STATE_INFORMATION_MODEL) {
            driver.setModel(textStr);
            state = STATE_INFORMATION;
        } else if (qName.equals("moduleName") && state == STATE_INFORMATION_MODULENAME) {
            driver.setModuleName(textStr);
            state = STATE_INFORMATION;
        } else if (qName.equals("registerPeriod") && state == STATE_INFORMATION_REGISTERPERIOD) {
            // The element name is passed to every Circontrol numeric getter together with the
            // collected text.
            driver.setRegisterPeriod(Circontrol.getInteger(textInteger, qName));
            state = STATE_INFORMATION;
        } else if (qName.equals("nominalFrequency") && state == STATE_INFORMATION_NOMINALFREQ) {
            int nominalFrequency = Circontrol.getInteger(textInteger, qName);

            // Any value other than 50 is stored as 60. For example, 50 gives 50, while 60, 55 or 0
            // all give 60.
            driver.setNominalFrequency(nominalFrequency == 50 ? 50 : 60);
            state = STATE_INFORMATION;
        } else if (qName.equals("temperatureUnit") && state == STATE_INFORMATION_TEMPERATUREUNIT) {
            // The comparison is exact and case-sensitive. "CELSIUS" gives 0, while "Celsius", any
            // other word or null (no text) gives 1.
            int temperatureUnit = "CELSIUS".equals(textStr) ? 0 : 1;

            driver.setTemperatureUnit(temperatureUnit);
            state = STATE_INFORMATION;
        } else if (qName.equals("thd") && state == STATE_INFORMATION_THD) {
            // "RMS" gives 0, and any other text, a different case or null gives 1.
            int thd = "RMS".equals(textStr) ? 0 : 1;

            driver.setThd(thd);
            state = STATE_INFORMATION;
        } else if (qName.equals("resetVariablesValue") && state == STATE_INFORMATION_RESETVARIABLESVALUE) {
            driver.setResetVariablesValue(Circontrol.getBoolean(textBoolean));
            state = STATE_INFORMATION;
        } else if (qName.equals("changed") && state == STATE_INFORMATION_CHANGED) {
            driver.setChanged(Circontrol.getBoolean(textBoolean));
            state = STATE_INFORMATION;
        } else if (qName.equals("stdChanged") && state == STATE_INFORMATION_STDCHANGED) {
            driver.setStdChanged(Circontrol.getBoolean(textBoolean));
            state = STATE_INFORMATION;

        }//TRANSFORMATIONRELATION
        else if (qName.equals("transformationRelation") && state == STATE_TRANSFORMATIONRELATION) {
            state = STATE_BASETAG;
        } else if (qName.equals("primaryVoltage") && state == STATE_TRANSFORMATIONRELATION_PRIMVOLT) {
            // Each ratio part is converted on its own and stored through its own setter. The
            // section closes back to STATE_TRANSFORMATIONRELATION after each one.
            driver.setPrimaryVoltage(Circontrol.getInteger(textInteger, qName));
            state = STATE_TRANSFORMATIONRELATION;
        } else if (qName.equals("secondaryVoltage") && state == STATE_TRANSFORMATIONRELATION_SECVOLT) {
            driver.setSecundaryVoltage(Circontrol.getInteger(textInteger, qName));
            state = STATE_TRANSFORMATIONRELATION;
        } else if (qName.equals("primaryCurrent") && state == STATE_TRANSFORMATIONRELATION_PRIMCURR) {
            driver.setPrimaryCurrent(Circontrol.getInteger(textInteger, qName));
            state = STATE_TRANSFORMATIONRELATION;
        } else if (qName.equals("secondaryCurrent") && state == STATE_TRANSFORMATIONRELATION_SECCURR) {
            driver.setSecundaryCurrent(Circontrol.getInteger(textInteger, qName));
            state = STATE_TRANSFORMATIONRELATION;
        } else if (qName.equals("primaryCurrentNeutral") && state == STATE_TRANSFORMATIONRELATION_PRIMCURRN) {
            driver.setPrimaryCurrentNeutral(Circontrol.getInteger(textInteger, qName));
            state = STATE_TRANSFORMATIONRELATION;
        } else if (qName.equals("changed") && state == STATE_TRANSFORMATIONRELATION_CHANGED) {
            driver.setTranformationRelationChanged(Circontrol.getBoolean(textBoolean));
            state = STATE_TRANSFORMATIONRELATION;

        }//MAXDEMAND
        else if (qName.equals("maxDemand") && state == STATE_MAXDEMAND) {
            state = STATE_BASETAG;
        } else if (qName.equals("period") && state == STATE_MAXDEMAND_PERIOD) {
            driver.setPeriod(Circontrol.getInteger(textInteger, qName));
            state = STATE_MAXDEMAND;
        } else if (qName.equals("window") && state == STATE_MAXDEMAND_WINDOW) {
            // Unlike the information section, this comparison ignores case. "SLICING" or "slicing"
            // gives 0, and anything else, null included, gives 1.
            int window = ("SLICING".equalsIgnoreCase(textStr) ? 0 : 1);

            driver.setWindow(window);
            state = STATE_MAXDEMAND;
        } else if (qName.equals("changed") && state == STATE_MAXDEMAND_CHANGED) {
            driver.setMaxDemandChanged(Circontrol.getBoolean(textBoolean));
            state = STATE_MAXDEMAND;

        }//TARIFF
        else if (qName.equals("tariff") && state == STATE_TARIFF) {
            // By the time tariff closes, the inherited handlers have read the calendar and day
            // types into the inherited tariff object. Those are copied into the driver's own
            // Tariffs, so the calendar must sit inside this tariff element to be picked up.
            Tariffs tariffs = driver.getTariffs();

            tariffs.setCalendar(tariff.getCalendar());
            tariffs.setDayTypes(tariff.getDayTypes());
            state = STATE_BASETAG;
        } else if (qName.equals("changed") && state == STATE_TARIFF_CHANGED) {
            driver.getTariffs().setChanged(Circontrol.getBoolean(textBoolean));
            state = STATE_TARIFF;
        } else if (qName.equals("synchronism") && state == STATE_TARIFF_SYNCHRONISM) {
            // synchronism is collected as text (see characters) and converted to an integer here
            // with the same getter the numeric leaves use.
            driver.getTariffs().setSynchronism(Circontrol.getInteger(textStr, qName));
            state = STATE_TARIFF;
        } else if (qName.equals("input") && state == STATE_TARIFF_INPUT) {
            driver.getTariffs().setInput(Circontrol.getInteger(textInteger, qName));
            state = STATE_TARIFF;
        } else if (qName.equals("tariffNumber") && state == STATE_TARIFF_TARIFFNUMBER) {
            driver.getTariffs().setTariffsNumber(Circontrol.getInteger(textInteger, qName));
            state = STATE_TARIFF;
        } else if (qName.equals("dateChange") && state == STATE_TARIFF_DATECHANGE) {
            // Utils_2.getDate turns the collected text into the date stored on the driver's
            // tariffs.
            driver.getTariffs().setDateChange(Utils_2.getDate(textStr));
            state = STATE_TARIFF;
        } else if (qName.equals("dateSummer") && state == STATE_TARIFF_DATESUMMER) {
            state = STATE_TARIFF;
        } else if (qName.equals("dateWinter") && state == STATE_TARIFF_DATEWINTER) {
            state = STATE_TARIFF;

        }//Slots
        else if (qName.equals("slots") && state == STATE_SLOTS) {
            state = STATE_BASETAG;
        } else if (qName.equals("slot") && state == STATE_SLOT) {
            // The slot is finished only now, because num, description, version and the flags were
            // held in fields until this point. When code gave no known type, currentSlot is null,
            // nothing is added, and parsing continues with the next slot.
            if (currentSlot != null) {
                currentSlot.setNum(slotNum);
                currentSlot.setDescription(slotDescription);
                currentSlot.setVersion(slotVersion);
                // The two flags apply only to a DigitalSlot. Other slot types ignore them.
                if (currentSlot instanceof DigitalSlot) {
                    ((DigitalSlot) currentSlot).setHasLogicStateAlarm(hasLogicStateAlarm);
                    ((DigitalSlot) currentSlot).setHasDigitalOutputTrigger(hasDigitalOutputTrigger);
                }
                // Clearing currentSlot after adding it keeps the next slot's children from
                // reaching this one before its own code element creates a new object.
                driver.addSlot(currentSlot);
                currentSlot = null;
            }
            state = STATE_SLOTS;
        } else if (qName.equals("num") && state == STATE_SLOT_NUM) {
            // The number is held in slotNum and set on the slot when it closes, so num may come
            // before or after code.
            slotNum = Circontrol.getInteger(textInteger, qName);
            state = STATE_SLOT;
        } else if (qName.equals("code") && state == STATE_SLOT_CODE) {
            // Slot codes map DIGITAL to DigitalSlot, ANALOG to AnalogSlot, MEMORY to MemorySlot
            // and ANALOG_DIGITAL to AnalogDigitalSlot. Any other value leaves currentSlot null.
            switch (Circontrol.getInteger(textInteger, qName)) {
                case Slot.DIGITAL:
                    currentSlot = new DigitalSlot();
                    break;
                case Slot.ANALOG:
                    currentSlot = new AnalogSlot();
                    break;
                case Slot.MEMORY:
                    currentSlot = new MemorySlot();
                    break;
                case Slot.ANALOG_DIGITAL:
                    currentSlot = new AnalogDigitalSlot();
                    break;
                default:
                    break;
            }
            state = STATE_SLOT;
        } else if (qName.equals("options") && state == STATE_SLOT_OPTIONS) {
            state = STATE_SLOT;
        } else if (qName.equals("description") && state == STATE_SLOT_DESCRIPTION) {
            slotDescription = textStr;
            state = STATE_SLOT;
        } else if (qName.equals("version") && state == STATE_SLOT_VERSION) {
            slotVersion = textStr;
            state = STATE_SLOT;
        } else if (qName.equals("changed") && state == STATE_SLOT_CHANGED) {
            // Unlike description and version, changed is written straight to currentSlot. So
            // within a slot, code has to close before changed does.
            currentSlot.setChanged(Circontrol.getBoolean(textBoolean));
            state = STATE_SLOT;
        } else if (qName.equals("hasLogicStateAlarm") && state == STATE_SLOT_HASLOGICSTATEALARM) {
            hasLogicStateAlarm = Circontrol.getBoolean(textBoolean);
            state = STATE_SLOT;
        } else if (qName.equals("hasDigitalOutputTrigger") && state == STATE_SLOT_HASDIGITALOUTPUTTRIGGER) {
            hasDigitalOutputTrigger = Circontrol.getBoolean(textBoolean);
            state = STATE_SLOT;
        }

        //alarms
        else if (qName.equals("alarms") && state == STATE_SLOT_ALARMS) {
            state = STATE_SLOT;
        } else if (qName.equals("alarm") && state == STATE_SLOT_ALARM) {
            // Alarms are kept only by a DigitalSlot or an AnalogDigitalSlot. In any other slot, or
            // with no slot, the alarm is built and then dropped.
            if (currentSlot instanceof DigitalSlot) {
                ((DigitalSlot) currentSlot).addAlarm(currentAlarm);
            } else if (currentSlot instanceof AnalogDigitalSlot) {
                ((AnalogDigitalSlot) currentSlot).addAlarm(currentAlarm);
            }
            currentAlarm = null;
            state = STATE_SLOT_ALARMS;
        } else if (qName.equals("num") && state == STATE_SLOT_ALARM_NUM) {
            // The alarm's numeric fields are converted and set one by one as each child closes.
            // Each returns to STATE_SLOT_ALARM for the next child.
            currentAlarm.setNum(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_ALARM;
        } else if (qName.equals("varCode") && state == STATE_SLOT_ALARM_VARCODE) {
            currentAlarm.setVarCode(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_ALARM;
        } else if (qName.equals("max") && state == STATE_SLOT_ALARM_MAX) {
            // max and min were collected into textDouble and are converted as doubles.
            currentAlarm.setMax(Circontrol.getDouble(textDouble, qName));
            state = STATE_SLOT_ALARM;
        } else if (qName.equals("min") && state == STATE_SLOT_ALARM_MIN) {
            currentAlarm.setMin(Circontrol.getDouble(textDouble, qName));
            state = STATE_SLOT_ALARM;
        } else if (qName.equals("delayOn") && state == STATE_SLOT_ALARM_DELAYON) {
            currentAlarm.setDelayOn(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_ALARM;
        } else if (qName.equals("delayOff") && state == STATE_SLOT_ALARM_DELAYOFF) {
            currentAlarm.setDelayOff(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_ALARM;
        } else if (qName.equals("logicState") && state == STATE_SLOT_ALARM_LOGICSTATE) {
            currentAlarm.setLogicState(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_ALARM;
        } else if (qName.equals("module") && state == STATE_SLOT_ALARM_MODULE) {
            currentAlarm.setModule(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_ALARM;

        }//outputs
        else if ((qName.equals("outputs") || qName.equals("digitalOutputs") || qName.equals("analogOutputs")) && (state == STATE_SLOT_DIGITAL_OUTPUTS || state == STATE_SLOT_ANALOG_OUTPUTS)) {
            // Any of the three container names closes either output container. The end tag does
            // not have to match the name that opened it.
            state = STATE_SLOT;
        } else if (qName.equals("inputs") && (state == STATE_SLOT_ANALOG_INPUTS || state == STATE_SLOT_DIGITAL_INPUTS)) {
            state = STATE_SLOT;
        } else if (qName.equals("output") && state == STATE_SLOT_DIGITAL_OUTPUT) {
            // A DigitalSlot takes the output through addOutput and an AnalogDigitalSlot through
            // addDigitalOutput. Any other slot type drops it.
            if (currentSlot instanceof DigitalSlot) {
                ((DigitalSlot) currentSlot).addOutput(digitalOutput);
            } else if (currentSlot instanceof AnalogDigitalSlot) {
                ((AnalogDigitalSlot) currentSlot).addDigitalOutput(digitalOutput);
            }
            digitalOutput = null;
            state = STATE_SLOT_DIGITAL_OUTPUTS;
        } else if (qName.equals("num") && state == STATE_SLOT_DIGITAL_OUTPUT_NUM) {
            digitalOutput.setNum(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_DIGITAL_OUTPUT;
        } else if (qName.equals("equation") && state == STATE_SLOT_DIGITAL_OUTPUT_EQUATION) {
            digitalOutput.setEquation(textStr);
            state = STATE_SLOT_DIGITAL_OUTPUT;
        }//inputs
        else if (qName.equals("input") && state == STATE_SLOT_DIGITAL_INPUT) {
            ((DigitalSlot) currentSlot).addInput(digitalInput);
            // The input was just handed to currentSlot through a DigitalSlot cast. Clearing the
            // field leaves the next input element to create its own object.
            digitalInput = null;
            state = STATE_SLOT_DIGITAL_INPUTS;
        } else if (qName.equals("num") && state == STATE_SLOT_DIGITAL_INPUT_NUM) {
            digitalInput.setNum(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_DIGITAL_INPUT;
        } else if (qName.equals("factor") && state == STATE_SLOT_DIGITAL_INPUT_FACTOR) {
            digitalInput.setFactor(Circontrol.getDouble(textDouble, qName));
            state = STATE_SLOT_DIGITAL_INPUT;
        } else if (qName.equals("decimals") && state == STATE_SLOT_DIGITAL_INPUT_DECIMALS) {
            digitalInput.setDecimals(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_DIGITAL_INPUT;
        } else if (qName.equals("name") && state == STATE_SLOT_DIGITAL_INPUT_NAME) {
            digitalInput.setName(textStr);
            state = STATE_SLOT_DIGITAL_INPUT;
        } else if (qName.equals("unit") && state == STATE_SLOT_DIGITAL_INPUT_UNIT) {
            digitalInput.setUnit(textStr);
            state = STATE_SLOT_DIGITAL_INPUT;
        }//analog outputs
        else if (qName.equals("output") && state == STATE_SLOT_ANALOG_OUTPUT) {
            // An AnalogSlot takes the output through addOutput and an AnalogDigitalSlot through
            // addAnalogOutput. Any other slot type drops it.
            if (currentSlot instanceof AnalogSlot) {
                ((AnalogSlot) currentSlot).addOutput(analogOutput);
            } else if (currentSlot instanceof AnalogDigitalSlot) {
                ((AnalogDigitalSlot) currentSlot).addAnalogOutput(analogOutput);
            }
            analogOutput = null;
            state = STATE_SLOT_ANALOG_OUTPUTS;
        } else if (qName.equals("num") && state == STATE_SLOT_ANALOG_OUTPUT_NUM) {
            analogOutput.setNum(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_ANALOG_OUTPUT;
        } else if (qName.equals("varCode") && state == STATE_SLOT_ANALOG_OUTPUT_VARCODE) {
            analogOutput.setVarCode(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_ANALOG_OUTPUT;
        } else if (qName.equals("type") && state == STATE_SLOT_ANALOG_OUTPUT_TYPE) {
            analogOutput.setType(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_ANALOG_OUTPUT;
        } else if (qName.equals("zero") && state == STATE_SLOT_ANALOG_OUTPUT_ZERO) {
            // zero and fullScale of an analog output are converted from textDouble, matching the
            // buffer that startElement cleared for them.
            analogOutput.setZero(Circontrol.getDouble(textDouble, qName));
            state = STATE_SLOT_ANALOG_OUTPUT;
        } else if (qName.equals("fullScale") && state == STATE_SLOT_ANALOG_OUTPUT_FULLSCALE) {
            analogOutput.setFullscale(Circontrol.getDouble(textDouble, qName));
            state = STATE_SLOT_ANALOG_OUTPUT;
        } else if (qName.equals("module") && state == STATE_SLOT_ANALOG_OUTPUT_MODULE) {
            analogOutput.setModule(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_ANALOG_OUTPUT;
        }//analog inputs
        else if (qName.equals("input") && state == STATE_SLOT_ANALOG_INPUT) {
            ((AnalogSlot) currentSlot).addInput(analogInput);
            // The input was just handed to currentSlot through an AnalogSlot cast. Clearing the
            // field means the next input element starts from a new object.
            analogInput = null;
            state = STATE_SLOT_ANALOG_INPUTS;
        } else if (qName.equals("num") && state == STATE_SLOT_ANALOG_INPUT_NUM) {
            analogInput.setNum(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_ANALOG_INPUT;
        } else if (qName.equals("type") && state == STATE_SLOT_ANALOG_INPUT_TYPE) {
            analogInput.setType(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_ANALOG_INPUT;
        } else if (qName.equals("zero") && state == STATE_SLOT_ANALOG_INPUT_ZERO) {
            // For analog inputs, zero and fullScale are integers, converted from textInteger.
            analogInput.setZero(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_ANALOG_INPUT;
        } else if (qName.equals("fullScale") && state == STATE_SLOT_ANALOG_INPUT_FULLSCALE) {
            analogInput.setFullscale(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_ANALOG_INPUT;
        } else if (qName.equals("decimals") && state == STATE_SLOT_ANALOG_INPUT_DECIMALS) {
            analogInput.setDecimals(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_ANALOG_INPUT;
        } else if (qName.equals("name") && state == STATE_SLOT_ANALOG_INPUT_NAME) {
            analogInput.setName(textStr);
            state = STATE_SLOT_ANALOG_INPUT;
        } else if (qName.equals("unit") && state == STATE_SLOT_ANALOG_INPUT_UNIT) {
            analogInput.setUnit(textStr);
            state = STATE_SLOT_ANALOG_INPUT;
        }
        //cardSD
        else if (qName.equals("cardSD") && state == STATE_SLOT_MEMORY_CARDSD) {
            state = STATE_SLOT;
        } else if (qName.equals("status") && state == STATE_SLOT_MEMORY_CARDSD_STATUS) {
            ((MemorySlot) currentSlot).setStatus(Circontrol.getInteger(textInteger, qName));
            // Each cardSD value is stored through a MemorySlot cast, so these elements are read as
            // part of a memory slot, whose code element has to close first.
            state = STATE_SLOT_MEMORY_CARDSD;
        } else if (qName.equals("size") && state == STATE_SLOT_MEMORY_CARDSD_SIZE) {
            ((MemorySlot) currentSlot).setSize(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_MEMORY_CARDSD;
        } else if (qName.equals("free") && state == STATE_SLOT_MEMORY_CARDSD_FREE) {
            ((MemorySlot) currentSlot).setFree(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_MEMORY_CARDSD;
        } else if (qName.equals("maxVariables") && state == STATE_SLOT_MEMORY_CARDSD_MAXVARIABLES) {
            ((MemorySlot) currentSlot).setMaxVariables(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_MEMORY_CARDSD;
        }//variables
        else if (qName.equals("variables") && state == STATE_SLOT_MEMORY_VARIABLES) {
            state = STATE_SLOT;
        } else if (qName.equals("variable") && state == STATE_SLOT_MEMORY_VARIABLE) {
            // Empty variable elements leave textStr null and are skipped, so only variables with
            // text are added, in document order.
            if (textStr != null) ((MemorySlot) currentSlot).addVariable(textStr);
            state = STATE_SLOT_MEMORY_VARIABLES;
        }//triggers
        else if (qName.equals("triggers") && state == STATE_SLOT_TRIGGERS) {
            state = STATE_SLOT;
        } else if (qName.equals("trigger") && state == STATE_SLOT_TRIGGER) {
            // Triggers are kept only by a DigitalSlot. Under any other slot the trigger is built
            // and then dropped.
            if (currentSlot instanceof DigitalSlot) {
                ((DigitalSlot) currentSlot).addTrigger(currentTrigger);
            }
            currentTrigger = null;
            state = STATE_SLOT_TRIGGERS;
        } else if (qName.equals("num") && state == STATE_SLOT_TRIGGER_NUM) {
            currentTrigger.setNum(Circontrol.getInteger(textInteger, qName));
            state = STATE_SLOT_TRIGGER;
        } else if (qName.equals("enabled") && state == STATE_SLOT_TRIGGER_ENABLED) {
            currentTrigger.setEnabled(Circontrol.getBoolean(textBoolean));
            state = STATE_SLOT_TRIGGER;
        } else if (qName.equals("daily") && state == STATE_SLOT_TRIGGER_DAILY) {
            currentTrigger.setDaily(Circontrol.getBoolean(textBoolean));
            state = STATE_SLOT_TRIGGER;
        } else if (qName.equals("onDate") && state == STATE_SLOT_TRIGGER_ONDATE) {
            // Hands the filled date to the trigger and pops the entry that onDate pushed, so the
            // stack is back to its size before the date opened.
            currentTrigger.setOnDate(tempDate);
            state = STATE_SLOT_TRIGGER;
            lastState.remove(lastState.size() - 1);
        } else if (qName.equals("offDate") && state == STATE_SLOT_TRIGGER_OFFDATE) {
            currentTrigger.setOffDate(tempDate);
            state = STATE_SLOT_TRIGGER;
            lastState.remove(lastState.size() - 1);
        } else if (qName.equals("second") && state == STATE_SLOT_TRIGGER_ONOFFDATE_SECOND) {
            // The date part returns to the parent on top of lastState. Inside onDate, for example,
            // hour 13 calls setHour(13) and state goes back to STATE_SLOT_TRIGGER_ONDATE, so a
            // following minute element is matched again.
            tempDate.setSecond(Circontrol.getInteger(textInteger, qName));
            state = lastState.get(lastState.size() - 1);
        } else if (qName.equals("minute") && state == STATE_SLOT_TRIGGER_ONOFFDATE_MINUTE) {
            tempDate.setMinute(Circontrol.getInteger(textInteger, qName));
            state = lastState.get(lastState.size() - 1);
        } else if (qName.equals("hour") && state == STATE_SLOT_TRIGGER_ONOFFDATE_HOUR) {
            tempDate.setHour(Circontrol.getInteger(textInteger, qName));
            state = lastState.get(lastState.size() - 1);
        } else if (qName.equals("day") && state == STATE_SLOT_TRIGGER_ONOFFDATE_DAY) {
            tempDate.setDay(Circontrol.getInteger(textInteger, qName));
            state = lastState.get(lastState.size() - 1);
        } else if (qName.equals("month") && state == STATE_SLOT_TRIGGER_ONOFFDATE_MONTH) {
            tempDate.setMonth(Circontrol.getInteger(textInteger, qName));
            state = lastState.get(lastState.size() - 1);
        } else if (qName.equals("year") && state == STATE_SLOT_TRIGGER_ONOFFDATE_YEAR) {
            tempDate.setYear(Circontrol.getInteger(textInteger, qName));
            state = lastState.get(lastState.size() - 1);

        }//qa
        else if (qName.equals("qa") && state == STATE_QA) {
            // Closing qa returns to the between-sections state, so a later section or the
            // deviceCfg end tag can match.
            state = STATE_BASETAG;
        } else
            super.endElement(uri, localName, qName);
    }

    /**
     * SAX may call this several times for one text node, and also for whitespace between elements.
     * The state chooses which buffer, if any, receives the text. States not listed here, including
     * every container state, pass the text to the superclass.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Only the given range of the array belongs to this event. The rest of the array may hold
        // other data, so it is copied out first.
        String text = new String(ch, start, length);

        switch (state) {
            //Strings
            case STATE_INFORMATION_VERSION:
            case STATE_INFORMATION_MODEL:
            case STATE_INFORMATION_MODULENAME:
            case STATE_INFORMATION_TEMPERATUREUNIT:
            case STATE_INFORMATION_THD:
            case STATE_MAXDEMAND_WINDOW:
            case STATE_TARIFF_SYNCHRONISM:
            case STATE_TARIFF_DATECHANGE:
            case STATE_TARIFF_DATESUMMER:
            case STATE_TARIFF_DATEWINTER:
            case STATE_SLOT_DESCRIPTION:
            case STATE_SLOT_VERSION:
            case STATE_SLOT_DIGITAL_OUTPUT_EQUATION:
            case STATE_SLOT_DIGITAL_INPUT_NAME:
            case STATE_SLOT_DIGITAL_INPUT_UNIT:
            case STATE_SLOT_ANALOG_INPUT_NAME:
            case STATE_SLOT_ANALOG_INPUT_UNIT:
            case STATE_SLOT_MEMORY_VARIABLE:

                // A SAX parser may deliver one text node in several chunks, so the chunks are
                // appended rather than replaced. The conversion runs on the whole undecoded
                // text, so text already converted is not converted again.
                rawStr = textStr == null ? text : rawStr + text;
                // Example: a description that arrives as "ab" and then "cd" gives rawStr "abcd",
                // and textStr is the whole of it converted once. Converting each chunk separately
                // could split an escape sequence across two calls.
                textStr = Circontrol.XML2TXT(rawStr);
                break;
            //Integers
            case STATE_INFORMATION_REGISTERPERIOD:
            case STATE_INFORMATION_NOMINALFREQ:
            case STATE_TRANSFORMATIONRELATION_PRIMVOLT:
            case STATE_TRANSFORMATIONRELATION_SECVOLT:
            case STATE_TRANSFORMATIONRELATION_PRIMCURR:
            case STATE_TRANSFORMATIONRELATION_SECCURR:
            case STATE_TRANSFORMATIONRELATION_PRIMCURRN:
            case STATE_MAXDEMAND_PERIOD:
            case STATE_TARIFF_INPUT:
            case STATE_TARIFF_TARIFFNUMBER:
            case STATE_SLOT_NUM:
            case STATE_SLOT_CODE:
            case STATE_SLOT_OPTIONS:
            case STATE_SLOT_ALARM_NUM:
            case STATE_SLOT_ALARM_VARCODE:
            case STATE_SLOT_ALARM_DELAYON:
            case STATE_SLOT_ALARM_DELAYOFF:
            case STATE_SLOT_ALARM_LOGICSTATE:
            case STATE_SLOT_ALARM_MODULE:
            case STATE_SLOT_DIGITAL_OUTPUT_NUM:
            case STATE_SLOT_DIGITAL_INPUT_NUM:
            case STATE_SLOT_DIGITAL_INPUT_DECIMALS:
            case STATE_SLOT_ANALOG_OUTPUT_NUM:
            case STATE_SLOT_ANALOG_OUTPUT_VARCODE:
            case STATE_SLOT_ANALOG_OUTPUT_TYPE:
            case STATE_SLOT_ANALOG_OUTPUT_MODULE:
            case STATE_SLOT_ANALOG_INPUT_NUM:
            case STATE_SLOT_ANALOG_INPUT_TYPE:
            case STATE_SLOT_ANALOG_INPUT_ZERO:
            case STATE_SLOT_ANALOG_INPUT_FULLSCALE:
            case STATE_SLOT_ANALOG_INPUT_DECIMALS:
            case STATE_SLOT_MEMORY_CARDSD_STATUS:
            case STATE_SLOT_MEMORY_CARDSD_SIZE:
            case STATE_SLOT_MEMORY_CARDSD_FREE:
            case STATE_SLOT_MEMORY_CARDSD_MAXVARIABLES:
            case STATE_SLOT_TRIGGER_NUM:
            case STATE_SLOT_TRIGGER_ONOFFDATE_SECOND:
            case STATE_SLOT_TRIGGER_ONOFFDATE_MINUTE:
            case STATE_SLOT_TRIGGER_ONOFFDATE_HOUR:
            case STATE_SLOT_TRIGGER_ONOFFDATE_DAY:
            case STATE_SLOT_TRIGGER_ONOFFDATE_MONTH:
            case STATE_SLOT_TRIGGER_ONOFFDATE_YEAR:

                // Integer text is kept raw and joined across chunks. For example, "12" and then
                // "34" gives "1234", which is converted only when the element closes.
                textInteger = textInteger == null ? text : textInteger + text;
                break;
            //Booleans
            case STATE_INFORMATION_RESETVARIABLESVALUE:
            case STATE_INFORMATION_CHANGED:
            case STATE_INFORMATION_STDCHANGED:
            case STATE_TRANSFORMATIONRELATION_CHANGED:
            case STATE_MAXDEMAND_CHANGED:
            case STATE_TARIFF_CHANGED:
            case STATE_SLOT_CHANGED:
            case STATE_SLOT_HASLOGICSTATEALARM:
            case STATE_SLOT_HASDIGITALOUTPUTTRIGGER:
            case STATE_SLOT_TRIGGER_ENABLED:
            case STATE_SLOT_TRIGGER_DAILY:

                // Boolean text is joined the same way and is interpreted by Circontrol.getBoolean
                // in endElement.
                textBoolean = textBoolean == null ? text : textBoolean + text;
                break;
            //Doubles
            case STATE_SLOT_ALARM_MAX:
            case STATE_SLOT_ALARM_MIN:
            case STATE_SLOT_DIGITAL_INPUT_FACTOR:
            case STATE_SLOT_ANALOG_OUTPUT_ZERO:
            case STATE_SLOT_ANALOG_OUTPUT_FULLSCALE:

                // Double text for alarm limits, the input factor and analog output scaling. It is
                // joined here and converted when its element closes.
                textDouble = textDouble == null ? text : textDouble + text;
                break;
            default:
                // Text in any other state, such as calendar and day-type leaves or whitespace
                // inside containers, goes to the superclass, which keeps its own buffers for those
                // states.
                super.characters(ch, start, length);
        }
    }
}
