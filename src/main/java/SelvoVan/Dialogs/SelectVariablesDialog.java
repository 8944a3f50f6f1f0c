package SelvoVan.Dialogs;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;
import Base.Tree;
import Base.XCLayout;

import Controls.Control;
import Controls.VariableControl;

import LanteVel.JC;
import LanteVel.JCheckValue;
import LanteVel.JMultiCheckValue;
import LanteVel.JValue;

import SelvoVan.Requests.SelvoVanVarsSelectionThread;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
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
import javax.swing.SwingUtilities;

/**
 * Modal dialog that lists a device's selectable variables as check controls. A polling thread
 * (run) starts a SelvoVanVarsSelectionThread to fetch the control tree and shows a loading view
 * until it ends. It then builds the controls and enables OK.
 */
public class SelectVariablesDialog extends JDialog implements Runnable, ActionListener {

    private Thread selectVariablesThread = null;
    private SelvoVanVarsSelectionThread varsSelectionThread = null;

    /** Controles dependientes del dispositivo */
    private JScrollPane scrollPane = new JScrollPane();
    private JPanel view = new JPanel();

    /** Botones */
    private JButton okButton = null;
    private JButton cancelButton = null;

    /** Dispositivo */
    private String deviceName = null;
    private String deviceId = null;
    private String url = null;
    private String type = null;
    private String discriminator = null;

    // Map que guarda los controles y sus valores por defecto a mostrar
    // en el panel principal
    private HashMap<String, String> defaultValues = new HashMap<String, String>();

    /** Elementos del usuario */
    private Vector<JComponent> userData = new Vector<JComponent>();

    // Lista seleccionadas del dialogo
    private Vector<String> selectedVariables = new Vector<String>();

    private boolean accept=false, cancel=false;

    /** MAx Selected Variables */
    private boolean enableMaxVariables = true;
    private int maxVariables;
    /**
     * Cap used when the caller passes zero or a negative maximum.
     */
    private final int MAX_VARIABLES = 399;

    /** Constructor */
    public SelectVariablesDialog(JDialog father, String url, Vector<String> checkedVariables, int maxSelectedVariables) {
        super(father, true);

        // Cursor reloj de arena
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // Asignamos el icono circontrol a la ventana
        setIconImage(Circontrol.defaultAppImage);

        // Compruebo el máximo de variables seleccionables
        maxVariables = (maxSelectedVariables > 0) ? maxSelectedVariables : MAX_VARIABLES;

        // Creo el boton de ok y cancel
        ImageIcon image = new ImageIcon(getClass().getResource("/resources/ok.png"));
        okButton = new JButton(Language.get("IDS_10050"), image);
            okButton.setActionCommand("OK");
            okButton.addActionListener(this);
            // Stays disabled until enableDisableOkButton sees that the fetch has finished and real
            // controls are built.
            okButton.setEnabled(false);
        image = new ImageIcon(getClass().getResource("/resources/cancel.png"));
        cancelButton = new JButton(Language.get("IDS_10051"), image);
            cancelButton.setActionCommand("CANCEL");
            cancelButton.addActionListener(this);

        // Preparo el scrollpane
        scrollPane.setBorder(null);
        scrollPane.setViewportView(view);

        // Preparo el panel
        view.setLayout(new XCLayout(true));

        // Default button
        getRootPane().setDefaultButton(okButton);

        // Hide dialog when escape key is pressed
        KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
        AbstractAction escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                // Goes through the setVisible override, which stops the polling thread. Neither
                // accept nor cancel is set here.
                setVisible(false);
            }
        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeAction);

        // Layout FIXED RELATIVE FIXED FIXED
        XCLayout layout1 = new XCLayout(false);
        getContentPane().setLayout(layout1);

            layout1.addSize(100.0); // main panel
            layout1.addSize(-2.0); // min and max height Separator between panels
            // height for button panel
            layout1.addSize(-(int)(okButton.getPreferredSize().height * 25.4 / (double)Toolkit.getDefaultToolkit().getScreenResolution()));
            layout1.addSize(-2.0); // Bottom separator
        // Components are added in the same order as the four sizes above: list, separator, button
        // panel, bottom separator.
        getContentPane().add(scrollPane);
        getContentPane().add(new JPanel());

        // laytout of the approve/cancel panel
        // Layout FIXED RELATIVE FIXED FIXED
        XCLayout layout2 = new XCLayout(true);

            layout2.addSize(7.0); // Prev Separator
            layout2.addSize(40.0); // OK button
            layout2.addSize(6.0); // Separator between buttons
            layout2.addSize(40.0); // Cancel button
            layout2.addSize(7.0); // Side Separator

        // panel with approve/cancel buttons
        JPanel panel = new JPanel();
            panel.setOpaque(false);
            panel.setLayout(layout2);

            panel.add(new JPanel());
            panel.add(okButton);
            panel.add(new JPanel());
            panel.add(cancelButton);
            panel.add(new JPanel());

        getContentPane().add(panel);
        getContentPane().add(new JPanel());

        // Checked items
        if (checkedVariables != null) {
            // These ids are pre-checked once the controls are built, matched against each check
            // control's id.
            for (String name : checkedVariables)
                selectedVariables.add(name);
        }

        // Creo el thread de variables
        varsSelectionThread = new SelvoVanVarsSelectionThread(url, "SelvoVanVarsSelectionThread");

        // Launch the app thread
        selectVariablesThread = new Thread(this, "SelectVariablesThread");
        // The poller starts immediately; until setupDialog runs, each tick finds no id or url and
        // does nothing.
        selectVariablesThread.start();
    }

    public void setEnableMaxVariables (boolean value) {
        this.enableMaxVariables = value;
    }

    public boolean isAccepted() {
        return accept;
    }

    public boolean isCanceled() {
        return cancel;
    }

    public synchronized Vector<String> getSelectedVariables() {
        return this.selectedVariables;
    }

    /**
     * deviceInfo must not be null; the name falls back to the id when the device has no name.
     */
    public void setupDialog(DeviceInfo deviceInfo, String type, String discriminator, String url) {
        this.deviceName = deviceInfo.getName();
        this.deviceId = deviceInfo.getId();
        this.deviceName = (deviceName == null) ? deviceId : deviceName;

        this.type = type;
        this.discriminator = discriminator;

        this.url = url;

        // Titulo del dialogo
        setTitle(Language.get("IDS_10102") + " (" + deviceName + ")");
    }

    protected void buildControls(JComponent root, Tree<Control> controls, Vector<JComponent> userData, Vector<JValue> chartList, HashMap<String, JComponent> userDataById, Vector<JMultiCheckValue> multiBoxes, HashMap<String, String> defaultValues) {

        JComponent newNode = JC.addToComponent(this, root, controls.getValue(), userData, chartList, userDataById, multiBoxes, defaultValues);

        if (newNode != null)
            for (int i=0; i<controls.getNumberOfBranches(); i++)
                buildControls(newNode, controls.getBranch(i), userData, chartList, userDataById, multiBoxes, defaultValues);
    }

    private void launchVarsSelectionThread() {

        // Thread.State.NEW makes this a one-shot launch. A started thread never returns to NEW,
        // and after processing the field is null.
        if (varsSelectionThread != null && deviceId != null && url != null && varsSelectionThread.getState() == Thread.State.NEW && deviceId.length() > 0 && url.length() > 0) {
            varsSelectionThread.setURL(url);
            varsSelectionThread.setRequest("/services/devices/varsSelection.xml");

            String parameters = "?id=" + deviceId;
            if (type != null) {
                parameters += "?type=" + type;
            }

            if (discriminator != null) {
                parameters += "?discriminator=" + discriminator;
            }

            // Agrego los parametros de entorno a la cadena
            // de parametros de la request
            parameters += Circontrol.getEnvironmentParams(null);

            varsSelectionThread.setParameters(parameters);

            // Inicializo y Lanzo el thread
            varsSelectionThread.start();
        }
    }

    /**
     * Does nothing while the dialog is hidden. Shares this dialog's monitor with
     * enableDisableOkButton, frozen and getSelectedVariables.
     */
    protected synchronized void processVarsSelectionThread() {

        if (varsSelectionThread != null && view != null && isVisible()) {
            // Compruebo si lo tengo, para terminar su ejecucion
            if (varsSelectionThread.getState() == Thread.State.TERMINATED) {
                // Le pongo el panel visible
                if (view.getComponentCount() > 0 && view.getComponent(0) instanceof EmptyView)
                    ((EmptyView)view.getComponent(0)).frozenView(false);

                // Me guardo el vector de los controles multiplechecks
                Vector<JMultiCheckValue> multiBoxes = new Vector<JMultiCheckValue>();

                // Pongo invisible el scrollpanel
                scrollPane.setVisible(false);
                // The loading view is discarded here. A null controls tree leaves the view empty,
                // which keeps OK disabled.
                view.removeAll();

                // Creo el tree
                if (varsSelectionThread.getControlsTree() != null) {
                    // An unauthorized reply shows a message view instead of controls; being an
                    // EmptyView, it also keeps OK disabled.
                    if (varsSelectionThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        view.setLayout(new XCLayout(true));
                        ((XCLayout)view.getLayout()).addSize(100.0);

                        ImageIcon icon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
                        view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10141"), icon)));
                    } else {
                        // Controles, valores de los controles, comprobados...
                        buildControls(view, varsSelectionThread.getControlsTree(), userData, null, null, multiBoxes, defaultValues);

                        // Miro si hay alguno de las variables checked
                        if (!selectedVariables.isEmpty()) {
                            for (JComponent component : userData) {
                                if (component instanceof JCheckValue && selectedVariables.contains(((JCheckValue)component).getCheckControl().getId())) {
                                    ((JCheckValue)component).setSelected (true);
                                }
                            }
                        }
                    }
                }

                // Repinto el dialogo
                validate();

                // Segun el numero de controles en el Scrollpane
                // Actualizo el tamano del scroll
                if (view.getComponentCount() > 0) {
                    XCLayout layout = (XCLayout)view.getLayout();
                    // The view's preferred size follows the layout so the scroll pane can scroll
                    // over all controls.
                    view.setPreferredSize(layout.getPreferredDimension());

                    scrollPane.invalidate();
                    doLayout();
                    validate();
                }

                // Pongo visible el scroll de nuevo
                scrollPane.setVisible(true);

                // Si he llegado aqui es que ya habia terminado la conexion
                varsSelectionThread = null;
            } else {
                // En caso de que no termine, le pongo alguna imagen para que la vean
                // y le pongo Espere un momento.
                // Comprobamos si hay un empty setup view y si no lo hay se lo creamos
                if (view.getComponentCount() == 0 || !(view.getComponent(0) instanceof EmptyView)) {
                    // Lo creo y se lo pongo
                    view.removeAll();
                    view.setLayout(new XCLayout(true));
                    ((XCLayout)view.getLayout()).addSize(100.0);

                    view.add(new EmptyView(new EmptySetupView(Circontrol.getLoadingTextSequence(), new ArrayList<ImageIcon>())));

                    // Repinto el dialogo
                    validate();
                    if (view.getComponentCount() > 0)
                        doLayout();
                    view.setVisible(true);
                }
            }
        }

    }

    protected synchronized void enableDisableOkButton() {

        if (isVisible()) {

            // Segun el numero de controles en el Scrollpane
            // Actualizo el tamano del scroll
            if (view != null && view.getComponentCount() > 0) {
                XCLayout layout = (XCLayout)view.getLayout();
                if (!layout.getPreferredDimension().getSize().equals(view.getPreferredSize())) {
                    view.setPreferredSize(layout.getPreferredDimension());

                    scrollPane.invalidate();
                    doLayout();
                    validate();
                }
            }

            if (view.getComponentCount() == 0) {
                okButton.setEnabled(false);
                return;
            }

            // Mientras el thread siga activo, no habilito el boton
            if (varsSelectionThread != null) {
                okButton.setEnabled (false);
                return;
            }

            // Busco si hay un EmptySetupView
            if (view.getComponent(0) instanceof EmptyView)
                okButton.setEnabled(false);
            else okButton.setEnabled (true);

            // Se asume que no hay ningun thread activo, por lo que
            // se asume que podemos cambiar el cursor a normal
            if (varsSelectionThread == null) {
                if (getCursor().getType() != Cursor.DEFAULT_CURSOR)
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Runs until interrupted. setVisible(false) or frozen sets the interrupt, and the next sleep
     * throws, ending the loop for good. Showing the dialog again does not restart it.
     */
    public void run() {
        try {
            while (true) {
                launchVarsSelectionThread();
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        processVarsSelectionThread();
                        enableDisableOkButton();
                    }
                });

                Thread.sleep(Circontrol.getSleepTimeApp());
            }
        } catch (InterruptedException ie) {
            System.out.println("SelectVariablesDialog : " + ie.getMessage());
        }
        catch (InvocationTargetException ite) {
            System.out.println("SelectVariablesDialog : " + ite.getMessage());
        }
    }

    public void actionPerformed(ActionEvent e) {
        // The list is rebuilt from the ticked controls. It is cleared before the limit check, so a
        // rejected OK still discards the previous selection.
        if (e.getActionCommand().equals("OK")) {
            // Vacio las variables checked
            this.selectedVariables.clear();

            // Recorro todas las variables que tenga checked
            int count =0;

            // count counts ticked check controls, not ids. A count equal to maxVariables is
            // already rejected, so with the default 399, at most 398 ticked controls pass.
            for (JComponent component : this.userData) {
                if (component instanceof JCheckValue) {
                    // Si esta checked, lo meto dentro
                    JCheckValue value = (JCheckValue)component;
                    // A control carrying variables adds all their ids but counts once; any other
                    // control adds its own id.
                    if (value.isSelected()) {
                        // Miro si tiene las variables añadidas
                        if (value.getCheckControl() != null && value.getCheckControl().getVariables() != null && value.getCheckControl().getVariables().size() > 0) {
                            for (VariableControl vc : value.getCheckControl().getVariables())
                                this.selectedVariables.add (vc.getId());
                        } else this.selectedVariables.add (value.getCheckControl().getId());

                        // incremento el contador
                        count++;
                    }
                }
            }

            // si se pasa del maximo de variables a mostrar, mostramos un mensaje advirtiendo
            if (enableMaxVariables && count >= this.maxVariables)
                JOptionPane.showMessageDialog(this, Language.get("IDS_10201"), getTitle(), JOptionPane.WARNING_MESSAGE);
            else if (count > 0) {
                this.accept =true;
                setVisible(false);
            }
            else
                JOptionPane.showMessageDialog(this, Language.get("IDS_10029"));

        }
        else if(e.getActionCommand().equals("CANCEL")) {
            // Only the Cancel button sets this; Escape hides the dialog without it.
            this.cancel = true;
            setVisible(false);
        }
    }

    /**
     * Stops both the fetch and the polling thread and clears their fields; it does not hide the
     * dialog.
     */
    public synchronized void frozen () {
        try {
            if (view.getComponentCount() > 0 && view.getComponent(0) instanceof EmptyView)
                ((EmptyView)view.getComponent(0)).frozenView(false);
            if (varsSelectionThread != null && varsSelectionThread.getState() != Thread.State.TERMINATED) {
                varsSelectionThread.interrupt();
                varsSelectionThread = null;
            }
            if (selectVariablesThread != null && selectVariablesThread.getState() != Thread.State.TERMINATED) {
                selectVariablesThread.interrupt();
                selectVariablesThread = null;
            }
        } catch (SecurityException e) {
            System.out.println("SelectVariablesDialog : " + e.getMessage());
        }
    }

    /**
     * OK, Cancel and Escape all hide through here, so hiding always interrupts the polling thread.
     */
    public void setVisible (boolean b) {
        if (!b) {
            if (view != null && view.getComponentCount() > 0 && view.getComponent(0) instanceof EmptyView)
                ((EmptyView)view.getComponent(0)).frozenView(false);
            if (selectVariablesThread != null)
                selectVariablesThread.interrupt();
        }
        super.setVisible(b);
    }

}
