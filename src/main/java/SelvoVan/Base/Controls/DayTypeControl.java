/*
 * Declares a class with no fields whose only constructor does nothing.
 */
package SelvoVan.Base.Controls;

public class DayTypeControl {

    public DayTypeControl(){};

}
