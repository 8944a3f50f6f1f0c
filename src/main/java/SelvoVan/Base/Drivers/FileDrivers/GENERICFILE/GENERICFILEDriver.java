/*
 * Holds a container for generic files: clone rebuilds an instance from the base-class copy,
 * getSupportedFiles lists the handled extensions, and createXMLToSend wraps the chosen memory
 * files in a downloadCfg XML document to send.
 */
package SelvoVan.Base.Drivers.FileDrivers.GENERICFILE;

import SelvoVan.Base.Drivers.FileContainer;
import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;

import java.util.Vector;

/**
 **********************************************************************************************
 * Contiene la informacion extraida de archivos genericos.
 **********************************************************************************************
 */
public class GENERICFILEDriver extends FileContainer
{
    /**
     * super.clone() is typed as FileContainer, so its memory and downloaded file lists are set on
     * a new GENERICFILEDriver to return the subclass type.
     */
    public GENERICFILEDriver clone() {
        GENERICFILEDriver out  = new GENERICFILEDriver();
            FileContainer aux;
            aux = super.clone();
            // Cargo los registros de la base
            out.setMemoryFiles(aux.getMemoryFiles());
            out.setDownloadedFiles(aux.getDownloadedFiles());
            aux = null;
        return out;
    }

    public boolean equals(GENERICFILEDriver driver) {
        return super.equals(driver);
    }

    /**
     * A new array is built on every call, so callers may modify it freely.
     */
    public static String[] getSupportedFiles() {
        return new String[] {
                                "A5D",
                                "A5F",
                                "A5I",
                                "A5M",
                                "A5T",
                                "EVA",
                                "EVE",
                                "EVQ",
                                "H24",
                                "STD",
                                "WAT",
                                "CMT",
                            };
    }

    public static String createXMLToSend(Vector<MemoryFile> allMemoryFiles,Vector<MemoryFile> selectedFiles) {
        return createXMLToSend(allMemoryFiles, selectedFiles, null);
    }

    /**
     * Returns null for a null or empty selection, and allMemoryFiles must not be null. Output
     * follows the order of allMemoryFiles, not the selection order. A selected file absent from
     * allMemoryFiles is left out, since matching goes through Vector.contains and so through
     * MemoryFile.equals.
     */
    public static String createXMLToSend(Vector<MemoryFile> allMemoryFiles,Vector<MemoryFile> selectedFiles,String commentaric) {
        if((selectedFiles == null) || (selectedFiles.isEmpty()))
            return null;

        StringBuffer buffer = new StringBuffer();
        buffer.append("<downloadCfg>");
            buffer.append("<files>");

            for(MemoryFile mfile : allMemoryFiles)
                if(selectedFiles.contains(mfile))
                    buffer.append( mfile.getXMLContent(mfile.getFileTitle(),commentaric) );

            buffer.append("</files>");
        buffer.append("</downloadCfg>");

        return buffer.toString();
    }

}
