package Base;

/**
 * Esta clase encapsula informacion del estilo visual ( Look & Feel).
 */
public class InfoLAF {

    /*Atributos*/
    private String theme = new String();
    /**
     * All five values, theme included, start as empty strings rather than null, so the getters
     * return "" until a setter runs. A setter given null stores null. No format is checked for the
     * color strings.
     */
    private String water = new String();
    private String buttonF = new String();
    private String buttonB = new String();
    private String colorD = new String();

    /**
     * Obtiene el color del fondo del boton.
     * @return El color del fondo del boton.
     */
    public String getButtonB() {
        return buttonB;
    }

    /**
     * Establece el color del fondo del boton.
     * @param buttonB El nuevo color del fondo del boton.
     */
    public void setButtonB(String buttonB) {
        this.buttonB = buttonB;
    }

    /**
     * Obtiene el color de la fuente del boton.
     * @return El color de la fuente del boton.
     */
    public String getButtonF() {
        return buttonF;
    }

    /**
     * Establece el color de la fuente del boton.
     * @param buttonF El nuevo color de la fuente del boton.
     */
    public void setButtonF(String buttonF) {
        this.buttonF = buttonF;
    }

    /**
     * Obtiene el color del degradado.
     * @return El color del degradado.
     */
    public String getColorD() {
        return colorD;
    }

    /**
     * Establece el color del degradado.
     * @param colorD El nuevo color del degradado.
     */
    public void setColorD(String colorD) {
        this.colorD = colorD;
    }

    /**
     * Obtiene el tema apliccado al look and feel.
     * @return El tema apliccado al look and feel.
     */
    public String getTheme() {
        return theme;
    }

    /**
     * Establece el tema a ser aplicado al look and feel.
     * @param theme El nuevo tema a ser aplicado.
     */
    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Obtiene el color de la marca de aggua.
     * @return El color de la marca de aggua. 
     */
    public String getWater() {
        return water;
    }

    /**
     * Establece el color de la marca de aggua.
     * @param water El nuevo color de la marca de aggua.
     */
    public void setWater(String water) {
        this.water = water;
    }
}
