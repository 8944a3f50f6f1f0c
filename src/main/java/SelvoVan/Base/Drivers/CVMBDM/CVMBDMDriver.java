/*
 * Holds the settings of one measuring device: password, transformer ratios, nominal voltage and
 * frequency, maximum demand, a trigger window, and lists of alarms, analog outputs and variable
 * names. It can compare these settings section by section, make a copy, and write them out as a
 * flat XML string. Each trigger bound arrives as a 14-digit ddMMyyyyHHmmss string and is split
 * into a separate date Date and time Date. For copies and XML, the two halves are joined back into
 * that string; for comparison, they are formatted as dd/MM/yy and HH:mm:ss strings. The password
 * is held in the encoded form made by Utils_2 and is decoded when read.
 */
package SelvoVan.Base.Drivers.CVMBDM;

import Base.Circontrol;

import SelvoVan.Utils.Utils_2;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

/**
 * Mutable settings holder with no synchronization. Besides the full equals, it has public
 * per-section equals methods so callers can compare a single part, such as the trigger or the
 * alarms, against another instance.
 */
public class CVMBDMDriver
{
    private String version   = "";
    private String model     = "";

    private boolean hasPassword = false;
    /**
     * Holds the value returned by Utils_2.encodePassword, never the plain text; getPassword
     * decodes it, and toPlainXML writes this encoded form unchanged.
     */
    private String password;

    /**
     * Holds RMS or FUNDAMENTAL; toPlainXML writes T for distortionIsTHD only when it equals RMS,
     * so any other value is written as F.
     */
    private int thd;
    private int primaryVoltage;
    private int secundaryVoltage;
    private int primaryCurrent;

    private double nominalVoltage;
    private double nominalFrequency;

    private int integrationTime;

    /**
     * Written to XML multiplied by 60, so the default of 1 is sent as 60.
     */
    private int registerPeriod;

    /**
     * Holds TRIANGLE or STAR; toPlainXML writes any value other than STAR as TRIANGLE.
     */
    private int connection;

    private int scale;

    /**
     * One of the MAXDEMANDVAR codes, written to XML as its number.
     */
    private int maxDemandVar;
    private int maxDemandPeriod;

    /**
     * setTriggerVariable turns null into TRIGGER_VAR_NONE, so equalsTrigger can call equals on
     * this field.
     */
    private String triggerVariable;
    private double triggerMax;
    private double triggerMin;
    /**
     * The date half and time half of a bound come from the same string but are kept as separate
     * Date objects, and null means that half is unset. getDateTime starts each Date at the current
     * instant, so a date half carries the parse-time clock and a time half carries the parse-day
     * date; only the parsed fields are meaningful.
     */
    private Date triggerBeginDate;
    private Date triggerEndDate;
    private Date triggerBeginTime;
    private Date triggerEndTime;

    private Vector<Alarm> alarms;

    private Vector<AnalogOutput> analogOutputs;

    /**
     * Kept in insertion order for the XML output, but equalsVariables ignores order.
     */
    private Vector<String> variables;



    /**
     * Numeric codes written as they are into the maxDemand variable element.
     */
    public static final int MAXDEMANDVAR_AIII    = 20;
    public static final int MAXDEMANDVAR_KW      = 21;
    public static final int MAXDEMANDVAR_KVA     = 26;
    public static final int MAXDEMANDVAR_NONE    = 0;

    public static final String TRIGGER_VAR_NONE  = "NONE";
    public static final String TRIGGER_VAR_VPN   = "VPN";
    public static final String TRIGGER_VAR_A     = "A";
    public static final String TRIGGER_VAR_AP    = "AP";
    public static final String TRIGGER_VAR_IP    = "IP";
    public static final String TRIGGER_VAR_CP    = "CP";
    public static final String TRIGGER_VAR_PF    = "PF";
    public static final String TRIGGER_VAR_HZ    = "HZ";
    public static final String TRIGGER_VAR_VA    = "VA";
    public static final String TRIGGER_VAR_VPP   = "VPP";

    public static final int RMS                  = 0;
    public static final int FUNDAMENTAL          = 1;

    public static final int TRIANGLE             = 0;
    public static final int STAR                 = 1;

    public static final int SCALE_KW             = 0;
    public static final int SCALE_MW             = 1;


    /**
     * Goes through setPassword so the default is stored already encoded; the date halves start
     * null, so the trigger window is disabled until a setter parses a string.
     */
    public CVMBDMDriver()
    {
        this.setPassword("1234");

        this.thd                       = RMS;
        this.integrationTime           = 1;
        this.registerPeriod            = 1;

        this.primaryVoltage            = 1;
        this.secundaryVoltage          = 1;
        this.primaryCurrent            = 1;
        this.nominalVoltage            = 230.0;
        this.nominalFrequency          = 50.0;
        this.connection                = TRIANGLE;
        this.scale                     = SCALE_KW;
        this.maxDemandVar              = MAXDEMANDVAR_NONE;
        this.maxDemandPeriod           = 0;
        this.triggerVariable           = TRIGGER_VAR_NONE;
        this.triggerMax                = 0.0;
        this.triggerMin                = 0.0;
        this.triggerBeginDate          = null;
        this.triggerEndDate            = null;
        this.triggerBeginTime          = null;
        this.triggerEndTime            = null;
        this.alarms                    = new Vector<Alarm>();
        this.analogOutputs             = new Vector<AnalogOutput>();
        this.variables                 = new Vector<String>();
    }


    // Parses a "ddMMyyyyHHmmss" string, keeping either the date or the time part
    private Date getDateTime(boolean isDate, String date)
    {
        // Only strings of exactly 14 characters are parsed; any other length, or null, gives null.
        // A non-digit in any field makes Integer.parseInt throw NumberFormatException.
        if (date == null || date.length() != 14)
            return null;

        // When Circontrol.currentLanguage is set, it is used as the language of the calendar's
        // locale.
        Locale locale = (Circontrol.currentLanguage == null) ? Locale.getDefault()
                                                             : new Locale(Circontrol.currentLanguage);

        // The calendar starts at the current instant, and only the fields set below are replaced;
        // milliseconds and the unparsed half keep their current values.
        GregorianCalendar calendar = new GregorianCalendar(locale);
        int day   = Integer.parseInt(date.substring(0, 2));
        int month = Integer.parseInt(date.substring(2, 4));
        int year  = Integer.parseInt(date.substring(4, 8));
        int hour  = Integer.parseInt(date.substring(8, 10));
        int min   = Integer.parseInt(date.substring(10, 12));
        int sec   = Integer.parseInt(date.substring(12, 14));

        if (!isDate)
        {
            // In time mode, only an all-zero string counts as unset. For example, "00000000143000"
            // gives 14:30:00 on today's date even though its date digits are zero.
            if (day == 0 && month == 0 && year == 0 && hour == 0 && min == 0 && sec == 0)
                return null;

            calendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
            calendar.set(GregorianCalendar.MINUTE,      min);
            calendar.set(GregorianCalendar.SECOND,      sec);
        }
        else
        {
            // In date mode, any zero among day, month or year gives null, so the same
            // "00000000143000" gives a null date while its time half is still set.
            if (day == 0 || month == 0 || year == 0)
                return null;

            // Calendar months are zero-based, so a parsed month of 12 becomes 11.
            // GregorianCalendar is lenient by default, so a month of 13 rolls over into January of
            // the following year.
            calendar.set(year, month - 1, day);
        }

        return calendar.getTime();
    }


    /**
     * Builds a new instance through the setters. The password is decoded and re-encoded, and each
     * trigger bound is rebuilt by joining its halves into a 14-digit string and parsing that
     * string again.
     */
    @Override
    public CVMBDMDriver clone()
    {
        CVMBDMDriver config = new CVMBDMDriver();
        config.setVersion(this.version);
        config.setModel(this.model);

        config.setHasPassword(this.hasPassword);
        config.setPassword(this.getPassword());

        config.setThd(this.thd);
        config.setIntegrationTime(this.integrationTime);
        config.setRegisterPeriod(this.registerPeriod);
        config.setConnection(this.connection);
        config.setScale(this.scale);
        config.setPrimaryVoltage(this.primaryVoltage);
        config.setSecundaryVoltage(this.secundaryVoltage);
        config.setPrimaryCurrent(this.primaryCurrent);
        config.setNominalVoltage(this.nominalVoltage);
        config.setNominalFrequency(this.nominalFrequency);
        config.setMaxDemandPeriod(this.maxDemandPeriod);
        config.setMaxDemandVar(this.maxDemandVar);
        config.setTriggerVariable(this.triggerVariable);
        config.setTriggerMax(this.triggerMax);
        config.setTriggerMin(this.triggerMin);
        // A half that is unset is written as zeros. On re-parsing, a zero date gives null, but a
        // zero time gives null only when the date digits are also zero; with a date present, the
        // time comes back as 00:00:00.
        config.setTriggerDateTimeBegin(this.getBeginDateTime());
        config.setTriggerDateTimeEnd(this.getEndDateTime());

        // Alarms and analog outputs are copied through their own clone methods; variable names are
        // shared, since Strings cannot change.
        for (Alarm alarm : this.alarms)
            config.addAlarm(alarm.clone());

        for (AnalogOutput analogOutput: this.analogOutputs)
            config.addAnalogOutput(analogOutput.clone());

        for (String variable: this.variables)
            config.addVariable(variable);

        return config;
    }


    /**
     * Runs the section checks in a fixed order and stops at the first mismatch; a null config
     * fails the first check.
     */
    public boolean equals(CVMBDMDriver config)
    {
        if (!this.equalsInformation(config))
            return false;

        if (!this.equalsTransformationRelation(config))
            return false;

        if (!this.equalsMaxDemand(config))
            return false;

        if (!this.equalsTrigger(config))
            return false;

        if (!this.equalsAlarms(config))
            return false;

        if (!this.equalsAnalogOutputs(config))
            return false;

        if (!this.equalsVariables(config))
            return false;

        return true;
    }


    public boolean equalsInformation(CVMBDMDriver config)
    {
        if (config == null)
            return false;

        // Calls equals on this side's version and model, so those must be non-null here, while the
        // other side's may be null.
        if (!this.version.equals(config.getVersion()))
            return false;

        if (!this.model.equals(config.getModel()))
            return false;

        if (this.hasPassword != config.isHasPassword())
            return false;

        // Reached only when both hasPassword flags already match; passwords are compared as
        // decoded text, and they are ignored entirely when no password is in use.
        if (this.hasPassword && !this.getPassword().equals(config.getPassword()))
            return false;

        if (this.connection != config.getConnection())
            return false;

        if (this.thd != config.getThd())
            return false;

        if (this.scale != config.getScale())
            return false;

        // Exact double comparison, so values that differ only by rounding count as different.
        if (this.nominalVoltage != config.getNominalVoltage())
            return false;

        if (this.nominalFrequency != config.getNominalFrequency())
            return false;

        if (this.integrationTime != config.getIntegrationTime())
            return false;

        if (this.registerPeriod != config.getRegisterPeriod())
            return false;

        return true;
    }


    public boolean equalsTransformationRelation(CVMBDMDriver config)
    {
        if (config == null)
            return false;

        if (this.primaryVoltage != config.getPrimaryVoltage())
            return false;

        if (this.secundaryVoltage != config.getSecundaryVoltage())
            return false;

        if (this.primaryCurrent != config.getPrimaryCurrent())
            return false;

        return true;
    }


    public boolean equalsMaxDemand(CVMBDMDriver config)
    {
        if (config == null)
            return false;

        if (this.maxDemandPeriod != config.getMaxDemandPeriod())
            return false;

        if (this.maxDemandVar != config.getMaxDemandVar())
            return false;

        return true;
    }


    public boolean equalsTrigger(CVMBDMDriver config)
    {
        if (config == null)
            return false;

        if (!this.triggerVariable.equals(config.getTriggerVariable()))
            return false;
        if (this.triggerMax != config.getTriggerMax())
            return false;
        if (this.triggerMin != config.getTriggerMin())
            return false;

        // Bounds are compared as formatted strings at day and second resolution, so the
        // current-time fill-ins in each Date do not matter. Two nulls pass the reference check; a
        // null on only one side fails.
        String bDate = this.getTriggerBeginDate();
        String cDate = config.getTriggerBeginDate();
        if (bDate != cDate && (bDate == null || !bDate.equals(cDate)))
            return false;

        String bTime = this.getTriggerBeginTime();
        String cTime = config.getTriggerBeginTime();
        if (bTime != cTime && (bTime == null || !bTime.equals(cTime)))
            return false;

        bDate = this.getTriggerEndDate();
        cDate = config.getTriggerEndDate();
        if (bDate != cDate && (bDate == null || !bDate.equals(cDate)))
            return false;

        bTime = this.getTriggerEndTime();
        cTime = config.getTriggerEndTime();
        if (bTime != cTime && (bTime == null || !bTime.equals(cTime)))
            return false;

        return true;
    }


    public boolean equalsAlarms(CVMBDMDriver config)
    {
        if (config == null)
            return false;

        // Order-sensitive: alarm i here must equal alarm i in config according to Alarm.equals.
        if (this.alarms.size() != config.getAlarms().size())
            return false;

        for (int i = 0; i < this.alarms.size(); i++)
        {
            Alarm alarm1 = this.alarms.get(i);
            Alarm alarm2 = config.getAlarms().get(i);
            if (!alarm1.equals(alarm2))
                return false;
        }
        return true;
    }


    public boolean equalsAnalogOutputs(CVMBDMDriver config)
    {
        if (config == null)
            return false;

        if (this.analogOutputs.size() != config.getAnalogOutputs().size())
            return false;

        for (int i = 0; i < this.analogOutputs.size(); i++)
        {
            AnalogOutput ao1 = this.analogOutputs.get(i);
            AnalogOutput ao2 = config.getAnalogOutputs().get(i);
            if (!ao1.equals(ao2))
                return false;
        }
        return true;
    }


    public boolean equalsVariables(CVMBDMDriver config)
    {
        if (config == null)
            return false;

        // Sizes must match, and each of config's names must appear somewhere in this list, so
        // ["A","B"] and ["B","A"] count as equal.
        if (this.variables.size() != config.getVariables().size())
            return false;

        for (int i = 0; i < this.variables.size(); i++)
        {
            if (!this.variables.contains(config.getVariables().get(i)))
                return false;
        }
        return true;
    }


    public String getVersion()
    {
        return this.version;
    }


    public void setVersion(String version)
    {
        this.version = version;
    }


    public String getModel()
    {
        return this.model;
    }


    public void setModel(String model)
    {
        this.model = model;
    }


    public String getPassword()
    {
        // Decodes the stored form on every call; the plain password is never kept in a field.
        return Utils_2.decodePassword(this.password);
    }


    public void setPassword(String password)
    {
        // A null or empty value is replaced by a fixed default before encoding, so the field is
        // never set from empty input.
        if (password == null || "".equals(password))
            password = "0000";

        this.password = Utils_2.encodePassword(password);
    }


    public void setHasPassword(boolean hasPassword)
    {
        this.hasPassword = hasPassword;
    }


    public boolean isHasPassword()
    {
        return this.hasPassword;
    }


    public int getThd()
    {
        return this.thd;
    }


    public void setThd(int thd)
    {
        this.thd = thd;
    }


    public int getPrimaryVoltage()
    {
        return this.primaryVoltage;
    }


    public void setPrimaryVoltage(int primaryVoltage)
    {
        this.primaryVoltage = primaryVoltage;
    }


    public int getSecundaryVoltage()
    {
        return this.secundaryVoltage;
    }


    public void setSecundaryVoltage(int secundaryVoltage)
    {
        this.secundaryVoltage = secundaryVoltage;
    }


    public int getPrimaryCurrent()
    {
        return this.primaryCurrent;
    }


    public void setPrimaryCurrent(int primaryCurrent)
    {
        this.primaryCurrent = primaryCurrent;
    }


    public double getNominalVoltage()
    {
        return this.nominalVoltage;
    }


    public void setNominalVoltage(double nominalVoltage)
    {
        this.nominalVoltage = nominalVoltage;
    }


    public double getNominalFrequency()
    {
        return this.nominalFrequency;
    }


    public void setNominalFrequency(double nominalFrequency)
    {
        this.nominalFrequency = nominalFrequency;
    }


    public int getMaxDemandVar()
    {
        return this.maxDemandVar;
    }


    public void setMaxDemandVar(int maxDemandVar)
    {
        this.maxDemandVar = maxDemandVar;
    }


    public int getMaxDemandPeriod()
    {
        return this.maxDemandPeriod;
    }


    public void setMaxDemandPeriod(int maxDemandPeriod)
    {
        this.maxDemandPeriod = maxDemandPeriod;
    }


    public String getTriggerVariable()
    {
        return this.triggerVariable;
    }


    public void setTriggerVariable(String triggerVariable)
    {
        this.triggerVariable = (triggerVariable == null) ? TRIGGER_VAR_NONE
                                                         : triggerVariable;
    }


    public double getTriggerMax()
    {
        return this.triggerMax;
    }


    public void setTriggerMax(double triggerMax)
    {
        this.triggerMax = triggerMax;
    }


    public double getTriggerMin()
    {
        return this.triggerMin;
    }


    public void setTriggerMin(double triggerMin)
    {
        this.triggerMin = triggerMin;
    }


    /**
     * Expects ddMMyyyyHHmmss. A string of the wrong length clears both halves, while a string with
     * a zero date but a nonzero time sets only the time half.
     */
    public void setTriggerDateTimeBegin(String dateTimeBegin)
    {
        this.triggerBeginDate = this.getDateTime(true, dateTimeBegin);
        this.triggerBeginTime = this.getDateTime(false, dateTimeBegin);
    }


    public void setTriggerDateTimeEnd(String dateTimeEnd)
    {
        this.triggerEndDate = this.getDateTime(true, dateTimeEnd);
        this.triggerEndTime = this.getDateTime(false, dateTimeEnd);
    }


    public String getTriggerBeginDate()
    {
        return Utils_2.getStringDate(this.triggerBeginDate, "dd/MM/yy");
    }


    public String getTriggerBeginTime()
    {
        return Utils_2.getStringDate(this.triggerBeginTime, "HH:mm:ss");
    }


    public String getTriggerEndDate()
    {
        return Utils_2.getStringDate(this.triggerEndDate, "dd/MM/yy");
    }


    public String getTriggerEndTime()
    {
        return Utils_2.getStringDate(this.triggerEndTime, "HH:mm:ss");
    }


    public boolean isTriggerTimeDisabled()
    {
        // True only when neither bound has a time half; a single set bound is enough to enable it.
        return this.triggerBeginTime == null && this.triggerEndTime == null;
    }


    public boolean isTriggerDateDisabled()
    {
        return this.triggerBeginDate == null && this.triggerEndDate == null;
    }


    public boolean hasAlarms()
    {
        return this.alarms != null && !this.alarms.isEmpty();
    }


    /**
     * Returns the live Vector, not a copy, so changes made by callers affect this object's equals,
     * clone and XML output.
     */
    public Vector<Alarm> getAlarms()
    {
        return this.alarms;
    }


    public void addAlarm(Alarm alarm)
    {
        // null is ignored rather than stored, so lists filled only through this method never hold
        // null entries.
        if (alarm == null)
            return;

        this.alarms.add(alarm);
    }


    public boolean hasAnalogOutputs()
    {
        return this.analogOutputs != null && !this.analogOutputs.isEmpty();
    }


    public Vector<AnalogOutput> getAnalogOutputs()
    {
        return this.analogOutputs;
    }


    public void addAnalogOutput(AnalogOutput analogOutput)
    {
        if (analogOutput == null)
            return;

        this.analogOutputs.add(analogOutput);
    }


    public Vector<String> getVariables()
    {
        return this.variables;
    }


    public void addVariable(String variable)
    {
        if (variable == null)
            return;

        this.variables.add(variable);
    }


    public int getIntegrationTime()
    {
        return this.integrationTime;
    }


    public void setIntegrationTime(int integrationTime)
    {
        this.integrationTime = integrationTime;
    }


    public int getRegisterPeriod()
    {
        return this.registerPeriod;
    }


    public void setRegisterPeriod(int registerPeriod)
    {
        this.registerPeriod = registerPeriod;
    }


    public int getConnection()
    {
        return this.connection;
    }


    public void setConnection(String connection)
    {
        // Case-sensitive match: only "STAR" selects STAR, and anything else, including null or
        // "star", selects TRIANGLE.
        this.connection = "STAR".equals(connection) ? STAR
                                                    : TRIANGLE;
    }


    public void setConnection(int connection)
    {
        this.connection = connection;
    }


    public int getScale()
    {
        return this.scale;
    }


    public void setScale(int scale)
    {
        this.scale = scale;
    }


    /**
     * Builds the 14-digit ddMMyyyyHHmmss form that getDateTime parses, writing zeros for a missing
     * half. For example, a bound with only a time of 08:15:00 becomes "00000000081500".
     */
    private String getBeginDateTime()
    {
        String date = this.triggerBeginDate == null ? "00000000" : Utils_2.getStringDate(this.triggerBeginDate, "ddMMyyyy");
        String time = this.triggerBeginTime == null ? "000000" : Utils_2.getStringDate(this.triggerBeginTime, "HHmmss");

        return date + time;

    }


    private String getEndDateTime()
    {
        String date = this.triggerEndDate == null ? "00000000" : Utils_2.getStringDate(this.triggerEndDate, "ddMMyyyy");
        String time = this.triggerEndTime == null ? "000000" : Utils_2.getStringDate(this.triggerEndTime, "HHmmss");

        return date + time;
    }


    public String toPlainXML()
    {
        // The hasAlarm and hasAnalogOutput flags come from whether the lists are empty, not from
        // any stored field.
        boolean hasAlarms = !this.alarms.isEmpty();
        boolean hasAnalogOutputs = !this.analogOutputs.isEmpty();
        boolean hasVariables = !this.variables.isEmpty();

        StringBuffer xml = new StringBuffer();

        xml.append("<deviceCfg>");

        xml.append("<information>");
        xml.append("<version>" + this.version + "</version>");
        xml.append("<model>" + this.model + "</model>");
        xml.append("<hasAlarm>" + (hasAlarms ? "T" : "F") + "</hasAlarm>");
        xml.append("<hasAnalogOutput>" + (hasAnalogOutputs ? "T" : "F") + "</hasAnalogOutput>");
        xml.append("<hasPassword>" + (this.hasPassword ? "T" : "F") + "</hasPassword>");
        // Writes the encoded form exactly as stored, not the decoded password.
        xml.append("<password>" + this.password + "</password>");
        xml.append("<connection>" + (this.connection == STAR ? "STAR" : "TRIANGLE") + "</connection>");
        xml.append("<distortionIsTHD>" + (this.thd == RMS ? "T" : "F") + "</distortionIsTHD>");
        xml.append("<scale>" + (this.scale == SCALE_KW ? 0 : 1) + "</scale>");
        // Nominal values are scaled by 10 before formatting, so 230.0 V is passed as 2300.0 and
        // 50.0 Hz as 500.0.
        xml.append("<nominalVoltage>" + Circontrol.formatText(this.nominalVoltage * 10, 1) + "</nominalVoltage>");
        xml.append("<nominalFrequency>" + Circontrol.formatText(this.nominalFrequency * 10, 1) + "</nominalFrequency>");
        xml.append("<integrationTime>" + this.integrationTime + "</integrationTime>");
        // registerPeriod is multiplied by 60 here, so a stored 5 is sent as 300.
        xml.append("<registerPeriod>" + this.registerPeriod * 60 + "</registerPeriod>");
        xml.append("</information>");

        xml.append("<transformationRelation>");
        xml.append("<primaryVoltage>" + this.primaryVoltage + "</primaryVoltage>");
        xml.append("<secondaryVoltage>" + this.secundaryVoltage + "</secondaryVoltage>");
        xml.append("<primaryCurrent>" + this.primaryCurrent + "</primaryCurrent>");
        xml.append("</transformationRelation>");

        xml.append("<maxDemand>");
        xml.append("<variable>" + this.maxDemandVar + "</variable>");
        xml.append("<period>" + this.maxDemandPeriod + "</period>");
        xml.append("</maxDemand>");

        xml.append("<trigger>");
        // The variable name is sent as its numeric code from getTriggerVarIndex; NONE and unknown
        // names become 0.
        xml.append("<varCode>" + getTriggerVarIndex(this.triggerVariable) + "</varCode>");
        // Thresholds are scaled by 10 and truncated toward zero by the int cast, so 12.34 becomes
        // 123 and -0.05 becomes 0; NaN is sent as 0.
        xml.append("<max>" + (Double.isNaN(this.triggerMax) ? 0 : (int)(this.triggerMax * 10)) + "</max>");
        xml.append("<min>" + (Double.isNaN(this.triggerMin) ? 0 : (int)(this.triggerMin * 10)) + "</min>");
        xml.append("<timeBegin>" + this.getBeginDateTime() + "</timeBegin>");
        xml.append("<timeEnd>" + this.getEndDateTime() + "</timeEnd>");
        xml.append("</trigger>");

        // The alarm, analog output and variable sections are left out entirely when their lists
        // are empty, matching the F flags written above.
        if (hasAlarms)
        {
            xml.append("<alarms>");
            for (Alarm alarm : this.alarms)
                xml.append(alarm.toPlainXML());
            xml.append("</alarms>");
        }

        if (hasAnalogOutputs)
        {
            xml.append("<analogOutputs>");
            for (AnalogOutput analogOutput: this.analogOutputs)
                xml.append(analogOutput.toPlainXML());
            xml.append("</analogOutputs>");
        }

        if (hasVariables)
        {
            xml.append("<variables>");
            for (String var: this.variables)
                xml.append("<variable>" + var + "</variable>");
            xml.append("</variables>");
        }

        xml.append("</deviceCfg>");

        return xml.toString();
    }


    /**
     * Returns 1 to 9 in the order VPN, A, AP, IP, CP, PF, HZ, VA, VPP; for example, PF gives 6.
     * NONE, null and any other name give 0, so each code equals that name's position in
     * getTriggerVariables.
     */
    public static int getTriggerVarIndex(String varName)
    {
        int index = 1;

        if (TRIGGER_VAR_VPN.equals(varName))
            return index;

        index++;
        if (TRIGGER_VAR_A.equals(varName))
            return index;

        index++;
        if (TRIGGER_VAR_AP.equals(varName))
            return index;

        index++;
        if (TRIGGER_VAR_IP.equals(varName))
            return index;

        index++;
        if (TRIGGER_VAR_CP.equals(varName))
            return index;

        index++;
        if (TRIGGER_VAR_PF.equals(varName))
            return index;

        index++;
        if (TRIGGER_VAR_HZ.equals(varName))
            return index;

        index++;
        if (TRIGGER_VAR_VA.equals(varName))
            return index;

        index++;
        if (TRIGGER_VAR_VPP.equals(varName))
            return index;

        return 0;
    }


    public static String[] getTriggerVariables()
    {
        // Returns a new array on each call; the order must stay aligned with getTriggerVarIndex so
        // that position i holds the name whose code is i.
        return new String[] { TRIGGER_VAR_NONE,
                              TRIGGER_VAR_VPN,
                              TRIGGER_VAR_A,
                              TRIGGER_VAR_AP,
                              TRIGGER_VAR_IP,
                              TRIGGER_VAR_CP,
                              TRIGGER_VAR_PF,
                              TRIGGER_VAR_HZ,
                              TRIGGER_VAR_VA,
                              TRIGGER_VAR_VPP };
    }
}
