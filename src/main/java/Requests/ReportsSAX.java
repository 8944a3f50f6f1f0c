/*
 * Reads a list of report names from a reportInformation > reports > report document into a Tree of
 * Leaf values. startElement and endElement walk a small chain of states from STATE_NONE down to
 * STATE_REPORT and back. characters collects each report's text, and the report's end tag adds one
 * branch holding a Leaf with that text. Tags outside this chain go to the parent handler.
 */
package Requests;

import Base.Leaf;
import Base.Tree;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReportsSAX extends AbstractTreeSAX {

    private final int STATE_REPORTINFORMATION   = 1001;
    private final int STATE_REPORTS             = 1002;
    private final int STATE_REPORT              = 1003;

    /**
     * Text of the current <report>, reset at each start; it is null if the element held no text.
     */
    private String report = null;

    //Vrakja grana
    //return    Grana

    public synchronized Tree<Leaf> getReports() {
        return super.getTree();
    }

    //Najdena znackja
    //uri       Startovna sifra
    //localName Lokalno ime
    //qName     Cel naslov
    //attr      Atributi
    //throws SAXException

    public void startElement(String uri, String localName, String qName, Attributes attr)
        throws SAXException {

        if      (qName.equals("reportInformation") &&
                 state == STATE_NONE) {

            state = STATE_REPORTINFORMATION;
        }
        else if (qName.equals("reports") &&
                 state == STATE_REPORTINFORMATION) {

            state = STATE_REPORTS;
        }
        else if (qName.equals("report") &&
                 state == STATE_REPORTS) {

            report = null;
            state = STATE_REPORT;
        }
        else if (state == STATE_REPORTINFORMATION ||
                 state == STATE_REPORTS) {

            // Unmatched tags directly inside reportInformation or reports go to baseStartElement.
            // All other tags, including any inside a report, reach the parent.
            baseStartElement(uri, localName, qName, attr, true);
        }
        else {

            super.startElement(uri, localName, qName, attr);
        }
    }

    //Najden kraj na znackja
    //uri       URI
    //localName Lokalno ime
    //qName     Uste celo lokalno ime
    //throws SAXException

    public void endElement(String uri, String localName, String qName)
        throws SAXException {

        if      (qName.equals("reportInformation") &&
                 state == STATE_REPORTINFORMATION) {

            state = STATE_NONE;
        }
        else if (qName.equals("reports") &&
                 state == STATE_REPORTS) {

            state = STATE_REPORTINFORMATION;
        }
        else if (qName.equals("report") &&
                 state == STATE_REPORT) {

            // A report with no text yields a Leaf whose text is null; one branch is added for each
            // </report>.
            Leaf value = new Leaf();
            value.text = report;

            Tree<Leaf> cn = new Tree<Leaf>();
            cn.setValue(value);
            super.getTree().addBranch(cn);

            state = STATE_REPORTS;
        }
        else {

            super.endElement(uri, localName, qName);
        }
    }

    //Izvrsuvanje na tekstot
    //ch        Vnesen tekst
    //start     Pocetok
    //lenght    Dolzina
    //throws SAXException

    public void characters(char[] ch, int start, int length)
        throws SAXException {

        String s = new String(ch, start, length);

        switch (state) {

            case STATE_REPORT: {

                // The text may arrive in several chunks, so they are joined: "Mon" and "thly" give
                // "Monthly".
                report = (report == null) ? s: (report + s);
                break;
            }
            default: {

                super.characters(ch, start, length);
            }
        }
    }
}
