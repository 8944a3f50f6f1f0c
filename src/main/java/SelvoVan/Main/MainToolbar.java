/*
 * Builds the application's main Swing toolbar: a row of icon buttons whose clicks become
 * ToolButtonEvent objects for registered ToolButtonListener objects, plus popup menus for a device
 * tree, a history of setup views and the choice of which buttons are shown. The constructor builds
 * every button and menu once. Later calls relabel them after a language change, enable or disable
 * them, rebuild the device and history menus from new data, and hide or show buttons from a
 * right-click checkbox menu. Clicks go from actionPerformed through dispatchEvent into
 * processEvent, which hands each ToolButtonEvent to the listeners. Enabled state is shared between
 * the single-button enable methods and enableMenuOptions through lastEnable and four saved flags.
 */
package SelvoVan.Main;

import Base.AbstractSetupView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import Events.ToolButtonEvent;
import Events.ToolButtonListener;

import MainFrame.SetupList;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.MenuElement;

public class MainToolbar extends JToolBar implements ActionListener,ItemListener {

	// Menu Items
	private JCheckBoxMenuItem visiblePreviousItem=null;
	/**
	 * Checkbox items of visibleButtonsMenu. The action command of each item (SEEPREVIOUS, SEENEXT
	 * and so on) tells itemStateChanged which button it shows or hides.
	 */
	private JCheckBoxMenuItem visibleNextItem=null;
	private JCheckBoxMenuItem visibleDevicesItem=null;
	private JCheckBoxMenuItem visibleQualityItem=null;
	private JCheckBoxMenuItem visibleGraphItem=null;
	private JCheckBoxMenuItem visibleTableItem=null;
	private JCheckBoxMenuItem visibleRegisterItem=null;
	private JCheckBoxMenuItem visiblePropertiesItem=null;
	private JCheckBoxMenuItem visiblePrintItem=null;

	/**
	 * Popup opened by buttonHistory. actualizeHistoricMainToolbar refills it with one radio item
	 * per setup view; until then it holds one item with the EMPTY command.
	 */
	private JPopupMenu historicMenu=null;
	// Los botones de Previous, Next, Properties y Print se habilitan y deshabilitan sin que
	// influyen en el resto de botones y viceversa se actualizan
	private boolean lastPreviousEnabled=false;
	/**
	 * Filled when enableMenuOptions(false) turns everything off and read back on
	 * enableMenuOptions(true), so Previous, Next, Properties and Print return to the state they
	 * had before the toolbar was disabled instead of all coming back enabled.
	 */
	private boolean lastNextEnabled=false;
	private boolean lastPropertiesEnabled=true;
	private boolean lastPrintEnabled=true;

	/**
	 * Padding in pixels, used both as the left and right empty border of each button and as the
	 * gap and margin in the row arithmetic of getPreferredSize.
	 */
	private final int BORDER=5;
	/**
	 * Right-click menu attached to the toolbar and most buttons, with one checkbox per button that
	 * can be hidden.
	 */
	private JPopupMenu visibleButtonsMenu=null;
	/**
	 * Device menu rebuilt by setDevicesTree. Leaf items carry DEVICE.<id> commands; status items
	 * carry EMPTY or ACTUALIZING, which reloadStrings relabels and enableMenuOptions leaves
	 * disabled.
	 */
	private JPopupMenu devicesTreeMenu=null;

	private JButton buttonOpenFile=null;
	private JButton buttonPrevious=null;
	private JButton buttonNext=null;
	private JButton buttonDevices=null;
	private JButton buttonQuality=null;
	private JButton buttonGraph=null;
	private JButton buttonTable=null;
	private JButton buttonRegisters=null;
	private JButton buttonProperties=null;
	private JButton buttonPrint=null;
	private JButton buttonHistory=null;

	/**
	 * Icon given to each folder submenu built from the device tree. The constructor loads it
	 * before initializeDefaultToolbar because createTreeMenu reads it.
	 */
	private ImageIcon folderIcon=null;
	/**
	 * Last value passed to enableMenuOptions, true at start. While it is false the single-button
	 * enable methods do nothing, so a disabled toolbar cannot be partly switched back on.
	 */
	private boolean lastEnable=true;


	// Receptores de los eventos de boton
	protected final Vector<ToolButtonListener> receptores = new Vector<ToolButtonListener>();
	/** Agrega un listener de Eventos ToolButtonEvent */
	public void addToolButtonListener(ToolButtonListener l) {receptores.addElement(l); }

	/* (non-Javadoc)
	 * @see java.awt.Component#processEvent(java.awt.AWTEvent)
	 * Los eventos de boton se reparten a los receptores, el resto sigue el procesamiento normal
	 */
	@Override
	protected void processEvent(AWTEvent e){
		// Si son eventos Tool los procesamos.
		if (e instanceof ToolButtonEvent) processToolButtonEvent((ToolButtonEvent)e);
		else super.processEvent(e);
	}
	/** Transmite todos los Eventos de boton recibidos a los receptores */
	protected void processToolButtonEvent(ToolButtonEvent e) {
		// Vector methods synchronize on the Vector itself, so holding its lock here keeps
		// addToolButtonListener from changing the list during the index loop. Listeners are called
		// in the order they were added.
		synchronized(receptores){
			for (int i = 0; i < receptores.size(); i++)
				receptores.elementAt(i).toolButtonEvent(e);
		}
	}

	/**
	 * Walks a submenu depth first and relabels only the status items, which it recognises by their
	 * EMPTY or ACTUALIZING command. Device and history items keep their own names, which come from
	 * data rather than from Language.
	 */
	private void reloadMenuStrings(JMenu menu) {
		for (int count=0;count<menu.getItemCount();count++)	{
			if (menu.getItem(count) instanceof JMenu) reloadMenuStrings((JMenu)menu.getItem(count));
			else {
				String command=menu.getItem(count).getActionCommand();
				if (command.equals("EMPTY")==true) menu.getItem(count).setText(Language.get("IDS_10045"));
				else if (command.equals("ACTUALIZING")==true) menu.getItem(count).setText(Language.get("IDS_10003"));
			}
		}
	}

	/**
	 * Swing calls this whenever the look and feel is set, including from the JToolBar constructor
	 * before initializeDefaultToolbar has created any button, hence the null checks. A new look
	 * and feel can reset borders and opacity, so each button's padding, transparency and focus
	 * painting are applied again.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		if (buttonOpenFile!=null) {
			buttonOpenFile.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonOpenFile.setOpaque(false);
			buttonOpenFile.setFocusPainted(false);
		}
		if (buttonPrevious!=null) {
			buttonPrevious.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonPrevious.setOpaque(false);
			buttonPrevious.setFocusPainted(false);
		}
		if (buttonNext!=null) {
			buttonNext.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonNext.setOpaque(false);
			buttonNext.setFocusPainted(false);
		}
		if (buttonDevices!=null) {
			buttonDevices.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonDevices.setOpaque(false);
			buttonDevices.setFocusPainted(false);
		}
		if (buttonQuality!=null) {
			buttonQuality.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonQuality.setOpaque(false);
			buttonQuality.setFocusPainted(false);
		}
		if (buttonGraph!=null) {
			buttonGraph.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonGraph.setOpaque(false);
			buttonGraph.setFocusPainted(false);
		}
		if (buttonTable!=null) {
			buttonTable.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonTable.setOpaque(false);
			buttonTable.setFocusPainted(false);
		}
		if (buttonRegisters!=null) {
			buttonRegisters.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonRegisters.setOpaque(false);
			buttonRegisters.setFocusPainted(false);
		}
		if (buttonProperties!=null) {
			buttonProperties.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonProperties.setOpaque(false);
			buttonProperties.setFocusPainted(false);
		}
		if (buttonPrint!=null) {
			buttonPrint.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonPrint.setOpaque(false);
			buttonPrint.setFocusPainted(false);
		}
	}

	/**
	 * Reapplies translated text from Language to the buttons, the visibility checkboxes and the
	 * status items of the device menu. It reads the fields without null checks, so it must run
	 * after the constructor has built them. It returns true on every path. The history arrow has
	 * no text and is not touched.
	 */
	public boolean reloadStrings() {
		//Buttons
		buttonOpenFile.setText(Language.get("IDS_24524"));
		buttonPrevious.setText(Language.get("IDS_10040"));
		buttonNext.setText(Language.get("IDS_10041"));
		buttonDevices.setText(Language.get("IDS_10048"));
		buttonQuality.setText(Language.get("IDS_20173"));
		buttonGraph.setText(Language.get("IDS_10047"));
		buttonTable.setText(Language.get("IDS_10046"));
		buttonRegisters.setText(Language.get("IDS_34281"));
		buttonProperties.setText(Language.get("IDS_10061"));
		buttonPrint.setText(Language.get("IDS_10049"));
		//MenuItem
		visiblePreviousItem.setText(Language.get("IDS_10005"));
		visibleNextItem.setText(Language.get("IDS_10006"));
		visibleDevicesItem.setText(Language.get("IDS_10007"));
		visibleQualityItem.setText(Language.get("IDS_20173"));
		visibleGraphItem.setText(Language.get("IDS_10010"));
		visibleTableItem.setText(Language.get("IDS_10011"));
		visibleRegisterItem.setText(Language.get("IDS_34281"));
		visiblePropertiesItem.setText(Language.get("IDS_10013"));
		visiblePrintItem.setText(Language.get("IDS_10014"));
		//Menu
		for (MenuElement element:devicesTreeMenu.getSubElements()) {
			if (element instanceof JMenu) reloadMenuStrings((JMenu)element);
			else if (element instanceof JMenuItem) {
				String command=((JMenuItem)element).getActionCommand();
				if (command.equals("EMPTY")==true) ((JMenuItem)element).setText(Language.get("IDS_10045"));
				else if (command.equals("ACTUALIZING")==true) ((JMenuItem)element).setText(Language.get("IDS_10003"));
			}
		}
		return true;
	}

	// Configura los botones iniciales de la barra de herramientas
	private void initializeDefaultToolbar() {
		// Buttons are added in display order: Open, a separator, Previous, Next, the history
		// arrow, Devices, Quality, Graph, Table, Registers, Properties, Print. Each gets an action
		// command that actionPerformed maps to a ToolButtonEvent type.
		JMenuItem item;

		//Open
		ImageIcon icon=new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/folder_out.png"));
		buttonOpenFile=new JButton(Language.get("IDS_24524"),icon);
		buttonOpenFile.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonOpenFile.setVerticalTextPosition(JButton.CENTER);
		buttonOpenFile.setHorizontalTextPosition(JButton.RIGHT );
		// Open, Previous and Next start disabled. Because lastEnable also starts true, a first
		// call of enableMenuOptions(true) changes nothing; Open becomes enabled only after a false
		// call followed by a true one.
		buttonOpenFile.setEnabled(false);
		buttonOpenFile.setOpaque(false);
		buttonOpenFile.setFocusPainted(false);
		buttonOpenFile.setActionCommand("OPENFILE");
		buttonOpenFile.addActionListener(this);
		add(buttonOpenFile);
		// Separa el boton de Open con el Previous
		addSeparator();

		//Previous
		icon=new ImageIcon(getClass().getResource("/resources/previous.png"));
		buttonPrevious=new JButton(Language.get("IDS_10040"),icon);
		buttonPrevious.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonPrevious.setVerticalTextPosition(JButton.CENTER);
		buttonPrevious.setHorizontalTextPosition(JButton.RIGHT );
		buttonPrevious.setEnabled(false);
		buttonPrevious.setOpaque(false);
		buttonPrevious.setFocusPainted(false);
		buttonPrevious.setActionCommand("PREVIOUS");
		buttonPrevious.addActionListener(this);
		add(buttonPrevious);

		//Next
		icon=new ImageIcon(getClass().getResource("/resources/next.png"));
		buttonNext=new JButton(Language.get("IDS_10041"),icon);
		buttonNext.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonNext.setVerticalTextPosition(JButton.CENTER);
		buttonNext.setHorizontalTextPosition(JButton.RIGHT );
		buttonNext.setEnabled(false);
		buttonNext.setOpaque(false);
		buttonNext.setFocusPainted(false);
		buttonNext.setActionCommand("NEXT");
		buttonNext.addActionListener(this);
		add(buttonNext);

		//History
		historicMenu=new JPopupMenu(Language.get("IDS_10184"));
		// First content of the history popup, kept until actualizeHistoricMainToolbar receives a
		// non-empty list.
		item=new JMenuItem(Language.get("IDS_10045"));
		item.setEnabled(true);
		item.setActionCommand("EMPTY");
		historicMenu.add(item);
		// Siempre inicializamos este boton visible y luego se hace visible el resto
		// desde el Popup menu general
		icon=new ImageIcon(getClass().getResource("/resources/submenuopen.gif"));
		// The history arrow has an icon and no text. itemStateChanged shows or hides it together
		// with Previous and Next.
		buttonHistory=new JButton(icon);
		buttonHistory.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonHistory.setVerticalTextPosition(JButton.CENTER);
		buttonHistory.setHorizontalTextPosition(JButton.RIGHT );
		buttonHistory.setOpaque(false);
		buttonHistory.setFocusPainted(false);
		buttonHistory.setActionCommand("HISTORY");
		buttonHistory.addActionListener(this);
		add(buttonHistory);

		//Devices
		devicesTreeMenu=new JPopupMenu(Language.get("IDS_10048"));
		// Disabled EMPTY item shown until setDevicesTree is first called.
		item=new JMenuItem(Language.get("IDS_10045"));
		item.setEnabled(false);
		item.setActionCommand("EMPTY");
		devicesTreeMenu.add(item);
		icon=new ImageIcon(getClass().getResource("/resources/devices.png"));
		buttonDevices=new JButton(Language.get("IDS_10048"),icon);
		buttonDevices.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonDevices.setVerticalTextPosition(JButton.CENTER);
		buttonDevices.setHorizontalTextPosition(JButton.RIGHT );
		buttonDevices.setOpaque(false);
		buttonDevices.setFocusPainted(false);
		buttonDevices.setActionCommand("DEVICES");
		buttonDevices.addActionListener(this);
		add(buttonDevices);

		//Quality
		icon=new ImageIcon(getClass().getResource("/resources/reports.png"));
		buttonQuality=new JButton(Language.get("IDS_20173"),icon);
		buttonQuality.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonQuality.setVerticalTextPosition(JButton.CENTER);
		buttonQuality.setHorizontalTextPosition(JButton.RIGHT );
		buttonQuality.setOpaque(false);
		buttonQuality.setFocusPainted(false);
		buttonQuality.setActionCommand("QUALITY");
		buttonQuality.addActionListener(this);
		add(buttonQuality);

		//Graph
		icon=new ImageIcon(getClass().getResource("/resources/graph.png"));
		buttonGraph=new JButton(Language.get("IDS_10047"),icon);
		buttonGraph.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonGraph.setVerticalTextPosition(JButton.CENTER);
		buttonGraph.setHorizontalTextPosition(JButton.RIGHT );
		buttonGraph.setOpaque(false);
		buttonGraph.setFocusPainted(false);
		buttonGraph.setActionCommand("GRAPH");
		buttonGraph.addActionListener(this);
		add(buttonGraph);

		//Table
		icon=new ImageIcon(getClass().getResource("/resources/table.png"));
		buttonTable=new JButton(Language.get("IDS_10046"),icon);
		buttonTable.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonTable.setVerticalTextPosition(JButton.CENTER);
		buttonTable.setHorizontalTextPosition(JButton.RIGHT );
		buttonTable.setOpaque(false);
		buttonTable.setFocusPainted(false);
		buttonTable.setActionCommand("TABLE");
		buttonTable.addActionListener(this);
		add(buttonTable);

		//Registers
		icon=new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/file_registers.png"));
		buttonRegisters=new JButton(Language.get("IDS_34281"),icon);
		buttonRegisters.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonRegisters.setVerticalTextPosition(JButton.CENTER);
		buttonRegisters.setHorizontalTextPosition(JButton.RIGHT );
		buttonRegisters.setOpaque(false);
		buttonRegisters.setFocusPainted(false);
		buttonRegisters.setActionCommand("REGISTERS");
		buttonRegisters.addActionListener(this);
		add(buttonRegisters);

		//Properties
		icon=new ImageIcon(getClass().getResource("/resources/properties.png"));
		buttonProperties=new JButton(Language.get("IDS_10061"),icon);
		buttonProperties.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonProperties.setVerticalTextPosition(JButton.CENTER);
		buttonProperties.setHorizontalTextPosition(JButton.RIGHT );
		buttonProperties.setOpaque(false);
		buttonProperties.setFocusPainted(false);
		buttonProperties.setActionCommand("PROPERTIES");
		buttonProperties.addActionListener(this);
		add(buttonProperties);

		//Print
		icon=new ImageIcon(getClass().getResource("/resources/print.png"));
		buttonPrint=new JButton(Language.get("IDS_10049"),icon);
		buttonPrint.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonPrint.setVerticalTextPosition(JButton.CENTER);
		buttonPrint.setHorizontalTextPosition(JButton.RIGHT );
		buttonPrint.setOpaque(false);
		buttonPrint.setFocusPainted(false);
		buttonPrint.setActionCommand("PRINT");
		buttonPrint.addActionListener(this);
		add(buttonPrint);

		// Menu de Visibilidad de cada boton
		visibleButtonsMenu=new JPopupMenu();

		// Every checkbox starts checked because every button starts visible. Changes arrive
		// through itemStateChanged, since only an ItemListener is registered on these items.
		visiblePreviousItem = new JCheckBoxMenuItem(Language.get("IDS_10005"),true);
		visiblePreviousItem.setActionCommand("SEEPREVIOUS");
		visiblePreviousItem.addItemListener(this);
		visibleButtonsMenu.add(visiblePreviousItem);

		visibleNextItem = new JCheckBoxMenuItem(Language.get("IDS_10006"),true);
		visibleNextItem.setActionCommand("SEENEXT");
		visibleNextItem.addItemListener(this);
		visibleButtonsMenu.add(visibleNextItem);

		visibleDevicesItem = new JCheckBoxMenuItem(Language.get("IDS_10007"),true);
		visibleDevicesItem.setActionCommand("SEEDEVICES");
		visibleDevicesItem.addItemListener(this);
		visibleButtonsMenu.add(visibleDevicesItem);

		visibleQualityItem = new JCheckBoxMenuItem(Language.get("IDS_20173"),true);
		visibleQualityItem.setActionCommand("SEEQUALITY");
		visibleQualityItem.addItemListener(this);
		visibleButtonsMenu.add(visibleQualityItem);

		visibleGraphItem = new JCheckBoxMenuItem(Language.get("IDS_10010"),true);
		visibleGraphItem.setActionCommand("SEEGRAPH");
		visibleGraphItem.addItemListener(this);
		visibleButtonsMenu.add(visibleGraphItem);

		visibleTableItem = new JCheckBoxMenuItem(Language.get("IDS_10011"),true);
		visibleTableItem.setActionCommand("SEETABLE");
		visibleTableItem.addItemListener(this);
		visibleButtonsMenu.add(visibleTableItem);

		visibleRegisterItem = new JCheckBoxMenuItem(Language.get("IDS_34281"),true);
		visibleRegisterItem.setActionCommand("SEEREGISTERS");
		visibleRegisterItem.addItemListener(this);
		visibleButtonsMenu.add(visibleRegisterItem);

		visiblePropertiesItem = new JCheckBoxMenuItem(Language.get("IDS_10013"),true);
		visiblePropertiesItem.setActionCommand("SEEPROPERTIES");
		visiblePropertiesItem.addItemListener(this);
		visibleButtonsMenu.add(visiblePropertiesItem);

		visiblePrintItem = new JCheckBoxMenuItem(Language.get("IDS_10014"),true);
		visiblePrintItem.setActionCommand("SEEPRINT");
		visiblePrintItem.addItemListener(this);
		visibleButtonsMenu.add(visiblePrintItem);

		// One popup instance serves the toolbar and each of these buttons, so a right click on any
		// of them offers the same visibility choices and shows the same checkbox states.
		buttonOpenFile.setComponentPopupMenu(visibleButtonsMenu);
		buttonPrevious.setComponentPopupMenu(visibleButtonsMenu);
		buttonNext.setComponentPopupMenu(visibleButtonsMenu);
		buttonDevices.setComponentPopupMenu(visibleButtonsMenu);
		buttonQuality.setComponentPopupMenu(visibleButtonsMenu);
		buttonGraph.setComponentPopupMenu(visibleButtonsMenu);
		buttonTable.setComponentPopupMenu(visibleButtonsMenu);
		buttonProperties.setComponentPopupMenu(visibleButtonsMenu);
		buttonPrint.setComponentPopupMenu(visibleButtonsMenu);
		this.setComponentPopupMenu(visibleButtonsMenu);
	}

	/**
	 * Loads the folder icon before building the buttons and menus, because the tree menus read it.
	 * The toolbar cannot be dragged off, and FlowLayout places the buttons from the leading edge
	 * and wraps them onto further rows; getPreferredSize estimates the height for that.
	 */
	public MainToolbar() {
		super();

		folderIcon=new ImageIcon(getClass().getResource("/resources/folder.png"));
		initializeDefaultToolbar();

		setFloatable(false);
		setLayout(new FlowLayout(FlowLayout.LEADING));
	}

	/**
	 * Ignored while enableMenuOptions(false) is in force: a value sent then is dropped, and
	 * enableMenuOptions(true) later restores the state recorded when the toolbar was disabled. The
	 * same lastEnable guard applies to each method below.
	 */
	public void enablePrevious(boolean enable) {
		if ((buttonPrevious!=null) && (lastEnable==true)) buttonPrevious.setEnabled(enable);
	}

	public void enableNext(boolean enable) {
		if ((buttonNext!=null) && (lastEnable==true)) buttonNext.setEnabled(enable);
	}

	/**
	 * Devices, Quality and Graph have no recorded state, so enableMenuOptions(true) sets them
	 * straight back to enabled whatever was last passed here.
	 */
	public void enableDevices(boolean enable) {
		if ((buttonDevices!=null) && (lastEnable==true)) buttonDevices.setEnabled(enable);
	}

	public void enableQuality(boolean enable) {
		if ((buttonQuality!=null) && (lastEnable==true)) buttonQuality.setEnabled(enable);
	}

	public void enableProperties(boolean enable) {
		if ((buttonProperties!=null) && (lastEnable==true)) buttonProperties.setEnabled(enable);
	}

	public void enablePrint(boolean enable) {
		if ((buttonPrint!=null) && (lastEnable==true)) buttonPrint.setEnabled(enable);
	}

	public void enableGraph(boolean enable) {
		if ((buttonGraph!=null) && (lastEnable==true)) buttonGraph.setEnabled(enable);
	}

	/**
	 * Single click handler for the buttons and the history items. Each known button command
	 * becomes a ToolButtonEvent with this toolbar as source. HISTORY only opens the history popup.
	 * History items, whose command starts with HISTORY., send TB_HISTORYCHANGED with the clicked
	 * item as source, so the index in its command travels with the event.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String command=e.getActionCommand();

		// Commands are compared by exact text, so a null command is dropped before any comparison.
		if (command==null) return;
		// Los limites del origen sirven para situar el menu del historico
		JComponent source=(JComponent)e.getSource();
		// The source's height puts the history popup just below the button. For a button 24 pixels
		// high it opens at (0, 24) in that button's coordinates.
		Rectangle r=source.getBounds();

		// dispatchEvent runs the event through this component's own event processing, which
		// reaches the processEvent override above and so every registered listener.
		if (command.equals("OPENFILE")==true)	super.dispatchEvent(new ToolButtonEvent(this,ToolButtonEvent.TB_OPENFILE));
		else if (command.equals("DEVICES")==true) super.dispatchEvent(new ToolButtonEvent(this,ToolButtonEvent.TB_DEVICE));
		else if (command.equals("HISTORY")==true) historicMenu.show(buttonHistory,0,(int)r.getHeight());
		else if (command.equals("PREVIOUS")==true) super.dispatchEvent(new ToolButtonEvent(this,ToolButtonEvent.TB_PREVIOUS));
		else if (command.equals("NEXT")==true) super.dispatchEvent(new ToolButtonEvent(this,ToolButtonEvent.TB_NEXT));
		else if (command.equals("QUALITY")==true) super.dispatchEvent(new ToolButtonEvent(this,ToolButtonEvent.TB_REPORT));
		else if (command.equals("GRAPH")==true) super.dispatchEvent(new ToolButtonEvent(this,ToolButtonEvent.TB_GRAPH));
		else if (command.equals("TABLE")==true) super.dispatchEvent(new ToolButtonEvent(this,ToolButtonEvent.TB_TABLE));
		else if (command.equals("REGISTERS")==true) super.dispatchEvent(new ToolButtonEvent(this,ToolButtonEvent.TB_REGISTERS));
		else if (command.equals("PROPERTIES")==true) super.dispatchEvent(new ToolButtonEvent(this,ToolButtonEvent.TB_PROPERTIES));
		else if (command.equals("PRINT")==true) super.dispatchEvent(new ToolButtonEvent(this,ToolButtonEvent.TB_PRINT));
		else if (command.indexOf("HISTORY.")==0) super.dispatchEvent(new ToolButtonEvent(e.getSource(),ToolButtonEvent.TB_HISTORYCHANGED));
	}

	/**
	 * Tells enableMenuOptions which items follow the toolbar's enabled state. EMPTY and
	 * ACTUALIZING items return false so they stay disabled; every other command returns true.
	 */
	private boolean isEnabledDisabled(JMenuItem menuItem) {
		String command=menuItem.getActionCommand();

		if (command.equals("EMPTY")==true)	return false;
		else if (command.equals("ACTUALIZING")==true) return false;

		return true;
	}

	/**
	 * Makes the Quality button and its visibility checkbox visible, even if they were hidden from
	 * the visibility menu.
	 */
	public void setSystemType(int q) {
		buttonQuality.setVisible(true);
		visibleQualityItem.setVisible(true);
	}

	/**
	 * Recursive step for submenus. JMenu entries are descended into rather than switched
	 * themselves, so submenu headers keep their state while every other item at any depth follows
	 * the flag. getItem returns null for entries that are not menu items, and both instanceof
	 * tests skip those.
	 */
	private void enableMenuOptions(JMenu menu,boolean enable) {
		for (int i=0;i<menu.getItemCount();i++)	{
			if (menu.getItem(i) instanceof JMenu) enableMenuOptions((JMenu)menu.getItem(i),enable);
			else if (menu.getItem(i) instanceof JMenuItem) {
				if (isEnabledDisabled(menu.getItem(i))==true) menu.getItem(i).setEnabled(enable);
			}
		}
	}

	/**
	 * Entry point for the popup's top-level elements. MenuElement.getComponent gives the Swing
	 * component to test, and the same rule for status items applies.
	 */
	private void enableMenuOptions(MenuElement elements[],boolean enable) {

		for (int count=0;count<elements.length;count++)	{
			Component component=elements[count].getComponent();

			if (component instanceof JMenu) enableMenuOptions((JMenu)component,enable);
			else if (component instanceof JMenuItem) {
				if (isEnabledDisabled((JMenuItem)component)==true) component.setEnabled(enable);
			}
		}
	}

	/**
	 * Switches the buttons and device menu on or off, and does nothing when the value equals the
	 * last one. Disabling first records the state of Previous, Next, Properties and Print, then
	 * turns them off. Enabling restores those records, while Open, Quality, Devices, Graph, Table
	 * and Registers take the new value directly. Example: with Next enabled and Previous disabled,
	 * false then true leaves Next enabled and Previous disabled.
	 */
	public void enableMenuOptions(boolean enable) {
		if (lastEnable!=enable) {
			lastEnable=enable;
			enableMenuOptions(devicesTreeMenu.getSubElements(),enable);
			buttonOpenFile.setEnabled(enable);
			buttonQuality.setEnabled(enable);
			buttonDevices.setEnabled(enable);
			buttonGraph.setEnabled(enable);
			buttonTable.setEnabled(enable);
			buttonRegisters.setEnabled(enable);
			// Enable Properties teniendo en cuenta el valor anterior
			if (enable==true) {
				buttonProperties.setEnabled(lastPropertiesEnabled);
				buttonPrint.setEnabled(lastPrintEnabled);
				buttonPrevious.setEnabled(lastPreviousEnabled);
				buttonNext.setEnabled(lastNextEnabled);
			}
			else {
				lastPropertiesEnabled=buttonProperties.isEnabled();
				lastPrintEnabled=buttonPrint.isEnabled();
				lastPreviousEnabled=buttonPrevious.isEnabled();
				lastNextEnabled=buttonNext.isEnabled();
				buttonProperties.setEnabled(enable);
				buttonPrint.setEnabled(enable);
				buttonPrevious.setEnabled(enable);
				buttonNext.setEnabled(enable);
			}
		}
	}

	/**
	 * Adds one device-tree node under parent and recurses into its branches. The device menu is
	 * built only from these nodes, so the tree's shape sets the menu's nesting.
	 */
	private void createTreeMenu(Tree<DeviceInfo> tree,JMenu parent) {
		if (tree==null) return;
		if (tree.getNumberOfBranches()==0)	{
			// A leaf with an id becomes a clickable item with command DEVICE.<id> and the device's
			// image, but only if it also has a name. A leaf without an id becomes a folder holding
			// only a disabled EMPTY item.
			if (tree.getValue().getId()!=null) {
				if (tree.getValue().getName()!=null) {
					JMenuItem item=new JMenuItem(tree.getValue().getName());
					item.setActionCommand("DEVICE."+tree.getValue().getId());
					item.setIcon(tree.getValue().getImage());
					item.addActionListener(this);
					parent.add(item);
				}
			}
			else {
				JMenu menu=new JMenu(tree.getValue().getName());
				menu.setIcon(folderIcon);
				parent.add(menu);
				JMenuItem item=new JMenuItem(Language.get("IDS_10045"));
				item.setActionCommand("EMPTY");
				item.setEnabled(false);
				menu.add(item);
			}
			return;
		}
		JMenu menu;
		// A node with a null value adds no entry of its own; its children go straight into parent.
		if (tree.getValue()!=null) {
			menu=new JMenu(tree.getValue().getName());
			menu.setIcon(folderIcon);
			parent.add(menu);
		}
		else menu=parent;

		// Paging: the child at each index POPUP_ROWS-1, 2*POPUP_ROWS-1 and so on is built inside a
		// new "..." submenu, and later children follow it there. If POPUP_ROWS were 3, with 7
		// children: 0 and 1 sit in menu, 2 opens a "..." that also gets 3 and 4, and 5 opens a
		// nested "..." holding 5 and 6.
		JMenu subMenu=menu;
		for (int x=0;x<tree.getNumberOfBranches();x++) {
			if (x%Circontrol.POPUP_ROWS==Circontrol.POPUP_ROWS-1) {
				JMenu menu1=new JMenu("...");
				subMenu.add(menu1);
				createTreeMenu(tree.getBranch(x),menu1);
				subMenu=menu1;
			}
			else createTreeMenu(tree.getBranch(x),subMenu);
		}
	}

	/**
	 * Estimates the height FlowLayout needs to wrap the visible children at the toolbar's current
	 * width, and keeps that width. Each child adds its width plus BORDER to the current row. When
	 * the next child would pass the width, a row of that child's height plus BORDER is added. The
	 * first child that fits adds the first row's height. The total is then padded by a quarter.
	 */
	@Override
	public Dimension getPreferredSize() {
		int width=BORDER,height=BORDER;

		for (Component component:getComponents()) {
			if (component.isVisible()==true) {
				// Before the toolbar has been laid out its width is 0, so this test is true for
				// every child and each visible child counts as a row of its own.
				if (width+component.getPreferredSize().width+BORDER>(int)getBounds().getWidth()) {
					height+=component.getPreferredSize().height+BORDER;
					if (width>BORDER) width=BORDER+component.getPreferredSize().width;
				}
				else {
					width+=component.getPreferredSize().width+BORDER;
					if (height==BORDER) height+=component.getPreferredSize().height+BORDER;
				}
			}
		}
		// Example at width 200 with two visible children of 100 by 20: the first fits (width 110,
		// height 30), the second wraps (height 55), and 55 plus 13.75 truncates to a height of 68.
		return new Dimension(getBounds().width,(int)(height+(height*0.25)));
	}

	/**
	 * Rebuilds the device popup from scratch. A null tree shows a disabled ACTUALIZING item, and a
	 * tree with no branches shows a disabled EMPTY item. Otherwise each top-level branch goes
	 * through createTreeMenu.
	 */
	public void setDevicesTree(Tree<DeviceInfo> tree) {
		devicesTreeMenu.removeAll();
		// Si el Arbol es nulo siempre significa que estamos "Actualizando" sino se compara por
		// el numero de ramas
		if (tree==null) {
			JMenuItem item=new JMenuItem(Language.get("IDS_10003"));
			item.setActionCommand("ACTUALIZING");
			item.setEnabled(false);
			devicesTreeMenu.add(item);
		}
		else if (tree.getNumberOfBranches()==0) {
			JMenuItem item=new JMenuItem(Language.get("IDS_10045"));
			item.setActionCommand("EMPTY");
			item.setEnabled(false);
			devicesTreeMenu.add(item);
		}
		else {
			JMenu subMenu=null;

			// Same paging as createTreeMenu, but the first "..." goes into the popup itself and
			// later ones nest inside the previous one. If POPUP_ROWS were 3, with 6 branches: 0
			// and 1 go straight into the popup, 2 opens a "..." that also gets 3 and 4, and 5
			// opens a nested "..." inside it.
			for (int x=0;x<tree.getNumberOfBranches();x++)	{
				if (x%Circontrol.POPUP_ROWS==Circontrol.POPUP_ROWS-1) {
					if (subMenu==null) {
						subMenu=new JMenu("...");
						createTreeMenu(tree.getBranch(x),subMenu);
						devicesTreeMenu.add(subMenu);
					}
					else {
						JMenu aux=new JMenu("...");
						createTreeMenu(tree.getBranch(x),aux);
						subMenu.add(aux);
						subMenu=aux;
					}
				}
				else {
					if (subMenu==null)	{
						// Menu temporal para sacar el primer elemento creado
						JMenu aux=new JMenu();
						createTreeMenu(tree.getBranch(x),aux);
						// createTreeMenu needs a JMenu parent and the popup is a JPopupMenu, so
						// the node is built into a throwaway menu and its first entry is moved
						// across. The null check covers a node for which createTreeMenu added
						// nothing.
						if (aux.getItem(0)!=null) devicesTreeMenu.add(aux.getItem(0));
					}
					else createTreeMenu(tree.getBranch(x),subMenu);
				}
			}
		}
	}

	/**
	 * Para mostrar u ocultar los distintos botones habilitados
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Handles the visibility checkboxes. It counts every visible child of the toolbar, the
		// separator and history arrow included. If only one remains and a box is being unchecked,
		// the box is checked again and nothing else changes, so the row never empties.
		// setState(true) fires this method again with SELECTED, which only makes an already
		// visible button visible.
		JMenuItem item=(JMenuItem)e.getSource();
		if (item==null) return;

		String command=item.getActionCommand();
		if (command==null) return;
		// Contamos los componentes visibles
		int visible=0;
		for (int x=0;x<getComponentCount();x++)	{ if (getComponent(x).isVisible()) visible++;}
		// Si el unico boton visible ya no puede desactivarse
		if (visible == 1 && e.getStateChange() == ItemEvent.DESELECTED) {
			((JCheckBoxMenuItem) e.getSource()).setState(true);
			return;
		}
		if (command.equals("SEEPREVIOUS")) buttonPrevious.setVisible(e.getStateChange()==ItemEvent.SELECTED?true:false);
		else if (command.equals("SEENEXT"))	buttonNext.setVisible(e.getStateChange()==ItemEvent.SELECTED?true:false);
		else if (command.equals("SEEDEVICES")) buttonDevices.setVisible(e.getStateChange()==ItemEvent.SELECTED?true:false);
		else if (command.equals("SEEQUALITY"))	buttonQuality.setVisible(e.getStateChange()==ItemEvent.SELECTED?true:false);
		else if (command.equals("SEEGRAPH")) buttonGraph.setVisible(e.getStateChange()==ItemEvent.SELECTED?true:false);
		else if (command.equals("SEETABLE")) buttonTable.setVisible(e.getStateChange()==ItemEvent.SELECTED?true:false);
		else if (command.equals("SEEREGISTERS")) buttonRegisters.setVisible(e.getStateChange()==ItemEvent.SELECTED?true:false);
		else if (command.equals("SEEPROPERTIES")) buttonProperties.setVisible(e.getStateChange()==ItemEvent.SELECTED?true:false);
		else if (command.equals("SEEPRINT")) buttonPrint.setVisible(e.getStateChange()==ItemEvent.SELECTED?true:false);

		// The history arrow follows Previous and Next: it is shown while at least one of them is
		// visible and hidden once both are.
		if ((buttonPrevious.isVisible()) || (buttonNext.isVisible())) buttonHistory.setVisible(true);
		else buttonHistory.setVisible(false);
		// Repintamos la ventana para representar el nuevo estado de los botones
		if (this.getTopLevelAncestor()!=null) {
			// The repaint is sent only once the window is displayable, so the row is redrawn with
			// the buttons' new visibility.
			if (this.getTopLevelAncestor().isDisplayable()) this.getTopLevelAncestor().repaint();
		}
	}

	/**
	 * Rebuilds the history popup from setupList, newest view first, walking getSetupViewList from
	 * its last index down to 0. Each view gets a radio item with its title, the view returned by
	 * active() is selected, and the tooltip wraps the title in a 300-pixel HTML paragraph so long
	 * titles break onto several lines. A null or empty list leaves the popup as it was.
	 */
	public void actualizeHistoricMainToolbar(SetupList setupList) {
		if (setupList==null || setupList.size()<=0) return;

		// Eliminamos los componentes existentes
		historicMenu.removeAll();

		JRadioButtonMenuItem item=null;
		JMenu menu=null;
		String title="";

		for (int count=-1,i=setupList.getSetupViewList().size()-1;i>=0;i--) {
			title=setupList.getSetupViewList().get(i).getTitle();
			item=new JRadioButtonMenuItem(title);
			item.setToolTipText("<html><body><p width='300'>"+title+"</p></body></html>");
			count++;
			// count runs 0, 1, 2 while i runs down from size-1, so size-1-count always equals i
			// and the command HISTORY.<i> holds the view's index in getSetupViewList. With 3 views
			// the items carry HISTORY.2, HISTORY.1 and HISTORY.0.
			item.setActionCommand("HISTORY."+(setupList.getSetupViewList().size()-1-count));
			item.addActionListener(this);
			if (setupList.active()==setupList.getSetupViewList().get(i)) item.setSelected(true);
			// Paging: once the popup holds POPUP_ROWS components, further items go into a "..."
			// submenu at its end, and a submenu that reaches POPUP_ROWS entries gets a nested
			// "..." for the rest. If POPUP_ROWS were 3, with 8 views: 3 items in the popup, then a
			// "..." with 3 items and a nested "..." holding the last 2.
			if (historicMenu.getComponentCount()>=Circontrol.POPUP_ROWS) {
				if (menu==null) {
					menu=new JMenu("...");
					historicMenu.add(menu);
					menu.add(item);
				}
				else {
					if (menu.getItemCount()>=Circontrol.POPUP_ROWS) {
						JMenu aux=new JMenu("...");
						menu.add(aux);
						menu=aux;
					}
					menu.add(item);
				}
			}
			else historicMenu.add(item);
		}
	}
}
