package Base.Panels.Graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Base.JBlocks.JGraphicEventBlock;
import Base.Panels.PropertiesViewPanel;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSpinner;

import org.junit.Test;

import Utils.SwingDriver;

/**
 * Report editor: the properties of a graphic event block, as the editor opens them, edit
 * the block's thresholds.
 */
public class ThresholdPanelTest {

	@Test
	public void thresholdsTabEditsTheBlockThresholds() {
		JGraphicEventBlock block = new JGraphicEventBlock();
		PropertiesViewPanel properties = PropertiesViewPanel.getInstance(block);
		properties.drawPanel();
		ThresholdPanel panel = SwingDriver.find(properties, ThresholdPanel.class).get(0);
		assertNotNull(panel);

		// Predefined rows: over voltage, sag, interruption (checkbox and percentage spinner each),
		// then the user threshold spinner.
		List<JCheckBox> checks = SwingDriver.find(panel, JCheckBox.class);
		List<JSpinner> spinners = SwingDriver.find(panel, JSpinner.class);
		boolean sagVisible = block.getThreshold(2).isVisible();
		checks.get(1).doClick();
		assertEquals(!sagVisible, block.getThreshold(2).isVisible());
		spinners.get(0).setValue(120.0);
		assertEquals(120.0, block.getThreshold(1).getPercentage(), 1e-9);

		// user thresholds: add at the spinner value, edit it, remove it
		JSpinner userSpinner = spinners.get(3);
		List<JButton> buttons = SwingDriver.find(panel, JButton.class);
		buttons.removeIf(b -> b.getClass() != JButton.class); // spinner arrows
		userSpinner.setValue(80.0);
		buttons.get(0).doClick();
		assertEquals(1, block.getThresholds().size());
		assertEquals(80.0, block.getThresholds().get(0).getPercentage(), 1e-9);
		userSpinner.setValue(85.5);
		assertEquals(85.5, block.getThresholds().get(0).getPercentage(), 1e-9);
		buttons.get(1).doClick();
		assertTrue(block.getThresholds().isEmpty());
	}
}
