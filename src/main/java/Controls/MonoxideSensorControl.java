/*
 * Control for a CO sensor indicator associated with ventilation. It stores the sensorId and
 * monoxideCentralName strings, both empty rather than null by default. It keeps the aspect ratio
 * unless told otherwise.
 */
package Controls;

/**
 * <p>Description: Control para indicador de sensor de CO asociado a ventilaciones </p>
 */

public class MonoxideSensorControl
    extends Control {

  protected boolean maintainAspectRatio;
  protected String sensorId;
  protected String monoxideCentralName;

  public MonoxideSensorControl() {
    super();
    // True by default here, whereas ImageControl starts with false.
    maintainAspectRatio = true;
    sensorId = "";
    monoxideCentralName = "";
  }
  public void setMaintainAspectRatio(boolean maintainAspectRatio){
    this.maintainAspectRatio = maintainAspectRatio;
  }
  public boolean getMaintainAspectRatio(){
    return maintainAspectRatio;
  }
  public void setSensorId(String sensorId){
    this.sensorId = sensorId;
  }
  public String getSensorId(){
    return sensorId;
  }
  public void setMonoxideCentralName(String monoxideCentralName){
    this.monoxideCentralName = monoxideCentralName;
  }
  public String getMonoxideCentralName(){
    return monoxideCentralName;
  }
}
