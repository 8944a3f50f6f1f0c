/*
 * Plain holder for an event's identifiers, texts, timestamps, URL and acknowledgement permission,
 * with all timestamps kept as strings. Both constructors replace null arguments with empty
 * strings, while the setters store values as given. equals decides identity from the ids, the
 * name, the three timestamps and the acknowledgement flag.
 */
package Base;

/*
 * Clase que contiene los datos necesarios de un evento.
 */
public class Event{
  /**
   * The fields start as empty strings, so an instance built with the default constructor holds ""
   * rather than null.
   */
  private String id = "";
  private String idn = "";
  private String name = "";
  private String description = "";
  private String annotation = "";
  private String deaAnnotation = "";
  private String ackAnnotation = "";
  private String datetime = "";
  private String ackdatetime = "";
  private String disabledatetime = "";
  private String url = "";
  private boolean canAcknowledge = true;
  /**
   * No constructor or setter assigns this field, so it keeps Java's default of false.
   */
  private boolean deactivated;
  
  /* Constructor por defecto. */
  public Event(){}
  
  /*
   * Método que compara eventos.
   */
  public boolean equals(Event e){
    // Description, annotations, url and deactivated are not compared, so two events that differ
    // only in those fields count as equal.
    return id.equals(e.getId()) && idn.equals(e.getIdn()) && ackdatetime.equals(e.getAckDateTime()) && datetime.equals(e.getDateTime()) &&
           name.equals(e.getName()) && disabledatetime.equals(e.getDisableDateTime()) && canAcknowledge == e.getCanAcknowledge();
  }

  /* Constructor */
  public Event(String id, String idn, String name, String description, String annotation, String deaAnnotation, String ackAnnotation, 
               String datetime, String ackdatetime, String disabledatetime, boolean canack){
    // Delegates with a null url, which the full constructor turns into "".
    this(id, idn, name, description, annotation, deaAnnotation, ackAnnotation, datetime, ackdatetime, disabledatetime, canack, null);
  }
  
  /* Constructor */
  public Event(String id, String idn, String name, String description, String annotation, String deaAnnotation, String ackAnnotation, 
               String datetime, String ackdatetime, String disabledatetime, boolean canack, String url){
    // Each null argument becomes "" so the equals comparisons can call equals on these fields
    // without a null check.
    this.id = (id != null) ? id : "";
    this.idn = (idn != null) ? idn : "";
    this.name = (name != null) ? name : "";
    this.description = (description != null) ? description : "";
    this.annotation = (annotation != null) ? annotation : "";
    this.deaAnnotation = (deaAnnotation != null) ? deaAnnotation : "";
    this.ackAnnotation = (ackAnnotation != null) ? ackAnnotation : "";
    this.datetime = (datetime != null) ? datetime : "";
    this.ackdatetime = (ackdatetime != null) ? ackdatetime : "";
    this.disabledatetime = (disabledatetime != null) ? disabledatetime : "";
    this.url = (url != null) ? url : "";
    // Unlike the strings, the acknowledgement flag has no default to substitute and is copied
    // directly.
    canAcknowledge = canack;
  }
  
  public void setId(String id){
    // The setters store values as given, with no replacement of null by "".
    this.id = id;
  }
  
  public void setIdn(String idn){
    this.idn = idn;
  }
  
  public void setName(String name){
    this.name = name;
  }
  
  public void setDescription(String description){
    this.description = description;
  }
  
  public void setAnnotation(String annotation){
    this.annotation = annotation;
  }
  
  public void setDeaAnnotation(String annotation){
    deaAnnotation = annotation;
  }
  
  public void setAckAnnotation(String annotation){
    ackAnnotation = annotation;
  }
  
  public void setDateTime(String datetime){
    this.datetime = datetime;
  }
  
  public void setAckDateTime(String datetime){
    ackdatetime = datetime;
  }
  
  public void setDisableDateTime(String datetime){
    disabledatetime = datetime;
  }

  public void setCanAcknowledge(boolean canack){
    canAcknowledge = canack;
  }
  
  public void setUrl(String url){
    this.url = url;
  }
  
  public String getId(){
    return id;
  }
  
  public String getIdn(){
    return idn;
  }
  
  public String getName(){
    return name;
  }
  
  public String getDescription(){
    return description;
  }
  
  public String getAnnotation(){
    return annotation;
  }
  
  public String getDeaAnnotation(){
    return deaAnnotation;
  }
  
  public String getAckAnnotation(){
    return ackAnnotation;
  }
  
  public String getDateTime(){
    return datetime;
  }
  
  public String getAckDateTime(){
    return ackdatetime;
  }
  
  public String getDisableDateTime(){
    return disabledatetime;
  }
  
  public boolean getCanAcknowledge(){
    // The constructors set this flag and equals compares it alongside the ids and timestamps.
    return canAcknowledge;
  }
  
  public String getUrl(){
    return url;
  }
  
  public boolean getDeactivated(){
    return deactivated;
  }
}
