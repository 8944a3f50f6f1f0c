package Base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Helper class to add a button to a clone or separate view box.
 *
 */
public class WindowCloneMoveHelper {
	
	/**
	 * Adds a button for make the clone view action
	 * @param view The view that wants clone or separate the window.
	 * @param bar The toolbar to add the new button.
	 */
	public static void addWindowCloneButton(final WindowClonableMovable view, JDefinedToolBar bar){
		
		// A null toolbar adds nothing and the view gets no button.
		if ( bar != null ){
			// Cloning to window capability
			JButton item = new JButton();
			item.setText(Language.get("IDS_39700"));
			item.setIcon(new ImageIcon(WindowCloneMoveHelper.class.getResource("/resources/windows.png")));
			item.setBorder(BorderFactory.createEmptyBorder());
			item.setHorizontalAlignment(SwingConstants.RIGHT);
			bar.addButton(item, true);
			// Detaching the toolbar as a listener after addButton leaves only the listener added
			// next, so a click runs just the view action. This must stay after addButton.
			item.removeActionListener(bar);
			// view is final so the anonymous listener can capture it.
			item.addActionListener(	new  ActionListener(){ 
	            public void actionPerformed( ActionEvent e){ 
	            	// Run action
	            	view.cloneToWindow();
	            } 
			});
		}
		
	}
	
	/**
	 * Adds a button for make the move view action
	 * @param view The view that wants clone or separate the window.
	 * @param bar The toolbar to add the new button.
	 */
	public static void addWindowMoveButton(final WindowClonableMovable view, JDefinedToolBar bar){
		
		if ( bar != null ){
			// Moving to window capability
			JButton item = new JButton(); 
			item.setText(Language.get("IDS_39701"));
			item.setIcon(new ImageIcon(WindowCloneMoveHelper.class.getResource("/resources/window_popup.png")));
			item.setBorder(BorderFactory.createEmptyBorder());
			item.setHorizontalAlignment(SwingConstants.RIGHT);
			bar.addButton(item, true);
			// Same ordering as the clone button: detach the toolbar only after addButton.
			item.removeActionListener(bar);
			item.addActionListener(	new  ActionListener(){ 
	            public void actionPerformed( ActionEvent e){ 
	            	// Run action
	            	view.moveToWindow();
	            } 
			});
		}
		
	}
	
	/**
	 * Adds a button for make the properties edition showing the Properties dialog.
	 * @param view The view that wants clone or separate the window.
	 * @param bar The toolbar to add the new button.
	 */
	public static void addWindowSettingsButton(final WindowClonableMovable view, JDefinedToolBar bar){
		
		if ( bar != null ){
			// Properties capability
			JButton item = new JButton(); 
			item.setText(Language.get("IDS_10061"));
			item.setToolTipText(Language.get("IDS_10061"));
			item.setIcon(new ImageIcon(WindowCloneMoveHelper.class.getResource("/resources/properties.png")));
			item.setBorder(BorderFactory.createEmptyBorder());
			item.setHorizontalAlignment(SwingConstants.RIGHT);
			bar.addButton(item, true);
			item.removeActionListener(bar);
			item.addActionListener(	new  ActionListener(){ 
	            public void actionPerformed( ActionEvent e){ 
	            	// Views that are not an AbstractView ignore the click.
	            	if ( view instanceof AbstractView ){
	            		((AbstractView)view).launchProperties();
	            	}
	            } 
			});
			
		}
		
	}

}
