package Base;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A button whose content is a slider, a percentage label and an options menu. Value changes reach
 * ActionListeners as commands made of the id plus a three-digit value.
 */
public class JZoomControl extends JButton {

    private JSliderEx slider;
    private JLabel lZoomValue;
    private JCheckBox autoAdjustCheck;
    private JButton optionsButton;
    private JPopupMenu optionsMenu;
    private JButton forceTo100;

    /**
     * Crea el componente con un identificador dado.
     * @param id Mnemonico del componente.
     */
    public JZoomControl(int id) {
        this(id, SwingConstants.HORIZONTAL, 0, 100, 100, false);
    }

    /**
     * Crea un componente con propiedades especificadas.
     * @param id Mnemonico del componente.
     * @param orientation Define la orientacion del slider contenido en el componente.
     * @param minValue El valor minimo del componente.
     * @param maxValue El valor maximo del componente.
     * @param value El valor inicial del componente; fuera de rango se toma el minimo.
     * @param isAutoAdjustSelected Indica si por defecto el valor se autoajusta con la ventana perteneciente.
     */
    public JZoomControl(int id, int orientation, int minValue, int maxValue, int value, boolean isAutoAdjustSelected) {

        // An out-of-range start value falls back to the minimum, not to the nearest bound: 150 in
        // a range of 0 to 100 becomes 0.
        if (value < minValue || value > maxValue) {
            value = minValue;
        }
        // Every field of the properties object is set here, so its own defaults never take effect.
        this.propierties = new JZoomControlPropierties();
        this.propierties.id = id;
        this.propierties.minValue = minValue;
        this.propierties.maxValue = maxValue;
        this.propierties.orientation = orientation;
        this.propierties.value = value;
        this.propierties.isAutoAdjustSelected = isAutoAdjustSelected;

        this.setBorder(BorderFactory.createEmptyBorder());
        this.iniControls();
        this.iniEventHandler();

        this.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                System.out.println("Clickado!!!");
            }

            public void keyPressed(KeyEvent e) {
            }
        });
    }

    /**
     * Procede a establecer un valor al componente.
     * @param value El valor a establecer.
     */
    public void setValue(int value) {
        // Out-of-range values are clamped to the nearest bound. Once the value is not adjusting,
        // the slider's change listener then sends the new command.
        if (value > this.propierties.maxValue) {
            this.slider.setValue(this.propierties.maxValue);
        } else if (value < this.propierties.minValue) {
            this.slider.setValue(this.propierties.minValue);
        } else {
            this.slider.setValue(value);
        }
    }

    /**
     * Obtiene el valor actual del slider.
     * @return El valor actual.
     */
    public int getValue() {
        return this.slider.getValue();
    }

    /**
     * Establece el control del auto ajuste de la ventana.
     * @param selected Indica si esta activado el ajuste por defecto.
     */
    public void setAutoAdjust(boolean selected) {
        this.autoAdjustCheck.setSelected(selected);
    }

    /**
     * Indica si esta activo el auto ajuste.
     * @return Indica si esta activo el auto ajuste. 
     */
    public boolean IsAutoAdjustChecked() {
        return this.autoAdjustCheck.isSelected();
    }

    /**
     * Procede a configurar los controles que componen el componente. 
     */
    private void iniControls() {
        this.autoAdjustCheck = new JCheckBox(Language.get("IDS_10128"), this.propierties.isAutoAdjustSelected);
        this.autoAdjustCheck.setOpaque(false);
        this.autoAdjustCheck.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        this.forceTo100 = new JButton(" " + Language.get("IDS_10128") + " (100 %) ", null);
        this.forceTo100.setOpaque(false);
        this.forceTo100.setContentAreaFilled(false);
        // The 100 % shortcut starts enabled only when auto-adjust is off and the value is not
        // already 100.
        this.forceTo100.setEnabled(!this.propierties.isAutoAdjustSelected & this.propierties.value != 100);
        this.forceTo100.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        this.optionsMenu = new JPopupMenu();
        this.optionsMenu.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));
        this.optionsMenu.add(this.autoAdjustCheck);
        this.optionsMenu.add(new JPopupMenu.Separator());
        this.optionsMenu.add(this.forceTo100);
        ImageIcon opIcon = new ImageIcon(this.getClass().getResource("/resources/supermenuopen.gif"));
        this.optionsButton = new JButton(opIcon);
        this.optionsButton.setBorder(null);
        this.optionsButton.setOpaque(false);
        this.optionsButton.setContentAreaFilled(false);

        // A step of 25 turns a one-unit click move into a 25-unit jump; see JSliderEx.
        this.slider = new JSliderEx(this.propierties.orientation, this.propierties.minValue, this.propierties.maxValue, this.propierties.value,25);
        this.slider.setMajorTickSpacing(100);
        this.slider.setMinorTickSpacing(20);
        this.slider.setPaintTrack(true);
        this.slider.setPaintTicks(true);
        this.slider.setPaintLabels(false);
        this.slider.setEnabled(!this.propierties.isAutoAdjustSelected);
        this.slider.setOpaque(false);
        this.lZoomValue = new JLabel(this.propierties.value + " %");
        this.lZoomValue.setOpaque(false);
        JPanel panel1 = new JPanel();
        panel1.setPreferredSize(new Dimension(35, 20));
        panel1.add(this.lZoomValue);
        this.setOpaque(false);
        JPanel panel = new JPanel(new FlowLayout());
        panel.add(this.optionsButton);
        panel.add(this.slider);
        panel.add(panel1);
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        this.add(panel, BorderLayout.CENTER);
    }

    /** 
     * Obtiene el numero de componentes JMenuItem o JCheckBoxMenuItem dentro del JPopupMenu optionsMenu. 
     */
    private int getOptionsMenuComponentsCount() {
        // Counts every entry except separators, which here gives 2: the check box and the 100 %
        // button.
        int count = 0;

        for (Component c : this.optionsMenu.getComponents()) {
            if (!(c instanceof JPopupMenu.Separator)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Procede a instalar los manejadores de los eventos que se generan con los diferentes componentes.
     */
    private void iniEventHandler() {

        this.slider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent ce) {
                // The label follows every change, including changes made while dragging.
                lZoomValue.setText(slider.getValue() + " %");                

                // The stored value and the event follow only when the drag ends, so listeners get
                // one command per adjustment.
                if (!((JSlider) ce.getSource()).getValueIsAdjusting()) {
                    //despacha el evento                    
                    propierties.value = slider.getValue();
                    // AbstractButton.fireActionPerformed builds a new event with this control as
                    // source and ACTION_PERFORMED as id, and keeps only this command. Example: id
                    // 1 at 75 gives "1075".
                    fireActionPerformed(new ActionEvent(this, 2, propierties.id + String.format("%03d", propierties.value)));
                }
            }
        });
        this.optionsButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Opens the menu above the button, raised by one button height per non-separator
                // entry. With two entries and a 16-pixel button, that is 32 pixels.
                optionsMenu.show(optionsButton, 0, -(int) (optionsButton.getSize().getHeight()*getOptionsMenuComponentsCount()));
            }
        });
        this.forceTo100.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // This goes through the change listener like any other move, so it also sends a
                // command. The slider limits 100 to its own range.
                slider.setValue(100);
                optionsMenu.setVisible(false);
            }
        });
        this.autoAdjustCheck.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {                
                JZoomControl.this.propierties.isAutoAdjustSelected = ((JCheckBox) e.getSource()).isSelected();
                // The slider, the shortcut and the label are enabled exactly when auto-adjust is
                // off.
                JZoomControl.this.slider.setEnabled(!JZoomControl.this.propierties.isAutoAdjustSelected);
                JZoomControl.this.forceTo100.setEnabled(!JZoomControl.this.propierties.isAutoAdjustSelected);
                JZoomControl.this.lZoomValue.setEnabled(!JZoomControl.this.propierties.isAutoAdjustSelected);
                String cmd = "";

                if (JZoomControl.this.propierties.isAutoAdjustSelected) {
                    // Auto-adjust sends "000" as the value part, so id 1 gives "1000". The
                    // receiver cannot tell this apart from a value of 0.
                    cmd = JZoomControl.this.propierties.id + "000";
                } else {
                    cmd = JZoomControl.this.propierties.id + String.format("%03d", JZoomControl.this.propierties.value);
                }               
                optionsMenu.setVisible(false);
                fireActionPerformed(new ActionEvent(this, 2, cmd));
            }
        });
    }

    /**
     * Esta clase define un conjunto de propiedades asociada al componete ZoomControl.
     */
    protected class JZoomControlPropierties {

        /** Mnemonico del componente */
        public int id = 0;
        /** Define la orientacion del slider contenido en el componente */
        public int orientation = 0;
        /** Guarda el valor maximo de la ventana */
        public int maxValue = 0;
        /** Guarda el valor minimo de la ventana */
        public int minValue = 100;
        /** Guarda el valor actual de la ventana */
        public int value = 0;
        /** Indica si esta activo el modo auto ajuste de la ventana  */
        public boolean isAutoAdjustSelected = false;
    }
    /*Esta clase define propiedades del componente ZoomControl como id, minimo, maximo, etc. */
    public JZoomControlPropierties propierties;
}
