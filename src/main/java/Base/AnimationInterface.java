/*
 * Declares the animation contract: a behavior (none, alternate or scroll) and a direction, each
 * settable as an int constant or a String, plus a scroll amount and a scroll delay.
 */
package Base;

public interface AnimationInterface
{
	public static final int	BEHAVIOR_NONE		= 0;
	public static final int	BEHAVIOR_ALTERNATE	= 1;
	public static final int	BEHAVIOR_SCROLL		= 2;

	/**
	 * Direction codes accepted by setDirection and returned by getDirection.
	 */
	public static final int	DIRECTION_UP			= 0;
	public static final int	DIRECTION_DOWN			= 1;
	public static final int	DIRECTION_LEFT			= 2;
	public static final int	DIRECTION_RIGHT		= 3;

	public void setBehavior(int behavior);

	public void setBehavior(String value);

	public int getBehavior();

	public void setDirection(int direction);

	public void setDirection(String value);

	public int getDirection();

	public void setScrollamount(int scrollamount);

	public int getScrollamount();

	public void setScrolldelay(int scrolldelay);

	public int getScrolldelay();
}
