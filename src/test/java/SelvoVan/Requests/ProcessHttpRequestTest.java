/*
 * Runs ProcessHttpRequest against an EngineStandIn that is started before each test and stopped
 * after it. Each test builds its request with the request helper, sends it with sendGet or
 * sendPut, and reads the outcome from isError, isCancelled and the OK and error counters. The
 * first test shows its progress dialog; the other two are hidden.
 */
package SelvoVan.Requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import SelvoVan.Dialogs.ProcessHttpRequestDialog;
import SelvoVan.PVTestSupport;
import SelvoVan.Utils.Utils_2;

import engine.EngineStandIn;

import java.awt.Window;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The synchronous requests of the configuration dialogs: answers, the engine's error answers,
 * transport failures, one PUT per message, and the progress dialog.
 */
public class ProcessHttpRequestTest {

	private EngineStandIn engine;

	@Before
	public void startEngine() throws Exception {
		engine = PVTestSupport.startEngine();
	}

	@After
	public void stopEngine() {
		engine.stop();
	}

	private static ProcessHttpRequest request(String method, String request, String parameters, boolean hidden) {
		// The second constructor argument is true only when the method is PUT.
		ProcessHttpRequest process = new ProcessHttpRequest(null, method.equals("PUT"));
		process.setMethod(method);
		process.setUrl(Utils_2.getDefaultUrl());
		process.setRequest(request);
		process.setParameters(parameters);
		// Passing false lets the first test check that the progress dialog it shows is closed
		// again once the answer has come.
		process.setForceHidden(hidden);
		return process;
	}

	@Test
	public void aShownRequestWaitsForItsAnswerAndClosesItsProgress() throws Exception {
		ProcessHttpRequest process = request("GET", "/services/devices/getCommand.xml", "?command=READ_CFG&id=CVMBDM_Hall&driver=CVMBDM", false);
		assertTrue(process.sendGet());
		assertFalse(process.isError());
		// The answer is also the assertion message, so a failure shows what actually came back.
		assertTrue(process.getAnswerData(), process.getAnswerData().contains("<deviceCfg>"));
		assertEquals(1, process.getResponsesOk());
		// After sendGet returns, no ProcessHttpRequestDialog is still showing.
		for (Window w : Window.getWindows())
			assertFalse(w instanceof ProcessHttpRequestDialog && w.isShowing());
	}

	@Test
	public void engineRefusalsAreErrorsAndLostAnswersFailures() throws Exception {
		// sendPut still returns true here: the engine answered both messages, but each answer was
		// a refusal, so responsesError is 2, responsesOk is 0 and isError is set.
		ProcessHttpRequest process = request("PUT", "/services/0b0b0b0b-0000-0000-0000-000000000000/devices/setUnits.xml", "?editorVersion=4.5", true);
		process.addMessage("<main/>");
		process.addMessage("<main/>");
		assertTrue(process.sendPut());
		assertTrue(process.isError());
		assertTrue(process.getErrorMsg(), process.getErrorMsg().contains("not locked"));
		assertEquals(0, process.getResponsesOk());
		assertEquals(2, process.getResponsesError());

		// For an unknown path sendGet returns false while isError and isCancelled both stay false,
		// so a lost answer differs from an engine refusal.
		process = request("GET", "/services/engine/missing.xml", "", true);
		assertFalse(process.sendGet());
		assertFalse(process.isCancelled());
		assertFalse(process.isError());
	}

	@Test
	public void eachMessageIsItsOwnPut() throws Exception {
		ProcessHttpRequest process = request("PUT", "/services/devices/putCommand.xml",
				"?editorVersion=4.5&command=PARTIAL_DOWNLOAD&id=QNA412_Unit1&driver=QNA412", false);
		// Each message is sent as its own PUT, so two messages give two OK responses.
		process.addMessage("<downloadCfg><dateBegin>01012024000000</dateBegin><dateEnd>02012024000000</dateEnd><files>1</files></downloadCfg>");
		process.addMessage("<downloadCfg><dateBegin>03012024000000</dateBegin><dateEnd>04012024000000</dateEnd><files>1</files></downloadCfg>");
		assertTrue(process.sendPut());
		assertEquals(2, process.getResponsesOk());
	}
}
