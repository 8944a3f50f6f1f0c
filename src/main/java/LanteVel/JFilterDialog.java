package LanteVel;

import Controls.FilterDialogControl;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * <p>
 * JControl botón asociado a un FilterDialogControl.
 * </P>
 * 
 *
 */
public class JFilterDialog extends JButton {

	  /**
	   *    protected FilterDialogControl filterDialogControl = null;
	   *          - FilterDialogControl con las caracteristicas del control.
	   */
	  
	  /*******************************************************************************************
	   * ATRIBUTOS
	   ********************************************************************************************/
	  protected FilterDialogControl filterDialogControl = null;
	  
	  /*******************************************************************************************
	   * PROPIEDADES
	   ********************************************************************************************/
	  public FilterDialogControl getFilterDialogControl() {return filterDialogControl;}
	  
	  /********************************************************************************************
	   * CONSTRUCTORES
	   ********************************************************************************************/
	  public JFilterDialog(String text, Icon icon) {
	    super(text,icon);
	  };
	  
	  /********************************************************************************************
	   * MÉTODOS
	   ********************************************************************************************/
	  
	  /**
	   * <p>
	   * Actualiza el control con los datos aportados.
	   * </p>
	   * @param fc FilterDialogControl con información.
	   */
	  public void setControl(FilterDialogControl fc) {
	    // fc must not be null.
	    filterDialogControl = fc;
	    // Without a tooltip in the control, any previous tooltip is cleared.
	    setToolTipText(filterDialogControl.getTooltip() != null ? filterDialogControl.getTooltip().getText() : null);
	  }

}
