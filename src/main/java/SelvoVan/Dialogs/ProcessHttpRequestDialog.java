package SelvoVan.Dialogs;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.HttpRequestData;
import SelvoVan.Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;

/**
 * Modal progress dialog for an HTTP request. Cancelling only sets a flag that callers read through
 * isCancelled; it stops nothing by itself.
 */
public class ProcessHttpRequestDialog extends JDialog {

    protected JLabel title;
    protected JLabel message;
    protected JProgressBar progress;
    protected JButton button;
    private   boolean cancelled;
    private   boolean fullMode;

    // Constantes.
    public static final int DEFAULT_WIDTH      = 640;
    public static final int DEFAULT_HEIGHT 	   = 130;
    public static final int DEFAULT_HEIGHT_SHORT = 100;
    public static final int FULL_MODE     	   = 0;
    public static final int SHORT_MODE    	   = 1;

    /**
     * Constructor.
     * @param   parent      Ventana padre.
     * @param   fullMode    true si permite abortar el comando en curso o false en caso contrario.
     */
    public ProcessHttpRequestDialog(Window parent, boolean fullMode) {
        super();
        setModal(true);
        // The close button never disposes the dialog. In full mode it cancels; in short mode it is
        // ignored.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT_SHORT));
        setResizable(false);
        setTitle("SelvoVan Plus");
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {				
				if (fullMode) {
					doCancel();
				}
			}
		});
		this.cancelled = false;
        this.fullMode  = fullMode;
        initComponents();
        makeLayout();
        packDialog();
    }

    /**
     * Crea los componentes.
     */
    protected void initComponents() {
        title = new JLabel(Language.get("IDS_24561"));
        message = new JLabel("...");
        progress = new JProgressBar(0, 100);
        progress.setStringPainted(true);
        progress.setPreferredSize(new Dimension(progress.getPreferredSize().width, 20));
        button = new JButton("Cancelar");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (fullMode) {
					doCancel();
				}
			}
		});
        // Tecla ESCAPE
        KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction escapeAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				if (fullMode) {
					doCancel();
				}
			}
		};
        // Bound on the root pane for the whole window, so Escape works whichever component has
        // focus, but only in full mode.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeAction);
    }

    /**
     * Crea el panel asociado al botón.
     * @return Panel.
     */
    protected JPanel getButtonPanel() {
        XCLayout layout = new XCLayout(true);
        layout.addSize(50);
        layout.addSize(-Utils_2.getComponentWidth(button));
        layout.addSize(50);

        JPanel panel = new JPanel(layout);
        panel.add(new JPanel());
        panel.add(button);
        panel.add(new JPanel());
        
        return panel;
    }

    /**
     * Compone el panel con todos los objetos del dialogo.
     */
    protected void makeLayout() {
        // Cleared first so that a repeated call does not add the components twice.
        getContentPane().removeAll();
     // The button panel:
		JPanel buttonPanel = null;
		if (fullMode) {
			buttonPanel = getButtonPanel();
		}
        XCLayout layout2 = new XCLayout(false);
        layout2.addSize(-1);
        layout2.addSize(-Utils_2.getComponentHeight(title));
        layout2.addSize(-1);
        layout2.addSize(-Utils_2.getComponentHeight(progress));
        layout2.addSize(-1);
        layout2.addSize(-Utils_2.getComponentHeight(message));
        // The addSize entries and the add calls below stay in step: 7 in short mode, 9 with the
        // button rows in full mode.
        if (fullMode) {
        	layout2.addSize(-3);
        	layout2.addSize(-Utils_2.getComponentHeight(button));
        }
        layout2.addSize(-1);

        JPanel panel1 = new JPanel(layout2);
        panel1.add(new JPanel());
        panel1.add(title);
        panel1.add(new JPanel());
        panel1.add(progress);
        panel1.add(new JPanel());
        panel1.add(message);
        
        if (fullMode) {
        	panel1.add(new JPanel());
        	panel1.add(buttonPanel);
        }
        panel1.add(new JPanel());

        // Top-level:
        XCLayout layout1 = new XCLayout(true);
        layout1.addSize(-1);
        layout1.addSize(100);
        layout1.addSize(-1);

        JPanel topLevel = new JPanel(layout1);
        topLevel.add(new JPanel());
        topLevel.add(panel1);
        topLevel.add(new JPanel());

        // Put it together:
        this.setLayout(new BorderLayout());
        getContentPane().add(topLevel,BorderLayout.CENTER);
        getContentPane().doLayout();
    }

    /**
     * Calcula el tamaño inicial del dialogo.
     */
    protected void packDialog() {
        pack();
        // Se calcula las posiciones y tamaño exacto.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The fixed size replaces the packed one and centres the dialog. On 1920x1080 in full mode
		// it is 640x130 at (640, 475).
		setBounds((screenSize.width-DEFAULT_WIDTH)/2,(screenSize.height-(fullMode ? DEFAULT_HEIGHT : DEFAULT_HEIGHT_SHORT))/2, DEFAULT_WIDTH, fullMode ? DEFAULT_HEIGHT : DEFAULT_HEIGHT_SHORT);
    }

    /**
     * Ejecuta la cancelación asociada al botón.
     */
    protected void doCancel() {
        // Disabled so a cancel is signalled once; cancelled is never reset.
        button.setEnabled(false);
        cancelled = true;
    }

    /**
     * Devueleve el modo de trabajo.
     * @return true si permite cancelación por parte del usuario o false en caso contrario.
     */
    public boolean isFullMode() {
    	return fullMode;
    }
    
    /**
     * Devuelve si se ha pulsado el botón.
     * @return  true si se pulso el botón o false en caso contrario.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Cambia los valores del progreso.
     * @param   hrd  Información asociada.
     */
    public void actualizeValues(HttpRequestData hrd) {
    	if (hrd==null) {
    		return;
    	}
    	title.setText(hrd.getText());
    	message.setText(hrd.getDescription());
        // NaN leaves the bar unchanged. Other values are truncated (42.9 shows 42), and the bar's
        // model keeps them within 0..100.
        if (!Double.isNaN(hrd.getPercentDone())) {
        	progress.setValue((int) hrd.getPercentDone());
        }
    }

    /**
     * Devuelve el tamaño del dialogo.
     * @return  Tamaño.
     */
    @Override
    public Dimension getSize() {
        // Reports the fixed size for the mode, not the current bounds.
        return new Dimension(DEFAULT_WIDTH, (isFullMode() ? DEFAULT_HEIGHT : DEFAULT_HEIGHT_SHORT));
    }

}
