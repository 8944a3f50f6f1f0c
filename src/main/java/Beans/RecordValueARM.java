/*
 * Holds a harmonics record value as a list of Harmonic entries, each pairing a harmonic number
 * with a measured value. addHarmonic appends a blank entry (number 0, value NaN) that callers then
 * fill through getHarmonics. getHarmonicIdx finds an entry's position by its harmonic number.
 */
package Beans;

import java.util.Vector;

/*
 * Contenedor de los datos necesarios para un registro de tipo Armonicos.
 */
public class RecordValueARM extends RecordValue {

	/**
	 * Inner, non-static class, so each Harmonic needs an enclosing RecordValueARM instance, which
	 * addHarmonic supplies.
	 */
	public class Harmonic{
		private int harmonic = 0;
		private double value = Double.NaN;
		
		public Harmonic(){
		}
		
		public int getHarmonic() {
			return harmonic;
		}
		public void setHarmonic(int h) {
			this.harmonic = h;
		}

		public double getValue() {
			return value;
		}
		public void setValue(double v) {
			this.value = v;
		}
	}
		
	private Vector<Harmonic> harmonics = new Vector<Harmonic>();

	public RecordValueARM() {
	}
	
	public Vector<Harmonic> getHarmonics() {
		return harmonics;
	}
	
	public void addHarmonic(){
		harmonics.add(new Harmonic());
	}

	/**
	 * Linear search returning the index of the first entry with number h, or -1; e.g. entries
	 * numbered 1, 3, 5 and h=3 give 1.
	 */
	public int getHarmonicIdx(int h){
		int idx = -1;
		for(int i=0; i<this.harmonics.size(); i++){
			if(this.harmonics.get(i).getHarmonic() == h){
				idx = i;
				break;
			}
		}
		
		return idx;
	}
}
