/*
 * Static image control that also stores a fire sensor name and a type string, both starting as
 * empty strings rather than null.
 */
package Controls;

/**
 * <p>Description: Control de tipo sensor de fuego para XML</p>
 */

public class FireSensorControl
    extends StaticImageControl {

  protected String fireSensorName;
  protected String type;

  public FireSensorControl() {
    super();
    fireSensorName = "";
    type = "";
  }

  public void setFireSensorName(String fireSensorName) {
    this.fireSensorName = fireSensorName;
  }

  public String getFireSensorName() {
    return fireSensorName;
  }

  public void setType(String type) {
    this.type = type;
  }


  public String getType() {
    return type;
  }

}
