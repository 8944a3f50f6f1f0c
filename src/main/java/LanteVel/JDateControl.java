/*
 * Text control that shows a date formatted with its DateControl pattern and exports that text to
 * CSV.
 */
package LanteVel;

import Base.Circontrol;

import Controls.DateControl;

public class JDateControl extends JTextControl
{
	public void setDate(String value)
	{
		setText(Circontrol.getTextDate(value, control != null ? ((DateControl) control).getPattern() : null));
	}

	public String exportToCsv()
	{
		return getText();
	}
}
