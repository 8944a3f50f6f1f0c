/*
 * Builds one QualityReportView per page name from the temp directory. It either prints them
 * through a Book or writes the CSV text of every Exported control into one file the user chooses.
 * The constructor only builds the window and creates the worker thread; the caller must then show
 * the dialog, which fires windowOpened and starts run. run does the chosen job and then hides the
 * dialog, which releases the caller. An unknown type, a null or empty page list, or an export
 * request for a frozen view just hides the dialog again. Status text is replaced through
 * showMessageOnEmptyView.
 */
package Dialogs.Generator;

import Base.Circontrol;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Exported;
import Base.Language;

import Main.ReportView.QualityReportView;

import Reports.ReportSetupView;

import Utils.FileXmlManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * Small modal status dialog that prints the listed report pages or exports them to one CSV file.
 * The work runs on a thread started when the dialog opens, and status text is shown on the glass
 * pane.
 */
public class ReportCollectorDialog extends JDialog implements Runnable{

    /*GUI VARIABLES*/
    private JPanel reportsContainer;
    /**
     * Holds the current EmptyView on the glass pane; showMessageOnEmptyView swaps in a new one for
     * each message.
     */
    private JPanel textContainer;
    /**
     * Always one of NONE, PRINT or EXPORT, because the constructor maps any other argument to
     * NONE.
     */
    private int type;
    /**
     * Created in the constructor and started from windowOpened; a Thread object can only be
     * started once.
     */
    private Thread thread;
    /**
     * Released in exportToCSV's finally block and in dispose whenever it is non-null.
     */
    private Vector<QualityReportView> reports;
    /*VARIAVEIS GERAIS*/
    private ArrayList<String> pages;
    /**
     * When true, export is refused both by run and by exportToCSV, while printing still runs.
     */
    private boolean frozenView;
    private EmptyView emptyView;
    /**
     * Values for the type argument; run dispatches on them.
     */
    public static final int NONE = 0;
    public static final int PRINT = 1;
    public static final int EXPORT = 2;

    public ReportCollectorDialog(final Window parent, final ArrayList<String> pages, final int type, final boolean isFrozenView){
        super(parent);
        setModal(true);
        // The list is kept by reference, and dispose clears this same list, so the caller's list
        // ends up empty.
        this.pages = pages;
        this.frozenView = isFrozenView;
        switch(type){
            case PRINT:
                this.type = PRINT;
                setTitle(Language.get("IDS_00224"));
                break;
            case EXPORT:
                this.type = EXPORT;
                setTitle(Language.get("IDS_10137"));
                break;
            // Any other value leaves the title unset and makes run do nothing but hide the dialog.
            default:
                this.type = NONE;
                break;
        }
        /*JDialog LAYOUT*/
        final Dimension window = new Dimension(350, 100);
        final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a fixed 350×100 window, e.g. on a 1920×1080 screen it sits at (785, 490).
        setBounds((screen.width - window.width)/ 2, (screen.height - window.height) / 2, window.width, window.height);
        /*REPORTS CONTAINER*/
        reportsContainer = new JPanel(new BorderLayout());
        reportsContainer.setSize(screen.width, screen.height);
        reportsContainer.setVisible(true);
        getContentPane().add(reportsContainer, BorderLayout.CENTER);
        /*EMPTY VIEW*/
        final EmptySetupView esw = new EmptySetupView("", null);
        // This first view is replaced by the first showMessageOnEmptyView call in run.
        emptyView = new EmptyView(esw);
        emptyView.setFontSize(19.0F);
        /*TEXT CONTAINER*/
        textContainer = new JPanel(new BorderLayout());
        textContainer.setSize(screen.width, screen.height);
        textContainer.setVisible(true);
        textContainer.add(emptyView, BorderLayout.CENTER);
        /*GLASS PANE*/
        final JPanel glassPane = (JPanel)getGlassPane();
        glassPane.setSize(window);
        glassPane.setLayout(new BorderLayout());
        glassPane.add(textContainer, BorderLayout.CENTER);
        // The glass pane is made visible so the status text is drawn over the content pane, where
        // print also adds its report views.
        glassPane.setVisible(true);
        /*JDIALOG SETTINGS*/
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        /*THREAD*/
        thread = new Thread(this, "ReportCollectorDialog");
        // Started once the caller's setVisible has opened the modal dialog, so the caller waits
        // until run() hides it, and does not dispose of it while the work goes on.
        addWindowListener(new WindowAdapter(){
            @Override
            public void windowOpened(WindowEvent e){
                thread.start();
            }
        });
    }
    /*AUXILIAR METHOD FOR EMPTY VIEW*/
    public void showMessageOnEmptyView(String message, boolean isMessageLonger){
        ArrayList<String> emptySequence = null;
        ArrayList<ImageIcon> emptyAditionalIcons = new ArrayList<ImageIcon>();

        // A longer message goes through Circontrol.getLoadingTextSequence to build the text
        // sequence; a short one becomes a sequence with a single element.
        if(isMessageLonger){
            emptySequence = Circontrol.getLoadingTextSequence(message);
        }else{
            emptySequence = new ArrayList<String>(1);
            emptySequence.add(message);
        }

        final EmptySetupView emptySetupView = new EmptySetupView(emptySequence, emptyAditionalIcons);
        // The previous view is frozen before it is dropped, and the new EmptyView takes its place
        // in textContainer.
        if(emptyView != null){
            emptyView.frozenView(true);
            emptyView = null;
        }
        emptyView = new EmptyView(emptySetupView);
        emptyView.setFontSize(19.0F);

        textContainer.removeAll();
        textContainer.add(emptyView, BorderLayout.CENTER);
        textContainer.revalidate();
        // After removeAll and one add the count is one, so the dialog is laid out again on each
        // call.
        if(textContainer.getComponentCount() > 0){
            doLayout();
        }
        textContainer.setVisible(true);
    }

    /**
     * Returns false only when job.print throws; declining the print dialog or cancelling the page
     * dialog still returns true without printing.
     */
    private boolean print(){
        boolean result = true;
        final String tempDirectory = FileXmlManager.getTempFileDir();
        final Vector<QualityReportView> qualityReportViewVec = new Vector<QualityReportView>();
        final PrinterJob job = PrinterJob.getPrinterJob();
        final PageFormat page = job.defaultPage();
        final Book book = new Book();
        // Each page name becomes a view that is added to the content pane and appended to the book
        // with the default format; the views are also kept in qualityReportViewVec so they can be
        // frozen afterwards.
        for(String pageForPrinting : pages){
            ReportSetupView reportSetupView = new ReportSetupView("QM");
            reportSetupView.addTagValue("page", pageForPrinting);
            reportSetupView.addTagValue("info", "LAYOUT");
            reportSetupView.setUrl(tempDirectory);
            qualityReportViewVec.add(new QualityReportView(reportSetupView, false));
            getContentPane().add(qualityReportViewVec.lastElement());
            book.append(qualityReportViewVec.lastElement(), page);
        }
        job.setPageable(book);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if(job.printDialog()){
            // Atribui as margens
            final Paper paper = new Paper();
            // The paper takes the page's full size, and its imageable area covers all of it, so
            // the printed pages have no margins.
            paper.setSize(page.getWidth(), page.getHeight());
            paper.setImageableArea(0, 0, page.getWidth(), page.getHeight());
            // Atribui a página
            page.setPaper(paper);
            PageFormat newPage = job.pageDialog(page);
            // pageDialog returns the same object it was given when the user cancels, so printing
            // only follows a confirmed page dialog.
            if(newPage != page){
                double docWidth;
                double docHeight;
                // Each page gets its own clone of the chosen format and of the zero-margin paper,
                // turned landscape when the report is wider than it is high, e.g. 800×600 gives
                // LANDSCAPE and a square page gives PORTRAIT.
                for(int currentPage = 0;currentPage < book.getNumberOfPages();currentPage++){
                    PageFormat format = null;
                    // Obtém a largura e altura das áreas a serem impressas
                    docWidth = ((QualityReportView) book.getPrintable(currentPage)).getPageWidth();
                    docHeight = ((QualityReportView) book.getPrintable(currentPage)).getPageHeight();
                    // Cria o formato de página a ser utilizado
                    format = (PageFormat)newPage.clone();
                    format.setPaper((Paper) paper.clone());
                    format.setOrientation((docWidth > docHeight) ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
                    book.setPage(currentPage, qualityReportViewVec.get(currentPage), format);
                }
                try{
                    // The status is updated before job.print, which does not return until the job
                    // has been handed off.
                    showMessageOnEmptyView(Language.get("IDS_15184"),true);
                    job.print();
                }catch(final PrinterException pe){
                    // On failure the status shows an error text and the method reports false.
                    showMessageOnEmptyView(Language.get("IDS_15185"),false);
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    result = false;
                }
            }
        }
        // This line runs on every path, so the wait cursor is also cleared after either dialog is
        // declined.
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        /*LIBERA MEMORIA*/
        for(QualityReportView qrv : qualityReportViewVec){
            qrv.frozenView(true);
        }
        qualityReportViewVec.clear();
        System.gc();
        return result;
    }

    /**
     * Returns false when the view is frozen, when the save dialog is cancelled or after an error
     * dialog; otherwise it returns true, even if no page had anything to export.
     */
    private boolean exportToCSV(){
        if(frozenView){
            return false;
        }
        /*ESCREVE DADOS NUM UNICO FICHEIRO*/
        FileOutputStream fos = null;
        try{            
            final String lineSep = System.getProperty("line.separator");
            File file = null;
            boolean notOverride = true;
            String outputFile = "";
            JFileChooser fc = null;
            // Repeats until the user approves a path that does not exist or agrees to overwrite an
            // existing one; declining the overwrite reopens the chooser, and cancelling it returns
            // false.
            while(notOverride){
                // The same chooser is reused on later passes, so it keeps the folder of the last
                // choice.
                if(fc == null){
                    fc = new JFileChooser();
                }else{
                    fc.setVisible(true);
                }
                fc.setMultiSelectionEnabled(false);
                fc.setDialogTitle(Language.get("IDS_10140"));
                // Atribui os filtros de ficheiros disponíveis
                fc.setFileFilter(new ExtensionFileFilter("CSV", new String[]{"CSV", "csv"}));
                if(fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
                    outputFile = fc.getSelectedFile().getPath();
                    // ".csv" (in any case) is added unless the path already ends with it, e.g.
                    // "data" gives "data.csv" and "data.csv.bak" gives "data.csv.bak.csv".
                    if(outputFile.toLowerCase().lastIndexOf(".csv") == -1 || outputFile.toLowerCase().lastIndexOf(".csv") != (outputFile.length() - 4)){
                        outputFile += ".csv";
                    }
                    if(new File(outputFile).exists()){
                        if(JOptionPane.showConfirmDialog(this, Language.get("IDS_10202"), Language.get("IDS_10140"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
                            notOverride = false;
                        }else{
                            notOverride = true;
                        }
                    }else{
                        notOverride = false;
                    }
                }else{
                    return false;
                }
            }
            /*CRIA FICHEIRO DE SAIDA*/
            if(!"".equals(outputFile)){
                file = new File(outputFile);
                // Any existing file is deleted before a new stream opens it.
                file.delete();
                fos = new FileOutputStream(file);
                // The file starts with the three UTF-8 byte-order-mark bytes.
                fos.write((byte)0xEF);
                fos.write((byte)0xBB);
                fos.write((byte)0xBF);
                // The status text is changed before the slow per-page work begins.
                showMessageOnEmptyView(Language.get("IDS_15186"),true);
                final String tempDirectory = FileXmlManager.getTempFileDir();
                QualityReportView qualityReportView = null;
                for(String pageForPrinting : pages){
                    ReportSetupView reportSetupView = new ReportSetupView("QM");
                    reportSetupView.addTagValue("page", pageForPrinting);
                    reportSetupView.addTagValue("info", "LAYOUT");
                    reportSetupView.setUrl(tempDirectory);
                    // Built with different flags from print's views; the loop below polls getBuilt
                    // and sleeps between checks until the view reports that it is built.
                    qualityReportView = new QualityReportView(reportSetupView, true, false, false);
                    while(!qualityReportView.getBuilt()){
                        waitAndSleep();
                    }
                    // Controls are taken in getSortedControls order, and only those that implement
                    // Exported add text; a null list skips the page.
                    final Vector<JComponent> tmp = qualityReportView.getSortedControls();
                    if(tmp != null){
                        for(JComponent cmp : tmp){
                            if(cmp instanceof Exported){
                                final String data = ((Exported)cmp).exportToCsv();
                                // Null or empty exports are skipped. Each kept block is written as
                                // the UTF-8 text and the platform line separator, then flushed.
                                if(data != null && !"".equals(data)){
                                    fos.write(data.getBytes("UTF-8"));
                                    fos.write(lineSep.getBytes("UTF-8"));
                                    fos.flush();
                                }
                            }
                        }
                    }
                    // Each page's view is frozen once its data has been written.
                    qualityReportView.frozenView(true);
                }
            }
            
        }catch(IOException ioex){
            // Each caught failure shows the same error dialog and returns false; whatever was
            // already written stays in the file.
            JOptionPane.showMessageDialog(this, Language.get("IDS_10138"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
            return false;
        }catch(SecurityException se){
            JOptionPane.showMessageDialog(this, Language.get("IDS_10138"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
            return false;
        }catch(ExceptionInInitializerError eiie){
            JOptionPane.showMessageDialog(this, Language.get("IDS_10138"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
            return false;
        }catch(NullPointerException npe){
            JOptionPane.showMessageDialog(this, Language.get("IDS_10138"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
            npe.printStackTrace();
            return false;
        }finally{
            // The finally block closes the stream on every exit, including the early return from
            // the chooser loop, where fos is still null.
            if(fos != null){
                try{
                    fos.close();
                    fos = null;
                }catch(IOException ioex){
                    ioex.printStackTrace();
                }
            }
            if(reports != null){
                reports.clear();
                reports = null;
            }
        }
        // Reached only when the export finished without a caught exception.
        System.gc();
        return true;
    }

    /**
     * Sleeps for Circontrol.getSleepTimeApp milliseconds; an interrupt is printed and swallowed,
     * so the polling loop in exportToCSV keeps going.
     */
    private void waitAndSleep(){
        try{
            Thread.sleep(Circontrol.getSleepTimeApp());
        }catch(final InterruptedException e){
            e.printStackTrace();
        }
    }

    @Override
    public void run(){
        // Work is done only for PRINT or EXPORT with a non-empty page list, and never as an export
        // of a frozen view; in every other case the dialog is just hidden at once.
        if((type != NONE) && (pages != null) && (!pages.isEmpty()) && !(type == EXPORT && frozenView)){
            setVisible(true);
            // A first status message is shown before the job starts.
            showMessageOnEmptyView(Language.get("IDS_15188"),false);
            switch(type){
                case PRINT:
                    print();
                    break;
                case EXPORT:
                    exportToCSV();
                    break;
                default:
                    break;
            }
            // Hiding the modal dialog lets the caller's setVisible return.
            setVisible(false);
        }else{
            setVisible(false);
        }
    }

    @Override
    public void dispose(){
        // Hides the window, freezes the status view, removes any report views and empties pages
        // before the window itself is released.
        if(isVisible()){
            setVisible(false);
        }

        if(emptyView != null){
            emptyView.frozenView(true);
        }

        // Each report view is unfrozen and taken off reportsContainer before the vector is
        // dropped.
        if(reports != null){
            for(QualityReportView rv : reports){
                rv.frozenView(false);
                reportsContainer.remove(rv);
            }
            reports.clear();
            reports = null;
        }

        if(pages != null){
            pages.clear();
            pages = null;
        }
        super.dispose();
    }

    /************* CLASS **************/
    private class ExtensionFileFilter extends FileFilter {

        String description;
        String[] extensions;

        /**
         * The single-extension form wraps the extension in an array.
         */
        public ExtensionFileFilter(String description, String extension){
            this(description, new String[]{extension});
        }

        /**
         * With a null description the first extension is shown instead. The array is copied and
         * then lowercased, so the caller's array is left as it was and matching ignores case.
         */
        public ExtensionFileFilter(String description, String[] extensions){
            if(description == null){
                this.description = extensions[0];
            }else{
                this.description = description;
            }
            this.extensions = extensions.clone();
            toLower(this.extensions);
        }

        private void toLower(String[] array){
            int i = 0;
            int n = array.length;
            while(i < n){
                array[i] = array[i].toLowerCase();
                i++;
            }
        }

        public String getDescription(){
            return description;
        }

        /**
         * Directories always pass, so the user can browse through them. A file passes when its
         * lowercased absolute path ends with a dot followed by one of the extensions, e.g.
         * "Report.CSV" matches "csv" but "reportcsv" does not.
         */
        public boolean accept(File file){
            if(file.isDirectory()){
                return true;
            }else{
                String path = file.getAbsolutePath().toLowerCase();
                int i = 0;
                for(int n = extensions.length; i < n; i++){
                    String extension = extensions[i];
                    if((path.endsWith(extension) && (path.charAt(path.length() - extension.length() - 1)) == '.')){
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
