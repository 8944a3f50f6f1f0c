package Beans.Generator;

import Utils.Utils_2;
import Utils.XMLSupport.XMLElementText;

import java.util.Date;

/**
 * Page toolbar of a generated report: one BPAGE button whose text is the report period, with one
 * RADIO option per page. Each option carries the page id under the tag "page", and the option of
 * the page being written is checked.
 */
public class Toolbar {

	private Date from;
	private Date to;
	private String reportId;
	private String name;
	private String idPageSelected;
	private String[] idPageList;

	/**
	 * @param name text of the button; null shows the period from-to instead.
	 */
	public Toolbar(Date from, Date to, String reportId, String name) {
		this.from = from;
		this.to = to;
		this.reportId = reportId;
		this.name = name;
		this.idPageSelected = null;
		this.idPageList = null;
	}

	public void setIdPageSelected(String idPage) {
		this.idPageSelected = idPage;
	}

	public void setIdPageList(String[] idPages) {
		this.idPageList = idPages;
	}

	public String getXmlToolbar() {
		StringBuffer buffer = new StringBuffer();
		XMLElementText text = new XMLElementText();
		String format = "dd/MM/yyyy HH:mm:ss";

		buffer.append("<toolbar>");
		buffer.append("<button>");
		buffer.append("<type>BPAGE</type>");
		if (this.name != null)
			text.addText(this.name);
		else if (this.from != null && this.to != null)
			text.addText(Utils_2.getStringDate(this.from, format) + " - " + Utils_2.getStringDate(this.to, format));
		buffer.append(text.getXmlContent());
		if (this.idPageList != null) {
			for (int i = 0; i < this.idPageList.length; i++) {
				text = new XMLElementText();
				text.addText(String.valueOf(i + 1));
				buffer.append("<option>");
				buffer.append("<type>RADIO</type>");
				buffer.append("<checked>" + Utils_2.getBooleanToString(this.idPageList[i].equals(this.idPageSelected)) + "</checked>");
				buffer.append(text.getXmlContent());
				buffer.append("<params><param><tag>page</tag><value>" + this.idPageList[i] + "</value></param></params>");
				buffer.append("</option>");
			}
		}
		buffer.append("</button>");
		buffer.append("</toolbar>");
		return buffer.toString();
	}
}
