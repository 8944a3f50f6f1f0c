/*
 * Builds a modal, undecorated splash-style dialog that shows an image with version text laid over
 * it and hides itself on any mouse click or key press. One constructor reads an AboutInfo whose
 * image, size, text positions and colors are all strings, parsing them with Integer.valueOf and
 * Color.decode. The other takes an image, an optional rectangle for the version label and an OEM
 * string. Where an image layout is used, the dialog is centered over the parent rectangle, offset
 * by ptLoc, using either the image size or a 200x150 default.
 */
package Dialogs;

import Base.Circontrol;
import Base.JarManifestInformation;
import Base.Language;

import LanteVel.JTextControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class AboutDlg extends JDialog implements MouseListener, KeyListener {
    /**
     * Text for the label placed at the version position; set from the versionStr argument.
     */
    private String version = new String();
    /**
     * Replaced by the constructor argument, which may be null; a null value selects the plain
     * fallback layout.
     */
    private AboutInfo aboutInfo = new AboutInfo();

    /**
     * Describes the splash layout entirely as strings. Positions must parse as decimal integers
     * and colors must be six hex digits, or the first constructor throws. Width and height start
     * empty, so the image's own size is used until they are set.
     */
    public static class AboutInfo {
        private javax.swing.ImageIcon splashImage;
        private String widthSplashImage;
        private String highSplashImage;
        private String serialX;
        private String serialY;
        private String serialColor;
        private String licenseX;
        private String licenseY;
        private String licenseColor;
        private String versionX;
        private String versionY;
        private String versionColor;

        public AboutInfo() {
            super();
            splashImage = new javax.swing.ImageIcon();
            widthSplashImage = new String();
            highSplashImage = new String();
            serialX = null;
            serialY = null;
            serialColor = null;
            licenseX = null;
            licenseY = null;
            licenseColor = null;
            versionX = null;
            versionY = null;
            versionColor = null;
        }

        public javax.swing.ImageIcon getSplashImage() {
            return splashImage;
        }

        public void setSplashImage(javax.swing.ImageIcon splashImage) {
            this.splashImage = splashImage;
        }

        public String getWidthSplashImage() {
            return widthSplashImage;
        }

        public void setWidthSplashImage(String widthSplashImage) {
            this.widthSplashImage = widthSplashImage;
        }

        public String getHighSplashImage() {
            return highSplashImage;
        }

        public void setHighSplashImage(String highSplashImage) {
            this.highSplashImage = highSplashImage;
        }

        /**
         * Unset positions fall back to x 100 with rows 20 pixels apart: version at y 100, license
         * at y 120 and serial at y 140.
         */
        public String getSerialX() {
            return (serialX != null) ? serialX : "100";
        }

        public void setSerialX(String serialX) {
            this.serialX = serialX;
        }

        public String getSerialY() {
            return (serialY != null) ? serialY : "140";
        }

        public void setSerialY(String serialY) {
            this.serialY = serialY;
        }

        /**
         * The default "000000" gives black whichever way its bytes are read.
         */
        public String getSerialColor() {
            return (serialColor != null) ? serialColor : "000000";
        }

        public void setSerialColor(String serialColor) {
            this.serialColor = serialColor;
        }

        public String getLicenseX() {
            return (licenseX != null) ? licenseX : "100";
        }

        public void setLicenseX(String licenseX) {
            this.licenseX = licenseX;
        }

        public String getLicenseY() {
            return (licenseY != null) ? licenseY : "120";
        }

        public void setLicenseY(String licenseY) {
            this.licenseY = licenseY;
        }

        public String getLicenseColor() {
            return (licenseColor != null) ? licenseColor : "000000";
        }

        public void setLicenseColor(String licenseColor) {
            this.licenseColor = licenseColor;
        }

        public String getVersionX() {
            return (versionX != null) ? versionX : "100";
        }

        public void setVersionX(String versionX) {
            this.versionX = versionX;
        }

        public String getVersionY() {
            return (versionY != null) ? versionY : "100";
        }

        public void setVersionY(String versionY) {
            this.versionY = versionY;
        }

        public String getVersionColor() {
            return (versionColor != null) ? versionColor : "000000";
        }

        public void setVersionColor(String versionColor) {
            this.versionColor = versionColor;
        }
    }

    /**
     * Mouse listeners are added to both the dialog and its content pane so that a click anywhere
     * on the splash reaches mouseClicked.
     */
    public AboutDlg(Frame frParent, Rectangle rcParent, Point ptLoc, AboutDlg.AboutInfo aboutInfo, String versionStr) {
        super(frParent, true);
        this.setUndecorated(true);
        this.setResizable(false);
        this.getRootPane().setWindowDecorationStyle(javax.swing.JRootPane.NONE);
        this.addMouseListener(this);
        this.getContentPane().addMouseListener(this);
        this.addKeyListener(this);

        this.aboutInfo = aboutInfo;
        this.version = versionStr;
        
        // This localized client version is shown in the label at the license position.
        String sVersion= Language.get("IDS_10149")+ " "+ Circontrol.clientVersion;
        // A missing manifest entry becomes an empty string, so the third label is still built with
        // no text.
        String implVersion = new JarManifestInformation().getManifestInfo("Implementation-Version");
        if (implVersion == null) {
            implVersion = "";
        }

        if (aboutInfo != null) {
            
            // Colors are stored with the byte order reversed (BBGGRR)
            JTextControl version = new JTextControl(this.version);
            // Example: a stored "3366CC" yields "CC" + "66" + "33", which decodes as 0xCC6633. A
            // value shorter than six characters throws from substring.
            version.setForeground(Color.decode("0x" + 
                    aboutInfo.getVersionColor().substring(4, 6) +
                    aboutInfo.getVersionColor().substring(2, 4) +
                    aboutInfo.getVersionColor().substring(0, 2) ));
            // Integer.valueOf throws NumberFormatException for a non-decimal position; the same
            // values are read again for setBounds below.
            version.setLocation(Integer.valueOf(aboutInfo.getVersionX()).intValue(), Integer.valueOf(aboutInfo.getVersionY()).intValue());
            version.setFont(version.getFont().deriveFont(Font.BOLD, (float) 12));
            version.setHorizontalAlignment(JTextControl.LEFT);
            version.setVerticalAlignment(JTextControl.TOP);
            version.setOpaque(false);
            
            JTextControl licencia = new JTextControl(sVersion);
            licencia.setForeground(Color.decode("0x" + 
                    aboutInfo.getLicenseColor().substring(4, 6) +
                    aboutInfo.getLicenseColor().substring(2, 4) +
                    aboutInfo.getLicenseColor().substring(0, 2) ));
            licencia.setLocation(Integer.valueOf(aboutInfo.getLicenseX()).intValue(), Integer.valueOf(aboutInfo.getLicenseY()).intValue());
            licencia.setFont(licencia.getFont().deriveFont(Font.BOLD, (float) 12));
            licencia.setHorizontalAlignment(JTextControl.LEFT);
            licencia.setVerticalAlignment(JTextControl.TOP);
            licencia.setOpaque(false);

            JTextControl serial = new JTextControl(implVersion);
            serial.setForeground(Color.decode("0x" + 
                    aboutInfo.getSerialColor().substring(4, 6) +
                    aboutInfo.getSerialColor().substring(2, 4) +
                    aboutInfo.getSerialColor().substring(0, 2) ));
            serial.setLocation(Integer.valueOf(aboutInfo.getSerialX()).intValue(), Integer.valueOf(aboutInfo.getSerialY()).intValue());
            serial.setFont(serial.getFont().deriveFont(Font.BOLD, (float) 12));
            serial.setHorizontalAlignment(JTextControl.LEFT);
            serial.setVerticalAlignment(JTextControl.TOP);
            serial.setOpaque(false);

            ImageIcon svImg = aboutInfo.getSplashImage();
            int svW = 200;
            int svH = 150;
            // If either size is null or empty, the icon's own size is used. With no icon, the size
            // stays at 200x150.
            if ((aboutInfo.getWidthSplashImage() == null) || aboutInfo.getWidthSplashImage().isEmpty() ||
                    (aboutInfo.getHighSplashImage() == null) || aboutInfo.getHighSplashImage().isEmpty()) {
                if (svImg != null) {
                    svW = svImg.getIconWidth();
                    svH = svImg.getIconHeight();
                }
            } else {
                // Both explicit sizes must be positive. For example, width "0" with height "300"
                // keeps 200x150 rather than falling back to the icon size.
                if ((Integer.valueOf(aboutInfo.getWidthSplashImage()).intValue() > 0) &&
                        (Integer.valueOf(aboutInfo.getHighSplashImage()).intValue() > 0)) {
                    svW = Integer.valueOf(aboutInfo.getWidthSplashImage()).intValue();
                    svH = Integer.valueOf(aboutInfo.getHighSplashImage()).intValue();
                }
            }
            
            // The label is built from the icon even if it is null, and is pinned to the top-left
            // at the computed size.
            JLabel lbImage = new JLabel(svImg);
            lbImage.setBounds(0, 0, svW, svH);

            // Each text label starts at its own offset but is given the full image size. The
            // top-left alignment set above keeps the text at that offset, so a label may reach
            // past the dialog's right or bottom edge.
            version.setBounds(Integer.valueOf(aboutInfo.getVersionX()).intValue(), Integer.valueOf(aboutInfo.getVersionY()).intValue(), svW, svH);
            licencia.setBounds(Integer.valueOf(aboutInfo.getLicenseX()).intValue(), Integer.valueOf(aboutInfo.getLicenseY()).intValue(), svW, svH);
            serial.setBounds(Integer.valueOf(aboutInfo.getSerialX()).intValue(), Integer.valueOf(aboutInfo.getSerialY()).intValue(), svW, svH);

            // With a null layout, the explicit bounds above decide placement. The preferred size
            // equals the image size so that sizing from preferred sizes fits the window to the
            // splash.
            this.getContentPane().setLayout(null);
            this.getContentPane().setPreferredSize(new Dimension(svW, svH));
            // The text labels are added before the image, so in Swing's z-order they are painted
            // on top of it.
            this.getContentPane().add(version);
            this.getContentPane().add(licencia);
            this.getContentPane().add(serial);
            this.getContentPane().add(lbImage);

            // Example: a parent 800 wide with svW 200 puts the dialog's x at ptLoc.x + 300,
            // centering it horizontally.
            this.setLocation(ptLoc.x + ((rcParent.getBounds().width - svW)/2), ptLoc.y + ((rcParent.getBounds().height - svH)/2));

        } else {
            // With no AboutInfo, there is no image: just a centered version label on a colored
            // background. The dialog is placed relative to the frame and given a preferred size of
            // 250x200.
            javax.swing.JLabel versionLabel = new javax.swing.JLabel(Language.get("IDS_10149")+ " "+ Circontrol.clientVersion);
            versionLabel.setForeground(new Color(54, 66, 74));
            versionLabel.setFont(versionLabel.getFont().deriveFont(Font.BOLD, (float)14));
            versionLabel.setHorizontalAlignment(JLabel.CENTER);
            versionLabel.setVerticalAlignment(JLabel.CENTER);
            versionLabel.setBounds(new Rectangle(14, 69, 213, 32));
            getContentPane().add(versionLabel);
            getContentPane().setBackground(Color.decode("0x3399aa"));
            this.setLocationRelativeTo(frParent);
            this.setPreferredSize(new Dimension(250, 200));
        }
    }

    /**
     * Unlike the first constructor, this one builds the version text from the package's
     * implementation version and an optional OEM line. On JDialog, setLayout forwards to the
     * content pane, so the bounds set below are used as given.
     */
    public AboutDlg(Frame frParent, Rectangle rcParent, Point ptLoc, ImageIcon image, Rectangle rcVersion, String OEM) {
        super(frParent, true);
        this.setLayout(null);
        this.setUndecorated(true);
        this.setResizable(false);
        this.addMouseListener(this);
        this.getContentPane().addMouseListener(this);
        this.addKeyListener(this);
        
        // Example: clientVersion "5.1" with an implementation version "1234" gives "5.1 (1234)". A
        // null or empty implementation version leaves just "5.1".
        String implVersion = getClass().getPackage().getImplementationVersion();
        if (implVersion != null && !implVersion.isEmpty()) {
            implVersion = Circontrol.clientVersion + " (" + implVersion + ")";
        } else {
            implVersion = Circontrol.clientVersion;
        }

        String sVersion;
        // An OEM name is put on its own line above the version with an HTML break; the whole text
        // is bold HTML.
        if (OEM != null && OEM.length() != 0) {
            sVersion = "<html><b>"+OEM+"<br>"+Language.get("IDS_10149")+ " "+ implVersion+"</b></html>";
        }else{
            sVersion = "<html><b>"+Language.get("IDS_10149")+ " "+ implVersion+"</b></html>";
        }

        javax.swing.JLabel lblVersion = new javax.swing.JLabel(sVersion);
        lblVersion.setForeground(new Color(54, 66, 74));
        lblVersion.setFont(lblVersion.getFont().deriveFont(Font.BOLD, (float)14));
        lblVersion.setHorizontalAlignment(JLabel.CENTER);
        
        // Without an image, the dialog and image label use a 200x150 default; otherwise the icon's
        // own size is used.
        int w = 200;
        int h = 150;
        if (image != null) {
            w = image.getIconWidth();
            h = image.getIconHeight();
        }
        
        JLabel lbImage = new JLabel(image);
        lbImage.setBounds(0, 0, w, h);
        
        // Without a given rectangle, the label fills the whole 200x150 area, centered, when there
        // is no image. Otherwise it sits in a fixed box at (14,69), 213 by 32.
        if (rcVersion == null) {
            if (image == null) {
                rcVersion = new Rectangle(0, 0, w, h);
                lblVersion.setFont(lblVersion.getFont().deriveFont(Font.BOLD, (float) 14));
                lblVersion.setHorizontalAlignment(JLabel.CENTER);
                lblVersion.setVerticalAlignment(JLabel.CENTER);
            } else {
                rcVersion = new Rectangle(14, 69, 213, 32);
            }
        }
        
        lblVersion.setBounds(rcVersion);

        this.getContentPane().setPreferredSize(new Dimension(w, h));
        // Added before the image so the text is painted over it.
        this.getContentPane().add(lblVersion);
        this.getContentPane().add(lbImage);

        // Centers over the parent rectangle the same way as the first constructor, here using w
        // and h.
        this.setLocation(ptLoc.x + ((rcParent.getBounds().width - w)/2), ptLoc.y + ((rcParent.getBounds().height - h)/2));
        
        // setAlwaysOnTop can throw SecurityException where a security manager forbids it. The
        // dialog is then built anyway and only a message is printed.
        try {
            this.setAlwaysOnTop(true);
        } catch (SecurityException exc) {
            System.out.println("No se puede crear la ventana de about como 'always on top'");
        }
    }

    /**
     * Any click hides the dialog, which also ends a modal setVisible(true) call that is waiting on
     * it; the dialog is not disposed.
     */
    public void mouseClicked(MouseEvent e) 	{ this.setVisible(false); }
    public void mousePressed(MouseEvent e) 	{}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) 	{}
    public void mouseExited(MouseEvent e) 	{}
    public void keyTyped(KeyEvent e) {}
	/**
	 * Any key press hides the dialog the same way, provided it holds keyboard focus, since the key
	 * listener is only on the dialog itself.
	 */
	public void keyPressed(KeyEvent e) { this.setVisible(false); }
    public void keyReleased(KeyEvent e) {}
}
