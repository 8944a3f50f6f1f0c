package Dialogs;

import Base.Language;

import Requests.ForceValuesThread;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Se utiliza para seleccionar variables de un device y 
 * forzar su valor.
 */
public class ForceVariablesSetupDialog extends SelectVariablesDialog 
   {
   /**
    * Este hilo es el que envia la orden de forzado y es
    * independiente del GUI. 
    */
   private ForceValuesThread forceValuesThread;

   /** 
    * Indica el url que dispara el force de variables.
    */
   private String urlForceVariables;
   
   
   
   public ForceVariablesSetupDialog(Frame parent,String urlString) 
          {
          super(parent,urlString);
          this.forceValuesThread = null;
          this.urlForceVariables = null;
          }
   
  	
  
   /**
	* Setea el url a grabar para indicar el force.
	*/
   public void setForceRequest(String urlForce)
		  {
		  this.urlForceVariables = urlForce;
		  }


   
	/**
	 * Indica si el force de variables ya fue enviado o no.
	 */
	public boolean forcedSended()
		   {
		   // True once the thread has been started, even after it finishes. False when none was
		   // created or after extraDisableOkButton cleared a finished one.
		   if(this.forceValuesThread == null)
			 return(false);
           if(this.forceValuesThread.getState() != Thread.State.NEW)
        	 return(true);
           return(false);   
		   }
	
	
	   
	@Override
	public void extraDisableOkButton()
		   {
		   // Keeps OK disabled while a force is in flight. Once the thread has terminated, the
		   // reference is dropped so another force can be sent.
		   if(this.forceValuesThread != null)
			 {
			 if(this.forceValuesThread.getState() != Thread.State.TERMINATED)
			   this.okButton.setEnabled(false);
             else
			   {
			   this.forceValuesThread = null;
			   } 
			 }
		   }

	
	
	@Override
	public void extraCancelAction()
		   {
		   // A first Cancel during a running send only interrupts it and keeps the dialog open; a
		   // later Cancel closes it.
		   if(this.forceValuesThread != null && this.forceValuesThread.getState() != Thread.State.TERMINATED)
			 {
			 this.forceValuesThread.interrupt();
			 this.forceValuesThread = null;
			 JOptionPane.showMessageDialog(this, Language.get("IDS_10070"));
			 return;
			 }
		   this.cancel = true;
		   this.setVisible(false);
		   }


	
	@Override
	public void extraOkAction()
		   {
		   int qty = 0;
		   
		   String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>";
		   xml += "<forceVariables>";
		   // Only variables whose value changed go into the body. With none, no request is sent,
		   // but the dialog still closes as accepted.
		   for(String varName : this.selectedVariables.keySet())
			  {
			  if(this.checkValueChanged(varName,this.selectedVariables.get(varName)))
				{
				xml += "<forceVar>";
				xml += "<forceName>";
				xml += escapeXml(varName);
				xml += "</forceName>";			
				xml += "<forceValue>";
				xml += escapeXml(this.selectedVariables.get(varName));
				xml += "</forceValue>";			
				xml += "</forceVar>";
				qty++;
				}
			  }
		   
		   xml += "</forceVariables>";
		   if(qty > 0)
			 {
			 this.forceValuesThread = null;
			 this.forceValuesThread = new ForceValuesThread("ForceValuesThread");
			 this.forceValuesThread.setURL(this.url);
			 this.forceValuesThread.setMethod("PUT");
			 this.forceValuesThread.setRequest(this.urlForceVariables);
			 this.forceValuesThread.setParameters(this.parameters);
			 this.forceValuesThread.setBody(xml);
			 this.forceValuesThread.start();
			 }
		   
		   this.accept = true;
		   this.setVisible(false);
		   }		



	/**
	 * Escapa los caracteres especiales de XML.
	 */
	private static String escapeXml(Object value)
		   {
		   // "&" is replaced first so the entities added by the later replacements are not escaped
		   // again; "a<b" becomes "a&lt;b".
		   return String.valueOf(value).replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
		                               .replace("\"","&quot;").replace("'","&apos;");
		   }
	}
