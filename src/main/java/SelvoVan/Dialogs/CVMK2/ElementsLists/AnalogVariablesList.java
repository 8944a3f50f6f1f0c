package SelvoVan.Dialogs.CVMK2.ElementsLists;

/**
 * Variables an analog slot output can carry. They are the variables of the analog and digital
 * slot, so analogCfg is the table of AnalogDigitalVariablesList, rows of eight cells ending with a
 * row whose first cell is -1.
 */
public interface AnalogVariablesList extends AnalogDigitalVariablesList {
}
