/*
 * Setup for a device view: device info, a view type and a map of request filter parameters that
 * getFilterParams turns into a query string. The copy constructor copies these three by reference,
 * so both setups share one filter map.
 */
package Devices;

import Base.AbstractSetupView;
import Base.DeviceInfo;

import java.util.HashMap;

public class DeviceSetupView extends AbstractSetupView
{
  private DeviceInfo deviceInfo = null;

  // Tipo da view
  private String viewType = null;

  // Parmetros de filtragem da request
  private HashMap<String,String> filter = new HashMap<String,String>();

  public DeviceSetupView()
  {
  }

  public DeviceSetupView( DeviceSetupView setupView )
  {
    super( setupView );

    if( setupView != null )
    {
      setDeviceInfo( setupView.getDeviceInfo() );
      setViewType( setupView.getViewType() );
      setFilter( setupView.getFilter() );
    }
  }

  public DeviceInfo getDeviceInfo()
  {
    return deviceInfo;
  }

  public String getViewType()
  {
    return viewType;
  }

  public void setDeviceInfo( DeviceInfo deviceInfo )
  {
    this.deviceInfo = deviceInfo;
  }

  public void setViewType( String viewType )
  {
    this.viewType = viewType;
  }

  public void setFilter( HashMap<String,String> filter )
  {
    this.filter = filter;
  }

  public HashMap<String,String> getFilter()
  {
    return filter;
  }

  public String getFilterParams()
  {
    // Appends "?id=value" for each entry in HashMap iteration order, so {unit=3} gives "?unit=3"
    // and an empty map gives ""; values are not encoded.
    String params = "";

    for( String id : filter.keySet() )
      params += "?" + id + "=" + filter.get(id);

    return params;
  }
}
