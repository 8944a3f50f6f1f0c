package SelvoVan.Base.Drivers.CVMBDM;

/**
 * Contains information about one current/voltage processing analog output
 * terminal.
 *
 */
public class AnalogOutput {

    private int num;
    private int varCode;
    private int type;
    private double zero;
    private double fullscale;
    public static final String STR_TYPE_0_0 = "0-0mA";
    public static final String STR_TYPE_0_4 = "0-4mA";
    public static final int TYPE_0_0 = 0;
    public static final int TYPE_0_4 = 4;

    /**
     * @see #AnalogOutput(int)
     *
     */
    public AnalogOutput() {
        this(0);
    }

    /**
     * Construct zero-values object.
     *
     * @param num number of analog output terminal.
     */
    public AnalogOutput(int num) {
        this.num = num;
        this.varCode = 0;
        this.type = TYPE_0_0;
        this.zero = 0;
        this.fullscale = 0;
    }

    /**
     * Copies every field into a new instance rather than calling Object.clone.
     */
    @Override
    public AnalogOutput clone() {
        AnalogOutput res = new AnalogOutput();
        res.setNum(num);
        res.setVarCode(varCode);
        res.setType(type);
        res.setZero(zero);
        res.setFullscale(fullscale);
        return res;
    }

    /**
     * Overloads rather than overrides Object.equals, and throws NullPointerException on a null
     * argument. Zero and full scale compare exactly as doubles.
     */
    public boolean equals(AnalogOutput analogOutput) {
        if (analogOutput.getNum() != num)
            return false;
        if (analogOutput.getVarCode() != varCode)
            return false;
        if (analogOutput.getType() != type)
            return false;
        if (analogOutput.getZero() != zero)
            return false;
        if (analogOutput.getFullscale() != fullscale)
            return false;
        return true;
    }

    /**
     * @return number of analog output
     */
    public int getNum() {
        return num;
    }

    /**
     * @param num number of analog output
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
     * @return type of analog output.
     */
    public int getType() {
        return type;
    }

    /**
     * @param type type of the analog output.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setType(String type) {
        // Only the exact text "0-0mA" gives TYPE_0_0; any other string, including null, gives
        // TYPE_0_4.
        this.type = (STR_TYPE_0_0.equals(type)) ? TYPE_0_0 : TYPE_0_4;
    }

    /**
     * @return zero double value.
     */
    public double getZero() {
        return zero;
    }

    /**
     * @param zero zero double value.
     */
    public void setZero(double zero) {
        this.zero = zero;
    }

    /**
     * @return Full scale double value.
     */
    public double getFullscale() {
        return fullscale;
    }

    /**
     * @param fs Full scale double value.
     */
    public void setFullscale(double fs) {
        this.fullscale = fs;
    }

    public String toPlainXML() {
        String message = "";
        message += "<analogOutput>";
        message += "<num>" + num + "</num>";
        message += "<varCode>" + varCode + "</varCode>";
        // Any type other than TYPE_0_0 is written as "0-4mA". A value set through setType(int),
        // such as 2, is written as "0-4mA" and read back through setType(String) as 4.
        message += "<type>" + ((type == TYPE_0_0) ? STR_TYPE_0_0 : STR_TYPE_0_4) + "</type>";
        message += "<zero>" + zero + "</zero>";
        // The tag is spelled fullScale, unlike the field name; parsers must match this spelling.
        message += "<fullScale>" + fullscale + "</fullScale>";
        message += "</analogOutput>";
        return message;
    }

}
