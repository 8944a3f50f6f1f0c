package Base;

import Events.JDefinedToolButtonEvent;
import Events.JDefinedToolButtonListener;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Clase que encapsula una barra de herramientas con botones, opciones de menu asociadas y un control de zoom.
 * Cada pulsacion se despacha como un JDefinedToolButtonEvent cuyo codigo depende del boton y de la opcion.
 */
public class JDefinedToolBar extends JToolBar implements ActionListener {

    private final int BORDER = 5;
    /**
     * Holds one entry per added button, in the same order as buttons, with the enabled flag the
     * button was added with.
     */
    private ArrayList<Boolean> state = new ArrayList<Boolean>(); //estado actual 
    private ArrayList<JButton> buttons = new ArrayList<JButton>();
    /**
     * Holds the options of the button added last. addButton clears this list, so the addOption and
     * addPopup calls for a button must come after its addButton and before the next one.
     */
    private ArrayList<JMenuItem> options = new ArrayList<JMenuItem>();
    /**
     * A button with a popup opens it on click instead of dispatching an event.
     */
    private HashMap<JButton, JPopupMenu> popups = new HashMap<JButton, JPopupMenu>();
    private JPanel buttonsPanel;
    private JPanel zoomPanel;
    /** Receptores de eventos JDefinedToolButtonEventListener */
    protected final ArrayList<JDefinedToolButtonListener> receptores = new ArrayList<JDefinedToolButtonListener>();

    /**
     * Agrega un receptor de eventos ptipo JDefinedToolButtonEventListener.
     */
    public void addDefinedToolButtonListener(JDefinedToolButtonListener listener) {
        this.receptores.add(listener);
    }

    /**
     * Procesa un evento.
     * @param ev El evento AWT producido.
     */
    @Override
    protected void processEvent(AWTEvent ev) {
        if (ev instanceof JDefinedToolButtonEvent) {
            // Custom events come back through dispatchEvent, which hands them to processEvent
            // synchronously on the calling thread.
            this.processDefinedToolButtonEvent((JDefinedToolButtonEvent) ev);
        } else {
            super.processEvent(ev);
        }
    }

    /**
     * Procesa un evento de tipo JDefinedToolButtonEvent lanzado al pulsar un boton en la barra de herramientas.
     * @param ev El evento producido.
     */
    protected void processDefinedToolButtonEvent(JDefinedToolButtonEvent ev) {

        synchronized (this.receptores) {
            // Listeners are called in the order they were registered.
            for (JDefinedToolButtonListener receptor : this.receptores) {
                receptor.definedToolButtonEvent(ev);
            }
        }
    }

    /**
     * Actualiza la interface grafica.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        // JToolBar's constructor calls updateUI before this class's field initializers run, so
        // buttons can still be null here.
        if (this.buttons != null) {
            for (JButton button : this.buttons) {
                button.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
                button.setOpaque(false);
                button.setFocusPainted(false);
            }
        }
    }

    /**
     * Obtiene los botones que contiene la barra de herramientas.
     * @return Los botones que contiene la barra de herramientas.
     */
    public ArrayList<JButton> getButtons() {
        return this.buttons;
    }

    /**
     * Agrega un popup asociado a un boton.
     */
    public void addPopup(String title) {

        // Does nothing unless at least one button and one option exist. The popup is tied to the
        // button added last.
        if (this.options.size() > 0 && this.buttons.size() > 0) {
            JMenu submenu = null;
            JPopupMenu popup = new JPopupMenu(title);

            for (JMenuItem option1 : this.options) {

                // Example of overflow with POPUP_ROWS at 3 and seven options: the popup holds
                // options 1 to 3 and a "..." submenu. That submenu holds options 4 to 6 and a
                // nested "...", and the nested one holds option 7.
                if (popup.getComponentCount() >= Circontrol.POPUP_ROWS) {

                    if (submenu == null) {

                        submenu = new JMenu("...");
                        popup.add(submenu);
                        submenu.add(option1);
                    } else {
                        if (submenu.getItemCount() >= Circontrol.POPUP_ROWS) {
                            JMenu tmp = new JMenu("...");
                            submenu.add(tmp);
                            submenu = tmp;
                        }
                        submenu.add(option1);
                    }
                } else { //agrega al popup
                    popup.add(option1);
                }
            }
            this.popups.put(this.buttons.get(this.buttons.size() - 1), popup);
        }
    }

    /**
     * Agrega un boton a la barra apartir de su imagen y de su texto.
     */
    public void addButton(ImageIcon img, String text, boolean enabled, int default_state) {
        JButton boton = new JButton(text, img);
        boton.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        boton.setVerticalTextPosition(AbstractButton.CENTER);
        boton.setHorizontalTextPosition(SwingConstants.RIGHT);
        // Buttons are numbered from 1 in the order they are added. This number is the command that
        // actionPerformed decodes later.
        boton.setActionCommand(String.valueOf(this.buttons.size() + 1));

        this.addButton(boton, enabled);
    }

    /**
     * Agrega al panel un objeto de tipo JButton.
     * @param boton El objeto JButton a agregar.
     * @param enabled Indica si el boton se mostrara habilitado inicialmente.
     */
    public void addButton(JButton boton, boolean enabled) {
        boton.setOpaque(false);
        boton.setFocusPainted(false);
        boton.setEnabled(enabled);
        boton.setContentAreaFilled(false);
        boton.setRolloverEnabled(true);
        boton.addActionListener(this);
        this.buttons.add(boton);
        // Zoom controls go to the right-hand panel and all other buttons to the left.
        if (boton instanceof JZoomControl) {
            this.zoomPanel.add(boton);
        } else {
            this.buttonsPanel.add(boton);
        }
        this.state.add(enabled);
        // Starts a fresh option list for the new button, so option numbers restart at 1.
        this.options.clear();
    }

    /**
     * Agrega una opcion de menu para un boton.
     */
    public void addOption(String text, boolean enabled, boolean selected, int type) {
        // Type 0 is a plain item, 1 a radio item and 2 a check item; any other type adds nothing.
        // Radio items are not put in a ButtonGroup here.
        if (type == 0) { //menuitem simple
            JMenuItem option = new JMenuItem(text);
            option.setEnabled(enabled);
            // The command has the form "button_option". The prefix is buttons.size(), which equals
            // the number addButton(ImageIcon, ...) gave the last button. Example: the third option
            // of button 2 is "2_3".
            option.setActionCommand(String.valueOf(this.buttons.size()) + "_" + String.valueOf(this.options.size() + 1));
            option.addActionListener(this);
            this.options.add(option);
        } else if (type == 1) { // radio
            JRadioButtonMenuItem option = new JRadioButtonMenuItem(text, selected);
            option.setEnabled(enabled);
            option.setActionCommand(String.valueOf(this.buttons.size()) + "_" + String.valueOf(this.options.size() + 1));
            option.addActionListener(this);
            this.options.add(option);
        } else if (type == 2) { //check
            JCheckBoxMenuItem option = new JCheckBoxMenuItem(text, selected);
            option.setEnabled(enabled);
            option.setActionCommand(String.valueOf(this.buttons.size()) + "_" + String.valueOf(this.options.size() + 1));
            option.addActionListener(this);
            this.options.add(option);
        }
    }

    /**
     * Crea e inicializa la barra con botones de forma personalizaada por el usuario.
     * Los botones despues pueden agregarse a traves del metodo addButton.
     */
    public JDefinedToolBar() {
        this.setCursor(Cursor.getDefaultCursor());
        this.setFloatable(false);
        this.setLayout(new FlowLayout());
        this.setLayout(new BorderLayout());
        this.buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        this.zoomPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        this.zoomPanel.setOpaque(false);
        this.buttonsPanel.setOpaque(false);
        this.buttonsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        this.add(this.buttonsPanel, BorderLayout.WEST);
        this.add(this.zoomPanel, BorderLayout.EAST);
    }

    /** 
     *  Habilita la barra de herramientas y por lo tanto sus componentes
     */
    @Override
    public void setEnabled(boolean enabled) {

        if (this.buttons.size() <= this.state.size()) {

            for (int index = 0; index < this.buttons.size(); index++) {
                this.buttons.get(index).setEnabled((enabled) ? this.state.get(index) : false);
            }
        }
        super.setEnabled(enabled);
    }

    /**
     * Procesa los eventos de las diferentes acciones que se generan por los botones en la barra de herramientas.
     * @param e Evento action que se genera.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        String tag = e.getActionCommand();

        if (tag == null) {
            return;
        }

        // Clicks are ignored while the toolbar is disabled.
        if (!this.isEnabled()) {
            return;
        }

        //si es un CONTROL DE propierties(slider)
        if (e.getSource() instanceof JZoomControl) {
            if (tag.equals("")) {
                return;
            } else {
                // Every code is AWTEvent.RESERVED_ID_MAX (1999) plus a number. A zoom
                // command is the id followed by a three-digit value: id 1 at 50 % sends "1050",
                // which gives 3049.
                this.dispatchEvent(new JDefinedToolButtonEvent(e.getSource(), AWTEvent.RESERVED_ID_MAX + Integer.valueOf(tag)));
            }
        //si es un JBOTON
        } else if (e.getSource() instanceof JButton) {
            JPopupMenu popup = this.popups.get((JButton) e.getSource());

            if (popup != null) {
                // Opens the popup above the button by shifting it up by its own preferred height.
                popup.show((JButton) e.getSource(), 0, -(int) popup.getPreferredSize().getHeight());
            } else {
                // Button n gives RESERVED_ID_MAX + n * 1000, so button 2 gives 3999.
                this.dispatchEvent(new JDefinedToolButtonEvent(e.getSource(), AWTEvent.RESERVED_ID_MAX + Integer.valueOf(tag) * 1000));
            }
        //si es un item de menu asociado a un boton
        } else if (e.getSource() instanceof JMenuItem) {

            // A radio or check item left unselected by the click is selected again and no event is sent.
            // Clicking an already checked radio or check item therefore does not uncheck it.
            if ((e.getSource() instanceof JRadioButtonMenuItem || e.getSource() instanceof JCheckBoxMenuItem)
                    && !((JMenuItem) e.getSource()).isSelected()) {
                ((JMenuItem) e.getSource()).setSelected(true);
                return;
            }

            // Splits "2_3" into button 2 and option 3, which gives 1999 + 2000 + 3 = 4002.
            String butt = tag.substring(0, tag.indexOf("_"));
            String opto = tag.substring(tag.indexOf("_") + 1);
            this.dispatchEvent(new JDefinedToolButtonEvent(e.getSource(), AWTEvent.RESERVED_ID_MAX + Integer.valueOf(butt) * 1000 + Integer.valueOf(opto)));
        }
    }
}
