/*
 * Holds a table description: toolbar, title, type, display flags, header entries, rows of columns,
 * row and column cell patterns, and images. Elements are built in sequence: an add method appends
 * a new header, row, column or title, and the set methods that follow apply to the last one added.
 * Those set methods therefore need a preceding add, since Vector.lastElement throws on an empty
 * list. addTableXML and getTableInfoNew move the toolbar and title between descriptions depending
 * on the info keywords.
 */
package Tables;

import Base.Circontrol;
import Base.ToolBar;

import Controls.BackgroundControl;
import Controls.FontControl;
import Controls.ImageControl;
import Controls.Table.CellInfoControl;
import Controls.Table.ColumnControl;
import Controls.Table.HeaderControl;
import Controls.Table.RowControl;
import Controls.TitleControl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class TableXML
{	
	protected ToolBar					toolbar				= null;
	protected TitleControl				title				= null;
	/**
	 * Table type string. It is sent as the type parameter of table requests and passed to the
	 * variable picker.
	 */
	protected String					type				= null;
	protected boolean					graphAllowed		= true;
	protected boolean					propertiesAllowed	= true;
	/**
	 * Keywords such as ALL, TABLEINFO and TOOLBAR that decide what addTableXML takes over. The
	 * copy constructor shares this list rather than copying it.
	 */
	protected Vector<String>			info				= new Vector<String>();
    protected boolean					realTime			= false;
    protected boolean                   allowInteraction    = true;
    protected boolean                   visibleHeader       = true;
    protected boolean                   drawVerticalLine    = true;
    protected boolean                   drawHorizontalLine  = true;
    protected int                       firstRowPattern     = 0;

	/**
	 * Header entries; their ids are matched against variable names when the variable list is
	 * edited.
	 */
	protected Vector<HeaderControl>		header				= new Vector<HeaderControl>();
	protected Vector<RowControl>		rows				= new Vector<RowControl>();

	protected Vector<CellInfoControl>	rowPattern			= new Vector<CellInfoControl>();
	protected Vector<CellInfoControl>	columnPattern		= new Vector<CellInfoControl>();

	protected Vector<ImageControl>		images				= new Vector<ImageControl>();

// ----------------------------------------------------------------------------------------------------------------------------------------------------------------
//	Constructors
// ----------------------------------------------------------------------------------------------------------------------------------------------------------------
	
	public TableXML()
	{}

	/**
	 * Headers, rows and both patterns go into new Vectors holding the same element objects. Adding
	 * or removing entries therefore leaves the source lists alone, while changing an element
	 * affects both. info and toolbar are shared outright, the title is copied, and images start
	 * empty.
	 */
	public TableXML(TableXML table)
	{
		this.type						= table.type;
		this.graphAllowed				= table.graphAllowed;
		this.propertiesAllowed			= table.propertiesAllowed;
		this.info						= table.info;
		if(table.title!=null)
		{
			this.title = new TitleControl(table.title);			
		}
		this.toolbar					= table.toolbar;
		this.realTime					= table.realTime;
		this.allowInteraction			= table.allowInteraction;
		this.visibleHeader				= table.visibleHeader;
		this.drawVerticalLine			= table.drawVerticalLine;
		this.drawHorizontalLine			= table.drawHorizontalLine;
		
		for(HeaderControl headerControl : table.header)
		{
			this.header.add(headerControl);
		}

		for(RowControl rowControl : table.rows)
		{
			this.rows.add(rowControl);
		}
		
		for(CellInfoControl cellInfoControl : table.rowPattern)
		{
			this.rowPattern.add(cellInfoControl);
		}
		
		for(CellInfoControl cellInfoControl : table.columnPattern)
		{
			this.columnPattern.add(cellInfoControl);
		}
		
		this.firstRowPattern = table.firstRowPattern;
	}

// ----------------------------------------------------------------------------------------------------------------------------------------------------------------
//	Methods
// ----------------------------------------------------------------------------------------------------------------------------------------------------------------

	public HashMap<String,String> getVariableNames()
	{
		// Maps every header id to the fixed value "T". Duplicate ids collapse to one key, and an
		// empty header gives an empty map.
		HashMap<String,String> variableNames = new HashMap<String,String>();
		
		for(HeaderControl headerControl : header)
		{
			variableNames.put(headerControl.getId(), "T");
		}
		
		return variableNames;
	}
	
	public ArrayList<String> getDeviceNames()
	{
		// Each distinct non-null device name appears once, in the order its first header occurs.
		ArrayList<String> deviceNames = new ArrayList<String>();
		
		for(HeaderControl headerControl : header)
		{
			String deviceName = Circontrol.getDeviceName(headerControl.getId());
			if(deviceName!=null && !deviceNames.contains(deviceName))
			{
				deviceNames.add(deviceName);
			}
		}
		
		return deviceNames;
	}
	
	public TitleControl getTitle()
	{
		return title;
	}
	
	public ToolBar getToolbar()
	{
		return toolbar;
	}
	
	public Vector<RowControl> getRows()
	{
		return rows;
	}
	
	public Vector<HeaderControl> getHeader()
	{
		return header;
	}
	
	public boolean getDrawVerticalLine()
	{
		return drawVerticalLine;
	}
	
	public boolean getDrawHorizontalLine()
	{
		return drawHorizontalLine;
	}
	
	public boolean getVisibleHeader()
	{
		return visibleHeader;
	}
	
	/**
	 * Linear search that returns the first row with the given id, or null if no row matches.
	 */
	public RowControl getRow(String rowID)
	{
		for(RowControl rowControl : rows)
		{
			if(rowControl.getId().equals(rowID))
			{
				return rowControl;
			}
		}

		return null;
	}
	
	public int getFirstRowPattern()
	{
		return firstRowPattern;
	}
	
	public boolean getPropertiesAllowed()
	{
		return propertiesAllowed;
	}

	public void	setToolbar(ToolBar toolbarControl)
	{
		this.toolbar = toolbarControl;
	}
	
	public void	setType(String type)
	{
		this.type = type;
	}
	
	public void	setGraphAllowed(boolean graphAllowed)
	{
		this.graphAllowed = graphAllowed;
	}
	
	public void	setPropertiesAllowed(boolean propertiesAllowed)
	{
		this.propertiesAllowed = propertiesAllowed;
	}
	
	public void setRealTime(boolean realTime)
	{
		this.realTime = realTime;
	}
	
	public void setAllowInteraction(boolean allowInteraction)
	{
		this.allowInteraction = allowInteraction;
	}
	
	public void setVisibleHeader(boolean visibleHeader)
	{
		this.visibleHeader = visibleHeader;
	}
	
	public void setDrawHorizontalLine(boolean drawHorizontalLine)
	{
		this.drawHorizontalLine = drawHorizontalLine;
	}
	
	public void setDrawVerticalLine(boolean drawVerticalLine)
	{
		this.drawVerticalLine = drawVerticalLine;
	}
	
	public void setFirstRowPattern(int firstRowPattern)
	{
		this.firstRowPattern = firstRowPattern;
	}

	public void addInfo(String data)
	{
		this.info.add(data);
	}
	
	public void addHeader()
	{
		header.add(new HeaderControl());
	}
	
	public void addRow()
	{
		rows.add(new RowControl());
	}

	/**
	 * Appends to the last row, so addRow must come first.
	 */
	public void addColumn()
	{
		rows.lastElement().addColumn(new ColumnControl());
	}
	
	public void addCellInfoToRowPattern(CellInfoControl cellInfo)
	{
		rowPattern.add(cellInfo);
	}
	
	public void addCellInfoToColumnPattern(CellInfoControl cellInfo)
	{
		columnPattern.add(cellInfo);
	}
	
	public void addTitle()
	{
		title = new TitleControl();
	}
	
	public void addImage(ImageControl imageInfo)
	{
		images.add(imageInfo);
	}
	
	public void setCellInfoToHeader(CellInfoControl cellInfo)
	{
		// Applies to the header most recently added with addHeader.
		header.lastElement().setCellInfo(cellInfo);
	}

	public void setCellInfoToRow(CellInfoControl cellInfo)
	{
		rows.lastElement().setCellInfo(cellInfo);
	}
	
	public void setCellInfoToColumn(CellInfoControl cellInfo)
	{
		// Applies to the last column of the last row, so addRow and addColumn must come first.
		rows.lastElement().getLastColumn().setCellInfo(cellInfo);
	}

	public HeaderControl getLastHeader()
	{
		return header.lastElement();
	}
	
	public RowControl getLastRow()
	{
		return rows.lastElement();
	}

	public ImageControl getImage(String id)
	{
		for(ImageControl imageControl : images)
		{
			if(imageControl.getId().equals(id))
			{
				return imageControl;
			}
		}
		
		return null;
	}

	/**
	 * Does nothing while info is empty or contains ALL. Otherwise the toolbar is taken unless
	 * TOOLBAR is listed, and the title is taken unless TABLEINFO is listed. Example: info
	 * ["TABLEINFO"] takes the toolbar and keeps this title.
	 */
	public void addTableXML(TableXML tableInfo)
	{
		if(info.size()>0 && !info.contains("ALL") && !info.contains("TOOLBAR"))
		{
			this.toolbar = tableInfo.toolbar;
		}

		if(info.size()>0 && !info.contains("ALL") && !info.contains("TABLEINFO"))
		{
			this.title = tableInfo.title;
		}
	}

	/**
	 * Returns a mostly empty description whose info lists TABLEINFO and TOOLBAR and which shares
	 * this toolbar. All other fields keep their defaults.
	 */
	public TableXML getTableInfoNew()
	{
		TableXML newTableInfo = new TableXML();
		newTableInfo.info.add("TABLEINFO");
		newTableInfo.info.add("TOOLBAR");
		newTableInfo.toolbar = this.toolbar;
		
		return newTableInfo;
	}

	public void addToolbar()
	{
		toolbar = new ToolBar();
	}

	public void setTitleText(String titleText)
	{
		// This and the following title setters do nothing until addTitle or the copy constructor
		// has created a title.
		if(title!=null)
		{
			title.setText(titleText);
		}
	}

	public void setTitleBackground(BackgroundControl backgroundControl)
	{
		if(title!=null)
		{
			title.setBackground(backgroundControl);
		}
	}

	public void setTitleColor(Color titleColor)
	{
		if(title!=null)
		{
			title.setColor(titleColor);
		}
	}

	public void setTitleFont(FontControl fontControl)
	{
		if(title!=null)
		{
			title.setFont(fontControl);
		}
	}

}
