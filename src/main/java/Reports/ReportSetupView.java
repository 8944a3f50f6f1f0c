/*
 * Report-specific setup that marks itself window compatible in every constructor and carries an
 * optional extra parameter, which is null unless set.
 */
package Reports;

import Scada.ScadaSetupView;

public class ReportSetupView extends ScadaSetupView
{
    private String extraParam = null;

    public ReportSetupView()
    {
        super();
        isWindowCompatible = true;
    }

    public ReportSetupView(String _filename)
    {
        super(_filename);
        isWindowCompatible = true;
    }

    public ReportSetupView(ReportSetupView setupView)
    {
        super(setupView);

        // Copies factor and extraParam on top of the parent copy constructor.
        this.factor = setupView.factor;
        this.extraParam = setupView.getExtraParam();
        isWindowCompatible = true;
    }

    public String getExtraParam()
    {
        return extraParam;
    }

    public void setExtraParam(String extraParam)
    {
        this.extraParam = extraParam;
    }
}
