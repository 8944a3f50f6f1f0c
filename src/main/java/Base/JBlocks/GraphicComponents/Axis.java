package Base.JBlocks.GraphicComponents;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Permite representar un eje (fondo, color y demas propiedades)
 */
public class Axis extends JComponent{
    // -1-) INSTANCE VARS
    /**
     * Indica si fuerza un valor maximo en el eje
     */
    private boolean forceMaxValue;
    /**
     * Indica si fuerza un valor minimo en el eje
     */
    private boolean forceMinValue;
    /**
     * Valor maximo del eje
     */
    private double maxValue;
    /**
     * Valor minimo del eje
     */
    private double minValue;
    /**
     * Texto para la X
     */
    private String textX;
    /**
     * Texto para la Y
     */
    private String textY;
    /**
     * Area del eje
     */
    private Rectangle area;
    /**
     * Color del eje
     */
    protected Color axisColor;
    /**
     * Color de fondo
     */
    protected Color backgroundColor;
    /**
     * Marca el ancho del separador de un valor a otro
     */
    private final int WIDTH_TIP = 3;

    // -2-)CONSTANTS
    /**
     * Valor de borde predeterminado del area
     */
    public static final int DEFAULT_AREA_BORDER = 3;
    /**
     * Subdivisiones
     */
    public static final int SEPARATORS = 5;
    /**
     * Color por defecto del eje
     */
    public static final int DEFAULT_AXIS_COLOR = 0;
    /**
     * Color blanco
     */
    public static final int DEFAULT_BACKGROUND_COLOR = 16777215;
    /**
     * Color por defecto de la fuente
     */
    public static final int DEFAULT_FONT_COLOR = 0;
    /**
     * Priorida el valor para el maximo de Y forzado
     */
    public static final int MAX_FORCED_VALUE_Y = 10000;
    /**
     * Priorida el valor para el minimo de Y forzado
     */
    public static final int MIN_FORCED_VALUE_Y = 0;

    // -3-)CREATORS
    public Axis(){
        forceMaxValue = false;
        forceMinValue = false;
        maxValue = 0d;
        minValue = 0d;
        textX = null;
        textY = null;
        area = null;
        axisColor = new Color(DEFAULT_AXIS_COLOR);// color predeterminado
        backgroundColor = new Color(DEFAULT_BACKGROUND_COLOR);//blanco
    }


    // -4-)OBSERVERS
    public boolean isForceMaxValue() {
        return forceMaxValue;
    }
    public void setForceMaxValue(boolean forceMaxValue) {
        this.forceMaxValue = forceMaxValue;
    }
    public boolean isForceMinValue() {
        return forceMinValue;
    }
    public void setForceMinValue(boolean forceMinValue) {
        this.forceMinValue = forceMinValue;
    }
    public double getMaxValue() {
        return maxValue;
    }
    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }
    public double getMinValue() {
        return minValue;
    }
    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }
    public String getTextX() {
        return textX;
    }
    public void setTextX(String textX) {
        this.textX = textX;
    }
    public String getTextY() {
        return textY;
    }
    public void setTextY(String textY) {
        this.textY = textY;
    }
    public Rectangle getArea() {
        return area;
    }
    public void setArea(Rectangle area) {
        this.area = area;
    }
    public Color getAxisColor() {
        return axisColor;
    }
    public void setAxisColor(Color axisColor) {
        this.axisColor = axisColor;
    }
    public Color getBackgroundColor() {
        return backgroundColor;
    }
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Crea una copia del eje
     * @return Axis
     */
    @Override
    public Axis clone(){
        Axis ret  = new Axis();
        ret.setForceMaxValue(this.forceMaxValue);
        ret.setForceMinValue(this.forceMinValue);
        ret.setMaxValue(this.maxValue);
        ret.setMinValue(this.minValue);
        ret.setTextX(this.textX);
        ret.setTextY(this.textY);
        // The area Rectangle is shared with the copy, so changing its fields through one axis
        // moves the other; only the colors get new objects.
        ret.setArea(this.area);
        ret.setAxisColor(new Color(this.axisColor.getRGB()));
        ret.setBackgroundColor(new Color(this.backgroundColor.getRGB()));
        return ret;
    }

    // -5-) MODIFIERS
    @Override
    public Dimension getPreferredSize(){
        // A zero preferred size keeps layouts from reserving room for the axis; drawing is bounded
        // only by the rectangle given to setArea.
        return new Dimension(0, 0);//No debe tener tamaño preferido
    }

    /**
     * Recorta el area del grafico que puede usarse para colocar los line, shape, etc de un sub-set de datos
     * @param g
     * @param font
     * @return Rectangle
     */
    public Rectangle getSubSetArea(Graphics g, Font font){
        // Verificacion de argumentos
        if(g==null)
        {
            // Returns null until both a Graphics and an area are available, so callers must handle
            // null.
            return null;
        }
        if(area==null)
        {
            return null;
        }// condiciones para la marca en la interfaz
        int maxWidth = 0;
        if(forceMaxValue || forceMinValue){
            // Room for the value labels is reserved only when a maximum or minimum is forced;
            // getValueYWidth gives 0 for a null font or a NaN value.
            maxWidth = Math.max(getValueYWidth(g, font, maxValue), getValueYWidth(g, font, minValue));
        }
        // Creo la nueva area a devolver
        FontMetrics fm = g.getFontMetrics(font);
        // The plot keeps clear of the Y text, the widest value label, the left border and the
        // tick. With area (0,0,200,100), a Y text 20 wide, maxWidth 30 and a font 15 high, this
        // gives x=56, y=3, width 141, height 76. A null textY counts as width 0.
        Rectangle rsa = new Rectangle(
                area.x+fm.stringWidth(textY==null?"":textY)+maxWidth+DEFAULT_AREA_BORDER+WIDTH_TIP,
                area.y+DEFAULT_AREA_BORDER,
                area.width-(fm.stringWidth(textY==null?"":textY)+maxWidth+WIDTH_TIP+(DEFAULT_AREA_BORDER)*2),
                area.height-(fm.getHeight()+DEFAULT_AREA_BORDER+(DEFAULT_AREA_BORDER)*2)
        );
        return rsa;
    }

    /**
     * Dibuja el eje con la fuente y el color predeterminados
     * @param g
     */
    @Override
    public void paint(Graphics g){
        // Passing nulls makes the overload fill in the default font and color.
        paint(g, null, null);
    }

    /**
     * Dibuja el eje en grafics, con font de fuente y fontColo de color
     * @param g
     * @param font
     * @param fontColor
     */
    public void paint(Graphics g, Font font, Color fontColor){
        // Verificaion de argumentos
        if(g==null)
        {
            return;
        }
        if(area==null)
        {
            return;
        }
        // Verificacion de arguemtnos nulos
        if(axisColor==null)
        {
            // This stores the default in the field, so it stays in effect for later paints.
            axisColor = new Color(DEFAULT_AXIS_COLOR);//color predeterminado
        }
        if(fontColor==null)
        {
            fontColor = new Color(DEFAULT_FONT_COLOR);//color predeterminado
        }
        if(font==null)
        {
            font = g.getFont();//la fuente predeterminada
        }
        
        int maxWidth = 0;
        // Both widths are kept so each label can be right-aligned inside the maxWidth column.
        int maxWyMAX =0 ,maxWyMIN = 0;
        // Control de dibujo de valor maximos en el eje Y
        if(forceMaxValue || forceMinValue)
        {
            maxWyMAX= getValueYWidth(g, font, maxValue);
            maxWyMIN = getValueYWidth(g, font, minValue);
            maxWidth = Math.max(maxWyMAX, maxWyMIN);
        }
        
        // Altura y anchuras del texto
        int baseXWidth = g.getFontMetrics(font).stringWidth(textX==null?"":textX);
        int baseYWidth = g.getFontMetrics(font).stringWidth(textY==null?"":textY);
        int baseXHeight = g.getFontMetrics(font).getHeight();
        
        // Puntos de dibujo de ejes
        int x0= area.x+baseYWidth+maxWidth+DEFAULT_AREA_BORDER+WIDTH_TIP;
        // The -1 keeps the axis on the last pixel inside the area rather than one past it.
        int xM= area.x+area.width-1-DEFAULT_AREA_BORDER;
        int y0= area.y+DEFAULT_AREA_BORDER;
        // The X axis is raised by one text line and two borders so the X text fits underneath.
        int yM= area.y+area.height-(baseXHeight+DEFAULT_AREA_BORDER)-DEFAULT_AREA_BORDER;
        
        // Color predeterminado de eje
        Color prevC = g.getColor();
        g.setColor(axisColor);
        // Dibujo eje Y
        g.drawLine(x0, y0, x0, yM);
        // Dibujo de las tics en eje Y
        for(int i=0; i<SEPARATORS; i++){
            // Ticks run from i=0 to 4 and start at the top. With y0=3 and yM=83 the step is 16,
            // giving ticks at 3, 19, 35, 51 and 67; the bottom one is left to the X axis line.
            g.drawLine(x0, (int)Math.ceil(y0+(i*((yM-y0)/(double)SEPARATORS))), x0-WIDTH_TIP, (int)Math.ceil(y0+(i*((yM-y0)/(double)SEPARATORS))));
        }
        // Dibujo eje X
        g.drawLine(x0, yM, xM, yM);
        // Dibujo de las tics en eje X
        for(int i=0; i<SEPARATORS; i++){
            // Using i+1 skips the origin and puts the last tick at xM. With x0=56 and xM=196 the
            // ticks fall at 84, 112, 140, 168 and 196.
            int pointInc = (int)Math.ceil(x0+((i+1)*((xM-x0)/(double)SEPARATORS)));
            g.drawLine(pointInc, yM, pointInc, yM+WIDTH_TIP);
        }
        
        // Dibujo de los textos en ejes
        Font previous = g.getFont();//Ajusto la fuente pasada por parametro
        g.setColor(fontColor);//color de fuente
        g.setFont(font);
        FontMetrics f= g.getFontMetrics(font);
            
        // Dibuja valores maximo y minimo
        if(forceMaxValue || forceMinValue)
        {
            if(forceMaxValue){
                if(!Double.isNaN(maxValue)){
                    // Padding by maxWidth-maxWyMAX right-aligns the label. A baseline at ascent
                    // plus leading puts its top at the top of the area.
                    g.drawString(
                            Utils_2.formatText(maxValue, 2, 2, -1, -1, false),
                            area.x+(maxWidth-maxWyMAX)+baseYWidth+DEFAULT_AREA_BORDER,
                            area.y+f.getAscent()+f.getLeading()
                    );
                }
            }
            if(forceMinValue){
                if(!Double.isNaN(minValue)){
                    // The minimum label's baseline sits on the X axis line.
                    g.drawString(
                            Utils_2.formatText(minValue, 2, 2, -1, -1, false),
                            area.x+(maxWidth-maxWyMIN)+baseYWidth+DEFAULT_AREA_BORDER,
                            yM
                    );
                }
            }
        }
        
        // Text del eje Y
        if(textY!=null)
        {
            g.drawString(textY, area.x+DEFAULT_AREA_BORDER, area.y+(int)Math.ceil(area.height/2.0));
        }
        // Texto del eje X
        if(textX!=null)
        {
            g.drawString(textX, area.x+(int)Math.ceil(area.width/2.0)-baseXWidth/2, area.y+area.height-DEFAULT_AREA_BORDER);
        }
        // Recupero la fuente previa a la entrada del metodo
        g.setFont(previous);
        g.setColor(prevC);
    }

    /**
     * Calcula la anchura del valor pasado por la fuente que se pasa por parametro
     * @param g
     * @param font
     * @param value
     * @return int
     */
    private int getValueYWidth(Graphics g, Font font, double value){
        // Argumentos erroneos
        if(g==null || font==null)
        {
            // A width of 0 reserves no label room for a missing Graphics or font, or for a NaN
            // value.
            return 0;
        }
        // Calcula el valor
        int ret = 0;
        if(!Double.isNaN(value)){
            ret = g.getFontMetrics(font).stringWidth(
                    //Forma el string que contiene el valor
                    Utils_2.formatText(value, 2, 2, -1, -1, false)
            );
        }
        return ret;
    }
}
