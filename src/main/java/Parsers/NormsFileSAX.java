/*
 * Parses a norms document into a list of Norm objects with a hand-written SAX state machine. Start
 * tags create the object for their level and move the state down. Norms and filters are appended
 * at once and filled through lastElement, while the current Variable and Parameter live in fields
 * and are attached when their end tags close. characters buffers text per state, and end tags
 * convert it, store it and return to the parent state. A start tag that fits no state aborts the
 * parse, while an unexpected end tag is ignored and leaves the state unchanged.
 */
package Parsers;

import Base.Circontrol;

import Beans.Address;
import Beans.Filter;
import Beans.Norm;
import Beans.Parameter;
import Beans.Variable;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NormsFileSAX extends DefaultHandler {
    
    /**
     * Raw text of fileVersion, never parsed. "0" remains when the element is absent, and an empty
     * fileVersion element sets it to null.
     */
    protected String fileVersion = "0";
    
    /**
     * All states are final with constant initialisers so that characters can use them as case
     * labels. They must stay distinct, since dispatch compares state for equality.
     */
    protected final int STATE_NONE = 0;
    protected final int STATE_UNKNOWN_LEAF = STATE_NONE+1;
    
    // Estados del bloque <normas>
    protected final int STATE_NORMS             = 100;
    protected final int STATE_NORM              = STATE_NORMS+1;
    protected final int STATE_NORM_ID           = STATE_NORM+1;
    protected final int STATE_NORM_NAME         = STATE_NORM_ID+1;
    protected final int STATE_NORM_DESCRIPTION  = STATE_NORM_NAME+1;
    protected final int STATE_NORM_MODIFICABLE  = STATE_NORM_DESCRIPTION+1;

    // Estados del bloque <filtro>
    protected final int STATE_NORM_FILTER       = 200;
    protected final int STATE_NORM_FILTER_ID    = STATE_NORM_FILTER+1;
    protected final int STATE_NORM_FILTER_NAME  = STATE_NORM_FILTER_ID+1;
    protected final int STATE_NORM_FILTER_MODIFICABLE = STATE_NORM_FILTER_NAME+1;
    protected final int STATE_NORM_FILTER_TYPE = STATE_NORM_FILTER_MODIFICABLE+1;
    
    // Estados del bloque Variables
    protected final int STATE_NORM_FILTER_VARIABLES     = 300;
    protected final int STATE_NORM_VARIABLES_VARIABLE   = STATE_NORM_FILTER_VARIABLES+1;
    protected final int STATE_NORM_VARIABLE_ID          = STATE_NORM_VARIABLES_VARIABLE+1;
    protected final int STATE_NORM_VARIABLE_TYPE        = STATE_NORM_VARIABLE_ID+1;
    protected final int STATE_NORM_VARIABLE_NAME        = STATE_NORM_VARIABLE_TYPE+1;
    protected final int STATE_NORM_VARIABLE_IP          = STATE_NORM_VARIABLE_NAME+1;
    protected final int STATE_NORM_VARIABLE_PORT        = STATE_NORM_VARIABLE_IP+1;

    // Estados del bloque Parametros
    protected final int STATE_NORM_VARIABLE_PARAMETERS  = 400;
    protected final int STATE_NORM_PARAMETERS_PARAMETER = STATE_NORM_VARIABLE_PARAMETERS+1;
    protected final int STATE_NORM_PARAMETER_TYPE       = STATE_NORM_PARAMETERS_PARAMETER+1;
    protected final int STATE_NORM_PARAMETER_VALUE      = STATE_NORM_PARAMETER_TYPE+1;
    
    // Datos generales
    protected final int STATE_MAIN_INFO = 404;
    protected final int STATE_FILE_VERSION = STATE_MAIN_INFO+1;
    protected final int STATE_NORM_ID_CONFIGURATION = STATE_FILE_VERSION+1;
    
    /**
     * Only one state is held, not a stack; each end tag hard-codes the parent state to return to.
     */
    protected int state = STATE_NONE;
    protected Vector<Integer> lastState = new Vector<Integer>();
    /**
     * Receives the names of start tags seen while in STATE_UNKNOWN_LEAF, instead of the parse
     * failing.
     */
    protected Vector<String> unknownLeaf = new Vector<String>();
    /**
     * Text buffers, each cleared by the start tag of an element that uses it, and left null when
     * that element has no text.
     */
    protected String textInteger = null;
    protected String textDouble = null;
    protected String textStr = null;
    protected String textBoolean = null;
    
    protected Vector<Norm> normsList = new Vector<Norm>();
    
    /**
     * Current variable and parameter under construction. A new start tag replaces them, and they
     * reach the tree only at their end tags.
     */
    protected Variable variable = null;
    protected Parameter parametro = null;
    
    public Vector<Norm> getNormsList() {
        return normsList;
    }
    
    public String getFileVersion() {
        return fileVersion;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {

        // The same tag names (id, nombre, tipo, modificable) appear at several levels. Each branch
        // also checks the state, so the first branch that matches both wins.
        if(qName.equals("normas") && state==STATE_NONE){
            state=STATE_NORMS;
        }
        else if(qName.equals("mainInfo") && state==STATE_NORMS){
            state=STATE_MAIN_INFO;
        }
        else if(qName.equals("fileVersion") && state==STATE_MAIN_INFO){
            textInteger = null;
            state=STATE_FILE_VERSION;
        }
        else if(qName.equals("norma") && state==STATE_NORMS){
            // The Norm is appended before its children are read, so later branches fill it through
            // normsList.lastElement().
            normsList.add(new Norm());
            state=STATE_NORM;
        }
        else if(qName.equals("id") && state==STATE_NORM){
            textStr = null;
            state=STATE_NORM_ID;
        }
        else if(qName.equals("nombre") && state==STATE_NORM){
            textStr = null;
            state=STATE_NORM_NAME;
        }
        else if(qName.equals("descripcion") && state==STATE_NORM){
            textStr = null;
            state=STATE_NORM_DESCRIPTION;
        }
        else if(qName.equals("modificable") && state==STATE_NORM){
            textBoolean = null;
            state=STATE_NORM_MODIFICABLE;
        }
        else if(qName.equals("filtro") && state==STATE_NORM){
            // Filters likewise attach to the current norm at once, and the state check guarantees
            // that a norm exists.
            normsList.lastElement().addFilter(new Filter());
            state=STATE_NORM_FILTER;
        }
        else if(qName.equals("id") && state==STATE_NORM_FILTER){
            textStr = null;
            state=STATE_NORM_FILTER_ID;
        }
        else if(qName.equals("nombre") && state==STATE_NORM_FILTER){
            textStr = null;
            state=STATE_NORM_FILTER_NAME;
        }
        else if(qName.equals("modificable") && state==STATE_NORM_FILTER){
            textBoolean = null;
            state=STATE_NORM_FILTER_MODIFICABLE;
        }
        else if(qName.equals("tipo") && state==STATE_NORM_FILTER){
            textInteger = null;
            state=STATE_NORM_FILTER_TYPE;
        }
        else if(qName.equals("idConfiguration") && state==STATE_NORM_FILTER){
            textStr = null;
            state=STATE_NORM_ID_CONFIGURATION;
        }
        else if(qName.equals("variables") && state==STATE_NORM_FILTER){
            state=STATE_NORM_FILTER_VARIABLES;
        }
        else if(qName.equals("variable") && state==STATE_NORM_FILTER_VARIABLES){
            variable = new Variable();
            state=STATE_NORM_VARIABLES_VARIABLE;
        }
        else if(qName.equals("id") && state==STATE_NORM_VARIABLES_VARIABLE){
            textStr = null;
            state=STATE_NORM_VARIABLE_ID;
        }
        else if(qName.equals("tipo") && state==STATE_NORM_VARIABLES_VARIABLE){
            textInteger = null;
            state=STATE_NORM_VARIABLE_TYPE;
        }
        else if(qName.equals("name") && state==STATE_NORM_VARIABLES_VARIABLE){
            textStr = null;
            state=STATE_NORM_VARIABLE_NAME;
        }
        else if(qName.equals("ip") && state==STATE_NORM_VARIABLES_VARIABLE){
            textStr = null;
            state=STATE_NORM_VARIABLE_IP;
        }
        else if(qName.equals("port") && state==STATE_NORM_VARIABLES_VARIABLE){
            textInteger = null;
            state=STATE_NORM_VARIABLE_PORT;
        }
        else if(qName.equals("parametros") && state==STATE_NORM_VARIABLES_VARIABLE){
            state=STATE_NORM_VARIABLE_PARAMETERS;
        }
        else if(qName.equals("parametro") && state==STATE_NORM_VARIABLE_PARAMETERS){
            parametro = new Parameter();
            state=STATE_NORM_PARAMETERS_PARAMETER;
        }
        else if(qName.equals("tipo") && state==STATE_NORM_PARAMETERS_PARAMETER){
            textInteger = null;
            state=STATE_NORM_PARAMETER_TYPE;
        }
        else if(qName.equals("valor") && state==STATE_NORM_PARAMETERS_PARAMETER){
            textStr = null;
            state=STATE_NORM_PARAMETER_VALUE;
        }
        else{
            // Any other start tag is fatal here. For example, an unknown child of <norma> throws
            // with the namespace URI and the tag name in the message.
            if(state == STATE_UNKNOWN_LEAF){
                unknownLeaf.add(qName);
            }
            else{
                String sError = "Error en parser : " + " ("+uri+")";
                sError += ": <"+qName+">";
                throw new SAXException(sError);
            }
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) 
            throws SAXException {

        // Closing normas returns to STATE_NONE, so a second normas root would be accepted and
        // appended to the same list.
        if(qName.equals("normas") && state==STATE_NORMS){
            state=STATE_NONE;
        }
        else if(qName.equals("norma") && state==STATE_NORM){
            state=STATE_NORMS;
        }
        else if(qName.equals("mainInfo") && state==STATE_MAIN_INFO){
            state=STATE_NORMS;
        }
        else if(qName.equals("fileVersion") && state==STATE_FILE_VERSION){
            fileVersion = textInteger;
            state=STATE_MAIN_INFO;
        }
        else if(qName.equals("id") && state==STATE_NORM_ID){
            normsList.lastElement().setId(textStr);
            state=STATE_NORM;
        }
        else if(qName.equals("nombre") && state==STATE_NORM_NAME){
            normsList.lastElement().setName(textStr);
            state=STATE_NORM;
        }
        else if(qName.equals("descripcion") && state==STATE_NORM_DESCRIPTION){
            normsList.lastElement().setDescription(textStr);
            state=STATE_NORM;
        }
        else if(qName.equals("modificable") && state==STATE_NORM_MODIFICABLE){
            // Norm flags go through Circontrol.getBoolean, while filter flags below use a literal
            // comparison.
            normsList.lastElement().setModificable(Circontrol.getBoolean(textBoolean));
            state=STATE_NORM;
        }
        else if(qName.equals("filtro") && state==STATE_NORM_FILTER){
            state=STATE_NORM;
        }
        else if(qName.equals("id") && state==STATE_NORM_FILTER_ID){
            normsList.lastElement().getFilterList().lastElement().setId(textStr);
            state=STATE_NORM_FILTER;
        }
        else if(qName.equals("nombre") && state==STATE_NORM_FILTER_NAME){
            normsList.lastElement().getFilterList().lastElement().setName(textStr);
            state=STATE_NORM_FILTER;
        }
        else if(qName.equals("modificable") && state==STATE_NORM_FILTER_MODIFICABLE){
            // Only the exact text "T" gives true. "t", " T " or no text all give false, because no
            // trimming is done.
            normsList.lastElement().getFilterList().lastElement().setModificable("T".equals(textBoolean));
            state=STATE_NORM_FILTER;
        }
        else if(qName.equals("tipo") && state==STATE_NORM_FILTER_TYPE){
            Filter f = normsList.lastElement().getFilterList().lastElement();
            // tipo uses this class's getInteger, so an empty element gives 0 and non-numeric text
            // aborts the parse.
            f.setType(getInteger(textInteger,qName));
            state=STATE_NORM_FILTER;
        }
        else if(qName.equals("idConfiguration") && state==STATE_NORM_ID_CONFIGURATION){
            normsList.lastElement().getFilterList().lastElement().setIdConfiguration(textStr);
            state=STATE_NORM_FILTER;
        }
        else if(qName.equals("variables") && state==STATE_NORM_FILTER_VARIABLES){
            state=STATE_NORM_FILTER;
        }
        else if(qName.equals("variable") && state==STATE_NORM_VARIABLES_VARIABLE){
            
            // A variable needs an id child before it closes; otherwise the whole parse stops
            // instead of adding a partial variable.
            if(variable==null || variable.getId()==null){
                String sError = "Error NormsFileSAX" + " ("+uri+")";
                sError += ": <"+qName+">";
                throw new SAXException(sError);
            }
            
            // The variable is attached to the current filter only here, after its children and
            // parameters are complete.
            normsList.lastElement().getFilterList().lastElement().addVariable(variable);
            state=STATE_NORM_FILTER_VARIABLES;
        }
        else if(qName.equals("id") && state==STATE_NORM_VARIABLE_ID){
            variable.setId(textStr);
            state=STATE_NORM_VARIABLES_VARIABLE;
        }
        else if(qName.equals("tipo") && state==STATE_NORM_VARIABLE_TYPE){
            variable.setType(getInteger(textInteger,qName));
            state=STATE_NORM_VARIABLES_VARIABLE;
        }
        else if(qName.equals("name") && state==STATE_NORM_VARIABLE_NAME){
            variable.setName(textStr);
            state=STATE_NORM_VARIABLES_VARIABLE;
        }
        else if(qName.equals("ip") && state==STATE_NORM_VARIABLE_IP){
            // ip and port are kept only when the variable's type is already VAR_LINKED, so tipo
            // must come before them. Both share one Address, created by whichever arrives first.
            if(variable.getType()==Variable.VAR_LINKED){
                if(variable.getUrl() == null) {
                    variable.setUrl(new Address());
                }
                variable.getUrl().setIp(textStr);
            }
            state=STATE_NORM_VARIABLES_VARIABLE;
        }
        else if(qName.equals("port") && state==STATE_NORM_VARIABLE_PORT){
            if(variable.getType()==Variable.VAR_LINKED){
                if(variable.getUrl() == null) {
                    variable.setUrl(new Address());
                }
                // port goes through Circontrol.getInteger, unlike the tipo fields, which use this
                // class's getInteger.
                variable.getUrl().setPort(Circontrol.getInteger(textInteger,qName));
            }
            state=STATE_NORM_VARIABLES_VARIABLE;
        }
        else if(qName.equals("parametros") && state==STATE_NORM_VARIABLE_PARAMETERS){
            state=STATE_NORM_VARIABLES_VARIABLE;
        }
        else if(qName.equals("parametro") && state==STATE_NORM_PARAMETERS_PARAMETER){
            // Parameters go into the current variable as soon as they close, before that variable
            // is itself attached.
            variable.addParameter(parametro);
            state=STATE_NORM_VARIABLE_PARAMETERS;
        }
        else if(qName.equals("tipo") && state==STATE_NORM_PARAMETER_TYPE){
            // Parameter tipo and valor fill the object held in parametro, and valor is kept as
            // plain text.
            parametro.setType(getInteger(textInteger,qName));
            state=STATE_NORM_PARAMETERS_PARAMETER;
        }
        else if(qName.equals("valor") && state==STATE_NORM_PARAMETER_VALUE){
            parametro.setValue(textStr);
            state=STATE_NORM_PARAMETERS_PARAMETER;
        }
    }
    
    @Override
    public void characters(char ch[], int start, int length ) 
            throws SAXException {

        String texto=new String(ch,start,length);
        
        // Text in any state not listed, such as whitespace between elements, goes to
        // DefaultHandler.characters, which does nothing, so it is dropped.
        switch(state){
        case STATE_NORM_ID:
        case STATE_NORM_NAME:
        case STATE_NORM_DESCRIPTION:
        case STATE_NORM_FILTER_ID:
        case STATE_NORM_FILTER_NAME:
        case STATE_NORM_VARIABLE_ID:
        case STATE_NORM_VARIABLE_NAME:
        case STATE_NORM_VARIABLE_IP:
        case STATE_NORM_PARAMETER_VALUE:
        case STATE_NORM_ID_CONFIGURATION:
            // Chunks are appended because SAX may deliver one text node in several calls.
            textStr = (textStr==null?texto:(textStr+texto));
            break;
        case STATE_NORM_MODIFICABLE:
        case STATE_NORM_FILTER_MODIFICABLE:
            textBoolean = (textBoolean==null?texto:(textBoolean+texto));
            break;
        case STATE_NORM_FILTER_TYPE:
        case STATE_FILE_VERSION:
        case STATE_NORM_VARIABLE_TYPE:
        case STATE_NORM_VARIABLE_PORT:
        case STATE_NORM_PARAMETER_TYPE:
            textInteger = (textInteger==null?texto:(textInteger+texto));
            break;
        default:
            super.characters(ch, start, length);
            break;
        }
    }
    
    
    /**
     * Null text gives 0 and valid decimal text gives its value. Anything else, including
     * surrounding spaces or a value beyond int range, throws a SAXException naming the tag: "7"
     * gives 7, while "7 " throws.
     */
    public int getInteger(String _sInteger, String _sTag) throws SAXException{
        
        int numberInteger=0;
        
        try{
            if(_sInteger!=null){
                numberInteger = Integer.parseInt(_sInteger);
            }
        }
        catch(NumberFormatException nfe) {
            throw new SAXException(" Error : <"+_sTag+">"+_sInteger+"</"+_sTag+">");
        }
        
        return numberInteger;
    }
}
