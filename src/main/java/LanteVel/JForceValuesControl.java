package LanteVel;

import Controls.ButtonControl;
import Controls.ConditionControl;
import Controls.ForceValuesControl;
import Controls.NumericValueControl;
import Controls.VariableControl;
import Controls.ZoneControl;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;

//boton que se habilita o deshabilita segun las condiciones de su ForceValuesControl
public class JForceValuesControl extends JButtonControl
  implements Iterable<JNumericValue> {

  //valores de las condiciones con variable del ForceValuesControl
  protected Vector<JNumericValue> values = new Vector<JNumericValue>();
  //valores de las condiciones con variable de cada variable del ForceValuesControl
  protected Vector<Vector<JNumericValue>> valuesVariables = new Vector<Vector<JNumericValue>>();
  //para evitar repeticiones infinitas
  private boolean updating = false;
  /**
   * Set only through setEnabled(); while true, updateValue() returns at once, so no condition
   * check can re-enable a button that was disabled from outside.
   */
  private boolean externallyDisabled = false;


  //iterador para todos los valores
  private class NumericValueIterator implements Iterator<JNumericValue> {

    //numero de lista:
    //0: valores de las condiciones de este control;
    //1: valores de las condiciones de las variables del control
    private int listNumber = 0;
    //indice de la lista actual
    private int mainListIndex = 0;
    /**
     * Position inside valuesVariables.get(mainListIndex); used only while listNumber is 1.
     */
    private int secondaryListIndex = 0;
    private boolean hasmore = true;


    /**
     * Starts in list 0 when this control has values; otherwise starts in list 1 and reports more
     * only if some variable has at least one value.
     */
    public NumericValueIterator() {

      hasmore = false;

      if (values.size() == 0) {
        listNumber = 1;
        for (Vector<JNumericValue> values2 : valuesVariables)
          if (values2.size() > 0) {
            hasmore = true;
            break;
          }
        skipEmptyLists();
      } else
        hasmore = true;
    }


    // Moves mainListIndex to the first non-empty variable list from its current position.
    private void skipEmptyLists() {
      while (mainListIndex < valuesVariables.size() &&
             valuesVariables.get(mainListIndex).size() == 0)
        mainListIndex++;
      hasmore = mainListIndex < valuesVariables.size();
    }


    /**
     * Removal is not supported; calling this leaves both lists unchanged.
     */
    public void remove() {
    }


    public boolean hasNext() {
      return hasmore;
    }


    /**
     * Returns the current value, then advances. With values [v0, v1] and valuesVariables [[a], [b,
     * c]], the order is v0, v1, a, b, c.
     */
    public JNumericValue next() {

      JNumericValue value = null;

      if (listNumber == 0)
        value = values.get(mainListIndex);
      else
        value = valuesVariables.get(mainListIndex).get(secondaryListIndex);

      if (listNumber == 0) {

        if (mainListIndex < values.size() - 1)
          mainListIndex++;
        else {
          listNumber = 1;
          mainListIndex = 0;
          secondaryListIndex = 0;

          // After the last own value, moves to the first non-empty variable list, or stops if
          // there is none.
          skipEmptyLists();
        }
      } else {
        if (secondaryListIndex < valuesVariables.get(mainListIndex).size() -
                                 1)
          secondaryListIndex++;
        else {
          // The inner list is exhausted, so move to the next non-empty variable's list, or stop
          // when none is left.
          secondaryListIndex = 0;
          mainListIndex++;
          skipEmptyLists();
        }
      }
      return value;
    }
  }


  public JForceValuesControl() {
    super();
  }

  // Metodos Publicos de la interface 'Iterable'

  public Iterator<JNumericValue> iterator() {
    return new NumericValueIterator();
  }


  /**
   * Records the external state before the button changes. Internal updates call super.setEnabled()
   * so they never touch this flag.
   */
  public void setEnabled(boolean b) {
    externallyDisabled = !b;
    super.setEnabled(b);
  }


  //habilita o deshabilita el control comprobando el valor de las condiciones
  private void updateValue() {

    // Without a control there are no conditions to check. An external disable takes priority over
    // every condition.
    if (control == null || externallyDisabled)
      return;

    //si falla la condicion de activación, por defecto se desactiva el control
    ConditionControl condition = null;

    //obtiene la condicion que evalue a 'true'
    int index = 0;
    // index follows values, which setControl() filled with one entry per condition that has a
    // variable, in the same order. A condition matches when its value equals begin or lies
    // strictly between begin and end. For begin 10 and end 20, the values 10 and 15 match but 20
    // does not. A NaN value never matches.
    if (((ForceValuesControl)control).getConditions().size() > 0)
      for (ConditionControl condition2 :
           ((ForceValuesControl)control).getConditions()) {
        //la condicion sin variable se toma si ninguna otra evalua a 'true'
        if (condition2.getVariable() == null) {
          // Kept as a fallback, but the search goes on in case a condition with a variable
          // matches.
          condition = condition2;
          continue;
        }
        if (!Double.isNaN(values.get(index).value) &&
            (condition2.getBegin() == values.get(index).value ||
             (condition2.getBegin() < values.get(index).value &&
              condition2.getEnd() > values.get(index).value))) {
          condition = condition2;
          break;
        } else
          index++;
      }

    // With no conditions, the button follows the control's own enabled flag. Otherwise it also
    // needs a matching condition.
    if (((ForceValuesControl)control).getConditions().size() == 0)
      super.setEnabled(((ForceValuesControl)control).getEnabled());
    else
      super.setEnabled(((ForceValuesControl)control).getEnabled() ?
                       condition != null : false);

    // Variable states are only updated while the button is enabled.
    if (!isEnabled())
      return;

    //recorre todas la variables con condiciones del ForceValuesControl y cambia su estado (activado/desactivado)
    int index2 = 0;
    // A variable stays enabled unless one of its values is outside its condition, meaning it
    // differs from begin and is not strictly between begin and end. NaN values never disable it.
    for (VariableControl variable :
         ((ForceValuesControl)control).getVariables()) {
      boolean enabledBool = true;
      int index3 = 0;
      for (ConditionControl condition2 : variable.getConditions()) {
        if (condition2.getVariable() == null)
          continue;
        double valueAux = valuesVariables.get(index2).get(index3).value;
        if (!Double.isNaN(valueAux) && condition2.getBegin() != valueAux &&
            (condition2.getBegin() >= valueAux ||
             condition2.getEnd() <= valueAux)) {
          enabledBool = false;
          break;
        } else
          index3++;
      }
      variable.setEnabled(enabledBool);

      index2++;
    }
  }


  public JForceValuesControl(String text, Icon icon) {
    super(text, icon);
  }


  /**
   * Rebuilds the watched values from the new control's conditions. The control must be a
   * ForceValuesControl.
   */
  public synchronized void setControl(ButtonControl controlaux) {
    super.setControl(controlaux);
    removeAll();

    //crea la lista de valores correspondientes a las condiciones del ForceValuesControl
    values.clear();
    valuesVariables.clear();
    for (ConditionControl condition :
         ((ForceValuesControl)control).getConditions()) {
      if (condition.getVariable() == null)
        continue;
      // Each value watches the condition's variable together with all of that variable's zones.
      NumericValueControl value = new NumericValueControl();
      value.addVariable(condition.getVariable());
      for (ZoneControl zone : condition.getVariable().getZones())
        value.addZone(zone);
      JNumericValue jvalue = new JNumericValue();
      jvalue.setNumericValueControl(value);
      values.add(jvalue);
    }

    //crea la lista de valores correspondientes a las condiciones de todas las variables del ForceValuesControl
    for (VariableControl variable :
         ((ForceValuesControl)control).getVariables()) {
      valuesVariables.add(new Vector<JNumericValue>());
      for (ConditionControl condition : variable.getConditions()) {
        if (condition.getVariable() == null)
          continue;
        NumericValueControl value = new NumericValueControl();
        value.addVariable(condition.getVariable());
        for (ZoneControl zone : condition.getVariable().getZones())
          value.addZone(zone);
        JNumericValue jvalue = new JNumericValue();
        jvalue.setNumericValueControl(value);
        valuesVariables.lastElement().add(jvalue);
      }
    }

    //establece el tooltip
    setToolTipText(control.getTooltip() != null ?
                   control.getTooltip().getText() : null);

    // During a repaint cycle the evaluation is left to repaint().
    if (!updating)
      updateValue();
  }


  /**
   * A nested repaint() made while updateValue() runs finds the flag set and returns, which
   * prevents recursion. The flag is cleared once updateValue() ends.
   */
  public void repaint() {
    if (updating) {
      return;
    }
    updating = true;
    try {
      updateValue();
    } finally {
      updating = false;
    }
    super.repaint();
  }

}
