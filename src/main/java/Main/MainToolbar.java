/*
 * Builds a fixed toolbar and turns clicks into numbered toolbar events for outside listeners. The
 * constructor creates the buttons and the templates popup, and registers this object as the action
 * listener of each one. When a command arrives, actionPerformed maps its string to a
 * ToolBarButtonEvent id and dispatches the event to this component. processEvent then catches that
 * event type, and processToolBarButtonEvent passes it to every listener in receptores. Labels come
 * from Language keys, and reloadStrings re-reads them; enableOptions and frozenView switch the
 * five buttons on or off together.
 */
package Main;

import Base.Language;

import Events.ToolBarButtonEvent;
import Events.ToolBarButtonListener;

import java.awt.AWTEvent;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Toolbar with five buttons and a templates popup menu. Each button or menu command becomes a
 * ToolBarButtonEvent with a fixed id (TB_TEMPLATE_NEW to TB_CONFIGURATION). The event is dispatched to this component and
 * relayed to every registered listener.
 */
public class MainToolbar extends JToolBar implements ActionListener
{
    /**
     * Buttons appear on screen in the order of the add calls, which is templates, generate, norms,
     * styles and configuration, not the order of these fields.
     */
    private JButton buttonTemplates       = null;
    private JButton buttonNorms           = null;
    private JButton buttonStyles          = null;
    private JButton buttonGenerate        = null;
    private JButton buttonConfiguration   = null;

    /**
     * The popup holds the newTemplate submenu, which contains the new and wizard items, followed
     * by the load, save and save-as items at top level.
     */
    private JPopupMenu templatesMenu      = null;
    private JMenu newTemplate             = null;
    private JMenuItem newItemOption       = null;
    private JMenuItem wizzardOption       = null;
    private JMenuItem loadTemplate        = null;
    private JMenuItem saveTemplate        = null;
    private JMenuItem saveAsTemplate      = null;

    /**
     * Empty-border padding in pixels, applied to the left and right of each button only; top and
     * bottom get zero.
     */
    private final int BORDER              = 5;
    /**
     * Listeners are called in the order they were added; addElement does not check for duplicates,
     * so a listener added twice is notified twice.
     */
    protected Vector<ToolBarButtonListener> receptores = new Vector<ToolBarButtonListener>();

    /** 
      * Add toolbar button listener.
      * @param li Listener to be added
      *                   
      */
    public void addToolBarButtonListener(ToolBarButtonListener li)
    { 
        receptores.addElement(li); 
    }

    /** 
      * Process received event.
      * @param event Event to be processed
      *                   
      */
    protected void processEvent(AWTEvent event)
    {
        // Only ToolBarButtonEvent is handled here; every other event goes to the superclass so
        // normal Swing processing of mouse, key and paint events continues.
        if(event instanceof ToolBarButtonEvent)
        {
            this.processToolBarButtonEvent((ToolBarButtonEvent)event);
        }
        else
        {
            super.processEvent(event);
        }
    }              
        
    /** 
      * Process received event.
      * @param event Event to be processed
      *                   
      */
    protected void processToolBarButtonEvent(ToolBarButtonEvent event)
    {
        // Vector's own methods lock the same object, so another thread calling
        // addToolBarButtonListener waits until the whole notification pass ends.
        synchronized(receptores)
        {
            // size() is re-read on each pass, so a listener that registers another listener from
            // inside its callback (the lock is reentrant) causes the new one to be notified in
            // this same pass.
            for(int i = 0 ; i < receptores.size() ; i++)
            {
                receptores.elementAt(i).toolBarButtonEvent(event);
            }
        }       
    }
      
  /**
    * Build default toolbar buttons and templates menu.
  */ 
    private void initializeDefaultToolbar()
    {
        ImageIcon icon = new ImageIcon(getClass().getResource("/resources/images/text_rich.gif"));

        buttonTemplates = new JButton(Language.get("IDS_15220"),icon);
        buttonTemplates.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
        buttonTemplates.setVerticalTextPosition(AbstractButton.CENTER);
	    buttonTemplates.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonTemplates.setEnabled(true);
        buttonTemplates.setOpaque(false);
        buttonTemplates.setFocusPainted(false);
        // This command only opens the popup in actionPerformed and fires no ToolBarButtonEvent;
        // the menu items carry the template commands.
        buttonTemplates.setActionCommand("TEMPLATES");
        buttonTemplates.addActionListener(this);
		newTemplate = new JMenu(Language.get("IDS_32395"));
		newItemOption = new JMenuItem(Language.get("IDS_15242"));
		newItemOption.setActionCommand("TEMPLATES.NEW");
		newItemOption.addActionListener(this);
		newTemplate.add(newItemOption);
		wizzardOption = new JMenuItem(Language.get("IDS_15241"));
		wizzardOption.setActionCommand("TEMPLATES.WIZZARD");
		wizzardOption.addActionListener(this);
		newTemplate.add(wizzardOption);
		loadTemplate = new JMenuItem(Language.get("IDS_32471"));
		loadTemplate.setActionCommand("TEMPLATES.LOAD");
		loadTemplate.addActionListener(this);
		saveTemplate = new JMenuItem(Language.get("IDS_33856"));
		saveTemplate.setActionCommand("TEMPLATES.SAVE");
		saveTemplate.addActionListener(this);
		saveAsTemplate = new JMenuItem(Language.get("IDS_32469"));
		saveAsTemplate.setActionCommand("TEMPLATES.SAVEAS");
		saveAsTemplate.addActionListener(this);
		templatesMenu = new JPopupMenu(Language.get("IDS_15220"));
		templatesMenu.add(newTemplate);
		templatesMenu.add(loadTemplate);
		templatesMenu.add(saveTemplate);
		templatesMenu.add(saveAsTemplate);
		// Besides the left-click handled in actionPerformed, this also lets the platform's popup
		// trigger, such as a right-click, open the same menu.
		buttonTemplates.setComponentPopupMenu(templatesMenu);
        add(buttonTemplates);
        
		// The icon variable is reused for each button; a new ImageIcon is built from each resource
		// path.
		icon = new ImageIcon(getClass().getResource("/resources/images/text_rich_marked.gif"));
        buttonGenerate = new JButton(Language.get("IDS_15236"),icon);
        buttonGenerate.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
        buttonGenerate.setVerticalTextPosition(AbstractButton.CENTER);
	    buttonGenerate.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonGenerate.setEnabled(true);
        buttonGenerate.setOpaque(false);
        buttonGenerate.setFocusPainted(false);
        buttonGenerate.setActionCommand("GENERATE");
        buttonGenerate.addActionListener(this);
        add(buttonGenerate);

        icon = new ImageIcon(getClass().getResource("/resources/images/gear.gif"));
        buttonNorms = new JButton(Language.get("IDS_15023"),icon);
        buttonNorms.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
        buttonNorms.setVerticalTextPosition(AbstractButton.CENTER);
	    buttonNorms.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonNorms.setEnabled(true);
        buttonNorms.setOpaque(false);
        buttonNorms.setFocusPainted(false);
        buttonNorms.setActionCommand("NORMS");
        buttonNorms.addActionListener(this);
        add(buttonNorms);

        icon = new ImageIcon(getClass().getResource("/resources/images/palette2.gif"));
        buttonStyles = new JButton(Language.get("IDS_00710"),icon);
        buttonStyles.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
        buttonStyles.setVerticalTextPosition(AbstractButton.CENTER);
	    buttonStyles.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonStyles.setEnabled(true);
        buttonStyles.setOpaque(false);
        buttonStyles.setFocusPainted(false);
        buttonStyles.setActionCommand("STYLES");
        buttonStyles.addActionListener(this);
        add(buttonStyles); 

        icon = new ImageIcon(getClass().getResource("/resources/images/options.gif"));
        buttonConfiguration = new JButton(Language.get("IDS_32175"),icon);
        buttonConfiguration.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
        buttonConfiguration.setVerticalTextPosition(AbstractButton.CENTER);
	    buttonConfiguration.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonConfiguration.setEnabled(true);
        buttonConfiguration.setOpaque(false);
        buttonConfiguration.setFocusPainted(false);
        buttonConfiguration.setActionCommand("CONFIGURATION");
        buttonConfiguration.addActionListener(this);
        add(buttonConfiguration); 
    }
                      
    public MainToolbar()
    {
        super(); 

        this.initializeDefaultToolbar();
        // Floating is turned off so the toolbar cannot be dragged out of its container.
        this.setFloatable(false);
        // This replaces the toolbar's default layout, so the buttons flow from the leading edge
        // and wrap if the width runs out.
        this.setLayout(new FlowLayout(FlowLayout.LEADING));
    }

  /**
    * Listen to buttons action event
    *
    * @param e Button event
  */ 
    public void actionPerformed(ActionEvent e)
    {
        Rectangle r;
        
        String action = e.getActionCommand();
        // A command that is null matches no branch, so it returns here before any equals call.
        if(action == null)
        {
            return;
        }
                                                                                                                         
		if(action.equals("TEMPLATES"))
		{
		    // The popup is placed relative to the templates button at y equal to the source's
		    // height. For example, a button 30 pixels tall puts the menu's top edge at y 30, just
		    // under the button.
		    r = ((JComponent)e.getSource()).getBounds();
		    templatesMenu.show(buttonTemplates,0,(int)r.getHeight());
		}
		else if(action.equals("TEMPLATES.NEW"))
		{
		    // Listeners tell actions apart only by this id. The menu items take TB_TEMPLATE_NEW to
		    // TB_TEMPLATE_SAVEAS in menu order, and the other buttons take TB_GENERATE to
		    // TB_CONFIGURATION. Changing an id here means
		    // changing every listener that tests it.
		    this.dispatchEvent(new ToolBarButtonEvent(this,ToolBarButtonEvent.TB_TEMPLATE_NEW));
		}
		else if(action.equals("TEMPLATES.WIZZARD"))
		{
		    this.dispatchEvent(new ToolBarButtonEvent(this,ToolBarButtonEvent.TB_TEMPLATE_WIZZARD));
		}
		else if(action.equals("TEMPLATES.LOAD"))
		{
		    this.dispatchEvent(new ToolBarButtonEvent(this,ToolBarButtonEvent.TB_TEMPLATE_LOAD));
		}
		else if(action.equals("TEMPLATES.SAVE"))
		{
		    this.dispatchEvent(new ToolBarButtonEvent(this,ToolBarButtonEvent.TB_TEMPLATE_SAVE));
		}
		else if(action.equals("TEMPLATES.SAVEAS"))
		{
		    this.dispatchEvent(new ToolBarButtonEvent(this,ToolBarButtonEvent.TB_TEMPLATE_SAVEAS));
		}
		// This starts a second if chain rather than continuing the first. A template command
		// matches none of these strings, so at most one event is still dispatched per action.
		if(action.equals("GENERATE"))
		{
		    this.dispatchEvent(new ToolBarButtonEvent(this,ToolBarButtonEvent.TB_GENERATE));
		}
		else if(action.equals("NORMS"))
		{
		    this.dispatchEvent(new ToolBarButtonEvent(this,ToolBarButtonEvent.TB_NORMS));
		}
		else if(action.equals("STYLES"))
		{
		    this.dispatchEvent(new ToolBarButtonEvent(this,ToolBarButtonEvent.TB_STYLES));
		}
		else if(action.equals("CONFIGURATION"))
		{
		    this.dispatchEvent(new ToolBarButtonEvent(this,ToolBarButtonEvent.TB_CONFIGURATION));
		}
    }
    
  /**
    * Enable or disable toolbar options
    *
    * @param mode True for enabling false for disabling
  */ 
    public void enableOptions(boolean mode)
    {
        // Only the five buttons change; the menu items keep their own enabled state.
        buttonTemplates.setEnabled(mode);
        buttonGenerate.setEnabled(mode);
        buttonNorms.setEnabled(mode);
        buttonStyles.setEnabled(mode);
        buttonConfiguration.setEnabled(mode);
    }

  /**
    * Disable toolbar options while the view is frozen
    *
    * @param mode True for disabling false for enabling
  */ 
    public void frozenView(boolean mode)
    {
        // Inverted form of enableOptions: frozenView(true) has the same effect as
        // enableOptions(false).
        buttonTemplates.setEnabled(!mode);
        buttonNorms.setEnabled(!mode);
        buttonStyles.setEnabled(!mode);
        buttonGenerate.setEnabled(!mode);
        buttonConfiguration.setEnabled(!mode);
    }
      
  /**
    * Reload toolbar buttons and menu texts.
  */ 
    public void reloadStrings()
    {
        // The keys must match those used in initializeDefaultToolbar; a label added there needs
        // its key repeated here, or it keeps its old language after a reload.
        buttonTemplates.setText(Language.get("IDS_15220"));
        buttonNorms.setText(Language.get("IDS_15023"));
        buttonStyles.setText(Language.get("IDS_00710"));
        buttonGenerate.setText(Language.get("IDS_15236"));
        buttonConfiguration.setText(Language.get("IDS_32175"));
        newTemplate.setText(Language.get("IDS_32395"));
        newItemOption.setText(Language.get("IDS_15242"));
        wizzardOption.setText(Language.get("IDS_15241"));
        loadTemplate.setText(Language.get("IDS_32471"));
        saveTemplate.setText(Language.get("IDS_33856"));
        saveAsTemplate.setText(Language.get("IDS_32469"));
    }
}
