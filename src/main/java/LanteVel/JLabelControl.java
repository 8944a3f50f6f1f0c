package LanteVel;

//control de texto que muestra una etiqueta
public class JLabelControl extends JTextControl {

  public JLabelControl() {
    super();
  }

  public JLabelControl(String text) {
    super(text);
  }

  //Define el texto que se escribe a los TXT.
  public String exportToTxt() {
    // Exports the label text unchanged, so TXT and CSV output are identical.
    return super.getText();
  }

  //Define el texto que se escribe a los CSV.
  public String exportToCsv() {
    return super.getText();
  }
}
