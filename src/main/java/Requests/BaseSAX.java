/*
 * Parses an XML stream with SAX and builds UI objects from it: text, font, image and background
 * controls, and toolbar buttons with their options and tag/value parameters. The three base
 * methods take the arguments of SAX startElement, endElement and characters, so a handler can
 * forward each event to them. An int state records which known element is open. The lastState
 * stack saves the outer state when a text, image or unknown subtree is entered, and unknownLeaf
 * tracks element names inside an unknown subtree. Character data builds up in typed string buffers
 * that are cleared when an element starts and read when it ends. These methods never assign
 * STATE_FONT, STATE_BACKGROUND, STATE_TOOLBAR or STATE_TOOLTIP, so whatever drives them must set
 * state and the matching control before nested elements arrive.
 */
package Requests;

import Base.Base64;
import Base.Circontrol;
import Base.Language;
import Base.ToolBar;

import Controls.BackgroundControl;
import Controls.FontControl;
import Controls.ImageControl;
import Controls.TextControl;
import Controls.TooltipControl;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The DefaultHandler callbacks are inherited as they are, and the protected base methods repeat
 * their signatures so a handler's own callbacks can forward to them.
 */
public class BaseSAX extends DefaultHandler
{
	/**
	 * Each state group starts at a multiple of 100 above 10000, and a child state is its parent
	 * plus an offset. Every value must stay distinct, because baseCharacters switches on them and
	 * a repeated case label will not compile, while both element chains compare state by equality.
	 * STATE_NONE and STATE_UNKNOWN_LEAF sit below every group.
	 */
	protected final int STATE_NONE								=	0																					;
	protected final int STATE_UNKNOWN_LEAF						=	1																					;
	/**
	 * Text states run from 10000 to 10018. For example, STATE_TEXT_TEXTDATE is 10009, its children
	 * are 10010 and 10011, and STATE_TEXT_TEXTPARAMS starts at 10012, so no two groups overlap.
	 */
	protected final int STATE_TEXT								=	10000																				;
	protected final int STATE_TEXT_TEXTID						=	STATE_TEXT													+	1					;
	protected final int STATE_TEXT_TEXTSTR						=	STATE_TEXT													+	2					;
	protected final int STATE_TEXT_TEXTVALUE					=	STATE_TEXT													+	3					;
	protected final int STATE_TEXT_TEXTVALUE_VALUE				=	STATE_TEXT_TEXTVALUE										+	1					;
	protected final int STATE_TEXT_TEXTVALUE_DECIMALS			=	STATE_TEXT_TEXTVALUE										+	2					;
	protected final int STATE_TEXT_TEXTVALUE_LEFTPADDING		=	STATE_TEXT_TEXTVALUE										+	3					;
	protected final int STATE_TEXT_TEXTVALUE_RIGHTPADDING		=	STATE_TEXT_TEXTVALUE										+	4					;
	protected final int STATE_TEXT_TEXTVALUE_THOUSANDSEPARATOR	=	STATE_TEXT_TEXTVALUE										+	5					;
	protected final int STATE_TEXT_TEXTDATE						=	STATE_TEXT													+	9					;
	protected final int STATE_TEXT_TEXTDATE_DATE				=	STATE_TEXT_TEXTDATE											+	1					;
	protected final int STATE_TEXT_TEXTDATE_PATTERN				=	STATE_TEXT_TEXTDATE											+	2					;
	protected final int STATE_TEXT_TEXTPARAMS					=	STATE_TEXT													+	12					;
	protected final int STATE_TEXT_TEXTPARAMS_TEXTSTR			=	STATE_TEXT_TEXTPARAMS										+	1					;
	protected final int STATE_TEXT_TEXTPARAMS_TEXTID			=	STATE_TEXT_TEXTPARAMS										+	2					;
	protected final int STATE_TEXT_TEXTPARAMS_PARAMSTR			=	STATE_TEXT_TEXTPARAMS										+	3					;
	protected final int STATE_TEXT_TEXTPARAMS_PARAMID			=	STATE_TEXT_TEXTPARAMS										+	4					;
	protected final int STATE_TEXT_TEXTPARAMS_PARAMDOUBLE		=	STATE_TEXT_TEXTPARAMS										+	5					;
	protected final int STATE_TEXT_TEXTPARAMS_PARAMINTEGER		=	STATE_TEXT_TEXTPARAMS										+	6					;
	protected final int STATE_FONT								=	10100																				;
	protected final int STATE_FONT_SIZE							=	STATE_FONT													+	1					;
	protected final int STATE_FONT_NAME							=	STATE_FONT													+	2					;
	protected final int STATE_FONT_STYLE						=	STATE_FONT													+	3					;
	protected final int STATE_FONT_HORIZONTAL_ALIGN				=	STATE_FONT													+	4					;
	protected final int STATE_FONT_VERTICAL_ALIGN				=	STATE_FONT													+	5					;
	protected final int STATE_FONT_COLOR						=	STATE_FONT													+	6					;
	protected final int STATE_FONT_ORIENTATION					=	STATE_FONT													+	7					;
	protected final int STATE_IMAGE								=	10200																				;
	protected final int STATE_IMAGE_IMAGEID						=	STATE_IMAGE													+	1					;
	protected final int STATE_IMAGE_IMAGE64						=	STATE_IMAGE													+	2					;
	protected final int STATE_IMAGE_HORIZONTALALIGN				=	STATE_IMAGE													+	3					;
	protected final int STATE_IMAGE_VERTICALALIGN				=	STATE_IMAGE													+	4					;
	protected final int STATE_IMAGE_MAINTAINASPECTRATIO			=	STATE_IMAGE													+	5					;
	protected final int STATE_IMAGE_MAINTAINREALSIZE			=	STATE_IMAGE													+	6					;
	protected final int STATE_BACKGROUND						=	10300																				;
	protected final int STATE_BACKGROUND_TYPE					=	STATE_BACKGROUND											+	1					;
	protected final int STATE_BACKGROUND_COLOR					=	STATE_BACKGROUND											+	2					;
	protected final int STATE_BACKGROUND_TARGETCOLOR			=	STATE_BACKGROUND											+	3					;
	protected final int STATE_BACKGROUND_DIRECTION				=	STATE_BACKGROUND											+	4					;
	/**
	 * Toolbar offsets interleave button and option states without collision: BUTTON is 10401 and
	 * OPTION is 10402, so OPTION_TYPE is 10405, after BUTTON_ENABLED at 10404. BUTTON_PARAMS is
	 * 10408, OPTION_PARAMS is 10409, and the param chains continue up to 10417.
	 */
	protected final int STATE_TOOLBAR							=	10400																				;
	protected final int STATE_TOOLBAR_BUTTON					=	STATE_TOOLBAR												+	1					;
	protected final int STATE_TOOLBAR_BUTTON_OPTION				=	STATE_TOOLBAR_BUTTON										+	1					;
	protected final int STATE_TOOLBAR_BUTTON_TYPE				=	STATE_TOOLBAR_BUTTON										+	2					;
	protected final int STATE_TOOLBAR_BUTTON_ENABLED			=	STATE_TOOLBAR_BUTTON										+	3					;
	protected final int STATE_TOOLBAR_BUTTON_OPTION_TYPE		=	STATE_TOOLBAR_BUTTON_OPTION									+	3					;
	protected final int STATE_TOOLBAR_BUTTON_OPTION_ENABLED		=	STATE_TOOLBAR_BUTTON_OPTION									+	4					;
	protected final int STATE_TOOLBAR_BUTTON_OPTION_CHECKED		=	STATE_TOOLBAR_BUTTON_OPTION									+	5					;
	protected final int STATE_TOOLBAR_BUTTON_PARAMS				=	STATE_TOOLBAR_BUTTON										+	7					;
	protected final int STATE_TOOLBAR_BUTTON_OPTION_PARAMS		=	STATE_TOOLBAR_BUTTON_OPTION									+	7					;
	protected final int STATE_TOOLBAR_BUTTON_PARAMS_TAG			=	STATE_TOOLBAR_BUTTON_PARAMS									+	2					;
	protected final int STATE_TOOLBAR_BUTTON_OPTION_PARAMS_TAG	=	STATE_TOOLBAR_BUTTON_OPTION_PARAMS							+	2					;
	protected final int STATE_TOOLBAR_BUTTON_PARAMS_PARAM		=	STATE_TOOLBAR_BUTTON_PARAMS									+	4					;
	protected final int STATE_TOOLBAR_BUTTON_PARAMS_PARAM_TAG	=	STATE_TOOLBAR_BUTTON_PARAMS_PARAM							+	1					;
	protected final int STATE_TOOLBAR_BUTTON_PARAMS_PARAM_VALUE	=	STATE_TOOLBAR_BUTTON_PARAMS_PARAM							+	2					;

	/**
	 * The option param states are offset by 6 from OPTION_PARAMS (10409 + 6 = 10415), which keeps
	 * them above BUTTON_PARAMS_PARAM_VALUE at 10414.
	 */
	protected final int STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM		=	STATE_TOOLBAR_BUTTON_OPTION_PARAMS								+	6					;
	protected final int STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM_TAG	=	STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM						+	1					;
	protected final int STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM_VALUE	=	STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM						+	2					;

	/**
	 * In these methods the tooltip state is used only as an enclosing state from which a nested
	 * text element may be opened.
	 */
	protected final int STATE_TOOLTIP							=	10500																				;

	/**
	 * Holds the state of the element being read. Start handlers move it one level in, and end
	 * handlers move it back to the parent state or pop a saved one.
	 */
	protected int state=STATE_NONE;
	/**
	 * Stack of enclosing states, pushed when entering a text, image or unknown subtree and popped
	 * when that subtree closes. Pushes and pops must pair, or a later end tag restores the wrong
	 * state.
	 */
	protected ArrayList<Integer> lastState=new ArrayList<Integer>();
	/**
	 * Names of open elements inside an unknown subtree, outermost first. The state returns to the
	 * saved one only when this list empties.
	 */
	protected ArrayList<String> unknownLeaf=new ArrayList<String>();
	/**
	 * Registry searched by getImageById. Nothing in these methods adds to it.
	 */
	protected ArrayList<ImageControl> images=new ArrayList<ImageControl>();
	/**
	 * Controls that carry an id and wait for an icon from images, filled in by
	 * updateUnknownImages.
	 */
	protected ArrayList<ImageControl> unknownImages=new ArrayList<ImageControl>();

	/**
	 * Control under construction. A new TextControl is created for each text element, and
	 * imageControl is created for each image element.
	 */
	protected TextControl textControl=null;
	protected FontControl fontControl=null;
	protected ImageControl imageControl=null;
	protected BackgroundControl backgroundControl=null;
	protected ToolBar toolbar=null;

	/**
	 * Character buffers, one per value kind. Each is set to null at element start so that
	 * baseCharacters can tell the first chunk from later ones, and each is read and converted at
	 * element end.
	 */
	protected String textInteger=null;
	protected String textDouble=null;
	protected String textStr=null;
	// textStr before XML2TXT, for parsers that build textStr from text split over several chunks
	protected String rawStr=null;
	protected String textHexa=null;
	protected String textBoolean=null;
	/**
	 * Number of chars used in imageInfo. It is reset to zero at each image64 start.
	 */
	protected int imageLength=0;
	/**
	 * Parameter name for the toolbar param states. It is either the element name itself, for a
	 * direct child of params, or the text of a nested tag element.
	 */
	protected String tag=null;
	protected TooltipControl tooltipControl=null;

	/**
	 * Reads the top of the stack without removing it. An empty stack makes ArrayList.get(-1)
	 * throw.
	 */
	protected Integer lastState(){return lastState.get(lastState.size()-1);}
	protected void removeLastState(){lastState.remove(lastState.size()-1);}
	protected String lastUnknownLeaf(){return unknownLeaf.get(unknownLeaf.size()-1);}
	public ToolBar getToolbar(){return toolbar;}
	/**
	 * Sets the icon of every pending control by looking up its id, so it must run after images is
	 * filled. A control whose id matches nothing gets null.
	 */
	protected void updateUnknownImages()
	{
		for(ImageControl icontrol:unknownImages) icontrol.setIcon(getImageById(icontrol.getId()));
	}
	/**
	 * Performs a linear search that returns the icon of the first entry with an equal id. It
	 * returns null for a null id or when no entry matches.
	 */
	protected ImageIcon getImageById(String id)
	{
		if(id==null) return null;
		for(ImageControl icontrol:images)
		{
			if(id.equals(icontrol.getId())) return icontrol.getIcon();
		}
		return null;
	}

	/*
	 * StartElement
	 *
	 * API SAX
	 */
	protected void baseStartElement(String uri, String localName, String tag, Attributes attributes,boolean autoSupport) throws SAXException
	{
		/*
		 * TextControl
		 */
		     if(tag.equals("textId")   && state==STATE_TEXT){textStr=null;state=STATE_TEXT_TEXTID;}
		else if(tag.equals("textStr")  && state==STATE_TEXT){textStr=null;state=STATE_TEXT_TEXTSTR;}
		else if(tag.equals("textValue")&& state==STATE_TEXT){textControl.resetTextValue();state=STATE_TEXT_TEXTVALUE;}
		else if(tag.equals("value")          && state==STATE_TEXT_TEXTVALUE){textDouble=null;state=STATE_TEXT_TEXTVALUE_VALUE;}
		else if(tag.equals("decimals")       && state==STATE_TEXT_TEXTVALUE){textInteger=null;state=STATE_TEXT_TEXTVALUE_DECIMALS;}
		else if(tag.equals("leftPadding")    && state==STATE_TEXT_TEXTVALUE){state=STATE_TEXT_TEXTVALUE_LEFTPADDING;textInteger=null;}
		else if(tag.equals("rightPadding")   && state==STATE_TEXT_TEXTVALUE){state=STATE_TEXT_TEXTVALUE_RIGHTPADDING;textInteger=null;}
		else if(tag.equals("thousandSeparator")   && state==STATE_TEXT_TEXTVALUE){state=STATE_TEXT_TEXTVALUE_THOUSANDSEPARATOR;textBoolean=null;}
		else if(tag.equals("textDate")&& state==STATE_TEXT){textControl.resetTextDate();state=STATE_TEXT_TEXTDATE;}
		else if(tag.equals("date")             && state==STATE_TEXT_TEXTDATE){textStr=null;state=STATE_TEXT_TEXTDATE_DATE;}
		else if(tag.equals("pattern")          && state==STATE_TEXT_TEXTDATE){textStr=null;state=STATE_TEXT_TEXTDATE_PATTERN;}
		else if(tag.equals("text")    && (state==STATE_TOOLBAR_BUTTON || state==STATE_TOOLBAR_BUTTON_OPTION || state==STATE_TOOLTIP))
		{
			// The current button, option or tooltip state is saved so that the text end handler
			// knows where to deliver the finished text.
			lastState.add(state);
			textControl=new TextControl();
			state=STATE_TEXT;
		}
		else if(tag.equals("textParams")                   && state==STATE_TEXT){textControl.resetTextParams();state=STATE_TEXT_TEXTPARAMS;}
		else if(tag.equals("textStr")      && state==STATE_TEXT_TEXTPARAMS){textStr=null;state=STATE_TEXT_TEXTPARAMS_TEXTSTR;}
		else if(tag.equals("textId")       && state==STATE_TEXT_TEXTPARAMS){textStr=null;state=STATE_TEXT_TEXTPARAMS_TEXTID;}
		else if(tag.equals("paramId")      && state==STATE_TEXT_TEXTPARAMS){textStr=null;state=STATE_TEXT_TEXTPARAMS_PARAMID;}
		else if(tag.equals("paramStr")     && state==STATE_TEXT_TEXTPARAMS){textStr=null;state=STATE_TEXT_TEXTPARAMS_PARAMSTR;}
		else if(tag.equals("paramInteger") && state==STATE_TEXT_TEXTPARAMS){textInteger=null;state=STATE_TEXT_TEXTPARAMS_PARAMINTEGER;}
		else if(tag.equals("paramDouble")  && state==STATE_TEXT_TEXTPARAMS){textDouble=null;state=STATE_TEXT_TEXTPARAMS_PARAMDOUBLE;}
		/*
		 * FontControl
		 */
		else if(tag.equals("size")             && state==STATE_FONT){textDouble=null;state=STATE_FONT_SIZE;}
		else if(tag.equals("name")             && state==STATE_FONT){textStr=null;state=STATE_FONT_NAME;}
		else if(tag.equals("style")            && state==STATE_FONT){textStr=null;state=STATE_FONT_STYLE;}
		else if(tag.equals("horizontalAlign")  && state==STATE_FONT){textStr=null;state=STATE_FONT_HORIZONTAL_ALIGN;}
		else if(tag.equals("verticalAlign")    && state==STATE_FONT){textStr=null;state=STATE_FONT_VERTICAL_ALIGN;}
		else if(tag.equals("color")            && state==STATE_FONT){textHexa=null;state=STATE_FONT_COLOR;}
		else if(tag.equals("orientation")      && state==STATE_FONT){textDouble=null;state=STATE_FONT_ORIENTATION;}
		/*
		 * ImageControl
		 */
		else if(tag.equals("image")                && state==STATE_TOOLBAR_BUTTON)
		{
			// Images are accepted only directly under a button. The button state is saved so that
			// the image end handler can hand the icon to the last button.
			lastState.add(state);
			imageControl=new ImageControl();
			state=STATE_IMAGE;
		}
		else if(tag.equals("image64")              && state==STATE_IMAGE)
		{
			// A fresh block-sized buffer collects the Base64 text of this image, which can arrive
			// over many character callbacks.
			imageLength=0;
			imageInfo=new char[SIZE_IMAGEINFO];
			state=STATE_IMAGE_IMAGE64;
		}
		else if(tag.equals("imageId")              && state==STATE_IMAGE){textStr=null;state=STATE_IMAGE_IMAGEID;}
		else if(tag.equals("verticalAlign")        && state==STATE_IMAGE){textStr=null;state=STATE_IMAGE_VERTICALALIGN;}
		else if(tag.equals("horizontalAlign")      && state==STATE_IMAGE){textStr=null;state=STATE_IMAGE_HORIZONTALALIGN;}
		else if(tag.equals("maintainAspectRatio")  && state==STATE_IMAGE){textBoolean=null;state=STATE_IMAGE_MAINTAINASPECTRATIO;}
		else if(tag.equals("maintainRealSize")     && state==STATE_IMAGE){textBoolean=null;state=STATE_IMAGE_MAINTAINREALSIZE;}
		/*
		 * BackgroundControl
		 */
		else if(tag.equals("type")        && state==STATE_BACKGROUND){textStr=null;state=STATE_BACKGROUND_TYPE;}
		else if(tag.equals("color")       && state==STATE_BACKGROUND){textHexa=null;state=STATE_BACKGROUND_COLOR;}
		else if(tag.equals("targetColor") && state==STATE_BACKGROUND){textHexa=null;state=STATE_BACKGROUND_TARGETCOLOR;}
		else if(tag.equals("direction")   && state==STATE_BACKGROUND){textStr=null;state=STATE_BACKGROUND_DIRECTION;}
		/*
		 * Toolbar
		 */
		else if(tag.equals("button")               && state==STATE_TOOLBAR){toolbar.addButton();state=STATE_TOOLBAR_BUTTON;}
		else if(tag.equals("option")               && state==STATE_TOOLBAR_BUTTON){toolbar.getLastButton().addOption();state=STATE_TOOLBAR_BUTTON_OPTION;}
		else if(tag.equals("type")                 && state==STATE_TOOLBAR_BUTTON){textStr=null;state=STATE_TOOLBAR_BUTTON_TYPE;}
		else if(tag.equals("enabled")              && state==STATE_TOOLBAR_BUTTON){textBoolean=null;state=STATE_TOOLBAR_BUTTON_ENABLED;}
		else if(tag.equals("params")               && state==STATE_TOOLBAR_BUTTON){state=STATE_TOOLBAR_BUTTON_PARAMS;}
		else if(tag.equals("param")                && state==STATE_TOOLBAR_BUTTON_PARAMS){state=STATE_TOOLBAR_BUTTON_PARAMS_PARAM;}
		else if(tag.equals("tag")                  && state==STATE_TOOLBAR_BUTTON_PARAMS_PARAM){textStr=null;this.tag=null;state=STATE_TOOLBAR_BUTTON_PARAMS_PARAM_TAG;}
		else if(tag.equals("value")                && state==STATE_TOOLBAR_BUTTON_PARAMS_PARAM){textStr=null;state=STATE_TOOLBAR_BUTTON_PARAMS_PARAM_VALUE;}
		else if(state==STATE_TOOLBAR_BUTTON_PARAMS){textStr=null;this.tag=tag;state=STATE_TOOLBAR_BUTTON_PARAMS_TAG;}
		else if(tag.equals("type")                 && state==STATE_TOOLBAR_BUTTON_OPTION){textStr=null;state=STATE_TOOLBAR_BUTTON_OPTION_TYPE;}
		else if(tag.equals("enabled")              && state==STATE_TOOLBAR_BUTTON_OPTION){textBoolean=null;state=STATE_TOOLBAR_BUTTON_OPTION_ENABLED;}
		else if(tag.equals("checked")              && state==STATE_TOOLBAR_BUTTON_OPTION){textBoolean=null;state=STATE_TOOLBAR_BUTTON_OPTION_CHECKED;}
		else if(tag.equals("params")               && state==STATE_TOOLBAR_BUTTON_OPTION){state=STATE_TOOLBAR_BUTTON_OPTION_PARAMS;}
		else if(tag.equals("param")                && state==STATE_TOOLBAR_BUTTON_OPTION_PARAMS){state=STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM;}
		else if(tag.equals("tag")                  && state==STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM){textStr=null;this.tag=null;state=STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM_TAG;}
		else if(tag.equals("value")                && state==STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM){textStr=null;state=STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM_VALUE;}
		else if(state==STATE_TOOLBAR_BUTTON_OPTION_PARAMS){textStr=null;this.tag=tag;state=STATE_TOOLBAR_BUTTON_OPTION_PARAMS_TAG;}
		/*
		 * INCONNU : STATE_UNKNOWN_LEAF
		 */
		else if(
					state!=STATE_TEXT_TEXTVALUE
					&&
					state!=STATE_TEXT
					&&
					state!=STATE_FONT
					&&
					state!=STATE_IMAGE
					&&
					state!=STATE_TEXT_TEXTPARAMS
					&&
					state!=STATE_TEXT_TEXTDATE
					&&
					state!=STATE_BACKGROUND
					&&
					state!=STATE_TOOLBAR
					&&
					state!=STATE_TOOLBAR_BUTTON
					&&
					state!=STATE_TOOLBAR_BUTTON_OPTION
					&&
					state!=STATE_TOOLBAR_BUTTON_PARAMS_PARAM
					&&
					state!=STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM
					&&
					!autoSupport
				)
		{
			// The tag matched no rule and the state is not a container. Inside an unknown subtree
			// the nested name is pushed so its end tag can be matched; anywhere else the element
			// is rejected.
			if(state==STATE_UNKNOWN_LEAF) unknownLeaf.add(tag);
			else throw new SAXException(Language.get("IDS_10004")+" ("+uri+")"+": <"+tag+">");
		}
		else
		{
			// Reached when an unmatched element sits directly inside a container state, or when
			// autoSupport is true. The outer state is saved before entering the unknown subtree.
			lastState.add(state);
			state=STATE_UNKNOWN_LEAF;
			// Accepts only the top of an unknown subtree. If names are already pending, for
			// example when autoSupport sends a nested unmatched element here, it throws. The stack
			// has already been pushed when it throws.
			if(!unknownLeaf.isEmpty()) throw new SAXException(Language.get("IDS_10004")+" ("+uri+")"+": <"+tag+">");
			unknownLeaf.add(tag);
		}
	}

	/*
	 * EndElement
	 *
	 * API SAX
	 */
	protected void baseEndElement(String uri, String localName, String tag) throws SAXException
	{
		/*
		 * TextControl
		 */
		     if(tag.equals("textId")        && state==STATE_TEXT_TEXTID)    {textControl.addText(Circontrol.getTextId(textStr));state=STATE_TEXT;}
		else if(tag.equals("textStr")       && state==STATE_TEXT_TEXTSTR)   {if(textStr!=null) textControl.addText(textStr);state=STATE_TEXT;}
		else if(tag.equals("textValue")     && state==STATE_TEXT_TEXTVALUE) {textControl.addText(textControl.getTextValue());state=STATE_TEXT;}
		else if(tag.equals("value")          && state==STATE_TEXT_TEXTVALUE_VALUE){textControl.setTextValue(textDouble);state=STATE_TEXT_TEXTVALUE;}
		else if(tag.equals("decimals")       && state==STATE_TEXT_TEXTVALUE_DECIMALS){textControl.setTextDecimals(Circontrol.getInteger(textInteger,tag));state=STATE_TEXT_TEXTVALUE;}
		else if(tag.equals("leftPadding")    && state==STATE_TEXT_TEXTVALUE_LEFTPADDING){textControl.setTextLeftPadding(Circontrol.getInteger(textInteger,tag));state=STATE_TEXT_TEXTVALUE;}
		else if(tag.equals("rightPadding")   && state==STATE_TEXT_TEXTVALUE_RIGHTPADDING){textControl.setTextRightPadding(Circontrol.getInteger(textInteger,tag));state=STATE_TEXT_TEXTVALUE;}
		else if(tag.equals("thousandSeparator") && state==STATE_TEXT_TEXTVALUE_THOUSANDSEPARATOR){textControl.setTextThousandSeparator(Circontrol.getBoolean(textBoolean));state=STATE_TEXT_TEXTVALUE;}
		else if(tag.equals("textDate") && state==STATE_TEXT_TEXTDATE) {textControl.addText(textControl.getTextDate());state=STATE_TEXT;}
		else if(tag.equals("date")             && state==STATE_TEXT_TEXTDATE_DATE)   {textControl.setTextDate(textStr);state=STATE_TEXT_TEXTDATE;}
		else if(tag.equals("pattern")          && state==STATE_TEXT_TEXTDATE_PATTERN){textControl.setTextPattern(textStr);state=STATE_TEXT_TEXTDATE;}
		else if(tag.equals("text")          && state==STATE_TEXT)
		{
			// Reads the saved state to choose where the text goes, and pops it only after
			// delivery. Removing first would lose which owner to use.
			state=lastState();
			// The text goes to the last button added, to the last option of that button, or to
			// tooltipControl. Any other saved state drops the text.
			if(state==STATE_TOOLBAR_BUTTON) toolbar.getLastButton().setText(textControl.getText());
			else if(state==STATE_TOOLBAR_BUTTON_OPTION) toolbar.getLastButton().getLastOption().setText(textControl.getText());
			else if(state==STATE_TOOLTIP) tooltipControl.setText(textControl.getText());
			// After the pop, state equals the outer element again, so the owner's closing tag
			// matches its own rule.
			removeLastState();
		}
		else if(tag.equals("textParams") && state==STATE_TEXT_TEXTPARAMS) {textControl.addText(textControl.getTextParams());state=STATE_TEXT;}
		else if(tag.equals("textStr")         && state==STATE_TEXT_TEXTPARAMS_TEXTSTR)  {textControl.setTextParams(textStr);state=STATE_TEXT_TEXTPARAMS;}
		else if(tag.equals("textId")          && state==STATE_TEXT_TEXTPARAMS_TEXTID)   {textControl.setTextParams(Circontrol.getTextId(textStr));state=STATE_TEXT_TEXTPARAMS;}
		else if(tag.equals("paramStr")        && state==STATE_TEXT_TEXTPARAMS_PARAMSTR) {textControl.addParam(textStr);state=STATE_TEXT_TEXTPARAMS;}
		else if(tag.equals("paramId")         && state==STATE_TEXT_TEXTPARAMS_PARAMID)  {textControl.addParam(Circontrol.getTextId(textStr));state=STATE_TEXT_TEXTPARAMS;}
		else if(tag.equals("paramDouble")     && state==STATE_TEXT_TEXTPARAMS_PARAMDOUBLE) {textControl.addParam(Circontrol.getDouble(textDouble,tag));state=STATE_TEXT_TEXTPARAMS;}
		else if(tag.equals("paramInteger")    && state==STATE_TEXT_TEXTPARAMS_PARAMINTEGER) {textControl.addParam(Circontrol.getInteger(textInteger,tag));state=STATE_TEXT_TEXTPARAMS;}
		/*
		 * FontControl
		 */
		else if(tag.equals("size")             && state==STATE_FONT_SIZE)            {fontControl.setSize(Circontrol.getDouble(textDouble,tag));state=STATE_FONT;}
		else if(tag.equals("name")             && state==STATE_FONT_NAME)            {fontControl.setText(textStr);state=STATE_FONT;}
		else if(tag.equals("style")            && state==STATE_FONT_STYLE)           {fontControl.setStyle(textStr);state=STATE_FONT;}
		else if(tag.equals("horizontalAlign")  && state==STATE_FONT_HORIZONTAL_ALIGN){fontControl.setHorizontalAlign(textStr);state=STATE_FONT;}
		else if(tag.equals("verticalAlign")    && state==STATE_FONT_VERTICAL_ALIGN)  {fontControl.setVerticalAlign(textStr);state=STATE_FONT;}
		else if(tag.equals("color")            && state==STATE_FONT_COLOR)           {fontControl.setColor(Circontrol.getColor(textHexa,16,tag));state=STATE_FONT;}
		else if(tag.equals("orientation")      && state==STATE_FONT_ORIENTATION)     {fontControl.setOrientation(Circontrol.getDouble(textDouble,tag));state=STATE_FONT;}
		/*
		 * ImageControl
		 */
		else if(tag.equals("image")                && state==STATE_IMAGE)
		{
			// Restores the state saved when the image opened. Only the button case receives the
			// icon built from image64.
			state=lastState();
			if(state==STATE_TOOLBAR_BUTTON) toolbar.getLastButton().setImage(imageControl.getIcon());
			removeLastState();
		}
		else if(tag.equals("imageId")              && state==STATE_IMAGE_IMAGEID)   {imageControl.setId(textStr);state=STATE_IMAGE;}
		else if(tag.equals("image64")              && state==STATE_IMAGE_IMAGE64)
		{
			// Only the first imageLength chars are valid; the rest of the buffer is unused
			// capacity. The joined Base64 text goes through Base64.decode, and Swing's ImageIcon
			// then builds the image from the decoded bytes.
			byte[] image=Base64.decode(new String(imageInfo,0,imageLength).getBytes());
			imageControl.setIcon(new ImageIcon(image));
			// Releases the possibly large buffer once the icon exists.
			imageInfo=null;
			state=STATE_IMAGE;
		}
		else if(tag.equals("horizontalAlign")      && state==STATE_IMAGE_HORIZONTALALIGN)    {imageControl.setHorizontalAlign(textStr);state=STATE_IMAGE;}
		else if(tag.equals("verticalAlign")        && state==STATE_IMAGE_VERTICALALIGN)      {imageControl.setVerticalAlign(textStr);state=STATE_IMAGE;}
		else if(tag.equals("maintainAspectRatio")  && state==STATE_IMAGE_MAINTAINASPECTRATIO){imageControl.setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));state=STATE_IMAGE;}
		else if(tag.equals("maintainRealSize")     && state==STATE_IMAGE_MAINTAINREALSIZE)   {imageControl.setMaintainRealSize(Circontrol.getBoolean(textBoolean));state=STATE_IMAGE;}
		/*
		 * BackgroundControl
		 */
		else if(tag.equals("type")        && state==STATE_BACKGROUND_TYPE)        {backgroundControl.setType(textStr);state=STATE_BACKGROUND;}
		else if(tag.equals("color")       && state==STATE_BACKGROUND_COLOR)       {backgroundControl.setColor(Circontrol.getColor(textHexa,16,tag));state=STATE_BACKGROUND;}
		else if(tag.equals("targetColor") && state==STATE_BACKGROUND_TARGETCOLOR) {backgroundControl.setTargetColor(Circontrol.getColor(textHexa,16,tag));state=STATE_BACKGROUND;}
		else if(tag.equals("direction")   && state==STATE_BACKGROUND_DIRECTION)   {backgroundControl.setDirection(textStr);state=STATE_BACKGROUND;}
		/*
		 * Toolbar
		 */
		else if(tag.equals("button")               && state==STATE_TOOLBAR_BUTTON){state=STATE_TOOLBAR;}
		else if(tag.equals("option")               && state==STATE_TOOLBAR_BUTTON_OPTION){state=STATE_TOOLBAR_BUTTON;}
		else if(tag.equals("type")                 && state==STATE_TOOLBAR_BUTTON_TYPE){toolbar.getLastButton().setType(textStr);state=STATE_TOOLBAR_BUTTON;}
		else if(tag.equals("enabled")              && state==STATE_TOOLBAR_BUTTON_ENABLED){toolbar.getLastButton().setEnabled(Circontrol.getBoolean(textBoolean));state=STATE_TOOLBAR_BUTTON;}
		else if(tag.equals("params")               && state==STATE_TOOLBAR_BUTTON_PARAMS){state=STATE_TOOLBAR_BUTTON;}
		else if(state==STATE_TOOLBAR_BUTTON_PARAMS_PARAM_TAG){this.tag=textStr;state=STATE_TOOLBAR_BUTTON_PARAMS_PARAM;}
		else if(state==STATE_TOOLBAR_BUTTON_PARAMS_PARAM_VALUE)
		{
			// The value text stays in textStr and is not stored yet. The enclosing param end uses
			// it together with the name kept in this.tag.
			state=STATE_TOOLBAR_BUTTON_PARAMS_PARAM;
		}
		else if(state==STATE_TOOLBAR_BUTTON_PARAMS_PARAM)
		{
			// Runs at the closing param. Both a name and a value must be present and non-empty;
			// then the pair goes to the last button. For example, a tag element with "mode" and a
			// value element with "fast" add the pair (mode, fast).
			if(this.tag==null||this.tag.isEmpty()||textStr==null||textStr.isEmpty()) throw new SAXException(Language.get("IDS_10004")+" ("+uri+")"+": <"+tag+">");
			toolbar.getLastButton().addTagValue(this.tag,textStr);
			state=STATE_TOOLBAR_BUTTON_PARAMS;
		}
		else if(state==STATE_TOOLBAR_BUTTON_PARAMS_TAG)
		{
			// A direct child of params is its own name/value pair, so the closing name must equal
			// the name saved at start. For example, a color element with text red adds (color,
			// red).
			if(!tag.equals(this.tag)) throw new SAXException(Language.get("IDS_10004")+" ("+uri+")"+": <"+tag+">");
			toolbar.getLastButton().addTagValue(this.tag,textStr);
			state=STATE_TOOLBAR_BUTTON_PARAMS;
		}
		else if(tag.equals("type")                 && state==STATE_TOOLBAR_BUTTON_OPTION_TYPE){toolbar.getLastButton().getLastOption().setType(textStr);state=STATE_TOOLBAR_BUTTON_OPTION;}
		else if(tag.equals("enabled")              && state==STATE_TOOLBAR_BUTTON_OPTION_ENABLED){toolbar.getLastButton().getLastOption().setEnabled(Circontrol.getBoolean(textBoolean));state=STATE_TOOLBAR_BUTTON_OPTION;}
		else if(tag.equals("checked")              && state==STATE_TOOLBAR_BUTTON_OPTION_CHECKED){toolbar.getLastButton().getLastOption().setChecked(Circontrol.getBoolean(textBoolean));state=STATE_TOOLBAR_BUTTON_OPTION;}
		else if(tag.equals("params")               && state==STATE_TOOLBAR_BUTTON_OPTION_PARAMS){state=STATE_TOOLBAR_BUTTON_OPTION;}
		else if(state==STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM_TAG){this.tag=textStr;state=STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM;}
		else if(state==STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM_VALUE)
		{
			// Same as the button param value: textStr keeps the option's value until its param
			// element closes.
			state=STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM;
		}
		else if(state==STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM)
		{
			// Mirrors the button param check, but adds the pair to the last option of the last
			// button.
			if(this.tag==null||this.tag.isEmpty()||textStr==null||textStr.isEmpty()) throw new SAXException(Language.get("IDS_10004")+" ("+uri+")"+": <"+tag+">");
			toolbar.getLastButton().getLastOption().addTagValue(this.tag,textStr);
			state=STATE_TOOLBAR_BUTTON_OPTION_PARAMS;
		}
		else if(state==STATE_TOOLBAR_BUTTON_OPTION_PARAMS_TAG)
		{
			// Mirrors the button rule for a direct child of params inside an option.
			if(!tag.equals(this.tag)) throw new SAXException(Language.get("IDS_10004")+" ("+uri+")"+": <"+tag+">");
			toolbar.getLastButton().getLastOption().addTagValue(this.tag,textStr);
			state=STATE_TOOLBAR_BUTTON_OPTION_PARAMS;
		}
		/*
		 * INCONNU : STATE_UNKNOWN_LEAF
		 */
		else
		{
			// Any end tag that reached this branch must close the innermost pending unknown
			// element, otherwise the document is rejected.
			if(state!=STATE_UNKNOWN_LEAF) throw new SAXException(Language.get("IDS_10004")+" ("+uri+")"+": <"+tag+">");
			else if(unknownLeaf.isEmpty()) throw new SAXException(Language.get("IDS_10004")+" ("+uri+")"+": <"+tag+">");
			else if(!lastUnknownLeaf().equals(tag)) throw new SAXException(Language.get("IDS_10004")+" ("+uri+")"+": <"+tag+">");
			// Example inside a button: for nested elements foo and bar, the start of foo pushes
			// 10401 and gives [foo], and the start of bar gives [foo, bar]. The end of bar gives
			// [foo], and the end of foo empties the list, which restores 10401.
			unknownLeaf.remove(unknownLeaf.size()-1);
			// Only when the outermost unknown element closes does the state saved on entry come
			// back.
			if(unknownLeaf.isEmpty())
			{
				state=lastState();
				removeLastState();
			}
		}
	}

	/*
	 * Characters
	 *
	 * API SAX
	 */
	protected void baseCharacters(char[] ch, int start, int length)
	{
		// SAX may split one text node over several calls, so each chunk is appended to the buffer
		// chosen by state, for example "12" then "34" gives "1234". States not listed, such as
		// containers and the unknown leaf, ignore their text, including whitespace between
		// elements.
		switch(state)
		{
			case STATE_TEXT_TEXTID:
			case STATE_TEXT_TEXTSTR:
			case STATE_TEXT_TEXTDATE:
			case STATE_TEXT_TEXTDATE_DATE:
			case STATE_TEXT_TEXTDATE_PATTERN:
			case STATE_TEXT_TEXTPARAMS_TEXTSTR:
			case STATE_TEXT_TEXTPARAMS_TEXTID:
			case STATE_TEXT_TEXTPARAMS_PARAMSTR:
			case STATE_TEXT_TEXTPARAMS_PARAMID:
			case STATE_FONT_NAME:
			case STATE_FONT_STYLE:
			case STATE_FONT_HORIZONTAL_ALIGN:
			case STATE_FONT_VERTICAL_ALIGN:
			case STATE_IMAGE_IMAGEID:
			case STATE_IMAGE_HORIZONTALALIGN:
			case STATE_IMAGE_VERTICALALIGN:
			case STATE_BACKGROUND_TYPE:
			case STATE_BACKGROUND_DIRECTION:
			case STATE_TOOLBAR_BUTTON_TYPE:
			case STATE_TOOLBAR_BUTTON_PARAMS_TAG:
			case STATE_TOOLBAR_BUTTON_PARAMS_PARAM_VALUE:
			case STATE_TOOLBAR_BUTTON_PARAMS_PARAM_TAG:
			case STATE_TOOLBAR_BUTTON_OPTION_TYPE:
			case STATE_TOOLBAR_BUTTON_OPTION_PARAMS_TAG:
			case STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM_VALUE:
			case STATE_TOOLBAR_BUTTON_OPTION_PARAMS_PARAM_TAG:
				// A null buffer marks the first chunk after element start. Later chunks are
				// concatenated.
				textStr=(textStr==null)?new String(ch,start,length):textStr+new String(ch,start,length);
				break;

			case STATE_TEXT_TEXTVALUE_VALUE:
			case STATE_TEXT_TEXTPARAMS_PARAMDOUBLE:
			case STATE_FONT_SIZE:
			case STATE_FONT_ORIENTATION:
				textDouble=(textDouble==null)?new String(ch,start,length):textDouble+new String(ch,start,length);
				break;

			case STATE_TEXT_TEXTVALUE_DECIMALS:
			case STATE_TEXT_TEXTVALUE_LEFTPADDING:
			case STATE_TEXT_TEXTVALUE_RIGHTPADDING:
			case STATE_TEXT_TEXTPARAMS_PARAMINTEGER:
				textInteger=(textInteger==null)?new String(ch,start,length):textInteger+new String(ch,start,length);
				break;

			case STATE_FONT_COLOR:
			case STATE_BACKGROUND_COLOR:
			case STATE_BACKGROUND_TARGETCOLOR:
				textHexa=(textHexa==null)?new String(ch,start,length):textHexa+new String(ch,start,length);
				break;

			case STATE_TEXT_TEXTVALUE_THOUSANDSEPARATOR:
			case STATE_IMAGE_MAINTAINASPECTRATIO:
			case STATE_IMAGE_MAINTAINREALSIZE:
			case STATE_TOOLBAR_BUTTON_ENABLED:
			case STATE_TOOLBAR_BUTTON_OPTION_ENABLED:
			case STATE_TOOLBAR_BUTTON_OPTION_CHECKED:
				textBoolean=(textBoolean==null)?new String(ch,start,length):textBoolean+new String(ch,start,length);
				break;

			// Base64 text goes into a char array rather than a String to avoid repeated
			// concatenation of large data.
			case STATE_IMAGE_IMAGE64:
				// When the chunk would overflow, the buffer grows by one block. For example, with
				// 524288 slots, 524000 used and a 1000-char chunk, 525000 exceeds the capacity, so
				// a buffer of 1048576 is allocated.
				if(imageLength+length>imageInfo.length)
				{
					char[] tmp=new char[imageInfo.length+SIZE_IMAGEINFO];
					System.arraycopy(imageInfo,0,tmp,0,imageInfo.length);
					imageInfo=tmp;
				}
				// Copies the chunk after the chars already stored, then advances imageLength past
				// it.
				System.arraycopy(ch,start,imageInfo,imageLength,length);
				imageLength+=length;
				break;
		}
	}

	/*
	 * ImageInfo
	 */
	protected char[] imageInfo=null;
	/**
	 * Block size in chars, used for the first image buffer and for each later growth step.
	 */
	public final int SIZE_IMAGEINFO=524288;
}
