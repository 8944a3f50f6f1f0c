/*
 * Value control that also collects zones, in a LinkedList, and conditions, in a Vector, both in
 * insertion order. The add methods cast their Control argument, so any other subtype throws
 * ClassCastException.
 */
package Controls;

import java.util.LinkedList;
import java.util.Vector;

/**
 * <p>Description: Numeric value component for XML.</p>
 */

public class NumericValueControl
    extends ValueControl {
  protected LinkedList<ZoneControl> zones;
  protected Vector<ConditionControl> conditions;
  public NumericValueControl() {
    super();
    zones = new LinkedList<ZoneControl>();
    conditions = new Vector<ConditionControl>();
  }

  @Override
  public void addZone(Control zone){
    zones.add((ZoneControl) zone);
  }

  public LinkedList<ZoneControl> getZones(){
    return zones;
  }
  @Override
  public void addCondition(Control condition){
    conditions.add((ConditionControl) condition);
  }

  public Vector<ConditionControl> getConditions(){
    return conditions;
  }
}
