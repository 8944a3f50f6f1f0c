/*
 * Fills a viewport with a panel showing an optional background image from its EmptySetupView and a
 * large, bold red label. A background thread started at construction cycles the label through the
 * setup view's texts and icons, posting each change to the Swing event thread and sleeping
 * Circontrol.getSleepTimeApp() between steps. frozenView interrupts that thread, and once its loop
 * exits it is not restarted.
 */
package Base;

import Controls.ImageControl;
import Controls.LabelControl;

import LanteVel.JLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/*
 * Vista vacía que muestra de forma rotativa los textos e iconos configurados.
 */
public class EmptyView extends AbstractView implements Runnable{
  private JLayout view = new JLayout();
  
  /** Etiqueta del texto. */
  private JLabel textLabel = new JLabel();
  
  /** Thread utilizado para el refresco. */
  private Thread emptyThread = null;
  
  /** Indice interno de los iconos. */
  private int iIcon = 0;
  
  /** Indice interno de los textos. */
  private int iText = 0;
  
  /*
   * Genera la vista y arranca el hilo de refresco.
   */
  private void initializeFields(){
    view.setOpaque(false);
    
    setBorder(null);
    setViewportView(view);
    
    // The layout must be an XCLayout because the later addSize call casts to it.
    view.setLayout(new XCLayout(true));
    
    if(setupView.getBackgroundEmptyImage() != null){
      ImageControl image = new ImageControl();
      image.setIcon(new ImageIcon(setupView.getBackgroundEmptyImage()));
      
      LabelControl control = new LabelControl();
      control.setImage(image);
      
      view.setControl(control);
    }
       
    // El texto ocupa todo el espacio
    ((XCLayout)view.getLayout()).addSize(100.0);
    
    textLabel.setHorizontalAlignment(JLabel.CENTER);
    textLabel.setFont(textLabel.getFont().deriveFont(Font.BOLD, 36f));
    textLabel.setForeground(Color.RED);
    view.add(textLabel);
    
    // The thread starts at the end of construction, after the label has been added to the panel,
    // so the first update finds it in place.
    emptyThread = new Thread(this, "EmptyThread");
    emptyThread.start();
  }
  
  
  /**
   * Constructor.
   */
  public EmptyView(EmptySetupView setupView){
    super();
    
    // setupView must be assigned before initializeFields, which reads its background image and
    // starts the thread that reads texts and icons.
    this.setupView = setupView;
    
    initializeFields();
  }
  
  @Override
  public synchronized boolean reloadStrings(){
    return true;
  }
  
  public void setFontSize(float size){
    textLabel.setFont(textLabel.getFont().deriveFont(size));
  }
  
  @Override
  public boolean hasProperties(){
    return false;
  }
  
  @Override
  public boolean launchProperties(){
    return false;
  }
  
  @Override
  public void enableView(boolean enable){
    
  }
  
  @Override
  public void frozenView(boolean frozen){
    // Interrupting the sleep ends the loop through the InterruptedException handler; the frozen
    // argument is not consulted.
    if(emptyThread != null && emptyThread.getState() != Thread.State.TERMINATED) emptyThread.interrupt();
  }
  
  @Override
  public boolean hasPrint(){
    return false;
  }
  
  @Override
  public boolean launchPrint(){
    return false;
  }
  
  @Override
  public HashMap<String, String> getSelectedVariables(){
    return null;
  }

  @Override
  public ArrayList<DeviceInfo> getSelectedDevices(){
    return null;
  }
  
  @Override
  public String getTitle(){
    return null;
  }
  
  @Override
  public void setVisibleInternalToolbar(boolean enable){
      
  }
  
  @Override
  public boolean hasExport(){
    return false;
  }
  
  @Override
  public boolean launchExport(){
    return false;
  }
  
  @Override
  public void run(){
    try{
      while(true){
        // getImage returns null for an index outside the list, and a null icon leaves both the
        // label's icon and iIcon unchanged.
        ImageIcon icon = (setupView != null && ((EmptySetupView)setupView).nImages() != 0) ? ((EmptySetupView)setupView).getImage(iIcon) : null;
        // The modulo keeps the text index in range even if the list size changed since the last
        // step.
        String text = (setupView != null && ((EmptySetupView)setupView).nTexts() != 0) ? ((EmptySetupView)setupView).getText(iText % ((EmptySetupView)setupView).nTexts()) : null;
        
        // Final copies are needed so the anonymous Runnable can read this step's values after the
        // indexes move on.
        final String shownText = text;
        final ImageIcon shownIcon = icon;

        if(text != null){
          // Advances cyclically: with 3 texts the index goes 0, 1, 2, 0.
          iText = (iText % ((EmptySetupView)setupView).nTexts() + 1) % ((EmptySetupView)setupView).nTexts();
        }

        if(icon != null){
          iIcon = (iIcon+1) % ((EmptySetupView)setupView).nImages();
        }

        // Label changes and layout run on the event dispatch thread rather than on this worker
        // thread.
        SwingUtilities.invokeLater(new Runnable(){
          public void run(){
            if(shownText != null){
              textLabel.setText(shownText);
            }
            if(shownIcon != null){
              textLabel.setIcon(shownIcon);
            }
            EmptyView.this.revalidate();
            if(view.getComponentCount() > 0){
              EmptyView.this.doLayout();
            }
            // The Graphics object only confirms that the window can be drawn; it is disposed at
            // once and the whole window is repainted.
            Graphics g = (getTopLevelAncestor() != null) ? getTopLevelAncestor().getGraphics() : null;
            if(g != null){
              g.dispose();
              getTopLevelAncestor().repaint();
            }
          }
        });
        Thread.sleep(Circontrol.getSleepTimeApp());
      }
    }catch(InterruptedException ie){
     // Any exception ends the loop after its message is printed, and the cycling stops for good.
     System.out.println("EmptyView : "+ie.getMessage());
    }catch(Exception e){
      System.out.println("EmptyView : "+e.getMessage());
    }
  }  
}
