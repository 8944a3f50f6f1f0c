/*
 * Always-on-top window whose content pane is filled by a GMagnifyingGlassPanel showing a magnified
 * copy of a graph zone. setZone and setZoom pass straight through to that panel. Key and
 * mouse-wheel events received here are re-dispatched to the component given by setParent, which
 * must therefore be set before any such event arrives. Pressing Escape or minimizing hides the
 * window instead of closing it.
 */
package Graphs;

import Base.Circontrol;
import Base.Language;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class GMagnifyingGlass extends JFrame implements WindowListener, KeyListener, MouseWheelListener
{
  private GMagnifyingGlassPanel zonePanel = null;
  private JComponent parent = null;
  
  public GMagnifyingGlass()
  {
    addKeyListener(this);
    addMouseWheelListener(this);
    addWindowListener(this);
    setLayout(new BorderLayout());
        
    zonePanel = new GMagnifyingGlassPanel();
    
    setIconImage(Circontrol.getApplicationImage());
    setTitle(Language.get("IDS_10085"));
    
    //Cerrar ventana con ESCAPE
    KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke("ESCAPE");

    AbstractAction action = new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        GMagnifyingGlass.this.setVisible(false);
      }
    };
    
    // Bound on the root pane with WHEN_IN_FOCUSED_WINDOW so Escape works whichever child component
    // has focus.
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
    getRootPane().getActionMap().put("ESCAPE", action);

    getContentPane().add(zonePanel, BorderLayout.CENTER);
    // The panel's zone is still null at this point, so its doLayout returns without doing
    // anything.
    zonePanel.doLayout();
    
    try {
      // If a security manager refuses always-on-top, the SecurityException is caught and the
      // window still opens, just not kept on top.
      setAlwaysOnTop(true);
    } catch(SecurityException ex){
      System.out.println("No se puede crear la ventana 'always on top'");
    }
  }
  
  public void setParent(JComponent parent) {
    this.parent = parent;
  }
  
  public void setZone(GZone zone) {
    if (zonePanel != null) {
      zonePanel.setZone(zone);
    }
  }
  
  public void setZoom(Graph.MagnifyingState state) {
    if (zonePanel != null) {
      zonePanel.setZoom(state);
    }
  }

  @Override
  public void keyPressed(KeyEvent e)
  {
    parent.dispatchEvent(e);
  }

  @Override
  public void keyReleased(KeyEvent e)
  {
    parent.dispatchEvent(e);
  }

  @Override
  public void keyTyped(KeyEvent e)
  {
    parent.dispatchEvent(e);
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent mwe)
  {
    parent.dispatchEvent(mwe);
  }

  @Override
  public void windowOpened(WindowEvent e) {}

  @Override
  public void windowClosing(WindowEvent e) {}

  @Override
  public void windowClosed(WindowEvent e) {}

  /**
   * Hides the window and resets it to NORMAL, so the next setVisible(true) shows it un-minimized
   * rather than as an icon.
   */
  @Override
  public void windowIconified(WindowEvent e) {
    this.setVisible(false);
    this.setState(JFrame.NORMAL);
  }

  @Override
  public void windowDeiconified(WindowEvent e) {}

  @Override
  public void windowActivated(WindowEvent e) {}

  @Override
  public void windowDeactivated(WindowEvent e) {}
}
