/*
 * Describes a control's background as solid, gradient or transparent, with a main color, a
 * gradient target color and a gradient direction. The string setters turn names into the int
 * codes. equals compares the type first and then the colors. It looks at direction and target
 * color only for gradients.
 */
package Controls;

import java.awt.Color;

public class BackgroundControl extends Control {
	
	public static final int SOLID =0;
	public static final int GRADIENT =1;
	public static final int TRANSPARENT =2;
	public static final int GRADIENT_LEFT_TO_RIGHT =0;
	public static final int GRADIENT_RIGHT_TO_LEFT =1;
	public static final int GRADIENT_TOP_TO_BOTTOM =2;
	public static final int GRADIENT_BOTTOM_TO_TOP =3;
	
	private Color targetColor=Color.BLACK;
	private Color color=Color.BLACK;
	private int type=SOLID;
	private int direction=GRADIENT_TOP_TO_BOTTOM;
	
	
	public BackgroundControl(){
		
	}
	
	
	public BackgroundControl(Color color){
		this.color=color;
	}
	
	
	public int getDirection(){
		return direction;
	}
	
	
	/**
	 * This overloads rather than overrides Object.equals, so calls typed as Object use identity.
	 * Colors are checked from both sides, so a null color matches only another null. Two
	 * transparent backgrounds both give null from getColor and so pass the color checks.
	 */
	public boolean equals(BackgroundControl other){
		
		if (other == null){
			return false;
		}
		
		if (this.type!=other.getType()){
			return false;
		}
		
		if (this.getColor()!=null && !this.getColor().equals(other.getColor())){
			return false;
		}
		
		if (other.getColor()!=null && !other.getColor().equals(this.color)){
			return false;
		}
		
		if (this.type==GRADIENT){
			
			if (this.direction!=other.getDirection()){
				return false;
			}
			
			if (this.targetColor!=null && !this.targetColor.equals(other.getTargetColor())){
				return false;
			}
			
			if (other.getTargetColor()!=null && !other.getTargetColor().equals(this.targetColor)){
				return false;
			}
		}
		
		return true;
		
	}
	
	
	/**
	 * Unknown names fall back to TOP_TO_BOTTOM, the field default; a null name throws
	 * NullPointerException from equals.
	 */
	public void setDirection(String direction){
		
		if (direction.equals("LEFT_TO_RIGHT")){
			this.direction=GRADIENT_LEFT_TO_RIGHT;
		}
		else if (direction.equals("RIGHT_TO_LEFT")){
			this.direction=GRADIENT_RIGHT_TO_LEFT;
		}
		else if (direction.equals("TOP_TO_BOTTOM")){
			this.direction=GRADIENT_TOP_TO_BOTTOM;
		}
		else if (direction.equals("BOTTOM_TO_TOP")){
			this.direction=GRADIENT_BOTTOM_TO_TOP;
		}
		else{
			this.direction=GRADIENT_TOP_TO_BOTTOM;
		}
		
	}
	
	
	/**
	 * Returns null while the type is TRANSPARENT even if a color was set, and the stored color
	 * comes back if the type changes.
	 */
	public Color getColor(){
		return (type==TRANSPARENT ? null : this.color);
	}
	
	
	public void setColor(Color color){
		this.color=color;
	}
	
	
	public Color getTargetColor(){
		return targetColor;
	}
	
	
	public void setTargetColor(Color color){
		targetColor=color;
	}
	
	
	public int getType(){
		return type;
	}
	
	
	/**
	 * Anything other than GRADIENT or TRANSPARENT, including a misspelling, becomes SOLID; a null
	 * name throws NullPointerException.
	 */
	public void setType(String type){
 		
		if (type.equals("GRADIENT")){
			this.type=GRADIENT;
		}
		else if (type.equals("TRANSPARENT")){
			this.type=TRANSPARENT;
		}
		else{
			this.type=SOLID;
		}
		
	}
	
}
