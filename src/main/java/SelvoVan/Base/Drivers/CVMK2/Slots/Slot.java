/*
 * Base type for the slot kinds. It holds the fields every slot shares: number, type code,
 * description, version, a changed flag and a list of timed triggers. Subclasses call
 * cloneProperties from their clone before copying their own lists. They also call getPlainXML at
 * the start of their toPlainXML, so these fields lead each slot element. Slots sort by number
 * through compareTo.
 */
package SelvoVan.Base.Drivers.CVMK2.Slots;

import Base.AbstractView;

import java.util.Vector;

public abstract class Slot implements Comparable<Slot> {
    protected int num = 0;
    protected int code = 0;
    /**
     * Set only by cloneProperties; getPlainXML writes getOptions() rather than this field.
     */
    protected int options = 0;	//for inputs and outputs
    protected String description = null;
    protected String version = null;
    protected boolean changed = false;
    protected Vector<Trigger> triggers = new Vector<Trigger>();

    public static final int NONE = 0;
    public static final int DIGITAL = 1;
    public static final int ANALOG = 2;
    public static final int MEMORY = 3;
    public static final int ANALOG_DIGITAL = 4;

    protected void cloneProperties(Slot slot){
        if(slot == null)
            return;

        num = slot.getNum();
        code = slot.getCode();
        // Takes the source's computed getOptions value, which is the packed counts of the source
        // at the time of copying.
        options = slot.getOptions();
        description = slot.getDescription();
        version = slot.getVersion();
        changed = slot.isChanged();

        // Clearing first keeps triggers from doubling when this runs on a slot that already has
        // some. Each trigger is cloned, so the two slots do not share Trigger objects.
        triggers.clear();

        if(slot.getTriggers().isEmpty() == false)
            for(Trigger trigger : slot.getTriggers())
                triggers.add(trigger.clone());
    }

    protected String getPlainXML(){
        String xml = "";

        xml += ("<num>" + num + "</num>");
        xml += ("<code>" + code + "</code>");
        // Uses getOptions rather than the options field, so the value reflects the subclass's
        // current list sizes.
        xml += ("<options>" + getOptions() + "</options>");
        if(description != null)
            xml += ("<description>" + AbstractView.escapeXml(description) + "</description>");
        if(version != null)
            xml += ("<version>" + AbstractView.escapeXml(version) + "</version>");
        xml += ("<changed>" + (changed ? "T" : "F") + "</changed>");

        return xml;
    }

    protected String getTriggersPlainXML(){
        String xml = "<triggers>";

        for(Trigger trigger : triggers)
            xml += trigger.toPlainXML();

        return (xml + "</triggers>");
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void addTrigger(Trigger trigger){
        if(trigger == null)
            return;

        triggers.add(trigger);
    }

    /**
     * Replaces the list with clones of the given triggers; null leaves the list empty.
     */
    public void setTriggers(Vector<Trigger> triggers){
        this.triggers.clear();

        if(triggers != null)
            for(Trigger trigger : triggers)
                this.triggers.add(trigger.clone());
    }

    public Vector<Trigger> getTriggers(){
        return triggers;
    }

    public int getCountTriggers(){
        return triggers.size();
    }

    public boolean hasSameTriggers(Slot slot){
        if(slot == null || slot.getTriggers().size() != triggers.size())
            return false;

        for(int i=0; i<triggers.size(); i++)
            if(!triggers.get(i).equals(slot.getTriggers().get(i)))
                return false;

        return true;
    }

    /**
     * Orders by num alone: for example, num 3 against num 5 gives -1, and 5 against 5 gives 0. A
     * null argument also gives -1, which places this slot before it.
     */
    public int compareTo(Slot slot) {
        if(slot == null || num < slot.getNum())
            return -1;

        if(num == slot.getNum())
            return 0;

        return 1;
    }

    public abstract int getOptions();
    public abstract String toPlainXML();
    public abstract Slot clone();
}
