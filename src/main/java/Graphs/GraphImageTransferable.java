package Graphs;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * An image of a graph put on the clipboard, offered as an image flavor. A null image (a graph
 * not painted yet) offers no flavor.
 */
public class GraphImageTransferable implements Transferable
{
	private final Image image;

	public GraphImageTransferable(Image image)
	{
		this.image = image;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return image == null ? new DataFlavor[0] : new DataFlavor[] { DataFlavor.imageFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return image != null && DataFlavor.imageFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
		return image;
	}
}
