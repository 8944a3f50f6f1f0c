/*
 * Shows a table described by a TableXML as a JDefinedTable inside a scroll pane, with an optional
 * centred title above it. build copies rows, header and display flags into the table, then fills
 * in missing cell formatting from each row's own CellInfo, then a cycling row pattern, then a
 * cycling column pattern, so each later source only fills what earlier ones left empty. The
 * TableXML is kept only after building finishes, and the two export methods read rows and header
 * from it, joined with the line feed and separator held in the properties map.
 */
package Tables;

import Base.Circontrol;
import Base.Exported;

import Controls.Table.CellInfoControl;
import Controls.Table.ColumnControl;
import Controls.Table.HeaderControl;
import Controls.Table.RowControl;

import LanteVel.JDefinedTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/** Used to represent a Table. It is composed of a table (JDefinedTable) 
 *  inside a scroll pane, and an optional title. 
 */
public class Table extends JComponent implements Exported {
  
  /** Graphical view of the table. It supports both graphical and data handling*/
  protected JDefinedTable list           = new JDefinedTable();

  /**
   * Stays null until build completes, so isTableWellFormed returns false and both exports write no
   * header or rows before that.
   */
  protected TableXML tXML                = null;
  protected JScrollPane  scrollPane      = null;
  protected JLabel title                 = new JLabel();
  /**
   * Holds the export keys "LF", "SEP" and "DECSEP"; only the first two get defaults, so "DECSEP"
   * is null until set through setExportProperty.
   */
  protected HashMap<String, String> properties = new HashMap<String, String>();
  
  protected ArrayList<String> headers;
  
  public Table() {
    super();
    properties.put("LF", System.getProperty("line.separator"));
    properties.put("SEP", ";");
    this.setOpaque(false);
    this.setLayout(new BorderLayout());
    // Zero preferred viewport size keeps the table's own preferred size from dictating the scroll
    // pane's size, so the BorderLayout decides it.
    list.setPreferredScrollableViewportSize(new Dimension(0,0));
    scrollPane = new JScrollPane(list);
    this.add(title, BorderLayout.NORTH);
    this.add(scrollPane, BorderLayout.CENTER);
  }
  
  /**
   * True once a TableXML has been built and it has at least one of a toolbar, a row, a header
   * entry or a title.
   */
  public boolean isTableWellFormed() {
    return (
      (tXML != null)
      &&
      (
        tXML.getToolbar() != null
        ||
        !tXML.getRows().isEmpty()
        ||
        !tXML.getHeader().isEmpty()
        ||
        tXML.getTitle() != null
      )
    );
  }
  
  public TableXML getTableXML() {
    return tXML;
  }
  
  public String getTitle() {
    if (title != null) return title.getText();
    else return null;
  }
  
  public void reset() {
    if (list != null) list.removeAll();
  }
  
  public void setReorderingAllowed(boolean reorderingAllowed_){
    if (list != null) list.setReorderingAllowed(reorderingAllowed_);
  }
  
  /**
   * Does nothing when there is no title; text is only replaced when non-empty, and unset colour,
   * font and background fall back to white, bold 16 point and white.
   */
  private void buildTitle(TableXML newTableXML_){
    if (newTableXML_ == null || newTableXML_.title == null) return;
    title.setHorizontalAlignment(SwingConstants.CENTER);
    title.setOpaque(true);
    // - - - Title definition - - - - - - - - - - - - - - - - - - - - - -
    if (newTableXML_.title.getText() != null && newTableXML_.title.getText().length() > 0) title.setText(newTableXML_.title.getText());
    if (newTableXML_.title != null && newTableXML_.title.getColor() != null) title.setForeground(newTableXML_.title.getColor());
    else title.setForeground(Color.WHITE);
    if (newTableXML_.title != null && newTableXML_.title.getFont() != null) title.setFont(newTableXML_.title.getFont().getSwingFontNormalized());
    else title.setFont(title.getFont().deriveFont(Font.BOLD, 16.0F));
    if (newTableXML_.title != null && newTableXML_.title.getBackground() != null){
      title.setBackground(newTableXML_.title.getBackground().getColor());
    } else title.setBackground(Color.WHITE);
  }
  
  public void build(TableXML newTableXML_) {
    // Passing the already built TableXML again returns at once, so changes made inside it are not
    // picked up by calling build again.
    if (newTableXML_ == null || tXML == newTableXML_) return;

    buildTitle(newTableXML_);
    
    // The title label is removed from the layout when it ended up with no text.
    if (title == null || title.getText() == null 
        || title.getText().length() == 0) this.remove(title);

    list.setRows(newTableXML_.rows);
    list.setHeader(newTableXML_.header);
    list.setShowGrid(false);
    list.setShowVerticalLines(newTableXML_.drawVerticalLine);
    list.setShowHorizontalLines(newTableXML_.drawHorizontalLine);
    list.updateTable(newTableXML_.visibleHeader);
    list.setRowSelectionAllowed(newTableXML_.allowInteraction);
    list.setDragEnabled(newTableXML_.allowInteraction);
    list.setEnabled(newTableXML_.allowInteraction);
    
    for (RowControl row: newTableXML_.rows) {
      if (row.getCellInfo() != null) {
        for (ColumnControl cell: row.getColumns()) {
          if (cell.getCellInfoControl() == null) cell.setCellInfo(row.getCellInfo());
        }
      }
    }
    
    // Rows before getFirstRowPattern are skipped, then patterns repeat in order; with 2 patterns,
    // first row 1 and 5 rows, row 0 is untouched, rows 1 and 3 get pattern 0, rows 2 and 4 get
    // pattern 1.
    if (newTableXML_.rowPattern.size() > 0) {
      int rowCount = 0;
      while (rowCount < newTableXML_.rows.size()) {
        if (rowCount < newTableXML_.getFirstRowPattern()) {
          rowCount++;
          continue;
        }
        for (CellInfoControl rowPatternColor: newTableXML_.rowPattern) {
          // Each pattern's width is set to 10.0 every time it is applied.
          rowPatternColor.setWidth(10.0);
          for (ColumnControl cell: newTableXML_.rows.get(rowCount).getColumns()) {
            if (cell.getCellInfoControl() == null) cell.setCellInfo(rowPatternColor);
            else if (cell.getCellInfoControl().getBackground() == null) {
              cell.getCellInfoControl().setBackground(rowPatternColor.getBackground());
            }
          }
          rowCount++;
          // Stops mid-cycle when rows run out, so the outer while also ends.
          if (rowCount >= newTableXML_.rows.size()) break;
        }
      }
    }
    
    // Column index modulo the pattern count picks the pattern; with 2 patterns, columns 0, 1 and 2
    // get patterns 0, 1 and 0.
    if (newTableXML_.columnPattern.size() > 0) {
      for (RowControl row: newTableXML_.rows) {
        int columnCount = 0;
        for (ColumnControl cell: row.getColumns()) {
          CellInfoControl columnPatternColor = newTableXML_.columnPattern.get(columnCount%newTableXML_.columnPattern.size());
          if (cell.getCellInfoControl() == null) cell.setCellInfo(columnPatternColor);
          else if (cell.getCellInfoControl().getBackground() == null) {
            cell.getCellInfoControl().setBackground(columnPatternColor.getBackground());
          }
          columnCount++;
        }
      }
    }
    
    list.updateSortingPolicy(newTableXML_.visibleHeader);
    
    // Assigned last, so exports and isTableWellFormed see the new description only once formatting
    // is done.
    tXML = newTableXML_;
  }

  
  /**
   * Sets an export property (line feed, separators)
   */
  public void setExportProperty(String propertyName_, String propertyValue_) {
    properties.put(propertyName_, propertyValue_);
  }

  
  /**
   * Exports a table to Txt format
   */
  public String exportToTxt() {
    // Before build there is no header, so only the title is written.
    String exportedTable = "";
 
    // The title line is written only when it has text; the header line's line feed is written even
    // with no header.
    if (title != null && title.getText() != null && title.getText().length() != 0) 
      exportedTable += title.getText() + properties.get("LF");
    for (int count = 0; tXML != null && count < tXML.getHeader().size(); count++) {
      exportedTable += tXML.getHeader().elementAt(count).getText();
      if (count < tXML.getHeader().size()-1) exportedTable += properties.get("SEP");
    }
    exportedTable += properties.get("LF");
    exportedTable += exportToCsv();
    
    return exportedTable;
  }
  
  
  /** 
   * Exports just data of a table to Csv format
   */
  public String exportToCsv() {
    String exportedTable = "";
    // Header ids fix the output column order, and each row's cells are looked up by those ids
    // rather than by position.
    ArrayList<String> headerIds = new ArrayList<String>();
    
    for (int count = 0; tXML != null && count < tXML.getHeader().size(); count++) {
      headerIds.add(tXML.getHeader().elementAt(count).getId());
    }
    
    if (tXML != null) {
      for (int rowCount = 0; rowCount < tXML.rows.size(); rowCount++) {
        Iterator<String> headerIterator = headerIds.iterator();
        RowControl row = tXML.rows.get(rowCount);
        for (int columnCount = 0; columnCount < row.getnumberOfColumns(); columnCount++) {
          String headerId = headerIterator.next();
          // Each cell text goes through parseDoubleWithSeparator with the "DECSEP" property; when
          // that returns "-", the raw text is written instead of the converted value.
          if (Circontrol.parseDoubleWithSeparator(row.getColumn(headerId).getText(), properties.get("DECSEP")).equals("-")) { 
            exportedTable += row.getColumn(headerId).getText();
          } else {
            exportedTable += Circontrol.parseDoubleWithSeparator(row.getColumn(headerId).getText(), properties.get("DECSEP"));
          }
          // The separator goes between columns only, never after the last one, and every row ends
          // with the line feed.
          if (columnCount < row.getnumberOfColumns()-1) exportedTable += properties.get("SEP");
        }
        exportedTable += properties.get("LF");
      }
    }

    return exportedTable;
  }
}
