/*
 * Loads a variables selection layout over HTTP on its own thread, parsing it with VarsLayoutSAX
 * under a configurable root tag. When a discriminator is set, run first requests that
 * discriminator's hour types from a fixed service path and parses them with
 * DiscriminatorHourTypesSAX. If that step fails, the discriminator is added to the main request's
 * parameters instead. The main request is then sent, and sent again for as long as the server
 * answers HTTP 500. Parsed values are copied in under the same lock the synchronized getters use.
 */
package Requests;

import Base.Circontrol;
import Base.Tree;

import Controls.Control;
import Controls.DependencyControl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Reads a variables selection layout (via HTTP). When a discriminator is set,
 * its hour types are requested first.
 */ 
public class VarsSelectionThread extends PSThread {
  
  Tree<Control> controlsTree = new Tree<Control>();
  
  String deviceName  = null;
  String id          = null;
  String type        = null;
  /**
   * Root tag handed to VarsLayoutSAX; setup can replace it.
   */
  String baseTag = "varsSelection";
  /**
   * Null skips the hour types request entirely and leaves the main request's parameters unchanged.
   */
  String discriminator = null;

  protected ArrayList<String> confirmationMessages = new ArrayList<String>();
  protected ArrayList<DependencyControl> dependencies = new ArrayList<DependencyControl>();
  /**
   * Stays null unless the hour types reply is parsed without error, which also happens whenever no
   * discriminator is set.
   */
  private HashMap<String, String> hourTypes = null;

  public VarsSelectionThread() {
    super();
  }

  public VarsSelectionThread(String requestString_) {
    super(requestString_);
  }
  
  /**
   * Has to be called before run starts, since run reads both fields only at its beginning.
   */
  public void setup(String baseTag_, String discriminator_) {
    baseTag = baseTag_;
    discriminator = discriminator_;
  }
  
  
  
  public synchronized Tree<Control> getControlsTree() {
    return controlsTree;
  }
  
  public synchronized String getDeviceName() {
    return this.deviceName;
  }
  
  public synchronized String getMonitorId() {
    return id;
  }
  
  public synchronized String getMonitorType() {
    return type;
  }
  
  public synchronized ArrayList<String> getConfirmationMessages() {
    return confirmationMessages;
  }
  
  public synchronized ArrayList<DependencyControl> getDependencies() {
    return dependencies;
  }

  public synchronized HashMap<String, String> getHourTypes() {
    return hourTypes;
  }
  
  /**
   * Leaves hourTypes untouched, so the result of the hour types step survives the main parse.
   */
  protected synchronized void actualizeFields(VarsLayoutSAX vsax_) {
    controlsTree          = vsax_.getControlsTree();
    deviceName            = vsax_.getDeviceName();
    id                    = vsax_.getId();
    type                  = vsax_.getType();
    confirmationMessages  = vsax_.getConfirmationMessages();
    dependencies          = vsax_.getDependencies();
  }
    
  protected synchronized void actualizeDiscriminatorFields(DiscriminatorHourTypesSAX vsax_) {
    hourTypes = vsax_.getHourTypes();
  }
  
  /**
   * Same error handling as parseXML: false with the old hour types kept when no factory or parser
   * is available or parsing fails; run uses the result to decide whether to fall back to passing
   * the discriminator as a parameter.
   */
  protected boolean parseDiscriminatorHourTypesXML(InputStream pis_) {
    try {
      DiscriminatorHourTypesSAX vsax = new DiscriminatorHourTypesSAX ();
      if (Circontrol.factory == null) return false;
      SAXParser parser = Circontrol.factory.newSAXParser();
      if (parser == null) return false;
      parser.parse(pis_, vsax);
      actualizeDiscriminatorFields(vsax);
    } catch (ParserConfigurationException confException) {
      System.out.println("VarsSelectionThread : " +confException.getMessage());
      return false;
    } catch (IOException ioException) {
      System.out.println("VarsSelectionThread : "+ioException.getMessage());
      return false;
    } catch (SAXException saxException) {
      System.out.println("VarsSelectionThread : "+saxException.getMessage());
      return false;
    }
    return true;
  }
  
  protected boolean parseXML(InputStream pis_) {
    try {
      VarsLayoutSAX vsax = new VarsLayoutSAX (baseTag);
      if (Circontrol.factory == null) return false;
      SAXParser parser = Circontrol.factory.newSAXParser();
      if (parser == null) return false;
      parser.parse(pis_, vsax);
      actualizeFields(vsax);
    } catch (ParserConfigurationException confException) {
      System.out.println("VarsSelectionThread : " +confException.getMessage());
      return false;
    } catch (IOException ioException) {
      System.out.println("VarsSelectionThread : "+ioException.getMessage());
      return false;
    } catch (SAXException saxException) {
      System.out.println("VarsSelectionThread : "+saxException.getMessage());
      return false;
    }
    return true;
  }
  
  public void run() {
    // Saved first because the hour types step overwrites request and parameters through setRequest
    // and setParameters.
    String requestString = this.request;
    String parameterString = this.parameters;
    boolean discriminatorHourTypesDone = false;
    
    if (discriminator != null) {
      this.setRequest("/services/discriminators/getHourTypes.xml");
      this.setParameters("?id=" + discriminator);
      // If the connection can't be set up here, the hour types step is skipped and the main
      // request still goes ahead.
      if (getURLConnection(0)) {
        int responseCode = tryToConnect();
        if (responseCode == HttpURLConnection.HTTP_OK) {
          InputStream pis = this.getInputStream();
          if (pis != null) {
            if (parseDiscriminatorHourTypesXML(pis)) discriminatorHourTypesDone = true;
            // Closed only when a stream was obtained; a non-200 reply reaches no close call in
            // this step.
            closeAll(pis);        
          }
        }
      }
    }

    // Without the hour types, the discriminator is passed to the main request instead
    if (!discriminatorHourTypesDone && discriminator != null)
      parameterString = parameterString + "?discriminator=" + discriminator;

    int responseCode;
    // Each pass puts back the saved request and the possibly extended parameters, then connects
    // again.
    do {
      this.request = requestString;
      this.parameters = parameterString;
      
      // Ends run with no parse and no close when the connection can't be set up, even on a retry.
      if (getURLConnection(0) == false) return;
      InputStream pis = null;
      responseCode = tryToConnect();
      if (responseCode == HttpURLConnection.HTTP_OK) {
        pis = this.getInputStream();
        if (pis != null) parseXML(pis);
      }
      closeAll(pis);
    } while (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR);
  }
}
