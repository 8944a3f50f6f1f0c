package LanteVel;

import Base.Circontrol;

import Controls.ParkingDXVMSControl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Variable-message parking sign: it shows the bitmap sent by the sign when there is one, else the
 * free text, else the count of free places (or the zero text when the count is 0), with an
 * optional arrow at its left or right. set only updates the state and returns whether a repaint
 * is needed; paintComponent does the drawing.
 */
public class JParkingDXVMSControl extends JTextControl
{
	private final int	STATUS_OK		= 0;
	private final int	STATUS_ERROR	= 1;
	private final int	STATUS_NOINIT	= 2;
	private final int	STATUS_UNKNOWN	= 3;

	protected int					horizontalAlignment	= 0;
	protected int					verticalAlignment	= 0;
	protected ParkingDXVMSControl	parkingDXVMSControl	= null;
	protected int					value				= -1;
	protected int					status				= STATUS_UNKNOWN;
	protected ImageIcon				image				= null;
	protected int					numberOfDigits		= 3;
	protected boolean				showFreeText		= false;
	protected String				freeText			= "";
	protected Color					freeTextColor		= Color.GREEN;
	protected String				zeroText			= "";
	protected Color					digitColor			= Color.GREEN;
	protected String				arrowPosition		= "";
	protected String				zeroCharacter		= "";
	protected Color					zeroColor			= Color.RED;
	protected String				arrowType			= "";

	public JParkingDXVMSControl()
	{
		super();
		// Not opaque, because with the aspect ratio kept the sign fills only part of its bounds.
		setOpaque( false );
	}

	@Override
	public void setVerticalAlignment( int verticalAlignment )
	{
		this.verticalAlignment = verticalAlignment;
	}

	@Override
	public void setHorizontalAlignment( int horizontalAlignment )
	{
		this.horizontalAlignment = horizontalAlignment;
	}

	@Override
	public String getId()
	{
		return parkingDXVMSControl.getId();
	}

	public synchronized void setControl( ParkingDXVMSControl parkingDXVMSControl )
	{
		this.parkingDXVMSControl = parkingDXVMSControl;
	}

	/**
	 * Device view: reads "&lt;displayName&gt;.VALUE" and "&lt;displayName&gt;.STATUS" from the
	 * state map. STATUS is a number: 1 is OK, any value with bit 2 set is ERROR, 4 is NOINIT.
	 * Without a VALUE entry nothing changes.
	 */
	public synchronized boolean set( HashMap<String, Object> map )
	{
		Object valueStr = map.get( parkingDXVMSControl.getDisplayName() + ".VALUE" );
		if ( !( valueStr instanceof String ) )
			return false;
		Object statusStr = map.get( parkingDXVMSControl.getDisplayName() + ".STATUS" );
		String statusName = "UNKNOWN";
		double val = Double.NaN;
		try
		{
			val = Double.parseDouble( (String) valueStr );
		}
		catch ( NumberFormatException e ) { }
		try
		{
			if ( statusStr instanceof String )
			{
				double s = Double.parseDouble( (String) statusStr );
				if ( s == 1 )
					statusName = "OK";
				else if ( ( (int) s & 2 ) != 0 )
					statusName = "ERROR";
				else if ( s == 4 )
					statusName = "NOINIT";
			}
		}
		catch ( NumberFormatException e ) { }
		return set( val, statusName, image, numberOfDigits, showFreeText, freeText, freeTextColor, zeroText, digitColor,
				arrowPosition, zeroCharacter, zeroColor, arrowType );
	}

	/**
	 * SCADA screen: takes the whole state of the sign. A NaN value keeps the previous count.
	 * Returns true when anything shown changed.
	 */
	public synchronized boolean set( double newValue, String statusName, ImageIcon newImage, int newNumberOfDigits,
			boolean newShowFreeText, String newFreeText, Color newFreeTextColor, String newZeroText, Color newDigitColor,
			String newArrowPosition, String newZeroCharacter, Color newZeroColor, String newArrowType )
	{
		int newStatus = STATUS_UNKNOWN;
		if ( "OK".equals( statusName ) )
			newStatus = STATUS_OK;
		else if ( "ERROR".equals( statusName ) )
			newStatus = STATUS_ERROR;
		else if ( "NOINIT".equals( statusName ) )
			newStatus = STATUS_NOINIT;
		int newCount = Double.isNaN( newValue ) ? value : (int) Math.round( newValue );

		boolean changed = newStatus != status || newCount != value || newImage != image
				|| newNumberOfDigits != numberOfDigits || newShowFreeText != showFreeText
				|| !same( newFreeText, freeText ) || !same( newFreeTextColor, freeTextColor )
				|| !same( newZeroText, zeroText ) || !same( newDigitColor, digitColor )
				|| !same( newArrowPosition, arrowPosition ) || !same( newZeroCharacter, zeroCharacter )
				|| !same( newZeroColor, zeroColor ) || !same( newArrowType, arrowType );

		status = newStatus;
		value = newCount;
		image = newImage;
		numberOfDigits = newNumberOfDigits;
		showFreeText = newShowFreeText;
		freeText = newFreeText;
		freeTextColor = newFreeTextColor;
		zeroText = newZeroText;
		digitColor = newDigitColor;
		arrowPosition = newArrowPosition;
		zeroCharacter = newZeroCharacter;
		zeroColor = newZeroColor;
		arrowType = newArrowType;
		return changed;
	}

	private static boolean same( Object a, Object b )
	{
		return ( a == null ) ? b == null : a.equals( b );
	}

	/**
	 * The text the sign shows now: dashes when not initialised, "ERROR" on error, the free text
	 * when asked, the zero text (or the zero character once per digit) when the count is 0, else
	 * the count with leading zeros, or dashes when it does not fit in the digits.
	 */
	protected String getDisplayText()
	{
		if ( status == STATUS_NOINIT || value < 0 )
			return repeat( "-", numberOfDigits );
		if ( status == STATUS_ERROR )
			return "ERROR";
		if ( showFreeText )
			return freeText;
		if ( value == 0 )
			return ( zeroText != null && !zeroText.isEmpty() ) ? zeroText : repeat( zeroCharacter, numberOfDigits );
		String count = String.valueOf( value );
		if ( count.length() > numberOfDigits )
			return repeat( "-", numberOfDigits );
		return repeat( "0", numberOfDigits - count.length() ) + count;
	}

	/**
	 * The colour of the text returned by getDisplayText.
	 */
	protected Color getDisplayColor()
	{
		Color color = digitColor;
		if ( status == STATUS_ERROR )
			color = Color.RED;
		else if ( status == STATUS_NOINIT || value < 0 )
			color = Color.LIGHT_GRAY;
		else if ( showFreeText )
			color = freeTextColor;
		else if ( value == 0 )
			color = zeroColor;
		if ( color == null )
			color = Color.GREEN;
		return isEnabled() ? color : Circontrol.toGray( color );
	}

	/**
	 * Arrow drawn beside the text: UP, DOWN, LEFT or RIGHT; anything else draws none.
	 */
	protected String getArrowText()
	{
		if ( arrowType == null || status == STATUS_ERROR || status == STATUS_NOINIT || value <= 0 )
			return "";
		if ( arrowType.equalsIgnoreCase( "UP" ) )
			return "\u2191";
		if ( arrowType.equalsIgnoreCase( "DOWN" ) )
			return "\u2193";
		if ( arrowType.equalsIgnoreCase( "LEFT" ) )
			return "\u2190";
		if ( arrowType.equalsIgnoreCase( "RIGHT" ) )
			return "\u2192";
		return "";
	}

	private static String repeat( String s, int n )
	{
		return ( s == null || n <= 0 ) ? "" : s.repeat( n );
	}

	@Override
	public void paintComponent( Graphics g )
	{
		if ( parkingDXVMSControl == null )
			return;

		Graphics2D g2D = (Graphics2D) g;
		g2D.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
		g2D.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		Rectangle2D r = new Rectangle2D.Double( 0, 0, getWidth(), getHeight() );

		// With the aspect ratio kept, the sign is the image's shape (or 3:1 without an image),
		// placed by the alignment: 0 centres, 4 right-aligns and 3 bottom-aligns.
		if ( parkingDXVMSControl.getMaintainAspectRatio() )
		{
			double w = ( image != null ) ? image.getIconWidth() : 3;
			double h = ( image != null ) ? image.getIconHeight() : 1;
			double scale = Math.min( r.getWidth() / w, r.getHeight() / h );
			double x = ( horizontalAlignment == 0 ) ? ( r.getWidth() - w * scale ) / 2
					: ( horizontalAlignment == 4 ) ? r.getWidth() - w * scale : 0;
			double y = ( verticalAlignment == 0 ) ? ( r.getHeight() - h * scale ) / 2
					: ( verticalAlignment == 3 ) ? r.getHeight() - h * scale : 0;
			r = new Rectangle2D.Double( x, y, w * scale, h * scale );
		}

		g2D.setColor( parkingDXVMSControl.getBackColor() == null ? Color.BLACK : parkingDXVMSControl.getBackColor() );
		g2D.fill( r );

		if ( image != null && status != STATUS_ERROR )
		{
			g2D.drawImage( image.getImage(), (int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight(), null );
			return;
		}

		String text = getDisplayText();
		String arrow = getArrowText();
		if ( !arrow.isEmpty() )
			text = "LEFT".equalsIgnoreCase( arrowPosition ) ? arrow + " " + text : text + " " + arrow;

		// Without a font of its own, the text takes most of the sign's height.
		if ( parkingDXVMSControl.getFont() == null )
			g2D.setFont( getFont().deriveFont( (float) Math.max( 1, r.getHeight() * 0.6 ) ) );
		else
			g2D.setFont( getFont() );
		Graphics2D inner = (Graphics2D) g2D.create( (int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight() );
		drawText( inner, text, new Rectangle2D.Double( 0, 0, r.getWidth(), r.getHeight() ), 0, 0, true, getDisplayColor() );
		inner.dispose();
	}
}
