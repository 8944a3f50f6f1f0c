package Main.Wizzard;

import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JNormBlock;
import Base.JBlocks.JNormMiddleBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.JBlocks.JPageBreakBlock;
import Base.JBlocks.JTextBlock;
import Base.Panels.EditorViewPanel;

import Beans.DataBaseNorms;
import Beans.Filter;
import Beans.Norm;
import Beans.Template;

import Dialogs.Wizzard.WizzardDialog;

import Utils.Utils_2;

import java.awt.Font;
import java.awt.Toolkit;
import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * Creates a template for normolog from a database norm
 * 
 */
public class WizzardManager 
  {
  private DataBaseNorms norms;              //Norms in database
  private Norm          selectedNorm;       //Selected norm among norms
  private boolean       showBasic;          //To show basic norm block for each filter
  private boolean       showParameter;      //To show parameter norm block for each filter
  private boolean       showMiddle;         //To show middle norm block for each filter
  private boolean       showAdvanced;       //To show advanced norm block for each filter
  private boolean       showPageBreak;      //To show page break block between filters

  //Block font
  private final int DEFAULT_TITLE_FONT_SIZE = 14;  //Default title font size
  private final int DEFAULT_TABLE_FONT_SIZE = 10;  //Default table font size




  public WizzardManager(DataBaseNorms aDataBaseNorms)
    {
    Vector<Norm> vNorms;

    if(aDataBaseNorms == null)
      {
      vNorms = new Vector<Norm>();

      //!!!WARNING: in order that norms will be in the same order as data base use the same iterator
      Iterator<Norm> iter = Utils_2.norms.getNorms().iterator();

      norms = new DataBaseNorms(vNorms, "0");

      // Norms are added in the iteration order of Utils_2.norms, and each one is a clone() of the
      // stored norm.
      while(iter.hasNext())
        vNorms.add(iter.next().clone());
      }
    else 
      norms = aDataBaseNorms;

    selectedNorm   = null;
    showBasic      = true;
    showParameter  = true;
    showMiddle     = true;
    showAdvanced   = true;
    showPageBreak  = true;
    } 
    



  /**
   * Launches dialog box and obtain a norm
   * 
   * @return true if a norm was selected for normolog creation
   */
  public boolean launchWizzard()
    {
    //Variables
    Norm aNorm = null;

    WizzardDialog wizzard = new WizzardDialog(norms);
    wizzard.pack();

    int w = 320;
    int h = 300;
    // Centres a 320 x 300 dialog on the screen. For example, on a 1920 x 1080 screen it is placed
    // at x = 800, y = 390. These bounds replace the size chosen by pack().
    wizzard.setBounds((Toolkit.getDefaultToolkit().getScreenSize().width - w) / 2 , (Toolkit.getDefaultToolkit().getScreenSize().height - h) / 2 , w , h);
    wizzard.setVisible(true);

    if(wizzard.isCanceled())
      {
      wizzard.dispose();
      return false;
      }

    //Get selected norm and blocks to show
    String id = wizzard.getSelectedNormId();

    showBasic      = wizzard.isBasicSelected();
    showParameter  = wizzard.isParameterSelected();
    showMiddle     = wizzard.isMiddleSelected();
    showAdvanced   = wizzard.isAdvancedSelected();
    showPageBreak  = wizzard.isPageBreakSelected();

    wizzard.dispose();


    // A null id means no norm was picked. selectedNorm then keeps its earlier value, and the block
    // flags read above stay stored anyway.
    if(id == null)
      return false;
    else
      {
      //A norm selected
      aNorm = (Utils_2.getNormById(id)).clone();

      selectedNorm = aNorm;
      }

    return true;
    }  
  



  /**
  * Constructs from the norm selected a new template
  * @return The template constructed
  */
  public Template getNewTemplate()
    {
    //Variables
    String normId;    //Norm id
    String filterId;  //Filter id

    // Returns null until launchWizzard has stored a selected norm.
    if(selectedNorm == null)
      return null;
    else
      {
      Template t = new Template();

      normId = selectedNorm.getId();

      Iterator<Filter> iterFilters = selectedNorm.getFilterList().iterator();

      Filter aFilter = null;
    
      // Index of the filter being processed, used to detect the last one.
      int currentFilter = 0;

      while(iterFilters.hasNext())
        {
        aFilter  = null;
        filterId = null;

        aFilter = iterFilters.next();

        filterId = aFilter.getId();

        //Filter typetxt
        JTextBlock txt = new JTextBlock(aFilter.getTypeTxt());
        // The title keeps the block's font family but is forced to bold at 14 pt.
        txt.setFont(new Font(txt.getFont().getFamily(), Font.BOLD, DEFAULT_TITLE_FONT_SIZE));
        t.addBlock(txt);
        
        //Empty row
        t.addBlock(new JTextBlock());

        //Basic norm block
        if(showBasic)
          {
          JNormBasicBlock aBasicBlock = new JNormBasicBlock("???", normId, filterId);
          t.addBlock(aBasicBlock);
          setDefaultValues(aBasicBlock);

          //Empty row if we have parameter or middle or advanced
          if(showParameter || showMiddle || showAdvanced)
            t.addBlock(new JTextBlock());
          }

        //Parameter block
        if(showParameter)
          {
          // Filters with more than 12 variables get no parameter block. The blank row after the
          // basic block is still added, because that check only looks at the flags.
          if(aFilter.getVariablesCount() <= 12)
            {
            JNormParameterBlock aParameterBlock = new JNormParameterBlock("???", normId, filterId);
            t.addBlock(aParameterBlock);
            setDefaultValues(aParameterBlock);

            //Empty row if we have middle or advanced
            if(showMiddle || showAdvanced)
              t.addBlock(new JTextBlock());
            }
          }

        //Middle block
        if(showMiddle)
          {
          JNormMiddleBlock aMiddleBlock = new JNormMiddleBlock("???", normId, filterId);
          t.addBlock(aMiddleBlock);
          setDefaultValues(aMiddleBlock);

          //Empty row if we have advanced
          if(showAdvanced)
            t.addBlock(new JTextBlock());
          }

        //Advanced block
        if(showAdvanced)
          {
          // As with the parameter block, filters with more than 12 variables get no advanced
          // block.
          if(aFilter.getVariablesCount() <= 12)
            {
            JNormAdvancedBlock aAdvancedBlock = new JNormAdvancedBlock("???", normId, filterId);
            t.addBlock(aAdvancedBlock);
            setDefaultValues(aAdvancedBlock);
            }
          }

        //Add Page Break
        if( (showPageBreak) && (currentFilter < selectedNorm.getFilterList().size()-1) )
          {
          JPageBreakBlock aPageBreakBlock = new JPageBreakBlock(EditorViewPanel.BACKGROUND_COLOR, JPageBreakBlock.BREAK_HEIGHT, 18, JPageBreakBlock.DEFAULT_STROKE_WIDTH);
          t.addBlock(aPageBreakBlock);
          }

        currentFilter++;
        }

      return t;
      }
    }




  /**
  * Set default values to a norm block
  */
  private void setDefaultValues(JNormBlock aBlock)
    {
    aBlock.setShowTitle(false);
    aBlock.setShowNorm(false);
    aBlock.setShowFilter(false);

    // Only the table-like parameter and advanced blocks drop to the 10 pt table size. Font family
    // and style are kept.
    if((aBlock instanceof JNormParameterBlock) || (aBlock instanceof JNormAdvancedBlock))
      aBlock.setFont(new Font(aBlock.getFont().getFamily(), aBlock.getFont().getStyle(), DEFAULT_TABLE_FONT_SIZE));
    }




  } //End of class
