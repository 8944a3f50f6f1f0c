/*
 * JButtonControl subclass declaring nothing beyond an empty no-argument constructor.
 */
package LanteVel;

public class JShowReportControl extends JButtonControl {
    public JShowReportControl() {
    }
}
