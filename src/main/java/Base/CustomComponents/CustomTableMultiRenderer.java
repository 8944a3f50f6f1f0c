/*
 * A JTable whose cell renderer and editor can change per row, driven by an optional
 * CustomRowEditorModel that gives each row a TableCellEditor. When a row has an editor, every
 * column after 0 is drawn with a renderer matched to that editor's kind. A combo box editor gets a
 * combo renderer refilled with the editor's items, and a CustomJTextField gets a text renderer
 * showing the editor's current value. Editing through the row's editor happens only in column 1.
 * The renderers are inner classes, created lazily and shared across all rows, so each
 * getCellRenderer call reconfigures the one instance before it is used.
 */
package Base.CustomComponents;

import Base.Language;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CustomTableMultiRenderer extends JTable
{
	/**
	 * The next three are created on first use and reused for every row, so their state always
	 * reflects the row rendered most recently.
	 */
	private CustomComboBoxRenderer 	comboBoxRenderer;
	private CustomTextFieldRenderer textFieldRenderer;
	private CustomColorRenderer		colorRenderer;

	/**
	 * Per-row editor source; null makes rendering and editing fall back to plain JTable behaviour.
	 */
	protected CustomRowEditorModel rm;
	public CustomTableMultiRenderer()
	{
		super();
		rm = null;
	}
        public CustomTableMultiRenderer(TableModel tm){
		super(tm);
		rm = null;
                // Only this constructor registers the color renderer and editor by class, so a
                // model whose getColumnClass reports Color gets swatches and color editing without
                // a row editor model.
                setDefaultRenderer(Color.class, new CustomColorRenderer(true));
                setDefaultEditor(Color.class, new CustomColorEditor());
	}
	public CustomTableMultiRenderer(TableModel tm, TableColumnModel cm)
	{
		super(tm,cm);
		rm = null;
	}
	public CustomTableMultiRenderer(TableModel tm, TableColumnModel cm, ListSelectionModel sm)
	{
		super(tm,cm,sm);
		rm = null;
	}
	public CustomTableMultiRenderer(int numRows, int numColumns)
	{
		super(numRows,numColumns);
		rm = null;
	}
	public CustomTableMultiRenderer(Vector  rowData, Vector columnNames)
	{
		super(rowData, columnNames);
		rm = null;
	}
	public CustomTableMultiRenderer(Object[][] rowData, Object[] columnNames)
	{
		super(rowData, columnNames);
		rm = null;
	}
	public CustomTableMultiRenderer(TableModel dm, CustomRowEditorModel rm)
	{
		// Null column and selection models make JTable create its default ones.
		super(dm, null, null);
		this.rm = rm;
	}
	public void setRowEditorModel(CustomRowEditorModel rm)
	{
		this.rm = rm;
	}
	public CustomRowEditorModel getRowEditorModel()
	{
		return rm;
	}
    @Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		// Rows without their own editor use the normal column-class renderer.
		if ( getRowEditorModel() == null || getRowEditorModel().getEditor(row) == null )
			return super.getCellRenderer(row,column);

		// Column 0 is never replaced, so it keeps its default rendering next to per-row value
		// cells.
		if ( column>0 && getRowEditorModel().getEditor(row) instanceof JComboBox ) {
			if ( comboBoxRenderer == null )
				comboBoxRenderer = new CustomComboBoxRenderer(new JComboBox());

			((DefaultComboBoxModel)comboBoxRenderer.getModel()).removeAllElements();
                        JComboBox comboBox = (JComboBox)getRowEditorModel().getEditor(row);
                        for (int i = 0; i < comboBox.getModel().getSize(); i++) {
                            ((DefaultComboBoxModel)comboBoxRenderer.getModel()).addElement(comboBox.getModel().getElementAt(i));
                        }
			comboBoxRenderer.revalidate();
			return comboBoxRenderer;
		}
		if ( column>0 && getRowEditorModel().getEditor(row) instanceof CustomJTextField ) {
			if ( textFieldRenderer == null )
				textFieldRenderer = new CustomTextFieldRenderer();
                        // The text shown is the editor's current value cast to String, not the
                        // model value passed to the renderer.
                        String text = (String)getRowEditorModel().getEditor(row).getCellEditorValue();
                        textFieldRenderer.setText(text);
			return textFieldRenderer;
		}
		if ( column>0 && getRowEditorModel().getEditor(row) instanceof Color ) {
			if ( colorRenderer == null )
				colorRenderer = new CustomColorRenderer(true);

			return colorRenderer;
		}
		return super.getCellRenderer(row,column);
	}

    @Override
	public TableCellEditor getCellEditor(int row, int column)
	{
		TableCellEditor editor = null;
		// The row's editor is used only in column 1; other columns, including those drawn with a
		// per-row renderer, get the column-class editor.
		if ( column==1 ) {
			if ( rm != null )
				editor = rm.getEditor(row);
			if ( editor != null )
				return editor;

		}
		return super.getCellEditor(row,column);
	}

	/**
	 * Shows a cell as a spinner built on the given spinner's model, coloured like the table's
	 * selected or unselected cells.
	 */
	public class CustomSpinnerRenderer extends JSpinner implements TableCellRenderer 
	{
		public CustomSpinnerRenderer(JSpinner spinner) 
		{
			super(spinner.getModel());
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if ( isSelected ) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			}
			else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
			// A null or non-numeric value is shown as 0, so setValue always gets a Number.
			if (value == null || !(value instanceof Number))
				value = new Integer(0);
			setValue(value);
			return this;
		}
	}
        /**
         * Fills the cell with the cell's Color, optionally framed by a matte border, and puts the
         * colour's RGB components in the tooltip.
         */
        public class CustomColorRenderer extends JLabel implements TableCellRenderer
        {
                /**
                 * Each border is built once, with the table colours in effect at that time, and
                 * then reused for every cell.
                 */
                Border 	unselectedBorder = null;
                Border 	selectedBorder 	= null;
                boolean isBordered 		= true;
                Color	defaultColor	= Color.BLACK;

                public CustomColorRenderer(boolean isBordered) {
                        this.isBordered = isBordered;
                        setOpaque(true); 
                        setBackground(defaultColor);
                }

                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
                {
                        // The value must be a non-null Color; the tooltip line reads its
                        // components.
                        Color newColor = (Color)value;
                        setBackground(newColor);
                        if (isBordered) {
                                if (isSelected) {
                                        if (selectedBorder == null) {
                                                // Insets are 2 pixels top and bottom and 5 left and
                                                // right, so the swatch sits inside a frame of the
                                                // selection or table background.
                                                selectedBorder = BorderFactory.createMatteBorder(2,5,2,5,table.getSelectionBackground());
                                        }
                                        setBorder(selectedBorder);
                                } else {
                                        if (unselectedBorder == null) {
                                                unselectedBorder = BorderFactory.createMatteBorder(2,5,2,5,table.getBackground());
                                        }
                                        setBorder(unselectedBorder);
                                }
                        }
                        // For example, Color(255, 0, 0) gives the localized label followed by " :
                        // 255, 0, 0".
                        setToolTipText(Language.get("IDS_00411")
                                        + " : " +newColor.getRed() + ", " +newColor.getGreen() + ", " +newColor.getBlue());
                        return this;
                }
        }
        /**
         * Draws a cell as a combo box showing the cell value as the selected item, using the model
         * it shares with the combo passed in.
         */
        public class CustomComboBoxRenderer extends JComboBox implements TableCellRenderer 
	{
		public CustomComboBoxRenderer(JComboBox combo) 
		{
			super();
			setModel(combo.getModel());
		}
                @Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// With no items or a null value, the combo is returned as it was last drawn.
			if ( getItemCount() > 0 && value != null ) {
				if ( isSelected ) {
					setForeground(table.getSelectionForeground());
					setBackground(table.getSelectionBackground());
				}
				else {
					setForeground(table.getForeground());
					setBackground(table.getBackground());
				}
				try {
					setSelectedItem(value);
                                } catch (ClassCastException | NullPointerException ex) {
					setSelectedIndex(0);
				}
			}
			return this;
		}
	}
	/**
	 * Draws text cells, colouring them like the row's CustomJTextField while that field is not
	 * validated, and like ordinary table cells otherwise.
	 */
	public class CustomTextFieldRenderer extends DefaultTableCellRenderer 
	{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Expects the table to be a CustomTableMultiRenderer with a row editor model;
			// getCellRenderer returns this renderer only in that case.
			TableCellEditor editor = ((CustomTableMultiRenderer)table).getRowEditorModel().getEditor(row);
			if ( editor instanceof CustomJTextField && !((CustomJTextField)editor).isValidated() ) {
				comp.setBackground(((CustomJTextField)editor).getBackground());
				comp.setForeground(((CustomJTextField)editor).getForeground());
			} else {
				if ( isSelected ) {
					setForeground(table.getSelectionForeground());
					setBackground(table.getSelectionBackground());
				}
				else {
					setForeground(table.getForeground());
					setBackground(table.getBackground());
				}
			}
			return this;
		}
	}

}
