/*
 * Builds a modal, undecorated about dialog that shows an image read from a path under the server
 * install directory, with a label carrying the caller's HTML header plus the package
 * implementation version. Clicking anywhere or pressing any key hides it.
 */
package SelvoVan.Dialogs;

import SelvoVan.Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class PVAboutDlg extends JDialog implements MouseListener, KeyListener {
	

  public PVAboutDlg( Frame parent, Rectangle bounds, Point point, String pvInfoHeader) {
	  super(parent, true);
	  setUndecorated(true);
	  setResizable(false);
	  addMouseListener(this);
	  getContentPane().addMouseListener(this);
	  addKeyListener(this);
	  setLayout(new BorderLayout());
      if (parent != null)
    	  setTitle(parent.getTitle());
		ImageIcon pvImage = null;
		
		// The image path is built from the install directory; if the file is missing or its
		// canonical path throws, pvImage stays null and the dialog falls back to text only.
		File fPvImage= new File(Utils_2.getServerInstallDir()+"/../resources/PwrVisionPlus.png");
		if(fPvImage.exists()){
			try {
				pvImage = new ImageIcon(fPvImage.getCanonicalPath());
			} catch (IOException e) {
			}
		}
			JLabel labelAbout = new JLabel();
			labelAbout.setFont(labelAbout.getFont().deriveFont(Font.BOLD,12));
			labelAbout.setHorizontalAlignment(SwingConstants.CENTER);
			labelAbout.setForeground(new Color(56, 66, 74));
			// These 200x150 defaults size the label and content pane only when there is no image;
			// otherwise the image's own width and height replace them.
			int imageWidth = 200;
			int imageHeight = 150; 
			if (pvImage!=null) {
		        imageWidth  	= pvImage.getIconWidth(); 
		        imageHeight 	= pvImage.getIconHeight();
			}
		    JLabel jlImage = new JLabel(pvImage);
		    jlImage.setBounds(0, 0, imageWidth, imageHeight);
		    Rectangle rectAbout = null;
		    // Without an image, the label covers the whole 200x150 area, centred in a larger
		    // 14-point font; with an image, it is placed in a fixed 213x27 box at (14,69).
		    if (pvImage==null){
		    	rectAbout = new Rectangle(0,0,imageWidth,imageHeight);
		    	labelAbout.setFont(labelAbout.getFont().deriveFont(Font.BOLD,14));
		    	labelAbout.setHorizontalAlignment(SwingConstants.CENTER);
		    	labelAbout.setVerticalAlignment(SwingConstants.CENTER);
		    }
			else
				rectAbout = new Rectangle(14, 69, 213, 27);
			labelAbout.setBounds(rectAbout);
		    getContentPane().setPreferredSize(new Dimension(imageWidth,imageHeight));			
		    getContentPane().add(labelAbout);
		    getContentPane().add(jlImage);
			Package packageInfo = this.getClass().getPackage();	
	    // getImplementationVersion returns null when the manifest gives no version, and then only
	    // the header is shown.
	    String versionInfo = packageInfo.getImplementationVersion();
	    String htmlText = "<html>";
	    htmlText += pvInfoHeader;
	    if (versionInfo != null) {
	      htmlText += "<br>";
	      htmlText += "<center>" + versionInfo + "<center>";
	    }
	    htmlText += "</html>";
		labelAbout.setText(htmlText);
		// The fixed 410x410 preferred size also drives the centring below; for example, a
		// 1920x1080 screen gives a location of (755,335).
		this.setPreferredSize(new Dimension(410, 410));
		this.pack();
	    Dimension frame = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension pack = getPreferredSize();    
	    setLocation((frame.width - pack.width) / 2, (frame.height - pack.height) / 2);

  }	

  /**
   * mouseClicked
   *
   * @param e MouseEvent
   */
  public void mouseClicked(MouseEvent e) {
	    // Because the dialog is modal, hiding it releases the caller blocked in setVisible(true).
	    setVisible(false);
  }

  /**
   * mousePressed
   *
   * @param e MouseEvent
   */
  public void mousePressed(MouseEvent e) {
  }

  /**
   * mouseReleased
   *
   * @param e MouseEvent
   */
  public void mouseReleased(MouseEvent e) {
  }

  /**
   * mouseEntered
   *
   * @param e MouseEvent
   */
  public void mouseEntered(MouseEvent e) {
  }

  /**
   * mouseExited
   *
   * @param e MouseEvent
   */
  public void mouseExited(MouseEvent e) {
  }

  /**
   * keyTyped
   *
   * @param e KeyEvent
   */
  public void keyTyped(KeyEvent e) {

  }

  /**
   * keyPressed
   *
   * @param e KeyEvent
   */
  public void keyPressed(KeyEvent e) {
	  // Any key press closes the dialog, just as a mouse click does.
	  setVisible(false);
  }

  /**
   * keyReleased
   *
   * @param e KeyEvent
   */
  public void keyReleased(KeyEvent e) {
  }
}
