/*
 * Static image control that keeps an image id, horizontal and vertical alignment codes and two
 * sizing flags, and writes them inside a staticImage element after the inherited base fields.
 * Alignment codes are written as names, and any code a switch does not match is written as CENTER.
 */
package Beans.Generator;

import Utils.Utils_2;

public class ImageControl extends BaseControl
{
	// member variables
	protected String     imageId              = null;
	protected boolean    maintainAspectRatio  = true;
	protected boolean    maintainRealSize     = false;
	protected int        horizontalAlign      = ALIGN_CENTER;
	protected int        verticalAlign        = ALIGN_CENTER;
	
	/**
	 * The codes are distinct bits, 1, 2, 4, 8 and 16; CENTER (16) is the starting value for both
	 * axes.
	 */
	public final static int ALIGN_LEFT   = 1;
	public final static int ALIGN_CENTER = 16;
	public final static int ALIGN_RIGHT  = 2;
	
	public final static int ALIGN_TOP    = 4;
	public final static int ALIGN_BOTTOM = 8;
	
	
	// constructor
	public ImageControl(BaseControl aBaseControl)
	{
		super(aBaseControl);
	}
	

	public boolean isMaintainAspectRatio()
	{
		return maintainAspectRatio;
	}
	public void setMaintainAspectRatio(boolean maintainAspectRatio)
	{
		this.maintainAspectRatio = maintainAspectRatio;
	}


	public boolean isMaintainRealSize()
	{
		return maintainRealSize;
	}
	public void setMaintainRealSize(boolean maintainRealSize)
	{
		this.maintainRealSize = maintainRealSize;
	}

	
	public int getHorizontalAlign()
	{
		return horizontalAlign;
	}
	public void setHorizontalAlign(int horizontalAlign)
	{
		this.horizontalAlign = horizontalAlign;
	}

	
	public int getVerticalAlign()
	{
		return verticalAlign;
	}
	public void setVerticalAlign(int verticalAlign)
	{
		this.verticalAlign = verticalAlign;
	}



	public String getImageId()
	{
		return imageId;
	}
	public void setImageId(String aImageId)
	{
		imageId= aImageId;
	}
	
	@Override
	public String getXMLContent()
	{
		StringBuffer buf = new StringBuffer();

		//<staticImage>
		buf.append("<staticImage>");

		//<baseControl>
		buf.append(super.getXMLContent());
		
		//<image>
		buf.append("<image>");
		// A null imageId writes the text null.
		buf.append("<imageId>" + imageId + "</imageId>");
		buf.append("</image>");
		
		//<horizontalAlign>
		buf.append("<horizontalAlign>");
		// Only LEFT and RIGHT are matched here, so a vertical code such as ALIGN_TOP stored in
		// horizontalAlign writes CENTER.
		switch(horizontalAlign)
		{
		case ALIGN_LEFT:
			buf.append("LEFT");
			break;
		case ALIGN_RIGHT:
			buf.append("RIGHT");
			break;
		case ALIGN_CENTER:
		default:
			buf.append("CENTER");
			break;
		}
		buf.append("</horizontalAlign>");
		
		buf.append("<verticalAlign>");
		// Only TOP and BOTTOM are matched here, so ALIGN_LEFT stored in verticalAlign writes
		// CENTER.
		switch(verticalAlign)
		{
		case ALIGN_TOP:
			buf.append("TOP");
			break;
		case ALIGN_BOTTOM:
			buf.append("BOTTOM");
			break;
		case ALIGN_CENTER:
		default:
			buf.append("CENTER");
			break;
		}
		buf.append("</verticalAlign>");

		buf.append("<maintainAspectRatio>" + Utils_2.getBooleanToString(maintainAspectRatio) + "</maintainAspectRatio>");
		buf.append("<maintainRealSize>" + Utils_2.getBooleanToString(maintainRealSize) + "</maintainRealSize>");
		
		//</staticImage>
		buf.append("</staticImage>");
		
		return buf.toString();
	}
}
