/*
 * Table subclass tied to a Control. updateFont sets every cell font in the table description to
 * the component's current font size, and gives cells without a font a copy of the control font at
 * that size. It applies the same font to the title and the list, then resizes the rows so each
 * fits its content and the heights add up to the component's height.
 */
package LanteVel;

import Controls.Control;
import Controls.FontControl;
import Controls.Table.ColumnControl;
import Controls.Table.RowControl;

import Tables.Table;

import javax.swing.border.Border;

public class JReportTableControl extends Table {
    protected Control control = null;

    public JReportTableControl() {
        
    }

    public void updateFont() {
        // The default copies the control font but takes its size from this component's font; this
        // one instance is assigned to every cell that has no font.
        FontControl fcDefault = new FontControl(control.getFont());
        fcDefault.setSize(this.getFont().getSize());
        if(tXML!=null) {
            for(RowControl r : tXML.getRows()) {
                for(ColumnControl cc: r.getColumns()) {
                    // A cell that already has a font keeps its face and colour and gets only the
                    // new size.
                    if(cc.getFont()!=null) {
                        cc.getFont().setSize(this.getFont().getSize());
                    } else {
                        cc.setFont(fcDefault);
                    }
                    if(cc.getCellInfoControl() == null) {
                        continue;
                    }
                    if(cc.getCellInfoControl().getFont()!=null) {
                        cc.getCellInfoControl().getFont().setSize((this.getFont().getSize()));
                    } else {
                        cc.getCellInfoControl().setFont(fcDefault);
                    }
                }
            }
        }
        if(title!=null) {
            title.setFont(fcDefault.getSwingFont());
        }

        if(list!=null) {
            list.setFont(fcDefault.getSwingFont());

            // Each row gets the tallest renderer height among its columns and never less than the
            // list's standard row height. This requires each column renderer to be a
            // JDefinedTable.MyRenderer.
            int totalHeight = 0;
            int stdHeight = list.getRowHeight();
            for(int i=0; i<list.getRowCount(); i++) {
                int myHeight = stdHeight;
                for(int j=0; j<list.getColumnCount(); j++) {
                    myHeight = Math.max(myHeight, ((JDefinedTable.MyRenderer)list.prepareRenderer(list.getColumnModel().getColumn(j).getCellRenderer(), i, j)).getMyHeight());

                }
                totalHeight += myHeight;
                list.setRowHeight(i, myHeight);
                    
            }

            // spread the remaining difference one pixel at a time over the rows
            int x = ((int)this.getBounds().getHeight()>totalHeight)? 1 : -1;
            int i = 0;
            // Adds or removes one pixel per row, cycling through the rows, until the total equals
            // the component height. For example, rows totalling 95 in a 100-pixel component gain
            // one pixel each in rows 0 to 4. No row is shrunk below 1 pixel.
            while(list.getRowCount()>0 && totalHeight!=(int)this.getBounds().getHeight()) {
                if(list.getRowHeight(i)+x>=1) {
                    list.setRowHeight(i, list.getRowHeight(i)+x);
                }
                totalHeight+=x;
                i = (i+1)%list.getRowCount();
            }
            // Redraws the cached images only after the heights have settled.
            list.updateImages();
        }
    }

    public void setScrollPaneBorder(Border b) {
        this.scrollPane.setBorder(b);
    }

    public void setTableBorder(Border b) {
        this.list.setBorder(b);
    }

    public String getId() {
        return control.getId();
    }

    public void setControl(Control control) {
        this.control = control;
    }

    public Control getControl() {
        return control;
    }
}
