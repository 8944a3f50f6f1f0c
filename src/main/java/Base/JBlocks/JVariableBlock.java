/*
 * Shows a numeric expression on one unwrapped line, and converts it into a VariableControl that
 * carries the runtime value and its digit formatting. Every time the expression is set, Evaluator
 * analyses it, and expressionError records whether it fails to yield a double. getExpressionText
 * then chooses an error message, an empty-expression message or the expression itself for painting
 * and measuring. getVariables repeats the analysis to list the variables the expression uses,
 * which hasFreeComponentsBlock and getDevicesId inspect. translate places the value one font size
 * high and adds blank labels for vertical padding.
 */
package Base.JBlocks;

import Base.Evaluator.Evaluator;
import Base.Evaluator.Token;
import Base.Language;

import Beans.BlockFormat;
import Beans.Generator.BaseControl;
import Beans.Generator.VariableControl;
import Beans.Style;
import Beans.Variable;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JVariableBlock extends JGenericBlock implements TranslatableOnGrid  {

	/**
	 * Copied into clones through Variable.clone when present.
	 */
	private Variable variable;
	
	/**
	 * Integer digits, decimal digits and the thousands separator start at -1, -1 and false, and
	 * translate passes them unchanged to the VariableControl.
	 */
	private int integers;
	private int decimals;
	private boolean thousandSeparator;
	private String expression;
	/**
	 * True when the current expression does not analyse to a double; setExpression keeps it in
	 * step.
	 */
	private boolean expressionError;
	
    private final String DEFAULT_FONT_NAME = "Arial";
    private final int DEFAULT_FONT_STYLE = Font.PLAIN;
    private final int DEFAULT_FONT_SIZE = 12;
    private final Color DEFAULT_COLOR = Color.black;
    
	/********
	 * Constructor
	 */
	public JVariableBlock(){
		this(0, null, null, null, null, 0);
	}
	
	public JVariableBlock(Variable variable){
		this(0, variable, null, null, null, 0);
	}
	
	/**
	 * Constructor
	 * @param height
	 * @param variable
	 * @param style
	 * @param font Fuente por defecto: texto normal (PLAIN), negrita (BOLD),  cursiva (ITALIC)
	 * @param color
	 * @param alignment
	 */
	public JVariableBlock(int height, Variable variable, Style style, Font font, Color color, int alignment){
		
		this.variable = variable;
		
		// Características por defecto
		format.setHeight(height);
		// A null font or colour falls back to plain Arial 12 and black.
		format.setFont( (font != null) ? font : new Font(DEFAULT_FONT_NAME, DEFAULT_FONT_STYLE, DEFAULT_FONT_SIZE));
		format.setColor(color  != null ? color    : DEFAULT_COLOR);
		format.setAlignment(alignment);

		integers = -1;
		decimals = -1;
		thousandSeparator = false;
		expression = "";
		// Analyses the initial empty expression so the error flag matches it from the start.
		actualizeErrorExpression();
	}

	public Variable getVariable() {
		return variable;
	}

	public void setVariable(Variable variable) {
		this.variable = variable;
	}

	public int getIntegers() {
		return integers;
	}

	public void setIntegers(int integers) {
		this.integers = integers;
	}

	public int getDecimals() {
		return decimals;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	public boolean isThousandSeparator() {
		return thousandSeparator;
	}

	public void setThousandSeparator(boolean thousandSeparator) {
		this.thousandSeparator = thousandSeparator;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
		// Analysing again here keeps the error flag valid; assigning the field directly would
		// leave the flag stale.
		actualizeErrorExpression();
	}

	@Override
	public String getBlockTitle() {
		return Language.get("IDS_00306");
	}

	private void actualizeErrorExpression() {
		Evaluator eva = new Evaluator(expression);
		// Any result type other than TK_TYPE_DOUBLE marks the expression as an error.
		expressionError = eva.analizeExpression() != Token.TK_TYPE_DOUBLE;
	}
	
	/********
	 * Clon
	 */
	@Override
	public JVariableBlock clone(){
		// The copy is built with default format values; only the fields set below are copied onto
		// it.
		JVariableBlock newBlock = new JVariableBlock();
		
		// Clonación características específicas
		if(variable != null) {
			newBlock.setVariable( variable.clone() );
		}
		newBlock.setIntegers(integers);
		newBlock.setDecimals(decimals);
		newBlock.setThousandSeparator(thousandSeparator);
		// setExpression is used so the copy's error flag is recomputed.
		newBlock.setExpression(expression);

		return newBlock;
	}
	
	@Override
	public boolean isResizeSupported() {
		return true;
	}

	/********
	 * Retorna la altura preferida
	 */
	@Override
	public int getPreferredHeight(Graphics2D g2, int width) {
		// Width is not used because the text is one line: the height is that line, plus extra
		// format height, plus the top and bottom borders.
		return getPreferredMinHeight(g2) + format.getHeight() + getBorderUp() + getBorderBottom();
	}
	
	public int getPreferredMinHeight(Graphics2D g2) {
		if(g2 == null) return 0;
		if(format.getFont() == null) return 0;
		String cadPrint = this.getExpressionText();
		if (cadPrint == null || "".equals(cadPrint)) {
			FontMetrics fm = g2.getFontMetrics(format.getFont());
			return fm.getHeight();
		} else {
			// A TextLayout on g2's render context measures the displayed string; ascent plus
			// descent plus leading gives the single line height in pixels.
			TextLayout textol = new TextLayout(cadPrint, format.getFont(), g2.getFontRenderContext());
			return (int) (textol.getAscent() + textol.getDescent() + textol.getLeading());
		}
	}
	
	private String getExpressionText(){
		// The error check comes first, so an invalid expression always shows the error message.
		if(expressionError) {
			return Language.get("IDS_15251");
		} else if ("".equals(expression)) {
			return Language.get("IDS_32449");
		} else {
			return expression;			
		}			
	}

	/********
	 * Pintado del elemento
	 */
	@Override
	public void paint(Graphics2D g2, java.awt.Rectangle r, int alpha) {

		if(g2 == null) return;

		// Tipo Label
		float textoX = 0;
		float textoY = 0;
		String cadPrint = this.getExpressionText();
		String caracter = null;
		Rectangle r2 = new Rectangle(r);
		
		Color color = null;
		Font fontAnt = null;
		Color colorAnt = null;
		int textHeight = getPreferredMinHeight(g2);
				
		// Borde izquierdo, derecho, arriba y abajo
    	Shape clip = g2.getClip();
    	// Drawing is clipped to the inner area inside the borders, intersected with the bounds of
    	// any existing clip; the previous clip is restored at the end.
    	Rectangle bordes = new Rectangle(
    			r.x + getBorderLeft(), 
    			r.y + getBorderUp(), 
    			r.width - (getBorderRight() + getBorderLeft()), 
    			r.height - (getBorderUp() + getBorderBottom()) 
				);
    	if(clip != null) {
    		g2.setClip(bordes.intersection(clip.getBounds()));
    	} else {
        	g2.setClip(bordes);
    	}

		if(format.getFont() != null) {
			fontAnt = g2.getFont();
			// The font is rebuilt from family, style and size only.
			g2.setFont(new Font(format.getFont().getFamily(), format.getFont().getStyle(), format.getFont().getSize()));
		}
    	FontMetrics fm = g2.getFontMetrics();


		if(format.getColor() != null) {
			colorAnt = g2.getColor();
			// new Color(int) ignores the alpha bits, so the text is drawn opaque.
			color = new Color(format.getColor().getRGB());
			g2.setColor(color);
		}
		
        // ALIGN_TOP is top, ALIGN_BOTTOM is bottom, and any other value centres the text. textoY
        // is the top of the text here; the ascent is added at the end to get the baseline.
        switch (format.getVerticalAlignment()) {
			case BlockFormat.ALIGN_TOP:
				// top
				textoY = r.y + getBorderUp();
				break;
			case BlockFormat.ALIGN_BOTTOM:
				// bottom
				textoY = r.y + (int)(r.getHeight() - getBorderBottom() - textHeight);
				break;
	        default:
	        	// middle
				textoY = r.y + ((int) (r.getHeight() / 2.0) - (int) (textHeight / 2.0));
				break;
		}
        // Only CENTER, RIGHT and LEFT set textoX; any other value leaves it at 0.
        switch (format.getAlignment()) {
        case BlockFormat.ALIGN_CENTER:
            // Centres within the inner width: with r2.x 10, width 200, borders 5 and a string 50
            // wide, (190 + 30 - 50) / 2 gives 85, which is 15 plus half of 140.
            textoX = (r2.width - (getBorderLeft() + getBorderRight()) + 2 * (r2.x + getBorderLeft()) - fm.stringWidth(cadPrint)) / 2;
            break;
        case BlockFormat.ALIGN_RIGHT:
            textoX = r2.x + r2.width - getBorderRight() - fm.stringWidth(cadPrint);
            break;
        case BlockFormat.ALIGN_LEFT:
            textoX = r2.x + getBorderLeft();
            break;
        }
        textoY = textoY + fm.getAscent();

        // getExpressionText returns the same string that was measured above.
        g2.drawString(this.getExpressionText(), textoX, textoY);
        
        if(format.getFont() != null) {
			g2.setFont(fontAnt);
        }
        if(format.getColor() != null) {
			g2.setColor(colorAnt);
        }
    	// Quitar borde izquierdo, derecho, arriba y abajo
    	g2.setClip(clip);
	}
	
	@Override
	public double getPreferredMinHeightToTranslate(double x, double y, double width) {
		// One unwrapped line: the font point size plus the extra format height, treated as pixels
		// and converted to millimetres.
		return Utils_2.convertPixelsToMilimeters(format.getFont().getSize() + format.getHeight());
	}
	
	@Override
	public Vector<BaseControl> translate(double x, double y, double width, Object data) {
		return translate(x, y, width, Double.NaN, data);
	}
	
	@Override
	public Vector<BaseControl> translate(double x, double y, double width, double height, Object data) {
		double yTmp = 0;
		double yExtra = 0;
		double yIni = 0;
		double height0 = 0;
		// height0 is the value's line height in millimetres and is used both for the control and
		// for the padding calculation.
		height0 = Utils_2.convertPixelsToMilimeters(format.getFont().getSize());
        
        // Creación del vector de elementos de composición añadidos a la tabla
        Vector<BaseControl> components = new Vector();
        
        // The value's string form serves as both the label text and the control value.
        String dataString = (data == null) ? "???" : data.toString();
		// The VariableControl is built from a plain label at y, one font size high, and then given
		// the value and digit settings.
		VariableControl component = new VariableControl(getLabelControl(dataString, x, y, width, Utils_2.convertPixelsToMilimeters(format.getFont().getSize())));
		component.setValue(dataString);
		component.setIntegers(integers);
		component.setDecimals(decimals);
		component.setThousandSeparator(thousandSeparator);
        
		// Añadir altura incrementada
        if(!Double.isNaN(height) || format.getHeight() > 0) {
        	switch (format.getVerticalAlignment()) {
                case BlockFormat.ALIGN_CENTER:
		        	// middle: extra space above and below the value
		    		yExtra = Utils_2.convertPixelsToMilimeters(format.getHeight() / 2.0);
		    		// Example: height 15, height0 5 and no extra format height give yExtra 5, so
		    		// the value moves to y + 5 and blank labels fill from y to y + 5 and from y +
		    		// 10 to y + 15.
		    		if(!Double.isNaN(height) && (height0 + 2 * yExtra < height)) yExtra = (height - height0) / 2;
		    		component.setY(component.getY() + yExtra);
		    		components.add(getLabelControl("", x, y, width, yExtra));
		    		components.add(getLabelControl("", x, y + yExtra + height0, width, yExtra));
		    		break;
                case BlockFormat.ALIGN_BOTTOM:
                	// bottom: extra space above the value
                	yExtra = Utils_2.convertPixelsToMilimeters(format.getHeight());
                	// Bottom alignment puts all padding above the value and moves the value down
                	// by the same amount.
                	if(!Double.isNaN(height) && (height0 + yExtra < height)) yExtra = height - height0;
                	component.setY(component.getY() + yExtra);
                	components.add(getLabelControl("", x, y, width, yExtra));
                	break;
	        	default:
	        		// extra space below the value
	        		yExtra = Utils_2.convertPixelsToMilimeters(format.getHeight());
	        		if(!Double.isNaN(height) && (height0 + yExtra < height)) yExtra = height - height0;
					// Other alignments keep the value at y and add one blank label below it.
					components.add(getLabelControl("", x, y + height0, width, yExtra));
	        		break;
        	}
        }

		// Añadir el control a la lista de componentes
		components.add(component);

		// The vector ends with the value control, after any padding labels.
		return components;
	}
	
	/******** MÉTODOS XML *************/
	@Override
	public Element getXMLBlock(Document dom){
		if(dom == null) return null;
		
		Element elem = dom.createElement("variable");
		
		if(elem != null){
			appendXMLIdTag(dom, elem);
			appendXMLFormatInfo(dom, elem);
			
			// Expression, integer digits, decimal digits and the separator flag follow the id and
			// format info as child elements.
			elem.appendChild( dom.createElement("expression") );
			elem.getLastChild().setTextContent(expression);

			elem.appendChild( dom.createElement("integers") );
			elem.getLastChild().setTextContent(String.valueOf(getIntegers()));

			elem.appendChild( dom.createElement("decimals") );
			elem.getLastChild().setTextContent(String.valueOf(getDecimals()));

			elem.appendChild( dom.createElement("thousandSeparator") );
			elem.getLastChild().setTextContent(Utils_2.getBooleanToString(isThousandSeparator()));
		}
		
		return elem;
	}
	
	public Vector<Variable> getVariables() {
		Vector<Variable> variables = null;
		Evaluator eva = new Evaluator(expression);
		// Variables are listed only for an expression that analyses to a double; otherwise null is
		// returned.
		if (eva.analizeExpression() == Token.TK_TYPE_DOUBLE){
			variables = Variable.parseVariables(eva.getDeviceVariables());			
		}
		return variables;
	}
	
	@Override
	public boolean hasFreeComponentsBlock() {
		// A null list, from an invalid expression, gives false.
		Vector<Variable> variables = getVariables();
		if(variables != null) {
			for (Variable variable : variables) {
				// A variable of type VAR_FREE counts as a free component.
				if(variable.getType() == Variable.VAR_FREE) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public Vector<String> getDevicesId() {
		Vector<Variable> variables = getVariables();
		// An invalid expression gives an empty vector rather than null, and variables without a
		// device id are skipped.
		Vector<String> result = new Vector<String>();
		String deviceId;
		if(variables != null) {
			for (Variable variable : variables) {
				deviceId = variable.getDeviceId();
				if(deviceId != null) {
					result.add(deviceId);
				}
			}
		}
		return result;
	}
}
