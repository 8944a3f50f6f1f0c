package Base.JBlocks.Components;

import Beans.Generator.TableControl;

import Controls.FontControl;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Drawing is done by paint(Graphics2D, Rectangle, Font), which is an overload. Swing's
 * paint(Graphics) does not call it.
 */
public class Table extends JComponent {

    // textos de cada columna
    private String[] arrayHeaderTexts;
    // textos que componen el cuerpo de la tabla, es un array bidimensional:
    // el primer indice es la fila y el segundo la columna
    private String[][] arrayTexts;
    private ImageIcon icon;
    // Atributos compartidos
    private Color backgroundHeader;
    private Color colorHeader;
    // Color de la Texto
    private Color color;
    // si las celdas tienen colores alterno los colores
    private Color colorA;
    private Color colorB;
    // margenes de la tabla
    private int tableBorderX;
    private int tableBorderY;

    // se utilizan para aumentar el alto y el ancho de las celdas
    // los marcadores de cada celda
    private int cellBorderX;
    private int cellBorderY;
    // desfase en la altura, para calcular la altura real de la tabla en disposiciones
    // equilibradas
    private int offsetY;
    // numero de tareas a mostrar con A coloreadas
    private int repetitionColorA;
    // saltos de tareas segunda forma de colorear las filas
    private int repetitionColorB;
    // si se cargan iconos para cada fila de la tabla o no
    private boolean showIcon;
    // si se muestra la fila de infinito
    private boolean showInfinityRow;

    //Default values
    public static final int DEFAULT_BORDER_X = 5;
    public static final int DEFAULT_BORDER_Y = 5;
    // Background header
    public static final int DEFAULT_BACKGROUND_HEADER = 0x888888;
    // Color Header
    public static final int DEFAULT_COLOR_HEADER = 0xFFFFFF;
    // Background
    public static final int DEFAULT_BACKGROUND = 0xFFFFFF;
    // Color
    public static final int DEFAULT_COLOR = 0x000000;
    // Max cantidad de colores repetidos
    public static final int MAX_COLOR_REPETITION = 10;

    /**
     * Constructor para cuando no hay valores de header ni del cuerpo de la tabla
     */
    public Table() {
        this(null, (String[][]) null);
    }

    /**
     * Constructor con los textos de la cabecera y del cuerpo de la tabla
     *
     * @param arrayHeaderTexts
     * @param arrayTexts
     */
    public Table(String[] arrayHeaderTexts, String[][] arrayTexts) {
        // Both arrays are kept by reference, so later changes by the caller show in this table.
        this.arrayHeaderTexts = arrayHeaderTexts;
        this.arrayTexts = arrayTexts;
        // margenes de la tabla
        tableBorderX = DEFAULT_BORDER_X;
        tableBorderY = DEFAULT_BORDER_Y;
        cellBorderX = DEFAULT_BORDER_X;
        cellBorderY = DEFAULT_BORDER_Y;
        offsetY = 0;
        // Iconos
        showIcon = false;
        // Fila infinita
        showInfinityRow = false;
        // Icono por defecto
        icon = new ImageIcon(this.getClass().getResource("/resources/images/norm_ok.gif"));

        backgroundHeader = new Color(DEFAULT_BACKGROUND_HEADER);
        // Color Header
        colorHeader = new Color(DEFAULT_COLOR_HEADER);
        // Color
        color = new Color(DEFAULT_COLOR);
        // Color A
        colorA = new Color(DEFAULT_BACKGROUND);
        // Color B
        colorB = new Color(DEFAULT_BACKGROUND);
        // Repetition Color A
        repetitionColorA = 1;
        // Repetition Color B
        repetitionColorB = 1;
    }

    /**
     * Obtiene una copia de esta tabla
     *
     * @return
     */
    @Override
    public Table clone() {
        // The clone copies the header array and every body cell into new arrays. The icon is not
        // carried over, so the clone keeps the one loaded by its own constructor.
        Table clonedTable = new Table();
        // margenes de la tabla
        clonedTable.setTableBorderX(tableBorderX);
        clonedTable.setTableBorderY(tableBorderY);
        clonedTable.setCellBorderX(cellBorderX);
        clonedTable.setCellBorderY(cellBorderY);
        // desfase en el eje de las Y
        // para saltos de pagina
        clonedTable.setOffsetY(offsetY);
        //si hay iconos o no
        clonedTable.setShowIcon(showIcon);
        // si hay fila de infinitos
        clonedTable.setShowInfinityRow(showInfinityRow);


        String[] titlesArray = null;
        if (this.arrayHeaderTexts != null) {
            titlesArray = new String[this.arrayHeaderTexts.length];
            System.arraycopy(this.arrayHeaderTexts, 0, titlesArray, 0, this.arrayHeaderTexts.length);
            clonedTable.setArrayHeaderTexts(titlesArray);
            titlesArray = null;
        }

        String[][] insideArray = null;
        if (this.arrayTexts != null) {
            // Every new row is sized like the row it copies.
            insideArray = new String[this.arrayTexts.length][];
            for (int i = 0; i < this.arrayTexts.length; i++) {
                insideArray[i] = new String[this.arrayTexts[i].length];
                for (int j = 0; j < this.arrayTexts[i].length; j++) {
                    insideArray[i][j] = this.arrayTexts[i][j];
                }
            }
            clonedTable.setArrayTexts(insideArray);
            insideArray = null;
        }
        // Color de fondo de la cabecera
        clonedTable.setBackgroundHeader(new Color(this.backgroundHeader.getRGB()));
        // Color de texto de la cabecera
        clonedTable.setColorHeader(new Color(this.colorHeader.getRGB()));
        // Color de texto del cuerpo
        clonedTable.setColor(new Color(this.color.getRGB()));
        // Colores por fila A
        clonedTable.setColorA(new Color(this.colorA.getRGB()));
        clonedTable.setColorB(new Color(this.colorB.getRGB()));
        // Repeticion de colores
        clonedTable.setRepetitionColorA(this.repetitionColorA);
        clonedTable.setRepetitionColorB(this.repetitionColorB);

        return clonedTable;
    }

    public int getTableBorderX() {
        return tableBorderX;
    }

    public void setTableBorderX(int tableBorderX) {
        this.tableBorderX = tableBorderX;
    }

    public int getTableBorderY() {
        return tableBorderY;
    }

    public void setTableBorderY(int tableBorderY) {
        this.tableBorderY = tableBorderY;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public boolean isShowInfinityRow() {
        return showInfinityRow;
    }

    public void setShowInfinityRow(boolean showInfinityRow) {
        this.showInfinityRow = showInfinityRow;
    }

    public String[] getArrayHeaderTexts() {
        return arrayHeaderTexts;
    }

    public void setArrayHeaderTexts(String[] arrayHeaderTexts) {
        this.arrayHeaderTexts = arrayHeaderTexts;
    }

    public String[][] getArrayTexts() {
        return arrayTexts;
    }

    public void setArrayTexts(String[][] arrayTexts) {
        this.arrayTexts = arrayTexts;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    public Color getBackgroundHeader() {
        return backgroundHeader;
    }

    public void setBackgroundHeader(Color backgroundHeader) {
        this.backgroundHeader = backgroundHeader;
    }

    public Color getColorHeader() {
        return colorHeader;
    }

    public void setColorHeader(Color colorHeader) {
        this.colorHeader = colorHeader;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public int getCellBorderX() {
        return cellBorderX;
    }

    public void setCellBorderX(int cellBorderX) {
        this.cellBorderX = cellBorderX;
    }

    public int getCellBorderY() {
        return cellBorderY;
    }

    public void setCellBorderY(int cellBorderY) {
        this.cellBorderY = cellBorderY;
    }

    public Color getColorA() {
        return colorA;
    }

    public void setColorA(Color colorA) {
        this.colorA = colorA;
    }

    public Color getColorB() {
        return colorB;
    }

    public void setColorB(Color colorB) {
        this.colorB = colorB;
    }

    public int getRepetitionColorA() {
        return repetitionColorA;
    }

    public void setRepetitionColorA(int repetitionColorA) {
        this.repetitionColorA = repetitionColorA;
    }

    public int getRepetitionColorB() {
        return repetitionColorB;
    }

    public void setRepetitionColorB(int repetitionColorB) {
        this.repetitionColorB = repetitionColorB;
    }

    /**
     * Obtiene el número de filas que contiene la tabla
     *
     * @return
     */
    public int getRowCount() {
        // cabecera y una fila minimo siempre
        int count = 2;
        // Header plus body rows, plus one for the infinity row. A null body still counts as one
        // row, matching the placeholder row paint creates. 3 body rows with the infinity row give
        // 5.
        if (this.arrayTexts != null) {
            count = this.arrayTexts.length + 1;
        }
        // si hay fila de infinitos se suma una más
        if (this.showInfinityRow) {
            count++;
        }

        return count;
    }

    /**
     * Obtiene la información del alto de la tabla
     *
     * @param graphics
     * @param originalFont
     * @return
     */
    public int getPreferredHeight(Graphics2D graphics, Font originalFont) {
        // Without a graphics context there are no metrics, so the height is 0.
        if (graphics == null) {
            return 0;
        }

        int rowHeight = 0;
        if (originalFont != null) {
            // Row height is font height plus the top and bottom cell borders. For example, a font
            // height of 15 with the default border of 5 gives 25, so 5 rows are 125 px.
            rowHeight = graphics.getFontMetrics(originalFont).getHeight() + (this.cellBorderY * 2);
        } else {
            rowHeight = graphics.getFontMetrics().getHeight() + (this.cellBorderY * 2);
        }

        // numero de filas de la tabla
        int rows = getRowCount();
        return rows * rowHeight;
    }

    /**
     * Se pinta en el contexto gráfico este tabla el Graphics que recibe debe ser SOLO
     * para esta tabla, cuando se dibuje otra columna su contexto tendrá que estar
     * "limpio"
     *
     * @param g
     * @param area
     * @param originalFont
     */
    public void paint(Graphics2D g, Rectangle area, Font originalFont) {
        if (g == null) {
            return;
        }
        if (area == null) {
            return;
        }
        if (originalFont == null) {
            return;
        }

        // Placeholders are stored back into the fields, so later calls and getters see "???"
        // instead of null.
        if (this.arrayHeaderTexts == null || this.arrayHeaderTexts.length == 0) {
            // creo la tabla por defecto
            this.arrayHeaderTexts = new String[1];
            this.arrayHeaderTexts[0] = "???";
        }
        // A replacement body has one row with as many cells as there are headers, so the loops
        // below can index every column.
        if (this.arrayTexts == null || this.arrayTexts.length == 0 || this.arrayTexts[0][0] == null) {
            // creo la tabla por defecto
            this.arrayTexts = new String[1][this.arrayHeaderTexts.length];
            for (int i = 0; i < this.arrayHeaderTexts.length; i++) {
                this.arrayTexts[0][i] = "???";
            }
        }
        // se obtiene el grosor de la fila
        int rowHeight = g.getFontMetrics(originalFont).getHeight() + (this.cellBorderY * 2);
        // datos temporales del contexto grafico
        // se obtiene la regio pintable
        Shape originalClip = g.getClip();
        // y el color
        Color originalColor = g.getColor();

        Rectangle clipRect = new Rectangle();


        // The table is placed at offsetY rather than area.y. It is inset horizontally by
        // cellBorderX on each side, and its height covers the header plus the body rows.
        Rectangle tableArea = new Rectangle(area.x + cellBorderX, offsetY, area.width - (this.cellBorderX * 2), (rowHeight * (this.arrayTexts.length + 1)));
        // coordenadas del texto sin añadir
        int originalX = 0;
        int originalY = 0;
        int x = tableArea.x;
        // y is the text baseline of the header row: table top plus cell border plus font ascent.
        int y = tableArea.y + cellBorderY + g.getFontMetrics(originalFont).getAscent();


        int row = 0;
        int maxHeight = 0;
        Font fontOriginal = g.getFont();
        // se dibuja la fila de infinito ya que sube el alto de la tabla
        if (this.showInfinityRow) {
            // se aumenta el alto
            tableArea.height += rowHeight;
        }

        // por defecto todos tienen el mismo ancho
        int defaultSize = tableArea.width;

        // si hay mas de un titulo, la primera columna se ajusta a su contenido
        int firstColumnDefaultSize = tableArea.width;
        if (this.arrayHeaderTexts.length > 1) {
            // With more than one column, the first column is sized to its content: the widest of
            // the header and the first-cell texts, plus two cell borders. A single column starts
            // at the full table width.
            firstColumnDefaultSize = (2 * this.cellBorderX) + g.getFontMetrics(originalFont).stringWidth(this.arrayHeaderTexts[0]);
        }

        for (int i = 0; i < this.arrayTexts.length; i++) {
            firstColumnDefaultSize = Math.max(firstColumnDefaultSize, (2 * this.cellBorderX) + g.getFontMetrics(originalFont).stringWidth(this.arrayTexts[i][0]));
        }
        if (this.showIcon) {
            if (this.icon != null && this.arrayHeaderTexts.length > 1) {
                firstColumnDefaultSize += this.icon.getIconWidth();
            }
        }

        if (firstColumnDefaultSize > defaultSize) {
            firstColumnDefaultSize = defaultSize;
        }

        int columnDefaultSize = defaultSize - firstColumnDefaultSize;
        int[] arrayWidths = new int[this.arrayHeaderTexts.length];
        double leftSize = columnDefaultSize;
        // tamaño inicial de la segunda columna y en adelante
        double leftColumns = (int) Math.floor((double) columnDefaultSize / (this.arrayHeaderTexts.length - 1));
        // se reparte el tamaño por defecto entre todas las columnas
        arrayWidths[0] = firstColumnDefaultSize;
        // Each column gets the remaining width divided by the columns still left, rounded with
        // rint, so rounding error is absorbed by later columns. For example, 100 px over 3 columns
        // gives 33, then 67/2 rounds to 34, then 33, which sums to 100.
        for (int i = 0; i < this.arrayHeaderTexts.length - 1; i++) {
            // cuando este en la última columna se aproximará correctamente
            leftColumns = (int) Math.rint(leftSize / (arrayWidths.length - (i + 1)));
            leftSize -= leftColumns;
            arrayWidths[i + 1] = (int) leftColumns;
        }
        // CHARACTERISITCAS DEL DIBUJO
        // Cabecera
        // se pinta el fondo de la cabecera de la tabla
        // se modifica el color
        g.setColor(this.backgroundHeader);
        g.fillRect(tableArea.x, tableArea.y, tableArea.width, rowHeight);

        // Grid lines are always black, whatever the configured colours.
        g.setColor(Color.black);
        // borde externo de la tabla
        g.drawRect(tableArea.x, tableArea.y, tableArea.width, tableArea.height);

        // lineas por fila horizontales
        for (int i = 0; i < this.arrayTexts.length; i++) {
            // linea por fila
            int nextRowY = tableArea.y + (rowHeight * (i + 1));
            // se pinta la linea de la fila
            g.drawLine(tableArea.x, nextRowY, tableArea.x + tableArea.width, nextRowY);
        }

        // linea de inicio de la fila de infinito
        g.drawLine(tableArea.x, tableArea.y + (rowHeight * (this.arrayTexts.length + 1)), tableArea.x + tableArea.width, tableArea.y + (rowHeight * (this.arrayTexts.length + 1)));

        // lineas verticales de las columnas
        int startColumnLine = tableArea.x, endColumnLine = 0;
        // segundo punto de la línea
        // la altura es cuando es diferente a infinito
        endColumnLine = tableArea.y + (rowHeight * (this.arrayTexts.length + 1));
        // si no hay fila de infinitos, entonces el extremo superior de la línea se mantiene
        if (!this.showInfinityRow) {
            // en caso de que haya más de una columna las lineas de la cabecera se dibujan
            if (arrayWidths.length > 1) {
                // las distintas columnas
                for (int i = 0; i < arrayWidths.length; i++) {
                    // la ultima linea columna no se pinta
                    if (i + 1 != arrayWidths.length) {
                        // nueva columna
                        startColumnLine += arrayWidths[i];
                        // se dibuja la columna
                        g.drawLine(startColumnLine, tableArea.y, startColumnLine, endColumnLine);
                    }
                }
            }
            // si hay fila de infinitos
        } else {

            // nueva posición
            int newY = tableArea.y + (rowHeight * (this.arrayTexts.length + 2));
            // al final del todo de la tabla se dibuja otra linea horizontal
            g.drawLine(tableArea.x, newY, tableArea.x + tableArea.width, newY);

            if (arrayWidths.length > 1) {
                int startColumnLineInitial = tableArea.y + (rowHeight * (this.arrayTexts.length + 1));
                int endColumnLineInitial = startColumnLineInitial + rowHeight;
                for (int i = 0; i < arrayWidths.length; i++) {
                    if (i + 1 != arrayWidths.length) {
                        startColumnLine += arrayWidths[i];
                        // se dibuja la columna
                        g.drawLine(startColumnLine, tableArea.y, startColumnLine, endColumnLineInitial);
                        int divisionHeight = (int) Math.ceil(rowHeight / 2.0);
                        int centralLine = startColumnLineInitial + divisionHeight;
                    }
                }
            }

        }

        // Se pinta la cabecera
        g.setColor(this.colorHeader);
        g.setFont(originalFont.deriveFont(java.awt.Font.BOLD));

        for (int i = 0; i < arrayWidths.length; i++) {

            // Each cell is clipped to its inner rectangle, inset by the cell borders and
            // intersected with the caller's clip, so long text is cut off at the cell edge instead
            // of running into the next cell.
            clipRect.setBounds(x + cellBorderX, tableArea.y + cellBorderY + (row * rowHeight), arrayWidths[i] - (2 * this.cellBorderX), rowHeight - (2 * this.cellBorderY));

            if (originalClip != null) {
                g.setClip(clipRect.intersection(originalClip.getBounds()));
            } else {
                g.setClip(clipRect);
            }
            // Headers are centred using the metrics of the bold font that is now set, since that
            // is the font drawn with.
            originalX = x + (int) Math.ceil((arrayWidths[i] - g.getFontMetrics().stringWidth(this.arrayHeaderTexts[i])) / 2.0);
            g.drawString(this.arrayHeaderTexts[i],
                    originalX,
                    y);
            // avanza en el eje X
            x += arrayWidths[i];
        }

        row++;
        y += rowHeight;
        // Se pintan las filas del cuerpo de tabla
        g.setColor(this.color);
        g.setFont(originalFont);
        for (int i = 0; i < this.arrayTexts.length; i++) {
            x = tableArea.x;
            for (int j = 0; j < this.arrayTexts[i].length; j++) {
                // Here originalX holds the text width, not a coordinate.
                originalX = g.getFontMetrics().stringWidth(this.arrayTexts[i][j]);
                clipRect.setBounds(x + cellBorderX, tableArea.y + cellBorderY + (row * rowHeight), arrayWidths[j] - (2 * this.cellBorderX), rowHeight - (2 * this.cellBorderY));
                if (originalClip != null) {
                    g.setClip(clipRect.intersection(originalClip.getBounds()));
                } else {
                    g.setClip(clipRect);
                }

                if (j == 0 && this.showIcon && this.icon != null) {
                    ImageIcon iconDraw = this.icon;
                    // el icono se coloca en la fila actual
                    g.drawImage(iconDraw.getImage(),
                            x + cellBorderX,
                            tableArea.y + (row * rowHeight) + cellBorderY + (int) Math.ceil((rowHeight / 2.0) - (this.icon.getIconHeight() * 0.75)),
                            this.icon.getIconWidth(),
                            this.icon.getIconHeight(), null);

                    g.drawString(this.arrayTexts[i][j],
                            x + (int) Math.ceil((arrayWidths[j] + this.icon.getIconWidth() - originalX) / 2.0),
                            y);
                } else {
                    // Se escribe el texto
                    g.drawString(this.arrayTexts[i][j],
                            x + (int) Math.ceil((arrayWidths[j] - originalX) / 2.0),
                            y);
                }
                // se suma el valor correspondiente
                x += arrayWidths[j];
                if (j + 1 == this.arrayHeaderTexts.length) {
                }
            }
            // avanzo en el eje Y
            row++;
            y += rowHeight;
        }

        // se restaura todo al estado original para el siguiente grafico
        g.setClip(originalClip);
        g.setColor(originalColor);
        g.setFont(fontOriginal);
    }

    /**
     *
     * @param g
     * @param x
     * @param y
     */
    private void drawDottedLine(Graphics2D g, int x, int y) {
        // Draws short white marks above, at and below the point, breaking up a line drawn there.
        if (g == null) {
            return;
        }

        Color colorAux = g.getColor();

        g.setColor(java.awt.Color.white);
        g.drawLine(x, y - 1, x, y + 1);
        g.drawLine(x, y - 4, x, y - 6);
        g.drawLine(x, y + 4, x, y + 6);

        g.setColor(colorAux);
    }

    /**
     *
     * @param numberRows
     * @param x
     * @param y
     * @param rowWidth
     * @param originalFont
     * @param originalColor
     */
    public TableControl translateTable(int numberRows, double x, double y, double rowWidth,
            Font originalFont, java.awt.Color originalColor) {
        // The height comes from a throwaway label's preferred height with the same font, plus 2 px
        // per row. For example, 17 px with 5 rows gives 95 px, which is then converted to
        // millimetres.
        TableControl table = new TableControl();
        // se crea un label para poder hacer todos los calculos
        JLabel labelAux = new JLabel(" ");
        FontControl fontAux = new FontControl();
        // variables auxiliares
        double deltaY = Double.NaN;

        fontAux.setColor(originalColor);
        // originalFont is used without a null check here.
        fontAux.setSize(originalFont.getSize());
        fontAux.setStyle(originalFont.getStyle());
        fontAux.setText(originalFont.getFamily());
        labelAux.setFont(fontAux.getSwingFont());
        deltaY = labelAux.getPreferredSize().getHeight();

        // se translada la tabla al nuevo formato
        table.setX(x);
        table.setY(y);
        table.setWidth(rowWidth);
        // asigno el alto de la tabla
        // se incluyen 2 píxeles por fila para el separador
        table.setHeight(Utils_2.convertPixelsToMilimeters((deltaY + 2) * numberRows));

        table.setColor(originalColor);

        table.getHeader().setColor(Utils_2.getHexStringFromColor(this.getColorHeader(), true));
        table.getHeader().setBackgroundColor(Utils_2.getHexStringFromColor(this.getBackgroundHeader(), true));

        table.getHeader().setFont(new Font(originalFont.getFamily(), originalFont.getStyle(), originalFont.getSize()));
        table.setRows(numberRows);
        table.setFontFamily(originalFont.getFamily());
        table.setFontSize(originalFont.getSize());
        table.setFontStyle(originalFont.getStyle());
        table.setFontColor(Utils_2.getHexStringFromColor(this.getColor(), true));

        table.setColorA(Utils_2.getHexStringFromColor(this.getColorA(), true));
        table.setColorB(Utils_2.getHexStringFromColor(this.getColorB(), true));
        table.setRepetitionColorA(this.getRepetitionColorA());
        table.setRepetitionColorB(this.getRepetitionColorB());

        return table;
    }

    /**
     * Only header colours, the icon flag, and colours A and B with their repetitions are written.
     * Borders, texts and the infinity row are not.
     */
    public Element getXMLTableFormatInfo(Document xmlContext) {
        if (xmlContext == null) {
            return null;
        }

        Element xmlTableFormat = xmlContext.createElement("tableFormat");
        // color de cabecera
        xmlTableFormat.appendChild(xmlContext.createElement("headerColor"));
        // getLastChild is the element just appended, so the text goes into it.
        xmlTableFormat.getLastChild().setTextContent(Utils_2.getHexStringFromColor(this.getColorHeader()));

        // color de fondo de cabecera
        xmlTableFormat.appendChild(xmlContext.createElement("backgroundHeaderColor"));
        xmlTableFormat.getLastChild().setTextContent(Utils_2.getHexStringFromColor(this.getBackgroundHeader()));

        // se enseñan o no los iconos
        xmlTableFormat.appendChild(xmlContext.createElement("showIcons"));
        xmlTableFormat.getLastChild().setTextContent(Utils_2.getBooleanToString(this.isShowIcon()));

        // color A y sus repeticiones
        xmlTableFormat.appendChild(xmlContext.createElement("colorA"));
        xmlTableFormat.getLastChild().setTextContent(Utils_2.getHexStringFromColor(this.getColorA()));
        xmlTableFormat.appendChild(xmlContext.createElement("repetitionsColorA"));
        xmlTableFormat.getLastChild().setTextContent(String.valueOf(this.getRepetitionColorA()));
        // color B y sus repeticiones
        xmlTableFormat.appendChild(xmlContext.createElement("colorB"));
        xmlTableFormat.getLastChild().setTextContent(Utils_2.getHexStringFromColor(this.getColorB()));
        xmlTableFormat.appendChild(xmlContext.createElement("repetitionsColorB"));
        xmlTableFormat.getLastChild().setTextContent(String.valueOf(this.getRepetitionColorB()));

        return xmlTableFormat;
    }
}
