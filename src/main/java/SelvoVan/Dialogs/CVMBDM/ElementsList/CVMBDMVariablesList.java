/*
 * Holds a constant table that describes, one row per display slot, the variables read from a
 * Compact VersaMax/BDM device. Each row pairs a variable kind and a view type with a BDM resource
 * id and variable number, then gives subtype, flags, a scale factor and a units label. Rows mostly
 * come in groups that share a resource id and differ only in variable number: 153 to 156 for the
 * instantaneous values, and 216, 219 and 222 for the counters. The interface only declares data,
 * so any class that implements it sees the table as a constant.
 */
package SelvoVan.Dialogs.CVMBDM.ElementsList;

import SelvoVan.Utils.MessagesList;

/**
 * Compact VersaMax,BDM list of variables info
 * Each array contains:
 *      0) type of variable (0-text,1-num,2-bool,3-trigger,4-thd,0x10 -variable type for BDM)
 *      1) data_type ViewTypes
 *      2) BDM resource id
 *      3) BDM variable number
 *      4) BDM variable subtype
 *      5) BDM variable flags
 *      6) scale to multiply or divize
 *      7) units
 */
public interface CVMBDMVariablesList extends MessagesList
{
    /**
     * Each row has nine entries: the eight listed above plus a boolean that is true only on the
     * kWh, kVarh and negative-counter rows (resources 547, 521, 402 and 34391 to 34393). For
     * example, the row {1,1,122,153,0,0,10.0,"(V)",false} is a numeric value with view type 1,
     * resource 122, variable 153 and scale 10.0, shown in volts. The final row has kind -1,
     * outside the listed codes, and zeros or empty text elsewhere. The field is implicitly static
     * and final, but that fixes only the array reference, so code can still change the rows.
     */
    Object[][] alarmCfg =
            {
                {1,0,281,0,0,0,1.0,""        ,false},

                {1,1,122,153,0,0,10.0,"(V)"   ,false},
                {1,7,122,154,0,0,10.0,"(V)"   ,false},
                {1,13,122,155,0,0,10.0,"(V)"  ,false},
                {1,19,122,156,0,0,10.0,"(V)"  ,false},

                {1,27,122,929,0,0,10.0,"(V)"   ,false},
                {1,28,122,930,0,0,10.0,"(V)"   ,false},
                {1,29,122,931,0,0,10.0,"(V)"  ,false},
                {1,30,122,934,0,0,10.0,"(V)"  ,false},

                {1,2,126,153,0,0,1000.0,"(A)"   ,false},
                {1,8,126,154,0,0,1000.0,"(A)"   ,false},
                {1,14,126,155,0,0,1000.0,"(A)"  ,false},
                {1,20,126,156,0,0,1000.0,"(A)"  ,false},

                {1,53,272,0,0,0,1000.0,"(A)"      ,false},

                {1,3,240,153,0,0,1000.0,"(kW)"   ,false},
                {1,9,240,154,0,0,1000.0,"(kW)"   ,false},
                {1,15,240,155,0,0,1000.0,"(kW)"  ,false},
                {1,21,240,156,0,0,1000.0,"(kW)"  ,false},

                {1,4,145,153,0,0,1000.0,"(kVarL)"   ,false},
                {1,10,145,154,0,0,1000.0,"(kVarL)"   ,false},
                {1,16,145,155,0,0,1000.0,"(kVarL)"   ,false},
                {1,22,145,156,0,0,1000.0,"(kVar)"   ,false},

                {1,5,142,153,0,0,1000.0,"(kVarC)"   ,false},
                {1,11,142,154,0,0,1000.0,"(kVarC)"   ,false},
                {1,17,142,155,0,0,1000.0,"(kVarC)"   ,false},
                {1,23,142,156,0,0,1000.0,"(kVar)"   ,false},

                {2,6,133,153,0,0,100.0,""     ,false},
                {2,12,133,154,0,0,100.0,""      ,false},
                {2,18,133,155,0,0,100.0,""     ,false},
                {2,24,133,156,0,0,100.0,""     ,false},

                {1,25,135,0,0,0,10.0,"(Hz)"    ,false},

                {1,26,241,156,0,0,1000.0,"(Kva)"		,false},

                {1,32,547,216,0,0,1000.0,"(kWh)"		,true},
                {1,39,547,219,0,0,1000.0,"(kWh)"		,true},
                {1,46,547,222,0,0,1000.0,"(kWh)"		,true},

                {1,33,521,216,0,0,1000.0,"(kVarhL)"		,true},
                {1,40,521,219,0,0,1000.0,"(kVarhL)"		,true},
                {1,47,521,222,0,0,1000.0,"(kVarhL)"		,true},

                {1,34,402,216,0,0,1000.0,"(kVarhC)"		,true},
                {1,41,402,219,0,0,1000.0,"(kVarhC)"		,true},
                {1,48,402,222,0,0,1000.0,"(kVarhC)"		,true},

                {1,36,34391,216,0,0,1000.0,"(kWh -)"		,true},
                {1,43,34391,219,0,0,1000.0,"(kWh -)"		,true},
                {1,50,34391,222,0,0,1000.0,"(kWh -)"		,true},

                {1,37,34392,216,0,0,1000.0,"(kVarhL -)"		,true},
                {1,44,34392,219,0,0,1000.0,"(kVarhL -)"		,true},
                {1,51,34392,222,0,0,1000.0,"(kVarhL -)"		,true},

                {1,38,34393,216,0,0,1000.0,"(kVarhC -)"		,true},
                {1,45,34393,219,0,0,1000.0,"(kVarhC -)"		,true},
                {1,52,34393,222,0,0,1000.0,"(kVarhC -)"		,true},

                {1,35,271,216,0,0,1000.0,"(W/VA)"		,false},
                {1,42,271,219,0,0,1000.0,"(W/VA)"		,false},
                {1,49,271,222,0,0,1000.0,"(W/VA)"		,false},

				{4,54,346,153,0,0,10.0,"(%)",false},
				{4,55,346,154,0,0,10.0,"(%)",false},
				{4,56,346,155,0,0,10.0,"(%)",false},
				{4,57,347,153,0,0,10.0,"(%)",false},
				{4,58,347,154,0,0,10.0,"(%)",false},
				{4,59,347,155,0,0,10.0,"(%)",false},

                {-1,0,0,0,0,0,0.0,"",false}
            };
}
