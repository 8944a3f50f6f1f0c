package Base;

/**
 * Clase que contiene informacion general para las pantallas.
 */
public class AbstractScreenSetupView extends AbstractSetupView
{
	/**
	 * Factor de zoom de la pantalla.
	 */
	protected double				factor				= 1.0;

	/**
	 * Constructor
	 */
	public AbstractScreenSetupView()
	{
		super();
	}

	/**
	 * Constructor a partir de otro objeto AbstractScreenSetupView.
	 * 
	 * @param <code>ass</code>
	 *            Instancia de la cual se toma la información para construir el objeto.
	 */
	public AbstractScreenSetupView(AbstractScreenSetupView ass)
	{
		super(ass);
		// The copied factor keeps its sign, so a copy of an auto-zoom setup (negative factor) also
		// stays in auto zoom.
		factor = ass.getFactor();
	}

	/**
	 * Obtiene el factor de zoom de la pantalla.
	 */
	public double getFactor()
	{
		return factor;
	}

	/**
	 * Modifica el factor de zoom a la pantalla.
	 * 
	 * @param factor Factor de zoom de la pantalla.
	 */
	public void setFactor(double factor)
	{
		// A negative factor puts AbstractScreenView in auto zoom, and its magnitude is the fitted
		// scale; positive values are a fixed scale.
		this.factor = factor;
	}
}
