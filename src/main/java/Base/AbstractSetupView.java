package Base;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Componente generico para mostrar una vista. Esta clase abstracta define las propiedades que tendra cualquier vista.
 */
public abstract	class AbstractSetupView
{

	/**
	 * Imagen de fondo tal y como se lee del fichero original en el momento de la carga.
	 */
	protected BufferedImage	backgroundEmptyImage	= null;
		
	/**
	 * Indica si la vista es compatible con la ventana.
	 */
	protected boolean			isWindowCompatible		= false;

	/**
	 * Parámetros (tags/valor) que especifican la vista.
	 */
	protected ArrayList<String>	tags					= new ArrayList<String>();
	/**
	 * values is parallel to tags: index i of each forms one pair. Every add or remove must touch
	 * both lists at the same index.
	 */
	protected ArrayList<String>	values				= new ArrayList<String>();

	/**
	 * Constructor vacío.
	 */
	public AbstractSetupView()
	{
	}

	/**
	 * Constructor a partir de otro componente para la clonación.
	 * 
	 * @param sv
	 */
	public AbstractSetupView(AbstractSetupView sv)
	{
		// The lists are copied element by element so the clone and source change independently.
		// url, image and strings are shared by reference, and isWindowCompatible is not copied, so
		// it stays false.
		tags = new ArrayList<String>();
		values = new ArrayList<String>();
		url = sv.url;
		request = sv.request;
		parameters = sv.parameters;
		title = sv.title;
		backgroundEmptyImage = sv.backgroundEmptyImage;
		// Añadimos los parejas de tags y requests
		for (String s : sv.tags)
			tags.add(s);
		for (String s : sv.values)
			values.add(s);
	}

	/**
	 * Devuelve la imagen de fondo tal y se cargó del fichero original en el momento de la carga.
	 */
	public BufferedImage getBackgroundEmptyImage()
	{
		return backgroundEmptyImage;
	}

	/**
	 * Modifica la imagen de fondo tal y se cargó del fichero original en el momento de la carga.
	 */
	public void setBackgroundEmptyImage(BufferedImage backgroundEmptyImage)
	{
		this.backgroundEmptyImage = backgroundEmptyImage;
	}

	/**
	 * Parámetro url de la vista de interés.
	 */
	protected String	url		= null;
	/**
	 * Parámetro request de la vista de interés.
	 */
	protected String	request	= "";
	/**
	 * Parámetros adicionales de la Vista de interés. (parte que no es url ni request)
	 */
	protected String	parameters	= "";

	/**
	 * Obtiene la url asociada a la vista.
	 */
	public synchronized String getUrl()
	{
		return url;
	}

	/**
	 * Modifica la url asociada.
	 */
	public synchronized void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * Obtiene el request asociado.
	 */
	public synchronized String getRequest()
	{
		return request;
	}

	/**
	 * Modifica el request asociado.
	 */
	public synchronized void setRequest(String request)
	{
		// request and parameters never become null through their setters. url can, and then
		// toString prints "null" for it.
		if (request == null)
			this.request = "";
		else
		this.request = request;
	}

	/**
	 * Obtiene los parámetros asociados.
	 */
	public synchronized String getParameters()
	{
		return parameters;
	}

	/**
	 * Modifica los parámetros asociados.
	 */
	public synchronized void setParameters(String parameters)
	{
		this.parameters = parameters == null ? "" : parameters;
	}

	/**
	 * Escribe la vista como url+request+parámetros
	 */
	public String toString()
	{
		return url + request + parameters;
	}

	/**
	 * Título de la vista.
	 */
	protected String	title	= null;

	/**
	 * Obtiene el título de la vista.
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Modifica el título de la vista, adaptándolo al formato de exportación. Un título nulo se ignora.
	 */
	public void setTitle(final String title)
	{
		if (title != null)
		{
			// The stored title is the export-formatted text. A null title leaves the previous one
			// in place.
			this.title = Circontrol.getTextToExport(title);
		}
	}
	
	/**
	 * Devuelve el numero de parametros extra de la vista.
	 */
	public int getNumberOfParams()
	{
		return tags.size();
	}

	/**
	 * Devuelve el tag en una posición.
	 */
	public String getTag(int item)
	{
		return tags.get(item);
	}

	/**
	 * Devuelve el valor en una posición.
	 */
	public String getValue(int item)
	{
		return values.get(item);
	}

	/**
	 * Lista de tags.
	 */
	public ArrayList<String> getTags()
	{
		return tags;
	}

	/**
	 * Modifica la lista de taGs.
	 */
	public void setTags(ArrayList<String> tags)
	{
		// setTags and setValues replace the list reference, so the caller must keep both lists the
		// same length. getTags returns the live list, not a copy.
		this.tags = tags;
	}

	/**
	 * Modifica la lista de valores.
	 */
	public void setValues(ArrayList<String> values)
	{
		this.values = values;
	}

	/**
	 * Comprueba si existe un tag.
	 * 
	 * @param tag
	 * @return
	 */
	public boolean hasTag(String tag)
	{
		return tags.contains(tag);
	}

	/**
	 * Añade una nueva pareja de Tag/valor sin comprobar duplicaciones.
	 * 
	 * @param tag
	 *            Tag a añadir.
	 * @param value
	 *            Valor a añadir.
	 */
	public void addTagValue(String tag, String value)
	{
		tags.add(tag);
		values.add(value);
	}

	/**
	 * Añade una nueva pareja de Tag/valor comprobando si el tag existe previamente.
	 * 
	 * @param tag
	 *            Tag a añadir.
	 * @param value
	 *            Valor a añadir.
	 * @param replace
	 *            Indica si se debe comprobar o no la posible duplicación y en su caso reemplazar si existe.
	 */
	public void addTagValue(String tag, String value, boolean replace)
	{
		if (!replace)
		{
			tags.add(tag);
			values.add(value);
		}
		else
		{
			int index = tags.indexOf(tag);
			if (index == -1)
			{
				tags.add(tag);
				values.add(value);
			}
			else
			{
				// Replacing moves the pair to the end, and only the first match is replaced. For
				// example, tags [a,b] after replacing a become [b,a].
				tags.remove(index);
				values.remove(index);
				tags.add(tag);
				values.add(value);
			}
		}
	}

	/**
	 * Añade las parejas de Tag/valor de las listas dadas, en el mismo orden.
	 */
	public void addTagsValues(ArrayList<String> tags, ArrayList<String> values, boolean replace)
	{
		// values must have at least as many entries as tags, or get throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < tags.size(); i++)
		{
			addTagValue(tags.get(i), values.get(i), replace);
		}
	}

	/**
	 * Borra los tags y valores.
	 */
	public void clear()
	{
		tags.clear();
		values.clear();
	}

	/**
	 * Calcula el numero de tags con un nombre concreto.
	 */
	public int getNumberOfTags(String tag)
	{
		int result = 0;

		// Stored tags must be non-null, since equals is called on each one.
		for (String item : tags)
			if (item.equals(tag))
				result++;

		return result;
	}

	/**
	 * Devuelve el valor para un tag en una posición.
	 * 
	 * @param tag
	 *            Nombre del tag.
	 * @param pos
	 *            Posición (0f consecutivo por tag)
	 * @return String con el valor o null si no lo encuentra con esta posición.
	 */
	public String getValue(String tag, int pos)
	{
		// pos counts only entries with this tag, from zero. With tags [a,b,a], getValue("a",1)
		// returns values[2].
		int index = 0;
		int counter = 0;

		for (String item : tags)
		{
			if (item.equals(tag) && pos == counter)
				return values.get(index);
			if (item.equals(tag))
				counter++;
			index ++;
		}
		
		return null;
	}

	/**
	 * Borra todos los tags de un nombre concreto.
	 */
	public void clearTag(String tag)
	{
		int index = 0;

		while (index < tags.size())
		{
			if (tags.get(index).equals(tag))
			{
				tags.remove(index);
				values.remove(index);
				// Removal shifts later entries left; stepping back keeps the next entry from being
				// skipped.
				index--;
			}
			index++;
		}
	}

	/**
	 * Indica si la vista es compatible con la ventana.
	 */
	public boolean isWindowCompatible()
	{
		return this.isWindowCompatible;
	}

}
