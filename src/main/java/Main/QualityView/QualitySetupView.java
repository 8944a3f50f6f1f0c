package Main.QualityView;

import Base.AbstractSetupView;

import Utils.Utils_2;

/**
 * Setup options for a QualityView: whether the editor is embedded and whether the view is
 * restricted. Each instance carries its own generated id.
 */
public class QualitySetupView extends AbstractSetupView {

	/** Determines if the editor is embedded. */
	protected boolean embedded;
	/**Indica si la vista va a tener o no limitaciones*/
	protected boolean restricted = false;
	
	/**
	 * Set per instance at construction, so the copy constructor gives the copy a fresh id rather
	 * than the source's.
	 */
	protected String id = Utils_2.generateUUID();
	
	public QualitySetupView() {
		// By default the view is embedded and unrestricted.
		this(true, false);
	}
	/**
	 * Constructor
	 * @param embedded indica si el editor esta empotrado
	 * @param restricted indica si tiene o no limitaciones
	 */
	public QualitySetupView(boolean embedded, boolean restricted) {
		super();		
		this.embedded = embedded;
		this.restricted = restricted;
	}
	
	public QualitySetupView(QualitySetupView setupView) {
		super(setupView);
		this.embedded = setupView.isEmbedded();
		this.restricted = setupView.isRestricted();		
	}
	
	/**
	 * Determines if the editor is embedded. 
	 * @return                  true if is embedded, false otherwise.
	 */
	public boolean isEmbedded() {
		return embedded;
	}
	
	/** 
	 * Specifies if the editor is embedded.
	 * @param embedded          true if the editor is embedded, false otherwise.
	 */
	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}
	/**
	 * Indica si la vista tiene o no limitaciones
	 * @return true si tiene, false de lo contrario
	 */
	public boolean isRestricted() {
		return this.restricted;
	}
	
	/**
	 * Asigna si la vista va a tener o no limitaciones
	 * @param restricted Si la vista va a tener o no limitaciones
	 */
	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}
	/**
	 * Metodo que obtiene el id de la vista
	 * @return El id de la vista 
	 */
	public String getId() {
		return id;
	}
}
