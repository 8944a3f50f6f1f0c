/*
 * Builds a printable form of the quality report: a background layout thread fetches the page
 * layout, and this class rebuilds the report controls from its results and then scales the
 * finished report onto a printer page. run launches and checks that thread until it terminates,
 * and print keeps polling processLocalReportLayoutThread until the built flag is set, so printing
 * waits for the layout to finish. Both paths share superclass state such as
 * localReportLayoutThread, view, report, userData, the DPI values and the page size.
 */
package Main.ReportView;

import Base.Language;

import Controls.MonitorStateControl;

import LanteVel.JReportTableControl;

import Reports.ReportSetupView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.net.HttpURLConnection;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class PrintableQualityReportView extends QualityReportView {
	public PrintableQualityReportView(ReportSetupView setupView, boolean save) {
		super(setupView, save);
	}

	/**
	 * This method overrides the "processLocalReportLayoutThread" method in
	 * QualityReportView.
	 */
	@Override
	protected synchronized void processLocalReportLayoutThread() {
		// Nothing happens unless a layout thread exists and the view is enabled, visible and under
		// construction; print sets construct before it starts polling.
		if (localReportLayoutThread != null && enabled && isVisible() && construct) {
			if (localReportLayoutThread.getState() == Thread.State.TERMINATED) {
				// A 401 or 404 response keeps the existing children, but the remaining finishing
				// steps still run, so built is set even when no controls were rebuilt.
				if ((localReportLayoutThread.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) && (localReportLayoutThread.getResponseCode() != HttpURLConnection.HTTP_NOT_FOUND)) {
					view.removeAll();
					buildControls();
				}
				validate();
				if (view.getComponentCount() > 0) {
					doLayout();
				}
				if (getTopLevelAncestor() != null && getTopLevelAncestor().getGraphics() != null) {
					getTopLevelAncestor().repaint();
				}
				// These values are read only after the thread has terminated, so its results are
				// complete.
				layoutId = localReportLayoutThread.getReportId();
				controls = localReportLayoutThread.getMonitorStateControls();
				if (controls != null) {
					for (MonitorStateControl control : controls) {
						updateControl(control);
					}
				}
				localReportLayoutThread.interrupt();
				if (report != null) {
					for (Component component : report.getComponents()) {
						// Each table control is laid out now and then marked invalid, so it lays
						// out again on its next validation.
						if (component instanceof JReportTableControl) {
							component.validate();
							component.invalidate();
						}
					}
				}
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				enableView(true);
				// Set last because print's wait loop ends as soon as this flag is true.
				built = true;
			}
		}
	}

	/**
	 * This method rebuilds all children controls of a "JPanel".
	 */
	@Override
	protected void buildControls() {
		// layout becomes true when the setup has no "info" tags or when any tag is LAYOUT or ALL;
		// for example, tags DATA and ALL give true, while DATA alone gives false.
		boolean layout = false;
		if (((ReportSetupView) setupView).getNumberOfTags("info") == 0) {
			layout = true;
		} else {
			for (int i = 0; i < ((ReportSetupView) setupView).getNumberOfTags("info"); i++) {
				String value = ((ReportSetupView) setupView).getValue("info", i);
				if (value.equals("LAYOUT")) {
					layout = true;
				} else if (value.equals("ALL")) {
					layout = true;
				}
			}
		}
		if (layout) {
			if (localReportLayoutThread != null) {
				userData = localReportLayoutThread.getControls();
			}
		}
		// userData must not be null in order to build the page controls
		if (userData != null && userData.size() >= 1 && isVisible()) {
			if (layout) {
				updateControls.clear();
				view.removeAll();
				view.setLayout(new BorderLayout());
			}
			JScrollPane scrollPane = null;
			createToolbar();
			// Without layout, only the toolbar is created and the current view content is left in
			// place.
			if (!layout) {
				return;
			}
			if (localReportLayoutThread != null) {
				// A NaN DPI from the layout thread falls back to the screen resolution.
				cxDpi = Double.isNaN(localReportLayoutThread.getCxDpi()) ? Toolkit.getDefaultToolkit().getScreenResolution() : localReportLayoutThread
						.getCxDpi();
				cyDpi = Double.isNaN(localReportLayoutThread.getCyDpi()) ? Toolkit.getDefaultToolkit().getScreenResolution() : localReportLayoutThread
						.getCyDpi();
				screenName = localReportLayoutThread.getReportName();
				pageWidth = localReportLayoutThread.getFirstPage().getWidth();
				pageHeight = localReportLayoutThread.getFirstPage().getHeight();
				dpiFont = localReportLayoutThread.getDpiFont();
			}

			// Runs after the DPI values and page size above have been copied.
			updateFactor();

			if (frozenView) {
				applyBackgroundTexts("DEMO VERSION", 100, 50);
			}

			// A one-element array works as an out parameter that buildContainer can set to report
			// lost information.
			boolean informationLost[] = { false };
			scrollPane = buildContainer(informationLost);
			view.add(scrollPane, BorderLayout.CENTER);
			// Information lost message
			if (informationLost[0]) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_10169"), Language.get("IDS_10065"), JOptionPane.ERROR_MESSAGE);
			}
			return;
		}
	}

	/**
	 * This method prints the document.
	 *
	 * @param g
	 *            Graphics loaded on a "PrinterJob"
	 * @param pageFormat
	 *            Page format (orientation, size, etc.).
	 * @param pageIndex
	 *            Page index to print.
	 */
	@Override
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
		setConstruct(true);

		// wait for QualityReportView thread finished else pageWidth and
		// pageHeight aren't set yet
		try {
			// Polls every 50 ms until processLocalReportLayoutThread sees the thread terminated
			// and sets built.
			while (!built) {
				processLocalReportLayoutThread();
				Thread.sleep(50);
			}
		} catch (InterruptedException ex) {
			System.out.println("PrintableQualityReportView: " + ex.getMessage());
		}

		Rectangle screenBounds = ((Graphics2D) g).getDeviceConfiguration().getBounds();
		// In landscape orientation, width and height are swapped so the bounds match the rotated
		// page.
		if (pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
			screenBounds.setBounds((int) screenBounds.getX(), (int) screenBounds.getY(), (int) screenBounds.getHeight(),
					(int) screenBounds.getWidth());
		}
		// A fresh scroll pane's insets stand for the border taken off the usable view area.
		Insets insets = new JScrollPane().getInsets();

		double viewWidth = screenBounds.getWidth() - insets.left - insets.right;

		double screenToolBarHeight = (screenToolbar == null ? 0 : screenToolbar.getPreferredSize().getHeight());
		double viewHeight = screenBounds.getHeight() - screenToolBarHeight - insets.top - insets.bottom;

		// Calculations
		double factorWidth = viewWidth * 25.4 / (cxDpi * pageWidth * 2);
		double factorHeight = viewHeight * 25.4 / (cyDpi * pageHeight * 2);

		double zoomFactor = (factorWidth > factorHeight ? factorHeight : factorWidth);

		// Do zoom using calculations above
		((ReportSetupView) setupView).setFactor(zoomFactor);
		// A 401 or 404 response leaves no report and no layout data to zoom.
		if (report != null) {
			doZoom();
		}
		if (report != null) {
			for (Component component : report.getComponents()) {
				if (component instanceof JReportTableControl) {
					component.validate();
					component.invalidate();
				}
			}
		}

		// This maps half the view size onto the imageable area, for example 500 / (1000 / 2) = 1;
		// a zero view size uses 1 to avoid dividing by zero.
		double scaleWidth = (viewWidth == 0 ? 1 : pageFormat.getImageableWidth() / (viewWidth / 2));
		double scaleHeight = (viewHeight == 0 ? 1 : pageFormat.getImageableHeight() / (viewHeight / 2));

		// Translating, scaling, then translating back scales the drawing about the imageable
		// origin instead of the page corner.
		double transX = pageFormat.getImageableX();
		double transY = pageFormat.getImageableY();
		((Graphics2D) g).translate(transX, transY);
		((Graphics2D) g).scale(scaleWidth, scaleHeight);
		((Graphics2D) g).translate(-transX, -transY);

		if (report != null) {
			report.paintComponents((Graphics2D) g);
		}

		return PAGE_EXISTS;
	}

	/**
	 * This thread launches another thread to build the page layout structure.
	 */
	@Override
	public void run() {
		try {
			// Each round launches and processes the layout thread, stops once it has terminated,
			// and otherwise waits before retrying; an interruption ends the loop through the
			// catch.
			while (true) {
				launchLocalReportLayoutThread();
				processLocalReportLayoutThread();
				if (localReportLayoutThread != null) {
					if (localReportLayoutThread.getState() == Thread.State.TERMINATED) {
						break;
					}
				}
				waitAndSleep(Thread.currentThread());
			}
		} catch (InterruptedException e) {
			System.out.println("LocalReportView : " + e.getMessage());
		}
	}
}
