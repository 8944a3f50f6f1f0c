/*
 * Button that acts as a master check over a group of JCheckValue children. Clicking it flips its
 * state and pushes that state to every enabled child, while updateChecked recomputes the state
 * from the children. A child joins through addCheck only if its control id is still in the pending
 * id list from setIdChecks.
 */
package LanteVel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class JMultiCheckValue extends JButton implements ActionListener
{
    protected boolean checked = false;
    protected ImageIcon checkedImage = null;
    protected ImageIcon uncheckedImage = null;
    protected Vector<JCheckValue> checks = new Vector<JCheckValue>(); // ********************* VECTOR JCHECKVALUE    
	protected Vector<String> idchecks = new Vector<String>(); // ********************* VECTOR STRING    

	/**
	 * Set while state is pushed to the children, so any updateChecked call made during that loop
	 * returns at once.
	 */
	private boolean updating = false;


	private void update(boolean sendToChild)
	{
		setIcon(checked?checkedImage:uncheckedImage);
		if(sendToChild)
		{
			updating = true;
			for(JCheckValue check:checks)
			{
				if(check.isEnabled())
				{
					check.setSelected(checked);
				}
			}
			updating = false;
		}
	}

    public JMultiCheckValue()
    {
		super();
		this.addActionListener(this);
		update(false);
    }

    public JMultiCheckValue(String srrText)
    {
		super(srrText);
		this.addActionListener(this);
		update(false);
    }

    public void setCheckedImage(ImageIcon checkedImage)
    {
    	this.checkedImage = checkedImage;
		update(false);
    }

    public void setUncheckedImage(ImageIcon uncheckedImage)
    {
    	this.uncheckedImage = uncheckedImage;
		update(false);
    }
    
	@Override
	public void actionPerformed(ActionEvent e)
	{
		checked = !checked;
		update(true);
	}

	public void addCheck(JCheckValue check) 
	{
		int index;
		
		if(check == null) return ;
		// The id is removed once matched, so a second check with the same id is ignored. The
		// removal also changes the vector passed to setIdChecks, since that same vector is held
		// here.
		index = idchecks.indexOf(check.getCheckControl().getId());
		if(index != -1)
		{
			idchecks.removeElementAt(index);
			checks.add(check);
			check.addMulticheck(this);
		}
	}

	public void setIdChecks(Vector<String> idChecks)
	{
		this.idchecks = idChecks;
	}
 
	public void updateChecked()
	{
		if(updating) return;
		// The button stays checked unless some enabled child is unselected; with no children, or
		// only disabled ones, it stays checked.
		checked = true;
		for(JCheckValue check:checks)
		{
			if(!check.isSelected() && check.isEnabled())
			{
				checked = false;
				break;
			}
		}
		update(false);
	}
}
