package SelvoVan.Main;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Lets the user drop files on a component and its children: every drop of a file list is handed
 * to the listener.
 */
public class CustomFileDrop {

	/**
	 * Receives the files dropped.
	 */
	public interface Listener {
		public void filesDropped(File[] files);
	}

	private final Listener listener;

	private final DropTargetAdapter dropListener = new DropTargetAdapter() {
		@Override
		public void dragEnter(DropTargetDragEvent event) {
			if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
				event.acceptDrag(DnDConstants.ACTION_COPY);
			else
				event.rejectDrag();
		}

		public void drop(DropTargetDropEvent event) {
			Transferable transferable = event.getTransferable();
			if (!transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				event.rejectDrop();
				return;
			}
			event.acceptDrop(DnDConstants.ACTION_COPY);
			try {
				List<?> list = (List<?>)transferable.getTransferData(DataFlavor.javaFileListFlavor);
				File[] files = list.toArray(new File[list.size()]);
				listener.filesDropped(files);
				event.dropComplete(true);
			}
			catch (UnsupportedFlavorException e) {
				System.out.println(getClass().getName() + " : " + e.getMessage());
				event.dropComplete(false);
			}
			catch (IOException e) {
				System.out.println(getClass().getName() + " : " + e.getMessage());
				event.dropComplete(false);
			}
		}
	};

	/**
	 * Registers the drop target on the component and on every child it holds now.
	 */
	public CustomFileDrop(Component component, Listener listener) {
		this.listener = listener;
		makeDropTarget(component);
	}

	private void makeDropTarget(Component component) {
		new DropTarget(component, DnDConstants.ACTION_COPY, dropListener, true);
		if (component instanceof Container) {
			for (Component child : ((Container)component).getComponents())
				makeDropTarget(child);
		}
	}
}
