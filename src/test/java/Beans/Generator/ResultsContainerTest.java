/*
 * Checks the keys ResultsContainer builds from a variable or block with a host text and device.
 * The part after '#' names the variable or device, keys differ by host and device, and a value
 * list stored under a variable key is found by a FilterResult for the same host, device and
 * filter.
 */
package Beans.Generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import Base.JBlocks.JEventBlock;
import Base.JBlocks.JTableVariableBlock;
import Base.JBlocks.JTextBlock;
import Base.Norms.FilterResult;

import Beans.Address;
import Beans.Events.DeviceEventInfo;
import Beans.Filter;
import Beans.Variable;

import Graphs.GVal;

import java.util.Vector;

import org.junit.Test;

/**
 * The keys under which the report generator stores what it fetched and reads it back.
 */
public class ResultsContainerTest {

	@Test
	public void variableKeysEndWithTheIdTheEngineAnswersWith() {
		Variable free = new Variable(null, "VI1", Variable.VAR_FREE, null);
		Variable linked = new Variable(new Address("127.0.0.2", 80), "CVM2.VI1", Variable.VAR_LINKED, null);
		// A free variable takes the device argument, giving CVM1.VI1; a linked one keeps its own
		// CVM2.VI1 whatever device is passed.
		String key = ResultsContainer.getVariableBlock(free, "127.0.0.1:8080", "CVM1");
		assertEquals("CVM1.VI1", key.split("#")[1]);
		assertEquals("CVM2.VI1", ResultsContainer.getVariableBlock(linked, "127.0.0.1:8080", "CVM1").split("#")[1]);
		// The same variable on another host or device is another key.
		assertNotEquals(key, ResultsContainer.getVariableBlock(free, "127.0.0.1:8081", "CVM1"));
		assertNotEquals(key, ResultsContainer.getVariableBlock(free, "127.0.0.1:8080", "CVM3"));
		// A null variable gives no key.
		assertNull(ResultsContainer.getVariableBlock(null, "127.0.0.1:8080", "CVM1"));

		// A norm result finds the values stored under that key.
		ResultsContainer results = new ResultsContainer();
		Vector<GVal> values = new Vector<GVal>();
		values.add(new GVal(0, 230.0));
		results.putVariables(key, values);
		Filter filter = new Filter();
		filter.addVariable(free);
		FilterResult result = new FilterResult(new Address("127.0.0.1", 8080), "CVM1", filter, results.getVariablesLists());
		assertEquals(1, result.getVariablesResult().size());
	}

	@Test
	public void eventKeysNameTheDeviceOfTheEvents() {
		JEventBlock block = new JEventBlock();
		// An events block without device info gets one key, equal to getEventsBlock for the host
		// and device passed.
		String[] own = ResultsContainer.getIdBlock(block, "127.0.0.1:8080", "CVM1");
		assertEquals(1, own.length);
		assertEquals("CVM1", own[0].split("#")[1]);
		assertEquals(ResultsContainer.getEventsBlock("127.0.0.1:8080", "CVM1"), own[0]);

		// Linked events: the block's own device, whatever device the request names.
		block.setDeviceEventInfo(new DeviceEventInfo(true, new Address("127.0.0.2", 80), "QNA1"));
		String[] linked = ResultsContainer.getIdBlock(block, "127.0.0.1:8080", "CVM1");
		// Once linked to QNA1, the key no longer depends on the host and device passed.
		assertArrayEquals(linked, ResultsContainer.getIdBlock(block, "127.0.0.2:80", "QNA1"));
		assertEquals("QNA1", linked[0].split("#")[1]);
		// With no device and no linked info there is no key.
		assertNull(ResultsContainer.getIdBlock(new JEventBlock(), "127.0.0.1:8080", null));
	}

	@Test
	public void tablesGetOneKeyOfTheirOwnAndOtherBlocksNone() {
		JTableVariableBlock a = new JTableVariableBlock();
		JTableVariableBlock b = new JTableVariableBlock();
		String[] keyA = ResultsContainer.getIdBlock(a, "127.0.0.1:8080", "CVM1");
		assertEquals(1, keyA.length);
		// Two table blocks on the same host and device still get different keys, so each keeps its
		// own results; a text block gets none.
		assertNotEquals(keyA[0], ResultsContainer.getIdBlock(b, "127.0.0.1:8080", "CVM1")[0]);
		assertNull(ResultsContainer.getIdBlock(new JTextBlock(), "127.0.0.1:8080", "CVM1"));
	}
}
