package LanteVel;

import Controls.FireSensorControl;
import Controls.TextControl;

import java.awt.image.BufferedImage;
import java.util.HashMap;

/**
 * <p>
 * JControl de imágenes basado en TextControl para sensores de fuego.
 * </P>
 * 
 *
 */
public class JFireSensorControl extends JImageControl  {

	  /**
	   *    protected final int STATE_UNKNOWN = 100;
	   *          - Constante de estado.
	   *    protected final int STATE_ALARM = 1;
	   *          - Constante de estado.
	   *    protected final int STATE_REPOSE = 0;
	   *          - Constante de estado.
	   *    protected final int STATE_FAIL = 2;
	   *          - Constante de estado.    
	   *    protected int state = STATE_UNKNOWN;
	   *          - Estado del sensor.
	   *    protected int stepAlarm = 0;
	   *          - Paso del parpadeo del estado de alarma.
	   *    protected int stepFail = 0;
	   *          - Paso del parpadeo del estado de fallo.
	   *    protected BufferedImage imageRepose = null;
	   *          - Imagen del control del estado de reposo.
	   *    protected BufferedImage[] imageAlarm = new BufferedImage[2];
	   *          - Imagenes del control del estado de alarma (parpadeo entre dos imágenes).
	   *    protected BufferedImage[] imageFail = new BufferedImage[2];
	   *          - Imagenes del control del estado de fallo (parpadeo entre dos imágenes).
	   *    protected BufferedImage imageUnknown = null;
	   *          - Imagen del control del estado unknown.
	   */
	  
	  /*******************************************************************************************
	   * ATRIBUTOS
	   ********************************************************************************************/
	  protected final int STATE_UNKNOWN = 100;
	  /**
	   * State codes. Unknown uses 100 so it never collides with a value received for 0, 1 or 2.
	   */
	  protected final int STATE_ALARM = 1;
	  protected final int STATE_REPOSE = 0;
	  protected final int STATE_FAIL = 2;
	  /**
	   * Starts unknown, so the first update with any known state counts as a change.
	   */
	  protected int state = STATE_UNKNOWN;
	  protected int stepAlarm = 0;
	  protected int stepFail = 0;
	  protected BufferedImage imageRepose = null;
	  /**
	   * Two frames each for alarm and fail; updateImage alternates between them to make the
	   * control blink.
	   */
	  protected BufferedImage[] imageAlarm = new BufferedImage[2];
	  protected BufferedImage[] imageFail = new BufferedImage[2];
	  protected BufferedImage imageUnknown = null;
	  
	  /********************************************************************************************
	   * CONSTRUCTORES
	   ********************************************************************************************/
	  
	  public JFireSensorControl() {
	    super();
	    this.setOpaque(false);
	  };
	  
	  /********************************************************************************************
	   * MÉTODOS
	   ********************************************************************************************/
	  
	  /**
	   * <p>
	   * Recalcula las imagenes del sensor de fuego cunado se cambia el tamaño del componente.
	   * </p>
	   */
	  @Override
	  public void setBounds(int x, int y, int width, int height) {
	    // Every state image is derived from whatever image holds at this point. Repose uses it
	    // unchanged.
	    super.setBounds(x, y, width, height);
	    if (image != null) {
	      imageRepose = image;
	      BufferedImage bi = JImageControl.createColorizeOp(1.0, 0.5, 0.5).filter(image, null);
	      imageAlarm[0] = bi;
	      bi = JImageControl.createColorizeOp(1.0, 0.7, 0.7).filter(image, null);
	      imageAlarm[1] = bi;
	      bi = JImageControl.createColorizeOp(1.0, 1.0, 0.25).filter(image, null);
	      imageFail[0] = bi;
	      bi = JImageControl.createColorizeOp(1.0, 1.0, 0.75).filter(image, null);
	      imageFail[1] = bi;
	      bi = JImageControl.createColorizeOp(0.5, 0.5, 0.7).filter(image, null);
	      imageUnknown = bi;
	    }
	  }
	  
	  /**
	   * <p>
	   * Cambia el estado del el sensor.
	   * </p>
	   * @param nvs HashMap con el nombre de la variable y su valor.
	   * @return boolean con TRUE si hay modificación del control o FALSE en otros casos.
	   */
	  public synchronized boolean set(HashMap<String, Object> nvs) {
	    boolean varModify = false;
	    // Reads the key "<name>.STATE". A missing key means unknown. The text is parsed as a
	    // double and truncated, so "1.0" gives ALARM. Non-numeric text throws
	    // NumberFormatException.
	    String state = (String)nvs.get(((FireSensorControl)control).getFireSensorName() + ".STATE");
	    int nstate = STATE_UNKNOWN;
	    if (state != null) nstate = (int)Double.parseDouble(state);
	    // Alarm and fail always report a change, so every call advances the blink frame even when
	    // the state is the same.
	    if ((this.state != nstate) || (this.state == STATE_ALARM) || (this.state == STATE_FAIL)) {
	      this.state = nstate;
	      varModify = true;
	    }
	    if (varModify) updateImage();
	    return varModify;
	  }
	  
	  /**
	   * <p>
	   * Actualiza la imagen dependiendo del estado del sensor.
	   * </p>
	   */
	  private void updateImage() {
	    // A state code outside the four known ones leaves the current image unchanged.
	    switch (state) {
	      case STATE_REPOSE:
	        image = imageRepose;
	        break;
	      case STATE_ALARM:
	        image = imageAlarm[stepAlarm];
	        // Alternates 0, 1, 0, … between the two alarm frames.
	        stepAlarm = (stepAlarm+1)%2;
	        break;
	      case STATE_FAIL:
	        image = imageFail[stepFail];
	        stepFail = (stepFail+1)%2;
	        break;
	      case STATE_UNKNOWN:
	        image = imageUnknown;
	        break;
	    }
	  }
	  
	  /**
	   * <p>
	   * Cambia el estado del el sensor.
	   * </p>
	   * @param state String con el estado.
	   * @param fValue double (NO UTILIZADO).
	   * @param sValue double (NO UTILIZADO).
	   * @return boolean con TRUE si hay modificación del control o FALSE en otros casos.
	   */
	  public synchronized boolean set(String state, double fValue, double sValue) {
	    boolean varModify = false;
	    int nstate = STATE_UNKNOWN;
	    // Null or any unrecognised text maps to unknown.
	    if (state == null) nstate = STATE_UNKNOWN;
	    else if (state.equals("REPOSE")) nstate = STATE_REPOSE;
	    else if (state.equals("ALARM")) nstate = STATE_ALARM;
	    else if (state.equals("FAIL")) nstate = STATE_FAIL;
	    if ((this.state != nstate) || (this.state == STATE_ALARM) || (this.state == STATE_FAIL)) {
	      this.state = nstate;
	      varModify = true;
	    }
	    if (varModify) updateImage();
	    return varModify;
	  }
	  
	  /**
	   * <p>
	   * Actualiza el control con los datos aportados.
	   * </p>
	   * @param tc TextControl con información.
	   */
	  @Override
	  public void setControl(TextControl tc) {
	    control = tc;
	    // Requires tc to be a FireSensorControl, or the casts throw. With neither tooltip nor
	    // sensor name, the current tooltip is left unchanged.
	    if ((control.getTooltip() == null) && (((FireSensorControl)control).getFireSensorName() == null)) return;
	    String tool = "<html>";
	    // The configured tooltip text takes precedence over the sensor name.
	    if (control.getTooltip() == null) tool+="<b>"+((FireSensorControl)control).getFireSensorName()+"<br></b>";
	    else tool+="<b>"+((FireSensorControl)control).getTooltip().getText()+"<br></b>";
	    tool+="</html>";
	    setToolTipText(tool);
	  }

}
