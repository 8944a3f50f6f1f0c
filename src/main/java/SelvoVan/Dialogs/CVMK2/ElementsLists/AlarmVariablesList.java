package SelvoVan.Dialogs.CVMK2.ElementsLists;

import java.util.Arrays;

/**
 * Variables a CVMK2 alarm can watch. Each row holds nine cells: the eight of
 * AnalogDigitalVariablesList (value type, variable code, four text ids, factor, units) and a
 * Boolean that is true when the alarm counts pulses. The table holds every variable of
 * analogCfg, not by pulse, then the pulse counters 500 to 508 of the digital inputs, whose text
 * takes their 1-based number through %d, and ends with a row whose first cell is -1.
 */
public interface AlarmVariablesList extends AnalogDigitalVariablesList {

 public Object alarmCfg[][] = alarmTable();

 /**
  * Builds alarmCfg from analogCfg as described above.
  */
 private static Object[][] alarmTable() {
  int variables = 0;
  while ((Integer) analogCfg[variables][0] != -1)
   variables++;

  Object[][] table = new Object[variables + 10][];
  for (int i = 0; i < variables; i++) {
   table[i] = Arrays.copyOf(analogCfg[i], 9);
   table[i][8] = false;
  }
  // Pulse counters of the digital inputs 1 to 9
  for (int i = 0; i < 9; i++)
   table[variables + i] = new Object[] {1, 500 + i, 0x023A, 0x0000, 0x0000, 0x0000, 1.0, "", true};
  //Ultimo item de todos
  table[variables + 9] = new Object[] {-1, 0, 0, 0, 0, 0, 0.0, "", false};
  return table;
 }
}
