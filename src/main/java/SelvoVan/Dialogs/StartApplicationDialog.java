package SelvoVan.Dialogs;

import Base.Circontrol;

import SelvoVan.Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;

/**
 * Splash dialog with no window frame. A thread it starts itself polls value and message and
 * updates the progress bar until value reaches the bar maximum or the dialog is disposed.
 */
public class StartApplicationDialog extends JDialog implements Runnable{
    private Thread dialogThread = null;
    private JProgressBar progress;
    private JLabel labelText;
    private String message;
    private volatile long value, lastValue; 
    
   /**
    * Constructor de StartApplicationDialog, prepara la ventana de inicio y llama al hilo (Thread)
    * que se va a encargar de controlar la ventana
    * @param appTitle Titulo a mostrar en la ventana
    * @param maxValue Valor va a usar el para progreso de carga
    */

    public StartApplicationDialog(String appTitle, long maxValue){
        // The decoration flag is static on JDialog. It is switched off while this dialog is built
        // and set back to true at the end so later dialogs get look-and-feel decorations.
        setDefaultLookAndFeelDecorated(false);
        // The user cannot close the splash; only dispose() removes it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        setLayout(new BorderLayout());
        getRootPane().setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        setUndecorated(true);
        getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        this.message = null;
        this.value = 0;
        this.lastValue = 0;
        
        /*Cargar imagen para poner de fondo en el dialogo*/
        ImageIcon imgIco = null;
            
        String resourcePicture = Utils_2.getServerInstallDir()+"/../resources/PwrVisionPlus.png";
        File imgFile = new File(resourcePicture);

        if( imgFile.exists() ){
            try{
                // If the path cannot be resolved, imgIco stays null and the dialog falls back to a
                // 200x150 text-only layout.
                imgIco = new ImageIcon(imgFile.getCanonicalPath());
            }
            catch(IOException ex){}
        }
      
        // maxValue must fit in an int, because the bar range is int.
        progress = new JProgressBar(0, (int)maxValue);
        progress.setStringPainted(true);

        labelText = new JLabel();
        labelText.setFont(labelText.getFont().deriveFont(Font.BOLD, 12f));
        labelText.setHorizontalAlignment(JLabel.CENTER);
        labelText.setForeground(new Color(56, 66, 74));

        int anchoJop = 200;
        int altoJop = 150;
            
        if(imgIco != null){
            anchoJop = imgIco.getIconWidth();
            altoJop = imgIco.getIconHeight();
        }
            
        JLabel imageLabel = new JLabel(imgIco);
        imageLabel.setBounds(0, 0, anchoJop, altoJop);    
        Rectangle rectangle = null;

        if(imgIco == null)
        {
            rectangle = new Rectangle(0, 0, anchoJop, altoJop);
            labelText.setFont(labelText.getFont().deriveFont(Font.BOLD, 14f));
            labelText.setHorizontalAlignment(JLabel.CENTER);
            labelText.setVerticalAlignment(JLabel.CENTER);
        }
        else
            rectangle = new Rectangle(14, 69, 213, 27);
        
        labelText.setBounds(rectangle);
        getContentPane().setPreferredSize(new Dimension(anchoJop, altoJop));
        getContentPane().add(labelText);
        getContentPane().add(imageLabel);
        getContentPane().add(progress, BorderLayout.SOUTH);
       
        // This is the Implementation-Version of the jar manifest. It is null when that attribute
        // is absent, and then only the title is shown.
        String version   = this.getClass().getPackage().getImplementationVersion();      
        String htmlText = "<html>"+appTitle;
        
        if(version != null)
        {
            htmlText += "<br>";
            htmlText +=  "<center>"+version+"<center>";
        }

        htmlText += "</html>";

        labelText.setText(htmlText);
        // This fixed size overrides the content preferred size for pack(), e.g. 410 x (375 + bar
        // height).
        setPreferredSize(new Dimension(410, 375 + progress.getPreferredSize().height));
        pack();
        
        // Center the dialog on the screen
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        Dimension dialogSize = getPreferredSize();
        setLocation((screenSize.width - dialogSize.width)/2,(screenSize.height - dialogSize.height)/2);

        // The polling thread starts as soon as the dialog is constructed, even before it is shown.
        dialogThread = new Thread(this);
        dialogThread.start();
        setDefaultLookAndFeelDecorated(true);
    }

    /**
     * Este m&eacute;todo permite setear un mensaje cuya secuencia de textos sera mostrada en la barra
     * de progreso mientras el valor de carga no cambie
     * @param message String a mostrar
     */
    synchronized public void setMessage(String message)
    {
        // A null message is stored as "", so run() never treats it as "no message" once it has
        // been set.
        this.message = message != null ? new String(message) : "";
    }

    /**
     * Se utiliza para poder fijar el valor de progreso de carga para la Informaci&oacute;n
     * @param value long que representa el progreso de carga de la aplicaci&oacute;n
     */
    synchronized public void actualizeProgress(long value)
    {
        // run() rotates message texts only while the last two values passed here are equal. Any
        // change in value makes run() set the bar and drop the message.
        this.lastValue = this.value;
        this.value = value;
    }

    /**
     * Marca la carga como completada y muestra el texto final en la barra de progreso.
     */
    synchronized public void completeProgress(String completeText)
    {
       // Setting value to the maximum ends the run() loop on its next pass.
       this.value = progress.getMaximum();
       progress.setString(completeText);
       progress.revalidate();
    }

    @Override
    public void dispose()
    {
        if(dialogThread != null)
        {
            // Interrupting wakes the thread from sleep so run() exits. Clearing the field makes a
            // second dispose() a no-op.
            dialogThread.interrupt();
            dialogThread = null;
        }

        super.dispose();
    }

    /**
     * Método principal del dialogo que se encarga de modificar el valor de la barra de progreso que
     * muestra cuanto avanzo la carga de la aplicación
     */
    @Override
    public void run()
    {
	int subIndexMessage = 0;
	ArrayList arrayAux = null;
        String textThread = null;

        try
        {
            // Only exact equality with the maximum ends the loop.
            while(value != progress.getMaximum())
            {
                synchronized(this)
                {
                    if(lastValue != value)
                    {
                        progress.setValue((int)value);
                        message  = null;
                    }
                    else if(message != null)
                    {
                        textThread = null;

                        if(!"".equals(message))
                        {
                            arrayAux = Circontrol.getLoadingTextSequence(message);
                            // An empty sequence yields null, so the bar text is left unchanged.
                            textThread = arrayAux.size() == 0 ? null : (String)arrayAux.get(subIndexMessage);
                        }

                        if(textThread != null)
                        {
                            // The index wraps around the sequence, e.g. with 3 texts it goes 0,1,2,0.
                            subIndexMessage = (subIndexMessage + 1) % arrayAux.size();
                            progress.setString(textThread);
                            progress.revalidate();
                        }
                    }
                }

		Thread.sleep(Circontrol.getSleepTimeApp());
            }
        }
        catch (InterruptedException ex)
        {
            // dispose() interrupts the thread, and that interrupt ends up here.
            System.out.println("StartApplicationDialog : "+ex.getMessage());
        }
    }
}
