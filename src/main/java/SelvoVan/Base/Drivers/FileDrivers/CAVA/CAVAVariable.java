package SelvoVan.Base.Drivers.FileDrivers.CAVA;

/**
 * A named on/off flag, listed under variables in the CAVA configuration XML.
 */
public class CAVAVariable
{
	private String name = null;
	private boolean enable = false;
	
	/**
	 * Constructor sin argumentos
	 */
	public CAVAVariable()
	{
		this(null,false);
	}
	
	/**
	 * Constructor con nombre y estado
	 * @param name nombre de la variable
	 * @param enable estado de la variable
	 */
	public CAVAVariable(String name, boolean enable)
	{
		this.name = name;
		this.enable = enable;
	}
	
	/**
	 * Compara dos objetos
	 * @return <i>true</i> si son iguales y <i>false</i> en caso contrario
	 */
	public boolean equals(CAVAVariable var)
	{
		// Takes a CAVAVariable, so it overloads equals(Object) rather than overriding it.
		// CAVADriver reaches it because its list elements have this static type.
		if( var == null )
			return false;
		
		// A null name on this side is not compared, so it matches any name in the other object.
		if( this.name != null && !this.name.equals(var.getName()) )
			return false;
		
		if( this.enable != var.isEnable() )
			return false;
		
		return true;
	}
	
	/**
	 * Obtiene el nombre de la variable
	 * @return nombre de la variable
	 */
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Establece el nombre de la variable
	 * @param name nombre de la variable
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Indica si la variable está activa
	 * @return <i>true</i> si está activa y <i>false</i> en caso contrario
	 */
	public boolean isEnable()
	{
		return this.enable;
	}
	
	/**
	 * Establece el estado de la variable
	 * @param enable estado de la variable
	 */
	public void setEnable( boolean enable )
	{
		this.enable = enable;
	}
	
	/**
	 * Genera el contenido en XML
	 * @return el contenido en XML
	 */
	public String getXMLContent()
	{
		// The flag is written as T or F, and a null name as the text "null".
		String content = "";
		
		content += "<var>";
		content += "<name>"+name+"</name>";
		content += "<enabled>"+(enable?"T":"F")+"</enabled>";
		content += "</var>";
		
		return content;
	}
}
