/*
 * Draws a dot-matrix parking sign as a Swing component: a row of orange seven-segment digits plus
 * an optional green arrow in a two-digit-wide slot. Values arrive through set, which reads a map
 * keyed by the display name, or through either setValue. Each call stores the value and status,
 * advances the animation frame and returns whether the caller should repaint. paintComponent fills
 * the background, draws the frame, then the arrow (or a cross) and then the digits. setControl
 * must be called first, because the ParkingDisplayControl it stores supplies the digit count,
 * arrow type, colours, alignment and animation flag.
 */
package LanteVel;

import Base.Circontrol;

import Controls.ParkingDisplayControl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import javax.swing.SwingConstants;

public class JParkingDisplayControl extends JTextControl
{
	/**
	 * Pixel inset of the drawing area from the background rectangle and width of the frame stroke;
	 * it is also subtracted when sizing digits and the arrow.
	 */
	private final int BORDER					= 3;
	/**
	 * Pixel gap left between neighbouring digits.
	 */
	private int DIGITS_SPACE					= 4;
	private final int ARROW_DIGITS_SPACE		= 4;
	
	/**
	 * setValue(int, String), drawDigits and drawArrow compare status with the literals 0, 1 and 2,
	 * so these codes must keep their numbers.
	 */
	private final int	STATUS_OK		= 0;
	private final int	STATUS_ERROR	= 1;
	private final int	STATUS_NOINIT	= 2;
	private final int	STATUS_UNKNOWN	= 3;

	protected int							horizontalAlignment			= 0;
	protected int							verticalAlignment			= 0;
	protected ParkingDisplayControl			parkingDisplayControl		= null;
	/**
	 * Starts negative so every digit draws as a dash until a first value arrives.
	 */
	protected int							value						= -1;
	protected int							status						= STATUS_UNKNOWN;
	/**
	 * -1 means the arrow does not animate; otherwise this is the current frame, 0 to 4, advanced
	 * once per setValue call.
	 */
	protected int							displayAnimationStep		= -1;
	protected Color							matrixColor					= Color.WHITE;

	public JParkingDisplayControl()
	{
		super();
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

	public String getDisplayName()
	{
		return parkingDisplayControl.getDisplayName();
	}

	public boolean setValue( double newValue, String statusName )
	{
		boolean needsRedraw = false;
		// A null or unrecognised name gives STATUS_UNKNOWN, which paints digits and arrow as in
		// the OK state.
		int newStatus = STATUS_UNKNOWN;
		if ( statusName != null )
		{
			if ( statusName.equals( "OK" ) )
				newStatus = STATUS_OK;
			else if ( statusName.equals( "NOINIT" ) )
				newStatus = STATUS_NOINIT;
			else if ( statusName.equals( "ERROR" ) )
				newStatus = STATUS_ERROR;
		}

		if ( status != newStatus )
		{
			status = newStatus;
			needsRedraw = true;
		}
		
		if ( displayAnimationStep != -1 )
		{
			// Each call is one frame, so the step cycles 0, 1, 2, 3, 4, 0; drawArrow picks what to
			// show from it.
			displayAnimationStep = ( displayAnimationStep + 1 ) % 5;
		}

		// NaN, which set passes when VALUE does not parse, keeps the number already shown.
		// Math.round rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2.
		if ( !Double.isNaN( newValue ) )
		{
			//Round to the nearest int
			newValue = (int) Math.round( newValue );
			if ( newValue != value )
			{
				// The whole number is kept, so one too large for the digits shows as dashes. A
				// negative input keeps its sign and also shows as dashes.
				value = (int) newValue;
				needsRedraw = true;
			}
		}

		// While animating this is true on every call, so the caller repaints each frame even when
		// nothing else changed.
		return displayAnimationStep != -1 || needsRedraw;
	}
	
	public synchronized boolean set(HashMap<String,Object> oa) 
	{
		// Values in the map are cast to String, and setControl must already have supplied the
		// display name used to build the keys. A missing VALUE returns false before any state
		// changes, so the animation does not advance either.
		String valueStr = ((String)oa.get( parkingDisplayControl.getDisplayName()+ ".VALUE" ));
		if ( valueStr == null )
            return false;
		String statusStr = ((String)oa.get( parkingDisplayControl.getDisplayName()+ ".STATUS" ));
		String statusValue = "UNKNOWN";
		if(statusStr!=null)
		{
		    try {
		    // STATUS is decoded as a number: "1" gives OK, "3" or "6" give ERROR because bit 2 is
		    // set, "4" gives NOINIT, and "0", "5", "1.5" or text that does not parse stay UNKNOWN.
		    if ( Double.parseDouble( statusStr ) == 1 )
		        statusValue = "OK";
		    else if ( ( (int)Double.parseDouble( statusStr ) & 2 ) != 0 )
		        statusValue = "ERROR";
		    else if ( Double.parseDouble( statusStr ) == 4 )
                statusValue = "NOINIT";
		    }
		    catch(NumberFormatException e) { }
		}
		double val=Double.NaN;
		try {
		    val = Double.parseDouble(valueStr);
		}
		catch(NumberFormatException e) { }
		return setValue(val, statusValue);
	}

	
	/**
	 * Same steps as setValue(double, String) without rounding or the NaN check, so every call
	 * replaces the value.
	 */
	public boolean setValue( int newValue, String statusName )
	{
		boolean needsRedraw = false;
		int newStatus = STATUS_UNKNOWN;
		if ( statusName != null )
		{
			if ( statusName.equals( "OK" ) )
				newStatus = 0;
			else if ( statusName.equals( "NOINIT" ) )
				newStatus = 2;
			else if ( statusName.equals( "ERROR" ) )
				newStatus = 1;
		}

		if ( status != newStatus )
		{
			status = newStatus;
			needsRedraw = true;
		}
		if ( displayAnimationStep != -1 ) 
		{
			displayAnimationStep = ( displayAnimationStep + 1 ) % 5;			
		}
		if ( newValue != value )
		{
			// The whole number is kept, as in setValue(double, String).
			value = newValue;
			needsRedraw = true;
		}

		return displayAnimationStep != -1 || needsRedraw;
	}

	@Override
	public String getId()
	{
		return parkingDisplayControl.getId();
	}

	/**
	 * Starting at frame 0 makes the first frame of an animated arrow blank. A non-animated arrow
	 * keeps -1, which drawArrow treats as a full arrow with its head.
	 */
	public synchronized void setControl( ParkingDisplayControl parkingDisplayControl )
	{
		this.parkingDisplayControl = parkingDisplayControl;
		if ( !this.parkingDisplayControl.getDisplayAnimation() )
			displayAnimationStep = -1;
		else
			displayAnimationStep = 0;
	}

	private void drawDigit( Graphics2D g, int digit, double x, double y, double w, double h )
	{
		// A digit cell is a grid 6 dots wide and 9 tall, and side is the largest dot that fits
		// both ways. For w = 12 and h = 27, side = min(2, 3) = 2, digitSpace = 2 and verticalSpace
		// = 3. Horizontal bars use columns 1 to 4. Each vertical bar is 4 dots in column 0 or 5,
		// starting half a row below the top or at row 4.5.
		double side = Math.min( w / 6, h / 9 );
		double digitSpace = w / 6;
		double verticalSpace = h / 9;

		// ERROR ignores the digit and lights the top, middle and bottom bars and both left bars,
		// so each position shows the same letter-like shape.
		if ( status == STATUS_ERROR )
		{
			for ( int col = 0; col < 4; col++ )
				g.fillOval( (int) ( x + digitSpace * ( col + 1 ) + ( digitSpace - side ) / 2 ), (int) ( y ), (int) ( side ),
						(int) ( side ) );

			for ( int row = 0; row < 4; row++ )
				g.fillOval( (int) ( x + digitSpace * ( row + 1 ) + ( digitSpace - side ) / 2 ),
						(int) ( y + h / 2.0 - side / 2 ), (int) ( side ), (int) ( side ) );

			for ( int col = 0; col < 4; col++ )
				g.fillOval( (int) ( x + digitSpace * ( col + 1 ) + ( digitSpace - side ) / 2 ),
						(int) ( y + h - verticalSpace + ( verticalSpace - side ) / 2 ), (int) ( side ), (int) ( side ) );

			for ( int row = 0; row < 4; row++ )
				g.fillOval( (int) ( x ),
						(int) ( y + verticalSpace / 2.0 + ( verticalSpace - side ) / 2 + verticalSpace * row ),
						(int) ( side ), (int) ( side ) );

			for ( int row = 0; row < 4; row++ )
				g.fillOval( (int) ( x ),
						(int) ( y + verticalSpace * 9.0 / 2 + ( verticalSpace - side ) / 2 + verticalSpace * row ),
						(int) ( side ), (int) ( side ) );

		}
		else if ( status == STATUS_NOINIT )
		{
			// NOINIT lights only the middle bar, a dash in every position.
			for ( int row = 0; row < 4; row++ )
				g.fillOval( (int) ( x + digitSpace * ( row + 1 ) + ( digitSpace - side ) / 2 ),
						(int) ( y + h / 2.0 - side / 2 ), (int) ( side ), (int) ( side ) );
		}
		else
		{
			// Seven-segment table: this bar is the top, followed by the middle, bottom, upper
			// left, upper right, lower left and lower right bars; each condition lists the digits
			// that light it.
			if ( digit == 0 || digit == 2 || digit == 3 || digit == 5 || digit == 6 || digit == 7 || digit == 8
					|| digit == 9 )
				for ( int col = 0; col < 4; col++ )
					g.fillOval( (int) ( x + digitSpace * ( col + 1 ) + ( digitSpace - side ) / 2 ), (int) ( y ),
							(int) ( side ), (int) ( side ) );

			// Only the middle bar accepts digit < 0, so the -1 that drawDigits passes for an
			// out-of-range value draws a dash.
			if ( digit < 0 || digit == 2 || digit == 3 || digit == 4 || digit == 5 || digit == 6 || digit == 8
					|| digit == 9 )
				for ( int row = 0; row < 4; row++ )
					g.fillOval( (int) ( x + digitSpace * ( row + 1 ) + ( digitSpace - side ) / 2 ),
							(int) ( y + h / 2.0 - side / 2 ), (int) ( side ), (int) ( side ) );

			if ( digit == 0 || digit == 2 || digit == 3 || digit == 5 || digit == 6 || digit == 8 || digit == 9 )
				for ( int col = 0; col < 4; col++ )
					g.fillOval( (int) ( x + digitSpace * ( col + 1 ) + ( digitSpace - side ) / 2 ),
							(int) ( y + h - verticalSpace + ( verticalSpace - side ) / 2 ), (int) ( side ),
							(int) ( side ) );

			if ( digit == 0 || digit == 4 || digit == 5 || digit == 6 || digit == 8 || digit == 9 )
				for ( int row = 0; row < 4; row++ )
					g.fillOval( (int) ( x ),
							(int) ( y + verticalSpace / 2.0 + ( verticalSpace - side ) / 2 + verticalSpace * row ),
							(int) ( side ), (int) ( side ) );

			if ( digit == 0 || digit == 1 || digit == 2 || digit == 3 || digit == 4 || digit == 7 || digit == 8
					|| digit == 9 )
				for ( int row = 0; row < 4; row++ )
					g.fillOval( (int) ( x + w - digitSpace + ( digitSpace - side ) / 2 ),
							(int) ( y + verticalSpace / 2.0 + ( verticalSpace - side ) / 2 + verticalSpace * row ),
							(int) ( side ), (int) ( side ) );

			if ( digit == 0 || digit == 2 || digit == 6 || digit == 8 )
				for ( int row = 0; row < 4; row++ )
					g.fillOval( (int) ( x ),
							(int) ( y + verticalSpace * 9.0 / 2 + ( verticalSpace - side ) / 2 + verticalSpace * row ),
							(int) ( side ), (int) ( side ) );

			if ( digit == 0 || digit == 1 || digit == 3 || digit == 4 || digit == 5 || digit == 6 || digit == 7
					|| digit == 8 || digit == 9 )
				for ( int row = 0; row < 4; row++ )
					g.fillOval( (int) ( x + w - digitSpace + ( digitSpace - side ) / 2 ),
							(int) ( y + verticalSpace * 9.0 / 2 + ( verticalSpace - side ) / 2 + verticalSpace * row ),
							(int) ( side ), (int) ( side ) );

		}

	}

	private void drawDigits( Graphics2D g, Rectangle2D r )
	{
		// The arrow takes the width of two digit slots; for 3 digits with an arrow the width is
		// split into 5 parts.
		double digitParts = parkingDisplayControl.getDigits()
				+ ( ( parkingDisplayControl.getArrowType() != ParkingDisplayControl.ARROW_NONE ) ? 2 : 0 );
		Color digitsColor = Color.ORANGE;
		// Digits are grayed when the component is disabled or the status is NOINIT (2).
		if ( !isEnabled() || status == 2 )
			digitsColor = Circontrol.toGray( digitsColor );
		g.setColor( digitsColor );
		for ( int i = 0; i < parkingDisplayControl.getDigits(); i++ )
		{
			double h = r.getHeight() - 2 * BORDER;
			double y = r.getY() + BORDER;
			// For width 100, 3 digits and an arrow: 100 * 3 / 5 = 60, minus two gaps of 4 gives
			// 52, minus BORDER twice gives 46, so each digit is about 15.3 wide. Without an arrow
			// the second subtraction is 2 instead of BORDER.
			double w = r.getWidth()
					* ( parkingDisplayControl.getDigits() ) / ( digitParts )
					- DIGITS_SPACE * ( parkingDisplayControl.getDigits() - 1 ) - BORDER;
			w -= ( parkingDisplayControl.getArrowType() != ParkingDisplayControl.ARROW_NONE ) ? BORDER : 2;
			w = ( w ) / parkingDisplayControl.getDigits();
			int val;
			// ARROW_UP and ARROW_LEFT sit on the left, so digits are laid out from the right edge
			// with i = 0 as the units digit. Otherwise they run from the left with i = 0 as the most
			// significant digit. Both ways show leading zeros: 42 on 3 digits reads 042.
			if ( parkingDisplayControl.getArrowType() != ParkingDisplayControl.ARROW_NONE && parkingDisplayControl.getArrowType() != ParkingDisplayControl.ARROW_RIGHT && parkingDisplayControl.getArrowType() != ParkingDisplayControl.ARROW_DOWN)
			{
				val = ( value / (int) ( Math.pow( 10, i ) ) ) % 10;
				// Any value needing more digits than shown, or a negative one, makes every
				// position a dash; 1234 on 3 digits reads as three dashes.
				if ( value >=  (int)( Math.pow( 10, parkingDisplayControl.getDigits() ) ) || value < 0 )
				{
					val = -1;
				}
				// Position i sits i digit widths and i gaps left of the right inset, so i = 0 is
				// the rightmost digit.
				drawDigit( g, val, ( r.getMaxX() - BORDER ) - w * ( i + 1 ) - DIGITS_SPACE * ( i ), y, w, h );
			}
			else
			{
				val = ( value / (int) ( Math.pow( 10, parkingDisplayControl.getDigits() - i - 1 ) ) ) % 10;
				if ( value >=  (int)( Math.pow( 10, parkingDisplayControl.getDigits() ) ) || value < 0 )
				{
					val = -1;
				}
				drawDigit( g, val, ( r.getX() + w * ( i ) + BORDER ) + DIGITS_SPACE * ( i ), y, w, h );				
			}
		}
	}

	private void drawArrow( Graphics2D g, Rectangle2D r )
	{
		double digitParts = parkingDisplayControl.getDigits()
				+ ( ( parkingDisplayControl.getArrowType() != ParkingDisplayControl.ARROW_NONE ) ? 2 : 0 );
		// Width of the two-slot arrow area less the inset and a 2-pixel margin; the height leaves
		// BORDER above and below.
		double arrowWidth = ( 2 * r.getWidth() / digitParts ) - BORDER - 2;
		double arrowHeight = r.getHeight() - 2 * BORDER;
		double arrowTop = r.getY() + BORDER;
		double arrowLeft = r.getX() + BORDER;
		if ( parkingDisplayControl.getArrowType() == ParkingDisplayControl.ARROW_RIGHT || parkingDisplayControl.getArrowType() == ParkingDisplayControl.ARROW_DOWN)
		{
			// ARROW_DOWN and ARROW_RIGHT put the arrow in the right-hand two slots.
			arrowLeft = r.getMaxX() - ( 2 * r.getWidth() / digitParts ) + 2;
		}
		// A zero count, ERROR or NOINIT replaces the arrow with a cross, red normally and light
		// gray for NOINIT, grayed further when disabled.
		if ( ( value == 0 ) || ( status == 1 ) || status == 2 )
		{
			Color drawColor = Color.RED;
			if ( status == 2 )
				drawColor = Color.LIGHT_GRAY;
			if ( !isEnabled() )
				drawColor = Circontrol.toGray( drawColor );
			g.setColor( drawColor );
			// Each diagonal is 10 dots, stepping a tenth of the area across and down; the second
			// runs mirrored from the right edge.
			double side = Math.min( arrowWidth, arrowHeight ) / 10.0;
			for ( int i = 0; i < 10; i++ )
			{
				g.fillOval(
						(int) ( arrowLeft + ( arrowWidth * i ) / 10.0 ),
						(int) ( arrowTop + ( arrowHeight * i ) / 10.0 ),
						(int) ( side ), (int) ( side ) );
				g.fillOval(
						(int) ( arrowLeft + arrowWidth - ( arrowWidth * i ) / 10.0 - side ),
						(int) ( arrowTop + ( arrowHeight * i ) / 10.0 ),
						(int) ( side ), (int) ( side ) );
			}
		}
		else if ( displayAnimationStep != 0 )
		{
			// Animation frames: 0 draws nothing, 1 draws only the tail half of the shaft, 2 the
			// whole shaft, and 3 and 4 the shaft with its head. A non-animated arrow (-1) is
			// always drawn whole.
			Color arrowColor = Color.GREEN;
			if ( !isEnabled() )
				arrowColor = Circontrol.toGray( arrowColor );
			g.setColor( arrowColor );
			if ( parkingDisplayControl.getArrowType() == ParkingDisplayControl.ARROW_UP
					|| parkingDisplayControl.getArrowType() == ParkingDisplayControl.ARROW_DOWN )
			{
				double side = Math.min( arrowWidth / 9.0, arrowHeight / 8 );
				double vertCol = arrowLeft + arrowWidth / 2.0 - side / 2;

				for ( int row = 0; row < 8; row++ )
				{
					// In frame 1 the half of the shaft nearer the head is skipped; for ARROW_UP
					// that is rows 0 to 3, the top.
					if ( ( parkingDisplayControl.getArrowType() == ParkingDisplayControl.ARROW_UP && displayAnimationStep == 1 && row < 4 )
							|| ( parkingDisplayControl.getArrowType() == ParkingDisplayControl.ARROW_DOWN && displayAnimationStep == 1 && row >= 4 ) )
					{
						// NOP
					}
					else
						g.fillOval( (int) ( vertCol ),
								(int) ( arrowTop + ( arrowHeight * row ) / 8.0 ), (int) ( side ), (int) ( side ) );
				}

				// Frames 1 and 2 stop before the head; frame 0 never reaches this point.
				if ( displayAnimationStep >= 0 && displayAnimationStep < 3 )
					return;
				// Here x is a vertical position. ARROW_UP has its head at the top pointing up, and
				// ARROW_DOWN has it at the bottom pointing down.
				double x = ( parkingDisplayControl.getArrowType() == ParkingDisplayControl.ARROW_UP ) ? arrowTop : arrowTop + arrowHeight - side;
				double multiplier = ( parkingDisplayControl.getArrowType() == ParkingDisplayControl.ARROW_UP ) ? 1 : -1;
				// The head is a V of 4 dots on each side, each a further side away from the shaft
				// and arrowHeight / 12 further from the tip; for arrowHeight 48 the offsets are 4,
				// 8, 12 and 16.
				for ( int l = 1; l <= 4; l++ )
				{
					g.fillOval( (int) ( vertCol - side * l ),
							(int) ( x + multiplier * ( l * arrowHeight / 12.0 ) ), (int) ( side ), (int) ( side ) );
					g.fillOval( (int) ( vertCol + side * l ),
							(int) ( x + multiplier * ( l * arrowHeight / 12.0 ) ), (int) ( side ), (int) ( side ) );
				}
			}
			else
			{
				double side = Math.min( arrowWidth / 8.0, arrowHeight / 9 );
				double horizRow = arrowTop + arrowHeight / 2.0 - side / 2;
				for ( int col = 0; col < 8; col++ )
				{
					if ( ( parkingDisplayControl.getArrowType() == ParkingDisplayControl.ARROW_LEFT && displayAnimationStep == 1 && col < 4 )
							|| ( parkingDisplayControl.getArrowType() == ParkingDisplayControl.ARROW_RIGHT && displayAnimationStep == 1 && col >= 4 ) )
					{
						// NOP
					}
					else
						g.fillOval( (int) ( arrowLeft + ( arrowWidth * col ) / 8.0 ), (int) ( horizRow ),
								(int) ( side ), (int) ( side ) );
				}
				if ( displayAnimationStep >= 0 && displayAnimationStep < 3 )
					return;
				// ARROW_LEFT points left with its head at the left end. ARROW_RIGHT points right.
				double x = ( parkingDisplayControl.getArrowType() == ParkingDisplayControl.ARROW_LEFT ) ? arrowLeft : arrowLeft + arrowWidth - side;
				double multiplier = ( parkingDisplayControl.getArrowType() == ParkingDisplayControl.ARROW_LEFT ) ? 1 : -1;
				for ( int l = 1; l <= 4; l++ )
				{
					// The same V laid on its side: offsets run along the width by arrowWidth / 12
					// while the dots spread up and down by side.
					g.fillOval( (int) ( x + multiplier * ( l * arrowWidth / 12.0 ) ),
							(int) ( horizRow - side * l ), (int) ( side ), (int) ( side ) );
					g.fillOval( (int) ( x + multiplier * ( l * arrowWidth / 12.0 ) ),
							(int) ( horizRow + side * l ), (int) ( side ), (int) ( side ) );
				}
			}
		}

	}

	@Override
	public void paintComponent( Graphics g )
	{
		if ( parkingDisplayControl == null )
			return;

		// getBounds is in the parent's coordinates, so r2 below is rebased to 0, 0 with the same
		// size before any drawing.
		Rectangle2D r = getBounds();
		Graphics2D g2D = (Graphics2D) g;

		g2D.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
		g2D.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		Stroke savedStroke = g2D.getStroke();
		g2D.setColor( parkingDisplayControl.getBackColor() );
		Rectangle2D r2 = (Rectangle2D) r.clone();
		r2.setRect( 0, 0, r.getWidth(), r.getHeight() );
		double digitParts = parkingDisplayControl.getDigits()
				+ ( ( parkingDisplayControl.getArrowType() != ParkingDisplayControl.ARROW_NONE ) ? 2 : 0 );

		// The sign is kept at digitParts by 2 units, so each digit slot is half as wide as the
		// sign is tall. For 3 digits plus an arrow in 200 by 60, scaleX = 40 and scaleY = 30, so
		// the sign is 150 by 60; centred horizontally, x = 25.
		if ( parkingDisplayControl.getMaintainAspectRatio() )
		{
			double width = digitParts;
			double height = 2;

			//Get the smallest size to fit the actual rectangle
			double scaleX = r2.getWidth() / width;
			double scaleY = r2.getHeight() / height;
			double finalScale = ( scaleY < scaleX ) ? scaleY : scaleX;
			double finalWidth = width * finalScale;
			double finalHeight = height * finalScale;
			double x = 0;
			// Horizontal CENTER centres and RIGHT right-aligns. Vertical CENTER centres and BOTTOM
			// bottom-aligns. Any other value leaves the sign at the left or top.
			if ( parkingDisplayControl.getHorizontalAlign() == SwingConstants.CENTER )
			{
				x = ( r2.getWidth() - finalWidth ) / 2;
			}
			else if ( parkingDisplayControl.getHorizontalAlign() == SwingConstants.RIGHT )
			{
				x = r2.getWidth() - finalWidth;
			}
			double y = 0;
			if ( parkingDisplayControl.getVerticalAlign() == SwingConstants.CENTER )
			{
				y = ( r2.getHeight() - finalHeight ) / 2;
			}
			else if ( parkingDisplayControl.getVerticalAlign() == SwingConstants.BOTTOM )
			{
				y = r2.getHeight() - finalHeight;
			}

			r2.setRect( x, y, finalWidth, finalHeight );
		}

		g2D.fill( r2 );
		g2D.setStroke( new BasicStroke( BORDER ) );

		// The frame is the background colour passed through Circontrol.obscure with -50, drawn one
		// pixel inside the right and bottom edges so the stroke stays within r2.
		g2D.setColor( Circontrol.obscure( parkingDisplayControl.getBackColor(), -50 ) );
		g2D.draw( new Rectangle( (int) r2.getX(), (int) r2.getY(), (int) r2.getWidth() - 1,
				(int) r2.getHeight() - 1 ) );
		// The arrow is drawn before the digits and both use r2, so they share the aligned,
		// aspect-corrected rectangle.
		if ( parkingDisplayControl.getArrowType() != ParkingDisplayControl.ARROW_NONE )
		{
			drawArrow( g2D, r2 );
		}
		drawDigits( g2D, r2 );

		// Only the stroke is restored; the colour is left as the last one the digits set.
		g2D.setStroke( savedStroke );
	}
}
