package SelvoVan.Base.Drivers.CVMBDM;

/**
 * <u>Entity class for CVM's Alarms settings.</u>
 *
 */
public class Alarm {

    private int num;
    private int varCode;
    private double max;
    private double min;
    private int delay;

    /**
     * @see #Alarm(int)
     *
     */
    public Alarm() {
        this(0);
    }

    /**
     * Construct zero-values object.
     *
     * @param num number of the alarm.
     */
    public Alarm(int num) {
        this.num = num;
        this.varCode = 0;
        this.max = 0;
        this.min = 0;
        this.delay = 0;
    }

    /**
     * Copies every field into a new instance rather than calling Object.clone.
     */
    @Override
    public Alarm clone() {
        Alarm res = new Alarm();
        res.setNum(num);
        res.setVarCode(varCode);
        res.setMax(max);
        res.setMin(min);
        res.setDelay(delay);
        return res;
    }

    /**
     * Overloads rather than overrides Object.equals, and throws NullPointerException on a null
     * argument. Doubles compare exactly, so a NaN limit never matches and 0.0 equals -0.0.
     */
    public boolean equals(Alarm alarm) {
        if (num != alarm.getNum())
            return false;
        if (varCode != alarm.getVarCode())
            return false;
        if (max != alarm.getMax())
            return false;
        if (min != alarm.getMin())
            return false;
        if (delay != alarm.getDelay())
            return false;
        return true;
    }

    /**
     * @return number of alarm
     */
    public int getNum() {
        return num;
    }

    /**
     * @param num number of alarm
     */
    public void setNum(int num) {
        this.num = num;
    }

    /**
     * @return varCode.
     */
    public int getVarCode() {
        return varCode;
    }

    /**
     * @param varCode varCode.
     */
    public void setVarCode(int varCode) {
        this.varCode = varCode;
    }

    /**
     * @return double max value.
     */
    public double getMax() {
        return max;
    }

    /**
     * @param max max value.
     */
    public void setMax(double max) {
        this.max = max;
    }

    /**
     * @return min value.
     */
    public double getMin() {
        return min;
    }

    /**
     * @param min min value.
     */
    public void setMin(double min) {
        this.min = min;
    }

    /**
     * @return delay time.
     */
    public int getDelay() {
        return delay;
    }

    /**
     * @param delay time delay.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * All values are numeric, so no escaping is done. Doubles print through Double.toString, so a
     * max of 5 is written as "5.0".
     */
    public String toPlainXML() {
        String message = "";
        message += "<alarm>";
        message += "<num>" + num + "</num>";
        message += "<varCode>" + varCode + "</varCode>";
        message += "<max>" + max + "</max>";
        message += "<min>" + min + "</min>";
        message += "<delay>" + delay + "</delay>";
        message += "</alarm>";
        return message;
    }
}
