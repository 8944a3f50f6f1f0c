package Graphs;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

/**
 * <p>Title:  Anotation</p>
 *
 * <p>Description: Clase que encapsula una linea y los datos para dibujar un string de información en la linea
 * Esta información está presente en la definición de gráficos</p>
 *
 *
 */
public class AnnotationXML {

  /**
   * Tipo de linea horizontal
   */
  public final static int ANNOTATION_HORIZONTAL=0;
  /**
   * Tipo de linea vertical
   */
  public final static int ANNOTATION_VERTICAL  =1;

  /**
   * El texto es siempre el parametro que se ha configurado
   */
  public final static int ANNOTATION_VALUE_FIXED =0;
  /**
   * El texto es la suma de todos los valores dentro del rango
   */
  public final static int ANNOTATION_VALUE_SUM =1;
  /**
   * El texto es la media de los los valores dentro del rango
   */
  public final static int ANNOTATION_VALUE_AVE =2;
    /**
   * El texto es el valor máximo dentro del rango
   */
  public final static int ANNOTATION_VALUE_MAX =3;
  /**
  * El texto es el valor minimo dentro del rango
  */
 public final static int ANNOTATION_VALUE_MIN =4;
  /**
  * El texto es el valor es el primero del rango
  */
 public final static int ANNOTATION_VALUE_FIRST =5;
   /**
  * El texto es el valor ultimo del rango
  */
 public final static int ANNOTATION_VALUE_LAST =6;
 /**
  * El texto es el valor obtenido por una variable
  */
 public final static int ANNOTATION_VALUE_VARIABLE =7;
 /**
  * El texto es una cadena intreducida por el usuario
  */
 public final static int ANNOTATION_VALUE_TEXT =8;


 //flag que indica si la annotation está visible
 protected boolean visible =true;
 // tipo de annotation (consuta los tipos definidos)
  protected int type=ANNOTATION_HORIZONTAL;
  /**
   * Selects which value the text shows, one of the ANNOTATION_VALUE_ constants; fixed text by
   * default.
   */
  protected int annotationValueType =ANNOTATION_VALUE_FIXED;


  /**
   * NaN means no limit is set. Any comparison with NaN is false, so test with Double.isNaN.
   */
  protected double yLimit =Double.NaN,xLimit=Double.NaN;
  /**
   * GAnnotation.ABSOLUTE or RELATIVE. The default here is absolute, while AText defaults to
   * relative.
   */
  protected int    xScale=GAnnotation.ABSOLUTE,
                   yScale=GAnnotation.ABSOLUTE;

  protected boolean isLimit=false;
  /**
   * 0 comes from OVER or LEFT and 1 from UNDER or RIGHT, so the side depends on type.
   */
  protected int     badZone=0;
  protected boolean isLimitInBadZone =false;
  // objeto contiene el string a visualizar


     protected ArrayList<AText> textsList=new ArrayList<AText>();
   // taguete contiene la información para dibujar una linea
     protected GraphInfo graphInfo = null;


     // expresión asociada
     protected String expression ="";

     public AnnotationXML() {
     }
     /**
      * Deep copy: graphInfo and every AText are cloned, so edits to the copy do not reach the
      * source lists.
      */
     public AnnotationXML(AnnotationXML anXml) {
       visible=anXml.visible;
       type=anXml.type;
       annotationValueType=anXml.annotationValueType;

       yLimit=anXml.yLimit;
       xLimit=anXml.xLimit;

       xScale=  anXml.xScale;
       yScale=  anXml.yScale;

       isLimit=anXml.isLimit;
       badZone=anXml.badZone;
       expression =anXml.expression;
       isLimitInBadZone =anXml.isLimitInBadZone;

       // A null graphInfo in the source stays null in the copy.
       if (anXml.graphInfo!=null) graphInfo=anXml.graphInfo.clone();
      // añade los textos
      for (AText annotation:anXml.textsList) textsList.add(annotation.clone());
     }

     public AnnotationXML clone() {
       return new AnnotationXML(this);
     }


    /**
   * Añade un texto para la nota
   * @param annotationText AText
   */

    public void addAnnotationText(AText annotationText) {
      textsList.add(annotationText);
    }


    /**
     * Throws IndexOutOfBoundsException when no text has been added.
     */
    public AText getLastAnnotationText() {
      return textsList.get(textsList.size()-1);
    }


    /**
     * Returns the live list, so changes made by the caller alter this annotation.
     */
    public ArrayList<AText>  getAnnotationTexts() {
         return textsList;
    }
    public void clearAnnotationTexts() {
       textsList.clear();
    }


    public void setVisible(boolean vis){
      this.visible=vis;
    }
    public boolean isVisible(){
      return visible;
    }


    /**
    * Expresión que está asociado a la anotación
    */

   public void setExpression(String expr) {

     // Any "[" causes the first and last characters to be dropped. For example, "[V1]" becomes
     // "V1". A lone "[" throws StringIndexOutOfBoundsException. Null is stored as is.
     if (expr!=null && (expr.indexOf("[")!=-1))
       expr=expr.substring(1,expr.length()-1);
     this.expression=expr;
   }
   public String getExpression() {
     return expression;
   }


   public void setGraphInfo(GraphInfo gr) {
      this.graphInfo=gr;
   }

   public GraphInfo getGraphInfo() {
     return this.graphInfo;
   }

  /**
   * Aquí hace falta contemplar todos los cosos de relatiu o absolut etc etc
   * y muchas otras movidas
   * @return String
   */
  public String toString() {
    // Joins the texts with ", ". For example, texts A and B give "A, B". An empty list gives "".
    String cadena="";
    for (int i=0;i<textsList.size();i++) {
      cadena+=textsList.get(i).getText()+((i<textsList.size()-1)?", ":"");
     }
     return  cadena;
  }


  /**
   * Null or an unknown name leaves badZone unchanged.
   */
  public void setBadZone(String zone){
    if (zone!=null){
      if (zone.equals("OVER")) badZone=GAnnotationHorizontal.BAD_ZONE_OVER ;
      else if (zone.equals("UNDER")) badZone=GAnnotationHorizontal.BAD_ZONE_UNDER ;
      else if (zone.equals("LEFT")) badZone=GAnnotationVertical.BAD_ZONE_LEFT ;
      else if (zone.equals("RIGHT")) badZone=GAnnotationVertical.BAD_ZONE_RIGHT ;
    }
  }
  public int getBadZone(){
    return badZone ;
  }

  public void setIsLimitInBadZone(boolean badZone) {
    this.isLimitInBadZone =badZone;
  }
  public boolean getIsLimitInBadZone() {
    return this.isLimitInBadZone;
  }


  public void setIsLimit(boolean isLimit){
    this.isLimit=isLimit ;
  }
  public boolean getIsLimit(){
    return this.isLimit ;
  }


  /**
   * Only ABSOLUTE and RELATIVE are recognised. Null or any other string keeps the current
   * scale.
   */
  public void setXScale(String scale){
    if (scale !=null){
          if (scale.equals("ABSOLUTE")) xScale =GAnnotation.ABSOLUTE ;
          else if (scale.equals("RELATIVE")) xScale =GAnnotation.RELATIVE ;
    }
  }
  public int getXScale(){
    return this.xScale ;
  }

  public void setYScale(String scale){
    if (scale !=null){
          if (scale.equals("ABSOLUTE")) yScale =GAnnotation.ABSOLUTE ;
          else if (scale.equals("RELATIVE")) yScale =GAnnotation.RELATIVE ;
    }
  }
  public int getYScale(){
    return this.yScale ;
  }


  public void setXLimit(double x) {
    xLimit=x;
  }

  public double getXLimit( ){
    return (this.xLimit);
  }

  public void setYLimit(double y) {
    yLimit=y;
  }
  public double getYLimit( ){
    return (this.yLimit);
  }

  public void setType(int type) {
      this.type=type ;
  }

  /**
   * Null or an unrecognised name keeps the current type.
   */
  public void setType(String what){
    if(what!=null) {
      if (what.equals("HORIZONTAL")) type=ANNOTATION_HORIZONTAL ;
      else if (what.equals("VERTICAL")) type=ANNOTATION_VERTICAL ;
    }
  }

  public int getType() {
    return this.type;
  }
  /**
   * Estableix quin vol ser el valor que s'ha de mostrar
   * @param type int
   */
  public void setAnnotationValueType(int type) {
      this.annotationValueType=type ;
  }
  /**
   * Maps the name without the ANNOTATION_ prefix to its constant. Null or an unknown name keeps
   * the current value.
   */
  public void setAnnotationValueType(String what){
    if(what!=null) {
      if (what.equals("VALUE_FIXED")) annotationValueType=ANNOTATION_VALUE_FIXED ;
      else if (what.equals("VALUE_SUM")) annotationValueType=ANNOTATION_VALUE_SUM ;
      else if (what.equals("VALUE_AVE")) annotationValueType=ANNOTATION_VALUE_AVE ;
      else if (what.equals("VALUE_MAX")) annotationValueType=ANNOTATION_VALUE_MAX ;
      else if (what.equals("VALUE_MIN")) annotationValueType=ANNOTATION_VALUE_MIN ;
      else if (what.equals("VALUE_FIRST")) annotationValueType=ANNOTATION_VALUE_FIRST ;
      else if (what.equals("VALUE_LAST")) annotationValueType=ANNOTATION_VALUE_LAST ;
      else if (what.equals("VALUE_VARIABLE")) annotationValueType=ANNOTATION_VALUE_VARIABLE ;
      else if (what.equals("VALUE_TEXT")) annotationValueType=ANNOTATION_VALUE_TEXT ;

     }
  }
  public int getAnnotationValueType() {
    return annotationValueType;
  }



  /********************************************************************************************/
  // TEXT RELATIVE TO ANNOTATION LINE
  /**
   * Objeto text para las annotations que están vinculadas a esta
   */
  public class AText {

  /**
   * Defaults to RELATIVE, unlike the enclosing annotation, whose scales default to ABSOLUTE.
   */
  protected int xScale=GAnnotation.RELATIVE ;
  protected int yScale=GAnnotation.RELATIVE;

  protected double
      x=0,
      y=0;

  // posiciones: izquierda/arriba, derecha/abajo o resto (X_POS_ de GTextVertical, Y_POS_ de
  // GTextHorizontal)
  protected int
      xPosition=GAnnotationVertical.GTextVertical.X_POS_RIGHT ,
      yPosition=GAnnotationHorizontal.GTextHorizontal.Y_POS_OVER;

  protected String text="";
  // estilo asociado al texto
  protected Font font =Circontrol.systemFont.deriveFont(Font.BOLD, 12f);
  /**
   * Null means no colour has been set for this text.
   */
  protected Color color=null;

  public AText(){
  }
  public AText(AText anXml) {

    xScale=anXml.xScale;
    yScale=anXml.yScale;
    x= anXml.x;
    y=anXml.y;
    xPosition=anXml.xPosition;
    yPosition=anXml.yPosition;
    text=anXml.text;
    color=anXml.color;
    // A null source font leaves the default bold 12pt system font in place.
    if (anXml.font!=null) font=anXml.font.deriveFont(anXml.font.getStyle());
  }

  public AText clone() {
    return new AText(this);
  }

  public void setColor(Color color) {
     this.color=color;
  }
  public Color getColor() {
     return this.color;
  }

  public void setFont(Font font) {
    this.font=font;
  }

  public Font getFont() {
    return this.font;
  }

   public void setText(String text) {
      this.text=text;
   }
   public String getText() {
    return this.text;
  }




  /**
   * Any non-null string other than OVER or UNDER gives Y_POS_CENTER; only null is ignored.
   */
  public void setYPosition(String pos){
    if (pos !=null){
      if (pos.equals("OVER"))
        yPosition =GAnnotationHorizontal.GTextHorizontal.Y_POS_OVER  ;
      else if (pos.equals("UNDER"))
        yPosition =GAnnotationHorizontal.GTextHorizontal.Y_POS_UNDER  ;
      else
         yPosition =GAnnotationHorizontal.GTextHorizontal.Y_POS_CENTER;
    }
  }

  public int getYPosition() {
    return yPosition ;
  }

  /**
   * Any non-null string other than LEFT or RIGHT gives X_POS_CENTER; only null is ignored.
   */
  public void setXPosition(String pos){
    if (pos !=null){
      if (pos.equals("LEFT"))
        xPosition =GAnnotationVertical.GTextVertical.X_POS_LEFT  ;
      else if (pos.equals("RIGHT"))
        xPosition =GAnnotationVertical.GTextVertical.X_POS_RIGHT  ;
      else
         xPosition =GAnnotationVertical.GTextVertical.X_POS_CENTER;
    }
  }

  public int getXPosition() {
    return xPosition;
  }


  /**
   * Unlike the position setters, an unknown string is ignored here.
   */
  public void setXScale(String scale){
    if (scale !=null){
      if (scale.equals("ABSOLUTE"))
        xScale =GAnnotation.ABSOLUTE ;
      else if (scale.equals("RELATIVE"))
        xScale =GAnnotation.RELATIVE ;
    }
  }
  public int getXScale(){
    return this.xScale ;
  }

  public void setYScale(String scale){
    if (scale !=null) {
      if (scale.equals("ABSOLUTE"))
        yScale =GAnnotation.ABSOLUTE ;
      else if (scale.equals("RELATIVE"))
        yScale =GAnnotation.RELATIVE ;

    }
  }
  public int getYScale(){
    return this.yScale ;
  }


  public void setX(double x) {
    this.x=x;
  }

  public double getX( ){
    return         (this.x );
  }

  public void setY(double y) {
    this.y=y;
  }
  public double getY( ){
    return         (this.y);
  }

  /**
   * No range check is made; values follow setYPosition(String): Y_POS_OVER, Y_POS_UNDER,
   * Y_POS_CENTER.
   */
  public void setYPosition(int yPos) {
    this.yPosition=yPos ;
  }



  }

  /**
   * Class que indica com s'ha de pintar una línia que es forma part d'una anotation
   */
    public class GraphInfo {

      protected boolean xor=false;

      protected Color color=null;
      /**
       * One of GSubsetColorLine's LINESTYLE_ constants, as set by setStyle(String).
       */
      protected int style=GSubsetColorLine.LINESTYLE_SOLID  ;
      /**
       * Pattern lengths and stroke width, in the same units as width. The default width is 1.
       */
      protected float
          spaceLength=4,
          dashLength =10,
          dotLength =2,
          width=1;

      public GraphInfo(){
      }
      public GraphInfo(GraphInfo graphInfo){
        xor=graphInfo.xor;
        color=graphInfo.color;
        style=graphInfo.style;
        spaceLength=graphInfo.spaceLength;
        dashLength=graphInfo.dashLength;
        dotLength=graphInfo.dotLength;
        width=graphInfo.width;

      }

      public GraphInfo clone(){
        return new GraphInfo(this);
      }

      public void  setColor(Color c) {
        color=c ;
      }
      public void  setStyle (int what) {
        style=what ;
      }
       /**
        * The argument must not be null, because equals is called on it directly. An unknown name
        * keeps the current style.
        */
       public void  setStyle (String what){
         if (what.equals("SOLID"))
            style=GSubsetColorLine.LINESTYLE_SOLID;
         else if (what.equals("DASH"))
           style=GSubsetColorLine.LINESTYLE_DASH;
         else if (what.equals("DOT"))
           style=GSubsetColorLine.LINESTYLE_DOT;
         else
           if (what.equals("DASHDOT"))
             style=GSubsetColorLine.LINESTYLE_DASH_DOT;
         else
           if (what.equals("DASHDOTDOT"))
             style=GSubsetColorLine.LINESTYLE_DASH_DOT_DOT;
      }

      public void setSpaceLength(float value) {
          spaceLength=value ;
      }

      public void  setDashLength (float value) {
        dashLength=value ;
      }

      public void setDotLength(float value) {
          dotLength=value;
      }

      public void setWidth(float width) {
          this.width=width;
      }

      public boolean isXor() {
        return xor;
      }

    public Color getColor () {
        return color ;
      }
      public int   getStyle () {
        return style ;
      }
      public float getSpaceLength (){
        return spaceLength ;
      }
      public float getDashLength (){
        return dashLength ;
      }
      public float getDotLength (){
        return dotLength ;
      }
      public float getWidth (){
        return width ;
      }
    }




}
