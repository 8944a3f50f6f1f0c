package Main.Generator;

import Base.JBlocks.JGenericBlock;
import Base.Language;
import Base.Logger.LoggerManager;
import Base.Logger.ProgressListener;

import Beans.Address;
import Beans.Generator.PageConfiguration;
import Beans.Generator.RequestParameters;
import Beans.Generator.ResultsContainer;
import Beans.Template;

import Dialogs.Generator.ReportViewDialog;

import Requests.CommunicationEngineThread;
import Requests.LanguageProcessor;
import Requests.LayoutWritterThread;

import Utils.FileXmlManager;
import Utils.Utils_2;

import java.util.Vector;

/**
 * Generator manager which produces a report layout through several steps.
 * Coordinates a set of worker threads: communication engine, language processor, report layout writer, and logger interface. 
 *
 * @see Base.Logger.LoggerManager
 * @see Requests.CommunicationEngineThread
 * @see Requests.LayoutWritterThread
 * @see Requests.LanguageProcessor
*/
public class ReportGenerator implements Runnable
{
    private Vector<JGenericBlock> blockSet;
    private ResultsContainer results;
    private CommunicationEngineThread communicationsThread;
    private LayoutWritterThread layoutWritterThread;
    private LanguageProcessor languageProcessor;
    private Thread serverRequestsThread;
    private RequestParameters parameters;
    private LoggerManager logger;
    private String[] idPages;
    private PageConfiguration pageConfiguration;
    private boolean frozenView;
    
  /**
    * Constructor.
    *
    * @param parameters Request query parameters.
    * @param template Template object containing blocks definition and page configuration.
    * @param level Level passed to the logger.                 
  */    
    public ReportGenerator(RequestParameters parameters,Template template,int level)
    {
        this.parameters = parameters;
        this.blockSet = template.getBlocks();
        this.pageConfiguration = template.getConfiguration().clone();
        this.communicationsThread = null;
        this.layoutWritterThread = null;
        this.idPages = null;
        this.results = new ResultsContainer();
        // The driving thread is started only by startGenerator. A Thread can be started once, so
        // each generator runs a single report.
        this.serverRequestsThread = new Thread(this,"ReportLayoutThread");
        this.logger = new LoggerManager(level);
        this.logger.addChangeProgressListener(new ProgressListener(null,this.logger));
        
        this.frozenView = false;
    }

  /**
    * Get request parameters.
    *
    * @return Returns request parameters.
  */    
    public RequestParameters getParameters()
    {
        return this.parameters;
    }

  /**
    * Start threads.
  */    
    public void startGenerator()
    {
        // In embedded mode there is no language processor. The language steps return at once, and
        // the layout writer waits only for the communication thread.
        this.languageProcessor = (Utils_2.embedded ? null : new LanguageProcessor());
        this.communicationsThread = new CommunicationEngineThread(this.parameters,this.logger);
        // The workers are only created here. The run loop starts each one when its turn comes.
        this.layoutWritterThread = new LayoutWritterThread(this.parameters,this.logger,this.pageConfiguration);
        this.serverRequestsThread.start();
    }

  /**
    * Start CommunicationEngine thread.
  */    
    private synchronized void launchCommunicationsThread()
    {
        if(this.communicationsThread != null)
        {
            // The NEW check makes this run at most once, even though it is called on every loop
            // pass.
            if(this.communicationsThread.getState() == Thread.State.NEW)
            {
                this.communicationsThread.setBlockSet(this.blockSet);
                this.communicationsThread.setResultsContainer(this.results);
                this.communicationsThread.start();
            }
        }        
    }
    
  /**
    * Processing CommunicationEngine thread - Kill thread once it has terminated.
  */    
    private synchronized void processCommunicationsThread()
    {
        if(this.communicationsThread != null)
        {
            if(this.communicationsThread.getState() == Thread.State.TERMINATED)
            {
                if(!Utils_2.embedded)
                {
                    // When the engine reports no accessed URLs, the request's own address is
                    // queued instead. This means at least one host request is always queued.
                    if(this.communicationsThread.getUrlsAccessed().isEmpty())
                    {
                        this.languageProcessor.addHostRequest(this.parameters.getAddress());
                    }
                    else
                    {
                        for (Address url : this.communicationsThread.getUrlsAccessed()) 
                        {
                            this.languageProcessor.addHostRequest(url);
                        }
                    }
                }
                
                // The thread has already ended. Setting the field to null is what lets the
                // language and layout stages start.
                this.communicationsThread.interrupt();
                this.communicationsThread = null;
            }
        }
    }

  /**
    * Start Language thread.
  */    
    private synchronized void launchLanguagesThread()
    {
        if(Utils_2.embedded)
        {
            return;
        }
        
        if(this.communicationsThread == null)
        {
            if(this.languageProcessor != null)
            {
                if(this.languageProcessor.getState() == Thread.State.NEW && this.languageProcessor.getCurrentState() == LanguageProcessor.NEW)
                {
                    this.languageProcessor.start();
                }
            }
        }
    }
    
  /**
    * Processing Language thread - Kill thread once it has reached its final state.
  */    
    private synchronized void processLanguagesThread()
    {
        if(Utils_2.embedded)
        {
            return;
        }

        if(this.languageProcessor != null)
        {
            // Setting the field to null once the processor reports TERMINATED is what releases
            // the layout writer.
            if(this.languageProcessor.getCurrentState() == LanguageProcessor.TERMINATED)
            {
                this.languageProcessor.interrupt();
                this.languageProcessor = null;
            }
        }
    }

  /**
    * Start LayoutWritter thread.
  */    
    private synchronized void launchLayoutWritterThread()
    {
        // The layout writer starts only after both earlier stages have released their threads. So
        // the order is always communication, then language, then layout.
        if(this.communicationsThread == null)
        {
            if(this.languageProcessor == null)
            {
                if(this.layoutWritterThread != null)
                {
                    if(this.layoutWritterThread.getState() == Thread.State.NEW)
                    {
                        this.layoutWritterThread.setBlockSet(this.blockSet);
                        this.layoutWritterThread.setResultsContainer(this.results);
                        this.layoutWritterThread.start();
                    }
                }
            }
        }
    }

  /**
    * Processing LayoutWritter thread - Kill thread once it has terminated.
  */    
    private synchronized void processLayoutWritterThread()
    {
        if(this.layoutWritterThread != null)
        {
            if(this.layoutWritterThread.getState() == Thread.State.TERMINATED)
            {
                // The page ids are copied before clear() on the writer, so they are still there
                // for the report dialog and for deleting the page files later. If the writer
                // returns null, idPages stays null and no page files are deleted.
                String[] temp = this.layoutWritterThread.getIdPages();
                if(temp != null)
                {
                    this.idPages = new String[temp.length];
                    System.arraycopy(temp,0,this.idPages,0,temp.length);
                }
                this.layoutWritterThread.clear();
                this.layoutWritterThread = null;
            }
        }
    }
    
  /**
    * Stop logger thread.
  */
    private synchronized void processLogger()
    {
        if(this.logger.isStarted())
        {
            // The logger is stopped only after all three workers have been released.
            if(this.communicationsThread == null && this.layoutWritterThread == null && this.languageProcessor == null)
            {
                this.logger.stop();
            }
        }
    }

  /**
    * Check if any working thread is running.
    *
    * @return Returns true if any working thread is running, otherwise false.                                                                                                                                     
  */    
    private boolean isProcessing()
    {
        if(Utils_2.embedded)
        {
            // Even with every worker released, the loop keeps running until the logger reports an
            // action state.
            return(this.communicationsThread != null || this.layoutWritterThread != null || !this.logger.hasActionState());
        }
        else
        {
            return(this.communicationsThread != null || this.layoutWritterThread != null || this.languageProcessor != null || !this.logger.hasActionState());
        }
    }
    
  /**
    * Sleeps thread for a fixed period of time.
    *                                                                                                                                     
  */    
    private void waitAndSleep() throws InterruptedException
    {   
        Thread.sleep(100);
    }

  /**
    * Indicates whether current report is shown as a frozen (demo) view.
    *
    * @param mode True for frozen false otherwise.                                
  */    
    public void frozenView(boolean mode)
    {
        this.frozenView = mode;
    }
    
  /**
    * Thread run method which contains main report generation loop.
    * Runs communication, language and layout threads in turn until all are done,
    * then shows the report view dialog unless the process was cancelled.
  */    
    public void run()
    {
        ReportViewDialog reportViewDialog;
        String title;
        
        try
        {
            this.logger.start();
            
            // Each pass steps the stages in pipeline order. A stage released in one pass can let
            // the next stage launch later in the same pass. A transition therefore costs at most
            // one 100 ms sleep.
            while(this.isProcessing())
            {
                this.processLogger();
                this.launchCommunicationsThread();
                this.processCommunicationsThread();
                this.launchLanguagesThread();
                this.processLanguagesThread();
                this.launchLayoutWritterThread();
                this.processLayoutWritterThread();
                this.waitAndSleep();
            }

            // On cancel, any worker still present is interrupted and no report dialog is shown.
            if(this.logger.isCancelled())
            {
                if(this.communicationsThread != null)
                {
                    this.communicationsThread.interrupt();
                    this.communicationsThread = null;
                }
            
                if(this.languageProcessor != null)
                {
                    this.languageProcessor.interrupt();
                    this.languageProcessor = null;
                }

                if(this.layoutWritterThread != null)
                {
                    this.layoutWritterThread.interrupt();
                    this.layoutWritterThread.clear();
                    this.layoutWritterThread = null;
                }
            }
            else
            {
                title = Language.get("IDS_32528") + " - " + this.parameters.getFormattedText();
                if(this.frozenView)
                {
                    title += " - (DEMO)";
                }
                
                reportViewDialog = new ReportViewDialog(title,this.idPages,this.frozenView);
                reportViewDialog.setVisible(true);
                reportViewDialog.dispose();
                reportViewDialog = null;
            }
        }
        catch(InterruptedException e)
        {    
            // Interrupting the driving thread ends the loop early, and the cleanup below still
            // runs.
            System.out.println("CommunicationEngine : " + e.getMessage());
        }
                
        // This runs after a normal finish, a cancel and an interrupt alike.
        this.clear();
    }

  /**
    * First stops every thread in charge of producing a report, then releases resources,
    * clears the temporary directory and deletes the generated page XML files.
  */    
    protected void clear()
    {
        this.logger.dispose();

        if(this.communicationsThread != null)
        {
            this.communicationsThread.interrupt();
            this.communicationsThread = null;
        }
        
        if(this.layoutWritterThread != null)
        {
            this.layoutWritterThread.interrupt();
            this.layoutWritterThread.clear();
            this.layoutWritterThread = null;
        }
        
        if(this.languageProcessor != null)
        {
            this.languageProcessor.interrupt();
            this.languageProcessor = null;
        }

        if(this.results != null)
        {
            this.results.clear();
            this.results = null;
        }
        
        if(this.logger != null)
        {
            this.logger.dispose();
            this.logger = null;
        }

        this.blockSet = null;
        this.parameters = null;
        this.pageConfiguration = null;

        // The temp directory is cleared first, and then each generated page XML file is deleted by
        // its id.
        FileXmlManager.clearTempDir();
        
        if(this.idPages != null)
        {
            //Delete all pages xml files.
            for (String idPage : this.idPages)
            {
                FileXmlManager.deleteFile(FileXmlManager.getFileName(FileXmlManager.getTempFileDir(),idPage,"xml"));
            }
            this.idPages = null;
        }
        
        System.gc();
    }
}
