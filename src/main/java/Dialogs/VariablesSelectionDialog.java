package Dialogs;

import Base.DeviceInfo;
import Base.Language;

import Beans.Address;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * <p>
 * Diálogo de selección de variables.
 * </p>
 * 
 */
public class VariablesSelectionDialog {

    public class InfoVariables {

        private Address url = null;
        private HashMap<String, String> selectedVariables = null;

        /**
         * Starts with no address and an empty map, never a null map.
         */
        public InfoVariables() {
            url = null;
            selectedVariables = new HashMap<String, String>();
        }

        /**
         * Stores the given map itself, so later changes to it show through getSelectedVariables.
         */
        public InfoVariables(Address url, HashMap<String, String> selectedVariables) {
            this.url = url;
            this.selectedVariables = selectedVariables;
        }

        /**
         * @return the url
         */
        public Address getUrl() {
            return url;
        }

        /**
         * @param url
         *            the url to set
         */
        public void setUrl(Address url) {
            this.url = url;
        }

        /**
         * @return the selectedVariables
         */
        public HashMap<String, String> getSelectedVariables() {
            return selectedVariables;
        }

        /**
         * @param selectedVariables
         *            the selectedVariables to set
         */
        public void setSelectedVariables(HashMap<String, String> selectedVariables) {
            this.selectedVariables = selectedVariables;
        }
    }

    // Indica si se incluyen los dispositivos virtuales en la selección
    private boolean includeVirtuals;

    private boolean embbeded;

    // Dimensiones iniciales del diálogo donde se seleccionan los devices
    private final int WIDTH = 500;
    private final int HEIGHT = 400;
    
    public VariablesSelectionDialog(boolean endBedd) {
        this.includeVirtuals=true;
        this.embbeded = endBedd;
    }

    public void setIncludeVirtuals(boolean includeVirtuals) {
        this.includeVirtuals = includeVirtuals;
    }

    /**
     * Returns null when the user cancels or closes any step, or when no source types were chosen.
     * Otherwise it returns the address from the first dialog and the chosen variables.
     */
    public InfoVariables selectVariables(java.awt.Container container, Address fromEngineAddress) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        AddressSelectionDialog selectionDialog = new AddressSelectionDialog(container, true,
                fromEngineAddress, this.embbeded);

        // The address fields stay editable only when no engine address is given.
        selectionDialog.setEnabledIpPort(fromEngineAddress == null ? true : false);
        selectionDialog.setIncludeVirtuals(this.includeVirtuals);
        selectionDialog.setVisible(true);

        // En el caso de que se le de a cancelar no continuaremos
        if (selectionDialog.isCanceled())
            return null;

        // Si no seleccionaron ninguna fuente no continuamos porque no podemos
        // ver el nivel de detalle
        if (selectionDialog.getTypes() == null || selectionDialog.getTypes().size() == 0) {
            JOptionPane.showMessageDialog(null, Language.get("IDS_10107"));
            return null;
        }

        Address resultAddress = selectionDialog.getUrl();
        Container aux;
        // Walks up from the container's parent to the first enclosing Frame. The container must
        // sit inside a Frame, because the loop stops only there.
        for (aux = container.getParent(); !(aux instanceof Frame); aux = aux.getParent())
            ;
        // The outer loop picks a device. Control comes back here when the discriminator dialog is
        // cancelled, or when the variables dialog is cancelled and there was no discriminator to
        // choose.
        for (;;) {
            // Seleccionar un equipo
            DevicesSelectionDialog deviceDialog = new DevicesSelectionDialog((Frame) aux,
                    selectionDialog.getDevicesTree(), selectionDialog.getDevices());

            deviceDialog.pack();
            // The dialog is centred on the size set below, not on the packed size. On a 1920x1080
            // screen it sits at (710, 340).
            deviceDialog.setLocation((screenSize.width - WIDTH) / 2,
                    (screenSize.height - HEIGHT) / 2);
            deviceDialog.setSize(new Dimension(WIDTH, HEIGHT));
            deviceDialog.setVisible(true);
            DeviceInfo selected = deviceDialog.getSelectedDevice();
            deviceDialog.dispose();

            // Si se le ha dado a cancelar salimos de la utilidad
            if (selected == null)
                return null;

            // The inner loop picks a discriminator and logger type for the chosen device, then the
            // variables.
            for (;;) {
                DiscriminatorSelectionDialog selectionDeviceDialog = new DiscriminatorSelectionDialog(
                        null, selected, selectionDialog.getDiscriminators(), 
                        selectionDialog.getTypes());
                selectionDeviceDialog.pack();
                selectionDeviceDialog.setSize(selectionDeviceDialog.getPreferredSize());
                selectionDeviceDialog.setLocation(
                        (screenSize.width - selectionDeviceDialog.getPreferredSize().width) / 2,
                        (screenSize.height - selectionDeviceDialog.getPreferredSize().height) / 2);
                // When there is nothing to choose the dialog is not shown, and its flags are read
                // as they stand.
                if (selectionDeviceDialog.availableSelection()) {
                    selectionDeviceDialog.setVisible(true);
                }
                selectionDeviceDialog.dispose();

                // Ni cancelar ni aceptar: salir del todo
                if (!selectionDeviceDialog.isCanceled()
                        && !selectionDeviceDialog.isAccepted()) {
                    return null;
                }

                // Rechazar para volver a pintar el diálogo
                if (selectionDeviceDialog.isCanceled())
                    break;

                if (selectionDeviceDialog.isAccepted()) {
                    
                    // Compruebo si en base a la información de niveles de detalle tengo que mostrar el
                    // diálogo para mostrar variables seleccionadas, en cuyo caso continúo mostrándolo
                    // sino devuelvo la información completa de variables
                    if (selected.getDirectvars().containsKey(
                            selectionDeviceDialog.getSelectedLogger().getType())) {
                        HashMap<String, String> defaultVar = new HashMap<String, String>();
                        for (String varName : (Vector<String>) (Vector) selected.getDirectvars().get(
                                selectionDeviceDialog.getSelectedLogger().getType())) {
                            defaultVar.put(varName, "T");
                        }
                        return new InfoVariables(resultAddress, defaultVar);

                    } else {
                        SelectVariablesDialog devicesDialog = new SelectVariablesDialog((Frame) aux,
                                "varsSelection");
                        devicesDialog.setupDialog(
                                selected,
                                selectionDeviceDialog.getSelectedLogger().getType(),
                                selectionDeviceDialog.getSelectedDiscriminator() != null ? selectionDeviceDialog
                                        .getSelectedDiscriminator().getId()
                                        : null, resultAddress.toString());

                        devicesDialog.pack();
                        // The size is fixed at 800x600 and centred. On 1920x1080 it sits at (560,
                        // 240).
                        devicesDialog.setSize(new Dimension(800, 600));
                        devicesDialog.setLocation((screenSize.width - 800) / 2,
                                (screenSize.height - 600) / 2);
                        devicesDialog.setVisible(true);
                        devicesDialog.frozen();
                        devicesDialog.dispose();

                        // Ni cancelar ni aceptar: salir del todo
                        if (!devicesDialog.isCanceled() && !devicesDialog.isAccepted()) {
                            return null;
                        }

                        // Si se acepta se devuelven las variables seleccionadas
                        if (devicesDialog.isAccepted()) {
                            return new InfoVariables(resultAddress,
                                    devicesDialog.getSelectedVariables());
                        }
                        
                        // Si no hay discriminador que elegir se vuelve a la
                        // selección de equipo
                        if (!selectionDeviceDialog.availableSelection()) {
                            break;
                        }
                    }
                }
            }
         
        }
    }

}
