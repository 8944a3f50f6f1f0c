package Dialogs;

import Base.DeviceInfo;
import Base.DocumentSizeFilter;
import Base.Language;
import Base.XCLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;

public class VirtualDevicesSelectionDialog extends JDialog implements
        ActionListener, ChangeListener {

    protected JButton okButton = null;
    protected JButton cancelButton = null;

    protected HashMap<String, JLabel> virtualDeviceNameLabel = new HashMap<String, JLabel>();
    protected HashMap<String, JLabel> deviceSelectedLabel = new HashMap<String, JLabel>();
    protected HashMap<String, JButton> selectDeviceButton = new HashMap<String, JButton>();
    protected HashMap<String, DeviceInfo> deviceSelected = new HashMap<String, DeviceInfo>();
    protected HashMap<String, String> virtualDevices = new HashMap<String, String>();

    protected HashMap<String, JLabel> virtualGoBackNameLabel = new HashMap<String, JLabel>();
    protected HashMap<String, JTextField> selectGoBackEdit = new HashMap<String, JTextField>();
    protected HashMap<String, JSpinner> selectGoBackSpinner = new HashMap<String, JSpinner>();
    protected HashMap<String, String> goBackSelected = new HashMap<String, String>();
    private HashMap<String, String> virtualGoBacks = new HashMap<String, String>();

    protected boolean canceled = false;
    protected boolean accepted = false;

    // Url del motor que aceptó lanzar los devices virtuales
    protected String url = null;

    // Id del motor capaz de lanzar todos los device
    private String fromEngineId = null;

    private final int LITTLE_SPACE_Y = 5;
    private final int BIG_SPACE_Y = 10;

    @Override
    public Dimension getPreferredSize() {
        // Height is 30 px, plus 5 px per device row and per go-back row, plus each row's larger of
        // current and preferred height, plus the OK button and the dialog's frame and title bar
        // (the window's insets, and what the root pane adds around the content). Width is always
        // 600. Two 26 px device rows, one 20 px go-back row, a 26 px OK button and no frame give
        // 30 + 10 + 5 + 52 + 20 + 26 = 143. This needs okButton, so it is only valid after
        // create() has run.
        int heightSize = 30 + LITTLE_SPACE_Y * selectDeviceButton.size()
                + LITTLE_SPACE_Y * selectGoBackEdit.size();

        for (JButton deviceB : selectDeviceButton.values()) {
            heightSize += deviceB.getHeight() > deviceB.getPreferredSize().height ? deviceB
                    .getHeight() : deviceB.getPreferredSize().height;
        }

        for (JTextField goB : selectGoBackEdit.values()) {
            heightSize += goB.getHeight() > goB.getPreferredSize().height ? goB.getHeight() : goB
                    .getPreferredSize().height;
        }
        // Altura de los botones OK/CANCELAR y márgenes del diálogo (su marco y la barra de título
        // que dibuja el look and feel)
        heightSize += okButton.getPreferredSize().height + getInsets().top + getInsets().bottom
                + getRootPane().getPreferredSize().height - getContentPane().getPreferredSize().height;

        return new Dimension(600, heightSize);
    }

    // Se maneja el layout ***************************************************
    private void create() {
        setTitle(Language.get("IDS_10239"));

        // -------------------------------BOTONES
        // Boton de OK
        ImageIcon icon = new ImageIcon(getClass().getResource("/resources/ok.png"));
        okButton = new JButton(Language.get("IDS_10050"), icon);
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        ImageIcon icon2 = new ImageIcon(getClass().getResource("/resources/cancel.png"));
        cancelButton = new JButton(Language.get("IDS_10051"), icon2);
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        ImageIcon icon3 = new ImageIcon(getClass().getResource("/resources/devices.png"));

        // Para cada dispositivo virtual y su descripcin los guardo
        for (String iddev : virtualDevices.keySet()) {
            JLabel label = new JLabel(virtualDevices.get(iddev));
            label.setForeground(Color.darkGray);
            virtualDeviceNameLabel.put(iddev, label);
            JLabel selectedLabel = new JLabel(Language.get("IDS_10045"));
            selectedLabel.setForeground(Color.red);
            deviceSelectedLabel.put(iddev, selectedLabel);
            JButton selectB = new JButton(icon3);
            selectB.addActionListener(this);
            // The button's action command is the virtual device id, which actionPerformed uses to
            // find the row. An id equal to "OK" or "CANCEL" would be handled as that button
            // instead.
            selectB.setActionCommand(iddev);
            selectDeviceButton.put(iddev, selectB);
        }

        // Para cada variable goback generada creo objetos que permitan
        // seleccionar numeros
        for (String varName : virtualGoBacks.keySet()) {
            JLabel label = new JLabel(virtualGoBacks.get(varName));
            label.setForeground(Color.darkGray);
            virtualGoBackNameLabel.put(varName, label);

            // Creación del spinner
            JSpinner spinner = new JSpinner();
            JComponent editorSpinner = spinner.getEditor();
            editorSpinner.setVisible(false);
            // The spinner starts at 1, within 0 to 9999 in steps of 1. goBackSelected below starts
            // at "1" to match.
            SpinnerModel sm = new SpinnerNumberModel(1, 0, 9999, 1);
            spinner.setModel(sm);
            // Guardar el spinner para interactuar en tiempo de ejecucion
            selectGoBackSpinner.put(varName, spinner);
            // Creación del campo de texto para mostrar el número
            JTextField edit = new JTextField("1");
            edit.setBorder(BorderFactory.createEtchedBorder());
            if (edit.getDocument() instanceof AbstractDocument)
                ((AbstractDocument) edit.getDocument()).setDocumentFilter(new DocumentSizeFilter(4,
                        2, spinner));
            // The text field replaces the spinner's own editor, which is hidden above.
            // stateChanged copies each spinner value into this field.
            spinner.setEditor(edit);
            spinner.addChangeListener(this);
            // Guardo el campo de texto para interactuar en runtime
            selectGoBackEdit.put(varName, edit);
            // Añado un uno por defecto siempre porque se puede trabajar sin
            // definirlo nunca, ningún cambio
            goBackSelected.put(varName, "1");

        }

        // Establecer botn por defecto
        getRootPane().setDefaultButton(okButton);

        // Definir reaccin de la tecla ESC
        javax.swing.KeyStroke esc = javax.swing.KeyStroke.getKeyStroke("ESCAPE");
        AbstractAction escAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // ESC only hides the dialog and sets neither flag, so isCanceled and isAccepted
                // both stay false.
                setVisible(false);
            }
        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escAction);
    }

    protected void construct() {
        // Construccion del panel

        XCLayout layout = new XCLayout(false);
        // Sizes and components are registered in the same order: top space, then a row and a gap
        // per device, then a row and a gap per go-back, then bottom space, the button block and
        // final space. Adding a row means adding both its sizes here and its two components below.
        this.getContentPane().setLayout(layout);

        // ESPACIO SUPERIOR (panel de selección)
        layout.addSize(-(int) (BIG_SPACE_Y * 25.4 / Toolkit.getDefaultToolkit()
                .getScreenResolution()));

        // Para cada dispositivo virtual guardo dos huecos uno para el botón de
        // selección y otro para el espacio entre párrafos
        for (JButton deviceB : selectDeviceButton.values()) {
            layout.addSize(-(int) (25.4 * deviceB.getPreferredSize().height / Toolkit
                    .getDefaultToolkit().getScreenResolution()));
            layout.addSize(-(int) (LITTLE_SPACE_Y * 25.4 / Toolkit.getDefaultToolkit()
                    .getScreenResolution()));
        }

        // Para cada goback guardo dos huecos uno para el botón de selección y
        // otro para el espacio entre párrafos
        for (JSpinner goB : selectGoBackSpinner.values()) {
            layout.addSize(-(int) (25.4 * goB.getPreferredSize().height / Toolkit
                    .getDefaultToolkit().getScreenResolution()));
            layout.addSize(-(int) (LITTLE_SPACE_Y * 25.4 / Toolkit.getDefaultToolkit()
                    .getScreenResolution()));
        }

        // ESPACIO INFERIOR (panel de selección)
        layout.addSize(-(int) (BIG_SPACE_Y * 25.4 / Toolkit.getDefaultToolkit()
                .getScreenResolution()));

        // ESPACIO LIBRE (botones OK y CANCEL)
        layout.addSize(100.0);

        // ESPACIO FINAL
        layout.addSize(-(int) (BIG_SPACE_Y * 25.4 / Toolkit.getDefaultToolkit()
                .getScreenResolution()));

        // Primer espacio
        JPanel toret = new JPanel();
        this.getContentPane().add(toret);

        for (String device : selectDeviceButton.keySet()) {
            XCLayout layoutDevice = new XCLayout(true);
            // The name label and the selection label take 40 each and the select button 20, with
            // -3 gaps between them.
            layoutDevice.addSize(-3.0);
            layoutDevice.addSize(40.0);
            layoutDevice.addSize(40.0);
            layoutDevice.addSize(-3.0);
            layoutDevice.addSize(20.0);
            layoutDevice.addSize(-3.0);

            JPanel panelDevice = new JPanel();
            panelDevice.setOpaque(false);
            panelDevice.setLayout(layoutDevice);

            panelDevice.add(new JPanel());
            panelDevice.add(virtualDeviceNameLabel.get(device));
            panelDevice.add(deviceSelectedLabel.get(device));
            panelDevice.add(new JPanel());
            panelDevice.add(selectDeviceButton.get(device));
            panelDevice.add(new JPanel());


            toret = panelDevice;
            this.getContentPane().add(toret);
            // Añadir espaciadores debido al cuadro de etiquetas grande
            toret = new JPanel();
            this.getContentPane().add(toret);
        }

        for (String goBack : selectGoBackSpinner.keySet()) {
            XCLayout layoutGoBack = new XCLayout(true);
            layoutGoBack.addSize(-3.0);
            layoutGoBack.addSize(80.0);
            layoutGoBack.addSize(-3.0);
            layoutGoBack.addSize(20.0);
            layoutGoBack.addSize(-3.0);

            JPanel panelGoBack = new JPanel();
            panelGoBack.setOpaque(false);
            panelGoBack.setLayout(layoutGoBack);

            panelGoBack.add(new JPanel());
            panelGoBack.add(virtualGoBackNameLabel.get(goBack));
            panelGoBack.add(new JPanel());
            panelGoBack.add(selectGoBackSpinner.get(goBack));
            panelGoBack.add(new JPanel());

            toret = panelGoBack;
            this.getContentPane().add(toret);
            // Añadir espaciadores debido al cuadro de etiquetas grande
            this.getContentPane().add(new JPanel());
        }

        // Segundo espacio
        toret = new JPanel();
        this.getContentPane().add(toret);

        // Horizontal de boton ok cancelar

        XCLayout layoutBoton = new XCLayout(true);
        layoutBoton.addSize(-3.0);
        layoutBoton.addSize(50.0);
        layoutBoton.addSize(-3.0);
        layoutBoton.addSize(50.0);
        layoutBoton.addSize(-3.0);

        JPanel panelBoton = new JPanel();
        panelBoton.setOpaque(false);
        panelBoton.setLayout(layoutBoton);

        panelBoton.add(new JPanel());
        panelBoton.add(okButton);
        panelBoton.add(new JPanel());
        panelBoton.add(cancelButton);
        panelBoton.add(new JPanel());

        // Vertical para meter el horizontal y que no se haga asi de largo

        XCLayout layoutBotVer = new XCLayout(false);
        layoutBotVer.addSize(50.0);
        layoutBotVer.addSize(-(int) (25.4 * okButton.getPreferredSize().height / Toolkit
                .getDefaultToolkit().getScreenResolution()));
        layoutBotVer.addSize(50.0);

        JPanel panelBotVer = new JPanel();
        panelBotVer.setOpaque(false);
        panelBotVer.setLayout(layoutBotVer);

        panelBotVer.add(new JPanel());
        panelBotVer.add(panelBoton);
        panelBotVer.add(new JPanel());

        this.getContentPane().add(panelBotVer);

        // Último espacio
        toret = new JPanel();
        this.getContentPane().add(toret);
    }

    protected void enableDisableButtons() {
        // OK is enabled only when every virtual device id has a selected device. The size check is
        // a shortcut, and the key loop catches entries stored under other ids. With no virtual
        // devices, OK is enabled at once.
        if (deviceSelected.size() != virtualDevices.size()) {
            okButton.setEnabled(false);
            return;
        } else {
            for (String iddev : virtualDevices.keySet()) {
                if (!deviceSelected.containsKey(iddev)) {
                    okButton.setEnabled(false);
                    return;
                }
            }
        }

        okButton.setEnabled(true);
    }

    // *******************************************************************************
    // Propiedades

    public HashMap<String, DeviceInfo> getSelectedDevices() {
        // Returns the live map, not a copy.
        return deviceSelected;
    }

    public HashMap<String, String> getSelectedGoBacks() {
        return goBackSelected;
    }

    /**
     * This constructor builds the dialog with no virtual devices or go-backs, as the other one does
     * with the maps it is given.
     */
    public VirtualDevicesSelectionDialog(Frame parent, boolean modal) {
        super(parent, modal);

        create();
        construct();
        enableDisableButtons();
    }

    public VirtualDevicesSelectionDialog(Frame parent, HashMap<String, String> vistualDevices,
            HashMap<String, String> viirtualGoBacks, String defaultEngine) {
        super(parent, true);

        this.virtualDevices = vistualDevices;
        this.virtualGoBacks = viirtualGoBacks;
        this.fromEngineId = defaultEngine;

        // Order matters here. construct lays out the buttons, labels and spinners made by create,
        // and enableDisableButtons needs okButton. The maps given must not be null, since create
        // iterates them.
        create();
        construct();
        enableDisableButtons();
    }

    // virtualDevices: key -> unique id del device virtual, String -> descripcion
    // del
    // device
    public void setVirtualDevices(HashMap<String, String> vistualDevices) {
        // This only replaces the map. Rows already built stay as they are, while
        // enableDisableButtons checks against the new map.
        this.virtualDevices = vistualDevices;
    }

    public void setVirtualGoBacks(HashMap<String, String> viirtualGoBacks) {
        this.virtualGoBacks = viirtualGoBacks;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public boolean isAccepted() {
        return this.accepted;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // ******************************************************************************
    // Eventos

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals("OK")) {
            // Si todos los campos tienen valor se sale del diálogo, sino se
            // notifica
            for (JTextField campoDefGoBack : this.selectGoBackEdit.values()) {
                // Every go-back field must hold text. On an empty one a message is shown and the
                // dialog stays open, and enableDisableButtons is skipped.
                if (campoDefGoBack.getText() == null || campoDefGoBack.getText().length() == 0) {
                    JOptionPane.showMessageDialog(this, Language.get("IDS_10221"));
                    return;
                }
            }
            accepted = true;
            setVisible(false);
        } else if (event.getActionCommand().equals("CANCEL")) {
            canceled = true;
            setVisible(false);
        } else {
            if (this.virtualDevices.containsKey(event.getActionCommand())) {
                ArrayList<DeviceInfo> aNotAvaiableEngines = new ArrayList<DeviceInfo>();

                // When set, fromEngineId goes into the list passed as aNotAvaiableEngines.
                if (this.fromEngineId != null) {
                    aNotAvaiableEngines.add(new DeviceInfo(this.fromEngineId, this.fromEngineId));
                }
                // Se utiliza DI para obtener el catálogo de engines
                HashMap<String, DeviceInfo> infoEngine = DI.getDevices(this, this.url,
                        aNotAvaiableEngines, null, true);
                // A null or empty result keeps the previous selection for this device.
                if (infoEngine != null && !infoEngine.isEmpty()) {
                    // Se sustituye la selección previa
                    deviceSelected.remove(event.getActionCommand());
                    // Se extrae de la colección el objeto DeviceInfo
                    for (String engineId : infoEngine.keySet()) {
                        // With several entries, each one overwrites the last. The entry reached
                        // last in HashMap order is kept and its id is shown.
                        deviceSelected.put(event.getActionCommand(), infoEngine.get(engineId));
                        JLabel label = deviceSelectedLabel.get(event.getActionCommand());
                        if (label != null) {
                            label.setText(infoEngine.get(engineId).getId());
                        }
                    }
                }
            }
        }
        enableDisableButtons();
    }

    /**
     * Cuando se detecta un cambio se obtiene el spinner y se modifica el valor
     * por defecto de goBack correspondiente.
     */
    @Override
    public void stateChanged(ChangeEvent cambio) {
        JSpinner spinner = (JSpinner) cambio.getSource();
        String key = null;
        // The spinner is found by identity. Only go-back spinners carry this listener, so a key is
        // always found.
        for (String goBack : this.selectGoBackSpinner.keySet()) {
            if (this.selectGoBackSpinner.get(goBack) == spinner) {
                key = goBack;
                break;
            }
        }
        // Cambiar el valor de goback correspondiente
        this.selectGoBackEdit.get(key).setText(spinner.getValue().toString());
        this.goBackSelected.remove(key);
        this.goBackSelected.put(key, spinner.getValue().toString());
    }
}
