/*
 * Holds an image as raw bytes, decodes them with ImageIcon to learn the pixel size, and draws the
 * image scaled into a buffer kept until something clears it. The bytes, the cached width and
 * height, the aspect-ratio flag and the inherited buffer are shared state: setImageFromBytesArray
 * and setMaintainAspectRatio null the buffer, and zero sizes make getImageBounds decode again.
 * getImageBounds sizes the image from a minimum height plus the format height and feeds
 * getPreferredMinHeightToTranslate and translate, which convert millimetres to pixels and back to
 * build one ImageControl. Implementing TranslatableOnGrid lets a grid block accept it as a cell.
 */
package Base.JBlocks;

import Base.Base64;
import Base.Language;

import Beans.Generator.BaseControl;
import Beans.Generator.ImageControl;

import Utils.Utils_2;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Clase que obtiene una imagen desde un array de bytes para mostrarla en el
 * formulario.
 */
public class JImageBlock
        extends JGenericBlock
        implements TranslatableOnGrid {

    /* Array de bytes que contiene la imagen */
    private byte[] bytesArray;
    /**
     * Any negative value makes getPreferredMinHeight compute a height; resetPaint sets it back to
     * -1.
     */
    private int minImageHeight;
    private boolean maintainAspectRatio;
    /**
     * Decoded pixel size of the image; zero in either means unknown, which makes getImageBounds
     * decode the bytes again.
     */
    private int iconHeight;
    private int iconWidth;

    public JImageBlock() {
        // Starts with no image; the cast selects the byte-array constructor.
        this((byte[]) null);
    }
    /**
     * Constructor de la clase JImageBlock. Inicializa todos los parámetros de la
     * clase.
     */
    public JImageBlock(byte[] bytes) {
        try {
            if (bytes != null) {
                // The caller's array is copied, so later changes to it do not alter this image,
                // and the block height is set to the image's pixel height.
                bytesArray = new byte[bytes.length];
                System.arraycopy(bytes, 0, bytesArray, 0, bytes.length);
                ImageIcon icon = new ImageIcon(bytesArray);
                iconHeight = icon.getImage().getHeight(icon.getImageObserver());
                iconWidth = icon.getImage().getWidth(icon.getImageObserver());
                setHeight(iconHeight);
            } else {
                bytesArray = null;
            }
        } catch (OutOfMemoryError e) {
            System.out.println("Límite de memoria alcanzado.");
            // When memory runs out the block keeps no image, and paint then draws nothing.
            bytesArray = null;
        }
        // Set after the try so they hold even when decoding failed.
        maintainAspectRatio = true;
        buffer = null;
        minImageHeight = -1;
    }

    public byte[] getImageBytesArray() {
        return bytesArray;
    }

    public void setImageFromBytesArray(byte[] bytes) {
        // Null is ignored and the current image stays.
        if (bytes == null) {
            return;
        }
        try {
            // If this allocation fails the assignment never happens, so the previous bytes stay.
            bytesArray = new byte[bytes.length];
            System.arraycopy(bytes, 0, bytesArray, 0, bytes.length);
        } catch (OutOfMemoryError e) {
            System.out.println("Límite de memoria alcanzado.");
        }
        // The buffer and sizes are reset so the next paint or getImageBounds decodes the new
        // bytes; the block height is left as it was.
        buffer = null;
        iconHeight = 0;
        iconWidth = 0;
    }

    public boolean getMaintainAspectRatio() {
        return maintainAspectRatio;
    }

    public void setMaintainAspectRatio(boolean maintain) {
        this.maintainAspectRatio = maintain;
        // Clearing the buffer makes the next paint redraw with the new scaling mode.
        buffer = null;
    }

    @Override
    public String getBlockTitle() {
        return Language.get("IDS_32078");
    }

    @Override
    public JImageBlock clone() {
        // setImageFromBytesArray copies the bytes again, so clone and original never share an
        // array.
        JImageBlock clone = new JImageBlock();
        this.cloneFormat(clone);
        clone.setImageFromBytesArray(bytesArray);
        clone.setMaintainAspectRatio(maintainAspectRatio);
        return clone;
    }

    @Override
    public boolean isResizeSupported() {
        return true;
    }

    @Override
    public void resetPaint() {
        super.resetPaint();
        minImageHeight=-1;
    }

    public void clear()
    {
        // The cached width and height are kept; paint and getPreferredMinHeight return early once
        // the bytes are null.
        bytesArray = null;
        buffer = null;
    }

    /**
     * Devuelve la altura que ocupará el componentente.
     * @param g2
     * @param pageWidth el ancho de la página donde estará contenido
     * @return
     */
    @Override
    public int getPreferredHeight(Graphics2D g2, int pageWidth) {
        // Depends only on the format height and the vertical borders, not on the image.
        return (format.getHeight() + getBorderUp() + getBorderBottom());
    }

    public int getPreferredMinHeight(Graphics2D g2d, int pageWidth) {
        // Without an image the minimum is 0. g2d is not read.
        if (bytesArray == null) return 0;
        try {
            if (minImageHeight < 0) {
                int minHeight = 0;

                double originalWidth;
                double originalHeight;

                double relation;
                int realW;

                // Calculamos el tamaño de la imagen mas pequeña posible en función del ancho total.
                originalWidth = iconWidth;
                originalHeight = iconHeight;


                // calculamos la máxima zona admisible en px
                realW = pageWidth - (getBorderRight() + getBorderLeft());
                // Calculamos la relación entre el ancho disponible y el de la imagen.
                relation = (double) realW / originalWidth;
                // Calculamos el alto escalado
                minHeight = (int) (originalHeight * relation);

                minHeight = (int) (minHeight * 0.01);
                return minHeight;
            }
            else return minImageHeight;
        } catch (OutOfMemoryError e) {
            System.out.println("Límite de memoria alcanzado.");
        }
        // Reached only when memory runs out: falls back to the vertical borders.
        return getBorderUp() + getBorderBottom();
    }

    /**
     * Calcula el area que ocupará el componente en px.
     * @param x la posición x donde se pinta
     * @param y la posición y donde se pinta
     * @param preferredWidth el ancho que se desea que ocupe el componente
     * @return
     */
    protected Rectangle2D getImageBounds(double x,
            double y,
            double preferredWidth) {

        double imageX = 0,
                imageY = 0,
                imageWidth = 0,
                imageHeight = 0;

        int minHeight;
        // The minimum plus the format height is the box the image must fit in; when that sum is
        // not above the vertical borders, the borders are added once more so some height remains.
        // Example: minimum 1, format 0, borders 4 gives minimum 5, box 5, space 1.
        minHeight = getPreferredMinHeight(null, (int) preferredWidth);
        if (minHeight + format.getHeight() <=
                getBorderUp() + getBorderBottom()) {
            minHeight += getBorderUp() + getBorderBottom();
        }
        int imageHeightComp = (minHeight + format.getHeight());

        ImageIcon icon = null;
        // Sizes are decoded only when unknown, as after setImageFromBytesArray.
        if (iconHeight == 0 || iconWidth == 0) {
            icon = new ImageIcon(bytesArray);            
            iconHeight = icon.getImage().getHeight(icon.getImageObserver());
            iconWidth = icon.getImage().getWidth(icon.getImageObserver());
        }
        double relation;
        double maxSpaceHeight;
        double maxSpaceWidth;
        // máximo alto posible del componente
        if (maintainAspectRatio) {
            maxSpaceHeight = imageHeightComp - (getBorderUp() + getBorderBottom());
            maxSpaceWidth = preferredWidth - (getBorderRight() + getBorderLeft());
            // The larger ratio scales the image to fit both width and height. Example: 400x300
            // into 200x50: ratios 2 and 6, so about 66.7x50, offset about 66.7 to centre it
            // horizontally; vertically it is not centred.
            relation = Math.max(iconWidth / maxSpaceWidth,
                    iconHeight / maxSpaceHeight);
            imageWidth = iconWidth / relation;
            imageHeight = iconHeight / relation;
            imageX = x + getBorderRight() + ((maxSpaceWidth == imageWidth) ? 0 : (maxSpaceWidth - imageWidth) / 2);
            imageY = y + getBorderUp();
        }
        else {
            // Without aspect ratio the image is stretched over the whole space inside the borders.
            imageX = x + getBorderRight();
            imageY = y + getBorderUp();
            imageWidth = preferredWidth - (getBorderRight() + getBorderLeft());
            imageHeight = imageHeightComp - (getBorderUp() + getBorderBottom());
        }
        Rectangle2D rect = new java.awt.Rectangle();
        rect.setRect(imageX, imageY, imageWidth, imageHeight);
        return rect;
    }

    /**
     * Pinta la imagen en un buffer del tamaño de los bounds, si aún no existe,
     * y dibuja ese buffer sobre el Graphics2D recibido.
     *
     * @param g2 el componente gráfico donde irá el componente.
     * @param bounds los bouns para establecer el ancho y largo del componente
     * @param oddLines la transparencia de la imagen (0-255)
     */
    @Override
    public void paint(Graphics2D g2,
            Rectangle bounds,
            int oddLines) {
        if (bytesArray == null) {
            return;
        }
        try {
            // The buffer is drawn once at these bounds' size and reused on later calls, even if
            // the bounds change, until a setter or clear nulls it.
            if (buffer == null) {
                buffer = g2.getDeviceConfiguration().createCompatibleImage(
                        bounds.width,
                        bounds.height,
                        Transparency.TRANSLUCENT);
                Graphics2D newGraph = buffer.createGraphics();
                ImageIcon icon = new ImageIcon(bytesArray);
                iconHeight = icon.getImage().getHeight(icon.getImageObserver());
                iconWidth = icon.getImage().getWidth(icon.getImageObserver());

                double relation;
                int imageHeight = 0;
                int imageWidth = 0;
                int imageX = 0;
                int imageY = 0;
                double maxSpaceHeight;
                double maxSpaceWidth;

                // máximo alto posible del componente
                if (maintainAspectRatio) {
                    maxSpaceHeight = bounds.height - (getBorderUp() + getBorderBottom());
                    maxSpaceWidth = bounds.width - (getBorderRight() + getBorderLeft());
                    // Same fit as getImageBounds, but here the image is also centred vertically
                    // and sizes are truncated to whole pixels.
                    relation = Math.max((double) iconWidth / maxSpaceWidth,
                            (double) iconHeight / maxSpaceHeight);
                    imageWidth = (int) (iconWidth / relation);
                    imageHeight = (int) (iconHeight / relation);                    
                    imageX = getBorderRight() + ((maxSpaceWidth == imageWidth) ? 0 : (int)((maxSpaceWidth - imageWidth) / 2));
                    imageY = getBorderUp() + ((maxSpaceHeight == imageHeight) ? 0 : (int)((maxSpaceHeight - imageHeight) / 2));
                }
                else {
                    imageX = getBorderRight();
                    imageY = getBorderUp();
                    imageWidth = bounds.width - (getBorderRight() + getBorderLeft());
                    imageHeight = bounds.height - (getBorderUp() + getBorderBottom());
                }

                // Dibujamos la imagen
                Composite composite = g2.getComposite();
                // oddLines is an alpha from 0 to 255, divided by 255 for the opacity; 128 draws at
                // about half opacity.
                newGraph.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) oddLines / 0xff));
                newGraph.drawImage(icon.getImage(), imageX,
                        imageY,
                        imageWidth,
                        imageHeight, null);
                newGraph.setComposite(composite);
            }
            // Each call draws the buffer at the bounds' top-left corner.
            g2.drawImage(buffer, bounds.x, bounds.y, null);
            return;
        } catch (OutOfMemoryError e) {
            System.out.println("Límite de memoria alcanzado.");
        }

    }

    @Override
    public double getPreferredMinHeightToTranslate(double x,
            double y,
            double availableBlockSpace) {        
        // Millimetre inputs are converted to pixels, the bounds height is taken, and the result is
        // converted back to millimetres.
        return Utils_2.convertPixelsToMilimeters(getImageBounds(
                Utils_2.convertMilimetersToPixels(x),
                Utils_2.convertMilimetersToPixels(y),
                Utils_2.convertMilimetersToPixels(availableBlockSpace)).getHeight());
    }

    @Override
    public Vector<BaseControl> translate(double x,
            double y,
            double preferredWidth,
            Object parent) {
        // NaN marks no preferred height; the five-argument form does not read it.
        return translate(x, y, preferredWidth, Double.NaN, parent);
    }

    @Override
    public Vector<BaseControl> translate(double x,
            double y,
            double preferredWidth,
            double preferredHeight,
            Object parent) {
        Vector<BaseControl> translated=new Vector<BaseControl>();
        // Position and size come from getImageBounds in pixels and are converted back to
        // millimetres for a single ImageControl.
        Rectangle2D rect=getImageBounds(Utils_2.convertMilimetersToPixels(x),
                Utils_2.convertMilimetersToPixels(y),
                Utils_2.convertMilimetersToPixels(preferredWidth));

        ImageControl image = new ImageControl(getBaseControl(Utils_2.convertPixelsToMilimeters(rect.getX()),
                    Utils_2.convertPixelsToMilimeters(rect.getY()),
                    Utils_2.convertPixelsToMilimeters(rect.getWidth()),
                    Utils_2.convertPixelsToMilimeters(rect.getHeight())));

        // The flag is passed on so the generated control uses the same scaling mode.
        image.setMaintainAspectRatio(maintainAspectRatio);
        translated.add(image);
        return translated;
    }

    @Override
    public Element getXMLBlock(Document document) {
        if(document==null) return null;
        // Writes image with id and format tags, an imageBase64 element left empty when there are
        // no bytes, and a maintainAspectRatio flag.
        Element image=document.createElement("image");
        appendXMLIdTag(document, image);
        appendXMLFormatInfo(document, image);
        image.appendChild(document.createElement("imageBase64"));
        if (getImageBytesArray() != null) {
            String base64 = Base64.encodeBytes(getImageBytesArray());
            image.getLastChild().setTextContent(base64);
        }
        image.appendChild(document.createElement("maintainAspectRatio"));
        image.getLastChild().setTextContent(Utils_2.getBooleanToString(getMaintainAspectRatio()));
        return image;
    }

    @Override
    public boolean hasFreeComponentsBlock() {
        return false;
    }

    @Override
    public Vector<String> getDevicesId() {
        // Returns null rather than an empty list; JGridBlock.getDevicesId skips null lists.
        return null;
    }
}
