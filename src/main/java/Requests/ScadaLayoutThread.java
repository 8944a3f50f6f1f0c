/*
 * Fetches a scadaLayout XML document over HTTP on its own thread, parses it with a ScadaLayoutSAX
 * handler and publishes the results through synchronized getters. run opens the connection, and
 * only an HTTP 200 response with a non-null stream reaches parseXML. parseXML builds a fresh
 * parser and handler, then actualizeFields copies the handler's controls, pages, ids, DPI values,
 * zoom flag and toolbar into this object. Every getter and actualizeFields share this object's
 * lock, so a reader on another thread sees either the old values or the complete new set. When the
 * layout enables zoom, actualizeFields also appends a zoom button to the toolbar.
 */
package Requests;

import Base.Circontrol;
import Base.Language;
import Base.Page;
import Base.ToolBar;

import Controls.Control;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class ScadaLayoutThread extends PSThread
{
    /**
     * Nested control lists taken as-is from the handler; null until a parse succeeds.
     */
    protected Vector<Vector<Control>> controls = null;
    protected ArrayList<Page> pages            = null;
    protected String 			id				= null,
    							name			= null,
    							version			= null;
    /**
     * NaN marks a value that has not yet been read from a layout.
     */
    protected double 			cxDpi			= Double.NaN,
    							cyDpi			= Double.NaN,
    							dpiFont			= Double.NaN;
    protected boolean			hasZoom			= false;
    protected ToolBar			toolbar			= null;

    public ScadaLayoutThread()
    {
        super();
    }

    public ScadaLayoutThread(String name)
    {
        super(name);
    }

    public synchronized Vector<Vector<Control>> getControls()
    {
        return controls;
    }
    
    public synchronized int getNumberOfPages()
    {
    	return (pages != null) ? pages.size() : 0;
    }

    public synchronized Page getFirstPage()
    {
        // Requires a successful parse with at least one page: pages is null before that, and
        // get(0) throws on an empty list.
        return pages.get(0);
    }

	public final synchronized String getScadaId()
    {
        return id;
    }
	
	public final synchronized String getScadaName()
    {
        return name;
    }
	
	public synchronized String getVersion()
	{
		return version;
	}

	public synchronized double getCxDpi()
	{
		return cxDpi;
	}

	public synchronized double getCyDpi()
	{
		return cyDpi;
	}

	public synchronized double getDpiFont()
	{
		return dpiFont;
	}
	
	public synchronized boolean getHasZoom()
	{
		return hasZoom;
	}
	
	public synchronized ToolBar getToolbar()
	{
		return toolbar;
	}

	protected synchronized void actualizeFields(ScadaLayoutSAX handler)
	{
		controls= handler.getControls();
		pages	= handler.getPages();
		id		= handler.getId();
		name	= handler.getName();
		cxDpi	= handler.getCxDpi();
		cyDpi	= handler.getCyDpi();
		dpiFont	= handler.getDpiFont();
		hasZoom = handler.getHasZoom();
		toolbar = handler.getToolbar();
		
		if (hasZoom)
		{
			// A layout with zoom but no toolbar gets a new empty ToolBar so the zoom button has
			// somewhere to go.
			if (toolbar == null)
				toolbar = new ToolBar();
			
			toolbar.addButton();
			toolbar.getLastButton().setText(Language.get("IDS_10126"));
			toolbar.getLastButton().setType("BZOOM");
			final URL icon = getClass().getResource("/resources/factor.png");
			toolbar.getLastButton().setImage(new ImageIcon(icon));
			// The first option gets its own label; the loop below then adds ten more, one per zoom
			// step.
			toolbar.getLastButton().addOption();
			toolbar.getLastButton().getLastOption().setText(Language.get("IDS_10128"));
			toolbar.getLastButton().getLastOption().setType("RADIO");
			// i runs 50, 100, ..., 500, giving ten radio options whose text is the number followed
			// by the IDS_10127 string, e.g. 150 followed by that string.
			for (int i = 50; i <= 500; i += 50)
			{
				toolbar.getLastButton().addOption();
				toolbar.getLastButton().getLastOption().setText(i + Language.get("IDS_10127"));
				toolbar.getLastButton().getLastOption().setType("RADIO");				
			}
		}
	}

	private boolean parseXML(InputStream is)
	{
		try
		{
			final ScadaLayoutSAX handler = new ScadaLayoutSAX("scadaLayout");
            // A new parser is built on each call from the shared Circontrol.factory; with no
            // factory the parse is skipped and false is returned with the fields unchanged.
            final SAXParser parser = (Circontrol.factory != null) ? Circontrol.factory.newSAXParser() : null;
			
			if (parser == null)
				return false;

			parser.parse(is, handler);
			// Fields are replaced only after the whole document has parsed without an exception.
			actualizeFields(handler);

			return true;
		}
		catch (final ParserConfigurationException e)
		{
			System.out.println("ScadaLayoutThread : " + e.getMessage());
		}
		catch (final IOException e)
		{
			System.out.println("ScadaLayoutThread : " + e.getMessage());
		}
		catch (final SAXException e)
		{
			System.out.println("ScadaLayoutThread : " + e.getMessage());
		}
		catch (final Exception e)
		{
			System.out.println("ScadaLayoutThread : " + e.getMessage());
		}

		return false;
	}

	@Override
    public void run()
	{
		if (getURLConnection(0))
		{
			InputStream is = null;
			
			if (tryToConnect() == HttpURLConnection.HTTP_OK)
			{
				is = getInputStream();
				if (is != null)
				{
					// The result is not checked; after a failed parse the previous values stay
					// readable.
					parseXML(is);
				}
			}
			// Runs whenever a connection was obtained, with is still null when the response was
			// not 200 or no stream came back.
			closeAll(is);
		}
	}
}
