/*
 * Modal dialog that asks for a new name for each file in a list. A table shows each current title
 * beside an editable second column, and each row has its own text-field editor. On OK, isValidForm
 * checks each row's text with Utils_2.validateNameValue, the editor's own validation and the
 * sorted forbidden names. Only when all rows pass does each MemoryFile get its name through
 * setUserFile. Cancel, Escape and the close box all go through doCancel, and isCancelled reports
 * the outcome after the modal call returns.
 */
package SelvoVan.Dialogs;

import Base.CustomComponents.CustomJTextField;
import Base.CustomComponents.CustomJTextFieldEditor;
import Base.CustomComponents.CustomRowEditorModel;
import Base.CustomComponents.CustomTableModel;
import Base.CustomComponents.CustomTableMultiRenderer;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

public class RequestNamesDialog extends JDialog implements ActionListener {

  private JButton okButton;
  private JButton cancelButton;

  private CustomTableMultiRenderer table;

  /**
   * A new vector holding the same MemoryFile objects, so names set on OK land on the caller's
   * objects. Row i of the table is file i.
   */
  private Vector<MemoryFile> filesToDownload;
  private Vector<String> notAllowedNames;
  private String deviceType;

  /**
   * Set only by doCancel; stays false after a successful OK.
   */
  private boolean cancelled;

  public static final int DEFAULT_WIDTH = 600;
  public static final int DEFAULT_HEIGHT = 250;

  public RequestNamesDialog (Window parent, Vector<MemoryFile> files, Vector<String> forbiddenNames, String devType)
  {
    super(parent);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setModal(true);

    String parentTitle = "???";
    // A non-null parent is cast to JDialog to read its title, so it must be one. With no parent,
    // the title starts with "???".
    if (parent != null)
      parentTitle = ((JDialog)parent).getTitle();

    setTitle(parentTitle + " - " + Language.get("IDS_20028"));

    filesToDownload = new Vector<MemoryFile>();
    if (files != null)
    {
      for (MemoryFile mf : files)
        filesToDownload.add(mf);
    }

    // A null type becomes empty so the replace in initComponents never receives null.
    deviceType = (devType == null) ? "" : devType; 

    notAllowedNames = new Vector<String>();
    if (forbiddenNames != null)
    {
      for (String s : forbiddenNames)
        notAllowedNames.add(s);
      // Sorting is what makes the binarySearch in isValidForm valid; in an unsorted list a
      // forbidden name could be missed.
      Collections.sort(this.notAllowedNames);
    }

    cancelled = false;

    initComponents ();

    doPanels();

    pack ();

    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Overrides the packed size with a fixed, centred 600 by 250. On a 1920 by 1080 screen, x is
    // 660 and y is 415.
    setBounds((screenSize.width-RequestNamesDialog.DEFAULT_WIDTH)/2, (screenSize.height-RequestNamesDialog.DEFAULT_HEIGHT)/2, RequestNamesDialog.DEFAULT_WIDTH, RequestNamesDialog.DEFAULT_HEIGHT);
  }

  private void initComponents()
  {
    // Initialize the table which shows file list
    Vector<String> names = new Vector<String>();
    // The %s in the header text is replaced by the device type.
    names.add(Language.get("IDS_20007").replace("%s", deviceType)); // Nombre actual del fichero duplicado
    names.add(Language.get("IDS_20008")); // Nuevo nombre con el que grabar el fichero duplicado

    CustomTableModel tableModel = new CustomTableModel();
    tableModel.setHeader(names);
    table = new CustomTableMultiRenderer(tableModel);
    table.setDragEnabled(false);
    table.getTableHeader().setReorderingAllowed(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The per-row editor model lets each row hold its own text field editor, installed in the loop
    // below.
    table.setRowEditorModel(new CustomRowEditorModel());
    ((CustomTableModel)table.getModel()).setColumnEditable(1); // La segunda columna sera editable

    // Boton de aceptacion
    okButton = new JButton(Language.get("IDS_00311"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
    okButton.setActionCommand("OK");
    okButton.addActionListener(this);

    // Boton de cancelar
    cancelButton = new JButton(Language.get("IDS_00312"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
    cancelButton.setActionCommand("CANCEL");
    cancelButton.addActionListener(this);

    // Default button
    getRootPane().setDefaultButton(okButton);

    // Listener for the window closing event
    addWindowListener(new WindowAdapter() {
      // Closing the window counts as cancel, the same as the Cancel button and Escape.
      public void windowClosing(WindowEvent we) {
        doCancel();
      }
    });

    // Cancel dialog when escape key is pressed
    KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
    AbstractAction escapeAction = new AbstractAction() {
      public void actionPerformed(ActionEvent evt) {
        doCancel();
      }
    };
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
    getRootPane().getActionMap().put("ESCAPE", escapeAction);

    Vector<String> values = null;
    // Create row editors to perform file name validations in the second column
    for (int i=0; i<filesToDownload.size(); i++)
    {
      // Real name
      values = new Vector<String>();
      values.add(new String(filesToDownload.get(i).getFileTitle()));
      values.add("");
      ((CustomTableModel)table.getModel()).addRow(values);

      // Row editor
      CustomJTextFieldEditor rowEditor = new CustomJTextFieldEditor(new CustomJTextField(20, null));
      // The editor is keyed by row index i, which getTableEditors and the OK handler use to pair
      // it with filesToDownload at the same index.
      table.getRowEditorModel().addEditorForRow(i, rowEditor);
    }
  }

  private void doPanels()
  {
    // Buttons created, creating panels

    // Panel with buttons
    // Layout FIXED RELATIVE FIXED
    XCLayout layout = new XCLayout(true);
      layout.addSize(-10.0);
      layout.addSize(50.0); // OK button
      layout.addSize(-1.0); // Separator between buttons
      layout.addSize(50.0); // Cancel button
      layout.addSize(-10.0);

    JPanel buttonPanel = new JPanel(layout);
      buttonPanel.add(new JPanel());
      buttonPanel.add(okButton);
      buttonPanel.add(new JPanel());
      buttonPanel.add(cancelButton);
      buttonPanel.add(new JPanel());

    JScrollPane scrollPanel = new JScrollPane();
      scrollPanel.setViewportView(table);

    // Layout FIXED RELATIVE FIXED
    XCLayout layout1 = new XCLayout(false);
      // Rows follow the order of the adds below: gap, scrolled table, gap, button panel at its own
      // height, gap.
      layout1.addSize(-1.0);
      layout1.addSize(100.0);
      layout1.addSize(-3.0);
      layout1.addSize(-Utils_2.getComponentHeight(buttonPanel)); // Button panel height
      layout1.addSize(-1.0);

    JPanel centerPanel = new JPanel(layout1);
      centerPanel.add(new JPanel());
      centerPanel.add(scrollPanel);
      centerPanel.add(new JPanel());
      centerPanel.add(buttonPanel);
      centerPanel.add(new JPanel());

    // Layout COLUMNS RELATIVE RELATIVE
    XCLayout layout2 = new XCLayout(true);
      layout2.addSize(-1.0);
      layout2.addSize(100.0);
      layout2.addSize(-1.0);
    getContentPane().setLayout(layout2);
      getContentPane().add(new JPanel());
      getContentPane().add(centerPanel);
      getContentPane().add(new JPanel());
  }

  private void doCancel()
  {
    // Set before hiding, so the flag is already in place when the modal setVisible(true) returns.
    cancelled = true;
    setVisible(false);
  }

  private Vector<CustomJTextFieldEditor> getTableEditors()
  {
    Vector<CustomJTextFieldEditor> editors = new Vector<CustomJTextFieldEditor>();

    // Casts each row's editor to CustomJTextFieldEditor, as initComponents installs one per row;
    // the list comes back in row order.
    for (int i=0; i<table.getRowCount(); i++)
      editors.add((CustomJTextFieldEditor)table.getRowEditorModel().getEditor(i));

    return editors;
  }

  private boolean isValidForm ()
  {
    boolean valid = true;

    CustomJTextFieldEditor editor = null;
    Vector<CustomJTextFieldEditor> editors = getTableEditors();
    for (int i=0; i<editors.size(); i++)
    {
      editor = editors.get(i);

      // Format and editor checks come before the forbidden-name lookup, so a row failing both
      // shows only the first warning. The lookup is an exact, case-sensitive match against the
      // sorted list.
      if (!Utils_2.validateNameValue(editor.getText()) || !editor.isValidated())
      {
        JOptionPane.showMessageDialog(this, Language.get("IDS_32764"), getTitle(), JOptionPane.WARNING_MESSAGE);
        valid = false;
      }
      else if (Collections.binarySearch(notAllowedNames, editor.getText()) >= 0)
      {
        JOptionPane.showMessageDialog(this, Language.get("IDS_00360"), getTitle(), JOptionPane.WARNING_MESSAGE);
        valid = false;
      }

      // Stops at the first bad row from the top. It is selected in the name column and its editor
      // focused; later rows wait for the next OK.
      if (!valid)
      {
        // Select the row with the invalid name
        table.getSelectionModel().setSelectionInterval(i, i);
        table.setCellSelectionEnabled(true);
        table.changeSelection(i, 1, true, true);
        table.requestFocus();
        editor.requestFocus();

        return false;
      }
    }

    return true;
  }

  public boolean isCancelled()
  {
    return cancelled;
  }

  public void actionPerformed(ActionEvent e)
  {
    if ("OK".equals(e.getActionCommand()))
    {
      // Nothing is renamed unless every row passes, so a failed OK leaves all files untouched and
      // the dialog open.
      if (!isValidForm())
        return;

      // Assign the new names to the files
      Vector<CustomJTextFieldEditor> editors = getTableEditors();
      // Editor i belongs to row i, which was built from file i, so each typed name goes to its
      // matching file.
      for (int i=0; i<editors.size(); i++)
        filesToDownload.get(i).setUserFile(editors.get(i).getText());

      // Hiding without setting cancelled is what marks the dialog as accepted.
      setVisible(false);
    }
    else if ("CANCEL".equals(e.getActionCommand()))
      doCancel();
  }

}
