/*
 * Builds a report's controls once its layout loader thread has finished, and prints that report as
 * one Printable page. processReportLayoutThread runs buildControls, copies the layout id and
 * controls, drops the thread and sets built. print sets construct and then blocks until built is
 * true before it sizes and paints the report. The layout thread, DPI values, page size and built
 * flag are inherited shared state.
 */
package Reports;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.net.HttpURLConnection;

import javax.swing.JScrollPane;

public class MyReportView extends ReportView
{
    protected int numPages;

    public MyReportView(ReportSetupView pSetupView, boolean visible)
    {
        super(pSetupView, visible);
    }

    @Override
    protected synchronized void processReportLayoutThread()
    {
        // Returns early until the thread has terminated and the view is enabled, visible and under
        // construction.
        if (reportLayoutThread == null || !enabled || !isVisible() || !construct || (reportLayoutThread.getState() != Thread.State.TERMINATED))
            return;

        // A 401 or 404 response skips building controls, yet built is still set below, which
        // releases the wait in print.
        if ((reportLayoutThread.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) && (reportLayoutThread.getResponseCode() != HttpURLConnection.HTTP_NOT_FOUND))
            buildControls();
        layoutId = reportLayoutThread.getReportId();
        controls = reportLayoutThread.getMonitorStateControls();

        reportLayoutThread = null;
        setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        built = true;
    }

    @Override
    protected void buildControls()
    {
        // Layout data applies when there are no info tags, or when any info value is LAYOUT or
        // ALL.
        boolean get_Layout = ((ReportSetupView) setupView).getNumberOfTags("info") == 0;

        for (int i = 0; i < ((ReportSetupView) setupView).getNumberOfTags("info"); i++)
        {
            String value = ((ReportSetupView) setupView).getValue("info", i);
            if (value.equals("LAYOUT"))
                get_Layout = true;
            else if (value.equals("ALL"))
                get_Layout = true;
        }

        if (get_Layout)
            if (reportLayoutThread != null)
                userData = reportLayoutThread.getControls();

        if (userData == null)
            return;

        // Returns before the view is cleared when there is no control data or the view is hidden.
        if (userData.size() < 1 || !isVisible())
        {
            return;
        }

        if (get_Layout)
        {
            updateControls.clear();
            view.removeAll();
            view.setLayout(new BorderLayout());

            if (reportLayoutThread != null)
            {
                cxDpi = Double.isNaN(reportLayoutThread.getCxDpi()) ? Toolkit.getDefaultToolkit().getScreenResolution() : reportLayoutThread.getCxDpi();
                cyDpi = Double.isNaN(reportLayoutThread.getCyDpi()) ? Toolkit.getDefaultToolkit().getScreenResolution() : reportLayoutThread.getCyDpi();

                screenName = reportLayoutThread.getReportName();
                pageWidth = reportLayoutThread.getFirstPage().getWidth();
                pageHeight = reportLayoutThread.getFirstPage().getHeight();
                dpiFont = reportLayoutThread.getDpiFont();
            }
            updateFactor();
        }
    }

    /**
     * Printable implementation: waits until the report is built, zooms it to the
     * page and paints it.
     */
    @Override

    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
    {
        setConstruct(true);

        try
        {
            // Polls every 50 ms until built is set; an interrupt only prints its message and
            // printing continues.
            while (!built)
                Thread.sleep(50);
        } catch (InterruptedException InterruptedException)
        {
            System.out.println(InterruptedException.getMessage());
        }
         Rectangle scrRect = ((Graphics2D) g).getDeviceConfiguration().getBounds();
         Insets border = new JScrollPane().getInsets();

         double cxScreen = scrRect.getWidth() - border.left - border.right;
         double cyToolbar = screenToolbar == null ? 0 : screenToolbar.getPreferredSize().getHeight();
         double cyScreen = scrRect.getHeight() - cyToolbar - border.top - border.bottom;

         // Fits the page into half the device bounds of the Graphics: with cxScreen 1920, cxDpi 96
         // and pageWidth 210, rx = 1920*25.4/(96*210*2) ≈ 1.21; with cyScreen 1000, cyDpi 96 and
         // pageHeight 297, ry ≈ 0.45, so factor is 0.45.
         double rx = (cxScreen * 25.4) / (cxDpi * pageWidth * 2);
         double ry = (cyScreen * 25.4) / (cyDpi * pageHeight * 2);
         double factor = (rx > ry) ? ry : rx;
        
         ((ReportSetupView)setupView).setFactor(factor);        
         // A 401 or 404 response leaves no report and no layout data to zoom or paint.
         if (report != null)
             doZoom();
         
        // 获取纸张信息
        double rPagex = (cxScreen == 0) ? 1 : pf.getImageableWidth() / (cxScreen / 2.0);
        double rPagey = (cyScreen == 0) ? 1 : pf.getImageableHeight() / (cyScreen / 2.0);

        // The page is translated to the imageable origin and back around the scale, so scaling
        // keeps that corner fixed; the axis with the larger ratio gets an extra rx/ry or ry/rx,
        // about 2.7 on x in the example above.
        double cxPage = pf.getImageableX();
        double cyPage = pf.getImageableY();

        ((Graphics2D) g).translate(cxPage, cyPage);
        ((Graphics2D) g).scale(rPagex * ((rx > ry) ? (rx / ry) : 1), rPagey *  ((ry > rx) ? (ry / rx) : 1));
        ((Graphics2D) g).translate(-cxPage, -cyPage);

        if (report != null)
            report.paintComponents((Graphics2D) g);

        // pageIndex is ignored, so every requested index paints the same report.
        return Printable.PAGE_EXISTS;

    }

}
