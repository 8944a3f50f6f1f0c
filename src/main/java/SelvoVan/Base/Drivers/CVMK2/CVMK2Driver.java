/*
 * Holds one CVMK2 configuration in four parts (device information, transformation relation,
 * maximum demand, and tariffs with their slots) and turns it into a deviceCfg document. clone
 * builds the copy through the same setters and addSlot a caller would use. toPlainXML writes each
 * part in a fixed order, with booleans as T or F and the integer codes as their names. Slots are
 * kept by their number through addSlot and looked up with getSlot. getTariffs and getSlots hand
 * out the held objects, so changes made through them change this configuration.
 */
package SelvoVan.Base.Drivers.CVMK2;

import Base.AbstractView;
import SelvoVan.Base.Drivers.CVMK2.Slots.Slot;

import java.util.Vector;

/**
 * Configuration of one CVMK2 device as DeviceCfgCVMK2SAX reads it from the device reply. It can be
 * copied and written back, with its change flags, as the plain XML sent by WRITE_CFG.
 */
public class CVMK2Driver
{
    /**
     * Codes for temperatureUnit, thd and window. Each pair uses 0 and 1, so only the field that
     * holds a value says what it means. toPlainXML writes any value other than the first code of a
     * pair as the second name, so a temperatureUnit of 7 is written FAHRENHEIT.
     */
    public static final int CELSIUS     = 0;
    public static final int FAHRENHEIT  = 1;
    public static final int RMS         = 0;
    public static final int FUNDAMENTAL = 1;
    public static final int SLICING     = 0;
    public static final int FIXED       = 1;

    private String version    = "";
    private String model      = "";
    private String moduleName = "";

    private int registerPeriod;
    /**
     * Defaults apply until a setter runs: 50 here, 5 for secundaryCurrent, and 0 for the other
     * integers.
     */
    private int nominalFrequency = 50;
    private int temperatureUnit  = CELSIUS;
    private int thd              = RMS;

    /**
     * Each change flag goes into the changed element of its own section: changed and stdChanged
     * under information, tranformationRelationChanged under transformationRelation,
     * maxDemandChanged under maxDemand.
     */
    private boolean resetVariablesValue;
    private boolean changed;
    private boolean stdChanged;
    private boolean tranformationRelationChanged;
    private boolean maxDemandChanged;

    private int primaryVoltage;
    private int secundaryVoltage;
    private int primaryCurrent;
    private int secundaryCurrent = 5;
    private int primaryCurrentNeutral;

    private int period;
    private int window = SLICING;

    /**
     * clone and toPlainXML both call methods on this object, so it must not be null when they run.
     */
    private Tariffs tariffs = new Tariffs();

    /**
     * Holds one slot per number only while slots come in through addSlot. getSlots exposes the
     * vector, and adding to it directly bypasses that check.
     */
    private Vector<Slot> slots = new Vector<Slot>();


    /**
     * A full copy: the tariffs and every slot are cloned too.
     */
    @Override
    public CVMK2Driver clone()
    {
        CVMK2Driver config = new CVMK2Driver();

        config.setVersion(version);
        config.setModel(model);
        config.setModuleName(moduleName);
        config.setRegisterPeriod(registerPeriod);
        config.setNominalFrequency(nominalFrequency);
        config.setTemperatureUnit(temperatureUnit);
        config.setThd(thd);
        config.setResetVariablesValue(resetVariablesValue);
        // The change flags are copied too, so a copy that is written back reports the same
        // changes.
        config.setChanged(changed);
        config.setStdChanged(stdChanged);
        config.setTranformationRelationChanged(tranformationRelationChanged);
        config.setMaxDemandChanged(maxDemandChanged);
        config.setPrimaryVoltage(primaryVoltage);
        config.setSecundaryVoltage(secundaryVoltage);
        config.setPrimaryCurrent(primaryCurrent);
        config.setSecundaryCurrent(secundaryCurrent);
        config.setPrimaryCurrentNeutral(primaryCurrentNeutral);
        config.setPeriod(period);
        config.setWindow(window);
        // Because the tariffs are cloned, editing the copy's calendar or day types leaves this
        // configuration unchanged.
        config.setTariffs(tariffs.clone());

        // The copy starts with no slots, so addSlot appends each one in order. If two slots here
        // share a number, the copy keeps only the later one, in the earlier one's position.
        for (Slot slot : slots)
            config.addSlot(slot.clone());

        return config;
    }


    /**
     * The deviceCfg document, in the element names and value forms DeviceCfgCVMK2SAX reads.
     */
    public String toPlainXML()
    {
        StringBuffer xml = new StringBuffer();

        xml.append("<deviceCfg>");

        xml.append("<information>");
        // Only the three free-text values are escaped, because numbers and the fixed code names
        // cannot contain XML markup.
        xml.append("<version>" + AbstractView.escapeXml(version) + "</version>");
        xml.append("<model>" + AbstractView.escapeXml(model) + "</model>");
        xml.append("<moduleName>" + AbstractView.escapeXml(moduleName) + "</moduleName>");
        xml.append("<registerPeriod>" + registerPeriod + "</registerPeriod>");
        xml.append("<nominalFrequency>" + nominalFrequency + "</nominalFrequency>");
        // Example: a temperatureUnit of 0 gives <temperatureUnit>CELSIUS</temperatureUnit>, and 1
        // gives FAHRENHEIT.
        xml.append("<temperatureUnit>" + (temperatureUnit == CELSIUS ? "CELSIUS" : "FAHRENHEIT") + "</temperatureUnit>");
        xml.append("<thd>" + (thd == RMS ? "RMS" : "FUNDAMENTAL") + "</thd>");
        xml.append("<resetVariablesValue>" + (resetVariablesValue ? "T" : "F") + "</resetVariablesValue>");
        xml.append("<changed>" + (changed ? "T" : "F") + "</changed>");
        xml.append("<stdChanged>" + (stdChanged ? "T" : "F") + "</stdChanged>");
        xml.append("</information>");

        xml.append("<transformationRelation>");
        xml.append("<primaryVoltage>" + primaryVoltage + "</primaryVoltage>");
        // The elements are spelled secondaryVoltage and secondaryCurrent, while the fields use
        // secundary.
        xml.append("<secondaryVoltage>" + secundaryVoltage + "</secondaryVoltage>");
        xml.append("<primaryCurrent>" + primaryCurrent + "</primaryCurrent>");
        xml.append("<secondaryCurrent>" + secundaryCurrent + "</secondaryCurrent>");
        xml.append("<primaryCurrentNeutral>" + primaryCurrentNeutral + "</primaryCurrentNeutral>");
        // Each section has its own changed element, so a reader can tell which flag it holds only
        // from the parent element.
        xml.append("<changed>" + (tranformationRelationChanged ? "T" : "F") + "</changed>");
        xml.append("</transformationRelation>");

        xml.append("<maxDemand>");
        xml.append("<period>" + period + "</period>");
        xml.append("<window>" + (window == SLICING ? "SLICING" : "FIXED") + "</window>");
        xml.append("<changed>" + (maxDemandChanged ? "T" : "F") + "</changed>");
        xml.append("</maxDemand>");

        // Tariffs writes its own tariff element here, between maxDemand and slots.
        xml.append(tariffs.toPlainXML());

        xml.append("<slots>");
        // Slots are written in vector order. With no slots, the result is an empty
        // <slots></slots>.
        for (Slot slot : slots)
            xml.append(slot.toPlainXML());
        xml.append("</slots>");

        xml.append("</deviceCfg>");

        return xml.toString();
    }


    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public String getModuleName()
    {
        return moduleName;
    }

    public void setModuleName(String moduleName)
    {
        this.moduleName = moduleName;
    }

    public int getRegisterPeriod()
    {
        return registerPeriod;
    }

    public void setRegisterPeriod(int registerPeriod)
    {
        this.registerPeriod = registerPeriod;
    }

    public int getNominalFrequency()
    {
        return nominalFrequency;
    }

    public void setNominalFrequency(int nominalFrequency)
    {
        this.nominalFrequency = nominalFrequency;
    }

    public int getTemperatureUnit()
    {
        return temperatureUnit;
    }

    public void setTemperatureUnit(int temperatureUnit)
    {
        this.temperatureUnit = temperatureUnit;
    }

    public int getThd()
    {
        return thd;
    }

    public void setThd(int thd)
    {
        this.thd = thd;
    }

    public void setResetVariablesValue(boolean resetVariablesValue)
    {
        this.resetVariablesValue = resetVariablesValue;
    }

    public void setChanged(boolean changed)
    {
        this.changed = changed;
    }

    public void setStdChanged(boolean stdChanged)
    {
        this.stdChanged = stdChanged;
    }

    public void setTranformationRelationChanged(boolean tranformationRelationChanged)
    {
        this.tranformationRelationChanged = tranformationRelationChanged;
    }

    public void setMaxDemandChanged(boolean maxDemandChanged)
    {
        this.maxDemandChanged = maxDemandChanged;
    }

    public int getPrimaryVoltage()
    {
        return primaryVoltage;
    }

    public void setPrimaryVoltage(int primaryVoltage)
    {
        this.primaryVoltage = primaryVoltage;
    }

    public int getSecundaryVoltage()
    {
        return secundaryVoltage;
    }

    public void setSecundaryVoltage(int secundaryVoltage)
    {
        this.secundaryVoltage = secundaryVoltage;
    }

    public int getPrimaryCurrent()
    {
        return primaryCurrent;
    }

    public void setPrimaryCurrent(int primaryCurrent)
    {
        this.primaryCurrent = primaryCurrent;
    }

    public int getSecundaryCurrent()
    {
        return secundaryCurrent;
    }

    public void setSecundaryCurrent(int secundaryCurrent)
    {
        this.secundaryCurrent = secundaryCurrent;
    }

    public int getPrimaryCurrentNeutral()
    {
        return primaryCurrentNeutral;
    }

    public void setPrimaryCurrentNeutral(int primaryCurrentNeutral)
    {
        this.primaryCurrentNeutral = primaryCurrentNeutral;
    }

    public int getPeriod()
    {
        return period;
    }

    public void setPeriod(int period)
    {
        this.period = period;
    }

    public int getWindow()
    {
        return window;
    }

    public void setWindow(int window)
    {
        this.window = window;
    }

    public Tariffs getTariffs()
    {
        return tariffs;
    }

    public void setTariffs(Tariffs tariffs)
    {
        this.tariffs = tariffs;
    }

    /**
     * Returns the live vector.
     */
    public Vector<Slot> getSlots()
    {
        // Callers that add, remove or edit entries in this vector change this configuration
        // directly.
        return slots;
    }

    /**
     * The slot with this number, or null when there is none.
     */
    public Slot getSlot(int num)
    {
        // The search is linear and returns the first match in vector order.
        for (Slot slot : slots)
            if (slot.getNum() == num)
                return slot;
        return null;
    }

    /**
     * Replaces the slot with the same number, or adds it when there is none. Null is ignored.
     */
    public void addSlot(Slot slot)
    {
        if (slot == null)
            return;

        // A match is replaced in place, so the slot keeps its position. Example: for slots
        // numbered 1 and 3, adding a new slot 3 replaces index 1, while adding slot 2 appends it
        // after 3. The vector therefore follows insertion order, not slot number.
        for (int i = 0; i < slots.size(); i++)
            if (slots.get(i).getNum() == slot.getNum()) {
                slots.set(i, slot);
                return;
            }

        slots.add(slot);
    }
}
