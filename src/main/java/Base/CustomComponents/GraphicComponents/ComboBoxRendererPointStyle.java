/*
 * Paints one combo-box cell as a row of ten point markers drawn in the color held by graphInfo,
 * with the list value passed into every marker. Swing reuses this single component for every cell:
 * getListCellRendererComponent stores the cell's value, selection and popup state in fields, and
 * the paintComponent call that follows reads them. So the fields describe only the cell most
 * recently handed out.
 */
package Base.CustomComponents.GraphicComponents;

import Graphs.GSubset;
import Graphs.GSubsetColor;
import Graphs.GValShape;
import Graphs.GViewport;
import Graphs.GWindow;
import Graphs.SubsetXML;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Para dibujar estilos de puntos.
 */
public class ComboBoxRendererPointStyle extends JComponent implements
		ListCellRenderer {
	protected SubsetXML.GraphInfo graphInfo = null;
	protected int selectedIndex = -1;
	protected boolean selectedOption = false;
	protected boolean popupVisible = false;

	/**
	 * Constructor
	 */
	public ComboBoxRendererPointStyle() {
		// Builds a fresh GraphInfo through an instance of the outer SubsetXML and marks it as a
		// point style; setGraphInfo later switches the type to TYPE_LINE.
		this(new SubsetXML().new GraphInfo());
		graphInfo.setType(SubsetXML.GraphInfo.TYPE_POINT);
	}

	/**
	 * 
	 * @param info
	 *            . Informaci√≥n gr√°fica.
	 */
	public ComboBoxRendererPointStyle(SubsetXML.GraphInfo info) {
		this.setOpaque(false);
		graphInfo = info;
	}

	public void setColor(Color color) {
		if (graphInfo == null || color == null)
			return;

		graphInfo.setColor(color);
	}

	public void setStyle(int style) {
		if (graphInfo == null)
			return;
		graphInfo.setStyle(style);
	}

	/**
	 * Copies the fields of gi into the held graphInfo instead of keeping gi itself, and resets its
	 * type to TYPE_LINE. Both graphInfo and gi must be non-null.
	 */
	public void setGraphInfo(SubsetXML.GraphInfo gi) {
		graphInfo.setType(SubsetXML.GraphInfo.TYPE_LINE);
		graphInfo.setStyle(gi.getStyle());
		graphInfo.setColor(gi.getColor());
		graphInfo.setWidth(gi.getWidth());
		graphInfo.setSpaceLength(gi.getSpaceLength());
		graphInfo.setDashLength(gi.getDashLength());
		graphInfo.setDotLength(gi.getDotLength());
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2D = (Graphics2D) g;
		Rectangle bounds = this.getBounds();
		Color previusColor = g.getColor();

		// The whole bounds are filled first, so earlier content never shows through the non-opaque
		// component: white when enabled, gray when disabled.
		g2D.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
		g2D.fillRect(0, 0, bounds.width, bounds.height);

		@SuppressWarnings("deprecation")
		GWindow window_comp = new GWindow(0.0, 0.0, 11.0, 11.0);
		GViewport view_comp = new GViewport(0, (int) bounds.getHeight(),
				(int) bounds.getWidth(), 0);
		GSubset subDraw = new GSubsetColor();

		GValShape val;
		((GSubsetColor) subDraw).setColor(graphInfo.getColor());

		for (double i = 1.0; i <= 10.0; i += 1.0) {
			// Every point gets the same third argument, the list value stored by
			// getListCellRendererComponent, so all ten markers are drawn alike.
			val = new GValShape(i, 5.5, selectedIndex);
			subDraw.addValue(val);
		}
		subDraw.paint(g2D, view_comp, window_comp, false);

		// Dibuja el rectangulo indicador de la opcion seleccionada
		if (selectedOption && popupVisible) {
			g2D.setColor(Color.white);
			g2D.setXORMode(Color.black); // inverts the colors
			g2D.drawRect(0, 0, bounds.width - 1, bounds.height - 1);
			// Leaves XOR mode so later drawing with this Graphics paints normally.
			g2D.setPaintMode();
		}

		g.setColor(previusColor);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		// The value must be a non-null Integer; anything else throws here.
		selectedIndex = (Integer) value;
		selectedOption = isSelected;
		// The outline in paintComponent needs both the selected state and a list that is on
		// screen, so a selected value shown outside the open list gets no frame.
		popupVisible = list.isShowing();

		return this;
	}
}
