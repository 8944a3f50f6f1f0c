/*
 * Declares one no-argument, void method, flush, so any effect an implementer has must come through
 * its own state.
 */
package Base;

public interface FlushTimerInterface{
    public void flush();
}
