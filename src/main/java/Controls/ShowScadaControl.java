package Controls;

/**
 * ShowScadaControl that defines show another scada in SCADA.
 */
public class ShowScadaControl extends ButtonControl {
	/**
	 * Null until setScada is called. It is stored without checking that the named scada exists.
	 */
	protected String scada = null;
	
	/**
	 * ShowScadaControl constructor.
	 */
	public ShowScadaControl() {
		super();
	}
	
	/**
	 * Get scada to show.
	 * @return Scada to show
	 */
	public String getScada() {
		return scada;
	}
	
	/**
	 * Set scada to show.
	 * @param scada: NEW Scada to show.
	 */
	public void setScada(String scada) {
		this.scada = scada;
	}
}
