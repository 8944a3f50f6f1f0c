/*
 * Multi-selection open dialog whose filters come from the extension list that GENERICFILEDriver
 * returns. It adds one filter per extension, plus a combined filter that accepts any listed
 * extension and also CFG. Extensions are compared in upper case, which is how getExtension returns
 * them. Directories always pass, so the user can browse.
 */
package SelvoVan.Base.LanteVel;

import Base.Language;

import SelvoVan.Base.Drivers.FileDrivers.GENERICFILE.GENERICFILEDriver;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * JFileChooser por defecto para SelvoVan
 */
public class JPVFileChooser extends JFileChooser {
	public class CustomAllFileFilter extends FileFilter {
		public boolean accept(final File f) {
			if (f.isDirectory()) return true;
			final String ext=getExtension(f);
			if (ext!=null) {
				for(final String file:supportedFiles) if (file.equals(ext)) return true;
				if ("CFG".equals(ext)) return true;
			}
			return false;
		}

		public String getDescription() {
			return Language.get("IDS_20028"); //$NON-NLS-1$
		}
	}

	public class MyFileFilter extends FileFilter {
		private String type;

		public MyFileFilter(final String type) {
			this.type=type;
		}

		public boolean accept(final File f) {
			if (f.isDirectory()) return true;
			final String ext=getExtension(f);
			if (ext!=null) {
				// Los ficheros COMTRADE se identifican por su extension CFG
				if ("CMT".equals(type)) {
					if ("CFG".equals(ext)) return true;
				} else if (type.equals(ext)) return true;
			}
			return false;
		}

		public String getDescription() {
			if ("CMT".equals(type)) return "COMTRADE";
			else return type;
		}
	}

	public static String[] supportedFiles=GENERICFILEDriver.getSupportedFiles();

	/**
	 * get the extension of a file.
	 */
	public static String getExtension(final File f) {
		String ext=null;
		final String s=f.getName();
		final int i=s.lastIndexOf('.');
		// The dot can't be the first or the last character. For example, "data.csv" gives "CSV",
		// while ".profile" and "file." give null, so both filters reject those files.
		if ((i>0)&&(i<s.length()-1)) ext=s.substring(i+1).toUpperCase();
		return ext;
	}

	public JPVFileChooser() {
		super();
		// Only the filters added below are offered, with no stock accept-all entry.
		setAcceptAllFileFilterUsed(false);
		setDialogType(JFileChooser.OPEN_DIALOG);
		setDragEnabled(false);
		setMultiSelectionEnabled(true);
		final String[] type=GENERICFILEDriver.getSupportedFiles();
		addChoosableFileFilter(new CustomAllFileFilter());
		// Each extension is upper-cased because MyFileFilter compares it with equals against
		// getExtension's upper-case result.
		for(final String element:type) addChoosableFileFilter(new MyFileFilter(element.toUpperCase()));
	}
}
