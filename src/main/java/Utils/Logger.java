/*
 * Keeps messages in memory and echoes each one to standard output, stamped with the milliseconds
 * elapsed since the last restart.
 */
package Utils;

import java.util.Vector;

public class Logger
{
	private double creationTime;

  private Vector<LoggerMsg> logs = new Vector<LoggerMsg>();
	
	public Logger()
	{
		restart();

		addLog("Logger creado.");
	}

	public void	addLog(String msg)
	{
		// Measured from creationTime, so restart only affects messages added after it.
		double newTime = (double)System.currentTimeMillis() - creationTime;
		logs.add(new LoggerMsg(msg, newTime));
		System.out.println(logs.lastElement());
	}

	public void	restart()
	{
		creationTime = (double)System.currentTimeMillis();
		System.out.println();
	}
	
	private class LoggerMsg
	{
		private String msg;
		private double value;

    public LoggerMsg(String msg, double value)
    {
    	this.value = value;
    	this.msg = msg;
    }
    
    public String getMsg()
    {
    	return msg;
    }

    public double getValue()
    {
    	return value;
    }
    
    public String toString()
    {
    	// Splits elapsed milliseconds into whole seconds and a remainder, e.g. 2345.0 gives 2 segs
    	// and 345 ms.
    	final int segs = (int)(value/1000.0);
    	final int ms = (int)(value - segs*1000.0);
    	return "[time=" + segs + "segs" + ", " + ms + "ms]" + "[msg=" + msg + "]";
    }
	}
}
