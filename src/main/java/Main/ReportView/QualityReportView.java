/*
 * A scrolling report view that fetches its layout on a background worker and then builds Swing
 * controls from it. Construction shows a loading placeholder and starts a polling thread whose run
 * loop starts the worker while it is still unstarted and, once it has terminated, replaces the
 * placeholder with either an error message (HTTP 401 or 404) or the built report, then pushes the
 * returned state controls into the built components. Toolbar option events rewrite the setup
 * parameters and create a fresh, unstarted worker, which the next polling pass picks up, so each
 * reload goes through the same launch and process steps. Printing waits on the built flag,
 * rescales the zoom to the device bounds and paints the report. frozenView stops both the worker
 * and the polling thread.
 */
package Main.ReportView;

import Base.Circontrol;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;
import Base.ToolBar;
import Base.XCLayout;

import Controls.FontControl;
import Controls.ImageControl;
import Controls.LabelControl;
import Controls.MonitorStateControl;
import Controls.StaticImageControl;

import Dialogs.Generator.ReportCollectorDialog;

import Events.JDefinedToolButtonEvent;

import LanteVel.JBarControl;
import LanteVel.JConditionedControl;
import LanteVel.JDateControl;
import LanteVel.JFormuleControl;
import LanteVel.JReportGraphControl;
import LanteVel.JReportTableControl;

import Reports.ReportSetupView;
import Reports.ReportView;

import Requests.LocalReportLayoutThread;

import Utils.Utils_2;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class QualityReportView extends ReportView {

    /**
     * Stored by setTotalPages; starts at zero.
     */
    private int totalPages;
    /**
     * When true, buildControls tiles "DEMO VERSION" labels over the page, and the flag is handed
     * to the print and export dialog.
     */
    protected boolean frozenView;
    /**
     * When true, updateControl defers to the superclass; when false, values are written here only
     * into components registered in updateControls.
     */
    protected boolean paintComponents;
    /**
     * The layout worker, shared by the polling thread and event handlers. It is null once its
     * result has been processed or a build failed, and a toolbar event replaces it with a new
     * unstarted one.
     */
    protected LocalReportLayoutThread localReportLayoutThread;

    /**
     * Defaults frozenView to false and paintComponents to true.
     */
    public QualityReportView(ReportSetupView setupView, boolean construct) {

        this(setupView, construct, false);
    }

    public QualityReportView(ReportSetupView setupView, boolean construct, boolean frozenView) {

        this(setupView, construct, frozenView, true);
    }

    /**
     * Every field is assigned before initializeFields, because that call starts the polling
     * thread, which reads construct, setupView and the worker at once.
     */
    public QualityReportView(ReportSetupView setupView, boolean construct, boolean frozenView, boolean paintComponents) {

        super();

        this.setClonable(false);

        this.setMovable(false);

        this.localReportLayoutThread = null;

        this.totalPages = 0;

        this.construct = construct;

        this.frozenView = frozenView;

        this.paintComponents = paintComponents;

        this.setupView = setupView;

        this.initializeFields();
    }

    public double getPageHeight() {

        return pageHeight;
    }

    public double getPageWidth() {

        return pageWidth;
    }

    /**
     * Installs the view in the viewport and creates the worker unstarted. It then starts the
     * thread that executes run(), so the worker is launched from that thread rather than from the
     * constructor.
     */
    protected void initializeFields() {

        view.setOpaque(false);
        view.addComponentListener(this);
        this.setBorder(null);
        this.setViewportView(view);

        // This placeholder stays until processLocalReportLayoutThread clears the view.
        view.add(new EmptyView(new EmptySetupView(Circontrol.getLoadingTextSequence(), new ArrayList<ImageIcon>())));

        localReportLayoutThread = new LocalReportLayoutThread("LocalReportLayoutThread");

        reportThread = new Thread(this, "QualityReportViewThread");

        reportThread.start();
    }

    public void setTotalPages(int totalPages) {

        this.totalPages = totalPages;
    }

    /**
     * Starts the worker only when it is still in state NEW, so repeated polling passes never start
     * it twice. Without a URL or with construct false, nothing is fetched.
     */
    protected synchronized void launchLocalReportLayoutThread() {

        if (setupView != null
                && localReportLayoutThread != null
                && setupView.getUrl() != null
                && setupView.getUrl().length() != 0
                && this.construct
                && localReportLayoutThread.getState() == Thread.State.NEW) {

            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // The view stays hidden while loading and is shown again at the end of
            // processLocalReportLayoutThread.
            view.setVisible(false);

            localReportLayoutThread.setFilePath(setupView.getUrl());

            String parameters = setupView.getParameters();

            // Each pair is appended with "?" as separator. For example, parameters "p", name "R"
            // and one tag "a" with value "1" give "p?id=R?a=1".
            String fullParameters = parameters + "?id=" + ((ReportSetupView) setupView).getName();

            for (int index = 0; index < ((ReportSetupView) setupView).getNumberOfParams(); index++) {

                fullParameters = fullParameters + "?" + ((ReportSetupView) setupView).getTag(index) + "=" + ((ReportSetupView) setupView).getValue(index);
            }

            localReportLayoutThread.setParameters(fullParameters);

            localReportLayoutThread.start();
        }
    }

    /**
     * Looks up the component by the state control's id and applies values according to its type.
     * Ids that are not registered are ignored, and a component whose own id differs from the key
     * is left untouched.
     */
    @Override
    protected void updateControl(MonitorStateControl control) {

        if (paintComponents) {

            super.updateControl(control);

        } else if (updateControls.containsKey(control.getId())) {

            JComponent component = updateControls.get(control.getId());

            if (component instanceof JFormuleControl) {

                if (((JFormuleControl) component).getId().equals(control.getId())) {

                    // Text takes precedence; the numeric value is used only when the state control
                    // carries no text.
                    if (control.getText() != null) {

                        ((JFormuleControl) component).setText(control.getText());

                    } else {

                        ((JFormuleControl) component).setValue(control.getValue());
                    }
                }

            } else if (component instanceof JDateControl) {

                if (((JDateControl) component).getId().equals(control.getId())) {

                    // As for formulas, text wins over the date.
                    if (control.getText() != null) {

                        ((JDateControl) component).setText(control.getText());

                    } else {

                        ((JDateControl) component).setDate(control.getDate());
                    }
                }

            } else if (component instanceof JConditionedControl) {

                if (((JConditionedControl) component).getId().equals(control.getId())) {

                    // All four setters run on every update, in the order condition, text, value,
                    // date, because each expression calls its setter before it tests result.
                    boolean result = false;

                    result = result || !((JConditionedControl) component).setControl(control.getConditionId()) ? false : true;

                    result = !((JConditionedControl) component).setTextControl(control.getText()) && !result ? false : true;

                    result = !((JConditionedControl) component).setValue(control.getValue()) && !result ? false : true;

                    result = !((JConditionedControl) component).setDate(control.getDate()) && !result ? false : true;
                }

            } else if (component instanceof JReportGraphControl) {

                // The font is refreshed after build so that it applies to the newly built graph.
                if (((JReportGraphControl) component).getId().equals(control.getId())) {

                    ((JReportGraphControl) component).build(control.getGraph());
                    ((JReportGraphControl) component).updateFont();
                }

            } else if (component instanceof JReportTableControl) {

                // After rebuilding, the table loses its scroll pane border and gets a one-pixel
                // black outline.
                if (((JReportTableControl) component).getId().equals(control.getId())) {

                    ((JReportTableControl) component).build(control.getTable());
                    ((JReportTableControl) component).updateFont();

                    ((JReportTableControl) component).setScrollPaneBorder(null);
                    ((JReportTableControl) component).setTableBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.black));
                }
            } else if (component instanceof JBarControl) {

                if (((JBarControl) component).getId().equals(control.getId())) {

                    ((JBarControl) component).addVariables(control.getVariables());
                }
            }
        }
    }

    /**
     * Runs at most once per worker: it acts only after the worker has terminated, and it sets the
     * worker to null at the end. The view must also be enabled, visible and constructing.
     */
    protected synchronized void processLocalReportLayoutThread() {

        if (localReportLayoutThread != null
                && enabled
                && isVisible()
                && this.construct
                && localReportLayoutThread.getState() == Thread.State.TERMINATED) {

            // The placeholder is released from its frozen state before removeAll discards it.
            if (view.getComponentCount() > 0
                    && view.getComponent(0) instanceof EmptyView) {

                ((EmptyView) view.getComponent(0)).frozenView(false);
            }

            view.removeAll();

            // 401 shows a message with a cancel icon, 404 a message without an icon, and any other
            // code builds the report controls.
            if (localReportLayoutThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {

                view.setLayout(new XCLayout(true));
                ((XCLayout) view.getLayout()).addSize(100.0);

                ImageIcon icon = new ImageIcon(getClass().getResource("/resources/cancel.png"));

                view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10141"), icon)));

            } else if (localReportLayoutThread.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {

                view.setLayout(new XCLayout(true));
                ((XCLayout) view.getLayout()).addSize(100.0);

                view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10186"), null)));

            } else {

                buildControls();
            }

            // doLayout runs only when something was added; a rejected build leaves the view empty.
            this.validate();

            if (view.getComponentCount() > 0) {

                this.doLayout();
            }

            // The top-level window is repainted only when it can supply graphics.
            if (this.getTopLevelAncestor() != null
                    && this.getTopLevelAncestor().getGraphics() != null) {

                this.getTopLevelAncestor().repaint();
            }

            // The layout id and state controls are read after building, so updateControl runs
            // against the freshly built components.
            layoutId = localReportLayoutThread.getReportId();
            controls = localReportLayoutThread.getMonitorStateControls();

            if (controls != null) {

                for (MonitorStateControl control : controls) {

                    updateControl(control);
                }
            }

            // Dropping the worker makes later polling passes skip both launch and processing until
            // a toolbar event creates a new one.
            localReportLayoutThread.interrupt();
            localReportLayoutThread = null;

            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            // Revalidate the table controls so their pagination is positioned correctly
            if (report != null) {

                for (Component component : report.getComponents()) {

                    if (component instanceof JReportTableControl) {

                        component.validate();
                        component.invalidate();
                    }
                }
            }

            // built is set last; print polls it before painting.
            view.setVisible(true);

            this.enableView(true);

            built = true;
        }
    }

    /**
     * The "info" tags choose what to rebuild, and with no info tags both the toolbar and the
     * layout are rebuilt. For example, a single TOOLBAR tag recreates the toolbar and returns
     * before the layout is touched. Unknown values are ignored.
     */
    @Override
    protected void buildControls() {

        boolean toolbar = ((ReportSetupView) setupView).getNumberOfTags("info") == 0 ? true : false;
        boolean layout = ((ReportSetupView) setupView).getNumberOfTags("info") == 0 ? true : false;

        for (int index = 0; index < ((ReportSetupView) setupView).getNumberOfTags("info"); index++) {

            String value = ((ReportSetupView) setupView).getValue("info", index);

            if (value.equals("TOOLBAR")) {

                toolbar = true;

            } else if (value.equals("LAYOUT")) {

                layout = true;

            } else if (value.equals("ALL")) {

                layout = true;
                toolbar = true;
            }
        }

        // When the layout is not rebuilt, the previous userData is kept.
        if (layout && localReportLayoutThread != null) {

            userData = localReportLayoutThread.getControls();
        }

        // Nothing is rebuilt when there is no layout data or the view is hidden.
        if (userData != null
                && userData.size() >= 1
                && this.isVisible()) {

            if (layout) {

                updateControls.clear();

                view.removeAll();

                view.setLayout(new BorderLayout());
            }

            if (toolbar && localReportLayoutThread != null) {

                sToolbar = localReportLayoutThread.getToolbar();
            }

            // The toolbar is recreated whenever this block runs; if the toolbar flag is false, the
            // previously loaded sToolbar is reused.
            createToolbar();

            if (!layout) {

                return;
            }

            if (localReportLayoutThread != null) {

                // A NaN DPI from the worker falls back to the screen resolution.
                cxDpi = Double.isNaN(localReportLayoutThread.getCxDpi()) ? Toolkit.getDefaultToolkit().getScreenResolution() : localReportLayoutThread.getCxDpi();
                cyDpi = Double.isNaN(localReportLayoutThread.getCyDpi()) ? Toolkit.getDefaultToolkit().getScreenResolution() : localReportLayoutThread.getCyDpi();

                screenName = localReportLayoutThread.getReportName();

                pageWidth = localReportLayoutThread.getFirstPage().getWidth();

                pageHeight = localReportLayoutThread.getFirstPage().getHeight();

                dpiFont = localReportLayoutThread.getDpiFont();
            }

            // The factor is updated only after the page size and DPI above are set.
            this.updateFactor();

            // The demo labels are appended to the layout data before buildContainer, so they are
            // built with the rest of the report.
            if (frozenView) {

                this.applyBackgroundTexts("DEMO VERSION", 100, 50);
            }

            JScrollPane pane = this.buildContainer(new boolean[]{false});

            view.add(pane, BorderLayout.CENTER);
        }
    }

    /**
     * Tiles a generated 200 by 50 pixel image over the page, using the same grid as
     * applyBackgroundTexts; every tile is appended to the last element of userData.
     */
    protected void applyBackgroundImages() {

        ImageControl imageControlModel = null;
        StaticImageControl imageModel = null;

        double deltaX = 0.0;

        ImageIcon previewImage = Utils_2.createImage(200, 50, "(DEMO VERSION)");

        double deltaXInc = Utils_2.convertPixelsToMilimeters(previewImage.getIconWidth());
        double deltaYInc = Utils_2.convertPixelsToMilimeters(previewImage.getIconHeight());

        int nTimesX = (int) Math.floor(pageWidth / deltaXInc);
        double marginX = (pageWidth - (deltaXInc * nTimesX)) / 2;

        deltaX = marginX;

        for (double deltaY = 0.0; deltaY < pageHeight - deltaYInc; deltaY += deltaYInc) {

            for (; deltaX < pageWidth - deltaXInc; deltaX += deltaXInc) {

                imageControlModel = new ImageControl();
                imageControlModel.setIcon(new ImageIcon(previewImage.getImage()));

                imageModel = new StaticImageControl();
                imageModel.setImage(imageControlModel);
                imageModel.setX(deltaX);
                imageModel.setY(deltaY);
                imageModel.setWidth(deltaXInc);
                imageModel.setHeight(deltaYInc);
                imageModel.setMaintainAspectRatio(true);
                imageModel.setMaintainRealSize(true);

                userData.lastElement().add(imageModel);
            }

            // The inner loop has no initializer, so the column start is reset for each row.
            deltaX = marginX;
        }
    }

    /**
     * Defaults apply to null or empty text and to negative sizes; a zero size is kept. The sizes
     * are pixels, converted to millimetres so they share units with the page size.
     */
    protected void applyBackgroundTexts(String backgroundText, int backgroundTextWidth, int backgroundTextHeight) {

        double deltaX = 0.0;

        LabelControl labelControlModel = null;

        if (backgroundText == null || backgroundText.equals("")) {
            backgroundText = "DEMO VERSION";
        }
        if (backgroundTextWidth < 0) {
            backgroundTextWidth = 200;
        }
        if (backgroundTextHeight < 0) {
            backgroundTextHeight = 50;
        }

        double deltaXInc = Utils_2.convertPixelsToMilimeters(backgroundTextWidth);
        double deltaYInc = Utils_2.convertPixelsToMilimeters(backgroundTextHeight);

        // The columns are centred. For example, with a 210 mm page and 50 mm tiles, four columns
        // fit, the margin is (210 - 200) / 2 = 5, and the columns start at 5, 55, 105 and 155,
        // since 205 is not below 210 - 50.
        int nTimesX = (int) Math.floor(pageWidth / deltaXInc);
        double marginX = (pageWidth - (deltaXInc * nTimesX)) / 2;

        deltaX = marginX;

        // A row is placed only when its bottom edge stays above the page height; columns follow
        // the same rule on the right edge.
        for (double deltaY = 0.0; deltaY < pageHeight - deltaYInc; deltaY += deltaYInc) {

            for (; deltaX < pageWidth - deltaXInc; deltaX += deltaXInc) {

                labelControlModel = new LabelControl();
                labelControlModel.setText(backgroundText);
                labelControlModel.setHorizontalAlign("CENTER");
                labelControlModel.setVerticalAlign("CENTER");
                labelControlModel.setX(deltaX);
                labelControlModel.setY(deltaY);
                labelControlModel.setWidth(deltaXInc);
                labelControlModel.setHeight(deltaYInc);

                // Each label gets its own font model: bold Arial at size 12.
                FontControl fontModel = new FontControl();
                fontModel.setColor(Color.decode("0xFF2222"));
                fontModel.setStyle("BOLD");
                fontModel.setText("Arial");
                fontModel.setSize(12.0);

                labelControlModel.setFont(fontModel);

                userData.lastElement().add(labelControlModel);
            }

            // The column start is reset for the next row, as in applyBackgroundImages.
            deltaX = marginX;
        }
    }

    /**
     * Polling loop, with waitAndSleep between passes. An interrupt, such as the one frozenView
     * sends, ends the loop quietly.
     */
    @Override
    public void run() {

        try {

            while (true) {

                launchLocalReportLayoutThread();

                processLocalReportLayoutThread();

                waitAndSleep(Thread.currentThread());
            }

        } catch (InterruptedException ex) {

            System.out.println("QualityReportView : " + ex.getMessage());

        } catch (Exception ex) {

            // Any other failure drops the worker so that no later pass processes it.
            if (localReportLayoutThread != null) {

                localReportLayoutThread.interrupt();

                localReportLayoutThread = null;
            }

            // Setting built lets print's wait loop end even though the build failed.
            built = true;

            ex.printStackTrace();

            JOptionPane.showMessageDialog(null, "Ocurrió un error al generar el informe");
        }
    }

    @Override
    public void definedToolButtonEvent(JDefinedToolButtonEvent evnt) {

        // Toolbar IDs carry two numbers: after subtracting AWTEvent.RESERVED_ID_MAX, thousands give the 1-based button
        // and the remainder the 1-based option. For example, ID 3024 gives 1025, so button 1
        // (index 0) and option 25.
        int ntBtton = (evnt.getID() - AWTEvent.RESERVED_ID_MAX) / 1000;
        int nOption = (evnt.getID() - AWTEvent.RESERVED_ID_MAX) % 1000;

        // Option parameters are gathered first, then the button's own, and together they replace
        // setupView's parameters.
        ReportSetupView localSetupView = new ReportSetupView(screenName);

        ToolBar.Button button = sToolbar.getButton(ntBtton - 1);

        // Option zero means the button itself was pressed, which the superclass handles.
        if (nOption > 0) {

            // For a TYPE_ZOOM button the option number is a zoom percent, so option 25 sets the
            // factor to 0.25 and re-zooms without reloading the layout.
            if (button.getType() == ToolBar.Button.TYPE_ZOOM) {

                if (nOption != 0) {
                    ((ReportSetupView) setupView).setFactor(nOption / 100.0);
                } else {
                    ((ReportSetupView) setupView).setFactor(-1);
                }

                this.doZoom();

                return;

            } else {

                // Option numbers are 1-based, like the button numbers.
                ToolBar.Button.Option option = button.getOption(nOption - 1);

                for (int index = 0; index < option.getNumberOfParams(); index++) {

                    localSetupView.addTagValue(option.getTag(index), option.getValue(index));
                }
            }

            for (int index = 0; index < button.getNumberOfParams(); index++) {

                localSetupView.addTagValue(button.getTag(index), button.getValue(index));
            }

            localSetupView.setFactor(((ReportSetupView) setupView).getFactor());

            ((ReportSetupView) setupView).clear();

            for (int index = 0; index < localSetupView.getNumberOfParams(); index++) {

                ((ReportSetupView) setupView).addTagValue(localSetupView.getTag(index), localSetupView.getValue(index));
            }

            // The new worker is unstarted, so the next polling pass launches it with the rewritten
            // parameters, and processing rebuilds the view.
            localReportLayoutThread = new LocalReportLayoutThread("LocalReportLayoutThread");

            // The wait cursor is reset when processing finishes.
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        } else {

            super.definedToolButtonEvent(evnt);
        }
    }

    /**
     * Forces construct on, then waits in 50 ms steps until the report is built, or until the build
     * has failed.
     */
    @Override
    public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {

        super.setConstruct(true);

        try {

            while (!built) {

                Thread.sleep(50);
            }

        } catch (InterruptedException ex) {

            System.out.println("QualityReportView: " + ex.getMessage());
        }

        Graphics2D g2d = (Graphics2D) g;

        GraphicsConfiguration conf = g2d.getDeviceConfiguration();

        Rectangle bounds = conf.getBounds();

        // In landscape the device bounds are swapped to width-for-height.
        if (pf.getOrientation() == PageFormat.LANDSCAPE) {

            // Width and height are swapped so the fit below uses the rotated area.
            bounds.setBounds((int) bounds.getX(), (int) bounds.getY(), (int) bounds.getHeight(), (int) bounds.getWidth());
        }

        JScrollPane component = new JScrollPane();

        Insets insets = component.getInsets();

        double viewWidth = bounds.getWidth() - insets.left - insets.right;
        double screenHeight = (screenToolbar == null) ? 0.0 : screenToolbar.getPreferredSize().getHeight();
        double viewHeight = bounds.getHeight() - (screenHeight) - insets.top - insets.bottom;

        // Fits the page into half of the device area, converting pixels to millimetres. For
        // example, 1000 px at 100 dpi is 254 mm, and 254 / 210 / 2 is about 0.605.
        double factorX = (((viewWidth * 25.4) / cxDpi) / pageWidth) / 2.0;
        double factorY = (((viewHeight * 25.4) / cyDpi) / pageHeight) / 2.0;

        // The smaller factor is used so the page fits in both directions.
        double factor = (factorX > factorY) ? factorY : factorX;

        ((ReportSetupView) setupView).setFactor(factor);

        // A failed build leaves no report and no layout data to zoom.
        if (report != null) {

            this.doZoom();
        }

        // Revalidate the table controls so their pagination is positioned correctly
        if (report != null) {

            for (Component pageComponent : report.getComponents()) {

                if (pageComponent instanceof JReportTableControl) {

                    pageComponent.validate();
                    pageComponent.invalidate();
                }
            }
        }

        // Scales the half-size view back up to the imageable area. For example, an imageable width
        // of 500 and a view width of 1000 give sx = 1.0. A zero-size view keeps a scale of 1
        // instead of dividing by zero.
        double sx = (viewWidth == 0.0) ? 1.0 : pf.getImageableWidth() / (viewWidth / 2);
        double sy = (viewHeight == 0.0) ? 1.0 : pf.getImageableHeight() / (viewHeight / 2);

        // Translating before and after the scale keeps the imageable origin fixed.
        g2d.translate(pf.getImageableX(), pf.getImageableY());
        g2d.scale(sx, sy);
        g2d.translate(-pf.getImageableX(), -pf.getImageableY());

        if (report != null) {

            report.paintComponents((Graphics2D) g);
        }

        return 0;
    }

    /**
     * Returns null when no controls are registered; otherwise a copy of them in reading order.
     */
    public Vector<JComponent> getSortedControls() {

        Vector<JComponent> result = null;

        if (updateControls != null && !updateControls.isEmpty()) {

            result = new Vector<JComponent>(updateControls.values());

            Collections.sort(result, new ControlsComparator());
        }

        return result;
    }

    /**
     * Orders components top to bottom, then left to right, by the origin of their bounds. For
     * example, a component at (10, 5) sorts before one at (0, 8), and identical origins compare
     * equal.
     */
    public class ControlsComparator implements Comparator<JComponent> {

        @Override
        public int compare(JComponent component1, JComponent component2) {

            double x1 = component1.getBounds().getX();
            double y1 = component1.getBounds().getY();

            double x2 = component2.getBounds().getX();
            double y2 = component2.getBounds().getY();

            if (y1 == y2) {

                if (x1 == x2) {

                    return 0;

                } else if (x1 < x2) {

                    return -1;

                } else {

                    return 1;
                }

            } else if (y1 < y2) {

                return -1;

            } else {

                return 1;
            }
        }
    }

    /**
     * Walks up the parent chain to the enclosing window, which owns the collector dialog; mode 1
     * is used here and mode 2 for export.
     */
    @Override
    public boolean launchPrint() {

        Component parent = this.getParent();

        while (!(parent instanceof Window)) {

            parent = parent.getParent();
        }

        ReportCollectorDialog dialog = new ReportCollectorDialog((Window) parent, this.getPages(), 1, frozenView);
        dialog.setVisible(true);
        dialog.dispose();

        dialog = null;

        return true;
    }

    @Override
    public boolean launchExport() {

        Component parent = this.getParent();

        while (!(parent instanceof Window)) {

            parent = parent.getParent();
        }

        ReportCollectorDialog dialog = new ReportCollectorDialog((Window) parent, this.getPages(), 2, frozenView);
        dialog.setVisible(true);
        dialog.dispose();

        dialog = null;

        return true;
    }

    /**
     * Interrupts the worker. When freezing, waits in 10 ms steps until a worker that has been
     * started terminates, and ignores interrupts during the wait.
     */
    @Override
    public void frozenView(boolean frozen) {

        if (localReportLayoutThread != null) {

            localReportLayoutThread.interrupt();
        }
        
        if (frozen) {

            if (localReportLayoutThread != null
                    && localReportLayoutThread.getState() != Thread.State.NEW) {

                while (localReportLayoutThread.getState() != Thread.State.TERMINATED) {

                    try {

                        Thread.sleep(10);

                    } catch (InterruptedException ex) {

                    }
                }
            }
        }

        // Interrupting the polling thread ends run's loop through its InterruptedException branch.
        if (reportThread != null) {

            reportThread.interrupt();
        }

        // The loading placeholder, if it is still shown, is released from its frozen state.
        if (view != null
                && view.getComponentCount() > 0
                && view.getComponent(0) instanceof EmptyView) {

            ((EmptyView) view.getComponent(0)).frozenView(false);
        }
    }
}
