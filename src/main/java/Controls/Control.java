/*
 * Base class for all controls. It holds the layout, style and text properties every control
 * shares, plus the animation settings: behavior, direction, scroll amount and scroll delay. String
 * setters turn names into int codes, and alignment and position use SwingConstants values. The add
 * hooks do nothing here, so each subclass overrides only those for children it keeps. Each new
 * control gets a random numeric id, which compareTo uses for ordering.
 */
package Controls;

import Base.AnimationInterface;

import java.awt.Color;
import java.util.Random;

import javax.swing.SwingConstants;

public abstract class Control implements Comparable<Control>,AnimationInterface
{
	
	public static final int CONTROL_TYPE_NORMAL = 0;
	
	public static final int CONTROL_TYPE_PF      = 1;
	
	public static final int CONTROL_TYPE_TEXT    = 2;
	
	
	/**
	 * Holds a SwingConstants code once set by name; the default 0 equals SwingConstants.CENTER,
	 * and the same holds for verticalAlign and position.
	 */
	protected int horizontalAlign=0;
	
	
	protected int verticalAlign=0;
	
	
	protected int position=0;
	
	
	protected double size=0;
	
	
	protected ImageControl image=null;
	
	
	protected String id=null;
	
	
	protected String text=null;
	
	
	protected FontControl font=null;

	
	protected boolean enabled = true;

	
	protected int controlType = CONTROL_TYPE_NORMAL;
	
	
	protected BorderControl border=null;
	
	
	protected Color backColor=null;
	
	
	protected TooltipControl tooltip=null;
	
	
	protected String styleId=null;
	
	
	protected BackgroundControl background=null;
	
	
	/**
	 * x, y, width and height start as NaN, so an unset coordinate or size can be told apart from
	 * zero.
	 */
	protected double x=Double.NaN;
	
	
	protected double y=Double.NaN;
	
	
	protected double width=Double.NaN;
	
	
	protected double height=Double.NaN;
	
	
	/**
	 * The behavior and direction codes are constants of AnimationInterface, not declared in this
	 * class.
	 */
	public int behavior=BEHAVIOR_NONE;
	
	
	public int direction=DIRECTION_LEFT;
	
	
	/**
	 * The setters clamp the scroll step to at least 1 and the delay to at least 10.
	 */
	public int scrollamount=1;
	
	
	public int scrolldelay=250;

	
	public Control(){
		super();
        // Random 64-bit id written as decimal text, possibly negative; setId replaces it.
        id=String.valueOf(new Random().nextLong());
	}
	
	
	public void setSize(double size){
		this.size=size;
	}
	
	
	public double getSize(){
		return this.size;
	}
	
	
	public void setId(String id){
		this.id=id;
	}
	
	
	public String getId(){
		return this.id;
	}
	
	
	public void setText(String text){
		this.text=text;
	}
	
	
	/**
	 * Appends to the existing text, or starts it when none is set; a null argument is appended as
	 * the string null once text exists.
	 */
	public void addText(String text){
		this.text=(this.text==null ? text : this.text+text);
	}

	
	public String getText(){
		return this.text;
	}
	

	public void setFont(FontControl font){
		this.font=font;
	}
	
	
	public FontControl getFont() {
		return this.font;
	}
	
	
	public void setBorder (BorderControl border){
		this.border  = border;
	}
	
	
	public BorderControl getBorder (){
		return this.border;
	}
	
	
	public void setBackColor(Color backColor){
		this.backColor=backColor;
	}
	
	
	public Color getBackColor(){
		return this.backColor;
	}
	
	
	public void setEnabled(boolean enabled){
		this.enabled=enabled;
	}
	
	
	public boolean getEnabled(){
		return enabled;
	}
	
	
	/**
	 * Copies the image's alignment onto this control, so an alignment setter must come after
	 * setImage to take effect. Passing null clears the image but keeps the current alignment.
	 */
	public void setImage(ImageControl value){
		this.image=value;
		if (image!=null){
			this.horizontalAlign=image.horizontalAlign;
			this.verticalAlign=image.verticalAlign;
		}
	}
	
	
	public ImageControl getImage(){
		return this.image;
	}
	
	
	public void setStyleId(String styleId){
		this.styleId=styleId;
	}
	
	
	public String getStyleId(){
		return styleId;
	}
	
	
	/**
	 * Unknown names give CONTROL_TYPE_NORMAL; a null name throws NullPointerException.
	 */
	public void setControlType(String value){

		if (value.equals("NORMAL")){
			this.controlType=CONTROL_TYPE_NORMAL;
		}
		else if (value.equals("PF")){
			this.controlType=CONTROL_TYPE_PF;
		}
		else if (value.equals("TEXT")){
			this.controlType=CONTROL_TYPE_TEXT;
		}
		else{
			this.controlType=CONTROL_TYPE_NORMAL;
		}
		
	}
	
	
	public void setControlType(int value){
		this.controlType=value;
	}
	
	
	public int getControlType(){
		return this.controlType;
	}
	
	
	/**
	 * Unknown names leave the alignment unchanged; a null name throws NullPointerException, and
	 * the vertical setter behaves the same way.
	 */
	public void setHorizontalAlign(String horizontalAlign){
		
		if (horizontalAlign.equals("LEFT")){
			this.horizontalAlign=SwingConstants.LEFT;
		}
		else if (horizontalAlign.equals("RIGHT")){
			this.horizontalAlign=SwingConstants.RIGHT;
		}
		else if (horizontalAlign.equals("CENTER")){
			this.horizontalAlign=SwingConstants.CENTER;
		}
		
	}
	
	
	public void setHorizontalAlign(int horizontalAlign){
		this.horizontalAlign=horizontalAlign;
	}
	
	
	public int getHorizontalAlign(){
		return this.horizontalAlign;
	}
	
	
	public void setVerticalAlign(String verticalAlign){
		
		if (verticalAlign.equals("TOP")){
			this.verticalAlign=SwingConstants.TOP;
		}
		else if (verticalAlign.equals("BOTTOM")){
			this.verticalAlign=SwingConstants.BOTTOM;
		}
		else if (verticalAlign.equals("CENTER")){
			this.verticalAlign=SwingConstants.CENTER;
		}
		
	}
	
	
	public void setVerticalAlign(int verticalAlign){
		this.verticalAlign=verticalAlign;
	}
	
	
	public int getVerticalAlign(){
		return this.verticalAlign;
	}
	
	
	public void setX(double x){
		this.x=x;
	}
	
	
	public double getX(){
		return this.x;
	}
	
	
	public void setY(double y){
		this.y=y;
	}
	
	
	public double getY(){
		return this.y;
	}
	
	
	public void setWidth(double width){
		this.width=width;
	}
	
	
	public double getWidth(){
		return this.width;
	}
	
	
	public void setHeight(double height){
		this.height=height;
	}
	
	
	public double getHeight(){
		return this.height;
	}
	
	
	/**
	 * Only the four side names are recognised; any other name, CENTER included, leaves the
	 * position unchanged.
	 */
	public void setPosition(String position){
		
		if (position.equals("LEFT")){
			this.position=SwingConstants.LEFT;
		}
		else if (position.equals("RIGHT")){
			this.position=SwingConstants.RIGHT;
		}
		else if (position.equals("TOP")){
			this.position=SwingConstants.TOP;
		}
		else if (position.equals("BOTTOM")){
			this.position=SwingConstants.BOTTOM;
		}
		
	}

	
	public int getPosition(){
		return this.position;
	}
	
	
	public void setBackground(BackgroundControl background){
		this.background=background;
	}
	
	
	public BackgroundControl getBackground(){
		return this.background;
	}
	
	
	public void addTooltip(TooltipControl tooltip){
		this.tooltip=tooltip;
	}
	
	
	public TooltipControl getTooltip(){
		return this.tooltip;
	}
	
	
	/**
	 * A child passed to a control whose subclass does not override the matching hook is silently
	 * dropped.
	 */
	public void addZone(Control control){
	}
	
	
	public void addAnnotation(Control control){
	}
	
	
	public void addVariable(Control control){
	}
	
	
	public void addCondition(Control control){
	}
	
	
	public void addParameter(Control control){
	}
	
	
	public void addOption(Control control){
	}
	
	
	/**
	 * Maps names to codes: scroll gives BEHAVIOR_SCROLL, alternate gives BEHAVIOR_ALTERNATE, and
	 * null or anything else gives BEHAVIOR_NONE.
	 */
	public void setBehavior(String behavior){
		
		if (behavior==null){
			this.behavior=BEHAVIOR_NONE;
		}
		else if (behavior.equals("BEHAVIOR_SCROLL")){
			this.behavior=BEHAVIOR_SCROLL;
		}
		else if (behavior.equals("BEHAVIOR_ALTERNATE")){
			this.behavior=BEHAVIOR_ALTERNATE;
		}
		else{
			this.behavior=BEHAVIOR_NONE;
		}
		
	}
	
	
	public void setBehavior(int behavior){
		this.behavior=behavior;
	}
	
	
	public int getBehavior(){
		return this.behavior;
	}
	
	
	/**
	 * Each name gives the constant of the same name. Null or unknown names give DIRECTION_LEFT,
	 * the same as the field default.
	 */
	public void setDirection(String direction){

		if (direction==null){
			this.direction=DIRECTION_LEFT;
		}
		else if (direction.equals("DIRECTION_LEFT")){
			this.direction=DIRECTION_LEFT;
		}
		else if (direction.equals("DIRECTION_RIGHT")){
			this.direction=DIRECTION_RIGHT;
		}
		else if (direction.equals("DIRECTION_UP")){
			this.direction=DIRECTION_UP;
		}
		else if (direction.equals("DIRECTION_DOWN")){
			this.direction=DIRECTION_DOWN;
		}
		else{
			this.direction=DIRECTION_LEFT;
		}
		
	}
	
	
	public void setDirection(int direction){
		this.direction=direction;
	}
	
	
	public int getDirection(){
		return this.direction;
	}
	
	
	/**
	 * Values below 1 become 1: 0 or -3 give 1, and 5 stays 5.
	 */
	public void setScrollamount(int scrollamount){
		this.scrollamount=(scrollamount<1 ? 1 : scrollamount);
	}
	
	
	public int getScrollamount(){
		return this.scrollamount;
	}
	
	
	/**
	 * Delays below 10 become 10: 3 gives 10, and 250 stays 250.
	 */
	public void setScrolldelay(int scrolldelay){
		this.scrolldelay=(scrolldelay<10 ? 10 : scrolldelay);
	}
	
	
	public int getScrolldelay(){
		return this.scrolldelay;
	}

	
	/**
	 * Ids compare as text, so "10" sorts before "9"; a null id on either side throws
	 * NullPointerException.
	 */
	public int compareTo ( Control control )
	{
		return id.compareTo( control.getId() );
	}

}
