package Graphs;

import java.awt.Color;

/**
 * Clase que encapsula la información que es presente en la definición de gráficos
 */
public class AnnotationZoneXML extends AnnotationXML{

  /**
   * Posición de la anotación de zona en la parte superior.
   */
  public final static int ANNOTATION_ZONE_POSITION_TOP = 0;
  /**
   * Posición de la anotación de zona en la parte inferior.
   */
  public final static int ANNOTATION_ZONE_POSITION_BOTTOM = 1;

  /**
   * Tipo de anotación de zona.
   */
  protected int annotationZoneType = ANNOTATION_ZONE_POSITION_TOP;

  /**
   * Identificador de la variable que está utilizando esta anotación.
   */
  protected String zoneSubsetVarId = null;


  /**
   * Título del gráfico de barras.
   */
  protected String title = null;

  /**
   * Unidades de valor de la barra.
   */
  protected String units = null;

  /**
   * Indica si en la zona de anotación hay que mostrar el nombre del equipo.
   */
  protected boolean showDeviceName = true;


   /**
   * Número de decimales que se van a mostrar.
   */
  protected int decimals = 1;

   /**
   * Constructor.
   */
  public AnnotationZoneXML() {
    // Starts with a black line style, whereas AnnotationXML leaves graphInfo null.
    graphInfo = new GraphInfo();
    graphInfo.setColor(Color.black);
  }

  /**
   * Constructor de la clase desde otra autoanotación.
   * @param anXml AnnotationZoneXML
   */
  public AnnotationZoneXML(AnnotationZoneXML anXml) {
    super(anXml);
    visible = anXml.visible;
    type = anXml.type;
    annotationValueType = anXml.annotationValueType;
    expression = anXml.expression;

    if (anXml.graphInfo != null)
      graphInfo = anXml.graphInfo.clone();
    if (anXml.textsList.size() > 0){
      textsList.add(anXml.textsList.get(0).clone());
    }
    // Zone-specific fields. The Strings are shared with the source, which is harmless since
    // Strings are immutable.
    annotationZoneType = anXml.annotationZoneType;
    zoneSubsetVarId = anXml.zoneSubsetVarId;
    title = anXml.title;
    units = anXml.units;
    showDeviceName = anXml.showDeviceName;
    decimals = anXml.decimals;
  }

  /**
   * Clona la autoanotación.
   * @return AnnotationZoneXML
   */
  public AnnotationZoneXML clone() {
    return new AnnotationZoneXML(this);
  }


   /**
   * Asigna el tipo de posición de la anotación de zona.
   * @param type int
   */
  public void setAnnotationZoneType(int type) {
      this.annotationZoneType=type ;
  }

  /**
   * Asigna el tipo de posición de la anotación de zona.
   * @param what String
   */
  public void setAnnotationZoneType(String what) {
     if(what!=null) {
       // Null or any value other than TOP or BOTTOM keeps the current position.
       if (what.equals("TOP"))
         annotationZoneType=ANNOTATION_ZONE_POSITION_TOP;
       else if (what.equals("BOTTOM"))
         annotationZoneType=ANNOTATION_ZONE_POSITION_BOTTOM;
      }
  }

  /**
   * Devuelve el tipo de posición de la anotación de zona.
   * @return int
   */
  public int getAnnotationZoneType() {
    return annotationZoneType;
  }

  /**
   * Asigna el identificador de variable de la anotación de zona.
   * @param zoneSubsetVarId String
   */
  public void setZoneSubsetVarId(String zoneSubsetVarId) {
    this.zoneSubsetVarId = zoneSubsetVarId;
  }

  /**
   * Devuelve el identificador de variable de la anotación de zona.
   * @return String
   */
  public String getZoneSubsetVarId() {
    return zoneSubsetVarId;
  }


  /**
   * Asigna el título del gráfico de barras.
   * @param title String
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Devuelve el título del gráfico de barras.
   * @return String
   */
  public String getTitle() {
    return title;
  }

  /**
   * Asigna el identificador de las unidades de valor de la barra.
   * @param units String
   */
  public void setUnits(String units) {
    this.units = units;
  }

  /**
   * Devuelve el identificador de las unidades de valor de la barra.
   * @return String
   */
  public String getUnits() {
    return units;
  }

  /**
   * Indica si hay que mostrar el nombre del equipo.
   * @return boolean
   */
  public boolean isShowDeviceName() {
    return showDeviceName;
  }

  /**
   * Asigna si hay que mostrar el nombre del equipo.
   * @param show boolean
   */
  public void setShowDeviceName(boolean show) {
    this.showDeviceName = show;
  }

  /**
   * Devuelve el número de decimales que se van a mostrar.
   * @return int
   */
  public int getDecimals() {
    return decimals;
  }

  /**
   * Asigna el número de decimales que se van a mostrar.
   * @param decim int
   */
  public void setDecimals(int decim) {
    this.decimals = decim;
  }


  /**
   * Devuelve el texto de la primera anotación.
   * @return String
   */
  public String getText() {
    // Returns "" when no text has been added, instead of throwing.
    if (!textsList.isEmpty())
      return textsList.get(0).getText();
    else
      return "";
  }


  /**
   * Añade una nueva anotación.
   * @param annotationText AText
   */
  public void addAnnotationText(AText annotationText) {
     // Only slot 0 is used. The first call appends, and later calls replace it, so this method
     // never grows the list past one entry.
     if (textsList.isEmpty())
      textsList.add(annotationText);
     else
      textsList.set(0, annotationText);
  }
}
