/*
 * Shows a digital variable as one of two localized texts, picked by whether its parsed value is
 * zero. A click toggles a selected state when the bound variable allows selection. That flag
 * decides which colour set repaint hands to the base class.
 */
package LanteVel;

import Base.Circontrol;
import Base.Language;

import Controls.DigitalValueControl;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class JDigitalValue extends JValue implements MouseListener
{
  public JDigitalValue()
  {
    // Listens to its own clicks so mouseClicked can toggle selection.
    addMouseListener(this);
  }

  public String getId()
  {
    return ((DigitalValueControl)control).getVariable().getId();
  }

  public synchronized void setValue(String value)
  {
    double v = Circontrol.parseDouble(value);
    // Only a changed value updates the text and repaints, so receiving "1" again after 1 does
    // nothing.
    if (v != this.value)
    {
      this.value = v;
      // Any nonzero value, negatives included, shows the second text.
      if (this.value == 0)
        setText(Language.get("IDS_10054"));
      else
        setText(Language.get("IDS_10055"));
      repaint();
    }
  }

  public void setDigitalValueControl(DigitalValueControl digitalValueControl)
  {
    setControl(digitalValueControl);

    if (control.getFont() != null) foregroundColor = control.getFont().getColor();

    setToolTipText(control.getTooltip()!=null?control.getTooltip().getText():null);
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // The hand cursor uses the same condition under which mouseClicked toggles selection;
    // otherwise the default cursor set just above stays.
    if(((DigitalValueControl)control).getVariable()!=null && ((DigitalValueControl)control).getVariable().getIsSelectionable())
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  @Override
  public void repaint()
  {
    // Both branches clear the border colour; only foreground and background differ.
    if (selected == false)
    {
      activeForegroundColor = foregroundColor;
      activeBackgroundColor = backgroundColor;
      activeBorderColor = null;
    }
    else
    {
      activeForegroundColor = selectedForegroundColor;
      activeBackgroundColor = selectedBackgroundColor;
      activeBorderColor = null;
    }

    super.repaint();
  }

  public void mouseClicked(MouseEvent e)
  {
    if(((DigitalValueControl)control).getVariable()!=null && ((DigitalValueControl)control).getVariable().getIsSelectionable())
    {
        this.selected=!this.selected;
        repaint();
    }
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }
}
