/*
 * Draws one parking-bay sensor as nested coloured discs inside a button-derived component, and
 * turns its right-click menu into popup events. Either set method copies a snapshot of sensor
 * values into fields, returns whether anything changed, rebuilds the HTML tooltip when it did, and
 * starts or stops a Swing timer while an occupation or steal alarm is active. Each timer tick
 * flips two phase flags and repaints, so paintComponent alternates colours and icons. Popup items
 * report their release to mouseReleased, which dispatches a JPopupMenuEvent to this component, and
 * processEvent hands it to every registered JPopupMenuListener. setControl has to run before the
 * first set call, which reads the occupation period from the attached control.
 */
package LanteVel;

import Base.Circontrol;
import Base.Language;

import Controls.ParkingSensorControl;
import Controls.VariableControl;

import Events.JPopupMenuEvent;
import Events.JPopupMenuListener;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * <p> Title: JParkingSensorControl </p>
 *
 * <p> Description: objeto gráfico para visualizar de forma animada un control de tipo Sensor Parking.
 * Con un arco se representa el tiempo que lleva ocupada la plaza y el objeto parpadea mientras hay una alarma.
 * </p>
 */
public class JParkingSensorControl
    extends JButtonControl
    implements MouseMotionListener, ActionListener
{

  // type of sensor
  public static final int TYPE_UNKNOWN = -1;
  /**
   * Values the type field holds and the popup offers; paintComponent colours the outer ring by
   * them, and TYPE_UNKNOWN or any other number paints grey.
   */
  public static final int TYPE_NORMAL = 0;
  public static final int TYPE_HANDY = 1;
  public static final int TYPE_EV = 2;
  public static final int TYPE_FAMILY = 3;

  // state of sensor
  public static final int STATE_UNKNOWN = -1;
  /**
   * Configuration states held in confState; RESERVED and FORBIDDEN replace the type colour of the
   * ring. They share numbers with the protected sensor-value states further down (STATE_NORMAL and
   * STATE_ERROR are both 0), so the two sets must not be mixed.
   */
  public static final int STATE_NORMAL = 0;
  public static final int STATE_RESERVED = 1;
  public static final int STATE_FORBIDDEN = 2;

  /**
   * filtros para obtener la información necesaria
   */
  public static final String STEAL_YEAR = ".STEAL_YEAR";
  /**
   * Key suffixes searched with indexOf in both set methods. Each STEAL_* key also contains
   * ".STEAL" and each RESERVE_* key contains ".RESERVE", so the bare suffixes are tested only
   * after these longer ones.
   */
  public static final String STEAL_MONTH = ".STEAL_MONTH";
  public static final String STEAL_DAY = ".STEAL_DAY";
  public static final String STEAL_HOUR = ".STEAL_HOUR";
  public static final String STEAL_MINUTE = ".STEAL_MINUTE";
  public static final String RESERVE_BEGIN_YEAR = ".RESERVE_BEGIN_YEAR";
  public static final String RESERVE_BEGIN_MONTH = ".RESERVE_BEGIN_MONTH";
  public static final String RESERVE_BEGIN_DAY = ".RESERVE_BEGIN_DAY";
  public static final String RESERVE_BEGIN_HOUR = ".RESERVE_BEGIN_HOUR";
  public static final String RESERVE_BEGIN_MINUTE = ".RESERVE_BEGIN_MINUTE";
  public static final String RESERVE_END_YEAR = ".RESERVE_END_YEAR";
  public static final String RESERVE_END_MONTH = ".RESERVE_END_MONTH";
  public static final String RESERVE_END_DAY = ".RESERVE_END_DAY";
  public static final String RESERVE_END_HOUR = ".RESERVE_END_HOUR";
  public static final String RESERVE_END_MINUTE = ".RESERVE_END_MINUTE";
  /**
   * OCCUPATION_ALARM is a prefix of OCCUPATION_ALARM_FLAG, so both set methods test the flag key
   * first.
   */
  public static final String OCCUPATION_ALARM = ".OCCUP_ALARM";
  public static final String OCCUPATION_ALARM_FLAG = ".OCCUP_ALARM_FLAG";

  /**
   * Sensor-value states held in state: ERROR draws a red cross, FREE a green core and BUSY a red
   * core with time marks; anything else, STATE_UNKNOWN included, paints the core grey.
   */
  protected final int STATE_ERROR = 0;
  protected final int STATE_FREE = 1;
  protected final int STATE_BUSY = 2;
  protected final int STATE_NOT_CALIBRATED = 3;

  /**
   * Fraction of the medium radius used for the inner state disc; paintComponent turns it into the
   * integer percentage 80.
   */
  private final double RADIUS_MEDIUM = 0.8;

  /**
   * Values of occupationAlarmFlag. GEN measures occupation against tiempoAlarma in seconds, PER
   * against occupationAlarm taken as hours, and DES or UNKNOWN draw no alarm arc.
   */
  protected final int OCC_ALARM_UNKNOWN = -1;
  protected final int OCC_ALARM_GEN = 0;
  protected final int OCC_ALARM_PER = 1;
  protected final int OCC_ALARM_DES = 2;

  // Align of the text
  protected int horizontalAlignment = SwingConstants.CENTER;
  protected int verticalAlignment = SwingConstants.CENTER;

  /**
   * Supplies sensor name, id, alignment, the aspect-ratio flag and the base occupation period;
   * null until setControl, and paintComponent draws nothing while it is null.
   */
  protected ParkingSensorControl parkingSensorControl = null;
  /**
   * tipo asociado
   */
  protected int type = TYPE_NORMAL;

  /**
   * variabael de estado asociado a las configuraciones del sensor.
   */
  protected int confState = STATE_NORMAL;

  /**
   * variable de estado asociada al valor del sensor.
   */
  protected int state = STATE_BUSY;

  /**
   * tiempo que lleva ocupada la plaza.
   */
  protected int tiempoOcupado = 0;

  /**
   * cuando empieza a monitorizar una plaza ocupada.
   */
  protected String fechaOcupado = null;

  /**
   * estado del led en el sensor
   */
  protected int ledOn = -1;
  /**
   * tiempo de alarma en segundos
   */
  protected int tiempoAlarma = 3 * 3600;
  /**
   * monitorizando la alarma
   */
  protected boolean alarma = false;
  /**
   * simular alarma
   */
  protected int stepAlarma = 0;

  /**
   * sincronización
   */
  protected Timer timerAlarm = new Timer((int) Circontrol.getSleepTimeApp(), this);
  /**
   * Seconds that one lap of the time marks stands for. -1 means not loaded yet: the first set call
   * reads it from the control, and the string-based set doubles it until it covers the occupied
   * time. paintComponent draws nothing while it is 0 or less, which also keeps its divisions by
   * this value away from zero.
   */
  private int tiempoOcupacionControl = -1;
  /**
   * True while a reserve is scheduled; it shows the reserve icon, picks which reserve items the
   * popup offers and which reserve date the tooltip shows.
   */
  private boolean monitoringReserve = false;

  /**
   * alarmSteal means a steal alarm is firing (blinking icon, timer running); allowSteal means
   * steal watch is switched on and gates the steal icon and menu item.
   */
  private boolean alarmSteal = false;
  private boolean allowSteal = false;
  /**
   * Steal and reserve timestamps kept as calendar parts with 1-based months; -1 means absent.
   * buildTooltip assembles them into UTC dates.
   */
  private int yearSteal = -1;
  private int monthSteal = -1;
  private int daySteal = -1;
  private int hourSteal = -1;
  private int minuteSteal = -1;
  private int yearBeginReserve = -1;
  private int monthBeginReserve = -1;
  private int dayBeginReserve = -1;
  private int hourBeginReserve = -1;
  private int minuteBeginReserve = -1;
  private int yearEndReserve = -1;
  private int monthEndReserve = -1;
  private int dayEndReserve = -1;
  private int hourEndReserve = -1;
  private int minuteEndReserve = -1;
  /**
   * Selects which limit paintComponent and buildTooltip compare occupation with; occupationAlarm
   * is that limit in hours when the flag is OCC_ALARM_PER.
   */
  private int occupationAlarmFlag = OCC_ALARM_GEN;
  private int occupationAlarm = 0;

  /**
   * imageSteal holds the two source icons; imageStealBI holds scaled copies, index 2 being a
   * colour-filtered copy of index 1 used as the second blink frame.
   */
  private ImageIcon[] imageSteal = new ImageIcon[2];
  private BufferedImage[] imageStealBI = new BufferedImage[3];
  private ImageIcon imageStealClear = new ImageIcon();
  private ImageIcon imageType = new ImageIcon();
  private ImageIcon imageConfState = new ImageIcon();
  private ImageIcon imageProps = new ImageIcon();
  private ImageIcon imageReserve = new ImageIcon();
  private ImageIcon imageReserveModify = new ImageIcon();
  private ImageIcon imageReserveClear = new ImageIcon();
  /**
   * Scaled reserve icon, rebuilt by setBounds so it fits within half the width and half the
   * height.
   */
  private BufferedImage imageReserveBI = null;
  /**
   * Blink phase, 0 or 1, flipped by each timer tick; paintComponent adds it to 1 to pick
   * imageStealBI[1] or imageStealBI[2].
   */
  private int stealStep = 0;

  /**
   * Last mouse position in component coordinates, updated on move and drag. isOverSensor() and the
   * popup position read it, so it stays null until the mouse first moves over the component.
   */
  public Point hotPoint = null;
  /**
   * HTML text rebuilt by buildTooltip whenever a set call reports a change; mouseMoved shows it
   * only while the pointer is over the disc.
   */
  public String tooltipText = null;
  /**
   * Value picked in the popup, stored just before the matching event is dispatched; -1 until a
   * choice is made.
   */
  protected int lastTypeSelected = -1;
  protected int lastConfStateSelected = -1;

  /**
   * Listeners that receive every popup event; the list keeps duplicates, so a listener added twice
   * is called twice per event.
   */
  protected final ArrayList<JPopupMenuListener> receptores = new ArrayList<JPopupMenuListener>();

  public int getYearSteal()
  {
    return yearSteal;
  }

  public int getMonthSteal()
  {
    return monthSteal;
  }

  public int getDaySteal()
  {
    return daySteal;
  }

  public int getHourSteal()
  {
    return hourSteal;
  }

  public int getminuteSteal()
  {
    return minuteSteal;
  }

  public int getYearBeginReserve()
  {
    return yearBeginReserve;
  }

  public int getMonthBeginReserve()
  {
    return monthBeginReserve;
  }

  public int getDayBeginReserve()
  {
    return dayBeginReserve;
  }

  public int getHourBeginReserve()
  {
    return hourBeginReserve;
  }

  public int getminuteBeginReserve()
  {
    return minuteBeginReserve;
  }

  public int getYearEndReserve()
  {
    return yearEndReserve;
  }

  public int getMonthEndReserve()
  {
    return monthEndReserve;
  }

  public int getDayEndReserve()
  {
    return dayEndReserve;
  }

  public int getHourEndReserve()
  {
    return hourEndReserve;
  }

  public int getminuteEndReserve()
  {
    return minuteEndReserve;
  }

  /**
   * Returns the general occupation limit in seconds, not whether an alarm is active.
   */
  public int getAlarm()
  {
    return tiempoAlarma;
  }

  public int getOccupationAlarmFlag()
  {
    return occupationAlarmFlag;
  }

  /**
   * Limit in hours, applied when the flag is OCC_ALARM_PER.
   */
  public int getOccupationAlarm()
  {
    return occupationAlarm;
  }

  /**
   * creador.
   */
  public JParkingSensorControl()
  {
    // Loads every icon from the classpath and makes unscaled buffered copies, plus a
    // colour-filtered frame at index 2, so painting has images before setBounds sizes them to the
    // component.
    super();

    imageType = new ImageIcon(getClass().getResource("/resources/mode.png"));
    imageConfState = new ImageIcon(getClass().getResource("/resources/confstate.png"));
    imageProps = new ImageIcon(getClass().getResource("/resources/stopwatch.png"));
    imageReserve = new ImageIcon(getClass().getResource("/resources/reserve.png"));
    imageReserveModify = new ImageIcon(getClass().getResource("/resources/reserveModify.png"));
    imageReserveClear = new ImageIcon(getClass().getResource("/resources/reserveClear.png"));
    imageReserveBI = JImageControl.getScaledImage(imageReserve.getImage(), 1, 1);
    imageSteal[0] = new ImageIcon(getClass().getResource("/resources/steal.png"));
    imageSteal[1] = new ImageIcon(getClass().getResource("/resources/stolen.png"));
    imageStealClear = new ImageIcon(getClass().getResource("/resources/stealClear.png"));
    imageStealBI[0] = JImageControl.getScaledImage(imageSteal[1].getImage(), 1, 1);
    imageStealBI[1] = JImageControl.getScaledImage(imageSteal[0].getImage(), 1, 1);
    BufferedImageOp bio = JImageControl.createColorizeOp(1, 0.5f, 0.5f);
    imageStealBI[2] = bio.filter(imageStealBI[1], null);

    // Left transparent so only the drawn discs and icons cover the parent; the motion listener
    // keeps hotPoint current.
    setOpaque(false);
    addMouseMotionListener(this);
  }

  protected void processEvent(AWTEvent e)
  {
    // JPopupMenuEvent instances, which mouseReleased dispatches to this component, go to the
    // registered listeners; every other event takes the normal component path.
    if (e instanceof JPopupMenuEvent)
    {
      processJPopupMenuEvent((JPopupMenuEvent) e);
    }
    else
      super.processEvent(e);
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    // Runs on each tick of timerAlarm. The phases only advance while the component is enabled, so
    // a disabled control keeps its current blink frame.
    if (isEnabled())
    {
      // estamos en medio de una alarma
      stepAlarma = stepAlarma == 0 ? 1 : 0;

      // pintamos el pasado a futuro robo
      stealStep = stealStep == 0 ? 1 : 0;

      repaint();
    }

    // restart() resets the timer's delay on each tick while either alarm is still active; the set
    // methods are what start and stop it.
    if (alarma || alarmSteal)
    {
      timerAlarm.restart();
    }
  }

  public void setBounds(int x, int y, int width, int height)
  {
    super.setBounds(x, y, width, height);

    // Zero sizes skip rescaling, which would otherwise build images with a zero scale factor.
    if (width != 0 && height != 0)
    {
      for (int i = 0; i < 2; ++i)
      {
        if (imageSteal[i] != null)
        {
          double imageScaleX = 1;
          double imageScaleY = 1;
          double imageWidth = (double) imageSteal[i].getIconWidth();
          double imageHeight = (double) imageSteal[i].getIconHeight();

          // width / 2 is integer division. The smaller of the two factors is applied to both axes
          // so the icon keeps its proportions within half the width and half the height. Example:
          // a 101x60 component and a 32x32 icon give 50/32 = 1.5625 and 30/32 = 0.9375, so both
          // factors become 0.9375.
          imageScaleX = (width / 2) / imageWidth;
          imageScaleY = (height / 2) / imageHeight;

          if (imageScaleX < imageScaleY)
          {
            imageScaleY = imageScaleX;
          }
          else
          {
            imageScaleX = imageScaleY;
          }

          if (imageStealBI[i] != null)
          {
            // Releases the resources of the previous scaled image before it is replaced.
            imageStealBI[i].flush();
          }

          imageStealBI[i] = JImageControl.getScaledImage(imageSteal[i].getImage(), imageScaleX, imageScaleY);
        }
      }

      // Regenerated after the loop so the colour-filtered blink frame has the new size of index 1.
      BufferedImageOp bio = JImageControl.createColorizeOp(1, 0.5f, 0.5f);
      imageStealBI[2] = bio.filter(imageStealBI[1], null);

      if (imageReserve != null)
      {
        double imageScaleX = 1;
        double imageScaleY = 1;
        double imageWidth = (double) imageReserve.getIconWidth();
        double imageHeight = (double) imageReserve.getIconHeight();

        // Same fit rule as the steal icons: the smaller factor wins on both axes.
        imageScaleX = (width / 2) / imageWidth;
        imageScaleY = (height / 2) / imageHeight;

        if (imageScaleX < imageScaleY)
        {
          imageScaleY = imageScaleX;
        }
        else
        {
          imageScaleX = imageScaleY;
        }

        if (imageReserveBI != null)
        {
          imageReserveBI.flush();
        }

        imageReserveBI = JImageControl.getScaledImage(imageReserve.getImage(), imageScaleX, imageScaleY);
      }
    }
  }

  /**
   * Sets the vertical alignment.
   */
  public void setVerticalAlignment(int alignment)
  {
    this.verticalAlignment = alignment;
  }

  /**
   * Sets the horizontal alignment.
   */
  public void setHorizontalAlignment(int alignment)
  {
    this.horizontalAlignment = alignment;
  }

  public void paintComponent(Graphics g)
  {
    // Nothing is drawn until setControl and a set call have run; a zero period would also divide
    // by zero in the mark arithmetic below.
    if (parkingSensorControl == null || tiempoOcupacionControl <= 0)
    {
      return;
    }

    Rectangle2D rectBounds = getBounds();

    // antialias
    long areaImage = (long) (rectBounds.getWidth() * rectBounds.getWidth());

    Graphics2D g2Control = (Graphics2D) g;

    // areaImage is the width squared, so antialiasing and the corner icons are only used once the
    // component is wider than 10 pixels.
    final int UMBRAL_IMAGE = 100;
    if (areaImage > UMBRAL_IMAGE)
    {
      g2Control.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2Control.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    // recuerdo la configuraci'on base para, al final, ponerla
    Stroke strokeOld = g2Control.getStroke();

    // medidas para los valores siguientes
    double radioMaximo = rectBounds.getWidth() / 2;
    double radioMaximoY = rectBounds.getHeight() / 2;

    // control de lo que monitorizamos
    int tiempoAlarmaLocal = 1;
    // The limit in seconds the occupation is measured against: tiempoAlarma for OCC_ALARM_GEN,
    // occupationAlarm hours times 3600 for OCC_ALARM_PER. For any other flag it stays 1, and the
    // arc below is skipped for those flags. Example: occupationAlarm 2 gives 7200.
    switch (occupationAlarmFlag)
    {
      case OCC_ALARM_GEN:
        tiempoAlarmaLocal = this.tiempoAlarma;
        break;
      case OCC_ALARM_PER:
        tiempoAlarmaLocal = occupationAlarm * 3600;
        break;
    }

    // With the aspect ratio kept, both radii become the smaller half-side so the shape is a
    // circle; otherwise it is an ellipse filling the bounds.
    if (parkingSensorControl.getMaintainAspectRatio())
    {
      radioMaximo = Math.min(radioMaximo, radioMaximoY);
      radioMaximoY = Math.min(radioMaximo, radioMaximoY);
    }

    // Cogemos los valores de posicionamiento con respecto a la imagen.
    double centerX = 0;
    double centerY = 0;

    // calculamos posiciones donde situar los puntos en el eje x.
    switch (parkingSensorControl.getHorizontalAlign())
    {
      // LEFT puts the circle against the left edge, RIGHT against the right edge, and anything
      // else centres it. Vertically, TOP and BOTTOM do the same, as in isOverSensor.
      case SwingConstants.LEFT:
        centerX = radioMaximo;
        break;
      case SwingConstants.RIGHT:
        centerX = rectBounds.getWidth() - radioMaximo;
        break;
      default:
        // getMaxX minus getMinX is the width, so the default centre sits at half the width in
        // component coordinates.
        centerX = (rectBounds.getMaxX() - rectBounds.getMinX()) / 2;
    }

    switch (parkingSensorControl.getVerticalAlign())
    {
      case SwingConstants.TOP:
        centerY = radioMaximoY;
        break;
      case SwingConstants.BOTTOM:
        centerY = rectBounds.getHeight() - radioMaximoY;
        break;
      default:
        centerY = (rectBounds.getMaxY() - rectBounds.getMinY()) / 2;
    }

    // Three concentric radii: a 1-pixel black rim, the type ring one pixel inside it, and the
    // state disc at 80% of the ring. Example: a 100x100 box gives 49, 48 and 48 * 80 / 100 = 38.
    int roundCenterX = (int) Math.round(centerX);
    int roundCenterY = (int) Math.round(centerY);
    int roundRadioX = (int) (radioMaximo - 1);
    int roundRadioY = (int) (radioMaximoY - 1);

    // radios que se usan para representar los parametros
    int roundRadioMediumX = roundRadioX - 1;
    int roundRadioMediumY = roundRadioY - 1;

    int roundRadioStateX = roundRadioMediumX * (int) (100 * RADIUS_MEDIUM) / 100;
    int roundRadioStateY = roundRadioMediumY * (int) (100 * RADIUS_MEDIUM) / 100;

    // borde negro
    g2Control.setColor(Color.BLACK);
    g2Control.setStroke(new BasicStroke(1));
    g2Control.drawOval(roundCenterX - roundRadioX, roundCenterY - roundRadioY, roundRadioX * 2, roundRadioY * 2);
    g2Control.fillOval(roundCenterX - roundRadioX, roundCenterY - roundRadioY, roundRadioX * 2, roundRadioY * 2);

    // elegimos el color del tipo por el que vamos.
    Color colorType;
    // Type sets the ring colour first; a RESERVED or FORBIDDEN confState then replaces it, so
    // configuration wins over type.
    switch (type)
    {
      case TYPE_NORMAL:
        colorType = Circontrol.obscure(Color.GREEN, 20);
        break;
      case TYPE_HANDY:
        colorType = Circontrol.obscure(Color.BLUE, 20);
        break;
      case TYPE_EV:
        colorType = Color.WHITE;
        break;
      case TYPE_FAMILY:
        colorType = Circontrol.obscure(Color.YELLOW, 20);
        break;
      default:
        colorType = Color.GRAY;
        break;
    }

    // elegimos el color del tipo por el que vamos.
    switch (confState)
    {
      case STATE_RESERVED:
        colorType = Circontrol.obscure(Color.ORANGE, 20);
        break;
      case STATE_FORBIDDEN:
        colorType = Circontrol.obscure(Color.RED, 20);
        break;
    }

    // A disabled control greys every colour it draws, here and in each block below.
    if (!isEnabled())
    {
      colorType = Circontrol.toGray(colorType);
    }
    // borde de color distinto.
    g2Control.setColor(colorType);
    g2Control.setStroke(new BasicStroke(1));
    g2Control.drawOval(roundCenterX - roundRadioMediumX, roundCenterY - roundRadioMediumY, roundRadioMediumX * 2, roundRadioMediumY * 2);
    g2Control.fillOval(roundCenterX - roundRadioMediumX, roundCenterY - roundRadioMediumY, roundRadioMediumX * 2, roundRadioMediumY * 2);

    // Color de la parte interian por el valor.
    Color colorValue;
    switch (state)
    {
      case STATE_ERROR:
        colorValue = Color.BLACK;
        break;
      case STATE_FREE:
        colorValue = Color.GREEN;
        break;
      case STATE_BUSY:
        colorValue = Color.RED;
        break;
      default:
        colorValue = Color.GRAY;
    }

    if (!isEnabled())
    {
      colorValue = Circontrol.toGray(colorValue);
    }
    g2Control.setColor(colorValue);
    g2Control.drawOval(roundCenterX - roundRadioStateX, roundCenterY - roundRadioStateY, roundRadioStateX * 2, roundRadioStateY * 2);
    g2Control.fillOval(roundCenterX - roundRadioStateX, roundCenterY - roundRadioStateY, roundRadioStateX * 2, roundRadioStateY * 2);

    // colorAux carries the colour for each overlay drawn after the state disc.
    Color colorAux = colorValue;
    // cuando está en parpadeo

    g2Control.setStroke(new BasicStroke(1));
    // During an active alarm the filled medium oval covers the whole state disc drawn above,
    // alternating bright and darker yellow on each tick; only the busy marks or error cross
    // painted next show on top.
    if (alarma)
    {

      colorAux = stepAlarma == 0 ? Color.YELLOW : Circontrol.obscure(Color.YELLOW, 50);
      if (!isEnabled())
      {
        colorAux = Circontrol.toGray(colorAux);
      }
      g2Control.setColor(colorAux);
      g2Control.drawOval(roundCenterX - roundRadioMediumX, roundCenterY - roundRadioMediumY, roundRadioMediumX * 2, roundRadioMediumY * 2);
      g2Control.fillOval(roundCenterX - roundRadioMediumX, roundCenterY - roundRadioMediumY, roundRadioMediumX * 2, roundRadioMediumY * 2);
    }

    // cuando está configurada una alarma
    else
    { // cuadramos la alarma al radio medio
      // A filled yellow pie from 12 o'clock clockwise, proportional to tiempoOcupado over the
      // limit, in integer degrees. Java arcs start at 3 o'clock and run counter-clockwise, so
      // start 90 - d with extent d covers d degrees clockwise from 12. Example: 5400 s of 10800
      // gives d = 180, drawn from -90 to 90, the right half. Being on the medium radius, the pie
      // also covers part of the state disc.
      if (occupationAlarmFlag != OCC_ALARM_DES && occupationAlarmFlag != OCC_ALARM_UNKNOWN && tiempoAlarmaLocal != 0)
      {
        colorAux = Color.YELLOW;
        if (!isEnabled())
        {
          colorAux = Circontrol.toGray(colorAux);
        }
        g2Control.setColor(colorAux);
        g2Control.drawArc(roundCenterX - roundRadioMediumX, roundCenterY - roundRadioMediumY, roundRadioMediumX * 2, roundRadioMediumY * 2,
                          90 - 360 * tiempoOcupado / tiempoAlarmaLocal, 360 * tiempoOcupado / tiempoAlarmaLocal);
        g2Control.fillArc(roundCenterX - roundRadioMediumX, roundCenterY - roundRadioMediumY, roundRadioMediumX * 2, roundRadioMediumY * 2,
                          90 - 360 * tiempoOcupado / tiempoAlarmaLocal, 360 * tiempoOcupado / tiempoAlarmaLocal);
      }
    }

    // plaza ocupada
    if (state == STATE_BUSY)
    {
      // Time is split into laps of tiempoOcupacionControl seconds: tiempoMarcas counts whole laps
      // in the limit, tiempoMarcasOcup whole laps already occupied, and the remainders give the
      // part of the current lap. Example: period 3600, limit 10800 and 5400 s occupied give 3 and
      // 0 for the limit, 1 and 1800 for the occupation.
      int tiempoMarcas = tiempoAlarmaLocal / tiempoOcupacionControl;
      int tiempoAMarcas = tiempoAlarmaLocal % tiempoOcupacionControl;
      int tiempoMarcasOcup = tiempoOcupado / tiempoOcupacionControl;
      int tiempoAMarcasOcup = tiempoOcupado % tiempoOcupacionControl;
      int tiempoAMarcasArc = tiempoAMarcasOcup;

      // dependiendo de la cantidad de marcas creamos por cada marca.
      // la alarma es partida por marcas será la intensidad
      int alpha = 5;

      // dependiendo de la duración definiremos la diferenciación de colores para diferenciar las marcas.
      // la alarma es partida por marcas será la intensidad
      int alphaMarcas = 20;

      // lo que determina la duración o el periodo.
      int periodo = 40;

      // The shade amounts passed to Circontrol.obscure shrink as the limit holds more laps; with
      // no whole lap they stay 20 and 5. Example: tiempoMarcas 3 gives (40 - 5) / 3 + 5 = 16 and
      // (40 - 5) / 4 + 5 = 13.
      if (tiempoMarcas != 0)
      {
        alphaMarcas = (periodo - alpha) / tiempoMarcas + alpha;
        alpha = (periodo - alpha) / (tiempoMarcas + 1) + alpha;
      }

      // marcas sobre el todo. partes del círculo
      colorAux = Circontrol.obscure(Color.RED, alphaMarcas);
      if (!isEnabled())
      {
        colorAux = Circontrol.toGray(colorAux);
      }
      g2Control.setColor(colorAux);
      g2Control.drawOval(roundCenterX - roundRadioStateX, roundCenterY - roundRadioStateY, roundRadioStateX * 2, roundRadioStateY * 2);
      g2Control.fillOval(roundCenterX - roundRadioStateX, roundCenterY - roundRadioStateY, roundRadioStateX * 2, roundRadioStateY * 2);

      // partes de la unidad.
      colorAux = Circontrol.obscure(Color.RED, alpha);
      if (!isEnabled())
      {
        colorAux = Circontrol.toGray(colorAux);
      }
      g2Control.setColor(colorAux);
      // The occupied remainder of the current lap is drawn as a pie from 12 o'clock clockwise over
      // the state disc, by the same angle rule as the alarm arc. Example: 1800 of a 3600 lap gives
      // a 180-degree half on the right.
      g2Control.drawArc(roundCenterX - roundRadioStateX, roundCenterY - roundRadioStateY, roundRadioStateX * 2, roundRadioStateY * 2,
                        90 - 360 * tiempoAMarcasArc / tiempoOcupacionControl, 360 * tiempoAMarcasArc / tiempoOcupacionControl);
      g2Control.fillArc(roundCenterX - roundRadioStateX, roundCenterY - roundRadioStateY, roundRadioStateX * 2, roundRadioStateY * 2,
                        90 - 360 * tiempoAMarcasArc / tiempoOcupacionControl, 360 * tiempoAMarcasArc / tiempoOcupacionControl);

      g2Control.setStroke(new BasicStroke(1));

      // A yellow hand marks where the limit falls within a lap. While fewer laps are occupied than
      // the limit holds, the angle is pi/2 minus (2 pi minus 1/T), which points just past 12
      // o'clock; otherwise it is the limit's remainder as a fraction of the lap.
      colorAux = Color.YELLOW;
      // si estamos marcando una alarma por marcas. decidiremos por donde girar.
      if (tiempoMarcas > tiempoMarcasOcup)
      {
        // dibujamos la línea.
        if (!isEnabled())
        {
          colorAux = Circontrol.toGray(colorAux);
        }
        g2Control.setColor(colorAux);
        double alfa = Math.PI / 2 - (Math.PI * 2 * tiempoOcupacionControl - 1) / tiempoOcupacionControl;
        // Cos and sin are truncated to hundredths, and screen y grows downward, hence the
        // subtraction for the vertical end point.
        g2Control.drawLine(roundCenterX, roundCenterY,
                           roundCenterX + (roundRadioStateX * ((int) (Math.cos(alfa) * 100)) / 100),
                           roundCenterY - (roundRadioStateY * ((int) (Math.sin(alfa) * 100)) / 100));
      }
      else
      {
        // dibujamos la línea.
        if (!isEnabled())
        {
          colorAux = Circontrol.toGray(colorAux);
        }
        g2Control.setColor(colorAux);
        // Example: a limit remainder of 900 in a 3600 lap gives alfa 0, so the hand points to 3
        // o'clock.
        double alfa = Math.PI / 2 - (Math.PI * 2 * tiempoAMarcas) / tiempoOcupacionControl;
        g2Control.drawLine(roundCenterX, roundCenterY,
                           roundCenterX + (roundRadioStateX * ((int) (Math.cos(alfa) * 100)) / 100),
                           roundCenterY - (roundRadioStateY * ((int) (Math.sin(alfa) * 100)) / 100));
      }
    }
    // error en la plaza
    else if (state == STATE_ERROR)
    {
      // A red X whose arms reach 60% of the medium radius at 45 degrees, with cos truncated to
      // 0.70. Example: medium radius 48 gives 48 * 60 / 100 = 28, then 28 * 70 / 100 = 19 pixels
      // each way from the centre.
      g2Control.setStroke(new BasicStroke(2));
      colorAux = Color.RED;
      if (!isEnabled())
      {
        colorAux = Circontrol.toGray(colorAux);
      }
      g2Control.setColor(colorAux);
      double alfaOla = Math.PI / 4;
      int factorProBorder = 60;

      // pintamos la cruz.
      int xOLa = (roundRadioMediumX * factorProBorder / 100 * ((int) (Math.cos(alfaOla) * 100)) / 100);
      int yOla = (roundRadioMediumY * factorProBorder / 100 * ((int) (Math.sin(alfaOla) * 100)) / 100);
      g2Control.drawLine(roundCenterX - xOLa, roundCenterY + yOla, roundCenterX + xOLa, roundCenterY - yOla);
      g2Control.drawLine(roundCenterX + xOLa, roundCenterY + yOla, roundCenterX - xOLa, roundCenterY - yOla);
    }

    // gestionamos el parpadeo de los iconos
    if (areaImage > UMBRAL_IMAGE)
    {
      // The steal icon sits bottom right, alternating between the two blink frames while the steal
      // alarm is on; the reserve icon sits bottom left.
      if (allowSteal)
      {
        if (alarmSteal)
        {
          JImageControl.drawImage((Graphics2D) g, imageStealBI[1 + stealStep], this, rectBounds, SwingConstants.RIGHT,
                                  SwingConstants.BOTTOM, isEnabled());
        }
        else
        {
          JImageControl.drawImage((Graphics2D) g, imageStealBI[0], this, rectBounds, SwingConstants.RIGHT,
                                  SwingConstants.BOTTOM, isEnabled());
        }
      }

      if (monitoringReserve)
      {
        JImageControl.drawImage((Graphics2D) g, imageReserveBI, this, rectBounds, SwingConstants.LEFT,
                                SwingConstants.BOTTOM, isEnabled());
      }
    }

    // dejamos la configuraci'on b'asica como estaba
    g2Control.setStroke(strokeOld);
  }

  /**
   * Handles releases from the popup items (left button) and from this component (right button),
   * telling them apart by the event source.
   */
  public void mouseReleased(MouseEvent mouseEvent)
  {
    // click izquierdo.
    if (mouseEvent.getButton() == MouseEvent.BUTTON1)
    {
      if (mouseEvent.getSource() instanceof JRadioButtonMenuItemParkingSensor)
      {
        // PM_FORCE_TYPE reports a type change and PM_FORCE_STATE a configuration change. The choice is stored before
        // dispatch so listeners can read it through getLastTypeSelected or
        // getLastConfStateSelected. Picking the current value sends nothing.
        JRadioButtonMenuItemParkingSensor radioTmp = (JRadioButtonMenuItemParkingSensor) mouseEvent.getSource();
        // 2006: cambio de tipo, 2007: cambio de configuración
        if (radioTmp.getActionCommand().equals("TYPE_PARKINGSENSOR_NORMAL"))
        {
          if (radioTmp.parkingSensorControl.getType() != TYPE_NORMAL)
          {
            lastTypeSelected = TYPE_NORMAL;
            dispatchEvent(new JPopupMenuEvent(this, JPopupMenuEvent.PM_FORCE_TYPE));
          }
        }
        else if (radioTmp.getActionCommand().equals("TYPE_PARKINGSENSOR_HANDY"))
        {
          if (radioTmp.parkingSensorControl.getType() != TYPE_HANDY)
          {
            lastTypeSelected = TYPE_HANDY;
            dispatchEvent(new JPopupMenuEvent(this, JPopupMenuEvent.PM_FORCE_TYPE));
          }
        }
        else if (radioTmp.getActionCommand().equals("TYPE_PARKINGSENSOR_FAMILY"))
        {
          if (radioTmp.parkingSensorControl.getType() != TYPE_FAMILY)
          {
            lastTypeSelected = TYPE_FAMILY;
            dispatchEvent(new JPopupMenuEvent(this, JPopupMenuEvent.PM_FORCE_TYPE));
          }
        }
        else if (radioTmp.getActionCommand().equals("TYPE_PARKINGSENSOR_RECHARGE_VE"))
        {
          if (radioTmp.parkingSensorControl.getType() != TYPE_EV)
          {
            lastTypeSelected = TYPE_EV;
            dispatchEvent(new JPopupMenuEvent(this, JPopupMenuEvent.PM_FORCE_TYPE));
          }
        }
        else if (radioTmp.getActionCommand().equals("STATE_PARKINGSENSOR_NORMAL"))
        {
          if (radioTmp.parkingSensorControl.getConfState() != STATE_NORMAL)
          {
            lastConfStateSelected = STATE_NORMAL;
            dispatchEvent(new JPopupMenuEvent(this, JPopupMenuEvent.PM_FORCE_STATE));
          }
        }
        else if (radioTmp.getActionCommand().equals("STATE_PARKINGSENSOR_RESERVED"))
        {
          if (radioTmp.parkingSensorControl.getConfState() != STATE_RESERVED)
          {
            lastConfStateSelected = STATE_RESERVED;
            dispatchEvent(new JPopupMenuEvent(this, JPopupMenuEvent.PM_FORCE_STATE));
          }
        }
        else if (radioTmp.getActionCommand().equals("STATE_PARKINGSENSOR_FORBIDDEN"))
        {
          if (radioTmp.parkingSensorControl.getConfState() != STATE_FORBIDDEN)
          {
            lastConfStateSelected = STATE_FORBIDDEN;
            dispatchEvent(new JPopupMenuEvent(this, JPopupMenuEvent.PM_FORCE_STATE));
          }
        }
      }

      if (mouseEvent.getSource() instanceof JMenuItemEx)
      {
        // PM_FORCE_STEAL_OFF turns steal mode off and PM_FORCE_STEAL_ON turns it on.
        // PM_FORCE_RESERVE_OFF deletes the reserve. PM_FORCE_RESERVE_ON is used for both adding
        // and changing a reserve. PM_FORCE_OCCUP_MOD opens the occupation settings. Each is sent
        // only when it would change the state, except PM_FORCE_OCCUP_MOD.
        JMenuItemEx menuItemTmp = (JMenuItemEx) mouseEvent.getSource();
        if (menuItemTmp.getActionCommand().equals("PARKINGSENSOR_STEAL_OFF"))
        {
          if (allowSteal)
          {
            dispatchEvent(new JPopupMenuEvent(this, JPopupMenuEvent.PM_FORCE_STEAL_OFF));
          }
        }
        else if (menuItemTmp.getActionCommand().equals("PARKINGSENSOR_STEAL_ON"))
        {
          if (!allowSteal)
          {
            // Steal watch can only be switched on for a reserved bay or a busy sensor; otherwise
            // an error dialog is shown and no event is sent.
            if (couldActivateStealMode())
            {
              dispatchEvent(new JPopupMenuEvent(this, JPopupMenuEvent.PM_FORCE_STEAL_ON));
            }
            else
            {
              JOptionPane.showMessageDialog(this, Language.get("IDS_10277"), Language.get("IDS_10208"),
                                            JOptionPane.ERROR_MESSAGE);
            }
          }
        }
        else if (menuItemTmp.getActionCommand().equals("PARKINGSENSOR_RESERVE_DELETE"))
        {
          if (monitoringReserve)
          {
            dispatchEvent(new JPopupMenuEvent(this, JPopupMenuEvent.PM_FORCE_RESERVE_OFF));
          }
        }
        else if (menuItemTmp.getActionCommand().equals("PARKINGSENSOR_RESERVE_CHANGE"))
        {
          if (monitoringReserve)
          {
            dispatchEvent(new JPopupMenuEvent(this, JPopupMenuEvent.PM_FORCE_RESERVE_ON));
          }
        }
        else if (menuItemTmp.getActionCommand().equals("PARKINGSENSOR_RESERVE_ADD"))
        {
          if (!monitoringReserve)
          {
            dispatchEvent(new JPopupMenuEvent(this, JPopupMenuEvent.PM_FORCE_RESERVE_ON));
          }
        }
        else if (menuItemTmp.getActionCommand().equals("PARKINGSENSOR_OCCUP_MOD"))
        {
          dispatchEvent(new JPopupMenuEvent(this, JPopupMenuEvent.PM_FORCE_OCCUP_MOD));
        }
      }
    }
    else if (mouseEvent.getButton() == MouseEvent.BUTTON3)
    {
      // click derecho.
      if (!(mouseEvent.getSource() instanceof JParkingSensorControl))
      {
        return;
      }
      // The pointer must be inside the disc's bounding box, judged from hotPoint as recorded by
      // mouseMoved.
      if ( ( (JParkingSensorControl) mouseEvent.getSource()).isOverSensor())
      {
        showJParkingSensorPopupMenu();
      }
    }
  }

  private boolean couldActivateStealMode()
  {
    // True for a reserved configuration or a busy sensor.
    return (confState == STATE_RESERVED || state == STATE_BUSY);
  }

  public void mouseMoved(MouseEvent mouseEvent)
  {
    hotPoint = mouseEvent.getPoint();
    // hotPoint is recorded first; in button mode the hover cursor and tooltip are then left alone.
    if (isButton())
    {
      return;
    }

    if (isOverSensor(mouseEvent.getPoint()))
    {
      // The cursor is set on the parent, so the component must already be in a container; the
      // tooltip shows only over the disc.
      this.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      setToolTipText(tooltipText);
    }
    else
    {
      this.getParent().setCursor(Cursor.getDefaultCursor());
      setToolTipText(null);
    }
  }

  public void mouseDragged(MouseEvent mouseEvent)
  {
    hotPoint = mouseEvent.getPoint();
  }

  public String getSensorName()
  {
    return parkingSensorControl.getSensorName();
  }

  public String getLastTypeSelected()
  {
    // Returned as text, and -1 before any popup choice.
    return Integer.toString(lastTypeSelected);
  }

  public String getLastConfStateSelected()
  {
    return Integer.toString(lastConfStateSelected);
  }

  public String getId()
  {
    return parkingSensorControl.getId();
  }

  private String getDateTimeSpanText(int spanTime)
  {
    String date = "";
    // Breaks a span in seconds into days, hours, minutes and seconds, skipping zero parts and
    // choosing singular or plural labels. Example: 90061 gives 1 day (86400), leaving 3661 for 1
    // hour, 61 for 1 minute and 1 second. Callers pass only positive spans; the final trim reads
    // the last character and needs a non-empty string.
    int factor = 3600 * 24;

    int days;
    // days
    if ( (days = spanTime / factor) > 1)
    {
      date += days + " " + Language.get("IDS_10156") + " ";
    }
    else if (days == 1)
    {
      date += days + " " + Language.get("IDS_10155") + " ";
    }

    // hours
    spanTime -= days * factor;
    factor = 3600;
    int hours;
    if ( (hours = spanTime / factor) > 1)
    {
      date += hours + " " + Language.get("IDS_10158") + " ";

    }
    else if (hours == 1)
    {
      date += hours + " " + Language.get("IDS_10157") + " ";
    }

    // minutes
    spanTime -= hours * factor;
    factor = 60;
    int minutes;
    if ( (minutes = spanTime / factor) > 1)
    {
      date += minutes + " " + Language.get("IDS_10160") + " ";
    }
    else if (minutes == 1)
    {
      date += minutes + " " + Language.get("IDS_10159") + " ";
    }

    // seconds
    spanTime -= minutes * factor;
    if (spanTime > 1)
    {
      date += spanTime + " " + Language.get("IDS_10162");
    }
    else if (spanTime == 1)
    {
      date += spanTime + " " + Language.get("IDS_10161");
    }

    // Only the seconds part has no trailing space, so when seconds are zero the text ends in a
    // space that is removed here.
    if (date.charAt(date.length() - 1) == ' ')
    {
      date = date.substring(0, date.length() - 1);
    }

    return date;
  }

  private String buildTooltip()
  {
    // Builds the HTML tooltip: bold name and type, the configuration in parentheses, then
    // occupation or error lines, then steal and reserve dates.
    String tooltipText = "<html><b>" + parkingSensorControl.getSensorName() + "</b> (";

    String aux = "";
    String aux2 = "";
    // texto del tipo
    switch (type)
    {
      case TYPE_NORMAL:
        aux = Language.get("IDS_10150");
        break;
      case TYPE_HANDY:
        aux = Language.get("IDS_10153");
        break;
      case TYPE_EV:
        aux = Language.get("IDS_24563");
        break;
      case TYPE_FAMILY:
        aux = Language.get("IDS_10272");
        break;
      default:
        aux = Language.get("IDS_10150");
        break;
    }

    // se rellena de información para el tooltip
    tooltipText += aux;
    tooltipText += ")";

    // An unrecognised confState leaves aux2 empty, giving empty parentheses.
    switch (confState)
    {
      case STATE_NORMAL:
        aux2 = Language.get("IDS_10150");
        break;
      case STATE_RESERVED:
        aux2 = Language.get("IDS_10151");
        break;
      case STATE_FORBIDDEN:
        aux2 = Language.get("IDS_10152");
        break;
    }

    tooltipText += "(" + aux2 + ")";

    switch (state)
    {
      case STATE_FREE:
      case STATE_BUSY:
        // Same limit choice as paintComponent, except any other flag gives 0 here, which hides the
        // limit line.
        int tiempoAlarmaLocal = 0;
        switch (occupationAlarmFlag)
        {
          case OCC_ALARM_GEN:
            tiempoAlarmaLocal = tiempoAlarma;
            break;
          case OCC_ALARM_PER:
            tiempoAlarmaLocal = occupationAlarm * 3600;
            break;
        }

        // Occupation lines need both a positive time and a date; otherwise a single IDS_10164 line
        // is added.
        if (tiempoOcupado > 0 && fechaOcupado != null)
        {
          tooltipText += "<br>" + Language.get("IDS_10154") + ": " + fechaOcupado + " (";
          tooltipText += getDateTimeSpanText(tiempoOcupado);
          tooltipText += ")";

          if (tiempoAlarmaLocal > 0)
          {
            tooltipText += "<br>" + Language.get("IDS_10163") + " ";
            tooltipText += getDateTimeSpanText(tiempoAlarmaLocal);

            // Adds the time left before the limit or the time past it; when the two are equal
            // neither is added.
            if (tiempoAlarmaLocal > tiempoOcupado)
            {
              tooltipText += " (" + Language.get("IDS_10165") + " " +
                  getDateTimeSpanText(tiempoAlarmaLocal - tiempoOcupado) + ")";
            }
            else if (tiempoOcupado > tiempoAlarmaLocal)
            {
              tooltipText += " (" + Language.get("IDS_10167") + " " +
                  getDateTimeSpanText(tiempoOcupado - tiempoAlarmaLocal) + ")";
            }
          }
        }
        else
        {
          tooltipText += "<br>" + Language.get("IDS_10164");
        }

        break;
      case STATE_ERROR:
        tooltipText += "<br>" + Language.get("IDS_10018");
        break;
      default:
        tooltipText += "<br>" + Language.get("IDS_10019");
        break;
    }

    if (allowSteal && !alarmSteal)
    {
      // The steal date is shown only while watch is on and no alarm fires. Calendar months are
      // 0-based, hence monthSteal - 1; the fields are set in a UTC calendar with seconds zeroed
      // before Circontrol.formatDate formats them.
      Locale loc = Circontrol.currentLanguage == null ? Locale.getDefault() : new Locale(Circontrol.currentLanguage);
      GregorianCalendar calendar = new GregorianCalendar(TimeZone.
          getTimeZone("UTC"), loc); calendar.set(yearSteal, monthSteal - 1, daySteal, hourSteal, minuteSteal, 0);

      tooltipText += "<br>" + Language.get("IDS_10240") + " (";
      tooltipText += Circontrol.formatDate(calendar.getTime(), true, true, DateFormat.SHORT, DateFormat.MEDIUM, -
                                           1);
      tooltipText += ")";
    }

    if (monitoringReserve)
    {
      // Before the reserve is in force the begin date is shown; once confState is RESERVED, the
      // end date.
      if (confState != STATE_RESERVED)
      {
        Locale loc = Circontrol.currentLanguage == null ? Locale.getDefault() : new Locale(Circontrol.currentLanguage);
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.
            getTimeZone("UTC"), loc); calendar.set(yearBeginReserve, monthBeginReserve - 1, dayBeginReserve, hourBeginReserve,
            minuteBeginReserve, 0);

        tooltipText += "<br>" + Language.get("IDS_10254") + ": ";
        tooltipText += Circontrol.formatDate(calendar.getTime(), true, true, DateFormat.SHORT, DateFormat.MEDIUM, -1);
      }
      else
      {
        Locale loc = Circontrol.currentLanguage == null ? Locale.getDefault() : new Locale(Circontrol.currentLanguage);
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.
            getTimeZone("UTC"), loc); calendar.set(yearEndReserve, monthEndReserve - 1, dayEndReserve, hourEndReserve, minuteEndReserve,
            0);

        tooltipText += "<br>" + Language.get("IDS_10255") + ": ";
        tooltipText += Circontrol.formatDate(calendar.getTime(), true, true, DateFormat.SHORT, DateFormat.MEDIUM, -1);
      }
    }

    tooltipText += "</html>";
    return tooltipText;
  }

  /**
   * Takes one snapshot keyed by variable id, each value a String. Every field is overwritten from
   * the snapshot, so a key that is missing, null, empty or "-" resets its field to the default
   * below rather than keeping the old value. Returns true if any field changed, and rebuilds the
   * tooltip in that case.
   */
  public synchronized boolean set(HashMap<String, Object> data)
  {
    boolean result = false;

    // Defaults for absent keys: unknown state, type and configuration, empty date, zero times,
    // alarms off and all timestamps -1.
    int value = STATE_UNKNOWN;
    int material = TYPE_UNKNOWN;
    int newConfState = STATE_UNKNOWN;
    String occupDate = "";
    int occupTime = 0;
    int alarm = 0;
    boolean alarmActive = false;
    boolean stealAlarm = false;
    boolean stealMode = false;

    int yearST = -1;
    int monthST = -1;
    int dayST = -1;
    int hourST = -1;
    int minuteST = -1;

    int yearSB = -1;
    int monthSB = -1;
    int daySB = -1;
    int hourSB = -1;
    int minuteSB = -1;

    int yearSE = -1;
    int monthSE = -1;
    int daySE = -1;
    int hourSE = -1;
    int minuteSE = -1;

    int alarmFlag = -1;
    int alarmTime = -1;

    int secLedOn = -1;
    boolean reserveMode = false;

    for (Object val : data.keySet())
    {
      String key = (String) val;
      String value2 = (String) data.get(key);

      if (value2 == null || value2.isEmpty() || value2.equals("-"))
      {
        continue;
      }

      try
      {
        // Keys are matched by substring in this order, and order matters where one suffix contains
        // another: ".ALARMTIME" before ".ALARM", the STEAL_* keys before ".STEAL",
        // OCCUPATION_ALARM_FLAG before OCCUPATION_ALARM, and the RESERVE_* keys before ".RESERVE".
        if (key.indexOf(".STATE") != -1)
        {
          // Parsed as double and truncated, so "2.0" and "2.7" both give 2.
          value = (int) Double.parseDouble(value2);
        }
        else if (key.indexOf(".TYPE") != -1)
        {
          material = (int) Double.parseDouble(value2);
        }
        else if (key.indexOf(".CONFSTATE") != -1)
        {
          newConfState = (int) Double.parseDouble(value2);
        }
        else if (key.indexOf(".BUSYDATE") != -1)
        {
          occupDate = value2;
        }
        else if (key.indexOf(".BUSYTIME") != -1)
        {
          occupTime = (int) Double.parseDouble(value2);
        }
        else if (key.indexOf(".ALARMTIME") != -1)
        {
          alarm = (int) Double.parseDouble(value2);
        }
        else if (key.indexOf(".ALARM") != -1)
        {
          alarmActive = Double.parseDouble(value2) != 0;
        }
        else if (key.indexOf(".STOLEN") != -1)
        {
          // Integer.parseInt rejects "1.0", which is logged and leaves stealAlarm false for this
          // snapshot.
          stealAlarm = Integer.parseInt(value2) != 0;
        }
        else if (key.indexOf(STEAL_YEAR) != -1)
        {
          yearST = Integer.parseInt(value2);
        }
        else if (key.indexOf(STEAL_MONTH) != -1)
        {
          monthST = Integer.parseInt(value2);
        }
        else if (key.indexOf(STEAL_DAY) != -1)
        {
          dayST = Integer.parseInt(value2);
        }
        else if (key.indexOf(STEAL_HOUR) != -1)
        {
          hourST = Integer.parseInt(value2);
        }
        else if (key.indexOf(STEAL_MINUTE) != -1)
        {
          minuteST = Integer.parseInt(value2);
        }
        else if (key.indexOf(".STEAL") != -1)
        {
          stealMode = Integer.parseInt(value2) != 0;
        }
        else if (key.indexOf(RESERVE_BEGIN_YEAR) != -1)
        {
          yearSB = Integer.parseInt(value2);
        }
        else if (key.indexOf(RESERVE_BEGIN_MONTH) != -1)
        {
          monthSB = Integer.parseInt(value2);
        }
        else if (key.indexOf(RESERVE_BEGIN_DAY) != -1)
        {
          daySB = Integer.parseInt(value2);
        }
        else if (key.indexOf(RESERVE_BEGIN_HOUR) != -1)
        {
          hourSB = Integer.parseInt(value2);
        }
        else if (key.indexOf(RESERVE_BEGIN_MINUTE) != -1)
        {
          minuteSB = Integer.parseInt(value2);
        }
        else if (key.indexOf(RESERVE_END_YEAR) != -1)
        {
          yearSE = Integer.parseInt(value2);
        }
        else if (key.indexOf(RESERVE_END_MONTH) != -1)
        {
          monthSE = Integer.parseInt(value2);
        }
        else if (key.indexOf(RESERVE_END_DAY) != -1)
        {
          daySE = Integer.parseInt(value2);
        }
        else if (key.indexOf(RESERVE_END_HOUR) != -1)
        {
          hourSE = Integer.parseInt(value2);
        }
        else if (key.indexOf(RESERVE_END_MINUTE) != -1)
        {
          minuteSE = Integer.parseInt(value2);
        }
        else if (key.indexOf(OCCUPATION_ALARM_FLAG) != -1)
        {
          alarmFlag = Integer.parseInt(value2);
        }
        else if (key.indexOf(OCCUPATION_ALARM) != -1)
        {
          alarmTime = Integer.parseInt(value2);
        }
        else if (key.indexOf(".RESERVE") != -1)
        {
          reserveMode = Integer.parseInt(value2) != 0;
        }
        else if (key.indexOf(".LED_ON") != -1)
        {
          secLedOn = Integer.parseInt(value2);
        }
      }
      catch (NumberFormatException e)
      {
        // A bad number is logged and skipped; its field then takes the default for this snapshot.
        System.out.println("Error parsing value in sensor control: " + key + " - " + value2);
      }
    }

    // comprobamos si hubo cambios en el tipo de control.
    if (type != material)
    {
      // A snapshot without a type key stores TYPE_UNKNOWN, which paints grey.
      type = material;
      result = true;
    }

    // comprobamos si hubo cambios en el estado de la plaza.
    if (this.state != value)
    {
      this.state = value;
      result = true;
    }

    // comprobamos si hubo cambios en la configuración de la plaza.
    if (this.confState != newConfState)
    {
      this.confState = newConfState;
      result = true;
    }

    if (tiempoAlarma != alarm)
    {
      tiempoAlarma = alarm;
      result = true;
    }

    if (alarmSteal != stealAlarm)
    {
      alarmSteal = stealAlarm;
      result = true;
    }

    if (allowSteal != stealMode)
    {
      allowSteal = stealMode;
      result = true;
    }

    if (yearSteal != yearST)
    {
      yearSteal = yearST;
      result = true;
    }

    if (monthSteal != monthST)
    {
      monthSteal = monthST;
      result = true;
    }

    if (daySteal != dayST)
    {
      daySteal = dayST;
      result = true;
    }

    if (hourSteal != hourST)
    {
      hourSteal = hourST;
      result = true;
    }

    if (minuteSteal != minuteST)
    {
      minuteSteal = minuteST;
      result = true;
    }

    if (yearBeginReserve != yearSB)
    {
      yearBeginReserve = yearSB;
      result = true;
    }

    if (monthBeginReserve != monthSB)
    {
      monthBeginReserve = monthSB;
      result = true;
    }

    if (dayBeginReserve != daySB)
    {
      dayBeginReserve = daySB;
      result = true;
    }

    if (hourBeginReserve != hourSB)
    {
      hourBeginReserve = hourSB;
      result = true;
    }

    if (minuteBeginReserve != minuteSB)
    {
      minuteBeginReserve = minuteSB;
      result = true;
    }

    if (yearEndReserve != yearSE)
    {
      yearEndReserve = yearSE;
      result = true;
    }

    if (monthEndReserve != monthSE)
    {
      monthEndReserve = monthSE;
      result = true;
    }

    if (dayEndReserve != daySE)
    {
      dayEndReserve = daySE;
      result = true;
    }

    if (hourEndReserve != hourSE)
    {
      hourEndReserve = hourSE;
      result = true;
    }

    if (minuteEndReserve != minuteSE)
    {
      minuteEndReserve = minuteSE;
      result = true;
    }

    if (monitoringReserve != reserveMode)
    {
      monitoringReserve = reserveMode;
      result = true;
    }

    // Loaded once on the first call; setControl must have run or this dereferences null.
    if (tiempoOcupacionControl == -1)
    {
      tiempoOcupacionControl = parkingSensorControl.getTiempoOcupacion();
    }

    // comprobamos si hubo cambios en el tiempo ocupado.
    if (tiempoOcupado != occupTime)
    {
      tiempoOcupado = occupTime;
      result = true;
    }

    // estamos en monitoreo
    if (alarma != alarmActive)
    {
      alarma = alarmActive;
      result = true;
    }

    // comprobamos si hubo cambios en LED.
    if (ledOn != secLedOn)
    {
      ledOn = secLedOn;
      result = true;
    }

    if (occupationAlarm != alarmTime)
    {
      occupationAlarm = alarmTime;
      result = true;
    }

    if (occupationAlarmFlag != alarmFlag)
    {
      occupationAlarmFlag = alarmFlag;
      result = true;
    }

    // comprobamos si hubo cambios en la fecha de ocupación.
    if (occupDate == null && this.fechaOcupado != null)
    {
      this.fechaOcupado = occupDate;
      result = true;
    }
    else if (this.fechaOcupado == null && occupDate != null)
    {
      // occupDate starts as "" rather than null, so a snapshot without a date stores the empty
      // string here or in the branch below.
      this.fechaOcupado = occupDate;
      result = true;
    }
    else if (this.fechaOcupado != null && occupDate != null && !this.fechaOcupado.equals(occupDate))
    {
      this.fechaOcupado = occupDate;
      result = true;
    }

    // Keeps the blink timer in step with the two alarm flags.
    if (alarma || alarmSteal)
    {
      timerAlarm.start();
    }
    else
    {
      timerAlarm.stop();
    }

    // The tooltip is rebuilt only when something changed.
    if (result)
    {
      // damos de alta el tooltip
      tooltipText = buildTooltip();
    }

    return result;
  }

  /**
   * Updates from text states plus an optional list of variables. Variables in leds override the
   * matching parameters (limit, occupied time, date, alarm flag), while type comes only from
   * nuevoMaterial. As in the map-based set, every stored field is replaced, so absent variables
   * reset steal, reserve and occupation-alarm fields to -1 or false.
   */
  public synchronized boolean set(String nuevoMaterial, String state, String value, int tObservacion, int tLibre, String fechaOcupacion, boolean alarmed,
                                  boolean enabled, ArrayList<VariableControl> leds)
  {
    boolean result = false;

    int nuevoEstado = -1;
    int nuevoMaterialInt = -1;
    int nuevoValue = -1;
    boolean steal = false;
    boolean stealM = false;
    boolean reserveM = false;

    int yST = -1;
    int mST = -1;
    int dST = -1;
    int hST = -1;
    int miST = -1;

    int yRB = -1;
    int mRB = -1;
    int dRB = -1;
    int hRB = -1;
    int miRB = -1;

    int yRE = -1;
    int mRE = -1;
    int dRE = -1;
    int hRE = -1;
    int miRE = -1;

    int alarmFlag = -1;
    int alarmTime = -1;

    if (leds != null)
    {
      for (VariableControl val : leds)
      {
        if (val.getId().indexOf(".STATE") != -1)
        {
          nuevoValue = (int) val.getValue();
        }
        else if (val.getId().indexOf(".TYPE") != -1)
        {
          // el tipo se toma del parámetro nuevoMaterial
        }
        else if (val.getId().indexOf(".CONFSTATE") != -1)
        {
          nuevoEstado = (int) val.getValue();
        }
        else if (val.getId().indexOf(".BUSYDATE") != -1)
        {
          // The date is the variable's numeric value truncated to an int and turned into text.
          fechaOcupacion = Integer.toString((int) val.getValue());
        }
        else if (val.getId().indexOf(".BUSYTIME") != -1)
        {
          tLibre = (int) val.getValue();
        }
        else if (val.getId().indexOf(".ALARMTIME") != -1)
        {
          tObservacion = (int) val.getValue();
        }
        else if (val.getId().indexOf(".ALARM") != -1)
        {
          alarmed = val.getValue() != 0;
        }
        else if (val.getId().indexOf(".STOLEN") != -1)
        {
          steal = val.getValue() != 0;
        }
        else if (val.getId().indexOf(STEAL_YEAR) != -1)
        {
          yST = (int) val.getValue();
        }
        else if (val.getId().indexOf(STEAL_MONTH) != -1)
        {
          mST = (int) val.getValue();
        }
        else if (val.getId().indexOf(STEAL_DAY) != -1)
        {
          dST = (int) val.getValue();
        }
        else if (val.getId().indexOf(STEAL_HOUR) != -1)
        {
          hST = (int) val.getValue();
        }
        else if (val.getId().indexOf(STEAL_MINUTE) != -1)
        {
          miST = (int) val.getValue();
        }
        else if (val.getId().indexOf(".STEAL") != -1)
        {
          stealM = val.getValue() != 0;
        }
        else if (val.getId().indexOf(RESERVE_BEGIN_YEAR) != -1)
        {
          yRB = (int) val.getValue();
        }
        else if (val.getId().indexOf(RESERVE_BEGIN_MONTH) != -1)
        {
          mRB = (int) val.getValue();
        }
        else if (val.getId().indexOf(RESERVE_BEGIN_DAY) != -1)
        {
          dRB = (int) val.getValue();
        }
        else if (val.getId().indexOf(RESERVE_BEGIN_HOUR) != -1)
        {
          hRB = (int) val.getValue();
        }
        else if (val.getId().indexOf(RESERVE_BEGIN_MINUTE) != -1)
        {
          miRB = (int) val.getValue();
        }
        else if (val.getId().indexOf(RESERVE_END_YEAR) != -1)
        {
          yRE = (int) val.getValue();
        }
        else if (val.getId().indexOf(RESERVE_END_MONTH) != -1)
        {
          mRE = (int) val.getValue();
        }
        else if (val.getId().indexOf(RESERVE_END_DAY) != -1)
        {
          dRE = (int) val.getValue();
        }
        else if (val.getId().indexOf(RESERVE_END_HOUR) != -1)
        {
          hRE = (int) val.getValue();
        }
        else if (val.getId().indexOf(RESERVE_END_MINUTE) != -1)
        {
          miRE = (int) val.getValue();
        }
        else if (val.getId().indexOf(OCCUPATION_ALARM_FLAG) != -1)
        {
          alarmFlag = (int) val.getValue();
        }
        else if (val.getId().indexOf(OCCUPATION_ALARM) != -1)
        {
          alarmTime = (int) val.getValue();
        }
        else if (val.getId().indexOf(".RESERVE") != -1)
        {
          reserveM = val.getValue() != 0;
        }
      }
    }

    // comprobamos si hubo cambios en el tipo de control.
    if (nuevoMaterial == null)
    {
      // Null or unrecognised text maps to TYPE_NORMAL, so this method never stores TYPE_UNKNOWN.
      nuevoMaterialInt = TYPE_NORMAL;
    }
    else if (nuevoMaterial.equals("NORMAL"))
    {
      nuevoMaterialInt = TYPE_NORMAL;
    }
    else if (nuevoMaterial.equals("HANDY"))
    {
      nuevoMaterialInt = TYPE_HANDY;
    }
    else if (nuevoMaterial.equals("FAMILY"))
    {
      nuevoMaterialInt = TYPE_FAMILY;
    }
    else if (nuevoMaterial.equals("EV"))
    {
      nuevoMaterialInt = TYPE_EV;
    }
    else
    {
      nuevoMaterialInt = TYPE_NORMAL;
    }

    if (type != nuevoMaterialInt)
    {
      type = nuevoMaterialInt;
      result = true;
    }

    // comprobamos si hubo cambios en la configuración de la plaza.
    if (state == null)
    {
      // Null maps to STATE_NORMAL; unrecognised text keeps whatever the ".CONFSTATE" variable
      // gave, or -1 without one.
      nuevoEstado = STATE_NORMAL;
    }
    else if (state.equals("NORMAL"))
    {
      nuevoEstado = STATE_NORMAL;
    }
    else if (state.equals("RESERVED"))
    {
      nuevoEstado = STATE_RESERVED;
    }
    else if (state.equals("FORBIDDEN"))
    {
      nuevoEstado = STATE_FORBIDDEN;
    }

    if (confState != nuevoEstado)
    {
      confState = nuevoEstado;
      result = true;
    }

    // comprobamos si hubo cambios en el estado de la plaza.
    if (value == null)
    {
      // Null maps to STATE_UNKNOWN; unrecognised text keeps the ".STATE" variable's value, or -1
      // (also STATE_UNKNOWN) without one.
      nuevoValue = STATE_UNKNOWN;
    }
    else if (value.equals("FREE"))
    {
      nuevoValue = STATE_FREE;
    }
    else if (value.equals("BUSY"))
    {
      nuevoValue = STATE_BUSY;
    }
    else if (value.equals("ERROR"))
    {
      nuevoValue = STATE_ERROR;
    }
    else if (value.equals("UNKNOWN"))
    {
      nuevoValue = STATE_UNKNOWN;
    }

    if (this.state != nuevoValue)
    {
      this.state = nuevoValue;
      result = true;
    }

    if (tiempoAlarma != tObservacion)
    {
      tiempoAlarma = tObservacion;
      result = true;
    }

    if (tiempoOcupacionControl == -1)
    {
      // Same one-time load as the map-based set; the control must already be attached.
      tiempoOcupacionControl = parkingSensorControl.getTiempoOcupacion();
    }

    // comprobamos si hubo cambios en el tiempo ocupado.
    if (tiempoOcupado != tLibre)
    {
      // The lap period doubles until it is at least the occupied time, so occupation never spans
      // more than one lap; the widened period stays for later calls, and the map-based set never
      // widens it. Example: period 900 and 4000 s occupied gives 1800, 3600, then 7200.
      tiempoOcupado = tLibre;

      // ampliamos el periodo de las marcas hasta cubrir el tiempo ocupado.
      while (tiempoOcupado > tiempoOcupacionControl)
      {
        tiempoOcupacionControl *= 2;
      }
      result = true;
    }

    // comprobamos si hubo cambios en la alarma.
    if (this.alarma != alarmed)
    {
      this.alarma = alarmed;
      result = true;
    }

    // comprobamos si hubo cambios en la fecha de ocupación.
    if (fechaOcupacion == null && this.fechaOcupado != null)
    {
      this.fechaOcupado = fechaOcupacion;
      result = true;
    }
    else if (this.fechaOcupado == null && fechaOcupacion != null)
    {
      this.fechaOcupado = fechaOcupacion;
      result = true;
    }
    else if (this.fechaOcupado != null && fechaOcupacion != null && !this.fechaOcupado.equals(fechaOcupacion))
    {
      this.fechaOcupado = fechaOcupacion;
      result = true;
    }

    if (alarmSteal != steal)
    {
      alarmSteal = steal;
      result = true;
    }

    if (allowSteal != stealM)
    {
      allowSteal = stealM;
      result = true;
    }

    if (yearSteal != yST)
    {
      yearSteal = yST;
      result = true;
    }

    if (monthSteal != mST)
    {
      monthSteal = mST;
      result = true;
    }

    if (daySteal != dST)
    {
      daySteal = dST;
      result = true;
    }

    if (hourSteal != hST)
    {
      hourSteal = hST;
      result = true;
    }

    if (minuteSteal != miST)
    {
      minuteSteal = miST;
      result = true;
    }

    if (monitoringReserve != reserveM)
    {
      monitoringReserve = reserveM;
      result = true;
    }

    if (yearBeginReserve != yRB)
    {
      yearBeginReserve = yRB;
      result = true;
    }

    if (monthBeginReserve != mRB)
    {
      monthBeginReserve = mRB;
      result = true;
    }

    if (dayBeginReserve != dRB)
    {
      dayBeginReserve = dRB;
      result = true;
    }

    if (hourBeginReserve != hRB)
    {
      hourBeginReserve = hRB;
      result = true;
    }

    if (minuteBeginReserve != miRB)
    {
      minuteBeginReserve = miRB;
      result = true;
    }

    if (yearEndReserve != yRE)
    {
      yearEndReserve = yRE;
      result = true;
    }

    if (monthEndReserve != mRE)
    {
      monthEndReserve = mRE;
      result = true;
    }

    if (dayEndReserve != dRE)
    {
      dayEndReserve = dRE;
      result = true;
    }

    if (hourEndReserve != hRE)
    {
      hourEndReserve = hRE;
      result = true;
    }

    if (minuteEndReserve != miRE)
    {
      minuteEndReserve = miRE;
      result = true;
    }

    if (occupationAlarm != alarmTime)
    {
      occupationAlarm = alarmTime;
      result = true;
    }

    if (occupationAlarmFlag != alarmFlag)
    {
      occupationAlarmFlag = alarmFlag;
      result = true;
    }

    // The timer runs while either alarm is active and is stopped otherwise.
    if (this.alarma || alarmSteal)
    {
      timerAlarm.start();
    }
    else
    {
      timerAlarm.stop();
    }

    if (result)
    {
      // damos de alta el tooltip
      tooltipText = buildTooltip();
    }

    return result;
  }

  /**
   * Stops the blink timer; the next set call starts it again if an alarm is still active.
   */
  public void frozen()
  {
    if (timerAlarm != null)
    {
      timerAlarm.stop();
    }
  }

  /**
   * Attaches the control that supplies name, id, alignment and occupation period, and turns focus
   * painting, border and content fill on or off together according to isButton().
   */
  public synchronized void setControl(ParkingSensorControl parkingSensorControl)
  {
    this.parkingSensorControl = parkingSensorControl;

    this.setFocusPainted(isButton());
    this.setBorderPainted(isButton());
    this.setContentAreaFilled(isButton());
  }

  /**
   * Tests the last recorded mouse position; false before any mouse movement.
   */
  public boolean isOverSensor()
  {
    return isOverSensor(hotPoint);
  }

  /**
   * Uses the same centre and radius rules as paintComponent but without the 1-pixel inset, and
   * tests the disc's bounding rectangle, so corners outside the circle still count. Example:
   * 100x60 with aspect kept gives radius 30 and, centred, x from 20 to 80 and y from 0 to 60.
   */
  protected boolean isOverSensor(Point point)
  {
    if (point == null)
    {
      return false;
    }

    // cogemos la referencia de donde estamos pintando el control
    Rectangle2D rectBounds = getBounds();

    // definimos el radio mayor, pero lo cambiaremos.
    double radio_x = rectBounds.getWidth() / 2;
    double radio_y = rectBounds.getHeight() / 2;

    if (parkingSensorControl.getMaintainAspectRatio())
    {
      // siempre se mantiene el radio máximo y se define como un círculo
      // perfecto
      radio_x = Math.min(radio_x, radio_y);
      radio_y = Math.min(radio_x, radio_y);
    }

    // Cogemos los valores de posicionamiento con respecto a la imagen.
    double centerX = 0;
    double centerY = 0;

    // calculamos posiciones donde situar los puntos en el eje x.
    if (parkingSensorControl.getHorizontalAlign() == SwingConstants.LEFT)
    {
      centerX = radio_x;
    }
    else if (parkingSensorControl.getHorizontalAlign() == SwingConstants.RIGHT)
    {
      centerX = rectBounds.getWidth() - radio_x;
    }
    else
    {
      centerX = (rectBounds.getMaxX() - rectBounds.getMinX()) / 2;
    }

    if (parkingSensorControl.getVerticalAlign() == SwingConstants.TOP)
    {
      centerY = radio_y;
    }
    else if (parkingSensorControl.getVerticalAlign() == SwingConstants.BOTTOM)
    {
      centerY = rectBounds.getHeight() - radio_y;
    }
    else
    {
      centerY = (rectBounds.getMaxY() - rectBounds.getMinY()) / 2;
    }

    if (point.x >= (int) (centerX - radio_x) && point.x <= (int) (centerX + radio_x) &&
        point.y >= (int) (centerY - radio_y) && point.y <= (int) (centerY + radio_y))
    {
      return true;
    }

    return false;
  }

  /**
   * Builds a fresh popup on every right-click: a type submenu and a configuration submenu of radio
   * items with the current value pre-selected, reserve items (delete and change when a reserve
   * exists, add otherwise), one steal on or off item and the occupation settings item. Each item
   * gets this component as mouse listener, so its release reaches mouseReleased.
   */
  private void showJParkingSensorPopupMenu()
  {
    JPopupMenu popup;

    // creamos el menu popup
    popup = new JPopupMenu();

    JMenu typeMenu = new JMenu(Language.get("IDS_00544"));
    typeMenu.setIcon(imageType);
    popup.add(typeMenu);

    JRadioButtonMenuItemParkingSensor radioTmp = new JRadioButtonMenuItemParkingSensor(Language.get("IDS_10150"),
      getType() == JParkingSensorControl.TYPE_NORMAL, this);
    radioTmp.setEnabled(true);
    radioTmp.setActionCommand("TYPE_PARKINGSENSOR_NORMAL");
    radioTmp.addMouseListener(this);
    typeMenu.add(radioTmp);

    radioTmp = new JRadioButtonMenuItemParkingSensor(Language.get("IDS_10153"),
        getType() == JParkingSensorControl.TYPE_HANDY, this);
    radioTmp.setEnabled(true);
    radioTmp.setActionCommand("TYPE_PARKINGSENSOR_HANDY");
    radioTmp.addMouseListener(this);
    typeMenu.add(radioTmp);

    radioTmp = new JRadioButtonMenuItemParkingSensor(Language.get("IDS_10273"),
        getType() == JParkingSensorControl.TYPE_EV, this);
    radioTmp.setEnabled(true);
    radioTmp.setActionCommand("TYPE_PARKINGSENSOR_RECHARGE_VE");
    radioTmp.addMouseListener(this);
    typeMenu.add(radioTmp);

    radioTmp = new JRadioButtonMenuItemParkingSensor(Language.get("IDS_10272"),
      getType() == JParkingSensorControl.TYPE_FAMILY, this);
    radioTmp.setEnabled(true);
    radioTmp.setActionCommand("TYPE_PARKINGSENSOR_FAMILY");
    radioTmp.addMouseListener(this);
    typeMenu.add(radioTmp);

    // typeMenu is reused for the configuration submenu.
    typeMenu = new JMenu(Language.get("IDS_36721"));
    typeMenu.setIcon(imageConfState);
    popup.add(typeMenu);

    radioTmp = new JRadioButtonMenuItemParkingSensor(Language.get("IDS_10150"),
      getConfState() == JParkingSensorControl.STATE_NORMAL, this);
    radioTmp.setEnabled(true);
    radioTmp.setActionCommand("STATE_PARKINGSENSOR_NORMAL");
    radioTmp.addMouseListener(this);
    typeMenu.add(radioTmp);

    radioTmp = new JRadioButtonMenuItemParkingSensor(Language.get("IDS_10151"),
      getConfState() == JParkingSensorControl.STATE_RESERVED, this);
    radioTmp.setEnabled(true);
    radioTmp.setActionCommand("STATE_PARKINGSENSOR_RESERVED");
    radioTmp.addMouseListener(this);
    typeMenu.add(radioTmp);

    radioTmp = new JRadioButtonMenuItemParkingSensor(Language.get("IDS_10152"),
      getConfState() == JParkingSensorControl.STATE_FORBIDDEN, this);
    radioTmp.setEnabled(true);
    radioTmp.setActionCommand("STATE_PARKINGSENSOR_FORBIDDEN");
    radioTmp.addMouseListener(this);
    typeMenu.add(radioTmp);

    JMenuItemEx mTmp = null;
    if (monitoringReserve)
    {
      mTmp = new JMenuItemEx(Language.get("IDS_10256"), null, this);
      mTmp.setEnabled(true);
      mTmp.setIcon(imageReserveClear);
      mTmp.setActionCommand("PARKINGSENSOR_RESERVE_DELETE");
      mTmp.addMouseListener(this);
      popup.add(mTmp);

      mTmp = new JMenuItemEx(Language.get("IDS_10257"), null, this);
      mTmp.setEnabled(true);
      mTmp.setIcon(imageReserveModify);
      mTmp.setActionCommand("PARKINGSENSOR_RESERVE_CHANGE");
      mTmp.addMouseListener(this);
      popup.add(mTmp);
    }
    else
    {
      mTmp = new JMenuItemEx(Language.get("IDS_10258"), null, this);
      mTmp.setIcon(imageReserve);
      mTmp.setEnabled(true);
      mTmp.setActionCommand("PARKINGSENSOR_RESERVE_ADD");
      mTmp.addMouseListener(this);
      popup.add(mTmp);
    }

    if (allowSteal)
    {
      mTmp = new JMenuItemEx(Language.get("IDS_10241"), null, this);

      mTmp.setIcon(imageStealClear);

      mTmp.setEnabled(true);
      mTmp.setActionCommand("PARKINGSENSOR_STEAL_OFF");
      mTmp.addMouseListener(this);
      popup.add(mTmp);
    }
    else
    {
      mTmp = new JMenuItemEx(Language.get("IDS_10242"), null, this);

      mTmp.setIcon(imageSteal[0]);

      mTmp.setEnabled(true);
      mTmp.setActionCommand("PARKINGSENSOR_STEAL_ON");
      mTmp.addMouseListener(this);
      popup.add(mTmp);
    }

    mTmp = new JMenuItemEx(Language.get("IDS_33985"), null, this);
    mTmp.setIcon(imageProps);
    mTmp.setActionCommand("PARKINGSENSOR_OCCUP_MOD");
    mTmp.addMouseListener(this);
    popup.add(mTmp);

    // hotPoint is non-null here because the right-click path only calls this after isOverSensor
    // accepted it.
    Point point = hotPoint;
    popup.show(this, point.x, point.y);
  }

  /**
   * No duplicate check, so the same listener can be added more than once.
   */
  public void addJPopupMenuListener(JPopupMenuListener listener)
  {
    receptores.add(listener);
  }

  /**
   * Calls each listener in registration order on the calling thread while holding the list's lock.
   */
  protected void processJPopupMenuEvent(JPopupMenuEvent event)
  {
    synchronized (receptores)
    {
      Iterator<JPopupMenuListener> it = receptores.iterator();
      while (it.hasNext())
      {
        it.next().jPopupMenuEvent(event);
      }
    }
  }

  public int getType() {
    return type;
  }
  public int getConfState() {
    return confState;
  }
}
