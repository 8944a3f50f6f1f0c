package Dialogs.Norms;

import Base.CustomComponents.CustomTableModel;
import Base.Language;
import Base.XCLayout;

import Beans.DataBaseNorms;
import Beans.Filter;
import Beans.Norm;

import Utils.FileXmlManager;
import Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NormsManagementDlg extends JDialog implements ActionListener {

	private static final long serialVersionUID = 2496663944834020279L;
	// ************** Componentes principales del di?logo ****************
	// Tabla de normas
	private JTable normsTable;
	// Lista de Filtros
	private JList<Filter> filterList;

	// Botones del nivel de Normas
	private JButton bAddNorm;
	private JButton bRemoveNorm;
	private JButton bModifyNorm;
	// Botones del nivel de Filtros
	private JButton bAddFilter;
	private JButton bRemoveFilter;
	private JButton bModifyFilter;
	// Boton Aceptar / Cancelar
	private JButton bAceptar;
	private JButton bCancelar;
	// *******************************************************************

	// ********************* Variables del di?logo ***********************
	private DataBaseNorms norms;
	private boolean embbeded;
	/**
	 * Set by Cancel, by Escape, and by closing after a save. It is never reset to false
	 * afterwards.
	 */
	private boolean canceled;
	// *******************************************************************

	// Constantes del di?logo
	private final int DEFAULT_WIDTH = 740;
	private final int DEFAULT_HEIGHT = 480;

	public NormsManagementDlg(Frame parent, boolean modal, boolean embbeded) {
		super(parent, modal);
		this.setTitle(Language.get("IDS_15022")); //$NON-NLS-1$
		this.setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		this.embbeded = embbeded;
		canceled = false; // Para saber si el usuario ha cancelado el di?logo
		initComponents();
		initPanels();

		// A missing or empty norms file starts an empty database. The table is then left with no
		// rows and no selection.
		norms = FileXmlManager.loadDataBaseNormsFromFile();
		if (norms == null || norms.isEmpty()) {
			norms = new DataBaseNorms(	new Vector<Norm>(),
										"0");
		} else {
			actualizeNormsTable();
			if (normsTable.getRowCount() > 0) {
				// Selecting the first row triggers the selection listener, which fills the filter
				// list for that norm.
				normsTable.setRowSelectionInterval(0, 0);
			}
		}

		this.pack();
		// Centres the dialog at its default size. On a 1920 x 1080 screen it is placed at (590,
		// 300).
		Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
		this.setBounds(	(pantalla.width - DEFAULT_WIDTH) / 2,
						(pantalla.height - DEFAULT_HEIGHT) / 2,
						DEFAULT_WIDTH,
						DEFAULT_HEIGHT);
	}

	/**
	 * Inicializa todos los componentes y les asigna las propiedades
	 */
	private void initComponents() {
		// ************ Tabla de normas *******************
		Vector<String> auxHeader = new Vector<String>();
		auxHeader.add(Language.get("IDS_15019")); //$NON-NLS-1$
		auxHeader.add(Language.get("IDS_00284")); //$NON-NLS-1$
		auxHeader.add(Language.get("IDS_00544")); //$NON-NLS-1$

		CustomTableModel normsTableModel = new CustomTableModel();
		normsTableModel.setHeader(auxHeader);
		normsTable = new JTable(normsTableModel);
		normsTable.setEnabled(true);
		normsTable.setVisible(true);
		// Single selection, so every index-based method here works on exactly one norm row.
		normsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		normsTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// Ignores intermediate events while the selection is still changing, so
						// the filter list is rebuilt once per change.
						if (e.getValueIsAdjusting()) {
							return;
						}
						// getSelectedRow() is -1 when nothing is selected, and -1 still passes
						// this test. In that case actualizeFilterTable only empties the filter
						// list. setSelectedIndex(0) selects the first filter, and JList ignores it
						// when the list is empty.
						if (normsTable.getSelectedRow() < normsTable.getRowCount()) {
							actualizeFilterTable(normsTable.getSelectedRow());
							filterList.setSelectedIndex(0);
						}
					}
				});
		// Capturamos los dobles click sobre la tabla para modificar la norma
		// seleccionada a la que se ha hecho doble click
		normsTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					modifyNorm();
				} else {
					super.mouseClicked(e);
				}
			}
		});

		// ************* Lista de Filtros de la norma seleccionada en la tabla
		// de normas con el RowRender ********
		filterList = new JList<Filter>(new DefaultListModel<Filter>());
		filterList.setCellRenderer(new ComboBoxRenderer());
		// Capturamos los dobles click sobre la lista para modificar el filtro
		// seleccionado al que se ha hecho doble click
		filterList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					modifyFilter();
				} else {
					super.mouseClicked(e);
				}
			}
		});

		// *************************** Botones del di?logo
		bAddNorm = new JButton(Language.get("IDS_00378")); //$NON-NLS-1$
		bAddNorm.setActionCommand("NORM.ADD"); //$NON-NLS-1$
		bAddNorm.addActionListener(this);
		bAddNorm.setEnabled(true);
		bRemoveNorm = new JButton(Language.get("IDS_00380")); //$NON-NLS-1$
		bRemoveNorm.setActionCommand("NORM.REMOVE"); //$NON-NLS-1$
		bRemoveNorm.addActionListener(this);
		bRemoveNorm.setEnabled(true);
		bModifyNorm = new JButton(Language.get("IDS_00379")); //$NON-NLS-1$
		bModifyNorm.setActionCommand("NORM.MODIFY"); //$NON-NLS-1$
		bModifyNorm.addActionListener(this);
		bModifyNorm.setEnabled(true);

		bAddFilter = new JButton(Language.get("IDS_00378")); //$NON-NLS-1$
		bAddFilter.setActionCommand("FILTER.ADD"); //$NON-NLS-1$
		bAddFilter.addActionListener(this);
		bAddFilter.setEnabled(true);
		bRemoveFilter = new JButton(Language.get("IDS_00380")); //$NON-NLS-1$
		bRemoveFilter.setActionCommand("FILTER.REMOVE"); //$NON-NLS-1$
		bRemoveFilter.addActionListener(this);
		bRemoveFilter.setEnabled(true);
		bModifyFilter = new JButton(Language.get("IDS_00379")); //$NON-NLS-1$
		bModifyFilter.setActionCommand("FILTER.MODIFY"); //$NON-NLS-1$
		bModifyFilter.addActionListener(this);
		bModifyFilter.setEnabled(true);

		// *************************** Botones Aceptar y Cancelar
		ImageIcon SaveIcon = new ImageIcon(
				getClass().getResource("/resources/images/save_and_exit.gif")); //$NON-NLS-1$
		bAceptar = new JButton(Language.get("IDS_15001"), SaveIcon); //$NON-NLS-1$
		bAceptar.setActionCommand("SAVE"); //$NON-NLS-1$
		bAceptar.addActionListener(this);
		bAceptar.setEnabled(true);
		ImageIcon cancelIcon = new ImageIcon(
				getClass().getResource("/resources/cancel.png")); //$NON-NLS-1$
		bCancelar = new JButton(Language.get("IDS_00312"), cancelIcon); //$NON-NLS-1$
		bCancelar.setActionCommand("CANCEL"); //$NON-NLS-1$
		bCancelar.addActionListener(this);
		bCancelar.setEnabled(true);

		// ACELERADORES DE TECLAS*****************************************
		// Enter -> Guardar
		this.getRootPane().setDefaultButton(bAceptar);

		// Esc -> Cancelar
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE"); //$NON-NLS-1$
		AbstractAction escapeAction = new AbstractAction() {
			private static final long serialVersionUID = 6019615744300734388L;

			@Override
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Escape, Insert and Delete work whichever child has the
		// focus. Enter goes to the default Save button.
		InputMap inputMap = this.getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE"); //$NON-NLS-1$
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction); //$NON-NLS-1$

		// Inser -> Add
		AbstractAction insertAction = new AbstractAction() {
			private static final long serialVersionUID = -3792649127223556036L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Insert adds a filter when the focus is on the table with a norm selected, or on
				// the filter list. Otherwise it adds a norm. addFilter itself returns when no norm
				// is selected.
				if ((normsTable.hasFocus()
						&& normsTable.getSelectedRowCount() > 0)
						|| filterList.hasFocus()) {
					addFilter();
				} else {
					addNorm();
				}
			}
		};
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "INSERT"); //$NON-NLS-1$
		this.getRootPane().getActionMap().put("INSERT", insertAction); //$NON-NLS-1$

		// Supr -> Delete
		AbstractAction suprAction = new AbstractAction() {
			private static final long serialVersionUID = -1780239806249834130L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Delete acts only on the focused component, and only when it has a selection.
				// Otherwise the key does nothing.
				if (normsTable.hasFocus()
						&& normsTable.getSelectedRowCount() > 0) {
					removeNorm();
				} else if (filterList.hasFocus()
						&& filterList.getSelectedIndex() >= 0) {
					removeFilter();
				}
			}
		};
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "DELETE"); //$NON-NLS-1$
		this.getRootPane().getActionMap().put("DELETE", suprAction); //$NON-NLS-1$
	}

	/**
	 * Coloca todos los componentes en los paneles correspondientes.
	 */
	private void initPanels() {
		double totalWidth = 100.0;

		// Each XCLayout gets one size per child, and children are added in the same order as the
		// sizes. Add a size together with every panel added, including the empty spacer panels.
		XCLayout contentLayout = new XCLayout(false);
		this.getContentPane().setLayout(contentLayout);
		contentLayout.addSize(-3.0);
		contentLayout.addSize(totalWidth);
		contentLayout.addSize(-3.0);
		// Converts the button height from pixels to millimetres (25.4 mm per inch divided by
		// screen dots per inch), truncated by the int cast and then negated. For example, 26 px at
		// 96 dpi gives 25.4 * 26 / 96 = 6.88, which becomes -6.
		contentLayout.addSize(-(int) ((25.4 * bAceptar.getPreferredSize().height) / Toolkit.getDefaultToolkit().getScreenResolution()));
		contentLayout.addSize(-3.0);
		getContentPane().add(new JPanel());

		// Scroll que contendra la tabla de normas
		JScrollPane normScroll = new JScrollPane();
		normScroll.setViewportView(normsTable);
		// Panel para la tabla de normas
		JPanel normsTablePanel = new JPanel();
		normsTablePanel.setLayout(new FlowLayout());
		normsTablePanel.add(bAddNorm);
		normsTablePanel.add(bRemoveNorm);
		normsTablePanel.add(bModifyNorm);
		// El panel de la tabla lo contiene esta capa
		XCLayout tableLayout = new XCLayout(true);
		tableLayout.addSize(-1.0);
		tableLayout.addSize(totalWidth);
		tableLayout.addSize(-1.0);
		JPanel tableNormsPanel = new JPanel(tableLayout);
		tableNormsPanel.add(new JPanel());
		tableNormsPanel.add(normScroll);
		tableNormsPanel.add(new JPanel());
		// El panel con borde y t?tulo
		XCLayout allLayout = new XCLayout(false);
		allLayout.addSize(-1.0);
		allLayout.addSize(totalWidth);
		allLayout.addSize(-1.0);
		allLayout.addSize(-Utils_2.getComponentHeight(normsTablePanel));
		allLayout.addSize(-1.0);
		JPanel normPanel = new JPanel(allLayout);
		normPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15023"))); //$NON-NLS-1$
		normPanel.add(new JPanel());
		normPanel.add(tableNormsPanel);
		normPanel.add(new JPanel());
		normPanel.add(normsTablePanel);
		normPanel.add(new JPanel());

		// Scroll que contendra la lista de Filtros de la norma
		JScrollPane filterScroll = new JScrollPane();
		filterScroll.setViewportView(filterList);
		// Panel para la lista de Filtros de la norma
		JPanel filterTablePanel = new JPanel();
		filterTablePanel.setLayout(new FlowLayout());
		filterTablePanel.add(bAddFilter);
		filterTablePanel.add(bRemoveFilter);
		filterTablePanel.add(bModifyFilter);
		// El panel de la tabla lo contiene esta capa
		XCLayout filterLayout = new XCLayout(true);
		filterLayout.addSize(-1.0);
		filterLayout.addSize(totalWidth);
		filterLayout.addSize(-1.0);
		JPanel tableFilterPanel = new JPanel(filterLayout);
		tableFilterPanel.add(new JPanel());
		tableFilterPanel.add(filterScroll);
		tableFilterPanel.add(new JPanel());
		// El panel con borde y t?tulo
		XCLayout filterAllLayout = new XCLayout(false);
		filterAllLayout.addSize(-1.0);
		filterAllLayout.addSize(totalWidth);
		filterAllLayout.addSize(-1.0);
		filterAllLayout
				.addSize(-Utils_2.getComponentHeight(filterTablePanel));
		filterAllLayout.addSize(-1.0);
		JPanel filterPanel = new JPanel(filterAllLayout);
		filterPanel.setBorder(BorderFactory
				.createTitledBorder(Language.get("IDS_15024"))); //$NON-NLS-1$
		filterPanel.add(new JPanel());
		filterPanel.add(tableFilterPanel);
		filterPanel.add(new JPanel());
		filterPanel.add(filterTablePanel);
		filterPanel.add(new JPanel());

		// Capa que contiene las otras dos capas
		XCLayout layout = new XCLayout(true);
		layout.addSize(-3.0);
		// The norms panel and the filters panel share the height 60 to 40, with spacers between
		// and around them.
		layout.addSize(60.0);
		layout.addSize(-1.0);
		layout.addSize(40.0);
		layout.addSize(-3.0);
		JPanel contentPanel = new JPanel();
		contentPanel.setOpaque(false);
		contentPanel.setLayout(layout);
		contentPanel.add(new JPanel());
		contentPanel.add(normPanel);
		contentPanel.add(new JPanel());
		contentPanel.add(filterPanel);
		contentPanel.add(new JPanel());

		this.getContentPane().add(contentPanel);
		this.getContentPane().add(new JPanel());

		// Panel de Aceptar / Cancelar
		XCLayout aceptarCancelarLayout = new XCLayout(true);
		aceptarCancelarLayout.addSize(50.0);
		// Same pixel-to-millimetre conversion, using 27.94 = 25.4 * 1.1 so the button's cell is
		// about 10% wider than the button. For example, 100 px at 96 dpi gives 29.1, which becomes
		// -29. The two 50.0 entries on either side keep the pair of buttons centred.
		aceptarCancelarLayout.addSize(-(int) ((27.94 * bAceptar.getPreferredSize().width) / Toolkit.getDefaultToolkit().getScreenResolution()));
		aceptarCancelarLayout.addSize(-3.0);
		aceptarCancelarLayout.addSize(-(int) ((27.94 * bCancelar.getPreferredSize().width) / Toolkit.getDefaultToolkit().getScreenResolution()));
		aceptarCancelarLayout.addSize(50.0);
		JPanel aceptarCancelarPanel = new JPanel();
		aceptarCancelarPanel.setOpaque(false);
		aceptarCancelarPanel.setLayout(aceptarCancelarLayout);
		aceptarCancelarPanel.add(new JPanel());
		aceptarCancelarPanel.add(bAceptar);
		aceptarCancelarPanel.add(new JPanel());
		aceptarCancelarPanel.add(bCancelar);
		aceptarCancelarPanel.add(new JPanel());
		this.getContentPane().add(aceptarCancelarPanel);
		this.getContentPane().add(new JPanel());
	}

	/**
	 * Actualiza la lista de Normas con aquellas que est?n cargadas en la base
	 * de datos.
	 */
	private void actualizeNormsTable() {

		if (norms == null) {
			return;
		}
		Vector<Norm> normas = norms.getNorms();
		// Returns without touching the table when there are no norms and no rows to clear.
		if ((normas == null || normas.size() == 0)
				&& normsTable.getModel().getRowCount() == 0) {
			return;
		}
		Vector<Object> aux;
		int oldSelection = normsTable.getSelectedRow();
		int oldNumber = normsTable.getRowCount();

		((CustomTableModel) normsTable.getModel()).removeAllRows();
		for (int i = 0; i < normas.size(); i++) {
			aux = new Vector<Object>();
			aux.add(normas.get(i).getName());
			aux.add(normas.get(i).getDescription());
			aux.add(normas.get(i).getModificable() ? Language.get("IDS_15025") : Language.get("IDS_15026")); //$NON-NLS-1$ //$NON-NLS-2$
			((CustomTableModel) normsTable.getModel()).addRow(aux);
		}
		// An unchanged row count means an existing norm was edited, so the previous selection is
		// restored. A changed count clears the selection, and the selection listener then empties
		// the filter list.
		if (oldNumber == normsTable.getRowCount()) {
			normsTable.setRowSelectionInterval(oldSelection, oldSelection);
			normsTable.repaint();
		} else {
			normsTable.clearSelection();
			filterList.removeAll();
			normsTable.revalidate();
		}
	}

	/**
	 * Actualiza la lista de Filtros con aquellos que pertenezcan a la Norma q
	 * est? como seleccionada en la tabla de Normas.
	 */
	private void actualizeFilterTable(int selectedRow) {

		if (filterList == null) {
			return;
		}

		((DefaultListModel<Filter>) (filterList.getModel())).removeAllElements();

		if (selectedRow < 0) {
			return;
		}

		if (norms == null)
			return;

		// The table row index is used directly as an index into the norms vector. This holds
		// because actualizeNormsTable adds rows in vector order and the table has no sorter. Every
		// method here that calls getSelectedRow() depends on that.
		Norm norm = norms.getNorms().get(selectedRow);

		// A norm stays editable while it is unvalidated or marked modifiable. A validated,
		// non-modifiable norm becomes read-only, and the modify-filter button gets a different
		// label.
		enableDialog(!norm.isValidated() || norm.getModificable());

		for (Filter filter : norm.getFilterList()) {

			((DefaultListModel<Filter>) (filterList.getModel()))
					.addElement(filter);

		}

		filterList.revalidate();

	} // END: actualizeFilterTable

	@Override
	public void actionPerformed(ActionEvent e) {

		// Obtenemos la base de datos
		if (norms == null)
			return;

		Vector<Norm> normas = norms.getNorms();

		if ("NORM.ADD".equals(e.getActionCommand())) { //$NON-NLS-1$
			addNorm();
		} else if ("NORM.REMOVE".equals(e.getActionCommand())) { //$NON-NLS-1$
			removeNorm();
		} else if ("NORM.MODIFY".equals(e.getActionCommand())) { //$NON-NLS-1$
			modifyNorm();
		} else if ("FILTER.ADD".equals(e.getActionCommand())) { //$NON-NLS-1$
			addFilter();
		} else if ("FILTER.REMOVE".equals(e.getActionCommand())) { //$NON-NLS-1$
			removeFilter();
		} else if ("FILTER.MODIFY".equals(e.getActionCommand())) { //$NON-NLS-1$
			modifyFilter();
		} else if ("SAVE".equals(e.getActionCommand())) { //$NON-NLS-1$
			// Save is only done when at least one norm exists. With an empty database, pressing
			// Save writes nothing and shows no message.
			if (!normas.isEmpty()) {
				// Guardamos la base de datos
				Utils_2.norms = norms;
				if (FileXmlManager.saveNormsToFile(norms)) {
					// After a successful save the user may close the dialog; it is then not
					// cancelled, so the caller refreshes its view.
					if (JOptionPane.showConfirmDialog(	this,
														Language.get("IDS_15029"), Language.get("IDS_15022"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) { //$NON-NLS-1$ //$NON-NLS-2$
						this.setVisible(false);

					}

				} else {
					JOptionPane.showMessageDialog(this, Language.get("IDS_15030"), //$NON-NLS-1$
												Language.get("IDS_15001"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				}
			}

		} else if ("CANCEL".equals(e.getActionCommand())) { //$NON-NLS-1$
			doCancel();
		}

	} // END: actionPerformed

	/**
	 * A?ade una norma nueva a la tabla de Normas
	 */
	private void addNorm() {

		// Obtenemos la base de datos
		if (norms == null)
			return;
		Vector<Norm> normas = norms.getNorms();
		Norm norm;

		// Lanzamos el di?logo
		NormInformationDlg normDlg = new NormInformationDlg(this, null, true);
		normDlg.setVisible(true);

		// Recogemos sus resultados
		if (!normDlg.isCanceled()) {
			norm = normDlg.getNormInfo();

			// Agregamos la norma a la tabla
			if (norm != null) {
				// New norms start unvalidated, so their filters can be edited straight away.
				norm.setValidated(false);
				normas.add(norm);
				// Actualizamos la tabla
				actualizeNormsTable();
			}
			// Clears the selection even when no norm was returned. The selection listener then
			// empties the filter list.
			normsTable.clearSelection();
		}

		// Cerramos el di?logo
		normDlg.dispose();
		normDlg = null;

	}// END: addNorm

	/**
	 * Elimina una norma de la tabla de normas
	 */
	private void removeNorm() {

		// Obtenemos la base de datos
		if (norms == null)
			return;
		Vector<Norm> normas = norms.getNorms();

		// Borramos de la tabla la norma seleccionada
		if (normsTable.getSelectedRow() < 0) {
			return;
		}

		if (JOptionPane.showConfirmDialog(this,
											Language.get("IDS_15031"), Language.get("IDS_15032"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) { //$NON-NLS-1$ //$NON-NLS-2$

			// Removes by table row, which is the same as the vector index. The row count changes,
			// so actualizeNormsTable clears the selection.
			normas.remove(normsTable.getSelectedRow());

			// Actualizamos la tabla
			actualizeNormsTable();

			// Borramos de la lista los filtros de la norma borrada
			((DefaultListModel<Filter>) (filterList.getModel())).removeAllElements();

		}
	}// END: removeNorm

	/**
	 * Borra el filtro seleccionado de la norma seleccionada
	 */
	private void removeFilter() {

		// Obtenemos la base de datos
		if (norms == null)
			return;
		Vector<Norm> normas = norms.getNorms();

		// Seleccionamos al norma
		int normRow = normsTable.getSelectedRow();
		int filterRow = filterList.getSelectedIndex();
		if (normRow < 0 || filterRow < 0) {
			return;
		}
		if (normas.get(normRow).isValidated() && !normas.get(normRow).getModificable()) {
			return;
		}

		// The filter index in the JList matches the norm's own filter list, because the list is
		// always filled in that order.
		if (JOptionPane
				.showConfirmDialog(	this,
									Language.get("IDS_15031"), Language.get("IDS_15033"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) { //$NON-NLS-1$ //$NON-NLS-2$
			// Borramos el filtro de la norma
			normas.get(normRow).removeFilter(filterRow);
			// Actualizamos la lista de filtros
			actualizeFilterTable(normRow);
		}
	}// END: removeFilter

	/**
	 * A?ade un filtro a la norma seleccionada en la tabla
	 */
	private void addFilter() {

		// Obtenemos la base de datos
		if (norms == null)
			return;
		Vector<Norm> normas = norms.getNorms();

		if (normsTable.getSelectedRow() < 0) {
			return;
		}

		Norm norm = normas.get(normsTable.getSelectedRow());
		// Filter dialogs get write access under the same rule enableDialog uses: the norm is
		// modifiable or not yet validated.
		boolean accessToDatabase = norm.getModificable() || !norm.isValidated();

		// Lanzamos el di?logo donde se dise?a que tipo de filtro se va a crear.
		AddFilterToNormDialog dlg = new AddFilterToNormDialog(this, true, norm);
		dlg.setVisible(true);

		// Recogemos el tipo de filtro
		if (dlg.canceled) {
			dlg.dispose();
			dlg = null;
			return;
		}

		Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();

		AddFilterBaseDialog filterDlg = null;

		// Si el filtro es de tipo gen?rico (Voltage, Flicker, Imbalance, ...)
		// lanzamos el di?logo gen?rico
		if (dlg.creationType == 1) {

			// Del di?logo gen?rico recogemos los datos por cada tipo de filtro
			// gen?rico
			switch (dlg.getGenericFilterSelected()) {

			// Each case shows its modal dialog and stores the result only if it was not cancelled.
			// Voltage and FlickerPlt keep the size their own dialog gives them.
			case Filter.VOLTAGE_QUALITY: // Voltage
				filterDlg = new AddFilterVoltageDialog(	this,
														true,
														norm,
														accessToDatabase);
				filterDlg.setVisible(true);
				if (!filterDlg.isCanceled()) {
					addFilterToNorm(filterDlg.getFilter());
				}
				break;

			case Filter.FLICKER_PLT_QUALITY: // FlickerPlt
				filterDlg = new AddFilterFlickerPltDialog(	this,
															true,
															norm,
															accessToDatabase);
				filterDlg.setVisible(true);
				if (!filterDlg.isCanceled()) {
					addFilterToNorm(filterDlg.getFilter());
				}
				break;

			case Filter.FLICKER_PST_QUALITY: // FlickerPst
				filterDlg = new AddFilterFlickerPstDialog(	this,
															true,
															norm,
															accessToDatabase);
				filterDlg.pack();
				// Centres a fixed 290 x 220 dialog. On a 1920 x 1080 screen this gives (815, 430).
				filterDlg.setBounds(	(pantalla.width - 290) / 2,
										(pantalla.height - 220) / 2,
										290,
										220);
				filterDlg.setResizable(false);
				filterDlg.setVisible(true);
				if (!filterDlg.isCanceled()) {
					addFilterToNorm(filterDlg.getFilter());
				}
				break;

			case Filter.ARMONIC_QUALITY: // Harmonics
				filterDlg = new AddFilterHarmonicDialog(this, true, norm, accessToDatabase);
				filterDlg.pack();
				filterDlg.setBounds(	(pantalla.width - 380) / 2,
										(pantalla.height - 480) / 2,
										380,
										480);
				filterDlg.setResizable(false);
				filterDlg.setVisible(true);
				if (!filterDlg.isCanceled()) {
					addFilterToNorm(filterDlg.getFilter());
				}
				break;

			case Filter.IMBALANCE_QUALITY: // Imbalance
				filterDlg = new AddFilterImbalanceDialog(	this,
															true,
															norm,
															accessToDatabase);
				filterDlg.pack();
				filterDlg.setBounds(	(pantalla.width - 315) / 2,
										(pantalla.height - 220) / 2,
										315,
										220);
				filterDlg.setResizable(true);
				filterDlg.setVisible(true);
				if (!filterDlg.isCanceled()) {
					addFilterToNorm(filterDlg.getFilter());
				}
				break;

			case Filter.FREQUENCY_QUALITY: // Frequency
				filterDlg = new AddFilterFrequencyDialog(	this,
															true,
															norm,
															accessToDatabase);
				filterDlg.pack();
				filterDlg.setBounds(	(pantalla.width - 310) / 2,
										(pantalla.height - 270) / 2,
										310,
										270);
				filterDlg.setResizable(false);
				filterDlg.setVisible(true);
				if (!filterDlg.isCanceled()) {
					addFilterToNorm(filterDlg.getFilter());
				}
				break;

			case Filter.ASYMMETRY_QUALITY: // Asymmetry
				filterDlg = new AddFilterAsymmetryDialog(	this,
															true,
															norm,
															accessToDatabase);
				filterDlg.pack();
				filterDlg.setBounds(	(pantalla.width - 315) / 2,
										(pantalla.height - 220) / 2,
										315,
										220);
				filterDlg.setResizable(true);
				filterDlg.setVisible(true);
				if (!filterDlg.isCanceled()) {
					addFilterToNorm(filterDlg.getFilter());
				}
				break;

			}

			// Each sub-dialog is disposed only after its filter has been read. Cancelled dialogs
			// are disposed here too.
			if (filterDlg != null) {
				filterDlg.dispose();
				filterDlg = null;
			}

		} else {
			// Si el filtro es avanzado creamos o cargamos un FiltroAvanzado
			// Lanzamos el di?logo manager para que dise?e el filtro.
			FilterManagementDialog AFdlg = new FilterManagementDialog(	this,
																		true, norm,
																		accessToDatabase);
			// Passes this dialog's embedded flag on to the advanced filter manager. modifyFilter
			// does the same.
			AFdlg.setEmbbeded(embbeded);
			AFdlg.setVisible(true);

			// Recogemos los datos del di?logo
			if (!AFdlg.isCanceled()) {
				Filter tempfilter = AFdlg.getFilter();
				if (tempfilter != null) {
					addFilterToNorm(tempfilter);
				}

			}

			AFdlg.dispose();
			AFdlg = null;
		}

		dlg.dispose();
		dlg = null;

	}// END: addFilter

	/**
	 * Agrega o modifica un filtro a la norma seleccionada en la lista Si ya
	 * exist?a un filtro con el id de filtro del pasado entonces es que se ha
	 * modificado. Se sustituye por el nuevo.
	 * 
	 * @param filter
	 *            -> El filtro a a?adir o modificar.
	 */
	private void addFilterToNorm(Filter filter) {

		// Obtenemos la base de datos
		if (norms == null)
			return;
		Vector<Norm> normas = norms.getNorms();

		if (filter == null)
			return;

		boolean filterModified = false;
		int normRow = normsTable.getSelectedRow();

		// This local Vector shadows the filterList field, so the JList is reached through
		// this.filterList below. Entries in this vector are edited in place, so the norm is
		// changed directly.
		Vector<Filter> filterList = normas.get(normRow).getFilterList();
		for (int i = 0; i < filterList.size(); i++) {
			// A filter whose id is already in the norm replaces the old entry at the same
			// position. This is how modifyFilter stores its result. Only the first match is
			// replaced.
			if (filterList.get(i).getId().equals(filter.getId())) {
				filterList.set(i, filter);
				filterModified = true;
				break;
			}
		}

		// A new id is appended to the end of the norm's list, and the JList model is rebuilt from
		// that list. List indexes therefore stay equal to the indexes removeFilter and
		// modifyFilter use.
		if (!filterModified) {
			filterList.add(filter);
			((DefaultListModel<Filter>) (this.filterList.getModel())).removeAllElements();
			this.filterList.removeAll();

			Iterator<Filter> iter = normas.get(normRow).getFilterList()
					.iterator();
			while (iter.hasNext()) {
				((DefaultListModel<Filter>) (this.filterList.getModel()))
						.addElement(iter.next());
			}

		} else {
			if (normsTable.getSelectedRow() >= 0) {
				actualizeFilterTable(normsTable.getSelectedRow());
			}
		}

	}// END: addFilterToNorm

	/**
	 * Modifica la Norma seleccionada
	 */
	private void modifyNorm() {

		// Obtenemos la base de datos
		if (norms == null)
			return;
		Vector<Norm> normas = norms.getNorms();

		int selectedRow = normsTable.getSelectedRow();
		if (selectedRow < 0 || selectedRow > normas.size())

			return;
		Norm norm = normas.get(selectedRow);

		// Validated norms that are not modifiable cannot be edited. Double-clicking them does
		// nothing.
		if (norm.isValidated() && !norm.getModificable())

			return;
		// Lanzamos el di?logo
		NormInformationDlg normDlg = new NormInformationDlg(this,
															normas.get(selectedRow),
															true);
		normDlg.setVisible(true);

		// Recogemos sus resultados
		if (!normDlg.isCanceled()) {
			norm = normDlg.getNormInfo();

			// Agregamos la norma a la tabla
			if (norm != null) {
				// The edited norm replaces the old one at the same index, so the row count is
				// unchanged and the selection is kept.
				normas.set(selectedRow, norm);
				// Actualizamos la tabla
				actualizeNormsTable();
			}
		}

		// Cerramos el di?logo
		normDlg.dispose();
	}// END: modifyNorm

	/**
	 * Modifica el filtro seleccionado de la norma seleccionada
	 */
	private void modifyFilter() {

		// Obtenemos la base de datos
		if (norms == null)
			return;
		Vector<Norm> normas = norms.getNorms();

		// Seleccionamos al norma
		int normRow = normsTable.getSelectedRow();
		int filterRow = filterList.getSelectedIndex();
		if (normRow < 0 || filterRow < 0)

			return;
		Norm norm = normas.get(normRow);

		Filter filter = norm.getFilterList().get(filterRow);

		boolean accessToDatabase = norm.getModificable()
				|| !norm.isValidated();

		AddFilterBaseDialog filterDlg = null;

		// The editor is picked by the stored filter type, using the same codes as addFilter. A
		// type with no case opens nothing.
		switch (filter.getType()) {

		case Filter.VOLTAGE_QUALITY: // Voltage
			filterDlg = new AddFilterVoltageDialog(	this,
													true,
													norm,
													filter,
													accessToDatabase);
			filterDlg.setVisible(true);
			// A dialog that is not cancelled but returns a null filter leaves the norm unchanged.
			if (!filterDlg.isCanceled() && filterDlg.getFilter() != null) {
				addFilterToNorm(((AddFilterVoltageDialog) filterDlg).getFilter());
			}
			break;

		case Filter.FLICKER_PLT_QUALITY: // FlickerPlt
			filterDlg = new AddFilterFlickerPltDialog(	this,
														true,
														norm,
														filter,
														accessToDatabase);
			filterDlg.setVisible(true);
			if (!filterDlg.isCanceled() && filterDlg.getFilter() != null) {
				addFilterToNorm(filterDlg.getFilter());
			}
			break;

		case Filter.FLICKER_PST_QUALITY: // FlickerPst
			filterDlg = new AddFilterFlickerPstDialog(	this,
														true,
														norm,
														filter,
														accessToDatabase);
			filterDlg.setVisible(true);
			if (!filterDlg.isCanceled() && filterDlg.getFilter() != null) {
				addFilterToNorm(filterDlg.getFilter());
			}
			break;

		case Filter.ARMONIC_QUALITY: // Harmonics
			filterDlg = new AddFilterHarmonicDialog(this, true, norm, filter,
					accessToDatabase);
			filterDlg.setVisible(true);
			if (!filterDlg.isCanceled() && filterDlg.getFilter() != null) {
				addFilterToNorm(filterDlg.getFilter());
			}
			break;

		case Filter.IMBALANCE_QUALITY: // Imbalance
			filterDlg = new AddFilterImbalanceDialog(	this,
														true,
														norm,
														filter,
														accessToDatabase);
			filterDlg.setVisible(true);
			if (!filterDlg.isCanceled() && filterDlg.getFilter() != null) {
				addFilterToNorm(filterDlg.getFilter());
			}
			break;

		case Filter.FREQUENCY_QUALITY: // Frequency
			filterDlg = new AddFilterFrequencyDialog(	this,
														true,
														norm,
														filter,
														accessToDatabase);
			filterDlg.setVisible(true);
			if (!filterDlg.isCanceled() && filterDlg.getFilter() != null) {
				addFilterToNorm(filterDlg.getFilter());
			}
			break;

		case Filter.FREE_FILTER: // Advanced
			filterDlg = new FilterManagementDialog(	this,
													true,
													norm,
													filter,
													accessToDatabase);
			((FilterManagementDialog) filterDlg).setEmbbeded(embbeded);
			filterDlg.setVisible(true);
			if (!filterDlg.isCanceled() && filterDlg.getFilter() != null) {
				addFilterToNorm(((FilterManagementDialog) filterDlg).getFilter());
			}
			break;

		case Filter.ASYMMETRY_QUALITY: // Asymmetric
			filterDlg = new AddFilterAsymmetryDialog(	this,
														true,
														norm,
														filter,
														accessToDatabase);
			filterDlg.setVisible(true);
			if (!filterDlg.isCanceled() && filterDlg.getFilter() != null) {
				addFilterToNorm(filterDlg.getFilter());
			}
			break;

		}// SWITCH

		if (filterDlg != null) {
			filterDlg.dispose();
			filterDlg = null;
		}

	}// END: modifyFilter

	/**
	 * Habilita o deshabilita los botones para la modificaci?n/creaci?n de
	 * normas y/o filtros
	 */
	private void enableDialog(boolean modify) {

		// Only these buttons follow the norm's read-only state; add and remove norm stay enabled.
		// The Insert and Delete key actions call addFilter and removeFilter directly, without
		// checking these buttons.
		bModifyNorm.setEnabled(modify);
		bAddFilter.setEnabled(modify);
		bRemoveFilter.setEnabled(modify);
		if (modify) {
			bModifyFilter.setText(Language.get("IDS_00379")); //$NON-NLS-1$
		} else {
			bModifyFilter.setText(Language.get("IDS_35174")); //$NON-NLS-1$
		}
	}// END: enableDialog

	/**
	 * Realiza todas las acciones necesarias para cerrar el di?logo
	 */
	private void doCancel() {
		// Hides the dialog without disposing it, so isCanceled() and the edited norms can still be
		// read after setVisible returns.
		canceled = true;
		this.setVisible(false);
	}

	/**
	 * Indica si se ha cancelado el di?logo con todas las consecuencias.
	 */
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Estos son los componentes pintores de la JList con objetos de tipo Filter
	 * (Filtro)
	 */
	protected class ComboBoxRenderer extends JLabel
			implements ListCellRenderer<Filter> {

		private static final long serialVersionUID = 4778328243989036769L;

		public ComboBoxRenderer() {
			// The label must be opaque, or the selection background would not be painted.
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		/*
		 * Devuelve la etiqueta con los colores de seleccion y el texto del
		 * tipo de filtro.
		 */
		public Component getListCellRendererComponent(	JList<? extends Filter> list,
														Filter value,
														int index,
														boolean isSelected,
														boolean cellHasFocus) {
			// The same label is reused for every cell, so the colours are set again on every call.
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			// Set the display text
			setText(value.getTypeTxt());

			return this;
		}

	};// END: CLASE INTERNA

}
