package SelvoVan.Dialogs.Configuration;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.Configuration.ElementsList.DevicesListDialog;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AR6DeviceDialog extends GenericDialog implements ActionListener{
	private CustomJTextField nameText;
	private CustomJTextField descText;
	private CustomJTextField serialNumberText;
	private JButton searchButton;
	
	private JButton okButton;
	private JButton cancelButton;
	
	private boolean isNameEditableOnly;
	private Vector<String> serialNumbers;
	
	private final int DEFAULT_WIDTH = 400;
	private final int DEFAULT_HEIGHT = 220;
	
	private final int DEFAULT_NAME_HEIGHT = 140;
	
	private final int DEFAULT_PATH_HEIGHT = 260;
	
	
/** 
 * MODAL
 * Constructor de AR6DeviceDialog con ventana padre, informacion del dispositivo al que pertenece (creado, 
 * modificado o copiado), mas la lista de dispositivos para buscar si existe algun nombre igual y el titulo 
 * que depende del nombre del dispositivo: 
 * Si el nombre es null entonces titulo=ADD_DEVICE
 * En otro caso titulo=UPDATE_DEVICE
 * @param parent Ventana padre
 * @param aDeviceInfo Informacion del dispositivo
 * @param deviceList Lista de dispositivos para buscar si el nombre del dispositivo ya existe
 * @param sTitle Parte del titulo que depende(ADD_DEVICE/UPDATE_DEVICE)
 */
public AR6DeviceDialog(Window parent,PVDeviceInfo aDeviceInfo, 
			   Vector<PVDeviceInfo> deviceList,String sTitle){
	
		super(parent, aDeviceInfo, deviceList);
		
		this.setModal(true);
		// Closing from the title bar does nothing by itself. Escape and the Cancel button both go
		// through doCancel.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		String title;
		
		// A null name means a new device is being added. If the language key has no text, the
		// title is left unset.
		title = (aDeviceInfo.getName() ==null)? Language.get("IDS_00530"): Language.get("IDS_00531");
		if(title != null){
			title=title.replace("%s", sTitle);
			this.setTitle(title);
		}
		// This is a snapshot of the device as passed in, kept so doOK can tell whether the edit
		// actually altered it.
		device=aDeviceInfo.clone();
		serialNumbers=new Vector<String>();
		
		// For the two file drivers the dialog uses the shorter height below.
		isNameEditableOnly = SelvoVanSetup.DRVID_FILESTD.equals(aDeviceInfo.getDriver()) ||
		SelvoVanSetup.DRVID_FILEPOF.equals(aDeviceInfo.getDriver());
		
		
		initComponents();
		doPanels();
		
		this.pack();
		
		int dialogHeight = isNameEditableOnly? this.DEFAULT_NAME_HEIGHT : this.DEFAULT_HEIGHT;
		
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		
		this.setMinimumSize(new Dimension(this.DEFAULT_WIDTH, dialogHeight));
		// This centers the dialog on screen. For example, on a 1920x1080 screen at the default
		// 400x220 size, the corner lands at (760, 430).
		this.setBounds( 
		        (screenSize.width - this.DEFAULT_WIDTH)/2, (screenSize.height -dialogHeight)/2, 
		    	this.DEFAULT_WIDTH,dialogHeight);
	}
	
	/**
	 * Inicializa todos los componentes de AR6DeviceDialog
	 */
	private void initComponents(){
	
		nameText=new CustomJTextField(64,null);
		nameText.setAllowEmptyValue(false);
		nameText.setShowAutoTooltip(true);
		
		descText=new CustomJTextField(128,null);
		descText.setAllowEmptyValue(true);
		descText.setShowAutoTooltip(true);
		
		serialNumberText=new CustomJTextField(260, null);
		serialNumberText.setShowAutoTooltip(true);
		
		ImageIcon imageIcon=new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/search_small.png"));
		
		searchButton=new JButton(imageIcon);
		searchButton.setActionCommand("SEARCH");
		searchButton.addActionListener(this);
	    
	    imageIcon=new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png"));
		okButton=new JButton(Language.get("IDS_10050"),imageIcon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
	    
	    imageIcon=new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png"));
		cancelButton=new JButton(Language.get("IDS_10051"),imageIcon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		this.getRootPane().setDefaultButton(okButton);
		
		KeyStroke escapeKS = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction escapeAction=new AbstractAction(){
			@Override
			public void actionPerformed(ActionEvent ae){
				doCancel();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Escape and Enter work whichever field has focus.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKS,"ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
		KeyStroke enterKS = KeyStroke.getKeyStroke("ENTER");
		AbstractAction enterAction=new AbstractAction(){
			@Override
			public void actionPerformed(ActionEvent ae){
				doOK();
			}
		};
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(enterKS,"ENTER");
		this.getRootPane().getActionMap().put("ENTER", enterAction);
		
		
		
		// For a new device the name is null and all fields start empty.
		if(device.getName()!=null){ //Si se carga un dispositivo
			nameText.setText(device.getName());
			descText.setText(device.getDescription());
			serialNumberText.setText(device.getSerialNumber());
		}
	}
	
	/**
	 * Inicializa cada uno de los paneles y anade los componentes
	 */
	private void doPanels(){
		JLabel nameLabel,descLabel,serialLabel;
		XCLayout mainLayout;
		JPanel mainPanel,pathPanel,buttonsPanel;
		
		nameLabel=new JLabel(Language.get("IDS_00355"));
		descLabel=new JLabel(Language.get("IDS_00284"));
		serialLabel = new JLabel(Language.get("IDS_32314"));
		
		//Panel de botones
		mainLayout=new XCLayout(true);
		
		mainLayout.addSize(7);
		mainLayout.addSize(40);
		mainLayout.addSize(6);
		mainLayout.addSize(40);
		mainLayout.addSize(7);
		
		buttonsPanel=new JPanel();
		buttonsPanel.setOpaque(false);
		buttonsPanel.setLayout(mainLayout);
		
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(okButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new JPanel());
				
		//Panel de conexion						
		mainLayout=new XCLayout(true);
		
		mainLayout.addSize(100.0);//Serial Number
		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getComponentWidth(searchButton));
		
		pathPanel=new JPanel(mainLayout);
		pathPanel.add(serialNumberText);
		pathPanel.add(new JPanel());
		pathPanel.add(searchButton);
					
		mainLayout=new XCLayout(false);
		
		// There are 16 sizes here for the 16 components added to mainPanel below: a spacer and
		// label, then a spacer and field, for each of the three fields, followed by the button
		// rows.
		mainLayout.addSize(-1.0);//Info Name
		mainLayout.addSize(-Utils_2.getComponentHeight(nameLabel));
		mainLayout.addSize(-1.0);//Name
		mainLayout.addSize(-Utils_2.getComponentHeight(nameText));

		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getComponentHeight(descLabel));
		mainLayout.addSize(-1.0);//Desc
		mainLayout.addSize(-Utils_2.getComponentHeight(descText));

		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getComponentHeight(serialLabel));
		mainLayout.addSize(-1.0);//Serial Number
		mainLayout.addSize(-Utils_2.getComponentHeight(serialNumberText));
		
		mainLayout.addSize(-3);//Separacion panel y botones
		mainLayout.addSize(100);//Botones
		mainLayout.addSize(-Utils_2.getPanelHeight(buttonsPanel));
		mainLayout.addSize(-1.0);
		
		mainPanel=new JPanel(mainLayout);
		
		mainPanel.add(new JPanel());
		mainPanel.add(nameLabel);
		mainPanel.add(new JPanel());
		mainPanel.add(nameText);

		mainPanel.add(new JPanel());
		mainPanel.add(descLabel);
		mainPanel.add(new JPanel());
		mainPanel.add(descText);
	
		mainPanel.add(new JPanel());
		mainPanel.add(serialLabel);
		mainPanel.add(new JPanel());
		mainPanel.add(pathPanel);
			
		mainPanel.add(new JPanel());
		
		mainPanel.add(new JPanel());
		mainPanel.add(buttonsPanel);
		mainPanel.add(new JPanel());
						
		mainLayout=new XCLayout(true);
		mainLayout.addSize(-1.0);
		mainLayout.addSize(100.0);
		mainLayout.addSize(-1.0);
		
		this.getContentPane().setLayout(mainLayout);
		
		this.getContentPane().add(new JPanel());
		this.getContentPane().add(mainPanel);
		this.getContentPane().add(new JPanel());
	}

	/**
	 * Valida cada uno de los campos de AR6DeviceDialog. Si el campo no es valido puede mostrar un mensaje y 
	 * pone el foco en el campo a validar
	 * @return true: si todos son validos
	 * @return false: en caso contrario
	 */
	private boolean isValidForm(){
		// The checks run in screen order and stop at the first failure. That field gets focus,
		// except after a duplicate-name warning.
		if(!nameText.isValidated()){ 
			nameText.requestFocus();
			return false;
		}
		
		if(!Utils_2.validateNameValue(nameText.getText())){
			JOptionPane.showMessageDialog(this,Language.get("IDS_32764"),  this.getTitle(), JOptionPane.WARNING_MESSAGE);
			nameText.requestFocus();
			return false;
		}
		
		// The name must not repeat that of another device in the list passed to the constructor.
		if(existsName(nameText.getText())){
			JOptionPane.showMessageDialog(this,Language.get("IDS_00360"),  this.getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if(!descText.isValidated()){ 
			descText.requestFocus();
			return false;
		}
		
		if(!serialNumberText.isValidated()){ 
			serialNumberText.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * Verifica si hay algun cambio en los datos ingresados comparando el contenido del campo con la informacion 
	 * del objeto newDevice
	 * @return true: si hubo cambios
	 * @return false: si no hubo cambios
	 */
	private boolean hasChanged(){
		
		// A null field on the device counts as "", so an empty text box over an unset value is not
		// a change.
		if(!nameText.getText().equals((newDevice.getName()==null)?"":newDevice.getName())){
			return true;
		}
		
		if(!descText.getText().equals((newDevice.getDescription()==null)?"":newDevice.getDescription())){
			return true;
		}
		
		if(!serialNumberText.getText().equals((newDevice.getSerialNumber()==null)?"":newDevice.getSerialNumber())){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Valida el formulario y, si hubo cambios, actualiza la informacion del dispositivo seleccionado
	 */
	private void doOK(){
		if(!isValidForm()) return ;
		
		// Accepting with nothing edited behaves exactly like Cancel.
		if(!hasChanged()){
			this.doCancel();
			return ;
		}
		
		newDevice.setName(nameText.getText());
		newDevice.setDescription(descText.getText());
		newDevice.setSerialNumber(serialNumberText.getText());
		
		// deviceInfo receives the edited values before the comparison below. If the edited data
		// equals the snapshot taken in the constructor, the dialog takes the cancel path.
		deviceInfo.copy(newDevice);
		if(!newDevice.equals(device)){
			this.setVisible(false);
		}else{
			this.doCancel();
		}
	}
	
	/**
	 * Parser de la respuesta del servidor, forma una lista con los numeros de serie de 
	 * los dispositivos encontrados y luego la ordena.
	 */
	@Override
	protected void parseXmlResponse(String xmlContent){
		// Only responses to DEVICES_SELECTION_INFO, the one the search button sends, are parsed
		// here. Any other response is ignored and leaves serialNumbers unchanged.
		if(lastCommand==DEVICES_SELECTION_INFO){
			ByteArrayInputStream in=null;
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			
			// The list is cleared before parsing. If the response fails to parse or has another
			// root, the list stays empty and the search shows the "nothing found" message.
			serialNumbers.clear();
			
			try{
				// La respuesta no debe declarar DOCTYPE ni entidades externas
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				// The text is encoded as UTF-8 to match what the parser reads from the byte
				// stream.
				in=new ByteArrayInputStream(xmlContent.getBytes("UTF-8"));
				Element node=dbFactory.newDocumentBuilder().parse(in).getDocumentElement();
				node.normalize();
				
				// The root element must be "devices". Only its "serialNumber" children are
				// collected, and they are sorted for display.
				if(node.getNodeName()=="devices"){
					Element elemNode;
					NodeList nodes;

					nodes=node.getChildNodes();
					
					for(int cont=0;cont<nodes.getLength();cont++){
						if(!(nodes.item(cont) instanceof Element)) continue;
						elemNode=(Element)nodes.item(cont);
						if(elemNode.getNodeName()=="serialNumber"){
							serialNumbers.add(elemNode.getTextContent());
						}
					}
					
					if(!serialNumbers.isEmpty())
						Collections.sort(serialNumbers);
				}
			}catch (ParserConfigurationException e) {
				e.printStackTrace();
			}catch (SAXException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(in!=null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Forma el final del URI con los datos del dispositivo que se pretende crear.
	 */
	@Override
	protected String getUriParams(boolean ini){
		//id, driver, name
		String params[]=new String[1];
		
		params[0]="";
		// The non-short-circuit & makes addUriParam run for every parameter. ini stays true only
		// while each call returns false. params is a one-slot array so that addUriParam can append
		// to params[0] in place.
		ini=ini&!addUriParam(params,"id",deviceInfo.getId(),ini);
		
		ini=ini&!addUriParam(params,"driver",deviceInfo.getDriver(),ini);
		
		ini=ini&!addUriParam(params,"name",deviceInfo.getName(),ini);
		
		return params[0];
	}
	
	/**
	 * Maneja los eventos producidos por los componentes definidos segun su nombre.
	 * @param ae Evento en si
	 */
	@Override
	public void actionPerformed(ActionEvent ae){
		
		if("SEARCH".equals(ae.getActionCommand())){
			// The empty check below relies on serialNumbers having been refilled by
			// parseXmlResponse for this command.
			if(getCommand(DEVICES_SELECTION_INFO)){
				if(serialNumbers.isEmpty()){
					JOptionPane.showMessageDialog(this,Language.get("IDS_20316"));						
				}else{
					DevicesListDialog dialog=new DevicesListDialog(this,serialNumbers);
					dialog.setVisible(true);
					
					// A cancelled selection leaves the current serial number in the field.
					if(!dialog.isCancelled())
						serialNumberText.setText(dialog.getValue());
					
					// Disposing releases the selection window's resources once its value has been
					// read.
					dialog.dispose();
					dialog=null;
				}
			}
		}else if("OK".equals(ae.getActionCommand())){
			this.doOK();
		}else if("CANCEL".equals(ae.getActionCommand())){
			this.doCancel();
		}
	}
}
