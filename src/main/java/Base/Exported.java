package Base;

/**
 * Interfaz Exported define las operaciones de exportacion a ser soportadas por una clase que contiene y maneja 
 * informacion de los sujetos tales como data, tendencias, etc.
 */
public interface Exported {

    /**
     * Establece una propiedad especial relacionada con la exportacion. Por ejemplo el nombre del sujeto, el separador
     * de columnas, etc.
     * @param property Es la propiedad a establecer.
     * @param value El valor de la propiedad.
     */
    public void setExportProperty(String property, String value);

    /**
     * Exporta a formato texto (txt).
     * @return En cadena txt.
     */
    public String exportToTxt();

    /**
     * Exporta a formato csv.
     * @return EL csv.
     */
    public String exportToCsv();
}
