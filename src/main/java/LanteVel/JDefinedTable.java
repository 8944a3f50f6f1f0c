/*
 * Shows rows of ColumnControl cells as a read-only JTable whose columns come from a HeaderControl
 * list. Callers set the rows and the header, then call updateTable. It builds an inner model that
 * looks up each cell by header id, optionally wraps it in a TableSorter, installs one shared
 * renderer, and sizes the columns and rows. Column widths are percentages of the table width and
 * are recomputed on every resize. updateImages can attach scaled copies of cell icons, which the
 * renderer then prefers.
 */
package LanteVel;

import Controls.BackgroundControl;
import Controls.ImageControl;
import Controls.Table.CellInfoControl;
import Controls.Table.ColumnControl;
import Controls.Table.HeaderControl;
import Controls.Table.RowControl;
import Controls.Table.TableSorter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class JDefinedTable extends JTable implements ComponentListener {
	
	/**
	 * Shared with the model that updateTable creates, not copied.
	 */
	private Vector<RowControl> rows = null;
	private Vector<HeaderControl> header = null;
	
	public JDefinedTable() {
		super();
		addComponentListener(this);
	}
	
	public void setRows(Vector<RowControl> rows) {
		this.rows = rows;
	}
	
	public void setHeader(Vector<HeaderControl> header) {
		this.header = header;
	}
	
	/**
	 * Header sizes truncated to int; updateColumnsWidth treats these sizes as percentages of the
	 * table width.
	 */
	public Vector<Integer> getHeaderWidths() {
		Vector<Integer> headerWidths = new Vector<Integer>();
		
		for (HeaderControl head : this.header)
			headerWidths.add((int)head.getSize());
		
		return headerWidths;
	}
	
	/**
	 * Compares each row's height with its icons' heights, so it belongs after row heights are set.
	 * An icon is enlarged only when the row is both more than 30% and more than 10 px taller than
	 * it. Example: a 16 px icon in a 32 px row passes both checks (32 > 20.8 and 32 > 26) and gets
	 * ratio 32/16*0.9 = 1.8, about 29 px. Otherwise any earlier scaled copy is dropped.
	 */
	public void updateImages() {
		for (int rowIndex=0; rowIndex<getModel().getRowCount(); rowIndex++) {
			int tableRowHeight = getRowHeight(rowIndex);
			for (int columnIndex=0; columnIndex<getColumnModel().getColumnCount(); columnIndex++) {
				Object value = getModel().getValueAt(rowIndex, columnIndex);
				
				if (value instanceof ColumnControl) {
					ColumnControl column = (ColumnControl) value;
					
					if (column.getImage()!=null && column.getImage().getIcon()!=null) {
						// Scale the image up when the row is much taller than the image
						if (tableRowHeight>column.getImage().getIcon().getIconHeight()*1.3 && tableRowHeight>column.getImage().getIcon().getIconHeight()+10) {
							double ratio = (double)tableRowHeight/(double)column.getImage().getIcon().getIconHeight()*0.9;
							ImageControl scaledLarger = new ImageControl();
							// Nearest-neighbour keeps the enlarged pixels hard-edged instead of
							// blurred.
							BufferedImage bufferedImage = JImageControl.getScaledImage(column.getImage().getIcon().getImage(), ratio, ratio, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
							scaledLarger.setIcon(new ImageIcon(bufferedImage));
							column.setScaledImage(scaledLarger);
						}
						else
							column.setScaledImage(null);
					}			
				}
			}
		}		
	}
	
	/**
	 * Each column but the last gets its header size percent of the table width. The fractional sum
	 * w and the truncated sum wI are tracked together; when truncation has lost a whole pixel, the
	 * current column gets it. The last column takes whatever width remains, so its own size is
	 * ignored. Example: width 10 with four 25% columns gives 2.5 each: 2, then 3 (w=5, wI=4 lifts
	 * it), then 2, and the last gets 10-7 = 3.
	 */
	private void updateColumnsWidth() {
		// With no columns, as before updateTable, there is nothing to size and the last-column
		// line would ask for column -1.
		if (getColumnModel().getColumnCount()==0) return;
		double width = 0;
		int tableWidth = (int)getBounds().getWidth();
		double w = 0;
		int wI = 0;
		for (int i=0; i<getColumnModel().getColumnCount()-1; i++) {
			width = getBounds().getWidth()*header.get(i).getSize()/100;
			w += width;
			wI += (int)width;
			if ((int)w>wI) {
				width += ((int)w)-wI;
				wI += ((int)w)-wI;
			}
			getColumnModel().getColumn(i).setPreferredWidth((int)width);
		}
		getColumnModel().getColumn(getColumnModel().getColumnCount()-1).setPreferredWidth(tableWidth-wI);
	}
	
	public void setReorderingAllowed(boolean reordering) {
		if (getTableHeader()!=null)
			getTableHeader().setReorderingAllowed(reordering);
	}
	
	/**
	 * Copies each header's orderBy into the sorter; with a plain model nothing changes.
	 */
	public void updateSortingPolicy(boolean sortedMapMode) {
		for (int columnIndex=0; columnIndex<getColumnModel().getColumnCount(); columnIndex++)
			if (getModel() instanceof TableSorter)
				((TableSorter)getModel()).setSortingStatus(columnIndex, header.get(columnIndex).orderBy());
	}
	
	/**
	 * Needs setRows and setHeader first. A new model and renderer are made on each call, and one
	 * renderer instance draws every cell.
	 */
	public void updateTable(boolean sorted) {
		MyTableModel tableModel = new MyTableModel();
		MyRenderer tableRenderer = new MyRenderer();
		TableSorter tableSorter = null;
		
		tableModel.setRows(rows);
		tableModel.setHeader(header);
		
		if (sorted) {
			tableSorter = new TableSorter(tableModel, this);
			tableSorter.setTableHeader(getTableHeader());
			setModel(tableSorter);
		}
		else
			setModel(tableModel);		
	
		boolean locked = false;
		
		// Sorted flags are registered with the sorter in column order; any locked header turns off
		// column reordering below.
		for (int columnIndex=0; columnIndex<getColumnModel().getColumnCount(); columnIndex++) {
			if (sorted)
				tableSorter.addSortedColumn(header.get(columnIndex).isSorted());
			
			if (header.get(columnIndex).isLocked()) locked = true;
			
			getColumnModel().getColumn(columnIndex).setCellRenderer(tableRenderer);
		}
		
		updateColumnsWidth();
		
		// An unsorted table gets a zero-height header, which hides it while keeping its width.
		if (sorted)
			getTableHeader().setReorderingAllowed(!locked);
		else
			getTableHeader().setPreferredSize(new Dimension(getTableHeader().getPreferredSize().width, 0));

		// Each row grows to the tallest preferred renderer height among its cells, never below the
		// default row height.
		int rowHeight = getRowHeight();
		for (int row = 0; row < getRowCount(); row++) {
            int h = rowHeight;
            for (int column = 0; column < getColumnCount(); column++) {
                Component c = prepareRenderer(tableRenderer, row, column);
                h = Math.max(h, c.getPreferredSize().height);
            }
            setRowHeight(row, h);
        }
	}
	
	/**
	 * Null for an out-of-range index or a null row. The index is a view row: a sorted table
	 * maps it to its model row first.
	 */
	public String getRowId(int row) {
		if (row<0 || row>=this.rows.size()) return null;
		if (getModel() instanceof TableSorter) row = ((TableSorter)getModel()).modelIndex(row);
		
		return rows.get(row)!=null?rows.get(row).getId():null;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		updateColumnsWidth();
	}

	@Override
	public void componentMoved(ComponentEvent e) {}
	@Override
	public void componentShown(ComponentEvent e) {}
	@Override
	public void componentHidden(ComponentEvent e) {}
	
	/**
	 * Read-only model; setRows and setHeader replace its empty vectors with the caller's.
	 */
	class MyTableModel extends DefaultTableModel {

		private Vector<RowControl> rows = new Vector<RowControl>();
		private Vector<HeaderControl> header = new Vector<HeaderControl>();
		
		public MyTableModel()
		{
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int colIndex) 
	    {
	        return false;
	    }		
			
		public int getColumnCount() {
			return (this.header != null ? this.header.size() : 0);
		}

		
		public int getRowCount() {
			return (this.rows != null ? this.rows.size() : 0);
		}
		
		public String getColumnName(int index) {
			return this.header.get(index).getText();
		}

		/**
		 * Cells are matched by id rather than by position, so a row may list its columns in any
		 * order. A row with no column for the header id yields null, which the renderer shows as
		 * an empty cell.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			String headerId = this.header.get(columnIndex).getId();
			Vector<ColumnControl> rc = this.rows.get(rowIndex).getColumns();
			for (ColumnControl c: rc) {
				if (c.getId().equals(headerId)) {
					return c;
				}
			}
			
			return null;
		}
		
		/**
		 * Reports the class of the first row's cell in that column, or null when that cell is
		 * missing.
		 */
		public Class getColumnClass(int c) 
	      { 
	        Object cellvalue = getValueAt(0,c); 
	        if (cellvalue == null) return null;
	        return cellvalue.getClass(); 
	      } 		

		public void setRows(Vector<RowControl> rows) {
			this.rows = rows;
		}

		public void setHeader(Vector<HeaderControl> header) {
			this.header = header;
		}
	}
	
	/**
	 * JTable reuses this one component for every cell, so each property one cell sets is set or
	 * reset again for the next.
	 */
	class MyRenderer extends DefaultTableCellRenderer {
	   	
		public MyRenderer()
		{
		}
		
		/**
		 * Measures the preferred height of the text alone by removing the icon for the moment and
		 * putting it back.
		 */
		public int getMyHeight()
		{
		    Icon icon;

		    icon = this.getIcon();
		    this.setIcon(null);
		    int h =(int)this.getPreferredSize().getHeight();
		    this.setIcon(icon);
		    return h;
		    
		}

	    @Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {        
	       this.setOpaque(true);
	       // Base font, plain 12 pt from the table's font, used when neither the column nor its
	       // cell info has one.
	       this.setFont(table.getFont().deriveFont(Font.PLAIN, 12));
	       this.setHorizontalAlignment(SwingConstants.LEFT);
	       this.setVerticalAlignment(SwingConstants.CENTER);
	       this.setHorizontalTextPosition(SwingConstants.RIGHT);

	       // Colour precedence when not selected: white, then the column's back colour, then the
	       // cell info's back colour, then a solid cell background. Text goes black, then the
	       // column font colour, then the cell info font colour.
	       if (isSelected) {
	           this.setBackground(UIManager.getColor("Table.selectionBackground"));
	           this.setForeground(UIManager.getColor("Table.selectionForeground"));
	       } else {
	    	   	
	    	    Color backColor = Color.WHITE;
	    	    Color foreColor = Color.BLACK;
	    	    
	    	    if (value!=null && value instanceof ColumnControl) {
	    	    	
	    	    	ColumnControl column = (ColumnControl) value;
	    	    	
	    	    	if (column.getBackColor()!=null)
	    	    		backColor = column.getBackColor();
	    	    	
	    	    	if (column.getCellInfoControl()!=null) {
	    	    		CellInfoControl cell = column.getCellInfoControl();
	    	    		if(cell.getBackColor()!=null)
	    	    			backColor = cell.getBackColor();
	    	    		
	    		    	if(cell.getBackground()!=null)
	    		    		if(cell.getBackground().getType() == BackgroundControl.SOLID)
	    		    			backColor = cell.getBackground().getColor();
	    	    	}
	    	    	
	    	    	if (column.getFont()!=null && column.getFont().getColor()!=null)
	    	    		foreColor = column.getFont().getColor();

	    	    	if (column.getCellInfoControl()!=null) {
	    	    		CellInfoControl cell = column.getCellInfoControl();
	    	    		if(cell.getFont() != null && cell.getFont().getColor()!=null)
	    	    			foreColor = cell.getFont().getColor(); 
	    	    	}	    	    	
	    	    }
	    	    
	           this.setBackground(backColor);
	           this.setForeground(foreColor);
	       }
		         
	       // single cell
	       if (value!=null && value instanceof ColumnControl) {
	    	   ColumnControl column = (ColumnControl) value;
	    	   
	    	   this.setText(column.getText());
	    	   if (column.getTooltip()!=null)
	    		   this.setToolTipText(column.getTooltip().getText());
	    	   else
	    		   this.setToolTipText(null);
	    	   
	    	   if (column.getFont()!=null) {
	    		   this.setFont(column.getFont().getSwingFont());
	    		   this.setHorizontalAlignment(column.getFont().getHorizontalAlign());
	    		   this.setVerticalAlignment(column.getFont().getVerticalAlign());
	    	   }
	    	   
	    	   // The cell info's font and alignment, when present, override the column's.
	    	   if (column.getCellInfoControl()!=null) {
	    		   if(column.getCellInfoControl().getFont()!=null) {
	    			   this.setFont(column.getCellInfoControl().getFont().getSwingFont());
	    			   this.setHorizontalAlignment(column.getCellInfoControl().getFont().getHorizontalAlign());
	    			   this.setVerticalAlignment(column.getCellInfoControl().getFont().getVerticalAlign());
	    		   }
	    	   }
	    	   
	    	   // Escalado?
	    	   if (column.getScaledImage()!=null) {
	    		   // A scaled copy from updateImages wins over the original icon.
	    		   this.setIcon(column.getScaledImage().getIcon());
	    	   }
	    	   else
	    		   if (column.getImage()!=null) {
	    			   // Simpe load
	    			   this.setIcon(column.getImage().getIcon());
	    		   }
	    		   else
	    			   this.setIcon(null);
	       }
	       else {
	           // Cells that are missing or not ColumnControl are cleared so nothing carries over
	           // from the previous cell.
	           this.setToolTipText(null);
	    	   this.setText("");
	    	   this.setIcon(null);
	       }
	             		    	   
	       return this;
	    }
	}
}
