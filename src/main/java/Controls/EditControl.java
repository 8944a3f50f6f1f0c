/*
 * Describes an edit field and its limits. These are numeric or text type, maximum and minimum
 * length, value bounds, decimals, a pattern with its error message, and text-area, password and
 * read-only modes. It also keeps the variables it is bound to and a map of strings. setCanBeEmpty
 * rewrites the minimum length, so call it before any custom setMinLength.
 */
package Controls;

import java.util.HashMap;
import java.util.Vector;

public class EditControl extends Control 
{
	
	protected int type;
	
	
	protected boolean readOnly;
	
	
	protected boolean password;
	
	
	protected int limitText;
	
	
	protected int minLength;
	
	
	protected int decimals;
	
	
	protected double maxValue;
	
	
	protected double minValue;
	
	
	protected String patron;
	
	
	protected String mensajeError;
	
	
	protected boolean isTextArea;
	
	
	protected boolean canBeEmpty;
	
	
	protected Vector<VariableControl> variables = new Vector<VariableControl>();
	
	protected HashMap<String,String> textMap = new HashMap<String,String>();
	
	public static final int TYPE_UNDEFINED = -1;
	
	public static final int TYPE_NUMERIC   = 0;

	public static final int TYPE_TEXT      = 1;

	
	/**
	 * Defaults: undefined type, limit of 10 characters, minimum length 1, no decimals, and both
	 * value bounds 0. canBeEmpty and isTextArea stay false by Java defaults.
	 */
	public EditControl(){
		super();
		type = TYPE_UNDEFINED;
		readOnly = false;
		password = false;
		limitText = 10;
		decimals = 0;
		maxValue = 0;
		minValue = 0;
		patron = "";
		mensajeError = "";
		minLength = 1;
	}
	
	
	public int getType(){
		return this.type;
	}
	
	
	public void setType ( String type )
	{
		
		// Comparing from the literal side makes a null type give TYPE_UNDEFINED instead of
		// throwing.
		if ("NUMERIC".equals ( type ))
		{
			this.type = TYPE_NUMERIC;
		}
		
		else if ("TEXT".equals ( type ))
		{
			this.type = TYPE_TEXT;
		}
		
		else 
		{
			this.type = TYPE_UNDEFINED;
		}
	}
	
	
	public void setType ( int type )
	{
		this.type = type;
	}
	
	
	public boolean isReadOnly(){
		return readOnly;
	}
	
	
	public void setReadOnly (boolean readOnly ){
		this.readOnly = readOnly;
	}
	
	
	public boolean getPassword(){
		return this.password;
	}
	
	
	public void setPassword(boolean password ) {
		this.password = password;
	}
	
	
	public int getLimitText ( )
	{
		return this.limitText;
	}
	
	
	public void setLimitText ( int limitText )
	{
		this.limitText = limitText;
	}
	
	
	public int getMinLength ( )
	{
		return this.minLength;
	}
	
	
	public void setMinLength ( int minLength )
	{
		this.minLength = minLength;
	}
	
	
	public int getDecimals ( )
	{
		return this.decimals;
	}
	
	
	public void setDecimals ( int d )
	{
		this.decimals = d;
	}
	
	
	public double getMaxValue ( )
	{
		return this.maxValue;
	}
	
	
	public void setMaxValue ( double maxValue )
	{
		this.maxValue = maxValue;
	}
	
	
	public double getMinValue ( )
	{
		return this.minValue;
	}
	
	
	public void setMinValue ( double minValue )
	{
		this.minValue = minValue;
	}
	
	
	public String getPatron ( )
	{
		return this.patron;
	}
	
	
	public void setPatron ( String patron )
	{
		this.patron = patron;
	}
	
	
	public String getMensajeError ( )
	{
		return this.mensajeError;
	}
	
	
	public void setMensajeError ( String error )
	{
		this.mensajeError = error;
	}
	
	
	public boolean isTextArea ( )
	{
		return this.isTextArea;
	}
	
	
	public void setIsTextArea ( boolean isTextArea )
	{
		this.isTextArea = isTextArea;
	}
	
	
	public boolean canBeEmpty ( )
	{
		return canBeEmpty;
	}

	
	/**
	 * Overwrites minLength: true gives 0 and false gives 1, so a minimum set earlier is lost.
	 */
	public void setCanBeEmpty ( boolean canBeEmpty )
	{
		this.canBeEmpty = canBeEmpty;
		if (canBeEmpty)
			this.setMinLength(0);
		else
			this.setMinLength(1);
	}
	
	
	public void addVariable(Control control){
		variables.add((VariableControl)control);
	}
	
	
	public Vector<VariableControl> getVariables(){
		return this.variables;
	}
	
	
	public HashMap<String,String> getTextMap(){
		return this.textMap;
	}
	
	
	/**
	 * Stores the caller's map itself, so later changes to that map show through getTextMap.
	 */
	public void setTextMap(HashMap<String,String> map){
		this.textMap=map;
	}

}
