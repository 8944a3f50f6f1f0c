package Dialogs;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Discriminator;
import Base.Language;
import Base.Tree;
import Base.XCLayout;

import Requests.DevicesSelectionInfoSAX;
import Requests.DevicesSelectionInfoThread;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Modal, undecorated progress dialog. A worker thread runs the device query, and this Runnable
 * polls it every 50 ms while it animates the message. The Cancel button does not hide the dialog
 * itself. It interrupts the polling thread, and run() then hides the dialog. So GO() must be
 * called before setVisible(true), which blocks until run() hides the dialog.
 */
public class DevicesSelectionInfoProgressDialog extends JDialog implements ActionListener, Runnable
{
	// contenido del dialogo
	private JLabel cancelLabel = null;
	private JButton cancelButton = null;
	// threads de cancelacion, interrogación y mover el texto
	private Thread devicesSelectionInfoProgressThread = null;
	/**
	 * The worker is replaced once if a relaunch is needed, and set to null after its results are
	 * copied.
	 */
	private DevicesSelectionInfoThread devicesSelectionInfoThread = null;
	/**
	 * Result fields are written by the polling thread and read through synchronized getters. They
	 * are null until the query is accepted, and null again after a cancel.
	 */
	private Tree<DeviceInfo> devicesTree = null;
	private ArrayList<DeviceInfo> devicesList = null;	
	private ArrayList<Discriminator> discriminatorsList = null;
	private ArrayList<DevicesSelectionInfoSAX.Logger> loggersList = null;
	// estado de la cancelación
	private boolean canceled = false;
	private String url = null;
	// contador para mover el letrero
	private int obscure = 1;
	/**
	 * obscure and direction drive the animation in move(); obscure stays within 0 to 10.
	 */
	private int direction = 1;
	// cadena con la p que analice los dispositivos seleccionados por el usuario
	private String parameters = null;
	// lista de dispositivos para el filtro, los tipos de dispositivos y los tipos de loggers
	private ArrayList<DeviceInfo> devices = null;
	private ArrayList<String> types = null;
	private ArrayList<String> devicesTypes = null;
	// rellenar la lista de usuario
	private boolean forceChoose = false;
		
// construct the parameters
	private String getParameters()
	{
		// generate parameters
		String parameters = "";
		// One "?name=value" pair is added per entry. For example, ids A and B with type t give
		// "?id=A?id=B?type=t?extraInfo=T". Null lists add nothing, so the result is at least
		// "?extraInfo=T".
		if(devices != null)
		{
			for(DeviceInfo id : this.devices)
				parameters += "?id=" + id.getId();
		}
		// add the types
		if(types != null)
		{
			for(String type : this.types)
				parameters += "?type=" + type;
		}
		// add the devices types
		if(devicesTypes != null)
		{
			for(String deviceType : this.devicesTypes)
				parameters += "?deviceType=" + deviceType;
		}
		// add extra loggers info
		parameters += "?extraInfo=T";
		// return the parameters
		return parameters;
	}

	
// constructores
	// constructor de la clase
	public DevicesSelectionInfoProgressDialog(Frame frame, String url, ArrayList<DeviceInfo> devices, ArrayList<String> types, boolean forceChoose)
	{
		// Passing null devicesTypes leaves every deviceType pair out of the query.
		this(frame, url, devices, types, null, forceChoose);
	}
	// constructor de la clase
	public DevicesSelectionInfoProgressDialog(Frame frame, String url, ArrayList<DeviceInfo> devices, ArrayList<String> types, ArrayList<String> devicesTypes, boolean forceChoose)
	{
		// Lamar al constructor de la clase base
		super(frame, true);
		this.url = url;
		// getParameters() reads devices, types and devicesTypes, so they must be assigned before
		// it runs below.
		this.forceChoose = forceChoose;
		// obtener los identificadores de los dispositivos
		this.devices = devices;
		// obtener los tipos
		this.types = types;
		// los tipos de dispositivos que aceptara el dialogo
		this.devicesTypes = devicesTypes;
		// construir la cadena con la P
		this.parameters = getParameters();
		// construir el componente del dialogo
		setUndecorated(true);
		getContentPane().setBackground(Color.YELLOW);
		// crear la etiqueta para el mensaje
		cancelLabel = new JLabel(Language.get("IDS_10106"));
		cancelLabel.setHorizontalAlignment(JLabel.CENTER);
		cancelLabel.setForeground(Color.RED);
		// crear el botón cancel
		ImageIcon icon = new ImageIcon(this.getClass().getResource("/resources/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"),icon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
// acomodar los componentes del dialogo
		XCLayout layout = new XCLayout(false);
		// Five row sizes for the five components added below, in the same order: gap, message row,
		// gap, flexible row holding the button, gap. At 96 dpi, -(int)(381/96) gives -3, and a
		// 16-pixel label gives -(int)(16*25.4/96) = -(int)4.23 = -4; the cast truncates.
		getContentPane().setLayout(layout); 
		// añadir un espacio al principio
		layout.addSize(-(int)((double)381/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
			// añadir una etiqueta para el mensaje
		layout.addSize(-(int)(cancelLabel.getPreferredSize().height*25.4/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
			// añadir un espacio
		layout.addSize(-(int)((double)381/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
			// añadir espacio entre la filas
		layout.addSize(100.0d);
			// añadir un espacio
		layout.addSize(-(int)((double)381/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
		// agregar un espacio al panel
		getContentPane().add(new JLabel());
		// crear un layout para acomodar la etiqueta con espacio a los lados
		XCLayout cancelLabelLayout = new XCLayout(true);
		// Three columns with narrow margins on either side, matching the three add calls below.
		cancelLabelLayout.addSize(-3.0d);
		cancelLabelLayout.addSize(100.0d);
		cancelLabelLayout.addSize(-3.0d);
		// crear el panel
		JLabel cancelLabelPanel = new JLabel();
		cancelLabelPanel.setOpaque(false);
		cancelLabelPanel.setLayout(cancelLabelLayout);
		cancelLabelPanel.add(new JLabel());
		cancelLabelPanel.add(cancelLabel);
		cancelLabelPanel.add(new JLabel());
		// añadir la fila
		getContentPane().add(cancelLabelPanel);
		// agregar un espacio
		getContentPane().add(new JLabel());
			// crear un layout para acomodar el botón con espacio a los lados
		XCLayout buttonLayout = new XCLayout(true);
		buttonLayout.addSize(-3.0d);
		buttonLayout.addSize(100.0d);
		buttonLayout.addSize(-3.0d);
			// crear el panel
		JLabel buttonPanel = new JLabel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(buttonLayout);
		buttonPanel.add(new JLabel());
		buttonPanel.add(cancelButton);
		buttonPanel.add(new JLabel());
		// crear el layout row para acomodar renglones
		XCLayout buttonRowLayout = new XCLayout(false);
		// Two equal 50 weights centre the button row vertically around the button's own height.
		buttonRowLayout.addSize(50.0d);
		buttonRowLayout.addSize(-(int)(cancelButton.getPreferredSize().height*25.4/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
		buttonRowLayout.addSize(50.0d);
		// crear un panel
		JLabel buttonRowPanel = new JLabel();
		buttonRowPanel.setOpaque(false);
		buttonRowPanel.setLayout(buttonRowLayout);
		buttonRowPanel.add(new JLabel());
		buttonRowPanel.add(buttonPanel);
		buttonRowPanel.add(new JLabel());
		//añadir la fila
		getContentPane().add(buttonRowPanel);
			// agregar un espacio
		getContentPane().add(new JLabel());
	// construir el thread que canelara el dialogo
		// crear un thread
		devicesSelectionInfoProgressThread = new Thread(this, "DevicesSelectioninfoProgressThread");
	// crear el thread para interrogar los dispositivos
		devicesSelectionInfoThread = new DevicesSelectionInfoThread("DevicesSelectionInfoThread");
	}
	
// mover los threads
	public boolean GO()
	{
		// The thread is always set by the constructor, so this returns true. A second call throws
		// IllegalThreadStateException, because a Thread can be started only once.
		if(devicesSelectionInfoProgressThread == null)
			return false;
		// mover el thread
		devicesSelectionInfoProgressThread.start();
		return true;
	}

// obtener la informacion de los dispositivos que se pueden seleccionar
	// obtener la lista de los tipos diferentes
	public synchronized ArrayList<DevicesSelectionInfoSAX.Logger> getTypes()
	{ return loggersList; }
	// obtener el tree de los dispositivos
	public synchronized Tree<DeviceInfo> getDevicesTree()
	{ return devicesTree; }	
	// obtener la lista
	public synchronized ArrayList<DeviceInfo> getDevices()
	{ return devicesList; }
	/**
	 * Returns the device filter, which becomes null after a relaunch drops it.
	 */
	public synchronized ArrayList<DeviceInfo> getDevicesIds()
	{ return devices; }
	// obtener la lista de los discriminadores
	public synchronized ArrayList<Discriminator> getDiscriminators()
	{ return discriminatorsList; }
	// consultar si se cancelo la operación
	public synchronized boolean isCanceled()
	{ return canceled; }
	
	
// cerrar el dialogo por que se canceló la operación
	private synchronized void cancelClose()
	{
		// parar el thread si es que se le pasargo valor
		if(devicesSelectionInfoThread != null)
			devicesSelectionInfoThread.interrupt();
		// Interrupting the polling thread ends its sleep with InterruptedException, so run()
		// leaves the loop and hides the dialog. If it is not sleeping, the interrupt flag makes
		// its next sleep throw at once. Results are cleared so callers see null together with
		// isCanceled() true.
		if(devicesSelectionInfoProgressThread != null)
			devicesSelectionInfoProgressThread.interrupt();
		// poner los valores que se devolveran en el estado nulo
		devicesTree = null;
		devicesList = null;
		discriminatorsList = null;
		loggersList = null;
		// asignar
		canceled = true;
	}
	
// procesar los eventos del dialogo
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if(evt.getActionCommand().equals("CANCEL"))
		{
			// cerrar el dialogo por que se canceló la operación
			cancelClose();
		}
	}
	
	// revisar si se necesita interrogar de nuevo	
	private boolean needRelaunch()
	{
		// revisar si la lista de dispositivos que se paso si se encuentra en la lista devuelta y que tiene al menos un tipo de logger que se pueda agregar
		if(devices == null || devices.size() < 1)
			return false;
		// vericar cada uno de los dispositivos
		for (DeviceInfo dev : devices) {
			// Without a device filter this returns false before reaching here, so after a relaunch
			// clears devices there is never a second one. A filtered device matches a returned one
			// by ID or, failing that, by equal non-null name.
			DeviceInfo device = null;
			for(DeviceInfo d : devicesList)
			{
				// comparar los identificadores
				if(DeviceInfo.equalsID(d, dev))
				{
					device = d;
					break;
				}
				else if(d.getName() != null && d.getName().equals(dev.getName()))
				{
					device = d;
					break;
				}
			}
		// dispositivo no esta en la lista
			if(device == null)
				continue;
		// el dispositivo si esta en la lista de los dispositivos, buscar en la lista de tipos de loggers disponibles, si alguno de ellos lo contiene, regresar false
			for(DevicesSelectionInfoSAX.Logger logger : loggersList)
			{
				// One supported logger type on any matched device is enough to keep the filtered
				// result.
				if(device.isLogger(logger.getType()))
					return false;
			}
		}
		// Reached when no filtered device was returned or none of them supports a returned logger
		// type.
		return true;
	}

// lanzar el thread que interrogara los dispositivos
	private synchronized void launchDevicesSelectionInfoThread()
	{
		// solamente si el thread de interrogar los dispositivos existe, no se ha iniciado y hay url
		if(devicesSelectionInfoThread != null && devicesSelectionInfoThread.getState() == Thread.State.NEW && url != null)
		{
			// asignar los parametros para interrogar los dispositivos
			devicesSelectionInfoThread.setURL(url);
			// Called on every loop pass, but only a worker still in state NEW is configured and
			// started, so each instance starts once. With a null url nothing starts and the loop
			// keeps animating until canceled.
			devicesSelectionInfoThread.setRequest("/services/devices/devicesSelectionInfo.xml");	
			devicesSelectionInfoThread.setParameters(parameters);
			// lanzar el thread para interrogar
			devicesSelectionInfoThread.start();
		}
	}

// procesar la informacion de los dispositivos seleccionables
	private synchronized boolean processDevicesSelectionInfoThread()
	{
		// solamente si el thread para interrogar los dispositivos termino
		if(!canceled && devicesSelectionInfoThread != null && devicesSelectionInfoThread.getState() == Thread.State.TERMINATED)
		{
			// rellenar la informacion de...
			// lista de los dispositivos que soportan los tipos pasados
			devicesList = devicesSelectionInfoThread.getDevices();
			// lista de discriminadores
			discriminatorsList = devicesSelectionInfoThread.getDiscriminators();
			// lista de tipos de loggers
			loggersList = devicesSelectionInfoThread.getLoggers();
			// tree de los dispositivos para que se mantenga el orden de tipos al momento que se presenten
			devicesTree = devicesSelectionInfoThread.getDevicesTree();
			// parar el estado del thread para interrogar la informacion de los dispositivos seleccionables
			devicesSelectionInfoThread = null;
			// si sure la eleccion es por el usuario, entonces no tenemos que hacer una verificación 
			if(forceChoose == true)
				return true;
			// hacer una revición si se necesita interrogar de nuevo por que se paso como filtro dispositivos que no soporta el tipo del usuario
			if(needRelaunch())
			{
				// nulificar los parametros ya que ahora tendremos que interrogar por todos los tipos que soportan los discriminadores seleccionados
				// es basicamente volver a interrogar pero ahora si pasar ninguna condicion
				devices = null;
				// limpiar los datos
				devicesTree = null;
				// Dropping devices removes the id pairs from the new parameters while the type
				// filters stay. The new worker is in state NEW, so the next loop pass starts it.
				// Returning false keeps run() polling.
				devicesList = null;
				discriminatorsList = null;
				loggersList = null;
				// cargar los parametros
				this.parameters = getParameters();
				// iniciar l thread para interrogar dispositivos
				devicesSelectionInfoThread = new DevicesSelectionInfoThread("DevicesSelectionInfoThread");
				// volver a mover la interrogacion de los dispositivos
				return false;
			}
			// Results accepted; run() stops polling and hides the dialog.
			return true;
		}
		// Worker still running, or no worker left to read; keep polling.
		return false;
	}
	
// mover el letrero
	private synchronized void move()
	{
		// cambiar la direccion en los extremos
		if(obscure==10)
			direction = -1;
		else if(obscure==0)
			direction = 1;
		// Starting at 1, obscure climbs to 10, falls to 0 and climbs again. Each side of the
		// message gets obscure-1 dots: none at 0 or 1, nine at 10. The colours are passed
		// obscure*2, from 0 to 20.
		obscure+=direction;
		// rellenar el mensaje
		String message = "";
		// agregar los puntos
		for(int i = 1; i < obscure; i++)
			message += " . ";
		// agregar el mensaje
		message += Language.get("IDS_10106");
		// agregar los puntos
		for(int i = 1; i < obscure; i++)
			message += " . ";
		final String text = message;
		final int level = obscure*2;
		java.awt.EventQueue.invokeLater(() -> {
			cancelLabel.setText(text);
			getContentPane().setBackground(Circontrol.obscure(Color.YELLOW, level));
			cancelLabel.setForeground(Circontrol.obscure(Color.RED, level));
		});
	}
	
// ejecutar el thread
	@Override
	public void run()
	{
		// The loop ends either when processDevicesSelectionInfoThread() accepts the results or
		// when cancelClose() interrupts the sleep. Each pass takes about 50 ms plus its work.
		try
		{
			while(true)
			{
				// interrogar el dispositivo
				launchDevicesSelectionInfoThread();
				// procesar la informacion de los diferentes thread 
				if(processDevicesSelectionInfoThread())
					break;
				// mover el letrero
				move();
				// esperar un poco
				Thread.sleep(50);
			}
		}
		catch(InterruptedException e)
		{ System.out.println("DevicesSelectionInfoProgressDialog : " + e.getMessage()); }
		// Runs on both exits; hiding the modal dialog returns control to the caller of
		// setVisible(true). It is hidden on the event thread, so a query answered while
		// setVisible(true) is still showing the dialog doesn't leave it shown with no one to hide it.
		java.awt.EventQueue.invokeLater(() -> setVisible(false));
	}
}
