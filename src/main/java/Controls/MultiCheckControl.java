/*
 * Control for a vertical set of checks drawn with images. It keeps an ordered list of check
 * labels, plus one ImageControl for checked entries and one for unchecked entries.
 */
package Controls;

import java.util.Vector;

/**
 * <p>Description: Checks vertical con imagenes</p>
 */

public class MultiCheckControl
    extends Control {
  protected Vector<String> checks;
  protected ImageControl checkedImage;
  protected ImageControl uncheckedImage;

  public MultiCheckControl() {
    super();
    checks = new Vector<String>();
    // Both images start as empty ImageControl objects rather than null, so they can be read before
    // any image is set.
    checkedImage = new ImageControl();
    uncheckedImage = new ImageControl();
  }

  public void addCheck(String check){
    // Null labels are ignored, so the count and indexes cover only non-null entries.
    if (check!=null)
      checks.add(check);
  }
  public int getNumberOfChecks(){
    return checks.size();
  }
  public String getCheck(int index){
    // An out-of-range index returns null instead of throwing; for example, index 3 with three
    // checks gives null.
    if (index>=0 && index<checks.size())
      return checks.get(index);
    else
      return null;
  }
  public Vector<String> getChecks(){
    return checks;
  }
  public void setCheckedImage(ImageControl checkedImage){
    this.checkedImage = checkedImage;
  }
  public ImageControl getCheckedImage(){
    return checkedImage;
  }
  public void setUncheckedImage(ImageControl uncheckedImage){
    this.uncheckedImage = uncheckedImage;
  }
  public ImageControl getUncheckedImage(){
    return uncheckedImage;
  }
}
