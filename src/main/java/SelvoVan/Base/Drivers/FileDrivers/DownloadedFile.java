package SelvoVan.Base.Drivers.FileDrivers;

import Base.Language;

import java.util.regex.Matcher;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;

/**
 * File downloaded from the Device, with the errors and warnings issued while processing it
 */
public class DownloadedFile extends DeviceCFGFile {

    ////////////////////////////////////////////////////////////////
    // EVENTS
    ////////////////////////////////////////////////////////////////
    private String userFileName = null, //File name to display in the computer
    driverName = null; //Driver name related with this File
    /**
     * Dates are kept as text and compared by String.equals, so the same instant written in two
     * formats counts as different.
     */
    private String beginDate = null, endDate = null;

    //Error and Warning issued while downloading or processing the DownloadedFile
    private int errorCode;
    private int warningCode;

    //Flag to indicate if it is necesary to download the records of an event.
    //By default is true
    private boolean hasRecords = true;

    /**
     * ERROR CODES ISSUES
     */
    public static final int
            ERROR_UNKNOW = -1, //Unexpected error
            ERROR_NONE = 0, //No Error in download
            //===========================================================
            ERROR_ALREADY_DOWNLOADED = 1, //Previously downloaded
            ERROR_NOT_FOUND = 2, //File not found in computer
            ERROR_DOWNLOADING = 3, //Cant download File
            ERROR_EMPTY_NAME = 4, //File name empty
            ERROR_SIZE_ZERO = 5, //File size is zero
            ERROR_PROCESSING_FILE = 6, //Cant define type
            ERROR_DEFAULT_FILE = 7, //Is a default CFG File not permitted to be used
            ERROR_NOT_SUPPORTED = 8, //The file could not be readed due to the driver is not supported
            ERROR_LTCFILES = 9,
            ERROR_INVALID_DATES = 10; //Begin and end dates are not valid

    /** WARNING CODES ISSUES */
    public static final int
            WARNING_UNKNOW = -1, //Unexpected warning
            WARNING_NONE = 0, //No Warning in download
            //===========================================================
            WARNING_NO_RECORDS = 1, //Recorders not found
            WARNING_CORRUPTED_RECORDS = 2, //Recorders corrupted or not posible to read
            WARNING_INVALID_DATES = 3, //Rec.Init OR Rec End Dates are not valid or inexistent
            WARNING_INVALID_DATES_ALL = 4;


    /** CONSTRUCTOR FUNTION */
    public DownloadedFile() {
        // Both codes start at -1 rather than the NONE value 0. This keeps a file whose processing
        // never set a code apart from one that finished cleanly.
        errorCode = ERROR_UNKNOW;
        warningCode = WARNING_UNKNOW;
    }

    /** THIS METHOD IS USED INSTEAD OF Method clone() of Cloneable Interface  -------------*/
    @Override
    public DownloadedFile clone() {
        // The copy starts with the constructor defaults, and the setters below overwrite the
        // fields that are copied.
        DownloadedFile dcf = new DownloadedFile();

        //1-copy the attributes of DeviceCFGFile
        super.clone(dcf);

        dcf.setUserFileName(userFileName);
        dcf.setDriverName(driverName);
        dcf.setBeginDate(beginDate);
        dcf.setEndDate(endDate);
        dcf.setErrorCode(errorCode);
        dcf.setWarningCode(warningCode);
        dcf.setHasRecords(hasRecords);

        return dcf;
    }

    /**
     * Function for checking if two DownloadedFiles are the same
     * @return boolean true if thes files are equals
     */
    public boolean equals(DownloadedFile pDownloadedFile) {
        // The base check returns false for null, so the field reads below never see a null
        // argument. It also compares only the type and name that are non-null in this instance.
        if (!super.equals(pDownloadedFile))
            return false;

        //2- compare self attributes ---------------------------------------------
        if (userFileName == null ? pDownloadedFile.getUserFileName() != null :
            !userFileName.equals(pDownloadedFile.getUserFileName()))
            return false;

        // A null date matches only a null date, and a non-null date is compared as text.
        if (beginDate == null ? pDownloadedFile.getBeginDate() != null :
            !beginDate.equals(pDownloadedFile.getBeginDate()))
            return false;

        if (endDate == null ? pDownloadedFile.getEndDate() != null :
            !endDate.equals(pDownloadedFile.getEndDate()))
            return false;

        return true;
    }

    //========================================================
    // SETTERS AND GETTERS
    /**
     * Get the user name with which this file could be saved in a directory
     * @return String file name to use when user exports this File
     */
    public String getUserFileName() {
        return userFileName;
    }

    /**
     * Set the user name with which this file could be saved in a directory
     * @param pName file name to use when user exports this File
     */
    public void setUserFileName(String pName) {
        userFileName = pName;
    }

    /**
     * Get the driver associate to this File
     * @return String name of driver
     */
    public String getDriverName() {
        return driverName;
    }
    /**
     * Set the driver related with this File
     * @param pDriverName String name of driver
     */
    public void setDriverName(String pDriverName) {
        driverName = pDriverName;
    }

    /**
     * Return the begin date of the event
     * @return String begin date
     */
    public String getBeginDate() {
        return beginDate;
    }

    /**
     * Define the begin date of the event
     * @param _beginDate String begin date
     */
    public void setBeginDate(String _beginDate) {
        beginDate = _beginDate;
    }

    /**
     * Return the end date of the event
     * @return String end date
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Define the end date of the event
     * @param _endDate String end date
     */
    public void setEndDate(String _endDate) {
        endDate = _endDate;
    }

    /**
     * Return the flag hasRecords in this DownloadedFile
     * @return boolean true for has records
     */
    public boolean isHasRecords() {
        return hasRecords;
    }

    /**
     * Set the flag hasRecords in this DownloadedFile
     * @param flag true is the File has records
     */
    public void setHasRecords(boolean flag) {
        hasRecords = flag;
    }

    /**
     * Returns the Error code
     * @return int with the error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Set the error code Issued in the download or proccessing
     * @param _errorCode int
     */
    public void setErrorCode(int _errorCode) {
        errorCode = _errorCode;
    }

    /**
     * Returns the Warning code issued while downloading or proccesing the File
     * @return int with the warning code
     */
    public int getWarningCode() {
        return warningCode;
    }

    /**
     * Set the warning code issued in the download or proccessing
     * @param _warningCode int
     */
    public void setWarningCode(int _warningCode) {
        warningCode = _warningCode;
    }

    /**
     * Return an String message for de error generated by the Downloaded file
     * @param pFileName String file name to which was associated the error
     * @param pErrorCode int error code issued
     * @return String error message
     */
    public static String getErrorMessage(String pFileName, int pErrorCode) {
        String msg;
        // The driver type index is looked up from the file name before the switch. Only
        // ERROR_NOT_FOUND and ERROR_SIZE_ZERO use it.
        int dt = SelvoVanSetup.getDriverTypeIndex(pFileName);

        // Codes without a case fall to the generic message, for example ERROR_UNKNOW and
        // ERROR_LTCFILES.
        switch (pErrorCode) {
        case ERROR_NONE:
            msg = Language.get("IDS_20009");
            break; //No Error in download
        case ERROR_ALREADY_DOWNLOADED:
            msg = Language.get("IDS_20010");
            break; //Previously downloaded
        case ERROR_NOT_FOUND:
            // DRV_GENERICFILE gets a message without the file name. Other types have the first
            // "%s" in the text replaced by pFileName.
            if (dt == SelvoVanSetup.DRV_GENERICFILE) //driver type with its own messages
                msg = Language.get("IDS_20096");
            else
                msg = Language.get("IDS_20011").replaceFirst("%s", Matcher.quoteReplacement(pFileName));
            break; //File not found in computer
        case ERROR_DOWNLOADING:
            msg = Language.get("IDS_20012");
            break; //Cant download File
        case ERROR_EMPTY_NAME:
            msg = Language.get("IDS_20013");
            break; //File name empty
        case ERROR_SIZE_ZERO:
            if (dt == SelvoVanSetup.DRV_GENERICFILE) //driver type with its own messages
                msg = Language.get("IDS_20097");
            else
                msg = Language.get("IDS_20014").replaceFirst("%s", Matcher.quoteReplacement(pFileName));
            break; //File size is zero
        case ERROR_PROCESSING_FILE:
            msg = Language.get("IDS_20015");
            break; //Cant define type
        case ERROR_DEFAULT_FILE:
            msg = Language.get("IDS_20016");
            break;
        case ERROR_NOT_SUPPORTED:
            // replaceFirst fills only the first "%s". Any later placeholder in the language text
            // is left as it is.
            msg = Language.get("IDS_20017").replaceFirst("%s", Matcher.quoteReplacement(pFileName));
            break;
        case ERROR_INVALID_DATES:
            msg = Language.get("IDS_20321");
            break;
        default:
            msg = Language.get("IDS_20018");
            break; //UNKNOWN
        }

        return msg;
    }


    /**
     * Return an String message for the warning generated by the Downloaded file
     * @param pFileName String file name to which was associated the Warning
     * @param pWarningCode int warning code issued
     * @return String warning message
     */
    public static String getWarningMessage(String pFileName, int pWarningCode) {
        String msg;

        // WARNING_NONE, WARNING_UNKNOW and any unlisted code give the generic message.
        switch (pWarningCode) {
        case WARNING_NO_RECORDS:
            msg = Language.get("IDS_20015");
            break; //No records found in event
        case WARNING_CORRUPTED_RECORDS:
            msg = Language.get("IDS_20015");
            break; //Records corrupted
        case WARNING_INVALID_DATES:
            msg = Language.get("IDS_20321");
            break; //Rec.Init OR Rec End Dates are not valid or inexistent
        case WARNING_INVALID_DATES_ALL:
            msg = Language.get("IDS_38018");
            break;
        default:
            msg = Language.get("IDS_20018");
            break; //UNKNOWN
        }

        return msg;
    }
}
