package Base.JBlocks;

import Beans.Filter;
import Beans.Generator.BaseControl;
import Beans.Generator.LabelControl;
import Beans.Norm;
import Beans.Variable;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Bloque generico para incluir la información de las normas.
 * 
 *
 */
public abstract class JNormBlock extends JGenericBlock {

	/** Identificador de la norma. */
	protected String normId;

	/** Identificador del filtro. */
	protected String filterId;

	/** Título del bloque. */
	protected String blockTitle;

	/** Indica si se tiene que mostrar el título del bloque. */
	protected boolean showTitle;

	/** Indica si se tiene que mostrar el nombre de la norma. */
	protected boolean showNorm;

	/** Indica si se tiene que mostrar el nombre del filtro. */
	protected boolean showFilter;

	/** Color OK. */
	protected Color colorOK = Color.green;

	/** Color NOK. */
	protected Color colorNOK = Color.red;

	/** Nombre de la fuente de los componentes de la tabla. */
	protected final String DEFAULT_FONT_NAME = "Arial";

	/** Estilo de la fuente de los componentes de la tabla. */
	protected final int DEFAULT_FONT_STYLE = 0;

	/** Tamaño de la fuente de los componentes de la tabla. */
	protected final int DEFAULT_FONT_SIZE = 12;

	/** Color de los componentes de la tabla. */
	protected final Color DEFAULT_COLOR = Color.black;

	/** Offset vertical para pintar los bloques. */
	protected final int DEFAULT_VERTICAL_OFFSET = 5;

	/** Altura por defecto cuando se muestra como gráfica. */
	protected final int DEFAULT_HEIGHT_GRAPH = 25;

	/** Separación por defecto cuando se muestra como gráfica. */
	protected final int DEFAULT_GAP_GRAPH = 25;

	/** Muestra un texto informativo del filtro. */
	public static final int BASIC = 1;

	/** Muestra dos cuadros de texto. Uno con el acumulador y el segundo la fecha. */
	public static final int PARAMETER = 2;

	/** Muestra 5 cuadros de texto. Uno con el acumulador y el resto con las fechas (min, avg, max) */
	public static final int MIDDLE = 3;

	/** Muestra una tabla completa. */
	public static final int ADVANCED = 4;

	/**
	 * Crea el bloque.
	 */
	public JNormBlock() {
		this(null, null, null);
	}

	/**
	 * Crea el bloque con la norma y el filtro indicado.
	 * 
	 * @param title Título del bloque.
	 * @param normId Id de la norma.
	 * @param filterId Id del filtro.
	 */
	public JNormBlock(String title, String normId, String filterId) {
		this.blockTitle = title;
		this.normId = normId;
		this.filterId = filterId;

		this.showTitle = false;
		this.showNorm = false;
		this.showFilter = false;

		// Por defecto el color del texto sera negro.
		this.format.setFont(new Font(DEFAULT_FONT_NAME, DEFAULT_FONT_STYLE, DEFAULT_FONT_SIZE));
		// Every norm block starts with plain 12-point Arial in black.
		this.format.setColor(this.DEFAULT_COLOR);
	}

	/**
	 * Crea el bloque.
	 * 
	 * @param block
	 */
	public JNormBlock(JNormBlock block) {
		// Colours are copied by reference; java.awt.Color is immutable, so the blocks cannot
		// affect each other through them.
		super(block);

		this.blockTitle = block.getTitle();
		this.normId = block.getNormId();
		this.filterId = block.getFilterId();
		this.showTitle = block.isShowTitle();
		this.showNorm = block.isShowNorm();
		this.showFilter = block.isShowFilter();
		this.colorOK = block.getColorOK();
		this.colorNOK = block.getColorNOK();
	}

	/**
	 * Clona el objeto.
	 * 
	 * @param block Objeto a clonar.
	 */
	protected void cloneNormInfo(JNormBlock block) {
		// Copies from this block into the argument through the setters, so subclass overrides of
		// setNormId/setFilterId run on the target. The norm id is set before the filter id.
		this.cloneFormat(block);

		block.setShowTitle(this.showTitle);
		block.setShowNorm(this.showNorm);
		block.setShowFilter(this.showFilter);
		block.setNormId(this.normId);
		block.setFilterId(this.filterId);
		block.setColorOK(this.colorOK);
		block.setColorNOK(this.colorNOK);
	}

	/**
	 * Obtiene el título del bloque.
	 * 
	 * @return
	 */
	public String getTitle() {
		return blockTitle;
	}

	/**
	 * Pone el título del bloque.
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.blockTitle = title;
	}

	/**
	 * Obtiene el Id de la norma a mostrar.
	 * 
	 * @return
	 */
	public String getNormId() {
		return (this.normId);
	}

	/**
	 * Pone el Id de la norma a mostrar.
	 * 
	 * @param normId
	 */
	public void setNormId(String normId) {
		this.normId = normId;
	}

	/**
	 * Obtiene el Id del filtro a mostrar.
	 * 
	 * @return
	 */
	public String getFilterId() {
		return (this.filterId);
	}

	/**
	 * Pone el Id del filtro a mostrar.
	 * 
	 * @param filterId
	 */
	public void setFilterId(String filterId) {
		this.filterId = filterId;
	}

	/**
	 * Obtiene si se tiene que mostrar el título del bloque.
	 * 
	 * @return
	 */
	public boolean isShowTitle() {
		return showTitle;
	}

	/**
	 * Pone si se tiene que mostrar el título del bloque.
	 * 
	 * @param showTitle
	 */
	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	/**
	 * Obtiene si se tiene que mostrar el nombre de la norma.
	 * 
	 * @return
	 */
	public boolean isShowNorm() {
		return showNorm;
	}

	/**
	 * Pone si se tiene que mostrar el nombre de la norma.
	 * 
	 * @param showNorm
	 */
	public void setShowNorm(boolean showNorm) {
		this.showNorm = showNorm;
	}

	/**
	 * Obtiene si se tiene que mostrar el nombre del filtro a mostrar.
	 * 
	 * @return
	 */
	public boolean isShowFilter() {
		return showFilter;
	}

	/**
	 * Pone si se tiene que mostrar el nombre del filtro a mostrar.
	 * 
	 * @param showFilter
	 */
	public void setShowFilter(boolean showFilter) {
		this.showFilter = showFilter;
	}

	/**
	 * Obtiene el color del OK de la norma.
	 * 
	 * @return
	 */
	public Color getColorOK() {
		return colorOK;
	}

	/**
	 * Pone el color del OK de la norma.
	 * 
	 * @param colorOK
	 */
	public void setColorOK(Color colorOK) {
		this.colorOK = colorOK;
	}

	/**
	 * Obtiene el color del NOK de la norma.
	 * 
	 * @return
	 */
	public Color getColorNOK() {
		return colorNOK;
	}

	/**
	 * Pone el color del NOK de la norma.
	 * 
	 * @param colorNOK
	 */
	public void setColorNOK(Color colorNOK) {
		this.colorNOK = colorNOK;
	}

	/**
	 * Obtiene la norma a mostrar.
	 * 
	 * @return
	 */
	public Norm getNorm() {
		Norm norm;

		// A norm that lacks the selected filter is treated as not found, so callers get null in
		// both cases.
		norm = Utils_2.getNormById(this.normId);
		if (norm == null)
			return (null);

		if (!norm.hasFilterWithId(this.filterId))
			return (null);

		return (norm);
	}

	/**
	 * Devuelve si hay algún componente del filtro que sea componente del bloque.
	 * 
	 * @return
	 */
	@Override
	public boolean hasFreeComponentsBlock() {
		Filter filter;
		Variable[] vars;

		filter = this.getFilter();
		if (filter != null) {
			vars = filter.getVariablesToArray();
			// True as soon as any filter variable is VAR_FREE. Without a filter the result is
			// false.
			for (Variable var : vars)
				if (var.getType() == Variable.VAR_FREE)
					return (true);
		}

		return (false);
	}

	/**
	 * Devuelve el ID de los dispositivos.
	 * 
	 * @return
	 */
	@Override
	public Vector<String> getDevicesId() {
		String deviceId;
		Vector<String> devices;
		Filter filter;
		Variable[] vars = null;

		devices = new Vector<String>();

		filter = this.getFilter();
		if (filter != null) {
			vars = filter.getVariablesToArray();
			for (Variable var : vars)
				if (var.getType() == Variable.VAR_LINKED) {
					deviceId = var.getDeviceId();
					if (deviceId != null)
						devices.add(deviceId);
				}
		}

		return (devices);
	}

	/**
	 * Obtiene el filtro a mostrar.
	 * 
	 * @return
	 */
	public Filter getFilter() {
		// Resolved on every call from both ids; nothing is cached.
		return (Utils_2.getFilterById(this.normId, this.filterId));
	}

	/**
	 * Pinta el bloque de norma y devuelve las coordenadas en donde se debe de pintar el bloque.
	 * 
	 * @param g
	 * @param bounds
	 * @param width
	 * @return
	 */
	protected Point paintNormBlock(Graphics2D g, Rectangle bounds, int width) {
		if (g == null || bounds == null)
			return (null);

		// Draws nothing. Returns the top-left point inside the left and top borders.
		return (new Point(bounds.x + this.getBorderLeft(), bounds.y + this.getBorderUp()));
	}

	/**
	 * Añade el título, nombre de la norma y/o nombre del filtro y devuelve la altura (Y de lo último que se ha pintado) a pintar.
	 * 
	 * @param controls
	 * @param reportXCoord
	 * @param reportYCoord
	 * @param availWidth
	 * @return
	 */
	protected double appendNormInfo(Vector<BaseControl> controls, double reportXCoord, double reportYCoord, double availWidth) {
		double actualReportYCoord = reportYCoord;
		LabelControl label;
		String text = "";
		// Each shown label takes one line of the font size converted to millimetres. Labels stack
		// in the order title, norm, filter. With size 12 and all three shown, the returned y is
		// reportYCoord + 3 × the converted 12.
		double labelHeightMm = Utils_2.convertPixelsToMilimeters(this.format.getFont().getSize());

		// Añade el título.
		if (this.isShowTitle()) {
			text = this.blockTitle;
			controls.add(this.getLabelControl(this.blockTitle, reportXCoord, actualReportYCoord, availWidth, labelHeightMm));
			label = (LabelControl) controls.lastElement();
			label.setHorizontalAlign(LabelControl.ALIGN_LEFT);
			actualReportYCoord += labelHeightMm;
		}

		// Añade el nombre de la norma.
		if (this.isShowNorm() && this.getNorm() != null) {
			controls.add(this.getLabelControl(this.getNorm().getName(), reportXCoord, actualReportYCoord, availWidth, labelHeightMm));
			label = (LabelControl) controls.lastElement();
			label.setHorizontalAlign(LabelControl.ALIGN_LEFT);
			actualReportYCoord += labelHeightMm;
		}

		// Añade el nombre del filtro.
		if (this.isShowFilter() && this.getNorm() != null) {
			controls.add(this.getLabelControl(this.getNorm().getFilterById(this.filterId).getTypeTxt(), reportXCoord, actualReportYCoord, availWidth, labelHeightMm));
			label = (LabelControl) controls.lastElement();
			label.setHorizontalAlign(LabelControl.ALIGN_LEFT);
			actualReportYCoord += labelHeightMm;
		}

		return (actualReportYCoord);
	}

	/**
	 * Añade las etiquetas del tag normInfo al XML.
	 * 
	 * @param xmlDoc
	 * @param normInfo
	 * @return
	 */
	protected Element getXMLNormInfo(Document xmlDoc, Element normInfo) {
		// The normInfo argument is only null-checked. The caller appends the returned node itself.
		Element node;

		if (xmlDoc == null || normInfo == null)
			return (null);

		node = xmlDoc.createElement("normInfo");

		node.appendChild(xmlDoc.createElement("title"));
		node.getLastChild().setTextContent(this.getTitle());

		node.appendChild(xmlDoc.createElement("normId"));
		node.getLastChild().setTextContent(this.getNormId());

		node.appendChild(xmlDoc.createElement("filterId"));
		node.getLastChild().setTextContent(this.getFilterId());

		node.appendChild(xmlDoc.createElement("showTitle"));
		node.getLastChild().setTextContent(Utils_2.getBooleanToString(this.isShowTitle()));

		node.appendChild(xmlDoc.createElement("showNorm"));
		node.getLastChild().setTextContent(Utils_2.getBooleanToString(this.isShowNorm()));

		node.appendChild(xmlDoc.createElement("showFilter"));
		node.getLastChild().setTextContent(Utils_2.getBooleanToString(this.isShowFilter()));

		return (node);
	}

	/**
	 * Devuelve el bloque como un nodo XML.
	 */
	@Override
	public abstract Element getXMLBlock(Document xmlDoc);

}
