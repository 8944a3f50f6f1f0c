/*
 * Shows one of several conditions from a ConditionalValueControl as a Swing label with an icon,
 * text, font, tooltip and cursor. setControl builds one JNumericValue for each condition that has
 * a variable, keeping the order of the conditions. updateValue then walks the conditions against
 * those values and applies the chosen one. A Swing timer calls actionPerformed to drive the
 * scrolling or alternating text drawn in paintComponent. The ignoreRepaint flag works as a guard
 * shared by setControl, updateValue, actionPerformed and flush, and flush leaves it set for good.
 */
package LanteVel;

import Base.AnimationInterface;
import Base.AnimationState;
import Base.FlushTimerInterface;

import Controls.ConditionControl;
import Controls.ConditionalValueControl;
import Controls.FontControl;
import Controls.ForceValuesControl;
import Controls.ImageControl;
import Controls.LabelControl;
import Controls.NumericValueControl;
import Controls.ZoneControl;

import Events.JPopupMenuEvent;
import Events.JPopupMenuListener;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class JConditionalValueControl extends JLabel implements MouseListener, ActionListener, FlushTimerInterface {

    protected ConditionalValueControl conditionalValueControl = null;
    protected ArrayList<JNumericValue> values = new ArrayList<JNumericValue>();
    protected BufferedImage image = null;
    protected ImageControl lastImageControl = null;
    protected ConditionControl activeCondition = null;

    /**
     * Loaded from the classpath when the object is built; it is shown through imageNotFoundControl
     * when a condition's active index points past its controls list.
     */
    protected ImageIcon imageNotFound = new ImageIcon(this.getClass().getResource("/resources/imageNotFound.png"));
    protected ImageControl imageNotFoundControl = new ImageControl(imageNotFound, true, false);

    /**
     * Shared by the timer callback and paintComponent. createAnimation replaces it and flush sets
     * it to null.
     */
    AnimationState animation = new AnimationState();    

    /************** EVENT LISTENER ***********************/
    protected final ArrayList<JPopupMenuListener> receptores = new ArrayList<JPopupMenuListener>();
    /**
     * Listeners receive the JPopupMenuEvent that mouseClicked dispatches when the active condition
     * has force values.
     */
    public void addJPopupMenuListener(JPopupMenuListener e){    receptores.add(e);    }

    @Override
    protected void processEvent(AWTEvent evt) {
        // Custom popup events go to the registered listeners; every other event keeps the default
        // Swing handling.
        if (evt instanceof JPopupMenuEvent)
            processJPopupMenuEvent((JPopupMenuEvent) evt);
        else
            super.processEvent(evt);
    }

    protected void processJPopupMenuEvent(JPopupMenuEvent evt) {

        // Listeners are called in the order they were added, on the thread that processes the
        // event.
        synchronized(receptores){           
            for (JPopupMenuListener a : receptores) {
                a.jPopupMenuEvent(evt);
            }
        }
    }

    /**
     * Text is placed below the icon and centred under it, and the label listens to its own mouse
     * clicks.
     */
    public JConditionalValueControl() {

        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);

        addMouseListener(this);
    }    

    public ArrayList<JNumericValue> getValues() {        return values;    }

    public ForceValuesControl getForceValuesControl(){

        // Null when no condition is active or the active one has no force values; in both cases
        // clicks do nothing.
        return (activeCondition != null ? activeCondition.getForceValuesControl() : null);
    }

    /**
     * Custom text drawing runs only for an animated behaviour on an active condition without force
     * values, with no icon and non-null text; in every other case the label paints itself
     * normally.
     */
    @Override public void paintComponent(Graphics g) {

        // behavior: none = static text, alternate = alternating text, scroll = scrolling text
        if ( conditionalValueControl != null &&
        conditionalValueControl.getBehavior() != AnimationInterface.BEHAVIOR_NONE &&
        activeCondition != null &&
        activeCondition.getForceValuesControl() == null &&
        getIcon() == null &&
        getText() != null) {

            // Uses the font of the selected label control when the active index is in range, else
            // the condition's own font.
            FontControl fontCtrl = (activeCondition.getActive() >=  activeCondition.getControls().size() ? null : activeCondition.getControls().get(activeCondition.getActive()).getFont());
            if (fontCtrl == null) fontCtrl = activeCondition.getFont();
            if (fontCtrl != null) {

                Rectangle bounds = getBounds();
                if (bounds != null) {

                    if (conditionalValueControl.getBehavior() == AnimationInterface.BEHAVIOR_SCROLL)
                        JTextControl.drawScrollText((Graphics2D)g, getText(), bounds, getHorizontalAlignment(), getVerticalAlignment(), true, fontCtrl.getColor(), animation, conditionalValueControl);

                    else if (conditionalValueControl.getBehavior() == AnimationInterface.BEHAVIOR_ALTERNATE)
                        JTextControl.drawAlternateText((Graphics2D)g, getText(), bounds, getHorizontalAlignment(), getVerticalAlignment(), true, fontCtrl.getColor(), animation, conditionalValueControl);

                    // Returns even when the behaviour is neither scroll nor alternate, so no text
                    // is drawn at all in that case.
                    return;
                }
            }
        }

        super.paintComponent(g);
    }    

    /**
     * Sets ignoreRepaint, so updateValue, setControl and actionPerformed all return early
     * afterwards. It needs setControl to have run first, because the loop below dereferences
     * conditionalValueControl.
     */
    @Override public synchronized void flush() {

        setEnabled(false);
        setIgnoreRepaint(true);

        for (ConditionControl cnd : conditionalValueControl.getConditions()) {
            for (LabelControl lb : cnd.getControls()) {
                ImageControl img = lb.getImage();
                if (img != null && img.getIcon() != null) img.getIcon().getImage().flush();
            }
        }

        if (image != null) image.flush();

        if (lastImageControl != null && lastImageControl.getIcon() != null && lastImageControl.getIcon().getImage() != null)
            lastImageControl.getIcon().getImage().flush();

        if (imageNotFound != null && imageNotFound.getImage() != null)
            imageNotFound.getImage().flush();

        if (animation != null && animation.timer != null) {

            animation.timer.stop();
            animation.timer = null;
        }

        // Safe for actionPerformed only because its ignoreRepaint check returns before animation
        // is used.
        animation = null;

        removeAll();
        values.clear();
        removeMouseListener(this);
    }

    /**
     * Clears the icon when there is no image or the label has zero size, for example before
     * layout.
     */
    private void setScaledIcon(ImageControl state) {

        if (state == null || state.getIcon() == null || getWidth() == 0 || getHeight() == 0) {

            if (image != null) image.flush();
            setIcon(null);
            return;
        }

        // Scale factors come from the label size and the icon, with the control's aspect-ratio and
        // real-size flags applied.
        double scaleX = JLayout.calculateScaleX(getWidth(), getHeight(), state.getIcon(), state.getMaintainAspectRatio(), state.getMaintainRealSize());
        double scaleY = JLayout.calculateScaleY(getWidth(), getHeight(), state.getIcon(), state.getMaintainAspectRatio(), state.getMaintainRealSize());

        // The rounded target size is compared with the cached image to detect a resize. For
        // example, a 100x50 icon at scale 0.5 gives 50x25, and a cached 50x25 image from the same
        // control is reused.
        double newWidth = Math.round(state.getIcon().getImage().getWidth(this) * scaleX);
        double newHeight = Math.round(state.getIcon().getImage().getHeight(this) * scaleY);

        // A different ImageControl always forces a rescale, even when the size is unchanged.
        if (lastImageControl != state){

            if (image != null) image.flush();
            image = JImageControl.getScaledImage(state.getIcon().getImage(), scaleX, scaleY);
            
            setIcon(new ImageIcon(image));
            lastImageControl = state;

        } else {

            if (image == null || newWidth != image.getWidth() || newHeight != image.getHeight()) {

                if (image != null) image.flush();
                image = JImageControl.getScaledImage(state.getIcon().getImage(), scaleX, scaleY);

                setIcon(new ImageIcon(image));
            }
        }
    }    

    public synchronized void updateValue() {

        // Returns while another guarded call is running or after flush.
        if (getIgnoreRepaint()) return;
        setIgnoreRepaint(true);

        if (conditionalValueControl != null) {

            // Conditions are tested in list order. A condition with no variable becomes a default
            // but does not stop the loop, so a later matching condition, or a later condition
            // without a variable, replaces it.
            activeCondition = null;

            // index into values, which holds one entry per condition with a variable
            int index = 0;

            for (ConditionControl cnd : conditionalValueControl.getConditions()) {

                if (cnd.getVariable() == null) {

                    activeCondition = cnd;
                    // An active index past the end of the controls list falls back to the
                    // image-not-found control and the text "?".
                    ImageControl img = (cnd.getActive() >=  cnd.getControls().size() ? imageNotFoundControl : cnd.getControls().get(cnd.getActive()).getImage());
                    setScaledIcon(img);
                    setText((cnd.getActive() >=  cnd.getControls().size() ? "?" : cnd.getControls().get(cnd.getActive()).getText()));

                    // These alignments are overwritten further down when a font is found.
                    setHorizontalAlignment((img != null ? img.getHorizontalAlign() : SwingConstants.CENTER));
                    setVerticalAlignment((img != null ? img.getVerticalAlign() : SwingConstants.CENTER));

                } else if (!Double.isNaN(values.get(index).value) && (cnd.getBegin() == values.get(index).value || (cnd.getBegin() < values.get(index).value && cnd.getEnd() > values.get(index).value))) {

                    // Matches when the value equals begin or lies strictly between begin and end.
                    // With begin 10 and end 20, the values 10 and 15 match, 20 does not, and NaN
                    // never matches.
                    activeCondition = cnd;
                    ImageControl img = (cnd.getActive() >=  cnd.getControls().size() ? imageNotFoundControl : cnd.getControls().get(cnd.getActive()).getImage());
                    setScaledIcon(img);
                    setText((cnd.getActive() >=  cnd.getControls().size() ? "?" : cnd.getControls().get(cnd.getActive()).getText()));

                    setHorizontalAlignment((img != null ? img.getHorizontalAlign() : SwingConstants.CENTER));
                    setVerticalAlignment((img != null ? img.getVerticalAlign() : SwingConstants.CENTER));

                    // The first condition that matches wins. Index grows only for variable
                    // conditions that fail, which keeps it aligned with values.
                    break;

                } else { index++; }
            }

            if (activeCondition != null) {

                // The font is picked the same way as in paintComponent, so the label's font and
                // the drawn text agree.
                FontControl fontCtrl = (activeCondition.getActive() >=  activeCondition.getControls().size() ? null : activeCondition.getControls().get(activeCondition.getActive()).getFont());
                if (fontCtrl == null) fontCtrl = activeCondition.getFont();

                if (fontCtrl != null) {

                    setFont(fontCtrl.getSwingFontNormalized());
                    setForeground(fontCtrl.getColor());

                    setHorizontalAlignment(fontCtrl.getHorizontalAlign());
                    setVerticalAlignment(fontCtrl.getVerticalAlign());
                }

                activeCondition.loop();

                // The condition's own tooltip wins over the control-wide tooltip, and the result
                // is null when neither exists.
                String tooltip = (activeCondition.getTooltip() != null ? activeCondition.getTooltip().getText() : (conditionalValueControl.getTooltip() != null ? conditionalValueControl.getTooltip().getText() : null));
                setToolTipText(tooltip);

                // The hand cursor marks the same case in which mouseClicked dispatches a popup
                // event.
                if (activeCondition.getForceValuesControl() != null)  setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                else setCursor(Cursor.getDefaultCursor());

            } else {

                // With no active condition, nothing is shown, and the control-wide font applies
                // when one is set.
                setIcon(null);
                setText(null);

                if (conditionalValueControl.getFont() != null) {

                    setFont(conditionalValueControl.getFont().getSwingFontNormalized());
                    setForeground(conditionalValueControl.getFont().getColor());
                }

                String tooltip = (conditionalValueControl.getTooltip() != null ? conditionalValueControl.getTooltip().getText() : null);
                setToolTipText(tooltip);

                setCursor(Cursor.getDefaultCursor());
            }
        }

        // Released here so that later updates and timer ticks can run again.
        setIgnoreRepaint(false);
    }

    private synchronized void createAnimation() {

        // The old timer is stopped first, so it does not keep calling actionPerformed after it is
        // replaced.
        if (animation != null && animation.timer != null) {            
            animation.timer.stop();
            animation.timer = null;
        }

        animation = new AnimationState();

        // A timer exists only for animated behaviours; Swing Timer takes the scroll delay in
        // milliseconds.
        if (conditionalValueControl.getBehavior() != AnimationInterface.BEHAVIOR_NONE) {

            animation.timer = new Timer(conditionalValueControl.getScrolldelay(), this);
            animation.timer.start();
        }
    }

    public synchronized void setControl(ConditionalValueControl conditionalValueControl) {

        // Ignored while guarded, which includes any time after flush.
        if (getIgnoreRepaint()) return;
        setIgnoreRepaint(true);

        this.conditionalValueControl = conditionalValueControl;
        createAnimation();

        removeAll();
        values.clear();

        // Values receive exactly one entry for each condition with a variable, in condition order;
        // updateValue depends on that alignment.
        for (ConditionControl cnd : this.conditionalValueControl.getConditions()) {

            if (cnd.getVariable() != null) {

                // Each value gets the condition's variable together with all of that variable's
                // zones.
                NumericValueControl nv = new NumericValueControl();
                nv.addVariable(cnd.getVariable());

                for (ZoneControl z : cnd.getVariable().getZones()) {
                    nv.addZone(z);
                }

                JNumericValue num = new JNumericValue();
                num.setNumericValueControl(nv);

                num.setHorizontalAlignment(SwingConstants.CENTER);
                num.setVerticalAlignment(SwingConstants.CENTER);

                values.add(num);
            }
        }

        setIgnoreRepaint(false);
    }

    public void mouseClicked(MouseEvent e) {

        // Only conditions with force values raise the popup event, matching the hand cursor.
        if (activeCondition != null && activeCondition.getForceValuesControl() != null)
            dispatchEvent(new JPopupMenuEvent(this, JPopupMenuEvent.PM_FORCE_STATE));
    }

    public void mousePressed(MouseEvent e) {    }
    public void mouseReleased(MouseEvent e) {    }
    public void mouseEntered(MouseEvent e) {    }
    public void mouseExited(MouseEvent e) {    }

    /**
     * Each tick sets the flag that the text drawing reads, restarts the timer and repaints; when
     * the label is disabled, nothing happens.
     */
    public synchronized void actionPerformed(ActionEvent e) {

        if (getIgnoreRepaint()) return;

        if (isEnabled()) {
            animation.updateAnimation = true;
            animation.timer.restart();
            repaint();
        }
    }
}
