/*
 * Properties view with no settings: drawing adds just one empty panel.
 */
package Base.Panels;

import javax.swing.JPanel;

public class PropertiesBlankPanel extends PropertiesViewPanel
{
	@Override
    public void drawPanel()
	{
		add(new JPanel());
	}
}
