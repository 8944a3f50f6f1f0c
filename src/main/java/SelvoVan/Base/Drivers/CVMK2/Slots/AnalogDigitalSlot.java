/*
 * Models a slot that holds a fixed table of 16 alarms plus growable lists of digital and analog
 * outputs, and writes it as an XML fragment. The constructor fills the alarm table so that each
 * index matches the alarm's number, and addAlarm later replaces entries by that number, which is
 * how clone carries alarms across. clone first copies the shared Slot fields through
 * cloneProperties, then deep-copies each list. The hasSame methods compare lists position by
 * position, and getOptions packs the two output counts into the single int that getPlainXML
 * writes.
 */
package SelvoVan.Base.Drivers.CVMK2.Slots;

import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.Alarm;
import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.AnalogOutput;
import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.DigitalOutput;

import java.util.Vector;

public class AnalogDigitalSlot extends Slot {
    private Vector<Alarm> alarms;
    private Vector<DigitalOutput> digitalOutputs;
    private Vector<AnalogOutput> analogOuputs;

    public AnalogDigitalSlot(){
        code = ANALOG_DIGITAL;
        alarms = new Vector<Alarm>();
        digitalOutputs = new Vector<DigitalOutput>();
        analogOuputs = new Vector<AnalogOutput>();

        Alarm alarm = null;

        // Afterwards index i holds the alarm numbered i, for i from 0 to 15, and addAlarm relies
        // on that match to replace entries by number.
        for(int i=0; i<16; i++){
            alarm = new Alarm();
            alarm.setNum(i);
            alarms.add(alarm);
        }
    }

    public AnalogDigitalSlot clone(){
        AnalogDigitalSlot AnalogDigitalSlot = new AnalogDigitalSlot();

        AnalogDigitalSlot.cloneProperties(this);

        // The new slot already holds 16 default alarms, so each clone overwrites the entry at its
        // own number rather than appending.
        for(Alarm alarm : alarms)
            AnalogDigitalSlot.addAlarm(alarm.clone());

        for(DigitalOutput digitalOutput : digitalOutputs)
            AnalogDigitalSlot.addDigitalOutput(digitalOutput.clone());

        for(AnalogOutput analogOutput : analogOuputs)
            AnalogDigitalSlot.addAnalogOutput(analogOutput.clone());

        return AnalogDigitalSlot;
    }

    /**
     * Expects both slots to hold at least 16 alarms, since a shorter list makes Vector.get throw.
     * A null argument returns false.
     */
    public boolean hasSameAlarms(AnalogDigitalSlot AnalogDigitalSlot){
        if(AnalogDigitalSlot == null)
            return false;

        for(int i=0; i<16; i++){
            if(!alarms.get(i).equals(AnalogDigitalSlot.getAlarms().get(i)))
                return false;
        }

        return true;
    }

    /**
     * Counts are checked first so the indexed loop stays inside both lists. The comparison then
     * depends on order: the same outputs in a different order compare unequal.
     */
    public boolean hasSameDigitalOutputs(AnalogDigitalSlot AnalogDigitalSlot){
        if(AnalogDigitalSlot.getCountDigitalOutputs() != getCountDigitalOutputs())
            return false;

        for(int i=0; i<getCountDigitalOutputs(); i++)
            if(!AnalogDigitalSlot.getDigitalOutputs().get(i).equals(getDigitalOutputs().get(i)))
                return false;

        return true;
    }

    public boolean hasSameAnalogOutputs(AnalogDigitalSlot AnalogDigitalSlot){
        if(AnalogDigitalSlot.getCountAnalogOutputs() != getCountAnalogOutputs())
            return false;

        for(int i=0; i<getCountAnalogOutputs(); i++)
            if(!AnalogDigitalSlot.getAnalogOutputs().get(i).equals(getAnalogOutputs().get(i)))
                return false;

        return true;
    }

    /**
     * Replaces rather than appends, so the alarm's number must lie between 0 and the current table
     * size minus one, or Vector.set throws ArrayIndexOutOfBoundsException.
     */
    public void addAlarm(Alarm alarm){
        if(alarm == null)
            return;

        alarms.set(alarm.getNum(), alarm);
    }

    public void addDigitalOutput(DigitalOutput digitalOutput){
        if(digitalOutput == null)
            return;

        digitalOutputs.add(digitalOutput);
    }

    public void addAnalogOutput(AnalogOutput analogOutput){
        if(analogOutput == null)
            return;

        analogOuputs.add(analogOutput);
    }

    /**
     * Clears the table and appends clones in the given order, so afterwards an alarm's index
     * follows its position in the argument, not its number. With null the table stays empty.
     */
    public void setAlarms(Vector<Alarm> alarms){
        this.alarms.clear();

        if(alarms == null)
            return;

        for(Alarm alarm : alarms)
            this.alarms.add(alarm.clone());
    }

    public Vector<Alarm> getAlarms(){
        return alarms;
    }

    public Vector<DigitalOutput> getDigitalOutputs(){
        return digitalOutputs;
    }

    public Vector<AnalogOutput> getAnalogOutputs(){
        return analogOuputs;
    }

    /**
     * This is 16 after construction, but setAlarms can change it to the size of whatever vector it
     * is given.
     */
    public int getCountAlarms(){
        return alarms.size();
    }

    public int getCountDigitalOutputs(){
        return digitalOutputs.size();
    }

    public int getCountAnalogOutputs(){
        return analogOuputs.size();
    }

    // digital output count in the high byte, analog output count in the low byte
    public int getOptions() {
        // For example, 3 digital and 2 analog outputs give (3 << 8) | 2 = 770; each count stays in
        // its own byte only up to 255.
        return (digitalOutputs.size() << 8) | analogOuputs.size();
    }

    public String toPlainXML() {
        StringBuffer xml = new StringBuffer();
        xml.append("<slot>");
        xml.append(getPlainXML());
        xml.append("<alarms>");
        for(Alarm alarm : alarms)
            xml.append(alarm.toPlainXML());
        xml.append("</alarms>");
        // The digitalOutputs element is left out entirely when there are none, while alarms and
        // analogOutputs are always written, even when empty.
        if(digitalOutputs.isEmpty() == false){
            xml.append("<digitalOutputs>");
            for(DigitalOutput digitalOutput : digitalOutputs)
                xml.append(digitalOutput.toPlainXML());
            xml.append("</digitalOutputs>");
        }
        xml.append("<analogOutputs>");
        for(AnalogOutput analogOutput : analogOuputs)
            xml.append(analogOutput.toPlainXML());
        xml.append("</analogOutputs>");
        xml.append("</slot>");
        return xml.toString();
    }
}
