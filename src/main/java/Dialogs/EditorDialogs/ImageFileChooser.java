package Dialogs.EditorDialogs;

import Base.Language;

import Utils.Utils_2;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ImageFileChooser extends JFileChooser {

    private String title;

    /**
     *
     * @param title The title of the dialog
     */
    public ImageFileChooser(String title) {
        super(title);
        this.title = title;
        addChoosableFileFilter(new ImageFilter());
        // Only the image filter is offered; there is no "all files" choice.
        setAcceptAllFileFilterUsed(false);
    }

    public int showDialog(Component parent) {
        // The stored title is passed as the approve button text.
        return showDialog(parent, title);
    }

    public byte[] getImageFromDialog(Component parent) {
        FileInputStream in = null;
        // Stays null when the user does not approve or reading fails. Read errors are only
        // printed.
        byte[] imageData = null;
        int returnValue = showDialog(parent);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            // Get the selected image
            File file = getSelectedFile();
            try {
                in = new FileInputStream(file);
                imageData = Utils_2.getByteArrayFromFile(in);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                // in is null when opening the file threw, so only a stream that was opened is
                // closed.
                try {
                    if (in != null)
                        in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return imageData;
    }

    /*
     * Filter to select images with extensions png, gif, jpeg and jpg
     */
    public class ImageFilter extends FileFilter {

        // Constants names for any valid extension
        // This acronyms have the purpose of make the source code more readable
        public final static String jpeg = "jpeg";
        public final static String jpg  = "jpg";
        public final static String gif  = "gif";
        public final static String png  = "png";

        /*
         * Get the extension of a file.
         */
        private String getExtension(File file) {
                String ext = null;
                String s = file.getName();
                int i = s.lastIndexOf('.');

                // A dot at index 0 or at the end gives no extension. Examples: ".png" and "a."
                // give null; "Photo.JPG" gives "jpg". Lowercasing makes the match
                // case-insensitive.
                if (i > 0 && i < s.length() - 1) {
                    ext = s.substring(i + 1).toLowerCase();
                }
                return ext;
        }

        // Accept all directories and image files
        public boolean accept(File f) {
            String extension;

            // Directories are accepted so the user can browse into them.
            if (f.isDirectory())
                return true;
            else {
                extension = getExtension(f);
                if (extension != null) {
                    if (extension.equals(gif) ||
                        extension.equals(jpeg) || 
                        extension.equals(jpg) ||
                        extension.equals(png)) {
                            return true;
                    } else
                        return false;
                }
            }
            return false;
        }

        // The description of this filter. For the combo box of the dialog
        public String getDescription() {
            return Language.get("IDS_32080");
        }
    }

}
