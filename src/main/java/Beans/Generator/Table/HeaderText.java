/*
 * Pairs a header text with a type value, TEXTSTR by default or TEXTID; a null text is stored as
 * is, but getText reports it as "?".
 */
package Beans.Generator.Table;

public class HeaderText {
	private String text;
	private int type;
	
	public static final int TEXTSTR = 1;
	public static final int TEXTID = 2;
	
	public HeaderText(){
		this(null, TEXTSTR);
	}
	
	public HeaderText(String text, int type){
		this.text = text;
		this.type = type;
	}

	public HeaderText clone() {
		HeaderText headerText = new HeaderText();
		headerText.setText(text);
		headerText.setType(type);
		return headerText;
	}
	
	public String getText() {
		return (text==null?"?":text);
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
