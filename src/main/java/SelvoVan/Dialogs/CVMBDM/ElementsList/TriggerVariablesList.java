package SelvoVan.Dialogs.CVMBDM.ElementsList;

import SelvoVan.Utils.MessagesList;

/**
 * Compact VersaMax,BDM list of trigger variables list
 * Each array contains:
 *      0) trigger ID
 *      1) resource ID
 *      2) index variable
 *      3) min trigger level
 *         for triggers flowing over level: 
 *              it is a hysteresis compared to min limit of alarm setting
 *              hysteresis == (max setting - min setting) * min trigger level
 *         for triggers flowing under level: 
 *              it is a hysteresis compared to max limit of alarm setting
 *              hysteresis == (max setting - min setting) * abs(min trigger level)
 *      4) max trigger level
 *            it is a hysteresis compared to max limit of alarm setting
 *          hysteresis == (max setting - min setting) * max trigger level
 */
public interface TriggerVariablesList extends MessagesList
{
    /**
     * Message id placed in the resource column of trigger 0, so "no trigger" shows as text rather
     * than naming a BDM resource.
     */
    int IDS_NO_TRIGGER = 20167;
    /**
     * Levels are computed when the class loads. Row 6 has min level -1.0, so it triggers under the
     * level. Row 7 has 40.0 and 99.9. Keep the -1 row last.
     */
    Object [][] triggerVars =
        {
            {0,IDS_NO_TRIGGER,0,0.0,0.0},

            {1,122,123,0.0,99999.9},
            {2,126,0,0.0,999999.9},
            {3,240,0,-999999.9,999999.9},
            {4,145,0,-999999.9,999999.9},
            {5,142,0,-999999.9,999999.9},
            {6,133,0,-1000.0/1000.0,0.0},
            {7,135,0,400.0/10.0,999.0/10.0},
            {8,241,0,0.0,999999.9},
            {9,122,124,0.0,99999.9},

            {-1,0,0,0,0}
        };
}
