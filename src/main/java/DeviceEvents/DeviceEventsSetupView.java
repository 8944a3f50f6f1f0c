package DeviceEvents;

import Tables.TableSetupView;

public class DeviceEventsSetupView extends TableSetupView
{
  public DeviceEventsSetupView()
  {
  }

  /**
   * All copying is done by TableSetupView.
   */
  public DeviceEventsSetupView( DeviceEventsSetupView setupView )
  {
    super( setupView );
  }
}
