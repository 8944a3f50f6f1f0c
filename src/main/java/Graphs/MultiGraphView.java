/*
 * Shows a logger multi-graph inside a scroll view, fetching it over HTTP and rebuilding it on
 * demand. A loop thread started from the constructor starts any pending GraphViewerThread request
 * built from the setup's tag/value pairs. It then waits for that request to terminate, turns the
 * response into either an error placeholder or a MultiGraph with an optional bottom toolbar, and
 * sleeps. Toolbar clicks, reloadStrings and the properties frame change the shared setupView, then
 * either queue a new request thread or rebuild the graph directly. A non-null graphViewerThread
 * marks a pending request and blocks properties, print, export and re-enabling; printing, PNG
 * export and clone/move to a window complete the view.
 */
package Graphs;

import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.JDefinedToolBar;
import Base.Language;
import Base.ToolBar;
import Base.WindowClonableMovable;
import Base.XCLayout;

import Controls.BackgroundControl;
import Controls.TitleControl;

import Dialogs.GoToDlg;

import Events.JDefinedToolButtonEvent;
import Events.JDefinedToolButtonListener;
import Events.ToolButtonEvent;

import Requests.GraphViewerThread;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * <p>Título: MultiGraphView</p>
 * <p>Descripción: clase MultiGraphView. Relacionada con la clase MultiGraph que es el contenedor
 * de las gráficas consideradas como atom.
 */

public class MultiGraphView extends AbstractView implements Runnable, JDefinedToolButtonListener, Printable, WindowClonableMovable {

	private static final long serialVersionUID = 2050235994585627820L;
	private boolean clonable = true;
	private boolean movable = true;

	/**
	 * Set as the viewport view; it holds either one placeholder EmptyView or the graph with its
	 * optional toolbar.
	 */
	protected JPanel view;
	/**
	 * Loop thread that runs run(); frozenView interrupts it to end the loop.
	 */
	protected Thread graphThread;
	/**
	 * Pending request; the loop starts an instance still in NEW state, and
	 * processGraphViewerThread sets the field to null after handling its response, so non-null
	 * means a request is queued or running.
	 */
	protected GraphViewerThread graphViewerThread;
	protected JDefinedToolBar graphToolbar;
	protected JFrame graphPropertiesFrame;

	/**
	 * Created on the first response and reused after that through reset(), so the number of graphs
	 * is fixed by the first response.
	 */
	protected MultiGraph multigraph;
	/**
	 * Set by reloadStrings and consumed by rechargeIfNeeded on the loop thread.
	 */
	protected boolean needReload;

	/**
	 * setupView must be assigned before initializeFields, because that method reads its background
	 * image and starts the loop thread, which reads the setup.
	 */
	public MultiGraphView(MultiGraphSetupView setupView) {
		super();
		view = new JPanel();
		graphThread = null;
		graphViewerThread = null;
		graphToolbar = null;
		graphPropertiesFrame = null;
		needReload = false;
		this.setupView = setupView;
		initializeFields();
		setClonable(true);
		setMovable(true);
		setAllowEmbbedProperties(false);
		multigraph = null;
	}

	//Asigna un borde nulo y prepara el panel view con un XCLayout y una vista de carga
	//Lanza el thread GraphViewerThread y el thread de graficas
	private void initializeFields(){
		setBorder(null);
		setOpaque(false);
		view.setOpaque(false);
		view.setBorder(null);
		setViewportView(view);
		// A single slot sized 100 holds one placeholder; every error view below reuses the same
		// layout setup.
		view.setLayout(new XCLayout(true));
		((XCLayout)view.getLayout()).addSize(100);
		// Loading placeholder, shown until the first response has been processed.
		view.add(new EmptyView(new EmptySetupView(null,Circontrol.getLoadingIconSequence(),setupView.getBackgroundEmptyImage())));
		graphViewerThread = new GraphViewerThread("GraphViewerThread");
		graphThread = new Thread(this,"GraphThread");
		graphThread.start();
	}

	/**
	 * Sleeps one application tick, then keeps sleeping while the view is disabled, so the loop
	 * does no work while disabled; an interrupt raises InterruptedException, which ends run().
	 */
	private void waitAndSleep(Thread thread) throws InterruptedException{
		Thread.sleep(Circontrol.getSleepTimeApp());
		while(!enabled){
		  Thread.sleep(Circontrol.getSleepTimeApp());
		}
	}

	//Lanza la petición de la gráfica si el thread aún no se ha iniciado
	protected synchronized void launchGraphViewerThread(){
		// A request starts only while it is still in NEW state, so each GraphViewerThread instance
		// runs once; a missing setup, a null or empty URL, or a disabled view leaves it queued for
		// a later pass.
		if(setupView!=null){
			if(graphViewerThread!=null){
				if(setupView.getUrl()!=null){
					if(enabled){
						if(setupView.getUrl().length()!=0){
							if(graphViewerThread.getState()==java.lang.Thread.State.NEW){
								setCursor(new Cursor(Cursor.WAIT_CURSOR));
								graphViewerThread.setURL(setupView.getUrl());
								graphViewerThread.setRequest("/services/logger/graph.xml");
								String parameters = "";
								// Append every tag/value pair of the setup as a request parameter
								for(int i=0;i<
										((MultiGraphSetupView)setupView).getNumberOfParams();i++)
									parameters = parameters + "?" +
											((MultiGraphSetupView)setupView).getTag(i) + "=" +
											((MultiGraphSetupView)setupView).getValue( i);
								// With tags a,b and values 1,2 the result is ?a=1?b=2?multi=T,
								// because each pair, the first included, gets a ? prefix.
								String tt = parameters + "?multi=T";
								graphViewerThread.setParameters(tt);
								graphViewerThread.start();
							}
						}
					}
				}
			}
		}
	}
	
	//Procesa la respuesta del thread una vez terminado y construye la vista correspondiente
	protected synchronized void processGraphViewerThread(){
		// Acts only once the request has terminated and the view is enabled and visible; otherwise
		// the loop tries again on its next pass.
		if(graphViewerThread!=null){
			if(enabled){
				if(isVisible()){
					if(graphViewerThread.getState()==java.lang.Thread.State.TERMINATED){
						// Stops the loading placeholder before removeAll discards it.
						if(view.getComponentCount()>0)
							if(view.getComponent(0) instanceof EmptyView)
								((EmptyView)view.getComponent(0)).frozenView(false);
						view.removeAll();
						// The properties frame was built for the previous graph, so it is disposed
						// before the new content is shown.
						if(graphPropertiesFrame!=null){
							graphPropertiesFrame.dispose();
							graphPropertiesFrame = null;
						}
						// 401 shows the cancel icon with a message and 404 shows a message; any
						// other code tries to build the graph, and a false result (null XML or a
						// graph that is not well formed) replaces it with an error placeholder.
						if(graphViewerThread.getResponseCode()==HttpURLConnection.HTTP_UNAUTHORIZED){
							view.setLayout(new XCLayout(true));
							((XCLayout)view.getLayout()).addSize(100);
							ImageIcon icon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
							view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10141"),icon,setupView.getBackgroundEmptyImage())));
						}else if(graphViewerThread.getResponseCode()==HttpURLConnection.HTTP_NOT_FOUND){
							view.setLayout(new XCLayout(true));
							((XCLayout)view.getLayout()).addSize(100);
							view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10186"),null,setupView.getBackgroundEmptyImage())));
						}
						else{
							 if (!buildMultiGraph((MultiGraphXML)graphViewerThread.getGraph()))
							 {
								 view.removeAll();
								 view.setLayout(new XCLayout(true));
								 ((XCLayout)view.getLayout()).addSize(100);
								 view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10066"),null,setupView.getBackgroundEmptyImage())));
							 }

						}
						if(getTopLevelAncestor()!=null) {
							if(getTopLevelAncestor().getGraphics()!=null){
								getTopLevelAncestor().repaint();
							}						
						}
						
						revalidate();						
						view.setVisible(true);
						// Clearing the field before enableView(true) matters, because enableView
						// disables everything while a request is pending.
						graphViewerThread = null;
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						revalidateToolbar();
						if(multigraph!=null){

							multigraph.repaint();
							multigraph.revalidate();
							multigraph.doLayout();		
							multigraph.requestFocusInWindow();
						}
						enableView(true);
					}
				}
			}
		}
	}

	//Crea un borderlayout al que le añade la gráfica y, si hay botones, un toolbar (graphToolbar)
	//debajo, y genera varios popUps
	protected boolean buildMultiGraph(MultiGraphXML _MultiGraphXML){
		//La primera vez se preparan todas las gráficas
		if(multigraph==null)
		{
			// The first build sizes the MultiGraph to the number of graphs in the XML; later
			// builds call reset and keep that size.
			if(_MultiGraphXML==null) return false;
			multigraph = new MultiGraph();
			multigraph.setupGraphs(_MultiGraphXML.getGraphsXML().size());
		}
		else
			multigraph.reset();			
		multigraph.setMultiGraphSetup((MultiGraphSetupView)setupView);

		// On a reused graph a null XML also returns false, after the reset has already run.
		if(_MultiGraphXML==null) return false;
		// Colours stored in the setup override the defaults carried in the XML.
		if(((MultiGraphSetupView)setupView).defaultBackground!=null) _MultiGraphXML.setDefaultBackground(((MultiGraphSetupView)setupView).defaultBackground);
		if(((MultiGraphSetupView)setupView).defaultForeground!=null) _MultiGraphXML.setDefaultForeground(((MultiGraphSetupView)setupView).defaultForeground);		
		
		// A graph setup stored by an earlier build or by the properties frame is applied to the
		// new XML so that user changes survive reloads; on the first build the XML itself becomes
		// the stored setup.
		if(((MultiGraphSetupView)setupView).getGraphSetup()!=null) _MultiGraphXML.upgradeGraphXML(((MultiGraphSetupView)setupView).getGraphSetup());
		multigraph.build(_MultiGraphXML);		
		multigraph.createPopups();
		if(((MultiGraphSetupView)setupView).getGraphSetup() == null)
			((MultiGraphSetupView)setupView).setGraphSetup( _MultiGraphXML );
		
		//Hay que indicarle dónde se va a pintar y ponerle el layout
		view.setLayout(new BorderLayout());
		if(multigraph.graph!=null)
			if(multigraph.graph.toolbar!=null)
				if(multigraph.graph.toolbar.getNumberOfButtons()>0){
					// The toolbar is created only when the XML defines at least one button; its
					// listener is this view, so clicks arrive in definedToolButtonEvent.
					graphToolbar = new JDefinedToolBar();
					graphToolbar.addDefinedToolButtonListener(this);					
					//Añade todos los botones al toolbar dependiendo de las especificaciones recogidas en XML
					for(ToolBar.Button b : multigraph.graph.toolbar.getButtons()){
						graphToolbar.addButton(b.getImage(), b.getText(), b.getEnabled(), b.getType());						
						for(ToolBar.Button.Option o  : b.getOptions()){
							graphToolbar.addOption(o.getText(), o.getEnabled(), o.getChecked(), o.getType());							
						}							
						graphToolbar.addPopup(b.getText());												
					}
					//y lo mete en el view principal que es un borderlayout
					view.add(graphToolbar,BorderLayout.SOUTH);
				}

		// The state mode comes from the setup, where rechargeIfNeeded and definedToolButtonEvent
		// save it before each new request, so the mode carries across reloads.
		multigraph.setStateMode(((MultiGraphSetupView)setupView).stateMode);
		multigraph.setEnabled(true);
		if(graphToolbar!=null)
			graphToolbar.setVisible(Circontrol.cfgLoadVisibleInternalToolbar());
		view.add(multigraph,BorderLayout.CENTER);
		// The result is the graph's own well-formedness check, so XML that parsed can still lead
		// to the error placeholder.
		return multigraph.isGraphWellFormed();
	}

	//Añade al panel del toolbar los botones de clonar, mover y propiedades
	protected void revalidateToolbar(){
		addCloneButton(graphToolbar);
		addMoveButton(graphToolbar);
		addPropertiesButton(graphToolbar);
		if(graphToolbar!=null)
			graphToolbar.revalidate();
	}

	//Si hace falta recargar las graficas, crea un nuevo graphViewerThread
	private void rechargeIfNeeded(){
		// Queues a reload only when no request is pending, a graph exists, a reload was asked for,
		// and the view is enabled and visible; the state mode is saved into the setup first, and
		// the new thread stays in NEW state until the next launchGraphViewerThread pass.
		if(graphViewerThread==null){
			if(multigraph!=null){
				if(needReload)
					if(enabled)
						if(isVisible()){
							((MultiGraphSetupView)setupView).setStateMode(multigraph.getStateMode());
							view.removeAll();
							graphViewerThread = new GraphViewerThread("GraphViewerThread");
							needReload = false;						
						}
			}
		}
	}

	//Devuelve el modo de stado del MultiGraph
	public int getStateMode(){
		// -1 until the first graph has been built.
		if(multigraph==null) return -1; //desconocido
		else return multigraph.getStateMode();
	}

	//Modifica las caracterìsticas del Title de la grafica
	public void changeTitle(TitleControl title){
		// Needs a built multigraph; adds a title and a title background when they are missing,
		// then copies the text, colour and background colour from the given control.
		if(title!=null){
			if(multigraph.graph.title==null) multigraph.graph.addTitle();
			multigraph.graph.title.setText(title.getText());
			multigraph.graph.title.setColor(title.getColor());
			if(multigraph.graph.title.getBackground()==null) multigraph.graph.title.setBackground(new BackgroundControl());
			multigraph.graph.title.getBackground().setColor(title.getBackground().getColor());
			doLayout();
			repaint();
		}
	}

	//Cierra la ventana de propiedades y marca la vista para recargarla
	public synchronized boolean reloadStrings(){
		// Returns true every time; the reload itself happens later on the loop thread, once it
		// sees needReload.
		if(graphPropertiesFrame!=null){
			graphPropertiesFrame.setVisible(false);
			graphPropertiesFrame.dispose();
			graphPropertiesFrame = null;
		}
		needReload = true;
		return true;
	}

	/**
	 * True only when a graph exists, the view has content and no request is pending.
	 */
	public boolean hasProperties(){
		if(setupView!=null){
			if(multigraph!=null){
				if(view.getComponentCount()!=0)
					if(graphViewerThread==null)
						return true;
			}
		}
		return false;
	}

	public boolean launchProperties(){
		if(setupView!=null){
			if(multigraph!=null){
				if(view.getComponentCount()!=0){
					int width_aux = 0;
					int height_aux = 0;
					boolean needPack=false;
					
					// The frame is created once and kept until a new response, a reload, a disable
					// or a freeze disposes it.
					if(graphPropertiesFrame==null){						
						graphPropertiesFrame = new MultiGraphPropertiesFrame(multigraph.getGraphCount());
						((MultiGraphPropertiesFrame)graphPropertiesFrame).setTarget(this);
						graphPropertiesFrame.pack();
						needPack=true;
					}
					// The setup is refreshed from the live graph only while the frame is hidden,
					// so an open frame keeps its contents.
					if(!graphPropertiesFrame.isVisible()){
						((MultiGraphSetupView)setupView).setStateMode(multigraph.getStateMode());
						((MultiGraphSetupView)setupView).setGraphSetup(multigraph.graph);
						((MultiGraphPropertiesFrame)graphPropertiesFrame).setMultiGraphSetup((MultiGraphSetupView)setupView);
					}
					//Al crear la ventana se centra sobre la vista
					if(needPack)
					{
						// A new frame is first centred over this view at its own preferred size.
						Rectangle rec = getBounds();
						Point pt = getLocationOnScreen();
			
						width_aux = ((MultiGraphPropertiesFrame)graphPropertiesFrame).getXSize();						
					    height_aux = ((MultiGraphPropertiesFrame)graphPropertiesFrame).getYSize();	
					    graphPropertiesFrame.setBounds((pt.x) + (rec.width-width_aux)/2, pt.y + (rec.height-height_aux)/2, width_aux, height_aux);
					    graphPropertiesFrame.doLayout();
					    //Para corregir los pàrametros se le pide información al frame
					    Rectangle r = graphPropertiesFrame.getRootPane().getBounds();
					    int deltaWidth = width_aux-r.width;
					    int deltaHeight = height_aux-r.height;
					    width_aux=width_aux+deltaWidth;
						height_aux=height_aux+deltaHeight;	
						//Márgenes
						if(height_aux<400) height_aux=400;						
						else if (height_aux>800) height_aux=800;
						if(width_aux <300) width_aux = 300;
						else if(width_aux >800) width_aux = 800;
						graphPropertiesFrame.setBounds((pt.x) + (rec.width-width_aux)/2, pt.y+ (rec.height-height_aux)/2, width_aux, height_aux);
					}
						
					

					graphPropertiesFrame.setVisible(true);
					return true;
				}
			}
		}
		return false;
	}

	//Mientras hay una petición en curso deshabilita todo; si no, cambia el estado del view y del toolbar
	@Override
	public synchronized void enableView(boolean enabled){
		// While a request is pending, the frame, toolbar and graph are disabled whatever the
		// argument is, and the enabled flag is not stored; processGraphViewerThread calls
		// enableView(true) after clearing the request.
		if(graphViewerThread!=null){
			if(graphPropertiesFrame!=null){
				graphPropertiesFrame.setVisible(false);
				graphPropertiesFrame.dispose();
				graphPropertiesFrame = null;
			}
			if(graphToolbar!=null)
				graphToolbar.setEnabled(false);
			if(multigraph!=null){
				multigraph.setEnabled(false);
			}
		}else{
			// The frame and toolbar are touched only when the flag actually changes; disabling
			// also disposes the properties frame.
			if(this.enabled!=enabled){
				this.enabled = enabled;
				if(!this.enabled){
					if(graphPropertiesFrame!=null){
						graphPropertiesFrame.setVisible(false);
						graphPropertiesFrame.dispose();
						graphPropertiesFrame = null;
					}
					if(graphToolbar!=null) graphToolbar.setEnabled(false);
				}
				else{
					if(graphToolbar!=null) graphToolbar.setEnabled(true);
				}
			}
		}
	}

	//Interrumpe el thread de graficas y cierra la ventana de propiedades
	public void frozenView(boolean frozen){
		// Interrupting the loop thread ends run(), which saves the state mode and resets the
		// graph.
		if(graphThread!=null) graphThread.interrupt();
		if(graphPropertiesFrame!=null){
			graphPropertiesFrame.setVisible(false);
			graphPropertiesFrame.dispose();
			graphPropertiesFrame = null;
		}
		if(view!=null){
			if(view.getComponentCount()>0)
				if(view.getComponent(0) instanceof EmptyView)
					((EmptyView)view.getComponent(0)).frozenView(false);
		}
	}

	public boolean hasPrint(){
		if(setupView!=null){
			if(multigraph!=null){
				if(view.getComponentCount()!=0)
					if(graphViewerThread==null)
						return true;
			}
		}
		return false;
	}

	public boolean launchPrint(){
		try{
				PrinterJob printJob = PrinterJob.getPrinterJob();
				PageFormat pageFormat =  printJob.defaultPage();				
				// The page dialog is shown only after the print dialog is accepted; the paper's
				// imageable area is set to the whole page first.
				if(printJob.printDialog()){					
					Paper paper = new Paper();
					paper.setSize(pageFormat.getWidth(), pageFormat.getHeight());
					paper.setImageableArea(0, 0, pageFormat.getWidth(), pageFormat.getHeight());
					pageFormat.setPaper(paper);
					PageFormat setPageFormat = printJob.pageDialog(pageFormat);					
					// PrinterJob.pageDialog returns the same object it was given when the user
					// cancels, so printing starts only when a new format comes back.
					if(setPageFormat!=pageFormat){						
						printJob.setPrintable(this, setPageFormat);
						printJob.print();
					}
				}
		}catch(Exception y){
			y.printStackTrace();
			multigraph.doLayout();
			return false;
		}
		// print() changes the graph's bounds, so layout runs again in both outcomes.
		multigraph.doLayout();
		return true;
	}

	public HashMap<String,String> getSelectedVariables(){
		if(multigraph!=null)
			if(multigraph.graph!=null){
				// A graph that disallows tables exposes no variables; null is returned then and
				// also when no graph exists.
				if(multigraph.graph.tableAllowed == false)
					return null;
				return multigraph.graph.getVariableNames();
			}
		return null;
	}

	public ArrayList<DeviceInfo> getSelectedDevices(){
		if(multigraph!=null)
			if(multigraph.graph!=null){
				if(multigraph.graph.tableAllowed == false)
					return null;
				ArrayList<String> deviceNames = multigraph.graph.getDeviceNames();
				if((deviceNames==null)||(deviceNames.size()==0)) return null;
				ArrayList<DeviceInfo> deviceInfoArray = new ArrayList<DeviceInfo>();
				// Each device name is used for both DeviceInfo fields.
				for(String s : deviceNames)
					deviceInfoArray.add(new DeviceInfo(s,s));
				return deviceInfoArray;
			}
		return null;
	}
	
	public void definedToolButtonEvent(JDefinedToolButtonEvent e){
		
		//Miro qué opción es: botón = iAux/1000, opción = iAux%1000
		int iAux =e.getID()-AWTEvent.RESERVED_ID_MAX;
		int ith = iAux/1000;
		int ictd = iAux%1000;
		//Creo el comando
		MultiGraphSetupView setupViewCmd = new MultiGraphSetupView();
		// Button numbers start at 1, so they are shifted to the toolbar's 0-based index; option
		// numbers are shifted the same way below.
		ToolBar.Button b = multigraph.graph.toolbar.getButton(ith-1);
		if(ictd==0){
			//Componentes fijos de la gràfica
			if(b.getType()==ToolBar.Button.TYPE_STD || b.getType()==ToolBar.Button.TYPE_PAGE){
				setupViewCmd.setTags(b.getTags());
				setupViewCmd.setValues(b.getValues());
			}
			//Si tiene que cargar un dialogo de goto
			else if (b.getType()==ToolBar.Button.TYPE_GOTO){
				// The dialog opens with the button's current begin and end values and limits the
				// range to 366 days.
				String dtf = multigraph.graph.toolbar.getButton(ith-1).getValue("begin");
			    String dtt = multigraph.graph.toolbar.getButton(ith-1).getValue("end");
			    Point pt = getLocationOnScreen();
			    pt.x+=(((JButton)e.getSource()).getLocation()).x;
			    //Limite de días
			    GoToDlg goToDlg = new GoToDlg(Circontrol.getParentFrame(this),dtf,dtt);
			    goToDlg.setMaxDays(366L);
			    //Se pide el foco para la ventana, si no se pide el foco no se puede mover ningùn combo
			    this.requestFocus();
			    goToDlg.pack();
			    goToDlg.setResizable(false);
			    goToDlg.setSize(goToDlg.getPreferredSize());
			    // The dialog is aligned with the button and placed just above it: its top is the
			    // button's screen y minus the dialog height.
			    goToDlg.setLocation(pt.x, ((JButton)e.getSource()).getLocationOnScreen().y-goToDlg.getSize().height);
			    goToDlg.setVisible(true);							    
			    // Cancelling returns before the setup is changed and before any reload is queued.
			    if(goToDlg.okSelected)
			    {		
			    	for(int i=0;i<b.getNumberOfParams();i++)
			    		setupViewCmd.addTagValue(b.getTag(i), b.getValue(i));
				    if(goToDlg.getDateFrom()!=null && goToDlg.getDateFrom().length()>0)
				    	setupViewCmd.addTagValue("begin", goToDlg.getDateFrom() );
				    if(goToDlg.getDateTo()!=null && goToDlg.getDateTo().length()>0)
				    	setupViewCmd.addTagValue("end", goToDlg.getDateTo() );
			    }
			    else{
			    	return;
			    }													    
			}
			//Boton padre
			else if (b.getType()==ToolBar.Button.TYPE_PARAMS){}
		}
		else{
			//Componentes dinámicos de la gràfica
			ToolBar.Button.Option o = b.getOption(ictd-1);
			// Option parameters are added before the button's own parameters.
			for(int i=0;i<o.getNumberOfParams();i++)
				setupViewCmd.addTagValue(o.getTag(i), o.getValue(i));
			for(int i=0;i<b.getNumberOfParams();i++)
				setupViewCmd.addTagValue(b.getTag(i), b.getValue(i));
		}
		// For a params button, or any type not matched above, the command has no tags here, so the
		// setup ends up holding only the state mode and graph setup.
		setupViewCmd.setStateMode(multigraph.getStateMode());
		// setupView : Es el continente, el command es un uso muy concreto
		((MultiGraphSetupView)setupView).clear();
		// The shared setup is cleared and refilled from the command, so the next request carries
		// only the clicked control's parameters.
		for(int i=0;i<setupViewCmd.getNumberOfParams();i++)
			((MultiGraphSetupView)setupView).addTagValue(setupViewCmd.getTag(i), setupViewCmd.getValue(i));
		((MultiGraphSetupView)setupView).setStateMode(multigraph.getStateMode());
		((MultiGraphSetupView)setupView).setGraphSetup(multigraph.graph.getMultiGraphInfoNew());

		// The loop starts this NEW thread on its next pass, and processGraphViewerThread restores
		// the cursor once the response is handled.
		graphViewerThread = new GraphViewerThread("MultiGraphViewerThread");
		
		setCursor(new Cursor(Cursor.WAIT_CURSOR));		
	}

	public synchronized void changeProperties(MultiGraphXML _MultiGraphXML, ArrayList<Boolean> _enabled){
		((MultiGraphSetupView)setupView).clearTag("var");//Eliminamos las variables seleccionadas
		// Rewrites every var tag from the subset ids of all graphs, zones and axes; two subsets v1
		// and v2 give two var tags.
		for(Object gr:  _MultiGraphXML.getGraphsXML())
			for(ZoneXML z : ((GraphXML)gr).zones)
				for(Object axe: z.axis)
					for(SubsetXML subs: ((AxisXML)axe).subsets)
					{
					((MultiGraphSetupView)setupView).addTagValue("var", subs.id);
					}		
		setCursor(new Cursor(Cursor.WAIT_CURSOR));		
		// Rebuilds at once from the given XML, without a new HTTP request.
		multigraph.reset();
		multigraph.build(_MultiGraphXML);
		multigraph.createPopups();
		multigraph.doLayout();
		multigraph.repaint();
		multigraph.requestFocusInWindow();
		revalidate();
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));		
	}
	
	public String getTitle()
	{
		return "MULTIGRAPH TITLE";		
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		// Everything goes on a single page.
		if(pageIndex>=1)
			return Printable.NO_SUCH_PAGE;
		int iw = (int) pageFormat.getImageableWidth();
		int ih = (int) pageFormat.getImageableHeight();
		Rectangle ref= new Rectangle();
		Rectangle origin = multigraph.getBounds();
		// The graph is laid out at twice the imageable size and then scaled down: a 500x700 area
		// gives 1000x1400 bounds and a scale of min(0.5, 0.5) = 0.5.
		multigraph.setBounds(0,0,2*iw,2*ih);
		multigraph.doLayout();
		ref.add(multigraph.getBounds());
		double scale = Math.min(pageFormat.getImageableWidth()/ref.width, pageFormat.getImageableHeight()/ref.height);				
		double px = pageFormat.getImageableX();
		double py = pageFormat.getImageableY();
		((Graphics2D)graphics).translate(px,py);
		if(scale<1.0){
			((Graphics2D)graphics).scale(scale,scale);
		}
		// The printing flag is on only while painting into the printer graphics.
		multigraph.setPrinting(true);
		multigraph.invalidate();
		multigraph.paintAll((Graphics2D)graphics);
		multigraph.setPrinting(false);
		// The on-screen bounds are restored after painting, and the view is laid out again.
		multigraph.setBounds(origin);
		revalidate();
		doLayout();
		repaint();
		return Printable.PAGE_EXISTS;
	}

	//Como hasProperties, pero no disponible en applets
	public boolean hasExport(){
		if(setupView!=null){
			if(multigraph!=null){
				// Has the same conditions as hasProperties, plus it must not run as an applet.
				if(view.getComponentCount()!=0 && graphViewerThread==null && !Circontrol.isApplet)
						return true;
			}
		}
		return false;
	}


	//Exporta la gráfica como imagen PNG
	public boolean launchExport(){
		try{
			JFileChooser fc = new JFileChooser();
			fc.setMultiSelectionEnabled(false);
			fc.setDialogTitle(Language.get("IDS_10139"));
			// Nothing is drawn or written unless the user accepts the save dialog.
			int result = fc.showSaveDialog(this);//Le pedimos al usuario dónde guardar
			if(result==JFileChooser.APPROVE_OPTION){
				BufferedImage image;
				Graphics2D g2;
				// The image matches the graph's current on-screen size; the frame buffer is reset
				// before painting and again afterwards, so the screen is redrawn normally.
				int w = multigraph.getWidth();
				int h = multigraph.getHeight();
				image = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
				g2 = image.createGraphics();
				multigraph.setPrinting(true);
				multigraph.resetFrameBuffer();
				multigraph.paint(g2);
				multigraph.setPrinting(false);				
				g2.dispose();
				//Se asegura de que el fichero termina en .png
				String path = fc.getSelectedFile().getPath();
				// report gets .png appended, while report.PNG is kept as it is.
				if(!path.toLowerCase().endsWith(".png"))
					path+=".png";
				ImageIO.write(image, "png", new File(path));
				multigraph.resetFrameBuffer();
				multigraph.repaint();
			}
			// Also returns true when the user cancels the dialog; only IO and security errors show
			// the message and return false.
			return true;
		}catch(java.io.IOException e){
			JOptionPane.showMessageDialog(this,Language.get("IDS_10138"),Language.get("IDS_10066"),JOptionPane.ERROR_MESSAGE);
			return false;
		}catch(java.lang.SecurityException e){
			JOptionPane.showMessageDialog(this,Language.get("IDS_10138"),Language.get("IDS_10066"),JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	//Función para activar los toolbars
	public void setVisibleInternalToolbar(boolean isVisibleInternalToolbar){
		// Does nothing before a toolbar has been built.
		if(graphToolbar!=null)
			graphToolbar.setVisible(isVisibleInternalToolbar);
	}
	
	//Bucle del thread: lanza el GraphViewerThread, procesa su respuesta y recarga lo que haga falta
	public void run(){
		try{
			// Each pass starts a queued request, handles a finished one, queues a reload if one
			// was asked for, then sleeps.
			while(true){
				launchGraphViewerThread();
				processGraphViewerThread();
				rechargeIfNeeded();
				waitAndSleep(Thread.currentThread());
			}
		}catch(java.lang.InterruptedException e){
			// On interrupt the state mode is saved into the setup before the graph is reset, so a
			// later build can restore it.
			if(multigraph!=null){
				((GraphSetupView)setupView).setStateMode(multigraph.getStateMode());
				multigraph.reset();
			}
			System.out.println("GraphView : " + e.getMessage());
		}
	}

	@Override
	public void cloneToWindow() {
		MultiGraphSetupView commandSetup = new MultiGraphSetupView((MultiGraphSetupView)getSetupView());
		// The copy drops the empty-view background image. TB_CLONE_TO_WINDOW requests a clone window
		// and TB_MOVE_TO_WINDOW a move.
		commandSetup.setBackgroundEmptyImage(null);
		processToolButtonEvent(new ToolButtonEvent(commandSetup,ToolButtonEvent.TB_CLONE_TO_WINDOW));
	}

	@Override
	public void moveToWindow() {
		// Same as cloneToWindow but sends a move event; the null background image is set on the
		// new MultiGraphSetupView, not on the object returned by getSetupView.
		MultiGraphSetupView commandSetup = new MultiGraphSetupView((MultiGraphSetupView)getSetupView());
		commandSetup.setBackgroundEmptyImage(null);
		processToolButtonEvent(new ToolButtonEvent(commandSetup,ToolButtonEvent.TB_MOVE_TO_WINDOW));
	}
}
