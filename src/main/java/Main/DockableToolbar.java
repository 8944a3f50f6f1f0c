/*
 * Builds a row of fifteen icon buttons, five editing tools, a separator, then ten block-insertion
 * tools, and turns each click into a ToolBarButtonEvent for registered listeners. A click reaches
 * actionPerformed through the button's action command, which creates the event and hands it to
 * dispatchEvent; processEvent recognises the event type, and processToolBarButtonEvent forwards it
 * to every listener in receptores in the order they were added. The button fields are assigned
 * only by initializeDefaultToolbar, which the constructor runs first, so enableOptions, frozenView
 * and reloadStrings depend on construction having finished. Each tooltip key appears twice, at
 * creation and in reloadStrings, and both places must stay matched. The preferred size comes from
 * a column-stacking routine that reads the bar's current height.
 */
package Main;

import Base.Language;

import Events.ToolBarButtonEvent;
import Events.ToolBarButtonListener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * <p>
 * Esta clase es la barra de herramientas acoplable.
 * </p>
 */
public class DockableToolbar extends JToolBar implements ActionListener
{
    /**
     * <p>
     * Contiene el botón de puntero.
     * </p>
     */
    private JButton buttonPointer= null;
    
    /**
     * <p>
     * Contiene el botón de cortar.
     * </p>
     */
    private JButton buttonCut= null;
    
    /**
     * <p>
     * Contiene el botón de copiar.
     * </p>
     */
    private JButton buttonCopy= null;
    
    /**
     * <p>
     * Contiene el botón de pegar.
     * </p>
     */
    private JButton buttonPaste= null;
    
    /**
     * <p>
     * Contiene el botón de borrar.
     * </p>
     */
    private JButton buttonEraser= null;
    
    /**
     * <p>
     * Contiene el botón de texto.
     * </p>
     */
    private JButton buttonBlockText= null;
    
    /**
     * <p>
     * Contiene el botón de fecha y hora.
     * </p>
     */
    private JButton buttonBlockDate= null;
    
    /**
     * <p>
     * Contiene el botón de cuadrícula.
     * </p>
     */
    private JButton buttonBlockGrid= null;
    
    /**
     * <p>
     * Contiene el botón de variable.
     * </p>
     */
    private JButton buttonBlockVariable= null;
    
    /**
     * <p>
     * Contiene el botón de evento.
     * </p>
     */
    private JButton buttonBlockEvent= null;
    
    /**
     * <p>
     * Contiene el botón de imagen.
     * </p>
     */
    private JButton buttonBlockImage= null;
    
    /**
     * <p>
     * Contiene el botón de norma.
     * </p>
     */
    private JButton buttonBlockNorm= null;
    
    /**
     * <p>
     * Contiene el botón de gráfico.
     * </p>
     */
    private JButton buttonBlockGraph= null;
    
    /**
     * <p>
     * Contiene el botón de tabla.
     * </p>
     */
    private JButton buttonBlockTable= null;
    
    /**
     * <p>
     * Contiene el botón de salto de página.
     * </p>
     */
    private JButton buttonBlockPageBreak= null;
    
    /**
     * <p>
     * Contiene la separación en píxeles usada para los bordes de los botones
     * y el cálculo del tamaño preferido.
     * </p>
     */
    private final int BORDER= 5;

    // Delegación de los eventos de los botones de la barra de herramientas
    protected Vector<ToolBarButtonListener> receptores = new Vector<>();

    /**
     * Listeners are appended with no duplicate check, so one registered twice is notified twice
     * per click. A null argument is stored as is, and processToolBarButtonEvent throws
     * NullPointerException when its loop reaches that slot.
     */
    public void addToolBarButtonListener(ToolBarButtonListener escuchador)
    {
       // Vector.addElement synchronizes on the vector itself, which is the lock
       // processToolBarButtonEvent holds, so an add from another thread waits until the current
       // notification pass has ended.
       receptores.addElement(escuchador);
    }

    /**
     * When dispatchEvent hands this component an event, the type test below sends the toolbar's
     * own events to the listener loop. Every other AWT event goes to JToolBar's inherited
     * handling, which ordinary mouse, key and component events still need.
     */
    @Override
    protected void processEvent( AWTEvent e )
    {
        // instanceof also matches subclasses of ToolBarButtonEvent, so those take the listener
        // path as well.
        if(e instanceof ToolBarButtonEvent)
            processToolBarButtonEvent((ToolBarButtonEvent)e);
        else
            super.processEvent(e);
    }

    /**
     * Every listener receives the same event object, in registration order. An exception thrown by
     * one listener leaves the loop, and the listeners after it are not called for that event.
     */
    protected void processToolBarButtonEvent(ToolBarButtonEvent e)
    {
        // Holding the vector's lock for the whole loop stops another thread's addElement from
        // changing the size partway through. The lock is reentrant, so a listener running on the
        // same thread can still register a new one.
        synchronized(receptores)
        {
            // The size is read again on each iteration. A listener added from inside a callback on
            // the same thread is therefore appended and called later in that same pass.
            for(int i=0; i<receptores.size(); i++)
                receptores.elementAt(i).toolBarButtonEvent(e);
        }
    }
    
    /**
     * <p>
     * Método para crear la barra de herramientas con todos los botones.
     * </p>
     */
    private void initializeDefaultToolbar()
    {
        // This one instance is passed to setMargin on all fifteen buttons: 3 pixels above and
        // below, 10 to the left and right.
        Insets menuMargin= new Insets(3,10,3,10);
        
        // Botón Puntero.
        ImageIcon iconPointer= new ImageIcon(getClass().getResource("/resources/images/pointer.gif"));
        // getResource on the line above returns null when the image is not on the classpath.
        // ImageIcon's URL constructor then throws NullPointerException, so a missing icon makes
        // the whole constructor fail.
        buttonPointer= new JButton(iconPointer);
        // This key must match the one used in reloadStrings. If they differ, the tooltip text
        // changes after a language reload.
        buttonPointer.setToolTipText(Language.get("IDS_15021"));
        // An empty border of BORDER (5) on every side pads each icon by 5 pixels. updateUI later
        // replaces it with one that has zero top and bottom padding.
        buttonPointer.setBorder(BorderFactory.createEmptyBorder(BORDER,BORDER,BORDER,BORDER));
        // The button is built with an icon only, so the text positions matter only if text is set
        // on it later.
        buttonPointer.setVerticalTextPosition(AbstractButton.CENTER);
        buttonPointer.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonPointer.setMargin( menuMargin );
        buttonPointer.setEnabled(true);
        buttonPointer.setOpaque(false);
        buttonPointer.setFocusPainted(false);
        buttonPointer.setSelected(false);
        // actionPerformed looks only at this string, compared case-sensitively with equals. It
        // must match one of that method's branches exactly, or the click produces no event.
        buttonPointer.setActionCommand("POINTER");
        // The toolbar is the ActionListener for every button and turns each click into its own
        // event type. The buttons never notify application code directly.
        buttonPointer.addActionListener(this);
        // Add order fixes the component order. FlowLayout places the buttons in that order, and
        // getPreferredSize walks them in that order.
        add(buttonPointer);
        
        // Botón Cortar.
        ImageIcon iconCut= new ImageIcon(getClass().getResource("/resources/images/cut.gif"));
        buttonCut= new JButton(iconCut);
        buttonCut.setToolTipText(Language.get("IDS_32379"));
        buttonCut.setBorder(BorderFactory.createEmptyBorder(BORDER,BORDER,BORDER,BORDER));
        buttonCut.setVerticalTextPosition(AbstractButton.CENTER);
        buttonCut.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonCut.setMargin( menuMargin );
        buttonCut.setEnabled(true);
        buttonCut.setOpaque(false);
        buttonCut.setFocusPainted(false);
        buttonCut.setSelected(false);
        buttonCut.setActionCommand("CUT");
        buttonCut.addActionListener(this);
        add(buttonCut);
        
        // Botón Copiar.
        ImageIcon iconCopy= new ImageIcon(getClass().getResource("/resources/images/copy.gif"));
        buttonCopy= new JButton(iconCopy);
        buttonCopy.setToolTipText(Language.get("IDS_00732"));
        buttonCopy.setBorder(BorderFactory.createEmptyBorder(BORDER,BORDER,BORDER,BORDER));
        buttonCopy.setVerticalTextPosition(AbstractButton.CENTER);
        buttonCopy.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonCopy.setMargin( menuMargin );
        buttonCopy.setEnabled(true);
        buttonCopy.setOpaque(false);
        buttonCopy.setFocusPainted(false);
        buttonCopy.setSelected(false);
        buttonCopy.setActionCommand("COPY");
        buttonCopy.addActionListener(this);
        add(buttonCopy);
        
        // Botón Pegar.
        ImageIcon iconPaste= new ImageIcon(getClass().getResource("/resources/images/paste.gif"));
        buttonPaste= new JButton(iconPaste);
        buttonPaste.setToolTipText(Language.get("IDS_00742"));
        buttonPaste.setBorder(BorderFactory.createEmptyBorder(BORDER,BORDER,BORDER,BORDER));
        buttonPaste.setVerticalTextPosition(AbstractButton.CENTER);
        buttonPaste.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonPaste.setMargin( menuMargin );
        buttonPaste.setEnabled(true);
        buttonPaste.setOpaque(false);
        buttonPaste.setFocusPainted(false);
        buttonPaste.setSelected(false);
        buttonPaste.setActionCommand("PASTE");
        buttonPaste.addActionListener(this);
        add(buttonPaste);
        
        // Botón Borrar.
        ImageIcon iconEraser= new ImageIcon(getClass().getResource("/resources/images/eraser.gif"));
        buttonEraser= new JButton(iconEraser);
        buttonEraser.setToolTipText(Language.get("IDS_00380"));
        buttonEraser.setBorder(BorderFactory.createEmptyBorder(BORDER,BORDER,BORDER,BORDER));
        buttonEraser.setVerticalTextPosition(AbstractButton.CENTER);
        buttonEraser.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonEraser.setMargin( menuMargin );
        buttonEraser.setEnabled(true);
        buttonEraser.setOpaque(false);
        buttonEraser.setFocusPainted(false);
        buttonEraser.setActionCommand("DELETE");
        buttonEraser.addActionListener(this);
        add(buttonEraser);
        
        // The separator is a separate child component and it is visible. getPreferredSize
        // therefore counts it like a button, between the five editing buttons and the ten block
        // buttons.
        addSeparator();
        
        // Botón Texto.
        ImageIcon iconBlockText= new ImageIcon(getClass().getResource("/resources/images/block_text.gif"));
        buttonBlockText= new JButton(iconBlockText);
        buttonBlockText.setToolTipText(Language.get("IDS_00341"));
        buttonBlockText.setBorder(BorderFactory.createEmptyBorder(BORDER,BORDER,BORDER,BORDER));
        buttonBlockText.setVerticalTextPosition(AbstractButton.CENTER);
        buttonBlockText.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonBlockText.setMargin( menuMargin );
        buttonBlockText.setEnabled(true);
        buttonBlockText.setOpaque(false);
        buttonBlockText.setFocusPainted(false);
        // The block commands share an "ADD." prefix, but actionPerformed compares whole strings,
        // so the prefix plays no part in matching.
        buttonBlockText.setActionCommand("ADD.TEXT");
        buttonBlockText.addActionListener(this);
        add(buttonBlockText);
        
        // Botón Fecha.
        ImageIcon iconBlockDate= new ImageIcon(getClass().getResource("/resources/images/block_date.gif"));
        buttonBlockDate= new JButton(iconBlockDate);
        buttonBlockDate.setToolTipText(Language.get("IDS_10103"));
        buttonBlockDate.setBorder(BorderFactory.createEmptyBorder(BORDER,BORDER,BORDER,BORDER));
        buttonBlockDate.setVerticalTextPosition(AbstractButton.CENTER);
        buttonBlockDate.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonBlockDate.setMargin( menuMargin );
        buttonBlockDate.setEnabled(true);
        buttonBlockDate.setOpaque(false);
        buttonBlockDate.setFocusPainted(false);
        buttonBlockDate.setActionCommand("ADD.DATE");
        buttonBlockDate.addActionListener(this);
        add(buttonBlockDate);
        
        // Botón Cuadrícula.
        ImageIcon iconBlockGrid= new ImageIcon(getClass().getResource("/resources/images/block_grid.gif"));
        buttonBlockGrid= new JButton(iconBlockGrid);
        buttonBlockGrid.setToolTipText(Language.get("IDS_15008"));
        buttonBlockGrid.setBorder(BorderFactory.createEmptyBorder(BORDER,BORDER,BORDER,BORDER));
        buttonBlockGrid.setVerticalTextPosition(AbstractButton.CENTER);
        buttonBlockGrid.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonBlockGrid.setMargin( menuMargin );
        buttonBlockGrid.setEnabled(true);
        buttonBlockGrid.setOpaque(false);
        buttonBlockGrid.setFocusPainted(false);
        buttonBlockGrid.setActionCommand("ADD.GRID");
        buttonBlockGrid.addActionListener(this);
        add(buttonBlockGrid);
        
        // Botón Variable.
        ImageIcon iconBlockVariable= new ImageIcon(getClass().getResource("/resources/images/block_variable.gif"));
        buttonBlockVariable= new JButton(iconBlockVariable);
        buttonBlockVariable.setToolTipText(Language.get("IDS_00306"));
        buttonBlockVariable.setBorder(BorderFactory.createEmptyBorder(BORDER,BORDER,BORDER,BORDER));
        buttonBlockVariable.setVerticalTextPosition(AbstractButton.CENTER);
        buttonBlockVariable.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonBlockVariable.setMargin( menuMargin );
        buttonBlockVariable.setEnabled(true);
        buttonBlockVariable.setOpaque(false);
        buttonBlockVariable.setFocusPainted(false);
        buttonBlockVariable.setActionCommand("ADD.VARIABLE");
        buttonBlockVariable.addActionListener(this);
        add(buttonBlockVariable);
        
        // Botón Evento.
        ImageIcon iconBlockEvent= new ImageIcon(getClass().getResource("/resources/images/block_events.gif"));
        buttonBlockEvent= new JButton(iconBlockEvent);
        buttonBlockEvent.setToolTipText(Language.get("IDS_32680"));
        buttonBlockEvent.setBorder(BorderFactory.createEmptyBorder(BORDER,BORDER,BORDER,BORDER));
        buttonBlockEvent.setVerticalTextPosition(AbstractButton.CENTER);
        buttonBlockEvent.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonBlockEvent.setMargin( menuMargin );
        buttonBlockEvent.setEnabled(true);
        buttonBlockEvent.setOpaque(false);
        buttonBlockEvent.setFocusPainted(false);
        buttonBlockEvent.setActionCommand("ADD.EVENT");
        buttonBlockEvent.addActionListener(this);
        add(buttonBlockEvent);
        
        // Botón Imagen.
        ImageIcon iconBlockImage= new ImageIcon(getClass().getResource("/resources/images/block_image.gif"));
        buttonBlockImage= new JButton(iconBlockImage);
        buttonBlockImage.setToolTipText(Language.get("IDS_32078"));
        buttonBlockImage.setBorder(BorderFactory.createEmptyBorder(BORDER,BORDER,BORDER,BORDER));
        buttonBlockImage.setVerticalTextPosition(AbstractButton.CENTER);
        buttonBlockImage.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonBlockImage.setMargin( menuMargin );
        buttonBlockImage.setEnabled(true);
        buttonBlockImage.setOpaque(false);
        buttonBlockImage.setFocusPainted(false);
        buttonBlockImage.setActionCommand("ADD.IMAGE");
        buttonBlockImage.addActionListener(this);
        add(buttonBlockImage);
        
        // Botón Norma.
        ImageIcon iconBlockNorm= new ImageIcon(getClass().getResource("/resources/images/block_norm.gif"));
        buttonBlockNorm= new JButton(iconBlockNorm);
        buttonBlockNorm.setToolTipText(Language.get("IDS_15019"));
        buttonBlockNorm.setBorder(BorderFactory.createEmptyBorder(BORDER,BORDER,BORDER,BORDER));
        buttonBlockNorm.setVerticalTextPosition(AbstractButton.CENTER);
        buttonBlockNorm.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonBlockNorm.setMargin( menuMargin );
        buttonBlockNorm.setEnabled(true);
        buttonBlockNorm.setOpaque(false);
        buttonBlockNorm.setFocusPainted(false);
        buttonBlockNorm.setActionCommand("ADD.NORM");
        buttonBlockNorm.addActionListener(this);
        add(buttonBlockNorm);
        
        // Botón Gráfico.
        ImageIcon iconBlockGraph= new ImageIcon(getClass().getResource("/resources/images/block_graph.gif"));
        buttonBlockGraph= new JButton(iconBlockGraph);
        buttonBlockGraph.setToolTipText(Language.get("IDS_15020"));
        buttonBlockGraph.setBorder(BorderFactory.createEmptyBorder(BORDER,BORDER,BORDER,BORDER));
        buttonBlockGraph.setVerticalTextPosition(AbstractButton.CENTER);
        buttonBlockGraph.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonBlockGraph.setMargin( menuMargin );
        buttonBlockGraph.setEnabled(true);
        buttonBlockGraph.setOpaque(false);
        buttonBlockGraph.setFocusPainted(false);
        buttonBlockGraph.setActionCommand("ADD.GRAPH");
        buttonBlockGraph.addActionListener(this);
        add(buttonBlockGraph);
        
        // Botón Tabla.
        ImageIcon iconBlockTable = new ImageIcon(getClass().getResource("/resources/images/block_table.gif"));
        buttonBlockTable= new JButton(iconBlockTable);
        buttonBlockTable.setToolTipText(Language.get("IDS_00220"));
        buttonBlockTable.setBorder(BorderFactory.createEmptyBorder(BORDER,BORDER,BORDER,BORDER));
        buttonBlockTable.setVerticalTextPosition(AbstractButton.CENTER);
        buttonBlockTable.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonBlockTable.setMargin( menuMargin );
        buttonBlockTable.setEnabled(true);
        buttonBlockTable.setOpaque(false);
        buttonBlockTable.setFocusPainted(false);
        buttonBlockTable.setActionCommand("ADD.TABLE");
        buttonBlockTable.addActionListener(this);
        add(buttonBlockTable);
        
        // Botón Salto de página.
        ImageIcon iconBlockPageBreak= new ImageIcon(getClass().getResource("/resources/images/block_page_break.gif"));
        buttonBlockPageBreak= new JButton(iconBlockPageBreak);
        buttonBlockPageBreak.setToolTipText(Language.get("IDS_15013"));
        buttonBlockPageBreak.setBorder(BorderFactory.createEmptyBorder(BORDER,BORDER,BORDER,BORDER));
        buttonBlockPageBreak.setVerticalTextPosition(AbstractButton.CENTER);
        buttonBlockPageBreak.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonBlockPageBreak.setMargin( menuMargin );
        buttonBlockPageBreak.setEnabled(true);
        buttonBlockPageBreak.setOpaque(false);
        buttonBlockPageBreak.setFocusPainted(false);
        buttonBlockPageBreak.setActionCommand("ADD.PAGEBREAK");
        buttonBlockPageBreak.addActionListener(this);
        // This is the last button. enableOptions, frozenView, updateUI and reloadStrings each name
        // all fifteen fields, so a new button must be added to every one of them as well.
        add(buttonBlockPageBreak);
        
    }
    
    /**
     * <p>
     * Constructor de la clase.
     * </p>
     */
    public DockableToolbar()
    {
        // The button fields are assigned here, inside the constructor. Once construction returns
        // they are non-null, which the methods without null checks rely on.
        initializeDefaultToolbar();
        this.setRollover(true);
        // Turning off floating stops the bar from being dragged out into a window of its own, so
        // it stays inside its parent container.
        this.setFloatable(false);
        // This replaces JToolBar's default layout with a FlowLayout aligned to the trailing edge,
        // which is the right side in left-to-right orientation, with FlowLayout's own 5-pixel
        // gaps. FlowLayout keeps no per-component state, so switching to it after the buttons were
        // added keeps them in insertion order.
        this.setLayout(new FlowLayout(FlowLayout.TRAILING));
    }
    
    /**
     * <p>
     * Sobreescribo este método para controlar el evento asociado a cambiar
     * el Look&Feel. De esta manera, se restablecen el borde, la opacidad y
     * el pintado del foco de los botones.
     * </p>
     */
    @Override
    public void updateUI()
    {
        // This must run first because it installs the toolbar's new UI; the button settings below
        // are applied after that install.
        super.updateUI();
        
        // JToolBar's constructor calls updateUI before this class's field initializers and
        // constructor body run. On that first call every button field is still null, and these
        // checks skip the work; initializeDefaultToolbar then sets the buttons up itself.
        if(buttonPointer!=null)
        {
            // This border has zero top and bottom padding and BORDER (5) left and right. After a
            // look-and-feel change, each button therefore has 10 pixels less height than the
            // 5-all-round border from initializeDefaultToolbar gave it.
            buttonPointer.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
            // A non-opaque button lets the toolbar background show through. The same three
            // settings are repeated for each button below.
            buttonPointer.setOpaque(false);
            buttonPointer.setFocusPainted(false);
        }
        
        if(buttonCut!=null)
        {
            buttonCut.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
            buttonCut.setOpaque(false);
            buttonCut.setFocusPainted(false);
        }
        
        if(buttonCopy!=null)
        {
            buttonCopy.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
            buttonCopy.setOpaque(false);
            buttonCopy.setFocusPainted(false);
        }
        
        if(buttonPaste!=null)
        {
            buttonPaste.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
            buttonPaste.setOpaque(false);
            buttonPaste.setFocusPainted(false);
        }
        
        if(buttonEraser!=null)
        {
            buttonEraser.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
            buttonEraser.setOpaque(false);
            buttonEraser.setFocusPainted(false);
        }
        
        if(buttonBlockText!=null)
        {
            buttonBlockText.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
            buttonBlockText.setOpaque(false);
            buttonBlockText.setFocusPainted(false);
        }
        
        if(buttonBlockDate!=null)
        {
            buttonBlockDate.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
            buttonBlockDate.setOpaque(false);
            buttonBlockDate.setFocusPainted(false);
        }
        
        if(buttonBlockGrid!=null)
        {
            buttonBlockGrid.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
            buttonBlockGrid.setOpaque(false);
            buttonBlockGrid.setFocusPainted(false);
        }
        
        if(buttonBlockVariable!=null)
        {
            buttonBlockVariable.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
            buttonBlockVariable.setOpaque(false);
            buttonBlockVariable.setFocusPainted(false);
        }
        
        if(buttonBlockEvent!=null)
        {
            buttonBlockEvent.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
            buttonBlockEvent.setOpaque(false);
            buttonBlockEvent.setFocusPainted(false);
        }
        
        if(buttonBlockImage!=null)
        {
            buttonBlockImage.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
            buttonBlockImage.setOpaque(false);
            buttonBlockImage.setFocusPainted(false);
        }
        
        if(buttonBlockNorm!=null)
        {
            buttonBlockNorm.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
            buttonBlockNorm.setOpaque(false);
            buttonBlockNorm.setFocusPainted(false);
        }
        
        if(buttonBlockGraph!=null)
        {
            buttonBlockGraph.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
            buttonBlockGraph.setOpaque(false);
            buttonBlockGraph.setFocusPainted(false);
        }
        
        if(buttonBlockTable!=null)
        {
            buttonBlockTable.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
            buttonBlockTable.setOpaque(false);
            buttonBlockTable.setFocusPainted(false);
        }
        
        if(buttonBlockPageBreak!=null)
        {
            buttonBlockPageBreak.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
            buttonBlockPageBreak.setOpaque(false);
            buttonBlockPageBreak.setFocusPainted(false);
        }
        
    }
    
    /**
     * <p>
     * Método para añadir acción a los botones.
     * </p>
     * 
     * @param e Fuente de eventos.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Each action command maps to one fixed id: POINTER TB_POINTER, DELETE TB_ERASER, CUT
        // TB_CUT, COPY TB_COPY, PASTE TB_PASTE, then ADD.TEXT to ADD.PAGEBREAK TB_ADD_BLOCK_TEXT to
        // TB_ADD_BLOCK_PAGEBREAK. An unknown command
        // dispatches nothing. The dispatch is synchronous, so listeners finish before this method
        // returns.
        if("POINTER".equals(e.getActionCommand()))
            dispatchEvent(new ToolBarButtonEvent(this, ToolBarButtonEvent.TB_POINTER));
        else if("CUT".equals(e.getActionCommand()))
            dispatchEvent(new ToolBarButtonEvent(this, ToolBarButtonEvent.TB_CUT));
        else if("COPY".equals(e.getActionCommand()))
            dispatchEvent(new ToolBarButtonEvent(this, ToolBarButtonEvent.TB_COPY));
        else if("PASTE".equals(e.getActionCommand()))
            dispatchEvent(new ToolBarButtonEvent(this, ToolBarButtonEvent.TB_PASTE));
        else if("DELETE".equals(e.getActionCommand()))
            dispatchEvent(new ToolBarButtonEvent(this, ToolBarButtonEvent.TB_ERASER));
        else if("ADD.TEXT".equals(e.getActionCommand()))
            dispatchEvent(new ToolBarButtonEvent(this, ToolBarButtonEvent.TB_ADD_BLOCK_TEXT));
        else if("ADD.DATE".equals(e.getActionCommand()))
            dispatchEvent(new ToolBarButtonEvent(this, ToolBarButtonEvent.TB_ADD_BLOCK_DATE));
        else if("ADD.GRID".equals(e.getActionCommand()))
            dispatchEvent(new ToolBarButtonEvent(this, ToolBarButtonEvent.TB_ADD_BLOCK_GRID));
        else if("ADD.VARIABLE".equals(e.getActionCommand()))
            dispatchEvent(new ToolBarButtonEvent(this, ToolBarButtonEvent.TB_ADD_BLOCK_VARIABLE));
        else if("ADD.EVENT".equals(e.getActionCommand()))
            dispatchEvent(new ToolBarButtonEvent(this, ToolBarButtonEvent.TB_ADD_BLOCK_EVENT));
        else if("ADD.IMAGE".equals(e.getActionCommand()))
            dispatchEvent(new ToolBarButtonEvent(this, ToolBarButtonEvent.TB_ADD_BLOCK_IMAGE));
        else if("ADD.NORM".equals(e.getActionCommand()))
            dispatchEvent(new ToolBarButtonEvent(this, ToolBarButtonEvent.TB_ADD_BLOCK_NORM));
        else if("ADD.GRAPH".equals(e.getActionCommand()))
            dispatchEvent(new ToolBarButtonEvent(this, ToolBarButtonEvent.TB_ADD_BLOCK_GRAPH));
        else if("ADD.TABLE".equals(e.getActionCommand()))
            dispatchEvent(new ToolBarButtonEvent(this, ToolBarButtonEvent.TB_ADD_BLOCK_TABLE));
        else if("ADD.PAGEBREAK".equals(e.getActionCommand()))
            dispatchEvent(new ToolBarButtonEvent(this, ToolBarButtonEvent.TB_ADD_BLOCK_PAGEBREAK));
    }
    
    /**
     * <p>
     * Método que permite habilitar/inhabilitar las opciones de la toolBar.
     * </p>
     * 
     * @param enabled true:Habilita, false:Inhabilita.
     */
    public void enableOptions(boolean enabled)
    {
        // All fifteen buttons take the same state; the separator is left untouched. There are no
        // null checks, so this depends on the constructor having filled the fields.
        buttonPointer.setEnabled(enabled);
        buttonCut.setEnabled(enabled);
        buttonCopy.setEnabled(enabled);
        buttonPaste.setEnabled(enabled);
        buttonEraser.setEnabled(enabled);
        buttonBlockText.setEnabled(enabled);
        buttonBlockDate.setEnabled(enabled);
        buttonBlockGrid.setEnabled(enabled);
        buttonBlockVariable.setEnabled(enabled);
        buttonBlockEvent.setEnabled(enabled);
        buttonBlockImage.setEnabled(enabled);
        buttonBlockNorm.setEnabled(enabled);
        buttonBlockGraph.setEnabled(enabled);
        buttonBlockTable.setEnabled(enabled);
        buttonBlockPageBreak.setEnabled(enabled);
    }
    
    /**
     * <p>
     * Método que congela la vista inhabilitando todos los botones.
     * </p>
     * 
     * @param frozen true:Inhabilita, false:Habilita.
     */
    public void frozenView(boolean frozen)
    {
        // frozenView(true) has the same effect as enableOptions(false), and the reverse holds too.
        // Both write the same enabled flags, so whichever is called last decides the state.
        buttonPointer.setEnabled(!frozen);
        buttonCut.setEnabled(!frozen);
        buttonCopy.setEnabled(!frozen);
        buttonPaste.setEnabled(!frozen);
        buttonEraser.setEnabled(!frozen);
        buttonBlockText.setEnabled(!frozen);
        buttonBlockDate.setEnabled(!frozen);
        buttonBlockGrid.setEnabled(!frozen);
        buttonBlockVariable.setEnabled(!frozen);
        buttonBlockEvent.setEnabled(!frozen);
        buttonBlockImage.setEnabled(!frozen);
        buttonBlockNorm.setEnabled(!frozen);
        buttonBlockGraph.setEnabled(!frozen);
        buttonBlockTable.setEnabled(!frozen);
        buttonBlockPageBreak.setEnabled(!frozen);
    }
    
    /**
     * Re-reads all fifteen tooltips from Language with the keys used at creation, so calling this
     * after the active language changes refreshes the hover texts. Icons, borders and action
     * commands are not touched.
     */
    public void reloadStrings()
    {
        // Each key here must stay identical to the key for the same button in
        // initializeDefaultToolbar.
        buttonPointer.setToolTipText(Language.get("IDS_15021"));
        buttonCut.setToolTipText(Language.get("IDS_32379"));
        buttonCopy.setToolTipText(Language.get("IDS_00732"));
        buttonPaste.setToolTipText(Language.get("IDS_00742"));
        buttonEraser.setToolTipText(Language.get("IDS_00380"));
        buttonBlockText.setToolTipText(Language.get("IDS_00341"));
        buttonBlockDate.setToolTipText(Language.get("IDS_10103"));
        buttonBlockGrid.setToolTipText(Language.get("IDS_15008"));
        buttonBlockVariable.setToolTipText(Language.get("IDS_00306"));
        buttonBlockEvent.setToolTipText(Language.get("IDS_32680"));
        buttonBlockImage.setToolTipText(Language.get("IDS_32078"));
        buttonBlockNorm.setToolTipText(Language.get("IDS_15019"));
        buttonBlockGraph.setToolTipText(Language.get("IDS_15020"));
        buttonBlockTable.setToolTipText(Language.get("IDS_00220"));
        buttonBlockPageBreak.setToolTipText(Language.get("IDS_15013"));
    }
    
    /**
     * <p>
     * Calcula el tamaño preferido colocando los componentes visibles en
     * columnas según la altura disponible de la barra.
     * </p>
     */
    @Override
    public Dimension getPreferredSize() 
    {
        // x is the running total width and y is the height filled in the current column. Both
        // start at BORDER (5) as a leading margin.
        int x= BORDER;
        int y= BORDER;
            
        // getComponents returns the children in add order, including the separator.
        for(Component component: this.getComponents())
        {
            // Hidden components add nothing to either dimension.
            if(component.isVisible())
                if((y+component.getPreferredSize().getHeight()+BORDER)>this.getBounds().getHeight())
                {
                    // A component that would pass the bar's current height opens a new column, and
                    // x grows by that component's width plus BORDER. Example with bar height 70
                    // and 26×26 icons: the first two fit (y goes 5→36→67). The third gives
                    // 67+26+5=98>70, so x goes from 36 to 67.
                    x+= component.getPreferredSize().getWidth()+BORDER;
                    // y restarts at the first item of the new column: 5+26=31 in the example, with
                    // no trailing BORDER added, so the next icon brings y to 62. Before the first
                    // layout the bounds height is 0, so every component opens a column and y stays
                    // 5. Fifteen 26-pixel buttons plus the separator would then give a width of
                    // 5+sum(width+5) and a height of 5.
                    if(y>BORDER)
                        y= BORDER+ (int)component.getPreferredSize().getHeight();
                }
                else
                {
                    // When the component fits, it stacks in the current column and y grows by its
                    // height plus BORDER.
                    y+= component.getPreferredSize().getHeight()+BORDER;
                    // Only the first column adds its width here, because later columns were
                    // counted when they opened. Each column's width is therefore that of the
                    // component that started it, not of its widest member.
                    if(x==BORDER)
                        x+= component.getPreferredSize().getWidth()+BORDER;
                }
        }
        
        // The returned height is the y reached in the last column, not the height of the tallest
        // column.
        return new Dimension(x, y);
    }
    
}
