/*
 * Fetches table data on its own thread, parses the reply into a DOM document, lets XmlTable set
 * default values using the block, and saves the document as tableId.xml in the items temp
 * directory. getTableFilePath and getRows stay null and 0 in four cases: the id is empty, the
 * status is not 200, an exception is thrown, or setDefaultTableValue returns false.
 */
package Requests;

import Base.JBlocks.JTableVariableBlock;

import Utils.FileXmlManager;
import Utils.XMLSupport.XmlTable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.w3c.dom.Document;

public class VariablesTableStateThread extends PSThread {
    private String tableId;
    private String tableFilePath;
    private JTableVariableBlock block;
    private int rows;

    public VariablesTableStateThread(String tableId, JTableVariableBlock block)
    {
        this.tableId = tableId;
        // The thread works on block.clone() rather than the caller's object.
        this.block = block.clone();
        this.tableFilePath = null;
        this.rows = 0;
    }

    public String getTableFilePath() {
        return tableFilePath;
    }

    public int getRows() {
        return rows;
    }

    @Override
    public void run()
    {
        // A null or empty tableId ends the thread before any connection, since the id also names
        // the output file.
        if ( tableId == null || "".equals(tableId) )
            return;
        if ( getURLConnection(0) ) {
            InputStream in = null;
            responsecode = tryToConnect();
            if ( responsecode == HttpURLConnection.HTTP_OK)
            {
                in = getInputStream();
                if ( in != null ) {
                    try {
                        Document doc = FileXmlManager.getXmlFromInputStream(in);
                        XmlTable table = new XmlTable(this.block);
                        table.setDocument(doc);
                        // The file is written, and rows and path are set, only when
                        // setDefaultTableValue returns true.
                        if(table.setDefaultTableValue(doc)) {
                            String itemsTempFileDir = FileXmlManager.getItemsTempFileDir();
                            FileXmlManager.saveXmlToFile(doc, itemsTempFileDir, this.tableId + ".xml");
                            this.rows = table.getNumRowTags();
                            this.tableFilePath = FileXmlManager.getFileName(itemsTempFileDir, this.tableId, "xml");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            closeAll(in);
        }
    }
}
