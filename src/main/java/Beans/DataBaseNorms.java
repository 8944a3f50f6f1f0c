package Beans;

import java.util.Vector;

public class DataBaseNorms {
	private Vector<Norm> normList;
	private String fileVersion;
	public static final String NORM_VERSION = "20140430";
	
	public DataBaseNorms(){
		this(null, null);
	}
	
	public DataBaseNorms(Vector<Norm> norms, String version){
		this.normList = norms;
		this.fileVersion = version;
	}
	
	/**
	 * Devuelve la lista de normas: nombre y límites máximo y mínimo
	 * 
	 * @return el atributo normList
	 */
	public Vector<Norm> getNorms() {
		return normList;
	}

	/**
	 * Establece la lista de normas: nombre y límites máximo y mínimo
	 *            
	 * @param norms nueva normList
	 */
	public void setNorms(Vector<Norm> norms) {
		this.normList = norms;
	}
	
	/**
	 * Devuelve la versión del fichero
	 * 
	 * @return el atributo fileVersion
	 */
	public String getFileVersion() {
		return fileVersion;
	}

	/**
	 * Establece la versión del fichero
	 *            
	 * @param fileVersion nueva fileVersion
	 */
	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}
	
	public boolean isEmpty(){
		if(normList == null)
			return true;
		return normList.isEmpty();
	}
}
