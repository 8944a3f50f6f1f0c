package SelvoVan.Dialogs.CAVA;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns.CItemInfo;
import SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns.Campaign;
import SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns.CampaignsConfig;
import SelvoVan.Parsers.CampaignsConfigurationSAX;
import SelvoVan.Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.xml.parsers.SAXParserFactory;

/**
 * Modal editor of one CAVA campaign code, the 29 characters Campaign splits into company, point
 * type, period, point id, sucursal, count number, SE number, zone and pincer. The four lists come
 * from campaign.xml in the install directory (see CampaignsConfigParser); the other parts are typed
 * at their fixed width. A campaign without a valid code starts from the configuration default.
 * Callers read isCancelled() and, when it is false, getCampaign().
 */
public class ConfigCampaignDialog extends JDialog implements ActionListener {
	private JComboBox<CItemInfo> companyCombo;
	private JComboBox<CItemInfo> pointTypeCombo;
	private JComboBox<CItemInfo> zoneCombo;
	private JComboBox<CItemInfo> pinCombo;
	private CustomJTextField periodText;
	private CustomJTextField pointIdText;
	private CustomJTextField sucursalText;
	private CustomJTextField countText;
	private CustomJTextField seText;
	private JButton okButton;
	private JButton cancelButton;
	private boolean cancelled;
	private Campaign campaign;

	public static final int DEFAULT_WIDTH = 450;
	public static final int DEFAULT_HEIGHT = 420;

	public ConfigCampaignDialog(JDialog owner, Campaign campaign) {
		super(owner);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		setTitle(Language.get("IDS_20052") + " " + campaign.getNum());

		cancelled = false;
		this.campaign = campaign.clone();

		CampaignsConfig config = readConfig();
		// A campaign without a valid code is shown with the default one.
		Campaign shown = this.campaign;
		if (!shown.isValid() && config.getDefault(campaign.getNum()) != null)
			shown = config.getDefault(campaign.getNum());

		initComponents(config, shown);
		doPanels();
		pack();

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((d.width - DEFAULT_WIDTH) / 2, (d.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/**
	 * Reads campaign.xml. A missing or unreadable file gives empty lists.
	 */
	private CampaignsConfig readConfig() {
		CampaignsConfigurationSAX handler = new CampaignsConfigurationSAX();
		File file = new File(Utils_2.getInstallDir() + "/campaign.xml");

		if (file.exists()) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				spf.newSAXParser().parse(file, handler);
			} catch (Exception e) {
				System.out.println(getClass().getName() + " : " + e.getMessage());
			}
		}
		return handler.getConfig();
	}

	/**
	 * A combo of the list items with the campaign's own id selected. An id the list lacks is added
	 * as an item of its own, so an existing code is kept as it is.
	 */
	private JComboBox<CItemInfo> createCombo(Vector<CItemInfo> items, String selectedId) {
		JComboBox<CItemInfo> combo = new JComboBox<CItemInfo>(items);
		if (selectedId == null)
			return combo;
		for (CItemInfo item : items)
			if (selectedId.equals(item.getId())) {
				combo.setSelectedItem(item);
				return combo;
			}
		CItemInfo own = new CItemInfo(selectedId, selectedId);
		combo.addItem(own);
		combo.setSelectedItem(own);
		return combo;
	}

	/**
	 * A field of exactly width letters or digits.
	 */
	private CustomJTextField createField(int width, String value) {
		CustomJTextField field = new CustomJTextField(width, "^[0-9A-Za-z]{" + width + "}$");
		field.setText(value == null ? "" : value);
		field.validateDocument();
		return field;
	}

	private void initComponents(CampaignsConfig config, Campaign shown) {
		companyCombo = createCombo(config.getCompanies(), shown.getCompany());
		pointTypeCombo = createCombo(config.getPoints(), shown.getMesurePointType());
		zoneCombo = createCombo(config.getZones(), shown.getZone());
		pinCombo = createCombo(config.getPincers(), shown.getPinType());
		periodText = createField(3, shown.getPeriod());
		pointIdText = createField(5, shown.getPointId());
		sucursalText = createField(3, shown.getSucursal());
		countText = createField(8, shown.getCountNumber());
		seText = createField(4, shown.getSENumber());

		okButton = new JButton(Language.get("IDS_00311"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.png")));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		cancelButton = new JButton(Language.get("IDS_00312"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.png")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		getRootPane().setDefaultButton(okButton);

		// Closing the window and ESC count as a cancel, like the Cancel button.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				doCancel();
			}
		});
		AbstractAction escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				doCancel();
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
	}

	private void doPanels() {
		// One row per code part, in code order: label on the left, editor on the right.
		String[] labels = { "IDS_20043", "IDS_20044", "IDS_20045", "IDS_20046", "IDS_20047", "IDS_20048", "IDS_20049", "IDS_20050", "IDS_20051" };
		Component[] editors = { companyCombo, pointTypeCombo, periodText, pointIdText, sucursalText, countText, seText, zoneCombo, pinCombo };

		XCLayout rowsLayout = new XCLayout(false);
		rowsLayout.addSize(-1.0);
		for (int i = 0; i < editors.length; i++) {
			rowsLayout.addSize(-Utils_2.getComponentHeight(companyCombo));
			rowsLayout.addSize(-1.0);
		}
		JPanel rowsPanel = new JPanel(rowsLayout);
		rowsPanel.add(new JPanel());
		for (int i = 0; i < editors.length; i++) {
			XCLayout rowLayout = new XCLayout(true);
			rowLayout.addSize(40.0);
			rowLayout.addSize(-1.0);
			rowLayout.addSize(60.0);
			JPanel row = new JPanel(rowLayout);
			row.add(new JLabel(Language.get(labels[i])));
			row.add(new JPanel());
			row.add(editors[i]);
			rowsPanel.add(row);
			rowsPanel.add(new JPanel());
		}

		XCLayout buttonsLayout = new XCLayout(true);
		buttonsLayout.addSize(-10.0);
		buttonsLayout.addSize(50.0);
		buttonsLayout.addSize(-1.0);
		buttonsLayout.addSize(50.0);
		buttonsLayout.addSize(-10.0);
		JPanel buttonsPanel = new JPanel(buttonsLayout);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(okButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new JPanel());

		XCLayout contentLayout = new XCLayout(false);
		contentLayout.addSize(-1.0);
		contentLayout.addSize(100.0);
		contentLayout.addSize(-1.0);
		contentLayout.addSize(-Utils_2.getComponentHeight(buttonsPanel));
		contentLayout.addSize(-1.0);
		getContentPane().setLayout(contentLayout);
		getContentPane().add(new JPanel());
		getContentPane().add(rowsPanel);
		getContentPane().add(new JPanel());
		getContentPane().add(buttonsPanel);
		getContentPane().add(new JPanel());
	}

	private void doCancel() {
		cancelled = true;
		setVisible(false);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public Campaign getCampaign() {
		return campaign;
	}

	public void actionPerformed(ActionEvent event) {
		if ("OK".equals(event.getActionCommand())) {
			// Every list needs a choice and every typed part its full width, or the code would
			// not have its 29 characters.
			for (JComboBox<CItemInfo> combo : new JComboBox[] { companyCombo, pointTypeCombo, zoneCombo, pinCombo })
				if (combo.getSelectedItem() == null) {
					combo.requestFocus();
					return;
				}
			for (CustomJTextField field : new CustomJTextField[] { periodText, pointIdText, sucursalText, countText, seText })
				if (!field.isValidated()) {
					field.requestFocus();
					return;
				}

			campaign.setName(((CItemInfo) companyCombo.getSelectedItem()).getId()
					+ ((CItemInfo) pointTypeCombo.getSelectedItem()).getId()
					+ periodText.getText() + pointIdText.getText() + sucursalText.getText()
					+ countText.getText() + seText.getText()
					+ ((CItemInfo) zoneCombo.getSelectedItem()).getId()
					+ ((CItemInfo) pinCombo.getSelectedItem()).getId());
			setVisible(false);
		} else if ("CANCEL".equals(event.getActionCommand())) {
			doCancel();
		}
	}
}
