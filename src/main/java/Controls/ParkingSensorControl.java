package Controls;

/**
 * ParkingSensorControl that defines a PARKING SENSOR in SCADA.
 */
public class ParkingSensorControl extends Control {
	/**
	 * These are the known sensorType values. setSensorType does not check against them, so any
	 * string, including null, is stored.
	 */
	public static final String PARKINGSENSOR_TYPE_SP = "SP";
	public static final String PARKINGSENSOR_TYPE_SONE = "SONE";
		
	protected boolean maintainAspectRatio = true;
	protected String sensorName = "";
	/**
	 * Zero by default and stored exactly as given, with no validation.
	 */
	protected int tiempoOcupacion = 0;
	/**
	 * Empty by default, so a new sensor matches neither type constant until setSensorType is
	 * called.
	 */
	protected String sensorType = "";
	
	/**
	 * Get the sensor type.
	 * @return sensor type.
	 */
	public String getSensorType() {
		return sensorType;
	}
	
	/**
	 * Set sensor type.
	 * @param sensorType Sensor type.
	 */
	public void setSensorType(String sensorType) {
		this.sensorType = sensorType;
	}
	
	/**
	 * Set the maintain the aspect ratio attribut.
	 * @param maintainAspectRatio New maintain aspect ratio attribute.
	 */
	public void setMaintainAspectRatio(boolean maintainAspectRatio) {
		this.maintainAspectRatio = maintainAspectRatio;
	}
	
	/**
	 * Get the maintain aspect ratio attribute.
	 * @return The maintain aspect ratio attribute.
	 */
	public boolean getMaintainAspectRatio() {
		return maintainAspectRatio;
	}

	/**
	 * Set the sensor name attribute.
	 * @param sensorName New sensor name.
	 */
	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
	}

	/**
	 * Get the sensor name attribut.
	 * @return Sensor name.
	 */
	public String getSensorName() {
		return sensorName;
	}	
	
	/**
	 * Set tiempoOcupacion.
	 * @param tiempoOcupacion Tiempo de ocupacion.
	 */
	public void setTiempoOcupacion(int tiempoOcupacion) {
		this.tiempoOcupacion = tiempoOcupacion;
	}
	
	/**
	 * Get tiempo de ocupacion.
	 * @return Tiempo de ocupacion.
	 */
	public int getTiempoOcupacion() {
		return tiempoOcupacion;
	}

}
