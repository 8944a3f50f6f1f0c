package Beans.Generator;

/**
 * Date of a report, written as a <date> control: the label format, the pattern the viewer shows
 * it with and the date itself as ddMMyyyyHHmmss.
 */
public class DateControl extends LabelControl {

	protected String pattern;
	protected String value;

	public DateControl(LabelControl source) {
		super(source);
		this.pattern = null;
		this.value = null;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Pattern and value are left out while null.
	 */
	@Override
	public String getXMLContent() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<date>");
		buffer.append(getXMLFormatContent());
		if (this.pattern != null)
			buffer.append("<pattern>" + this.pattern + "</pattern>");
		if (this.value != null)
			buffer.append("<value>" + this.value + "</value>");
		buffer.append("</date>");
		return buffer.toString();
	}
}
