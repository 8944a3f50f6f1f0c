/*
 * Models a slot with ordered lists of analog outputs and inputs, providing deep copying,
 * order-sensitive list comparison and output as an XML fragment. clone copies the Slot base fields
 * through cloneProperties before cloning each output and input. getOptions derives the options
 * value that getPlainXML writes from the two list sizes.
 */
package SelvoVan.Base.Drivers.CVMK2.Slots;

import SelvoVan.Base.Drivers.CVMK2.Slots.Inputs.AnalogInput;
import SelvoVan.Base.Drivers.CVMK2.Slots.Outputs.AnalogOutput;

import java.util.Vector;

public class AnalogSlot extends Slot {
    private Vector<AnalogOutput> outputs;
    private Vector<AnalogInput> inputs;

    public AnalogSlot(){
        code = ANALOG;
        outputs = new Vector<AnalogOutput>();
        inputs = new Vector<AnalogInput>();
    }

    public AnalogSlot clone(){
        AnalogSlot AnalogSlot = new AnalogSlot();

        AnalogSlot.cloneProperties(this);

        for(AnalogOutput output : outputs)
            AnalogSlot.addOutput(output.clone());

        for(AnalogInput input : inputs)
            AnalogSlot.addInput(input.clone());

        return AnalogSlot;
    }

    /**
     * Counts are compared first so the indexed loop never runs past either list. The lists are
     * then compared position by position, so order matters.
     */
    public boolean hasSameInputs(AnalogSlot AnalogSlot){
        if(AnalogSlot.getCountInputs() != getCountInputs())
            return false;

        for(int i=0; i<getCountInputs(); i++)
            if(!AnalogSlot.getInputs().get(i).equals(getInputs().get(i)))
                return false;

        return true;
    }

    public boolean hasSameOutputs(AnalogSlot AnalogSlot){
        if(AnalogSlot.getCountOutputs() != getCountOutputs())
            return false;

        for(int i=0; i<getCountOutputs(); i++)
            if(!AnalogSlot.getOutputs().get(i).equals(getOutputs().get(i)))
                return false;

        return true;
    }

    /**
     * Null is ignored, so every stored output is non-null and clone can call clone on each one.
     */
    public void addOutput(AnalogOutput output){
        if(output == null)
            return;

        outputs.add(output);
    }

    public void addInput(AnalogInput input){
        if(input == null)
            return;

        inputs.add(input);
    }

    public Vector<AnalogOutput> getOutputs() {
        return outputs;
    }

    public Vector<AnalogInput> getInputs() {
        return inputs;
    }

    public int getCountOutputs() {
        return outputs.size();
    }

    public int getCountInputs() {
        return inputs.size();
    }

    // input count in the high byte, output count in the low byte
    public int getOptions() {
        // For example, 4 inputs and 2 outputs give (4 << 8) | 2 = 1026.
        return (inputs.size() << 8) | outputs.size();
    }

    public String toPlainXML() {
        StringBuffer xml = new StringBuffer();
        xml.append("<slot>");
        xml.append(getPlainXML());
        // Both the outputs and the inputs elements are always written, as empty elements when a
        // list has no entries.
        xml.append("<outputs>");
        for(AnalogOutput output : outputs)
            xml.append(output.toPlainXML());
        xml.append("</outputs>");
        xml.append("<inputs>");
        for(AnalogInput input : inputs)
            xml.append(input.toPlainXML());
        xml.append("</inputs>");
        xml.append("</slot>");
        return xml.toString();
    }
}
