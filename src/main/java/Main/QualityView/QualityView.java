/*
 * Hosts a template editor inside a scroll pane whose content is built lazily by its own background
 * thread. The constructor starts that thread, and run() loops: it starts a norms-reading thread,
 * shows a loading EmptyView while that thread is alive, then builds the toolbars and editor panel
 * once it ends. After that, each cycle enables or disables the toolbars and, when embedded,
 * reloads their strings. Toolbar clicks arrive in toolBarButtonEvent, which handles the template,
 * report, norms, styles and configuration actions against the shared template, currentTemplate and
 * editorPanel state. It re-dispatches other IDs as AWT events, and processEvent fans those out to
 * the registered listeners.
 */
package Main.QualityView;

import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.JBlocks.BlockCollection;
import Base.Language;
import Base.Panels.EditorViewPanel;
import Base.XCLayout;

import Beans.Generator.RequestParameters;
import Beans.Template;

import Dialogs.EditorDialogs.ConfigurationDialog;
import Dialogs.Generator.LoggerDialog;
import Dialogs.Generator.ValuesConnectionDialog;
import Dialogs.Norms.NormsManagementDlg;
import Dialogs.Styles.StylesManagementDlg;
import Dialogs.Templates.TemplatesManagementDialog;

import Events.ApplicationActionEvent;
import Events.ApplicationActionListener;
import Events.ToolBarButtonEvent;
import Events.ToolBarButtonListener;

import Main.DockableToolbar;
import Main.Generator.ReportGenerator;
import Main.MainToolbar;
import Main.Wizzard.WizzardManager;

import Requests.NormsFileReaderThread;

import Utils.FileXmlManager;
import Utils.Utils_2;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Runnable drives the background setup loop, and ToolBarButtonListener lets the view receive
 * clicks from its own toolbars.
 */
public class QualityView extends AbstractView implements Runnable, ToolBarButtonListener{

		
	
	/**
	 * Runs run() and is started at the end of the constructor; the loop inside ends only through
	 * an InterruptedException.
	 */
	private Thread mainThread;
	
	/**
	 * Both toolbars are created in the constructor but only wired and laid out in
	 * initializeFields.
	 */
	protected MainToolbar mainToolbar       = null;
    protected DockableToolbar dockableToolbar = null;
    /**
     * Stays null until initializeFields runs, which is why enableView, frozenView, clearView and
     * relaunchViewThread check it.
     */
    protected EditorViewPanel editorPanel = null;
		
	/** The logger dialog. */
	protected LoggerDialog logger = null;
	
	/** The last parameters. */
	protected RequestParameters lastParameters = null;
	
	/** The template. */
	protected Template template;
	
	/**
	 * Name of the template as last saved, loaded or renamed; null means unnamed, so a plain save
	 * still prompts for a name.
	 */
	protected String currentTemplate = null;
		
	/**
	 * Is NEW until the first loop cycle starts it. It is set to null once it has terminated and
	 * the editor has been built, and processMainView reads null as "editor ready".
	 */
	protected NormsFileReaderThread normsFileReaderThread;
		
	/** The available devices. */
	private Vector<DeviceInfo> availableDevices;
	
	/**
	 * Viewport content: holds either the loading EmptyView or the toolbar and editor layout.
	 */
	protected JPanel view;	
		/**
	 * Receptore de eventos
	 */
	  protected Vector<ToolBarButtonListener> receptores = new Vector<ToolBarButtonListener>();
	  /**
	   * Receptor de eventos de la aplicacion
	   */
	  protected Vector<ApplicationActionListener> receptoresApp = new Vector<ApplicationActionListener>();
	  
	  
	  /**
	   * Kept across report runs so the next values dialog can preselect it; it is updated even
	   * when that dialog is cancelled.
	   */
	  protected DeviceInfo lastSelectedDeviceToGenerateReport;
	
	public QualityView(QualitySetupView setup) {
		this(setup, false);
	}
	
	public QualityView(QualitySetupView setup, boolean activateToolBar) {
		super();
		
		this.setupView = setup;
		// These are static fields, so constructing another view overwrites the url and embedded
		// flag for all code reading Utils_2.
		Utils_2.url = ((QualitySetupView)setupView).getUrl();
		Utils_2.embedded = setup.isEmbedded();
		mainToolbar = new MainToolbar();
	    dockableToolbar = new DockableToolbar();
	    
		view = new JPanel();
		view.setOpaque(false);
		
		setBorder(null);
		// Both scroll bars are disabled, so the view is sized by the viewport instead of
		// scrolling.
		setViewportView(view);
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		
		
		lastSelectedDeviceToGenerateReport = null;
		// Allocated only when embedded. Otherwise it stays null, and the values dialog receives
		// null devices in that case.
		if(Utils_2.embedded)
			availableDevices = new Vector<DeviceInfo>();
		
		// Created but not started here; launchNormsFileThread starts it on the first loop cycle.
		normsFileReaderThread = new NormsFileReaderThread("NormsFileReaderThread");
		
		mainThread = new Thread(this);
		// Fields assigned above are visible to run() because they are written before start().
		mainThread.start();
		
	}
	
	
	
	
	/**
	 * Agrega el oyente de eventos
	 * @param listener el receptor de eventos
	 */
	public void addToolBarButtonListener(ToolBarButtonListener listener){
		// Vector.addElement does not reject duplicates, so a listener added twice is notified
		// twice.
		receptores.addElement(listener);
  }
  /**
   * Notifica el evento a los receptores
   * @param event el mensaje
   */
  protected void processToolBarButtonEvent(ToolBarButtonEvent event){
    // Holding the vector's lock makes concurrent additions wait until dispatch ends; listeners run
    // on the caller's thread while the lock is held.
    synchronized(receptores){
      for(int i = 0; i<receptores.size(); i++){
        receptores.elementAt(i).toolBarButtonEvent(event);
      }
    }
  }
  /**
   * Agrega el oyente de eventos especificos a la aplicacion
   * @param listener el receptor de eventos
   */
  public void addApplicationActionListener(ApplicationActionListener listener){
    receptoresApp.addElement(listener);
  }
  /**
   * Notifica el evento a los receptores de la aplicacion
   * @param event el mensaje
   */
  protected void processApplicationActionEvent(ApplicationActionEvent event){
    synchronized(receptoresApp){
      for(int i = 0; i<receptoresApp.size(); i++){
        receptoresApp.elementAt(i).applicationActionEvent(event);
      }
    }
  }
  
  
  
  
  /**
   * Receives the events passed to dispatchEvent by toolBarButtonEvent: forwarded button IDs and
   * language changes. It routes each custom type to its listener list and everything else to
   * Swing.
   */
  protected void processEvent(AWTEvent event){
    if(event instanceof ToolBarButtonEvent)
      processToolBarButtonEvent((ToolBarButtonEvent)event);
    else if(event instanceof ApplicationActionEvent)
      processApplicationActionEvent((ApplicationActionEvent)event);
    else
      super.processEvent(event);
  }

	
	/**
	 * Runs on mainThread from processNormsFileThread after the norms thread ends, and replaces the
	 * loading view with the real UI.
	 */
	private void initializeFields() {
		
		boolean embedded = false;
		if(setupView != null)
			embedded = ((QualitySetupView)setupView).isEmbedded();
		
		// Example: at 96 dpi, 96 * 2 / 25.4 = 7.56, which rounds to 8 pixels; the result becomes
		// the editor's preferred width and height.
		double resX = (double)Toolkit.getDefaultToolkit().getScreenResolution();  //dpi
        double resY = (double)Toolkit.getDefaultToolkit().getScreenResolution();  //dpi

        int marginX = (int)Math.round(resX * 2.0 / 25.4);  //2 mm
        int marginY = (int)Math.round(resY * 2.0 / 25.4);  //2 mm

        // Registering this view on both toolbars sends their clicks to toolBarButtonEvent.
        mainToolbar.addToolBarButtonListener(this);
        mainToolbar.setVisible(true);
        mainToolbar.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(212, 208, 200)));

        
        
        dockableToolbar.setOrientation(SwingConstants.VERTICAL);
        dockableToolbar.addToolBarButtonListener(this);
        dockableToolbar.setVisible(true);
        dockableToolbar.setBorder(BorderFactory.createLineBorder(new Color(212, 208, 200),1));
        dockableToolbar.doLayout();
        
        
        JPanel panelAux = new JPanel();
        XCLayout iLayout5 = new XCLayout(true);
        iLayout5.addSize(3);
        iLayout5.addSize(94);
        iLayout5.addSize(3);
        panelAux.setLayout(iLayout5);
        
        editorPanel = new EditorViewPanel(embedded);
        editorPanel.setPreferredSize(new Dimension(marginX, marginY));
        editorPanel.doLayout();
        // The editor joins this view's own listeners, so button IDs forwarded by the default case
        // reach it through processEvent.
        this.addToolBarButtonListener(editorPanel);
            
        JPanel superVista = new JPanel(new BorderLayout());
        superVista.add(panelAux, "Center");
        
        JPanel panAux = new JPanel(new BorderLayout());
    	panAux.setOpaque(false);
        panAux.setBorder(null);
        panAux.add(editorPanel, "Center");
               
    	        
        JPanel panelWest = new JPanel(new BorderLayout());
        panelWest.add(dockableToolbar, "West");        
        panelWest.add(panAux, "Center");       

		// Final layout: main toolbar on top, vertical dockable toolbar to the left of the editor.
		view.setLayout(new BorderLayout());
		view.add(mainToolbar, "North");
		view.add(panelWest, "Center");		
		view.doLayout();
      
      
        // Must come after editorPanel is created, since newTemplate clears it. It also leaves a
        // non-null template for the toolbar handlers to read.
        newTemplate(null);
		
	}
	
	/**
	 * With doAs, or when no name is set, it loops asking for a name until one is accepted or the
	 * user cancels. A name is rejected if it is empty, contains one of / : * ? " < > |, or matches
	 * an existing template under compareIds. Otherwise it overwrites under currentTemplate without
	 * checking.
	 */
	private void doSave(boolean doAs) {
		String templateName = doAs ? null : currentTemplate;
		
		if(templateName == null) {
			
			// Loaded once before the loop, so the list is not refreshed between attempts.
			Vector names = FileXmlManager.loadTemplatesList();
			String newName = null;
			while(true) {
				String name = JOptionPane.showInputDialog(this, Language.get("IDS_15231") + " :", Language.get("IDS_15232"), JOptionPane.QUESTION_MESSAGE);
				// A null answer means the input dialog was cancelled; nothing is saved and no
				// message is shown.
				if(name == null) {
					return;
				} 
				
				if(name.equals("")) {
					JOptionPane.showMessageDialog(this, Language.get("IDS_15192"), Language.get("IDS_15232"), JOptionPane.ERROR_MESSAGE);
					continue;
				}

				// Example: "a/b" or "x?" is refused and the prompt reappears.
				if(name.matches("^.*[\\/\\:\\*\\?\"\\<\\>\\|].*$")) {
					JOptionPane.showMessageDialog(this, Language.get("IDS_10178"), Language.get("IDS_15232"), JOptionPane.ERROR_MESSAGE);
					continue;
				}
				
				boolean already = false;
				for(Iterator it = names.iterator(); it.hasNext(); ) {
					// Duplicates are decided by compareIds rather than equals.
					if(FileXmlManager.compareIds(((String)it.next()), name)) {
						JOptionPane.showMessageDialog(this, Language.get("IDS_15233"), Language.get("IDS_15232"), JOptionPane.ERROR_MESSAGE);
						already = true;
						break;
					}
				}
				
				if(!already) {
					newName = name;
					break;
				} 
			}
			templateName = newName;
		}
		
		// saveTemplate updates currentTemplate only on success, so a failed save keeps the
		// previous name.
		if(saveTemplate(templateName)) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_15234"));
        } else {
			JOptionPane.showMessageDialog(this, Language.get("IDS_15235"));			
		}
	
	}
	
	/**
	 *Evento que es disparado al precionar un boton e la Toolbar
	 */
	public void toolBarButtonEvent(ToolBarButtonEvent e){
   // IDs TB_TEMPLATE_NEW to TB_CONFIGURATION are handled here. Any other ID is forwarded to listeners.
   switch(e.getID()){
  	// An unnamed, empty template is replaced without asking; anything else needs a Yes.
  	case ToolBarButtonEvent.TB_TEMPLATE_NEW: // nueva plantilla
      if(currentTemplate==null&&template.isEmpty())
        newTemplate(null);
      else{
        int opt =  JOptionPane.showConfirmDialog(this, Language.get("IDS_15229"), Language.get("IDS_15230"), JOptionPane.YES_NO_OPTION);
        if(opt==JOptionPane.YES_OPTION)
          newTemplate(null);
      }
  	 	break;
  	  case ToolBarButtonEvent.TB_TEMPLATE_WIZZARD: // asistente
        // Only an explicit No (NO_OPTION) stops the wizard. Any other answer proceeds.
        if(!template.isEmpty()&&JOptionPane.showConfirmDialog(this, Language.get("IDS_15229"), Language.get("IDS_15230"), JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
          return;
        // The wizard needs norms loaded into Utils_2.norms; without them it stops with a message.
        if(Utils_2.norms==null){
          JOptionPane.showMessageDialog(this, "No existen normas cargadas.");
          return;
        }
        WizzardManager wManager = new WizzardManager(Utils_2.norms);
        // The current template is replaced only when the wizard reports completion.
        if(wManager.launchWizzard())
          loadTemplateData(wManager.getNewTemplate());
  	 		break;
  	  case ToolBarButtonEvent.TB_TEMPLATE_LOAD: // abrir
  	    // Walks up the parent chain to the enclosing JFrame, which owns the templates dialog.
  	    Component itr = getParent();
  	  	while(!(itr instanceof JFrame))
  	  		itr = itr.getParent();
        TemplatesManagementDialog dlg = new TemplatesManagementDialog((Window)itr, this, currentTemplate, true);
        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		dlg.pack();
		// Centers a 400x600 dialog; on a 1920x1080 screen it lands at x = 760, y = 240.
		dlg.setBounds((screenSize.width-400)/2, (screenSize.height-600)/2, 400, 600);
		
		dlg.setVisible(true);
		// Disposed as soon as setVisible returns.
		dlg.dispose();
    		 	break;
  	  case ToolBarButtonEvent.TB_TEMPLATE_SAVE: // guardar
        doSave(false);
  	  	break;
  	  case ToolBarButtonEvent.TB_TEMPLATE_SAVEAS: // guardar como
        doSave(true);
  	  	break;
  	  case ToolBarButtonEvent.TB_GENERATE: // generar informe

  	  	// With no block collection, or an empty block set below, no report is generated.
  	  	if(editorPanel.blocks==null)
  	  	 return;
  	  	BlockCollection bloques = editorPanel.getBlocks();
  	  	
        if(bloques.getBlockSet().isEmpty()){
      		JOptionPane.showMessageDialog(this, Language.get("IDS_15264"));
      		return;
      	}
  	  	
      	// The device list is passed only when embedded; otherwise the dialog receives null.
      	ValuesConnectionDialog valuesDlg = new ValuesConnectionDialog(lastParameters, ((QualitySetupView)getSetupView()).isEmbedded(), (Utils_2.embedded)?availableDevices:null, bloques.getDevicesId(), lastSelectedDeviceToGenerateReport);
      	// Device selection is disabled when the collection reports no free blocks.
      	valuesDlg.disableDeviceSelection(!bloques.hasFreeBlocks());
      	valuesDlg.setVisible(true);
      	lastSelectedDeviceToGenerateReport = valuesDlg.getSelectedDevice();
      	//Si se ha cancelado la dialog
      	if(valuesDlg.isCancelled()){
      		valuesDlg.dispose();
      		return;
      	}
      	lastParameters = valuesDlg.getParameters();
      	valuesDlg.dispose();
      	
      	//Se activa el generador de reportes de forma centralizada
      	int timeout = (editorPanel.getTotalBlocks())*2;
      	
      	// The timeout is twice the editor's block count, e.g. 5 blocks give 10.
      	ReportGenerator clientCentral = new ReportGenerator(lastParameters, template, timeout);
      	// A restricted setup freezes the generator's view.
      	clientCentral.frozenView(((QualitySetupView)setupView).isRestricted());
      	clientCentral.startGenerator();
  	  	break;
  	  case ToolBarButtonEvent.TB_NORMS: // normas
    	  NormsManagementDlg  dlg1 = new NormsManagementDlg(null, true, ((QualitySetupView)setupView).isEmbedded());
    	  dlg1.setVisible(true);
  		
    	  // The editor is refreshed only when the norms dialog was not cancelled.
    	  if(!dlg1.isCanceled()){
    		  	editorPanel.actualizeView();
    	  }
  		 dlg1.dispose();
  		dlg1 = null;
  		 break;
  	  case ToolBarButtonEvent.TB_STYLES: // estilos
  		StylesManagementDlg  dlg2 = new StylesManagementDlg(null, true);
  		dlg2.setVisible(true);
  		dlg2.dispose();
  		dlg2 = null;
  		 break;
  	  case ToolBarButtonEvent.TB_CONFIGURATION: // configuracion
  		  ConfigurationDialog cdlg = new ConfigurationDialog(null, true, template.getConfiguration(), ((QualitySetupView)getSetupView()).isEmbedded());
  		  cdlg.setVisible(true);
  			// The page configuration is applied only on acceptance. A language change is raised
  			// only outside embedded mode, only when it differs from the current language, and it
  			// reaches receptoresApp through processEvent.
  			if(!cdlg.isCancelled()) {
  				template.setConfiguration(cdlg.getPageConfiguration());
  				if(!Utils_2.embedded){
  					String language = cdlg.getLanguage();
  					if(language != null && !language.equals(Circontrol.currentLanguage))
  						dispatchEvent(new ApplicationActionEvent(language, ApplicationActionEvent.AA_LANGUAGE));
  				}
  			}
  			cdlg.dispose();
  			cdlg = null;
        break;
      default:
        // Re-posted with this view as the source, so processToolBarButtonEvent passes it to every
        // registered listener, including editorPanel.
        dispatchEvent(new ToolBarButtonEvent(this, e.getID()));//Envio el evento a quien estuviera interesado
        break;
    }
  }

	public String getCurrentTemplate() {
		return currentTemplate;
	}
	
	
	
	/**
	 * Resets to a fresh Template and points the editor's block collection at that template's block
	 * set. The name given becomes currentTemplate; null means unsaved.
	 */
	private void newTemplate(String name) {
		template = new Template();
		editorPanel.clear();
		editorPanel.getBlocks().setBlockSet(template.getBlocks());
		currentTemplate = name;
		editorPanel.actualizeView();
	}
	
	public void loadTemplate(String name) {
		loadTemplateData(FileXmlManager.loadTemplateFromFile(name));
	}
	
	
	/**
	 * A null template, e.g. from a failed file load, leaves the current one untouched. Otherwise
	 * newTemplate clears the editor and takes the loaded name. The fresh Template is then swapped
	 * for the loaded one and the editor is rebound to its blocks.
	 */
	private void loadTemplateData(Template newTemplate) {
		if(newTemplate != null) {
			newTemplate(newTemplate.getName());
			template = newTemplate;
			editorPanel.getBlocks().setBlockSet(newTemplate.getBlocks());
			editorPanel.makeLayout();
			editorPanel.actualizeView();
		}
	}
	
	
	
	/**
	 * Returns false for a null name. The name is set on the template before writing, so a failed
	 * write leaves the template renamed while currentTemplate is unchanged.
	 */
	public boolean saveTemplate(String name) {
		if(name == null)
			return false;
		
		template.setName(name);
		if(!FileXmlManager.saveTemplateToFile(template)) {
			return false;
		}
		currentTemplate = name;
		return true;
	}
	
	/**
	 * Renames templ to name through FileXmlManager; if templ is the open template under
	 * compareIds, currentTemplate follows the new name.
	 */
	public boolean modifyTemplate(String templ, String name) {
		
		if(!FileXmlManager.modifyTemplate(currentTemplate, templ, name)) {
			return false;
		}
		
		if(FileXmlManager.compareIds(templ, currentTemplate)) {
			currentTemplate = name;
		}
		return true;
	}
	
	public boolean removeTemplate(String templateName) {
		
		// Computed with equals before removal; templateName must not be null.
		boolean current = templateName.equals(currentTemplate);
		if(!FileXmlManager.removeTemplate(currentTemplate, templateName)) {
			return false;
		}
		
		// Removing the open template leaves an empty, unnamed one in its place.
		if(current) {
			newTemplate(null);
		}
		
		return true;
	}
	
	
	/* (non-Javadoc)
	 * @see Base.AbstractView#enableView(boolean)
	 */
	public void enableView(boolean state) {
		
		// Only acts when embedded; otherwise the call is ignored.
		if(setupView == null || !((QualitySetupView)setupView).isEmbedded())
			return;
		if(mainToolbar != null)
			mainToolbar.enableOptions(state);
		if(dockableToolbar != null)
			dockableToolbar.enableOptions(state);
		if(editorPanel != null)
			editorPanel.frozenView(state);
	}

	
	public void frozenView(boolean state) {
		// Like enableView, it applies only when embedded.
		if(setupView == null || !((QualitySetupView)setupView).isEmbedded())
			return;
		if(mainToolbar != null)
			mainToolbar.frozenView(state);
		if(dockableToolbar != null)
			dockableToolbar.frozenView(state);
		if(editorPanel != null)
			editorPanel.frozenView(state);
		
	}
	/* (non-Javadoc)
	 * @see Base.AbstractView#getSelectedDevices()
	 */
	public ArrayList<DeviceInfo> getSelectedDevices() {
		return null;
	}

	
	/* (non-Javadoc)
	 * @see Base.AbstractView#getSelectedVariables()
	 */
	public HashMap<String, String> getSelectedVariables() {
		return new HashMap<String, String>();
	}

	
	
	/**
	 * Gets the actual document title.
	 * @return                  the document title.
	 */
	public String getTitle() {
		// Example result: the product title, then " - Report1", then " - (DEMO)" when restricted.
		String title = "";
		title = Utils_2.embedded ? Language.get("IDS_20173"):Language.get("IDS_15000");
		title = title + (currentTemplate != null ?  " - " + currentTemplate : "");
		if(((QualitySetupView)setupView).isRestricted())
			title = title + " - (DEMO)";
		return title; 
	}

	
	/* (non-Javadoc)
	 * @see Base.AbstractView#hasExport()
	 */
	public boolean hasExport() {
		return false;
	}

	
	/* (non-Javadoc)
	 * @see Base.AbstractView#hasPrint()
	 */
	public boolean hasPrint() {
		return false;
	}

	
	/* (non-Javadoc)
	 * @see Base.AbstractView#hasProperties()
	 */
	public boolean hasProperties() {
		return false;
	}

	
	/* (non-Javadoc)
	 * @see Base.AbstractView#launchExport()
	 */
	public boolean launchExport() {
		return false;
	}

	
	/* (non-Javadoc)
	 * @see Base.AbstractView#launchPrint()
	 */
	public boolean launchPrint() {
		return false;
	}

	
	/* (non-Javadoc)
	 * @see Base.AbstractView#launchProperties()
	 */
	public boolean launchProperties() {
		return false;
	}

	
	/* (non-Javadoc)
	 * @see Base.AbstractView#reloadStrings()
	 */
	public boolean reloadStrings() {
		if(mainToolbar != null)
			mainToolbar.reloadStrings();
		if(dockableToolbar != null)
			dockableToolbar.reloadStrings();
		return true;
	}
	
		
	/**
	 * Waits and sleep.
	 *
	 * @throws InterruptedException the interrupted exception
	 */
	private void waitAndSleep(Thread currentThread) throws InterruptedException {
		// Thread.sleep is static and pauses the calling thread. After one interval, it keeps
		// sleeping while the inherited enabled flag is not true, which pauses the run loop for a
		// disabled view.
		currentThread.sleep(Circontrol.getSleepTimeApp());
		while(enabled != true)
			currentThread.sleep(Circontrol.getSleepTimeApp());			
	}

	/**
	 * Launch norms file thread.
	 */
	private void launchNormsFileThread() {
		// The NEW-state check makes the start happen once, even though this is called every cycle.
		if(normsFileReaderThread != null && normsFileReaderThread.getState() == Thread.State.NEW) {
			setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
			// Hidden while loading; processNormsFileThread then shows the EmptyView.
			view.setVisible(false);
			normsFileReaderThread.start();
		}	
	}
	
	/**
	 * Process norms file thread.
	 */
	private void processNormsFileThread() {
		if(normsFileReaderThread != null){
			if(normsFileReaderThread.getState() == Thread.State.TERMINATED){
				// Stops the loading EmptyView before it is removed.
				if(view.getComponentCount() > 0 && view.getComponent(0) instanceof EmptyView)
					((EmptyView)view.getComponent(0)).frozenView(false);
				view.removeAll();
				view.setVisible(false);
				initializeFields();
	
				
				if(view.getComponentCount() > 0)
					doLayout();
			
				setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
				view.setVisible(true);
				
				
				// Nulling the field marks setup as done, so later cycles skip both norms methods
				// and processMainView manages the toolbars.
				normsFileReaderThread.interrupt();
				normsFileReaderThread = null;
			}
			else{
				// The loading view is installed only if it is not already showing, so repeated
				// cycles do not rebuild it.
				if(view.getComponentCount() == 0 || !(view.getComponent(0) instanceof EmptyView)){
					view.removeAll();
					view.setLayout(new XCLayout(true));
					((XCLayout)view.getLayout()).addSize(100.0);
					// The placeholder shows the loading icon sequence over the setup's background
					// image.
					view.add(new EmptyView(new EmptySetupView(null, Circontrol.getLoadingIconSequence(),  setupView.getBackgroundEmptyImage())));
					this.revalidate();
					if(view.getComponentCount() > 0)
						doLayout();
					if(getTopLevelAncestor() != null && getTopLevelAncestor().getGraphics() != null)
						getTopLevelAncestor().repaint();
					view.setVisible(true);
				}				
			}
		}
	}
	
	private void processMainView() {
		// Toolbars are touched only after setup; they are disabled while a logger dialog is
		// visible and enabled otherwise.
		if(normsFileReaderThread == null){
			if(logger == null){
				mainToolbar.enableOptions(true);
				dockableToolbar.enableOptions(true);
			}
			else if(logger.isVisible()){
				mainToolbar.enableOptions(false);
				dockableToolbar.enableOptions(false);
			}
			else{
				mainToolbar.enableOptions(true);
				dockableToolbar.enableOptions(true);
			}
		}
				
		// Embedded views reload toolbar strings on every cycle, even before setup ends.
		if(setupView != null && ((QualitySetupView)setupView).isEmbedded()){
			mainToolbar.reloadStrings();
			dockableToolbar.reloadStrings();
		}		
	}
	
	public void setAvailableDevices(Vector<DeviceInfo> availableDevices){
		// Ignored outside embedded mode.
		if(Utils_2.embedded)
			this.availableDevices = availableDevices;
	}
	
	/* (non-Javadoc)
	 * @see Base.AbstractView#setVisibleInternalToolbar(boolean)
	 */
	public void setVisibleInternalToolbar(boolean visible) {
	}
	
	public void clearView() {
		if(editorPanel != null)
			editorPanel.clearView();
	}
	
	public void relaunchViewThread() {
		if(editorPanel != null)
			editorPanel.relaunchMainThread();
	}
	
	/**
	 * Each cycle starts the norms thread if needed, swaps in the UI when it ends, updates the
	 * toolbars, then sleeps. An interrupt prints a message and ends the loop for good.
	 */
	public void run() {
		try {
			while(true) {
				launchNormsFileThread();
				processNormsFileThread();				
				processMainView();
				waitAndSleep(Thread.currentThread());
			}
		} catch(InterruptedException e) {
			System.out.println("QualityView : " + e.getMessage());
		}
	}

}
