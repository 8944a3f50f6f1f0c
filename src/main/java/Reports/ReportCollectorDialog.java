/*
 * Clones a report setup once per page and prints all pages in one print job. readSetupView fills
 * pagesSetupView, and the parent constructor passes the page count to PreparePrint, which wraps
 * each setup in a hidden MyReportView, adds it to the content pane and appends it to the Book. The
 * finally block empties the pane and the page list before the dialog is disposed.
 */
package Reports;

import Base.Language;
import Base.ToolBar;

import java.awt.Window;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Splits a report into one page setup per option of the toolbar's TYPE_PAGE button, or one page
 * without it, and prints them as a Book.
 */
public class ReportCollectorDialog extends JDialog
{
    protected Vector<ReportSetupView> pagesSetupView;
    protected Vector<MyReportView> reportPages;
    protected int numPages;
    
    /**
     * Only builds the page setups; nothing is printed and reportPages stays null.
     */
    public ReportCollectorDialog(ReportSetupView setupView, ToolBar toolBar)
    {
        this.pagesSetupView = new Vector<>();
        
        numPages = readSetupView(setupView, toolBar);
    }
    
    public ReportCollectorDialog(Window parent, ReportSetupView setupView, ToolBar toolBar) 
    {
        super(parent);
        // The dialog is shown before any page is built and is disposed once printing ends or
        // fails.
        setVisible(true);
        
        this.pagesSetupView = new Vector<>();
        this.reportPages = new Vector<>();
        
        numPages = readSetupView(setupView, toolBar);
        
        PreparePrint(numPages);
        dispose();
    }
        
    public int getNumPages()
    {
        return numPages;
    }
        
    public Vector<ReportSetupView> getPagesSetupView()
    {
        return pagesSetupView;
    }
    
    private int readSetupView(ReportSetupView setupView, ToolBar toolBar)
    {
        // Resets the count but not pagesSetupView, so each constructor calls this once on a fresh
        // vector.
        numPages = 0;
        
        // Find the rotation layout button (TYPE_PAGE)
        int idx;
        // idx ends equal to getNumberOfButtons() when no TYPE_PAGE button exists.
        for (idx = 0; idx < toolBar.getNumberOfButtons(); idx++) 
            if (toolBar.getButton(idx).getType() == ToolBar.Button.TYPE_PAGE)
                break;

        if (idx < toolBar.getNumberOfButtons()) 
        {                    
            for(ToolBar.Button.Option opt : toolBar.getButton(idx).getOptions())
            {
                ReportSetupView page = new ReportSetupView(setupView);
                // Each copy receives the option's tags and values, so a button with three options
                // yields three pages.
                page.addTagsValues(opt.getTags(), opt.getValues(), true);
                pagesSetupView.add(page);
                numPages++;
            }
        }
        else
        {
            ReportSetupView page = new ReportSetupView(setupView);
            pagesSetupView.add(page);
            numPages++;
        }
        
        return numPages;
    }
    
    private void PreparePrint(int numPages) 
    {
         try 
         {
             // 准备打印文档
             
             PrinterJob job = PrinterJob.getPrinterJob();
             PageFormat defaultPageFormat = job.defaultPage();                   
             Book book = new Book();
             
             for(int i=0; i<numPages; i++)
             {
                 reportPages.add(new MyReportView(pagesSetupView.get(i), false));
                 getContentPane().add(reportPages.lastElement());
                 book.append(reportPages.lastElement(), defaultPageFormat);
             }
                                    
             job.setPageable(book);                                                          

             // Printing goes ahead only if the print dialog is accepted and the page dialog
             // returns a new format; pageDialog returns the same object when cancelled.
             if(job.printDialog())
             {
                 Paper paper = new Paper();
                 paper.setSize(defaultPageFormat.getWidth(), defaultPageFormat.getHeight());
                 // The imageable area covers the whole sheet before the page dialog opens.
                 paper.setImageableArea(0, 0, defaultPageFormat.getWidth(), defaultPageFormat.getHeight());
                 defaultPageFormat.setPaper(paper);

                 PageFormat format = job.pageDialog(defaultPageFormat);
                 
                 if (format != defaultPageFormat)
                 {
                    // Every page is registered again with the chosen format.
                    for(int i=0; i<numPages; i++)
                        book.setPage(i, reportPages.get(i), format);
                    job.print();
                 }
             }  
             
        } 
        catch(Exception ex) 
        {
            // Any failure is logged and shown in an error box whose title is a localized string.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.toString(), Language.get("IDS_10049"), JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
             // Runs after success, cancel or error: empties the pane, unfreezes each view and
             // drops them.
             getContentPane().removeAll();
             for(MyReportView page : reportPages)
                 page.frozenView(false);
             reportPages.clear();
             System.gc();
        }        
    }
}
