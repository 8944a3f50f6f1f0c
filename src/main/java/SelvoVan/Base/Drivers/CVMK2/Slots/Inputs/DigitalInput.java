/*
 * Holds one digital input's number, scaling factor, decimals, name and unit, with copying, value
 * comparison and a flat XML form. The XML uses the same layout as the analog input, but with a
 * factor tag in place of type, zero and full scale. The name and unit setters replace null with an
 * empty string, so equals and the XML escaping can call string methods on them.
 */
package SelvoVan.Base.Drivers.CVMK2.Slots.Inputs;

public class DigitalInput {

	//memory variables
	private int num;
	private double factor;
	private int decimals;
	private String name;
	private String unit;
	
	//constructor
	public DigitalInput() {
		num = 0;
		factor = 0;
		decimals = 0;
		name = "";
		unit = "";
	}
	
	@Override
	public DigitalInput clone() {
		
		DigitalInput clone = new DigitalInput();
		clone.setNum(this.num);
		clone.setFactor(this.factor);
		clone.setDecimals(this.decimals);
		clone.setName(this.name);
		clone.setUnit(this.unit);
		
		return clone;
		
	}
	
	public boolean equals(DigitalInput input) {
		// Short-circuits from left to right, so the strings are compared only when num, factor and
		// decimals already match; factor uses exact double equality.
		return this.num == input.getNum() && this.factor == input.getFactor() && this.decimals == input.getDecimals() && this.name.equals(input.getName()) && this.unit.equals(input.getUnit());
	}
	
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public double getFactor() {
		return factor;
	}

	public void setFactor(double factor) {
		this.factor = factor;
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
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	public String toPlainXML() {
		
		String xml = "";	
		xml += "<input>";
		xml += "<num>" + this.num + "</num>";
		// The double is written with Java's default formatting, so a factor of 2 appears as 2.0.
		xml += "<factor>" + this.factor + "</factor>";
		xml += "<decimals>" + this.decimals + "</decimals>";
		xml += "<name>" + escapeXML(this.name) + "</name>";
		xml += "<unit>" + escapeXML(this.unit) + "</unit>";
		xml += "</input>";
		
		return xml;
		
	}
	
}
