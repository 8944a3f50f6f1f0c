/*
 * A SelectVariablesDialog created from a parent frame and URL string, unchanged.
 */
package Dialogs;

import java.awt.Frame;

public class FilterDialogFrame extends SelectVariablesDialog 
   {
   public FilterDialogFrame(Frame parent,String urlString) 
          {
		  super(parent,urlString);
		  }
	}
