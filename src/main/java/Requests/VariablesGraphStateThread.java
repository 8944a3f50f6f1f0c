/*
 * Fetches variable values for a graph on its own thread, builds a graph XML document from them
 * with XMLGraphVariable, and writes it to the items temp directory. getGraphFilePath returns the
 * written file's path. It stays null unless every step in run succeeded.
 */
package Requests;

import Base.JBlocks.JGraphicVariableBlock;

import Utils.FileXmlManager;
import Utils.XMLSupport.XMLGraphVariable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.w3c.dom.Document;

public class VariablesGraphStateThread extends PSThread
{
    private String graphId;
    private String graphFilePath;
    private JGraphicVariableBlock block;

    public VariablesGraphStateThread(String graphId, JGraphicVariableBlock block)
    {
        this.graphId = graphId;
        // The thread works on block.clone() instead of the caller's object.
        this.block = block.clone();
        this.graphFilePath = null;
    }

    public String getGraphFilePath()
    {
        return graphFilePath;
    }

    @Override
    public void run()
    {
        // A null or empty graphId ends the thread before any connection, since the id also names
        // the output file.
        if ( graphId == null || "".equals(graphId) )
            return;
        if ( getURLConnection(0) ) {
            InputStream in = null;
            responsecode = tryToConnect();
            if ( responsecode == HttpURLConnection.HTTP_OK)
            {
                in = getInputStream();
                if ( in != null ) {
                    try {
                        XMLGraphVariable xmlGraphVariable = new XMLGraphVariable(block, in);
                        xmlGraphVariable.createGraphXml();
                        // The block's forced axis limits are written into the document's Y range
                        // info after the graph XML has been built.
                        if(block.getAxis().isForceMinValue()) {
                            xmlGraphVariable.setMinimumValueYInfo(block.getAxis().getMinValue());
                        }
                        if(block.getAxis().isForceMaxValue()) {
                            xmlGraphVariable.setMaximumValueYInfo(block.getAxis().getMaxValue());
                        }
                        Document doc = xmlGraphVariable.getDocument();
                        String itemsTempFileDir = FileXmlManager.getItemsTempFileDir();
                        FileXmlManager.saveXmlToFile(doc, itemsTempFileDir, this.graphId + ".xml");
                        // Set last, so it stays null if building or saving throws. For graphId g7
                        // the file saved is g7.xml, and the path comes from getFileName with the
                        // same directory and id.
                        this.graphFilePath = FileXmlManager.getFileName(itemsTempFileDir, this.graphId, "xml");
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
