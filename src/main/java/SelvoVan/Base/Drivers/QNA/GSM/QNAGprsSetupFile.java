/*
 * Holds a GPRS device setup image as up to three byte blocks: a 26-byte header, a 142- or 144-byte
 * general block and, for type 1 files, a 182-byte sync block. parseData copies the incoming
 * buffer, slices it into these blocks in order and validates each checksummed region, setting
 * status to 260, 36 or 2. The getters and setters read and write fixed offsets inside the blocks
 * through the base class helpers, and the sync accessors act only when the header's type byte
 * marks the file as type 1. Edits reach dataBuffer only through updateBufferData, which
 * recalculates the region checksums and concatenates the blocks again.
 */
package SelvoVan.Base.Drivers.QNA.GSM;

import SelvoVan.Base.Drivers.QNA.QNASetupBase;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class QNAGprsSetupFile extends QNASetupBase {
    //
    // Two types of setup file:
    //  known versions:   Type 0
    //                    Type 1
    //  (the setup type is stored in the header block)
    //
    // header setup (26 bytes)
    //  for Type 0 jumping from header part directly to next general setup part
    // general setup (access point setup, ftp setup, files date begin, cadence value, files type, wat, unused bytes)
    // sync setup (sync ip0, sync tcp port0, sync ip1, sync tcp port1, time zone, ftp enabled, sync enabled,
    //            default sync ip0, default tcp port0, default sync ip1, default tcp port1)
    //            Type 0 has no sync setup block
    //
    // sync parameters are only accessible for Type 1
    // any writing parameter operation to prohibited file type are not performed
    //

    //-----Private Properties-----//

    private BlockData headerSetup = new BlockData(null, 0);
    /**
     * Each block starts with a null buffer and length 0 until parseData fills it; getSetupType
     * treats a zero-length header as type 0.
     */
    private BlockData generalSetup = new BlockData(null, 0);
    private BlockData syncSetup = new BlockData(null, 0);
    /**
     * Capability flag passed by the caller; isSupportWatt combines it with generalSetupExtraBytes.
     */
    private boolean hasSetupWatt;
    /**
     * Set by parseData: true when the general block is 144 bytes and so includes the two WAT bytes
     * at offsets 142-143.
     */
    private boolean generalSetupExtraBytes;

    /**
     * Sync block size; the last sync region ends at 138 + 44 = 182, and parseData requires exactly
     * this many bytes after the general block.
     */
    private final int SETUP_SYNC_SIZE = 182;
    public static int SETUP_TYPE_0 = 0, SETUP_TYPE_1 = 1;

    //-----Initialize-----//

    public QNAGprsSetupFile(boolean supportWatt) {
        this(null, supportWatt);
    }

    /**
     * The copy is built by reparsing the source's buffer, so it reflects the source's dataBuffer
     * rather than its blocks; block edits on the source appear only after the source has run
     * updateBufferData.
     */
    public QNAGprsSetupFile(QNAGprsSetupFile srcGprsSetup, boolean supportWatt) {
        super();
        hasSetupWatt = supportWatt;
        // Provisional value; parseData overwrites it.
        generalSetupExtraBytes = false;
        if (srcGprsSetup != null) {
            parseData(srcGprsSetup.getDataBuffer(), srcGprsSetup.getDataLength());
        }
    }

    //-----Public Property access methods-----//
    public int getSetupType() {
        byte setupType = 0;
        if (headerSetup.length == 0) {
            return SETUP_TYPE_0;
        }
        // The setup type is stored at byte 21 of the header.
        setupType = headerSetup.ptr[21];
        // The byte is read as a character digit: '0' gives 0, so type 0, and '1' gives 1, so type
        // 1. A raw byte 0 gives -1, and -1 & 0xff is 255, so it also yields type 1, as does any
        // other non-digit value.
        if ((Character.getNumericValue((char) setupType) & 0xff) == 0) {
            return SETUP_TYPE_0;
        }
        return SETUP_TYPE_1;
    }

    public String getAccessPointServer() {
        // The three 25-byte access point fields fill offsets 0-74, inside the 76-byte region that
        // is checksummed as one unit.
        return readSetupString(generalSetup, 0, 25);
    }

    public void setAccessPointServer(String accessPointServer) {
        writeSetupString(generalSetup, 0, 25, accessPointServer);
    }

    public String getAccessPointUserName() {
        return readSetupString(generalSetup, 25, 25);
    }

    public void setAccessPointUserName(String accessPointUserName) {
        writeSetupString(generalSetup, 25, 25, accessPointUserName);
    }

    public String getAccessPointPassword() {
        return readSetupString(generalSetup, 50, 25);
    }

    public void setAccessPointPassword(String accessPointPassword) {
        writeSetupString(generalSetup, 50, 25, accessPointPassword);
    }

    public String getFtpServer() {
        // The FTP fields sit at offsets 76 (18 bytes), 94 (16) and 110 (16), all inside the region
        // 76-127.
        return readSetupString(generalSetup, 76, 18);
    }

    public void setFtpServer(String ftpServer) {
        writeSetupString(generalSetup, 76, 18, ftpServer);
    }

    public String getFtpUserName() {
        return readSetupString(generalSetup, 94, 16);
    }

    public void setFtpUserName(String ftpUserName) {
        writeSetupString(generalSetup, 94, 16, ftpUserName);
    }

    public String getFtpPassword() {
        return readSetupString(generalSetup, 110, 16);
    }

    public void setFtpPassword(String ftpPassword) {
        writeSetupString(generalSetup, 110, 16, ftpPassword);
    }

    public Date getFilesDateBegin() {
        // The begin date is stored as a long at offset 128, in the region 128-135, and is split
        // into components by longDataToDateTime.
        long longDataValue = readSetupLong(generalSetup, 128);
        Calendar cal = Calendar.getInstance();

        int[] dateTime = longDataToDateTime(longDataValue);

        if (cal != null) {
            // The stored month is 1-based, while Calendar months are 0-based, hence the minus 1.
            // If the conversion does not yield six values, the current time from
            // Calendar.getInstance is returned.
            if (dateTime.length == 6) {
                cal.set(dateTime[0], dateTime[1] - 1, dateTime[2], dateTime[3], dateTime[4], dateTime[5]);
            }
        }

        return cal.getTime();
    }

    public void setFilesDateBegin(Date filesDateBegin) {
        long timeToLong = timeToLongDate(filesDateBegin);

        writeSetupLong(generalSetup, 128, timeToLong);
    }

    public int getCadence() {
        // The cadence integer follows the date inside the same 128-135 region.
        return readSetupInteger(generalSetup, 132);
    }

    public void setCadence(int cadence) {
        writeSetupInteger(generalSetup, 132, cadence);
    }

    public int getSelectedFiles() {
        byte selectedEvt = 0;
        // Each of the bytes 136-140 supplies one bit of the result: stored bytes 1,0,1,0,0 give
        // 0b00101 = 5.
        selectedEvt |= readSetupByte(generalSetup, 136) << 0;
        selectedEvt |= readSetupByte(generalSetup, 137) << 1;
        selectedEvt |= readSetupByte(generalSetup, 138) << 2;
        selectedEvt |= readSetupByte(generalSetup, 139) << 3;
        selectedEvt |= readSetupByte(generalSetup, 140) << 4;
        return selectedEvt;
    }

    public void setSelectedFiles(int selectedEvents) {
        // Only 5 bytes are used
        for (int i = 0; i < 5; i++) {
            // This is the inverse of getSelectedFiles: bit i becomes byte 136+i as 0 or 1, so 5 is
            // stored as 1,0,1,0,0. Bits above bit 4 are dropped.
            writeSetupByte(generalSetup, 136 + i, (byte) ((selectedEvents & (1 << i)) != 0 ? 1 : 0));
        }
    }

    public boolean isSupportWatt() {
        // Both branches reduce to hasSetupWatt && generalSetupExtraBytes. For type 1, parseData
        // always keeps the 144-byte block, so there only the constructor flag decides.
        if (getSetupType() == SETUP_TYPE_1) {
            return hasSetupWatt && hasGeneralSetupExtraBytes();
        } else if (hasSetupWatt) {
            return hasGeneralSetupExtraBytes();
        } else {
            return false;
        }
    }

    public boolean hasGeneralSetupExtraBytes() {
        return generalSetupExtraBytes;
    }

    public boolean isSelectedWat() {
        if (isSupportWatt()) {
            // Any nonzero stored byte reads as selected; for example, 1 shifted left by 5 gives
            // 32.
            return (readSetupByte(generalSetup, 142) << 5) != 0;
        }
        return false;
    }

    public void setSelectedWat(boolean selectedWat) {
        if (isSupportWatt()) {
            // When WAT is unsupported the write is silently skipped, so reading it back still
            // gives false.
            writeSetupByte(generalSetup, 142, (byte) (selectedWat ? 1 : 0));
        }
    }

    //----------------------------------------//
    public String getIP1() {
        // The sync block layout is: IP1 0-39, port1 40-43, IP2 44-83, port2 84-87, time zone 88,
        // FTP flag 90, sync flag 91, default IP1 94-133, default port1 134-137, default IP2
        // 138-177, default port2 178-181. For type 0 the getters return "", 0 or -1 and the
        // setters do nothing.
        if (getSetupType() == SETUP_TYPE_1) {
            return readSetupString(syncSetup, 0, 40);
        }
        return "";
    }

    public void setIP1(String ip1) {
        if (getSetupType() == SETUP_TYPE_1) {
            writeSetupString(syncSetup, 0, 40, ip1);
        }
    }

    public int getPort1() {
        if (getSetupType() == SETUP_TYPE_1) {
            return readSetupInteger(syncSetup, 40);
        }
        return 0;
    }

    public void setPort1(int port1) {
        if (getSetupType() == SETUP_TYPE_1) {
            writeSetupInteger(syncSetup, 40, port1);
        }
    }

    public String getIP2() {
        if (getSetupType() == SETUP_TYPE_1) {
            return readSetupString(syncSetup, 44, 40);
        }
        return "";
    }

    public void setIP2(String ip2) {
        if (getSetupType() == SETUP_TYPE_1) {
            writeSetupString(syncSetup, 44, 40, ip2);
        }
    }

    public int getPort2() {
        if (getSetupType() == SETUP_TYPE_1) {
            return readSetupInteger(syncSetup, 84);
        }
        return 0;
    }

    public void setPort2(int port2) {
        if (getSetupType() == SETUP_TYPE_1) {
            writeSetupInteger(syncSetup, 84, port2);
        }
    }

    public int getTimeZone() {
        if (getSetupType() == SETUP_TYPE_1) {
            // The time zone is a single byte; -1 is returned only for type 0 files, which have no
            // sync block.
            return (int) readSetupByte(syncSetup, 88);
        }
        return -1;
    }

    public void setTimeZone(int timeZone) {
        if (getSetupType() == SETUP_TYPE_1) {
            writeSetupByte(syncSetup, 88, (byte) timeZone);
        }
    }

    public boolean isEnabledFtp() {
        // Type 0 has no sync block to hold this flag, so FTP always reports enabled and
        // setEnabledFtp ignores writes.
        if (getSetupType() == SETUP_TYPE_0) {
            return true;
        }

        // A type 1 header with no sync block present reads as disabled rather than touching a null
        // buffer.
        if (syncSetup.ptr == null) {
            return false;
        }

        return (int) readSetupByte(syncSetup, 90) == 1;
    }

    public void setEnabledFtp(boolean enabledFtp) {
        if (getSetupType() == SETUP_TYPE_0) {
            return;
        }

        if (syncSetup.ptr == null) {
            return;
        }

        writeSetupByte(syncSetup, 90, (byte) (enabledFtp ? 1 : 0));
    }

    public boolean isSupportSync() {
        return getSetupType() == SETUP_TYPE_1;
    }

    public boolean isEnabledSync() {
        if (getSetupType() == SETUP_TYPE_1) {
            if (syncSetup.ptr == null) {
                return false;
            }

            return (int) readSetupByte(syncSetup, 91) == 1;
        }
        return false;
    }

    public void setEnabledSync(boolean enabledSync) {
        if (getSetupType() == SETUP_TYPE_1) {
            // Only this setter allocates a missing sync block; the other sync setters write into
            // syncSetup as it stands.
            createSynSetup();
            writeSetupByte(syncSetup, 91, (byte) (enabledSync ? 1 : 0));
        }
    }

    private void createSynSetup() {
        if (getSetupType() != SETUP_TYPE_1) {
            return;
        }

        // A new block is 182 zero bytes, so every sync field reads as empty or 0 and both flags as
        // off until they are set.
        if (syncSetup.length == 0 || syncSetup.ptr == null) {
            syncSetup.length = SETUP_SYNC_SIZE;
            syncSetup.ptr = new byte[syncSetup.length];
            Arrays.fill(syncSetup.ptr, (byte) 0);
        }
    }

    public String getDefaultIP1() {
        if (getSetupType() == SETUP_TYPE_1) {
            return readSetupString(syncSetup, 94, 40);
        }
        return "";
    }

    public void setDefaultIP1(String ip1) {
        if (getSetupType() == SETUP_TYPE_1) {
            writeSetupString(syncSetup, 94, 40, ip1);
        }
    }

    public int getDefaultPort1() {
        if (getSetupType() == SETUP_TYPE_1) {
            return readSetupInteger(syncSetup, 134);
        }
        return 0;
    }

    public void setDefaultPort1(int port1) {
        if (getSetupType() == SETUP_TYPE_1) {
            writeSetupInteger(syncSetup, 134, port1);
        }
    }

    public String getDefaultIP2() {
        if (getSetupType() == SETUP_TYPE_1) {
            return readSetupString(syncSetup, 138, 40);
        }
        return "";
    }

    public void setDefaultIP2(String ip2) {
        if (getSetupType() == SETUP_TYPE_1) {
            writeSetupString(syncSetup, 138, 40, ip2);
        }
    }

    public int getDefaultPort2() {
        if (getSetupType() == SETUP_TYPE_1) {
            return readSetupInteger(syncSetup, 178);
        }
        return 0;
    }

    public void setDefaultPort2(int port2) {
        if (getSetupType() == SETUP_TYPE_1) {
            writeSetupInteger(syncSetup, 178, port2);
        }
    }

    /**
     * The offsets and lengths of these regions mirror the checks in parseData one for one, so a
     * change to the layout must be made in both places. The WAT region is included only when
     * isSupportWatt is true, and type 0 stops after the general block.
     */
    @Override
    public void recalculateChecksums() {
        // 'Header Setup' checksum recalculate
        recalculateChecksum(headerSetup.ptr, 0, 26);

        // 'General Setup' checksum(s) recalculate
        recalculateChecksum(generalSetup.ptr, 0, 76);
        recalculateChecksum(generalSetup.ptr, 76, 52);
        recalculateChecksum(generalSetup.ptr, 128, 8);
        recalculateChecksum(generalSetup.ptr, 136, 6);
        if (isSupportWatt()) {
            recalculateChecksum(generalSetup.ptr, 142, 2);
        }
        if (getSetupType() == SETUP_TYPE_0) {
            return;
        }

        // 'Sync Setup' checksum(s) recalculate
        recalculateChecksum(syncSetup.ptr, 0, 44);
        recalculateChecksum(syncSetup.ptr, 44, 44);
        recalculateChecksum(syncSetup.ptr, 88, 2);
        recalculateChecksum(syncSetup.ptr, 90, 4);
        recalculateChecksum(syncSetup.ptr, 94, 44);
        recalculateChecksum(syncSetup.ptr, 138, 44);
    }

    // Status codes: 260 = wrong data length, 36 = checksum error, 2 = data read correctly
    @Override
    public boolean parseData(byte[] dataBuffer, int dataLength) {
        // The caller's buffer is copied, so later changes to it do not affect this object; a
        // dataLength larger than that array makes System.arraycopy throw.
        this.dataBuffer = null;
        this.dataLength = dataLength;
        this.dataBuffer = new byte[this.dataLength];
        byte[] cksm = null;
        System.arraycopy(dataBuffer, 0, this.dataBuffer, 0, this.dataLength);
        int countParsedBytes = 0;

        // Parsing Header Setup
        headerSetup.length = 26;
        // Status 260 is set when fewer than 26 bytes are available for the header.
        if ((this.dataLength - countParsedBytes) < headerSetup.length) {
            status = 260;
            return false;
        }
        headerSetup.ptr = new byte[headerSetup.length];
        System.arraycopy(dataBuffer, countParsedBytes, headerSetup.ptr, 0, headerSetup.length);
        countParsedBytes += headerSetup.length;
        if (!checkDataIntegrity(headerSetup.ptr, 26)) {
            status = 36;
            return false;
        }
        // Parsing General Setup
        // Access Point Setup, FTP setup, Files data begin, Cadence value, Event type, WAT flag, ZERO dummy bytes
        generalSetup.length = 144;
        // The parser assumes the 144-byte general block first. A type 0 file with fewer than 144
        // bytes after the header falls back to 142: a 168-byte file gives 168 - 26 = 142, so there
        // are no WAT bytes, while a 170-byte file keeps 144.
        generalSetupExtraBytes = true;
        if (getSetupType() == SETUP_TYPE_0) {
            if ((this.dataLength - countParsedBytes - generalSetup.length) < 0) {
                // No room for the WAT bytes
                generalSetup.length = 142;
                generalSetupExtraBytes = false;
            }
        }
        // After the fallback, a type 0 file needs at least 142 bytes here and a type 1 file needs
        // at least 144.
        if ((this.dataLength - countParsedBytes) < generalSetup.length) {
            status = 260;
            return false;
        }
        generalSetup.ptr = new byte[generalSetup.length];
        System.arraycopy(dataBuffer, countParsedBytes, generalSetup.ptr, 0, generalSetup.length);
        // Each region is copied into its own array before checkDataIntegrity, which is called here
        // with a buffer and a length that start at offset 0.
        cksm = new byte[76];
        System.arraycopy(generalSetup.ptr, 0, cksm, 0, 76);
        if (!checkDataIntegrity(cksm, 76)) {
            status = 36;
            return false;
        }
        cksm = null;

        cksm = new byte[52];
        System.arraycopy(generalSetup.ptr, 76, cksm, 0, 52);
        if (!checkDataIntegrity(cksm, 52)) {
            status = 36;
            return false;
        }
        cksm = null;

        cksm = new byte[8];
        System.arraycopy(generalSetup.ptr, 128, cksm, 0, 8);
        if (!checkDataIntegrity(cksm, 8)) {
            status = 36;
            return false;
        }
        cksm = null;

        cksm = new byte[6];
        System.arraycopy(generalSetup.ptr, 136, cksm, 0, 6);
        if (!checkDataIntegrity(cksm, 6)) {
            status = 36;
            return false;
        }
        cksm = null;

        // The WAT pair is checked only when it is supported; a 144-byte type 0 block parsed with
        // supportWatt false keeps bytes 142-143 unchecked.
        if (isSupportWatt()) {
            cksm = new byte[2];
            System.arraycopy(generalSetup.ptr, 142, cksm, 0, 2);
            if (!checkDataIntegrity(cksm, 2)) {
                status = 36;
                return false;
            }
            cksm = null;
        }

        countParsedBytes += generalSetup.length;

        // Parsing Sync Setup
        syncSetup.ptr = null;
        // This reset stops a sync block from an earlier parse surviving into a type 0 result.
        syncSetup.length = 0;
        // Type 0 succeeds at this point; any bytes after the general block stay in dataBuffer but
        // are not parsed, and updateBufferData later rebuilds the buffer without them.
        if (!isSupportSync()) {
            status = 2;
            return true;
        }
        // Type 1 requires an exact fit, so a type 1 file must be 26 + 144 + 182 = 352 bytes.
        if ((this.dataLength - countParsedBytes) != SETUP_SYNC_SIZE) {
            status = 260;
            return false;
        }

        // By the check above, this length is always 182.
        syncSetup.length = this.dataLength - countParsedBytes;
        syncSetup.ptr = new byte[syncSetup.length];
        System.arraycopy(dataBuffer, countParsedBytes, syncSetup.ptr, 0, syncSetup.length);
        cksm = new byte[44];
        System.arraycopy(syncSetup.ptr, 0, cksm, 0, 44);
        if (!checkDataIntegrity(cksm, 44)) {
            status = 36;
            return false;
        }
        cksm = null;

        cksm = new byte[44];
        System.arraycopy(syncSetup.ptr, 44, cksm, 0, 44);
        if (!checkDataIntegrity(cksm, 44)) {
            status = 36;
            return false;
        }
        cksm = null;

        cksm = new byte[2];
        System.arraycopy(syncSetup.ptr, 88, cksm, 0, 2);
        if (!checkDataIntegrity(cksm, 2)) {
            status = 36;
            return false;
        }
        cksm = null;

        cksm = new byte[4];
        System.arraycopy(syncSetup.ptr, 90, cksm, 0, 4);
        if (!checkDataIntegrity(cksm, 4)) {
            status = 36;
            return false;
        }
        cksm = null;

        cksm = new byte[44];
        System.arraycopy(syncSetup.ptr, 94, cksm, 0, 44);
        if (!checkDataIntegrity(cksm, 44)) {
            status = 36;
            return false;
        }
        cksm = null;

        cksm = new byte[44];
        System.arraycopy(syncSetup.ptr, 138, cksm, 0, 44);
        if (!checkDataIntegrity(cksm, 44)) {
            status = 36;
            return false;
        }
        // Status 2 means all blocks were read and every checksum matched.
        status = 2;
        return true;
    }

    public boolean updateBufferData() {
        int cntWrittenBytes = 0;
        // For a parsed type 0 file the sync length is 0, so skipping the sync copy below leaves no
        // slot of the new buffer unwritten.
        int neededDataBufferSize = headerSetup.length + generalSetup.length + syncSetup.length;
        byte[] localDataBuffer = new byte[neededDataBufferSize];

        // Checksums are recalculated before copying, so the rebuilt buffer carries sums that match
        // the edited fields.
        recalculateChecksums();

        for (int i = 0; i < headerSetup.length; i++) {
            localDataBuffer[cntWrittenBytes++] = headerSetup.ptr[i];
        }
        for (int i = 0; i < generalSetup.length; i++) {
            localDataBuffer[cntWrittenBytes++] = generalSetup.ptr[i];
        }
        // Type 0 ends after the header and general blocks, because it has no sync block.
        if (getSetupType() == SETUP_TYPE_0) {
            dataBuffer = new byte[neededDataBufferSize];
            System.arraycopy(localDataBuffer, 0, dataBuffer, 0, neededDataBufferSize);
            return true;
        }

        for (int i = 0; i < syncSetup.length; i++) {
            localDataBuffer[cntWrittenBytes++] = syncSetup.ptr[i];
        }
        dataBuffer = new byte[neededDataBufferSize];
        System.arraycopy(localDataBuffer, 0, dataBuffer, 0, neededDataBufferSize);
        return true;
    }
}
