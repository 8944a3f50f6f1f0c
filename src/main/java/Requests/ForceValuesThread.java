package Requests;

import Base.Language;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;

import javax.swing.JOptionPane;

/**
 * Sends values to force on the device and shows an error dialog when they could not be written.
 */
public class ForceValuesThread extends PSThread
{

	// Constructores ---------------------------------------------------------
	public ForceValuesThread()
	{
		super();
	}
	public ForceValuesThread(String url)
	{
		super(url);
	}
	
	// Propiedades referentes al Runnable -----------------------------------
	/**
	 * Ejecuto el hilo. Abre URLConnection y escribe los valores a forzar
	 */
	@Override
	public void run()
	{
		boolean escriturok = false;
		if(getURLConnection(0))
		{
			DataOutputStream wr = null;

			// realitzo la conexion
			int responseCode = tryToConnect();
			// si ha ido bien
			if(responseCode == HttpURLConnection.HTTP_OK) 
			{
				// obtenemos el OutputStream
				wr = getOutputStream();

				// escribimos en el OutputStream
				// el valor a aplicar
				if(wr != null) escriturok = writeBody(wr); 
			}

			// liberamos todos los recursos
			closeAll(wr);

		}
		
		// No connection, a non-200 response, no output stream and a failed write all lead to the
		// same dialog.
		if(!escriturok)
		{
			JOptionPane.showMessageDialog(null, Language.get("IDS_10114"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
		}
	}

	
}
