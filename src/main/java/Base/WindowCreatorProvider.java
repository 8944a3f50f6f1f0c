package Base;

import AltaTec.GenericTableSetupView;
import AltaTec.GenericTableView;

import DeviceEvents.DeviceEventsSetupView;
import DeviceEvents.DeviceEventsView;

import Graphs.GraphSetupView;
import Graphs.GraphView;
import Graphs.MultiGraphSetupView;
import Graphs.MultiGraphView;

import Reports.ReportSetupView;
import Reports.ReportView;

import Scada.ScadaSetupView;
import Scada.ScadaView;

import Tables.TableSetupView;
import Tables.TableView;

import javax.swing.JFrame;

/**
 * Selects the correct view to create depending on setup application.
 * This view will be inserted into a dialog to be able to work outside main window.
 * The views are created with the indicated setup.
 *
 */
public class WindowCreatorProvider {
	
	public WindowCreatorProvider(){
		
	}

	/**
	 * Creates a correct view depending on setup application.
	 * @param setup Setup application.
	 * @return A correct view depending on setup application
	 */
	public AbstractView create(AbstractSetupView setup){
		
		AbstractView view = null;
		
		if ( setup instanceof DeviceEventsSetupView ){
			view = new DeviceEventsView((DeviceEventsSetupView) setup );
		}
		else if ( setup instanceof GenericTableSetupView ){
			view = new GenericTableView((GenericTableSetupView) setup );
		}
		else if ( setup instanceof TableSetupView ){
			view = new TableView((TableSetupView) setup );
		}
		else if ( setup instanceof MultiGraphSetupView ){
			view = new MultiGraphView((MultiGraphSetupView) setup );
		}
		else if ( setup instanceof GraphSetupView ){
			view = new GraphView((GraphSetupView) setup );
		}
		else if ( setup instanceof ReportSetupView ){
			view = new ReportView((ReportSetupView) setup );
		}
		else if ( setup instanceof ScadaSetupView ){
			view = new ScadaView((ScadaSetupView) setup );
		}
		
		// An unknown or null setup returns null. A view shown in its own window cannot be cloned
		// or moved again, and edits its properties in place.
		if ( view != null ){
			// Setup the view to work as clone or child
			view.setClonable(false);
			view.setMovable(false);
			view.setAllowEmbbedProperties(true);
		}
		
		return view;
	}
	
	/**
	 * Sets the created parent window dialog as undecorated.
	 * @param dialog New created undecorated dialog
	 */
	public void decorateParentView(JFrame dialog){
		if ( dialog != null ){
			// setUndecorated throws IllegalComponentStateException once the frame is displayable,
			// so this must run before pack or setVisible.
			dialog.setUndecorated(true);
		}
	}
}
