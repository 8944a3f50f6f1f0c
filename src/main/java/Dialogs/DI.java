/*
 * Runs a chain of modal selection dialogs and returns what the user picked. A progress dialog
 * first gathers devices, types and discriminators; then the user chooses a device (from a tree,
 * unless exactly one device id came back), a discriminator and logger type, and finally variables.
 * getVariables returns a map of variable name to "T", and getDevices returns at most one chosen
 * device keyed by id. A null return means the user canceled or no types were found. When a
 * selectedloggers list is given, the chosen logger type is appended to it as a side result.
 */
package Dialogs;

import Base.DeviceInfo;
import Base.Language;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;

public class DI {
    /**
     * Same as the full overload, with no list to collect the chosen logger type.
     */
    public static HashMap<String, String> getVariables(Container parent, String title, ArrayList<DeviceInfo> devices, HashMap<String, String> _variables, ArrayList<String> loggers) {
        return getVariables(parent, title, devices, _variables, loggers, null);
    }

    /**
     * Returns null whenever a step is canceled, the single device can't be matched, or nothing is
     * found. Canceling the variables step goes back to the discriminator step, and canceling that
     * goes back to the device tree.
     */
    public static HashMap<String, String> getVariables(Container parent, String title, ArrayList<DeviceInfo> devices, HashMap<String, String> _variables, ArrayList<String> loggers,
            ArrayList<String> selectedloggers) {

        // A non-empty map passed in is returned as it is, and no dialog is shown.
        if (_variables != null && _variables.size() > 0)
            return _variables;

        // Built with isunicseleccion false and without selectedloggers, unlike the call in
        // getDevices.
        DevicesSelectionInfoProgressDialog progressdialog = new DevicesSelectionInfoProgressDialog((Frame) null, title, devices, loggers, false);

        // The dialogs get their fixed size without a pack() first: without a window manager the
        // window system can answer the pack after setSize, and the dialog keeps the packed size.
        progressdialog.setSize(new Dimension(400, 150));
        progressdialog.setLocationRelativeTo(parent);

        // Start progress dialog process...
        progressdialog.GO();
        // GO is called before setVisible(true); the getters below are read only after setVisible
        // returns.
        progressdialog.setVisible(true);

        if (progressdialog.isCanceled())
            return null;
        // Finding no types at all is reported to the user with a message, and nothing is returned.
        if (progressdialog.getTypes() == null || progressdialog.getTypes().isEmpty()) {
            JOptionPane.showMessageDialog(parent, Language.get("IDS_10107"));
            return null;
        }
        ArrayList<DeviceInfo> devices2;
        // With exactly one device id, the device tree is skipped and that id is looked up among
        // the loaded devices.
        if ((devices2 = progressdialog.getDevicesIds()) != null && devices2.size() == 1) { // seleccion Unica, no se arma el tree
            DeviceInfo dev = null;
            for (DeviceInfo dev2 : progressdialog.getDevices()) {
                // A device matches if its ID matches, or if its id equals the name of the
                // requested entry.
                if (DeviceInfo.equalsID(dev2, devices2.get(0)) || dev2.getId().equals(devices2.get(0).getName())) {
                    dev = dev2;
                    break;
                }
            }
            // If neither test matched, a second pass compares names only, skipping devices that
            // have no name.
            if (dev == null) // buscar por nombre
                for (DeviceInfo dev2 : progressdialog.getDevices()) {
                    if (dev2.getName() != null && dev2.getName().equals(devices2.get(0).getName())) {
                        dev = dev2;
                        break;
                    }
                }
            if (dev == null)
                return null;
            // Repeats the discriminator step each time the user cancels the variables dialog, as
            // long as a choice is still on offer.
            while (true) {
                // Selertor de Discriminador
                DiscriminatorSelectionDialog discriminatorselectorsdialog = new DiscriminatorSelectionDialog((Frame) null, dev, progressdialog.getDiscriminators(), progressdialog.getTypes());
                discriminatorselectorsdialog.pack();
                discriminatorselectorsdialog.setSize(discriminatorselectorsdialog.getPreferredSize());
                discriminatorselectorsdialog.setLocationRelativeTo(parent);
                // When nothing can be chosen, the dialog is not shown, and isAccepted below is
                // read from its state as it stands.
                if (discriminatorselectorsdialog.availableSelection())
                    discriminatorselectorsdialog.setVisible(true);
                discriminatorselectorsdialog.dispose();
                if (discriminatorselectorsdialog.isAccepted()) {
                    // If the device lists direct variables for the chosen logger type, every one
                    // of them is returned with the value "T", and the variables dialog is skipped.
                    if (dev.getDirectvars().containsKey(discriminatorselectorsdialog.getSelectedLogger().getType())) { // con variables directas tomo todas las variables
                        HashMap<String, String> res = new HashMap<String, String>();
                        // The raw Vector cast treats the stored list as strings, without a check
                        // on each element.
                        for (String var : (Vector<String>) (Vector) dev.getDirectvars().get(discriminatorselectorsdialog.getSelectedLogger().getType()))
                            res.put(var, "T");
                        if (selectedloggers != null)
                            selectedloggers.add(discriminatorselectorsdialog.getSelectedLogger().getType());
                        return res;
                    }
                    // Seleccion de Variables
                    SelectVariablesDialog selectvarsdialog = new SelectVariablesDialog((Frame) null, "varsSelection");
                    // The discriminator id is passed only when one was chosen, and null otherwise.
                    selectvarsdialog.setupDialog(dev, discriminatorselectorsdialog.getSelectedLogger().getType(), discriminatorselectorsdialog.getSelectedDiscriminator() != null ? discriminatorselectorsdialog
                            .getSelectedDiscriminator().getId() : null, title);
                    selectvarsdialog.setSize(new Dimension(800, 600));
                    selectvarsdialog.setLocationRelativeTo(parent);
                    selectvarsdialog.setVisible(true);
                    selectvarsdialog.dispose();
                    selectvarsdialog.frozen();

                    // Closed without cancel or accept gives null, and accept returns the chosen
                    // variables; only a cancel falls through and loops back.
                    if ((!selectvarsdialog.isCanceled() && !selectvarsdialog.isAccepted()))
                        return null;
                    else if (selectvarsdialog.isAccepted()) {
                        if (selectedloggers != null)
                            selectedloggers.add(discriminatorselectorsdialog.getSelectedLogger().getType());
                        return selectvarsdialog.getSelectedVariables();
                    }
                    // When no choice is possible, showing the discriminator dialog again would ask
                    // nothing, so the method gives up.
                    if (!discriminatorselectorsdialog.availableSelection())
                        return null;

                } else
                    return null;
            }
        }

        // More than one device id: the user picks from the tree. The inner loop handles the
        // discriminator and variables steps, and a cancel there breaks back out to this tree.
        while (true) {
            // Selector de Dispositivo
            DevicesSelectionDialog devicesselectorsdialog = new DevicesSelectionDialog((Frame) null, progressdialog.getDevicesTree(), progressdialog.getDevices());
            devicesselectorsdialog.setSize(new Dimension(400, 500));
            devicesselectorsdialog.setLocationRelativeTo(parent);
            devicesselectorsdialog.setVisible(true);
            // The selection is read before dispose; a null selection ends the method.
            DeviceInfo selecteddevice = devicesselectorsdialog.getSelectedDevice();
            devicesselectorsdialog.dispose();
            if (selecteddevice == null)
                return null;
            while (true) {
                // Selertor de Discriminador
                DiscriminatorSelectionDialog discriminatorselectorsdialog = new DiscriminatorSelectionDialog((Frame) null, selecteddevice, progressdialog.getDiscriminators(), progressdialog.getTypes());
                discriminatorselectorsdialog.pack();
                discriminatorselectorsdialog.setSize(discriminatorselectorsdialog.getPreferredSize());
                discriminatorselectorsdialog.setLocationRelativeTo(parent);
                if (discriminatorselectorsdialog.availableSelection())
                    discriminatorselectorsdialog.setVisible(true);
                discriminatorselectorsdialog.dispose();
                // A dialog left neither canceled nor accepted ends the whole selection with null.
                if (!discriminatorselectorsdialog.isCanceled() && !discriminatorselectorsdialog.isAccepted())
                    return null;
                if (discriminatorselectorsdialog.isCanceled())
                    break; // REGRESA al primer nivel
                if (discriminatorselectorsdialog.isAccepted()) {
                    if (selecteddevice.getDirectvars().containsKey(discriminatorselectorsdialog.getSelectedLogger().getType())) { // con variables directas tomo todas las variables
                        HashMap<String, String> res = new HashMap<String, String>();
                        for (String var : (Vector<String>) (Vector) selecteddevice.getDirectvars().get(discriminatorselectorsdialog.getSelectedLogger().getType()))
                            res.put(var, "T");
                        if (selectedloggers != null)
                            selectedloggers.add(discriminatorselectorsdialog.getSelectedLogger().getType());
                        return res;
                    }
                    // Seleccion de Variables
                    SelectVariablesDialog selectvarsdialog = new SelectVariablesDialog((Frame) null, "varsSelection");
                    selectvarsdialog.setupDialog(selecteddevice, discriminatorselectorsdialog.getSelectedLogger().getType(), discriminatorselectorsdialog.getSelectedDiscriminator() != null ? discriminatorselectorsdialog
                            .getSelectedDiscriminator().getId() : null, title);
                    selectvarsdialog.setSize(new Dimension(800, 600));
                    selectvarsdialog.setLocationRelativeTo(parent);
                    selectvarsdialog.setVisible(true);
                    selectvarsdialog.frozen();
                    selectvarsdialog.dispose();
                    selectvarsdialog.frozen();

                    if ((!selectvarsdialog.isCanceled() && !selectvarsdialog.isAccepted()))
                        return null;
                    else if (selectvarsdialog.isAccepted()) {
                        if (selectedloggers != null)
                            selectedloggers.add(discriminatorselectorsdialog.getSelectedLogger().getType());
                        return selectvarsdialog.getSelectedVariables();
                    }
                }
                // With no discriminator choice, the inner loop would repeat without asking
                // anything, so control goes back to device selection.
                if (!discriminatorselectorsdialog.availableSelection())
                    break;
            }
        }

    }

    /**
     * Same as the full overload, with no list to collect logger types.
     */
    public static HashMap<String, DeviceInfo> getDevices(Container parent, String title, ArrayList<DeviceInfo> devices, ArrayList<String> loggers, boolean isunicseleccion) {
        return getDevices(parent, title, devices, loggers, null, isunicseleccion);
    }

    /**
     * Returns null on cancel or when no types are found. Otherwise the map holds the chosen
     * device, or is empty if none was chosen or the single id didn't match.
     */
    public static HashMap<String, DeviceInfo> getDevices(Container parent, String title, ArrayList<DeviceInfo> devices, ArrayList<String> loggers, ArrayList<String> selectedloggers, boolean isunicseleccion) {

        HashMap<String, DeviceInfo> devicesS = new HashMap<String, DeviceInfo>(); // aqui se almacenan los devices selecionados para devolverlos.

        DevicesSelectionInfoProgressDialog progressdialog = new DevicesSelectionInfoProgressDialog((Frame) null, title, devices, loggers, selectedloggers, isunicseleccion);

        progressdialog.setSize(new Dimension(400, 150));
        progressdialog.setLocationRelativeTo(parent);

        // Start progress dialog process...
        progressdialog.GO();
        progressdialog.setVisible(true);

        if (progressdialog.isCanceled())
            return null;
        if (progressdialog.getTypes() == null || progressdialog.getTypes().isEmpty()) {
            JOptionPane.showMessageDialog(parent, Language.get("IDS_10107"));
            return null;
        }
        ArrayList<DeviceInfo> devices2;
        DeviceInfo selecteddevice = null;
        // The single-device shortcut is used only when isunicseleccion is false; otherwise the
        // tree is always shown.
        if ((devices2 = progressdialog.getDevicesIds()) != null && devices2.size() == 1 && !isunicseleccion) { // seleccion Unica, no se arma el tree
            for (DeviceInfo dev2 : progressdialog.getDevices()) {
                if (DeviceInfo.equalsID(dev2, devices2.get(0)) || dev2.getId().equals(devices2.get(0).getName())) {
                    selecteddevice = dev2;
                    break;
                }
            }
            if (selecteddevice == null) // buscar por nombre
                for (DeviceInfo dev2 : progressdialog.getDevices()) {
                    if (dev2.getName() != null && dev2.getName().equals(devices2.get(0).getName())) {
                        selecteddevice = dev2;
                        break;
                    }
                }

        } else {
            // Selector de Dispositivo
            DevicesSelectionDialog devicesselectorsdialog = new DevicesSelectionDialog((Frame) null, progressdialog.getDevicesTree(), progressdialog.getDevices());
            devicesselectorsdialog.setSize(new Dimension(400, 500));
            devicesselectorsdialog.setLocationRelativeTo(parent);
            devicesselectorsdialog.setVisible(true);
            selecteddevice = devicesselectorsdialog.getSelectedDevice();
            devicesselectorsdialog.dispose();

        }
        // The entry is keyed by the device's id, so at most one entry is ever added.
        if (selecteddevice != null)
            devicesS.put(selecteddevice.getId(), selecteddevice);

        return devicesS;

    }
}
