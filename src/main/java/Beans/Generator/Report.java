/*
 * Lays out a report as a list of pages, spreading incoming controls across pages by their vertical
 * position, and writes each page to its own XML file. The constructor copies the request
 * parameters and configuration and opens the first page; addControlsToReport then fills the last
 * page and adds pages on page breaks, tables and overflow, switching currentConfiguration as
 * breaks demand. Images are stored once per content and embedded in every page file by saveToFile,
 * which also numbers the pages for their footers.
 */
package Beans.Generator;

import Base.Circontrol;

import Utils.FileXmlManager;
import Utils.Utils_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

/**
 * Generador de informes. Almacena las
 * instancias de los controles que contiene un documento, así como los parametros
 * de la petición que ha motivado su generación.
 */
public class Report {

	/**
	 * Random identifier written into every page file and passed to each page's toolbar.
	 */
	private String id;

	/** Nombre del informe para el pie de página */
	private String name;

	/** Controles del informe */
	private Vector<Page> pages;

	/** Parámetros de la petición */
	private RequestParameters parameters;
	
	/**
	 * Configuration restored by page breaks that do not force their own; kept apart from
	 * currentConfiguration so a forced break leaves it unchanged.
	 */
	private PageConfiguration globalConfiguration;
	
	/**
	 * Configuration handed to each new page; Page clones it, so later changes here do not alter
	 * pages already created.
	 */
	private PageConfiguration currentConfiguration;
	
	private HashMap<String,String> images;

	/**
	 * Constructor por defecto.
	 */
	public Report(RequestParameters parameters, PageConfiguration configuration) {
		this(null, parameters, configuration);
	}

	/**
	 * Constructor por nombre.
	 * 
	 * @param name
	 *            Nombre del informe.
	 */
	public Report(String name, RequestParameters parameters, PageConfiguration configuration) {
		// Neither parameters nor configuration may be null, since both are cloned here.
		this.id = Utils_2.generateUUID();
		this.name = name;
		this.pages = new Vector<Page>();
		this.parameters = parameters.clone();
		this.globalConfiguration = configuration.clone();
		this.currentConfiguration = configuration.clone();
		this.images = new HashMap<String,String>();
		//Se añade una página por defecto
		this.addPage();
	}

	public Page getLastPage() {
		return this.pages.lastElement();
	}
	
	/**
	 * Añade una nueva página.
	 */
	private void addPage() {
		Page page = new Page(currentConfiguration);		
		this.pages.add(page);
	}
	
	/**
	 * Returns the id of an entry whose data equals image64, so identical images are stored once;
	 * otherwise stores the data under uuid and returns uuid. The scan is linear in the number of
	 * images.
	 */
	public String addImage(String uuid, String image64){
		String result = null;
		
		for(String id : images.keySet()){
			if(images.get(id) != null && images.get(id).compareTo(image64) == 0){
				result = id;
				break;
			}
		}
		if(result == null) {
			images.put(uuid, image64);
			result = uuid;
		}
		
		return result;		
	}	

	/**
	 * Agrega un vector de controles al informe.
	 * 
	 * @param controls
	 *            Vector con los controles base.
	 */
	public void addControlsToReport(Vector<BaseControl> controls) {		
		
		int i = 0;
		int nRemove = 0;
		
		if(controls == null)
			return;
		
		// Fill level of the last page (bottom of its lowest control, or its top margin when
		// empty), where a lone table starts.
		double currentHeight =  this.getLastPage().getAvailableHeight();
		double lastHeight = Double.NaN;		
		
		// Sorts the caller's vector in place by the controls' natural order, so the caller sees
		// the new order afterwards.
		if(controls.size() > 1)
			Collections.sort(controls);
		
		// A lone table is replaced by the pieces trunkTable cuts from it for the remaining and
		// full page heights; a table with no rows is dropped, leaving nothing to add.
		if(controls.size() == 1){
			if(controls.firstElement() instanceof TableControl){
				if(((TableControl)controls.firstElement()).getRows() > 0){
					Vector<TableControl> newTables =
						((TableControl)controls.firstElement()).trunkTable(
							currentHeight,
							this.getLastPage().getConfiguration().getMinPositionY(),
							this.getLastPage().getConfiguration().getMaxPositionY());			
					controls.clear();
					for(BaseControl baseTable : newTables)
						controls.add(baseTable);
				}
				else{
					controls.clear();
				}
			}
		}
		
		// nRemove counts pages added during this call and only whether it is nonzero matters; i
		// tracks the position for the table rule.
		for (BaseControl control : controls) {					
			if(control instanceof PageBreakControl){
				// The configuration must be set before addPage, because the new page copies
				// currentConfiguration when it is built.
				if(((PageBreakControl)control).isForceConfiguration())
					this.currentConfiguration = ((PageBreakControl)control).getPageConfiguration().clone();
				else
					this.currentConfiguration = this.globalConfiguration.clone();
				this.addPage();
				nRemove++;
			}
			else if(control instanceof TableControl){
				this.getLastPage().addControl(control);
				// Each table except the last control ends its page, so whatever follows starts on
				// a fresh page.
				if(i+1 < controls.size()){
					nRemove++;
					addPage();
				}
			}
			else{
				// After an overflow, later controls move up by lastHeight and down by the top
				// margin; with top margin 10 and lastHeight 265, a control at Y 300 lands at 45.
				if(nRemove > 0 && Double.isNaN(lastHeight) == false)
					control.setY(control.getY()  - lastHeight + this.getLastPage().getConfiguration().getMinPositionY());
				// With bottom limit 270, a control at Y 265 and height 20 reaches 285, so
				// lastHeight becomes 265 and the control opens a new page at the top margin.
				if(control.getY() + control.getHeight() >= this.getLastPage().getConfiguration().getMaxPositionY()){
					// Adding the shifted Y minus the top margin keeps lastHeight equal to the
					// unshifted Y of the control that opened the newest page.
					if(Double.isNaN(lastHeight))
						lastHeight = control.getY();
					else
						lastHeight = lastHeight + (control.getY() - this.getLastPage().getConfiguration().getMinPositionY());
					nRemove++;					
					//Se crea una nueva página para el informe
					this.addPage();
					control.setY(this.getLastPage().getConfiguration().getMinPositionY());
				}
				// A group contributes its member controls to the page, not itself.
				if(control instanceof VirtualControlGroup){
					Vector<BaseControl> virtualControls =
						((VirtualControlGroup)control).getControls();
					for(BaseControl value : virtualControls){
						getLastPage().addControl(value);
					}
				}
				else
					getLastPage().addControl(control);
			}
			
			i++;
		}
	}

	/**
	 * Guarda el informe en formato XML.
	 */
	public boolean saveToFile() {
		StringBuffer buffer = null;
		OutputStream os = null;
		Toolbar toolbar = null;
		File file = null;
		boolean result = true;		
		int index = 0;
		int indexPage = 0;
		
		// Total page count, given to each page with its zero-based index so its footer can number
		// pages from 1.
		index = this.pages.size(); 
		for(Page page : this.pages){
			buffer = new StringBuffer();
			page.setIndex(indexPage++);
			page.setTotalPages(index);
			// A toolbar is built per page so it can mark that page as selected among all page ids.
			toolbar = new Toolbar(this.parameters.getFrom().getTime(), this.parameters.getTo().getTime(), this.id, null);
			toolbar.setIdPageSelected(page.getId());
			toolbar.setIdPageList(this.getIdPages());
			buffer.append("<reportLayout>");
			buffer.append("<id>"+this.id+"</id>");
			buffer.append("<name>"+this.name+"</name>");
			buffer.append("<hasZoom>T</hasZoom>");
			buffer.append("<dpiFont>"+Circontrol.screenRes+"</dpiFont>");
			// Every stored image is embedded in every page file, skipping null ids or data.
			for(String nameImg : this.images.keySet()){
				if(nameImg != null && images.get(nameImg) != null){
					buffer.append("<image>");
					buffer.append("<imageId>"+nameImg+"</imageId>");
					buffer.append("<image64>"+images.get(nameImg)+"</image64>");
					buffer.append("</image>");
				}
			}
			buffer.append(toolbar.getXmlToolbar());
			buffer.append(page.getXmlLayout());		
			buffer.append("<reportState>");
			buffer.append("<id>"+this.id+"</id>");
			buffer.append("<name>"+this.name+"</name>");		
			buffer.append(page.getXmlState(this.parameters));
			buffer.append("</reportState>");
			buffer.append("</reportLayout>");
			try {				
				// When the temporary directory is missing and cannot be created, this page is
				// skipped and the result set to false; later pages still try.
				file = new File(FileXmlManager.getTempFileDir());			
				if(!file.exists()){
					if(!file.mkdir()){
						result = false;
						continue;
					}
				}			
				// Each page goes to a file named after its id, written as UTF-8 after an XML
				// declaration.
				file = new File(file, page.getId()+".xml");			
				os = new FileOutputStream(file);
				os.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes("UTF-8"));
				os.write(buffer.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				// Failures are printed and remembered; the method returns true only when every
				// page was written.
				System.out.println("saveToFile: "+e.getMessage());
				result = false;
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
					}
					os = null;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Devuelve el identificador de las páginas que componen el informe,
	 * @return Array de String
	 */
	public String[] getIdPages(){
		String[] result = null;
		
		// Returns null, not an empty array, when there are no pages.
		if(this.pages.isEmpty())
			return null;
		
		result = new String[this.pages.size()];
		for(int i=0; i<this.pages.size(); i++)
			result[i] = this.pages.get(i).getId();
		
		return result;
	}
	
	public int getPageSize(){
		return this.pages.size();
	}
	
	/**
	 * Elimina los ficheros de la caché de los controles del informe.
	 */
	public void clear(){
		// Deletes the state file each table refers to, then empties the page; the pages themselves
		// remain, so the page count is unchanged.
		for(Page page : this.pages){
			for(BaseControl baseControl : page.getControls()){
				if(baseControl instanceof TableControl){
					FileXmlManager.deleteFile(((TableControl)baseControl).getStateValue());
				}
			}
			page.clear();
		}
	}
}
