/*
 * Label that can be dragged and dropped. It copies the text and icon of a given label and offers
 * itself as the transfer payload, under a single flavor that carries its own class. Two instances
 * count as equal when their texts match.
 */
package SelvoVan.Base.LanteVel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JLabel;

/**
 * Etiqueta con soporte de drag & drop
 */
public class JNodeInfo extends JLabel implements Transferable {
	public final static DataFlavor INFO_FLAVOR=new DataFlavor(JNodeInfo.class,"SelvoVan.Node.Information");

	public final static DataFlavor[] flavors=new DataFlavor[] { INFO_FLAVOR };

	public boolean equals(final Object d) {
		if (d instanceof JNodeInfo) return this.getText().equals(((JNodeInfo)d).getText());
		return super.equals(d);
	}

	/**
	 * Kept in step with equals: equal texts give equal hashes, and a null text hashes to 0.
	 */
	public int hashCode() {
		final String text=getText();
		return text==null?0:text.hashCode();
	}

	public JNodeInfo(final String title) {
		this(new JLabel(title==null?"":title));
	}

	public JNodeInfo(final JLabel label) {
		setText(label.getText());
		setIcon(label.getIcon());
	}

	/**
	 * Devuelve el valor de drag y drop
	 */
	public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException,IOException {
		// The data handed over is this same label, not a copy.
		if (flavor.equals(INFO_FLAVOR)) return this;
		else throw(new UnsupportedFlavorException(flavor));
	}

	/**
	 * Devuelve el dato soportado
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	/**
	 * Informa de si el flavor es soportado
	 */
	public boolean isDataFlavorSupported(final DataFlavor flavor) {
		return flavor.equals(INFO_FLAVOR);
	}
}
