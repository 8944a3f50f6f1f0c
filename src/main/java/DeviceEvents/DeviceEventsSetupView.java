/*
 * Setup for the device events table: the default constructor sets the request path, and the copy
 * constructor leaves all copying to TableSetupView.
 */
package DeviceEvents;

import Tables.TableSetupView;

public class DeviceEventsSetupView extends TableSetupView
{
  public DeviceEventsSetupView()
  {
    request = "/services/devices/eventsTable.xml";
  }

  public DeviceEventsSetupView( DeviceEventsSetupView setupView )
  {
    super( setupView );
  }
}
