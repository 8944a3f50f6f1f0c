/*
 * Extends a Swing frame that registers itself as its own window-state listener and can hold an
 * optional tray icon built from an image and tooltip; hiddenToDefaultState returns the frame to
 * normal state, hidden and in front, and removes that icon when a tray is set.
 */
package SelvoVan.Main;

import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.JFrame;

/**
 * JFrameIconified.java
 * Extiende JFrame con un icono opcional para la bandeja de sistema
 * 
 */

public class JFrameIconified extends JFrame implements WindowStateListener
{
	private SystemTray tray=null;
	private TrayIcon trayIcon=null;
	private int state=JFrame.NORMAL;

	/**
	 * Constructor por defecto.
	 * 
	 */
	public JFrameIconified()
	{
		super();
		this.addWindowStateListener(this);
	}
	
	private void resetState(boolean realState)
	{
		this.setState(JFrame.NORMAL);
		this.setVisible(realState);
		this.toFront();
		if(tray!=null)
			tray.remove(trayIcon);
	}
	
	
	public void setTrayIcon(Image trayImage,String trayTooltip)
	{
		// A null image leaves any earlier tray icon unchanged.
		if(trayImage!=null)
			trayIcon=new TrayIcon(trayImage,trayTooltip);
	}
	
	public void windowStateChanged(WindowEvent e)
	{
	}
	
	public boolean isIconified()
	{
		return (this.state==JFrame.ICONIFIED);
	}
	
	public void hiddenToDefaultState()
	{
		this.resetState(false);
	}
}
