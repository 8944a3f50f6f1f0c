package SelvoVan.Base.Drivers.QNA;

import SelvoVan.Utils.Utils_2;

import java.util.Vector;

/**
 **********************************************************************************************
 * Informacion extraida de un analizador QNA412
 **********************************************************************************************
 */
public class QNA4Driver
{
    /**
     * Both password fields hold the text produced by Utils_2.encodePassword. The getters decode it
     * on every call.
     */
    private String  passwordRead;       // Password de lectura (codificada)
    private String  passwordWrite;      // Password de escritura (codificada)
    private boolean hasCurrent;         // Si esta habilitado no se muestra la corriente (se deshabilita solo si el driver no esta conectado)
    private boolean hasNeutralCurrent;  // Si esta habilitado no se muestra la corriente de neutro (se deshabilita solo si el driver no esta conectado)
    private boolean hasVNorm690;        // Si esta habilitado se muestra la norma 690 (se deshabilita solo si el driver no esta conectado)
    private boolean hasWatFile;         // Si esta habilitado no permite marcha/parada del registrador (se deshabilita si el driver no esta conectado)
    private boolean hasVoltageUnbalance; // Si esta habilitado no muestra la variable de Desiquilibrios de tension
    private boolean hasCurrentUnbalance; // Si esta habilitado no muestra la variable de Desiquilibrios de corriente
    private boolean hasWaveForm;        // Si esta habilitado muestra la variable WaveForm
    private boolean hasMultiFlicker;     // Si esta habilitado muestra la variable Multiflicker
    private int maxArmonic;             // Armonica maxima seteada
    private QNASetupFile setupFile;     // Archivo de setup cargado
    private boolean passwordChanged;    // Indica si se cambio la clave de acceso
    private boolean setupFileChanged;   // Indica si se cambio la setup file

    /**
     * Only the two constants below are kept. setType turns any other value into
     * DRIVER_TYPE_QNA412.
     */
    private int type = DRIVER_TYPE_QNA412;
    public static final int DRIVER_TYPE_QNA412 = 0;
    public static final int DRIVER_TYPE_QNA413 = 1;

    /**
     * All feature flags start off and maxArmonic is 0. Both passwords start as "0000", which
     * hasPasswordRead and hasPasswordWrite treat as no password.
     */
    public QNA4Driver() {
        super();

        this.hasCurrent        = false;
        this.hasNeutralCurrent = false;
        this.hasVNorm690       = false;
        this.hasWatFile        = false;
        this.hasVoltageUnbalance = false; // TODO Switching
        this.hasCurrentUnbalance = false; // TODO Switching confirmar
        this.hasWaveForm         = false; // TODO Switching confirmar
        this.hasMultiFlicker     = false; // TODO Switching confirmar
        this.maxArmonic        = 0;
        this.setupFile         = new QNASetupFile();

        // Going through the setters stores "0000" in the same encoded form that setPasswordRead
        // and setPasswordWrite always produce.
        this.setPasswordRead("0000");
        this.setPasswordWrite("0000");

        passwordChanged  = false;
        setupFileChanged = false;
    }

    /**
     * The two changed flags are not copied, so a clone always starts with passwordChanged and
     * setupFileChanged false. Passwords are decoded here and encoded again by the clone's setters.
     */
    public QNA4Driver clone() {
        QNA4Driver out = new QNA4Driver();

        out.setType(this.getType());
        out.setPasswordRead(this.getPasswordRead());
        out.setPasswordWrite(this.getPasswordWrite());
        out.setHasCurrent(this.hasCurrent);
        out.setHasNeutralCurrent(this.hasNeutralCurrent);
        out.setHasVNorm690(this.hasVNorm690);
        out.setHasWatFile(this.hasWatFile);
        out.setHasVoltageUnbalance(this.hasVoltageUnbalance);
        out.setHasCurrentUnbalance(this.hasCurrentUnbalance);
        out.setHasWaveForm(this.hasWaveForm);
        out.setHasMultiFlicker(this.hasMultiFlicker);
        out.setMaxArmonic(this.maxArmonic);
        // The clone gets a new QNASetupFile object made from this driver and its setup file, not
        // this driver's own instance.
        out.setSetupFile( new QNASetupFile(this,this.setupFile) );

        return out;
    }

    public int getType() { return this.type; }
    public void setType(int type) {
        // Invalid values are replaced, not rejected, so an unknown type becomes QNA412 with no
        // error.
        if((type != DRIVER_TYPE_QNA412) && (type != DRIVER_TYPE_QNA413))
            type = DRIVER_TYPE_QNA412;

        this.type = type;
    }

    /** @return Clave de acceso de lectura solo para la aplicacion */
    public String getPasswordRead() {
        return Utils_2.decodePassword(this.passwordRead);
    }
    /**
     * Almacena la clave de acceso de lectura del analizador
     * @param value Clave de accesso (solo usada en la aplicacion)
     */
    public void setPasswordRead(String value) {
        // An empty string is stored as "0000", the no-password value.
        this.passwordRead = Utils_2.encodePassword(("".equals(value)) ? "0000" : value);
    }
    public boolean hasPasswordRead() {
        // Compares the decoded text. Both "0000" and an empty string set earlier count as no
        // password.
        return !"0000".equals( this.getPasswordRead() );
    }
    public void resetPasswordRead() {
        this.setPasswordRead("0000");
    }

    /** @return Clave de acceso de escritura solo para la aplicacion */
    public String getPasswordWrite() {
        return Utils_2.decodePassword(this.passwordWrite);
    }
    /**
     * Almacena la clave de acceso de escritura del analizador
     * @param value Clave de accesso (solo usada en la aplicacion)
     */
    public void setPasswordWrite(String value) {
        this.passwordWrite = Utils_2.encodePassword(("".equals(value)) ? "0000" : value);
    }
    public boolean hasPasswordWrite() {
        return !"0000".equals( this.getPasswordWrite() );
    }
    public void resetPasswordWrite() {
        this.setPasswordWrite("0000");
    }

    /**
     * Stores the value as given, without encoding, so it must already be in encoded form, such as
     * the text toPlainXML writes. Unlike the other password setters, it accepts any value
     * unchanged. It does not set passwordChanged.
     */
    public void setPassword(String value, boolean isRead) {
        if(isRead) this.passwordRead  = value;
        else       this.passwordWrite = value;
    }

    /** 
     * Indica si el driver contiene informacion de corriente
     * @return <i>TRUE</i> Si contiene informacion de corriente. <i>FALSE</i> en caso contrario
     */
    public boolean hasCurrent() { return this.hasCurrent; }

    /**
     * Modifica el estado del driver con respecto a la informacion de corriente
     * @param value <i>TRUE</i> Si esta habilitada la informacion de corriente. <i>FALSE</i> en caso contrario
     */
    public void setHasCurrent(boolean value) {
        this.hasCurrent = value;
    }

    /**
     * Indica si el driver contiene informacion de tension de neutro
     * @return <i>TRUE</i> Si contiene informacion de tension de neutro. <i>FALSE</i> en caso contrario
     */
    public boolean hasNeutralCurrent() { return this.hasNeutralCurrent; }
    /**
     * Modifica el estado del driver con respecto a la informacion de tension de neutro
     * @param value <i>TRUE</i> Si esta habilitada la informacion de neutro. <i>FALSE</i> en caso contrario
     */
    public void setHasNeutralCurrent(boolean value) {
        this.hasNeutralCurrent = value;
    }

    /**
     * Indica si el driver contiene informacion de tension norma 690
     * @return <i>TRUE</i> Si contiene informacion de tension norma 690. <i>FALSE</i> en caso contrario
     */
    public boolean hasVNorm690() { return this.hasVNorm690; }
    /**
     * Modifica el estado del driver con respecto a la informacion de la norma 690
     * @param value <i>TRUE</i> Si esta habilitada la informacion de la norma 690. <i>FALSE</i> en caso contrario
     */
    public void setHasVNorm690(boolean value) {
        this.hasVNorm690 = value;
    }

    /**
     * Indica si el driver contiene informacion de archivo .WAT
     * @return <i>TRUE</i> Si contiene informacion de archivo .WAT. <i>FALSE</i> en caso contrario
     */
    public boolean hasWatFile() { return this.hasWatFile; }
    /**
     * Modifica El estado del driver con respecto al archivo .WAT
     * @param value <i>TRUE</i> Si esta habilitada la generacion de archivo .WAT. <i>FALSE</i> en caso contrario
     */
    public void setHasWatFile(boolean value) {
        this.hasWatFile = value;
    }

    public QNASetupFile getSetupFile() { return this.setupFile; }
    public void setSetupFile(QNASetupFile qna_SetupFile) {
        this.setupFile = qna_SetupFile;
    }

    public boolean isPasswordChanged() { return this.passwordChanged; }
    public void setPasswordChanged(boolean value) {
        this.passwordChanged = value;
    }

    public boolean isSetupFileChanged() { return this.setupFileChanged; }
    public void setSetupFileChanged(boolean value) {
        this.setupFileChanged = value;
    }

    public boolean hasVoltageUnbalance() { return this.hasVoltageUnbalance; }
    public void setHasVoltageUnbalance(boolean value) {
        this.hasVoltageUnbalance = value;
    }

    public boolean hasCurrentUnbalance() { return this.hasCurrentUnbalance; }
    public void setHasCurrentUnbalance(boolean value) {
        this.hasCurrentUnbalance = value;
    }

    public boolean hasWaveForm() { return this.hasWaveForm; }
    public void setHasWaveForm(boolean value) {
        this.hasWaveForm = value;
    }

    public boolean hasMultiFlicker() { return this.hasMultiFlicker; }
    public void setHasMultiFlicker(boolean value) {
        this.hasMultiFlicker = value;
    }

    public int getMaxArmonic() { return this.maxArmonic; }
    public void setMaxArmonic(int maxArmonic) {
        this.maxArmonic = maxArmonic;
    }

    /**
     * Almacena los datos presentes en un buffer y extrae la informacion asociada al mismo
     * @param buffer : Buffer en donde se almacenan los datos a extraer                   
     * @param bufferSize : Tamaño del archivo                                             
     * @return <i>TRUE</i> si se pudieron extraer los datos. <i>FALSE</i> en caso contrario
     */
    public boolean parseSetupFileData (byte[] buffer, int bufferSize) {
        // A missing setup file is replaced by a new empty one before parsing.
        if(setupFile == null)
            setupFile = new QNASetupFile();

        // This method returns whatever parseData reports.
        return setupFile.parseData(buffer, bufferSize);
    }

    /**
     * Needs a non-null setup file. After setSetupFile(null) it stays null until parseSetupFileData
     * runs, and the same holds for setSelectedVariables, toPlainXML and toString.
     */
    public Vector<String> getSelectedVariables() {
        return setupFile.getSelectedVariables();
    }
    public void setSelectedVariables(Vector<String> marks) {
        setupFile.setSelectedVariables(this,marks);
    }


    /**
     * Passwords are written in encoded form straight from the fields, and flags are written as T
     * or F. The driver type is not included.
     */
    public String toPlainXML() {
        StringBuffer out = new StringBuffer();
            out.append("<deviceCfg>");
                out.append("<information>");
                    out.append("<readPassword>" +this.passwordRead +"</readPassword>");
                    out.append("<writePassword>"+this.passwordWrite+"</writePassword>");
                    out.append("<hasCurrent>"             +((this.hasCurrent)        ? "T" : "F")+"</hasCurrent>");
                    out.append("<hasNeutralCurrent>"      +((this.hasNeutralCurrent) ? "T" : "F")+"</hasNeutralCurrent>");
                    // The tag is spelled hasVNom690, and any reader of this XML matches that exact
                    // text.
                    out.append("<hasVNom690>"             +((this.hasVNorm690)       ? "T" : "F")+"</hasVNom690>");
                    out.append("<hasWatFile>"             +((this.hasWatFile)        ? "T" : "F")+"</hasWatFile>");
                    out.append("<hasVoltageUnbalance>"    +((this.hasVoltageUnbalance)? "T" : "F")+"</hasVoltageUnbalance>");
                    out.append("<hasCurrentUnbalance>"    +((this.hasCurrentUnbalance)? "T" : "F")+"</hasCurrentUnbalance>");
                    out.append("<hasWaveForm>"            +((this.hasWaveForm)        ? "T" : "F")+"</hasWaveForm>");
                    out.append("<hasMultiFlicker>"            +((this.hasMultiFlicker)        ? "T" : "F")+"</hasMultiFlicker>");
                    out.append("<maxArmonic>"             +this.maxArmonic+"</maxArmonic>");
                    // The whole setup buffer is embedded as Base64.
                    out.append("<setupFile>"              +(setupFile.toBase64())+"</setupFile>");
                    out.append("<passwordChanged>"        +(this.passwordChanged  ? "T" : "F")+"</passwordChanged>");
                    out.append("<setupFileChanged>"       +(this.setupFileChanged ? "T" : "F")+"</setupFileChanged>");
                out.append("</information>");
            out.append("</deviceCfg>");

        return out.toString();
    }

    /**
     * Lists setup file values only. None of the driver's own flags or passwords appear here.
     */
    public String toString() {
        StringBuffer out = new StringBuffer();

        out.append("[SerialNumber : "            +(setupFile.getSerialNumber())+"]");
        out.append("[Version : "                 +(setupFile.getVersion())+"]");
        out.append("[PrimaryVoltage : "          +(setupFile.getPrimaryVoltage())+"]");
        out.append("[SecondaryVoltage : "        +(setupFile.getSecondaryVoltage())+"]");
        out.append("[PrimaryCurrent : "          +(setupFile.getPrimaryCurrent())+"]");
        out.append("[SecondaryCurrent : "        +(setupFile.getSecondaryCurrent())+"]");
        out.append("[PrimaryNeutralCurrent : "   +(setupFile.getPrimaryNeutralCurrent())+"]");
        out.append("[SecondaryNeutralCurrent : " +(setupFile.getSecondaryNeutralCurrent())+"]");
        out.append("[NominalVoltage : "          +(setupFile.getNominalVoltage())+"]");
        out.append("[NominalHz : "               +(setupFile.getNominalHz())+"]");
        out.append("[Circuit : "                 +(setupFile.getCircuit())+"]");
        out.append("[Connection : "              +(setupFile.getConnection())+"]");
        out.append("[ThresholdOverVoltage : "    +(setupFile.getThresholdOverVoltage())+"]");
        out.append("[HysteresisOverVoltage : "   +(setupFile.getHysteresisOverVoltage())+"]");
        out.append("[ThresholdSag : "            +(setupFile.getThresholdSag())+"]");
        out.append("[HysteresisSag : "           +(setupFile.getHysteresisSag())+"]");
        out.append("[ThresholdInterruption : "   +(setupFile.getThresholdInterruption())+"]");
        out.append("[HysteresisInterruption : "  +(setupFile.getHysteresisInterruption())+"]");
        out.append("[MeasurePoint : "            +(setupFile.getMeasurePoint())+"]");
        out.append("[Commentary : "              +(setupFile.getCommentary())+"]");
        out.append("[Period : "                  +(setupFile.getPeriod())+"]");
        out.append("[hasWATBlock : "             +(setupFile.hasWATBlock())+"]");
        out.append("[WATPeriod : "               +(setupFile.getWATPeriod())+"]");

        return out.toString();
    }

}
