package Base.JBlocks;

import Base.JBlocks.GraphicComponents.Axis;

import Beans.Generator.BaseControl;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base for chart blocks. It adds a period, a legend flag and axis settings to the generic block
 * and can be translated onto the grid.
 */
public abstract class JGraphicBlock extends JGenericBlock implements TranslatableOnGrid {

    /**
     * Período de tiempo sobre el cual se va a representar la información de un evento.
     */
    protected int period;

    /**
     * Indica si debe incluirse la leyenda de la gráfica.
     */
    protected boolean showLegend;

    /**
     * Atributos utilizados para definir los ejes de una gráfica.
     * @see Axis
     */
    protected Axis axis;

    /**
     * Altura por defecto de las gráficas.
     */
    public static final int DEFAULT_HEIGHT = 100;

    /**
     * Identificador para gráficas de variables.
     */
    public static final int GRAPH_VARIABLE = 0;

    /**
     * Identificador para gráficas de eventos sobre un histórico.
     */
    public static final int GRAPH_EVENT_HISTORIC = 1;

    /**
     * Identificador para gráficas de eventos a lo largo del tiempo.
     */
    public static final int GRAPH_EVENT_DURATION = 2;

    /**
     * Identificador para graficas de eventos para curva CBEMA
     */
    public static final int GRAPH_EVENT_CBEMA = 3;

    /**
     * Constructor de la clase JGraphicBlock.
     */
    protected JGraphicBlock() {
        super();
        // Defaults are a period of 900, no legend and a new Axis.
        period = 900;
        showLegend = false;
        axis = new Axis();
    }

    /**
     * Obtiene el tiempo de registros utilizado en la generación de la gráfica.
     * @return Tiempo de registros.
     */
    public int getPeriod() {
        return period;
    }

    /**
     * Asigna el tiempo de registros a utilizar en la generación de la gráfica.
     * @param period - Tiempo de registros utilizado.
     */
    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Obtiene el estado en que la leyenda debe incluirse en la gráfica.
     * @return Estado en el que se debe incluir la leyenda.
     */
    public boolean isShowLegend() {
        return showLegend;
    }

    /**
     * Asigna el estado de la leyenda en la generación de la gráfica.
     * @param showLegend - Estado de la leyenda.
     */
    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    /**
     * Obtiene un objeto Axis con los datos para la creación del eje de la gráfica.
     * @return Objeto Axis con los datos de creación.
     * @see Axis
     */
    public Axis getAxis() {
        return axis;
    }

    /**
     * Asigna los datos de creación del eje de la gráfica.
     * @param axis - Objeto Axis con los datos de creación.
     * @see Axis
     */
    public void setAxis(Axis axis) {
        // A null axis is accepted. The two axis color getters fall back to fixed colors, but
        // cloneGraphInfo and appendXMLGraphInfo read the axis directly and require it to be
        // non-null.
        this.axis = axis;
    }

    /**
     * Obtiene el color de los ejes X e Y para la generación de la gráfica.
     * @return Color de los ejes X e Y.
     */
    public Color getAxisColor() {
        if (axis != null) {
            return axis.getAxisColor();
        }
        // The fallback axis color is black (RGB 0).
        return new Color(0);
    }

    /**
     * Obtiene el color de fondo del eje para la generación de la gráfica.
     * @return Color de fondo del eje.
     */
    public Color getAxisBackgroundColor() {
        if (axis != null) {
            return axis.getBackgroundColor();
        }
        // The fallback background color is white (0xFFFFFF).
        return new Color(0xFFFFFF);
    }

    /**
     * Copia las propiedades de la gráfica sobre otra.
     * @param block - Bloque que mantendrá las propiedades copiadas.
     */
    protected void cloneGraphInfo(JGraphicBlock block) {
        block.setPeriod(period);
        block.setShowLegend(showLegend);
        // The target receives the result of the axis's clone() rather than this block's Axis
        // instance. This block's axis must not be null here.
        block.setAxis(getAxis().clone());
    }

    /**
     * Obtiene la altura mínima absoluta de la gráfica.
     * @param g - Objeto Graphics sobre el cual realizar la operación.
     * @return Mínimo valor de altura de la gráfica, expresado en píxeles.
     * @see Graphics2D
     */
    public int getPreferredMinHeight(Graphics2D g) {
        // The graphics argument is ignored, so the minimum is always DEFAULT_HEIGHT pixels.
        return DEFAULT_HEIGHT;
    }

    /**
     * Agrega a la variable element la información de la gráfica para la generación de un histórico XML.
     * @param root - Documento XML de referencia.
     * @param element - Elemento sobre el que añadir la información.
     */
    protected void appendXMLGraphInfo(Document root, Element element) {
        if (root != null && element != null) {
            // Children are written in a fixed order: backgroundColor, foregroundColor, viewLegend,
            // forceMaxValue, forceMinValue, maxValue, minValue. The graphFormat node is attached
            // to the element only after it is filled.
            Element node = root.createElement("graphFormat");
            // Color de fondo
            node.appendChild(root.createElement("backgroundColor"));
            // The colors come from the null-tolerant getters, but the force and min/max values
            // below read the axis directly.
            node.getLastChild().setTextContent(Utils_2.getHexStringFromColor(this.getAxisBackgroundColor()));
            // Color de primer plano
            node.appendChild(root.createElement("foregroundColor"));
            node.getLastChild().setTextContent(Utils_2.getHexStringFromColor(this.getAxisColor()));
            // Mostrar leyenda
            node.appendChild(root.createElement("viewLegend"));
            node.getLastChild().setTextContent(Utils_2.getBooleanToString(showLegend));
            // Forzar máx. y mín.
            // forzar máximo
            node.appendChild(root.createElement("forceMaxValue"));
            node.getLastChild().setTextContent(Utils_2.getBooleanToString(axis.isForceMaxValue()));
            // forzar mínimo
            node.appendChild(root.createElement("forceMinValue"));
            node.getLastChild().setTextContent(Utils_2.getBooleanToString(axis.isForceMinValue()));
            // Valor máximo
            node.appendChild(root.createElement("maxValue"));
            node.getLastChild().setTextContent(String.valueOf(axis.getMaxValue()));
            // Valor mínimo
            node.appendChild(root.createElement("minValue"));
            node.getLastChild().setTextContent(String.valueOf(axis.getMinValue()));
            // Agregar al nodo principal
            element.appendChild(node);
        }
    }

    /**
     * Obtiene el mínimo espacio para poder realizar la traslación.
     * @param mapWidth - Ancho de mapa expresado en milímetros.
     * @param mapHeight - Alto de mapa expresado en milímetros.
     * @param h - Altura disponible.
     * @return Tamaño mínimo de la gráfica en milímetros para permitir su inclusión.
     */
    @Override
    public double getPreferredMinHeightToTranslate(double mapWidth, double mapHeight, double h) {
        // The stored height is raised to at least DEFAULT_HEIGHT pixels before conversion. A
        // height of 60 is converted as 100, while 150 stays 150. The map size and available height
        // are not used.
        return Utils_2.convertPixelsToMilimeters((format.getHeight() < DEFAULT_HEIGHT) ? (double) DEFAULT_HEIGHT : format.getHeight());
    }

    /**
     * Traslada el análisis a un array de controles.
     * @param mapWidth Ancho del mapa.
     * @param mapHeight Alto del mapa.
     * @param gridWidth Ancho del grid.
     * @param buffer Objeto auxiliar de la traslación.
     */
    @Override
    public Vector<BaseControl> translate(double mapWidth, double mapHeight, double gridWidth, Object buffer) {
        // Forwards to the five-argument translate with Double.NaN passed as the height argument.
        return translate(mapWidth, mapHeight, gridWidth, Double.NaN, buffer);
    }

    /**
     * Devuelve una copia del objeto.
     * @return Copia del objeto.
     */
    @Override
    public abstract JGraphicBlock clone();

    /**
     * Cadena con el título del bloque.
     * @return Nombre del bloque.
     */
    @Override
    public abstract String getBlockTitle();

    /**
     * Obtiene la altura óptima de un bloque.
     * @param g - Gráfico sobre el que realizar el cálculo.
     * @param width - Resolución a la que se va a realizar el cálculo.
     * @return Altura óptima de dibujado en píxeles.
     */
    @Override
    public abstract int getPreferredHeight(Graphics2D g, int width);

    /**
     * Dibuja un objeto sobre un gráfico.
     * @param g - Gráfico sobre el cual se va a dibujar el objeto.
     * @param bounds - Dimensiones del objeto.
     * @param page - Página que se está renderizando.
     */
    @Override
    public abstract void paint(Graphics2D g, Rectangle bounds, int page);

}
