/*
 * Holds one progress snapshot: a text, a description, a percent-done value and an estimated time
 * to finish, all changeable through plain setters. clone copies the four fields into a new
 * instance, and toString renders the first three as bracketed pairs.
 */
package SelvoVan.Base;

public class HttpRequestData {

	private String text;
	private String description;
	private double percentDone;
	private double estimatedTimeToFinish;

	
	public HttpRequestData() {
		// Both numeric fields start as NaN, and NaN never equals itself, so callers must test them
		// with Double.isNaN rather than ==.
		this(null, null, Double.NaN, Double.NaN);
	}
	
	public HttpRequestData(String text, String desc, double percentDone, double estTimeToFinish) {
		
		this.text               = text;
		this.description        = desc;
		this.percentDone        = percentDone;
		this.estimatedTimeToFinish = estTimeToFinish;
		
	}
	
	public HttpRequestData clone() {
		return new HttpRequestData(this.text, this.description, this.percentDone, this.estimatedTimeToFinish);
	}
	
	/* Getter and Setter methods */
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public double getPercentDone() {
		return percentDone;
	}
	
	public void setPercentDone(double percentDone) {
		this.percentDone = percentDone;
	}
	
	public double getEstimatedTimeToFinish() {
		return estimatedTimeToFinish;
	}
	
	public void setEstimatedTimeToFinish(double estimatedTimeToFinish) {
		this.estimatedTimeToFinish = estimatedTimeToFinish;
	}

	public String toString() {
		String ret = "";
		// Example: text "a", a null description and 0.5 give
		// "[text=a][description=null][percentDone=0.5]".
		ret += "[text=" + this.text + "]";
		ret += "[description=" + this.description + "]";
		ret += "[percentDone=";
		try {
			ret += String.valueOf(this.percentDone);
		} catch (NumberFormatException e) {
			ret += "NaN";
		}
		ret += "]";
		return ret;
	}

}
