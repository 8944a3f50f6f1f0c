package SelvoVan.Utils;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import java.awt.AWTError;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;

/**
 * Clase para mantener utilidades
 *
 */
public class Utils_2 {

	/** tipo de tarifa estandar */
	public static final int STD = 0;

	/** tipo de tarifa evening */
	public static final int EVE = 1;

	/** tipo de tarifa Eveque */
	public static final int EVQ = 2;

	/** tipo de tarifa H24 */
	public static final int H24 = 3;

	/** tipo de tarifa STP */
	public static final int STP = 4;

	/** tipo de tarifa WAT */
	public static final int WAT = 5;

	public static final int V1 = 427;

	public static final int V2 = 428;

	public static final int V3 = 429;

	public static final int VIII = 430;

	public static final int A1 = 431;

	public static final int A2 = 432;

	public static final int A3 = 433;

	public static final int AIII = 434;

	public static final int PACT1 = 435;

	public static final int PACT2 = 436;

	public static final int PACT3 = 437;

	public static final int PACTIII = 438;

	public static final int PL1 = 439;

	public static final int PL2 = 440;

	public static final int PL3 = 441;

	public static final int PLIII = 442;

	public static final int PC1 = 443;

	public static final int PC2 = 444;

	public static final int PC3 = 445;

	public static final int PCIII = 446;

	public static final int PF1 = 447;

	public static final int PF2 = 448;

	public static final int PF3 = 449;

	public static final int PFIII = 450;

	public static final int THDV1 = 451;

	public static final int THDV2 = 452;

	public static final int THDV3 = 453;

	public static final int THDVIII = 454;

	public static final int THDA1 = 455;

	public static final int THDA2 = 456;

	public static final int THDA3 = 457;

	public static final int THDAIII = 458;

	public static final int DESQ = 459;

	public static final int ASIM = 460;

	public static final int HZ = 461;

	public static final int ALARM_INT1 = 462;

	public static final int ALARM_INT2 = 463;

	public static final int ALARM_INT3 = 464;

	public static final int ALARM_INTIII = 465;

	public static final int ALARM_GAP1 = 481;

	public static final int ALARM_GAP2 = 482;

	public static final int ALARM_GAP3 = 483;

	public static final int ALARM_GAPIII = 484;

	public static final int ALARM_OVER1 = 485;

	public static final int ALARM_OVER2 = 486;

	public static final int ALARM_OVER3 = 487;

	public static final int ALARM_OVERIII = 488;

	/**
	 * Devuelve la dir de conexi ppr defecto, localhost, mas el puerto
	 * 
	 * @return la dir
	 */
	public static String getDefaultUrl() {
		return "127.0.0.1:" + Config.DEFAULT_PORT; //$NON-NLS-1$
	}

	/**
	 * Convierte unos pixeles a milimetros
	 * 
	 * @param pixels los pixeles
	 * @return los milimetros
	 */
	public static double convertPixelsToMilimeters(double pixels) {
		return pixels * 25.4 / Toolkit.getDefaultToolkit().getScreenResolution();
	}

	/**
	 * Convierte unos milimetros a pixeles
	 * 
	 * @param milimeters milimetros
	 * @return los pixeles
	 */
	public static double convertMilimetersToPixels(double milimeters) {
		return milimeters * Toolkit.getDefaultToolkit().getScreenResolution() / 25.4;
	}

	/**
	 * Obtiene el ancho de un componente en milimetros
	 * 
	 * @param component el componente
	 * @return el ancho en mm
	 */
	public static int getComponentWidth(Component component) {
		if (component == null) {
			return 0;
		}

		int width = 0;
		try {
			width = (int) (27.94 * component.getPreferredSize().getWidth())
					/ Toolkit.getDefaultToolkit().getScreenResolution();
		} catch (AWTError ex) {
		}
		return width;
	}

	/**
	 * Obtiene el alto de un componente en milimetros
	 * 
	 * @param component el componente
	 * @return el alto en mm
	 */
	public static int getComponentHeight(Component component) {
		if (component == null) {
			return 0;
		}

		int height = 0;
		try {
			if (component instanceof JPanel) {
				height = getPanelHeight((JPanel) component);
			} else {
				height = (int) (25.4 * component.getPreferredSize().getHeight())
						/ Toolkit.getDefaultToolkit().getScreenResolution();
			}
		} catch (AWTError ex) {
		}
		return height;
	}

	/**
	 * Obtiene el alto de un panel (con caja xclayout) en milimetros
	 * 
	 * @param panel el panel
	 * @return el alto en mm
	 */
	public static double getPanelHeightDouble(JPanel panel) {
		if (panel == null) {
			return 0;
		}

		if (!(panel.getLayout() instanceof XCLayout)) {
			return 25.4 * panel.getPreferredSize().getHeight()
					/ Toolkit.getDefaultToolkit().getScreenResolution();
		}

		double newHeight = 0;
		if (panel.getBorder() != null && panel.getBorder().getBorderInsets(panel) != null) {
			newHeight += (25.4 * panel.getBorder().getBorderInsets(panel).bottom)
					/ Toolkit.getDefaultToolkit().getScreenResolution()
					+ (25.4 * panel.getBorder().getBorderInsets(panel).top)
					/ Toolkit.getDefaultToolkit().getScreenResolution();
		}

		if (((XCLayout) panel.getLayout()).isHorizontalLayout()) {
			double maxHeight = 0;
			for (Component component : panel.getComponents()) {
				maxHeight = Math
						.max(maxHeight, component instanceof JPanel ? getPanelHeightDouble((JPanel) component)
								: (25.4 * component.getPreferredSize().height)
										/ Toolkit.getDefaultToolkit().getScreenResolution());
			}
			newHeight += maxHeight;
		} else {
			for (double d : ((XCLayout) panel.getLayout()).getSizes()) {
				newHeight += d > 0 ? 0 : Math.abs(d);
			}
		}

		return newHeight;
	}

	/**
	 * Obtiene el alto de un panel (con caja xclayout) en milimetros
	 * 
	 * @param panel el panel
	 * @return el alto en mm
	 */
	public static int getPanelHeight(JPanel panel) {
		return (int) Math.round(getPanelHeightDouble(panel));
	}

	/**
	 * Este método obtiene la representación del identificador de un mensaje
	 * dado el valor numérico del mismo
	 * 
	 * @param msgIdInt id numérico del mensaje
	 * @return representación del identificador del mensaje
	 */
	public static String getMessageId(int msgIdInt) {

		String msgIdComplete = "";

		if (msgIdInt < 10) {
			msgIdComplete += "0000";
		} else if (msgIdInt < 100) {
			msgIdComplete += "000";
		} else if (msgIdInt < 1000) {
			msgIdComplete += "00";
		} else if (msgIdInt < 10000) {
			msgIdComplete += "0";
		}

		return "IDS_" + msgIdComplete + msgIdInt; //$NON-NLS-1$
	}

	/**
	 * Obtiene un icono degradado del color a su version oscurecida para preview de color
	 * 
	 * @return el icono
	 */
	public static ImageIcon getPreviewColorIcon(Color color, int width, int height) {

		if (color == null) {
			color = Color.black;
		}

		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g2d = img.createGraphics();
		g2d.setPaint(
				new GradientPaint(0, 0, color, 0, height, Circontrol.obscure(color, 50.0), false));

		g2d.fillRect(0, 0, width, height);
		return new ImageIcon(img);
	}

	/**
	 * Este método devuelve un password codificado mediante el algoritmo XOR
	 * 
	 * @param password el password a codificar
	 * @return la version codificada del password
	 */
	public static String encodePassword(String password) {

		String html = "";
		String encodedChar = "";
		for (int i = 0; i < password.length(); i++) {
			encodedChar = Integer.toHexString(password.charAt(i) ^ 0x3C);

			if (encodedChar.length() == 1) {
				encodedChar = "0" + encodedChar;
			}

			html += encodedChar.toUpperCase();
		}

		return html;
	}

	/**
	 * Este método devuelve un password decodificado mediante el algoritmo XOR
	 * 
	 * @param encodedPassword el password codificado
	 * @return el passwordoriginal
	 */
	public static String decodePassword(String encodedPassword) {

		String html = "";
		int num[] = new int[2];
		for (int i = 0; i < encodedPassword.length(); i += 2) {
			num[0] = encodedPassword.charAt(i);
			num[1] = encodedPassword.charAt(i + 1);

			num[0] = (num[0] < 'A' ? num[0] - '0' : num[0] - 'A' + 10) << 4;
			num[1] = (num[1] < 'A' ? num[1] - '0' : num[1] - 'A' + 10);

			html += Character.valueOf((char) ((num[0] | num[1]) ^ 0x3C)).toString();
		}

		return html;
	}

	/**
	 * Este método decodifica el tamaño de los datos decodificados a base 64 sin decodificar el mismo.
	 * 
	 * @param encodedString string codificada
	 * @param length tamaño de la string codificada
	 * @return tamaño de los datos de la string codificada una vez se decodificaran
	 */
	public static int decodedBase64Size(String encodedString, int length) {

		int iLength = (length == -1) ? encodedString.length() : length;
		while (encodedString.charAt(iLength - 1) == '=') {
			iLength--;
		}
		return (iLength * 3) / 4;
	}

	/**
	 * Devuelve true si el string es valido como nombre de grafico, archivo, conjunto...
	 * Tienen que ser nombres sin caracteres especiales o reservados como (' / \ * < > | ....)
	 * 
	 * @param name el nombre
	 * @return true si es valido
	 */
	public static boolean validateNameValue(String name) {

		if (name == null) {
			return false;
		}

		if (name
				.matches("^.*[\\¿\\?\\¡\\!\\\\/\\<\\>\\.\\:\"'\\|\\*\\#]+.*$")) { //$NON-NLS-1$
			return false;
		}

		if (name.matches(
				"^(COM1|COM2|COM3|COM4|COM5|COM6|COM7|COM8|COM9|LPT1|LPT2|LPT3|LPT4|LPT5|LPT6|LPT7|LPT8|LPT9|PRN|NUL){1}$")) { //$NON-NLS-1$
			return false;
		}

		return true;
	}

	/**
	 * Parsea una cadena xml devolviendo su Document. Puede devolver null si hay problemas de formato.
	 * 
	 * @param data data to parse
	 * @return parsed document
	 */
	public static Document parseXml(String data) {

		if (data == null) {
			return null;
		}

		InputStream is = null;
		try {
			is = new ByteArrayInputStream(data.getBytes("UTF-8")); //$NON-NLS-1$

			return parseXml(is);
		} catch (UnsupportedEncodingException e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
				is = null;
			}
		}
	}

	/**
	 * Parsea del InputStream un xml devolviendo su Document. Puede devolver null si hay problemas de formato.
	 * 
	 * @param is input xml
	 * @return parsed document
	 */
	public static Document parseXml(InputStream is) {

		if (is == null) {
			return null;
		}

		Document document = null;

		try {
			// Sin resolucion de entidades ni DTD externas
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);

			document = factory.newDocumentBuilder().parse(is);

			document.getDocumentElement().normalize();


		} catch (UnsupportedEncodingException e) {
			return null;
		} catch (ParserConfigurationException e) {
			return null;
		} catch (SAXException e) {
			return null;
		} catch (IOException e) {
			return null;
		}

		return document;
	}

	/**
	 * Salva el xml en el fichero
	 * 
	 * @param xml xml
	 * @param f file
	 * @return true if saved, false otherwise
	 * @throws FileNotFoundException if file cannot be created
	 */
	public static boolean saveXML(Document xml, File f) throws FileNotFoundException {

		if (xml == null || f == null) {
			return false;
		}

		xml.normalizeDocument();

		DOMImplementationLS impl = (DOMImplementationLS) xml.getImplementation();
		LSSerializer serializer = impl.createLSSerializer();
		LSOutput outputXml = impl.createLSOutput();

		OutputStream out = new FileOutputStream(f);
		try {
			outputXml.setByteStream(out);
			outputXml.setEncoding("UTF-8"); //$NON-NLS-1$
			serializer.write(xml, outputXml);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
		}

		return true;

	}

	/**
	 * Obtiene la fecha AR5 de una fecha en format dd/MM/yy HH:mm
	 * 
	 * @param arDate fecha
	 * @return date
	 */
	public static Date getAR5Date(String arDate) {

		Date date = null;

		if (arDate == null || !arDate.matches(
				"^(\\s|[1-3])[0-9]/(\\s|[0-1])[0-9]/(\\s|[0-9])[0-9]\\s(\\s|[0-2])[0-9]:(\\s|[1-5])[0-9]$")) { //$NON-NLS-1$
			return date;
		}

		int created = 0;

		// Fill day
		int index = arDate.indexOf("/");
		String day = arDate.substring(created, index).trim();
		created = index + 1;

		// Fill month
		index = arDate.lastIndexOf("/");
		String mon = arDate.substring(created, index).trim();
		created = index + 1;

		// Fill year
		index = arDate.lastIndexOf("/") + 3;
		String year = arDate.substring(created, index).trim();
		if (year.length() == 1) {
			year = "0" + year;
		}
		created = index + 1;

		// Fill hour
		index = arDate.lastIndexOf(":");
		String hour = arDate.substring(created, index).trim();
		created = index + 1;
		// Fill min
		index = arDate.length();
		String min = arDate.substring(created, index).trim();

		Calendar calendar = Calendar.getInstance();
		// Set the year. Since we don't know the century, we make
		// an assumption. If the two-digit year is > the current two-digit year,
		// then we're in the previous century. Otherwise we're in this century.
		try {
			int curCentury = calendar.get(Calendar.YEAR) / 100;
			int curYear = calendar.get(Calendar.YEAR) - (curCentury * 100);
			String century = "";
			if (Integer.valueOf(year).intValue() <= curYear) {
				century = String.valueOf(curCentury);
			} else {
				century = String.valueOf(curCentury - 1);
			}

			calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day).intValue());
			calendar.set(Calendar.MONTH, Integer.valueOf(mon).intValue() - 1);
			calendar.set(Calendar.YEAR, Integer.valueOf(century + year).intValue());
			calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour).intValue());
			calendar.set(Calendar.MINUTE, Integer.valueOf(min).intValue());
			calendar.set(Calendar.SECOND, 0);

		} catch (NumberFormatException nfe) {
			return null;
		}

		date = calendar.getTime();

		return date;
	}

	/**
	 * Obtiene la fecha AR5 con un patrón adecuado
	 * 
	 * @param arDate fecha
	 * @param pattern pattern
	 * @return string date
	 */
	public static String getAR5DateString(String arDate, String pattern) {

		if (pattern == null) {
			return null;
		}

		Date date = getAR5Date(arDate);

		if (date == null) {
			return null;
		}

		Locale loc = Circontrol.currentLanguage == null ? Locale.getDefault()
				: new Locale(Circontrol.currentLanguage);
		GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"), loc); //$NON-NLS-1$
		calendar.setTime(date);

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(calendar.getTime());
	}

	/**
	 * Parsea la fecha de parametro que viene en el formato "ddMMyyyyHHmmss"
	 * 
	 * @param dateStr date in format ddMMyyyyHHmmss
	 * @param tagName tag identifier to show if an exception is thrown
	 * @return la fecha en un double
	 * @throws SAXException if date is not valid
	 */
	public static double getDateToDouble(String dateStr, String tagName) throws SAXException {

		try {
			if (dateStr == null || dateStr.length() < 14) {
				return Double.NaN;
			}

			// Obtenemos los datos
			int day = Integer.parseInt(dateStr.substring(0, 2));
			int month = Integer.parseInt(dateStr.substring(2, 4)) - 1;
			int year = Integer.parseInt(dateStr.substring(4, 8));
			int hour = Integer.parseInt(dateStr.substring(8, 10));
			int minute = Integer.parseInt(dateStr.substring(10, 12));
			int second = Integer.parseInt(dateStr.substring(12, 14));

			int millisecond = 0;
			if (dateStr.substring(12).length() > 2) {
				millisecond = Integer.parseInt(dateStr.substring(14, 17));
			}

			int microsecond = 0;
			if (dateStr.substring(14).length() > 3) {
				microsecond = Integer.parseInt(dateStr.substring(17, 20));
			}

			// Para encontrar el idioma que actualmente se está usando en la
			// aplicación
			Locale loc = Circontrol.currentLanguage == null ? Locale.getDefault()
					: new Locale(Circontrol.currentLanguage);

			GregorianCalendar calendar = new GregorianCalendar(loc);
			calendar.set(year, month, day, hour, minute, second);

			return (calendar.getTimeInMillis() / 1000) + (millisecond / 1000.0)
					+ (microsecond / 1000000.0);

		} catch (NumberFormatException e) {
			throw new SAXException(
					Language.get("IDS_10004") + ": <" + tagName + ">" + dateStr + "</" + tagName + ">"); //$NON-NLS-2$
		}
	}

	/**
	 * Transforma la fecha parametro que viene en el formato "ddMMyyyyHHmmss" en un Date
	 * 
	 * @param strDate date in format ddMMyyyyHHmmss
	 * @return la fecha en un Date
	 */
	public static Date getDate(String strDate) {

		int day = Integer.parseInt(strDate.substring(0, 2));
		int month = Integer.parseInt(strDate.substring(2, 4)) - 1;
		int year = Integer.parseInt(strDate.substring(4, 8));
		int hour = Integer.parseInt(strDate.substring(8, 10));
		int minute = Integer.parseInt(strDate.substring(10, 12));
		int second = Integer.parseInt(strDate.substring(12, 14));

		int millisecond = 0;
		if (strDate.substring(12).length() > 2) {
			millisecond = Integer.parseInt(strDate.substring(14, 17));
		}

		GregorianCalendar calendar = new GregorianCalendar();
		calendar.set(year, month, day, hour, minute, second);
		calendar.setTimeInMillis(
				(calendar.getTimeInMillis() / 1000) * 1000 + (Long.valueOf(millisecond).longValue()));

		return calendar.getTime();
	}

	/**
	 * Formatea el objeto Date con el formato de fecha especificado
	 * 
	 * @param objDate la fecha a formatear
	 * @param datePattern formato en el que se desea la salida
	 * @return el Date formateado string
	 */
	public static String getStringDate(Date objDate, String datePattern) {

		if (objDate == null || datePattern == null) {
			return null;
		}

		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(objDate);

		SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
		return sdf.format(calendar.getTime());
	}

	/**
	 * Abre el programa externo enginepv
	 * 
	 * @return true si todo ha ido bien
	 */
	public static boolean openExternalServer() {

		boolean res = true;
		// Abrimos el programa externo
		try {
			Runtime.getRuntime().exec(new String[] { getServerInstallDir() + "/enginepv.exe" });//$NON-NLS-1$
		} catch (IOException e) {
			System.out.println(e.getMessage());
			res = false;
		}
		return res;
	}

	/**
	 * @return obtiene dir de instalacion
	 */
	public static String getInstallDir() {
		if (Config.installDir != null) {
			return Config.installDir;
		}

		// Obtenemos del directorio de ejecucion en que estamos
		String dir = System.getProperty("user.dir").replaceAll("\\\\", "/");//$NON-NLS-1$ //$NON-NLS-2$
		if (dir.lastIndexOf("/bin") == dir.length() - 4) {//$NON-NLS-1$
			dir = dir.substring(0, dir.length() - 4);
		}

		return dir;
	}

	/**
	 * @return obtiene dir de instalacion del servidor
	 */
	public static String getServerInstallDir() {
		if (Config.installServerDir != null) {
			return Config.installServerDir;
		}

		if (Config.installDir != null) {
			return Config.installDir + "/bin";
		}

		// Obtenemos del directorio de ejecucion en que estamos
		String dir = System.getProperty("user.dir").replaceAll("\\\\", "/");//$NON-NLS-1$ //$NON-NLS-2$
		if (dir.lastIndexOf("/bin") != dir.length() - 4) {//$NON-NLS-1$
			dir += "/bin";
		}

		return dir;
	}

	/**
	 * Obtiene el puerto al que debe escuchar el programa externo
	 * 
	 * @return true si todo ha ido bien
	 */
	public static boolean readEngineInfo() {

		File f = null;
		for (int i = 0; i < 3; i++) {
			f = new File(getServerInstallDir() + "/" + "engine.xml");//$NON-NLS-1$
			if (f.exists()) {
				break;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				System.out.println("Utils : " + e.getMessage());
			}
		}
		// El fichero existe, tratamos el xml
		if (!f.exists()) {
			return false;
		}
		boolean ok = true;
		// Fichero
		InputStream input = null;

		try {
			input = new FileInputStream(f);
			Document doc = parseXml(input);
			if (doc != null) {
				NodeList nodelistAux = doc.getElementsByTagName("engine"); // <engine>
				if (nodelistAux.getLength() > 0) {
					// Puerto
					nodelistAux = doc.getElementsByTagName("port"); // <port>
					if (nodelistAux.getLength() > 0) {
						try {
							Config.DEFAULT_PORT = Integer.valueOf(nodelistAux.item(0).getTextContent());
						} catch (NumberFormatException e) {
							ok = false;
						}
					}
					// Puerto ficheros
					nodelistAux = doc.getElementsByTagName("filesPort"); // <filesPort>
					if (nodelistAux.getLength() > 0) {
						try {
							Config.DEFAULT_FILES_PORT = Integer
									.valueOf(nodelistAux.item(0).getTextContent());
						} catch (NumberFormatException e) {
							ok = false;
						}
					}
				}

			}

		} catch (FileNotFoundException e) {
			return false;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
				input = null;
			}
		}

		return ok;
	}

	/**
	 * Devuelve un array de bytes con el contenido del stream
	 * 
	 * @param fin fichero a transformar
	 * @return el array de bytes correspondiente o null si el stream pasado es null.
	 * @throws IOException error exception
	 */
	public static byte[] getByteArrayFromFile(InputStream fin) throws IOException {

		// returns null if the stream is null
		if (fin == null) {
			return null;
		}

		ByteArrayOutputStream qb = new ByteArrayOutputStream();
		int n = 0;
		byte[] buffer = new byte[8000];

		n = fin.read(buffer);

		while (n >= 0) {
			int ch = 0;

			if (n == 0) {
				continue;
			}

			qb.write(buffer, ch, n);

			n = fin.read(buffer);
		}

		return qb.toByteArray();
	}

	/**
	 * Lee el fichero de preferencias del applet
	 * 
	 * @return el fichero de preferencias
	 * @throws IOException error exception
	 */
	public static File readFileAppletScada() throws IOException {
		File dir = new File(getInstallDir(), "AppletScada");
		if (!dir.exists()) {
			if (!dir.mkdir()) {
				return null;
			}
		}
		File f = new File(dir, "AppletScada.xml");
		if (!f.exists()) {
			if (!f.createNewFile()) {
				return null;
			}

			OutputStream fos = new FileOutputStream(f);
			fos.write(
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?><appletScadaCfg><language></language></appletScadaCfg>".getBytes("UTF-8")); //$NON-NLS-1$
			fos.close();

			f = new File(dir, "AppletScada.xml");
		}
		if (f != null && f.exists()) {
			dir.setReadable(true, false);
			dir.setWritable(true, false);
			f.setReadable(true, false);
			f.setWritable(true, false);
			return f;
		}

		return null;

	}

	/**
	 * Guarda el path de ficheros mas reciente
	 * 
	 * @param filesPath el ruta a guardar
	 * @return true si se guardó con éxito
	 */
	public static boolean cfgSaveFilesPath(String filesPath) {

		InputStream appletStream = null;
		Document doc = null;

		File f = null;

		try {
			f = readFileAppletScada();

			if (f == null) {
				return false;
			}

			appletStream = new FileInputStream(f);
			doc = parseXml(appletStream);

			// Buscamos lo que se quiere salvar
			NodeList nodelist = doc.getElementsByTagName("filesPath");
			if (nodelist.getLength() == 1) {
				nodelist.item(0).setTextContent(filesPath);
			} else {
				// No existe, lo creamos
				Element e = doc.createElement("filesPath");
				doc.getElementsByTagName("appletScadaCfg").item(0).appendChild(e);

				e.setTextContent(filesPath);
			}

			saveXML(doc, f);
		} catch (Exception e) {
			System.out.println("Utils" + ": " + e.getMessage()); //$NON-NLS-2$
			return false;
		} finally {
			if (appletStream != null) {
				try {
					appletStream.close();
				} catch (IOException e) {
				}
			}
		}

		return true;
	}

	/**
	 * Obtiene el path de ficheros mas reciente. Si no existe ninguno devuelve el directorio temporal.
	 * 
	 * @return el ruta
	 */
	public static String cfgLoadFilesPath() {

		Document doc = null;
		FileInputStream fis = null;

		String defaultDir = System.getProperties().getProperty("java.io.tmpdir"); //$NON-NLS-1$

		String filesPath = defaultDir;

		try {
			File f = readFileAppletScada();

			if (f == null) {
				return filesPath;
			}

			fis = new FileInputStream(f);

			doc = parseXml(fis);
			if (doc == null) {
				return filesPath;
			}
			// Buscamos el dato guardado
			NodeList nodelist = doc.getElementsByTagName("filesPath");
			if (nodelist.getLength() != 1) {
				return filesPath;
			}

			filesPath = nodelist.item(0).getTextContent().trim();

			if (!new File(filesPath).exists()) {
				filesPath = defaultDir;
			}

		} catch (Exception e) {
			System.out.println("Utils" + ": " + e.getMessage()); //$NON-NLS-2$
			filesPath = defaultDir;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}

		return filesPath;

	}

	/**
	 * Guarda el timezone preferido y si se ha de mostrar el modal dialog de la timezone
	 * 
	 * @param timeZone el código del timezone a guardar
	 * @param showDialog determina si se ha de mostrar o no el dialog
	 * @return true si se guardó con éxito
	 */
	public static boolean cfgSavePreferredTimeZone(String timeZone, boolean showDialog) {

		FileInputStream is = null;
		Document doc = null;

		File f = null;

		try {
			f = readFileAppletScada();

			if (f == null) {
				return false;
			}

			is = new FileInputStream(f);
			doc = parseXml(is);

			// Buscamos lo que se quiere salvar
			Element e = null;
			NodeList nodelist = null;
			NodeList listRoot = doc.getElementsByTagName("appletScadaCfg");
			nodelist = doc.getElementsByTagName("timeZone");

			if (timeZone == null) {
				// Si el código no viene informado lo eliminamos del XML si existe
				if (nodelist.getLength() > 0) {
					nodelist.item(0).getParentNode().removeChild(nodelist.item(0));
				}
			} else if (nodelist.getLength() != 1) {
				// No existe, lo creamos
				e = doc.createElement("timeZone");
				e.setTextContent(timeZone);
				listRoot.item(0).appendChild(e);
			} else {
				// Actualizamos el dato
				nodelist.item(0).setTextContent(timeZone);
			}

			nodelist = doc.getElementsByTagName("showTimeZoneDialog");
			if (nodelist.getLength() == 0) {
				// No existe, lo creamos
				e = doc.createElement("showTimeZoneDialog");
				listRoot.item(0).appendChild(e);
			} else {
				e = (Element) nodelist.item(0);
			}

			e.setTextContent(showDialog ? "T" : "F");

			saveXML(doc, f);
		} catch (Exception e) {
			System.out.println("Utils" + ": " + e.getMessage()); //$NON-NLS-2$
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return true;
	}

	/**
	 * Obtiene el código del timezone preferido o null si no se recuerda ninguno
	 * 
	 * @return el código del timezone recordado
	 */
	public static String cfgLoadPreferredTimeZone() {

		Document doc = null;
		FileInputStream fis = null;

		try {
			File f = readFileAppletScada();

			if (f == null) {
				return null;
			}

			fis = new FileInputStream(f);
			doc = parseXml(fis);

			if (doc == null) {
				return null;
			}

			// Buscamos el dato guardado
			NodeList nodelist = doc.getElementsByTagName("timeZone");
			if (nodelist.getLength() > 0) {
				return nodelist.item(0).getTextContent().trim();
			}

		} catch (Exception e) {
			System.out.println("Utils: " + e.getMessage()); //$NON-NLS-2$
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}

		return null;

	}

	/**
	 * Devuelve si se ha de mostrar el dialog de timezone o no
	 * 
	 * @return true si se ha de mostrar
	 */
	public static boolean cfgLoadShowTimeZoneDialog() {

		Document doc = null;
		FileInputStream fis = null;

		try {
			File f = readFileAppletScada();

			if (f == null) {
				return false;
			}

			fis = new FileInputStream(f);
			doc = parseXml(fis);

			if (doc == null) {
				return false;
			}

			// Buscamos el dato guardado
			NodeList nodelist = doc.getElementsByTagName("showTimeZoneDialog");
			if (nodelist.getLength() > 0) {
				return "T".equals(nodelist.item(0).getTextContent().trim());
			}

		} catch (Exception e) {
			System.out.println("Utils: " + e.getMessage()); //$NON-NLS-2$
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}

		return true;
	}

}
