package Tables;

import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.JDefinedToolBar;
import Base.Language;
import Base.ToolBar;
import Base.XCLayout;

import Controls.FontControl;
import Controls.LabelControl;
import Controls.Table.ColumnControl;
import Controls.Table.HeaderControl;

import Dialogs.GoToDlg;
import Dialogs.TableExportDialog;
import Dialogs.TablePrintDialog;

import Events.JDefinedToolButtonEvent;
import Events.JDefinedToolButtonListener;
import Events.ToolButtonEvent;

import Requests.TableViewerThread;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

// Vista que muestra una tabla de records obtenida del servidor.
public class TableView extends AbstractView implements Runnable, JDefinedToolButtonListener, Printable {

   	// Panel que se agega al AbstractView como view...
    protected JPanel view=new JPanel();

    // Main thread de este componente.
    private Thread tableThread=null;

    // Store data retrieval thread.
	protected TableViewerThread tableViewerThread=null;

	// Barra de herramientas con botones especiales
	protected JDefinedToolBar tableToolbar=null;

   	// Ventana de popup, para seleccionar las propiedades que se mostraran en la tabla
   	private TablePropertiesFrame tablePropertiesFrame=null;

   	// Tabla con los records de información
   	protected Table table=null;

	// Indica si la tabla debe ser recargada.
	protected boolean needReload=false;

	// Archivo de configuración la tabla.
	protected String request=null;

   	// Dialogo que aparece cuando se quiere imprimir.
	protected TablePrintDialog tablePrintDialog=null;

   	// Dialogo que aparece cuando se quiere exportar.
	protected TableExportDialog tableExportDialog=null;

	// Si el documento completo debe ser impreso.
	protected boolean printAllDocument=true;

    // Espacio entre la imagen y el texto que lo acompaña en las celdas
    // que contienen imagenes.
	protected final double SPACE_BETWEEN_IMAGE_AND_TEXT=3d;

	/**
	 *  Inicializa los valores.
	 *
	 */
	private void initializeFields() {

		// Configura border.
		this.setBorder(null);

		// The panel is transparent so the scroll pane's own background shows through.
		this.view.setOpaque(false);

		// Configura el view.
		this.setViewportView(this.view);

		// Configura el panel.
		this.view.setLayout(new XCLayout(true));
		((XCLayout)this.view.getLayout()).addSize(100);
	 	// A loading placeholder is shown until the first response is handled in
	 	// processTableViewerThread.
	 	this.view.add(new EmptyView(new EmptySetupView(null, Circontrol.getLoadingIconSequence(), this.setupView.getBackgroundEmptyImage())));

	 	// Created but not started: launchTableViewerThread only starts a thread in state NEW,
	 	// because a Java Thread can be started once.
	 	tableViewerThread=new TableViewerThread("ViewerThread"+this.getClass().getName());

	 	// Crea e inicia el thread
        tableThread=new Thread(this, "MainThread"+this.getClass().getName());
        // The loop thread starts last, after the view, placeholder and data thread exist, because
        // run() uses all of them.
        tableThread.start();
	}

	/**
	 * This constructor starts no threads and leaves setupView and request unset, so the run loop
	 * never fetches anything for it.
	 */
	public TableView() {

		this.setClonable(true);
		this.setMovable(true);
		this.setAllowEmbbedProperties(false);
	}

	/**
	 * @param setupView
	 */
	public TableView(TableSetupView setupView) {

		this.setupView=setupView;

		// This request path is sent to every TableViewerThread this view starts. The loop thread
		// starts in this constructor, so a setup that names its own request (events tables) gives
		// it here, before a subclass constructor could.
		request=setupView.getRequest().isEmpty() ? "/services/logger/table.xml" : setupView.getRequest();

		this.setClonable(true);
		this.setMovable(true);
		this.setAllowEmbbedProperties(false);

		// Inicializa valores.
		this.initializeFields();
	}

    // Espera por modo suspendido.
    protected void waitAndSleep(Thread thread) throws InterruptedException {

    	// Duerme la aplicación
		Thread.sleep(Circontrol.getSleepTimeApp());

    	// Mientras no se haya selecionado esta aplicación
    	while(!this.enabled) {

    		// Besides the fixed pause, the loop stays here as long as the view is disabled, so
    		// nothing is fetched or processed while disabled.
    		Thread.sleep(Circontrol.getSleepTimeApp());
    	}
    }

	/**
	 *  Carga los records.
	 *
	 */
	protected synchronized void launchTableViewerThread() {

	    // Si aún no se ha utilizado el thread
		if(this.setupView != null && this.request!=null && this.tableViewerThread != null && this.setupView.getUrl() != null && this.enabled && this.setupView.getUrl().length() != 0 && this.tableViewerThread.getState() == Thread.State.NEW) {

			// The wait cursor is reset at the end of processTableViewerThread once the thread has
			// terminated.
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			// Asigna la URI para conseguir información.
			tableViewerThread.setURL(this.setupView.getUrl());

			// Configura el archivo de configuración.
			tableViewerThread.setRequest(this.request);

			// Alimenta los parametros requeridos.
				String parameters="";

			// Each parameter gets its own "?" prefix. Example: tags a and b with values 1 and 2
			// give "?a=1?b=2".
			for(int i=0; i<((TableSetupView)this.setupView).getNumberOfParams(); i++)
				parameters+="?"+((TableSetupView)this.setupView).getTag(i)+"="+((TableSetupView)this.setupView).getValue(i);

			tableViewerThread.setParameters(parameters);

			// Inicia la retrieval.
			tableViewerThread.start();
		}
	}

	/**
	 *  Construye la tabla.
	 *
	 * @return
	 */
	protected boolean buildTable(TableXML tXML) {

		// A null XML leaves the current table and layout untouched and reports failure.
		if (tXML == null)
			return false;

	    // Construye la tabla.
		this.table=new Table();

		// Si se configuro una tabla.
		if(((TableSetupView)setupView).tableSetup != null)
			tXML.addTableXML(((TableSetupView)setupView).tableSetup);		

		// Any saved table setup is merged into the XML before building, so the built table
		// reflects it.
		this.table.build(tXML);

		// Configura su layout.
		this.view.setLayout(new BorderLayout());

		// Si existe una barra de herramientas...
		if(tXML != null && tXML.toolbar != null) {

			// Si tiene botones.
			if(tXML.toolbar.getNumberOfButtons() > 0) {

				// Configura la barra de herramientas.
				this.tableToolbar=new JDefinedToolBar();
				// Toolbar presses come back through definedToolButtonEvent.
				this.tableToolbar.addDefinedToolButtonListener(this);

				// Agrega los botones
				for(ToolBar.Button button : tXML.toolbar.getButtons()) {

					// Agrega el boton.
					tableToolbar.addButton(button.getImage(), button.getText(), button.getEnabled(), button.getType());

					// Agrega las opciones del boton.
					for(ToolBar.Button.Option option : button.getOptions())
						tableToolbar.addOption(option.getText(), option.getEnabled(), option.getChecked(), option.getType());

					// Agrega el popup.
					tableToolbar.addPopup(button.getText());
				}

				this.view.add(this.tableToolbar, BorderLayout.SOUTH);
			}

			// The internal toolbar's visibility follows the stored configuration each time the
			// table is built.
			if(this.tableToolbar != null)
				this.tableToolbar.setVisible(Circontrol.cfgLoadVisibleInternalToolbar());
		}

		// Habilita la tabla.
		this.table.setEnabled(true);

		// Agrega la tabla.
		this.view.add(this.table, BorderLayout.CENTER);

		// Regresa el valor de si el xml estaba bien formado.
		return this.table.isTableWellFormed();
	}

	/**
	 *  Agrega botones indispensable a la toolbar.
	 *
	 */
	protected void revalidateToolbar() {

	    // Agrega el boton de CLONE.
	    addCloneButton(tableToolbar);

	    // Agrega el boton de MOVE TO WINDOW.
	    addMoveButton(tableToolbar);

	    // Agrega el boton de PROPERTIES.
	    addPropertiesButton(tableToolbar);

	    // Revalida la tabla.
	    if(tableToolbar != null)
	        tableToolbar.revalidate();	    
	}

	/**
	 * Revisa se necesita recargar la tabla.
	 * 
	 */
	protected synchronized void rechargeIfNeeded() {

	    // Si no se esta procesando un thread, se solicitó recargar y el componente esta visible...
	    if(tableViewerThread == null && needReload && enabled && this.isVisible()) {

	        // Clearing the view and creating a NEW thread is all that is needed: the run loop
	        // launches it on its next pass. A reload requested while a thread is in flight waits
	        // until that thread has been processed and cleared.
	        view.removeAll();

	        // Configura el thread.
            tableViewerThread=new TableViewerThread("ViewerThread"+this.getClass().getName());

            // Cleared only after the thread exists, so one request produces exactly one reload.
            needReload=false;
	    }
	}

	/**
	 *  Procesa el thread
	 *
	 */
	@SuppressWarnings("static-access")
	protected synchronized void processTableViewerThread() {

		// Si se creo el thread
		if(this.tableViewerThread != null && this.enabled && this.isVisible() && this.tableViewerThread.getState() == Thread.State.TERMINATED) {				

			// Si el tableViewer era un empty view.
			if(this.view.getComponentCount() > 0 && this.view.getComponent(0) instanceof EmptyView)
				((EmptyView)this.view.getComponent(0)).frozenView(false);

			// Remueve la información existente.
			view.removeAll();

			// Cierra las navegación de la tabla.
			if(this.tablePropertiesFrame != null) {

			    // The properties frame refers to the previous table, so it is closed before the
			    // contents are replaced.
			    this.tablePropertiesFrame.setVisible(false);
			    this.tablePropertiesFrame.dispose();
			    this.tablePropertiesFrame=null;
			}

			// Si no tiene autorización.
			if (tableViewerThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {

				// Configura el layout.
				this.view.setLayout(new XCLayout(true));
				((XCLayout)this.view.getLayout()).addSize(100);

                // Response code 401 shows the cancel icon with its message. 404 and a missing
                // table show only a message.
                ImageIcon icon = new ImageIcon(this.getClass().getResource("/resources/cancel.png"));

	            // Agrega la imagen de vacio.
	            view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10141"), icon, this.setupView.getBackgroundEmptyImage())));
			}
			else if(tableViewerThread.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {

				// Configura el layout.
				this.view.setLayout(new XCLayout(true));
                ((XCLayout)this.view.getLayout()).addSize(100);

                // Agrega la imagen de vacio.
                view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10186"), null, this.setupView.getBackgroundEmptyImage())));
		    }
			else if(tableViewerThread.getTable() == null) {

				// Configura el layout.
				this.view.setLayout(new XCLayout(true));
                ((XCLayout)this.view.getLayout()).addSize(100);

                // Agrega la imagen de vacio.
                view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10203"), null, this.setupView.getBackgroundEmptyImage())));

                tableViewerThread.interrupt();
			}

			// Si no se pudo construir la tabla...
			else if(!buildTable(tableViewerThread.getTable())) {

                // Remueve todos los componentes.
                view.removeAll();

                // Configura el layout.
                this.view.setLayout(new XCLayout(true));
                ((XCLayout)this.view.getLayout()).addSize(100);

                // Agrega la imagen de vacio.
                view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10066"), null, this.setupView.getBackgroundEmptyImage())));
            }

			// Si admite hacer el re-ordenamiento.
			else if(((TableSetupView)setupView).getReorderingAllowed() != null) {

			    // Reordering is applied only when the table was built successfully, because the
			    // else-if chain stops at the first matching outcome.
			    if(table != null)
			        table.setReorderingAllowed(((TableSetupView)setupView).getReorderingAllowed());
			}

			// Si existe una ventana.
	    	if(this.getTopLevelAncestor() != null && this.getTopLevelAncestor().getGraphics() != null)

	    	    // Forza el refresco.
	    	    this.getTopLevelAncestor().repaint();
			
	    	// Revalida.
		    this.revalidate();

		    // Hace visible el view.
	    	this.view.setVisible(true);

			// Configura el thread.
			this.tableViewerThread=null;

			// Revalida.
			this.revalidateToolbar();

            // The thread reference is cleared before this point. enableView returns early while
            // tableViewerThread is non-null and would not re-enable the toolbar otherwise.
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            // This also lets hasProperties, hasPrint and hasExport report true again, since each
            // returns false while a request is pending.
            this.enableView(true);
		}
	}

	/**
	 * Metodo ejecutado por cada thread
	 *
	 */
	public void run() {

		try {

			// One pass: start a pending request, handle a finished one, then set up a reload if
			// one was asked for. Each step is synchronized on this view.
			while(true) {

				// Si no se esta procesando el thread
				launchTableViewerThread();

				// Si termino de procesarse el thread.
				processTableViewerThread();

				// Revisa si debe recargar los records.
				rechargeIfNeeded();

				// Duerme el applicative.
				waitAndSleep(Thread.currentThread());
			}			
		}
		catch(InterruptedException e) {

			// Interrupting the loop thread, as frozenView does, ends this view's polling for good.
			// The sleep throws, the table is reset and the loop is not restarted.
			if(table != null)
				table.reset();

			System.out.println(this.getClass().getName() + " : "+ e.getMessage());
		}
	}

	/**
	 * Marca la tabla para ser recargada.
	 * 
	 */
	public synchronized boolean reloadStrings() {

	     // Si la ventana de propiedades existe.
	    if(this.tablePropertiesFrame != null) {

            // Cierra la ventana.
	        tablePropertiesFrame.setVisible(false);
            tablePropertiesFrame.dispose();	        
            this.tablePropertiesFrame=null;		    
	    }

	    // Only flags the reload; rechargeIfNeeded acts on it once no request is running and the
	    // view is enabled and visible.
	    needReload=true;

		return true;
	}

	/**
	 * Regresa TRUE si tiene propiedades.
	 */
	public boolean hasProperties() {

		// No properties while a request is in flight or before a table with XML exists.
		if(this.setupView == null || this.table == null || this.view.getComponentCount() == 0 || this.tableViewerThread != null || table.getTableXML() == null)
			return false;

		return table.getTableXML().getPropertiesAllowed();
	}

	/**
	 * Lanza el dialogo de propiedades.
	 * 
	 */
	public boolean launchProperties() {

		// Si tiene propeidades.
		if(this.setupView == null || this.view.getComponentCount() == 0)
			return false;

		boolean isFirstPropertiesTab=false;

		// Si aún no existe la ventana de propiedades.
		if(tablePropertiesFrame == null) {

			// Crea la ventana.
			tablePropertiesFrame=new TablePropertiesFrame();

			// Configura la tabla.
			tablePropertiesFrame.setTarget(this);

			// Ajusta la ventana
			tablePropertiesFrame.pack();

            isFirstPropertiesTab=true;
		}

		// Si no se ha mostrado.
		if(!tablePropertiesFrame.isVisible()) {
           	
			// asigna el nuevo setup.
			((TableSetupView)this.setupView).setTableSetup(table.tXML);

			// Configura las propiedades.
			tablePropertiesFrame.setTableSetup((TableSetupView)this.setupView);
		}

		// Si es la primera vez...
		if(isFirstPropertiesTab) {

	        // Ajusta la posición y tamaño de la ventana.
			Rectangle bounds=this.getBounds();
	        Point location=this.getLocationOnScreen();
	        // On first opening, the 400x600 frame is centred over this view. Example: a view
	        // 1000x800 at screen point (100, 50) puts the frame at (400, 150). getLocationOnScreen
	        // requires the view to be showing.
	        tablePropertiesFrame.setBounds(location.x+(bounds.width-400)/2, location.y+(bounds.height-600)/2, 400, 600);
		}

		tablePropertiesFrame.setVisible(true);

		return true;
	}

	/**
	 * Habilita o deshablita el componente.
	 *
	 */
	public synchronized void enableView(boolean enabled) {

	    // Si tableViewerThread.
	    if(tableViewerThread != null) {

	        // Si tableProperties esta visible.
	        if(tablePropertiesFrame != null) {

                // Cierrra properties.
	            tablePropertiesFrame.setVisible(false);
	            tablePropertiesFrame.dispose();
	            tablePropertiesFrame=null;
            }

	        // Deshabilita la toolbar.
	        if(tableToolbar != null)
	            tableToolbar.setEnabled(false);

	        // While a request is pending, any call, even enable, closes properties and disables
	        // the toolbar without recording the new state. The final state is set by
	        // processTableViewerThread.
	        return;
	    }

	    // Si se cambio el estado de la aplicación hasta la configuración.
		if(this.enabled != enabled) {

			// Work happens only on an actual change, so repeated calls with the same value do
			// nothing.
			this.enabled=enabled;

			// Si debe deshabilitar...
			if(!this.enabled) {

                // Si no existe el thread y tablePropertiesFrame está habilitado....
                if(tablePropertiesFrame != null) {

                    // Cierrra properties.
                    tablePropertiesFrame.setVisible(false);
                    tablePropertiesFrame.dispose();
                    tablePropertiesFrame=null;
                }

			    // Deshabilita la toolbar.
			    if(tableToolbar != null)
			        tableToolbar.setEnabled(false);
			}

	        // Debe habilitar.
			else if(tableToolbar != null)
			    tableToolbar.setEnabled(true);
		}		
	}

	/**
	 * Pausa el componente para que no actualize la información.
	 *
	 */
	public void frozenView(boolean frozenView) {

		//Envia el evento de suspender.
	    if(this.tableThread != null)
	        this.tableThread.interrupt();

		// Cierra el dialogo de propiedades si se encontraba abierto.
		if(this.tablePropertiesFrame != null) {

		    this.tablePropertiesFrame.setVisible(false);
		    this.tablePropertiesFrame.dispose();
		    this.tablePropertiesFrame=null;
		}

		// Si el tableViewer es un EmptyView lo descongela.
		if(this.view != null && this.view.getComponentCount() > 0 && this.view.getComponent(0) instanceof EmptyView)
			((EmptyView)this.view.getComponent(0)).frozenView(false);
	}

	/**
	 * Regresa TRUE si puede mostrar la ventana de previa impresión.
	 * 
	 */
	public boolean hasPrint() {

		// Si tiene la tabla.
		if(this.setupView == null || this.table == null || this.view.getComponentCount() == 0 || this.tableViewerThread != null)
			return false;

		// Printing needs at least one row; the empty placeholder view has none.
		if(this.table.list != null && this.table.list.getRowCount() != 0)
			return true;

		return false;
	}

	/**
	 * Regresa el número de reglones que puede tener un row.
	 * 
	 * @param row Row que de la tabla.
	 * @return Número de renglones.
	 */
	private int getRows(int row) {

		// Numero de renglones.
		int rows=1;

		// Procesa todas las columnas.
		for(int i=0; i<this.table.list.getColumnCount(); i++) {

			// Obtiene la columna.
			ColumnControl column=(ColumnControl)this.table.list.getValueAt(row, i);

			// Obtiene el texto.
			String text=(column == null) ? "" : column.getText();

			// Si tiene texto...
			if(text != null && text.length() > 0) {

				// Si el número de renglones es mayor que el que se tenia.
				if(this.getTextsToPrint(text).size() > rows)
					rows=this.getTextsToPrint(text).size();
			}
		}

		// Always at least 1, even when every cell is empty, so an empty row still takes one
		// printed line.
		return rows;
	}

	/**
	 * Regresa la cantidad de renglones que pueden mostrarse en un <PageFormat>
	 * 
	 * @param pageFormat Formato  de la página.
	 * @return Número de renglones.
	 */
	private int getRowsByPage(PageFormat pageFormat) {

		// Height de los elementos de texto.
		double textHeightPrinted=0;

		// El "height" del documento SIN considerar alineación "portrait" es "height" del documento.
		double documentWidthHeight=pageFormat.getImageableHeight();

		// Si la alineación es horizontal.
		if(pageFormat.getOrientation() == PageFormat.LANDSCAPE)
			documentWidthHeight=pageFormat.getPaper().getImageableWidth();

		// Agrega el título.
		Vector<LabelControl> titles=getTextsToPrint(this.table.getTableXML().getTitle().getText());

		// Each title line reserves the title font size in height; the title is split on <br> the
		// same way cells are.
		textHeightPrinted=this.table.getTableXML().getTitle().getFont().getSize() * titles.size();

		// Agrega el header.
		textHeightPrinted+=this.table.list.getFont().getSize();

		// Agrega la linea del header.
		textHeightPrinted+=1;

		// Agrega la linea de la pagina.
		textHeightPrinted+=this.table.list.getFont().getSize();

		// Result is in text lines, the unit getRows and getNumberOfPages use, each one font size
		// high. Example: imageable height 700, two title lines at size 14 (28), header 10, header
		// rule 1, page footer 10 gives (700 - 49) / 10 = 65 lines. In landscape the paper's
		// imageable width is used as the usable height.
		return (int)((documentWidthHeight - textHeightPrinted) / this.table.list.getFont().getSize());
	}

	/**
	 * Regresa el número de páginas que tendrá el documento a imprimir.
	 * 
	 * @param pageFormat Formato  de la página.
	 * @return Número de páginas
	 */
	private int getNumberOfPages(PageFormat pageFormat) {

		// Número de renglones.
		int totalRows=0;

		// Número de renglones por página.
		int rowsByPage=getRowsByPage(pageFormat);

		// Si se desea imprimir todo el documento.
		if(printAllDocument) {

			// totalRows counts printed lines: a row takes as many lines as its tallest cell. The
			// page count rounds up, e.g. 45 lines at 20 per page gives 3 pages. It relies on at
			// least one line fitting on a page; a zero would make the % throw.
			for(int i=0; i<this.table.list.getRowCount(); i++)
				totalRows+=this.getRows(i);
		}

		// Si se desea imprimir solo los renglones seleccionados
		else {

			int[] rows=this.table.list.getSelectedRows();

			for(int row : rows)
				totalRows+=this.getRows(row);
		}

        // Regresa el número de páginas.
		return (totalRows % rowsByPage == 0) ? totalRows / rowsByPage : (totalRows / rowsByPage)+1;
	}

	/**
	 * Muestra el cuadro de dialogo de impresión.
	 * 
	 */
	public boolean launchPrint() {

		// The page-range dialog only appears when some row is selected. Without a selection the
		// whole document is printed.
		try {

			// Si se desea imprimir todo el documento.
			boolean printDocument=true;
			printAllDocument=true;

			// Si se tiene seleccionado al menos un renglón.
			if(this.table.list.getSelectedRowCount() > 0) {

				// Muestra el cuadro de dialogo.
				printDocument=launchPrintDialog();

				// Si no se desea imprimir el documento, cancela la acción.
				if(!printDocument)
					return false;

				// Determina si se desea imprimir el documento completo o solo los renglones
				// seleccionandos de la tabla.
				printAllDocument=tablePrintDialog.imprimirTodo;
			}

			// Si se debe mostrar la imágen documento.
			if (printDocument) {

				// Obtiene el print job por default.
				PrinterJob printJob = PrinterJob.getPrinterJob();

				// Obtiene el "PageFormat" default para el trabajo de impresión.
				PageFormat pageFormat = printJob.defaultPage();

				// Despliega el dialogo para seleccionar el "PageFormat".
				if (printJob.printDialog()) {

					// Obtiene el PageFormat
					PageFormat selectedPageFormat = printJob.pageDialog(pageFormat);

					// Si no se canceló el dialogo de página.
					if(selectedPageFormat != pageFormat) {

						// Obtiene el número de páginas.
						int numberOfPages=getNumberOfPages(selectedPageFormat);

						// Every Book entry points at this Printable with the same format. print()
						// then works out from pageIndex which rows belong on each page.
						Book book = new Book();

						// Agrega una página por cada página a imprimir.
						while((numberOfPages--) > 0)
							book.append(this, selectedPageFormat);

						// Asigna el book.
						printJob.setPageable(book);

						// Imprime el documento.
						printJob.print();
					}
				}
			}
		}
		catch (Exception ex) {

			// Print failures are only logged. The method still relayouts the table and returns
			// true.
			ex.printStackTrace();
		}

		// Ejecuta un "doLayout" para recover la apariencia completa del documento.
		table.doLayout();

		return true;
	}

	/**
	 * Regresa las variables de la tabla.
	 * 
	 */
	public HashMap<String, String> getSelectedVariables() {

		if(this.table == null || this.table.getTableXML() == null)
			return null;

		// Both graph lookups return null when graphs are not allowed for this table, not an empty
		// collection.
		if(!this.table.getTableXML().graphAllowed)
			return null;

		return this.table.getTableXML().getVariableNames();
	}

	/**
	 *  Regresa los equipos de la tabla.
	 * 
	 */
	public ArrayList<DeviceInfo> getSelectedDevices() {

		if(this.table == null || this.table.getTableXML() == null)
			return null;

		if(!this.table.getTableXML().graphAllowed)
			return null;

		// Obtiene los equipos
		ArrayList<String> devices=this.table.getTableXML().getDeviceNames();

		// Null also when the XML lists no devices. Each name is passed to DeviceInfo as both of
		// its arguments.
		if(devices == null || devices.size() == 0)
			return null;

		ArrayList<DeviceInfo> devicesReturned=new ArrayList<DeviceInfo>();

		for(String device : devices)
			devicesReturned.add(new DeviceInfo(device, device));

        // Envia los componentes.
        return devicesReturned;
    }

    /**
     *  El listener invoca a este metodo cada vez que es presionado un boton.
     *  Por lo tanto la función de los botones se evalua acá.
     * 
     */
    public void definedToolButtonEvent(JDefinedToolButtonEvent evt) {

        // Determina los componentes.
        int component=(evt.getID() - AWTEvent.RESERVED_ID_MAX);

        // Calcula el numero del boton.
        int numberOfButton=component / 1000;

        // Calcula el numero de opción del boton.
        int numberOfOption=component % 1000;

        // Crea un nuevo setup.
        TableSetupView setupViewNew=new TableSetupView();

        // Obtiene el boton.
        ToolBar.Button button=this.table.getTableXML().toolbar.getButton(numberOfButton-1);

        // Agrega los parametros.
        if(numberOfOption == 0) {

            // Si es de default (TYPE_STD) o de refresh (TYPE_PAGE).
            if(button.getType() == ToolBar.Button.TYPE_STD || button.getType() == ToolBar.Button.TYPE_PAGE) {

                // Asigna los valores.
                setupViewNew.setTags(button.getTags());
                // The event ID encodes the pressed item as (ID - AWTEvent.RESERVED_ID_MAX) = button * 1000 + option,
                // both counted from 1, with option 0 meaning the button itself. Example: ID 2999
                // gives button 1, option 0; ID 3001 gives button 1, option 2 (getOption(1)).
                setupViewNew.setValues(button.getValues());
            }

            // Si es de tipo GOTO (TYPE_GOTO).
            else if(button.getType() == ToolBar.Button.TYPE_GOTO) {

                // The dialog starts from the button's configured "begin" and "end" values.
                String beginText=this.table.getTableXML().toolbar.getButton(numberOfButton-1).getValue("begin");
                String endText=this.table.getTableXML().toolbar.getButton(numberOfButton-1).getValue("end");

                // Obtiene la posicion del boton.
                Point point=this.getLocationOnScreen();
                // The dialog is aligned with the pressed button horizontally and placed so its
                // bottom edge sits at the button's top on screen.
                point.x+=((JButton)evt.getSource()).getLocation().x;

                GoToDlg goToDlg=new GoToDlg(Circontrol.getParentFrame(this), beginText, endText);

                // Establece el número de días para seleccionar.
                goToDlg.setMaxDays(366);

                this.requestFocus();

                goToDlg.pack();
                goToDlg.setResizable(false);
                goToDlg.setSize(goToDlg.getPreferredSize());
                goToDlg.setLocation(point.x, ((JButton)evt.getSource()).getLocationOnScreen().y - goToDlg.getSize().height);
                // setVisible blocks here only if GoToDlg is modal; okSelected is read right after
                // it.
                goToDlg.setVisible(true);

                // Si fue cancelado regresa.
                if(!goToDlg.okSelected)
                    return;

                // Agrega los tags que siempre se agregan.
                for(int i=0; i<button.getNumberOfParams(); i++)
                    setupViewNew.addTagValue(button.getTag(i), button.getValue(i));

                // Agrega el begin y end.
                if(goToDlg.getDateFrom() != null && goToDlg.getDateFrom().length() > 0)
                    setupViewNew.addTagValue("begin",goToDlg.getDateFrom());

                if(goToDlg.getDateTo() != null && goToDlg.getDateTo().length() > 0)
                    setupViewNew.addTagValue("end",goToDlg.getDateTo());
            }        
        }

        else {

            // Obtiene la opción seleccionada.
            ToolBar.Button.Option option=button.getOption(numberOfOption-1);

            // Agrega los parametros de la opción.
            for(int i=0; i<option.getNumberOfParams(); i++)
                setupViewNew.addTagValue(option.getTag(i), option.getValue(i));

            // Agrega los parametros del boton.
            for(int i=0; i<button.getNumberOfParams(); i++)
                setupViewNew.addTagValue(button.getTag(i), button.getValue(i));
        }

        synchronized(this) {

            // Asigna el nuevo setup.
            ((TableSetupView)this.setupView).clear();

            // Alimeta los valores que siempre se enviaran.
            for(int i=0; i<setupViewNew.getNumberOfParams(); i++)
                ((TableSetupView)this.setupView).addTagValue(setupViewNew.getTag(i), setupViewNew.getValue(i));

            // Agrega el id del setup de la tabla si ya existe una.
            ((TableSetupView)this.setupView).setTableSetup(this.table.getTableXML().getTableInfoNew());

            // Crea el thread.
            tableViewerThread=new TableViewerThread("ViewerThread"+this.getClass().getName());

            // The new thread is still NEW, so the run loop starts it on its next pass with the setup
            // just rebuilt. Button types other than 0, 4 and 1 add no parameters of their own but
            // still clear the setup and reload.
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        }
    }

    /**
     *  Cambia las propiedades de la tabla acorde con los nuevos records.
     *
     */
    public synchronized void changeProperties(TableXML tXML, boolean reloadInformation) {

            // Si tavle information debe ser recargado...
            if(reloadInformation) {

                // Remueve las variables del setup original.
                ((TableSetupView)this.setupView).clearTag("var");
                ((TableSetupView)this.setupView).clearTag("info");

                // Asigna el tableset en null.
                ((TableSetupView)this.setupView).setTableSetup(null);

                // Alimenta nuevamente las columnas.
                for(HeaderControl header : tXML.getHeader())

                    // Si no es la columna de fecha...
                    if(!header.getId().equals("DATE"))

                        // Agrega la variable.
                        ((TableSetupView)this.setupView).addTagValue("var", header.getId());
            
                // Crea el thread. y lo carga.
                tableViewerThread=new TableViewerThread("ViewerThread"+this.getClass().getName());

                // Establece el cursor como espera.
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            }

            // En caso contrario.
            else {

                // Establece el cursor como espera.
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

                // Crea nuevamente la tabla.
                table.reset();
                // Rebuilds from the new XML locally without a new server request. The "var" and
                // "info" tags in the setup are left as they were.
                table.build(tXML);
                table.doLayout();
                table.repaint();
                table.requestFocusInWindow();

                // Establece el cursor por default.
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));								
            }
    }

    /**
     *  Regresa el titulo de la tabla.
     *
     */
    public String getTitle() {

    	if(table == null)
    		return Language.get("IDS_10046");

    	if(table.getTableXML() == null)
    		return Language.get("IDS_10046");

    	// Obtiene todos los variables.
    	Vector vc=table.getTableXML().getHeader();

    	// Si no tiene ninguna columna...
    	if(vc == null)
    		return Language.get("IDS_10046");

    	if(vc.size() == 0)
    		return Language.get("IDS_10046");

    	String title="";

    	for(int i=0; i<vc.size(); i++) {

    		// Obtiene el texto de la columna.
    		if(i == vc.size() - 1)
    			title+=((HeaderControl)vc.get(i)).getText();

    		else
    			title+=((HeaderControl)vc.get(i)).getText() + ", ";
    	}

    	// Example: headers A, B and C produce the base label followed by " - A, B, C". Without
    	// headers, only the base label is returned.
    	return Circontrol.getTextToExport(Language.get("IDS_10046") + " - "+ title);
    }

    /**
     * Despliega un texto en una posición específica.
     * 
     * @param g2d Objeto <Graphics2D> asociado al <Frame>.
     * @param text Texto a desplegar.
     * @param boundsCell Area del texto.
     * @param verticalAlignment Definición de la alineación vertical
     * @param horizontalAlignment Definición de la alineación Horizontal
     * @param textColor Color del texto.
     * @param backgroundColor Color del fondo.
     */
    private void drawText(Graphics2D g2d, String text, Rectangle boundsCell, int verticalAlignment, int horizontalAlignment, Color textColor, Color backgroundColor) {

        // Si el texto es nulo o no tiene texto regresa.
        if(text == null || text.length() == 0)
            return;

        // Ajustes gráficos.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Obtiene el FontMetrics
        FontMetrics fontMetrics=g2d.getFontMetrics();

        // Obtiene el FontRenderContext
        FontRenderContext fontRenderContext=g2d.getFontRenderContext();

        // Variables donde se almacenaran las posiciones x, y
        double x=0, y=0;

        // Crea un TextLayout.
        TextLayout tl=new TextLayout(text, g2d.getFont(), fontRenderContext);

        // Obtiene el los limites del boundsCell
        Rectangle2D textBounds=tl.getBounds();

        // Width y height del texto.
        double textWidth=textBounds.getWidth();
        double textHeight=textBounds.getHeight();

        // Centra en y.
        if(verticalAlignment == SwingConstants.CENTER)
            y=(boundsCell.getHeight() - textHeight) / 2;

        // Alinea abajo en y.
        else if(verticalAlignment == SwingConstants.BOTTOM)
            y=boundsCell.getHeight() - textHeight-1;

        // textBounds.getY() is the offset of the glyph top from the baseline and is negative.
        // Subtracting its floor moves y from the top of the text box down to the baseline that
        // drawString expects. Example: cell height 12, text height 9, bounds y -7.2 with CENTER
        // gives y = 1.5 + 8 = 9.5.
        double border=Math.floor(textBounds.getY());
        y=y-border;

        // Centra en x.
        if(horizontalAlignment == SwingConstants.CENTER)
            x=(boundsCell.getWidth() - textWidth) / 2;

        else if(horizontalAlignment == SwingConstants.RIGHT)
            x=boundsCell.getWidth() - textWidth-1;

        // Obtiene el border izquierdo del texto...
        border=Math.floor(textBounds.getX());
        // The same correction for the left side bearing. With LEFT (or TOP above) the offset stays
        // 0, so the text starts at the cell edge.
        x=x-border;

        // Asigna el color de fondo.
        if(backgroundColor != null) {

            g2d.setColor(backgroundColor);
            // The background fills the whole cell before the text is drawn, so earlier content in
            // that area is covered.
            g2d.fillRect((int)Math.round(boundsCell.getX()), (int)Math.round(boundsCell.getY()), (int)Math.round(boundsCell.getWidth()), (int)Math.round(boundsCell.getHeight()));
        }

        // Asigna el color del texto.
        g2d.setColor(textColor);

        // Dibuja el "string".
        g2d.drawString(text, (int)Math.round(x+boundsCell.getX()), (int)Math.round(y+boundsCell.getY()));		
    }

    /**
     * Regresa el texto a ser impreso.
     * 
     * @param text Texto.
     * @return Elementos a ser retornados.
     */
    private Vector<LabelControl> getTextsToPrint(String text) {

        // A null text gives an empty vector, which callers treat as zero lines.
        Vector<LabelControl> texts=new Vector<LabelControl>();

        if(text == null)
            return texts;

        // Cells and titles use <br> in any letter case as a line break. Each piece becomes one
        // LabelControl, so the size of the result is the number of printed lines for that text. A
        // non-null empty text still yields one empty piece.
        String[] textTokens=text.split("<[bB][rR]>");

        // Procesa los tokens para generar el texto
        for(String textToken : textTokens) {

        	// Determina si tiene color incluido.
        	int indexColor=textToken.indexOf("=#");

            // Obtiene el texto.
            texts.add(new LabelControl(Circontrol.getTextToExport(textToken)));

        	// Si el color existe, crea el texto.
        	if(indexColor != -1) {

        		// Obtiene el patron de color.
        		try {

            		FontControl fontControl=new FontControl();
            		// A piece containing "=#" takes its colour from the six characters after the
            		// marker, read in base 16. If the colour cannot be parsed, the message is
            		// logged and the label keeps no font, so it prints in black.
            		fontControl.setColor(Circontrol.getColor(textToken.substring(indexColor+2, indexColor+8), 16, "TableView->getTextsToPrint"));

            		// Asigna la fuente.
            		texts.lastElement().setFont(fontControl);
        		}
        		catch(Exception e3) {

        			System.out.println("No se pudo parsear el color "+textToken.substring(indexColor+2));
        		}    	
        	}
        }

        return texts;
    }		

	/**
	 *  Implementación del "Printable".
	 *  
	 * @param g The Graphics object to render to
	 * @param pageFormat The size and orientation of the page being
	 *        drawn
	 * @param pageIndex The zero based index of the page to be
	 *        drawn
	 * @return Identifies if print the next page.
	 * 
	 * @throws PrinterException
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {

		// Numero de páginas a imprimir.
		int pages=getNumberOfPages(pageFormat);

		// Si el full ha sido printed regresa.
		if (pageIndex >= pages)
			return NO_SUCH_PAGE;

		// Obtiene el número de renglones que caben en una página.
		int rowsByPage=getRowsByPage(pageFormat);

		// Fila inicial y final a imprimir.
		int firstRow=0, lastRow=0;

		// Si se deben imprimir solo los renglones seleccionados...
		if(!printAllDocument) {

			// Same page walk as the whole-document branch, but over the selected rows only.
			// firstRow and lastRow end up holding table row indices taken from the selection, not
			// positions within it.
			int rowsAdded=0;
			int currentPage=0;

			// Obtiene las filas seleccionadas.
			int[] rows=table.list.getSelectedRows();

			int i;

			for(i=0; i<rows.length; i++) {

				// Si ya posiciono el first row.
				if(rowsAdded < rowsByPage && currentPage == pageIndex) {

					firstRow=rows[i];
					break;
				}

				// Si ya completo el número de renglones por página y el row no cabe en la misma.
				if(rowsAdded + getRows(rows[i]) > rowsByPage && currentPage < pageIndex) {

					// Resetea los valores.
					rowsAdded=0;
					currentPage++;

					// Retrocede un valor
					i--;
				}
				else
					rowsAdded+=getRows(rows[i]);
			}

			// Obtiene el último row a partir de donde quedó.
			for(; i<rows.length; i++) {

				// Si el último row.
				if(rowsAdded + getRows(rows[i]) > rowsByPage)
					break;

				rowsAdded+=getRows(rows[i]);

				lastRow=rows[i];
			}
		}

		// Si se deben imprimir todos los elementos.
		else {

			// Pagination walks the rows counting printed lines, not table rows. When the next row
			// does not fit on the current page and the target page has not been reached, a new
			// page starts and i-- retries that row there. The first row seen once currentPage
			// equals pageIndex becomes firstRow. Example: 10 lines per page and four rows of 4
			// lines each; page 0 holds rows 0 and 1 (8 lines), row 2 would make 12, so page 1
			// starts at row 2.
			int rowsAdded=0;
			int currentPage=0;

			// Obtiene el current row.
			for(int i=0; i<table.list.getRowCount(); i++) {

				// Si ya posiciono el first row.
				if(rowsAdded < rowsByPage && currentPage == pageIndex) {

					firstRow=i;
					break;
				}

				// Si ya completo el número de renglones por página y el row no cabe en la misma.
				if(rowsAdded + getRows(i) > rowsByPage && currentPage < pageIndex) {

					// Resetea los valores.
					rowsAdded=0;
					currentPage++;

					// Retrocede un valor
					i--;
				}
				else
					rowsAdded+=getRows(i);
			}

			// Obtiene el current row.
			for(int i=firstRow; i<table.list.getRowCount(); i++) {

				// Si el último row.
				if(rowsAdded + getRows(i) > rowsByPage)
					break;

				rowsAdded+=getRows(i);

				lastRow=i;
			}
		}

		// Obtiene el "left margin" del documento.
		double leftX = pageFormat.getImageableX();

		// Obtiene el "top margin" del documento.
		double topY = pageFormat.getImageableY();

		// Obtiene el width del documento.
		double documentWidth=pageFormat.getImageableWidth();

		// Obtiene el height del documento.
		double documentHeight=pageFormat.getImageableHeight();

		// Agrega el título.
		Vector<LabelControl> titles=getTextsToPrint(table.title.getText());

		// Establece el área del title.
		table.title.setBounds((int)Math.round(leftX), (int)Math.round(topY), (int)Math.round(documentWidth), table.title.getFont().getSize() * titles.size());

		// Obtiene el "Graphics2D" object.
		Graphics2D g2d = (Graphics2D)g;

		// Establece la fuente del título.
		g2d.setFont(table.title.getFont());

		// Obtiene el area.
		Rectangle titleBounds=new Rectangle((int)Math.round(leftX), (int)Math.round(topY), (int)Math.round(documentWidth), table.title.getFont().getSize() * titles.size());

        // Agrego cada renglón del título por separado.
        int startX=(int)Math.round(leftX);
        // Each title line is drawn centred in its own strip, one font size high, across the full
        // imageable width.
        int startY=(int)Math.round(topY);
        int height=table.title.getFont().getSize();

        // Dibuja todos los tokens de las celdas.
        for(int i=0; i<titles.size(); i++) {

            // Obtiene el area del cell.
            Rectangle cellBounds = new Rectangle(startX, startY+height*i, (int)Math.round(documentWidth), table.title.getFont().getSize());

            // Dibuja el Texto.
            drawText(g2d, titles.get(i).getText(), cellBounds, SwingConstants.CENTER, SwingConstants.CENTER, Color.BLACK, Color.WHITE);
        }

		// Determina el ancho por renglón.
		double leftXByLine=leftX;
		// Column headers and rows start directly below the title block. Its height is the title
		// font size times the number of title lines.
		double topYByLine=topY+table.title.getFont().getSize()*titles.size();

		// Establece la fuente de los títulos de las columnas a imprimir.
		g2d.setFont(table.list.getFont());

		// Ancho de celdas y el total de columnas a imprimir.
		double totalWidth=0, currentWidthPercent=0;
		// Each column's printed width is its share of the on-screen total width. Example:
		// on-screen widths 100 and 300 on a 480 point page print as 25% (120) and 75% (360).
		int totalColumns=table.list.getColumnCount();

		// Renderea el título de cada columna.
		for(int i=0; i<totalColumns; i++) {

			// Obtiene el porcentaje disponible y el acumulado.
			double widthPercent= 100d*table.list.getColumnModel().getColumn(i).getWidth() / table.list.getColumnModel().getTotalColumnWidth();

			// Crea el area
			Rectangle bounds=new Rectangle((int)Math.round(leftX+currentWidthPercent * documentWidth / 100d), (int)Math.round(topYByLine), (int)Math.round(widthPercent * documentWidth / 100d), table.list.getFont().getSize());

			// Header cells are clipped to their own column so long titles do not spill into the
			// next one.
			String header=table.list.getColumnModel().getColumn(i).getHeaderValue().toString();

			// Establece el area.
			g2d.setClip(bounds);

			// Despliega el "texto"
			drawText(g2d, header, bounds, SwingConstants.CENTER, SwingConstants.LEFT, Color.BLACK, Color.WHITE);

			currentWidthPercent+=widthPercent;
			leftXByLine=leftX + currentWidthPercent * documentWidth / 100d;			
		}

		// Obtiene las coordenadas dentro de las cuales puede pintar.
		topYByLine=topYByLine+table.list.getFont().getSize();

        // Below the headers the clip is widened to the whole imageable area so the header rule can
        // be drawn. Rows start one point below that rule.
        String text;
        Vector<LabelControl> cellTexts;

        // Establece las coordenadas del área que se puede pintar.
        g2d.setClip((int)Math.round(leftX), (int)Math.round(topY), (int)Math.round(documentWidth), (int)Math.round(documentHeight));

        // Dibuja la línea del Header.
        g2d.drawLine((int)Math.round(leftX), (int)Math.round(topYByLine), (int)Math.round(leftX+documentWidth), (int)Math.round(topYByLine));						

        // El top por cada linea se incrementa en 1.
        topYByLine+=1;

		// Procesa todo el documento o solo las filas seleccionadas.
		if(table.list.getSelectedRowCount() > 0 && !printAllDocument) {

			// Renderea todos los renglones seleccionados.
			int index=0;
			// Only selected rows whose table index lies between firstRow and lastRow are drawn.
			// This range test relies on the selected indices coming in increasing order, as the
			// page walk above assumed.
			for(int row : table.list.getSelectedRows()) {

				// Si debe imprimirse la página.
				if(row >= firstRow && row <= lastRow) {

					// Número máximo de renglones.
					int maxRows=1;

					// Procesa todos los texto para determinar el número de reglones.
					for(int i=0; i<totalColumns; i++) {

						// Obtiene la columna.
						ColumnControl column=(ColumnControl)table.list.getValueAt(row, i);

						// Obtiene el texto.
						text=(column == null) ? "" : column.getText();

						// Obtiene el número de celdas.
						cellTexts=this.getTextsToPrint(text);

						// Si el número de line es mayor que el máximo.
						if(cellTexts.size() > maxRows)
							maxRows=cellTexts.size();
					}

					// Coodenadas del cell.
					leftXByLine=leftX;
					// Every fifth printed row (index 4, 9, 14, ...) gets a light grey band across
					// the full width, counted from the first row printed on this page.
					currentWidthPercent=0;

					// Si se debe colorer al renglón.
					if(index % 5 == 4) {

						// Establece el área en blanco.
						g2d.setClip((int)Math.round(leftX), (int)Math.round(topY), (int)Math.round(documentWidth), (int)Math.round(documentHeight));

						// Asigna el color al background.
						g2d.setColor(new Color(225, 225, 225));

						// Pinta el background
						g2d.fillRect((int)Math.round(leftXByLine), (int)Math.round(topYByLine), (int)Math.round(documentWidth), table.list.getFont().getSize()*maxRows);				
					}

					// Procesa cada cell...
					for(int i=0; i<totalColumns; i++) {

						// Obtiene el porcentaje disponible y el acumulado.
						double widthPercent= 100d*table.list.getColumnModel().getColumn(i).getWidth() / table.list.getColumnModel().getTotalColumnWidth();

						// El area que ocupará el texto puede ser modificada por las imágenes
						Rectangle textArea;

						// El inicio del texto a imprimir por default es 0
						double textStartX=0;

						// Obtiece la columna.
						ColumnControl column=(ColumnControl)table.list.getValueAt(row, i);

						// Crea el textArea de acuerdo a si contiene una imágen o no.
						if(column != null && column.getImage() != null && column.getImage().getIcon() != null) {

							// Establece el área en blanco.
							g2d.setClip((int)Math.round(leftX), (int)Math.round(topY), (int)Math.round(documentWidth), (int)Math.round(documentHeight));

							// Dibuja el ícono.
							g2d.drawImage(column.getImage().getIcon().getImage(),
									(int)Math.round(leftXByLine),
									(int)Math.round(topYByLine),
									(int)Math.round(leftXByLine+table.list.getFont().getSize()*maxRows),
									(int)Math.round(topYByLine+table.list.getFont().getSize()*maxRows),
									0, 0,
									column.getImage().getIcon().getIconWidth()-1,
									column.getImage().getIcon().getIconHeight()-1,
					                this
							);

							// Crea el área del texto.
							textArea = new Rectangle((int)Math.round(leftXByLine+table.list.getFont().getSize()*maxRows*1.5d), (int)Math.round(topYByLine), (int)Math.round(widthPercent * documentWidth / 100d - table.list.getFont().getSize()*maxRows*1.5d), table.list.getFont().getSize()*maxRows);

							// El area de texto se incrementa en el ancho de la imagen + un adicional.
							textStartX=column.getImage().getIcon().getIconWidth() + SPACE_BETWEEN_IMAGE_AND_TEXT;
						}

						// Si no contiene una imágen el area donde se colocara el texto es de acuerdo al ancho de la columna.
						else
							textArea = new Rectangle((int)Math.round(leftXByLine), (int)Math.round(topYByLine), (int)Math.round(widthPercent * documentWidth / 100d), table.list.getFont().getSize()*maxRows);

						// Establece el área donde puede pintar.
						g2d.setClip(textArea);

						// Determina el texto a desplegar, en caso de que la celda esté vacia usa un texto vacío.
						text=(column == null) ? "" : column.getText();

						// Si tiene texto...
						if(text != null && text.length() > 0) {

							// Obtiene las fuentes de celdas (en caso de tener tags para aplicar negritas, color, etc).
							cellTexts=this.getTextsToPrint(text);

							// Dibuja todos los tokens de las celdas.
							for(int j=0; j<cellTexts.size(); j++) {

								// Crea el bound ajustado para cada renglón.
								Rectangle newBound=new Rectangle((int)Math.round(leftXByLine+textStartX), (int)Math.round(topYByLine+table.list.getFont().getSize()*j), (int)Math.round(widthPercent * documentWidth / 100d), table.list.getFont().getSize());

								// Dibuja el Texto.
								drawText(g2d, cellTexts.get(j).getText(), newBound, SwingConstants.CENTER, SwingConstants.LEFT, (cellTexts.get(j).getFont() == null) ? Color.BLACK : cellTexts.get(j).getFont().getColor(), null);						
							}
						}

						// Same cumulative x advance as in the whole-document branch.
						currentWidthPercent+=widthPercent;

						// Avanza la posición en x.
						leftXByLine=leftX + currentWidthPercent * documentWidth / 100d;
					}

					// Incrementa el eje y.
					topYByLine+=table.list.getFont().getSize()*maxRows;

					index++;
				}			
			}
		}
	
		// Si tiene elementos seleccionados pero no debe imprimir solo los renglones seleccionados imprime todos.
		else {

			// Renderea todos los renglones.
			for(int i=firstRow; i<=lastRow; i++) {

				// == RENGLONES =======================================================================================================

				// Número máximo de renglones.
				int maxRows=1;

				// Procesa todos los texto para determinar el número de reglones.
				for(int j=0; j<totalColumns; j++) {

					// Obtiene la columna.
					ColumnControl column=(ColumnControl)table.list.getValueAt(i, j);

					// Obtiene el texto.
					text=(column == null) ? "" : column.getText();

					// Obtiene el número de celdas.
					cellTexts=this.getTextsToPrint(text);

					// Si el número de line es mayor que el máximo.
					if(cellTexts.size() > maxRows)
						maxRows=cellTexts.size();
				}

				// == PINTA ===========================================================================================================

				// Coodenadas del cell.
				leftXByLine=leftX;
				// Same banding as for selected rows, counted from firstRow. A cell with an icon
				// gets the icon scaled into a square of side font size times maxRows, and its text
				// clip starts 1.5 squares to the right. Example: size 10 and 2 lines give a 20x20
				// icon, with the text beginning 30 points in.
				currentWidthPercent=0;

				// Si se debe colorer al renglón.
				if((i-firstRow) % 5 == 4) {

					// Establece el área en blanco.
					g2d.setClip((int)Math.round(leftX), (int)Math.round(topY), (int)Math.round(documentWidth), (int)Math.round(documentHeight));

					// Asigna el color al background.
					g2d.setColor(new Color(225, 225, 225));

					// Pinta el background
					g2d.fillRect((int)Math.round(leftXByLine), (int)Math.round(topYByLine), (int)Math.round(documentWidth), table.list.getFont().getSize()*maxRows);				
				}

				// Procesa cada cell...
				for(int j=0; j<totalColumns; j++) {

					// Obtiene el porcentaje disponible y el acumulado.
					double widthPercent= 100*(double)table.list.getColumnModel().getColumn(j).getWidth() / (double)table.list.getColumnModel().getTotalColumnWidth();

					// El area que ocupará el texto puede ser modificada por las imágenes
					Rectangle textArea;

					// El inicio del texto a imprimir por default es 0
					double textStartX=0d;

					// Obtiece la columna.
					ColumnControl column=(ColumnControl)table.list.getValueAt(i, j);

					// Crea el textArea de acuerdo a si contiene una imágen o no.
					if(column != null && column.getImage()!= null && column.getImage().getIcon() != null) {

						// Establece el área en blanco.
						g2d.setClip((int)Math.round(leftX), (int)Math.round(topY), (int)Math.round(documentWidth), (int)Math.round(documentHeight));

						// Dibuja el ícono.
						g2d.drawImage(column.getImage().getIcon().getImage(),
								(int)Math.round(leftXByLine),
								(int)Math.round(topYByLine),
								(int)Math.round(leftXByLine+table.list.getFont().getSize()*maxRows),
								(int)Math.round(topYByLine+table.list.getFont().getSize()*maxRows),
								0, 0,
								column.getImage().getIcon().getIconWidth()-1,
								column.getImage().getIcon().getIconHeight()-1,
				                this
						);

						// Crea el área del texto.
						textArea = new Rectangle((int)Math.round(leftXByLine+table.list.getFont().getSize()*maxRows*1.5d), (int)Math.round(topYByLine), (int)Math.round(widthPercent * documentWidth / 100d - table.list.getFont().getSize()*maxRows*1.5d), table.list.getFont().getSize()*maxRows);

						// El area de texto se incrementa en el ancho de la imagen + un adicional.
						textStartX=column.getImage().getIcon().getIconWidth() + SPACE_BETWEEN_IMAGE_AND_TEXT;
					}

					// Si no contiene una imágen el area donde se colocara el texto es de acuerdo al ancho de la columna.
					else
						textArea = new Rectangle((int)Math.round(leftXByLine), (int)Math.round(topYByLine), (int)Math.round(widthPercent * documentWidth / 100d), table.list.getFont().getSize()*maxRows);

					// Establece el área donde puede pintar.
					g2d.setClip(textArea);

					// Determina el texto a desplegar, en caso de que la celda esté vacia usa un texto vacío.
					text=(column == null) ? "" : column.getText();

					// Si tiene texto...
					if(text != null && text.length() > 0) {

						// Obtiene las fuentes de celdas (en caso de tener tags para aplicar negritas, color, etc).
						cellTexts=this.getTextsToPrint(text);

						// Dibuja todos los tokens de las celdas.
						for(int k=0; k<cellTexts.size(); k++) {

							// Crea el bound ajustado para cada renglón.
							Rectangle newBound=new Rectangle((int)Math.round(leftXByLine+textStartX), (int)Math.round(topYByLine+table.list.getFont().getSize()*k), (int)Math.round(widthPercent * documentWidth / 100d - textStartX), table.list.getFont().getSize());

							// Dibuja el Texto.
							drawText(g2d, cellTexts.get(k).getText(), newBound, SwingConstants.CENTER, SwingConstants.LEFT, (cellTexts.get(k).getFont() == null) ? Color.BLACK : cellTexts.get(k).getFont().getColor(), null);						
						}
					}

					// x is recomputed from leftX plus the running percentage rather than by adding
					// rounded widths, so rounding does not accumulate across columns.
					currentWidthPercent+=widthPercent;

					// Avanza la posición en x.
					leftXByLine=leftX + currentWidthPercent * documentWidth / 100d;
				}

				// Incrementa el eje y.
				topYByLine+=table.list.getFont().getSize()*maxRows;
			}			
		}

		// Indica la posición de la página.
		String page = pageIndex + 1 + "/" + pages;

		// Obtiene el área de la página.
		Rectangle pageBounds=new Rectangle((int)Math.round(leftX), (int)Math.round(topY + documentHeight-table.list.getFont().getSize()), (int)Math.round(documentWidth), table.list.getFont().getSize());

		// Establece el área de paint.
		g2d.setClip(pageBounds);

		// Dibuja el texto.
		drawText(g2d, page, pageBounds, SwingConstants.CENTER, SwingConstants.RIGHT, Color.BLACK, Color.WHITE);		

		// Every index below the page count renders a page; indices at or past it were already
		// rejected with NO_SUCH_PAGE.
		return PAGE_EXISTS;
	}

	/**
	 * Regresa TRUE si puede exportar la tabla.
	 * 
	 */
	public boolean hasExport() {

		// Si tiene la tabla.
		if(this.setupView == null || this.table == null || this.view.getComponentCount() == 0 || this.tableViewerThread != null || Circontrol.isApplet)
			return false;

		// Same rule as hasPrint, and also false when Circontrol.isApplet is set.
		if(this.table.list != null && this.table.list.getRowCount() != 0)
			return true;

		return false;
	}

	/**
	 * Escribe el header de la hora por separado si así lo indico el usuario.
	 * 
	 * @param ic Número de columna.
	 * @param output Archivo que está siendo escrito.
	 * @param separator Tipo de separador seleccionado por el usuario.
	 * 
	 * @return Exito.
	 */
	private boolean exportSplitDateTimeHeader(int ic, FileOutputStream output, String separator) throws IOException {

		// Si es el header de la hora.
		if("DATE".equals(this.table.getTableXML().getHeader().get(ic).getId())) {

			// With date splitting on, the DATE column's single header becomes two headers joined
			// by separator1. The data rows split that column the same way, so the columns stay
			// aligned.
			output.write(Circontrol.getTextToExport(Language.get("IDS_10103")).getBytes());
			output.write(separator.getBytes());
			output.write(Circontrol.getTextToExport(Language.get("IDS_10104")).getBytes());

			return true;
		}

		return false;
	}

	/**
	 * Escribe los elementos del DateTime de manera separada.
	 * 
	 * @param ir Fila que se está escribiendo.
	 * @param ic Columna que se está escribiendo.
	 * @param output Salida donde se está escribiendo.
	 * @param separator Separador indicado por el usuario.
	 * 
	 * @return Exito.
	 */
	private boolean exportSplitDateTime(int ir, int ic, FileOutputStream output, String separator) throws IOException {

		// Si la columna y el row el valor a ser escrito es el DateTime.
		if((ColumnControl)this.table.list.getValueAt(ir, ic) != null && "DATE".equals(((ColumnControl)this.table.list.getValueAt(ir, ic)).getId())) {

			// Obtiene la fecha
			Date date=Circontrol.getDate(table.list.getRowId(ir));

			// Obtiene las partes de la fecha.
			String datePart=Circontrol.formatDate(date, true, false, DateFormat.SHORT, DateFormat.MEDIUM, -1);
			// Both parts come from the row id, not from the cell text.
			String timePart=Circontrol.formatDate(date, false, true, DateFormat.SHORT, DateFormat.MEDIUM, -1);

			// Escribe los elementos.
			output.write(Circontrol.getTextToExport(datePart).getBytes());
			output.write(separator.getBytes());
			output.write(Circontrol.getTextToExport(timePart).getBytes());

			// Returning true tells the caller the cell is already written, so the normal value is
			// skipped.
			return true;
		}

		return false;
	}

	/**
	 * Exporta los datos de la tabla
	 * 
	 * @return Exito
	 */
	public boolean launchExport() {

		try {

			// Line separator.
			String lineSeparator=System.getProperty("line.separator");

			// Define el path donde se exportara el archivo.
			String path="";
			JFileChooser jFileChooser=null;

			// Solicita el archivo de destino.
			for(int i=0; i==0; i=1) {

				// The loop header runs this body exactly once; cancelling the chooser returns
				// false.
				if(jFileChooser == null)
					jFileChooser=new JFileChooser();

				else
					jFileChooser.setVisible(true);

				// Asigna las propeidades del FileChooser.
				jFileChooser.setMultiSelectionEnabled(false);

	    		// Despliega el dialogo solicitando el path donde se exportara
				jFileChooser.setDialogTitle(Language.get("IDS_10212"));

				// Si no se aceptó el dialogo.
				if(jFileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
					return false;

				// Obtiene el path.
				path=jFileChooser.getSelectedFile().getPath(); 				
			}

			// Si se especifico un file.
			if(!"".equals(path)) {

				// Muestra el cuadro de dialogo con propiedades para exportar en formato CSV o TXT
				String exportFormat=launchExportDialog();

				// Si selecciono OK.
				if(!exportFormat.equals("")) {

					// Si la extensión no existe.
					if(path.toLowerCase().lastIndexOf(exportFormat) != path.length()-4)
						path+=exportFormat;

					// Por default no ha sido escrito.
					boolean written=false;

					// Si ya existe.
					if(new File(path).exists()) {

						// Le avisa al usuario que regrabara el archivo.
						if(JOptionPane.showConfirmDialog(this, Language.get("IDS_10202"), Language.get("IDS_10212"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
							return false;

						written=true;
					}

					// Indica el separador1 1-2 y exportar datos
					String separator1=this.tableExportDialog.separador1;
					String separator2=this.tableExportDialog.separador2;
					boolean exportarTodo=this.tableExportDialog.exportarTodo;
					boolean splitDateTime=this.tableExportDialog.isDateSplit;

					// Separador de decimal.
					char decimalSeparator=((DecimalFormat)NumberFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();

					// Crea el archivo de salida.
					FileOutputStream outputStream=new FileOutputStream(new File(path));

					// Exporta el nombre.
					String tableTitle=Circontrol.getTextToExport(table.title.getText());

					// Exporta Byte Order Mark en caso de que el usuario lo pida.
					if (this.tableExportDialog.isBom) {
						// These three bytes form the UTF-8 byte order mark and are written before
						// any text.
						outputStream.write(0xef);
						outputStream.write(0xbb);
						outputStream.write(0xbf);					
					}

					int index=0;

					// Escribe cada renglón del título.
					while(true) {

						// Only lower-case "<br>" splits the exported title; index + 4 skips the
						// tag itself. Each part goes on its own line.
						index=tableTitle.indexOf("<br>");

						// Si no tiene <br>
						if(index == -1)
							break;

						outputStream.write(tableTitle.substring(0, index).getBytes());

						// Siguiente linea.
						outputStream.write(lineSeparator.getBytes());

						// Parte desde donde quedo.
						tableTitle=tableTitle.substring(index+4);
					}

					// Exporta nuevamente el texto.
					outputStream.write(tableTitle.getBytes());
					outputStream.write(lineSeparator.getBytes());

					// Número de columnas.
					int columns=this.table.list.getColumnCount();

					// Escribe el header del archivo.
					for(int ic=0; ic<columns; ic++) {

						// Escribe el header indicado por el usuario.
						if(!splitDateTime || (splitDateTime && !exportSplitDateTimeHeader(ic, outputStream, separator1)))
							outputStream.write(this.table.list.getColumnModel().getColumn(ic).getHeaderValue().toString().getBytes());

						// Escribe el separador1 1.
						if(ic < columns-1)
							outputStream.write(separator1.getBytes());
					}

					// Escribe la nueva linea.
					outputStream.write(lineSeparator.getBytes());

					// Procesa todos los records seleccionados.
					if(this.table.list.getSelectedRowCount() > 0 && !exportarTodo) {

						// Escribe todos los elementos.
						for(int ir : this.table.list.getSelectedRows()) {

							// With a selection and "export all" off, only selected rows are
							// written. Otherwise every row is written.
							for(int ic=0; ic<columns; ic++) {

								// Escribe el DateTime de por separado, si fue indicado por el usuario.
								if(!splitDateTime || (splitDateTime && !exportSplitDateTime(ir, ic, outputStream, separator1))) {

									// Empty cells and cells with null text are written as empty
									// fields, and separators still follow.
									String value=(this.table.list.getValueAt(ir, ic) == null || ((ColumnControl)this.table.list.getValueAt(ir, ic)).getText() == null) ? "" : Circontrol.getTextToExport(((ColumnControl)this.table.list.getValueAt(ir, ic)).getText());

									// Remplaza el separador de decimal.
									value=replaceDecimalValue(value, separator2);

									// Escribe el valor.
									outputStream.write(value.getBytes());
								}

								// Escribe el separador1.
								if(ic < columns-1)
									outputStream.write(separator1.getBytes());
							}

							// Agrega la nueva linea.
							outputStream.write(lineSeparator.getBytes());
						}
					}

					// Usa los datos de la tabla.
					else {

						// Procesa todos los elementos.
						int rows=this.table.list.getRowCount();

						for(int ir=0; ir<rows; ir++) {

							// Same cell handling as for selected rows.
							for(int ic=0; ic<columns; ic++) {

								// Escribe el DateTime de por separado, si fue indicado por el usuario.
								if(!splitDateTime || (splitDateTime && !exportSplitDateTime(ir, ic, outputStream, separator1))) {

									String value=(this.table.list.getValueAt(ir, ic) == null || ((ColumnControl)this.table.list.getValueAt(ir, ic)).getText() == null) ? "" : Circontrol.getTextToExport(((ColumnControl)this.table.list.getValueAt(ir, ic)).getText());

									// Remplaza el separador de decimal.
									value=this.replaceDecimalValue(value, separator2);

									// Escribe el valor.
									outputStream.write(value.getBytes());
								}

								// Escribe el separador1.
								if(ic < columns-1)
									outputStream.write(separator1.getBytes());
							}

							// Agrega la nueva linea.
							outputStream.write(lineSeparator.getBytes());
						}
					}

					// Cierra el outputStream.
					outputStream.close();
				}
			}

			return true;
		}
		catch(IOException e1) {

			// All three failure kinds show the same message and return false. An output stream
			// opened before the failure is not closed here.
			JOptionPane.showMessageDialog(this, Language.get("IDS_10138"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);

			return false;
		}
		catch(SecurityException e2) {

			JOptionPane.showMessageDialog(this, Language.get("IDS_10138"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);

			return false;
		}
		catch(ExceptionInInitializerError e2) {

			JOptionPane.showMessageDialog(this, Language.get("IDS_10138"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);

			return false;
		}
	}

	/**
	 *  Remplaza el separador de decimal por el separador indicado.
	 *  
	 * @param value Valor a ser parseado.
	 */
	private String replaceDecimalValue(String value, String separator2) {

		// The locale's decimal separator is replaced with the first character of separator2
		// whenever the text parses as a number once that separator is removed. Example: with a
		// locale ',' and separator2 ".", "3,5" parses as 35 and becomes "3.5". Non-numeric text,
		// or an empty separator2, leaves the value unchanged.
		String returned=value;

		// Separador de decimal.
		char decimalSeparator=((DecimalFormat)NumberFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();

		try {

			// Si es un número decimal y el decimal separator es diferente al seleccionado por el usuario.
			if(Double.parseDouble(returned.replace(String.valueOf(decimalSeparator), "")) != Double.NaN)				
				returned=value.replace(decimalSeparator, separator2.charAt(0));
		}
		catch(Exception e) {
		}

		return returned;
	}

	/**
	 * Muestra el cuadro de diálogo de exportación.
	 * 
	 * @return Información proporcionada por el usuario.
	 */
    private String launchExportDialog() {

        // Busca el "frame".
        Container container=this.getParent();

        // Walks up the parents until a Frame is found; this view must sit inside one.
        while(!(container instanceof Frame))
            container=container.getParent();

        // Crea el cuadro de diálogo.
        this.tableExportDialog=new TableExportDialog((Frame)container);

        // Habilita o deshabilita el grupo de rows seleccionadas si hay records seleccionados
        this.tableExportDialog.setSelectedRows((this.table.list.getSelectedRowCount() > 0));

        // Ajusta el tamaño.
        this.tableExportDialog.pack();
        // The fixed size replaces the packed size.
        this.tableExportDialog.setSize(new Dimension(350, 500));
        this.tableExportDialog.setLocationRelativeTo((Frame)container);
        this.tableExportDialog.setResizable(false);
        this.tableExportDialog.setVisible(true);

        // Si presiono OK.
        if(this.tableExportDialog.isAccept()) {

        	// Si se exportara en formato CSV.
        	if(this.tableExportDialog.isCsv())
        		return ".csv";
        	else
        		return ".txt";
        }

        // An empty string means cancelled; launchExport writes nothing in that case.
        return "";
    }

   	/**
	 * Muestra el cuadro de diálogo de impresr.
	 * 
	 * @return Información proporcionada por el usuario.
	 */
    private boolean launchPrintDialog() {

        // Busca el "frame".
        Container container=this.getParent();

        while(!(container instanceof Frame))
            container=container.getParent();

        // Crea el cuadro de diálogo.
        this.tablePrintDialog=new TablePrintDialog((Frame)container);

        // Habilita o deshabilita el grupo de rows seleccionadas si hay records seleccionados
        this.tablePrintDialog.setSelectedRows((this.table.list.getSelectedRowCount() > 0));

        // Ajusta el tamaño.
        this.tablePrintDialog.pack();
        this.tablePrintDialog.setSize(new Dimension(300, 170));
        this.tablePrintDialog.setLocationRelativeTo((Frame)container);
        this.tablePrintDialog.setResizable(false);
        this.tablePrintDialog.setVisible(true);

        // On OK, launchPrint reads the dialog's imprimirTodo field to pick between whole-document
        // and selected-rows printing.
        return this.tablePrintDialog.isAccept();
    }

    /**
     * Hace visible o invisible la toolbar interna.
     *
     * @param visible Si debe ser visible o no.
     **/
    public void setVisibleInternalToolbar(boolean visible) {

        // Muestra u oculta la toolbar interna.
        tableToolbar.setVisible(visible);
    }

    /**
     * Copy of this view's setup for a clone or move; subclasses copy their own setup type, so
     * the new window builds the same kind of view.
     */
    protected TableSetupView copySetupView() {
        return new TableSetupView((TableSetupView)this.getSetupView());
    }

    /**
     * Manda a llamar a ToolButtonEvent para que se realice
     * la acción de CLONE.
     *
     **/
    public void cloneToWindow() {

        // The event carries a TableSetupView built from this view's setup, with its empty-view
        // background image set to null.
        TableSetupView setupClone=copySetupView();

        // Asigna el background de la imagen.
        setupClone.setBackgroundEmptyImage(null);

        // Llama al proceso del botón para que ejecute la acción de clonar.
        this.processToolButtonEvent(new ToolButtonEvent(setupClone, ToolButtonEvent.TB_CLONE_TO_WINDOW));
    }

    /**
     * Manda a llamar a ToolButtonEvent para que se realice
     * la acción de MOVER.
     *
     **/
    public void moveToWindow() {

        TableSetupView setupClone=copySetupView();

        // Asigna el background de la imagen.
        setupClone.setBackgroundEmptyImage(null);

        // Llama al proceso del botón para que ejecute la acción de mover.
        this.processToolButtonEvent(new ToolButtonEvent(setupClone, ToolButtonEvent.TB_MOVE_TO_WINDOW));
    }
}
