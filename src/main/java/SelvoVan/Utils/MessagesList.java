package SelvoVan.Utils;

/**
 * Shared integer ids. USR_ codes tag user defined value types, and IDS_ codes are localisation
 * string ids.
 */
public interface MessagesList
{
    // User defined event number for valores
    public final static int USR_NONE = -1;
    /**
     * USR_ codes must stay distinct from each other; USR_NONE (-1) means no user defined type.
     */
    public final static int USR_PDOUBLE = 1;
    public final static int USR_PF = 2;
    public final static int USR_COS = 3;
    public final static int USR_PERCENT = 4;

    // IDS localizaciones de historicos
    public final static int IDS_NO_ALARM = 281;

    // IDS localizaciones valores "unidades"
    public final static int IDS_VOLTAGE = 122;                      // String_Voltage	"Voltage[V]"
    /**
     * Each IDS_ value must match its entry in the localised string table. Changing a value changes
     * the text shown, not any unit or scaling.
     */
    public final static int IDS_CURRENT = 126;                      // String_Current	"Current[A]"
    public final static int IDS_POWER_ACTIVE = 240;                 // String_ActivePower_W	"Active Power[W]"
    public final static int IDS_INDUCTIVE_POWER = 145;              // String_Inductive_Power_VARU	"Inductive Power[VARL]"
    public final static int IDS_CAPACITIVE_POWER = 142;             // String_Capacitive_Power_VARC	"Capacitive Power[VARC]"
    public final static int IDS_POWER_APARENT = 241;                // String_ApparentPower_VA	"Apparent Power[VA]"
    public final static int IDS_POWER_FACTOR = 133;                 // String_PowerFactor	"Power Factor"
    public final static int IDS_COS = 134;                          // String_CosFi	"CosFi"
    /**
     * Ids are not grouped by number range: 32929 sits among ids near 100 to 300, so nothing can be
     * derived from a value's size.
     */
    public final static int IDS_VOLTAGE_NEUTRAL_S = 32929;           // "Voltage Neutral [x2^N]"
    public final static int IDS_CURRENT_NEUTRAL = 272;              // String_Current_Neutral	"Current Neutral[A]"
    public final static int IDS_FREQUENCY = 135;                    // String_FrequencyHz	"Frequency[Hz]"
    public final static int IDS_THD_VOLTAGE = 346;                  // String_THDVoltage	"THD Voltage [%]"
    public final static int IDS_THD_VOLTAGE_NEUTRAL = 34381;         // String_THDVoltageNeutral	"THD Voltage Neutral[%]"
    public final static int IDS_THD_CURRENT = 347;                  // String_THDCurrent	"THD Current [%]"
    public final static int IDS_THD_CURRENT_NEUTRAL = 34382;         // String_THDCurrent_Neutral	"THD Current Neutral[%]"
    public final static int IDS_VOLTAGE_KD_COEFFICIENT_S = 33905;    // String_VoltageCoefficientSlow	"Voltage K Coefficient Slow [2^(k-1)] "
    public final static int IDS_VOLTAGE_KA_COEFFICIENT_S = 33906;    // String_VoltageCoefficientFast	"Voltage K Coefficient Fast [2^(k-1)] "
    public final static int IDS_CURRENT_KD_COEFFICIENT_S = 33907;    // String_CurrentCoefficientSlow	"Current K Coefficient Slow [2^(k-1)] "
    public final static int IDS_CURRENT_KA_COEFFICIENT_S = 33908;    // String_CurrentCoefficientFast	"Current K Coefficient Fast [2^(k-1)] "
    public final static int IDS_TEMPERATURE = 32750;                // String_Temperature	"Temperature [C]"
    public final static int IDS_SOBER_FLICKER = 39990;              // String_TX_SOBER_FLICKER	"Sober Flicker [Pst]"
    public final static int IDS_PST = 34335;                        // String_TX_VOLT_PST_LONG	"Flicker Pst[%]"
    public final static int IDS_K_FACTOR = 34327;                   // String_TX_CURRENT_K	"K Factor[%]"
    public final static int IDS_CREST_FACTOR = 34330;               // String_TX_CURRENT_CF	"Crest Factor[%]"
    public final static int IDS_POWER_REACTIVE = 933;               // String_ReactivePower_VAR	"Reactive Power[VAR]"
    public final static int IDS_POWER_REACTIVE_CONSUME = 34467;      // String_ReactivePowerConsume_VAR	"Reactive Power Consum[VAR]"
    public final static int IDS_POWER_REACTIVE_GENERATE = 34468;     // String_ReactivePowerGenerate_VAR	"Reactive Power Generate[VAR]"
    public final static int IDS_ENERGY_ACTIVE = 547;                // String_TX_KWH	"Energy[kWh]"
    public final static int IDS_IE = 521;                           // String_TX_IE	"Energy [Ah]"
    public final static int IDS_CE = 402;                           // String_CapacitiveEnergyVarh	"Capacitive Energy[VARc]"
    public final static int IDS_VAE = 32235;                         // String_TX_VAE	"Energy [VA]"
    /**
     * Generate ids 34391 to 34394 follow the order of the energy ids above: active, Ah,
     * capacitive, VA.
     */
    public final static int IDS_ENERGY_ACTIVE_GENERATE = 34391;      // String_ActiveEnergyGenerate	"Energy Generate[kWh]"
    public final static int IDS_IE_GENERATE = 34392;                 // String_IeGenerate	"Energy Generate [Ah]"
    public final static int IDS_CE_GENERATE = 34393;                 // String_CapacitiveEnergyVArhGenerate	"Capacitive Energy Generate[VARc]"
    public final static int IDS_VAE_GENERATE = 34394;                // String_TX_VAE_GENERATE	"Energy Generate [VA]"
    public final static int IDS_MAX_DEMAND = 271;                   // String_MaxDemand	"Maximum Demand[kW]"
    public final static int IDS_COUNTER2 = 32065;                    // String_Counter2	"Counter2[g]"
    public final static int IDS_ANALOG_INPUT2 = 565;                // String_Analog_Input2	"A/D2 - Analog Input2[V]"
    public final static int IDS_L1 = 153;
    public final static int IDS_L2 = 154;
    public final static int IDS_L3 = 155;
    public final static int IDS_L12 = 929;
    public final static int IDS_L23 = 930;
    public final static int IDS_L31 = 931;
    public final static int IDS_III = 156;
    public final static int IDS_L12_L23_L31 = 934; // String_L12_L23_L31
    public final static int IDS_L123 = 932;
    /**
     * EVEN and ODD are unrelated numbers and cannot be computed from one another.
     */
    public final static int IDS_EVEN = 32680;       // String_EVEN - Even harmonics
    public final static int IDS_ODD = 34384;        // String_ODD - Odd harmonics
    /**
     * T1 to T3 step by three (216, 219, 222), while T4 to T9 run consecutively from 34385, so no
     * tariff id can be computed from its index.
     */
    public final static int IDS_T1 = 216;
    public final static int IDS_T2 = 219;
    public final static int IDS_T3 = 222;
    public final static int IDS_T4 = 34385;         // String_TX_T4     "T4"
    public final static int IDS_T5 = 34386;         // String_TX_T5     "T5"
    public final static int IDS_T6 = 34387;         // String_TX_T6     "T6"
    public final static int IDS_T7 = 34388;         // String_TX_T7     "T7"
    public final static int IDS_T8 = 34389;         // String_TX_T8     "T8"
    public final static int IDS_T9 = 34390;         // String_TX_T9     "T9"
    public final static int IDS_PN = 123;
    public final static int IDS_PP = 124;
    /**
     * The text keeps its leading and trailing spaces; trimming them changes how it reads when
     * joined with neighbouring text.
     */
    public final static int IDS_TARIFF_X = 32056;    // String_TariffX	" Tariff "
}
