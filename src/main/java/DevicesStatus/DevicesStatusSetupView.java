/*
 * Table setup for the device status view: the current view type and the list of selectable views,
 * each an ImageControl whose id is matched against the type.
 */
package DevicesStatus;

import Controls.ImageControl;

import Tables.TableSetupView;

import java.util.ArrayList;

public class DevicesStatusSetupView extends TableSetupView
{
  private String type = null;
  private ArrayList<ImageControl> views = new ArrayList<ImageControl>();

  public DevicesStatusSetupView()
  {
  }

  public DevicesStatusSetupView( DevicesStatusSetupView statusSetupView )
  {
    // Only the TableSetupView part is copied; the new setup starts with a null type and an empty
    // view list.
    super( statusSetupView );
  }

  public String getType()
  {
    return type;
  }

  public void setType( String type )
  {
    this.type = type;
  }

  public ArrayList<ImageControl> getViews()
  {
    return views;
  }

  public void setViews( ArrayList<ImageControl> views )
  {
    this.views = views;
  }
}
