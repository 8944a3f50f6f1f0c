package Base;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * This is a singleton class that helps to control all the "dialogs" windows that works outside the application main window (main frame).
 *
 */
public class WindowManager {
    
    //--------------------//
    //--------------------//
    //----Attributes------//
    //--------------------//
    //--------------------//

    private ArrayList<AbstractViewDialog> dialogList = new ArrayList<AbstractViewDialog>(); // Contains all dialog window list
	
	// Application name
	private String appTitle = null;
    
    /**
     * Unique reference of the object
     */
    private static WindowManager instance = null;
    
    //--------------------//
    //--------------------//
    //------Constants-----//
    //--------------------//
    //--------------------//


	// Constant action close
	public static final int WINDOWS_ACTION_CLOSE_ALL = 1;
	
	// Constant action minimize
	public static final int WINDOWS_ACTION_MINIMIZE_ALL = 2;
	
	// Constant action show all
	public static final int WINDOWS_ACTION_SHOW_ALL = 3;
	
	// Constant action mosaic horizontal
	public static final int WINDOWS_ACTION_MOSAIC_HORIZONTAL = 4;
	
	// Constant action mosaic vertical
	public static final int WINDOWS_ACTION_MOSAIC_VERTICAL = 5;
	
	// Constant action cascade
	public static final int WINDOWS_ACTION_CASCADE = 6;
	
    //--------------------//
    //--------------------//
    //---Inner classes----//
    //--------------------//
    //--------------------//
	
	public class AbstractViewDialog extends JFrame {

		private static final long serialVersionUID = -464162710070462340L;
		
		private AbstractSetupView setupView = null;
		private AbstractView activeView = null;
		
       	// Minimum window size
    	private final int MINIMUM_WIDTH = 800; 
    	/**
    	 * Used by init as both the initial and the final frame size.
    	 */
    	private final int MINIMUM_HEIGHT = 600; 
		
		/**
		 * Create a dialog with the correct behaviour.
		 * @param model The properties model to be created as view.
		 * @param appName Application name.
		 * @param creator The creator of the view for the model.
		 */
		public AbstractViewDialog(AbstractSetupView model, String appName, WindowCreatorProvider creator){
			
			super();
			this.setupView = model;
			this.activeView = null;
			
			// Main structure
            this.setLayout(new BorderLayout());
            this.setIconImage(Circontrol.defaultAppImage);
            
		    // Closing disposes the frame, and the overridden dispose then releases the view.
		    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);   // Dipose
            
            init(appName, creator);
		}
		
		/**
		 * Init the window and create the view for it.
		 * @param appName Application name.
		 * @param creator The creator of the view for the model.
		 */
		private void init(String appName, WindowCreatorProvider creator){
			
			
			Dimension dimension = new Dimension(MINIMUM_WIDTH,MINIMUM_HEIGHT);
			
			// Create depending on setup model assigned
			this.activeView = creator.create(setupView);
			
			// create returns null for an unsupported setup. The frame is still sized, but it has
			// no view and no title.
			if ( this.activeView != null ){
				
	            // Add to window, as dialogs does not have tabs world     
	            this.getContentPane().add(activeView, BorderLayout.CENTER);   
	            
	    		this.getContentPane().doLayout();
	    		this.activeView.doLayout();
	    		
	    		String name = appName != null ? appName + " - " : "";
	    		
	    		// Set title
	    		this.setTitle(name + this.activeView.getTitle());
			}
			
			// This must come before pack, which makes the frame displayable; after that,
			// setUndecorated would throw.
			creator.decorateParentView(this);
			
            // Dialog size
			this.pack();
	    	// These bounds centre a 380 x 340 box inside 800 x 600, putting the corner at
	    	// ((800-380)/2, (600-340)/2) = (210, 130). setSize then enlarges the frame to 800 x
	    	// 600 and keeps that corner.
	    	this.setBounds((dimension.width-380)/2, (dimension.height-340)/2, 380, 340);
	    	// Set size
	    	this.setSize(dimension.width, dimension.height);
            this.setResizable(true);
            
	        
		}
		
		@Override
		public void dispose() {
						
			// Both the closing listener and DISPOSE_ON_CLOSE dispose the frame. activeView is
			// nulled after unfreezing, so the second call skips the view.
			super.dispose();
			
			// Leave the frozen mode of the view
			if ( this.activeView != null ){
				this.activeView.frozenView(false);
				this.activeView = null;
			}
		}
	}
    
    //--------------------//
    //--------------------//
    //-----Methods--------//
    //--------------------//
    //--------------------//
    
    /*
     * Create a new instance if is null
     */
    private static synchronized void createInstance() {
        // Rechecked under the class lock so concurrent first calls create only one manager.
        if (instance  == null) {
            instance = new WindowManager();
        }
    }
    
    /*
     * Private constructor to avoid multiple instances
     */
    private WindowManager(){
        super();     
    }
    
    /*
     * Check if this kind of view is able to work as internal window.
     */
    private boolean supportView(AbstractSetupView model){
    	boolean can = false;
    	
    	// A null model or one without isWindowCompatible is rejected.
    	if ( model != null && model.isWindowCompatible ){
    		can = true;
    	}
    	
    	return can;
    }
    
    /*
     * Register an active window. Uses the clonable template to create a new window.
     */
    private boolean registerWindow(AbstractSetupView model, WindowCreatorProvider creator){
    	
    	if ( model != null && creator != null ){
    		// The title is taken from appTitle now; a later setAppTitle does not retitle open
    		// dialogs.
    		final AbstractViewDialog window = new AbstractViewDialog(model, appTitle, creator);
    		
            // Add a listener to check when window is destroyed
            window.addWindowListener(new WindowAdapter() {    
            	
                public void windowClosing(WindowEvent e){ 
                    
                	// Search the window in the list and delete it if it is found
                	for (AbstractViewDialog aView : dialogList){
                		// Identity comparison with the window that fired the event.
                		if ( aView == e.getWindow() ){

                			// Remove from list
                			dialogList.remove(aView);
                	        
                	        // Dispose the content
                	        aView.dispose();
                			// The break is required: the list was just modified, and continuing
                			// the for-each would throw ConcurrentModificationException.
                			break;
                		}
                	}
                }
            });
            
            // Add a final reference of the window into the list
    		dialogList.add(window);
    		
    		// The new window is always appended last, and openWindow relies on that.
    		return true;
    	}
    	
    	return false;
    }
    
    /*
     * Close all the open window freeing resources.
     */
    private void doActionCloseAll(){

    	// dispose does not fire windowClosing, so the list is not modified during this loop; it is
    	// emptied afterwards.
    	for (AbstractViewDialog aWindow : dialogList){

            // Destroy the window and data into
            aWindow.dispose();
    	}
    	
    	dialogList.clear();
    }
    
    /**
     * Minimize all the opened windows.
     */
    private void doActionMinimizeAll(){
    	
    	for (AbstractViewDialog aWindow : dialogList){
    		// Only windows in NORMAL state are iconified; the others are left as they are.
    		if ( aWindow.getState() == JFrame.NORMAL ){
    			aWindow.setState(JFrame.ICONIFIED);
    		}
    	}
    }

    /*
     *  Show all the opened windows. Even if they are minimized.
     */
    private void doActionShowAll(){
    	
    	for (AbstractViewDialog aWindow : dialogList){
    		if ( aWindow.getState() == JFrame.ICONIFIED ){
    			aWindow.setState(JFrame.NORMAL);
    		}
    		// setVisible also brings back windows that were hidden or never shown.
    		aWindow.setVisible(true);
    	}
    }
    
    /*
     * To be able to see all windows at the same time, you can place one window near the others.
     * @param type Can be WINDOWS_ACTION_MOSAIC_HORIZONTAL or WINDOWS_ACTION_MOSAIC_VERTICAL to position windows.
     */
    private void doActionMosaic(int type){
    	
    	// Nothing to do
    	if ( dialogList.size() == 0 ){
    		// Returning early also avoids a division by zero windows per column or row.
    		return;
    	}

    	int window_position_x = 0;
    	int window_position_y = 0;
    	int window_size_x = 0;
    	int window_size_y = 0;
		
    	int toDraw = dialogList.size();
    	int windowsPerColumn = 0;
    	int windowsPerRow = 0;
    	int screenWidth = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().width;
    	int screenHeight = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height;
    	
    	// Example: 5 windows on a 1920 x 1080 area give windowsPerColumn = ceil(sqrt 5) = 3 and
    	// windowsPerRow = ceil(5/3) = 2, so each window is 640 x 540 and three fill the first row.
    	if ( type == WINDOWS_ACTION_MOSAIC_HORIZONTAL ){
    		
    		// Get windows per column
    		windowsPerColumn = (int) Math.ceil(Math.sqrt(dialogList.size()));
    		
    		// Get windows per row
    		windowsPerRow = (int) Math.ceil(dialogList.size()/(double)windowsPerColumn);
    		
    		// Get size of windows 
    		window_size_x = (int) (screenWidth / (double) (windowsPerColumn));
    		window_size_y = (int) (screenHeight / (double) (windowsPerRow));
    		
    		for (AbstractViewDialog aWindow : dialogList){
		    	
    			// Iconified windows are restored and shown first so they also take a tile.
    			if ( aWindow.getState() == JFrame.ICONIFIED ){
	    			aWindow.setState(JFrame.NORMAL);
	    		}
	    		aWindow.setVisible(true);
    			
		    	//Sets the size of window
		    	if(window_position_x + window_size_x > screenWidth){
		    		// Wraps to the next row when the next window would cross the right edge.
		    		window_position_x = 0;
		    		window_position_y += window_size_y;
		    		
		    		// When fewer windows remain than fit in a row, they share the full width. With
		    		// 2 left in the example, each becomes 960 wide. Sizes are truncated, so a few
		    		// pixels may stay unused.
		    		if (toDraw < windowsPerColumn) {
                        window_size_x = (int) (screenWidth / (double) (toDraw));
                    }
		    	}
		    	
		    	aWindow.setPreferredSize(new Dimension(window_size_x,window_size_y));
		    	aWindow.setBounds(window_position_x, window_position_y, window_size_x, window_size_y);
		    	
		    	//Redefines the used space for the window
		    	window_position_x += window_size_x;
		    	toDraw--;
    		}
    		
    		
    	} else if ( type == WINDOWS_ACTION_MOSAIC_VERTICAL ){

    		// Get windows per row
    		windowsPerRow = (int) Math.ceil(Math.sqrt(dialogList.size()));
    		
    		// Get windows per column
    		windowsPerColumn = (int) Math.ceil(dialogList.size()/(double)windowsPerRow);
    		
    		// Get size of windows 
    		window_size_x = (int) (screenWidth / (double) (windowsPerColumn));
    		// This mirrors the horizontal case with the axes swapped: windows fill columns top to
    		// bottom.
    		window_size_y = (int) (screenHeight / (double) (windowsPerRow));
			
	    	for (AbstractViewDialog aWindow : dialogList){
		    	
    			if ( aWindow.getState() == JFrame.ICONIFIED ){
	    			aWindow.setState(JFrame.NORMAL);
	    		}
	    		aWindow.setVisible(true);
    			
		    	//Sets the size of window
		    	if(window_position_y + window_size_y > screenHeight){
		    		window_position_y = 0;
		    		window_position_x += window_size_x;
		    		
		    		// The last column's remaining windows share the full height.
		    		if (toDraw < windowsPerRow) {
                        window_size_y = (int) (screenHeight / (double) (toDraw));
                    }
		    	}
	    		
		    	aWindow.setPreferredSize(new Dimension(window_size_x,window_size_y));
	    		aWindow.setBounds(window_position_x, window_position_y, window_size_x, window_size_y);
		    	
		    	//Redefines the used space for the window
		    	window_position_y += window_size_y;
		    	toDraw--;
	    	}
    	}
    }
        
    /*
     * Put all windows in Cascade order near top left corner.
     */
    private void doActionCascade(){

    	int window_position_x = 0;
    	int window_position_y = 0;

    	int screenWidth = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().width;
    	int screenHeight = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height;
    	
    	for (AbstractViewDialog aWindow : dialogList){

			if ( aWindow.getState() == JFrame.ICONIFIED ){
    			aWindow.setState(JFrame.NORMAL);
    		}
    		aWindow.setVisible(true);
    		
	    	// Restart from the screen border when the window does not fit
	    	if ((window_position_x + aWindow.getWidth() > screenWidth)) {
                // Each axis wraps back to 0 on its own when the window would cross that screen
                // edge.
                window_position_x=0;
            }
	    	if ((window_position_y +aWindow.getHeight() > screenHeight)) {
                window_position_y = 0;
            }

	    	aWindow.setLocation(new Point(window_position_x,window_position_y));
	    	
	    	// Redefine the used space for the window
	    	window_position_x += 25;
	    	// Each window is offset 25 px right and down from the previous one.
	    	window_position_y += 25;
    	}

    }
    
    //--------------------//
    //--------------------//
    //-----Accessors------//
    //--------------------//
    //--------------------//
    
    /**
     * Sets the application name.
     * @param appTitle Sets the application name.
     */
    public void setAppTitle(String appTitle){
    	this.appTitle = appTitle;
    }

    /**
     * Open a window or window tool action.
     * @param actionType Depends on the action to perform;
     */
    public void doAction( int actionType ){
    	// Unknown action codes are ignored.
    	switch (actionType) {
    	
    		case WindowManager.WINDOWS_ACTION_CLOSE_ALL: doActionCloseAll(); break;
    		case WindowManager.WINDOWS_ACTION_MINIMIZE_ALL: doActionMinimizeAll(); break;
    		case WindowManager.WINDOWS_ACTION_SHOW_ALL: doActionShowAll(); break;
    		case WindowManager.WINDOWS_ACTION_CASCADE: doActionCascade(); break;
    		case WindowManager.WINDOWS_ACTION_MOSAIC_HORIZONTAL: doActionMosaic(WindowManager.WINDOWS_ACTION_MOSAIC_HORIZONTAL); break;
    		case WindowManager.WINDOWS_ACTION_MOSAIC_VERTICAL: doActionMosaic(WindowManager.WINDOWS_ACTION_MOSAIC_VERTICAL); break;
    		default: break;
    	}
    }
    
    /**
     * Open a child window showing the selected model view.
     * A creator view provider must be passed to get the correct view depending on model view indicated.
     * @param model The model to be inserted into a window.
     * @param creator The creator of the correct view depending on the model.
     * @return True if the window was opened.
     */
    public boolean openWindow(AbstractSetupView model, WindowCreatorProvider creator){
    	// Returns false when the model is null or not window compatible, or the creator is null.
    	boolean ok = false;
    	
    	// Create the view depending on properties model ...
    	if ( supportView(model) && registerWindow(model, creator)){
    		// Launch the view
    		AbstractViewDialog dialog = dialogList.get(dialogList.size()-1);
    		// registerWindow appended the new dialog last, so the last entry is the one just
    		// created.
    		dialog.setVisible(true);
    		ok = true;
    		
    	}
    	
    	return ok;
    }

    /**
     * Returns the unique instance of the class.
     * @return The unique instance of the class.
     */
    public static WindowManager getInstance() {
        // This first check is done without the lock; createInstance checks again under it.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

}
