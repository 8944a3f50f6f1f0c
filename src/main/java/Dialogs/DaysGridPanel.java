/*
 * Renders one month as a 7x7 grid of labels: a header row of weekday abbreviations followed by up
 * to six week rows. update lays out a month and sets offset and lastDay, which map a day number to
 * its cell for setSelected and repaintDay. In normal mode a highlighted day is kept and moved by
 * clicks and by arrow keys on the focused grid. In compact mode nothing is highlighted; presses
 * and drags on the panel become a DateSelectionEvent sent to the registered listeners. The
 * constructor leaves day cells blank, so update or select must run before the grid shows a month.
 */
package Dialogs;

import Base.Circontrol;

import Events.DateSelectionEvent;
import Events.DateSelectionListener;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class DaysGridPanel extends JPanel implements KeyListener {

    /**
     * Holds the month on display; update and select leave it on the first of that month, which the
     * offset arithmetic in repaintDay relies on.
     */
    private java.util.GregorianCalendar calendar;
    /**
     * Row 0 holds the weekday headers and rows 1 to 6 the day cells; a cell with no day holds " "
     * or "".
     */
    private JLabel[][] days;
    private JPanel daysGrid;
    /**
     * Number of blank cells before day 1 in the first week row, from 0 to 6.
     */
    private int offset;
    private boolean compactMode;
    private int lastDay;
    /**
     * day is the highlighted label in normal mode and stays null in compact mode; title exists
     * only in compact mode.
     */
    private JLabel day, title;
    
    /**
     * Colours used when cells are restored or recoloured; changing them alone repaints nothing.
     */
    private Color dayForeground, dayBackground;

    public static final Color WEEK_DAYS_FOREGROUND = Color.black;
    public static final Color DAYS_FOREGROUND = Color.blue;
    public static final Color DAYS_BACKGROUND = Color.white;
    private static final Color SELECTED_DAY_FOREGROUND = Color.white;
    private static final Color SELECTED_DAY_BACKGROUND = Color.blue;
    private static final Border EMPTY_BORDER = javax.swing.BorderFactory
            .createEmptyBorder(1, 1, 1, 1);
    private static final Border FOCUSED_BORDER = javax.swing.BorderFactory
            .createLineBorder(java.awt.Color.yellow, 1);
    
    private final int COMPACT_FONT_SIZE = 9;
    private final int COMPACT_FONT_STYLE = Font.PLAIN;
    
    /**
     * Listeners notified by processDateSelectionEvent, in registration order.
     */
    protected final ArrayList<DateSelectionListener> receptores = new ArrayList<DateSelectionListener>();
    
    public DaysGridPanel() {
        this(null, false);
    }

    /**
     * A null calendar keeps the month computed here; otherwise its day, month and year are copied
     * in, but nothing is drawn until update or select.
     */
    public DaysGridPanel(Calendar calendar, boolean compactMode) {

        this.compactMode = compactMode;

        this.dayForeground = DAYS_FOREGROUND;
        this.dayBackground = DAYS_BACKGROUND;
        
        // Circontrol.currentLanguage, when set, is used as a language code so headers and month
        // titles follow it.
        Locale locale;
        if(Circontrol.currentLanguage == null) {
            locale = Locale.getDefault();
        }
        else {
            locale = new Locale(Circontrol.currentLanguage);
        }
        
        this.calendar = new GregorianCalendar(locale);

        // Moving to the first day of the week makes the loop below write the abbreviations in
        // display order, column 0 first.
        this.calendar.set(GregorianCalendar.DAY_OF_WEEK, this.calendar
                .getFirstDayOfWeek());
        
        int c;
        for (c = 0; c < 7; c++) {
            final SimpleDateFormat format = new SimpleDateFormat("EEE", locale);
            // DAYS is a static array on DateChooser, so each new panel overwrites names that other
            // panels also read.
            DateChooser.DAYS[c] = format.format(this.calendar.getTime());
            this.calendar.add(GregorianCalendar.DAY_OF_WEEK, 1);
        }
        this.calendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
        this.calendar.set(GregorianCalendar.MONTH, 0);
        this.calendar.set(GregorianCalendar.DAY_OF_WEEK, this.calendar
                .getFirstDayOfWeek());

        if (calendar != null) {
            this.calendar.set(GregorianCalendar.DAY_OF_MONTH, calendar
                    .get(GregorianCalendar.DAY_OF_MONTH));
            this.calendar.set(GregorianCalendar.MONTH, calendar
                    .get(GregorianCalendar.MONTH));
            this.calendar.set(GregorianCalendar.YEAR, calendar
                    .get(GregorianCalendar.YEAR));
        }
        
        this.days = new JLabel[7][7];

        int i;
        for (c = 0; c < 7; c++) {
            this.days[0][c] = new JLabel(DateChooser.DAYS[c],
                    SwingConstants.TRAILING);
            
            if(this.compactMode) {
                this.days[0][c].setFont(new Font(this.days[0][c].getFont().getFamily(), 
                        this.COMPACT_FONT_STYLE, this.COMPACT_FONT_SIZE));
            }

            this.days[0][c].setForeground(WEEK_DAYS_FOREGROUND);
        }

        // Compact cells start as "" and are hit-tested from the panel's own mouse listeners, so
        // dragging across days keeps firing selections.
        if (this.compactMode) {
            for (i = 1; i < 7; i++) {
                for (c = 0; c < 7; c++) {
                    this.days[i][c] = new JLabel("", SwingConstants.TRAILING);
                    
                    this.days[i][c].setFont(new Font(this.days[i][c].getFont().getFamily(), 
                            this.COMPACT_FONT_STYLE, this.COMPACT_FONT_SIZE));
                    
                    this.days[i][c].setForeground(this.dayForeground);
                    this.days[i][c].setBackground(SELECTED_DAY_BACKGROUND);
                }
            }
            
            this.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mousePressed(java.awt.event.MouseEvent evt) {
                    mouseEventDispatcherCompact(evt);
                }
            });
            
            this.addMouseMotionListener(new java.awt.event.MouseAdapter() {
                public void mouseDragged(java.awt.event.MouseEvent e) {
                    mouseEventDispatcherCompact(e);
                }
            });
        }
        else {
            for (i = 1; i < 7; i++) {
                for (c = 0; c < 7; c++) {
                    // Normal cells start as " ", the text that mouseEventDispatcher treats as an
                    // empty cell.
                    this.days[i][c] = new JLabel(" ", SwingConstants.TRAILING);
                    this.days[i][c].setBorder(EMPTY_BORDER);
                    this.days[i][c].setForeground(this.dayForeground);
                    // The blue background stays hidden until setSelected makes the label opaque.
                    this.days[i][c].setBackground(SELECTED_DAY_BACKGROUND);
                    this.days[i][c]
                            .addMouseListener(new java.awt.event.MouseAdapter() {
                                public void mouseClicked(
                                        java.awt.event.MouseEvent evt) {
                                    mouseEventDispatcher(evt);
                                }
                            });
                }
            }
        }

        int gap = (this.compactMode ? 0 : 5);
        this.daysGrid = new JPanel(new GridLayout(7, 7, gap, 0));
        
        // The grid must be focusable for keyPressed to receive arrow keys.
        this.daysGrid.setFocusable(true);
        this.daysGrid.addKeyListener(this);

        for (i = 0; i < 7; i++) {
            for (c = 0; c < 7; c++)
                this.daysGrid.add(this.days[i][c]);
        }

        this.daysGrid.setBackground(Color.white);
        this.daysGrid.setBorder(javax.swing.BorderFactory
                .createLoweredBevelBorder());

        final JPanel panel = new JPanel();
        
        if (this.compactMode) {
            this.title = new JLabel(getStringMonth(this.calendar));
            this.title.setHorizontalAlignment(SwingConstants.CENTER);
            panel.setLayout(new java.awt.BorderLayout());
            panel.add(this.title,java.awt.BorderLayout.NORTH);
            panel.add(this.daysGrid, java.awt.BorderLayout.CENTER);
        } else
            panel.add(this.daysGrid);
             
        this.add(panel);
        this.doLayout();
    }
    
    public void addDateSelectionListener(DateSelectionListener receptor) {
        receptores.add(receptor);
    }
    
    /**
     * Events that are DateSelectionEvent instances are routed to the listeners; every other event
     * keeps the standard Swing handling.
     */
    protected void processEvent(AWTEvent e) {
        if(e instanceof DateSelectionEvent) {
            processDateSelectionEvent((DateSelectionEvent) e);
        }
        else {
            super.processEvent(e);
        }
    }
    
    /**
     * Listeners run on the calling thread while the list is locked, so a listener that blocks
     * delays the others.
     */
    protected void processDateSelectionEvent(DateSelectionEvent e) {
        synchronized (receptores) {
            for (Iterator <DateSelectionListener> it = receptores.iterator(); it.hasNext(); ) {
                DateSelectionListener espera = it.next();
                espera.dateSelectionListener(e);
            }
        }
    }

    /**
     * Restores the previous label to normal colours and transparency before highlighting the new
     * one; passing null only clears the highlight. The yellow border is added only if the grid
     * already has focus when this runs.
     */
    private void setSelected(JLabel day) {
        if (this.compactMode)
            return;
        if (this.day != null) {
            this.day.setForeground(this.dayForeground);
            this.day.setOpaque(false);
            this.day.setBorder(EMPTY_BORDER);
        }
        this.day = day;

        if (this.day != null) {
            this.day.setForeground(SELECTED_DAY_FOREGROUND);
            this.day.setOpaque(true);
            if (this.daysGrid.hasFocus())
                this.day.setBorder(FOCUSED_BORDER);
        }
    }

    /**
     * Maps a day number to its cell: position day + offset - 1 gives row position / 7 + 1 and
     * column position % 7. With offset 3, day 1 lands at row 1 column 3, and day 5 at position 7,
     * row 2 column 0.
     */
    private void setSelected(int day) {
        if (this.compactMode)
            return;
        JLabel label = this.days[(day + offset - 1) / 7 + 1][(day + offset - 1) % 7];
        setSelected(label);
    }

    private String getStringMonth(Calendar calendar) {
        Locale locale;
        if(Circontrol.currentLanguage == null) {
            locale = Locale.getDefault();
        }
        else {
            locale = new Locale(Circontrol.currentLanguage);
        }
        SimpleDateFormat format = new SimpleDateFormat("MMMM",locale);
        return format.format(calendar.getTime());
    }

    /**
     * A click on an empty cell changes nothing but still focuses the grid, so the arrow keys work
     * right away.
     */
    private void mouseEventDispatcher(MouseEvent e) {
        JLabel source = (JLabel) e.getSource();
        if (!this.compactMode) {
            if (!source.getText().equals(" "))
                setSelected(source);
            this.daysGrid.requestFocus();
        }
        else {
            selectLabel(source);
        }
    }

    /**
     * getMousePosition is null once the pointer leaves the panel, which ends the drag handling.
     */
    private void mouseEventDispatcherCompact(MouseEvent e) {
        Point mousePosition;
        if ((mousePosition = this.getMousePosition()) == null)
            return;
        // The pointer position is relative to this panel, so the grid's offset inside it, taken
        // from both screen locations, is subtracted to get grid coordinates for getComponentAt.
        int moveX = -getLocationOnScreen().x + this.daysGrid.getLocationOnScreen().x;
        int moveY = -getLocationOnScreen().y + this.daysGrid.getLocationOnScreen().y;
        mousePosition.setLocation(mousePosition.x - (moveX), 
                                    mousePosition.y - (moveY) );
        JLabel source = null;
        try {
            source = (JLabel) daysGrid.getComponentAt(mousePosition);
        }
        /* La captura de este error es necesaria ya que a veces el mousePosition
         * cae sobre el contenedor daysGrid y entonces un ClassCastException es generada
         */
        catch(ClassCastException cce) {
            System.out.println(cce.getMessage());
        }
        
        if(source == null)
            return;
        selectLabel(source);
    }
    
    /**
     * Works on a copy so the displayed month is not changed. Header and blank cells fail to parse,
     * and their NumberFormatException is caught, so no event is sent for them.
     */
    private void selectLabel(JLabel source) {
        Calendar c = java.util.GregorianCalendar.getInstance();
        c.setTime(this.calendar.getTime());

        try {
            c.set(Calendar.DAY_OF_MONTH,Integer.parseInt(source.getText()));
            
            this.dispatchEvent(new DateSelectionEvent(c, DateSelectionEvent.DATE_SELECTION));
        }
        catch(NumberFormatException nfe) {
            System.out.println(nfe.getMessage());
        }
    }

    /**
     * Returns -1 when nothing is highlighted, which is always the case in compact mode, or when
     * the highlighted label is not a number.
     */
    public int getSelectedDay() {
        if (this.day == null)
            return -1;
        try {
            return Integer.parseInt(this.day.getText());
        } catch (NumberFormatException e) {
            System.out.println(this.day.getText() + " is not a number");
            return -1;
        }
    }

    public void update() {
        update(this.calendar.get(GregorianCalendar.MONTH), this.calendar.get(GregorianCalendar.YEAR));
    }

    /**
     * Reads the selection before the labels are rewritten, since afterwards the same label may
     * hold another number.
     */
    public void update(int month, int year) {
        int day = getSelectedDay();
        int i;

        // Only rows 1, 5 and 6 can hold blank cells: positions 7 to 27 always receive days,
        // because offset is at most 6 and every month has at least 28 days.
        for (i = 0; i < 7; i++) {
            this.days[1][i].setText(" ");
            this.days[5][i].setText(" ");
            this.days[6][i].setText(" ");
        }

        // Setting the day to 1 first keeps a late day from rolling over; otherwise moving from the
        // 31st into a 30-day month would land in the next month.
        this.calendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
        this.calendar.set(GregorianCalendar.MONTH, month);
        this.calendar.set(GregorianCalendar.YEAR, year);

        // Example: with Monday (2) as first day of week and the 1st falling on a Sunday (1), the
        // difference is -1, which wraps to 6 blank cells.
        this.offset = this.calendar.get(GregorianCalendar.DAY_OF_WEEK)
                - this.calendar.getFirstDayOfWeek();
        this.offset = (this.offset < 0 ? 7 + this.offset : this.offset);

        this.lastDay = calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

        for (i = 0; i < lastDay; i++) {
            this.days[(i + this.offset) / 7 + 1][(i + this.offset) % 7]
                    .setText(String.valueOf(i + 1));
        }

        // The old selection is clamped to the new month: 31 becomes 30 in a 30-day month.
        if (day != -1) {
            if (day > this.lastDay)
                day = this.lastDay;
            setSelected(day);
        }
        
        if(this.compactMode) {
            this.title.setText(getStringMonth(calendar));
        }
    }

    /**
     * Refreshes lastDay from the displayed month so keyboard limits match it.
     */
    public int getMaximumDays() {
        this.lastDay = calendar
                .getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        return this.lastDay;
    }

    /**
     * Left and right move by one day and up and down by one week, and each stays inside 1 to
     * lastDay. Example: from day 3, up is ignored because 3 is not above 7.
     */
    public void keyPressed(KeyEvent e) {
        if(this.compactMode)
            return;
        int day = this.getSelectedDay();
        switch (e.getKeyCode()) {
        case KeyEvent.VK_LEFT:
            if (day > 1)
                this.setSelected(day - 1);
            break;
        case KeyEvent.VK_RIGHT:
            if (day != -1 && day < this.lastDay)
                this.setSelected(day + 1);
            break;
        case KeyEvent.VK_UP:
            if (day > 7)
                this.setSelected(day - 7);
            break;
        case KeyEvent.VK_DOWN:
            if (day <= this.lastDay - 7)
                this.setSelected(day + 7);
            break;
        default:
            // Nothing
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * update moves the calendar to the 1st, so the day is read first. The returned date is the
     * shown month with that day and the time of day of the argument.
     */
    public Date select(Date date) {
        this.calendar.setTime(date);
        int selectedDay = this.calendar.get(GregorianCalendar.DAY_OF_MONTH);

        this.update();
        this.setSelected(selectedDay);

        Calendar selected = (Calendar) this.calendar.clone();
        selected.set(GregorianCalendar.DAY_OF_MONTH, selectedDay);
        return selected.getTime();
    }
    
    /**
     * Modifica el color con el que se muestra el texto de los días
     * en el calendario.
     * @param foreground : color a mostrar
     */
    public void setForegroundColor(Color foreground) {
        // null restores the default; the colour is used only when cells are restored later by
        // setSelected, reset or repaintDay.
        if(foreground == null)
            this.dayForeground = DAYS_FOREGROUND;
        else
            this.dayForeground = foreground;
    }
    
    /**
     * Modifica el color de fondo para los días en el calendario.
     * @param background : color a mostrar
     */
    public void setBackgroundColor(Color background) {
        // null restores the default; the colour shows only on labels made opaque by selection or
        // repaintDay.
        if(background == null)
            this.dayBackground = DAYS_BACKGROUND;
        else
            this.dayBackground = background;
    }
    
    /**
     * Resetea los colores de la componente
     */
    public void reset() {
        // Opacity is left unchanged, so days painted by repaintDay keep showing their background,
        // now in dayBackground.
        for(int fila=0;fila<this.days.length;fila++) {
            for(int columna=0;columna<this.days[fila].length;columna++) {
                if(this.days[fila][columna] != null) {
                    if(fila==0)
                        this.days[fila][columna].setForeground(WEEK_DAYS_FOREGROUND);
                    else
                        this.days[fila][columna].setForeground(this.dayForeground);
                    
                    this.days[fila][columna].setBackground(this.dayBackground);
                }
            }
        }
    }
    
    /**
     * Permite colorear un día específico dentro del <code>JPanel</code>
     * @param cal : instancia de <code>GregorianCalendar</code> a colorear 
     * @param foreground : Color del texto del día
     * @param background : Color de fondo del día
     */
    public void repaintDay(Calendar cal, Color foreground, Color background) {
        // Days outside the displayed year and month are ignored, so nothing is painted in the
        // wrong cell.
        if(this.calendar.get(GregorianCalendar.YEAR) != 
                cal.get(GregorianCalendar.YEAR)) {
            return;
        }
        
        if(this.calendar.get(GregorianCalendar.MONTH) != 
                cal.get(GregorianCalendar.MONTH)) {
            return;
        }
        
        if(foreground == null)
            foreground = this.dayForeground;
        
        if(background == null)
            background = this.dayBackground;
        
        JLabel currentLabel = null;
        int day = cal.get(GregorianCalendar.DAY_OF_MONTH);
        // offset is recomputed from this.calendar, which matches the grid while the calendar is on
        // the first of the month, as update and select leave it.
        this.offset = this.calendar.get(GregorianCalendar.DAY_OF_WEEK)
        - this.calendar.getFirstDayOfWeek();
        this.offset = (this.offset < 0 ? 7 + this.offset : this.offset);
        this.lastDay = this.calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        
        // A day outside 1 to lastDay matches no iteration, so nothing is recoloured.
        for (int i = 0; i < lastDay; i++) {
            if(day == i + 1) {
                 currentLabel = 
                    this.days[(i + this.offset) / 7 + 1][(i + this.offset) % 7];
                currentLabel.setForeground(foreground);
                currentLabel.setBackground(background);
                // Opacity is needed for the background to be painted; reset does not undo it.
                currentLabel.setOpaque(true);
                break;
            }
        }
    }
}
