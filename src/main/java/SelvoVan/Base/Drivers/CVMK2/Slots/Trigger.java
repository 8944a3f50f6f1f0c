/*
 * Models one numbered, switchable schedule entry with a daily flag and an optional on date and off
 * date, along with its copy, comparison and XML form. toPlainXML writes the number and the flags
 * as T or F, then writes each date through toDatePlainXML. That helper drops a date element
 * entirely when the date is null.
 */
package SelvoVan.Base.Drivers.CVMK2.Slots;

public class Trigger {
    private int num = 0;
    private boolean enabled = false;
    private boolean daily = false;
    private DateTime onDate = null;
    private DateTime offDate = null;

    /**
     * Returns an empty string for a null tag or date, so callers can append the result
     * unconditionally. Date parts are written from seconds up to year.
     */
    private String toDatePlainXML(String tag, DateTime date){
        StringBuffer xml = null;

        if(tag == null || date == null)
            return "";

        xml = new StringBuffer();
        xml.append("<" + tag + ">");
        xml.append("<second>" + date.getSecond() + "</second>");
        xml.append("<minute>" + date.getMinute() + "</minute>");
        xml.append("<hour>" + date.getHour() + "</hour>");
        xml.append("<day>" + date.getDay() + "</day>");
        xml.append("<month>" + date.getMonth() + "</month>");
        xml.append("<year>" + date.getYear() + "</year>");
        xml.append("</" + tag + ">");

        return xml.toString();
    }

    public Trigger clone(){
        Trigger trigger = new Trigger();

        trigger.setNum(num);
        trigger.setEnabled(enabled);
        trigger.setDaily(daily);
        // The copy refers to the same DateTime objects as this trigger; only the trigger's own
        // fields are new.
        trigger.setOnDate(onDate);
        trigger.setOffDate(offDate);

        return trigger;
    }

    /**
     * Overloads equals for Trigger arguments, and Slot.hasSameTriggers calls this overload when
     * comparing trigger lists.
     */
    public boolean equals(Trigger trigger){
        if(num != trigger.getNum())
            return false;

        if(enabled != trigger.isEnabled())
            return false;

        if(daily != trigger.isDaily())
            return false;

        // Two dates match when both are null, or when both are non-null and equal. If only one is
        // null, the reference comparison in the else branch returns false.
        if(onDate != null && trigger.getOnDate() != null){
            if(!onDate.equals(trigger.getOnDate()))
                return false;
        }else if(onDate != trigger.getOnDate()){
            return false;
        }

        if(offDate != null && trigger.getOffDate() != null){
            if(!offDate.equals(trigger.getOffDate()))
                return false;
        }else if(offDate != trigger.getOffDate()){
            return false;
        }

        return true;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDaily() {
        return daily;
    }

    public void setDaily(boolean daily) {
        this.daily = daily;
    }

    public DateTime getOnDate() {
        return onDate;
    }

    public void setOnDate(DateTime onDate) {
        this.onDate = onDate;
    }

    public DateTime getOffDate() {
        return offDate;
    }

    public void setOffDate(DateTime offDate) {
        this.offDate = offDate;
    }

    public String toPlainXML(){
        StringBuffer xml = new StringBuffer();

        xml.append("<trigger>");
        xml.append("<num>" + num + "</num>");
        xml.append("<enabled>" + (enabled ? "T" : "F") + "</enabled>");
        xml.append("<daily>" + (daily ? "T" : "F") + "</daily>");
        xml.append(toDatePlainXML("onDate", onDate));
        xml.append(toDatePlainXML("offDate", offDate));
        xml.append("</trigger>");

        return xml.toString();
    }
}
