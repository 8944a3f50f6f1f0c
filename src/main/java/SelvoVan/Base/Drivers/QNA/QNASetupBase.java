package SelvoVan.Base.Drivers.QNA;

import Base.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 **********************************************************************************************
 * Contiene la informacion basica a un archivo de setup de analizadores QNA.
 **********************************************************************************************
 */
public abstract class QNASetupBase
{
    // Data providing
    private final int BASE_YEAR = 1992;
    protected byte[] dataBuffer;
    protected int   dataLength;
    protected int   status;
    /**
     * Every failure code includes the ERROR bit, 4: CHECKSUM is 36, BADVERSION is 68 and BADFILE
     * is 260. A test of status & QNASETUPFILE_STATUS_ERROR therefore catches any of them. These
     * are instance fields, so they are read through an object.
     */
    public final int QNASETUPFILE_STATUS_NOINIT     = (1 << 0);
    /** Los datos fueron cargados con exito */
    public final int QNASETUPFILE_STATUS_OK         = (1 << 1);
    /** Occurio un error indefinido al intentar cargar el archivo */
    public final int QNASETUPFILE_STATUS_ERROR      = (1 << 2);
    /** El checksum no concuerda! El archivo puede estar "corrompido" */
    public final int QNASETUPFILE_STATUS_CHECKSUM   = (1 << 2) + (1 << 5);
    /** Version Invalida */
    public final int QNASETUPFILE_STATUS_BADVERSION = (1 << 6) + (1 << 2);
    /** El archivo no tiene un formato valido */
    public final int QNASETUPFILE_STATUS_BADFILE    = (1 << 8) + (1 << 2);


    public QNASetupBase() {
        status    = QNASETUPFILE_STATUS_NOINIT;
        dataBuffer = null;
        dataLength = 0;
    }


    /**
     * This is an inner, non-static class, so each instance needs an enclosing setup object. ptr
     * holds the caller's array itself, so writes through the helpers change that array. The
     * helpers index ptr directly and do not read length.
     */
    public class BlockData {
        public byte[] ptr;
        public int length;

        public BlockData(byte[] data,int length) {
            this.ptr    = data;
            this.length = length;
        }
    }



    /** Lee un valor tipo long almacenado en el buffer 'data' desde la posicion 'index' */
    protected long readSetupLong(BlockData data, int index) {
        // Reads four bytes big-endian. A first byte of 0x80 or more gives a negative result,
        // because the first shift yields a negative int that the cast sign-extends. For example,
        // 80 00 00 00 reads as -2147483648.
        long partialValue = 0;

        // Read four bytes data always MSB first
        partialValue |= (long) ((data.ptr[index  ] & 0xFF) << 24);
        partialValue |= (long) ((data.ptr[index+1] & 0xFF) << 16);
        partialValue |= (long) ((data.ptr[index+2] & 0xFF) <<  8);
        partialValue |= (long)  (data.ptr[index+3] & 0xFF);

        return partialValue;
    }

    /** Lee un entero almacenado en el buffer 'data' desde la posicion 'index' */
    protected int readSetupInteger(BlockData data, int index) {
        // Reads two bytes big-endian and unsigned, so the result is always 0 to 65535. For
        // example, 0x12 0x34 gives 4660.
        int partialValue = 0;

        // Read two bytes data always MSB first
        partialValue |= (((int)data.ptr[index  ] & 0xFF) << 8);
        partialValue |= ((int)data.ptr[index+1] & 0xFF);

        return partialValue;
    }

    /** Lee un byte almacenado en el buffer 'data' desde la posicion 'index' */
    protected byte readSetupByte(BlockData data, int index) {
        // The byte is returned signed, from -128 to 127.
        return data.ptr[index];
    }

    /** Lee una cadena almacenado en el buffer 'data' desde la posicion 'index' cuyo largo es 'len' */
    protected String readSetupString(BlockData data, int index, int len) {
        byte[] bytes = new byte[len];
        System.arraycopy(data.ptr,index,bytes,0,len);

        String out;
        int lastByte = len;
        // Only trailing zero bytes are cut, and inner zeros stay. 'A','B',0,0 gives "AB", and an
        // all-zero field gives an empty string.
        while((lastByte > 0) && (bytes[lastByte-1] == 0))
            --lastByte;

        try {
            out = new String(bytes,0,lastByte,"UTF-8");
        }
        catch(UnsupportedEncodingException ex) {
            out = new String(bytes,0,lastByte);
        }

        return out;
    }

    
    /** Escribe un valor tipo long en el buffer 'data' desde la posicion 'index' */
    protected void writeSetupLong(BlockData data, int index, long partialValue) {
        // Only the low 32 bits are written, most significant first. Higher bits are dropped.
        data.ptr[index  ] = (byte) ((partialValue >> 24) & 0xFF);
        data.ptr[index+1] = (byte) ((partialValue >> 16) & 0xFF);
        data.ptr[index+2] = (byte) ((partialValue >>  8) & 0xFF);
        data.ptr[index+3] = (byte) ((partialValue >>  0) & 0xFF);
    }

    /** Escribe un entero almacenado en el buffer 'data' desde la posicion 'index' */
    protected void writeSetupInteger(BlockData data, int index, int partialValue) {
        // Only the low 16 bits are written.
        data.ptr[index  ] = (byte)((partialValue >> 8) & 0xFF);
        data.ptr[index+1] = (byte)((partialValue >> 0) & 0xFF);
    }

    /** Escribe un byte almacenado en el buffer 'data' desde la posicion 'index' */
    protected void writeSetupByte(BlockData data, int index, byte partialValue) {
        data.ptr[index] = partialValue;
    }

    /** Escribe una cadena almacenado en el buffer 'data' desde la posicion 'index' cuyo largo es 'len' */
    protected void writeSetupString(BlockData data, int index, int len, String partialValue) {
        byte[] bytes = null;
        int currentByte  = index;
        int currentIndex = len;

        try {
            bytes = partialValue.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException ex) {
            bytes = partialValue.getBytes();
        }

        // The encoded text must fit in len bytes, because every byte is written and padding only
        // fills what is left. A multi-byte UTF-8 character uses more than one of those bytes.
        for(byte letter : bytes) {
            data.ptr[currentByte++] = (byte) (letter & 0xFF);
            --currentIndex;
        }

        // Zeros padding
        while(currentIndex > 0) {
            data.ptr[currentByte++] = 0;
            --currentIndex;
        }
    }

    protected int[] longDataToDateTime(long data) {
        // Bit layout from bit 31 down: year 6 bits, month 4, day 5, hour 5, minute 6, second 6.
        // The result order is year, month, day, hour, minute, second.
        int[] dateTime = new int[6];
        boolean validDate = true;
        boolean validTime = true;

        // Format mm/dd/yy hh:mm:ss

        // YEAR
        dateTime[0]  = ( BASE_YEAR +  (int) ((data &  0xFC000000) >> 26 & 0x3F) ) % 100;
        // Six bits of year give 1992 to 2055, and the & 0x3F above keeps sign extension out.
        // Two-digit years above 87 are read as 19xx.
        dateTime[0] += (dateTime[0] > 87) ? 1900 : 2000;

        // MONTH
        dateTime[1]   = ((int) (data & 0x03C00000) >> 22) & 0xF;
        // DAY
        dateTime[2]   = ((int) (data & 0x003E0000) >> 17) & 0x1F;
        // HOUR
        dateTime[3]   = ((int) (data & 0x0001F000) >> 12) & 0x1F;
        // MINUTE
        dateTime[4]   = ((int) (data & 0x00000FC0) >>  6) & 0x3F;
        // SECOND
        dateTime[5]   = ((int) (data & 0x0000003F) >>  0) & 0x3F;

        // Verify date
        if( dateTime[1] < 1 || dateTime[2] < 1 || // Janury 1st 1987
            dateTime[1] > 12 || dateTime[2] > 31 || // December 31th 2087
            ( dateTime[0] < 1987 || dateTime[0] > 2087 )
            ) {
            validDate = false;
        }

        // Verify time
        if( dateTime[3] > 23 || dateTime[4] > 59 ||
            dateTime[5]  > 59
            ) {
            validTime = false;
        }

        // Date and time are zeroed separately, so a bad date keeps a valid time.
        if(!validDate) {
            dateTime[0] = 0;
            dateTime[1] = 0;
            dateTime[2] = 0;
        }

        if(!validTime) {
            dateTime[3] = 0;
            dateTime[4] = 0;
            dateTime[5] = 0;
        }

        return dateTime;
    }

    protected long timeToLongDate(Date from) {
        Calendar aux = Calendar.getInstance();
        // A null date means the current time in the default time zone. Calendar months count from
        // 0, hence the +1.
        if(from != null)
            aux.setTime(from);

        return timeToLongDate(aux.get(Calendar.YEAR),aux.get(Calendar.MONTH)+1,aux.get(Calendar.DATE),
                              aux.get(Calendar.HOUR_OF_DAY),aux.get(Calendar.MINUTE),aux.get(Calendar.SECOND));
    }

    protected long timeToLongDate(int year,int month,int day,int hour,int minute,int second) {
        long date = 0; // 32 bits

        // Year 0 stays 0 instead of being made relative to 1992. Other years must be 1992 to 2055
        // to fit in six bits.
        if(year != 0) year -= BASE_YEAR;

        // Arguments are not range-checked, so a value wider than its field spills into the field
        // above. For example, 2000-01-02 03:04:05 packs to 541339909.
        date = year;
        date <<= 4; date |= month;  // 1 to 12
        date <<= 5; date |= day;    // 1 to 31
        date <<= 5; date |= hour;   // 0 to 23
        date <<= 6; date |= minute; // 0 to 59
        date <<= 6; date |= second; // 0 to 59

        return date;
    }


    /*
     * Verifica si este archivo es igual al que se pasa
     * como parametro. Solo se verifica si su tamaño de
     * datos y los datos son iguales.
     */
    public boolean equals(QNASetupBase qna_SetupInfo) {
        // This overloads equals(Object) rather than overriding it. Arrays.equals compares whole
        // arrays, including any bytes past dataLength, and two null buffers count as equal.
        if(qna_SetupInfo == null)
            return false;

        if(this.dataLength != qna_SetupInfo.getDataLength())
            return false;

        // Verifico que los datos sean igual
        if(!Arrays.equals(this.dataBuffer,qna_SetupInfo.getDataBuffer()))
            return false;

        return true;
    }


    /** Devuelve el buffer en donde se encuentran los datos del archivo */
    public byte[] getDataBuffer() { return dataBuffer; }

    /** Devuelve el tamaño de los datos del archivo */
    public int getDataLength() { return dataLength; }

    /**
     * Indica si el archivo fue cargado con exito. Equivalente a realizar
     * la comparacion: Status() == QNASETUPFILE_STATUS_OK
     * @see #QNASETUPFILE_STATUS_OK
     */
    public boolean isValid() {
        return status == QNASETUPFILE_STATUS_OK;
    }

    /** Devuelve el ultimo valor de inicializacion alcanzado */
    public int Status() { return this.status; }

    /** Devuelve todo el archivo en base 64 */
    public String toBase64() {
        // Encodes the entire array, not only the first dataLength bytes.
        return Base64.encodeBytes(dataBuffer,8);
    }

    /**
     * Passes when the bytes from index 0 sum to 0xFF modulo 256, since the count starts at 1. For
     * example, 0x10 and 0xEF give 1 + 16 - 17 = 0. A length of 0 fails, and so does a negative
     * length.
     */
    public static boolean checkDataIntegrity(byte[] buffer, int length) {
        if(length < 0)
            return false;

        byte[] data = buffer;
        int index   = 0;
        int checksum = 1;

        while(length-- > 0)
            checksum += data[index++];

        return (checksum & 0xFF) == 0x00;
    }


    /**
     * Permite recalcular el dato check de un bloque. Suma los primeros
     * (blockLength - 1) bytes desde 'offset' y escribe el complemento
     * en el ultimo byte del bloque.
     */
    public static void recalculateChecksum(byte[] buffer, int offset, int blockLength) {
        // A null buffer, a negative offset or a block shorter than two bytes leaves the buffer
        // untouched.
        if(buffer == null)
            return;

        if(offset < 0)
            return;

        if(blockLength < 2)
            return;

        byte[] data = buffer;
        int index   = offset;
        long checksum = 0;

        int maxIndex = offset + (blockLength - 1);
        while(maxIndex-- > offset)
            checksum += data[index++] & 0xFF;

        // The block then sums to 0xFF modulo 256, which checkDataIntegrity accepts. For example,
        // 0x01 and 0x02 sum to 3, the check byte is 0xFC, and 1 + 2 + 0xFC = 0xFF.
        data[index] = (byte)(~(checksum & 0xFF));
    }


    public abstract void recalculateChecksums();
    public abstract boolean parseData(byte[] buffer, int bufferSize);    
}
