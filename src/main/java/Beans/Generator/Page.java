package Beans.Generator;

import Utils.Utils_2;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * A single report page that holds its controls and its own copy of the page configuration, and
 * writes them as layout XML and state XML.
 */
public class Page {
	
	private String id;
	
	/** Nombre de la página */
	private String name;
	
	private int index;
	private int totalPages;
	
	/** Vector de controles */
	private Vector<BaseControl> controls;
	
	private PageConfiguration configuration;
	
	public static final int DEFAULT_DECIMALS = 2; 
	
	public Page(PageConfiguration configuration){
		this.id = Utils_2.generateUUID();
		this.name = Utils_2.generateUUID();
		this.controls = new Vector<BaseControl>();
		// The configuration is cloned so later changes to the caller's object do not reach this
		// page. A null configuration gives the defaults.
		this.configuration = ((configuration == null) ? new PageConfiguration() : configuration.clone());
	}
	
	/**
	 * Devuelve el identificador de la pagina.
	 * @return String.
	 */
	public String getId(){
		return this.id;
	}
	
	/**
	 * Devuelve el nombre de la página
	 * @return String
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Establece el nombre de la página.
	 * @param name Nombre a establecer.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Devuelve el conjunto de controles de la página.
	 * @return Vector de base control.
	 */
	public Vector<BaseControl> getControls(){
		// Returns the live vector, so changes made by the caller change the page.
		return this.controls;
	}
	
	/**
	 * Añade un control a la página.
	 * @param control
	 */
	public void addControl(BaseControl control){
		this.controls.add(control);
	}
	
	public void removeControls(){
		this.controls.removeAllElements();
	}
	
	/**
	 * The index is zero-based; the footer shows index+1. Set both the index and the total before
	 * getXmlLayout, otherwise the footer shows 0 pages.
	 */
	public void setIndex(int index){
		this.index = index;
	}
	
	public void setTotalPages(int totalPages){
		this.totalPages = totalPages;
	}
	
	/**
	 * Devuelve el XML para maquetar la página.
	 * @return String.
	 */
	public String getXmlLayout(){
		StringBuffer buffer = null;
		LabelControl pageFooter = null;
		Rectangle2D rect = null;
		
		buffer = new StringBuffer();
		buffer.append("<page>");
		buffer.append("<id>"+this.id+"</id>");
		buffer.append("<name>"+this.name+"</name>");
		buffer.append(this.configuration.getXMLContent());
		// Controls of types not listed are skipped. The first matching branch wins.
		for(BaseControl control : this.controls){
			if(control instanceof LabelControl){
				buffer.append(((LabelControl) control).getXMLContent());
			}
			else if(control instanceof DateControl){
				buffer.append(((DateControl) control).getXMLContent());
			}
			else if(control instanceof GraphControl){
				buffer.append(((GraphControl) control).getXMLContent());
			}
			else if(control instanceof TableControl){
				buffer.append(((TableControl) control).getXMLContent());	
			}
			else if(control instanceof ImageControl){
				buffer.append(((ImageControl) control).getXMLContent());
			}
			else if(control instanceof BarControl){
				buffer.append(((BarControl) control).getXMLContent());
			}
		}
		//Se muestra el pie de páginas
		if(this.configuration.getFooter().isVisible()){
			rect = this.configuration.getFooterBounds();
			pageFooter = new LabelControl();
			pageFooter.setX(rect.getX());
			pageFooter.setY(rect.getY());
			pageFooter.setWidth(rect.getWidth());
			pageFooter.setHeight(rect.getHeight());
			pageFooter.setText(this.configuration.getFooter().getText(this.index+1, this.totalPages));
			buffer.append(pageFooter.getXMLContent());
		}
		buffer.append("</page>");
		return buffer.toString();
	}
	
	/**
	 * Devuelve el XML con el contenido actual de los controles de la página.
	 * @param parameters Parámetros de la petición.
	 * @return String.
	 */
	public String getXmlState(RequestParameters parameters){
		StringBuffer buffer = null;
		
		buffer = new StringBuffer();
		buffer.append("<page>");
		buffer.append("<id>"+this.id+"</id>");
		buffer.append("<name>"+this.name+"</name>");
		// Only variable, graph and table controls contribute state.
		for(BaseControl control : this.controls){
			if(control instanceof VariableControl){
				buffer.append(((VariableControl) control).getXMLState());
			}
			else if(control instanceof GraphControl){
				buffer.append(((GraphControl) control).getXMLState(parameters));
			}
			else if(control instanceof TableControl){
				buffer.append(((TableControl) control).getXMLState(parameters));
			}			
		}
		buffer.append("</page>");
		
		return buffer.toString();
	}
	
	public PageConfiguration getConfiguration() {
		return configuration;
	}
	
	/**
	 * This stores the reference without cloning, unlike the constructor.
	 */
	public void setConfiguration(PageConfiguration configuration) {
		this.configuration = configuration;
	}
	
	/**
	 * Returns the lowest bottom edge among the controls, never less than the top margin. For
	 * example, with top 20 and controls at y=30,h=10 and y=50,h=5, the result is 55. An empty page
	 * returns 20.
	 */
	public double getAvailableHeight(){
		double max = this.configuration.getMinPositionY();		
		for(BaseControl control : this.controls){
			if(Math.max(max,control.getY()+control.getHeight()) > max)
				max = control.getY()+control.getHeight();
		}		
		return max;
	}		
	
	public void clear(){
		this.controls.clear();
	}

}
