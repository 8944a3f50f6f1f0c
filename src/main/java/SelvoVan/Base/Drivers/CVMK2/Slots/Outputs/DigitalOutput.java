/*
 * Pairs a digital output number with the logic Equation that drives it, and delegates copying,
 * comparison and the XML body to that equation.
 */
package SelvoVan.Base.Drivers.CVMK2.Slots.Outputs;

public class DigitalOutput {

	//memory variables
	private int num;
	private Equation equation;
	
	//constructor
	public DigitalOutput() {
		
		num = 0;
		equation = new Equation();
		
	}
	
	@Override
	public DigitalOutput clone() {
		
		DigitalOutput clone = new DigitalOutput();
		clone.setNum(this.num);
		clone.setEquation(this.equation.clone());
		
		return clone;
		
	}
	
	public boolean equals(DigitalOutput output) {
		return (this.num == output.getNum() && this.equation.equals(output.getEquation()));
	}
	
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public Equation getEquation() {
		return equation;
	}

	/**
	 * Stores a copy, so later changes to the caller's Equation do not reach this output; null is
	 * ignored and the current equation is kept.
	 */
	public void setEquation(Equation equation) {
		if(equation != null) {
			this.equation = equation.clone();
		}
	}
	
	public void setEquation(String equation) {
		if(equation != null) {
			// Parses the text into a new Equation, then passes it to the copying setter above.
			setEquation(new Equation(equation));
		}
	}
	
	public String toPlainXML() {
		
		String xml = "";	
		xml += "<output>";
		xml += "<num>" + this.num + "</num>";
		xml += this.equation.toPlainXML();
		xml += "</output>";
		
		return xml;
		
	}
	
}
