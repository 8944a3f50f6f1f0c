/*
 * Menu that carries an info object of its generic type and can fix its preferred height while
 * keeping the current preferred width.
 */
package LanteVel;

import java.awt.Dimension;

import javax.swing.JMenu;

public class JMenuEx<InfoEx> extends JMenu
{
    private InfoEx info = null;


    public JMenuEx(String srrText)
    {
		super(srrText);
    }

    
    
    public InfoEx getInfo()
    {
    	return info;
    }
    
    public void setInfo(InfoEx info)
    {
    	this.info = info;
    }
    
	public void setPreferredHeight(int height)
	{
		Dimension size;
		
		size = this.getPreferredSize();
		size.height = height;
		this.setPreferredSize(size);
	}
}
