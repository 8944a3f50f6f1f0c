/*
 * Describes one driver: its type, family and name strings, three icon sizes, a cap on how many
 * devices may be added (65535 unless changed), and a list of allowed-driver rules. Each rule is
 * stored as a clone, and getAllowed returns clones, so the list itself cannot be changed from
 * outside.
 */
package SelvoVan.Base.Drivers.DriverSupport;

import java.util.Vector;

import javax.swing.ImageIcon;

public class SelvoVanDriver {
	

	private int maxTotal = 0; //Maximum number of devices to add
	private String type = "";
	private String family = "";
	private String name = "";
	private ImageIcon littleImage = null;
	private ImageIcon meddiumImage = null;
	private ImageIcon bigImage = null;
	private Vector<DriversAllowed> allowed;
	
	public SelvoVanDriver() {
		super();
		this.maxTotal = 65535;
		this.allowed = new Vector<DriversAllowed>();
	}
	
	public int getMaxTotal() {
		return maxTotal;
	}
	public void setMaxTotal(int maxTotal) {
		this.maxTotal = maxTotal;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFamily() {
		return family;
	}
	public void setFamily(String family) {
		this.family = family;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ImageIcon getLittleImage() {
		return littleImage;
	}
	public void setLittleImage(ImageIcon littleImage) {
		this.littleImage = littleImage;
	}
	public ImageIcon getMeddiumImage() {
		return meddiumImage;
	}
	public void setMeddiumImage(ImageIcon meddiumImage) {
		this.meddiumImage = meddiumImage;
	}
	public ImageIcon getBigImage() {
		return bigImage;
	}
	public void setBigImage(ImageIcon bigImage) {
		this.bigImage = bigImage;
	}
	
	/**
	 * True when at least one allowed-driver rule has been added.
	 */
	public boolean isAllowedDevices() {
		return !this.allowed.isEmpty();
	}
	
	public Vector<DriversAllowed> getAllowed() {
		Vector<DriversAllowed> copy = new Vector<DriversAllowed>();
		for(DriversAllowed da : this.allowed) {
			copy.add(da.clone());
		}
		return copy;
	}
	
	/**
	 * A null rule is ignored.
	 */
	public void addAllowed(DriversAllowed da) {
		if(da == null)
			return;
		
		this.allowed.add(da.clone());
	}
	
	public int getAllowedSize() {
		return this.allowed.size();
	}
	
	/**
	 * An out-of-range index returns -1 instead of throwing; getAllowedMax does the same.
	 */
	public int getAllowedType(int index) {
		if(index < 0 || index >= this.allowed.size())
			return -1;
		
		return this.allowed.get(index).getType();
	}
	
	public int getAllowedMax(int index) {
		if(index < 0 || index >= this.allowed.size())
			return -1;
		
		return this.allowed.get(index).getMax();
	}
}
