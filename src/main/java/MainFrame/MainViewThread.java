/*
 * Chooses the application's initial view on a background thread, once other threads have supplied
 * the configuration through one-shot setters. The run method polls volatile done flags every 100
 * ms, waiting only for the inputs that the current branch needs. The order of preference is a
 * named screen found in the screens tree, then a named report found in the reports tree, then a
 * device matching the preferred device, and finally the default status tree view. getView returns
 * the chosen view, or null until run has assigned one.
 */
package MainFrame;

import Base.AbstractView;
import Base.DeviceInfo;
import Base.Leaf;
import Base.Tree;

import Devices.DeviceSetupView;
import Devices.DeviceView;

import DevicesStatus.DevicesStatusSetupView;
import DevicesStatus.StatusTreeView;

import Reports.ReportSetupView;
import Reports.ReportView;

import Scada.ScadaSetupView;
import Scada.ScadaView;

public class MainViewThread extends Thread {

    private String mainScreenName = null;
    private String mainReportName = null;
    private String mainReportGroupBy = null;
    /**
     * Each done flag is set once by its setter and polled without locking by the worker loops, so
     * it is declared volatile.
     */
    private volatile boolean mainScreenNameDone = false;
    private volatile boolean mainReportNameDone = false;
    private Tree<Leaf> screensList = null;
    private volatile boolean screensListDone = false;
    private Tree<Leaf> reportsList = null;
    private volatile boolean reportsListDone = false;
    private Tree<DeviceInfo> devicesTree = null;
    private volatile boolean devicesTreeDone = false;
    private AbstractView view = null;
    private String preferredDeviceScreen = null;

    public MainViewThread() {
    }

    public MainViewThread(String name) {
        super(name);
    }

    /**
     * Returns null until run has finished choosing, and also if the thread was interrupted before
     * a view was built.
     */
    public AbstractView getView() {
        return view;
    }

    /**
     * Unlike the other setters, this one can be called any number of times; trySomeDevice uses
     * whatever value is set when it runs, and may overwrite it.
     */
    public synchronized void setPreferredDeviceScreen(String deviceScreen) {
        this.preferredDeviceScreen = deviceScreen;
    }

    /**
     * Only the first call counts; later calls are ignored, even those passing null. The thread
     * never leaves its first wait until this has been called.
     */
    public synchronized void setMainScreenName(String mainScreen) {
        if (!mainScreenNameDone) {
            mainScreenName = mainScreen;
            mainScreenNameDone = true;
        }
    }

    public synchronized void setMainReportName(String reportName, String reportGroupBy) {
        if (!mainReportNameDone) {
            mainReportName = reportName;
            mainReportGroupBy = reportGroupBy;
            mainReportNameDone = true;
        }
    }

    public synchronized void setScreensList(Tree<Leaf> list) {
        if (!screensListDone) {
            screensList = list;
            screensListDone = true;
        }
    }

    public synchronized void setReportsList(Tree<Leaf> list) {
        if (!reportsListDone) {
            reportsList = list;
            reportsListDone = true;
        }
    }

    public synchronized void setDevicesTree(Tree<DeviceInfo> dt) {
        if (!devicesTreeDone) {
            devicesTree = dt;
            devicesTreeDone = true;
        }
    }

    private synchronized void addDefaultView() {
        DevicesStatusSetupView dssv = new DevicesStatusSetupView();
        view = new StatusTreeView(dssv);
    }

    private synchronized void addDeviceView(DeviceSetupView dsv) {
        view = new DeviceView(dsv);
    }

    private synchronized void addReportView(String name, String groupBy) {
        ReportSetupView rsv = new ReportSetupView(name);
        rsv.setExtraParam("groupBy=" + groupBy);
        view = new ReportView(rsv);
    }

    private synchronized void addScreenView(String name) {
        ScadaSetupView ssv = new ScadaSetupView(name);
        view = new ScadaView(ssv);
    }

    /**
     * Depth-first search that tests only nodes without branches, matching either the id or the
     * name against preferredDeviceScreen and returning the first hit. When preferredDeviceScreen
     * is null, no node matches.
     */
    private synchronized DeviceInfo findInDevicesTree(Tree<DeviceInfo> t) {
        if (t.getNumberOfBranches() == 0) {
            if (t.getValue().getId() != null
                    && t.getValue().getId().equals(preferredDeviceScreen)
                    || t.getValue().getName() != null
                    && t.getValue().getName().equals(preferredDeviceScreen)) {
                return t.getValue();
            } else {
                return null;
            }
        } else {
            DeviceInfo di = null;
            for (int lp = 0; lp < t.getNumberOfBranches(); lp++) {
                di = findInDevicesTree(t.getBranch(lp));
                if (di != null) {
                    return di;
                }
            }
            return null;
        }
    }

    /**
     * Waits for the devices tree even if it arrives as null, because only the done flag ends the
     * wait.
     */
    private void trySomeDevice() throws InterruptedException {
        while (!devicesTreeDone) {
            sleep(100);
        }

        if (devicesTree != null && devicesTree.getNumberOfBranches() != 0) {
            // A tree whose single branch is a leaf selects that device by id when no preference
            // was set.
            if (devicesTree.getNumberOfBranches() == 1 && devicesTree.getBranch(0).isLeaf()) {
                if (preferredDeviceScreen == null) {
                    preferredDeviceScreen = devicesTree.getBranch(0).getValue().getId();
                }
            }

            DeviceSetupView dsv = new DeviceSetupView();
            dsv.setDeviceInfo(findInDevicesTree(devicesTree));
            // A device matched only by name still falls back to the default view if its id is null
            // or empty.
            if (dsv.getDeviceInfo() == null) {
                addDefaultView();
            } else {
                if (dsv.getDeviceInfo().getId() == null) {
                    addDefaultView();
                } else if (dsv.getDeviceInfo().getId().length() == 0) {
                    addDefaultView();
                } else {
                    addDeviceView(dsv);
                }
            }
        } else {
            addDefaultView();
        }
    }

    /**
     * Waits for the reports list only when a report name was given; an empty or missing name goes
     * straight to the device fallback.
     */
    private void trySomeOtherScreen() throws InterruptedException {
        while (!mainReportNameDone) {
            sleep(100);
        }

        if (mainReportName != null && mainReportName.length() != 0) {
            while (!reportsListDone) {
                sleep(100);
            }

            if (contains(reportsList, mainReportName)) {
                addReportView(mainReportName, mainReportGroupBy);
            } else {
                trySomeDevice();
            }
        } else {
            trySomeDevice();
        }
    }

    /**
     * Checks the node's own text before its branches and stops at the first match; a null tree
     * yields false.
     */
    private boolean contains(Tree<Leaf> t, String value) {
        if (t != null
                && t.getValue() != null
                && t.getValue().text != null
                && t.getValue().text.equals(value)) {
            return true;
        }

        boolean res = false;
        for (int lp = 0; t != null && lp < t.getNumberOfBranches() && !res; lp++) {
            res = contains(t.getBranch(lp), value);
        }

        return res;
    }

    /**
     * If the thread is interrupted at any wait, the exception is only printed and the thread ends
     * with no view chosen.
     */
    @Override
    public void run() {
        try {
            while (!mainScreenNameDone) {
                sleep(100);
            }

            if (mainScreenName != null && mainScreenName.length() != 0) {
                while (!screensListDone) {
                    sleep(100);
                }

                if (contains(screensList, mainScreenName)) {
                    addScreenView(mainScreenName);
                } else {
                    trySomeOtherScreen();
                }
            } else {
                trySomeOtherScreen();
            }
        } catch (InterruptedException ex) {
            System.out.println("MainViewThread : " + ex.getMessage());
        }
    }
}
