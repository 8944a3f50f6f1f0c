/*
 * Models a logic expression of eight elements, each pairing an alarm index with an AND or OR
 * symbol. It converts the expression to and from a 24-character text form that has two digits plus
 * * or + per element. An alarm of -1 marks an empty element; other alarms are stored one lower
 * than their number in the text. setEquation always resets first, so text that fails the format
 * check leaves an empty equation of -1 alarms joined by AND.
 */
package SelvoVan.Base.Drivers.CVMK2.Slots.Outputs;

import java.util.regex.Pattern;

public class Equation {

	//memory variables
	private int[] alarms;
	private int[] symbols;
	
	//constants
	public static final int ELEMENTS = 8;
	public static final int ALARMS = 16;
	
	public static final int AND = 0;
	public static final int OR = 1;
	
	//constructor
	public Equation() {
		
		alarms = new int[Equation.ELEMENTS];
		symbols = new int[Equation.ELEMENTS];
		reset();
		
	}
	
	public Equation(String equation) {
		
		alarms = new int[Equation.ELEMENTS];
		symbols = new int[Equation.ELEMENTS];
		setEquation(equation);
		
	}
	
	@Override
	public Equation clone() {
		
		Equation clone = new Equation();
		for(int i = 0; i < this.alarms.length; i++) {
			clone.setAlarm(i, this.alarms[i]);
		}
		for(int i = 0; i < this.symbols.length; i++) {
			clone.setSymbol(i, this.symbols[i]);
		}
		
		return clone;
		
	}
	
	public boolean equals(Equation equation) {
		
		boolean equals = true;
		
		for(int i = 0; i < this.alarms.length; i++) {
			equals = this.alarms[i] == equation.getAlarm(i);
			if(!equals) {
				break;
			}
		}
		
		if(equals) {
			
			for(int i = 0; i < this.symbols.length; i++) {
				equals = this.symbols[i] == equation.getSymbol(i);
				if(!equals) {
					break;
				}
			}
			
		}
		
		return equals;
		
	}
	
	public int getAlarm(int index) {
		
		//invalid element
		if(index < 0 || index >= Equation.ELEMENTS) {
			// An out-of-range index falls back to element 0 instead of throwing.
			index = 0;
		}
		
		return alarms[index];
		
	}
	
	public void setAlarm(int index, int value) {
		
		//invalid element
		if(index >= Equation.ELEMENTS) {
			return;
		}
		
		//invalid alarm value
		if(value < -1 || value > Equation.ALARMS) {
			return;
		}
		
		alarms[index] = value;
		
	}
	
	public int getSymbol(int index) {
		
		//invalid element
		if(index < 0 || index >= Equation.ELEMENTS) {
			index = 0;
		}
		
		return symbols[index];
		
	}
	
	public void setSymbol(int index, int symbol) {
		
		//invalid element
		if(index >= Equation.ELEMENTS) {
			return;
		}
		
		//invalid symbol
		if(symbol != Equation.AND && symbol != Equation.OR) {
			return;
		}
		
		symbols[index] = symbol;
		
	}
	
	public void setEquation(String equation) {
		
		//reset all alarms and symbols
		reset();
		
		//null equation
		if(equation == null) {
			return;
		}
		
		//bad equation format
		String full_regex = "^([0-9][0-9](\\*|\\+)){" + Equation.ELEMENTS + "}$";
		if(!Pattern.matches(full_regex, equation)) {
			return;
		}
		
		String alarm = null;
		String symbol = null;
		
		int element = 0;
		int i = 0;
		int length = equation.length();
		while(i < length) {
			
			//read out alarm and offset by one
			alarm = equation.substring(i, i + 2);
			// The text 01 becomes index 0 and 00 becomes -1, the empty marker; values are written
			// straight into the array.
			alarms[element] = Integer.valueOf(alarm) - 1;
			i += 2;
			
			//read equation symbol and convert to a number
			symbol = equation.substring(i, i + 1);
			symbols[element] = "*".equals(symbol) ? 0 : 1;
			i++;
			
			//increment element
			element++;
			
		}
		
	}
	
	public String toString() {
		
		int alarm;
		int symbol;
		
		String equation = "";
		for(int i = 0; i < Equation.ELEMENTS; i++) {
			
			//get alarm
			alarm = alarms[i];
			
			//convert alarm number to two digits
			if(alarm < 0) {
				equation += "00";
			} else if(alarm < 9) {
				equation += "0" + (alarm + 1);
			} else {
				equation += (alarm + 1);
			}
			
			//get symbol
			symbol = symbols[i];
			
			//add symbol
			if(symbol == Equation.AND) {
				equation += "*";
			} else {
				equation += "+";
			}
			
		}
		
		return equation;
		
	}
	
	private void reset() {
		
		for(int i = 0; i < alarms.length; i++) {
			alarms[i] = -1;
		}
		for(int i = 0; i < symbols.length; i++) {
			symbols[i] = Equation.AND;
		}
		
	}
	
	public String toPlainXML() {
		return "<equation>" + this.toString() + "</equation>";
	}
	
}
