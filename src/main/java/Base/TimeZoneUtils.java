package Base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * This utilities are related to manage different time zones.
 */
public class TimeZoneUtils {

	/**
     * Split the time zone ID in differents categories
     * Return null if the ID is null.
     * This method don't verifies is ID is correct.
     * @param stringTimeZone Time zone ID to split
     * @return Splited ID
     */
    private String[] splitTimeZone(String stringTimeZone) {
        // Returns null only for a null ID. An ID without "/", such as "UTC", yields a one-element
        // array, which getTimeZoneSelection then skips because it is not a main category.
        String[] splittedTimeZone = null;

        if (stringTimeZone != null) {
            splittedTimeZone = stringTimeZone.split("/");
        }

        return splittedTimeZone;
    }

    /**
     * Returns an Array with the general time zone categories name
     * @return An Array with the general time zone categories name
     */
    private ArrayList<String> getMainTimeZones() {
        ArrayList<String> listMainTimeZones = new ArrayList<String>();

        listMainTimeZones.add("Africa");
        listMainTimeZones.add("America");
        listMainTimeZones.add("Antarctica");
        listMainTimeZones.add("Arctic");
        listMainTimeZones.add("Asia");
        listMainTimeZones.add("Atlantic");
        listMainTimeZones.add("Europe");
        listMainTimeZones.add("Indian");
        listMainTimeZones.add("Oceania");
        listMainTimeZones.add("Pacific");

        return listMainTimeZones;
    }

    /**
     * Return the selection item in the list with this name
     * @param listTimeZoneSelectionItem List of selectionitems to find the main selection item
     * @param mainTimeZone Main time zone name to find
     * @return Returns the selection item in the list with this name
     */
    private TimeZoneSelectionItem getListMainTimeZone(ArrayList<TimeZoneSelectionItem> listTimeZoneSelectionItem, String mainTimeZone) {
        for (TimeZoneSelectionItem tzsi : listTimeZoneSelectionItem) {
            // mainTimeZone must be non-null, since equals is called on it. Returns the first item
            // whose name matches, or null.
            if (mainTimeZone.equals(tzsi.getName())) {
                return tzsi;
            }
        }

        return null;
    }

    /**
     * When the name is created, a description of the offset between UTC and the current time zone is added to its begin.
     * This offset is represented by a string containing the hour and the minutes.
     * This method returns that string. Example: "(UTC-2:00)"
     * @param timeZone Time zone from where to read the offset UTC information
     * @return String representation of the offset UTC value information
     */
    private String getRawOffsetString(TimeZone timeZone) {
        String offsetString = "";

        // toHours truncates toward zero, so the minute part keeps the sign. Example: -9,000,000 ms
        // gives -2 hours and -150 - (-120) = -30 minutes, printed as "(UTC-2:30)". A zero offset
        // prints "(UTC)". The raw offset ignores daylight saving.
        long offsetHours = TimeUnit.MILLISECONDS.toHours( timeZone.getRawOffset() );
        long offsetMinutes = TimeUnit.MILLISECONDS.toMinutes( timeZone.getRawOffset() )  - TimeUnit.HOURS.toMinutes( offsetHours);

        offsetString += "(UTC";
        
        if ( timeZone.getRawOffset() != 0 ) {
        	// Add the sign
        	offsetString += timeZone.getRawOffset() < 0 ? "-" : "+";
        	// Add the hour an minutes
        	offsetString += String.format("%d:%02d", Math.abs( offsetHours ), Math.abs( offsetMinutes ));
        }
        
        offsetString += ")";

        return offsetString;
    }

    /**
     * Return an array with all the time zones IDs grouped by general time zones category
     * @return An array with all the time zones IDs grouped by general time zones category
     */
    public ArrayList<TimeZoneSelectionItem> getTimeZoneSelection() {
        String currentString = "";

        ArrayList<String> listMainZones = getMainTimeZones();
        ArrayList<TimeZoneSelectionItem> listSelectionItems = new ArrayList<TimeZoneSelectionItem>();
        TimeZoneSelectionItem listMainTimeZone = null;
        TimeZoneSelectionItem timeZoneSelectionItem = null;
        String splitedTime[] = null;
        TimeZone tz = null;
        String timeZoneName = null;

        for (String time : TimeZone.getAvailableIDs()) {

            splitedTime = splitTimeZone(time);
            // IDs whose first segment is not a listed category, such as "Etc/GMT+1", are left out.
            if ((splitedTime != null) && (splitedTime.length != 0) && (listMainZones.contains(splitedTime[0]))) {
                
            	tz = TimeZone.getTimeZone(time);

                // Get the main time zone from the list
                listMainTimeZone = getListMainTimeZone(listSelectionItems, splitedTime[0]);

                // Parent items are created the first time their category appears, so categories
                // keep the order of getAvailableIDs.
                if (listMainTimeZone == null) {
                    // If main time zone don't exists, create it
                    listMainTimeZone = new TimeZoneSelectionItem();
                    listMainTimeZone.setName(splitedTime[0]);
                    listMainTimeZone.setReference(splitedTime[0]);
                    listSelectionItems.add(listMainTimeZone);
                }
                
                // Creates a time zone name with the differences off the offset respect the UTC
                currentString= getRawOffsetString(tz)+" ";
                // Example: "America/Argentina/Buenos_Aires" becomes "(UTC-3:00)
                // Argentina/Buenos_Aires". The first segment is dropped because it is the parent's
                // name.
                timeZoneName = currentString;  // Will contain the i+1 to item
                for (int i = 1; i < splitedTime.length; i++) {
                    if (i>1){
                        timeZoneName += "/";
                    }
                    timeZoneName += splitedTime[i];
                }

                // Generate the child time zone option
                timeZoneSelectionItem = new TimeZoneSelectionItem();
                timeZoneSelectionItem.setName(timeZoneName);
                timeZoneSelectionItem.setReference(time);
                timeZoneSelectionItem.setOffset(tz.getRawOffset());

                // Add to the main time zone option
                listMainTimeZone.getSubItems().add(timeZoneSelectionItem);
            }
        }

        for (TimeZoneSelectionItem selectionItem: listSelectionItems) {
            // Sort all the child items for every main item by their offset
            Collections.sort(selectionItem.getSubItems(), new Comparator<TimeZoneSelectionItem>() {
                public int compare(TimeZoneSelectionItem o1, TimeZoneSelectionItem o2) {
                    // Offsets are milliseconds within a day of zero, so the difference stays far
                    // inside int range. Collections.sort is stable, so equal offsets keep their
                    // getAvailableIDs order.
                    return o1.getOffset() - o2.getOffset();
                }
            });
        }

        return listSelectionItems;
    }
    
}
