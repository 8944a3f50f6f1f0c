package Base;

/**
 * Pareja de Objetos
 */
public class CPair<V1, V2>
{
	
	private V1 v1 = null;
	private V2 v2 = null;

	/**
	 * Constructor vacío.
	 */
	public CPair()
	{
	}
	
	/**
	 * Constructor con dos objetos.
	 */
	public CPair(V1 v1, V2 v2)
	{
		this.v1 = v1;
		this.v2 = v2;
	}
	
	/**
	 * Constructor copia.
	 */
	public CPair(CPair<V1, V2> cp)
	{
		this.v1 = cp.v1;
		this.v2 = cp.v2;
	}

	/**
	 * Cambia el primer Objeto.
	 */
	public void setV1(V1 v1)
	{
		this.v1 = v1;
	}
	
	/**
	 * Cambia el segundo Objeto.
	 */
	public void setV2(V2 v2)
	{
		this.v2 = v2;
	}
	
    /**
     * Shallow copy: the new pair refers to the same v1 and v2 objects.
     */
    public CPair<V1, V2> clone()
    {
    	return new CPair<V1, V2>(this);
    }

	/**
	 * Obtiene el primer objeto.
	 */
	public V1 getV1()
	{
		return v1;
	}
	
	/**
	 * Obtiene el segundo objeto.
	 */
	public V2 getV2()
	{
		return v2;
	}
	
	/**
	 * Compra si dos pares son iguales, para compara si sus objetos miembro son iguales (no sus punteros).
	 */
	public boolean equals(CPair<V1, V2> cp)
	{
		// This overloads Object.equals instead of overriding it, so collections still compare by
		// identity. Both v1 and v2 must be non-null.
		return (v1.equals(cp.v1) && v2.equals(cp.v2));
	}
	
	/**
	 * Convertir el objeto a string (devolvemos el primer objeto).
	 */
	public String toString()
	{
		// v1 must be non-null.
		return v1.toString();	
	}
	
}
