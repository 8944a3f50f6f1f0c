package Dialogs;

import Base.Circontrol;
import Base.Language;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Dialogo de seleccion de fecha que utiliza JComboBox simples, uno para meses,
 * otro para años, y un DaysGridPanel para los dias.
 */
public class DateChooser extends JDialog implements ItemListener, MouseListener, KeyListener, ActionListener {

    /**
     * MONTHS contiene los nombres de los meses en el idioma configurado
     */
    public static final String[] MONTHS = new String[12];

    /**
     * DAYS contiene los nombres de los dias de la semana (una semana = 7 dias)
     */
    public static final String[] DAYS = new String[7];

    /**
     * Primer año mostrado en el combo de selección de años
     */
    public static final int FIRST_YEAR = 2001;

    /**
     * La cantidad de años que hay desde FIRST_YEAR hasta la fecha actual del sistema
     */
    public static final int MAX_YEARS = GregorianCalendar.getInstance().get(GregorianCalendar.YEAR) - FIRST_YEAR;

    /**
     * Ultimo año que puede mostrarse en el combo de años
     */
    public static final int LAST_YEAR = GregorianCalendar.getInstance().get(GregorianCalendar.YEAR) + MAX_YEARS;

    private JComboBox month, year;
    private JButton ok, cancel;
    private DaysGridPanel daysPanel;

    /**
     * Si se acepto(true), o no(false) la fecha elegida.
     */
    public boolean okSelected = false;

    /**
     * Inicializa los componentes del dialogo.
     * Esto debe ser llamado solo por los constructores para evitar codigo duplicado.
     */
    private void construct() {
        // Month names follow Circontrol.currentLanguage, falling back to the default locale when
        // it is null.
        Locale locale = (Circontrol.currentLanguage == null) ? Locale.getDefault() : new Locale(Circontrol.currentLanguage);
        GregorianCalendar cal = new GregorianCalendar(locale);

        // Closing the window only hides the dialog and leaves okSelected false.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        // inicializacion de los componentes
        cal.set(GregorianCalendar.DAY_OF_MONTH, 1);
        // The day is set to 1 first, so moving to January and then adding months never rolls into
        // the next month. For example, day 31 would turn February into March.
        cal.set(GregorianCalendar.MONTH, 0);

        // MONTHS is static and shared, so each new chooser overwrites the names with its own
        // locale.
        for (int i = 0; i < MONTHS.length; i++) {
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM", locale);
            MONTHS[i] = sdf.format(cal.getTime());
            cal.add(GregorianCalendar.MONTH, 1);
        }

        month = new JComboBox(MONTHS);
        month.addItemListener(this);

        year = new JComboBox();
        // The combo index equals year minus FIRST_YEAR. getDate, itemStateChanged and select rely
        // on that mapping. LAST_YEAR lies as far after the current year as FIRST_YEAR lies before
        // it.
        for (int i = FIRST_YEAR; i <= LAST_YEAR; i++)
            year.addItem(Integer.toString(i));

        year.addItemListener(this);

        ImageIcon icon = new ImageIcon(getClass().getResource("/resources/ok.png"));
        ok = new JButton(Language.get("IDS_10050"), icon);
        ok.addActionListener(this);

        icon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
        cancel = new JButton(Language.get("IDS_10051"), icon);
        cancel.addActionListener(this);

        // Enter activates OK, which sets okSelected.
        getRootPane().setDefaultButton(ok);

        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        AbstractAction action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Escape hides the dialog without setting okSelected, the same as Cancel.
                setVisible(false);
            }
        };

        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", action);

        // panel con los combo
        JPanel combos = new JPanel();
        combos.add(month);
        combos.add(year);

        daysPanel = new DaysGridPanel();

        // panel con los botones
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);

        // content
        Container container = getContentPane();
        // The string constraints place the panels in the content pane's BorderLayout regions.
        container.add("North", combos);
        container.add("Center", daysPanel);
        container.add("South", buttons);
    }

    /**
     * Retorna el calendario que representa la fecha elegida por el usuario.
     */
    public GregorianCalendar getDate() {
        // Month indexes are zero-based, as GregorianCalendar expects.
        return new GregorianCalendar(year.getSelectedIndex() + FIRST_YEAR, month.getSelectedIndex(), daysPanel.getSelectedDay());
    }

    /**
     * Si hizo click en aceptar o cancelar
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == ok) {
            okSelected = true;
            setVisible(false);
        } else if (evt.getSource() == cancel) {
            setVisible(false);
        }
    }

    /**
     * Actualiza el panel de dias al cambiar el mes o el año.
     */
    public void itemStateChanged(ItemEvent evt) {
        // A combo change fires both a deselect and a select event, so the days panel may be
        // updated twice per change.
        int m = month.getSelectedIndex() + 0;
        int a = FIRST_YEAR + year.getSelectedIndex();
        daysPanel.update(m, a);
    }

    public void keyReleased(KeyEvent evt) {
    }

    public void keyTyped(KeyEvent evt) {
    }

    public void keyPressed(KeyEvent evt) {
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
    }

    public void mouseReleased(MouseEvent evt) {
    }

    public void mouseClicked(MouseEvent evt) {
    }

    /**
     * Every constructor makes the dialog modal.
     */
    public DateChooser(Dialog owner, String title) {
        super(owner, title, true);
        construct();
    }

    public DateChooser(Dialog owner) {
        super(owner, true);
        construct();
    }

    public DateChooser(Frame owner, String title) {
        super(owner, title, true);
        construct();
    }

    public DateChooser(Frame owner) {
        super(owner, true);
        construct();
    }

    /**
     * Preselecciona la fecha dada en los combos y en el panel de dias, y retorna
     * la fecha con el año ajustado al rango mostrado.
     */
    public Date select(Date currentdate) {
        // currentdate must not be null, since setTime needs a date.
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(currentdate);
        // asegurarse que el año se encuentre en rango...
        if (cal.get(GregorianCalendar.YEAR) < FIRST_YEAR)
            cal.set(GregorianCalendar.YEAR, FIRST_YEAR);
        else if (cal.get(GregorianCalendar.YEAR) > LAST_YEAR)
            cal.set(GregorianCalendar.YEAR, LAST_YEAR);

        // get fields values
        int m = cal.get(GregorianCalendar.MONTH);
        int a = cal.get(GregorianCalendar.YEAR);
        // givin them (values) to year and month
        year.setSelectedIndex(a - FIRST_YEAR);
        month.setSelectedIndex(m - 0);

        // now set days panel to choose the day
        daysPanel.select(currentdate);

        return cal.getTime();
    }

    /**
     * Preselecciona la fecha actual.
     */
    public Date select() {
        return select(new Date());
    }

}
