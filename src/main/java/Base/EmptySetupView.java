package Base;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * Setup of an EmptyView: the texts and icons it rotates through, plus an optional background
 * image. The two lists are independent and may differ in length.
 */
public class EmptySetupView extends AbstractSetupView{
  private DeviceInfo deviceInfo = null;
  private ArrayList<String> text = new ArrayList<String>();
  private ArrayList<ImageIcon> image = new ArrayList<ImageIcon>();
  
  /*
   * Constructor por defecto.
   */
  public EmptySetupView(){
    super();
  }
  
  /*
   * Constructor que recibe un texto y un icono para la vista.
   */
  public EmptySetupView(String name, ImageIcon image){
    super();
    this.text.add(name);
    this.image.add(image);
  }
  
  /*
   * Constructor que recibe una lista de textos de la vista y otra con los iconos.
   */
  public EmptySetupView(ArrayList<String> text, ArrayList<ImageIcon> image){
    super();
    // The caller's lists are kept, not copied, so later changes to them show in the view. A null
    // list leaves the empty default in place.
    if(text != null) this.text = text;
    if(image != null) this.image = image;
  }
  
  /*
   * Constructor que recibe un texto, un icono y una imagen de fondo.
   */
  public EmptySetupView(String name, ImageIcon image, BufferedImage backgroundImage){
    super();
    this.text.add(name);
    this.image.add(image);
    this.backgroundEmptyImage = backgroundImage;
  }
  
  /*
   * Constructor que recibe una lista de textos de la vista y otra con los iconos mas la
   * imagen de fondo.
   */
  public EmptySetupView(ArrayList<String> text, ArrayList<ImageIcon> image, BufferedImage backgroundImage){
    super();
    if(text != null) this.text = text;
    if(image != null) this.image = image;
    this.backgroundEmptyImage = backgroundImage;
  }
  
  /********************************************************** 
   * -------------------- Funcion get . -------------------*
   **********************************************************/
  /*
   * Función que devuelve el dispositivo seleccionado de la vista. 
   */
  public DeviceInfo getDeviceInfo(){ 
    return deviceInfo;
  }
  
  /********************************************************** 
   * -------------------- Funcion set . -------------------*
   **********************************************************/
  /*
   * Función que incluye el dispositivo seleccionado a la vista. 
   */
  public void setDeviceInfo(DeviceInfo deviceInfo){ 
    this.deviceInfo = deviceInfo;
  }
  
  /*
   * Número de textos.
   */
  public int nTexts(){
   // Returns 0 when setTexts was given null.
   return text == null? 0 : text.size(); 
  }
  
  /*
   * Retorna el texto configurado para la posición dada.
   */
  public String getText(int position){
   // Out-of-range positions return null. getImage follows the same rule.
   return (position >= 0 && position < text.size()) ? text.get(position) : null;
  }
  
  /*
   * Inicializar el texto.
   */
  public void setTexts(ArrayList<String> text){
   // Replaces the list by reference; null is accepted.
   this.text = text;
  }
  
  /*
   * Número de imagenes.
   */
  public int nImages(){
   return image == null ? 0 : image.size();
  }
  
  
  /*
   * Retorna la imagen configurado para la posición dada.
   */
  public ImageIcon getImage(int position){
   return (position >= 0 && position < image.size()) ? image.get(position) : null;
  }
}
