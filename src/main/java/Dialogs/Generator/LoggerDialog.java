/*
 * Shows a modal progress window for a LoggerManager: init builds the labels, the bar, a read-only
 * message field, a history area and OK/Cancel buttons, then registers the dialog as the manager's
 * ChangeListener. Each change notification copies the manager's current count into the bar and,
 * when the event source is a LoggerEvent, shows its text and appends it to the history. The caller
 * opens the window with startLog; because the dialog is modal, that call does not return until the
 * dialog is hidden. The window closes through clear, either when OK or Cancel reports
 * acceptProgress or cancelProgress to the manager, or when the manager reports isDispose.
 */
package Dialogs.Generator;

import Base.Language;
import Base.Logger.LoggerEvent;
import Base.Logger.LoggerManager;
import Base.XCLayout;

import Utils.Utils_2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LoggerDialog extends JDialog implements ActionListener, ChangeListener{

    private JLabel progressLabel;
    private JLabel messageLabel;
    private JLabel historicLabel;
    private JProgressBar progressBar;
    private JTextField messageText;
    private JTextArea historicArea;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Pattern passed to Utils_2.getStringDate to build the bracketed timestamp that showLogMessage
     * puts before a history line when showDate is set.
     */
    private String datePattern;
    private LoggerManager logger;
    /**
     * Both constructors set this to false before init runs.
     */
    private boolean showDate;

    /**
     * Each constructor stores the manager before calling init, because init reads its total for
     * the bar's range and registers the dialog as its listener; passing true to super makes the
     * dialog modal.
     */
    public LoggerDialog(final Frame owner, final LoggerManager logger){
        super(owner, Language.get("IDS_15182"), true);
        this.logger = logger;
        showDate = false;
        init();
    }
    
    public LoggerDialog(final Dialog owner, final LoggerManager logger){
        super(owner, Language.get("IDS_15182"), true);
        this.logger = logger;
        showDate = false;
        init();
    }
    
    public void init(){
        datePattern = "dd/MM/yyyy hh:MM:ss";
        // The window's close control is ignored, so the dialog only goes away through OK, Cancel
        // or the manager's dispose flag checked in stateChanged.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        // Cria os componentes
        progressLabel = new JLabel(Language.get("IDS_15183") + " :");
        messageLabel = new JLabel(Language.get("IDS_34162") + " :");
        historicLabel = new JLabel(Language.get("IDS_32209") + " :");
        // The bar's range is fixed as 0 to the manager's total at build time;
        // setMaximumProgressValue can replace it later.
        progressBar = new JProgressBar(0, logger.getTotal());
        progressBar.setIndeterminate(false);
        messageText = new JTextField();
        messageText.setEditable(false);
        historicArea = new JTextArea();
        historicArea.setEditable(false);
        final ImageIcon okIcon = new ImageIcon(getClass().getResource("/resources/ok.png"));
        okButton = new JButton(Language.get("IDS_00311"), okIcon);
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        // OK stays disabled until stateChanged sees a PROGRESS_ENDS event, so the run cannot be
        // accepted early; because OK is also made the root pane's default button, Enter does
        // nothing until then either.
        okButton.setEnabled(false);
        final ImageIcon cancelIcon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
        cancelButton = new JButton(Language.get("IDS_00312"), cancelIcon);
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);
        // Atribui a ação padrão
        getRootPane().setDefaultButton(okButton);
        
        final JScrollPane scroll = new JScrollPane();
        scroll.setViewportView(historicArea);
        
        final JPanel buttonPanel = new JPanel();
        // Five sizes are added to this layout, followed by five components in the same order: a
        // filler, OK, a filler, Cancel and a filler.
        buttonPanel.setLayout(new XCLayout());
        ((XCLayout)buttonPanel.getLayout()).addSize(- 10.0);
        ((XCLayout)buttonPanel.getLayout()).addSize(50.0);
        ((XCLayout)buttonPanel.getLayout()).addSize(- 1.0);
        ((XCLayout)buttonPanel.getLayout()).addSize(50.0);
        ((XCLayout)buttonPanel.getLayout()).addSize(- 10.0);
        buttonPanel.add(new JPanel());
        buttonPanel.add(okButton);
        buttonPanel.add(new JPanel());
        buttonPanel.add(cancelButton);
        buttonPanel.add(new JPanel());
        // Cria o painel principal
        final JPanel main = new JPanel();
        // Layout
        main.setLayout(new XCLayout(false));
        ((XCLayout)main.getLayout()).addSize(- 1.0);
        ((XCLayout)main.getLayout()).addSize(- (int)(progressLabel.getPreferredSize().height * 25.4 / Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout)main.getLayout()).addSize(- 1.0);
        ((XCLayout)main.getLayout()).addSize(- (int)(progressBar.getPreferredSize().height * 25.4 / Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout)main.getLayout()).addSize(- 1.0);
        ((XCLayout)main.getLayout()).addSize(- (int)(messageLabel.getPreferredSize().height * 25.4 / Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout)main.getLayout()).addSize(- 1.0);
        ((XCLayout)main.getLayout()).addSize(- (int)(messageText.getPreferredSize().height * 25.4 / Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout)main.getLayout()).addSize(- 1.0);
        ((XCLayout)main.getLayout()).addSize(- (int)(historicLabel.getPreferredSize().height * 25.4 / Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout)main.getLayout()).addSize(- 1.0);
        ((XCLayout)main.getLayout()).addSize(100.0);
        ((XCLayout)main.getLayout()).addSize(- 1.0);
        ((XCLayout)main.getLayout()).addSize(- (int)(cancelButton.getPreferredSize().height * 25.4 / Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout)main.getLayout()).addSize(- 1.0);
        // The fifteen sizes above match these fifteen components in number and order, with blank
        // panels alternating with content. Most content rows use their preferred pixel height
        // turned into millimetres (pixels × 25.4 / screen dpi) and negated, e.g. 16 px at 96 dpi
        // gives -(int)4.23 = -4, while the history scroll pane gets 100.0.
        main.add(new JPanel());
        main.add(progressLabel);
        main.add(new JPanel());
        main.add(progressBar);
        main.add(new JPanel());
        main.add(messageLabel);
        main.add(new JPanel());
        main.add(messageText);
        main.add(new JPanel());
        main.add(historicLabel);
        main.add(new JPanel());
        main.add(scroll);
        main.add(new JPanel());
        main.add(buttonPanel);
        main.add(new JPanel());
        
        // Layout
        getContentPane().setLayout(new XCLayout(true));
        ((XCLayout)getContentPane().getLayout()).addSize(- 1.0);
        ((XCLayout)getContentPane().getLayout()).addSize(100.0);
        ((XCLayout)getContentPane().getLayout()).addSize(- 1.0);
        // Three sizes for three components: a blank panel on each side of main.
        getContentPane().add(new JPanel());
        getContentPane().add(main);
        getContentPane().add(new JPanel());
        
        // From here on, every change the manager fires runs stateChanged, which may also dispose
        // the dialog.
        logger.addChangeListener((ChangeListener)this);
    }

    public void startLog(){
        // Drops any history left from an earlier run before the window is shown.
        historicArea.setText("");
        // Calcula o tamanho da janela
        int w = (int)(Toolkit.getDefaultToolkit().getScreenSize().width * 0.7);
        int h = (int)(Toolkit.getDefaultToolkit().getScreenSize().height * 0.3);
        pack();
        // Posiciona no centro da tela
        setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - w) / 2, (Toolkit.getDefaultToolkit().getScreenSize().height - h) / 2);
        // pack lays the components out first, and the size is then set to 70% × 30% of the screen,
        // centred using those final w and h values; e.g. on a 1920×1080 screen the window is
        // 1344×324 at (288, 378). The modal setVisible that follows returns only after clear hides
        // the dialog.
        setSize(new Dimension(w, h));
        // Exibe a janela
        setVisible(true);
    }

    /**
     * Events with a null message are ignored entirely. Otherwise the message replaces the field
     * text and is added as a new history line; only when showDate is set is it prefixed with the
     * event's date, or with the current time when the event carries none.
     */
    public void showLogMessage(final LoggerEvent event){
        String message = event.getEventMessage();
        if(message == null){
            return;
        }
        messageText.setText(message);
        if(showDate){
            String date = null;
            if(event.getDate() == null){
                date = "[" + Utils_2.getStringDate(Calendar.getInstance().getTime(), datePattern) + "]";
            }else{
                date = "[" + Utils_2.getStringDate(event.getDate(), datePattern) + "]";
            }
            historicArea.append(date + " " + message + "\n");
        }else{
            historicArea.append(message + "\n");
        }
    }
    
    /**
     * Resets the range to 0..value and puts the bar back at 0.
     */
    public void setMaximumProgressValue(final int value){
        progressBar.setMinimum(0);
        progressBar.setMaximum(value);
        progressBar.setValue(0);
    }
    
    /**
     * Advances the bar by one; the JProgressBar model clamps the value at the maximum, so extra
     * steps leave the bar full.
     */
    public void stepProgress(){
        progressBar.setValue(progressBar.getValue() + 1);
    }

    @Override
    public void actionPerformed(final ActionEvent event){
        // Both buttons report the outcome to the manager before the dialog closes.
        if("OK".equals(event.getActionCommand())){
            logger.acceptProgress();
            clear();
        }else if("CANCEL".equals(event.getActionCommand())){
            logger.cancelProgress();
            clear();
        }
    }

    @Override
    public void stateChanged(final ChangeEvent event){
        // The count is applied before the message is handled, so the PROGRESS_ENDS branch below
        // can override it.
        progressBar.setValue(logger.getCurrent());
        // Events from any other source only update the count.
        if(event.getSource() instanceof LoggerEvent){
            final LoggerEvent message = ((LoggerEvent)event.getSource());
            showLogMessage(message);
            // PROGRESS_ENDS marks completion: OK becomes usable and the bar is filled to its
            // maximum whatever count the manager reports.
            if(message.getMessageType() == LoggerEvent.PROGRESS_ENDS){
                okButton.setEnabled(true);
                progressBar.setValue(progressBar.getMaximum());
            }
        }
        // Checked after every event, whatever its source, so the manager can close the dialog
        // without any action by the user.
        if(logger.isDispose()){
            clear();
        }
    }
    
    /**
     * Hiding first ends the modal wait in startLog; dispose then releases the window's resources.
     */
    public void clear(){
        setVisible(false);
        dispose();
    }
    
}
