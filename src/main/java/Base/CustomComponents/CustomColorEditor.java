package Base.CustomComponents;

import Base.Language;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor for Color cells: a button painted in the cell colour that opens a colour chooser;
 * the chosen colour is the new value, and cancelling the chooser keeps the old one.
 */
@SuppressWarnings("serial")
public class CustomColorEditor extends AbstractCellEditor implements TableCellEditor {

    private Color color = null;
    private JButton button = new JButton();

    public CustomColorEditor() {
        button.setBorderPainted(false);
        button.addActionListener(e -> {
            Color newColor = JColorChooser.showDialog(button, Language.get("IDS_00727"), color);
            if (newColor != null)
                color = newColor;
            fireEditingStopped();
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        color = (Color) value;
        button.setBackground(color);
        return button;
    }

    @Override
    public Object getCellEditorValue() {
        return color;
    }
}
