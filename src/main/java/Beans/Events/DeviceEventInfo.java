/*
 * Describes where a device's events come from: either linked to a device by id, or reached through
 * an Address. Construction and clone keep the linked flag only when a non-empty device id is
 * present. That flag decides which form getDeviceEventInfoId builds, and appendXMLDeviceEventInfo
 * writes the three fields as one child element of a DOM tree.
 */
package Beans.Events;

import Beans.Address;

import Utils.Utils_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeviceEventInfo {

	protected boolean isLinkedEvent;
	protected Address url;
	protected String deviceId;
	
	public DeviceEventInfo() {
		this(false, new Address(), null);
	}
	
	public DeviceEventInfo(boolean isLinked, Address url, String deviceId) {
		// The event counts as linked only when an id is given: (true, addr, "") or (true, addr,
		// null) both store false.
		isLinkedEvent = isLinked &&
						(deviceId!=null && !"".equals(deviceId))?true:false;
		// A null Address becomes an empty one, so a freshly built instance does not return null
		// from getUrl.
		this.url      = url==null?new Address():url;
		this.deviceId = deviceId;
	}

	public DeviceEventInfo clone(){
		DeviceEventInfo nueva = new DeviceEventInfo();
		nueva.setLinkedEvent(this.isLinkedEvent() && this.getDeviceId()!=null && !"".equals(this.getDeviceId()));
		nueva.setUrl(this.getUrl());
		nueva.setDeviceId(this.getDeviceId());
		return nueva;
	}
	
	public boolean isLinkedEvent() {
		return isLinkedEvent;
	}

	public void setLinkedEvent(boolean isLinkedEvent) {
		this.isLinkedEvent = isLinkedEvent;
	}

	public Address getUrl() {
		return url;
	}
	
	public void setUrl(Address a) {
		this.url = (a==null?new Address():a.clone());
	}
	
	public void setUrl(String u) {
		if (this.url==null) this.url = new Address();
		if (u!=null) url.setUrl(u);
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	/**
	 * A linked event uses the two prefixes, e.g. "G" and "D" give "[G.D.EVENTS]". Otherwise the
	 * Address's string form is used and the prefixes are ignored.
	 */
	public String getDeviceEventInfoId(String prefijoGroupName, String prefijoDeviceId) {
		String id = null;
		if(isLinkedEvent()){
			id = "[" + prefijoGroupName + "." + prefijoDeviceId + ".EVENTS]";
		}else{
			id = "[" + url + ".EVENTS]";
		}
		return id;
	}
	
	public void appendXMLDeviceEventInfo(Document domTree, Element element){
		if (domTree==null || element==null) return;
		Element nodo = domTree.createElement("deviceEventInfo");
		nodo.appendChild(domTree.createElement("isLinked"));
		nodo.getLastChild().setTextContent(Utils_2.getBooleanToString(isLinkedEvent()));
		nodo.appendChild(domTree.createElement("url"));
		nodo.getLastChild().setTextContent((getUrl()==null?"":getUrl().toString()));
		nodo.appendChild(domTree.createElement("deviceId"));
		nodo.getLastChild().setTextContent(getDeviceId());
		element.appendChild(nodo);
	}
	
}
