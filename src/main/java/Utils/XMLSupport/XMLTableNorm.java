package Utils.XMLSupport;

import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.Language;
import Base.Norms.FilterResult;
import Base.Norms.FilteredValue;

import Beans.Filter;
import Beans.Parameter;
import Beans.Variable;

import Controls.FontControl;
import Controls.Table.CellInfoControl;

import Utils.Utils_2;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * It genate the table's norm XML document
 * 
 *
 */
public class XMLTableNorm extends XmlTable {

	private FilterResult results;
	private Filter filter;
	
	private final String MARKET_COLOR = "0078FF";	// Market
	private final String NOK_COLOR = "0000FF";		// Blue
	
	/**
	 * These ids link each row's image reference to the icon element of the same id added once to
	 * the document.
	 */
	public static final String ID_OK = "VALUE_OK";
	public static final String ID_NOK = "VALUE_NOK";
	
	/**
	 * Advanced-norm tables read their rows from results; filter stays null, so
	 * createParameterNormTableXml returns null for such an instance.
	 */
	public XMLTableNorm(JNormAdvancedBlock block, FilterResult results) {
		super(block);
		this.results = results;
		filter = null;
	}
	
	public XMLTableNorm(JNormParameterBlock block, Filter filter) {
		super(block);
		results = null;
		// Keeps its own clone of the filter, when one is given, so the table is built from that
		// copy and not from the caller's instance.
		this.filter = (filter != null ? filter.clone() : null);
	}
	
	/**
	 * Create and return the generator's table XML document.
	 * @return	a Document that store the generator's table XML document, null if can't create the XML document
	 */
	public Document createTableXml() {
		
		// Check fields
		if (block == null || xmlDoc == null)
			return null;
		
		// Create the table XML document
		super.createTableXml();
		
		// Create the block's content
		if (block instanceof JNormAdvancedBlock)
			createAdvancedNormTableXml();
		else if (block instanceof JNormParameterBlock)
			createParameterNormTableXml();
		
		// Set default table values
		setDefaultTableValue();
		
		// The document is returned even when setDefaultTableValue fails, for example when the
		// block is neither norm type and no tableInfo exists.
		return xmlDoc;
	}
	
	/**
	 * Builds one row per time and one column per variable. results must be non-null here; only the
	 * block is checked.
	 */
	public Document createAdvancedNormTableXml() {
		Vector<HeaderInfo> headerInfo = null;
		XMLElementText xmlText = null;
		Element eventImage = null;
		Element row = null, column = null;
		FilteredValue value = null;
		String date = null;
		CellInfoControl cellInfo = null;
		FontControl font = null;
		
		if (block == null)
			return null;
		
		headerInfo = new Vector<HeaderInfo>();
		Double[] times = results.getTimesArray();
		String[] variables = results.getVariablesId();
		xmlText = new XMLElementText();
		
		// Check if the norm is satisfied
		boolean normIsSatisfied = true;
		
		// Determine if show the flags
		boolean showFlags = ((JNormAdvancedBlock)block).getTable().isShowIcon();
		
		// Header
		headerInfo.add(new HeaderInfo("DATE", "IDS_00922", HeaderInfo.TEXT_ID));
		// Columns are DATE first, then the variables in getVariablesId order; the first column
		// gets the rounding remainder of the width split.
		for (String variable : variables)
			headerInfo.add(new HeaderInfo(variable, ".", HeaderInfo.TEXT_STR));
		xmlDoc
			.getDocumentElement()
				.appendChild(createTableInfoXml(headerInfo));
		
		// Add the true icon
		if (showFlags) {
			// Icons are added once, and rows refer to them only by imageId. A missing icon is
			// skipped, but rows still reference its id.
			eventImage = getEventTypeImage(true);
			if (eventImage != null)
				xmlDoc.getDocumentElement().appendChild(eventImage);
			
			// Add the false icon
			eventImage = getEventTypeImage(false);
			if (eventImage != null)
				xmlDoc.getDocumentElement().appendChild(eventImage);
		}
		
		// Add rows
		for (double time : times) {
			
			// Check if the norm for this row is satisfied
			for (String variable : variables) {
				// A row fails if any present value is neither marked nor validated. Null values
				// never fail a row, and the first failure ends the scan.
				value = results.getValue(variable, time);
				if (value == null || value.isMarking() || value.isValidate())
					continue;
				
				normIsSatisfied = false;
				break;
			}
			
			// Add number of row
			date = Utils_2.getStringDate(Utils_2.getDoubleToDate(time), DEFAULT_DATE_PATTERN);		// FORMATO DD:MM:YYYY HH:MM:SS:MS
			// The formatted date is the row id, so two times that format to the same string give
			// rows with the same id.
			row = xmlDoc.createElement("row");
			row.appendChild(xmlDoc.createElement("id"));
			row.getLastChild().setTextContent(date);
			row.appendChild(xmlDoc.createElement("size"));
			row.getLastChild().setTextContent("-5");
			
			// Add the variable row's value
			for (String variable : variables) {
				
				// Get the value
				value = results.getValue(variable, time);
				// A missing value leaves no column for that variable in this row;
				// changeTableValueState later adds an empty column for each missing header id.
				if (value == null)
					continue;
				
				// Add the row element and it value
				column = xmlDoc.createElement("column");
				column.appendChild(xmlDoc.createElement("id"));
				column.getLastChild().setTextContent(variable);
				xmlText.clear();
				xmlText.addValue(value.getValue().getY(), 2, 2);
				column.appendChild(xmlText.getXmlContent(xmlDoc));
				
				// Set the cell color
				cellInfo = new CellInfoControl();
				font = new FontControl();
				font.setText(block.getFont().getFamily());
				font.setStyle(block.getFont().getStyle());
				font.setSize(block.getFont().getSize());
				// Marking wins over validation: marked cells use MARKET_COLOR, validated ones the
				// block colour, and the rest NOK_COLOR.
				if (value.isMarking())
					font.setColor(Utils_2.getColorRGB(MARKET_COLOR));
				else if (value.isValidate())
					font.setColor(block.getColor());
				else
					font.setColor(Utils_2.getColorRGB(NOK_COLOR));
				cellInfo.setFont(font);

				// Add the cell information
				column.appendChild(createCellInfoXml(xmlDoc, cellInfo));
				
				row.appendChild(column);
			}

			// Add the date row's value, style and flag
			column = xmlDoc.createElement("column");
			column.appendChild(xmlDoc.createElement("id"));
			column.getLastChild().setTextContent("DATE");
			xmlText.clear();
			xmlText.addDate(date, null);
			column.appendChild(xmlText.getXmlContent(xmlDoc));
			
			// Set cell style
			if (!normIsSatisfied) {
				// Set the cell color
				cellInfo = new CellInfoControl();
				font = new FontControl();
				font.setText(block.getFont().getFamily());
				font.setStyle(block.getFont().getStyle());
				font.setSize(block.getFont().getSize());
				font.setColor(Utils_2.getColorRGB(NOK_COLOR));
				cellInfo.setFont(font);
				
				// Add the cell information
				column.appendChild(createCellInfoXml(xmlDoc, cellInfo));
			}
			
			// Set the norm satisfied flags
			if (showFlags) {
				column.appendChild(xmlDoc.createElement("image"));
				column.getLastChild().appendChild(xmlDoc.createElement("imageId"));
				
				if (normIsSatisfied)
					column.getLastChild().getLastChild().setTextContent(ID_OK);
				else
					column.getLastChild().getLastChild().setTextContent(ID_NOK);
			}
			row.appendChild(column);
			
			xmlDoc.getDocumentElement().appendChild(row);
			
			// Reset the cycle values
			normIsSatisfied = true;
		}
		
		return xmlDoc;
	}
	
	public Document createParameterNormTableXml() {
		Vector<HeaderInfo> headerInfo = null;
		XMLElementText xmlText = null;
		Element row = null, column = null;
		
		if (filter == null)
			return null;
		
		headerInfo = new Vector<HeaderInfo>();
		xmlText = new XMLElementText();
		
		// One row per parameter id, in the order the filter returns them.
		int[] parametersId = filter.getVariablesParametersIdCollection();
		
		// Header
		headerInfo.add(new HeaderInfo("PARAMS", Language.get("IDS_00875"), HeaderInfo.TEXT_ID));
		// Variables without an id get no header and are skipped again when rows are built, so
		// columns match the header.
		for (Variable variable : filter.getVariables())
			if (variable.getId() != null)
				headerInfo.add(new HeaderInfo(variable.getId(),
											variable.getName(),
											HeaderInfo.TEXT_ID));
		xmlDoc.getDocumentElement().appendChild(createTableInfoXml(headerInfo));
		
		// Add rows
		Parameter param = null;
		for (int paramId : parametersId) {
			
			// Add row id info
			row = xmlDoc.createElement("row");
			row.appendChild(xmlDoc.createElement("id"));
			// The row id is the parameter number with a prefix, for example 7 gives PARAM7.
			row.getLastChild().setTextContent("PARAM" + paramId);
			row.appendChild(xmlDoc.createElement("size"));
			row.getLastChild().setTextContent("-5");
			
			// Add param id
			column = xmlDoc.createElement("column");
			column.appendChild(xmlDoc.createElement("id"));
			column.getLastChild().setTextContent("PARAMS");
			xmlText.clear();
			xmlText.addId(Parameter.getParamStringId(paramId));
			column.appendChild(xmlText.getXmlContent(xmlDoc));
			row.appendChild(column);
				
			// Get the value of every filter's variable for the
			// current parameter and add that information in the XML document
			for (Variable var : filter.getVariables()) {
				
				if (var.getId() == null)
					continue;
				
				// Get the parameter from the stored filter
				param = var.getParameter(paramId);
				// A variable without this parameter leaves no column in the row.
				if (param == null)
					continue;

				// Add variable id info
				column = xmlDoc.createElement("column");
				column.appendChild(xmlDoc.createElement("id"));
				column.getLastChild().setTextContent(var.getId());
				xmlText.clear();
				xmlText.addText(param.getParameterToString());
				column.appendChild(xmlText.getXmlContent(xmlDoc));
				row.appendChild(column);
			}
			
			xmlDoc.getDocumentElement().appendChild(row);
		}
		
		return xmlDoc;
	}
	
	/**
	 * Obtain the event type image, which is "true" or "false".
	 * @param typeTrue	if true, get the true event type and false if get the false event type
	 * @return	the Element that content the event type, null otherwhise
	 */
	protected Element getEventTypeImage(boolean typeTrue) {
		
		// Check fields
		if (xmlDoc == null)
			return null;
		
		String imagePath = null;
		String imageId = null;
		
		String image = null;
		Element typeImage = null;
		
		// Set the icon path / image ID
		if (typeTrue) {
			// The icon is read from a classpath resource; if encoding fails, null is returned and
			// the caller appends nothing.
			imagePath = new String("/resources/ok.png");
			imageId = ID_OK;
		}
		else {
			imagePath = new String("/resources/cancel.png");
			imageId = ID_NOK;
		}
		
		// Get the icon path and encode it to base64 format
		image = getBase64ImageFromResource(imagePath);
		
		// Create the event type image
		if (image != null) {
			typeImage = xmlDoc.createElement("image");
			typeImage.appendChild(xmlDoc.createElement("imageId"));
			typeImage.getLastChild().setTextContent(imageId);
			typeImage.appendChild(xmlDoc.createElement("image64"));
			typeImage.getLastChild().setTextContent(image);
		}
	
		return typeImage;
	}
}
