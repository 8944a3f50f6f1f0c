package Base.JBlocks.GraphicComponents;

import Beans.Variable;

import Graphs.GSubset;
import Graphs.GSubsetColor;
import Graphs.GSubsetColorBar;
import Graphs.GSubsetColorLine;
import Graphs.GVal;
import Graphs.GValShape;
import Graphs.GViewport;
import Graphs.GWindow;
import Graphs.SubsetXML;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Permite representar un sub-conjunto de datos
 */
public class SubSet extends JComponent{
    // -1-) INSTANCE VARS
    /**
     * Linea que esta grafica
     */
    public SubsetXML.GraphInfo lineInfo;
    /**
     * Variable que puede representar este sub-set si este fue seleccionado
     */
    private Variable variable;
    //Valores de pizarra y movimientos
    public double point0X,point0Y;
    /**
     * A value of -1 means no point is set; the paint methods treat any negative coordinate as
     * unset.
     */
    public double point1X,point1Y;

    // -2-) CONSTANST
    /**
     * Color negro
     */
    public static final Color DEFAULT_LINE_COLOR = Color.BLACK;

    // -3-) CREATORS
    public SubSet(){
        this(null);//crea un sub-set con variable null
    }
    public SubSet(Variable variable){
        // Creacion de las class info predeterminada
        lineInfo = (new SubsetXML()).new GraphInfo();
        lineInfo.setColor(DEFAULT_LINE_COLOR);//predeterminar el color que se define como constante
        this.variable = variable;
        point0X=-1;//no tiene puntos para pizarra
        point0Y=-1;
        point1X=-1;
        point1Y=-1;
    }

    // -4-)OBSERVERS
    public SubsetXML.GraphInfo getLineInfo() {
        return lineInfo;
    }
    public void setLineInfo(SubsetXML.GraphInfo lineInfo) {
        this.lineInfo = lineInfo;
    }
    public Variable getVariable() {
        return variable;
    }
    public void setVariable(Variable variable) {
        this.variable = variable;
    }

    /**
     * Crea una copia del sub-set
     * @return SubSet
     */
    @Override
    public SubSet clone(){
        SubSet ret  = new SubSet();
        ret.point0X = this.point0X;
        ret.point0Y = this.point0Y;
        ret.point1X = this.point1X;
        ret.point1Y = this.point1Y;
        // variable may be null here, since the no-argument constructor leaves it null; it is
        // cloned only when set.
        ret.setVariable(variable==null ? null : variable.clone());
        // El grafico del valor
        SubsetXML.GraphInfo newGInfo = (new SubsetXML()).new GraphInfo();
        //duplicar las propiedades del grafico
        newGInfo.setModified(lineInfo.getModified());
        newGInfo.setType(lineInfo.getType());
        // The copy gets its own Color object only when the source has one set.
        if(lineInfo.getColor()!=null){
            newGInfo.setColor(new Color(lineInfo.getColor().getRGB()));
        }
        newGInfo.setStyle(lineInfo.getStyle());
        newGInfo.setSpaceLength(lineInfo.getSpaceLength());
        newGInfo.setDashLength(lineInfo.getDashLength());
        newGInfo.setDotLength(lineInfo.getDotLength());
        newGInfo.setWidth(lineInfo.getWidth());
        // Agrego la informacion del grafico a la nueva variable
        ret.setLineInfo(newGInfo);
        return ret;
    }

    // -5-) MODIFIERS
    /**
     * Pinta las vi-linea del subset
     * @param g
     * @param area Area del gSubject
     * @param subsetNumber Especifica que numero de subset es
     */
    public void paint(Graphics2D g, Rectangle area, int subsetNumber){
        // Argumentos erroneos
        if(g==null)
        {
            return;
        }
        if(area==null)
        {
            return;
        }
        // Dibujar el grafico general de la variable (0 linea, 1 barras, 2 puntos)
        switch(lineInfo.getType()){
            case 0:
                this.paintLine(g, area);
                break;
            case 1:
                this.paintBars(g, area);
                break;
            case 2:
                this.paintPoints(g, area);
                break;
        }
    }

    /**
     * Pinta las barras del subset
     * @param g
     * @param area Area del gSubject
     */
    private void paintBars(Graphics2D g, Rectangle area){
        // Argumentos erroneos
        if(g==null)
        {
            return;
        }
        if(area==null)
        {
            return;
        }
        // Creo el grafico de barras y lo configuro
        GSubset gsubset = new GSubsetColorBar();
        ((GSubsetColorBar)gsubset).setBarNumber(0);
        ((GSubsetColorBar)gsubset).setBarsXSubset(5);//cinco barras
        ((GSubsetColorBar)gsubset).setPeriod(1, 0.2);//las barras sen con un amplitud de 0.2

        ((GSubsetColorBar)gsubset).setColor(this.lineInfo.getColor());//configuro el color
        // Creo los puntos de pruebas de las barras
        for(double i=1; i<=5; i++){
            // dev takes the values 2, 3, 3, 2, 0 for i=1 to 5, giving fixed heights of 1/3, 1/4,
            // 1/4, 1/3 and 1. All of them fit the 0 to 1 window.
            double dev = (17*i*i)%5D;
            gsubset.addValue(new GVal(i, 1D/(1D+dev)));//alturas de prueba fijas para x entre 1 y 5
        }
        // The viewport's bottom edge is raised by Axis.DEFAULT_AREA_BORDER, and the window spans x
        // 0 to 5, matching the five sample bars.
        gsubset.paint(g,
                new GViewport((int)area.getX(), (int)(area.getY()+area.getHeight()-Axis.DEFAULT_AREA_BORDER), (int)(area.getX()+area.getWidth()), (int)area.getY()),
                new GWindow(0D, 0D, 5D, 1D),
                false
        );
    }

    /**
     * Pinta la linea del subset
     * @param g
     * @param area Area del gSubject
     */
    private void paintLine(Graphics2D g, Rectangle area){
        // Argumentos erroneos
        if(g==null)
        {
            return;
        }
        if(area==null)
        {
            return;
        }
        // Creo el grafico de linea y lo configuro
        GSubset gsubset = new GSubsetColorLine();
        ((GSubsetColorLine)gsubset).setPeriod(1);//una vuelta en el eje x
        ((GSubsetColorLine)gsubset).setColor(this.lineInfo.getColor());//configuro el color
        ((GSubsetColorLine)gsubset).setWidth(this.lineInfo.getWidth());
        ((GSubsetColorLine)gsubset).setLineStyle(this.lineInfo.getStyle());
        ((GSubsetColorLine)gsubset).setSpaceLength(this.lineInfo.getSpaceLength());
        ((GSubsetColorLine)gsubset).setDashLength(this.lineInfo.getDashLength());//largo de la linea trazada
        ((GSubsetColorLine)gsubset).setDotLength(this.lineInfo.getDotLength());
        // Creo los puntos de pruebas de la linea
        if(point0X>=0 && point0Y>=0 && point1X>=0 && point1Y>=0){
            gsubset.addValue(new GValShape(point0X, point0Y, 0));
            gsubset.addValue(new GValShape(point1X, point1Y, 0));
        }else{
            gsubset.addValue(new GValShape(0D, 0.5, 0));
            gsubset.addValue(new GValShape(1D, 0.5, 0));
        }
        gsubset.paint(g,
                new GViewport((int)area.getX(), (int)area.getY(), (int)(area.getX()+area.getWidth()), (int)(area.getY()+area.getHeight())),
                new GWindow(1D, 1D, 0D, 0D),
                false
        );
    }

    /**
     * Pinta las puntos del subset
     * @param g
     * @param area Area del gSubject
     */
    private void paintPoints(Graphics2D g, Rectangle area){
        // Argumentos erroneos
        if(g==null)
        {
            return;
        }
        if(area==null)
        {
            return;
        }
        // Creo el grafico de punto y lo configuro
        GSubset gsubset = new GSubsetColor();
        ((GSubsetColor)gsubset).setColor(this.lineInfo.getColor());//configuro el color
        // Creo los puntos de pruebas
        double init = 0.01, period = 0.99;
        // The step is 0.0495, giving about 20 evenly spaced points between 0.01 and 0.99. Each
        // step is added to the previous value, so rounding can change the last point.
        double inc = period/20;
        // Only point0 decides the mode; point1 is not used for points.
        if(point0X<0 || point0Y<0){
            for(double i=init; i<=period; i=i+inc){
                gsubset.addValue(new GValShape(i, 0.5, lineInfo.getStyle()));
            }
        }else{
            double value0X = point0X;
            double value0Y = point0Y;
            // The offsets build on the previous value, and %1 keeps both coordinates in [0,1).
            // Starting at (0.5, 0.5) this gives (0.5, 0.5), (0.91, 0.67), (0.73, 0.01) and (0.96,
            // 0.52). Only X is lifted by init when it falls below 0.01.
            for(int i=0; i<5; i++){
                value0X = (value0X+(i*0.41D))%1;
                if(value0X<init){
                    value0X+=init;
                }
                value0Y = (value0Y+(i*0.17D))%1;
                gsubset.addValue(new GValShape(value0X, value0Y, lineInfo.getStyle()));
            }
        }
        gsubset.paint(g,
                new GViewport((int)area.getX(), (int)area.getY(), (int)(area.getX()+area.getWidth()), (int)(area.getY()+area.getHeight())),
                new GWindow(0D, 0D, 1D, 1D),
                false
        );
    }
}
