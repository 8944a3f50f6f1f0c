/*
 * Table setup subtype that adds no state; its copy constructor defers to TableSetupView.
 */
package SelvoVan.Tables;

import Tables.TableSetupView;

public class TableSetupViewPV extends TableSetupView
{
    public TableSetupViewPV() {}
    public TableSetupViewPV(TableSetupViewPV setupView) {super(setupView);}
}
