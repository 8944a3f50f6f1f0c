package Scada;

import Base.AbstractScreenSetupView;

/**
 * Setup view of a SCADA template, identified by the template's name.
 */ 
public class ScadaSetupView
  extends AbstractScreenSetupView
{
  /**
   *  String that contains the name of the template used to represent 
   *  the graph.
   */
  protected String name = null;

  /** 
   * Constructor for this class
   */
  public ScadaSetupView()
  {
    super();
    // Every constructor sets this to true, including the copy constructor, whatever the source's
    // value.
    this.isWindowCompatible = true;
  }

  /** 
   * Constructor for this class
   */
  public ScadaSetupView (String name_) {
    super();
    this.name = name_;
    this.isWindowCompatible = true;
  }
  
  /** 
   * Constructor for this class
   */
  public ScadaSetupView(ScadaSetupView ssp_)
  {
    super(ssp_);
    // Only the template name is copied here. The rest of the state comes from the superclass copy
    // constructor.
    this.name = ssp_.name;
    this.isWindowCompatible = true;
  }
  
  /** 
   * Sets the name of the template represented by this object
   */
  public void setName(String name_) {
    this.name = name_;
  }
  
  /** 
   * Returns the name of the template represented by this object
   */
  public String getName() {
    return this.name;
  }
}
