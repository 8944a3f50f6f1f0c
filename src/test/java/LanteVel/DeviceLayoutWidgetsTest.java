/*
 * Builds widgets from one fixed layout, once per class: VarsLayoutSAX parses the string, and a
 * recursive walk turns each tree node into a widget with JC.addToComponent. Each widget goes into
 * a static list, and the tests search that list by type. One set of collections (edits, values,
 * components, multi-checks, selected values) is passed down the whole tree. The dependency test
 * reads the same parser's dependency list. The last two tests parse their own small layouts and
 * leave the shared list untouched.
 */
package LanteVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Base.Tree;
import Base.XCLayout;
import Controls.Control;
import Controls.DependencyControl;
import Controls.ParameterControl;
import Controls.SetupDialogControl;
import Controls.StaticImageControl;
import Requests.VarsLayoutSAX;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A device layout as the engine sends it, parsed and turned into widgets the way a device view
 * does: combo options, status states, setup dialog parameters, borders and combo dependencies.
 * Colours come from the engine with red in the lowest byte ("0000FF" is red).
 */
public class DeviceLayoutWidgetsTest {

	/**
	 * A vertical container holds a status, a combo, a setup dialog and a value. The dependency
	 * sits beside the vertical node. Flags are written T or F, and the F in enabled is read as
	 * false.
	 */
	private static final String LAYOUT = "<varsViewer><id>L1</id><device>CVM1</device><vertical><size>100</size>"
			+ "<status><size>-8</size><font><size>10</size></font>"
			+ "<state><value>1</value><backgroundColor>00FF00</backgroundColor><textColor>000000</textColor><text><textStr>Running</textStr></text></state>"
			+ "<state><value>2</value><backgroundColor>0000FF</backgroundColor><textColor>FFFFFF</textColor><text><textStr>Stopped</textStr></text></state>"
			+ "</status>"
			+ "<comboBox><id>MODE</id><size>-8</size>"
			+ "<option><value>A</value><text><textStr>Automatic</textStr></text></option>"
			+ "<option><value>M</value><text><textStr>Manual</textStr></text><selected>T</selected></option>"
			+ "</comboBox>"
			+ "<setupDialog><id>SETUP1</id><size>-8</size><frameWidth>500</frameWidth><font><size>10</size></font>"
			+ "<text><textStr>Setup</textStr></text><parameter><id>P1</id><value>X</value></parameter></setupDialog>"
			+ "<value><size>-8</size><font><size>10</size></font><border><width>2</width><color>0000FF</color></border></value>"
			+ "</vertical>"
			+ "<dependency><from><id>MODE</id><value>M</value></from><to><id>OTHER</id><value>X</value><enabled>F</enabled></to></dependency>"
			+ "</varsViewer>";

	/**
	 * Kept so that the dependency test can read what this parse collected.
	 */
	private static VarsLayoutSAX sax;
	/**
	 * Filled once in build, depth first, with each parent before its children.
	 */
	private static final List<JComponent> widgets = new ArrayList<JComponent>();

	@BeforeClass
	public static void build() throws Exception {
		// The constructor takes the name of the layout's root element.
		sax = new VarsLayoutSAX("varsViewer");
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(LAYOUT.getBytes(StandardCharsets.UTF_8)), sax);
		JPanel root = new JPanel(new XCLayout(false));
		// Fresh collections, shared by every node of this one walk.
		add(root, sax.getControlsTree(), new Vector<JComponent>(), new Vector<JValue>(), new HashMap<String, JComponent>(),
				new Vector<JMultiCheckValue>(), new HashMap<String, String>());
	}

	/** Same walk as DeviceView.buildControls. */
	private static void add(JComponent parent, Tree<Control> tree, Vector<JComponent> edits, Vector<JValue> values,
			HashMap<String, JComponent> components, Vector<JMultiCheckValue> multiChecks, HashMap<String, String> selected) {
		// The returned widget becomes the parent of the node's branches.
		JComponent c = JC.addToComponent(null, parent, tree.getValue(), edits, values, components, multiChecks, selected);
		widgets.add(c);
		for (int i = 0; i < tree.getNumberOfBranches(); i++)
			add(c, tree.getBranch(i), edits, values, components, multiChecks, selected);
	}

	@SuppressWarnings("unchecked")
	private static <T> T widget(Class<T> type) {
		// Returns the first widget of the type in build order. A missing type throws
		// AssertionError, so it is reported as a test failure.
		for (JComponent c : widgets)
			if (type.isInstance(c))
				return (T) c;
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static String labels(Container c) {
		// Joins the texts of direct JLabel children only, skipping null texts. It gives "" when
		// there are none, which is how the cleared message is checked.
		StringBuilder sb = new StringBuilder();
		for (Component child : c.getComponents())
			if (child instanceof JLabel && ((JLabel) child).getText() != null)
				sb.append(((JLabel) child).getText());
		return sb.toString();
	}

	@Test
	public void comboShowsTheOptionTextsAndStartsOnTheSelectedOne() {
		JComboControl combo = widget(JComboControl.class);
		assertEquals(2, combo.getItemCount());
		assertEquals("Automatic", combo.getItemAt(0).toString());
		// Manual starts selected because its option is flagged T.
		assertEquals("Manual", combo.getSelectedItem().toString());
		HashMap<String, String> sent = new HashMap<String, String>();
		// Puts the current option's value, not its text, under the combo id.
		combo.addSelectedVariables(sent);
		assertEquals("M", sent.get("MODE"));
		// selectItem takes an option value, here "A", and selects the matching text.
		combo.selectItem("A");
		assertEquals("Automatic", combo.getSelectedItem().toString());
	}

	@Test
	public void statusTakesTheColoursAndTextOfTheReportedState() {
		JStatus status = widget(JStatus.class);
		// The state is found by its value. Value 2 brings the Stopped text and that state's
		// background.
		status.setState(2);
		assertEquals(new Color(0xFF0000), status.getBackground());
		assertEquals("Stopped", labels(status));
		status.setState(1);
		assertEquals(new Color(0x00FF00), status.getBackground());
		assertEquals("Running", labels(status));
		// A state that the layout does not list clears the message.
		status.setState(7);
		assertEquals("", labels(status));
	}

	@Test
	public void setupDialogKeepsItsParametersAndFrameSize() {
		SetupDialogControl control = widget(JSetupDialog.class).getSetupDialogControl();
		assertEquals("SETUP1", control.getId());
		assertEquals(1, control.getParameters().size());
		ParameterControl p = control.getParameters().get(0);
		assertEquals("P1", p.getId());
		assertEquals("X", p.getText());
		assertEquals(Integer.valueOf(500), control.getFrameWidth());
		// A size the layout leaves out keeps its default.
		assertEquals(Integer.valueOf(300), control.getFrameHeight());
	}

	@Test
	public void valueBorderAndComboDependencyAreRead() {
		JValue value = widget(JValue.class);
		// Width and colour are taken from the value's border element.
		assertEquals(2, value.border.getBorderWidth());
		assertEquals(new Color(0xFF0000), value.border.getColor());
		assertEquals(1, sax.getDependencies().size());
		DependencyControl d = sax.getDependencies().get(0);
		assertEquals("MODE", d.getFromId());
		assertEquals("M", d.getFromValue());
		assertEquals("OTHER", d.getToId());
		assertEquals("X", d.getToValue());
		assertFalse(d.getToEnabled());
		// At least the vertical node and its four children.
		assertTrue(widgets.size() >= 5);
	}

	@Test
	public void staticImageKeepsItsAspectRatioAndRealSizeFlags() throws Exception {
		VarsLayoutSAX s = new VarsLayoutSAX("varsViewer");
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(("<varsViewer><id>L2</id><device>CVM1</device><vertical><size>100</size>"
				+ "<staticImage><size>-8</size><maintainAspectRatio>T</maintainAspectRatio><maintainRealSize>T</maintainRealSize></staticImage>"
				+ "</vertical></varsViewer>").getBytes(StandardCharsets.UTF_8)), s);
		// Branch 0 of the tree is the first child of the vertical node.
		StaticImageControl image = (StaticImageControl) s.getControlsTree().getBranch(0).getValue();
		assertTrue(image.getMaintainAspectRatio());
		assertTrue(image.getMaintainRealSize());
	}

	@Test
	public void powerFactorValueShowsTheReadingScaledByTheVariableFactor() throws Exception {
		VarsLayoutSAX s = new VarsLayoutSAX("varsViewer");
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(("<varsViewer><id>L3</id><device>CVM1</device><vertical><size>100</size>"
				+ "<value><size>-8</size><type>PF</type><font><size>10</size></font>"
				+ "<variable><id>CVM1.PF</id><factor>2</factor><decimals>0</decimals></variable></value>"
				+ "</vertical></varsViewer>").getBytes(StandardCharsets.UTF_8)), s);
		// Built straight from branch 0 with its own collections, outside the walk, so the static
		// list does not change.
		JNumericValue pf = (JNumericValue) JC.addToComponent(null, new JPanel(new XCLayout(false)), s.getControlsTree().getBranch(0).getValue(),
				new Vector<JComponent>(), new Vector<JValue>(), new HashMap<String, JComponent>(), new Vector<JMultiCheckValue>(), new HashMap<String, String>());
		// With factor 2 and 0 decimals, -0.25 shows as "-25" and 0.5 as "50": the sign is kept and
		// no decimals appear.
		pf.setValue(-0.25);
		assertEquals("-25", pf.text);
		pf.setValue(0.5);
		assertEquals("50", pf.text);
	}
}
