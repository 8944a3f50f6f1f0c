/*
 * Holds mutable per-component animation state: a Swing Timer, offsets, animation positions and an
 * update flag.
 */
package Base;

import javax.swing.Timer;

public class AnimationState
{
	public Timer	timer				= null;
	public int		offsetx				= -1;
	public int		offsety				= 0;
	public int		animationx			= Integer.MIN_VALUE;
	public int		animationy			= Integer.MIN_VALUE;
	public boolean	updateAnimation	= false;
}
