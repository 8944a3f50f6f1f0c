/*
 * Tests two rules with JUnit: Tree.sort orders each level of a device tree by name while a node
 * with a null name stays in its place, splitting the level into runs sorted apart, and Base64
 * decodes text broken by CR LF or LF and encodes it without breaks.
 */
package Base;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Rules the client's start rests on: menu trees sorted around separators, and Base64 server text. */
public class CoreRulesTest {

	/**
	 * Creates the node with its parent and adds it to that parent's branches, so the order of
	 * calls sets the order before sorting.
	 */
	private static Tree<DeviceInfo> device(Tree<DeviceInfo> parent, String id, String name) {
		Tree<DeviceInfo> node = new Tree<DeviceInfo>(new DeviceInfo(id, name), parent);
		parent.addBranch(node);
		return node;
	}

	/**
	 * Joins the direct branches' names with spaces; StringBuilder writes a null name as "null",
	 * which is how the separator appears in the expected strings.
	 */
	private static String names(Tree<DeviceInfo> tree) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < tree.getNumberOfBranches(); i++)
			s.append(tree.getBranch(i).getValue().getName()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void sortOrdersEachLevelAndKeepsSeparatorsInPlace() {
		Tree<DeviceInfo> root = new Tree<DeviceInfo>();
		device(root, "Z", "Zeta");
		Tree<DeviceInfo> group = device(root, null, "Alpha");
		device(group, "Y", "Yankee");
		device(group, "X", "Xray");
		device(root, null, null);
		device(root, "D", "Delta");
		device(root, "B", "Beta");
		root.sort();
		// Zeta and Alpha before the separator swap, Delta and Beta after it swap, and nothing
		// crosses it.
		assertEquals("Alpha Zeta null Beta Delta", names(root));
		assertEquals("Xray Yankee", names(group));
		assertEquals(2, group.getBranch(0).getLevel());
	}

	@Test
	public void base64OfTheServerMayHoldLineBreaks() {
		// The encoded text is split once by CR LF and once by LF; decoding must skip both and
		// return the 11 bytes.
		assertEquals("image bytes", new String(Base64.decode("aW1hZ2Ug\r\nYnl0\nZXM="), StandardCharsets.UTF_8));
		assertEquals("aW1hZ2UgYnl0ZXM=", Base64.encodeBytes("image bytes".getBytes(StandardCharsets.UTF_8), 8));
	}
}
