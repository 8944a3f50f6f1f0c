/*
 * Marks a point in a control list where Report.addControlsToReport starts a new page, optionally
 * carrying the page configuration that page should use.
 */
package Beans.Generator;

/**
 * Carácter empleado para forzar un cambio de página en la generación del
 * informe.
 */
public class PageBreakControl extends BaseControl{
	
	/**
	 * When true the report uses pageConfiguration for the new page; otherwise it returns to its
	 * global configuration.
	 */
	private boolean forceConfigurations;
	
	private PageConfiguration pageConfiguration;
	
	public PageBreakControl(){
		super(null);
		this.forceConfigurations = false;
		this.pageConfiguration = new PageConfiguration();
	}

	public boolean isForceConfiguration() {
		return forceConfigurations;
	}

	public void setForceConfiguration(boolean forceConfigurations) {
		this.forceConfigurations = forceConfigurations;
	}

	public PageConfiguration getPageConfiguration() {
		return pageConfiguration;
	}

	public void setPageConfiguration(PageConfiguration pageConfiguration) {
		this.pageConfiguration = pageConfiguration;
	}	
	
}
