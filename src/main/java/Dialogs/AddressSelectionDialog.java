package Dialogs;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Discriminator;
import Base.Language;
import Base.LanguageInfo;
import Base.Tree;
import Base.XCLayout;

import Beans.Address;

import Requests.DevicesSelectionInfoSAX;
import Requests.DevicesSelectionInfoThread;
import Requests.MainInformationThread;

import Utils.DocumentSizeFilter;
import Utils.Utils_2;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/**
 * Diálogo que permite seleccionar un servidor y obtener el listado de
 * dispositivos registrados en dicho servidor.
 */
public class AddressSelectionDialog
		extends
			JDialog
		implements
			ActionListener,
			Runnable
{
	/** <code>JLabel</code> de edición del campo de entrada de la IP */
	private JLabel							ipLabel							= null;
	/** <code>JLabel</code> de edición del campo de entrada del puerto */
	private JLabel							portLabel						= null;

	private JLabel							userNameLabel					= null;
	private JLabel							passwordLabel					= null;

	/** <code>JLabel</code> de información del progreso de la consulta */
	private JLabel							progressLabel					= null;
	/** Campo de edición de la IP */
	private JTextField						ipEdit							= null;
	/** Campo de edición del puerto */
	private JTextField						portEdit						= null;

	private JTextField						userNameEdit					= null;
	private JPasswordField					passwordEdit					= null;
	
	private JCheckBox                       anonymousCheckBox               = null;
	
	/** Botón de aceptación */
	private JButton							okButton						= null;
	/** Botón de cancelación */
	private JButton							cancelButton					= null;
	/** Barra de progreso */
	private JProgressBar					progressBar						= null;

	/** Información de los dispositivos */
	private Tree<DeviceInfo>				devicesTree						= null;

	/** Información de los dispositivos */
	private ArrayList<DeviceInfo>			devicesList						= null;
	/**
	 * Filled from the devices request when it finishes; null before that.
	 */
	private ArrayList<Discriminator>				discriminatorsList				= null;
	private ArrayList<DevicesSelectionInfoSAX.Logger>	loggersList						= null;

	/** IP inicial */
	private String							ipText							= null;
	/** Puerto inicial */
	private String							portText						= null;

	/** Indica que el diálogo ha sido cancelado */
	private boolean							canceled						= false;
	/**
	 * Hilo que controla el progreso de la consulta de dispositivos
	 */
	private Thread							addressSelectionProgressThread	= null;
	private DevicesSelectionInfoThread		devicesSelectionInfoThread		= null;
	protected MainInformationThread			mainInformationThread			= null;
	/**
	 * Filled from the main information request when it finishes.
	 */
	protected HashMap<String, LanguageInfo>	languages						= null;
	/**
	 * Device types sent as request parameters; null means the default type.
	 */
	private String[]						types							= null;
	/**
	 * Modo en el que se mostrara el componente visual: modo normal o empotrado.
	 */
	private int								mode							= MODE_NORMAL;
	private Address								address							= null;
	/** Indicates that the caller supplied a non-null address. */
	private boolean								addressGiven					= false;
	/**
	 * When false the devices request asks to leave out virtual devices.
	 */
	private boolean							includeVirtuals					= true;
	// ----------------------------------------------------------
	// - CONSTANTES DE CLASE ----------------------------------
	// ----------------------------------------------------------

	/** Tiempo máximo de espera en milisegundos de la consulta al servidor */
	private final int						TIMEOUT								= 5000;

	/** Modo de la dialogo normal */
	public static final int					MODE_NORMAL					= 0;
	/** Modo del dialogo empotrado */
	public static final int					MODE_EMBBEDED				= 1;

	/** Ancho del diálogo en formato normal */
	public static final int			NORMAL_WIDTH				= 320;
	/** Alto del diálogo en formato normal */
	public static final int			NORMAL_HEIGHT				= 360;
	/** Ancho del diálogo en formato empotrado */
	public static final int			EMBBEDED_WIDTH				= 240;
	/** Alto del diálogo en formato empotrado */
	public static final int			EMBBEDED_HEIGHT				= 130;

	// ----------------------------------------------------------
	// - MÉTODOS PÚBLICOS ---------------------------------------
	// ----------------------------------------------------------

	/**
	 * Constructor parametrizado
	 * 
	 * @param container
	 *            Contenedor del que se obtienen los parámetros gráficos del
	 *            entorno
	 * @param modal
	 *            Indica si se desea un diálogo modal
	 * @param address
	 *            Dirección del servidor
	 * @param embbeded
	 *            Forma en la que se mostrara el componente visual:
	 *            <code>true</code> para el modo empotrado y
	 *            <code>false</code> para el modo normal
	 */
	public AddressSelectionDialog(
		Container container,
		boolean modal,
		Address address,
		boolean embbeded)
	{
		// The dialog has no owner window; the container is used only for its graphics.
		super((JDialog) null, modal);

		// A null address is replaced by a new Address, so the rest of the class calls address
		// methods without checking for null.
		this.address = address == null ? new Address() : address.clone();
		this.addressGiven = address != null;
		this.mode = embbeded ? MODE_EMBBEDED : MODE_NORMAL;

		includeVirtuals = true;

		setTitle(Language.get("IDS_10034"));
		initDialog(container);
	
		int width = 0, height = 0;
		
		if (mode == MODE_EMBBEDED)
		{
			width = EMBBEDED_WIDTH;
			height = EMBBEDED_HEIGHT;
		}
		else
		{
			width = NORMAL_WIDTH;
			height = NORMAL_HEIGHT;
		}
		
		// pack lays out the components first; setSize then fixes the size for the chosen mode.
		pack();

		setSize(new Dimension(width, height));
		// Centers on screen, e.g. width 320 on a 1920 px screen gives x = (1920 - 320) / 2 = 800.
		this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - width) / 2,(Toolkit.getDefaultToolkit().getScreenSize().height - height) / 2);
	}

	/**
	 * Opens in normal mode.
	 */
	public AddressSelectionDialog(
		Container container,
		boolean modal,
		Address address)
	{
		this(container, modal, address, false);
	}

	public void setIncludeVirtuals(
		boolean includeVirtuals)
	{
		this.includeVirtuals = includeVirtuals;
	}

	/**
	 * Cambia el estado del componente
	 * 
	 * @param b
	 */
	public void setEnabledIpPort(
		boolean b)
	{
		// Does nothing in embedded mode, where the edit fields are never created.
		if (ipEdit == null || portEdit == null)
			return;
		ipEdit.setEnabled(b);
		portEdit.setEnabled(b);
	}

	/**
	 * Inicializa el diálogo
	 * 
	 * @param container
	 *            Contenedor del que se obtienen los parámetros gráficos del
	 *            entorno
	 */
	private void initDialog(
		Container container)
	{
		// The close button does nothing by itself; the listener below decides.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(
				WindowEvent e)
			{
				// Closing the window goes through cancelDialog, so isCanceled reports true and the
				// threads are stopped.
				cancelDialog();
				
			}
		});

		// Barra de progreso
		progressLabel = new JLabel(Language.get("IDS_15183"));
		progressBar = new JProgressBar();
		progressBar.setMinimum(0);
		// The bar counts milliseconds, so its maximum equals TIMEOUT and the bar is full when the
		// query times out.
		progressBar.setMaximum(TIMEOUT);

		// Panel que contiene todo el formulario
		JPanel innerPanel = null;

		JPanel panel = new JPanel();
		XCLayout xCLayout = new XCLayout(false);
		// Pixel height converted to millimetres: 25.4 mm per inch divided by screen dots per inch,
		// e.g. 16 px at 96 dpi gives 25.4 * 16 / 96 = 4.23, truncated to 4, and passed negated as
		// the other fixed rows are.
		xCLayout.addSize(-(int) (25.4 * progressLabel.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		xCLayout.addSize(-1);
		xCLayout.addSize(-(int) (25.4 * progressBar.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		panel.setLayout(xCLayout);
		panel.add(progressLabel);
		panel.add(new JPanel());
		panel.add(progressBar);

		if (mode == MODE_EMBBEDED)
		{
			innerPanel = panel;
			panel = new JPanel();
			xCLayout = new XCLayout(false);
			xCLayout.addSize(-4);
			xCLayout.addSize(-Utils_2.getPanelHeight(innerPanel));
			xCLayout.addSize(100);
			panel.setLayout(xCLayout);
			panel.add(new JPanel());
			panel.add(innerPanel);
			panel.add(new JPanel());

			innerPanel = panel;
			panel = new JPanel();
			xCLayout = new XCLayout(true);
			xCLayout.addSize(-3);
			xCLayout.addSize(100);
			xCLayout.addSize(-3);
			panel.setLayout(xCLayout);
			panel.add(new JPanel());
			panel.add(innerPanel);
			panel.add(new JPanel());

			xCLayout = new XCLayout(false);
			xCLayout.addSize(-3);
			xCLayout.addSize(100);
			xCLayout.addSize(-3);
			getContentPane().setLayout(xCLayout);
			getContentPane().add(new JPanel());
			getContentPane().add(panel);
			getContentPane().add(new JPanel());

			// Embedded mode has no input fields or buttons and starts the query at once with
			// anonymous credentials and the given address.
			initThreads(address.getIp(), String.valueOf(address.getPort()),
						"anonymous", "anonymous");
		}
		else
		{
			// Botón de aceptación
			ImageIcon icon;
			icon = new ImageIcon(getClass().getResource("/resources/ok.png"));
			okButton = new JButton(Language.get("IDS_00311"), icon);
			okButton.setActionCommand("OK");
			okButton.addActionListener(this);
			okButton.setEnabled(true);

			// Botón de cancelación
			icon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
			cancelButton = new JButton(Language.get("IDS_00312"), icon);
			cancelButton.setActionCommand("CANCEL");
			cancelButton.addActionListener(this);

			// Se añade la opción de que ENTER active el botón OK
			getRootPane().setDefaultButton(okButton);

			// Se mapea la tecla ESCAPE
			KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
			@SuppressWarnings("serial")
			AbstractAction escapeAction = new AbstractAction() {
				public void actionPerformed(ActionEvent evt)
				{
					// The Escape key cancels the dialog as the Cancel button does.
					cancelDialog();
				}
			};
			getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
					.put(keyStroke, "ESCAPE");
			getRootPane().getActionMap().put("ESCAPE", escapeAction);

			ipLabel = new JLabel(Language.get("IDS_10035"));
			portLabel = new JLabel(Language.get("IDS_10036"));
			
			userNameLabel = new JLabel(Language.get("IDS_10134"));
			passwordLabel = new JLabel(Language.get("IDS_00291"));
			
			// ------------------
			ipEdit = new JTextField();
			Document document = ipEdit.getDocument();

			if (document instanceof AbstractDocument)
			{
				AbstractDocument abstractDocument = (AbstractDocument) document;
				// The IP field accepts at most 80 characters.
				abstractDocument.setDocumentFilter(new DocumentSizeFilter(80));
			}

			ipEdit.setMargin(new Insets(2, 2, 2, 2));
			// -----------
			portEdit = new JTextField();
			document = portEdit.getDocument();

			if (document instanceof AbstractDocument)
			{
				AbstractDocument abstractDocument = (AbstractDocument) document;
				// Five characters is enough for the largest port, 65535.
				abstractDocument.setDocumentFilter(new DocumentSizeFilter(5));
			}

			portEdit.setMargin(new Insets(2, 2, 2, 2));
			
			userNameEdit = new JTextField();
			document = userNameEdit.getDocument();

			if (document instanceof AbstractDocument)
			{
				AbstractDocument abstractDocument = (AbstractDocument) document;
				// The user name field accepts at most 20 characters and the password field at most
				// 12.
				abstractDocument.setDocumentFilter(new DocumentSizeFilter(20));
			}

			userNameEdit.setMargin(new Insets(2, 2, 2, 2));
			
			passwordEdit = new JPasswordField();
			document = passwordEdit.getDocument();

			if (document instanceof AbstractDocument)
			{
				AbstractDocument abstractDocument = (AbstractDocument) document;
				abstractDocument.setDocumentFilter(new DocumentSizeFilter(12));
			}

			passwordEdit.setMargin(new Insets(2, 2, 2, 2));			
			
			anonymousCheckBox = new JCheckBox(Language.get("IDS_00889"));
			anonymousCheckBox.addItemListener(
				new ItemListener()
				{
					public void itemStateChanged(
						ItemEvent itemEvent)
					{
						if (anonymousCheckBox.isSelected())
						{
							userNameEdit.setEnabled(false);
							passwordEdit.setEnabled(false);
						}
						else
						{
							userNameEdit.setEnabled(true);
							passwordEdit.setEnabled(true);
						}
					}
				});

			if (addressGiven)
			{
				ipEdit.setText(address.getIp());
				portEdit.setText(String.valueOf(address.getPort()));
				
				if (address.getUsername() != null)
				{
					// The user name "anonymous" ticks the box instead of filling the fields; a
					// stored password is shown only for other users.
					if ("anonymous".equals(address.getUsername()))
						anonymousCheckBox.setSelected(true);
					else
					{
						userNameEdit.setText(address.getUsername());
						
						if (address.getPassword() != null)
						{
							passwordEdit.setText(address.getPassword());
						}
					}
				}
			}
			
			else if (Utils_2.lastAccessedIp == null)
			{
				ipEdit.setText("127.0.0.1");
				portEdit.setText(String.valueOf(80));
			}
			else
			{
				ipEdit.setText(Utils_2.lastAccessedIp.getIp());
				portEdit.setText(String.valueOf(Utils_2.lastAccessedIp.getPort()));
			}			
			
			// Formulario de parámetros de consulta
			innerPanel = panel;
			panel = new JPanel();
			xCLayout = new XCLayout(false);
			xCLayout.addSize(-(int) (25.4 * ipLabel.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
			xCLayout.addSize(-1);
			xCLayout.addSize(-(int) (25.4 * ipEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
			xCLayout.addSize(-3);
			xCLayout.addSize(-(int) (25.4 * portLabel.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
			xCLayout.addSize(-1);
			xCLayout.addSize(-(int) (25.4 * portEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));

			xCLayout.addSize(-3);
			xCLayout.addSize(-(int) (25.4 * userNameLabel.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
			xCLayout.addSize(-1);
			xCLayout.addSize(-(int) (25.4 * userNameEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));

			xCLayout.addSize(-3);
			xCLayout.addSize(-(int) (25.4 * passwordLabel.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
			xCLayout.addSize(-1);
			xCLayout.addSize(-(int) (25.4 * passwordEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
			
			xCLayout.addSize(-3);
			xCLayout.addSize(-(int) (25.4 * anonymousCheckBox.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));

			xCLayout.addSize(-1);
			xCLayout.addSize(100);
			xCLayout.addSize(-Utils_2.getPanelHeight(innerPanel));
			xCLayout.addSize(-3);
			panel.setLayout(xCLayout);
			panel.add(ipLabel);
			panel.add(new JPanel());
			panel.add(ipEdit);
			panel.add(new JPanel());
			panel.add(portLabel);
			panel.add(new JPanel());
			panel.add(portEdit);

			panel.add(new JPanel());
			panel.add(userNameLabel);
			panel.add(new JPanel());
			panel.add(userNameEdit);		
			
			panel.add(new JPanel());
			panel.add(passwordLabel);
			panel.add(new JPanel());
			panel.add(passwordEdit);		

			panel.add(new JPanel());
			panel.add(anonymousCheckBox);		 
			
			panel.add(new JPanel());
			panel.add(new JPanel());
			panel.add(innerPanel);
			panel.add(new JPanel());

			// --------------
			// Formulario de consulta
			innerPanel = panel;
			panel = new JPanel();
			xCLayout = new XCLayout(true);
			xCLayout.addSize(-3);
			xCLayout.addSize(100);
			xCLayout.addSize(-3);
			panel.setLayout(xCLayout);
			panel.add(new JPanel());
			panel.add(innerPanel);
			panel.add(new JPanel());

			// --------

			xCLayout = new XCLayout(true);
			xCLayout.addSize(7);
			xCLayout.addSize(40);
			xCLayout.addSize(6);
			xCLayout.addSize(40);
			xCLayout.addSize(7);

			// --------

			innerPanel = new JPanel();
			innerPanel.setOpaque(false);
			innerPanel.setLayout(xCLayout);
			innerPanel.add(new JPanel());
			innerPanel.add(okButton);
			innerPanel.add(new JPanel());
			innerPanel.add(cancelButton);
			innerPanel.add(new JPanel());

			// --------

			xCLayout = new XCLayout(false);
			xCLayout.addSize(-3);
			xCLayout.addSize(100);
			xCLayout.addSize(-3);
			xCLayout.addSize(-(int) (25.4 * okButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
			xCLayout.addSize(-3);
			getContentPane().setLayout(xCLayout);
			getContentPane().add(new JPanel());
			getContentPane().add(panel);
			getContentPane().add(new JPanel());
			getContentPane().add(innerPanel);
			getContentPane().add(new JPanel());
		}

		// Se actualizan parámetros generales del entorno
		Circontrol.getEnvironmentParams((Graphics2D) container.getGraphics());
	}

	/**
	 * Obtiene la dirección consultada. En el caso de que aún no se haya
	 * lanzado ninguna consulta se devolverá <code>null</code>.
	 * 
	 * @return (<code>Address</code>) Dirección consultada
	 */
	public Address getUrl()
	{
		// Null until initThreads has stored an IP and port; Integer.valueOf throws on a
		// non-numeric port text.
		if (ipText == null || portText == null)
			return null;
		return new Address(ipText, Integer.valueOf(portText));

	}

	public void setTypes(
		String[] types)
	{
		// The array is copied; a null argument throws NullPointerException.
		this.types = new String[types.length];
		System.arraycopy(types, 0, this.types, 0, types.length);
	}

	/**
	 * Obtiene la dirección del servidor.
	 * 
	 * @return (<code>Address</code>) Dirección del servidor
	 */
	public Address getAddress()
	{
		return address;
	}

	/**
	 * Hace editables los campos de edición de la IP y el puerto. Esto puede
	 * utilizarse si es necesario establecer la IP y el puerto a los que
	 * conectarse en el diálogo.
	 * 
	 * @param b
	 *            (<code>boolean</code>) Si vale <code>true</code> los
	 *            elementos de edición serán editables, no siéndolo en caso
	 *            contrario.
	 */
	public void setEditable(
		boolean b)
	{
		// Fields are null in embedded mode, hence the checks.
		if (ipEdit != null)
			ipEdit.setEditable(b);
		if (portEdit != null)
			portEdit.setEditable(b);
	}

	/**
	 * Actualiza la interfaz del componente de forma recursiva para que se
	 * adapte al look and feel establecido
	 */
	protected void updateUI(
		JComponent parent)
	{
		JComponent component = null;

		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			// Every child is cast to JComponent, so a child of another type throws
			// ClassCastException; children with one or no child are not descended into.
			component = (JComponent) parent.getComponent(i);
			component.updateUI();
			if (component.getComponentCount() > 1)
				updateUI(component);
			if (component instanceof JScrollPane)
			{
				updateUI(((JScrollPane) component).getViewport());
			}

		}
	}

	/**
	 * Actualiza la interfaz del componente de forma recursiva para que se
	 * adapte al look and feel establecido
	 */
	public void updateUI()
	{
		ipLabel.updateUI();
		ipEdit.updateUI();
		portLabel.updateUI();
		portEdit.updateUI();
		
		userNameLabel.updateUI();
		userNameEdit.updateUI();
		passwordLabel.updateUI();
		passwordEdit.updateUI();
		anonymousCheckBox.updateUI();
		
		progressLabel.updateUI();
		// --------------------
		okButton.updateUI();
		cancelButton.updateUI();

		updateUI((JComponent) getContentPane());
	}

	// ----------------------------------------------------------
	// - MÉTODOS PRIVADOS --------------------------------------
	// ----------------------------------------------------------

	/**
	 * Establece el estado de los componentes
	 * 
	 * @param b
	 *            Booleano con el estado: <code>true</code> si están activos y
	 *            <code>false</code> en caso contrario
	 */
	private void enableComponents(
		boolean b)
	{
		if (ipEdit != null)
			ipEdit.setEnabled(b);
		if (portEdit != null)
			portEdit.setEnabled(b);
		
		// With the anonymous box ticked the credential fields stay disabled whatever b is.
		if (anonymousCheckBox.isSelected())
		{
			userNameEdit.setEnabled(false);
			passwordEdit.setEnabled(false);
		}
		else
		{
			userNameEdit.setEnabled(b);
			passwordEdit.setEnabled(b);
		}
	}

	/**
	 * Comprueba que existen permisos para conectarse al servidor indicado.
	 * 
	 * @param ip
	 *            (<code>String</code>) IP
	 * @param port
	 *            (<code>String</code>) Puerto
	 * @return (<code>boolean</code>) Indica si se tienen permisos para
	 *         conectarse a la IP y el puerto indicados
	 */
	private boolean checkPermission(
		String ip,
		String port)
	{
		boolean result = true;

		// ------------------------------------------------------------
		// - Si hay seguridad se procede a la comprobación de acceso ---
		// - a la IP y el puerto ---------------------------------------
		// ------------------------------------------------------------

		SecurityManager security = System.getSecurityManager();

		try
		{
			// Without a security manager every address is allowed; Integer.parseInt expects a
			// numeric port, which the regex in actionPerformed ensures.
			if (security != null)
				security.checkConnect(ip, Integer.parseInt(port));
		}
		catch (SecurityException e)
		{
			result = false;
		}

		return result;
	}

	/**
	 * Obtiene el listado de loggers.
	 * 
	 * @return (<code>ArrayList</code>) Listado de loggers
	 */
	public synchronized ArrayList<DevicesSelectionInfoSAX.Logger> getTypes()
	{
		// Returns the loggers list, null until the devices query has finished.
		return loggersList;
	}

	/**
	 * Obtiene el tree de dispositvos. Los nodos en los niveles superiores nos
	 * indican el tipo de canal y en el nivel más inferior se localiza el objeto
	 * con la información de dispositivo.
	 * 
	 * @return (<code>Tree</code>) tree con la información de los dispositivos
	 */
	public synchronized Tree<DeviceInfo> getDevicesTree()
	{
		return devicesTree;
	}

	/**
	 * Obtiene el listado de dispositivos.
	 * 
	 * @return (<code>ArrayList</code>) Listado de dispositivos
	 */
	public synchronized ArrayList<DeviceInfo> getDevices()
	{
		return devicesList;
	}

	
    /**
     * Null until the devices query has finished.
     */
    public synchronized ArrayList<Discriminator> getDiscriminators()
    {
        return discriminatorsList;
    }
    
	/**
	 * Indica si se ha cancelado la consulta de dispositivos
	 * 
	 * @return (<code>boolean</code>) Valor que indica que la consulta fue
	 *         cancelada
	 */
	public synchronized boolean isCanceled()
	{
		return canceled;
	}

	/**
	 * Lanza el hilo <code>MainInformationThread</code> que obtiene la
	 * información principal del sistema
	 */
	private synchronized void launchMainInformationThread()
	{
		// Only a thread still in the NEW state is started, so the polling loop can call this on
		// every pass and the request is sent once.
		if (mainInformationThread != null
			&& (mainInformationThread.getState() == Thread.State.NEW)
			&& getUrl() != null)
		{
			mainInformationThread.setURL(getUrl().toString());
			mainInformationThread.setRequest("/services/system/information.xml");
			mainInformationThread.start();
		}
	}

	/**
	 * Procesa el hilo <code>MainInformationThread</code> si ya ha acabado su
	 * trabajo
	 * 
	 * @return Si el hilo <code>MainInformationThread</code> ha terminado, se
	 *         devolverá el valor <code>true</code> en caso contrario se
	 *         devolverá <code>false</code>
	 */
	private synchronized boolean processMainInformationThread()
	{
		if (mainInformationThread != null
			&& (mainInformationThread.getState() == Thread.State.TERMINATED))
		{
			// The language read by the main information request also sets
			// Circontrol.currentLanguage.
			languages = mainInformationThread.getLanguages();
			Circontrol.currentLanguage = mainInformationThread.getCurrentLanguage();
			mainInformationThread.interrupt();
			mainInformationThread = null;
			return true;
		}
		return false;
	}

	/**
	 * Lanza el hilo <code>DevicesSelectionInfoThread</code> que obtiene el
	 * listado general de canales
	 */
	private synchronized void launchDevicesSelectionInfoThread()
	{
		// The devices query starts only once mainInformationThread is null, that is, after
		// processMainInformationThread has read the finished thread's results or interruptThreads
		// has cleared it, so the two requests always run one after the other.
		if (mainInformationThread == null
			&& devicesSelectionInfoThread != null
			&& (devicesSelectionInfoThread.getState() == Thread.State.NEW)
			&& getUrl() != null)
		{
			// "?type=GSTD" is used only when no types were set or the array is empty.
			String parameters = "?type=GSTD";
			if (types != null && types.length > 0)
			{
				parameters = "";
				for (int i = 0; i < types.length; i++)
					parameters += "?type=" + types[i];
			}
			// Read when the request is launched, so setIncludeVirtuals must be called before
			// initThreads.
			if (!this.includeVirtuals)
				parameters += "?includeVirtuals=F";

			devicesSelectionInfoThread.setURL(getUrl().toString());
			devicesSelectionInfoThread.setRequest("/services/devices/devicesSelectionInfo.xml");
			devicesSelectionInfoThread.setParameters(parameters);
			devicesSelectionInfoThread.start();
		}
	}

	/**
	 * Procesa el hilo <code>DevicesSelectionInfoThread</code> si ya ha acabado
	 * su trabajo
	 * 
	 * @return Si el hilo <code>DevicesSelectionInfoThread</code> ha terminado,
	 *         se devolverá el valor <code>true</code> en caso contrario se
	 *         devolverá <code>false</code>
	 */
	private synchronized boolean processDevicesSelectionInfoThread()
	{
		if (devicesSelectionInfoThread != null
			&& (devicesSelectionInfoThread.getState() == Thread.State.TERMINATED))
		{
			devicesList = devicesSelectionInfoThread.getDevices();
			discriminatorsList = devicesSelectionInfoThread.getDiscriminators();
			loggersList = devicesSelectionInfoThread.getLoggers();
			devicesTree = devicesSelectionInfoThread.getDevicesTree();
			// Clearing the reference is what the loop in run takes as the end of the query;
			// results stay null until this point.
			devicesSelectionInfoThread = null;
			return true;
		}
		return false;
	}

	// ----------------------------------------------------------
	// - MÉTODOS DE LA INTERFAZ RUNNABLE ----------------------
	// ----------------------------------------------------------

	/**
	 * Controla el progreso de la consulta hasta que terminan los hilos de
	 * consulta o el usuario decide no continuar
	 */
	public void run()
	{
		boolean end = false;
		long startTime = System.currentTimeMillis(), elapsedTime = 0;

		try
		{
			while (!end)
			{
				// Polls every 50 ms: launches any thread still NEW, collects any that has
				// TERMINATED, and stops once the devices results are read.
				elapsedTime = System.currentTimeMillis() - startTime;
				// ---
				launchMainInformationThread();
				processMainInformationThread();
				// ---
				launchDevicesSelectionInfoThread();
				end = processDevicesSelectionInfoThread();
				// ------
				if (!end)
				{
					// ---
					if (elapsedTime < TIMEOUT)
					{
						progressBar.setValue((int) (System.currentTimeMillis() - startTime));
						Thread.sleep(50);
					}
					// ---
					else
					{
						// ------------------------------------------------
						// - Si el tiempo para la consulta expira se ------
						// - pregunta al usuario si desea continuar -------
						// ---------
						interruptThreads();
						// interruptThreads also interrupts this polling thread; clear that and keep its reference.
						Thread.interrupted();
						addressSelectionProgressThread = Thread.currentThread();
						progressBar.setValue(TIMEOUT);
						// Only an explicit "No" stops the query; "Yes" and closing the
						// confirmation box both count as continuing, because the test is against
						// NO_OPTION.
						boolean activeTimerValue = JOptionPane.showConfirmDialog(this,
																					Language.get("IDS_15091"),
																					"",
																					JOptionPane.YES_NO_OPTION) != JOptionPane.NO_OPTION;
						// ---------
						if (!activeTimerValue)
						{
							interruptThreads();
							setVisible(false);
							return;
						}
						else
						{
							progressBar.setValue(0);
							// Resetting startTime and creating fresh NEW thread objects lets the
							// next pass of the loop launch both requests again with a new full
							// timeout.
							startTime = System.currentTimeMillis();
							// ---------
							mainInformationThread = new MainInformationThread(
																					"MainInformationThread");
							devicesSelectionInfoThread = new DevicesSelectionInfoThread(
																					"DevicesSelectionInfoThread");
						}
					}
				}
				else
					break;
			}
		}
		catch (InterruptedException e)
		{
			// An interruption ends the loop; the dialog is then hidden as on success.
			System.out.println("DevicesSelectionInfoProgressDialog : "
				+ e.getMessage());
		}
		setVisible(false);
	}

	/**
	 * Lanza los hilos de consulta que aún no se hayan iniciado
	 */
	public void restartThreads()
	{
		// Starts only threads still in the NEW state; already started or cleared threads are
		// skipped.
		launchMainInformationThread();
		launchDevicesSelectionInfoThread();
	}

	/**
	 * Registra los datos de autenticación y lanza los hilos
	 * <code>MainInformationThread</code>,
	 * <code>DevicesSelectionInfoThread</code> y el hilo de progreso de la
	 * consulta.
	 * 
	 * @param ip
	 *            Nueva IP
	 * @param port
	 *            Nuevo puerto
	 * @param user
	 *            Usuario
	 * @param password
	 *            Contraseña
	 */
	public void initThreads(
		String ip,
		String port,
		String user,
		String password)
	{
		// Integer.valueOf throws NumberFormatException on a non-numeric port; the OK path checks
		// the port against the regex before calling this.
		Utils_2.lastAccessedIp = new Address (ip, Integer.valueOf (port));

		// The credentials are registered under the key "ip:port"; an empty user or password is
		// stored as "anonymous".
		Circontrol.putElementAuth(
			ip+":"+port,
			("".equals(user) ? "anonymous" : user),
			("".equals(password) ? "anonymous" : password),
			false
		);
		
		// Only normal mode has these components; while the query runs the form and OK button stay
		// disabled.
		if (mode == MODE_NORMAL)
		{
			enableComponents(false);
			anonymousCheckBox.setEnabled(false);
			okButton.setEnabled(false);
		}

		ipText = ip;
		portText = port;
		mainInformationThread = new MainInformationThread(
																	"MainInformationThread");
		devicesSelectionInfoThread = new DevicesSelectionInfoThread(
																"DevicesSelectionInfoThread");
		// Each call creates new thread objects; the progress thread started here launches them
		// from run.
		addressSelectionProgressThread = new Thread(this,
																"AddressSelectionThread");
		addressSelectionProgressThread.start();
	}

	/**
	 * Detiene los threads que se estan ejecutando
	 */
	public synchronized void interruptThreads()
	{
		// References are set to null so the launch and process methods skip them until new threads
		// are created.
		if (mainInformationThread != null)
		{
			mainInformationThread.interrupt();
			mainInformationThread = null;
		}
		if (devicesSelectionInfoThread != null)
		{
			devicesSelectionInfoThread.interrupt();
			devicesSelectionInfoThread = null;
		}
		if (addressSelectionProgressThread != null)
		{
			addressSelectionProgressThread.interrupt();
			addressSelectionProgressThread = null;
		}
	}

	// ----------------------------------------------------------
	// - MÉTODOS DE LA INTERFAZ ACTIONLISTENER ----------------
	// ----------------------------------------------------------

	public void actionPerformed(
		ActionEvent event)
	{
		// Se pulsa el botón de aceptación
		if (event.getActionCommand().equals("OK"))
		{
			String currentIp = ipEdit.getText();
			String currentPort = portEdit.getText();

			// ------
			if (currentIp.equals(ipText) && currentPort.equals(portText))
			{
				setVisible(false);
			}
			// ----
			else
			{
				// Accepts 0 to 65535: up to four digits with anything, five digits starting with 0
				// to 5 (such as 59999), then ranges for 60000-64999, 65000-65499, 65500-65529 and
				// 65530-65535; "65536" does not match, and "00080" does.
				String portRegex = "[0-5]?[0-9]?[0-9]?[0-9]?[0-9]|6[0-4][0-9][0-9][0-9]|65[0-4][0-9][0-9]|655[0-2][0-9]|6553[0-5]";

				if (!currentPort.matches(portRegex))
				{
					JOptionPane.showMessageDialog(null,
													Language.get("IDS_10038"));
					return;
				}

				// ----
				try
				{
					// The URL and URI are built only to validate the host and port; both failure
					// types show the same message.
					new URL("http", currentIp, Integer.parseInt(currentPort),
							"");
					new URI("http://" + currentIp + ":" + currentPort);
				}
				catch (MalformedURLException e)
				{
					JOptionPane.showMessageDialog(null,
													Language.get("IDS_10037"));
					return;
				}
				catch (URISyntaxException e)
				{
					JOptionPane.showMessageDialog(null,
													Language.get("IDS_10037"));
					return;
				}

				if (currentIp.length() < 3)
				{
					JOptionPane.showMessageDialog(null,
													Language.get("IDS_10037"));
					return;
				}

				// ----
				if (!checkPermission(currentIp, currentPort))
				{
					JOptionPane.showMessageDialog(null,
													Language.get("IDS_10042"));
					return;
				}
				// ----
				if (!checkPermission(currentIp, currentPort))
				{
					JOptionPane.showMessageDialog(null,
													Language.get("IDS_10042"));
					return;
				}

				int ret = JOptionPane.showConfirmDialog(this, Language.get("IDS_10039")+" : "+currentIp+":"+currentPort, Language.get("IDS_10034"), JOptionPane.YES_NO_OPTION);
				if (ret == JOptionPane.YES_OPTION)
				{
					String username = null, password = null;
				    // A ticked anonymous box sends "anonymous" for both user and password,
				    // ignoring the text fields.
				    if(anonymousCheckBox.isSelected())
				    {
				        username = "anonymous"; password = "anonymous";
				    }
				    else
				    {
				        username = userNameEdit.getText();
				        password = new String(passwordEdit.getPassword());
				    }
				    
				    // Credentials are stored on this dialog's address before the query, so
				    // getAddress returns them afterwards.
				    address.setUsername(username);
				    address.setPassword(password);
				    
				    initThreads(currentIp, currentPort, username, password);
				}
			}
		}

		// Se pulsa el botón de cancelación
		else if (event.getActionCommand().equals("CANCEL"))
		{
		    cancelDialog();
		}
	}
	
	/**
	 * Cancela el dialogo
	 */
	private void cancelDialog()
	{
		// Threads are interrupted before the flag is set and the dialog hidden.
		interruptThreads();
		canceled = true;
		setVisible(false);	    
	}
}
