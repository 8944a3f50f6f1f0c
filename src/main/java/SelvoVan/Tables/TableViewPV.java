/*
 * Table view that treats a two-column PROPERTY/VALUE table as a header with no properties, and
 * clones or moves itself to a window using a copied setup without its empty-background image.
 */
package SelvoVan.Tables;

import Events.ToolButtonEvent;

import Tables.TableView;

public class TableViewPV extends TableView
{
    private static final long serialVersionUID = -982244604670372508L;

    public TableViewPV() {}
    public TableViewPV(TableSetupViewPV setupView) {super(setupView);}
    
    public boolean isTableHeader()
    {
        // True only when the table XML has exactly two variable names, PROPERTY and VALUE; a
        // missing table or XML gives false.
        if(table != null && table.getTableXML() != null)
            if(table.getTableXML().getVariableNames().size() == 2 && table.getTableXML().getVariableNames().containsKey("PROPERTY") && table.getTableXML().getVariableNames().containsKey("VALUE"))
                return true;
            else
                return false;
        else
            return false;
    }

    @Override
    public boolean hasProperties()
    {
        // No properties while the view is empty, the table or XML is missing, or the viewer thread
        // still runs; otherwise the XML's own flag decides.
        if(setupView == null || table == null || view.getComponentCount() == 0 || tableViewerThread != null || table.getTableXML() == null)
            return false;
        
        if(isTableHeader())
            return false;
        else
            return table.getTableXML().getPropertiesAllowed();        
    }
 
    @Override
    public void cloneToWindow()
    {
        TableSetupViewPV clName = new TableSetupViewPV((TableSetupViewPV)getSetupView());
        clName.setBackgroundEmptyImage(null);
        processToolButtonEvent(new ToolButtonEvent(clName, ToolButtonEvent.TB_CLONE_TO_WINDOW));
    }
    
    @Override
    public void moveToWindow()
    {
        TableSetupViewPV msName = new TableSetupViewPV((TableSetupViewPV)getSetupView());
        msName.setBackgroundEmptyImage(null);
        processToolButtonEvent(new ToolButtonEvent(msName, ToolButtonEvent.TB_MOVE_TO_WINDOW));
    }
}
