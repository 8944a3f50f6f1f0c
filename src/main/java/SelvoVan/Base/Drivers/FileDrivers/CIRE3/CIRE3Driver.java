package SelvoVan.Base.Drivers.FileDrivers.CIRE3;

import SelvoVan.Base.Drivers.FileContainer;

/**
 **********************************************************************************************
 * Contiene la informacion extrada de analizadores de tipo CIRE3.
 **********************************************************************************************
 */
public class CIRE3Driver extends FileContainer
{
    /**
     * Only memory files and downloaded files are taken from the base copy. Any other base state
     * keeps the defaults of a new driver.
     */
    public CIRE3Driver clone() {
        CIRE3Driver out  = new CIRE3Driver();
            FileContainer aux;
            aux = super.clone();
            // Cargo los registros de la base
            out.setMemoryFiles(aux.getMemoryFiles());
            out.setDownloadedFiles(aux.getDownloadedFiles());
            aux = null;
        return out;
    }

    /**
     * This overloads equals(Object) rather than overriding it, so a call through an Object
     * reference does not reach this method.
     */
    public boolean equals(CIRE3Driver driver) {
        return super.equals(driver);
    }

    public static String getCireDriverType(String driverVersion) {
        // TODO : Hardcoded

        // Se asume que es siempre de versión 01. y tiene el formato AABB+
        // donde:
        // AA = Siempre 01
        // BB = Tipo de analizador
        if((driverVersion == null) || (driverVersion.length() <= 4))
            return null;

        // More than four characters are required. Exactly "0102" returns null, while "0102"
        // followed by anything returns CIRE3.
        if("0102".equals(driverVersion.substring(0,4)))
            return "CIRE3";

        if("0107".equals(driverVersion.substring(0,4)))
            return "CIREQ";

        if("0108".equals(driverVersion.substring(0,4)))
            return "CIRE+";

        // Tipo invalido
        return null;
    }


}
