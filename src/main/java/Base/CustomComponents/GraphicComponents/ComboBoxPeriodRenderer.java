/*
 * Displays a period held in seconds in a combo list as a count with a localized unit. The unit is
 * the largest of minute, hour, day or 31-day month that the value reaches, and a negative value
 * shows the localized infinite label.
 */
package Base.CustomComponents.GraphicComponents;

import Base.Language;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ComboBoxPeriodRenderer extends JLabel 
        implements ListCellRenderer
{
    public ComboBoxPeriodRenderer()
    {
        super();
        setOpaque(true);
        setVerticalAlignment(CENTER);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, 
                boolean isSelected, boolean cellHasFocus)
    {
        // The item must be an Integer number of seconds; any other type throws ClassCastException.
        int selectedIndex = (Integer) value;

        // Selection colours are fixed here and not taken from the list.
        if (isSelected) {
                setBackground(new Color(49, 106, 197));
                setForeground(Color.WHITE);
        } else {
                setBackground(Color.WHITE);
                setForeground(Color.BLACK);
        }

        if ( selectedIndex < 0 )
            setText(Language.get("IDS_00753")); //Infinite
        else if ( selectedIndex < 3600)	{ // < 1 hour
            // Integer division truncates. For example, 90 seconds gives "1" with the singular
            // minute label, and 30 seconds gives "0" with the plural label, because only exactly 1
            // picks the singular.
            setText( selectedIndex/60 + " "
                    + ((selectedIndex/60 == 1)	? Language.get("IDS_00672") : Language.get("IDS_15109"))); //Minute : Minutes
        } else if ( selectedIndex < 86400) { // < 1 day
            // For example, 5400 seconds is below 86400, so 5400/3600 gives "1" with the singular
            // hour label.
            setText( selectedIndex/3600 + " "
                    + ((selectedIndex/3600 == 1)	? Language.get("IDS_00671") : Language.get("IDS_15110"))); //Hour : Hours
        } else if ( selectedIndex < 2678400) { // < 1 month 31 days 
            setText( selectedIndex/86400 + " "
                    + ((selectedIndex/86400 == 1)	? Language.get("IDS_00754") : Language.get("IDS_00434"))); //Day : Days
        } else { // >= 31 days
            // A month here is 2678400 seconds, which is 31 days, so 5356800 seconds shows 2
            // months.
            setText( selectedIndex/2678400 + " "
                    + ((selectedIndex/2678400 == 1)	? Language.get("IDS_00756") : Language.get("IDS_00435"))); //Month : Months
        }

        return this;
    }
}
