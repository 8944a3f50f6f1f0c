/*
 * Parses a QNA setup image into a fixed 154-byte general block, a variable-selection block sized
 * by a count stored in the general block, and optional phone, WAT, digital-input and trailing
 * blocks. Each block is checked with checkDataIntegrity as it is cut off. Getters and setters then
 * read and write fields at fixed offsets inside those blocks. setConnection and
 * setSelectedVariables rebuild the variable list against what the driver supports. Any change that
 * must reach dataBuffer has to end in updateBufferData, which refreshes the checksums and joins
 * the blocks back together in order.
 */
package SelvoVan.Base.Drivers.QNA;

import java.util.Vector;

public class QNASetupFile extends QNASetupBase {

    // driver setup file data blocks
    private BlockData generalSetup = new BlockData(null, 0);
    private BlockData varSetup = new BlockData(null, 0);
    private BlockData phoneSetup = new BlockData(null, 0);
    private BlockData watSetup = new BlockData(null, 0);
    private BlockData digitalInputsSetup = new BlockData(null, 0);
    private BlockData endSetup = new BlockData(null, 0);

    private int  setupType;
    private QNASetupVariables variables;

    /**
     * Compared against the connection value read at general-block offset 64. TRIPHASIC and AARON
     * below reuse the same values 0 and 1, so a raw value alone doesn't show which pair it belongs
     * to.
     */
    public static final int QNA_TYPE_TRIANGLE = 0;
    public static final int QNA_TYPE_STAR = 1;

    public static final int QNA_TYPE_TRIPHASIC = 0;
    public static final int QNA_TYPE_AARON = 1;

    public QNASetupFile() {
        this(null, null);
    }

    /**
     * The driver argument is not used here. When setup is given, its buffer is parsed into this
     * object's own arrays, so later edits don't touch the source. The boolean from parseData is
     * dropped, and status is the only trace of a failed parse.
     */
    public QNASetupFile(QNA4Driver driver, QNASetupFile setup) {
        super();
        if(setup != null) {
            byte[] ptr = setup.getDataBuffer();
            int len = setup.getDataLength();
            parseData(ptr, len);
        }
        variables = new QNASetupVariables();
    }

    /**
     * The four general-block ranges match the ones parseData checks: (0,26), (32,36), (68,38) and
     * (106,48). Bytes 26 to 31, which hold the variable count at 28, fall in no range.
     */
    @Override
    public void recalculateChecksums() {

        // general block
        recalculateChecksum(generalSetup.ptr, 0, 26);
        recalculateChecksum(generalSetup.ptr, 32, 36);
        recalculateChecksum(generalSetup.ptr, 68, 38);
        recalculateChecksum(generalSetup.ptr, 106, 48);

        // varsetup
        recalculateChecksum(varSetup.ptr, 0, varSetup.length);

        // phoneSetup
        recalculateChecksum(phoneSetup.ptr, 0, phoneSetup.length);

        // watSetup
        recalculateChecksum(watSetup.ptr, 0, watSetup.length);

        // digitalinputsetup
        recalculateChecksum(digitalInputsSetup.ptr, 0, digitalInputsSetup.length);
    }

    @Override
    public boolean parseData(byte[] data, int len) {
        int lenOffset = 0;
        byte[] fileVersion;

        // dataBuffer gets a private copy and the general block points into it. The later blocks
        // are copied from data itself at the running offset.
        dataLength = len;
        dataBuffer = new byte[dataLength];
        System.arraycopy(data, 0, dataBuffer, 0, dataLength);

        // general blocks setup file
        generalSetup.ptr = dataBuffer;
        // 154 is the sum of the four checked sections: 32 + 36 + 38 + 48.
        generalSetup.length = 154;

        // size necessary for this block
        if((dataLength - lenOffset) < generalSetup.length) {
            // A short image fails before any checksum is read; a 100-byte input, for example,
            // stops here.
            status = 260;
            return false;
        }
        // lenOffset is now 154, where the variable block starts.
        lenOffset += generalSetup.length;

        // check data integrity
        if(checkDataIntegrity(generalSetup.ptr, 26) == false) {
            status = 36;
            return false;
        }

        // get file general data version
        fileVersion = new byte[6];
        // Bytes 16 to 21 hold the version as text. Integer.valueOf rejects spaces or non-digits,
        // and the catch turns that into -1 so it fails the check below.
        System.arraycopy(generalSetup.ptr, 16, fileVersion, 0, fileVersion.length);

        String auxString = new String(fileVersion);
        int version;

        try {
            version = Integer.valueOf(auxString);
        } catch (NumberFormatException e) {
            version = -1;
        }

        // Versions below 22 and unparsable version text both end with status 68.
        if(version < 22) {
            status = 68;
            return false;
        }

        //  general information block
        byte[] buffer;
        // The three copies cover the back-to-back sections 32..67, 68..105 and 106..153, and each
        // is checked separately with its own length.
        buffer = new byte[36];
        System.arraycopy(generalSetup.ptr, 32, buffer, 0, buffer.length);
        if(checkDataIntegrity(buffer, 36) == false) {
            status = 36;
            return false;
        }
        buffer = new byte[38];
        System.arraycopy(generalSetup.ptr, 68, buffer, 0, buffer.length);
        if(checkDataIntegrity(buffer, 38) == false) {
            status = 36;
            return false;
        }
        buffer = new byte[48];
        System.arraycopy(generalSetup.ptr, 106, buffer, 0, buffer.length);
        if(checkDataIntegrity(buffer, 48) == false) {
            status = 36;
            return false;
        }

        // number of variables block
        int varCount = readSetupInteger(generalSetup, 28);

        //  var selection block
        varSetup.length = (2 + varCount) * 2;

        // size necessary for this block
        if((dataLength - lenOffset) < varSetup.length) {
            status = 260;
            return false;
        }
        // The block holds a 2-byte count, 2-byte codes and two more bytes. For a count of 40 at
        // offset 28 it is (2 + 40) * 2 = 84 bytes, taken from data at offset 154.
        varSetup.ptr = new byte[varSetup.length];
        System.arraycopy(data, lenOffset, varSetup.ptr, 0, varSetup.length);
        lenOffset += varSetup.length;

        // check data integrity
        if(checkDataIntegrity(varSetup.ptr, varSetup.length) == false) {
            status = 36;
            return false;
        }

        // The optional blocks are reset so that a reparse which ends earlier keeps no stale data.
        // hasWATBlock and hasDigitalInputsBlock depend on these nulls.
        phoneSetup.ptr = null;
        phoneSetup.length = 0;
        watSetup.ptr = null;
        watSetup.length = 0;
        digitalInputsSetup.ptr = null;
        digitalInputsSetup.length = 0;
        endSetup.ptr = null;
        endSetup.length = 0;


        // Exactly zero bytes left is a valid end, while any positive remainder must cover the
        // whole next block. For example, 154 + 84 = 238 bytes ends here with status 2.
        if((dataLength - lenOffset) == 0) {
            // join download base file
            updateBufferData();
            status = 2;
            return true;
        }

        // Phones block
        phoneSetup.length = 200;

        // size necessary for this block
        if((dataLength - lenOffset) < phoneSetup.length) {
            status = 260;
            return false;
        }
        // The phone block always takes 200 bytes when present.
        phoneSetup.ptr = new byte[phoneSetup.length];
        System.arraycopy(data, lenOffset, phoneSetup.ptr, 0, phoneSetup.length);
        lenOffset += phoneSetup.length;

        // check data integrity
        if(checkDataIntegrity(phoneSetup.ptr, phoneSetup.length) == false) {
            status = 36;
            return false;
        }

        if((dataLength - lenOffset) == 0) {
            // join download base file
            updateBufferData();
            status = 2;
            return true;
        }

        // Wat block if exist
        watSetup.length = 4;

        // size necessary for this block
        if((dataLength - lenOffset) < watSetup.length) {
            // For example, 238 + 200 + 1 bytes leaves one byte, fewer than the 4 the WAT block
            // needs, so the result is status 260.
            status = 260;
            return false;
        }
        watSetup.ptr = new byte[watSetup.length];
        System.arraycopy(data, lenOffset, watSetup.ptr, 0, watSetup.length);
        lenOffset += watSetup.length;

        // check data integrity
        if(checkDataIntegrity(watSetup.ptr, watSetup.length) == false) {
            status = 36;
            return false;
        }

        if((dataLength - lenOffset) == 0) {
            // join download base file
            updateBufferData();
            status = 2;
            return true;
        }

        // digital inputs block if exist
        digitalInputsSetup.length = 2;

        // size necessary for this block
        if((dataLength - lenOffset) < digitalInputsSetup.length) {
            status = 260;
            return false;
        }
        digitalInputsSetup.ptr = new byte[digitalInputsSetup.length];
        System.arraycopy(data, lenOffset, digitalInputsSetup.ptr, 0, digitalInputsSetup.length);
        lenOffset += digitalInputsSetup.length;

        // check data integrity
        if(checkDataIntegrity(digitalInputsSetup.ptr, digitalInputsSetup.length) == false) {
            status = 36;
            return false;
        }

        if((dataLength - lenOffset) == 0) {
            // join download base file
            updateBufferData();
            status = 2;
            return true;
        }

        // append extra data if exist
        endSetup.length = dataLength - lenOffset;
        // Bytes after the digital-input block are kept without a check so that updateBufferData
        // writes them back unchanged at the end.
        endSetup.ptr = new byte[endSetup.length];
        System.arraycopy(data, lenOffset, endSetup.ptr, 0, endSetup.length);

        // join download base file
        updateBufferData();

        status = 2;
        return true;
    }

    /**
     * Checksums are refreshed before copying, so each block's checksum bytes are current in the
     * joined image. Blocks of length 0 add nothing, so the output size follows whichever optional
     * blocks were parsed.
     */
    public boolean updateBufferData() {
        int genericOffset = 0;

        int totalLength = generalSetup.length + varSetup.length + phoneSetup.length
                           + watSetup.length + digitalInputsSetup.length
                           + endSetup.length;
        byte[] newBuffer = new byte[totalLength];

        // reCalculate checksums
        recalculateChecksums();

        for(int i = 0; i < generalSetup.length; i++) {
            newBuffer[genericOffset] = generalSetup.ptr[i];
            genericOffset++;
        }

        for(int i = 0; i < varSetup.length; i++) {
            newBuffer[genericOffset] = varSetup.ptr[i];
            genericOffset++;
        }

        for(int i = 0; i < phoneSetup.length; i++) {
            newBuffer[genericOffset] = phoneSetup.ptr[i];
            genericOffset++;
        }

        for(int i = 0; i < watSetup.length; i++) {
            newBuffer[genericOffset] = watSetup.ptr[i];
            genericOffset++;
        }

        for(int i = 0; i < digitalInputsSetup.length; i++) {
            newBuffer[genericOffset] = digitalInputsSetup.ptr[i];
            genericOffset++;
        }

        for(int i = 0; i < endSetup.length; i++) {
            newBuffer[genericOffset] = endSetup.ptr[i];
            genericOffset++;
        }

        // dataBuffer becomes a fresh array. After a successful parse the general block's array is
        // therefore separate from dataBuffer, and setter writes reach dataBuffer only when this
        // method runs again.
        dataBuffer = new byte[totalLength];
        System.arraycopy(newBuffer, 0, dataBuffer, 0, totalLength);

        return true;
    }

    /**
     * Reads the first byte of the digital-input block and clamps it to 0..20. For example, 25
     * gives 20 and -3 gives 0.
     */
    private int getDigitalInputs() {
        int digitalInputs;
        digitalInputs = readSetupByte(digitalInputsSetup, 0);
        if(digitalInputs < 0)
            return 0;

        if(digitalInputs > 20)
            return 20;

        return digitalInputs;
    }

    /**
     * Counts the variable codes the driver can hold from its features, then caps the total at the
     * slot count at offset 28. For example, with no voltage unbalance, no waveform, getMaxArmonic
     * of 50, not QNA412 and no multi flicker, the result is 24 + 1 + 1 + 150 = 176, lowered to the
     * stored count if that is smaller.
     */
    private int getDriverMaxVariables(QNA4Driver driver) {
        // get QNA setup variables by driver type and setup spec
        int max = 0;

        if(driver.hasVoltageUnbalance())
            max += 27;
        else
            max += 24;
        max++;
        max++;
        if(driver.hasWaveForm())
            max += 3;

        max += driver.getMaxArmonic() * 3;

        // DRIVER_TYPE_QNA412 is the same test isValidDriverVariable uses for selvoVanDriver.
        if(driver.getType() == QNA4Driver.DRIVER_TYPE_QNA412) {
            max += driver.getMaxArmonic() * 3;
            max += 31;
            if(driver.hasWatFile()) {
                max += 6;
            }
            if(driver.hasWaveForm())
                max += 3;
            if(driver.hasCurrentUnbalance())
                max += 3;

        }

        if(driver.hasMultiFlicker() && getDigitalInputs() > 0) {
            // Adds three codes per input plus one per started group of eight. With 10 inputs this
            // is 30 + (9 / 8 + 1) = 32.
            max += (3 * getDigitalInputs()) + ((getDigitalInputs() - 1) / 8 + 1);
        }

        // The cap keeps the result within the slot count fixed when the file was parsed, which
        // setSelectedVariables uses as its block size.
        if(max > readSetupInteger(generalSetup, 28))
            max = readSetupInteger(generalSetup, 28);

        return max;
    }

    public int getSetupType() {
        return setupType;
    }
    // setup file methods
    public String getSerialNumber() {
        // The serial number is bytes 0..9 of the general block and getVersion reads bytes 10..15.
        // Neither lies inside a checked range.
        return readSetupString(generalSetup, 0, 10);
    }

    public String getVersion() {
        return readSetupString(generalSetup, 10, 6);
    }

    /**
     * Offsets 32 to 59 hold 4-byte values spaced four apart, inside the section checked as
     * (32,36). Setters here write only into the general block.
     */
    public long getPrimaryVoltage() {
        return readSetupLong(generalSetup, 32);
    }

    public void setPrimaryVoltage(long value) {
        writeSetupLong(generalSetup, 32, value);
    }

    public long getSecondaryVoltage() {
        return readSetupLong(generalSetup, 36);
    }

    public void setSecondaryVoltage(long value) {
        writeSetupLong(generalSetup, 36, value);
    }

    public long getPrimaryCurrent() {
        return readSetupLong(generalSetup, 40);
    }

    public void setPrimaryCurrent(long value) {
        writeSetupLong(generalSetup, 40, value);
    }

    public long getSecondaryCurrent() {
        return readSetupLong(generalSetup, 44);
    }

    public void setSecondaryCurrent(long value) {
        writeSetupLong(generalSetup, 44, value);
    }

    public long getPrimaryNeutralCurrent() {
        return readSetupLong(generalSetup, 48);
    }

    public void setPrimaryNeutralCurrent(long value) {
        writeSetupLong(generalSetup, 48, value);
    }

    public long getSecondaryNeutralCurrent() {
        return readSetupLong(generalSetup, 52);
    }

    public void setSecondaryNeutralCurrent(long value) {
        writeSetupLong(generalSetup, 52, value);
    }

    public long getNominalVoltage() {
        return readSetupLong(generalSetup, 56);
    }

    public void setNominalVoltage(long value) {
        writeSetupLong(generalSetup, 56, value);
    }

    public int getNominalHz() {
        return readSetupInteger(generalSetup, 60);
    }

    public void setNominalHz(int value) {
        writeSetupInteger(generalSetup, 60, value);
    }

    public int getCircuit() {
        return readSetupInteger(generalSetup, 62);
    }

    public void setCircuit(int value) {
        writeSetupInteger(generalSetup, 62, value);
    }

    public int getConnection() {
        return readSetupInteger(generalSetup, 64);
    }

    /**
     * Returns early when the value is unchanged, so the variable list is rewritten only on a real
     * change. The rewrite runs after the new connection is stored, so the checks below and in
     * isValidDriverVariable see the new value.
     */
    public void setConnection(QNA4Driver driver, int value) {
        if(value == readSetupInteger(generalSetup, 64))
            return;

        writeSetupInteger(generalSetup, 64, value);

        // eliminate no connection variables from selection variables
        Vector<String> varSelected = getSelectedVariables();
        // With nothing selected there is nothing to rebuild, so the variable block keeps its old
        // content.
        if(varSelected.isEmpty())
            return;

        // QNA_TYPE_TRIANGLE drops VI12, VI23 and VI31, and any other value drops VI1, VI2 and VI3.
        // setSelectedVariables then filters again through isValidDriverVariable.
        if(getConnection() == QNA_TYPE_TRIANGLE) {
            if(varSelected.contains("VI12"))
                varSelected.remove("VI12");
            if(varSelected.contains("VI23"))
                varSelected.remove("VI23");
            if(varSelected.contains("VI31"))
                varSelected.remove("VI31");
        } else {
            if(varSelected.contains("VI1"))
                varSelected.remove("VI1");
            if(varSelected.contains("VI2"))
                varSelected.remove("VI2");
            if(varSelected.contains("VI3"))
                varSelected.remove("VI3");
        }

        // This rebuild also re-adds the fixed codes and refreshes dataBuffer if the new block
        // passes its check.
        setSelectedVariables(driver, varSelected);
    }

    /**
     * Thresholds and hystereses are 2-byte values at 68..79, the start of the section checked as
     * (68,38).
     */
    public int getThresholdOverVoltage() {
        return readSetupInteger(generalSetup, 68);
    }

    public void setThresholdOverVoltage(int value) {
        writeSetupInteger(generalSetup, 68, value);
    }

    public int getThresholdSag() {
        return readSetupInteger(generalSetup, 70);
    }

    public void setThresholdSag(int value) {
        writeSetupInteger(generalSetup, 70, value);
    }

    public int getThresholdInterruption() {
        return readSetupInteger(generalSetup, 72);
    }

    public void setThresholdInterruption(int value) {
        writeSetupInteger(generalSetup, 72, value);
    }

    public int getHysteresisOverVoltage() {
        return readSetupInteger(generalSetup, 74);
    }

    public void setHysteresisOverVoltage(int value) {
        writeSetupInteger(generalSetup, 74, value);
    }

    public int getHysteresisSag() {
        return readSetupInteger(generalSetup, 76);
    }

    public void setHysteresisSag(int value) {
        writeSetupInteger(generalSetup, 76, value);
    }

    public int getHysteresisInterruption() {
        return readSetupInteger(generalSetup, 78);
    }

    public void setHysteresisInterruption(int value) {
        writeSetupInteger(generalSetup, 78, value);
    }

    /**
     * The measure point takes bytes 80..87 and the commentary bytes 88..103, both fixed-width text
     * fields in the same checked section.
     */
    public String getMeasurePoint() {
        return readSetupString(generalSetup, 80, 8);
    }
    
    public void setMeasurePoint(String value) {
        writeSetupString(generalSetup, 80, 8, value);
    }

    public String getCommentary() {
        return readSetupString(generalSetup, 88, 16);
    }
    
    public void setCommentary(String value) {
        writeSetupString(generalSetup, 88, 16, value);
    }

    /**
     * The period at 142 lies in the last checked section, 106..153.
     */
    public int getPeriod() {
        return readSetupInteger(generalSetup, 142);
    }

    public void setPeriod(int value) {
        writeSetupInteger(generalSetup, 142, value);
    }

    /**
     * True only when the last parse reached the WAT block, because parseData resets ptr to null
     * first.
     */
    public boolean hasWATBlock() {
        if(watSetup.ptr == null)
            return false;
        else
            return true;
    }

    /**
     * The WAT period is the 2-byte value at the start of the 4-byte WAT block.
     */
    public int getWATPeriod() {
        return readSetupInteger(watSetup, 0);
    }

    public void setWATPeriod(int value) {
        writeSetupInteger(watSetup, 0, value);
    }

    public boolean hasDigitalInputsBlock() {
        if(digitalInputsSetup.ptr == null)
            return false;
        else
            return true;
    }

    /**
     * Validity depends on the group type. GENERIC, GENERAL and GENERAL_CONT are always valid,
     * TRIANGLE and STAR depend on the connection, QNA412_CURRENT to UNBALANCEA need
     * DRIVER_TYPE_QNA412, and unlisted groups are never valid. A null driver makes every group
     * invalid.
     */
    public static boolean isValidDriverVariable(QNA4Driver driver, int varType) {
        if(driver == null)
            return false;

        // selvoVanDriver holds the QNA412 test shared by several groups below.
        boolean selvoVanDriver = false;

        if(driver.getType() == QNA4Driver.DRIVER_TYPE_QNA412)
            selvoVanDriver = true;

        boolean valid = false;
        switch (varType) {
            case QNASetupVariables.VariableSetup.GENERIC:
            case QNASetupVariables.VariableSetup.GENERAL:
            case QNASetupVariables.VariableSetup.GENERAL_CONT:
                valid = true;
                break;
            case QNASetupVariables.VariableSetup.TRIANGLE:
                    // The method is static, so the connection comes from the driver's own setup
                    // file, not from this instance.
                    valid = (driver.getSetupFile().getConnection() == QNA_TYPE_TRIANGLE);
                break;
            case QNASetupVariables.VariableSetup.STAR:
                            valid = (driver.getSetupFile().getConnection() == QNA_TYPE_STAR);
                break;
            case QNASetupVariables.VariableSetup.WAVEFORMV:              // wave
                valid = driver.hasWaveForm();
                break;
            case QNASetupVariables.VariableSetup.QNA412_CURRENT:
            case QNASetupVariables.VariableSetup.QNA412_POWER:
            case QNASetupVariables.VariableSetup.QNA412_ARMA:
                valid = selvoVanDriver;
                break;
            case QNASetupVariables.VariableSetup.ENERGY:
                valid = selvoVanDriver && driver.hasWatFile();
                break;
            case QNASetupVariables.VariableSetup.WAVEFORMA:
                valid = selvoVanDriver && driver.hasWaveForm();
                break;
            case QNASetupVariables.VariableSetup.UNBALANCEA:
                valid = selvoVanDriver && driver.hasCurrentUnbalance();
                break;
            case QNASetupVariables.VariableSetup.DIGITALINPUT:
                // Uses the clamped input count from the driver's setup file, so a zero or negative
                // byte there makes these variables invalid.
                valid = (driver.hasMultiFlicker() && (driver.getSetupFile().getDigitalInputs() > 0));
                break;
            default:
                break;
        }
        return valid;
    }

    /**
     * Builds a new variable block of the size fixed at parse time. It holds the count, the fixed
     * codes, the accepted selected codes and zero padding, and it replaces varSetup only when the
     * rebuilt block passes its check.
     */
    public void setSelectedVariables(QNA4Driver driver, Vector<String> varSelection) {
        int selectSize = varSelection.size();
        int maxVars = getDriverMaxVariables(driver);

        int lenOffset = 0;
        int adjustSizeVerify = 0;
        int varCount = readSetupInteger(generalSetup, 28);
        // With varCount 30 the block is (2 + 30) * 2 = 64 bytes: a count at 0, 30 slots at 2..61,
        // and two trailing bytes.
        int newBlockLength = (2 + varCount) * 2;
        BlockData newBlockData = new BlockData(new byte[newBlockLength], newBlockLength);

        lenOffset += 2; // save for count var

        // fixed variables always written first in the new block
        int[] fixVars = {313, 8558,
                         800, 801, 802,
                         17187, 17188, 17189, 17190, 17191, 17192,
                         902, 903, 904};
        // The fourteen fixed codes are written before any selection and count toward
        // adjustSizeVerify. With maxVars of 20, at most six selected codes follow them.
        for(int i = 0; i < fixVars.length; i++) {
            writeSetupInteger(newBlockData, lenOffset, fixVars[i]);
            lenOffset += 2;
            adjustSizeVerify++;
        }

        QNASetupVariables.VariableSetup variable = null;
        for(int i = 0; i < selectSize; i++) {
            variable = variables.getVariable(varSelection.get(i));
            // Names unknown to variables are skipped without the limit check. Known but invalid
            // names take no slot but still trigger the check below.
            if(variable != null) {
                if(isValidDriverVariable(driver, variable.getGroupType())) {
                    writeSetupInteger(newBlockData, lenOffset, variable.getCode());
                    lenOffset += 2;
                    adjustSizeVerify++;
                }
                if(adjustSizeVerify >= maxVars)
                    break;
            }

        }

        // readjust count on new block
        writeSetupInteger(newBlockData, 0, adjustSizeVerify);

        // clear remaining entries
        while((varCount - adjustSizeVerify) > 0) {
            // Unused slots up to varCount are filled with code 0, so the block keeps its fixed
            // size. The count written just above excludes this padding.
            writeSetupInteger(newBlockData, lenOffset, 0);
            lenOffset += 2;
            adjustSizeVerify++;
        }

        // add slack byte
        writeSetupByte(newBlockData, lenOffset, (byte)0);
        // The byte after the last slot is zeroed; with varCount 30, lenOffset is 62 here.
        lenOffset++;

        // recalculate checksum
        recalculateChecksum(newBlockData.ptr, 0, newBlockData.length);

        // replace var block data by new one
        if(checkDataIntegrity(newBlockData.ptr, newBlockData.length)) {
            // replace
            varSetup.ptr = new byte[newBlockData.length];
            // The old selection and dataBuffer stay as they were if the rebuilt block fails the
            // integrity check.
            varSetup.length = newBlockData.length;
            System.arraycopy(newBlockData.ptr, 0, varSetup.ptr, 0, newBlockData.length);
            // regen buffer data
            updateBufferData();
        }

    }

    /**
     * Reads the stored count at offset 0 and decodes that many 2-byte codes after it. Codes with
     * no name are dropped, so the result can be shorter than the count, and fixed codes that have
     * names are included.
     */
    public Vector<String> getSelectedVariables() {
        int lenOffset = 0;
        int adjustSizeVerify = 0;

        int varCout = readSetupInteger(varSetup, lenOffset);

        int code = -1;

        Vector<String> selectedVars = new Vector<String>();

        lenOffset += 2;     // increment for the count var
        String varName = null;
        for(int i = 0; i < varCout; i++) {
            code = readSetupInteger(varSetup, lenOffset);
            lenOffset += 2;
            varName = variables.parseVarCodeToString(code);
            if(varName != null)
                selectedVars.add(varName);
        }
        return selectedVars;
    }

    /**
     * Returns the instance this object uses for name and code lookups, not a copy.
     */
    public QNASetupVariables getSetupVariables() {
        return variables;
     }

}
