package Base.JBlocks;

import Base.JBlocks.Components.Table;
import Base.Language;

import Beans.Filter;
import Beans.Generator.BaseControl;
import Beans.Generator.Table.TableHeaderColumn;
import Beans.Generator.TableControl;
import Beans.Parameter;
import Beans.Variable;

import Utils.XMLSupport.XMLElementText;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Block that shows a table with one row per parameter and one column per filter variable. Column 0
 * holds the parameter names.
 */
public class JNormParameterBlock extends JNormBlock
{
	// Tabla
	protected Table table;

	// Columna de Parametros
	public static final String ID_COLUMN= "PARAMS";

	public JNormParameterBlock()
	{
		this(null,null,null);
	}

	public JNormParameterBlock(String blockTitle,String normId,String filterId)
	{
		super(blockTitle,normId,filterId);

		this.table= new Table(this.getTableHeader(),this.getTableTexts());
	}

	public JGenericBlock clone()
	{
		JNormParameterBlock block= new JNormParameterBlock(this.blockTitle,this.normId,this.filterId);

		this.cloneNormInfo(block);
		// setTable stores a clone, so the new block does not share its table with this one.
		block.setTable(this.table);

		return block;
	}

	public boolean isResizeSupported()
	{
		return false;
	}

	public String getBlockTitle()
	{
		return Language.get("IDS_15010");
	}

	public Table getTable()
	{
		return table;
	}

	public void setTable(Table table)
	{
		// The block keeps its own copy of the table, so later changes to the argument do not
		// affect it. A null table is not accepted here.
		this.table= table.clone();
	}

	public void setNormId(String normId)
	{
		super.setNormId(normId);

		// actualizo el filtro de la tabla
		this.table.setArrayHeaderTexts(this.getTableHeader());
		// The header and cells come from the current filter, so they are rebuilt whenever the norm
		// or filter id changes.
		this.table.setArrayTexts(this.getTableTexts());
	}

	public void setFilterId(String filterId)
	{
		super.setFilterId(filterId);

		// actualizo el filtro de la tabla
		this.table.setArrayHeaderTexts(this.getTableHeader());
		this.table.setArrayTexts(this.getTableTexts());
	}

	public int getPreferredMinHeight(Graphics2D g2,int parentPageWidth)
	{
		if (g2 == null)
		{
			return 0;
		}

		if (this.table == null)
		{
			return 0;
		}

		if (this.format.getFont() == null)
		{
			return 0;
		}

		return this.table.getPreferredHeight(g2,this.format.getFont());
	}

	public int getPreferredHeight(Graphics2D g2,int parentPageWidth)
	{
		if (g2 == null)
		{
			return 0;
		}

		if (this.format.getFont() == null)
		{
			return 0;
		}

		return this.getPreferredMinHeight(g2,parentPageWidth) + this.format.getHeight() + this.getBorderUp() + this.getBorderBottom();
	}

	private String[] getTableHeader()
	{
		String []aux;

		Filter filter= this.getFilter();

		// A missing filter, or a filter without variables, gives a null header.
		if (filter == null || filter.getVariablesCount() <= 0)
		{
			return null;
		}

		int index= 0;
		// One extra slot is reserved for the parameter column title. For example, three variables
		// give a header of four strings.
		aux= new String[filter.getVariablesCount() + 1];

		// cabecera de la columna
		aux[index++]= Language.get("IDS_00875");

		for (Iterator variablesIterator= filter.getVariables().iterator(); variablesIterator.hasNext();)
		{
			aux[index++]= ((Variable)variablesIterator.next()).getId();
		}

		return aux;
	}

	private String[][] getTableTexts()
	{
		String [][] aux;

		Filter filter= this.getFilter();

		if (filter == null || filter.getVariablesCount() <= 0)
		{
			return null;
		}

		// obtengo los identificadores de los parametros
		int[] parameters= filter.getVariablesParametersIdCollection();

		// numero de columnas
		int col= filter.getVariablesCount() + 1;
		// numero de filas
		int row= parameters.length;

		// tamaño de la tabla
		aux= new String[row][col];

		// Every cell is filled in, and absent parameters or null texts become " ". Variables are
		// walked in the same order as the header, so each cell sits under its variable's column.
		int x= 0;
		int y= 0;

		// intero por todos los parametros
		for (int i= 0; i < parameters.length; i++)
		{
			// pongo el valor al 'x' a '0', 1er columna es la descripcion del parametro
			x= 0;

			// obtengo el identificador del parametro
			int parameterId= parameters[i];

			// pongo la descripcion del parametro
			aux[y][x++]= Parameter.getParamString(parameterId) != null ? Parameter.getParamString(parameterId) : " ";

			// intero sobre las variables
			for (Iterator variablesIterator= filter.getVariables().iterator(); variablesIterator.hasNext();)
			{
				// obtengo la variable
				Variable variable= (Variable)variablesIterator.next();

				// obtengo el parametro
				if (variable.getParameter(parameterId) != null)
				{
					// obtengo la cadena del parametro
					String text= variable.getParameter(parameterId).getParameterToString();

					// si no tiene texto asigno un espacio
					if (text != null)
					{
						aux[y][x]= text;
					}

					else
					{
						aux[y][x]= " ";
					}

				}
				else
				{
					aux[y][x]= " ";
				}

				// incremento la 'x'
				x++;
			}

			// incremento la 'y'
			y++;
		}

		return aux;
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

		// obtengo las coordenadas donde dibujare la tabla
		int offsetY = (int)start.getY();

		// pongo el nuevo Y de la tabla
		this.table.setOffsetY(offsetY);
		// establezco el color de la fuente igual al bloque
		this.table.setColor(this.getColor());
		// actualizo la cabecera de la tabla
		this.table.setArrayHeaderTexts(this.getTableHeader());
		// actualizo los textos de la tabla
		this.table.setArrayTexts(this.getTableTexts());
		// The header and texts are recomputed just before drawing, so the table always shows the
		// current filter.
		this.table.paint(g2,clip,this.format.getFont());

		return;
	}

	public Vector<BaseControl> translateBlock(int currentPageNumber,double x,double y,double w)
	{
		// coleccion de controles generados
		Vector<BaseControl> vbc= new Vector<BaseControl>();

		// obtengo el filtro de la variable
		Filter filter= this.getFilter();

		// Without a filter, no table is exported and an empty vector is returned.
		if (filter == null)
		{
			return vbc;
		}

		// Construccion de la tabla
		TableControl tc= this.table.translateTable(currentPageNumber,x,y,w,this.format.getFont(),this.format.getColor());

		// columna de los parametros
		XMLElementText paramsTitle= new XMLElementText();
		paramsTitle.addId("IDS_32346");
		// The parameter column is added first, so the variable columns follow it in filter order,
		// as in getTableTexts.
		tc.getHeader().addColumn(new TableHeaderColumn(ID_COLUMN,paramsTitle));

		for (Iterator it= filter.getVariables().iterator(); it.hasNext();)
		{
			// obtengo la variable
			Variable variable= (Variable)it.next();

			// si la variable tiene vinculada una info. variable
			if (variable.getVariableInfo().getId() != null)
			{
				tc.getHeader().addColumn(new TableHeaderColumn(variable.getId(),variable.getVariableInfo().getTitle()));
				// agrego el id de la variable
				tc.getVariables().add(variable.getId());
			}
			else
			{
				// With no linked variable info, the column title is the plain variable id.
				XMLElementText variableTitle= new XMLElementText();
				variableTitle.addText(variable.getId());
				tc.getHeader().addColumn(new TableHeaderColumn(variable.getId(),variableTitle));
				// agrego el id de la variable
				tc.getVariables().add(variable.getId());
			}
		}

		// agrego al table
		vbc.add(tc);

		return vbc;
	}

	public Element getXMLBlock(Document doc)
	{
		if (doc == null)
		{
			return null;
		}

		Element elem= doc.createElement("normParameter");

		Element parent;

		this.appendXMLIdTag(doc,elem);
		this.appendXMLFormatInfo(doc,elem);

		parent= this.getXMLNormInfo(doc,elem);

		if (parent != null)
		{
			Element filterParent= doc.createElement("filter");

			Element aux= this.table.getXMLTableFormatInfo(doc);

			// The table format element is optional. If it is missing, the filter element is
			// written empty.
			if (aux != null)
			{
				filterParent.appendChild(aux);
			}
			
			parent.appendChild(filterParent);
			elem.appendChild(parent);
		}

		return elem;
	}
}
