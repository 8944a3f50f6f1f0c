package Dialogs.Styles;

import Base.CustomComponents.CustomRowEditorModel;
import Base.CustomComponents.CustomTableModel;
import Base.CustomComponents.CustomTableMultiRenderer;
import Base.Language;
import Base.XCLayout;

import Beans.Style;

import Utils.FileXmlManager;
import Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Questo dialog permette di amministrare gli stili testuali che potranno poi
 * essere utilizzati all'interno del documento per formattare diverse parti.
 *
 */
public class StylesManagementDlg extends JDialog implements ActionListener {

    // Pulsanti.
    private JButton bAddStyle, bRemoveStyle;
    private JButton bOK, bCancel;
    // Tabella che contiene la lista degli stili attualmente caricati.
    private CustomTableMultiRenderer stylesTable;
    // Lista degli stili attualmente caricati.
    private Vector<Style> stylesList;
    // Costanti per definire il bounds del dialog.
    private final int DEFAULT_WIDTH = 720;
    /**
     * These values set the initial size, the centring and the minimum size of the dialog. For
     * example, on a 1920 × 1080 screen the origin is (600, 380).
     */
    private final int DEFAULT_HEIGHT = 320;

    /**
     * Costruttore.
     */
    public StylesManagementDlg(Frame owner, boolean modal) {
        // Richiama il costruttore della superclasse.
        super(owner, modal);
        // Setta il titolo del dialog.
        setTitle(Language.get("IDS_00709"));
        // Inizializza i componenti del dialog.
        initComponents();
        // Inizializza i panel che compongono la parte centrale della finestra.
        initPanels();
        // Prepara la lista di stili, dopo averla caricata dal file apposito.
        stylesList = FileXmlManager.loadStylesFromFile();
        // A null or empty result from the file is replaced by an empty Vector. Later adds, removes
        // and refreshOkButtonStatus therefore never see a null list.
        if (stylesList != null && !stylesList.isEmpty()) {
            // Provvede a caricare gli stati nella relativa tabella.
            actualizeStylesTable();
        }
        else
        {
            // Nessuno stile caricato: parte da una lista vuota.
            stylesList = new Vector<Style>();
        }
        // Provvede a disabilitare il pulsante di salvataggio se non esistono stili.
        refreshOkButtonStatus();
        // Effettua un ridimensionamento del frame.
        pack();
        // Provvede a ottenere la dimensione dello schermo.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Setta le dimensioni della finestra all'interno dello schermo.
        setBounds((screenSize.width - DEFAULT_WIDTH) / 2, (screenSize.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
        // Definisce la dimensione minima sia in orizzontale sia in verticale del dialog.
        setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
    }

    /**
     * Questo metodo provvede a inizializzare i componenti del dialog.
     */
    public void initComponents() {
        // Definisce la lista di colonne che saranno visibili nella tabella.
        Vector columns = new Vector();
        // Column order must match the order in which actualizeStylesTable builds each row.
        columns.add(Language.get("IDS_15180"));
        columns.add(Language.get("IDS_32418"));
        columns.add(Language.get("IDS_00730"));
        columns.add(Language.get("IDS_00699"));
        columns.add(Language.get("IDS_00411"));
        // Crea un modello di tabella personalizzato.
        CustomTableModel tableModel = new CustomTableModel();
        tableModel.setHeader(columns);
        // Prepara la tabella di stili.
        stylesTable = new CustomTableMultiRenderer(tableModel);
        // Crea un nuovo modello per la tablla editabile.
        CustomRowEditorModel editModel = new CustomRowEditorModel();
        // Inizializza il modello per la modifica delle righe della tabella.
        stylesTable.setRowEditorModel(editModel);
        stylesTable.setEnabled(true);
        stylesTable.setVisible(true);
        // Single selection, so getSelectedRow identifies the one style to edit or remove.
        stylesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A double click edits the currently selected row. Other clicks go to MouseAdapter, whose
        // mouseClicked does nothing.
        stylesTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                //Se l'evento è il doppio click allora ...
                if (e.getClickCount() == 2) {
                    //Chiama la funzione che effettua la modifica dello style su cui è stato fatto doppio click.
                    modifyStyle();
                    //Altrimenti chiama quella della classe base.
                } else {
                    super.mouseClicked(e);
                }
            }

        });

        // Definisce la funzione di chiusura e annullamento del dialog.
        KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
        // Escape only hides the dialog. It does not dispose it and does not save, so changes in
        // stylesList are not written.
        Action actionListener = new AbstractAction() {

            public void actionPerformed(ActionEvent actionEvent) {
                StylesManagementDlg.this.setVisible(false);
            }
        };
        // Definisce la mappa di input associata al dialog.
        InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Associa il tasto esc al comando di chiusura.
        inputMap.put(keyStroke, "ESCAPE");
        // Crea la mappa di azioni dal collegamento logico con l'ActionListener.
        getRootPane().getActionMap().put("ESCAPE", actionListener);


        // Definisce il tasto di inserimento nuovo elemento.
        // Definisce la relativa azione.
        Action addElement = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                StylesManagementDlg.this.addStyle();
                StylesManagementDlg.this.refreshOkButtonStatus();
            }
        };
        // Aggiunge l'evento alla mappa di input già esistente.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "INSERT");
        // Crea la mappa di azioni dal collegamento logico con l'ActionListener.
        getRootPane().getActionMap().put("INSERT", addElement);

        // Definisce il tasto di cancellazione elemento.
        // Definisce la relativa azione.
        Action deleteElement = new AbstractAction() {

            // The Delete key goes through the same confirmation as the remove button before
            // anything is deleted.
            public void actionPerformed(ActionEvent e) {
                StylesManagementDlg.this.removeStyle();
                StylesManagementDlg.this.refreshOkButtonStatus();
            }
        };
        // Aggiunge l'evento alla mappa di input già esistente.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "DELETE");
        // Crea la mappa di azioni dal collegamento logico con l'ActionListener.
        getRootPane().getActionMap().put("DELETE", deleteElement);


        // Prepara il pulsante di aggiunta stile.
        bAddStyle = new JButton(Language.get("IDS_00378"));
        // Action command strings must match the ones compared in actionPerformed, or the button
        // does nothing.
        bAddStyle.setActionCommand("STYLE.ADD");
        bAddStyle.addActionListener(this);
        bAddStyle.setEnabled(true);
        // Prepara il pulsante di rimozione stile.
        bRemoveStyle = new JButton(Language.get("IDS_00380"));
        bRemoveStyle.setActionCommand("STYLE.REM");
        bRemoveStyle.addActionListener(this);
        bRemoveStyle.setEnabled(true);
        // Prepara il pulsante di OK.
        ImageIcon iconOK = new ImageIcon(getClass().getResource("/resources/images/save_and_exit.gif"));
        bOK = new JButton(Language.get("IDS_15001"), iconOK);
        bOK.setActionCommand("SAVE");
        bOK.addActionListener(this);
        // This state is replaced in the constructor by refreshOkButtonStatus, which disables OK
        // when there are no styles.
        bOK.setEnabled(true);
        // Definisce il pulsante attivato di default al premere del tasto invio.
        getRootPane().setDefaultButton(bOK);
        // Prepara il pulsante di CANCEL.
        ImageIcon iconCancel = new ImageIcon(getClass().getResource("/resources/cancel.png"));
        bCancel = new JButton(Language.get("IDS_00312"), iconCancel);
        bCancel.setActionCommand("CANCEL");
        bCancel.addActionListener(this);
        bCancel.setEnabled(true);
    }

    /**
     * Questo metodo provvede a inizializzare i panel interni della finestra.
     */
    public void initPanels() {
        // Prepara il panel di inserimento e rimozione degli stili.
        XCLayout cLayout1 = new XCLayout(true);
        // The sizes below read the widths of bAddStyle and bRemoveStyle and the preferred sizes of
        // bOK and bCancel. initComponents must therefore run before this method, as the
        // constructor does.
        cLayout1.addSize(100.00);
        cLayout1.addSize(-1);
        cLayout1.addSize(-Utils_2.getComponentWidth(bAddStyle));
        cLayout1.addSize(-1);
        cLayout1.addSize(-Utils_2.getComponentWidth(bRemoveStyle));
        JPanel addRemPnl = new JPanel(cLayout1);
        // Components are added one per size declared above and in the same order. Empty panels
        // fill the spacer slots.
        addRemPnl.add(new JPanel());
        addRemPnl.add(new JPanel());
        addRemPnl.add(bAddStyle);
        addRemPnl.add(new JPanel());
        addRemPnl.add(bRemoveStyle);
        // Prepara l'area di visualizzazione degli stili disponibili.
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(stylesTable);
        // Prepara il panel centrale con la lista degli stili e i pulsanti per l'aggiunta e rimozione degli stessi.
        XCLayout cLayout2 = new XCLayout(false);
        cLayout2.addSize(-1);
        cLayout2.addSize(100.00);
        cLayout2.addSize(-1);
        // The height of addRemPnl is read only after its buttons have been added to it.
        cLayout2.addSize(-Utils_2.getComponentHeight(addRemPnl));
        cLayout2.addSize(-1);
        JPanel centralPnl = new JPanel(cLayout2);
        centralPnl.add(new JPanel());
        centralPnl.add(scrollPane);
        centralPnl.add(new JPanel());
        centralPnl.add(addRemPnl);
        centralPnl.add(new JPanel());

        // Prepara il panel interno con il titolo delle configurazioni.
        XCLayout cLayout3 = new XCLayout(true);
        cLayout3.addSize(-1);
        cLayout3.addSize(100);
        cLayout3.addSize(-1);
        JPanel internalPnl = new JPanel(cLayout3);
        internalPnl.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00710")));
        internalPnl.add(new JPanel());
        internalPnl.add(centralPnl);
        internalPnl.add(new JPanel());
        // Provvede a inserire i pulsanti all'interno del dialog.
        XCLayout cLayout4 = new XCLayout(true);
        cLayout4.addSize(50);
        // Preferred width in pixels divided by the screen resolution gives inches. Multiplying by
        // 27.94 (25.4 × 1.1) gives millimetres plus a tenth. For example, 80 px at 96 dpi gives
        // 27.94 × 80 / 96 = 23.28, which the cast truncates to 23. The result is passed negated,
        // like the other fixed sizes in these layouts.
        cLayout4.addSize(-(int) (27.94 * bOK.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        cLayout4.addSize(-3);
        cLayout4.addSize(-(int) (27.94 * bCancel.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        cLayout4.addSize(50);
        JPanel buttonPnl = new JPanel();
        buttonPnl.setOpaque(false);
        buttonPnl.setLayout(cLayout4);
        buttonPnl.add(new JPanel());
        buttonPnl.add(bOK);
        buttonPnl.add(new JPanel());
        buttonPnl.add(bCancel);
        buttonPnl.add(new JPanel());
        // Prepara il panel verticale con il panel interno e i pulsanti di conferma e annullamento.
        XCLayout cLayout5 = new XCLayout(false);
        cLayout5.addSize(-1);
        cLayout5.addSize(100);
        cLayout5.addSize(-3);
        // Same conversion for the height, without the extra tenth. For example, 26 px at 96 dpi
        // gives 25.4 × 26 / 96 = 6.88, which truncates to 6.
        cLayout5.addSize(-(int) (25.4 * bOK.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        cLayout5.addSize(-1);
        JPanel toolbarPnl = new JPanel(cLayout5);
        toolbarPnl.add(new JPanel());
        toolbarPnl.add(internalPnl);
        toolbarPnl.add(new JPanel());
        toolbarPnl.add(buttonPnl);
        toolbarPnl.add(new JPanel());
        // Prepara il panel principale del frame componendo gli altri due panels.
        // Layout per il contenitore principale del frame.
        XCLayout cLayout6 = new XCLayout(true);
        cLayout6.addSize(-1);
        cLayout6.addSize(100);
        cLayout6.addSize(-1);
        getContentPane().setLayout(cLayout6);
        getContentPane().add(new JPanel());
        getContentPane().add(toolbarPnl);
        getContentPane().add(new JPanel());
    }

    /**
     * Questo metodo provvede ad aggiornare la grafica della lista di stili di
     * testo specificati all'interno del dialog.
     */
    private void actualizeStylesTable() {
        // Verifica le condizioni di aggiornamento.
        if ((stylesList == null || stylesList.size() == 0) && stylesTable.getModel().getRowCount() == 0) {
            // Nothing to redraw when there are no styles and the table is already empty. A null
            // list is accepted here only in that case.
            return;
        }
        // Ottiene l'eventuale selezione effettuata sulla tabella.
        int selectedRow = stylesTable.getSelectedRow();
        // Ottiene il numero di righe attualmente in lista.
        int rowCount = stylesTable.getRowCount();
        // Aggiorna l'intera tabella.
        stylesTable.removeAll();
        // Rimuove tutte le righe presenti nella tabella.
        ((CustomTableModel) stylesTable.getModel()).removeAllRows();
        // Rebuilds every row from stylesList in the same column order as the header set in
        // initComponents: title, font, style, size, colour. The old selection is restored below
        // only when the row count is unchanged, which happens after a modification. After an add
        // or a remove the count differs by one, so the selection is cleared instead.
        for (int index = 0; index < stylesList.size(); index++) {
            // Crea la nuova riga.
            Vector row = new Vector();
            // Nome dello stile.
            row.add(stylesList.get(index).getTitle());
            // Carattere.
            row.add(stylesList.get(index).getFontName());
            // Stile del testo.
            row.add(getStyleName(stylesList.get(index).getStyle()));
            // Grandezza.
            row.add(stylesList.get(index).getSize());
            // Colore
            row.add(stylesList.get(index).getColor());
            // Riempie successivamente la tabella.
            ((CustomTableModel) stylesTable.getModel()).addRow(row);
        }
        // Visualizza la tabella aggiornata.
        if (rowCount == stylesTable.getRowCount()) {
            // Ripristina l'eventuale selezione effettuata.
            stylesTable.setRowSelectionInterval(selectedRow, selectedRow);
        } else {
            // Non ripristina l'eventuale selezione effettuata.
            stylesTable.clearSelection();
        }
        // Provvede ad aggiornare la grafica all'interno del tool-kit.
        stylesTable.doLayout();
        stylesTable.revalidate();
        stylesTable.repaint();
    }

    /**
     * Questo metodo provvede a individuare correttamente il nome dello stile
     * in funzione del valore passato. Tale procedimento è stato necessario
     * poichè per definire una stringa localizzata è necessario utilizzare un
     * identificativo di tipo stringa.
     *
     * @param styleNumber numero di stile attualmente memorizzato.
     * @return il nome dello stile individuato dal sistema.
     */
    private String getStyleName(int styleNumber) {
        String styleName = null;
        // Individua il nome dello stile.
        switch (styleNumber) {
            // Font.BOLD is 1 and Font.ITALIC is 2, so the combined case is 3 and shows the italic
            // label, a comma, then the bold label. Font.PLAIN (0) and any other value fall to the
            // default label.
            case Font.BOLD:
                styleName = Language.get("IDS_00713");
                break;
            case Font.ITALIC:
                styleName = Language.get("IDS_32119");
                break;
            case Font.BOLD + Font.ITALIC:
                styleName = Language.get("IDS_32119") + ", " + Language.get("IDS_00713");
                break;
            default:
                styleName = Language.get("IDS_00714");
                break;
        }
        // Restituisce il valore dello stile individuato.
        return styleName;
    }

    /**
     * Implementazione di ActionListener per la gestione degli eventi
     * all'interno del dialog.
     */
    public void actionPerformed(ActionEvent ae) {
        // Adding and removing change only stylesList in memory. Nothing reaches the file until
        // SAVE succeeds.
        if ("STYLE.ADD".equals(ae.getActionCommand())) {
            addStyle();
            refreshOkButtonStatus();
        } else if ("STYLE.REM".equals(ae.getActionCommand())) {
            removeStyle();
            refreshOkButtonStatus();
        } else if ("SAVE".equals(ae.getActionCommand())) {
            /*
             * Associa definitivamente tutti i cambiamenti apportati e chiude la
             * finestra.
             */
            if (FileXmlManager.saveStylesToFile(stylesList)) {
                // The styles are written to file before the user is asked to close, so answering
                // No keeps the dialog open but the file already holds the saved list. On a failed
                // save the dialog stays open and the list in memory is kept.
                if (JOptionPane.showConfirmDialog(this, Language.get("IDS_15029"), Language.get("IDS_15022"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    setVisible(false);
                    dispose();
                }
            } else {
                // Ha incontrato un problema durante l'operazione di salvataggio.
                JOptionPane.showMessageDialog(this, Language.get("IDS_15030"), Language.get("IDS_15001"), JOptionPane.ERROR_MESSAGE);
            }
        } else if ("CANCEL".equals(ae.getActionCommand())) {
            // Chiude la finestra.
            setVisible(false);
            dispose();
        }
    }

    /**
     * Questo metodo provvede ad aggiungere un nuovo stile all'interno della
     * lista degli stili predefiniti.
     */
    private void addStyle() {
        /*
         * Visualizza la finestra di richiesta delle informazioni per la
         * creazione di un nuovo stile.
         */
        // Provvede a ottenere la dimensione dello schermo.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Prepara il dialog per l'associazione.
        StylesInformationDlg stylesInfoDialog = new StylesInformationDlg(this, null, true);
        stylesInfoDialog.pack();
        // Fixed size of 380 × 340, centred on the screen, replacing the size computed by pack. For
        // example, on a 1920 × 1080 screen the origin is (770, 370).
        int width = 380;
        int height = 340;
        // Setta le dimensioni della finestra all'interno dello schermo.
        stylesInfoDialog.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
        // The size is the same as in setBounds above.
        stylesInfoDialog.setSize(width, height);
        stylesInfoDialog.setResizable(false);
        // Rende visibile il dialog.
        stylesInfoDialog.setVisible(true);
        // Ottiene le informazioni relative allo stile da aggiungere.
        Style style = stylesInfoDialog.getStyleInfo();
        // Verifica se l'aggiunta è stata effettivamente abilitata.
        if (style != null) {
            // Aggiunge lo stile all'interno della lista di quelli esistenti.
            stylesList.add(style);
            /*
             * Provvede infine a caricare la tabella con lo stile aggiunto alla
             * lista.
             */
            actualizeStylesTable();
        }
        // Elimina l'eventuale selezione effettuata sulla tabella.
        stylesTable.clearSelection();
    }

    /**
     * Questo metodo provvede a modificare uno stile già esistente
     * all'interno della lista principale.
     */
    private void modifyStyle() {
        // Ottiene la riga attualmente selezionata.
        int selectedRow = stylesTable.getSelectedRow();
        // Verifica le condizioni di selezione per la modifica.
        if (selectedRow < 0 || selectedRow > stylesList.size()) return;
        // Prepara il dialog per l'associazione.
        StylesInformationDlg stylesInfoDialog = new StylesInformationDlg(this, stylesList.get(selectedRow), true);
        // The existing Style at the selected row is handed to the dialog for editing. A null
        // result from getStyleInfo leaves the list unchanged.
        stylesInfoDialog.pack();
        // Provvede a ottenere la dimensione dello schermo.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Same fixed, centred size as the add dialog, so both dialogs appear in the same place.
        int width = 380;
        int height = 340;
        // Setta le dimensioni della finestra all'interno dello schermo.
        stylesInfoDialog.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
        stylesInfoDialog.setSize(width, height);
        stylesInfoDialog.setResizable(false);
        // Rende visibile il dialog.
        stylesInfoDialog.setVisible(true);
        // Ottiene le informazioni relative allo stile modificato.
        Style style = stylesInfoDialog.getStyleInfo();
        // Verifica se la modifica è stata effettivamente confermata.
        if (style != null) {
            // Sostituisce lo stile all'interno della lista di quelli esistenti.
            stylesList.set(selectedRow, style);
            /*
             * Provvede infine a ricaricare la tabella con lo stile modificato.
             */
            actualizeStylesTable();
        }
    }

    /**
     * Questo metodo provvede a rimuovere uno stile presente all'interno della
     * lista di stili di testo configurati per la rispettiva risorsa.
     */
    private void removeStyle() {
        // With no row selected, nothing happens and no confirmation is shown.
        if (stylesTable.getSelectedRow() < 0) return;
        // The selected table row is used directly as the index into stylesList. This holds because
        // actualizeStylesTable fills the rows in list order.
        if (JOptionPane.showConfirmDialog(this, Language.get("IDS_15031"), Language.get("IDS_00380"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // Rimuove lo stile selezionato e aggiorna la tabella.
            stylesList.remove(stylesTable.getSelectedRow());
            actualizeStylesTable();
        }
    }

    /**
     * Questo metodo provvede a settare lo stato di abilitazione dei pulsanti.
     */
    private void refreshOkButtonStatus() {
        // With an empty list OK stays disabled, so an empty style list cannot be saved from this
        // dialog.
        bOK.setEnabled(!stylesList.isEmpty());
    }
}
