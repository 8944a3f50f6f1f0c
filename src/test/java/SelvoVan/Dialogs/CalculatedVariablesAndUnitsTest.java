package SelvoVan.Dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariable;
import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariablesConfiguration;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Base.Drivers.DriverSupport.UnitsManager;
import SelvoVan.Base.Drivers.DriverSupport.UnitsValue;
import SelvoVan.PVTestSupport;
import SelvoVan.Requests.CalculatedVariablesThread;
import SelvoVan.Utils.Utils_2;

import engine.EngineStandIn;

import org.junit.Test;

import Utils.SwingDriver;

/**
 * Calculated variables and units changed in the program are exported to the engine and
 * read back from it (the exports MainPV makes for events 2003 and 2002).
 */
public class CalculatedVariablesAndUnitsTest {

	private static CalculatedVariablesConfiguration readVariables() throws Exception {
		CalculatedVariablesThread thread = new CalculatedVariablesThread("CalculatedVariablesThread");
		thread.setURL(Utils_2.getDefaultUrl());
		thread.setRequest("/services/calculated/getVariablesGroups.xml");
		thread.start();
		thread.join();
		return thread.getCalculatedVarailblesConfiguration();
	}

	/**
	 * Polls until the request has terminated. If it has an error, the assertion fails with the
	 * request's own message.
	 */
	private static void export(ImportExportRequest request) throws Exception {
		request.start();
		SwingDriver.waitFor(request::isTerminated);
		assertFalse(request.getErrorMsg(), request.hasError());
	}

	@Test
	public void calculatedVariablesAndUnitsGoToTheEngineAndBack() throws Exception {
		EngineStandIn engine = PVTestSupport.startEngine();
		try {
			SystemConfiguration configuration = PVTestSupport.loadConfiguration();
			CalculatedVariablesConfiguration variables = readVariables();
			// The count is taken before the change so the check is relative to what the engine
			// already held: 4 variables before means 5 are expected after.
			int before = variables.getCalculatedVariables().size();
			CalculatedVariable variable = new CalculatedVariable();
			variable.setName("KW_SUM");
			variable.setTitle("Sum of power");
			variable.setExpression("[CVMBDM_Hall.KW]+[CVMBDM_Meter1.KW]");
			// add appends to the end of the Vector, which is why the check below reads
			// lastElement.
			variables.getCalculatedVariables().add(variable);
			ImportExportRequest request = new ImportExportRequest(null);
			request.setActions(ImportExportRequest.CHANGED_CALCULATED_VARIABLES);
			// false makes this request send the variables instead of reading them.
			request.setImportMode(false);
			request.setVariablesConfiguration(variables);
			// As MainPV.launchInstallationImportExport: every export carries the system configuration.
			request.setConfiguration(configuration);
			export(request);
			CalculatedVariablesConfiguration read = readVariables();
			assertEquals(before + 1, read.getCalculatedVariables().size());
			assertEquals("[CVMBDM_Hall.KW]+[CVMBDM_Meter1.KW]", read.getCalculatedVariables().lastElement().getExpression());

			UnitsValue kilovolts = new UnitsValue();
			kilovolts.setName(UnitsValue.VOLTAGE);
			kilovolts.setFactor(3);
			kilovolts.setDecimals(1);
			// As MainPV.launchUnitsDialog: the dialog edits a clone of the parsed units, which is set back.
			UnitsManager units = configuration.getUnits().clone();
			units.set(kilovolts);
			configuration.setUnits(units);
			// Only the units flag is set, so this export carries the units change.
			export(new ImportExportRequest(null, configuration, ImportExportRequest.CHANGED_UNITS));
			// The configuration is reloaded from the engine, so the factor checked is the one the
			// engine kept, not the local object's.
			for (UnitsValue unit : PVTestSupport.loadConfiguration().getUnits().clone().getUnits())
				if (unit.getName() == UnitsValue.VOLTAGE)
					assertEquals(3, unit.getFactor());
		}
		finally {
			engine.stop();
		}
	}
}
