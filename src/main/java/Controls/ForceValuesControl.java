/*
 * Button that forces variable values. getBody turns each enabled variable whose type is not USER
 * into a forceVar element, holding the escaped id as forceName and the value as forceValue, and
 * wraps them in a forceVariables XML document. Conditions, request message, type and frame size
 * are only stored for other code to read. addVariable and addCondition cast their Control
 * argument, so passing a different subtype throws ClassCastException.
 */
package Controls;

import Base.Circontrol;

import java.util.Vector;

/**
 * <p>Description: Boton para forzar variables</p>
 */

public class ForceValuesControl
    extends ButtonControl {
  protected Vector<VariableControl> variables;
  protected Vector<ConditionControl> conditions;
  protected String requestMsg;
  protected String type;
  protected Integer frameWidth;
  protected Integer frameHeight;

  public ForceValuesControl() {
    super();
    variables = new Vector<VariableControl>();
    conditions = new Vector<ConditionControl>();
    requestMsg = null;
    type = null;
    // The frame size defaults to 400 by 300 until set.
    frameWidth = 400;
    frameHeight = 300;
  }

  public String getBody(){
    String body = "";

    VariableControl variable;
    for (int count = 0; count < variables.size(); count++) {
      variable = variables.get(count);
      // Writing the comparison as "USER".equals(...) keeps a null type from throwing, and such a
      // variable is included.
      if (variable.getEnabled() && !"USER".equals(variable.getType())){
        body = body + "<forceVar>";
        body = body + "<forceName>";
        body = body + escapeXml(String.valueOf(variable.getId()));
        body = body + "</forceName>";
        body = body + "<forceValue>";
        // NaN marks a variable with no numeric value, so its text is sent instead; a null text
        // becomes the literal string "null" through String.valueOf.
        if (!Double.isNaN(variable.getValue())) {
          String resultado = Circontrol.formatText(variable.getValue(), variable.getDecimals());
          // For example, "3,50" becomes "3.50"; the formatted number is not passed through
          // escapeXml.
          resultado = resultado.replace(',', '.');  // always use a dot as decimal separator
          body = body + resultado;
        }else {
          body = body + escapeXml(String.valueOf(variable.getText()));
        }
        body = body + "</forceValue>";
        body = body + "</forceVar>";
      }
    }
    // When no variable qualifies, an empty string is returned with no XML declaration or root
    // element.
    if (!body.isEmpty()){
      body = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>" +
             "<forceVariables>" +
             body +
             "</forceVariables>";
    }
    return body;
  }

  // escapes XML special characters in element content
  private static String escapeXml(String value){
    // The ampersand is replaced first so the ampersands introduced for the angle brackets are not
    // escaped a second time.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  @Override
  public void addVariable(Control variable){
    variables.add((VariableControl) variable);
  }
  public Vector<VariableControl> getVariables(){
    return variables;
  }
  @Override
  public void addCondition(Control condicion){
    conditions.add((ConditionControl) condicion);
  }
  public Vector<ConditionControl> getConditions(){
    return conditions;
  }

  public void setRequestMsg(String requestMsg)
  {
    this.requestMsg = requestMsg;
  }

  public String getRequestMsg()
  {
    return requestMsg;
  }
  public void setType(String type){
    this.type = type;
  }

  public String getType(){
    return type;
  }
  public void setFrameWidth(Integer frameWidth){
    this.frameWidth = frameWidth;
  }

  public Integer getFrameWidth(){
    return frameWidth;
  }
  public void setFrameHeight(Integer frameHeight){
    this.frameHeight = frameHeight;
  }

  public Integer getFrameHeight(){
    return frameHeight;
  }

}
