package Base;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JSlider;

/**
 * Esta clase define las propiedades y el comportamiento de un slider.
 */
public class JSliderEx extends JSlider {

    private int jumpDelta;
    private int oldVal;

    /**
     * Crea un slider con el orden especificado usando el valor actual, el minimo y el maximo.
     * @param orientation La orientacion.
     * @param minimum El valor minimo.
     * @param maximum El valor maximo.
     * @param val El valor actual.
     */
    public JSliderEx(final int orientation, final int minimum, final int maximum, final int val) {
        super(orientation,minimum,maximum,val);
        iniComponentJumpToClickedLocation();
    }

    /**
     * Crea un slider con el orden especifiado saltando en el slider cada paso.
     * @param orientation La orientacion.
     * @param minimum El valor minimo.
     * @param maximum El valor maximo.
     * @param val El valor actual.
     * @param step El tamnno de paso.
     */
    public JSliderEx(final int orientation, final int minimum, final int maximum, final int val, final int step ) {
        super(orientation, minimum, maximum, val);
        // With a step of 25 the delta is 24, so a one-unit move becomes a full 25-unit step.
        jumpDelta =   step - 1;
        oldVal=val;
        iniComponentJumpToJumpValue();
    }

    /**
     * Instala el manejador de eventos cuando se salta en el slider a una posicion especifica dada.
     */
    private void iniComponentJumpToClickedLocation() {
        // Maps the release x position linearly onto the range and truncates. Example: width 200,
        // range 0 to 100, x = 50 gives 25. Only x is used, so this assumes a horizontal slider.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(final MouseEvent e) {
                double value = e.getPoint().x;
                value /= getWidth();
                value *= getMaximum() - getMinimum();
                final int val = (int) (getMinimum() + value);
                setValue(val);
            }
        });
    }

    /**
     * Instala el manejador de eventos cuando se salta en el slider a una posicion dada.
     */
    private void iniComponentJumpToJumpValue() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                int currentVal=getValue();
                // Only a move of exactly one unit from the last remembered value is widened.
                // Example: old 100, current 101, step 25 gives 125. oldVal is refreshed only on
                // mouse press, not on keyboard or programmatic changes.
                if (oldVal > currentVal) {
                    if (currentVal == (oldVal - 1)) {
                        currentVal -= jumpDelta;
                    }
                } else {
                    if (currentVal == (oldVal + 1)) {
                        currentVal += jumpDelta;
                    }
                }
                oldVal = currentVal;
                final int val = currentVal;
                setValue(val);
                //agrego para repintar
                repaint();
            }
        });
    }
}
