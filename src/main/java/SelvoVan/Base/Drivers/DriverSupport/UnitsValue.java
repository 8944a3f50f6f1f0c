package SelvoVan.Base.Drivers.DriverSupport;

import Base.Language;

/**
 * <p>Description:
 * Holds all values related with WFM and PQDIF Headers of units
 * </p>
 */
public class UnitsValue {

    /**
     * VARIABLES HANDLED
     */
    private int name, factor, decimals;
    /**
     * UNKNOW lies outside the 0 to 9 range of real variable codes, so it can never collide with
     * one. Both setName overloads fall back to it.
     */
    public static final int
            UNKNOW = 500,
            VOLTAGE = 0,
            CURRENT = 1,
            ACTIVE_POWER = 2,
            REACTIVE_POWER = 3,
            ACTIVE_ENERGY = 4,
            REACTIVE_ENERGY = 5,
            APARENT_ENERGY = 6,
            THD = 7,
            FREQUENCY = 8,
            HARMONIC = 9;

    /**
     * FACTORS HANDLED
     */
    public static final int
            DEFAULT_FACTOR = -500,
            MICRO = -6,
            MILI = -3,
            BASE = 0,
            KILO = 3,
            MEGA = 6,
            MIN_FACTOR = MICRO,
            MAX_FACTOR = MEGA;

    /**
     * DECIMALS LIMITS
     */
    public static final int
            DEFAULT_DECIMALS = 500,
            MIN_DECIMALS = 0,
            MAX_DECIMALS = 6;

    /**
     * Create a UnitsValue with default values
     */
    public UnitsValue() {
        // Each sentinel survives its setter because it is out of range. setName keeps UNKNOW as
        // unsupported, -500 is below MIN_FACTOR, and 500 is above MAX_DECIMALS.
        this(UNKNOW, DEFAULT_FACTOR, DEFAULT_DECIMALS);
    }

    /**
     * Create a UnitsValue with the values specified by parameter
     */
    public UnitsValue(int name, int factor, int decimals) {
        // Every value goes through its setter, so out-of-range input is replaced by the matching
        // sentinel instead of being stored.
        setName(name);
        setFactor(factor);
        setDecimals(decimals);
    }

    /**
     * returns true if that UnitsValue is equals to this
     */
    public boolean equals(UnitsValue pUnitsValue) {
        // Compares the normalised stored values. For example, new UnitsValue(42, 99, -1) equals
        // new UnitsValue(), since both hold UNKNOW, DEFAULT_FACTOR and DEFAULT_DECIMALS.
        if (pUnitsValue == null)
            return false;

        if (pUnitsValue.getName() != name)
            return false;
        if (pUnitsValue.getFactor() != factor)
            return false;
        if (pUnitsValue.getDecimals() != decimals)
            return false;

        return true;
    }

    /**
     * returns true if VARIABLE (int) is hadled by this UnitsValue
     */
    private boolean isVariableSupported(int pVariable) {
        int variables[] = getVariablesSupported();

        for (int v : variables)
            if (pVariable == v)
                return true;

        return false;
    }

    /**
     * Returns an int array with the variables supported, harmonics included
     */
    public static int[] getVariablesSupported() {
        // A new array is built on every call, so a caller may change the returned array without
        // affecting any other caller.
        int supportedVariables[] = {VOLTAGE,
                                    CURRENT,
                                    ACTIVE_POWER,
                                    REACTIVE_POWER,
                                    ACTIVE_ENERGY,
                                    REACTIVE_ENERGY,
                                    APARENT_ENERGY,
                                    THD,
                                    FREQUENCY,
                                    HARMONIC};

        return supportedVariables;
    }

    /**
     * returns decimals as String; if decimals is UnitsValue.DEFAULT_DECIMALS, returns the
     * language text for not available, otherwise String.valueOf(decimals)
     */
    public static String getDecimalsString(int pDecimals) {
        // Only the DEFAULT_DECIMALS sentinel maps to the language text. Any other int is printed
        // as a number, even one outside MIN_DECIMALS..MAX_DECIMALS: 3 gives "3" and 9 gives "9".
        if (pDecimals == UnitsValue.DEFAULT_DECIMALS)
            return Language.get("IDS_34126");

        return String.valueOf(pDecimals);
    }

    /**
     * Return a UnitsValue deep copy
     */
    @Override
    public UnitsValue clone() {
        // Starts from the default sentinels and overwrites them. The source values already passed
        // the setters, so they are stored unchanged.
        UnitsValue unitsValue = new UnitsValue();

        unitsValue.setName(name);
        unitsValue.setFactor(factor);
        unitsValue.setDecimals(decimals);

        return unitsValue;
    }

    /**
     * Return true if the units has factor
     */
    public boolean isHasFactorUnit() {
        // getUnits gives THD and HARMONIC "%" and FREQUENCY "hz", so no multiplier applies to
        // them. getXMLContent leaves out the factor tag for these three.
        return ((name != THD) && (name != HARMONIC) && (name != FREQUENCY));
    }

    /**
     * returns units NAME (int)
     */
    public int getName() {
        return name;
    }

    /**
     * set units NAME (int) if variable is not handled then name is set UNKNOW
     */
    public void setName(int pName) {
        // Any code missing from getVariablesSupported becomes UNKNOW, for example 42, -1 or UNKNOW
        // itself.
        if (!isVariableSupported(pName)) {
            name = UNKNOW;
        }
        else
            name = pName;
    }

    /**
     * set units NAME (String)
     */
    public void setName(String pNameId) {
        // Matching is exact and case sensitive against the ids from getNameId. Null or an
        // unmatched id gives UNKNOW: "hz" fails, while "HZ" gives FREQUENCY.
        int n = UNKNOW;
        if (pNameId != null)
            for (int u : getVariablesSupported())
                if (pNameId.equals(getNameId(u))) {
                    n = u;
                    break;
                }

        // n is always a supported code or UNKNOW, so the field is written directly without the
        // setName(int) check.
        name = n;
    }

    /**
     * return unit name of a specific index
     */
    private String getNameId(int pIndex) {
        // getXMLContent writes these ids and setName(String) matches against them, so renaming one
        // stops the old text from being read back. Unknown codes give "".
        String nameId;
        switch (pIndex) {
        case VOLTAGE:
            nameId = "V";
            break;
        case CURRENT:
            nameId = "A";
            break;
        case ACTIVE_POWER:
            nameId = "AP-VA";
            break;
        case REACTIVE_POWER:
            nameId = "CP-IP";
            break;
        case ACTIVE_ENERGY:
            nameId = "AE";
            break;
        case REACTIVE_ENERGY:
            nameId = "CE-IE";
            break;
        case APARENT_ENERGY:
            nameId = "VAE";
            break;
        case THD:
            nameId = "D";
            break;
        case FREQUENCY:
            nameId = "HZ";
            break;
        case HARMONIC:
            nameId = "ARM";
            break;
        default:
            nameId = "";
            break;
        }
        return nameId;
    }

    /**
     * returns units name id as string
     */
    public String getNameId() {
        return getNameId(name);
    }

    /**
     * returns a string with units name and factor
     */
    public static String getUnits(int pName, int pFactor) {
        // These display symbols differ from the ids: ACTIVE_POWER has id "AP-VA" but symbol "W".
        String units = null;

        switch (pName) {
        case UnitsValue.VOLTAGE:
            units = "V";
            break;
        case UnitsValue.CURRENT:
            units = "A";
            break;
        case UnitsValue.ACTIVE_POWER:
            units = "W";
            break;
        case UnitsValue.REACTIVE_POWER:
            units = "var";
            break;
        case UnitsValue.ACTIVE_ENERGY:
            units = "Wh";
            break;
        case UnitsValue.REACTIVE_ENERGY:
            units = "varh";
            break;
        case UnitsValue.APARENT_ENERGY:
            units = "VA";
            break;
        case UnitsValue.THD:
            units = "%";
            break;
        case UnitsValue.FREQUENCY:
            units = "hz";
            break;
        case UnitsValue.HARMONIC:
            units = "%";
            break;
        default:
            units = "";
            break;
        }

        // An unknown name returns "" whatever the factor. The prefix step then replaces the whole
        // string for any unlisted factor. For example, (VOLTAGE, KILO) gives "kV", while (VOLTAGE,
        // 1) and (VOLTAGE, DEFAULT_FACTOR) give the not-available text.
        if (!"".equals(units))
            switch (pFactor) {
            case UnitsValue.MICRO:
                units = "u" + units;
                break;
            case UnitsValue.MILI:
                units = "m" + units;
                break;
            case UnitsValue.BASE:
                break;
            case UnitsValue.KILO:
                units = "k" + units;
                break;
            case UnitsValue.MEGA:
                units = "M" + units;
                break;
            case UnitsValue.DEFAULT_FACTOR:
            default:
                units = Language.get("IDS_34126");
                break;
            }
        return units;
    }

    /**
     * Returns the localised display name of a variable code, or "" for UNKNOW and any other
     * unlisted code.
     */
    public static String getVariableName(int pName) {
        String name;
        switch (pName) {
        case UnitsValue.VOLTAGE:
            name = Language.get("IDS_00157");
            break;
        case UnitsValue.CURRENT:
            name = Language.get("IDS_00160");
            break;
        case UnitsValue.ACTIVE_POWER:
            name = Language.get("IDS_00799");
            break;
        case UnitsValue.REACTIVE_POWER:
            name = Language.get("IDS_00400");
            break;
        case UnitsValue.ACTIVE_ENERGY:
            name = Language.get("IDS_24502");
            break;
        case UnitsValue.REACTIVE_ENERGY:
            name = Language.get("IDS_00402");
            break;
        case UnitsValue.APARENT_ENERGY:
            name = Language.get("IDS_32235");
            break;
        case UnitsValue.THD:
            name = Language.get("IDS_00125");
            break;
        case UnitsValue.FREQUENCY:
            name = Language.get("IDS_00135");
            break;
        case UnitsValue.HARMONIC:
            name = Language.get("IDS_00562");
            break;
        default:
            name = "";
            break;
        }
        return name;
    }

    /**
     * returns units name as string
     */
    public String getNameString() {
        return getVariableName(name);
    }

    /**
     * returns units FACTOR (int)
     */
    public int getFactor() {
        return factor;
    }

    /**
     * set units FACTOR (int), if factor is not handled then factor is set DEFAULT_FACTOR
     */
    public void setFactor(int pFactor) {
        // This is only a range check. Values between the named steps, such as -2 or 1, are stored
        // as given, although getUnits prefixes only MICRO, MILI, BASE, KILO and MEGA.
        if ((pFactor < MIN_FACTOR) || (pFactor > MAX_FACTOR))
            factor = DEFAULT_FACTOR;
        else
            factor = pFactor;
    }

    /**
     * returns units DECIMALS
     */
    public int getDecimals() {
        return decimals;
    }

    /**
     * returns units DECIMALS as String
     */
    public String getDecimalsString() {
        return getDecimalsString(decimals);
    }

    /**
     * set units DECIMALS, if decimals is invalid the decimals is set DEFAULT_DECIMALS
     */
    public void setDecimals(int pDecimals) {
        // 0 to 6 inclusive is kept. For example, -1 or 7 becomes DEFAULT_DECIMALS, which
        // getDecimalsString shows as the not-available text.
        if ((pDecimals < MIN_DECIMALS) || (pDecimals > MAX_DECIMALS))
            decimals = DEFAULT_DECIMALS;
        else
            decimals = pDecimals;
    }

    /**
     * Get an unit named XML object when getting a configuration file
     */
    public String getXMLContent() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<unit>");
        // An UNKNOW name writes an empty name tag, and decimals is written even when it holds the
        // sentinel 500.
        buffer.append("<name>" + getNameId() + "</name>");
        buffer.append("<decimals>" + decimals + "</decimals>");
        if (isHasFactorUnit()) //THD, frequency and harmonics have no factor
            buffer.append("<factor>" + factor + "</factor>");

        buffer.append("</unit>");

        return buffer.toString();
    }

    @Override
    public String toString() {
        // Prints the raw fields, so sentinels show as 500 and -500.
        return "[name=" + getNameId() + ", decimals=" + decimals + ", factor=" + factor + "]";
    }
}
