/*
 * Models a memory-card slot: the card's status, size, free space and variable limit, plus an
 * ordered list of variable names. It writes these inside a cardSD element, followed by the escaped
 * variable names. clone copies the Slot base fields through cloneProperties, then the four numbers
 * and each name. getOptions is fixed at 0 here, so the options value that getPlainXML writes is
 * always 0.
 */
package SelvoVan.Base.Drivers.CVMK2.Slots;

import Base.AbstractView;
import java.util.Vector;

public class MemorySlot extends Slot {
    private int status;
    private int size;
    private int free;
    private int maxVariables;
    private Vector<String> variables;
    /**
     * Within this class NONE means -1 and hides Slot.NONE, which is 0, so code here that says NONE
     * gets -1.
     */
    public static final int NONE = -1;
    public static final int OK = 0;
    public static final int NOT_DETECTED = 1;
    public static final int WRITE_PROTECTED = 2;
    public static final int NO_INITIALIZED = 4;

    public MemorySlot(){
        code = MEMORY;
        // Status starts as NONE (-1), which is distinct from OK (0).
        status = NONE;
        size = 0;
        free = 0;
        maxVariables = 0;
        variables = new Vector<String>();
    }

    public MemorySlot clone(){
        MemorySlot memorySlot = new MemorySlot();

        memorySlot.cloneProperties(this);

        memorySlot.setStatus(status);
        memorySlot.setSize(size);
        memorySlot.setFree(free);
        memorySlot.setMaxVariables(maxVariables);

        for(String variable : variables)
            memorySlot.addVariable(variable);

        return memorySlot;
    }

    public boolean hasSameVariables(MemorySlot memorySlot){
        // A null argument or a different count returns false. Otherwise the names are compared in
        // order, so the same names in another order differ.
        if(memorySlot == null || memorySlot.getVariables().size() != variables.size())
            return false;

        for(int i=0; i<variables.size(); i++)
            if(!variables.get(i).equals(memorySlot.getVariables().get(i)))
                return false;

        return true;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public int getMaxVariables() {
        return maxVariables;
    }

    public void setMaxVariables(int maxVariables) {
        this.maxVariables = maxVariables;
    }

    public Vector<String> getVariables(){
        return variables;
    }

    public void setVariables(Vector<String> variables){
           // Stores the given vector itself, so later changes made through the caller's reference
           // show up in this slot and in getVariables.
           this.variables = variables;
    }

    public void addVariable(String variable){
        variables.add(variable);
    }

    public void clearVariables(){
        variables.clear();
    }

    public int getOptions() {
        return 0;
    }

    public String toPlainXML() {
        StringBuffer xml = new StringBuffer();
        xml.append("<slot>");
        xml.append(getPlainXML());
        xml.append("<cardSD>");
        xml.append("<status>" + status + "</status>");
        xml.append("<size>" + size + "</size>");
        xml.append("<free>" + free + "</free>");
        xml.append("<maxVariables>" + maxVariables + "</maxVariables>");
        xml.append("</cardSD>");
        xml.append("<variables>");
        for(String variable : variables)
            xml.append("<variable>" + AbstractView.escapeXml(variable) + "</variable>");
        xml.append("</variables>");
        xml.append("</slot>");
        return xml.toString();
    }
}
