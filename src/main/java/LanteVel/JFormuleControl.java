package LanteVel;

import Base.Circontrol;

import Controls.FormuleControl;

//control de texto que muestra el valor de una formula
public class JFormuleControl extends JTextControl {

  public JFormuleControl() {
    super();
  }


  /**
   * Define el valor de este control, formateado segun la configuracion de la formula.
   *
   * @param val valor a mostrar
   */
  public void setValue(double val) {
    // The control must be a FormuleControl. Decimals, integer digits, padding, thousand separator
    // and base all come from the formula.
    this.setText(Circontrol.formatText(val, ((FormuleControl)control).getDecimals(),
                                       ((FormuleControl)control).getIntegers(), ((FormuleControl)control).getLeftPadding(),
                                       ((FormuleControl)control).getRightPadding(), ((FormuleControl)control).getThousandSeparator(),
                                       ((FormuleControl)control).getBase()));
  }

  /**
   * Define el texto que se escribe a los TXT.
   *
   */
  public String exportToTxt() {
    // Exports the displayed text, converted with the DECSEP property as decimal separator. The CSV
    // export produces the same text.
    return Circontrol.parseDoubleWithSeparator(getText(),properties.get("DECSEP"));
  }

  /**
  * Define el texto que se escribe a los CSV.
  *
  */
  public String exportToCsv() {
    return Circontrol.parseDoubleWithSeparator(getText(),properties.get("DECSEP"));
  }
}
