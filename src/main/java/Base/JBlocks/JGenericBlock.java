package Base.JBlocks;

import Beans.BlockFormat;
import Beans.Generator.BaseControl;
import Beans.Generator.LabelControl;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Clase que contiene datos y funciones básicas para implementar un bloque.
 */
public abstract class JGenericBlock extends JComponent implements LinkedFreeBlockInterface {

    /**
     * Conjunto de información identificadora de un bloque
     */
    protected String id;

    /**
     * Información de formato del bloque.
     */
    protected BlockFormat format;

    /**
     * Indica si un bloque se encuentra seleccionado. No se utiliza para propósitos de formateo.
     */
    protected boolean isSelected;

    /**
     * Imagen utilizada para almacenar el bloque en un buffer y así evitar su repintado.
     */
    protected BufferedImage buffer;

    /**
     * Instancia una clase de tipo JGenericBlock.
     */
    protected JGenericBlock() {
        // Every new block gets a fresh UUID. The style call also clears the paint buffer, so a
        // block never starts with a cached image.
        this.id = Utils_2.generateUUID();
        format = new BlockFormat();
        isSelected = false;
        buffer = null;
        this.setPredefinedStyle(null);
    }

    /**
     * Instancia una nueva clase de tipo JGenericBlock copiando los atributos de una clase ya existente.
     * @param block - Bloque desde el cual copiar los datos.
     */
    protected JGenericBlock(JGenericBlock block) {
        // A copy keeps the source id unless that id is null or empty, in which case it gets a new
        // UUID. Only the id and the selected state are copied here. Formatting starts from a
        // default BlockFormat and is copied separately by cloneFormat.
        id = (block.getId() != null && !"".equals(block.getId())) ? block.getId() : Utils_2.generateUUID();
        format = new BlockFormat();
        isSelected = block.getSelected();
        buffer = null;
        this.setPredefinedStyle(null);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Selecciona la altura de un bloque.
     * @param height - Altura del bloque expresada en píxeles.
     */
    public void setHeight(int height) {
        format.setHeight(height);
        this.resetPaint();
    }

    /**
     * Asigna los bordes del bloque.
     * @param supBorderSpace - Espacio libre en la parte superior, expresado en píxeles.
     * @param rightBorderSpace - Espacio libre en el lado derecho, expresado en píxeles.
     * @param infBorderSpace - Espacio libre en la parte inferior, expresado en píxeles.
     * @param leftBorderSpace - Espacio libre en el lado izquierdo, expresado en píxeles.
     */
    public void setBorder(int supBorderSpace, int rightBorderSpace, int infBorderSpace, int leftBorderSpace) {
        // The Insets constructor takes (top, left, bottom, right), so the right and left arguments
        // are swapped into that order. For example, setBorder(1, 2, 3, 4) stores top 1, left 4,
        // bottom 3, right 2.
        format.setBorder(new Insets(supBorderSpace, leftBorderSpace, infBorderSpace, rightBorderSpace));
        this.resetPaint();
    }

    /**
     * Asigna los bordes del bloque mediante un objeto Insets.
     * @param insets - Objeto Insets que contiene los datos de los bordes del bloque.
     */
    public void setBorder(Insets insets) {
        // The border is stored in a new Insets object, so later changes to the caller's object do
        // not alter this block.
        format.setBorder(new Insets(insets.top, insets.left, insets.bottom, insets.right));
        this.resetPaint();
    }

    /**
     * Obtiene el objeto Insets que contiene la información de los bordes del bloque.
     * @return Objeto Insets con los bordes del bloque.
     */
    public Insets getBlockBorder() {
        return format.getBorder();
    }

    /**
     * Obtiene el borde superior del bloque.
     * @return Borde superior del bloque, expresado en píxeles.
     */
    public int getBorderUp() {
        return format.getBorder().top;
    }

    /**
     * Obtiene el borde inferior del bloque.
     * @return Borde inferior del bloque, expresado en píxeles.
     */
    public int getBorderBottom() {
        return format.getBorder().bottom;
    }

    /**
     * Obtiene el borde izquierdo del bloque.
     * @return Borde izquierdo del bloque, expresado en píxeles.
     */
    public int getBorderLeft() {
        return format.getBorder().left;
    }

    /**
     * Obtiene el borde derecho del bloque.
     * @return Borde derecho del bloque, expresado en píxeles.
     */
    public int getBorderRight() {
        return format.getBorder().right;
    }

    /**
     * Obtiene el identificador del estilo predefinido del bloque.
     * @return Identificador de estilo, null si no tiene estilo.
     * @see BlockFormat
     */
    public String getPredefinedStyle() {
        return format.getPredefinedStyleId();
    }

    /**
     * Asigna el estilo a un bloque a partir de un identificador del mismo.
     * @param styleId - identificador del estilo.
     */
    public void setPredefinedStyle(String styleId) {
        format.setPredefinedStyleId(styleId);
        // Every format setter drops the paint buffer so the next paint reflects the change.
        this.resetPaint();
    }

    /**
     * Obtiene la fuente del bloque.
     * @return Fuente empleada por el bloque.
     * @see Font
     */
    @Override
    public Font getFont() {
        return format.getFont();
    }

    /**
     * Asigna la fuente del bloque.
     * @param font - Fuente empleada por el bloque
     * @see Font
     */
    @Override
    public void setFont(Font font) {
        // Only the family, style and size are kept, in a new Font object. A null font throws here,
        // before the buffer is reset.
        format.setFont(new Font(font.getFamily(), font.getStyle(), font.getSize()));
        this.resetPaint();
    }

    /**
     * Obtiene el color empleado por el bloque.
     * @return Color empleado por el bloque.
     * @see Color
     */
    public Color getColor() {
        return format.getColor();
    }

    /**
     * Asigna el color del bloque.
     * @param color - Color empleado por el bloque.
     * @see Color
     */
    public void setColor(Color color) {
        // The one-argument Color constructor ignores the alpha bits, so the stored color is always
        // opaque. A null color throws.
        format.setColor(new Color(color.getRGB()));
        this.resetPaint();
    }

    /**
     * Obtiene la alineación del bloque.
     * @return BlockFormat.ALIGN_LEFT, BlockFormat.ALIGN_CENTER o BlockFormat.ALIGN_RIGHT.
     */
    public int getAlignment() {
        return format.getAlignment();
    }

    /**
     * Asigna la alineación del bloque.
     * @param alignment - BlockFormat.ALIGN_LEFT, BlockFormat.ALIGN_CENTER o BlockFormat.ALIGN_RIGHT.
     */
    public void setAlignment(int alignment) {
        format.setAlignment(alignment);
        this.resetPaint();
    }

    /**
     * Obtiene la alineación vertical del bloque.
     * @return BlockFormat.ALIGN_CENTER, BlockFormat.ALIGN_TOP o BlockFormat.ALIGN_BOTTOM.
     */
    public int getVerticalAlignment() {
        return format.getVerticalAlignment();
    }

    /**
     * Asigna la alineación vertical del bloque.
     * @param verticalAlignment - BlockFormat.ALIGN_CENTER, BlockFormat.ALIGN_TOP o BlockFormat.ALIGN_BOTTOM.
     */
    public void setVerticalAlignment(int verticalAlignment) {
        format.setVerticalAlignment(verticalAlignment);
        this.resetPaint();
    }

    /**
     * Obtiene el estado de seleccionado del bloque
     * @return 'true' en caso de estar seleccionado.
     */
    public boolean getSelected() {
        return this.isSelected;
    }

    /**
     * Asigna el estado seleccionado del bloque.
     * @param isSelected - Estado de seleccionado del bloque.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Método que devuelve una copia del bloque
     * @return Copia del bloque.
     */
    @Override
    public abstract JGenericBlock clone();

    /**
     * Indica si un bloque puede ser redimensionado.
     * @return - 'true' en caso de poder ser redimensionado. 'false' en caso contrario.
     */
    public abstract boolean isResizeSupported();

    /**
     * Calcula la altura óptima de un bloque para una resolución concreta.
     * @param g - Gráfico por renderizar.
     * @param resolution - Resolución del gráfico.
     * @return Altura óptima del bloque para dicha resolución.
     * @see Graphics2D
     */
    public abstract int getPreferredHeight(Graphics2D g, int resolution);

    /**
     * Rellena un bloque con información gráfica.
     * @param g - Objeto gráfico sobre el que dibujar el bloque.
     * @param boundsObj - Objeto que indica los límites del bloque.
     * @param pageNum - Número de página sobre la que se va a dibujar el bloque.
     * @see Graphics2D
     */
    public abstract void paint(Graphics2D g, Rectangle boundsObj, int pageNum);

    /**
     * Copia la información de formato de este bloque sobre otro bloque.
     * @param block - Bloque sobre el cual se aplica la función.
     */
    protected void cloneFormat(JGenericBlock block) {
        // Unlike the copy constructor, cloneFormat gives the target a new UUID, so a cloned block
        // never shares its id with the source.
        block.setId(Utils_2.generateUUID());
        block.setHeight(format.getHeight());
        block.setPredefinedStyle(getPredefinedStyle());
        block.setFont(new Font(getFont().getFamily(), getFont().getStyle(), getFont().getSize()));
        block.setColor(new Color(getColor().getRGB()));
        block.setAlignment(getAlignment());
        block.setVerticalAlignment(format.getVerticalAlignment());
        // The values are passed in Insets order (top, left, bottom, right), and setBorder(Insets)
        // copies them once more.
        block.setBorder(new Insets(getBorderUp(), getBorderLeft(), getBorderBottom(), getBorderRight()));
    }

    /**
     * Obtiene la información básica del bloque para la representación gráfica del grid.
     * @param x - Coordenada X del bloque.
     * @param y - Coordenada Y del bloque.
     * @param w - Ancho del bloque.
     * @param h - Alto del bloque.
     * @return Información básica del bloque para la representación gráfica del grid.
     * @see BaseControl
     */
    protected BaseControl getBaseControl(double x, double y, double w, double h) {
        // The control takes a separate copy of the block color and is given position and size in
        // the units the caller passes.
        BaseControl control = new BaseControl(null);
        control.setX(x);
        control.setY(y);
        control.setWidth(w);
        control.setHeight(h);
        control.setColor(new Color(format.getColor().getRGB()));
        return control;
    }

    /**
     * Obtiene la información gráfica para ser representada en el grid.
     * @param text - Texto por incluir en el objeto gráfico.
     * @param x - Coordenada X del bloque.
     * @param y - Coordenada Y del bloque.
     * @param w - Ancho del bloque.
     * @param h - Alto del bloque.
     * @return Información gráfica para ser representada en el grid.
     * @see LabelControl
     */
    protected LabelControl getLabelControl(String text, double x, double y, double w, double h) {
        LabelControl control = new LabelControl(this.getBaseControl(x, y, w, h));
        control.setText(text);
        control.setFont(format.getFont().getFamily());
        // Traducción de la alineación del bloque a los códigos del control
        switch (format.getAlignment()) {
            // Every other value, including unexpected ones, falls through to centred.
            case BlockFormat.ALIGN_LEFT:
               control.setHorizontalAlign(LabelControl.ALIGN_LEFT);
                break;
            case BlockFormat.ALIGN_RIGHT:
                control.setHorizontalAlign(LabelControl.ALIGN_RIGHT);
                break;
            default:
                control.setHorizontalAlign(LabelControl.ALIGN_CENTER);
            break;
        }
        switch (format.getVerticalAlignment()) {
            // Every other value maps to centred.
            case BlockFormat.ALIGN_TOP:
               control.setVerticalAlign(LabelControl.ALIGN_TOP);
                break;
            case BlockFormat.ALIGN_BOTTOM:
                control.setVerticalAlign(LabelControl.ALIGN_BOTTOM);
                break;
            default:
                control.setVerticalAlign(LabelControl.ALIGN_CENTER);
            break;
        }
        control.setFontSize(format.getFont().getSize());
        // Font styles are bit flags (PLAIN 0, BOLD 1, ITALIC 2), so BOLD + ITALIC is 3. The
        // control receives the same numbers, and any other value becomes PLAIN.
        switch (this.getFont().getStyle()) {
            case Font.BOLD:
                control.setFontStyle(Font.BOLD);
                break;
            case Font.ITALIC:
                control.setFontStyle(Font.ITALIC);
                break;
            case Font.BOLD + Font.ITALIC:
                control.setFontStyle(Font.BOLD + Font.ITALIC);
                break;
            case Font.PLAIN:
            default:
                control.setFontStyle(Font.PLAIN);
                break;
        }
        return control;
    }

    /**
     * Añade el elemento XML con la información de identificación del bloque.
     * @param root - Raíz del documento XML sobre la que realizar la operación.
     * @param blockRoot - Nodo del bloque sobre el que añadir la información.
     */
    protected void appendXMLIdTag(Document root, Element blockRoot) {
        // If either argument is null, nothing is written and no error is raised.
        if (root != null && blockRoot != null) {
            blockRoot.appendChild(root.createElement("id"));
            // The id text is set on the child just appended, so this must follow appendChild.
            blockRoot.getLastChild().setTextContent(id);
        }
    }

    /**
     * Añade el elemento XML con la información del formato del bloque.
     * @param root - Raíz del documento XML sobre la que realizar la operación.
     * @param blockRoot - Nodo del bloque sobre el que añadir la información.
     */
    protected void appendXMLFormatInfo(Document root, Element blockRoot) {
        if (root != null && blockRoot != null) {
            Element formatBlock = format.getXMLContent(root);
            // The format may produce no element, and in that case the block node is left
            // unchanged.
            if (formatBlock != null) {
                blockRoot.appendChild(formatBlock);
            }
        }
    }

    /**
     * Elimina el contenido del buffer de dibujado del bloque.
     */
    public void resetPaint() {
        // Clearing the buffer forces a full redraw on the next paint, since no cached image
        // remains.
        buffer = null;
    }

    /**
     * Obtiene el título del bloque.
     * @return Título del bloque.
     */
    public abstract String getBlockTitle();

    /**
     * Obtiene el elemento XML del bloque, con todas sus características.
     * @param root - Raíz del documento XML sobre la que realizar la operación.
     * @return Nodo XML del bloque, con todas sus características.
     * @see Element
     */
    public abstract Element getXMLBlock(Document root);

}
