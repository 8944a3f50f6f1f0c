/*
 * A Swing dialog, modal by default, for creating or editing a Style's title, font family, size,
 * bold and italic flags and colour. The constructor treats a null style as a new one, then init
 * builds the widgets and layout and, when editing, copies the style's values into them. Every
 * combo or checkbox change and every colour pick calls previewFont to restyle the sample text. OK
 * writes the choices into styleInfo, creating a Style if none exists, and only hides the dialog;
 * Cancel and Escape hide and dispose it without touching styleInfo.
 */
package Dialogs.Styles;

import Base.Language;
import Base.XCLayout;

import Beans.Style;

import Utils.DocumentSizeFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/**
 * The dialog is its own listener: button clicks go to actionPerformed and combo and checkbox
 * changes go to itemStateChanged.
 */
public class StylesInformationDlg extends JDialog implements ActionListener, ItemListener {

	// 标题：
	private JLabel               titleLabel = null;
	private JTextField           titleEdit = null;
	// 字型：
	private JLabel               fontLabel = null;
	private JTextField           fontEdit = null;
	private JTextField           styleEdit = null;
	// 尺寸：
	private JLabel               sizeLabel = null;
	// 色彩：
	private JLabel               colorLabel  = null;
	/**
	 * The swatch's background colour is the only place the chosen colour is kept; previewFont and
	 * the OK handler both read it from here.
	 */
	private JLabel               colorEdit = null;
	// 确定：
	private JButton              okButton = null;
	// 取消：
	private JButton              cancelButton = null;
	
	// 内容预览Panel
	private JPanel               contentPreviewPanel = null;
	// 预览文字
	private JLabel               previewTextLabel = null;
	
	//records chosen font
    private String resultName;
    /**
     * These are set only by previewFont for the preview; the OK handler rebuilds its own Font
     * straight from the widgets.
     */
    private Font resultFont;
    private boolean isBold;
    private boolean isItalic;
    
	// 在contentPreviewPanel显示的文字：
	private String               displayText = null;

	// 可选字型列表 和 字型大小列表
    private String[] fontList;
    /**
     * Sizes are kept as strings so the combo shows them directly and they can be parsed back with
     * Integer.parseInt; a new style starts at the first entry, 8.
     */
    private String[] fontSizes = { "8", "10", "11", "12", "14", "16","18", "20", "24", "30", "36", "40", "48", "60", "72" };
    private JComboBox fontChooserList;
	private JComboBox fontSizeChooserList;

	//粗体和斜体的复选框
    private JCheckBox boldCheckBox = null;
	private JCheckBox italicCheckBox = null;
	
	private Style styleInfo = null;
	
	/**
	 * Set once in the constructor; it decides whether init loads existing values and whether OK
	 * may create a new Style.
	 */
	private boolean isNewStyle = true;
	
	public StylesInformationDlg ( JDialog   	jd,
								 Style 			styleInfo )
	{
		this(jd, styleInfo, true);
	}
	
	public StylesInformationDlg ( JDialog   	jd,
								 Style 			styleInfo,
								 boolean        modal )
	{
		super(jd, modal);
		if(styleInfo == null)
		{
			this.isNewStyle = true;
			this.setTitle(Language.get("IDS_00721"));
		}
		else
		{
			this.isNewStyle = false;
			this.styleInfo = styleInfo;
			this.setTitle(Language.get("IDS_00723"));
		}
		
		// Sample text drawn in the preview area in the chosen font and colour.
		displayText = "123";
		
		// init must run first, because previewFont reads the combos, checkboxes and preview label
		// that init creates.
		init();
		previewFont();
	}

	public void init()
	{				
		ImageIcon okicon = new ImageIcon(getClass().getResource("/resources/ok.png"));
		okButton = new JButton(Language.get("IDS_00311"), okicon);
		// These command strings are what actionPerformed compares against.
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		okButton.setEnabled(true);
					
		ImageIcon cancelicon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
		cancelButton = new JButton(Language.get("IDS_00312"), cancelicon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		cancelButton.setEnabled(true);
				
		// Enter activates OK from anywhere in the dialog.
		getRootPane().setDefaultButton(okButton);
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction actionListener = new AbstractAction()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				setVisible(false);
				dispose();
			}
		};

		// WHEN_IN_FOCUSED_WINDOW lets Escape work whatever child has focus; its action hides and
		// disposes the dialog, like Cancel.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", actionListener);
				
		// 标题:
		titleLabel = new JLabel(Language.get("IDS_15180"));
		titleEdit = new JTextField();
		Document titleDoc = titleEdit.getDocument();
		if (titleDoc instanceof AbstractDocument)
			((AbstractDocument) titleDoc).setDocumentFilter(new DocumentSizeFilter(30));
		titleEdit.setMargin(new Insets(2,2,2,2));
						
		// 字型：
		fontLabel = new JLabel(Language.get("IDS_32418"));
		fontEdit = new JTextField();
		Document fontEditDoc = fontEdit.getDocument();
		if (fontEditDoc instanceof AbstractDocument)
			((AbstractDocument) fontEditDoc).setDocumentFilter(new DocumentSizeFilter(30));
		fontEdit.setMargin(new Insets(2,2,2,2));
						
		styleEdit = new JTextField();
		Document styleEditDoc = styleEdit.getDocument();
		if (styleEditDoc instanceof AbstractDocument)
			((AbstractDocument) styleEditDoc).setDocumentFilter(new DocumentSizeFilter(30));
		styleEdit.setMargin(new Insets(2,2,2,2));
						
		// 尺寸：
		sizeLabel = new JLabel(Language.get("IDS_00699"));

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        fontList = ge.getAvailableFontFamilyNames();
		fontChooserList = new JComboBox(fontList);
		// Item listeners call previewFont, so any selection change made before previewTextLabel
		// exists would throw; the edit-loading at the end of init stays after the label is
		// created.
		fontChooserList.addItemListener(this);
		
		fontSizeChooserList = new JComboBox(fontSizes);
		fontSizeChooserList.addItemListener(this);
		
		//设为粗体
		boldCheckBox = new JCheckBox(Language.get("IDS_00713"), false);
		boldCheckBox.addItemListener(this);
		
		//设为斜体
		italicCheckBox = new JCheckBox(Language.get("IDS_32119"), false);
		italicCheckBox.addItemListener(this);
		
		// 色彩
		colorLabel = new JLabel(Language.get("IDS_00411")+" :");
		colorEdit = new JLabel();
		// Blue is the starting colour for a new style.
		colorEdit.setBackground(Color.blue);
		colorEdit.setOpaque(true);
		colorEdit.setPreferredSize(new Dimension(20,20));
		// Clicking the swatch opens the colour chooser seeded with its current colour.
		colorEdit.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				selectColor(colorEdit.getBackground());
			}
		});

		XCLayout mainLayout = new XCLayout(false);
		mainLayout.addSize(-3.0);
		mainLayout.addSize(100.0);
		mainLayout.addSize(-3.0);
		// A pixel size is turned into millimetres with 25.4 / screen DPI and passed negated; for a
		// 24 px button at 96 DPI, 25.4*24/96 = 6.35, cast to 6, gives -6.
		mainLayout.addSize(-(int)(25.4*okButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		mainLayout.addSize(-3.0);		
		getContentPane().setLayout(mainLayout);
		
		// The content pane gets five children in order (spacer, main panel, spacer, buttons,
		// spacer), one for each of the five sizes above.
		getContentPane().add(new JPanel());
		
		// 字体之初始化
		previewTextLabel = new JLabel(displayText, JLabel.CENTER);
		JPanel previewTextPanel = new JPanel(new BorderLayout());
		previewTextPanel.add(previewTextLabel, BorderLayout.CENTER);
		
		contentPreviewPanel = new JPanel();
		contentPreviewPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		XCLayout vBox = new XCLayout(false);
		vBox.addSize(100.0);
		contentPreviewPanel.setLayout(vBox);
		contentPreviewPanel.add(previewTextPanel);

		// 尺寸和色彩：
		//设置几个比例因子
		
		
		JPanel FontSizePanel = new JPanel();
		XCLayout hBox = new XCLayout(true);
		// This row uses a 29.4 factor on the label width; a 40 px label at 96 DPI gives 29.4*40/96
		// = 12.25, cast to 12, so -12.
		hBox.addSize(-(int)(29.4*this.sizeLabel.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		hBox.addSize(-1.0);
		hBox.addSize(40.0);
		hBox.addSize(-10.0);
		hBox.addSize(30.0);
		hBox.addSize(-1.0);
		hBox.addSize(30.0);
		FontSizePanel.setLayout(hBox);
		FontSizePanel.add(sizeLabel);
		FontSizePanel.add(new JLabel());
		FontSizePanel.add(fontSizeChooserList);
		FontSizePanel.add(new JPanel());
		FontSizePanel.add(boldCheckBox);
		FontSizePanel.add(new JPanel());
		FontSizePanel.add(italicCheckBox);
		
		JPanel colorPanel = new JPanel();
		hBox = new XCLayout(true);
		hBox.addSize(-(int)(29.4*this.colorLabel.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		hBox.addSize(-1.0);
		hBox.addSize(-(int)(25.4*this.colorEdit.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		hBox.addSize(100.0);
		colorPanel.setLayout(hBox);
		colorPanel.add(colorLabel);
		colorPanel.add(new JPanel());
		colorPanel.add(colorEdit);
		colorPanel.add(new JPanel());

		JPanel infoPanel = new JPanel();
		// =========================================
		// 基本信息面板：
		vBox = new XCLayout(false);
		// Thirteen sizes for thirteen children added below; the size row takes the size combo's
		// height and the colour row the swatch's height, and the preview panel gets the last, 100.
		vBox.addSize(-(int)(25.4*this.titleLabel.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		vBox.addSize(-1.0);
		vBox.addSize(-(int)(25.4*this.titleEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		vBox.addSize(-3.0);
		vBox.addSize(-(int)(25.4*this.fontLabel.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		vBox.addSize(-1.0);
		vBox.addSize(-(int)(25.4*this.fontChooserList.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		vBox.addSize(-3.0);
		vBox.addSize(-(int)(25.4*this.fontSizeChooserList.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		vBox.addSize(-3.0);
		vBox.addSize(-(int)(25.4*this.colorEdit.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		vBox.addSize(-3.0);
		vBox.addSize(100.0);
		infoPanel.setLayout(vBox);
		infoPanel.add(titleLabel);
		infoPanel.add(new JPanel());
		infoPanel.add(titleEdit);
		infoPanel.add(new JPanel());
		infoPanel.add(fontLabel);
		infoPanel.add(new JPanel());
		infoPanel.add(fontChooserList);
		infoPanel.add(new JPanel());
		infoPanel.add(FontSizePanel);
		infoPanel.add(new JPanel());
		infoPanel.add(colorPanel);
		infoPanel.add(new JPanel());
		infoPanel.add(contentPreviewPanel);
        
		JPanel mainPanel = new JPanel();
		hBox = new XCLayout(true);
		hBox.addSize(-3.0);
		hBox.addSize(100.0);
		hBox.addSize(-3.0);
		mainPanel.setLayout(hBox);
		mainPanel.add(new JPanel());
		mainPanel.add(infoPanel);
		mainPanel.add(new JPanel());
		getContentPane().add(mainPanel);
		getContentPane().add(new JPanel());
								
		// 按钮：
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		hBox = new XCLayout(true);
		hBox.addSize(7.0);
		hBox.addSize(40.0);
		hBox.addSize(6.0);
		hBox.addSize(40.0);
		hBox.addSize(7.0);
		buttonPanel.setLayout(hBox);
		buttonPanel.add(new JPanel());
		buttonPanel.add(okButton);
		buttonPanel.add(new JPanel());
		buttonPanel.add(cancelButton);
		buttonPanel.add(new JPanel());
						
		getContentPane().add(buttonPanel);
		getContentPane().add(new JPanel());
						
		// When editing, the widgets are filled from the existing style.
		if(!isNewStyle)
		{
			if(styleInfo!=null)
			{
				this.titleEdit.setText(this.styleInfo.getTitle());
				// A non-editable JComboBox ignores an item that is not in its list, so an unknown
				// font name or a size absent from fontSizes leaves the current selection.
				this.fontChooserList.setSelectedItem(this.styleInfo.getFontName());
				this.fontSizeChooserList.setSelectedItem(String.valueOf(this.styleInfo.getSize()));
				// The style int is compared exactly: 1 checks bold only, 2 italic only, 3 both, 0
				// neither.
				this.boldCheckBox.setSelected((this.styleInfo.getStyle() == Font.BOLD) || 
										(this.styleInfo.getStyle() == (Font.BOLD|Font.ITALIC)));
				this.italicCheckBox.setSelected((this.styleInfo.getStyle() == Font.ITALIC) || 
										(this.styleInfo.getStyle() == (Font.BOLD|Font.ITALIC)));
				this.colorEdit.setBackground(styleInfo.getColor());
			
				// Needed because the colour change above fires no item event, so the preview would
				// otherwise keep the old colour.
				previewFont();
			}
		}		
	}
	
	/**
	 * Builds the preview Font from the widgets' current state and paints the sample with the
	 * swatch colour.
	 */
	private void previewFont() {
        resultName = (String) fontChooserList.getSelectedItem();
        // Cannot fail to parse, since the combo only holds the numeric strings of fontSizes.
        int size = Integer.parseInt((String) fontSizeChooserList.getSelectedItem());
        isBold = boldCheckBox.isSelected();
        isItalic = italicCheckBox.isSelected();
        int style = Font.PLAIN;
        // Bold sets the style and italic ORs onto it; bold plus italic gives 1 | 2 = 3.
        if (isBold)
            style = Font.BOLD;
        if (isItalic)
            style |= Font.ITALIC;
        resultFont = new Font(resultName, style, size);
        previewTextLabel.setFont(resultFont);
        previewTextLabel.setForeground(this.colorEdit.getBackground());
    }
	
	
	// 色盘
	private void selectColor(Color current) {
		// showDialog returns null when the user cancels, and then the colour and preview are left
		// as they were.
		Color colorchoose = JColorChooser.showDialog(this,Language .get("IDS_15175"), current);
		if(colorchoose != null) {
			colorEdit.setBackground(colorchoose);
			previewFont();
		}
		
	}

	/**
	 * Stays null after Cancel on a new style; after OK it holds the written values.
	 */
	public Style getStyleInfo()
	{
		return this.styleInfo;
	}

	/**
	 * Replaces the object that OK writes into; it neither changes isNewStyle nor reloads the
	 * widgets.
	 */
	public void setStyleInfo(Style styleInfo)
	{
		this.styleInfo = styleInfo;
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if("OK".equals(e.getActionCommand()))
		{
			// Only a completely empty title is refused; a title of spaces passes.
			if("".equals(this.titleEdit.getText()))
			{
				JOptionPane.showMessageDialog(this, Language.get("IDS_15218"));
				this.titleEdit.requestFocus();
			}
			else
			{
				// A new Style is made only for a new style with none supplied; when editing, the
				// caller's Style object is changed in place.
				if(this.isNewStyle && styleInfo==null)
					this.styleInfo = new Style();
				
				styleInfo.setTitle(this.titleEdit.getText());
				
				//设置字体
		    	String fname       = (String) fontChooserList.getSelectedItem();
		    			
				int    fontstyle   = Font.PLAIN;
				if (boldCheckBox.isSelected())
				   fontstyle |= Font.BOLD;
				if (italicCheckBox.isSelected())
		           fontstyle |= Font.ITALIC;
				
				// The size combo only offers numeric strings, so valueOf cannot fail here.
				Integer fsize      = Integer.valueOf((String)fontSizeChooserList.getSelectedItem());
				int    fontsize    = fsize.intValue();				
				styleInfo.setFont(new Font(fname, fontstyle, fontsize));
				
				styleInfo.setColor(this.colorEdit.getBackground());
				
				// Hidden but not disposed, so the caller can still read getStyleInfo after a modal
				// show returns.
				this.setVisible(false);
			}
		}
		else if("CANCEL".equals(e.getActionCommand()))
		{
			this.setVisible(false);
			this.dispose();
		}
		
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// Every checkbox toggle and combo change rebuilds the preview; a combo change fires both a
		// deselect and a select event, so previewFont runs twice.
		previewFont();
	}

}
