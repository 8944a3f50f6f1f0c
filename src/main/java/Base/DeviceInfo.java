/*
 * Holds the attributes of one device on top of the identifier kept by Leaf: descriptive texts,
 * type, images, a discriminator, several flags, logger and direct-variable maps, a begin/end date
 * pair, and views stored as parallel lists indexed by position. addView appends views, decoding
 * Base64 image text into icons, and the view getters read them back by position, returning null
 * outside the range. set takes another instance's fields by reference, and equals compares
 * descriptive fields once the Leaf comparison passes. equalsID matches two devices crosswise on id
 * or GUID, and getAttsToCompare reduces the type to a rank plus the name.
 */
package Base;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;

/*
 * Clase que recibe los atributos del dispositivo. Extiende de Leaf que gestiona su identificador.
 * 
 * Además del atributo id(Leaf), el dispositivo puede tener un guid que también lo identifica.
 */
public class DeviceInfo extends Leaf {

  /**
   * Type codes ranked by getAttsToCompare: a type equal to one of these six gets ranks 1 to 6 in
   * declaration order, null gets 0 and any other value 7.
   */
  private final String XCDRVID_PKC = "R$PKC";
  private final String XCDRVID_CAL = "R$CAL";
  private final String XCDRVID_EVE = "R$EVE";
  private final String XCDRVID_SYSTEM = "R$SYS";
  private final String XCDRVID_DISC = "R$DISC";
  private final String XCDRVID_ZONE = "R$ZONE";
  
  /** GUID(Globally Unique Identification) del dispositivo. */
  private String guid = null;
  /** Descripción. */
  private String description = null;
  /** Tipo. */
  private String type = null;
  /** Nombre. */
  private String name = null;
  /** Imagen Grande. */
  private ImageIcon bigimage = null;
 
  /** Discriminador. */
  protected String discriminator = null;
  /** Indica si es discriminable. */
  protected boolean discriminable = false;
  /** Indica si el dispositivo se puede monitorizar. */
  protected boolean canMonitor = true;
  
  /** Indica que la variable es un evento. */
  protected boolean event = false;
  /** Indica que la variable es forzada. */
  protected boolean forced = false;
  
  /** Indica que la variable es scada */
  protected boolean scada = false;
  /** Indica que la variable es reportable. */
  protected boolean report = false;
  
  /** Loggers a los que puede enviar el dispositivo. */
  protected HashMap<String, Boolean> loggers = new HashMap<String, Boolean>();
  
  /**
   * Maps a key to the list of values added under it; addDirectvar creates the list the first time
   * a key is seen.
   */
  protected HashMap<String, Vector<String>> directvars = new HashMap<String, Vector<String>>();
  
  /** Id de vista. */
  private ArrayList<String> viewsId = new ArrayList<String>();
  /**  Texto vista. */
  private ArrayList<String> viewsText = new ArrayList<String>();
  /** Imagen vista. */
  private ArrayList<ImageIcon> viewsImage = new ArrayList<ImageIcon>();
  /** Imagen grande de vista. */
  private ArrayList<ImageIcon> viewsBigImage = new ArrayList<ImageIcon>();
  
  /** Fecha de inicio. */
  private Date dateBegin = null;
  /** Fecha de fin. */
  private Date dateEnd = null;
  
  /* Constructor por defecto. */
  public DeviceInfo(){
    super();
  }

  /* Constructor. */
  public DeviceInfo(String id, String name){
    super(id);
    this.name = name;
  }
  
  public DeviceInfo(String type, String name, ImageIcon image){
      super(image);
  
      this.type = type;
      this.name = name;
}
  public DeviceInfo(String id, String type, String name, ImageIcon image){
      super(id,image);
  
      this.type = type;
      this.name = name;
}
  
  /* Constructor. */
  public DeviceInfo(String id, String description, String type, String name, ImageIcon icon){
      super(id,icon);
  
      this.description = description;
      this.type = type;
      this.name = name;
  }
  
  /* Constructor. */
  public DeviceInfo(String id, String description, String type, String name, ImageIcon image, ImageIcon bigimage){
    super(id, image);

    this.description = description;
    this.type = type;
    this.name = name;
    this.bigimage = bigimage;
  }
  
  /* Constructor. */
  public DeviceInfo(String id, String description, String type, String name, ImageIcon image, String discriminator){
    super(id, image);

    this.description = description;
    this.type = type;
    this.name = name;
    this.discriminator = discriminator;
    // Only this constructor derives the flag from the discriminator; setDiscriminator leaves
    // discriminable unchanged, so setDiscriminable has to be called separately.
    if(this.discriminator!=null) discriminable = true;
  }
  
  /*
   * Getters.
   */
  public String getDescription(){
    return description;
  }
  
  public String getType(){
    return type;
  }
  
  public String getName(){
    return name;
  }
  
  public ImageIcon getBigImage(){
    return bigimage;
  }
  
  public String getDiscriminator(){
    return discriminator;
  }
  
  public boolean isLogger(String id){
    // The null test keeps an absent id from being unboxed; an id that is missing or mapped to
    // false gives false.
    return loggers.get(id) != null && loggers.get(id);
  }
  
  public int getLoggersSize(){
    // loggers can be null after setLoggers(null), so size reports 0 in that case.
    return (loggers == null) ? 0 : loggers.size();
  }
  
  public void setLoggers(HashMap<String, Boolean> loggers){
    // The map is stored as given, so later addLogger calls write into the caller's map.
    this.loggers = loggers;
  }
  
  public HashMap<String, Boolean> getLoggers(){
    return loggers;
  }
  
  public void addLogger(String id, boolean userSelect){
    loggers.put(id, userSelect);
  }
  
  public boolean isDirectvar(String key){
    // Only the presence of the key counts, so a key mapped to an empty list still gives true.
    return (directvars.get(key) != null);
  }
  
  public int getDirectvarsSize(){
    return (directvars == null) ? 0 : directvars.size();
  }
  
  public void setDirectvars(HashMap<String, Vector<String>> directvars){
    this.directvars = directvars;
  }
  
  public HashMap<String, Vector<String>> getDirectvars(){
    return directvars;
  }
  
  public void addDirectvar(String key, String directvar){
    // Values are appended without a duplicate check, so adding the same value twice stores it
    // twice.
    if(!directvars.containsKey(key)) directvars.put(key, new Vector<String>());
    directvars.get(key).add(directvar);
  }
  
  public boolean isDiscriminable(){
    return discriminable;
  }
  
  public int getNumberOfViews(){
    return viewsId.size();
  }
  
  public String getViewId(int position){
    // The view getters check the index against their own list and return null outside it instead
    // of throwing; for example, with two views, position 2 or -1 gives null.
    if(position>=0 && position<viewsId.size()){
      return viewsId.get(position);
    }else{
      return null;
    }
  }
  
  public String getViewText(int position){
    if(position>=0 && position<viewsText.size()){
      return viewsText.get(position);
    }else{
      return null;
    }
  }
  
  public ImageIcon getViewImage(int position){
    if(position>=0 && position<viewsImage.size()){
      return viewsImage.get(position);
    }else{
      return null;
    }
  }
  
  public ImageIcon getViewBigImage(int position){
    if(position>=0 && position<viewsBigImage.size()){
      return viewsBigImage.get(position);
    }else{
      return null;
    }
  }
  
  /*
   * Setters.
   */
  public void set(DeviceInfo deviceInfo){
    // Lists, maps and images are assigned by reference, so the two instances share their views and
    // loggers afterwards. guid, directvars and the boolean flags keep their previous values.
    super.set(deviceInfo);
    description = deviceInfo.description;
    type = deviceInfo.type;
    name = deviceInfo.name;
    bigimage = deviceInfo.bigimage;
    discriminator = deviceInfo.discriminator;
    viewsId = deviceInfo.viewsId;
    viewsText = deviceInfo.viewsText;
    viewsImage = deviceInfo.viewsImage;
    viewsBigImage = deviceInfo.viewsBigImage;
    loggers = deviceInfo.loggers;
    dateBegin = deviceInfo.dateBegin;
    dateEnd = deviceInfo.dateEnd;
  }
  
  public void setDescription(String description){
    this.description = description;
  }
  
  public void setType(String type){
    this.type = type;
  }
  
  public void setName(String name){
    this.name = name;
  }
  
  public void setBigImage(ImageIcon bigimage){
    this.bigimage = bigimage;
  }
  
  public void setDiscriminator(String value){
    discriminator = value;
  }
  
  public void setDiscriminable(boolean discriminable){
    this.discriminable = discriminable;
  }
  
  public boolean getDiscriminable(){
    return discriminable;
  }
  
  public void setCanMonitor(boolean canMonitor){
    this.canMonitor = canMonitor;
  }
  
  public boolean canMonitor(){
    return canMonitor;
  }
  
  public void setEvent(boolean event){
    this.event = event;
  }
  
  public void setForced(boolean forced){
    this.forced = forced;
  }
  
  public void setScada(boolean scada){
    this.scada = scada;
  }
  
  public void setReport(boolean report){
    this.report = report;
  }
  
  public void setGUID(String guid){
    this.guid = guid;
  }
  
  public String getGUID(){
    return guid;
  }
  
  public void setDateBegin(Date dateBegin){
    this.dateBegin = dateBegin;
  }
  
  public Date getDateBegin(){
    return dateBegin;
  }
  
  public void setDateEnd(Date dateEnd){
    this.dateEnd = dateEnd;
  }
  
  public Date getDateEnd(){
    return dateEnd;
  }
  
  /**
   * Both ends are required; a device with only a begin date reports false.
   */
  public boolean hasDates(){
    return dateBegin != null && dateEnd != null;
  }
  
  
  
  /*
   * Añade una vista con su identificador, su texto y su imagen codificada en Base64.
   */
  public ImageIcon addView(String id, String text, String photo){
    byte[] imageBytes;
    ImageIcon icon;
    
    // Id and text are appended before the image so that index i of each list refers to the same
    // view; this overload adds no big image.
    viewsId.add(id);
    viewsText.add(text);
    
    if(photo != null){
      // The photo text is decoded to image bytes via Base64.decode; a null photo yields an empty
      // ImageIcon. The icon is returned so the caller can use it directly.
      imageBytes = Base64.decode(photo.getBytes());
      icon = new ImageIcon(imageBytes);
    }else{
      icon = new ImageIcon();
    }
    viewsImage.add(icon);
    return icon;
  }
  
  public void addView(String id, String text, String photo, String bigphoto){
    byte[] imageBytes;
    
    viewsId.add(id);
    viewsText.add(text);
    
    // Both photo and bigphoto are decoded, so this overload appends to all four view lists.
    imageBytes = Base64.decode(photo.getBytes());
    viewsImage.add(new ImageIcon(imageBytes));
    
    imageBytes = Base64.decode(bigphoto.getBytes());
    viewsBigImage.add(new ImageIcon(imageBytes));
  }
  
  /*
   * Texto con el identificador y el tipo del dispositivo.
   */
  @Override
  public String toString(){
    // id is the identifier inherited from Leaf; a null id or type prints as "null".
    return id+" ("+type+")";
  }
  
  /**
   * Each field is compared null-safely: both null counts as equal, one null as different. Name,
   * type, description, discriminator and big image are compared; guid, views, loggers, dates and
   * flags are not.
   */
  public boolean equals(DeviceInfo deviceInfo){
    boolean result = super.equals(deviceInfo);
    
    // The Leaf comparison must succeed before any field here is checked.
    if(!result) return result;
  
    if(deviceInfo.getName() == null && this.name != null) return false;
    else if(deviceInfo.getName() != null && this.name == null) return false;
    else if(deviceInfo.getName() != null && this.name != null){
      if(!deviceInfo.getName().equals(this.name)) return false;
    }
    
    if(deviceInfo.getType() == null && this.type != null) return false;
    else if(deviceInfo.getType() != null && this.type == null) return false;
    else if(deviceInfo.getType() != null && this.type != null){
      if(!deviceInfo.getType().equals(this.type)) return false;
    }
    
    if(deviceInfo.getDescription() == null && this.description != null) return false;
    else if(deviceInfo.getDescription() != null && this.description == null) return false;
    else if(deviceInfo.getDescription() != null && this.description != null){
      if(!deviceInfo.getDescription().equals(this.description)) return false;
    }  
    
    if(deviceInfo.getDiscriminator() == null && this.discriminator != null) return false;
    else if(deviceInfo.getDiscriminator() != null && this.discriminator == null) return false;
    else if(deviceInfo.getDiscriminator() != null && this.discriminator != null){
      if(!deviceInfo.getDiscriminator().equals(this.discriminator)) return false;
    }
    
    if(deviceInfo.getBigImage() == null && this.bigimage != null) return false;
    else if(deviceInfo.getBigImage() != null && this.bigimage == null) return false;
    else if(deviceInfo.getBigImage() != null && this.bigimage != null){
      if(!deviceInfo.getBigImage().equals(this.bigimage)) return false;
    }
    return true;
  }
  
  /** Comprueba si ambos dispositivos coinciden por id o por GUID. */
  public static boolean equalsID(DeviceInfo a, DeviceInfo b){
    // Either device being null gives false.
    if(a == null || b == null) return false;
    // Ids and GUIDs are matched crosswise: if a has id "D1" and b has GUID "D1", the devices match
    // even though b's own id differs.
    if(a.getId() != null && (a.getId().equals(b.getId()) || a.getId().equals(b.getGUID()))) return true;
    else if(a.getGUID() != null && (a.getGUID().equals(b.getId()) || a.getGUID().equals(b.getGUID()))) return true;
    return false;
  }
  
  public String getUserText(){
    // Falls back from name to id, skipping empty strings: name "" and id "D1" gives "D1"; when
    // both are null or empty the result is null.
    if(name != null && !name.isEmpty()) return name;
    else if(id != null && !id.isEmpty()) return id;
    else return null;
  }
  
  @Override
  public String[] getAttsToCompare(){
    // Element 0 is the type rank as text, element 1 the name: type "R$CAL" with name "Pump" gives
    // {"2", "Pump"}.
    String[] atts = new String[2];
    if(type == null){
      atts[0] = "0";
    }else if(type.compareTo(XCDRVID_PKC) == 0){
      atts[0] = "1";
    }else if(type.compareTo(XCDRVID_CAL) == 0){
      atts[0] = "2";
    }else if(type.compareTo(XCDRVID_EVE) == 0){
      atts[0] = "3";
    }else if(type.compareTo(XCDRVID_SYSTEM) == 0){
      atts[0] = "4";
    }else if(type.compareTo(XCDRVID_DISC) == 0){
      atts[0] = "5";
    }else if(type.compareTo(XCDRVID_ZONE) == 0){
      atts[0] = "6";
    }else{
      atts[0] = "7";
    }
    atts[1] = name;
    return atts;
  }
}
