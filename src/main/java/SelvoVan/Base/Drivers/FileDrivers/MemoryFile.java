/*
 * Describes one file in the device memory: its sizes, creation, begin and end dates, a text-mode
 * name and a local absolute path, on top of the type and device path kept by DeviceCFGFile. clone
 * builds a new instance, lets DeviceCFGFile.clone fill the base fields and then sets its own
 * fields through the setters. The equals overload first runs the base comparison and then checks
 * both sizes and the creation date. The getXMLContent overloads all end in the three-argument
 * form, which writes a file element only when a type is set.
 */
package SelvoVan.Base.Drivers.FileDrivers;

public class MemoryFile extends DeviceCFGFile {
    /**
     * -1 means the size has not been set.
     */
    private int size; //PQDIF Size
    private int sizeTotal; //Total Memory used by the PQDIF plus de records if present
    private String creationDate, //Creation date
    beginDate, //Begin date
    endDate; //End date
    private String userFile; //Name of the file in text file mode
    private String absolutePath; //Absolute path in computer for the file

    /**
     * Starts with -1 sizes and null strings; fileType and fileName stay null from DeviceCFGFile.
     */
    public MemoryFile() {
        size = -1;
        sizeTotal = -1;
        creationDate = null;
        beginDate = null;
        endDate = null;
        userFile = null;
        absolutePath = null;
    }

    /** THIS METHOD IS USED INSTEAD OF Method clone() of Cloneable Interface  -------------*/
    @Override
    public MemoryFile clone() {
        // Built through the public constructor, so any field the setters below do not touch keeps
        // its constructor value.
        MemoryFile memoryFile = new MemoryFile();

        //1-copy the attributes of DeviceCFGFile
        super.clone(memoryFile);

        memoryFile.setSize(size);
        memoryFile.setSizeTotal(sizeTotal);
        memoryFile.setCreationDate(creationDate);
        memoryFile.setBeginDate(beginDate);
        memoryFile.setEndDate(endDate);
        memoryFile.setAbsolutePath(absolutePath);

        return memoryFile;
    }


    /** Method for cheking equals objects -------------*/
    public boolean equals(MemoryFile memoryFile) {
        // The base check returns false for a null argument, so the getter calls below only run on
        // a non-null file; it also skips the type or name when this instance holds null there.
        if (!super.equals(memoryFile))
            return false;

        //2- compare self attributes ---------------------------------------------
        if (size != memoryFile.getSize())
            return false;
        if (sizeTotal != memoryFile.getSizeTotal())
            return false;
        // Two null creation dates count as equal; null against a set date does not.
        if (creationDate == null ? memoryFile.getCreationDate() != null :
            !creationDate.equals(memoryFile.getCreationDate()))
            return false;

        return true;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int pSize) {
        size = pSize;
    }

    public int getSizeTotal() {
        return sizeTotal;
    }

    public void setSizeTotal(int pSizeTotal) {
        sizeTotal = pSizeTotal;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String pCreationDate) {
        creationDate = pCreationDate;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String pBeginDate) {
        beginDate = pBeginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String pEndDate) {
        endDate = pEndDate;
    }

    public String getUserFile() {
        return userFile;
    }

    public void setUserFile(String pUserFile) {
        userFile = pUserFile;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String pAbsolutePath) {
        absolutePath = pAbsolutePath;
    }

    /** get an xml object when getting a configuration file */
    public String getXMLContent() {
        // Passes null for both the title and the time zone, so no olsonTimeZone element is
        // written.
        return getXMLContent(null);
    }

    public String getXMLContent(String fileTitle) {
        return getXMLContent(fileTitle, null);
    }

    public String getXMLContent(String fileTitle, String olsonTimeZone) {
        StringBuffer x = new StringBuffer();
        String type = getStringType();

        // With no type the result is an empty string rather than an empty element.
        if (type != null) {
            x.append("<file>");
            x.append("<type>" + type + "</type>");
            x.append("<deviceFile>" + fileName + "</deviceFile>");

            if (userFile != null)
                x.append("<userFile>" + userFile + "</userFile>");
            if (absolutePath != null)
                x.append("<absolutePath>" + absolutePath + "</absolutePath>");

            if (olsonTimeZone != null)
                x.append("<olsonTimeZone>" + olsonTimeZone + "</olsonTimeZone>");

            x.append("</file>");
        }

        return x.toString();
    }
}
