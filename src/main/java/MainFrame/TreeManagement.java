/*
 * Turns a Tree<Leaf> into Swing menus. createItemMenuFromLeaf makes one item per leaf,
 * createAbstractTreeMenu recurses so that nodes with branches become submenus, and
 * addTreeToComponent fills a component with the top-level branches. At both levels, long lists are
 * split by chaining "..." submenus every Circontrol.POPUP_ROWS entries.
 */
package MainFrame;

import Base.Circontrol;
import Base.Language;
import Base.Leaf;
import Base.Tree;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class TreeManagement {
	
	public static JMenuItem createItemMenuFromLeaf(Leaf _leaf, ActionListener _actionListener, String _parentText ){

		JMenuItem itemMenu = null;
		
		if(_leaf==null){
			itemMenu = new JMenuItem(Language.get("IDS_10045"));
			itemMenu.setActionCommand("EMPTY");
			itemMenu.setEnabled(false);
		}
		else{
		
			// Null hides the leaf, and callers then skip it along with its whole subtree.
			if(! _leaf.isVisible()){
				return null;
			}
			else {
				
				String text = _leaf.text;
				// The command prefers the id and the label prefers the text, each falling back on
				// the other. Only a selectable leaf with a command gets the listener, and its
				// command is prefixed with _parentText.
				String command = _leaf.getId()!=null?_leaf.getId():text;
				String itemText = text!=null?text:command;
				
				if(itemText!=null){
					itemMenu = new JMenuItem(itemText);
				}
				else{
					itemMenu = new JMenuItem(Language.get("IDS_10045"));
				}
				
				if(command!=null && _leaf.canBeSelected()){
					itemMenu.setActionCommand(_parentText + command);
					itemMenu.addActionListener(_actionListener);
				}
				
				if(_leaf.getImage()!=null)
					itemMenu.setIcon(_leaf.getImage());
				
				itemMenu.setEnabled(_leaf.isEnabled());
				
			}
			
		}
		
		return itemMenu;
	}
	 
	public static void createAbstractTreeMenu(Tree<Leaf> _tree, JMenu _nodeMenu, ActionListener _actionListener, String _parentText){ 

		if(_tree==null){
			return ;
		}

		JMenuItem menuItem = createItemMenuFromLeaf(_tree.getValue(),_actionListener,_parentText);
		
		if(menuItem==null)
			return;
		
		if(_tree.getNumberOfBranches()==0){
			_nodeMenu.add(menuItem);
		}
		else{
			_tree.sort();
			
			JMenu submenu = new JMenu(menuItem.getText());
			submenu.setIcon(menuItem.getIcon());
			_nodeMenu.add(submenu);
			JMenu submenu2;
			
			for (int i = 0; i < _tree.getNumberOfBranches(); i++) {
				createAbstractTreeMenu(_tree.getBranch(i), submenu, _actionListener,_parentText);
				// After every POPUP_ROWS children a "..." submenu is appended and receives the
				// rest: with POPUP_ROWS 10 and 25 children the split is 10, 10, 5. Hidden children
				// still advance i.
				if(i % Circontrol.POPUP_ROWS==Circontrol.POPUP_ROWS-1 && i < _tree.getNumberOfBranches() - 1){
					submenu2 = new JMenu("...");
					submenu.add(submenu2);
					submenu = submenu2;
				}
			}
		}
	}

	public static void addTreeToComponent(Tree<Leaf> _tree, JComponent _comp, ActionListener _actionListener, String _parentText){
		
		_comp.removeAll();
		
		if(_tree==null){
		    JMenuItem item = new JMenuItem(Language.get("IDS_10003"));
		    item.setActionCommand("ACTUALIZING");
			item.setEnabled(false);
		    _comp.add(item);
		}
		else if(_tree.getNumberOfBranches()==0){
			JMenuItem menuItem = createItemMenuFromLeaf(_tree.getValue(),_actionListener,_parentText);
			if(menuItem!=null){
				_comp.add(menuItem);
			}
		}
		else {   
		  
			_tree.sort();
			int row = 0;
			// Overflow "..." menu currently receiving items, null while adding to the component
			JMenu getMasInfoMenu = null;
			JMenu menu = null;
		    
			for (int i = 0; i < _tree.getNumberOfBranches(); i++) {

				menu = new JMenu();
				Tree<Leaf> tree = _tree.getBranch(i);
				TreeManagement.createAbstractTreeMenu(tree , menu, _actionListener,_parentText);
				// Each branch is built in a throwaway JMenu and its first entry is moved across. A
				// null entry means the branch produced nothing, and it is skipped.
				if(menu.getItem(0)!=null){
					
					// The "..." menu holds this item too: with POPUP_ROWS 10 the component shows
					// 10 items, then a "..." with items 11 to 20 followed by a nested "...".
					if(row==Circontrol.POPUP_ROWS){

						JMenu nextMenu = new JMenu("...");
						nextMenu.add(menu.getItem(0));
						
						if(getMasInfoMenu!=null){
							getMasInfoMenu.add(nextMenu);
						}
						else{
							_comp.add(nextMenu);
						}
						getMasInfoMenu = nextMenu;
						row=1;
					}
					else{
						if(getMasInfoMenu!=null){
							getMasInfoMenu.add(menu.getItem(0));
						}
						else{
							_comp.add(menu.getItem(0));
						}
						row++;
					}
				}
			}
		}
	}
}
