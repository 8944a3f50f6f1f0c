/*
 * Shows a dialog where the user edits a page setup: margins, orientation and a pagination footer,
 * plus a language choice when not embedded. The constructor builds every panel from the given
 * PageConfiguration and then gives the window a fixed size, centred on the screen. When the dialog
 * is modal, the caller waits until OK, Cancel, Escape or closing hides it. It then reads
 * isCancelled, getPageConfiguration and getLanguage. Each cancel path sets the cancelled flag
 * before hiding, while OK hides without touching it.
 */
package Dialogs.EditorDialogs;

import Base.Language;
import Base.Panels.Configuration.LanguagesPanel;
import Base.Panels.Configuration.MarginPanel;
import Base.Panels.Configuration.OrientationPanel;
import Base.Panels.Configuration.PaginationFormatPanel;
import Base.XCLayout;

import Beans.Generator.PageConfiguration;

import Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * This class implements the dialog that permits the user to configure the page (margins, orientation, header/footer and translation)
 *
 */
public class ConfigurationDialog extends JDialog implements ActionListener {

    private JButton okButton;
    private JButton cancelButton;

    private LanguagesPanel languagesPanel;

    private MarginPanel marginPanel;

    private OrientationPanel orientationPanel;

    private PaginationFormatPanel footerPanel;

    /**
     * Starts false and only doCancel sets it. OK leaves it false, so after the dialog hides it
     * tells the caller which way the dialog was closed.
     */
    private boolean cancelled;

    private final int DEFAULT_WIDTH = 400;
    private final int DEFAULT_HEIGHT = 350;
    /**
     * Used instead of DEFAULT_HEIGHT when embedded, because the languages panel and its spacer row
     * are then left out.
     */
    private final int DEFAULT_HEIGHT_EMBEDDED = 300;

    /**
     * Creates a new instance of ConfigurationDialog
     */
    public ConfigurationDialog(Frame owner, boolean modal, PageConfiguration page, boolean embedded) {
        super(owner, modal);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(Language.get("IDS_15161"));

        cancelled = false;

        // init must run before pack so that pack has components to measure. The setBounds below
        // then replaces the packed size with a fixed one.
        init(page, embedded);
        pack();

        // Se centra la hoja
        Dimension resolution = Toolkit.getDefaultToolkit().getScreenSize();
        // This local shadows the field so that the height can depend on embedded. The field is
        // reached through this.
        int DEFAULT_HEIGHT;
        if (embedded)
            DEFAULT_HEIGHT = DEFAULT_HEIGHT_EMBEDDED;
        else
            DEFAULT_HEIGHT = this.DEFAULT_HEIGHT;
        // Centres a fixed-size window. On a 1920 by 1080 screen, not embedded, x is (1920 - 400) /
        // 2 = 760 and y is (1080 - 350) / 2 = 365. A screen smaller than the dialog gives a
        // negative position.
        this.setBounds( (resolution.width - DEFAULT_WIDTH) / 2,
                        (resolution.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * Initializes the panel
     */
    private void init(PageConfiguration pConfig, boolean embedded) {
        // Creation of the buttons
        ImageIcon icon = new ImageIcon(getClass().getResource("/resources/ok.png"));
        okButton = new JButton(Language.get("IDS_00311"), icon);
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        icon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
        cancelButton = new JButton(Language.get("IDS_00312"), icon);
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // Cancel, not OK, is the default button, so pressing Enter fires the CANCEL command and
        // sets the cancelled flag.
        getRootPane().setDefaultButton(cancelButton);

        // Runs before the DISPOSE_ON_CLOSE default action, so closing from the title bar counts as
        // a cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent ev) {
                doCancel();
            }
        });

        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        };
        // The binding sits in the root pane's WHEN_IN_FOCUSED_WINDOW map, so Escape cancels
        // whichever child has the focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeAction);

        // Creation of the language panel
        JPanel panel1 = null;
        JPanel panel2 = null;
        // When embedded, languagesPanel stays null. getLanguage then returns null, and the main
        // layout below skips its two rows.
        if (!embedded)
            this.languagesPanel = new LanguagesPanel();

        // Creation of the margin panel
        this.marginPanel = new MarginPanel(pConfig.getMargins());

        // Creation of the orientation panel
        this.orientationPanel = new OrientationPanel (pConfig.isHorizontalOrientation());

        this.footerPanel = new PaginationFormatPanel(pConfig.getFooter());

        // Creation of the buttons panel
        panel1 = new JPanel();
        XCLayout layout1 = new XCLayout(true);
        layout1.addSize(50);
        // Converts the button's preferred width from pixels to millimetres with 10 percent extra
        // (27.94 = 25.4 x 1.1) and passes it negated. An 88 px button at 96 dpi gives 27.94 x 88 /
        // 96 = 25.6, which truncates to 25 and is passed as -25.
        layout1.addSize(-(int)(27.94 * okButton.getPreferredSize().width / (double)Toolkit.getDefaultToolkit().getScreenResolution()));
        layout1.addSize(-3);
        layout1.addSize(-(int) (27.94 * cancelButton.getPreferredSize().width / (double) Toolkit.getDefaultToolkit().getScreenResolution()));
        layout1.addSize(50);

        panel1.setLayout(layout1);
        panel1.add(new JPanel());
        panel1.add(okButton);
        panel1.add(new JPanel());
        panel1.add(cancelButton);
        panel1.add(new JPanel());

        // Creation of the panel with the margins and the orientation
        double border = Math.max(Utils_2.getPanelHeight(marginPanel), Utils_2.getPanelHeight(orientationPanel));

        panel2 = new JPanel();
        XCLayout layout2 = new XCLayout(true);
        layout2.addSize(50);
        layout2.addSize(-1);
        layout2.addSize(50);
        panel2.setLayout(layout2);
        panel2.add(marginPanel);
        panel2.add(new JPanel());
        panel2.add(orientationPanel);
        // mainPanel is the panel that contains all the previous panels
        JPanel mainPanel = new JPanel();
        XCLayout mainPanelLayout = new XCLayout(false);
        // Each size entry added only when not embedded matches a child that is also added only
        // when not embedded. This keeps the count of entries and children equal in both modes.
        if (!embedded){
            mainPanelLayout.addSize(-Utils_2.getPanelHeight(languagesPanel));
            mainPanelLayout.addSize(-1);
        }
        mainPanelLayout.addSize(-border);
        mainPanelLayout.addSize(-1);
        mainPanelLayout.addSize(-Utils_2.getPanelHeight(footerPanel));
        mainPanelLayout.addSize(100);
        // Button height in millimetres, without the extra 10 percent. A 25 px button at 96 dpi
        // gives 25.4 x 25 / 96 = 6.6, which truncates to 6.
        mainPanelLayout.addSize(-(int)(25.4 * okButton.getPreferredSize().height / (double)Toolkit.getDefaultToolkit().getScreenResolution()));
        mainPanelLayout.addSize(-1);
        mainPanel.setLayout(mainPanelLayout);

        // Components are added to the mainPanel
        if (!embedded){
            mainPanel.add(languagesPanel);
            mainPanel.add(new JPanel());
        }
        mainPanel.add(panel2);
        mainPanel.add(new JPanel());
        mainPanel.add(footerPanel);
        mainPanel.add(new JPanel());
        mainPanel.add(panel1);
        mainPanel.add(new JPanel());

        // Margins and layout are set
        XCLayout layout = new XCLayout(true);
        layout.addSize(-1); // left
        layout.addSize(100); // middle
        layout.addSize(-1); // right
        // Three entries for the three children added next: a left spacer, mainPanel and a right
        // spacer.
        getContentPane().setLayout(layout);

        getContentPane().add(new JPanel());
        getContentPane().add(mainPanel);
        getContentPane().add(new JPanel());
    }

    /**
     * Do Cancel
     */
    private void doCancel() {
        cancelled = true;
        // Hides without disposing, so the caller can still read the panels after a modal
        // setVisible returns.
        this.setVisible(false);
    }

    /**
     * Builds a new PageConfiguration from the current panel values on each call. It does not check
     * cancelled, so a cancelled dialog still returns whatever the user entered.
     */
    public PageConfiguration getPageConfiguration() {
        PageConfiguration pConfig = new PageConfiguration();
        pConfig.setMargins(marginPanel.getMargins());
        pConfig.setFooter(footerPanel.getFooter());
        pConfig.setHorizontalOrientation(orientationPanel.isHorizontalOrientation());
        return pConfig;
    }

    public boolean isCancelled() {
        return cancelled;
    }
    /**
     * Returns null when the dialog was built embedded, since no languages panel exists then.
     */
    public String getLanguage(){
        if (this.languagesPanel == null)
            return (null);
        else
            return (languagesPanel.getLanguage());
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // The commands are the action command strings set on the buttons in init. Any other
        // command is ignored.
        if (command.equals("OK"))
            this.setVisible(false);
        else if (command.equals("CANCEL"))
            doCancel();
    }

}
