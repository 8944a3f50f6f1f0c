/*
 * Holds the client's shared static settings, a set of helpers for text, numbers, dates, colors and
 * images, and the storage of user preferences in an XML file at
 * tmpDir/AppletScada/AppletScada.xml. The file is located through getScadaFileCfg, which with
 * create true also writes an empty appletScadaCfg root. Each save method parses the whole file
 * into a DOM, rewrites its own elements under that root and serializes the full document back over
 * the file; load methods parse it again and fall back to defaults. Most catch blocks call
 * regenerateScadaFileCfg, so one parse or format error resets every stored preference to the empty
 * root. Date and number helpers take their locale from currentLanguage and their output zone from
 * TimeZoneSetup, and the authentication map is handled through methods synchronized on the class.
 */
package Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;

public class Circontrol {

    public static int POPUP_ROWS = 25;
    /**
     * Pixel height of the font line last measured by getEnvironmentParams; it stays
     * Integer.MIN_VALUE until a call with a non-null Graphics2D has run.
     */
    static int height = Integer.MIN_VALUE;
    /**
     * Screen resolution in dots per inch, read from the default Toolkit by getEnvironmentParams;
     * Integer.MIN_VALUE until that measurement has happened, which is what a null-graphics call
     * then reports.
     */
    public static int screenRes = Integer.MIN_VALUE;

    /**
     * Menu item height; loadHeightXML replaces the default of 38 only with a positive value read
     * from the file.
     */
    private static int heightMenuItem = 38;

    /**
     * Starting point for the font size search in getEnvironmentParams; the search leaves it at the
     * size that reached the target height, so a later call starts from there instead of 8.
     */
    public static int fontSize = 8;
    public static String fontName = "Dialog";
    public static Color[] colores = {Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE, Color.WHITE, Color.MAGENTA, Color.CYAN, Color.PINK, Color.YELLOW, Color.GRAY};
    public static boolean isApplet = true;


    /**
     * Language code used to build the Locale for the date and calendar helpers; null means the JVM
     * default locale is used.
     */
    public static String currentLanguage = null;
    public static String acceptEncoding = "gzip, deflate";

    /**
     * getApplicationImage returns this image when set and defaultAppImage otherwise.
     */
    public static Image currentAppImage = null;
    public static Image defaultAppImage = null;
    public static String defaultImageString = "/resources/main.png";

    public static Font systemFont = null;
    /**
     * Raw stored value; cfgLoadTimeSleepApp and setTimeSleepApp write it without a lower bound, so
     * readers should go through getSleepTimeApp, which applies MIN_TIME_SLEEP_APP.
     */
    public static long timeSleepApp = 500;
    public static final long MIN_TIME_SLEEP_APP = 50;

    /**
     * Cached system temp directory, filled on the first getTempDir call; setting it first changes
     * where the settings file lives.
     */
    public static String tmpDir = null;

    public static final String TASKSAPP_FILENAME = "Tasks.jar";

    /**
     * Together with APPLETSCADA_TEMP_FILENAME and tmpDir these give the settings file path
     * tmpDir/AppletScada/AppletScada.xml.
     */
    public static final String APPLETSCADA_TEMP_DIR = "AppletScada";
    public static final String APPLETSCADA_TEMP_FILENAME = "AppletScada.xml";

    public static String clientProgram = "PowerStudio Scada Client";

    /**
     * addTagVersion stores the part before the first space as a number, so "4.01 BETA" is written
     * as 4.01; the leading part must stay a parseable decimal.
     */
    public static String clientVersion = "4.01 BETA";
    public static String clientPlatform = "WIN32";

    public static boolean classic = false;
    /**
     * When false, getScadaFileCfg returns null without touching the disk, so the loaders keep
     * their defaults and the key/value savers return false.
     */
    public static boolean saveXmlConfig = true;

    /**
     * Overwritten by cfgLoadMaxSetupList with whatever integer the file holds; only
     * cfgSaveMaxSetupList enforces MIN_SETUP_LIST_SIZE.
     */
    public static int maxSetupListSize = 20;
    public static final int MIN_SETUP_LIST_SIZE = 1;

    /**
     * These three defaults are written by cfgSaveDefaultGraphSettings and replaced by
     * LoadGraphSettings; colors are stored as hex with blue in the high byte.
     */
    public static Color defaultGraphBackgroundColor = Color.BLACK;
    public static Color defaultGraphForegroundColor = Color.WHITE;
    public static String defaultGraphGroupBy = "WEEK";

    /**
     * Session credentials and cancel state per caller-chosen key; the put, remove, get and set
     * helpers below synchronize on the class around every access.
     */
    public static HashMap<String, ConnectionSessionBean> hashMapAuthentication = new HashMap<String, ConnectionSessionBean>();

    // true if an update is available
    public static boolean updateAvailable = false;
    // true if the update is to be installed
    public static boolean installUpdate = false;

    // indicate visibility of ScadaToolbar
    public static boolean viewScadaToolbar = true;

    public static SAXParserFactory factory = SAXParserFactory.newInstance();

    /**
     * Unboxes the argument, so null throws NullPointerException; the value is stored as given and
     * only getSleepTimeApp applies the minimum.
     */
    public static void setTimeSleepApp(Integer timeSleepApp) {
        Circontrol.timeSleepApp = timeSleepApp;
    }

    /**
     * Returns the settings file, or null when saveXmlConfig is off, when create is false and the
     * directory or file is missing, or when any step fails. With create true a missing directory
     * and file are made and the file gets the default root so later parses find appletScadaCfg.
     */
    private static File getScadaFileCfg(boolean create) {

        File file = null;
        if (Circontrol.saveXmlConfig) {

            try {
                // getTempDir may throw, which is why the whole body sits inside the try.
                File appletScadaDir = new File(getTempDir(), Circontrol.APPLETSCADA_TEMP_DIR);
                if (!appletScadaDir.exists()) {
                    if (create == false) {
                        return null;
                    }
                    boolean res = appletScadaDir.mkdir();
                    if (res == false) {
                        return null;
                    }
                }


                // An existing file is returned as it is; its content is not checked here, so a
                // broken file only surfaces when a caller parses it.
                file = new File(appletScadaDir, Circontrol.APPLETSCADA_TEMP_FILENAME);
                if (file.exists()) {
                    return file;
                }
                if (create == false) {
                    return null;
                }
                boolean res = file.createNewFile();
                if (res == false) {
                    return null;
                }

                // Writing the default root is what lets savers append under
                // doc.getElementsByTagName("appletScadaCfg").item(0) without a null check.
                OutputStream out = new FileOutputStream(file);
                String defContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><appletScadaCfg></appletScadaCfg>";
                out.write(defContent.getBytes("UTF-8"));
                out.close();

                file = new File(appletScadaDir, Circontrol.APPLETSCADA_TEMP_FILENAME);
                if (file == null || file.exists() == false) {
                    return null;
                }
                return file;
            } catch (Exception ex) {
                System.out.println("getScadaFileCfg: " + ex.getMessage());
            }
            return null;
        }

        // Reached only when saveXmlConfig is false, so file is still null here.
        return file;
    }

    /**
     * Replaces the settings file with the empty default root, dropping every stored value. Called
     * from the catch blocks of the loaders and savers; returns true without touching anything when
     * saveXmlConfig is false.
     */
    private static boolean regenerateScadaFileCfg() {

        if (Circontrol.saveXmlConfig) {
            try {
                File appletScadaDir = new File(getTempDir(), Circontrol.APPLETSCADA_TEMP_DIR);
                if (!appletScadaDir.exists()) {
                    boolean res = appletScadaDir.mkdir();
                    if (res == false) {
                        return false;
                    }
                }

                File file = new File(appletScadaDir, Circontrol.APPLETSCADA_TEMP_FILENAME);
                if (file.exists()) {
                    // The delete result is not checked; if the old file survives, createNewFile
                    // returns false and the method reports failure.
                    file.delete();
                }
                boolean res = file.createNewFile();
                if (res == false) {
                    return false;
                }

                OutputStream out = new FileOutputStream(file);
                String defContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><appletScadaCfg></appletScadaCfg>";
                out.write(defContent.getBytes("UTF-8"));
                out.close();
                return true;
            } catch (Exception ex) {
                System.out.println("regenerateScadaFileCfg: " + ex.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the three graph defaults into the single graphSettings element, creating it under the
     * root when absent. Returns false when the file cannot be obtained, when more than one
     * graphSettings exists, or on any exception, which also resets the file.
     */
    public synchronized static boolean cfgSaveDefaultGraphSettings() {

        File file = getScadaFileCfg(true);
        if (file == null) {
            return false;
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);

            DocumentBuilderFactory dFactory
                    = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            Document doc = builder.parse(in);
            // The input is closed before the same file is reopened for writing below.
            in.close();
            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName("graphSettings");

            Element lastTempFav = null;
            // Two or more graphSettings elements make the target ambiguous, so nothing is written
            // and the file is left as it is.
            if (nodes.getLength() > 1) {
                return false;
            } else if (nodes.getLength() == 1) {
                lastTempFav = (Element) nodes.item(0);
            } else {
                lastTempFav = doc.createElement("graphSettings");
                NodeList rest = doc.getElementsByTagName("appletScadaCfg");
                // Relies on the root element written by getScadaFileCfg; a file without
                // appletScadaCfg throws here and ends in the reset.
                rest.item(0).appendChild(lastTempFav);
            }

            // getChildNodes is a live list, so removing while indexing it would shift the
            // positions and skip every other child; the nodes are copied first and removed
            // afterwards.
            NodeList items = lastTempFav.getChildNodes();
            ArrayList<Node> deleteNodes = new ArrayList<Node>();
            for (int i = 0; i < items.getLength(); i++) {
                deleteNodes.add(items.item(i));
            }
            Iterator it = deleteNodes.iterator();
            while (it.hasNext()) {
                Node n = (Node) it.next();
                n.getParentNode().removeChild(n);
            }

            Element elem = doc.createElement("backgroundColor");
            // Packs the color as blue, green, red from high to low byte, the order getColor reads
            // back. Color.WHITE gives "ffffff", Color.BLACK gives "0" and Color.RED (255,0,0)
            // gives "ff".
            elem.setTextContent(Integer.toHexString((defaultGraphBackgroundColor.getBlue() << 16) + (defaultGraphBackgroundColor.getGreen() << 8) + defaultGraphBackgroundColor.getRed()));
            lastTempFav.appendChild(elem);

            elem = doc.createElement("foregroundColor");
            elem.setTextContent(Integer.toHexString((defaultGraphForegroundColor.getBlue() << 16) + (defaultGraphForegroundColor.getGreen() << 8) + defaultGraphForegroundColor.getRed()));
            lastTempFav.appendChild(elem);

            elem = doc.createElement("groupBy");
            elem.setTextContent(defaultGraphGroupBy);
            lastTempFav.appendChild(elem);

            // Merges adjacent text nodes and similar cleanups before serialization.
            doc.normalizeDocument();

            DOMImplementationLS impl = (DOMImplementationLS) doc.getImplementation();
            LSSerializer writer = impl.createLSSerializer();
            LSOutput output = impl.createLSOutput();
            // Opening a FileOutputStream truncates the file, and the finally makes sure the stream
            // is closed even when the serializer throws.
            FileOutputStream out = new FileOutputStream(file);
            output.setByteStream(out);
            output.setEncoding("UTF-8");
            try {
                writer.write(doc, output);
            } finally {
                out.close();
            }

            return true;
        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                // Any failure, including a parse error in the existing file, ends here and
                // replaces the file with the empty default root.
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("SaveGraphSettings: " + e.getMessage());
            }
            System.out.println("SaveGraphSettings: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Reads graphSettings back into the three static defaults. Returns false and leaves them
     * unchanged when the file is missing, the element is absent or duplicated, or it has no
     * children; a child name it does not know is skipped and a missing child keeps the current
     * value.
     */
    public static boolean LoadGraphSettings() {

        File file = getScadaFileCfg(false);
        if (file == null) {
            return false;
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);

            DocumentBuilderFactory dFactory
                    = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            Document doc = builder.parse(in);
            in.close();
            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName("graphSettings");

            Element ihm = null;
            // Both zero and several graphSettings elements are treated as no stored settings.
            if (nodes.getLength() != 1) {
                return false;
            }

            ihm = (Element) nodes.item(0);
            NodeList elements = ihm.getChildNodes();
            if (elements.getLength() <= 0) {
                return false;
            }

            // Each child is cast to Element; files written by cfgSaveDefaultGraphSettings hold
            // only element children, while a text child such as indentation throws
            // ClassCastException and lands in the reset branch.
            for (int i = 0; i < elements.getLength(); i++) {
                String value = ((Element) elements.item(i)).getTextContent();
                if (((Element) elements.item(i)).getNodeName().equals("backgroundColor")) {
                    // Radix 16 matches the hex written by the saver, so "ff" comes back as red 255
                    // and "ff0000" as blue 255.
                    defaultGraphBackgroundColor = getColor(value, 16, "LoadGraphSettings");
                } else if (((Element) elements.item(i)).getNodeName().equals("foregroundColor")) {
                    defaultGraphForegroundColor = getColor(value, 16, "LoadGraphSettings");
                } else if (((Element) elements.item(i)).getNodeName().equals("groupBy")) {
                    defaultGraphGroupBy = value;
                }
            }

            return true;
        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("LoadGraphSettings: " + e.getMessage());
            }
            System.out.println("LoadGraphSettings: " + ex.getMessage());
            return false;
        }
    }

    public static Color getGraphDefaultBGColor() {
        return defaultGraphBackgroundColor;
    }

    public static Color getGraphDefaultTextColor() {
        return defaultGraphForegroundColor;
    }

    public static String getGraphDefaultGroupBy() {
        return defaultGraphGroupBy;
    }

    /**
     * With delPrefix, a name containing both "R$" and "_" loses everything up to and including its
     * first underscore. For "srv:R$1_Meter.VALUE" the plain lookup gives "R$1_Meter" and this
     * returns "Meter"; names without either marker are returned unchanged.
     */
    public static String getDeviceName(String tag, boolean delPrefix) {
        String ret = getDeviceName(tag);
        if (delPrefix && ret != null
                && ret.indexOf("R$") != -1
                && ret.indexOf("_") != -1) {
            ret = ret.substring(ret.indexOf("_") + 1);
        }
        return ret;
    }

    /**
     * Returns the part of the tag before its last dot, after dropping anything up to the first
     * colon; "srv:Meter.VALUE" gives "Meter" and "Meter.VALUE" gives "Meter". A tag without any
     * dot returns null.
     */
    public static String getDeviceName(String tag) {
        String ret = null;
        if (tag.lastIndexOf(".") < 0) {
            return ret;
        }
        // The test is greater than zero, so a colon at index 0 is not treated as a prefix
        // separator and stays in the result, as in ":a.b" giving ":a".
        if (tag.indexOf(":") > 0) {
            String auxName = tag.substring(tag.indexOf(":") + 1, tag.length());
            ret = auxName.substring(0, auxName.lastIndexOf("."));
        } else {
            ret = tag.substring(0, tag.lastIndexOf("."));
        }
        return ret;
    }

    public static String getTextToExport(String text) {
        String txt = text;
        // <br> becomes ". " before the other tags are stripped. Entities are decoded last, so
        // escaped text such as "&lt;b&gt;" survives as a literal "<b>" instead of being stripped
        // as a tag.
        txt = txt.replaceAll("<[bB][rR]>", ". ");
        // Removes every run from "<" to the next ">", so "a<i>b</i>" becomes "ab"; only the four
        // case variants of exactly "<br>" were turned into ". ", so "<br/>" is simply dropped.
        txt = txt.replaceAll("<[^>]+>", "");
        txt = XML2TXT(txt);
        return txt;
    }

    public static String XML2TXT(String text) {
        // Only these five named entities are decoded; numeric references such as "&#38;" pass
        // through unchanged.
        text = text.replace("&gt;", ">");
        text = text.replace("&lt;", "<");
        // &amp; is decoded after &lt; and &gt;, so "&amp;lt;" comes out as "&lt;", not "<".
        text = text.replace("&amp;", "&");
        text = text.replace("&quot;", "\"");
        text = text.replace("&apos;", "'");
        return text;
    }

    /**
     * Builds six animation frames that grow to three dots each side and shrink back: X, .X.,
     * ..X.., ...X..., ..X.., .X. Cycling through the list pulses without showing the end frames
     * twice.
     */
    public static ArrayList<String> getLoadingTextSequence(String loadingText) {
        ArrayList<String> a = new ArrayList<String>();
        a.add(loadingText);
        a.add("." + loadingText + ".");
        a.add(".." + loadingText + "..");
        a.add("..." + loadingText + "...");
        a.add(".." + loadingText + "..");
        a.add("." + loadingText + ".");
        return a;
    }

    /**
     * A one-element list holding the animated GIF from the classpath; the caller gets a fresh list
     * and icon on every call.
     */
    public static ArrayList<ImageIcon> getLoadingIconSequence() {

        ArrayList<ImageIcon> a = new ArrayList<ImageIcon>();
        a.add(new ImageIcon(Circontrol.class.getResource("/resources/rt.gif")));
        return a;
    }

    /**
     * Same six-frame sequence as the overload above, with the text taken from
     * Language.get("IDS_10146").
     */
    public static ArrayList<String> getLoadingTextSequence() {

        ArrayList<String> a = new ArrayList<String>();
        String loadingText = Language.get("IDS_10146");
        a.add(loadingText);
        a.add("." + loadingText + ".");
        a.add(".." + loadingText + "..");
        a.add("..." + loadingText + "...");
        a.add(".." + loadingText + "..");
        a.add("." + loadingText + ".");
        return a;
    }

    /**
     * Darkens each channel by coef percent of its own value. A channel whose computed reduction
     * truncates to zero is reduced by coef percent of 255 instead, which pushes small and zero
     * channels to 0. For (200,100,0) and coef 20 the reductions are 40, 20 and 51, giving
     * (160,80,0). A negative coef lightens, which is where the upper clamp matters. A null color
     * returns null.
     */
    public static Color obscure(Color c, double coef) {
        if (c == null) {
            return null;
        }
        int red, green, blue;
        red = (int) (((double) c.getRed() * coef) / 100);
        green = (int) (((double) c.getGreen() * coef) / 100);
        blue = (int) (((double) c.getBlue() * coef) / 100);
        // Without this step a channel at 0, or one small enough that its percentage truncates to
        // 0, would never change.
        if (red == 0) {
            red = (int) (255 * coef / 100);
        }
        if (green == 0) {
            green = (int) (255 * coef / 100);
        }
        if (blue == 0) {
            blue = (int) (255 * coef / 100);
        }

        red = c.getRed() - red;
        green = c.getGreen() - green;
        blue = c.getBlue() - blue;

        // The clamps keep the values inside the 0..255 range the Color constructor accepts; with
        // coef between 0 and 100 only the lower bound can apply.
        if (red > 255) {
            red = 255;
        } else if (red < 0) {
            red = 0;
        }

        if (green > 255) {
            green = 255;
        } else if (green < 0) {
            green = 0;
        }

        if (blue > 255) {
            blue = 255;
        } else if (blue < 0) {
            blue = 0;
        }

        c = new Color(red, green, blue);

        return c;
    }

    /**
     * Averages the three channels with integer division and uses the result for all of them;
     * (255,0,0) gives (85,85,85). Null returns null.
     */
    public static Color toGray(Color c) {
        if (c == null) {
            return null;
        }
        int red = c.getRed();
        int green = c.getGreen();
        int blue = c.getBlue();
        int gray = (red + green + blue) / 3;
        return new Color(gray, gray, gray);
    }

    /**
     * Decodes a raw bitmap: bytes 0-1 hold the width and bytes 2-3 the height, each big-endian
     * unsigned, so 0x01 0x02 means 258. Pixels follow as red, green, blue triples in row order and
     * are painted opaque one 1x1 rectangle at a time. The array must hold at least 4 + 3 * width *
     * height bytes.
     */
    public static ImageIcon getImageDXVMS(byte[] bitmapData) {
        int width = (bitmapData[0] & 255) * 256 + (bitmapData[1] & 255);
        int height = (bitmapData[2] & 255) * 256 + (bitmapData[3] & 255);
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D bufferedGraphics = bufferedImage.createGraphics();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Pixel (x, y) starts at 4 + (y * width + x) * 3; the & 255 turns the signed Java
                // byte into 0..255.
                int red = (((int) bitmapData[4 + ((y * width) + x) * 3]) & 255);
                int green = (((int) bitmapData[4 + ((y * width) + x) * 3 + 1]) & 255);
                int blue = (((int) bitmapData[4 + ((y * width) + x) * 3 + 2]) & 255);
                bufferedGraphics.setColor(new Color(red, green, blue));
                bufferedGraphics.fillRect(x, y, 1, 1);
            }

        }
        bufferedGraphics.dispose();
        return new ImageIcon(bufferedImage);
    }

    /**
     * Null is read as 0; any other text that Double.parseDouble rejects becomes a SAXException
     * whose message quotes the value wrapped in the node's tags, so a parser handler can report
     * the offending XML.
     */
    public static double getDouble(String value, String nodeName) throws SAXException {
        try {
            return (value != null ? Double.parseDouble(value) : 0d);
        } catch (NumberFormatException ex) {
            throw new SAXException(Language.get("IDS_10004") + ": <" + nodeName + ">" + value + "</" + nodeName + ">");//XML line
        }
    }

    /**
     * Same rule as getDouble for integers: null gives 0, non-numeric text a SAXException naming
     * the node and value.
     */
    public static int getInteger(String value, String nodeName) throws SAXException {
        try {
            return (value != null ? Integer.parseInt(value) : 0);
        } catch (NumberFormatException ex) {
            throw new SAXException(Language.get("IDS_10004") + ": <" + nodeName + ">" + value + "</" + nodeName + ">");//XML line
        }
    }

    /**
     * Converts a fixed-position timestamp read in UTC into seconds since the epoch. Characters 0-1
     * are the day, 2-3 the month counting from 1, 4-7 the year, 8-9 hour, 10-11 minute, 12-13
     * second. Null or anything shorter than 14 characters returns NaN; a non-numeric field becomes
     * a SAXException.
     */
    public static double getDateToDouble(String value, String nodeName) throws SAXException {
        try {

            if (value == null || value.length() < 14) {
                return Double.NaN;
            }
            int day = Integer.parseInt(value.substring(0, 2));
            int mon = Integer.parseInt(value.substring(2, 4)) - 1;
            int year = Integer.parseInt(value.substring(4, 8));
            int hour = Integer.parseInt(value.substring(8, 10));
            int min = Integer.parseInt(value.substring(10, 12));
            int sec = Integer.parseInt(value.substring(12, 14));
            int millis = 0;
            int timefraction = 0;
            // True once the value is longer than 14 characters; characters 14-16 are then read as
            // milliseconds.
            if (value.substring(12).length() > 2) {
                millis = Integer.parseInt(value.substring(14, 17));
            }
            // True once the value is longer than 17 characters; characters 17-19 are added in
            // millionths of a second.
            if (value.substring(14).length() > 3) {
                timefraction = Integer.parseInt(value.substring(17, 20));
            }

            Locale locale = (currentLanguage == null) ? Locale.getDefault() : new Locale(currentLanguage);
            GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"), locale);
            calendar.set(year, mon, day, hour, min, sec);

            // The integer division by 1000 drops the calendar's millisecond field, which set()
            // leaves at whatever the construction time held. A 20-character value ending in
            // "123456" adds 123/1000 + 456/1000000 = 0.123456 to the whole seconds.
            return calendar.getTimeInMillis() / 1000 + (double) millis / 1000 + (double) timefraction / 1000000;
        } catch (NumberFormatException ex) {
            throw new SAXException(Language.get("IDS_10004") + ": <" + nodeName + ">" + value + "</" + nodeName + ">");//XML line
        }
    }

    /**
     * Writes the calendar's fields in the same ddMMyyyyHHmmss layout that getDateToDouble and
     * getDate parse, adding 1 to the zero-based month, so the two round-trip to the second.
     */
    public static String getTextDate(Calendar calendar) {
        return String.format("%02d%02d%04d%02d%02d%02d",
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
    }

    /**
     * Formats a stored timestamp for display. Without a mask it uses the locale's short date and
     * medium time plus a millisecond suffix; with a mask it formats through SimpleDateFormat in
     * the current zone. Any exception, including a too-short value, gives "?".
     */
    public static String getTextDate(String value, String mask) {

        try {
            int milliseconds = -1;
            if (mask == null) {
                // Everything after character 14 becomes the suffix number, so a 17-character value
                // ending "123" shows ".123" and a 20-character one ending "123456" shows
                // ".123456"; a 14-character value passes -1 and gets no suffix.
                if (value.substring(12).length() > 2) {
                    milliseconds = Integer.parseInt(value.substring(14));
                }
                return formatDate(getDateToDouble(value, "getTextDate"), true, true, DateFormat.SHORT, DateFormat.MEDIUM, milliseconds);
            } else {
                Locale locale = (currentLanguage == null) ? Locale.getDefault() : new Locale(currentLanguage);
                SimpleDateFormat dFormat = new SimpleDateFormat(mask, locale);
                dFormat.setTimeZone(getCurrentTimeZone());
                String strDate = dFormat.format(Circontrol.getDate(value));
                // For values with the extra three digits they are appended raw after the masked
                // text; with a mask ending in "SSS" the millisecond and finer digits then read as
                // one run.
                if (value.length() > 17) {
                    strDate += String.format("%03d", Integer.parseInt(value.substring(17, 20)));
                }
                return strDate;
            }
        } catch (Exception ex) {
            return "?";
        }
    }

    /**
     * Builds a Date in UTC from the same layout as getDateToDouble, keeping milliseconds but
     * ignoring anything after character 17. A value shorter than 14 characters or with non-digits
     * throws, since there is no guard here.
     */
    public static Date getDate(String value) {
        int day = Integer.parseInt(value.substring(0, 2));
        int mon = Integer.parseInt(value.substring(2, 4)) - 1;
        int year = Integer.parseInt(value.substring(4, 8));
        int hour = Integer.parseInt(value.substring(8, 10));
        int min = Integer.parseInt(value.substring(10, 12));
        int sec = Integer.parseInt(value.substring(12, 14));
        int millis = 0;
        if (value.substring(12).length() > 2) {
            millis = Integer.parseInt(value.substring(14, 17));
        }

        Locale locale = (currentLanguage == null) ? Locale.getDefault() : new Locale(currentLanguage);
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"), locale);
        calendar.set(year, mon, day, hour, min, sec);
        // Rounds the instant down to whole seconds to drop the leftover millisecond field, then
        // adds the parsed milliseconds.
        calendar.setTimeInMillis(calendar.getTimeInMillis() / 1000 * 1000 + millis);

        return calendar.getTime();
    }

    /**
     * Translates a text key through Language; null is returned as null, and when the lookup throws
     * a RuntimeException the key itself is returned after a console message.
     */
    public static String getTextId(String textId) {
        String appText = textId;
        try {
            if (textId != null) {
                appText = Language.get(textId);
            }
        } catch (RuntimeException ex) {
            System.out.println(Language.get("IDS_10004") + ": <textId> + " + textId);//XML line
        }
        return appText;
    }

    /**
     * Only the exact string "T" is true; "t", "true" and null are all false.
     */
    public static boolean getBoolean(String value) {
        if (value == null) {
            return false;
        }
        return (value.equals("T"));
    }

    /**
     * Parses the value in the given radix and reads red from the low byte, green from the next and
     * blue from the third, matching how cfgSaveDefaultGraphSettings packs colors. In radix 16
     * "ff0000" is pure blue and "ff" pure red; bits above the third byte are ignored. Unparseable
     * text becomes a SAXException naming the node.
     */
    public static Color getColor(String value, int radix, String nodeName) throws SAXException {
        try {
            int color = Integer.parseInt(value, radix);
            return new Color(color & 0xFF, (color & 0xFF00) >> 8, (color & 0xFF0000) >> 16);
        } catch (NumberFormatException ex) {
            throw new SAXException(Language.get("IDS_10004") + ": <" + nodeName + ">" + value + "</" + nodeName + ">");//XML line
        }
    }

    /**
     * Maps negative values to 2 + a and leaves the rest alone, so -0.5 becomes 1.5 and 0.3 stays
     * 0.3; infinities and NaN pass through. DTOPF undoes it for inputs in (-1, 1].
     */
    public static double PFTOD(double a) {
        if (Double.isInfinite(a) || Double.isNaN(a)) {
            return a;
        }
        return ((a >= 0) ? a : (2 + a));
    }

    /**
     * Subtracts 2 from values above 1 and leaves the rest, so 1.5 becomes -0.5 while 1.0 stays
     * 1.0; infinities and NaN pass through.
     */
    public static double DTOPF(double a) {
        if (Double.isInfinite(a) || Double.isNaN(a)) {
            return a;
        }
        return ((a > 1) ? a - 2 : a);
    }

    /**
     * Parses with the default-locale NumberFormat, which reads the longest numeric prefix, so
     * "12abc" gives 12; only text with no leading number gives NaN.
     */
    public static double parseDouble(String val) {
        try {
            Number num = NumberFormat.getInstance().parse(val);
            return num.doubleValue();
        } catch (ParseException ex) {
            return Double.NaN;
        }
    }

    /**
     * Returns the number rewritten with Double.toString and an optional decimal separator, "" for
     * null, and "-" when the text does not parse completely. With separator "," the input "2.5"
     * (in a locale using a dot) gives "2,5".
     */
    public static String parseDoubleWithSeparator(String val, String separator) {
        if (val == null) {
            return "";
        }
        try {
            ParsePosition position = new ParsePosition(0);
            Number num = NumberFormat.getInstance().parse(val, position);
            // A text that only starts with a number, such as a date, is not one.
            if (position.getIndex() < val.length()) {
                return "-";
            }
            String ret = Double.toString(num.doubleValue());
            if (separator != null) {
                // Only the first byte of the separator string in the platform charset is used, so
                // a multi-character separator contributes just its first character.
                ret = ret.replace('.', (char) separator.getBytes()[0]);
            }
            return ret;
        } catch (Exception ex) {
            return "-";
        }
    }

    /**
     * Formats with at most the given number of decimals, no grouping and no integer digit limits;
     * with the default half-even rounding 3.14159 and 2 give "3.14" and 2.5 with 0 gives "2".
     */
    public static String formatText(double a, int decimals) {
        return formatText(a, decimals, -1, -1, -1, false);
    }

    /**
     * Radix 10 goes to the locale-aware formatter; any other radix prints only the integer part in
     * that base, in upper case, left-padded with zeros to intDigits. The decimals, minimum digit
     * and grouping arguments are then ignored. For 255.9, radix 16 and intDigits 4 the result is
     * "00FF".
     */
    public static String formatText(double a, int decimals, int intDigits, int intMinDigits, int decMinDigits, boolean useGroup, int radix) {
        if (radix == 10) {
            return formatText(a, decimals, intDigits, intMinDigits, decMinDigits, useGroup);
        }
        // new BigDecimal(double) holds the exact binary value and toBigInteger truncates toward
        // zero, so 255.9 becomes 255 before conversion.
        BigDecimal value = new BigDecimal(a);
        BigInteger ivalue = value.toBigInteger();
        String ret = ivalue.toString(radix).toUpperCase();
        while (ret.length() < intDigits) {
            ret = "0" + ret;
        }
        return ret;
    }

    /**
     * Formats a double with the default-locale NumberFormat; NaN and infinities give "?". A
     * negative decimals allows up to 10 fraction digits, and the other limits are applied only
     * when they are not negative.
     */
    public static String formatText(double a, int decimals, int intDigits, int intMinDigits, int decMinDigits, boolean useGroup) {
        if (Double.isInfinite(a) || Double.isNaN(a)) {
            return "?";
        }
        NumberFormat num = NumberFormat.getInstance();
        if (decimals >= 0) {
            num.setMaximumFractionDigits(decimals);
        } else {
            num.setMaximumFractionDigits(10);
        }
        if (decMinDigits >= 0) {
            num.setMinimumFractionDigits(decMinDigits);
        }
        // A maximum integer digit count drops higher digits, so 1234 with intDigits 2 prints "34";
        // intMinDigits pads only when intDigits is also set, so 7 with both at 3 prints "007".
        if (intDigits >= 0) {
            if (intMinDigits >= 0) {
                num.setMinimumIntegerDigits(intMinDigits);
            }
            num.setMaximumIntegerDigits(intDigits);
        }
        num.setGroupingUsed(useGroup);
        return num.format(a);
    }

    /**
     * Renders a date in the current time zone using locale styles chosen by the show flags, then
     * appends ".%03d" milliseconds when milliseconds is zero or more, so 7 adds ".007". The
     * calendar in UTC only carries the same instant through; the output zone comes from the
     * formatter.
     */
    public static String formatDate(Date date, boolean showDate, boolean showTime, int dateStyle, int timeStyle, int milliseconds) {
        Locale locale = (currentLanguage == null) ? Locale.getDefault() : new Locale(currentLanguage);

        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"), locale);
        calendar.setTime(date);

        DateFormat shortDf;
        if (showDate && showTime) {
            shortDf = SimpleDateFormat.getDateTimeInstance(dateStyle, timeStyle, locale);
        } else if (showTime) {
            // Time-only short style uses a fixed 24-hour "HH:mm" pattern instead of the locale's
            // short time.
            if (timeStyle == DateFormat.SHORT) {
                shortDf = new SimpleDateFormat("HH:mm", locale);
            } else {
                shortDf = SimpleDateFormat.getTimeInstance(timeStyle, locale);
            }
        } else if (showDate) {
            shortDf = SimpleDateFormat.getDateInstance(dateStyle, locale);
        } else {
            // With both flags false the fullest date and time styles are used rather than an empty
            // string.
            shortDf = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.FULL, SimpleDateFormat.FULL, locale);
        }

        // The zone is set after choosing the format and before formatting; without it the JVM
        // default zone would be used.
        shortDf.setTimeZone(Circontrol.getCurrentTimeZone());
        String strDate = shortDf.format(calendar.getTime());
        if (milliseconds >= 0) {
            strDate += String.format(".%03d", milliseconds);
        }
        return strDate;
    }

    /**
     * The cast applies to value before the multiplication, so fractional seconds are dropped: 10.7
     * becomes 10000 milliseconds.
     */
    public static String formatDate(double value, boolean showDate, boolean showTime, int dateStyle, int timeStyle, int milliseconds) {
        return formatDate(new Date((long) value * 1000), showDate, showTime, dateStyle, timeStyle, milliseconds);
    }

    /**
     * Formats the current moment with the same rules as formatDate.
     */
    public static String formatActualDate(boolean showDate, boolean showTime, int dateStyle, int timeStyle, int milliseconds) {
        return formatDate(new Date(), showDate, showTime, dateStyle, timeStyle, milliseconds);
    }

    /**
     * Returns a copy of the font rotated by rotationAngle degrees, or the font itself when the
     * angle is 0, the text is null or empty, or either metrics argument is null. fm and frc only
     * act as that guard and are not used in the rotation.
     */
    public static Font setFont(Font f, String text, double rotationAngle, FontMetrics fm, FontRenderContext frc) {
        if (rotationAngle == 0 || fm == null || frc == null) {
            return f;
        }
        if (text != null && text.length() != 0) {

            double angle = rotationAngle * Math.PI / 180;
            AffineTransform rotate = new AffineTransform();
            // Rotating by 2π minus the angle equals rotating by minus the angle; with Java2D's
            // downward y axis a positive angle turns text counterclockwise on screen, so 90 reads
            // bottom to top.
            rotate.rotate(2 * Math.PI - angle);
            return f.deriveFont(rotate);
        }
        return f;
    }

    /**
     * Builds a query-style string "?cxDpi=N?cyDpi=N?fontHeight=H", using the screen resolution for
     * both axes. With a graphics context it first measures; with null it reports the last measured
     * values. The measurement leaves the last tried font set on the given Graphics2D.
     */
    public static String getEnvironmentParams(Graphics2D g2d) {
        String strParams;
        if (g2d == null) {
            strParams = "?cxDpi=" + Circontrol.screenRes + "?cyDpi=" + Circontrol.screenRes + "?fontHeight=" + height;
        } else {
            Circontrol.screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
            height = Integer.MIN_VALUE;
            // Tries successive font sizes until a line is at least 15 pixels high; height is reset
            // first so the loop runs at least once even when an earlier call already reached 15.
            while (height < 15) {
                g2d.setFont(new Font(fontName, Font.PLAIN, fontSize++));
                double lineSize = g2d.getFontMetrics().getHeight();
                double height2 = g2d.getFontMetrics().getMaxAscent() + g2d.getFontMetrics().getMaxDescent();
                lineSize = (lineSize > height2) ? lineSize : height2;
                // The line size in points, the larger of the metric height and ascent plus
                // descent, is scaled by DPI over 72; Math.ceil applies to the product and the cast
                // truncates the quotient. At 96 DPI a size of 11 gives 1056/72 = 14, which
                // continues, and 12 gives 1152/72 = 16, which stops.
                height = (int) (Math.ceil(lineSize * screenRes) / (72));
            }
            // The post-increment in the loop moved one step past the size that met the target;
            // this steps back so fontSize names that size.
            fontSize--;
            strParams = "?cxDpi=" + Circontrol.screenRes + "?cyDpi=" + Circontrol.screenRes + "?fontHeight=" + height;
        }
        return strParams;
    }

    /**
     * Walks up the parents until one is a Frame; the component itself is not tested. If no
     * ancestor is a Frame the walk reaches a null parent and throws NullPointerException.
     */
    public static Frame getParentFrame(Component comp) {
        Container parent = comp.getParent();
        if (parent instanceof Frame) {
            return (Frame) parent;
        }
        return getParentFrame(parent);
    }

    /**
     * Prefers the image set at runtime and falls back to the default one, which may also be null.
     */
    public static Image getApplicationImage() {
        if (currentAppImage != null) {
            return currentAppImage;
        }
        return defaultAppImage;
    }

    /**
     * Reads java.io.tmpdir once and caches it in tmpDir, so later calls and a preset tmpDir skip
     * the property lookup.
     */
    private static String getTempDir() throws Exception {

        if (Circontrol.tmpDir == null) {
            Properties props = System.getProperties();
            Circontrol.tmpDir = props.getProperty("java.io.tmpdir");
        }
        return Circontrol.tmpDir;
    }

    /**
     * Stores exactly four values as x, y, width and height under a single windowSettings element,
     * creating it when absent. Any other list size or null returns false before the file is
     * touched; duplicates and exceptions also return false, the latter after resetting the file.
     */
    public synchronized static boolean cfgSaveWindowSettings(ArrayList<Integer> windowSettings) {
        if (windowSettings == null || windowSettings.size() != 4) {
            return false;
        }

        File file = getScadaFileCfg(true);
        if (file == null) {
            return false;
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);

            DocumentBuilderFactory dFactory
                    = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            Document doc = builder.parse(in);
            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName("windowSettings");

            Element lastTempFav = null;
            if (nodes.getLength() > 1) {
                return false;
            } else if (nodes.getLength() == 1) {
                lastTempFav = (Element) nodes.item(0);
            } else {
                lastTempFav = doc.createElement("windowSettings");
                NodeList rest = doc.getElementsByTagName("appletScadaCfg");
                rest.item(0).appendChild(lastTempFav);
            }

            // The children are copied out of the live NodeList before removal, as in
            // cfgSaveDefaultGraphSettings, so none are skipped.
            NodeList items = lastTempFav.getChildNodes();
            ArrayList<Node> deleteNodes = new ArrayList<Node>();
            for (int i = 0; i < items.getLength(); i++) {
                deleteNodes.add(items.item(i));
            }
            Iterator it = deleteNodes.iterator();
            while (it.hasNext()) {
                Node n = (Node) it.next();
                n.getParentNode().removeChild(n);
            }

            // The element order x, y, width, height is what cfgLoadWindowSettings relies on, since
            // it reads the children by position.
            Element elem = doc.createElement("x");
            elem.setTextContent(windowSettings.get(0).toString());
            lastTempFav.appendChild(elem);

            elem = doc.createElement("y");
            elem.setTextContent(windowSettings.get(1).toString());
            lastTempFav.appendChild(elem);

            elem = doc.createElement("width");
            elem.setTextContent(windowSettings.get(2).toString());
            lastTempFav.appendChild(elem);

            elem = doc.createElement("height");
            elem.setTextContent(windowSettings.get(3).toString());
            lastTempFav.appendChild(elem);

            doc.normalizeDocument();

            DOMImplementationLS impl = (DOMImplementationLS) doc.getImplementation();
            LSSerializer writer = impl.createLSSerializer();
            LSOutput output = impl.createLSOutput();
            output.setByteStream(new FileOutputStream(file));
            output.setEncoding("UTF-8");
            writer.write(doc, output);

            return true;
        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("SaveWindowSettings: " + e.getMessage());
            }
            System.out.println("SaveWindowSettings: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Writes the numeric part of clientVersion into a version element under the root. Characters
     * up to the first space are collected and normalised through Double, so "4.01 BETA" is stored
     * as "4.01" and "4.10 X" as "4.1". Any failure, including a missing file, ends in the catch
     * block, which rewrites the file to the empty default root.
     */
    public static void addTagVersion() {

        File file = getScadaFileCfg(false);
        FileInputStream in = null;

        try {
            in = new FileInputStream(file);

            DocumentBuilderFactory dFactory
                    = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            Document doc = builder.parse(in);
            doc.getDocumentElement().normalize();

            StringBuffer sb = new StringBuffer();
            int i = 0;
            // Each character goes in at index i, the current end, so the insert acts as an append.
            for (i = 0; i < clientVersion.length(); i++) {
                if (clientVersion.charAt(i) == ' ') {
                    break;
                }
                sb.insert(i, clientVersion.charAt(i));
            }

            String val = sb.toString();
            val = Double.toString(Double.valueOf(val).doubleValue());

            boolean bValid = false;
            NodeList version = doc.getElementsByTagName("version");
            // Only a single existing version element is updated; with none or several a new one is
            // appended to the root.
            if (version.getLength() == 1) {
                bValid = true;
            }

            if (bValid) {
                Node n = version.item(0);
                n.setTextContent(val);
            } else {
                Element versionCfg = doc.createElement("version");
                NodeList scadaConfig = doc.getElementsByTagName("appletScadaCfg");
                versionCfg.setTextContent(val);
                scadaConfig.item(0).appendChild(versionCfg);
            }

            doc.normalizeDocument();

            DOMImplementationLS impl = (DOMImplementationLS) doc.getImplementation();
            LSSerializer writer = impl.createLSSerializer();
            LSOutput output = impl.createLSOutput();
            output.setByteStream(new FileOutputStream(file));
            output.setEncoding("UTF-8");
            writer.write(doc, output);

        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("SaveVersion: " + e.getMessage());
            }
        }
    }

    /**
     * Returns the stored version number, 1.0 when the file has no version element, and -1.0 when
     * there is no file or reading fails; a failure also resets the file.
     */
    public static double loadVersionXML() {

        File file = getScadaFileCfg(false);
        if (file == null) {
            return -1.0;
        }

        FileInputStream in = null;

        try {
            in = new FileInputStream(file);

            DocumentBuilderFactory dFactory
                    = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            Document doc = builder.parse(in);
            in.close();
            doc.getDocumentElement().normalize();

            NodeList version = doc.getElementsByTagName("version");
            // A file without a version element is reported as 1.0 so it can be told apart from a
            // missing file.
            if (version.getLength() == 0) {
                return 1.0;
            }

            String version_Value = version.item(0).getTextContent();

            return Double.valueOf(version_Value).doubleValue();

        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("LoadVersion: " + e.getMessage());
            }
            System.out.println("LoadVersion: " + ex.getMessage());
            return -1.0;
        }
    }

    /**
     * Reads the single lastURLConnection element into a ConnectionInfo; with no file, no such
     * element, several of them or any failure the freshly constructed empty ConnectionInfo is
     * returned, and a failure also resets the file.
     */
    public static ConnectionInfo loadLastURLConnection() {

        ConnectionInfo connections = new ConnectionInfo();

        File file = getScadaFileCfg(false);
        if (file == null) {
            return connections;
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);

            DocumentBuilderFactory dFactory
                    = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            Document doc = builder.parse(in);
            in.close();
            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName("lastURLConnection");

            Element SettingsItem = null;
            if (nodes.getLength() != 1) {
                return connections;
            }

            SettingsItem = (Element) nodes.item(0);
            NodeList elements = SettingsItem.getChildNodes();

            // The children are read by position as ip, port and name, the order
            // cfgSaveLastUrlConnection appends them in; the port text must parse as an integer.
            connections.setIp(elements.item(0).getTextContent().trim());
            connections.setPort(Integer.parseInt(elements.item(1).getTextContent().trim()));
            connections.setName(elements.item(2).getTextContent().trim());

            return connections;
        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("LoadWindowSettings: " + e.getMessage());
            }
            System.out.println("LoadWindowSettings: " + ex.getMessage());
            return connections;
        }
    }

    /**
     * Returns x, y, width and height for the main window, defaulting to 0, 0, 800, 600 when
     * nothing usable is stored. A stored position is pulled back onto the default screen when the
     * window would sit above its top or beyond its right or bottom edge. A parse failure resets
     * the file and returns the defaults.
     */
    public static ArrayList<Integer> cfgLoadWindowSettings() {

        ArrayList<Integer> ret = new ArrayList<Integer>();
        ret.add(Integer.valueOf(0));
        ret.add(Integer.valueOf(0));
        ret.add(Integer.valueOf(800));
        ret.add(Integer.valueOf(600));

        File file = getScadaFileCfg(false);
        if (file == null) {
            return ret;
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);

            DocumentBuilderFactory dFactory
                    = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            Document doc = builder.parse(in);
            in.close();
            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName("windowSettings");

            Element ihm = null;
            if (nodes.getLength() != 1) {
                return ret;
            }

            ihm = (Element) nodes.item(0);
            NodeList elements = ihm.getChildNodes();
            // Exactly four children are required; any other count is treated as no stored
            // settings.
            if (elements.getLength() != 4) {
                return ret;
            }

            ArrayList<Integer> values = new ArrayList<Integer>();
            for (int i = 0; i < elements.getLength(); i++) {
                values.add(Integer.valueOf(Integer.parseInt(((Element) elements.item(i)).getTextContent())));
            }

            // Only the default screen's display mode is checked, so positions on other monitors
            // are judged against that screen's size.
            GraphicsDevice graphicsDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
            int maxW = graphicsDevice.getDisplayMode().getWidth();
            int maxH = graphicsDevice.getDisplayMode().getHeight();

            ret = values;

            int x = ret.get(0);
            int y = ret.get(1);
            int w = ret.get(2);
            int h = ret.get(3);

            // A tenth of the window size is the part that must stay on screen before the window is
            // moved. With a 1080-pixel screen and height 600, y = 1050 gives 1050 + 60 > 1080, so
            // y becomes 480; a negative y becomes 0.
            int hA = (int) (h * 0.1);
            int wA = (int) (w * 0.1);
            if (y < 0) {
                ret.set(1, 0);
            } else if (y + hA > maxH) {
                ret.set(1, maxH - h);
            }

            // x is reset to 0 only when the whole window lies left of the screen, so x = -900 with
            // width 800 becomes 0 while x = -500 stays. With a 1920-pixel screen, width 800 and x
            // = 1900, 1900 + 80 > 1920 moves x to 1120.
            if (x + w < 0) {
                ret.set(0, 0);
            } else if (x + wA > maxW) {
                ret.set(0, maxW - w);
            }

            return ret;
        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("LoadWindowSettings: " + e.getMessage());
            }
            System.out.println("LoadWindowSettings: " + ex.getMessage());
            return ret;
        }
    }

    /**
     * Replaces the lookAndFeel block under the root with five children holding the given strings
     * in a fixed order: theme, water, buttonForm, buttonBorder and colorDes. A failure resets the
     * file.
     */
    public synchronized static boolean cfgSaveLookAndFeel(
            String theme, String water, String buttonF, String buttonB, String colorB) {

        // Uses create true, so a missing file is made first. The method returns true in every
        // case.
        File file = getScadaFileCfg(true);

        FileInputStream in = null;

        try {
            in = new FileInputStream(file);

            DocumentBuilderFactory dFactory
                    = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            Document doc = builder.parse(in);
            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName("appletScadaCfg");

            Element look = null;
            NodeList listL = doc.getElementsByTagName("lookAndFeel");

            // The old block is removed only when exactly one lookAndFeel exists, and only if it is
            // a direct child of doc.getFirstChild(), taken as the root; when the count is not one,
            // nothing is removed before the new block is appended.
            if (listL.getLength() == 1) {
                NodeList lookAndFeel = doc.getFirstChild().getChildNodes();

                for (int i = 0; i < lookAndFeel.getLength(); i++) {
                    if (lookAndFeel.item(i).getNodeName().equals("lookAndFeel")) {
                        doc.getFirstChild().removeChild(lookAndFeel.item(i));
                        break;
                    }
                }
            }

            look = doc.createElement("lookAndFeel");

            Element th = null;

            th = doc.createElement("theme");
            th.setTextContent(theme);

            Element wa = doc.createElement("water");
            wa.setTextContent(water);

            Element bF = doc.createElement("buttonForm");
            bF.setTextContent(buttonF);

            Element bB = doc.createElement("buttonBorder");
            bB.setTextContent(buttonB);

            Element cD = doc.createElement("colorDes");
            cD.setTextContent(colorB);

            look.appendChild(th);
            look.appendChild(wa);
            look.appendChild(bF);
            look.appendChild(bB);
            look.appendChild(cD);

            // The new block goes to the end of the first appletScadaCfg element.
            nodes.item(0).appendChild(look);

            doc.normalizeDocument();

            DOMImplementationLS impl = (DOMImplementationLS) doc.getImplementation();
            LSSerializer writer = impl.createLSSerializer();
            LSOutput output = impl.createLSOutput();
            output.setByteStream(new FileOutputStream(file));
            output.setEncoding("UTF-8");
            writer.write(doc, output);
        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("cfgSaveLookAndFeel: " + e.getMessage());
            }
        }
        return true;
    }

    /**
     * Returns the stored look-and-feel strings, or null when there is no file, no lookAndFeel
     * element, or reading fails; a failure also resets the file.
     */
    public static InfoLAF cfgLoadLookAndFeel() {

        File file = getScadaFileCfg(false);
        if (file == null) {
            return null;
        }

        FileInputStream in = null;
        InfoLAF look = new InfoLAF();

        try {
            in = new FileInputStream(file);

            DocumentBuilderFactory dFactory
                    = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            Document doc = builder.parse(in);
            in.close();
            doc.getDocumentElement().normalize();

            NodeList items = doc.getElementsByTagName("lookAndFeel");

            if (items.getLength() == 0) {
                return null;
            }

            // Each value is the first element of that name anywhere in the document, not only
            // inside lookAndFeel; a missing one makes item(0) null, which throws into the reset
            // branch.
            String theme = doc.getElementsByTagName("theme").item(0).getTextContent();
            String water = doc.getElementsByTagName("water").item(0).getTextContent();
            String buttonF = doc.getElementsByTagName("buttonForm").item(0).getTextContent();
            String buttonB = doc.getElementsByTagName("buttonBorder").item(0).getTextContent();
            String colorD = doc.getElementsByTagName("colorDes").item(0).getTextContent();

            look.setTheme(theme);
            look.setWater(water);
            look.setButtonF(buttonF);
            look.setButtonB(buttonB);
            look.setColorD(colorD);

            return look;
        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("cfgLoadLookAndFeel: " + e.getMessage());
            }
            System.out.println("cfgLoadLookAndFeel: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Stores the flag as "T" or "F" through setDocumentValueFromFile, creating the file when
     * needed; the same pattern serves the other visibility and beep flags below.
     */
    public synchronized static boolean cfgSaveVisibleToolbar(boolean visible) {

        File file = getScadaFileCfg(true);
        return setDocumentValueFromFile(file, "visibleToolbar", visible == true ? "T" : "F");
    }

    /**
     * A missing file or element, or an unreadable value, counts as visible; only a stored value
     * other than "T" hides the toolbar.
     */
    public static boolean cfgLoadVisibleToolbar() {
        File file = getScadaFileCfg(false);
        String strValue = getDocumentValueFromFile(file, "visibleToolbar");
        if (strValue == null) {
            return true;
        }
        return strValue.equals("T");
    }

    public synchronized static boolean cfgSaveVisibleInternalToolbar(boolean visible) {

        File file = getScadaFileCfg(true);
        return setDocumentValueFromFile(file, "visibleInternalToolbar", visible == true ? "T" : "F");
    }

    public static boolean cfgLoadVisibleInternalToolbar() {
        File file = getScadaFileCfg(false);
        String strValue = getDocumentValueFromFile(file, "visibleInternalToolbar");
        if (strValue == null) {
            return true;
        }
        return strValue.equals("T");
    }

    public synchronized static boolean cfgSaveVisibleStatusbar(boolean visible) {

        File file = getScadaFileCfg(true);
        return setDocumentValueFromFile(file, "visibleStatusbar", visible == true ? "T" : "F");
    }

    public static boolean cfgLoadVisibleStatusbar() {
        File file = getScadaFileCfg(false);
        String strValue = getDocumentValueFromFile(file, "visibleStatusbar");
        if (strValue == null) {
            return true;
        }
        return strValue.equals("T");
    }

    /**
     * For the beep and action flags the default when nothing is stored is false, unlike the
     * visibility flags, which default to true.
     */
    public synchronized static boolean cfgSaveNoCommBeep(boolean mute) {

        File file = getScadaFileCfg(true);
        return setDocumentValueFromFile(file, "noCommBeep", mute == true ? "T" : "F");
    }

    public static boolean cfgLoadNoCommBeep() {
        File file = getScadaFileCfg(false);
        String strValue = getDocumentValueFromFile(file, "noCommBeep");
        if (strValue == null) {
            return false;
        }
        return strValue.equals("T");
    }

    /**
     * Same storage as cfgSaveNoCommBeep under the element noActionBeep.
     */
    public static boolean cfgSaveNoActionBeep(boolean mute) {

        File file = getScadaFileCfg(true);
        return setDocumentValueFromFile(file, "noActionBeep", mute == true ? "T" : "F");
    }

    public static boolean cfgLoadNoActionBeep() {
        File file = getScadaFileCfg(false);
        String strValue = getDocumentValueFromFile(file, "noActionBeep");
        if (strValue == null) {
            return false;
        }
        return strValue.equals("T");
    }

    public static boolean cfgSaveNoActionChgView(boolean value) {

        File file = getScadaFileCfg(true);
        return setDocumentValueFromFile(file, "noActionChgView", value == true ? "T" : "F");
    }

    public static boolean cfgLoadNoActionChgView() {
        File file = getScadaFileCfg(false);
        String strValue = getDocumentValueFromFile(file, "noActionChgView");
        if (strValue == null) {
            return false;
        }
        return strValue.equals("T");
    }

    public static boolean cfgSaveNoActionExternalApp(boolean value) {

        File file = getScadaFileCfg(true);
        return setDocumentValueFromFile(file, "noActionExternalApp", value == true ? "T" : "F");
    }

    public static boolean cfgLoadNoActionExternalApp() {
        File file = getScadaFileCfg(false);
        String strValue = getDocumentValueFromFile(file, "noActionExternalApp");
        if (strValue == null) {
            return false;
        }
        return strValue.equals("T");
    }

    /**
     * Values below MIN_TIME_SLEEP_APP are raised to it before writing, so 10 is stored as 50.
     */
    public static boolean cfgSaveTimeSleepApp(long value) {
        File file = getScadaFileCfg(true);
        if (value < MIN_TIME_SLEEP_APP) {
            value = MIN_TIME_SLEEP_APP;
        }
        return setDocumentValueFromFile(file, "timeSleepApp", String.valueOf(value));
    }

    /**
     * Leaves timeSleepApp unchanged when nothing is stored; a stored value that is not a number
     * throws NumberFormatException to the caller, since parsing happens outside the helper's try.
     */
    public static void cfgLoadTimeSleepApp() {
        File file = getScadaFileCfg(false);
        String strValue = getDocumentValueFromFile(file, "timeSleepApp");
        if (strValue == null) {
            return;
        }
        Circontrol.timeSleepApp = Long.parseLong(strValue);
        return;
    }

    /**
     * Reads only; when nothing is stored the check is on. The same holds for
     * cfgLoadCheckEventsStatus.
     */
    public static boolean cfgLoadCheckSystemActions() {
        File file = getScadaFileCfg(false);
        String strValue = getDocumentValueFromFile(file, "checkSystemActions");
        if (strValue == null) {
            return true;
        }
        return strValue.equals("T");
    }

    public static boolean cfgLoadCheckEventsStatus() {
        File file = getScadaFileCfg(false);
        String strValue = getDocumentValueFromFile(file, "checkEventsStatus");
        if (strValue == null) {
            return true;
        }
        return strValue.equals("T");
    }

    /**
     * Returns 0 when nothing is stored; a non-numeric value throws NumberFormatException to the
     * caller.
     */
    public static long cfgLoadDeviceLayoutCache() {
        File file = getScadaFileCfg(false);
        String strValue = getDocumentValueFromFile(file, "deviceLayoutCache");
        if (strValue == null) {
            return 0;
        }
        return Long.parseLong(strValue);
    }

    /**
     * Values below MIN_SETUP_LIST_SIZE are raised to it before writing, so 0 is stored as 1.
     */
    public static boolean cfgSaveMaxSetupList(int value) {
        File file = getScadaFileCfg(true);
        if (value < MIN_SETUP_LIST_SIZE) {
            value = MIN_SETUP_LIST_SIZE;
        }
        return setDocumentValueFromFile(file, "maxSetupList", String.valueOf(value));
    }

    /**
     * Copies the stored integer into maxSetupListSize without the minimum check; nothing stored
     * leaves the field unchanged.
     */
    public static void cfgLoadMaxSetupList() {
        File file = getScadaFileCfg(false);
        String strValue = getDocumentValueFromFile(file, "maxSetupList");
        if (strValue == null) {
            return;
        }
        Circontrol.maxSetupListSize = Integer.parseInt(strValue);
        return;
    }

    /**
     * Rejects a null file, a null or empty element name, a null connection or an empty ip before
     * parsing. The element is found or created under the root and the document is written back;
     * duplicates and exceptions return false, the latter after resetting the file.
     */
    private synchronized static boolean setDocumentValueFromFileConection(File file, String element, ConnectionInfo connection) {

        FileInputStream in = null;
        try {
            if (file == null || element == null || "".equals(element) || connection == null || "".equals(connection.getIp())) {
                return false;
            }
            DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            in = new FileInputStream(file);
            Document doc = builder.parse(in);
            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName(element);

            Element nd = null;
            if (nodes.getLength() > 1) {
                return false;
            } else if (nodes.getLength() == 1) {
                nd = (Element) nodes.item(0);
            } else {
                nd = doc.createElement(element);
                NodeList rest = doc.getElementsByTagName("appletScadaCfg");
                rest.item(0).appendChild(nd);
            }

            doc.createElement("ip").setTextContent(connection.getIp());
            doc.createElement("port").setTextContent(String.valueOf(connection.getPort()));
            doc.createElement("name").setTextContent(connection.getName());

            doc.normalizeDocument();

            DOMImplementationLS impl = (DOMImplementationLS) doc.getImplementation();
            LSSerializer writer = impl.createLSSerializer();
            LSOutput output = impl.createLSOutput();
            output.setByteStream(new FileOutputStream(file));
            output.setEncoding("UTF-8");
            writer.write(doc, output);

        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("setDocumentValueFromFile: " + e.getMessage());
            }
            System.out.println("setDocumentValueFromFile: " + ex.getMessage());
            return false;
        }

        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            System.out.println("setDocumentValueFromFile: " + e.getMessage());
        }
        return true;
    }

    /**
     * Generic key/value writer behind most cfgSave methods: the single element with the given name
     * under the root gets its whole text replaced by value, and the document is written back over
     * the file. Returns true on success.
     */
    private synchronized static boolean setDocumentValueFromFile(File file, String element, String value) {

        FileInputStream in = null;
        try {
            // An empty or null value is refused, so an empty string can never be stored through
            // here; cfgSaveLanguage("") returns false.
            if (file == null || element == null || "".equals(element) || value == null || "".equals(value)) {
                return false;
            }
            DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            in = new FileInputStream(file);
            Document doc = builder.parse(in);
            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName(element);

            Element nd = null;
            // Several elements of the same name leave the file untouched and return false rather
            // than choosing one.
            if (nodes.getLength() > 1) {
                return false;
            } else if (nodes.getLength() == 1) {
                nd = (Element) nodes.item(0);
            } else {
                nd = doc.createElement(element);
                NodeList rest = doc.getElementsByTagName("appletScadaCfg");
                rest.item(0).appendChild(nd);
            }

            // setTextContent removes all existing children of the element before setting the new
            // text.
            nd.setTextContent(value);

            doc.normalizeDocument();

            DOMImplementationLS impl = (DOMImplementationLS) doc.getImplementation();
            LSSerializer writer = impl.createLSSerializer();
            LSOutput output = impl.createLSOutput();
            // The file is truncated on open; the finally closes the output even when serialization
            // throws.
            FileOutputStream out = new FileOutputStream(file);
            output.setByteStream(out);
            output.setEncoding("UTF-8");
            try {
                writer.write(doc, output);
            } finally {
                out.close();
            }

        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("setDocumentValueFromFile: " + e.getMessage());
            }
            System.out.println("setDocumentValueFromFile: " + ex.getMessage());
            return false;
        }

        // Closes the stream used for parsing once the document has been written back.
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            System.out.println("setDocumentValueFromFile: " + e.getMessage());
        }
        return true;
    }

    /**
     * Generic key/value reader behind most cfgLoad methods: returns null for a null file or name,
     * when the element is absent or appears more than once, or on any error, which also resets the
     * file.
     */
    private static String getDocumentValueFromFile(File file, String element) {

        FileInputStream in = null;
        try {
            if (file == null || element == null || "".equals(element)) {
                return null;
            }
            DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            in = new FileInputStream(file);
            Document doc = builder.parse(in);
            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName(element);
            if (nodes.getLength() != 1) {
                if (in != null) {
                    in.close();
                }
                return null;
            }
            Element item = (Element) nodes.item(0);
            in.close();
            // Returns the trimmed text of the element's first child node, so " 200 " gives "200".
            // An element with no child makes item(0) null, which throws into the catch block and
            // resets the whole file.
            return item.getChildNodes().item(0).getTextContent().trim();
        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("getDocumentValueFromFile: " + e.getMessage());
            }
            System.out.println("getDocumentValueFromFile: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Null or empty language codes are refused by setDocumentValueFromFile and return false.
     */
    public synchronized static boolean cfgSaveLanguage(String language) {
        File file = getScadaFileCfg(true);
        return setDocumentValueFromFile(file, "language", language);
    }

    public static String cfgLoadLanguage() {
        File file = getScadaFileCfg(false);
        return getDocumentValueFromFile(file, "language");
    }

    /**
     * Stores the zone id as given; null or empty returns false.
     */
    public synchronized static boolean cfgSaveLocalTimeZone(String localTimeZone) {
        File file = getScadaFileCfg(true);
        return setDocumentValueFromFile(file, "timezone", localTimeZone);
    }

    public static String cfgLoadLocalTimeZone() {
        File file = getScadaFileCfg(false);
        return getDocumentValueFromFile(file, "timezone");
    }

    /**
     * Re-saves each lastURLConnection element's full text, all descendant texts joined, through
     * cfgSaveLastUrlConnection, which stores it only if it splits on ":" into exactly two
     * non-empty parts with a numeric port. A missing file or parse failure resets the file.
     */
    public static void loadLastUrls() {
        FileInputStream in = null;
        try {
            File file = getScadaFileCfg(false);
            DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            in = new FileInputStream(file);
            Document doc = builder.parse(in);
            in.close();
            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName("lastURLConnection");

            // Iterate through the list of retrieved nodes
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    // Each successful call replaces lastURLConnection in the file, so with several
                    // elements the last accepted one is what remains.
                    Circontrol.cfgSaveLastUrlConnection(node.getTextContent());
                }
            }


        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("SaveLastUrlConnection: " + e.getMessage());
            }
            System.out.println("LoadLastUrlConnection: " + ex.getMessage());
        }
    }

    //Stores a "host:port" url as the last connection in AppletScada.xml
    public synchronized static boolean cfgSaveLastUrlConnection(String url) {

        //ensures data validity (hostname)
        if (url == null) {
            return false;
        }
        // Exactly one colon is required: "plc1:502" gives host "plc1" and port 502, while "a:b:c",
        // ":80" and "plc1:" are rejected with false.
        String[] split = url.split(":");
        if (split.length != 2) {
            return false;
        }
        String ip = split[0];
        if (ip.isEmpty()) {
            return false;
        }
        String strPort = split[1];
        if (strPort.isEmpty()) {
            return false;
        }
        int port = -1;

        //ensures data validity (port)
        try {
            // Only the port's parse is checked here; a non-numeric port such as "plc1:http"
            // returns false.
            port = Integer.parseInt(strPort);
        } catch (NumberFormatException nfe) {
            return false;
        }

        FileInputStream in = null;
        // The name starts empty and is filled only from a stored list entry with the same ip.
        ConnectionInfo newConnection = new ConnectionInfo(ip.toString(), port, "");

        try {
            //open file config
            File file = getScadaFileCfg(true);
            if (!file.exists()) {
                return false; //file could not be found
            }

            //load the attributes of the file
            DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            in = new FileInputStream(file);
            Document doc = builder.parse(in);
            doc.getDocumentElement().normalize();

            //get all the tags 'listLastURLConnections'
            NodeList list = doc.getElementsByTagName("listLastURLConnections");

            //if exists the 'listLastURLConnections' tag
            if (list.getLength() > 0) {
                //get the tag 'item'
                NodeList items = ((Element) list.item(0)).getElementsByTagName("item");

                //take the name of the stored url with the same ip
                for (int i = 0; i < items.getLength(); i++) {
                    // The loop does not stop at a match, so when several list entries share the ip
                    // the last one's name wins.
                    Node session_node = items.item(i);
                    if (session_node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) session_node;
                        String s = getTagValue("ip", element);
                        String s1 = getTagValue("name", element);
                        if (s.equals(newConnection.getIp())) {
                            newConnection.setName(s1); //set name
                        }
                    }
                }
            }



                //replace the 'lastURLConnection' tag with the new url
                doc.getDocumentElement().normalize();
                // Removes the first lastURLConnection that is a direct child of
                // doc.getFirstChild(), taken as the root, before the new one is appended.
                NodeList nodes = doc.getFirstChild().getChildNodes();

                for (int i = 0; i < nodes.getLength(); i++) {
                    if (nodes.item(i).getNodeName().equals("lastURLConnection")) {
                        doc.getFirstChild().removeChild(nodes.item(i));
                        break;
                    }
                }

                Element URLConnection = null;
                URLConnection = doc.createElement("lastURLConnection");

                NodeList listRoot = doc.getElementsByTagName("appletScadaCfg");

                Element ipH = doc.createElement("ip");
                ipH.setTextContent(newConnection.getIp());

                Element portH = doc.createElement("port");
                portH.setTextContent(String.valueOf(newConnection.getPort()));

                Element nameH = doc.createElement("name");
                nameH.setTextContent(newConnection.getName());

                URLConnection.appendChild(ipH);
                URLConnection.appendChild(portH);
                URLConnection.appendChild(nameH);

                // The new element is appended at the end of the first appletScadaCfg with ip, port
                // and name in that order, the order loadLastURLConnection reads by position.
                listRoot.item(0).appendChild(URLConnection);

                doc.normalizeDocument();

                DOMImplementationLS impl = (DOMImplementationLS) doc.getImplementation();
                LSSerializer writer = impl.createLSSerializer();

                LSOutput output = impl.createLSOutput();
                output.setByteStream(new FileOutputStream(file));
                output.setEncoding("UTF-8");
                writer.write(doc, output);
                return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("SaveLastUrlConnection: " + e.getMessage());
            }
        }
        // Reached after an exception has reset the file.
        return false;
    }

    //Load last urls stored in the conection history located in AppletScada.xml
    public static ConnectionInfo cfgLoadLastUrlConnection() {
        ConnectionInfo connection = loadLastURLConnection();
        if (connection != null && !connection.getIp().isEmpty()) {
            return connection;
        }
        return new ConnectionInfo("127.0.0.1", 80, ""); //in case that was not possible to retrieve a valid last conection entry
    }

    //Stores a list of last used connections
    public synchronized static boolean cfgSaveListLastUrlConnections(ArrayList<ConnectionInfo> urls) {
        // Replaces the whole listLastURLConnections element with one item per ConnectionInfo in
        // list order, each holding ip, port and name. Returns false on any failure, which also
        // resets the file; a null list fails the same way.
        FileInputStream in = null;
        try {
            //open file config
            File file = getScadaFileCfg(true);

            //load the attributes of the file
            DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            in = new FileInputStream(file);
            Document doc = builder.parse(in);
            doc.getDocumentElement().normalize();

            //we need to delete the old tag 'listLastURLConnections' to store the new one
            NodeList nodes = doc.getFirstChild().getChildNodes();
            // Only the first matching direct child of the root is removed; the new list is
            // appended at the end of the root afterwards.
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i).getNodeName().equals("listLastURLConnections")) {
                    doc.getFirstChild().removeChild(nodes.item(i));
                    break;
                }
            }

            //we store the new list (encoding)
            Element URLConnection = null;
            URLConnection = doc.createElement("listLastURLConnections");

            NodeList listRoot = doc.getElementsByTagName("appletScadaCfg");

            //add elements in the corresponding order
            for (int i = 0; i < urls.size(); i++) {
                Element item = doc.createElement("item");

                Element ip = doc.createElement("ip");
                ip.setTextContent(urls.get(i).getIp());

                Element port = doc.createElement("port");
                port.setTextContent(String.valueOf(urls.get(i).getPort()));

                Element name = doc.createElement("name");
                try {
                    //throws if the name is null
                    urls.get(i).getName().equals("");
                } catch (NullPointerException nullpe) {
                    // A null name is replaced with the text Language.get returns for an empty key,
                    // and this change is made on the caller's own ConnectionInfo object.
                    urls.get(i).setName(Language.get(""));
                }
                name.setTextContent(urls.get(i).getName());

                item.appendChild(ip);
                item.appendChild(port);
                item.appendChild(name);

                URLConnection.appendChild(item);
            }

            // The assembled list is attached only after all items are built, so a failure part-way
            // leaves the parsed document unsaved.
            listRoot.item(0).appendChild(URLConnection);

            doc.normalizeDocument();

            DOMImplementationLS impl = (DOMImplementationLS) doc.getImplementation();
            LSSerializer writer = impl.createLSSerializer();

            LSOutput output = impl.createLSOutput();
            output.setByteStream(new FileOutputStream(file));
            output.setEncoding("UTF-8");
            writer.write(doc, output);
            return true;
        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("SaveListLastUrlConnection: " + e.getMessage());
            }
            System.out.println("SaveListLastUrlConnection: " + ex.getMessage());
            return false;
        }
    }

    //Gets the value of a element by the tag name
    public static String getTagValue(String tag, Element element) {
        // Returns the node value of the first child of the first descendant named tag, so
        // <item><ip>h</ip></item> gives "h" for "ip". A missing or empty element makes a lookup
        // return null, and the resulting NullPointerException is turned into "".
        try {
            NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
            return nodes.item(0).getNodeValue();
        } catch (NullPointerException nullpe) {
            return "";
        }
    }

    //Parse and convert the old format (ex: 192.168.95:6540) connection history to a new tabular format
    public static ArrayList<ConnectionInfo> urlsToConnectionInfos() {
        FileInputStream in = null;
        // Reads the flat list form, where each item's text is a single "host:port". A missing file
        // or parse failure resets the file and returns the entries collected so far, which may be
        // an empty list.
        ArrayList<ConnectionInfo> connections = new ArrayList<ConnectionInfo>(11);
        connections.clear();
        try {
            //open file config
            File file = getScadaFileCfg(false);
            if (!file.exists()) {
                return null; //file could not be found
            }

            //load the attributes of the file
            DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            in = new FileInputStream(file);
            Document doc = builder.parse(in);
            in.close();
            doc.getDocumentElement().normalize();

            //get all the tags 'listLastURLConnections'
            NodeList list = doc.getElementsByTagName("listLastURLConnections");

            //if exists the 'listLastURLConnections' tag
            if (list.getLength() != 1) {
                return connections;
            }

            //get the tag 'item'
            NodeList items = ((Element) list.item(0)).getElementsByTagName("item");

            //it gets elements, parse and classify ints into an ArrayList<ConnectionInfo>
            for (int i = 0; i < items.getLength(); i++) {
                Node node = items.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    //this: 192.168.95:6540

                    //we get the value of the xml tag item
                    String str = node.getTextContent();
                    ConnectionInfo cn = new ConnectionInfo();
                    StringBuffer ip = new StringBuffer();
                    StringBuffer port = new StringBuffer();
                    boolean bPort = false;
                    int indexIp = 0;
                    int indexPort = 0;
                    int i2 = 0;

                    //this parse from a string like this: 192.168.95:6540
                    for (i2 = 0; i2 < str.length(); i2++) {
                        if (bPort) {
                            port.insert(indexPort, str.charAt(i2));
                            indexPort++;
                        } else if (str.charAt(i2) == ':') {
                            bPort = true;
                        } else {
                            ip.insert(indexIp, str.charAt(i2));
                            indexIp++;
                        }

                    }

                    //set the ip (ex 192.168.95) and the port of the value into the ConnectionInfo attribute
                    cn.setIp(ip.toString());
                    // The port text must be a plain integer; anything else throws and ends the
                    // whole read in the catch block.
                    cn.setPort(Integer.parseInt(port.toString()));
                    cn.setName(""); //old url format has no name specifier, so we simple let blank the name specifier

                    //add the parsed InfoConnection into the global arrayList
                    connections.add(cn);
                }
            }
            return connections;
        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("SaveLastUrlConnection: " + e.getMessage());
            }
            System.out.println("LoadLastUrlConnection: " + ex.getMessage());
            return connections;
        }

    }

    //Loads all list of last used connections
    public static ArrayList<ConnectionInfo> cfgLoadListLastUrlConnections() {
        FileInputStream in = null;
        // Reads the list form with ip, port and name child elements, as written by
        // cfgSaveListLastUrlConnections. Absent or duplicated lists give an empty list; a failure
        // part-way resets the file and returns the entries read before it.
        ArrayList<ConnectionInfo> connections = new ArrayList<ConnectionInfo>(11);
        connections.clear();
        try {
            //open file config
            File file = getScadaFileCfg(false);
            if (!file.exists()) {
                return null; //file could not be found
            }

            //load the attributes of the file
            DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            in = new FileInputStream(file);
            Document doc = builder.parse(in);
            in.close();
            doc.getDocumentElement().normalize();

            //get all the tags 'listLastURLConnections'
            NodeList list = doc.getElementsByTagName("listLastURLConnections");

            //if exists the 'listLastURLConnections' tag
            if (list.getLength() != 1) {
                return connections;
            }

            //get the tag 'item'
            NodeList items = ((Element) list.item(0)).getElementsByTagName("item");

            //read the ip, port and name of each item into an ArrayList<ConnectionInfo>
            for (int i = 0; i < items.getLength(); i++) {
                Node node = items.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;

                    String ip = null;
                    int port = 0;
                    String name = "";

                    ip = getTagValue("ip", element);
                    // A missing or empty port becomes "" through getTagValue, which makes parseInt
                    // throw and stops the read.
                    port = Integer.parseInt(getTagValue("port", element));
                    name = getTagValue("name", element);

                    //add the parsed InfoConnection into the global arrayList
                    connections.add(new ConnectionInfo(ip, port, name));
                }
            }
            return connections;
        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("SaveLastUrlConnection: " + e.getMessage());
            }
            System.out.println("LoadLastUrlConnection: " + ex.getMessage());
            return connections;
        }

    }

    /**
     * Loads the two update flags from the file; true means the file was read, false means it was
     * missing or unreadable. Unlike the other loaders this one never resets the file on failure.
     */
    public static boolean cfgLoadUpdateInformacion() {
        FileInputStream in = null;

        // Both flags are cleared first, so every failure path leaves them false rather than
        // holding older values.
        updateAvailable = false;
        installUpdate = false;
        try {
            //open file config
            File file = getScadaFileCfg(false);
            if (!file.exists()) {
                return false; //file could not be found
            }

            //load the attributes of the file
            DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            in = new FileInputStream(file);
            Document doc = builder.parse(in);
            in.close();
            doc.getDocumentElement().normalize();

            //get all the tags
            NodeList list = doc.getElementsByTagName("updateAvailable");
            if (list != null && list.getLength() > 0) {
                updateAvailable = "T".equals(list.item(0).getTextContent());
                list = doc.getElementsByTagName("installUpdate");
                // installUpdate is read only when updateAvailable exists; only "T" sets either
                // flag.
                if (list != null && list.getLength() > 0) {
                    installUpdate = "T".equals(list.item(0).getTextContent());
                }
            }
            return true;
        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                System.out.println("cfgLoadUpdateInformacion: " + e.getMessage());
            }
            System.out.println("cfgLoadUpdateInformacion: " + ex.getMessage());
            return false;
        }
    }

    //Write update info in the AppletScada.xml configuration file.
    public static boolean cfgSaveUpdateVersionInformation(boolean available, boolean install) {
        // Sets updateAvailable and installUpdate to "T" or "F", reusing the first existing element
        // of each name or appending a new one to the document element. Returns false when the file
        // cannot be obtained or written.
        FileInputStream in = null;
        try {
            //open file config
            File file = getScadaFileCfg(true);
            if (file == null) {
                return false;
            }
            //load the attributes of the file
            DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            in = new FileInputStream(file);
            Document doc = builder.parse(in);
            doc.getDocumentElement().normalize();

            Element node = null;
            NodeList list = doc.getElementsByTagName("updateAvailable");
            if (list != null && list.getLength() > 0) {
                node = (Element) list.item(0);
            } else {
                node = doc.createElement("updateAvailable");
                doc.getDocumentElement().appendChild(node);
            }
            node.setTextContent(available == true ? "T" : "F");

            node = null;
            list = doc.getElementsByTagName("installUpdate");
            if (list != null && list.getLength() > 0) {
                node = (Element) list.item(0);
            } else {
                node = doc.createElement("installUpdate");
                doc.getDocumentElement().appendChild(node);
            }
            node.setTextContent(install == true ? "T" : "F");

            doc.normalizeDocument();

            DOMImplementationLS impl = (DOMImplementationLS) doc.getImplementation();
            LSSerializer writer = impl.createLSSerializer();

            LSOutput output;
            try {
                output = impl.createLSOutput();
                output.setByteStream(new FileOutputStream(file));
                output.setEncoding("UTF-8");
                writer.write(doc, output);
            } catch (FileNotFoundException e) {
                System.out.println("SaveListLastUrlConnection: " + e.getMessage());
                return false;
            }
            return true;
        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("SaveListLastUrlConnection: " + e.getMessage());
            }
            System.out.println("SaveListLastUrlConnection: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Applies the lower bound on every read, so a stored 20 is returned as 50.
     */
    public static long getSleepTimeApp() {
        return (Circontrol.timeSleepApp < MIN_TIME_SLEEP_APP) ? MIN_TIME_SLEEP_APP : Circontrol.timeSleepApp;
    }

    /**
     * Uses the zone id held by TimeZoneSetup and otherwise the JVM default; TimeZone.getTimeZone
     * falls back to GMT for an id it does not recognise.
     */
    public static TimeZone getCurrentTimeZone() {
        if (TimeZoneSetup.getInstance().getCurrentTimeZone() != null) {
            return TimeZone.getTimeZone(TimeZoneSetup.getInstance().getCurrentTimeZone());
        }
        return TimeZone.getDefault();
    }

    /**
     * Changes the zone in memory first, then persists it; the save result is ignored, so a null or
     * empty id still updates TimeZoneSetup.
     */
    public static void setTimeZoneOffset(String timezone) {
        TimeZoneSetup.getInstance().setCurrentTimeZone(timezone);
        cfgSaveLocalTimeZone(timezone);
    }

    /**
     * Stores a new session record for the key, replacing any earlier one; a null key is ignored.
     */
    public synchronized static void putElementAuth(String key, String name, String pass, boolean sessionCanceled) {
        if (key == null) {
            return;
        }

        ConnectionSessionBean value = new ConnectionSessionBean(name, pass, sessionCanceled);
        Circontrol.hashMapAuthentication.put(key, value);
    }

    /**
     * A null key is ignored; removing an unknown key has no effect.
     */
    public synchronized static void removeElementAuth(String key) {
        if (key == null) {
            return;
        }

        Circontrol.hashMapAuthentication.remove(key);
    }

    /**
     * Returns null for a null key or a key with no record; the password getter follows the same
     * rule.
     */
    public synchronized static String getUsernameAuth(String key) {
        if (Circontrol.hashMapAuthentication == null || key == null) {
            return null;
        }

        ConnectionSessionBean value = Circontrol.hashMapAuthentication.get(key);
        if (value != null) {
            return value.getSessionUserName();
        } else {
            return null;
        }
    }

    /**
     * Changes an existing record only; an unknown key does not create one, so putElementAuth must
     * come first. The password and session state setters behave the same way.
     */
    public synchronized static void setUsernameAuth(String key, String name) {

        if (key == null) {
            return;
        }
        if (Circontrol.hashMapAuthentication.containsKey(key)) {
            ConnectionSessionBean value = Circontrol.hashMapAuthentication.get(key);
            value.setSessionUserName(name);
        }
    }

    public synchronized static String getPasswordAuth(String key) {
        if (Circontrol.hashMapAuthentication == null || key == null) {
            return null;
        }

        ConnectionSessionBean value = Circontrol.hashMapAuthentication.get(key);
        if (value != null) {
            return value.getSessionPassword();
        } else {
            return null;
        }
    }

    public synchronized static void setPasswordAuth(String key, String pass) {

        if (key == null) {
            return;
        }
        if (Circontrol.hashMapAuthentication.containsKey(key)) {
            ConnectionSessionBean value = Circontrol.hashMapAuthentication.get(key);
            value.setSessionPassword(pass);
        }
    }

    /**
     * An unknown key reads as not cancelled.
     */
    public synchronized static boolean getSessionStateAuth(String key) {
        if (Circontrol.hashMapAuthentication == null || key == null) {
            return false;
        }

        ConnectionSessionBean value = Circontrol.hashMapAuthentication.get(key);
        if (value != null) {
            return value.getSessionCanceled();
        } else {
            return false;
        }
    }

    public synchronized static void setSessionStateAuth(String key, boolean canceled) {

        if (key == null) {
            return;
        }
        if (Circontrol.hashMapAuthentication.containsKey(key)) {
            ConnectionSessionBean value = Circontrol.hashMapAuthentication.get(key);
            value.setSessionCanceled(canceled);
        }
    }

    /**
     * Loads the menu item height from the first heightMenuItem element; a missing file or element
     * keeps the current value, zero or negative values are ignored, and non-numeric text throws
     * into the catch block, which resets the file.
     */
    public static void loadHeightXML() {
        File file = getScadaFileCfg(false);
        if (file == null) {
            return;
        }

        FileInputStream in = null;

        try {
            in = new FileInputStream(file);

            DocumentBuilderFactory dFactory
                    = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            Document doc = builder.parse(in);
            in.close();
            doc.getDocumentElement().normalize();

            NodeList secondVersion = doc.getElementsByTagName("heightMenuItem");

            if (secondVersion.getLength() == 0) {
                return;
            }

            // This local height shadows the static height field, which stays untouched.
            String height = secondVersion.item(0).getTextContent();
            if (Integer.valueOf(height) > 0) {
                heightMenuItem = Integer.valueOf(height);
            }
        } catch (Exception ex) {
            try {
                if (in != null) {
                    in.close();
                }
                regenerateScadaFileCfg();
            } catch (IOException e) {
                System.out.println("LoadHeight: " + e.getMessage());
            }
            System.out.println("LoadHeight: " + ex.getMessage());
        }
    }

    public static int getHeightMenuItem() {
        return heightMenuItem;
    }

    /**
     * Splits a command line on spaces while keeping double-quoted runs as single arguments with
     * their quotes. For run "a b" c the result is run, "a b" and c. Text glued to an opening quote
     * splits off before it, consecutive spaces produce no empty arguments, and an unclosed quote
     * takes the rest of the line.
     */
    public static String[] cutCmd(String cmd) {
        //split command line to execute into arguments

        ArrayList<String> v = new ArrayList<String>();
        int ind1 = 0;
        int ind2 = 0;

        ind1 = cmd.indexOf("\"");
        ind2 = cmd.indexOf(" ");

        if (ind1 == -1) {
            // Integer.MAX_VALUE marks a missing quote or space, so the smaller index is always the
            // next delimiter and the loop ends only when neither remains.
            ind1 = Integer.MAX_VALUE;
        }
        if (ind2 == -1) {
            ind2 = Integer.MAX_VALUE;
        }

        while (ind1 != Integer.MAX_VALUE || ind2 != Integer.MAX_VALUE) {
            if (ind1 < ind2) {
                if (ind1 > 0) {
                    v.add(cmd.substring(0, ind1));
                    cmd = cmd.substring(ind1);
                } else {
                    // The quoted argument runs to the next quote inclusive; without a closing
                    // quote everything left becomes one argument.
                    ind2 = cmd.indexOf("\"", 1);
                    if (ind2 != -1) {
                        v.add(cmd.substring(0, ind2 + 1));
                        cmd = cmd.substring(ind2 + 1);
                    } else {
                        v.add(cmd);
                        cmd = "";
                    }
                }
            } else {
                if (ind2 > 0) {
                    v.add(cmd.substring(0, ind2));
                    cmd = cmd.substring(ind2);
                } else {
                    // A leading space is dropped one character at a time before the next token is
                    // examined.
                    cmd = cmd.substring(1);
                }
            }
            ind1 = cmd.indexOf("\"");
            ind2 = cmd.indexOf(" ");

            if (ind1 == -1) {
                ind1 = Integer.MAX_VALUE;
            }
            if (ind2 == -1) {
                ind2 = Integer.MAX_VALUE;
            }
        }
        // Whatever follows the last delimiter becomes the final argument.
        if (cmd.length() > 0) {
            v.add(cmd);
        }

        String[] args = new String[v.size()];
        for (int i = 0; i < v.size(); i++) {
            args[i] = v.get(i);
        }

        return args;
    }

    /**
     * Derives the directory holding the code that contains the Base package. For a jar the
     * resource path looks like file:/C:/dir/app.jar!/Base; dropping the last segment and the file:
     * prefix and cutting after the last slash gives /C:/dir/, then the leading slash is removed
     * and slashes become backslashes, giving C:\dir\. Returns null when the resource cannot be
     * found.
     */
    public static String getExecDir() {
        try {
            String temp = ClassLoader.getSystemClassLoader().getResource("Base").getPath();
            temp = temp.substring(0, temp.lastIndexOf("/"));
            temp = temp.substring(temp.indexOf("file:") + 5, temp.lastIndexOf("/") + 1);
            // The path is percent-decoded after the slash replacement, so an encoded space such as
            // %20 becomes a real space in the result.
            temp = temp.replaceFirst("/", "").replace("/", "\\");

            // The computed path is printed to standard output before decoding.
            System.out.println(temp);
            try {
                return URLDecoder.decode(temp, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
        return null;

    }
}
