/*
 * Button that launches an external application, holding its name, which is null until set, and an
 * ordered list of parameters.
 */
package Controls;

import java.util.Vector;

/**
 * <p>Description: Arrancador de aplicaciones externas</p>
 */

public class LaunchAppControl
    extends ButtonControl {
  protected String appName;
  protected Vector<String> appParams;
  public LaunchAppControl() {
    super();
    appName = null;
    appParams = new Vector<String>();
  }
  public void setAppName(String appName){
    this.appName = appName;
  }
  public String getAppName(){
    return appName;
  }
  public void addAppParam(String appParam){
    // Null parameters are dropped, so indexes count only the non-null parameters added.
    if (appParam!=null)
      appParams.add(appParam);
  }
  public String getAppParam(int index){
    // An index outside 0 to getNumberOfAppParams()-1 throws from Vector.get.
    return appParams.get(index);
  }
  public int getNumberOfAppParams(){
    return appParams.size();
  }
}
