/*
 * Table view of device events built from a DeviceEventsSetupView and requesting the same path as
 * that setup; it offers no properties and reports no selected variables or devices.
 */
package DeviceEvents;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;

import Tables.TableSetupView;
import Tables.TableView;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceEventsView extends TableView
{
  public DeviceEventsView( DeviceEventsSetupView setupView )
  {
    super( setupView );
    request = "/services/devices/eventsTable.xml";
  }

  protected TableSetupView copySetupView()
  {
    // The current setup view must be a DeviceEventsSetupView, or the cast throws
    // ClassCastException.
    return new DeviceEventsSetupView( (DeviceEventsSetupView) getSetupView() );
  }

  public boolean hasProperties()
  {
    return false;
  }

  public boolean launchProperties()
  {
    return false;
  }

  public HashMap<String,String> getSelectedVariables()
  {
    return null;
  }

  public ArrayList<DeviceInfo> getSelectedDevices()
  {
    return null;
  }

  public String getTitle()
  {
    // With no table, or a table without a title, the result is the plain IDS_10129 text; otherwise
    // that text and the title are joined with " - " and passed through Circontrol.getTextToExport.
    if( table == null )
      return Language.get( "IDS_10129" );

    // Sem ttulo definido pela tabela utiliza apenas o texto por omisso
    String title = table.getTitle();

    if( title == null )
      return Language.get( "IDS_10129" );
    else
      return Circontrol.getTextToExport( Language.get( "IDS_10129" ) + " - " + title );
  }
}
