package Dialogs;

import Base.DeviceInfo;
import Base.Discriminator;
import Base.Language;
import Base.XCLayout;

import Requests.DevicesSelectionInfoSAX.Logger;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Modal dialog for choosing a logger type and optionally a discriminator for one device. The
 * caller may call availableSelection() first. When it returns false the choice was made without
 * the user, and the dialog need not be shown. Results are read through isAccepted(), isCanceled()
 * and the getters after the dialog closes.
 */
public class DiscriminatorSelectionDialog extends JDialog implements ActionListener
{
// controles del dialogo
	private JButton okButton = null;
	private JButton cancelButton = null;
	// datos para la seleccion de discriminadores y loggers
	private JLabel labelDiscriminators = null;
	private JComboBox comboDiscriminators = null;
	// los loggers
	private JLabel labelLoggers = null;
	private JComboBox comboLoggers = null;
	private Discriminator selectedDiscriminator = null;
	private Logger selectedLogger = null;
	private boolean canceled = false;
	private boolean accepted = false;
	// dispositivo para el que se muestra el dialogo
	private DeviceInfo deviceInfo = null;
	private ArrayList<Discriminator> discriminatorsList = null;
	private ArrayList<Logger> loggersList = null;
	
// obtener el tamaño necesario
	@Override
	public Dimension getPreferredSize()
	{
		// rellenar el tamaño que se necesita para acomodar todos los controles
		int height = 80;
		// tamaño del controls de loggers
		height += labelLoggers.getPreferredSize().height;
		// Height is 80 pixels plus the logger rows, the discriminator rows when visible, and twice
		// the OK button height; width is fixed at 400. With a 16-pixel label, a 24-pixel combo, a
		// 26-pixel button and discriminators hidden: 80+16+24+52 = 172.
		height += comboLoggers.getPreferredSize().height;
		// tamaño de los controles de discriminadores
		if(comboDiscriminators.isVisible())
		{
			height += labelDiscriminators.getPreferredSize().height;
			height += comboDiscriminators.getPreferredSize().height;
		}
		// espacio de la fila de los controles
		height += okButton.getPreferredSize().height*2;
		// regresar el tamaño
		return new Dimension(400, height);
	}
		
// rellenar los campos
	private void addItems()
	{
		// si no hay datos no hacer nada
		if(loggersList != null)
		{
			// seleccionar los loggers
			for (Logger l : loggersList) {
				// comprobar que el dispositivo tenga el tipo de logger
				if(deviceInfo.isLogger(l.getType()))
				{
					// agregar el tipo de logger
					comboLoggers.addItem(l);
				}
			}
			// si hay loggers en el combo seleccionar el primero
			if(comboLoggers.getItemCount() > 0)
				comboLoggers.setSelectedIndex(0);
		}
		// no hay loggers relleno el combo
		if(comboLoggers.getItemCount() == 0)
			return;
		// el primer logger del combo
		Logger logger = (Logger)comboLoggers.getItemAt(0);
		// ver si se tiene mas de un logger
		if(comboLoggers.getItemCount() == 1 && logger.getAllowDiscriminator()==false)
			return;
		// checar si el combo esta disponible
		if(comboDiscriminators == null)
			return;
		// agregar los discriminadores y seleccionar el que tiene asignado el dispositivo
		if(discriminatorsList != null && deviceInfo != null && deviceInfo.getDiscriminable())
		{
			// Reached only when at least one supported logger was listed and either there are
			// several or the first allows a discriminator. The earlier returns leave the
			// discriminator combo holding only its placeholder, at its default visibility.
			// Discriminators are offered only for a discriminable device. The placeholder stays at
			// index 0 and stays selected unless an entry's id equals the device's current
			// discriminator.
			for(Discriminator d : discriminatorsList)
			{
				comboDiscriminators.addItem(d);
					// ver si este es el item a seleccionar
				if(deviceInfo.getDiscriminator() != null && deviceInfo.getDiscriminator().equals(d.getId()))
					comboDiscriminators.setSelectedItem(d);
			}
		}
		// la seleccion de los discriminadors se esta habilitando si hay mas de un item y el logger lo permite
		comboDiscriminators.setEnabled(comboDiscriminators.getItemCount() > 1 && logger.getAllowDiscriminator());
		// With only the placeholder, the row is disabled and hidden, so a real choice needs more
		// than one item. construct() reads isVisible() to decide whether to lay out the
		// discriminator rows, so this must run before the layout.
		comboDiscriminators.setVisible(comboDiscriminators.getItemCount() > 1);	
		labelDiscriminators.setVisible(comboDiscriminators.getItemCount() > 1);	
		// si no hay nada que elegir, tomar la seleccion actual
		if(comboLoggers.getItemCount() <= 1 && comboDiscriminators.getItemCount() <= 1)
		{
			// seleccionar lo loggers
			if(comboLoggers.getSelectedItem() instanceof Logger)
				selectedLogger = (Logger)comboLoggers.getSelectedItem();
			else
				selectedLogger = null;
			// seleccionar lo discrminadores
			if(comboDiscriminators.getSelectedItem() instanceof Discriminator && comboDiscriminators.isEnabled())
				selectedDiscriminator = (Discriminator)comboDiscriminators.getSelectedItem();
			else
				selectedDiscriminator = null;
		}
	}
		
// verificar si una seleccion automática es posible
	public boolean availableSelection()
	{
		// More than one logger, or more than one discriminator entry, means the user must choose;
		// returning true tells the caller to show the dialog.
		if(comboLoggers.getItemCount() > 1 || comboDiscriminators.getItemCount() > 1)
			return true;
		// Otherwise the selection is accepted without showing the dialog. The discriminator is
		// taken only while its combo is enabled.
		accepted = true;
		// seleccionar lo loggers
		if(comboLoggers.getSelectedItem() instanceof Logger)
			selectedLogger = (Logger)comboLoggers.getSelectedItem();
		else
			selectedLogger = null;
		// seleccionar lo discrminadores
		if(comboDiscriminators.getSelectedItem() instanceof Discriminator && comboDiscriminators.isEnabled())
			selectedDiscriminator = (Discriminator)comboDiscriminators.getSelectedItem();
		else
			selectedDiscriminator = null;
		return false;
	}

// crea el dialogo
	private void create()
	{
		// ajustar el titulo
		String title = Language.get("IDS_10099");
		// The title names the device by name, or by id when the name is empty.
		if(deviceInfo != null)
		{
			if(deviceInfo.getName() != null && deviceInfo.getName().length() >0)
				title += " (" + deviceInfo.getName() + ")";
			else if(deviceInfo.getId() != null && deviceInfo.getId().length()> 0)
				title += " (" + deviceInfo.getId() + ")";
		}
		setTitle(title);
		// boton OK
		ImageIcon icon = new ImageIcon(this.getClass().getResource("/resources/ok.png"));
		// OK and Cancel are told apart in actionPerformed() by their action commands.
		okButton = new JButton(Language.get("IDS_10050"),icon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		// boton cancel
		icon = new ImageIcon(this.getClass().getResource("/resources/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_10051"),icon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		// los loggers
		labelLoggers = new JLabel(Language.get("IDS_10105"));
		// The combo fires COMBOLOGGERS whenever its selection changes, including when addItems()
		// adds the first logger. That handler reads comboDiscriminators, so it must exist before
		// construct() calls addItems().
		comboLoggers = new JComboBox();
		comboLoggers.setActionCommand("COMBOLOGGERS");
		comboLoggers.addActionListener(this);
		// los descriminadores
		labelDiscriminators = new JLabel(Language.get("IDS_10100"));
		// The placeholder stands for no discriminator. Because it is always present, "more than
		// one item" elsewhere means at least one real discriminator.
		comboDiscriminators = new JComboBox();
		// añadir un discriminador por defecto dice: sin discriminador
		comboDiscriminators.addItem(new Discriminator(Language.get("IDS_10101")));
		
		// asignar el boton por default, es decir el que al presionar Enter se ejecute su acción
		getRootPane().setDefaultButton(okButton);
			// hacer que al precionar la tecla escape se oculte el dialogo
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape only hides the dialog, leaving both isAccepted() and isCanceled() false and the
		// selections as they were.
		AbstractAction escapeAction = new AbstractAction() 
			{
				public void actionPerformed( ActionEvent e ) 
				{ setVisible(false); }
			};
		getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( keyStroke, "ESCAPE" );
		getRootPane().getActionMap().put( "ESCAPE", escapeAction );
	}
	
// acomodar los controles del dialogo
	private void construct()
	{
		// rellenar los datos del dialogo
		addItems();
// crear el layout del dialogo
		XCLayout layout = new XCLayout(false);
		// Row sizes follow the order of the components added below. The discriminator sizes and
		// panels sit under the same isVisible() test, so the two lists stay aligned. At 96 dpi,
		// -(int)(381/96) gives -3, and a 24-pixel combo gives -(int)(24*25.4/96) = -(int)6.35 =
		// -6.
		getContentPane().setLayout(layout); 
		// espacio superior
		layout.addSize(-(int)(((double)127+(double)127+(double)127)/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
		// etiqueta y combo de los loggers
		layout.addSize(-(int)(labelLoggers.getPreferredSize().height*25.4/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
		// espacio entre etiqueta y combo
		layout.addSize(-(int)(((double)127)/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-(int)(comboLoggers.getPreferredSize().height*25.4/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
		// espacio despues del combo
		layout.addSize(-(int)(((double)127+(double)127)/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
		// etiqueta y combo de los descriminadores
		if(comboDiscriminators.isVisible())
		{
			layout.addSize(-(int)(labelDiscriminators.getPreferredSize().height*25.4/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
			// espacio entre etiqueta y combo
			layout.addSize(-(int)(((double)127)/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
			layout.addSize(-(int)(comboDiscriminators.getPreferredSize().height*25.4/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
			// espacio despues del combo
			layout.addSize(-(int)(((double)127+(double)127+(double)127)/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
		}
		// espacio entre los controles que se centraran
		layout.addSize(100.0d);
		// generar el espacio en la parte inferior
		layout.addSize(-(int)(((double)127+(double)127+(double)127)/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
// añadir los controles al dialogo
		// agregar un espacio en la parte superior
		getContentPane().add(new JPanel());
// agregar la etiqueta y combo de los loggers
		XCLayout loggersLabelLayout = new XCLayout(true);
		loggersLabelLayout.addSize(-3.0d);
		loggersLabelLayout.addSize(100.0d);
		loggersLabelLayout.addSize(-3.0d);
			// crear el panel para acomodar la etiqueta
		JPanel loggersLabelPanel = new JPanel();
		loggersLabelPanel.setOpaque(false);
		loggersLabelPanel.setLayout(loggersLabelLayout);
		loggersLabelPanel.add(new JPanel());
		loggersLabelPanel.add(labelLoggers);
		loggersLabelPanel.add(new JPanel());
			//añadir la fila
		getContentPane().add(loggersLabelPanel);
			// agregar un espacio
		getContentPane().add(new JPanel());
			// crear un layout para acomodar el combo
		XCLayout loggersComboLayout = new XCLayout(true);
		loggersComboLayout.addSize(-3.0d);
		loggersComboLayout.addSize(100.0d);
		loggersComboLayout.addSize(-3.0d);
			// crear el panel
		JPanel loggersComboPanel = new JPanel();
		loggersComboPanel.setOpaque(false);
		loggersComboPanel.setLayout(loggersComboLayout);
		loggersComboPanel.add(new JPanel());
		loggersComboPanel.add(comboLoggers);
		loggersComboPanel.add(new JPanel());
		// añadir la fila
		getContentPane().add(loggersComboPanel);
			// agregar un espacio entre
		getContentPane().add(new JPanel());
	// agregar la etiqueta y combo de los discriminadores
		if(comboDiscriminators.isVisible())
		{
			XCLayout discriminatorLabelLayout = new XCLayout(true);
			discriminatorLabelLayout.addSize(-3.0d);
			discriminatorLabelLayout.addSize(100.0d);
			discriminatorLabelLayout.addSize(-3.0d);
				// crear el panel
			JPanel discriminatorLabelPanel = new JPanel();
			discriminatorLabelPanel.setOpaque(false);
			discriminatorLabelPanel.setLayout(discriminatorLabelLayout);
			discriminatorLabelPanel.add(new JPanel());
			discriminatorLabelPanel.add(labelDiscriminators);
			discriminatorLabelPanel.add(new JPanel());
				//añadir la fila
			getContentPane().add(discriminatorLabelPanel);
				// agregar un espacio
			getContentPane().add(new JPanel());
				// crear un layout para acomodar el combo
			XCLayout discriminatorComboLayout = new XCLayout(true);
			discriminatorComboLayout.addSize(-3.0d);
			discriminatorComboLayout.addSize(100.0d);
			discriminatorComboLayout.addSize(-3.0d);
				// crear el panel
			JPanel discriminatorComboPanel = new JPanel();
			discriminatorComboPanel.setOpaque(false);
			discriminatorComboPanel.setLayout(discriminatorComboLayout);
			discriminatorComboPanel.add(new JPanel());
			discriminatorComboPanel.add(comboDiscriminators);
			discriminatorComboPanel.add(new JPanel());
				//añadir la fila
			getContentPane().add(discriminatorComboPanel);
				// agregar un espacio entre
			getContentPane().add(new JPanel());
		}
	// crear la fila de los botones
		XCLayout buttonsLayout = new XCLayout(true);
		
		// Five columns: margins around two equal-width buttons.
		buttonsLayout.addSize(-3.0d);
		buttonsLayout.addSize(50.0d);
		buttonsLayout.addSize(-3.0d);
		buttonsLayout.addSize(50.0d);
		buttonsLayout.addSize(-3.0d);
		// crear el panel
		JPanel buttonsPanel = new JPanel();
		
		buttonsPanel.setOpaque(false);
		buttonsPanel.setLayout(buttonsLayout);
		
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(okButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new JPanel());
		// crear el layout row para acomodar renglones
		XCLayout buttonsRowLayout = new XCLayout(false);
		
		// Two equal weights centre the button row vertically.
		buttonsRowLayout.addSize(50.0d);
		buttonsRowLayout.addSize(-(int)(okButton.getPreferredSize().height*25.4/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
		buttonsRowLayout.addSize(50.0d);
		// crear un panel
		JPanel buttonsRowPanel = new JPanel();
		
		buttonsRowPanel.setOpaque(false);
		buttonsRowPanel.setLayout(buttonsRowLayout);
				
		buttonsRowPanel.add(new JPanel());
		buttonsRowPanel.add(buttonsPanel);
		buttonsRowPanel.add(new JPanel());
		//añadir la fila
		getContentPane().add(buttonsRowPanel);
			// agregar un espacio en la parte inferior
		getContentPane().add(new JPanel());
	}
		
// constructor del dialogo
	public DiscriminatorSelectionDialog(Frame frame, DeviceInfo deviceInfo, ArrayList<Discriminator> discriminatorsList, ArrayList<Logger> loggersList)
	{
		// llamar al constructor de la clase base
		super(frame, true);
		// asignar los datos pasdos como parametros
		this.discriminatorsList = discriminatorsList;
		// Order matters here: create() builds every control before construct() fills and lays them
		// out.
		this.loggersList = loggersList;
		// asignar el dispositivo para el cual se mostrara el dialogo
		this.deviceInfo = deviceInfo;
		// crear los controles
		create();
		// rellenar los controles y acomodarlos
		construct();
	}
	
// obtener el estado de la operación de cancelacion o aceptada
	public boolean isCanceled() { return canceled; }
	public boolean isAccepted() { return accepted; }

// obtener el discriminador Seleccionado
	public Discriminator getSelectedDiscriminator()
	{ return selectedDiscriminator; }

// obtener el logger seleccionado
	public Logger getSelectedLogger()
	{ return selectedLogger; }

// procesar los eventos del dialogo
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// OK takes the current combo values. The discriminator is taken only while its combo is
		// enabled, so a logger that disallows discriminators yields null.
		if(evt.getActionCommand().equals("OK"))
		{
			// operacion aceptada
			accepted = true;
			// seleccionar lo loggers
			if(comboLoggers.getSelectedItem() instanceof Logger)
				selectedLogger = (Logger)comboLoggers.getSelectedItem();
			else
				selectedLogger = null;
			// seleccionar los discriminadores
			if(comboDiscriminators.getSelectedItem() instanceof Discriminator && comboDiscriminators.isEnabled())
				selectedDiscriminator = (Discriminator)comboDiscriminators.getSelectedItem();
			else
				selectedDiscriminator = null;
			// cerrar el dialogo
			setVisible(false);
		}
		else if(evt.getActionCommand().equals("CANCEL"))
		{
			// operación cancelada
			canceled = true;
			// discriminador nulo
			selectedDiscriminator = null;
			// Cancel clears both selections so the getters return null.
			selectedLogger = null;
			// cerrar el dialogo
			setVisible(false);
		}
		else if(evt.getActionCommand().equals("COMBOLOGGERS"))
		{
			// obtener los loggers seleccionados
			Logger l = (Logger)comboLoggers.getSelectedItem();
			// With only the placeholder, the discriminator combo stays disabled. Otherwise it
			// follows whether the chosen logger allows a discriminator. A null selection leaves
			// its state unchanged.
			if(comboDiscriminators.getItemCount() <= 1)
				comboDiscriminators.setEnabled(false);
			else if(l != null)
				comboDiscriminators.setEnabled(l.getAllowDiscriminator());
		}
	}
}
