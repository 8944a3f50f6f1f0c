/*
 * Text control that holds number-formatting options for a formula result: integer and decimal
 * digit counts, left and right padding, the numeric base and a thousands-separator flag.
 */
package Controls;

/**
 * <p>Description: Calculadora programable matemática</p>
 */

public class FormuleControl
    extends TextControl {
  protected int integers;
  protected int decimals;
  protected int leftPadding;
  protected int rightPadding;
  protected int base;
  protected boolean thousandSeparator;

  public FormuleControl() {
    super();
    // Integer.MIN_VALUE marks these four counts as never set, keeping that state apart from a real
    // 0; base starts at 10 and the separator is off.
    integers = Integer.MIN_VALUE;
    decimals = Integer.MIN_VALUE;
    leftPadding = Integer.MIN_VALUE;
    rightPadding = Integer.MIN_VALUE;
    base = 10;
    thousandSeparator = false;
  }
  public void setIntegers(int integers){
    this.integers = integers;
  }
  public int getIntegers(){
    return integers;
  }
  public void setDecimals(int decimals){
    this.decimals = decimals;
  }
  public int getDecimals(){
    return decimals;
  }
  public void setLeftPadding(int leftPadding){
    this.leftPadding = leftPadding;
  }
  public int getLeftPadding(){
    return leftPadding;
  }
  public void setRightPadding(int rightPadding){
    this.rightPadding = rightPadding;
  }
  public int getRightPadding(){
    return rightPadding;
  }
  public void setBase(int base){
    this.base = base;
  }
  public int getBase(){
    return base;
  }
  public void setThousandSeparator(boolean thousandSeparator){
    this.thousandSeparator = thousandSeparator;
  }
  public boolean getThousandSeparator(){
    return thousandSeparator;
  }
}
