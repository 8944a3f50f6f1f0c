/*
 * Holds a bounded history of setup views with one active entry, like back and forward navigation.
 * add discards the entries after the active one, drops the oldest when the list is full, and
 * appends the new view as active, while previous and next only move the active entry within the
 * list.
 */
package MainFrame;

import Base.AbstractSetupView;
import Base.Circontrol;

import java.util.Vector;

public class SetupList {

	private Vector<AbstractSetupView> setupViewList;
	
	private AbstractSetupView activeSetupView = null;
    
	public SetupList (){
		setupViewList = new Vector<AbstractSetupView>();
	}
	
	public void clear(){
		setupViewList.clear();
		activeSetupView = null;
	}
	
	public void add(AbstractSetupView _abstractSetupView){
		
		if(_abstractSetupView==null) return ;
		
		// If active is null on a non-empty list, indexOf gives -1, so i is 0 and every entry is
		// removed.
		if(setupViewList.indexOf(activeSetupView)!=setupViewList.size()-1){
			int i=setupViewList.indexOf(activeSetupView)+1;
			while(setupViewList.size()>i){
				setupViewList.removeElementAt(i);
			}
		}
		
		// With maxSetupListSize 3 and three entries, the first is removed, so the list again holds
		// three after the append.
		if(setupViewList.size()>=Circontrol.maxSetupListSize){
			setupViewList.remove(0);
		}
		
		if(!setupViewList.isEmpty()){
			setupViewList.lastElement().setBackgroundEmptyImage(null);
		}
		setupViewList.add(_abstractSetupView);
		activeSetupView = _abstractSetupView;
	}
	
	public AbstractSetupView previous(){
		int i=setupViewList.indexOf(activeSetupView);
		if(i>0) activeSetupView=setupViewList.get(i-1);
		
		return activeSetupView;
	}
	
	public boolean canPrevious(){
		return setupViewList.indexOf(activeSetupView)>0;
	}
	
	public boolean canNext(){
		return setupViewList.indexOf(activeSetupView)<setupViewList.size()-1;
	}
	
	public AbstractSetupView next(){
		int i=setupViewList.indexOf(activeSetupView);
		if(i<setupViewList.size()-1) activeSetupView=setupViewList.get(i+1);
		
		return activeSetupView;
	}
	
	public AbstractSetupView active(){
		return activeSetupView;
	}
	
	public void setActive(int i){
		activeSetupView = setupViewList.get(i);
	}
	
	public int size(){
		return setupViewList.size();
	}

	public boolean onFirst() {
		return setupViewList.indexOf(activeSetupView)<=0;
	}
	
	public boolean onLast() {
		return setupViewList.indexOf(activeSetupView)==setupViewList.size()-1;
	}

	public Vector<AbstractSetupView> getSetupViewList() {
		return setupViewList;
	}
	
	public void removeLast(){
	    // activeSetupView is not updated here, even when it is the removed view.
	    if(setupViewList!=null && setupViewList.size()>0)
	    setupViewList.remove(setupViewList.lastElement());
	}
}
