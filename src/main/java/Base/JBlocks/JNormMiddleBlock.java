package Base.JBlocks;

import Base.Circontrol;
import Base.Language;
import Base.Norms.FilterResult;
import Base.Norms.VariableResult;
import Base.Norms.VariableResultSorter;

import Beans.Filter;
import Beans.Generator.BarControl;
import Beans.Generator.BaseControl;
import Beans.Generator.LabelControl;
import Beans.Generator.VariableControl;
import Beans.Generator.VirtualControlGroup;

import Utils.Utils_2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Block that draws the norm results for the filter's variables: an averages header line, then an
 * optional summary bar. It exports one row group per variable through translateBlock.
 */
public class JNormMiddleBlock extends JNormBlock
{
	// Define si se mostraran los valores de las variables del filtro
	protected boolean showVariablesValues= true;
	// Define si se mostraran los valores graficos de las variables del filtro
	protected boolean showVariablesGraphicsValues= true;

	public JNormMiddleBlock()
	{
		this(null,null,null);
	}

	public JNormMiddleBlock(String blockTitle,String normId,String filterId)
	{
		super(blockTitle,normId,filterId);
	}

	public JGenericBlock clone()
	{
		// A clone keeps the norm info and both display flags, so it draws and exports like the
		// source block.
		JNormMiddleBlock block= new JNormMiddleBlock(this.blockTitle,this.normId,this.filterId);

		this.cloneNormInfo(block);
		block.setShowVariablesValues(this.showVariablesValues);
		block.setShowVariablesGraphicsValues(this.showVariablesGraphicsValues);

		return block;
	}

	public boolean isResizeSupported()
	{
		return false;
	}

	public boolean isShowVariablesValues()
	{
		return showVariablesValues;
	}

	public void setShowVariablesValues(boolean showVariablesValues)
	{
		this.showVariablesValues= showVariablesValues;
	}

	public boolean isShowVariablesGraphicsValues()
	{
		return showVariablesGraphicsValues;
	}

	public void setShowVariablesGraphicsValues(boolean showVariablesGraphicsValues)
	{
		this.showVariablesGraphicsValues= showVariablesGraphicsValues;
	}

	public String getBlockTitle()
	{
		return Language.get("IDS_15011");
	}

	/**
	 * The height only counts the header lines and the bar that paint draws. The norm info that
	 * paintNormBlock draws is not counted here.
	 */
	public int getPreferredMinHeight(Graphics2D g2,int parentPageWidth)
	{
		if (g2 == null)
		{
			return 0;
		}

		if (this.format.getFont() == null)
		{
			return 0;
		}

		int height= 0;

		TextLayout textlayout= new TextLayout("text",format.getFont(),g2.getFontRenderContext());

		// One text line for the averages header row. It is measured with sample text because only
		// the font metrics matter.
		height+= (int)(textlayout.getAscent() + textlayout.getDescent() + textlayout.getLeading());

		if (this.showVariablesGraphicsValues)
		{
			textlayout= new TextLayout("- " + Language.get("IDS_15111") + " :",new Font(this.format.getFont().getName(),Font.BOLD,this.format.getFont().getSize()),g2.getFontRenderContext());
			// This must stay in step with paint, which adds the same 5-pixel gap and then draws a
			// bar 25 pixels tall.
			height+= (int)(textlayout.getAscent() + textlayout.getDescent() + textlayout.getLeading() + 5 + 25); // 5 es un margen y 25 es el alto de la barra de valores
		}

		return height;
	}

	public int getPreferredHeight(Graphics2D g2,int parentPageWidth)
	{
		if (g2 == null)
		{
			return 0;
		}

		// Preferred height is the minimum content height plus the format height and the top and
		// bottom borders.
		return this.getPreferredMinHeight(g2,parentPageWidth) + this.format.getHeight() + this.getBorderUp() + this.getBorderBottom();
	}

	public void paint(Graphics2D g2,Rectangle clip,int transparency)
	{
		if ((g2 == null) || (clip == null))
		{
			return;
		}

		Point start= super.paintNormBlock(g2,clip,transparency);

		if (start == null)
		{
			return;
		}

		// almaceno el estado del Contexto Grafico
		Color oldColor= g2.getColor();
		Shape oldClip= g2.getClip();

		Font font= this.format.getFont();

		int offsetY = (int)start.getY();
		int offsetX = (int)start.getX();
		int stringOffsetX= g2.getFontMetrics(font).stringWidth(" ");
		TextLayout textlayout;
		Rectangle r;

		// Promedios
		// ---------

		// escribo el encabezado principal
		textlayout= new TextLayout("- " + Language.get("IDS_15112") + " :",new Font(font.getName(),Font.BOLD,font.getSize()),g2.getFontRenderContext());
		// pongo el color del encabezado
		g2.setColor(this.getColor());
		// creo el rectangulo de recorte para la grafica
		r= new Rectangle(offsetX,offsetY,clip.width - (this.format.getBorder().right + this.format.getBorder().left),(int)(textlayout.getAscent() + textlayout.getDescent() + textlayout.getLeading()));
		// intersecto con el clip de g2
		r= oldClip != null ? r.intersection(oldClip.getBounds()) : r;
		// The clip is limited to the header row inside the caller's clip, so long header text is
		// cut at the row edge.
		g2.setClip(r);
		offsetY+= (int)(textlayout.getAscent());
		// escribo el encabezado
		textlayout.draw(g2,offsetX,offsetY);
		// The second header starts right after the first one, plus the width of one space in the
		// block font.
		offsetX+= (int)(textlayout.getBounds().getWidth() + stringOffsetX);

		// escribo el segundo encabezado
		textlayout= new TextLayout(this.showVariablesValues ? Language.get("IDS_15081") : Language.get("IDS_15082"),font,g2.getFontRenderContext());
		// escribo el encabezado
		textlayout.draw(g2,offsetX,offsetY);

		// offsetY now sits at the bottom of the header line, where the bar section starts.
		offsetY+= (int)(textlayout.getDescent() + textlayout.getLeading());

		// Grafico de Normales
		// -------------------

		if (this.showVariablesGraphicsValues == true)
		{
			// ancho total de la barra de valores al 50% del ancho total de la tabla
			int barWidth = (int)(clip.width * 0.50);

			// comienza en la posición original de la fila en el panel
			offsetX= (int)start.getX();

			// escribo el encabezado
			textlayout= new TextLayout("- " + Language.get("IDS_15111") + " :",new Font(font.getName(),Font.BOLD,font.getSize()),g2.getFontRenderContext());
			// creo el rectangulo de recorte para la grafica
			r= new Rectangle(offsetX,offsetY,clip.width - (this.format.getBorder().right + this.format.getBorder().left),(int)(textlayout.getAscent() + textlayout.getDescent() + textlayout.getLeading()));
			// intersecto con el clip de g2
			r= oldClip != null ? r.intersection(oldClip.getBounds()) : r;
			g2.setClip(r);
			offsetY+= (int)(textlayout.getAscent());
			// escribo el encabezado
			textlayout.draw(g2,offsetX,offsetY);

			// calculo la posicion donde se dibuajara la barra
			offsetY+= (int)(textlayout.getDescent() + textlayout.getLeading() + 5);
			// dibujo el contorno de la barra
			g2.setColor(Color.black);
			// The clip is reset before the bar is drawn, so the bar is not cut to the header row.
			g2.setClip(oldClip);
			Composite composite= g2.getComposite();
			// transparency runs from 0 to 255 and maps to alpha. For example, 128 gives an alpha
			// of about 0.5.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,transparency / 255.0F));
			// The bar is centred horizontally. With clip.width 400, barWidth is 200 and the bar
			// starts at clip.x + 100.
			g2.drawRect((clip.x + (clip.width - barWidth) / 2),offsetY,barWidth,25);
			// dibujo la barra le doy un color rojo para el NOK y otro para el OK
			g2.setColor(this.colorOK);
			// The left half of the bar uses the OK colour and the rest uses the NOK colour.
			g2.fillRect((clip.x + (clip.width - barWidth) / 2) + 1,offsetY + 1,(barWidth / 2),24);
			g2.setColor(this.colorNOK);
			g2.fillRect(((clip.x + (clip.width - barWidth) / 2) + (barWidth / 2)) + 1,offsetY + 1,barWidth - (barWidth / 2) - 1,24);
			g2.setComposite(composite);
		}
		else
		{
			// liberamos el Clip que habiamos cogido
			g2.setClip(oldClip);
		}

		// Restauro el estado del 'Graphics2D'
		g2.setColor(oldColor);

		return;
	}

	/**
	 * y is accumulated row by row, and each variable adds its rows in a fixed order. First come
	 * the total header, values and bar. Then, only when a max admissible limit exists, the same
	 * three rows again for that limit. th is the font size converted from pixels to millimetres.
	 */
	public Vector<BaseControl> translateBlock(FilterResult filterResult,double x,double y,double rw)
	{
		// obtengo el filtro de la variable
		Filter filter= this.getFilter();

		// ordenador de los resultados de las variables
		VariableResultSorter vrs= new VariableResultSorter(filter);

		// coleccion de controles generados
		Vector<BaseControl> vbc= new Vector<BaseControl>();

		// obtengo la coleccion de resultados de las variables
		Vector variablesResult= filterResult.getVariablesResult();

		// La altura de un renglon de la tabla
		double th= Utils_2.convertPixelsToMilimeters(this.format.getFont().getSize());

		// agrego la informacion de la norma
		y= this.appendNormInfo(vbc,x,y,rw);

		// ordeno las variables
		vrs.sort(variablesResult);

		// intero sobre las variables del filtro
		for (Iterator it= variablesResult.iterator(); it.hasNext();)
		{
			// obtengo la variable
			VariableResult variableResult= (VariableResult)it.next();

			// All rows of one variable go into one group, which is added to vbc as a single entry.
			// The variables are sorted before this loop, so the groups follow the sorted order.
			VirtualControlGroup vcg= new VirtualControlGroup();

			if (this.showVariablesValues)
			{
				// agrego la cabecera
				vcg.addAll(this.getHeader(variableResult,0,x,y,rw,th));

				// acumulo las altura
				y+= th;

				// agrego los valores
				vcg.addAll(this.getValues(variableResult,0,x,y,rw,th));

				// acumulo las altura
				y+= th;
			}

			if (this.showVariablesGraphicsValues)
			{
				// Grafico de porcentaje
				// ---------------------
				double ptximo=  variableResult.getTotalValuesPercentOK();  // Valor a mostrar

				// The bar is 15 tall and the bar itself is 7 tall, because 7.5 is truncated to
				// int.
				BarControl c= new BarControl();
				c.setX(x);
				c.setY(y);
				c.setWidth(rw);
				c.setHeight(15);
				c.setBarHeight((int)(c.getHeight() * 0.5));
				c.setBackColor(Color.white);
				c.setFont(this.format.getFont());

				// agrego la anotacion de valor total
				c.addAnnotation(variableResult.getTotalValuesPercentToOK(),Circontrol.formatText(variableResult.getTotalValuesPercentToOK(),2),1,4);

				// The annotation marks the target percentage and the variable holds the value
				// reached, both with 2 decimals.
				c.addVariable("TOTAL_OK",0,0,0,0,4);
				c.getVariables().lastElement().setValue(ptximo);
				c.getVariables().lastElement().setDecimals(2);

				// zona
				Color fg= variableResult.isNormalValueValidate() ? this.colorOK : this.colorNOK;

				Color bg= fg;

				// The zones cover a 0 to 100 scale. The part up to the value uses the OK or NOK
				// colour, depending on whether the variable passed validation.
				c.addZone(bg,fg,java.awt.Color.BLACK,0,ptximo);

				// zona vacia final
				c.addZone(java.awt.Color.WHITE,java.awt.Color.WHITE,java.awt.Color.BLACK,ptximo,100);

				// acumulo la altura del grafico
				y+= c.getHeight();

				// agrego el grafico de barras al grupo
				vcg.add(c);
			}

			// valores maximos admisibles
			if (variableResult.getMaxAdmisibleTotalValuesToOK() != -1)
			{
				// This is only reached when the max admissible value is not -1. These rows repeat
				// the layout above using the max admissible figures.
				if (this.showVariablesValues)
				{
					// agrego la cabecera
					vcg.addAll(this.getHeader(variableResult,1,x,y,rw,th));

					// acumulo las altura
					y+= th;

					// agrego los valores
					vcg.addAll(this.getValues(variableResult,1,x,y,rw,th));

					// acumulo las altura
					y+= th;
				}

				// Grafico de porcentaje
				// ---------------------
				if (this.showVariablesGraphicsValues)
				{
					double ptximo=  variableResult.getMaxAdmisibleTotalValuesPercentOK();  // Valor a mostrar

					BarControl c= new BarControl();
					c.setX(x);
					c.setY(y);
					c.setWidth(rw);
					c.setHeight(15);
					c.setBarHeight((int)(c.getHeight() * 0.5));
					c.setBackColor(Color.white);
					c.setFont(this.format.getFont());

					// agrego la anotacion de valor total
					c.addAnnotation(variableResult.getMaxAdmisibleTotalValuesPercentToOK(),Circontrol.formatText(variableResult.getMaxAdmisibleTotalValuesPercentToOK(),2),1,4);

					c.addVariable("TOTAL_OK",0,0,0,0,4);
					c.getVariables().lastElement().setValue(ptximo);
					c.getVariables().lastElement().setDecimals(2);

					// zona
					Color fg= variableResult.isMaximumAdmissibleValuesValidate() ? this.colorOK : this.colorNOK;

					Color bg= fg;

					c.addZone(bg,fg,java.awt.Color.BLACK,0,ptximo);

					// zona vacia final
					c.addZone(java.awt.Color.WHITE,java.awt.Color.WHITE,java.awt.Color.BLACK,ptximo,100);

					// acumulo la altura del grafico
					y+= c.getHeight();

					// agrego el grafico de barras al grupo
					vcg.add(c);
				}
			}

			// agrego la fila
			vbc.add(vcg);
		}

		// devuelvo el vector de controles
		return vbc;
	}

	/**
	 * id 0 gives the header for the totals and any other id gives the header for the max
	 * admissible limit. Only the target percentage placed into the last text differs.
	 */
	private Vector<BaseControl> getHeader(VariableResult variableResult,int id,double x,double y,double wr,double h)
	{
		Vector vc= new Vector();

		LabelControl lc= null;

		String[] lcs;

		String s= Language.get("IDS_15114");

		if (id == 0)
		{
			lcs=  new String[]{Language.get("IDS_00774"),Language.get("IDS_33832"),Language.get("IDS_33833"),Language.get("IDS_33834"),Language.get("IDS_15113"),s != null ? s.replace("%s",String.valueOf(variableResult.getTotalValuesPercentToOK())) : s};
		}
		else
		{
			lcs=  new String[]{Language.get("IDS_00774"),Language.get("IDS_33832"),Language.get("IDS_33833"),Language.get("IDS_33834"),Language.get("IDS_15113"),s != null ? s.replace("%s",String.valueOf(variableResult.getMaxAdmisibleTotalValuesPercentToOK())) : s};
		}

		// posición X donde empiezo a pintar
		double ox= x;

		// ancho de las columnas
		double wn= (wr * 0.25);
		// The first column takes 25% of the width and the other five share the rest. For wr = 100,
		// wn is 25 and wi is 75 / 5 = 15.
		double wi= (wr - wn) / (lcs.length - 1);

		for (int i= 0; i < lcs.length; i++)
		{
			if (i > 0)
			{
				// The first step moves past the wide name column, and each later step moves by one
				// narrow column.
				ox+= i == 1 ? wn : wi;
			}

			lc= this.getLabelControl(lcs[i],ox,y,i == 0 ? wn : wi,h);
			lc.setHorizontalAlign(LabelControl.ALIGN_CENTER);
			lc.setFontStyle(java.awt.Font.BOLD);
			vc.add(lc);
		}

		return vc;
	}

	private Vector<BaseControl> getValues(VariableResult variableResult,int id,double x,double y,double wr,double h)
	{
		Vector vc= new Vector();

		LabelControl lc= null;
		VariableControl vrc= null;

		Double[] lcs;

		// posición X donde empiezo a pintar
		double ox= x;

		// valores de las columnas
		lcs= new Double[5];

		// ancho de las columnas
		double wn= (wr * 0.25);
		// Five value columns give the same wi as the five narrow header columns, so values line up
		// under their headers.
		double wi= (wr - wn) / lcs.length;

		lcs[0]= new Double(variableResult.getMax());
		lcs[1]= new Double(variableResult.getMin());
		lcs[2]= new Double(variableResult.getAverage());

		if (id == 0)
		{
			lcs[3]= new Double(variableResult.getTotalValuesPercentOK());
			lcs[4]= new Double(variableResult.getVMaxPercTOK());
		}
		else
		{
			lcs[3]= new Double(variableResult.getMaxAdmisibleTotalValuesPercentOK());
			lcs[4]= new Double(variableResult.getMaxAdmisibleVMaxPercTOK());
		}

		// The name column falls back to the variable id when no variable info is linked.
		lc= this.getLabelControl(null,ox,y,wn,h);
		// obtengo la descripcion de la variable
		if (variableResult.getVariableInfo() != null)
		{
			lc.setText(variableResult.getVariableInfo().getTitle());
		}
		else
		{
			lc.setText(variableResult.getVariableId());
		}
		lc.setHorizontalAlign(LabelControl.ALIGN_CENTER);
		vc.add(lc);

		ox+= wn;

		for (int i= 0; i < lcs.length; i++)
		{
			vrc= new VariableControl(this.getLabelControl(null,ox,y,wi,h));
			vrc.setStateValue(lcs[i]);
			vrc.setHorizontalAlign(LabelControl.ALIGN_CENTER);
			vc.add(vrc);

			ox+= wi;
		}

		return vc;
	}

	public Element getXMLBlock(Document doc)
	{
		if (doc == null)
		{
			return null;
		}

		Element elem= doc.createElement("normMiddle");

		Element parent;

		this.appendXMLIdTag(doc,elem);
		this.appendXMLFormatInfo(doc,elem);

		parent= this.getXMLNormInfo(doc,elem);

		// The filter settings are written only when the norm info element exists. Otherwise only
		// the id and format tags are written.
		if (parent != null)
		{
			Element filterParent= doc.createElement("filter");
			filterParent.appendChild(doc.createElement("showValues"));
			filterParent.getLastChild().setTextContent(Utils_2.getBooleanToString(this.isShowVariablesValues()));
			filterParent.appendChild(doc.createElement("showResultsBar"));
			filterParent.getLastChild().setTextContent(Utils_2.getBooleanToString(this.isShowVariablesGraphicsValues()));
			filterParent.appendChild(doc.createElement("colorOK"));
			filterParent.getLastChild().setTextContent(Utils_2.getHexStringFromColor(this.getColorOK()));
			filterParent.appendChild(doc.createElement("colorNOK"));
			filterParent.getLastChild().setTextContent(Utils_2.getHexStringFromColor(this.getColorNOK()));
			parent.appendChild(filterParent);
			elem.appendChild(parent);
		}

		return elem;
	}
}
