/*
 * Shows a quality report in a modal dialog whose menu bar offers print and export. The constructor
 * points a report setup at the temporary file directory and wraps it in a QualityReportView. It
 * then attaches a private MainMenu whose items call back into printReport and exportReport. The
 * frozenView flag is fixed at construction and blocks export both in the menu and in exportReport
 * itself. Hiding or closing the window freezes the view, and closing also drops the reference, so
 * any later print or export call does nothing.
 */
package Dialogs.Generator;

import Base.Circontrol;
import Base.Language;

import Main.ReportView.QualityReportView;

import Reports.ReportSetupView;

import Utils.FileXmlManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ReportViewDialog extends JDialog implements WindowListener
{
    /**
     * Built in the constructor; its item actions call printReport and exportReport on this dialog.
     */
    private MainMenu        mainMenu;
    
    /**
     * Set in the constructor and cleared to null by windowClosing, which is why every use checks
     * for null first.
     */
    private QualityReportView    reportView;
    /**
     * When true, export is disabled in the menu and refused by exportReport; print stays
     * available.
     */
    private boolean         frozenView;
    
    // ////////////////////////////////////////////////////////////////////////
    // Constantes
    // ////////////////////////////////////////////////////////////////////////
    private final int       WIDTH      = 1024;
    private final int       HEIGHT     = 768;
    /**
     * Applied through setMinimumSize, so the user cannot shrink the dialog below 640 by 480.
     */
    private final int       MIN_WIDTH  = 640;
    private final int       MIN_HEIGHT = 480;
    
    /**
     * Constructor de la clase <code>ReportViewDialog</code>
     */
    public ReportViewDialog(String title, String[] tagValues, boolean frozenView)
    {
        // Modal, so setVisible(true) blocks the caller until the dialog is hidden or disposed.
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        if (title != null)
            setTitle(title);
        
        this.frozenView = frozenView;
        
        // The dialog listens to its own window so that windowClosing can freeze and release the
        // report view.
        addWindowListener(this);
        
        String reportServerURL = FileXmlManager.getTempFileDir();
        ReportSetupView report = new ReportSetupView("QM");
        report.setUrl(reportServerURL);
        // tagValues must be non-null with at least one element, or this line throws; only element
        // 0 is used, as the page tag.
        report.addTagValue("page", tagValues[0]);
        report.addTagValue("id", "Report");
        reportView = new QualityReportView(report, true, frozenView);
        add(reportView, BorderLayout.CENTER);
        
        // Stores the content pane's font in a static field of Circontrol, where other code can
        // read it.
        Circontrol.systemFont = getContentPane().getFont();
        
        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(reportView, java.awt.BorderLayout.CENTER);
        
        // Order matters: the items start disabled, enableMenuOptions(true) turns both on, and
        // enableExport then switches export back off for a frozen view.
        mainMenu = new MainMenu();
        mainMenu.initializeDefaultMenu();
        mainMenu.enableMenuOptions(true);
        mainMenu.enableExport(!frozenView);
        setJMenuBar(mainMenu);
        
        doLayout();
        reportView.doLayout();
        
        setPreferredSize(new Dimension(WIDTH, HEIGHT));
        setMinimumSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));
        // Centres the preferred size on the screen; for example, on a 1920 by 1080 screen the
        // corner lands at ((1920-1024)/2, (1080-768)/2) = (448, 156). pack then sizes the window
        // from the preferred size.
        setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - WIDTH) / 2, (Toolkit.getDefaultToolkit().getScreenSize().height - HEIGHT) / 2);
        pack();
    }
    
    /**
     * Does nothing once windowClosing has released the view.
     */
    public void printReport()
    {
        if (reportView != null)
            reportView.launchPrint();
    }
    
    /**
     * Refused after close and for a frozen view, even when a caller bypasses the disabled menu
     * item.
     */
    public void exportReport()
    {
        if (reportView != null && !frozenView)
            reportView.launchExport();
    }
    
    /**
     * Hiding freezes the report view before the window is hidden; showing the dialog again does
     * not unfreeze it.
     */
    public void setVisible(boolean visible)
    {
        if (!visible && reportView != null)
        {
            reportView.frozenView(true);
        }
        super.setVisible(visible);
    }
    
    /**
     * Actions are routed by command string, so the "PRINT" and "EXPORT" commands set in
     * initializeDefaultMenu must match the strings tested in enableMenuOptions and
     * actionPerformed.
     */
    private class MainMenu extends JMenuBar implements ActionListener
    {
        private JMenu     optionsMenu = null;
        
        private JMenuItem printItem   = null, exportItem = null;
        
        public MainMenu()
        {
        }
        
        /**
         * Must run after initializeDefaultMenu, because both items are null before that; always
         * returns true.
         */
        public boolean reloadStrings()
        {
            printItem.setText(Language.get("IDS_10049"));
            exportItem.setText(Language.get("IDS_10137"));
            return true;
        }
        
        public void initializeDefaultMenu()
        {
            this.optionsMenu = new JMenu(Language.get("IDS_10052"));
            this.add(optionsMenu);
            
            ImageIcon img1 = new ImageIcon(getClass().getResource("/resources/print.png"));
            printItem = new JMenuItem(Language.get("IDS_10049"), img1);
            printItem.setActionCommand("PRINT");
            printItem.addActionListener(this);
            printItem.setEnabled(false);
            this.optionsMenu.add(printItem);
            
            ImageIcon img2 = new ImageIcon(getClass().getResource("/resources/export.png"));
            exportItem = new JMenuItem(Language.get("IDS_10137"), img2);
            exportItem.setActionCommand("EXPORT");
            exportItem.addActionListener(this);
            exportItem.setEnabled(false);
            this.optionsMenu.add(exportItem);
        }
        
        /**
         * Walks every top-level menu and, recursively, its submenus. An item with the PRINT or
         * EXPORT command toggles the stored print or export item, and any other command is
         * ignored.
         */
        public void enableMenuOptions(boolean enable)
        {
            for (int i = 0; i < this.getMenuCount(); i++)
                enableMenuOptions(this.getMenu(i), enable);
        }
        
        private void enableMenuOptions(JMenu m, boolean enable)
        {
            for (int index = 0; index < m.getItemCount(); index++)
            {
                if (m.getItem(index) instanceof JMenu)
                    enableMenuOptions((JMenu) m.getItem(index), enable);
                else if (m.getItem(index) instanceof JMenuItem)
                {
                    if (m.getItem(index).getActionCommand().equals("PRINT"))
                        enablePrint(enable);
                    else if (m.getItem(index).getActionCommand().equals("EXPORT"))
                        enableExport(enable);
                }
            }
        }
        
        public void enablePrint(boolean enabled)
        {
            if (printItem != null)
                printItem.setEnabled(enabled);
        }
        
        public void enableExport(boolean enabled)
        {
            if (exportItem != null)
                exportItem.setEnabled(enabled);
        }
        
        public void actionPerformed(ActionEvent ae)
        {
            if (ae.getActionCommand().equals("PRINT"))
                printReport();
            else if (ae.getActionCommand().equals("EXPORT"))
                exportReport();
        }
        
    }
    
    public void windowActivated(WindowEvent e)
    {
        // do nothing
    }
    
    public void windowClosed(WindowEvent e)
    {
        // do nothing
    }
    
    /**
     * Freezes the view and drops the reference, so printReport and exportReport become no-ops and
     * a later setVisible(false) skips the freeze.
     */
    public void windowClosing(WindowEvent e)
    {
        if (reportView != null)
        {
            reportView.frozenView(true);
            reportView = null;
        }
    }
    
    public void windowDeactivated(WindowEvent e)
    {
        // do nothing
    }
    
    public void windowDeiconified(WindowEvent e)
    {
        // do nothing
    }
    
    public void windowIconified(WindowEvent e)
    {
        // do nothing
    }
    
    public void windowOpened(WindowEvent e)
    {
        // do nothing
    }
    
}
