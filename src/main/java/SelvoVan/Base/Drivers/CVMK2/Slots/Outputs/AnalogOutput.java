/*
 * Holds one analog output's settings: slot number, the variable code it follows, a type, zero and
 * full-scale values, and a module number. It provides the same copying, field-by-field comparison
 * and flat XML rendering as the other slot classes, here under an <output> tag.
 */
package SelvoVan.Base.Drivers.CVMK2.Slots.Outputs;

public class AnalogOutput {

	//memory variables
	private int num;
	private int varCode;
	private int type;
	private double zero;
	private double fullscale;
	private int module;
	
	//constructor
	public AnalogOutput() {
		
		num = 0;
		varCode = 0;
		type = 0;
		zero = 0;
		fullscale = 0;
		// The module starts at 1 rather than 0, so a default output and a default alarm differ in
		// this field.
		module = 1;
		
	}
	
	@Override
	public AnalogOutput clone() {
		
		AnalogOutput clone = new AnalogOutput();
		clone.setNum(this.num);
		clone.setVarCode(this.varCode);
		clone.setType(this.type);
		clone.setZero(this.zero);
		clone.setFullscale(this.fullscale);
		clone.setModule(this.module);
		
		return clone;
		
	}
	
	/**
	 * Returns false at the first mismatching field; zero and full scale are doubles and are
	 * compared exactly.
	 */
	public boolean equals(AnalogOutput output) {
		
		if(output.getNum() != this.num) {
			return false;
		}
		
		if(output.getVarCode() != this.varCode) {
			return false;
		}
		
		if(output.getType() != this.type) {
			return false;
		}
		
		if(output.getZero() != this.zero) {
			return false;
		}
		
		if(output.getFullscale() != this.fullscale) {
			return false;
		}
		
		if(output.getModule() != this.module) {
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

	public int getVarCode() {
		return varCode;
	}

	public void setVarCode(int varCode) {
		this.varCode = varCode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getZero() {
		return zero;
	}

	public void setZero(double zero) {
		this.zero = zero;
	}

	public double getFullscale() {
		return fullscale;
	}

	public void setFullscale(double fullscale) {
		this.fullscale = fullscale;
	}

	public int getModule() {
		return module;
	}

	public void setModule(int module) {
		this.module = module;
	}
	
	public String toPlainXML() {
		
		String xml = "";	
		xml += "<output>";
		xml += "<num>" + this.num + "</num>";
		xml += "<varCode>" + this.varCode + "</varCode>";
		xml += "<type>" + this.type + "</type>";
		// Doubles print in Java's default form, so a zero of 4 appears as <zero>4.0</zero>.
		xml += "<zero>" + this.zero + "</zero>";
		xml += "<fullScale>" + this.fullscale + "</fullScale>";
		xml += "<module>" + this.module + "</module>";
		xml += "</output>";
		
		return xml;
		
	}
	
}
