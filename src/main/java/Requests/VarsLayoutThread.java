/*
 * Fetches a monitor's layout over HTTP on its own thread and parses the XML reply with
 * VarsLayoutSAX under the "varsViewer" root tag. run sets up the connection, and parseXML fills
 * the fields only on HTTP 200 with a readable stream. Results are copied in by actualizeFields
 * under the same lock the getters use, so a getter called during the copy waits until all five
 * fields are set.
 */
package Requests;

import Base.Circontrol;
import Base.Tree;

import Controls.Control;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Reads the layout of a monitor (via HTTP) and keeps the parsed controls tree
 * together with the monitor's identifying fields.
 */ 
public class VarsLayoutThread extends PSThread {
  
  /**
   * Starts as an empty tree, so getControlsTree returns a non-null tree even when no parse has
   * succeeded.
   */
  Tree<Control> controlsTree = new Tree<Control>();
  
  private String deviceName  = null;
  private String id          = null;
  private boolean checkIds   = true;
  String type                = null;

  public VarsLayoutThread() {
    super();
  }

  public VarsLayoutThread(String requestString_) {
    super(requestString_);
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
  
  public synchronized boolean getMonitorCheckIds(){
    return checkIds;
  }
  
  public synchronized String getMonitorType() {
    return type;
  }
  
  
  /**
   * Reached only when parsing threw nothing, so a failed parse leaves the previous values in
   * place: the empty tree, null strings and checkIds true on a first run.
   */
  private synchronized void actualizeFields(VarsLayoutSAX vsax_) {
    controlsTree = vsax_.getControlsTree();
    deviceName = vsax_.getDeviceName();
    id         = vsax_.getId();
    checkIds   = vsax_.getCheckIds();
    type       = vsax_.getType();
  }
  
  /**
   * Returns false without touching any field when the shared factory is missing, no parser is
   * produced, or configuration, reading or parsing fails; run ignores the result.
   */
  private boolean parseXML(InputStream pis_) {
    try {
      VarsLayoutSAX vsax = new VarsLayoutSAX ("varsViewer");
      if (Circontrol.factory == null) return false;
      SAXParser parser = Circontrol.factory.newSAXParser();
      if (parser == null) return false;
      parser.parse(pis_, vsax);
      actualizeFields(vsax);
    } catch (ParserConfigurationException confException) {
      System.out.println("VarsLayoutThread : " +confException.getMessage());
      return false;
    } catch (IOException ioException) {
      System.out.println("VarsLayoutThread : "+ioException.getMessage());
      return false;
    } catch (SAXException saxException) {
      System.out.println("VarsLayoutThread : "+saxException.getMessage());
      return false;
    }
    return true;
  }
  
  public void run() {
    if (getURLConnection(0) == false) return;
    InputStream pis = null;
    int responseCode = tryToConnect();
    if (responseCode == HttpURLConnection.HTTP_OK) {
      pis = this.getInputStream();
      if (pis != null) 
        parseXML(pis);
    }
    // closeAll is reached after any connection attempt, with pis still null when the reply was not
    // 200 or no stream was obtained.
    closeAll(pis);
  }
}
