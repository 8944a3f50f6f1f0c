/*
 * Swing frame where the user types a connection name, IP address and port, or picks one from a
 * popup of recent connections, then accepts it. The constructor builds the widgets and fills them
 * from the stored last connection. actionPerformed handles every button and menu item by action
 * command. On a confirmed OK, the entries are checked, the frame stores the connection as active,
 * saves it through Circontrol and sends an IPConnectionEvent through dispatchEvent to the
 * registered listeners. lastUrls is reloaded from the configuration whenever the popup is built,
 * and the delete handler then edits that same list.
 */
package MainFrame;

import Base.Circontrol;
import Base.ConnectionInfo;
import Base.DocumentSizeFilter;
import Base.Language;
import Base.XCLayout;

import Events.IPConnectionEvent;
import Events.IPConnectionListener;

import LanteVel.JMenuItemEx;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

public class IPConnectionFrame extends JFrame implements ActionListener{
	
	/** Label that identifies the text field for the IP address   */
	private JLabel ipLabel=null;
	/** Text field where the IP address is entered   */
	private JTextField ipEdit=null;
	/** Button to view the list of the last connections   */
	private JButton ipsButton=null;
	/** Pop-up menu with the list of the last connections   */
	private JPopupMenu ipsMenu=null;
	
	/** Label identifying the port number text box   */
	private JLabel portLabel=null;
	/** Text box where you enter the port number   */
	private JTextField portEdit=null;
	
	/** Label identifying the text box of the IP address name   */
	private JLabel nameIpLabel=null;
	/** Text box where the name of the IP address is entered   */
	private JTextField nameIpEdit=null;
	
	/** Button of Acept   */
	private JButton okButton=null;
	/** Button to Cancel   */
	private JButton cancelButton=null;
	
		
	/**
	 * Bounds of ipsButton, taken when the popup is first opened; null until then. After a deletion
	 * they are reused to show the rebuilt popup at the same spot.
	 */
	private Rectangle boundsIPSMENU=null;
	
	
	/**
	 * Connection last loaded from the configuration or accepted with OK; updateFields, getUrl and
	 * updateListOfLastUrlConnections read it.
	 */
	ConnectionInfo activeConnectionInfo=null;
	
	/**
	 * Recent connections as read from the configuration; entries are matched by name, not by
	 * address.
	 */
	private ArrayList<ConnectionInfo> lastUrls=null;
  /**
   * VErificar permisos
   * @param ip String
   * @param port String
   * @return boolean
   */
	private boolean checkPermission(String ip,String port){
		// With no SecurityManager installed the connection is always allowed.
		boolean res=true;
		SecurityManager sm = System.getSecurityManager();
    if (sm != null) {
      try {
      	// checkConnect throws SecurityException when the active policy forbids a socket to this
      	// host and port; that is turned into false.
      	sm.checkConnect(ip,Integer.parseInt(port));
      }
      catch (SecurityException e) {        
        res=false;        
      }
    }
		return res;
	}		
/**
 * Receiver Listeners list
 */
	protected final java.util.ArrayList<Events.IPConnectionListener> receptores=new java.util.ArrayList<Events.IPConnectionListener>();

	/**
	 * Adds a Listener
	 * @param l IPConnectionListener to add
	 */
	public void addIPConnectionListener(Events.IPConnectionListener l) {
		// Listeners are called in the order they were added; a listener added twice is called
		// twice.
		receptores.add(l);
	}

	/**
	 * Processing the generated events
	 * @param e AWTEvent to process
	 */
	@Override
  protected void processEvent(AWTEvent e) {
		// IPConnectionEvent instances, such as the one dispatched after OK is confirmed, go to the
		// listeners; any other event keeps JFrame's handling.
		if(e instanceof Events.IPConnectionEvent) {
			processIPConnectionEvent((Events.IPConnectionEvent)e);
		} else {
			super.processEvent(e);
		}
	}

	/**
	 * Processing the generated IPConnectionEvent events
	 * @param e IPConnectionEvent to process
	 */
	protected void processIPConnectionEvent(Events.IPConnectionEvent e) 
	{
		// The listener list's lock is held while each listener runs.
		synchronized(receptores) {
			Iterator it=receptores.iterator();
			while(it.hasNext()) {
				Events.IPConnectionListener rec=(Events.IPConnectionListener)it.next();
				rec.ipConnectionEvent(e);
			}
		}
	}
	public String getUrl()
	{
	  return activeConnectionInfo.getIp()+":"+activeConnectionInfo.getPort();	  
	}
/**
 * Updates the fields
 */
	private void updateFields()
	{
	  // When no active connection was loaded, the fields keep the text they already have.
	  if(activeConnectionInfo!=null)
	  {
	    nameIpEdit.setText(activeConnectionInfo.getName());
	    ipEdit.setText(activeConnectionInfo.getIp());
	    portEdit.setText(activeConnectionInfo.getPort().toString());	    
	  }	  
	}

	protected void updateUI(JComponent component)
	{
		// Every child is cast to JComponent and refreshed; it is walked recursively only when it
		// has more than one child.
		for(int n=0;n<component.getComponentCount();n++){
			JComponent hijo=(JComponent)component.getComponent(n);
			hijo.updateUI();
			if(hijo.getComponentCount()>1)updateUI(hijo);
			if(hijo instanceof JScrollPane)
			{
				// A scroll pane's viewport is also walked so its content picks up the new look and
				// feel.
				updateUI(((JScrollPane)hijo).getViewport());
			}
		}
	}
	public void updateUI(){
		ipLabel.updateUI();
		ipsButton.updateUI();
		if(ipsMenu!=null)ipsMenu.updateUI();
		ipEdit.updateUI();
		portLabel.updateUI();
		portEdit.updateUI();
		okButton.updateUI();
		cancelButton.updateUI();
		nameIpLabel.updateUI();
		nameIpEdit.updateUI();
		
		// After the named widgets, the whole content pane tree is refreshed, including the spacer
		// panels.
		updateUI((JComponent)getContentPane());
	}
/**
 * Constructor.
 * Initialize the text in the language that is active at that moment.
 */
	public IPConnectionFrame(ArrayList<String> lastConnections)
  {		
    // The lastConnections argument is not read; the recent list comes from Circontrol below.
    setIconImage(Base.Circontrol.getApplicationImage());
    setTitle(Base.Language.get("IDS_10034"));		
  	ImageIcon iconoOK=new ImageIcon(getClass().getResource("/resources/ok.png"));
  	okButton = new JButton(Base.Language.get("IDS_10050"),iconoOK);
  	okButton.setActionCommand("OK");
  	okButton.addActionListener(this);
  	okButton.setEnabled(true);

  	ImageIcon iconoCANCEL=new ImageIcon(getClass().getResource("/resources/cancel.png"));
  	cancelButton = new JButton(Base.Language.get("IDS_10051"),iconoCANCEL);
  	cancelButton.setActionCommand("CANCEL");
  	cancelButton.addActionListener(this);
  	
  	ImageIcon iconoIpsOpen=new ImageIcon(getClass().getResource("/resources/submenuopen.gif"));
  	ipsButton = new JButton("",iconoIpsOpen);
  	ipsButton.setActionCommand("IPSMENU");
  	ipsButton.setFocusable(false);
  	ipsButton.addActionListener(this);
  	
  	lastUrls=Base.Circontrol.cfgLoadListLastUrlConnections();
  	// With no stored recent connections the popup button starts disabled, since the menu would be
  	// empty.
  	if(lastUrls.isEmpty())ipsButton.setEnabled(false);
  	else ipsButton.setEnabled(true);
  	  	
  	
  	// Enter in any field triggers okButton, and so the same OK validation.
  	getRootPane().setDefaultButton(okButton);
    KeyStroke escape=KeyStroke.getKeyStroke("ESCAPE");
    AbstractAction accEscape = new AbstractAction() {
    	@Override
      public void actionPerformed(ActionEvent e) {
   			setVisible(false);
    	}
    };
    // WHEN_IN_FOCUSED_WINDOW makes Escape hide the frame whichever child has focus, just as Cancel
    // does.
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape,"ESCAPE");
    getRootPane().getActionMap().put("ESCAPE",  accEscape);
  	
  	
  	// Gives the initial field text; the values may be replaced at the end of the constructor by
  	// updateFields.
  	ConnectionInfo ci=Circontrol.loadLastURLConnection();
  	
    ipLabel=new JLabel(Base.Language.get("IDS_10035"));
    
    ipEdit=new JTextField();
    ipEdit.setText(ci.getIp());
    Document doc = ipEdit.getDocument();
    // Only an AbstractDocument supports setDocumentFilter, so the filter is attached only when the
    // document is one.
    if (doc instanceof AbstractDocument) 
    {
      AbstractDocument lengthDoc = (AbstractDocument)doc;
      lengthDoc.setDocumentFilter(new DocumentSizeFilter(80));
    }
    ipEdit.setMargin(new Insets(2,2,2,2));
    
    portLabel=new JLabel(Base.Language.get("IDS_10036"));
    portEdit=new JTextField();
    portEdit.setText(ci.getPort().toString());
    
    Document doc2 = portEdit.getDocument();
    if (doc2 instanceof AbstractDocument) 
    {
      AbstractDocument lengthDoc2 = (AbstractDocument)doc2;
      lengthDoc2.setDocumentFilter(new DocumentSizeFilter(5,DocumentSizeFilter.ENTERO,null));
    }
    portEdit.setMargin(new Insets(2,2,2,2));
    nameIpLabel=new JLabel(Base.Language.get("IDS_00355"));
    nameIpEdit=new JTextField();
    nameIpEdit.setText(ci.getName());
    nameIpEdit.setMargin(new Insets(2,2,2,2));
    
    nameIpEdit.setToolTipText(Base.Language.get("IDS_10281"));
    ipEdit.setToolTipText(Base.Language.get("IDS_10282"));
    portEdit.setToolTipText(Base.Language.get("IDS_10283"));
    
        
    // Five sizes, matching the five components added to the content pane below in the same order:
    // spacer, centre panel, spacer, button row, spacer.
    Base.XCLayout xcgrid = new Base.XCLayout(false);
    getContentPane().setLayout(xcgrid);
    xcgrid.addSize(-3);
    xcgrid.addSize(100);
    xcgrid.addSize(-3);
    // Converts the button's pixel height to millimetres (25.4 mm per inch) and passes it negated;
    // e.g. 26 px at 96 dpi gives 25.4*26/96 = 6.88, truncated to 6, so -6.
    xcgrid.addSize(-((int)(25.4*okButton.getPreferredSize().height/java.awt.Toolkit.getDefaultToolkit().getScreenResolution())));
    xcgrid.addSize(-3);
        
    getContentPane().add(new JPanel());
    
    
    // Sizes for the address row: the text field, a spacer, then the popup button.
    Base.XCLayout grid_ip=new Base.XCLayout( true);
    grid_ip.addSize( 90);
    grid_ip.addSize( 3);
    grid_ip.addSize( 7);
    
    JPanel panel_ip=new JPanel();
    panel_ip.setOpaque(false);
    panel_ip.setLayout(grid_ip);
    panel_ip.add(ipEdit);
    panel_ip.add(new JPanel());
    panel_ip.add(ipsButton);
    
    JPanel panelEntrada=new JPanel();
    // Thirteen sizes: each of the three label/spacer/field groups sits between spacer rows of 33,
    // 33, 34 and 33, and the thirteen adds below follow this order.
    Base.XCLayout xclayout5 = new Base.XCLayout(false);// grilla_grande
    xclayout5.addSize(33);
    xclayout5.addSize(-((int)(25.4*nameIpLabel.getPreferredSize().height/java.awt.Toolkit.getDefaultToolkit().getScreenResolution())));
    xclayout5.addSize(-1);
    xclayout5.addSize(-((int)(25.4*nameIpEdit.getPreferredSize().height/java.awt.Toolkit.getDefaultToolkit().getScreenResolution())));
    
    xclayout5.addSize(33);
    xclayout5.addSize(-((int)(25.4*ipLabel.getPreferredSize().height/java.awt.Toolkit.getDefaultToolkit().getScreenResolution())));
    xclayout5.addSize(-1);
    xclayout5.addSize(-((int)(25.4*ipEdit.getPreferredSize().height/java.awt.Toolkit.getDefaultToolkit().getScreenResolution())));
    
    xclayout5.addSize(34);
    xclayout5.addSize(-((int)(25.4*portLabel.getPreferredSize().height/java.awt.Toolkit.getDefaultToolkit().getScreenResolution())));
    xclayout5.addSize(-1);
    xclayout5.addSize(-((int)(25.4*portEdit.getPreferredSize().height/java.awt.Toolkit.getDefaultToolkit().getScreenResolution())));
    xclayout5.addSize(33);
    
    panelEntrada.setLayout(xclayout5);
    
    panelEntrada.add(new JPanel());
    panelEntrada.add(nameIpLabel);
    panelEntrada.add(new JPanel());
    panelEntrada.add(nameIpEdit);
    
    panelEntrada.add(new JPanel());
    panelEntrada.add(ipLabel);
    panelEntrada.add(new JPanel());
    panelEntrada.add(panel_ip);
    
    panelEntrada.add(new JPanel());
    panelEntrada.add(portLabel);
    panelEntrada.add(new JPanel());
    panelEntrada.add(portEdit);
    panelEntrada.add(new JPanel());
    
    
    JPanel panelCentro=new JPanel();
    
    
    Base.XCLayout grilla_centro=new Base.XCLayout( true);
    grilla_centro.addSize(-3);
    grilla_centro.addSize(100);
    grilla_centro.addSize(-3);
    panelCentro.setLayout(grilla_centro);
    
    panelCentro.add(new JPanel());
    panelCentro.add(panelEntrada);
    panelCentro.add(new JPanel());
  
    getContentPane().add(panelCentro);
    getContentPane().add(new JPanel());
    
    // Button row sizes: spacer, OK, spacer, Cancel, spacer, summing to 100.
    Base.XCLayout grilla_inf=new Base.XCLayout( true);
    grilla_inf.addSize( 7);
    grilla_inf.addSize( 40);
    grilla_inf.addSize( 6);
    grilla_inf.addSize( 40);
    grilla_inf.addSize( 7);
    
    JPanel panel_inf=new JPanel();
    panel_inf.setOpaque(false);
    panel_inf.setLayout(grilla_inf);
    
    panel_inf.add(new JPanel());
    panel_inf.add(okButton);
    panel_inf.add(new JPanel());
    panel_inf.add(cancelButton);
    panel_inf.add(new JPanel());
    
    getContentPane().add(panel_inf);
    getContentPane().add(new JPanel());
  
		// Runs after all fields exist, so updateFields can overwrite the text set earlier from
		// loadLastURLConnection.
		activeConnectionInfo = Circontrol.cfgLoadLastUrlConnection();
		updateFields();
  }



	/**
	 * Updates the list of the last connections
	 */
	private void updateListOfLastUrlConnections()
	{
		// Reloads the stored list so the edit starts from what is saved, not from a list kept by
		// this frame.
		lastUrls = Circontrol.cfgLoadListLastUrlConnections();
		// A copy of the active connection, so later changes to activeConnectionInfo do not alter
		// the saved entry.
		ConnectionInfo ci=new ConnectionInfo();
		ci.setIp(activeConnectionInfo.getIp());
		ci.setPort(activeConnectionInfo.getPort());
		ci.setName(activeConnectionInfo.getName());
		
		boolean encontrado=false;
		
		for(int n=0;n<lastUrls.size();n++)
		{
		  // Matching is by name only. An entry with the same name is moved to the end with the new
		  // address: [A,B,C] with B accepted gives [A,C,B'].
		  if(lastUrls.get( n).getName().equals(ci.getName()))
		  {
			  lastUrls.remove(n);
			  lastUrls.add(ci);	  
			  encontrado=true;
			  break;								
		  }		 		  
		}
		if(!encontrado)
		{
			lastUrls.add(ci);					
		}
		if(lastUrls.isEmpty()) lastUrls.add(ci);
		Circontrol.cfgSaveListLastUrlConnections(lastUrls);
		
		// The single last connection is stored separately as "ip:port" text.
		Circontrol.cfgSaveLastUrlConnection(ci.getIp()+":"+ci.getPort().toString());
  }
/**
 * Creates the popup menu with the list of the last connections
 */
  private void createPopupListOfUrlConnections()
  {
		// Rebuilt on each opening, so the menu shows the list as stored at that moment.
		lastUrls = Circontrol.cfgLoadListLastUrlConnections();    
    ipsMenu=new JPopupMenu();
  	ImageIcon iconoDelete=new ImageIcon(getClass().getResource("/resources/cancel2.png"));
    for(int n=0;n<lastUrls.size();n++)
    {
    	// Each item carries its ConnectionInfo, which the POPUP and DELETECONN handlers read back.
    	JMenuItemEx<ConnectionInfo> mi=new JMenuItemEx<ConnectionInfo>(lastUrls.get(n).getHTMLText(), null, lastUrls.get(n));
      mi.setLayout(new FlowLayout(FlowLayout.RIGHT,0,0));
    	JButton b= new JButton(iconoDelete);    	 
    	b.setMargin(new Insets(0,2,0,2));
    	b.setActionCommand("DELETECONN");
    	b.addActionListener(this);
      b.setBorderPainted(false);
      b.setContentAreaFilled(false);
      
      // The delete button is a child of the menu item, which is how the DELETECONN handler finds
      // the entry through getParent.
      mi.add(b);
      mi.setFont(new Font("Arial", Font.PLAIN, 12));
			mi.setActionCommand("POPUP");
			mi.addActionListener(this);      
			ipsMenu.add(mi);			
    }
    Dimension d=ipsMenu.getPreferredSize();
    // Widens the menu by the delete icon width so the right-aligned button has room beside the
    // text.
    d.width+=iconoDelete.getIconWidth();
    ipsMenu.setPreferredSize(d);    
    
  	
  }

	@Override
  public void actionPerformed(ActionEvent e)
  {
  	 if(e.getActionCommand().equals("OK"))
     {
  	 	//Obtaining URL
  	 	ConnectionInfo ci=new ConnectionInfo();
  	 	ci.setIp(ipEdit.getText());
  	 	try
  	 	{
  	 	  // Non-numeric or empty port text ends the attempt with a message, before any other
  	 	  // check.
  	 	  ci.setPort(Integer.valueOf(portEdit.getText()));
  	 	} catch (NumberFormatException e1)
  	 	{
  	 	  JOptionPane.showMessageDialog(IPConnectionFrame.this,Base.Language.get("IDS_10038"));
  	 	  return;
  	 	}
  	 	ci.setName(nameIpEdit.getText());  	 	
		// matches must cover the whole text, so only 0 to 65535 pass. "65536" fails: a leading 6
		// is not in [0-5], and its third digit 5 rules out 6[0-4]..., 65[0-4]..., while 655[0-2]
		// and 6553[0-5] fail on 3 and 6. A negative number fails because of its minus sign.
		if (!ci.getPort().toString().matches(
			"[0-5]?[0-9]?[0-9]?[0-9]?[0-9]|6[0-4][0-9][0-9][0-9]|65[0-4][0-9][0-9]|655[0-2][0-9]|6553[0-5]"))
		{
			   JOptionPane.showMessageDialog(IPConnectionFrame.this,Base.Language.get("IDS_10038"));			   
			   return;
		}
		try 
		{
	    // Both objects are built only for their exceptions; an address the URI parser rejects,
	    // such as one with a space, stops here.
	    new URL("http",ci.getIp(),ci.getPort().intValue(),"");
	    new URI("http://"+ci.getIp()+":"+ci.getPort().toString());
		} catch (MalformedURLException e1)
		{
			  JOptionPane.showMessageDialog(IPConnectionFrame.this,Base.Language.get("IDS_10037"));			   
			  return;
		} catch (URISyntaxException e1) {
  			  JOptionPane.showMessageDialog(IPConnectionFrame.this,Base.Language.get("IDS_10037"));			   
  			  return;
		}
		// Addresses under three characters are rejected, e.g. "ab"; "1.2" passes.
		if(ci.getIp().length()<3)
		{
  			  JOptionPane.showMessageDialog(IPConnectionFrame.this,Base.Language.get("IDS_10037"));
  			  return;
		}
		if(!checkPermission(ci.getIp(),ci.getPort().toString()))
		{
  			  JOptionPane.showMessageDialog(IPConnectionFrame.this,Base.Language.get("IDS_10042"));
  			  return;
		}			
		if(!checkPermission(ci.getIp(),ci.getPort().toString()))
		{
  			  JOptionPane.showMessageDialog(IPConnectionFrame.this,Base.Language.get("IDS_10042"));
  			  return;
		}
		// Answering No keeps the frame open with the entered values and changes no stored data.
		if(JOptionPane.showConfirmDialog(IPConnectionFrame.this,Base.Language.get("IDS_10039")+" "+ci.getText(),Base.Language.get("IDS_10034"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
  	 	{

  	 	  // Order matters: the active connection is set before the list is saved from it, and
  	 	  // listeners are told only after the frame is hidden.
  	 	  activeConnectionInfo=ci;
  	 	  updateListOfLastUrlConnections();
  		  setVisible(false);
  		  dispatchEvent(new Events.IPConnectionEvent(this,Events.IPConnectionEvent.IP_RECONNECT));
  	 	}
  	 	// Runs whenever every check passed, whether or not the user confirmed.
  	 	ipsButton.setEnabled(true);
     }
  	 else if(e.getActionCommand().equals("CANCEL"))
     {
  		  setVisible(false);
     }else if(e.getActionCommand().equals("IPSMENU"))
     {  		  
       createPopupListOfUrlConnections();
  		 boundsIPSMENU=ipsButton.getBounds();

  		 // Example: button bounds x=200, width=20 give maxX 220, so the popup appears at x=240 and
  		 // at half the frame height.
  		 ipsMenu.show(getComponentAt(0,0),(int)(boundsIPSMENU.getMaxX()+boundsIPSMENU.getWidth()),getHeight()/2);
     }else if(e.getActionCommand().equals("POPUP"))
     {  		  
    	 // Only fills the fields; nothing is stored until OK is confirmed.
    	 ConnectionInfo lci=((JMenuItemEx<ConnectionInfo>)e.getSource()).getInfo();
       nameIpEdit.setText(lci.getName());
       ipEdit.setText(lci.getIp());
       portEdit.setText(lci.getPort().toString());
       ipsMenu.setVisible(false);
  	 }
  	 else if(e.getActionCommand().equals("DELETECONN"))
  	 {
   		 // The popup is hidden first so the confirmation dialog is not covered by it.
   		 ipsMenu.setVisible(false);
   		 // The event source is the delete button; its parent is the menu item holding the entry.
   		 ConnectionInfo lci=((JMenuItemEx<ConnectionInfo>)((JButton)e.getSource()).getParent()).getInfo();
   		 String name=lci.getName();
  		 // A missing translation becomes an empty format string, so String.format is never given
  		 // null.
  		 if(JOptionPane.showConfirmDialog(this,String.format(Base.Language.get("IDS_10286")==null?"":Base.Language.get("IDS_10286"),lci.getText()),Base.Language.get("IDS_10132"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
  		 {
  			 boolean encontrado=false;
  			 // Removes the first entry with that name from the list loaded when the popup was
  			 // built.
  			 for(int n=0;n<lastUrls.size();n++)
  			 {
  			   if(lastUrls.get( n).getName().equals(name))
  			   {
  				  lastUrls.remove(n);
  				  encontrado=true;
  				  break;
  			   }
  			 }
  			 if(encontrado)
  			 {
  				 // Saves, then rebuilds and reopens the popup at the stored position so the user
  				 // sees the shorter list at once.
  				 Circontrol.cfgSaveListLastUrlConnections(lastUrls);
  				 createPopupListOfUrlConnections();
  				 if(boundsIPSMENU!=null)
  			      	 ipsMenu.show(getComponentAt(0,0),(int)(boundsIPSMENU.getMaxX()+boundsIPSMENU.getWidth()),getHeight()/2);
  			 }
  		 }
  	 }
  }
}
