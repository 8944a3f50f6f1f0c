/*
 * Lets the user pick the time zone used by the file charts and choose whether to be asked again.
 * The constructor copies the caller's zone list with UTC added, fills the combo and panels, and
 * preselects the last saved zone or the JVM default. onOk stores the choice in Config and
 * preferences, then hides the dialog. setVisible skips showing when asking is turned off and
 * reuses the last saved zone as the result.
 */
package SelvoVan.Dialogs;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Utils.Config;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Clase que implementa un dialogo para seleccionar el Timezone que debe utilizarse en las graficas de Archivos.
 */
public class TimeZoneFilesSelectionDialog extends BaseJDialog{

	/** Keep the actual selected Time Zone */
	private JComboBox olsonTimeZonesList;
	/** Show or not the Time Zone selection dialog */
	private JCheckBox showTimeZoneDialog;
	/** Actual selected time zone */
	private String selectedOlsonTimeZone;

  private Vector<String> olsonTimeZones;

	private final int DEFAULT_WIDTH = 700;
	private final int DEFAULT_HEIGHT = 180;

	public TimeZoneFilesSelectionDialog(Window owner, Vector<String> olsonTimeZones) {
		super(owner, true);

		setTitle(Language.get("IDS_10187"));
		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
        setMaximumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		setResizable(false);

    this.selectedOlsonTimeZone = null;

    // Private copy, so the caller's vector is never changed; initComponents reads this copy to
    // fill the combo.
    this.olsonTimeZones =  new Vector();

    if(olsonTimeZones == null || olsonTimeZones.isEmpty())
      this.olsonTimeZones.add("UTC");
    else{
      for(String olsonTimeZone : olsonTimeZones){
        this.olsonTimeZones.add(olsonTimeZone);
      }

      // UTC is added only when missing, so it never appears twice; e.g. {"Europe/Madrid"} becomes
      // {"Europe/Madrid", "UTC"}.
      if(!this.olsonTimeZones.contains("UTC"))
        this.olsonTimeZones.add("UTC");
    }

		// Inicializa el dialogo con las opciones por defecto
		init(DEFAULT_WIDTH, DEFAULT_HEIGHT);

		// On a non-editable JComboBox, selecting an item that is not in the model leaves the
		// selection as it was, so a default zone missing from the list keeps the first entry
		// selected.
		if (Config.lastFilesOlsonTimeZone != null)
			olsonTimeZonesList.setSelectedItem(Config.lastFilesOlsonTimeZone);
		else
			olsonTimeZonesList.setSelectedItem(TimeZone.getDefault().getID());
	}

	/**
	 * Inicializa los componentes del dialogo
	 */
	@Override
	protected void initComponents() {
		olsonTimeZonesList = new JComboBox();
    if(this.olsonTimeZones != null &&  this.olsonTimeZones.size() > 0)
		  for (String olsonTimeZone : this.olsonTimeZones) {
			((DefaultComboBoxModel) olsonTimeZonesList.getModel()).addElement(olsonTimeZone);
		  }
      else{
        olsonTimeZonesList.setEnabled(false);
      }

		showTimeZoneDialog = new JCheckBox(Language.get("IDS_38199"));

		if (Config.lastFilesOlsonTimeZone != null)
			olsonTimeZonesList.setSelectedItem(Config.lastFilesOlsonTimeZone);

		// The checkbox is the inverse of Config.showFilesTimeZoneDialog: checked means the dialog
		// should not be shown next time, and onOk inverts it back.
		showTimeZoneDialog.setSelected(!Config.showFilesTimeZoneDialog);
	}

	/**
	 * Acomoda los distintos paneles del dialogo
	 */
	@Override
	protected void doPanels() {
		JPanel guiPanel = null;
		JPanel timeZonePanel = null;
		JPanel panel = null;

		/** Botones */
		JPanel okCancelPanel = getOkCancelPanel(true);

		/** Titulo */
		JLabel labelTimeZones = new JLabel("<html>" + Language.get("IDS_38198") + "</html>");
		labelTimeZones.setPreferredSize(new Dimension(0, 40));

		/** Timezones layout */
		JLabel timeZone = new JLabel(Language.get("IDS_10187") + ":");
		XCLayout xlLayout = new XCLayout(true);
		// Each addSize sets the slot for the component added in the same position: label, spacer,
		// combo.
		xlLayout.addSize(-Utils_2.getComponentWidth(timeZone));
		xlLayout.addSize(-1);
		xlLayout.addSize(-Utils_2.getComponentWidth(this.olsonTimeZonesList));

		// panel para TimeZone
		timeZonePanel = new JPanel(xlLayout);
		timeZonePanel.add(timeZone);
		timeZonePanel.add(new JLabel());
		timeZonePanel.add(olsonTimeZonesList);

		// Layout general
		xlLayout = new XCLayout(false);
		// Eleven sizes here pair one to one, in order, with the eleven components added to
		// guiPanel below.
		xlLayout.addSize(-1);
		xlLayout.addSize(-Utils_2.getComponentHeight(labelTimeZones));

		// panel para poner labelTimeZone y los otros componentes del dialogo
		xlLayout.addSize(50);
		xlLayout.addSize(-1);
		xlLayout.addSize(-Utils_2.getPanelHeight(timeZonePanel));
		xlLayout.addSize(-1);
		xlLayout.addSize(-Utils_2.getComponentHeight(showTimeZoneDialog));

		xlLayout.addSize(50);
		xlLayout.addSize(-3);
		xlLayout.addSize(-getOkCancelPanelHeight());
		xlLayout.addSize(-1);

		guiPanel = new JPanel(xlLayout);
		guiPanel.add(new JPanel());
		guiPanel.add(labelTimeZones);
		guiPanel.add(new JPanel());

		guiPanel.add(new JPanel());
		guiPanel.add(timeZonePanel);
		guiPanel.add(new JPanel());

		guiPanel.add(showTimeZoneDialog);

		guiPanel.add(new JPanel());

		guiPanel.add(new JPanel());
		guiPanel.add(okCancelPanel);
		guiPanel.add(new JPanel());

		panel = guiPanel;

		xlLayout = new XCLayout(true);
		xlLayout.addSize(-1);
		xlLayout.addSize(100);
		xlLayout.addSize(-1);

		setLayout(xlLayout);

		add(new JPanel());
		add(panel);
		add(new JPanel());
	}

	@Override
	protected void onOk() {
		/** Capturo el TZ seleccionado */
		selectedOlsonTimeZone = (String) this.olsonTimeZonesList.getSelectedItem();
		
		/** Salvo configuración => último Timezone seleccionado */
		Config.lastFilesOlsonTimeZone = selectedOlsonTimeZone;

		/** Salvo configuración => habilitación del dialogo de selección de Timezones */
		Config.showFilesTimeZoneDialog = !showTimeZoneDialog.isSelected();
		
		/** Salvamos el último seleccionado en preferences */
		Utils_2.cfgSavePreferredTimeZone(Config.lastFilesOlsonTimeZone,Config.showFilesTimeZoneDialog);
		
		/** Oculto el dialogo */
		this.setVisible(false);
  }

	/**
	 * Null until onOk runs or setVisible(true) is suppressed; callers should check it after the
	 * dialog returns.
	 */
	public String getSelectedOlsonTimeZone() {
		return selectedOlsonTimeZone;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		super.actionPerformed(event);
	}

	@Override
	public void setVisible(boolean show) {
		// When asking is disabled the window is not shown at all, so modal callers return at once
		// with the stored zone, or the literal "LTC" if none was ever saved; hiding (show false)
		// always goes through to the parent.
		if(show && !Config.showFilesTimeZoneDialog) {
			selectedOlsonTimeZone = (Config.lastFilesOlsonTimeZone == null) ? "LTC" : Config.lastFilesOlsonTimeZone;
		}else{
			super.setVisible(show);	
		}
	}
}
