/*
 * Device view that reloads itself when its device state request reports a monitor id that differs
 * from the layout id already loaded. It takes a grayscale snapshot of the current view and stores
 * it in the setup view. It then puts a loading placeholder in place of the content and starts a
 * new layout request and a new state request.
 */
package SelvoVan.Devices;

import Base.Circontrol;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.XCLayout;

import Devices.DeviceSetupView;
import Devices.DeviceView;

import Requests.DeviceStateThread;
import Requests.VarsLayoutThread;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

public class PVDeviceView extends DeviceView {

	/**
	 * Constructor.
	 */
	public PVDeviceView() {
		super();
	}
	
	/**
	 * Constructor.
	 * @param setupView
	 */
	public PVDeviceView(DeviceSetupView setupView) {
		super(setupView);
	}

	@Override
	protected void rechargeIfNeeded() {
		// Acts only when a state request exists, both ids are known, the view is enabled and no
		// layout request is pending; that last check keeps a reload from starting twice.
		if (deviceStateThread!=null && varsLayoutThread==null && layoutId!=null && deviceStateThread.getMonitorId()!=null && enabled) {
			if (!layoutId.equals(deviceStateThread.getMonitorId())) {
				// snapshot of the current view shown behind the loading view
				BufferedImage img = null;
				Dimension size = getSize();
				// The image matches the view size, and paintAll renders the whole component tree
				// into it so the loading view can show it as background.
				img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_BYTE_GRAY);
				Graphics2D gr = img.createGraphics();
				paintAll(gr);
				
				((DeviceSetupView)setupView).setBackgroundEmptyImage(img);
				
				setEnabled(false);
				view.setEnabled(false);

				view.setLayout(new XCLayout(true));
				((XCLayout)view.getLayout()).addSize(100);
				
				Vector<String> texts = new Vector<String>();
				ArrayList<ImageIcon> images = new ArrayList<ImageIcon>();
				// Assumes view has a child at index 0; that child is replaced by the loading
				// placeholder.
				view.remove(0);
				EmptyView view2 = new EmptyView(new EmptySetupView(Circontrol.getLoadingTextSequence(), images));
				view.add(view2);
				
				view.revalidate();
				view.doLayout();
				doLayout();
				view.setEnabled(true);
				setEnabled(true);
				
				// The old state request is stopped and its values cleared so that stale data is
				// not applied to the new layout.
				deviceStateThread.interrupt();
				deviceStateThread = null;
				values.clear();
				
				varsLayoutThread = new VarsLayoutThread("VarsLayoutThread");
				
				deviceStateThread = new DeviceStateThread("DeviceStateThread");
			}
		}
	}
	
}
