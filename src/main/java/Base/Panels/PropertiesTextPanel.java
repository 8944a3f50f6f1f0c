/*
 * Builds a Swing properties panel where the user edits a text block's text in a wrapping five-row
 * text area. The constructor hands the block to the parent panel, then creates the label and the
 * text area. A document listener copies the area's whole text into the block on every insertion or
 * removal and then calls actualizeParent. drawPanel must run after construction to stack the
 * components, and both steps do nothing when the block is null.
 */
package Base.Panels;

import Base.JBlocks.JTextBlock;
import Base.Language;
import Base.XCLayout;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Properties panel for a JTextBlock.<br>
 * Contains a PropertiesTextualPanel at top, a JLabel and textEdit in the middle (where the user can edit the block's text).
 *
 */
public class PropertiesTextPanel extends PropertiesViewPanel {
	private JLabel textLabel;
	private JTextArea textEdit;
	
	/**
	 * PropertiesTextPanel constructor
	 * @param block the text block whose properties are edited
	 */
	public PropertiesTextPanel (JTextBlock block){
		super(block);		
		// Component Creations
		initComponents();
	}

	// Components Initialization
	private void initComponents(){
		// With no block, textLabel and textEdit stay null; drawPanel makes the same check, so they
		// are never used.
		if (block == null) return;
		textLabel = new JLabel(Language.get("IDS_00341") + " :");		
		
		// The text is loaded before the listener is attached, so this initial fill does not write
		// back to the block.
		textEdit = new JTextArea(((JTextBlock)block).getText());
		textEdit.setLineWrap(true);
		textEdit.setRows(5);
		textEdit.setWrapStyleWord(true);
		// Keep the block's text in sync with the editor
		textEdit.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent event) {
				((JTextBlock)block).setText(textEdit.getText());
				actualizeParent();
			}
			public void insertUpdate(DocumentEvent event) {
				((JTextBlock)block).setText(textEdit.getText());
				actualizeParent();
			}
			// Plain-text documents fire this only for attribute changes, which never alter the
			// text.
			public void changedUpdate(DocumentEvent event) {}
		});
	}

	// Components Positioning
	public void drawPanel() {
		if (block == null) return;
		// TOP
			PropertiesTextualPanel textualPanel = new PropertiesTextualPanel(this);
		
		// MIDDLE
			JScrollPane scrollPane = new JScrollPane(textEdit);
			JPanel editPanel = new JPanel();
			editPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			XCLayout layout2_0 = new XCLayout(false);
			// Converts the label's preferred pixel height to millimetres: 25.4 * 16 px / 96 dpi =
			// 4.23, truncated to 4.
			layout2_0.addSize(-(int)(25.4*(double)textLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
			layout2_0.addSize(-1.0);
			layout2_0.addSize(-(int)(25.4*(double)scrollPane.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
			editPanel.setLayout(layout2_0);
			editPanel.add(textLabel);
			editPanel.add(new JPanel());
			editPanel.add(scrollPane);
			
		// Sub Layout Distribution
			JPanel sub_program = new JPanel();
			XCLayout firstLayout = new XCLayout(false);
			firstLayout.addSize(-Utils_2.getPanelHeight(textualPanel));
			firstLayout.addSize(-3.0);
			firstLayout.addSize(-Utils_2.getPanelHeight(editPanel));
			// The textual panel, a spacer and the editor sit in a column, with a filler below
			// them.
			firstLayout.addSize(100.0);
			sub_program.setLayout(firstLayout);
			sub_program.add(textualPanel);
			sub_program.add(new JPanel());
			sub_program.add(editPanel);
			sub_program.add(new JPanel());
			
			JPanel program = new JPanel();
			XCLayout mainLayout = new XCLayout(true);
			mainLayout.addSize(-1.0);
			mainLayout.addSize(100.0);
			mainLayout.addSize(-1.0);
			program.setLayout(mainLayout);
			program.add(new JPanel());
			program.add(sub_program);
			program.add(new JPanel());
			
			// The total height becomes the preferred height in pixels; getWidth is still 0 if the
			// panel has not yet been laid out.
			int heightPixel = (int)Utils_2.convertMilimetersToPixels(Utils_2.getPanelHeight(program));
			program.setPreferredSize(new Dimension(program.getWidth(),heightPixel));
			this.setLayout(new BorderLayout());
			this.add(program,BorderLayout.CENTER);
		revalidate();
	}
}
