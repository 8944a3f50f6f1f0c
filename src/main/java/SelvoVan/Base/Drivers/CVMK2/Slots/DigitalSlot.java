/*
 * Models a slot with 16 numbered alarms, ordered digital outputs and inputs, and two feature flags
 * that change how it is written out. The alarm table is prefilled so that index i holds alarm
 * number i, and addAlarm and setAlarms replace entries by number instead of growing the table.
 * clone copies the Slot base fields, the flags and deep copies of every list. equals compares
 * counts, flags, inputs and outputs, while alarms and triggers have their own hasSame checks.
 * toPlainXML writes the flags only for numeric versions of 2.01 and up, and writes the base-class
 * triggers only when the output-trigger flag is set.
 */
package SelvoVan.Base.Drivers.CVMK2.Slots;

import SelvoVan.Base.Drivers.CVMK2.Slots.Inputs.DigitalInput;
import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.Alarm;
import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.DigitalOutput;

import java.util.Vector;

public class DigitalSlot extends Slot {
    private boolean hasLogicStateAlarm;
    private boolean hasDigitalOutputTrigger;
    private Vector<Alarm> alarms;
    private Vector<DigitalOutput> outputs;
    private Vector<DigitalInput> inputs;

    public DigitalSlot(){
        code = DIGITAL;
        hasLogicStateAlarm = false;
        hasDigitalOutputTrigger = false;
        outputs = new Vector<DigitalOutput>();
        inputs = new Vector<DigitalInput>();
        // Prefilling 16 defaults, numbered 0 to 15, is what lets addAlarm use Vector.set with the
        // alarm's number as the index.
        alarms = new Vector<Alarm>(16);

        for(int i=0; i<16; i++)
            alarms.add(new Alarm(i));
    }

    public DigitalSlot clone(){
        DigitalSlot digitalSlot = new DigitalSlot();

        digitalSlot.cloneProperties(this);
        digitalSlot.setHasLogicStateAlarm(hasLogicStateAlarm);
        digitalSlot.setHasDigitalOutputTrigger(hasDigitalOutputTrigger);

        // Each clone overwrites the default alarm at its own number in the new slot's prefilled
        // table.
        for(Alarm alarm : alarms)
            digitalSlot.addAlarm(alarm.clone());

        for(DigitalOutput output : outputs)
            digitalSlot.addOutput(output.clone());

        for(DigitalInput input : inputs)
            digitalSlot.addInput(input.clone());

        return digitalSlot;
    }

    /**
     * Expects each slot to hold at least 16 alarms, since a shorter list makes Vector.get throw. A
     * null argument returns false.
     */
    public boolean hasSameAlarms(DigitalSlot digitalSlot){
        if(digitalSlot == null)
            return false;

        for(int i=0; i<16; i++)
            if(!alarms.get(i).equals(digitalSlot.getAlarms().get(i)))
                return false;

        return true;
    }

    public boolean hasSameInputs(DigitalSlot digitalSlot){
        if(digitalSlot.getCountInputs() != getCountInputs())
            return false;

        for(int i=0; i<getCountInputs(); i++)
            if(!digitalSlot.getInputs().get(i).equals(getInputs().get(i)))
                return false;

        return true;
    }

    public boolean hasSameOutputs(DigitalSlot digitalSlot){
        if(digitalSlot.getCountOutputs() != getCountOutputs())
            return false;

        for(int i=0; i<getCountOutputs(); i++)
            if(!digitalSlot.getOutputs().get(i).equals(getOutputs().get(i)))
                return false;

        return true;
    }

    /**
     * Checks run from cheapest to most expensive: counts, then the two flags, then inputs and
     * outputs in order, and each stage runs only while the result is still true. Alarms and
     * triggers are not compared here. For example, equal counts but a different hasLogicStateAlarm
     * return false without reading either list.
     */
    public boolean equals(DigitalSlot digitalSlot){
        boolean equals = true;
        DigitalInput targetInput = null;
        DigitalOutput targetOutput = null;

        if(digitalSlot == null)
            return false;

        // The counts must match before the indexed loops below, which read the other slot's lists
        // at the same positions.
        if(getCountInputs() != digitalSlot.getCountInputs() || getCountOutputs() != digitalSlot.getCountOutputs())
            equals = false;

        if(equals){
            if(digitalSlot.isHasDigitalOutputTrigger() != hasDigitalOutputTrigger || digitalSlot.isHasLogicStateAlarm() != hasLogicStateAlarm)
                equals = false;
        }

        if(equals) {
            for (int i = 0; i < inputs.size(); i++) {
                targetInput = digitalSlot.getInputs().get(i);
                equals = inputs.get(i).equals(targetInput);
                if (!equals)
                    break;
            }
        }

        if(equals) {
            for (int i = 0; i < outputs.size(); i++) {
                targetOutput = digitalSlot.getOutputs().get(i);
                equals = outputs.get(i).equals(targetOutput);
                if (!equals)
                    break;
            }
        }

        return equals;
    }

    public void setHasLogicStateAlarm(boolean hasLogicStateAlarm) {
        this.hasLogicStateAlarm = hasLogicStateAlarm;
    }

    public void setHasDigitalOutputTrigger(boolean hasDigitalOutputTrigger) {
        this.hasDigitalOutputTrigger = hasDigitalOutputTrigger;
    }

    public void addAlarm(Alarm alarm){
        if(alarm == null)
            return;

        // The alarm's number must lie in 0 to 15 to fit the prefilled table, otherwise Vector.set
        // throws ArrayIndexOutOfBoundsException.
        alarms.set(alarm.getNum(), alarm);
    }

    /**
     * Entries not named in the argument keep their current alarm, and a null argument changes
     * nothing.
     */
    public void setAlarms(Vector<Alarm> alarms){
        if(alarms != null)
            for(Alarm alarm : alarms)
                addAlarm(alarm.clone());
    }

    public void addOutput(DigitalOutput output){
        if(output == null)
            return;

        outputs.add(output);
    }

    public void addInput(DigitalInput input){
        if(input == null)
            return;

        inputs.add(input);
    }

    public boolean isHasLogicStateAlarm() {
        return hasLogicStateAlarm;
    }

    public boolean isHasDigitalOutputTrigger() {
        return hasDigitalOutputTrigger;
    }

    public Vector<Alarm> getAlarms(){
        return alarms;
    }

    public Vector<DigitalOutput> getOutputs() {
        return outputs;
    }

    public Vector<DigitalInput> getInputs() {
        return inputs;
    }

    public int getCountAlarms(){
        return alarms.size();
    }

    public int getCountOutputs() {
        return outputs.size();
    }

    public int getCountInputs() {
        return inputs.size();
    }

    // input count in the high byte, output count in the low byte
    public int getOptions() {
        // For example, 8 inputs and 4 outputs give (8 << 8) | 4 = 2052.
        return (inputs.size() << 8) | outputs.size();
    }

    public String toPlainXML() {
        StringBuffer xml = new StringBuffer();
        xml.append("<slot>");
        xml.append(getPlainXML());
        // The flags are written only when version parses as a number of at least 2.01. For
        // example, "2.1" parses to 2.1 and writes them, "2.0" parses to 2.0 and leaves them out,
        // and a null version skips the check.
        if(version != null) {
            try {
                double v = Double.parseDouble(version);
                if(v >= 2.01d){
                    xml.append("<hasLogicStateAlarm>");
                    xml.append(hasLogicStateAlarm ? "T" : "F");
                    xml.append("</hasLogicStateAlarm>");
                    xml.append("<hasDigitalOutputTrigger>");
                    xml.append(hasDigitalOutputTrigger ? "T" : "F");
                    xml.append("</hasDigitalOutputTrigger>");
                }
            }catch (NumberFormatException nfe){
                // non-numeric version: flags are not written
            }
        }
        xml.append("<alarms>");
        for(Alarm alarm : alarms)
            xml.append(alarm.toPlainXML());
        xml.append("</alarms>");
        xml.append("<outputs>");
        for(DigitalOutput output : outputs)
            xml.append(output.toPlainXML());
        xml.append("</outputs>");
        xml.append("<inputs>");
        for(DigitalInput input : inputs)
            xml.append(input.toPlainXML());
        xml.append("</inputs>");
        // Base-class triggers are written only when the output-trigger flag is set, and are
        // otherwise left out even if the list has entries.
        if(hasDigitalOutputTrigger)
            xml.append(getTriggersPlainXML());
        xml.append("</slot>");
        return xml.toString();
    }
}
