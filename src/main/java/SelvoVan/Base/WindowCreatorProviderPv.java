/*
 * Maps a setup object to its view. Two setup types get PV-specific views that cannot be cloned or
 * moved but allow embedded properties. Any other setup falls back to the base provider. Parent
 * frames keep their window decorations.
 */
package SelvoVan.Base;

import Base.AbstractSetupView;
import Base.AbstractView;
import Base.WindowCreatorProvider;

import SelvoVan.Devices.DeviceRegistersSetupView;
import SelvoVan.Devices.PVDeviceViewRegisters;
import SelvoVan.Tables.TableSetupViewPV;
import SelvoVan.Tables.TableViewPV;

import javax.swing.JFrame;

public class WindowCreatorProviderPv extends WindowCreatorProvider
{
	@Override
	public AbstractView create(AbstractSetupView setup)
	{
		AbstractView view=null;
		
		if (setup instanceof DeviceRegistersSetupView)
			view = new PVDeviceViewRegisters((DeviceRegistersSetupView)setup);
		else if (setup instanceof TableSetupViewPV)
			view = new TableViewPV((TableSetupViewPV)setup);
		
		// These restrictions apply only to views built here; views from super.create are returned
		// as they are.
		if (view != null)
		{
			view.setClonable(false);
			view.setMovable(false);
			view.setAllowEmbbedProperties(true);
		}
		else
			view = super.create(setup);
		
		return view;
	}
	
	@Override
	public void decorateParentView(JFrame frame) 
	{
		if (frame == null)
			return;
		// Swing accepts this call only while the frame is not yet displayable.
		frame.setUndecorated(false);
	}
	
	
}
