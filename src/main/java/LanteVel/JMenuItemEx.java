/*
 * Menu item that carries an info object and can act as a checkbox. It shows one of two classpath
 * icons for the checked state, toggles that state on each action and then announces the new state
 * as an item event.
 */
package LanteVel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public class JMenuItemEx<InfoEx> extends JMenuItem implements ActionListener
{
	private InfoEx info = null;
    private boolean isCheckeable = false;
	private boolean isCheck = false;
	
	private ImageIcon checkIconOK = null;
	private ImageIcon checkIcon = null;
	
    public JMenuItemEx(String text)
    {
		super(text);
		addActionListener(this);
    }

    public JMenuItemEx(String text, ImageIcon icon)
    {
		super(text, icon);
		addActionListener(this);
    }

    public JMenuItemEx(String text, ImageIcon icon, InfoEx info)
    {
		super(text, icon);
		this.info = info;
		addActionListener(this);
    }

    public void setIcon(ImageIcon icon)
    {
    	super.setIcon(icon);
    }
    
    public InfoEx getInfo()
    {
    	return info;
    }
    
    public void setInfo(InfoEx info)
    {
    	this.info = info;
    }
    
    /**
     * Keeps the preferred width but applies the result through setSize, so the current size
     * changes and the preferred size does not.
     */
    public void setPreferredHeight(int height)
    {
    	Dimension size;
    	
    	size = this.getPreferredSize();
    	size.height = height;
    	setSize(size);
    }
    
    /**
     * Takes the height first, then the width.
     */
    public void setPreferredSize(int height, int witdh)
    {
    	setSize(new Dimension(witdh, height));
    }
    
    public void setIsCheckeable(boolean isCheckeable)
    {
    	this.isCheckeable = isCheckeable;
		// The icons load only when this is turned on, and the current state is reapplied so the
		// matching icon shows at once.
		if(this.isCheckeable)
		{
			checkIcon = new ImageIcon(this.getClass().getResource("/resources/checkbox.png"));
			checkIconOK = new ImageIcon(this.getClass().getResource("/resources/checkboxOK.png"));
			setSelected(isCheck);
		}
    }

    public boolean IsCheckeable()
    {
    	return isCheckeable;
    }
    
    @Override
    public void setSelected(boolean isCheck)
    {
		this.isCheck = isCheck;
		
		if(this.isCheck)
		{
			setIcon(checkIconOK);
		}
		else
		{
			setIcon(checkIcon);
		}
    }

    public boolean getState()
    {
    	return isCheck;
    }
    
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(isCheckeable)
		{
			if(isCheck)
			{
				setIcon(checkIcon);
				isCheck = false;
			}
			else
			{
				setIcon(checkIconOK);
				isCheck = true;
			}
		}
		// 701 is ItemEvent.ITEM_STATE_CHANGED. The event fires on every action and carries the
		// current state, even for an item that is not checkable.
		fireItemStateChanged(new ItemEvent(this, 701, this, isCheck?ItemEvent.SELECTED:ItemEvent.DESELECTED));
	}
}
