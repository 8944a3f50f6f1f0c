package SelvoVan.Requests;

import Requests.VarsSelectionThread;

/**
 * Reads the variables selection layout of a device (via HTTP) for the configuration dialogs.
 */
public class SelvoVanVarsSelectionThread extends VarsSelectionThread
{
	/**
	 * The first argument is not used: the dialog gives the URL later through setURL.
	 */
	public SelvoVanVarsSelectionThread(String url, String name)
	{
		super(name);
	}
}
