/*
 * Holds the data a graph starts from: device info, initial state mode, the GraphXML layout and
 * default background and foreground colours. The copy constructor copies the device info, layout
 * and background, so a copy can be edited apart from its source. GraphPropertiesFrame relies on
 * that copy to edit settings without touching the live view's setup.
 */
package Graphs;

import Base.AbstractSetupView;
import Base.Circontrol;
import Base.DeviceInfo;

import java.awt.Color;

//*********************************************************************************************************************************
//This is the Startup Data for initializing the Graph
//*********************************************************************************************************************************
public class GraphSetupView extends AbstractSetupView
{
	protected DeviceInfo deviceInfo=null;
	protected int stateMode=Graph.STATE_TOOLTIP;	// Initial State

	protected GraphXML graphSetup=null;				// Layout of Graph
	protected GBackground defaultBackground=null;		// Default Background
	protected Color defaultForeground=null;			// Default Foreground for Text Labels

	//*********************************************************************************************************************************
	//CONSTRUCTORS
	//*********************************************************************************************************************************
	public GraphSetupView()
	{
		// Defaults come from the application's graph colours; graphSetup stays null until
		// setGraphSetup is called.
		setDefaultBackground(new GBackground(Circontrol.getGraphDefaultBGColor()));
		setDefaultForeground(Circontrol.getGraphDefaultTextColor());
		isWindowCompatible=true;
	}

	public GraphSetupView(GraphSetupView gsv)
	{
		super(gsv);
		stateMode=gsv.stateMode;

		if (gsv.deviceInfo!=null)
		{
			// A new DeviceInfo filled through set gives the copy its own instance instead of
			// sharing the source's.
			deviceInfo=new DeviceInfo();
			deviceInfo.set(gsv.deviceInfo);
		}
		if (gsv.graphSetup!=null)
		{
			// The layout is copied, so editing one view's GraphXML leaves the other's alone; a
			// null source layout stays null.
			graphSetup=new GraphXML(gsv.graphSetup);
		}

		// The background is cloned, while java.awt.Color is immutable, so the foreground reference
		// is simply shared.
		if (gsv.defaultBackground!=null) defaultBackground=gsv.defaultBackground.clone();
		defaultForeground=gsv.defaultForeground;

		isWindowCompatible=true;
	}
	//*********************************************************************************************************************************
	//SETTERS
	//*********************************************************************************************************************************
	public void setDefaultBackground(GBackground defaultBackground)
	{
		this.defaultBackground=defaultBackground;
	}
	public void setDefaultForeground(Color defaultForeground)
	{
		this.defaultForeground=defaultForeground;
	}
	public void setGraphSetup(GraphXML xml)
	{
		// Stores a copy, so later changes to the caller's GraphXML do not reach this view.
		graphSetup=new GraphXML(xml);
	}
	public void setStateMode(int stateMode)
	{
		this.stateMode=stateMode;
	}
	public void setDeviceInfo(DeviceInfo deviceInfo)
	{
		// Keeps the caller's reference, unlike the copy constructor, which makes its own
		// DeviceInfo.
		this.deviceInfo=deviceInfo;
	}
}
