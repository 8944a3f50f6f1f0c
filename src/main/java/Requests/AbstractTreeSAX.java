package Requests;

import Base.Circontrol;
import Base.Language;
import Base.Leaf;
import Base.Tree;

import Controls.FontControl;
import Controls.ImageControl;
import Controls.TextControl;

import java.util.Stack;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AbstractTreeSAX extends BaseSAX {
	
	// States
	private final int STATE_TREE                    = 2100,
	                  STATE_ID                      = 2101,
	                  STATE_LEAF                    = 2200,
	                  STATE_LEAF_ID                 = 2201,
	                  STATE_LEAF_ISVISIBLE          = 2202,
	                  STATE_LEAF_CANBESELECTED      = 2203,
	                  STATE_LEAF_ISENABLED          = 2204,
		              STATE_LAST_ABSTRACT_TREE_TAG  = 2500;  // It is the last abstract tag and then it has to be at the end

	private Tree<Leaf> tree = new Tree<Leaf>();
	/**
	 * Stack of open trees. The root stays at the bottom, and each open <leaf> pushes a branch that
	 * is popped and attached to its parent on </leaf>.
	 */
	private Stack<Tree<Leaf> >tree_list = new Stack<Tree<Leaf>>();  // Pila de árboles. Voy agregando ramas hasta que hago una última transición de estado y saco el árbol (del final de la lista) y lo meto como una rama del que está en su prelast (y así sucesivamente).

	private String id = null;
  
	public AbstractTreeSAX() {
		 // The root must be on the stack before parsing so that a top-level leaf always has a
		 // parent to attach to.
		 tree_list.add(tree);
	}
	
	protected Tree<Leaf> getTree() {
		return tree;
	}
	
	public synchronized String getId() {
		return id;
	}
	
	/************************************************************************************
	 ************* INSERIMOS AQUI LOS OVERRIDES *****************************************
	 ************************************************************************************/
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equals("tree") && state == STATE_NONE) { // Start
			state = STATE_TREE;
		} else if(qName.equals("id") && state == STATE_TREE) { // Id
			id = null;
			state = STATE_ID;
			
		} else if (qName.equals("image") && (state == STATE_TREE || state == STATE_LEAF)) { // Image
			imageControl = new ImageControl();
			// Saves the current state so the matching end tag can return to it after the base
			// parser's image state.
			lastState.add(state);
			state = STATE_IMAGE; // image state of the base parser
		
		} else if(qName.equals("leaf") && (state == STATE_TREE || state == STATE_LEAF)) { // Leaf
			state = STATE_LEAF;
			// The new branch takes the current top of the stack as its parent, so nesting follows
			// the order of the XML tags.
			Tree tree = new Tree<Leaf>(new Leaf(), tree_list.lastElement()); 
			tree_list.add(tree);
		} else if(qName.equals("id") && state == STATE_LEAF) { // Id
			textStr = null;
			state = STATE_LEAF_ID;
		} else if (qName.equals("text") && state == STATE_LEAF) { // Text
			textControl = new TextControl();
			lastState.add(state);
			state = STATE_TEXT; // text state of the base parser
		} else if (qName.equals("font") && state == STATE_LEAF) { // Font
			fontControl = new FontControl();
			lastState.add(state);
			state = STATE_FONT; // font state of the base parser
		} else if (qName.equals("isVisible") && state == STATE_LEAF) { // Is Visible
			textBoolean = null;
			state = STATE_LEAF_ISVISIBLE;
		} else if (qName.equals("canBeSelected") && state == STATE_LEAF) { // Can Be Selected
			textBoolean = null;
			state = STATE_LEAF_CANBESELECTED;
		} else if (qName.equals("isEnabled") && state == STATE_LEAF) { // Is Enabled
			textBoolean = null;
			state = STATE_LEAF_ISENABLED;
		} else {
			// The flag tells the base parser whether we are inside a tree or leaf context.
			baseStartElement(uri, localName, qName, attributes, (state == STATE_LEAF || state == STATE_TREE));
		}
	} // startElement()

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals("tree") && state == STATE_TREE) {
			// Images that could not be resolved while parsing are all resolved here in one pass.
			updateUnknownImages(); // Here I do it once instead of updating this for each image.
			state = STATE_NONE;
		} else if (qName.equals("id") && state == STATE_ID) { // Id
			state = STATE_TREE;
		} else if(qName.equals("image") && state == STATE_IMAGE && lastState() >= STATE_TREE  && lastState() <= STATE_LAST_ABSTRACT_TREE_TAG) {
			state = lastState();

			// This is the current strategy managing the image transfer:
			if (state == STATE_TREE) {
				images.add(imageControl);
			} else {
				if (imageControl.getIcon() == null) { // If the image is not loaded then try to bring it from the image list or from the newest images (unknownImages) received in the current request.
					ImageIcon image = getImageById(imageControl.getId());
					if (image == null) {
						// Queued until </tree>, when the images received in this request are
						// known.
						unknownImages.add(imageControl);
					} else
						imageControl.setIcon(image);
				}
				// An image inside a leaf needs a leaf value to attach to; otherwise the document
				// is rejected.
				if (tree_list.lastElement().getValue() == null) {
					 String infoMsg = Language.get("IDS_10004") + " (" + uri + ")" + ": <" + qName + ">";
					 throw new SAXException(infoMsg);
				}
				tree_list.lastElement().getValue().setImage(imageControl);
			}
			removeLastState();
		} else if(qName.equals("leaf") && state == STATE_LEAF) {
			// Only the root is left, so this </leaf> has no matching <leaf>.
			if (tree_list.size() < 2) {
				 String infoMsg = Language.get("IDS_10004") + " (" + uri + ")" + ": <" + qName + ">";
		         throw new SAXException(infoMsg);
			}
			Tree t = tree_list.pop();
			tree_list.lastElement().addBranch(t);
			state = tree_list.size() == 1 ? STATE_TREE : STATE_LEAF;  // 1 means that it s just the base tree
		} else if (qName.equals("id") && state == STATE_LEAF_ID) { // Id
			tree_list.lastElement().getValue().setId(textStr);
			state = STATE_LEAF;
		} else if(qName.equals("text") && state == STATE_TEXT) {
			tree_list.lastElement().getValue().text = textControl.getText();
			state = lastState();
			removeLastState();
		} else if(qName.equals("font") && state == STATE_FONT) {
			tree_list.lastElement().getValue().font = fontControl.getSwingFont();
			tree_list.lastElement().getValue().color = fontControl.getColor();
			state = lastState();
			removeLastState();
		}

		// State really existing in this tag
		else if(qName.equals("isVisible") && state == STATE_LEAF_ISVISIBLE) {
			tree_list.lastElement().getValue().setVisible(Circontrol.getBoolean(textBoolean));
			state = STATE_LEAF;
		} else if(qName.equals("canBeSelected") && state == STATE_LEAF_CANBESELECTED) { // Can be selected
			tree_list.lastElement().getValue().setCanBeSelected(Circontrol.getBoolean(textBoolean));
			state = STATE_LEAF;
		} else if(qName.equals("isEnabled") && state == STATE_LEAF_ISENABLED) { // Is enabled
			tree_list.lastElement().getValue().setEnabled(Circontrol.getBoolean(textBoolean));
			state = STATE_LEAF;
		} else {
			baseEndElement(uri, localName, qName);
		}
	} // END_ELEMENT()
	
	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		String str = new String(ch, start, length);
		switch (state) {
		// SAX may split text into several chunks, so they are appended. startElement resets the
		// buffer to null.
		case STATE_ID:      id  = (id  == null) ? str : id + str;            break;
		case STATE_LEAF_ID: textStr = (textStr == null) ? str : textStr + str; break;
		case STATE_LEAF_ISVISIBLE:	
		case STATE_LEAF_CANBESELECTED: 
		case STATE_LEAF_ISENABLED:
			textBoolean = (textBoolean == null) ? str : textBoolean + str;      break;
		default: baseCharacters(ch, start, length);	
		} // switch
	} // char()
} // AbstractTreeSAX
