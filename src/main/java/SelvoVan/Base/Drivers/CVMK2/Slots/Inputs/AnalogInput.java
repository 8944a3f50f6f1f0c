/*
 * Holds the settings of one analog input (number, type, zero, full scale, decimals, name and unit)
 * and supports copying, field-by-field comparison and output as a flat XML fragment. The
 * constructor sets the defaults and clone copies each field through the setters. The name and unit
 * setters turn null into an empty string, so these fields stay non-null whenever they are set
 * through this class. toPlainXML escapes only the two free-text fields, and the numeric fields are
 * written with Java's default int formatting.
 */
package SelvoVan.Base.Drivers.CVMK2.Slots.Inputs;

public class AnalogInput {

	//memory variables
	private int num;
	private int type;
	private int zero;
	private int fullscale;
	private int decimals;
	private String name;
	private String unit;
	
	//constructor
	public AnalogInput() {
		num = 0;
		type = 0;
		zero = 0;
		fullscale = 0;
		decimals = 0;
		name = "";
		unit = "";
	}
	
	@Override
	public AnalogInput clone() {
		
		// Builds a fresh instance and copies each field through its setter; the two strings are
		// shared, which causes no trouble because Java strings are immutable.
		AnalogInput clone = new AnalogInput();
		clone.setNum(this.num);
		clone.setType(this.type);
		clone.setZero(this.zero);
		clone.setFullscale(this.fullscale);
		clone.setDecimals(this.decimals);
		clone.setName(this.name);
		clone.setUnit(this.unit);
		
		return clone;
		
	}
	
	/**
	 * Compares every field in turn and returns false at the first difference; name and unit are
	 * compared by content, not by reference.
	 */
	public boolean equals(AnalogInput input) {
		
		if(input.getNum() != this.num) {
			return false;
		}
		
		if(input.getType() != this.type) {
			return false;
		}
		
		if(input.getZero() != this.zero) {
			return false;
		}
		
		if(input.getFullscale() != this.fullscale) {
			return false;
		}
		
		if(input.getDecimals() != this.decimals) {
			return false;
		}
		
		if(!input.getName().equals(this.name)) {
			return false;
		}
		
		if(!input.getUnit().equals(this.unit)) {
			return false;
		}
		
		return true;
		
	}
	
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getZero() {
		return zero;
	}

	public void setZero(int zero) {
		this.zero = zero;
	}

	public int getFullscale() {
		return fullscale;
	}

	public void setFullscale(int fullscale) {
		this.fullscale = fullscale;
	}

	public int getDecimals() {
		return decimals;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit == null ? "" : unit;
	}
	
	//escape XML markup characters in free text
	private static String escapeXML(String text) {
		// "&" is replaced first so the ampersands added by "&lt;" and "&gt;" are not escaped
		// twice. For example "a<b" becomes "a&lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Produces one <input> element with child tags in field order; for example num 2 and name
	 * "T<1" give <input><num>2</num>...<name>T&lt;1</name>...</input>.
	 */
	public String toPlainXML() {
		
		String xml = "";	
		xml += "<input>";
		xml += "<num>" + this.num + "</num>";
		xml += "<type>" + this.type + "</type>";
		xml += "<zero>" + this.zero + "</zero>";
		xml += "<fullScale>" + this.fullscale + "</fullScale>";
		xml += "<decimals>" + this.decimals + "</decimals>";
		xml += "<name>" + escapeXML(this.name) + "</name>";
		xml += "<unit>" + escapeXML(this.unit) + "</unit>";
		xml += "</input>";
		
		return xml;
		
	}
	
}
