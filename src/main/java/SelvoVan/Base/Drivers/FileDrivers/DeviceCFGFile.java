package SelvoVan.Base.Drivers.FileDrivers;

/**
 * Base class for files handled at the Device
 */
public abstract class DeviceCFGFile {
    /**
     * Both stay null until a setter or clone fills them.
     */
    protected String fileType = null, //Type of the Event or PQDIF
    fileName = null; //Complete name Route at the Device


    /**
     * Clone method for DeviceCFGFile main attributes to obtain a real copy
     * @param pDeviceCFGFile DeviceCFGFile instance filled with the current values
     */
    protected void clone(DeviceCFGFile pDeviceCFGFile) {
        // Fills an instance the caller created, because this class is abstract. Subclasses call it
        // from their own clone before copying their own fields.
        pDeviceCFGFile.setType(fileType);
        pDeviceCFGFile.setFileName(fileName);
    }

    /**
     * Equals method for DeviceCFGFile main attributes to can compare instances trough wich implements it
     * @param pDeviceCFGFile DeviceCFGFile instance to compare with
     * @return boolean true if the instances are equal; null attributes of this instance are not compared
     */
    protected boolean equals(DeviceCFGFile pDeviceCFGFile) {
        if (pDeviceCFGFile == null)
            return false;

        // Only the non-null fields of this instance are checked, so the result depends on which
        // side calls. With a.fileType null and b.fileType "X", a.equals(b) is true but b.equals(a)
        // is false.
        if (fileType != null)
            if (!fileType.equals(pDeviceCFGFile.getFileType()))
                return false;

        if (fileName != null)
            if (!fileName.equals(pDeviceCFGFile.getFileName()))
                return false;

        return true;
    }


    //==============================================================
    // GETTERS AND SETTERS

    /**
     * Return the type of the File
     * @return String by the file type
     */
    public String getFileType() {
        return fileType;
    }

    /**
     * Return the type of the File as String
     * @return String by the file type
     */
    public String getStringType() {
        // Returns the same value as getFileType.
        return fileType;
    }

    /**
     * Set the type of the File
     * @param pType String by the file type
     */
    public void setType(String pType) {
        fileType = pType;
    }

    /**
     * Return a complete file name with complete path
     * @return String file name at the Device with complete path
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Return the file name without its path
     * @return String file name after the last backslash, or null if there is no file name
     */
    public String getFileTitle() {
        if (fileName == null)
            return null;

        // Only backslash separators are recognised. For example, "\\DATA\\EV01.CFG" gives
        // "EV01.CFG", a name with no backslash comes back whole, and a trailing backslash gives
        // "".
        int start = fileName.lastIndexOf("\\");
        if (start < 0)
            start = 0;
        else
            start++;

        return fileName.substring(start);
    }

    /**
     * Set the route complete name of this file
     * @param pFileName String route of the file in Device
     */
    public void setFileName(String pFileName) {
        fileName = pFileName;
    }
}
