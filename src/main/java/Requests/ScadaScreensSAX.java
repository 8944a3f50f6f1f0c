/*
 * Collects screen names from a scadaInformation document into the tree inherited from
 * AbstractTreeSAX, one child branch per screen element. startElement and endElement move a state
 * through scadaInformation, screens and screen. characters gathers the current screen's text, and
 * closing screen wraps it in a Leaf and appends it to the tree. Other elements inside
 * scadaInformation or screens go to baseStartElement with the flag set; everything else goes to
 * the superclass handlers.
 */
package Requests;

import Base.Leaf;
import Base.Tree;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ScadaScreensSAX extends AbstractTreeSAX
{
	private final int 	STATE_SCADAINFORMATION	= 1001,
						STATE_SCREENS			= 1002,
						STATE_SCREEN			= 1003;

	private String		screen					= null;

    public ScadaScreensSAX()
    {
        super();
    }

    public synchronized Tree<Leaf> getScadaScreens()
    {
        return getTree();
    }

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		if (qName.equals("scadaInformation") && state == STATE_NONE)
		{
			state = STATE_SCADAINFORMATION;
		}
		else if (qName.equals("screens") && state == STATE_SCADAINFORMATION)
		{
			state = STATE_SCREENS;
		}
		else if (qName.equals("screen") && state == STATE_SCREENS)
		{
			// Reset for each screen because characters appends chunks; an empty screen element
			// leaves the leaf text null.
			screen = null;
			state = STATE_SCREEN;
		}
		else if (state == STATE_SCADAINFORMATION || state == STATE_SCREENS)
		{
			baseStartElement(namespaceURI, localName, qName, atts, true);
		}
		else
		{
			super.startElement(namespaceURI, localName, qName, atts);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		if (qName.equals("scadaInformation") && state == STATE_SCADAINFORMATION)
		{
			state = STATE_NONE;
		}
		else if (qName.equals("screens") && state == STATE_SCREENS)
		{
			state = STATE_SCADAINFORMATION;
		}
		else if (qName.equals("screen") && state == STATE_SCREEN)
		{
			final Leaf leaf = new Leaf();
			leaf.text = screen;

			final Tree<Leaf> t = new Tree<>();
			t.setValue(leaf);
			// Branches are appended in document order, one per closed screen element.
			getTree().addBranch(t);
			state = STATE_SCREENS;
		}
		else
		{
			super.endElement(namespaceURI, localName, qName);
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		final String s = new String(ch, start, length);
		switch (state)
		{
			case STATE_SCREEN:
	            // SAX may split one text node over several calls, so the chunks are joined here.
	            screen = (screen == null) ? s : screen + s;
				break;

			default:
				super.characters(ch, start, length);
		}
	}
}
