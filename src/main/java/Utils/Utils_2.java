package Utils;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import Beans.Address;
import Beans.DataBaseNorms;
import Beans.Filter;
import Beans.Norm;

import Versions.VersionManagerNorms;

import java.awt.AWTError;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.xml.sax.SAXException;

/**
 * Make ups of several commons functions used by the application
 */
public class Utils_2{
	public static boolean embedded = false;
	public static DataBaseNorms norms = null;

	//Aqui guardaremos la última dirección llamada por la aplicación
	public static Address lastAccessedIp = null;

	//PARA LA VERSIÓN DE DEMO
	public static final String DEMO_TEXT = "(DEMO)";
	public static final String DEFAULT_URL = "127.0.0.1:80";

	public static String url = DEFAULT_URL;

	private Utils_2(){
	}

	/**
	 * Obtiene la dirección por defecto del servidor
	 */
	public static Address getDefaultAddress(){
		// A null url falls back to the default host and port.
		if(url == null)
			return new Address(DEFAULT_URL);
		else
			return new Address(url);
	}
	
	/**
	 * Da formato a los números con . como separador en vez de ,
	 * @param value
	 * @param decimalDigits
	 * @return
	 */
	public static String formatTextSeparator(double value, int decimalDigits){
		// Grouping is off, so the only comma left is a decimal one. For example, 1234.5 in a
		// comma-decimal locale becomes "1234,5" and then "1234.5".
		return formatText(value, decimalDigits, -1, -1, -1, false).replace(",", ".");
	}
	
	/**
	 * Formats a value with the count of decimal digits passed as parameter.
	 * The methos uses the running default locale
	 * @param value
	 * @param decimalDigits
	 * @return
	 */
	public static String formatText(double value, int decimalDigits){
		return formatText(value, decimalDigits, -1, -1, -1, false);
	}

	/**
	 * Formats a value with the count of decimal digits passed as parameter.
	 * The methos uses the running default locale
	 * @param value
	 * @param decimalDigits Max ammount of decimal digits (-1 = 10)
	 * @param minDecimalDigits Min ammount of decimal digits (-1 = not set)
	 * @param minIntegerDigits Min ammount of integer digits (-1 = not set)
	 * @param maxIntegerDigits Max ammount of deciinteger digits (-1=100) (set with minIntegerDigits!=-1)
	 * @param addGroupSeparator When true, will add the group separator
	 * @return
	 */
	public static String formatText(double value, int decimalDigits, int minDecimalDigits, int minIntegerDigits, int maxIntegerDigits, boolean addGroupSeparator){
		// NaN and infinities print as "?" instead of the locale's symbols.
		if(Double.isInfinite(value) || Double.isNaN(value))
			return "?";
		NumberFormat num = NumberFormat.getInstance();
		// A negative value means "not set": at most 10 fraction digits. The integer-digit maximum
		// defaults to 100, but only when a minimum is given.
		num.setMaximumFractionDigits(decimalDigits>=0?decimalDigits:10);
		
		if(minDecimalDigits>=0)
			num.setMinimumFractionDigits(minDecimalDigits);
		
		if(minIntegerDigits>=0){
			num.setMinimumIntegerDigits(minIntegerDigits);
			num.setMaximumIntegerDigits(maxIntegerDigits>=0?maxIntegerDigits:100);
		}
		
		num.setGroupingUsed(addGroupSeparator);
		return num.format(value);
	}


	/**
	 * Parses a string to an Integer
	 * @param text
	 * @return
	 */
	public static Integer parseInteger(String text){
		Integer ret;
		try{
			// A null or malformed text throws NumberFormatException, which is mapped to null.
			ret = new Integer(text);
		}catch(NumberFormatException ex){
			return null;
		}
		return ret;
	}

	/**
	 * Parsea un número con el formato local. Si no puede convertirlo en número, devuelve NaN.
	 * @param text
	 * @return
	 */
	public static Double parseDouble(String text){
		try{
			// Locale-aware parsing reads the longest valid prefix, so "12,5kg" still yields a
			// number. Null text ends up as NaN through the NullPointerException branch.
			return NumberFormat.getInstance().parse(text).doubleValue();
		}catch(ParseException ex){
			return Double.NaN;
		}catch(NullPointerException ex){
			return Double.NaN;
		}
	}

	/**
	 * Format a double value to string
	 * @param value
	 * @return
	 */
	public static String formatDouble(double value){
		// NaN maps to null. Infinities are passed to the formatter as they are.
		if(Double.isNaN(value))
			return null;
		else{
			NumberFormat nf = NumberFormat.getInstance();
			nf.setGroupingUsed(false); //Eliminamos el separador de miles
			return nf.format(value);
		}
	}

	/**
	 * Devuelve la fecha en formato String. Si el parámetro es null, devuelve null
	 * @param date
	 * @return
	 */
	public static String getStringDate(Date date){
		return getStringDate(date, true);
	}

	/**
	 * Devuelve la fecha en formato String. Si el parámetro es null, devuelve null
	 * @param date
	 * @return
	 */
	public static String getStringDate(Date date, boolean sendAsUTC){
		if(date == null)
			return null;
		else
			return getStringDate(date, "ddMMyyyyHHmmss", sendAsUTC);
	}

	/**
	 * Devuelve la fecha en formato String. Si el parámetro es null, devuelve null
	 * @param date
	 * @return
	 */
	public static String getStringDate(GregorianCalendar date){
		if(date == null)
			return null;

		Locale locale = Circontrol.currentLanguage==null?Locale.getDefault():new Locale(Circontrol.currentLanguage);
		// The output is always in UTC, whatever zone the given calendar carries.
		GregorianCalendar utcDate = new GregorianCalendar(TimeZone.getTimeZone("UTC"), locale);
		utcDate.setTimeInMillis(date.getTimeInMillis());

		String day = String.format("%02d", utcDate.get(GregorianCalendar.DAY_OF_MONTH));
		// Calendar months are 0-based, so 1 is added. For example, 5 March 2021 14:07:09 UTC
		// becomes "05032021140709".
		String month = String.format("%02d", utcDate.get(GregorianCalendar.MONTH)+1);
		String year = String.format("%04d", utcDate.get(GregorianCalendar.YEAR));

		String hours = String.format("%02d", utcDate.get(GregorianCalendar.HOUR_OF_DAY));
		String minutes = String.format("%02d", utcDate.get(GregorianCalendar.MINUTE));
		String seconds = String.format("%02d", utcDate.get(GregorianCalendar.SECOND));

		return day+month+year+hours+minutes+seconds;
	}

	/**
	 * Devuelve la fecha en formato String con el formatt deseado. Si algún parámetro es null, devuelve null
	 * @param date
	 * @return
	 */
	public static String getStringDate(Date date, String format){
		return getStringDate(date, format, true);
	}

	/**
	 * Devuelve la fecha en formato String con el formatt deseado. Si algún parámetro es null, devuelve null
	 * @param date
	 * @return
	 */
	public static String getStringDate(Date date, String format, boolean isGMT){
		if(date == null || format == null)
			return null;
		else{
			Locale locale = Circontrol.currentLanguage==null?Locale.getDefault():new Locale(Circontrol.currentLanguage);
			GregorianCalendar cal = new GregorianCalendar(isGMT?TimeZone.getTimeZone("UTC"):TimeZone.getDefault(), locale);
			// Only the instant passes through the calendar, because getTime() drops its zone. The
			// zone of the output text comes from the formatter alone.
			cal.setTime(date);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
			if(!isGMT)
				simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			return simpleDateFormat.format(cal.getTime());
		}
	}

	/**
	 * Devuelve la fecha
	 * @param date
	 * @return
	 */
	public static Date getDate(String date){
		// Uses the same ddMMyyyyHHmmss layout as getDateToDouble, but the value is read in the
		// default time zone rather than UTC.
		String day, month, year, hour, minute, second, millis;

		day = date.substring(0,2);
		month = date.substring(2,4);
		year = date.substring(4,8);
		hour = date.substring(8,10);
		minute = date.substring(10,12);
		second = date.substring(12,14);

		millis = "0";
		if(date.substring(12).length()>2)
			millis = date.substring(12).substring(2,5);

		// This calendar starts at the current time in the default time zone, and set() below
		// leaves its MILLISECOND field untouched.
		GregorianCalendar cal = new GregorianCalendar();

		cal.set(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day),
				Integer.parseInt(hour), Integer.parseInt(minute), Integer.parseInt(second));

		long millisInLong = cal.getTimeInMillis();
		//Poner a 0 los milisegundos
		millisInLong = (millisInLong/1000)*1000;
		millisInLong = millisInLong + Integer.parseInt(millis);
		cal.setTimeInMillis(millisInLong);

		return cal.getTime();
	}

	/**
	 * Devuelve la fecha en milisegundos (UTC)
	 * @param date
	 * @throws SAXException 
	 */
	public static double getDateToDouble(String date, String tag) throws SAXException{
		try{
			// Expects ddMMyyyyHHmmss, optionally followed by three millisecond digits and then
			// three microsecond digits, read as UTC. Strings shorter than 14 characters give NaN.
			// A bad digit raises a SAXException that quotes the tag and the raw text.
			if(date == null || date.length() <14)
				return Double.NaN;
			else{
				String day, month, year, hour, minute, second, millis, mics;

				day = date.substring(0,2);
				month = date.substring(2,4);
				year = date.substring(4,8);
				hour = date.substring(8,10);
				minute = date.substring(10,12);
				second = date.substring(12,14);

				millis = "0";
				if(date.substring(12).length()>2)
					millis = date.substring(14,17);

				mics = "0";
				if(date.substring(14).length()>3)
					mics = date.substring(17,20);

				Locale locale = Circontrol.currentLanguage==null?Locale.getDefault():new Locale(Circontrol.currentLanguage);
				GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"), locale);
				cal.set(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day),
						Integer.parseInt(hour), Integer.parseInt(minute), Integer.parseInt(second));
				cal.set(GregorianCalendar.MILLISECOND, Integer.parseInt(millis));

				// Microseconds are added as a fraction of a millisecond. For example,
				// "01022020103000123456" gives the epoch millis for 10:30:00.123 UTC plus 0.456.
				return cal.getTimeInMillis() + (double)Integer.parseInt(mics)/1000;
			}
		}catch(NumberFormatException e){
			throw new SAXException(Language.get("IDS_10004") + ": <"+ tag +">"+date+"</"+ tag +">");
		}
	}

	/**
	 * Devuelve la fecha en formato Date
	 * @param date
	 */
	public static Date getDoubleToDate(double date){
		Locale locale = Circontrol.currentLanguage==null?Locale.getDefault():new Locale(Circontrol.currentLanguage);
		GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"), locale);
		cal.setTimeInMillis((long) date);
		return cal.getTime();
	}

	/**
	 * Devuelve el código hexadecimal de un color en formato RGB
	 * @param color
	 * @return
	 */
	public static String getHexStringFromColor(Color color){
		return getHexStringFromColor(color, false);
	}

	/**
	 * Devuelve el código hexadecimal de un color
	 * @param color
	 * @param ABGR
	 * @return
	 */
	public static String getHexStringFromColor(Color color, boolean ABGR){
		if(color==null)
			return "808080";
		// Each channel is padded to two hex digits. For example, (255,16,1) gives "FF1001", and
		// with ABGR set it gives "0110FF". Alpha is never written.
		String red = color.getRed()<16? "0"+Integer.toHexString(color.getRed()):Integer.toHexString(color.getRed());
		String green = color.getGreen()<16?"0" +Integer.toHexString(color.getGreen()):Integer.toHexString(color.getGreen());
		String blue = color.getBlue()<16?"0" +Integer.toHexString(color.getBlue()):Integer.toHexString(color.getBlue());

		if(ABGR)
			return (blue + green + red).toUpperCase();
		else
			return (red + green + blue).toUpperCase();
	}


	/**
	 * Devuelve el color de una cadena hexadecimal
	 * @param color
	 * @return
	 */

	//	El color es del tipo "FFFFFF"
	public static Color getColor(String color){
		try{  
			// Only the low 24 bits are used. Null text, or a value above Integer.MAX_VALUE such as
			// "FFFFFFFF", throws here and falls back to black.
			int iColor = Integer.parseInt(color, 16);  
			return new Color((iColor & 0xFF0000) >> 16, (iColor & 0xFF00) >> 8, iColor & 0xFF);  
		}catch(NumberFormatException e){  
			return Color.BLACK;  
		}  
	}

	/**
	 * Devuelve el color de una cadena hexadecimal
	 * @param color
	 * @return
	 */
	public static Color getColorRGB(String color){
		try{  
			int iColor = Integer.parseInt(color, 16);  
			return new Color((iColor & 0xFF0000) >> 16, (iColor & 0xFF00) >> 8, iColor & 0xFF);  
		}catch(NumberFormatException e){  
			System.out.println("Bad RGB color ("+color+")");
			return Color.GRAY;
		}  
	}

	//******************************* FICHEROS DE DESCRIPCIÓN XML *************************************
	//**********************************************************************************************
	//************************************ NORMAS ***************************************
	/**
	 * Crea la lista de normas
	 */
	public static void createDataBaseNorms(){
		//Cargamos el fichero de normas
		norms = FileXmlManager.loadDataBaseNormsFromFile();
		// If the user file is missing or empty, the bundled default is loaded. It is saved only
		// when it actually holds norms, so an empty result never overwrites the file.
		if(isNormListEmpty()){
			//Cargamos el fichero por defecto
			norms = FileXmlManager.loadDataBaseNormsFromFile(Utils_2.class.getResourceAsStream("/resources/norms/NormsFile.xnrm"));

			if(!isNormListEmpty())
				FileXmlManager.saveNormsToFile(norms);
		}else{
			//Comprobamos si hay nuevas definiciones para actualizar las normas
			VersionManagerNorms.getInstance().update(norms);
		}
	}

	/**
	 * Comprueba si la lista de normas está vacía
	 * @return
	 */
	public static boolean isNormListEmpty(){
		if(norms == null)
			return true;

		Vector<Norm> normList = norms.getNorms();

		// A list whose first norm has no filters also counts as empty, so createDataBaseNorms will
		// reload the bundled defaults.
		if(normList == null || normList.isEmpty() || normList.get(0).getFilterList().size() == 0)
			return true;
		else
			return false;
	}

	/**
	 * Obtiene la norma a partir de su identificador
	 * @param name
	 * @return
	 */
	public static Norm getNormById(String name){
		if(norms == null)
			return null;

		Vector<Norm> normList = norms.getNorms();
		if (name == null || "".equals(name) || isNormListEmpty()){
			return null;
		}

		for (Norm norm : normList){
			if(name.equals(norm.getId()))
				return norm;
		}
		return null;
	}

	/**
	 * Obtiene el filtro asociado a la norma
	 * @param normId
	 * @param filterId
	 */
	public static Filter getFilterById(String normId, String filterId){
		Norm norm = getNormById(normId);

		if(norm == null)
			return null;
		else
			return norm.getFilterById(filterId);
	}

	public static String getPhasesString(boolean sumTotalHarmonics, boolean withHarmonicsL1, boolean withHarmonicsL2, boolean withHarmonicsL3, boolean isThreePhase){
		StringBuffer buffer = new StringBuffer();
		String delimiter = null;
		if(!sumTotalHarmonics){
			delimiter = ",";
		}else{
			delimiter = "+";
		}
		if(withHarmonicsL1||withHarmonicsL2||withHarmonicsL3){
			if(withHarmonicsL1){
				buffer.append("L1");
				// A delimiter is added only if a later phase follows. For example, L1 and L3 give
				// "L1,L3", or "L1+L3" when harmonics are summed. With no phase selected, the
				// result is "III" for three-phase and "" otherwise.
				if(withHarmonicsL2 || withHarmonicsL3) buffer.append(delimiter);
			}
			if(withHarmonicsL2){
				buffer.append("L2");
				if(withHarmonicsL3) buffer.append(delimiter);
			}
			if(withHarmonicsL3){
				buffer.append("L3");
			}
		}else if(isThreePhase)buffer.append("III");
		return buffer.toString();
	}

	public static String getBooleanToString(boolean b){
		return(b?"T":"F");
	}

	public static String generateUUID(){
		return UUID.randomUUID().toString();
	}

	public static double convertPixelsToMilimeters(double pixels){
		// There are 25.4 mm per inch, and the screen resolution is in dots per inch. At 96 dpi, 96
		// px is 25.4 mm.
		return pixels * 25.4/Toolkit.getDefaultToolkit().getScreenResolution();
	}

	public static double convertMilimetersToPixels(double milimeters){
		return milimeters * Toolkit.getDefaultToolkit().getScreenResolution() / 25.4;
	}

	/**
	 * Load the byte array from a local file or a resource
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public static byte[] getByteArrayFromFile(InputStream inputStream) throws IOException{

		// The stream is read to its end but never closed here, so the caller keeps ownership of
		// it.
		if(inputStream == null)
			return null;

		//LOADING IN A ARRAY
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		int read = 0; 
		byte[] buffer = new byte[8000];
		read = inputStream.read(buffer);
		while (read >= 0) {
			// Zero-byte reads are skipped, and only -1 ends the loop.
			if (read != 0) {
				baos.write(buffer, 0, read); 
			}
			read = inputStream.read(buffer); 
		} 
		return baos.toByteArray();
	}

	public static double getComponentWidth(Component component){
		if(component == null)
			return 0;

		double width = 0;
		try{
			// The screen resolution is an int and the cast makes the numerator an int, so this is
			// integer division and the width is a whole number.
			width = (int)(27.94 * component.getPreferredSize().getWidth()) / Toolkit.getDefaultToolkit().getScreenResolution();
		}catch(AWTError e){
		}
		return width;
	}

	public static double getComponentHeight(Component component){
		if(component == null)
			return 0;

		double height = 0;
		try{
			if(component instanceof JPanel)
				height = getPanelHeight((JPanel) component);
			else
				height = (int)(25.4 * component.getPreferredSize().getHeight()) / Toolkit.getDefaultToolkit().getScreenResolution();
		}catch(AWTError e){
		}
		return height;

	}

	public static double getPanelHeight(JPanel panel){
		if(panel == null)
			return 0;

		if(!(panel.getLayout() instanceof XCLayout))
			return (int)(25.4 * panel.getPreferredSize().getHeight() / Toolkit.getDefaultToolkit().getScreenResolution());

		double height = 0;

		//Añadimos los bordes
		if(panel.getBorder() != null && panel.getBorder().getBorderInsets(panel) != null){
			height += (25.4 * panel.getBorder().getBorderInsets(panel).bottom)/Toolkit.getDefaultToolkit().getScreenResolution()
					+ (25.4 * panel.getBorder().getBorderInsets(panel).top)/Toolkit.getDefaultToolkit().getScreenResolution();
		}

		// A horizontal layout is as tall as its tallest child. Nested panels are measured
		// recursively.
		if(((XCLayout)panel.getLayout()).isHorizontalLayout()){
			double size = 0;
			double maxheight = 0;
			double getHeight = 0;
			for(Component component: panel.getComponents()){
				if(component instanceof JPanel){
					getHeight = getPanelHeight((JPanel) component);
				}else{
					size = component.getPreferredSize().height;
					getHeight = (int) ((25.4 * size) / Toolkit.getDefaultToolkit().getScreenResolution());
				}
				maxheight = Math.max(maxheight, getHeight);
			}
			height += maxheight;
		}else{
			for(double size : ((XCLayout)panel.getLayout()).getSizes()){
				// Only non-positive layout sizes count, by their absolute value. Positive sizes
				// add nothing here.
				height += Math.abs(size > 0 ? 0 : size);
			}
		}
		// The sum in millimetres, borders included, is rounded to a whole number.
		return (int)Math.round(height);
	}
	
	/**
	 * Formats the duration in miliseconds to the format NNh NN' NN''
	 * @param dDuration
	 * @return
	 */
	public static String getDuration2String(double dDuration){
		if(dDuration<0){
			return "";
		}
		String result = "";
		int duration = (int)dDuration;
		int miliseconds = duration%1000;
		// Durations are truncated to whole milliseconds. For example, 3723456.7 gives "1h 2' 3''
		// 456 ms". Zero hours, minutes or seconds are omitted, but the ms part is always present.
		int seconds = duration/1000;
		int hours = seconds/3600;

		seconds = seconds-hours*3600;

		int minutes = seconds/60;
		seconds = seconds - minutes*60;

		if(hours>0){
			result += hours+"h ";
		}
		if(minutes>0){
			result += minutes+"' ";
		}
		if(seconds>0){
			result += seconds+"'' ";
		}
		result += miliseconds+" ms";

		return result;
	}

	public static ImageIcon createImage(int width, int height, String watermark){
		ImageIcon img = null;

		// Only negative sizes fall back to the defaults. A zero size is passed on as given.
		if(width<0){
			width = 200;
		}
		if(height<0){
			height = 50;
		}
		if(watermark == null || watermark.equals("")){
			watermark = "DEMO VERSION";
		}

		BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g2 = bufferedImage.createGraphics();
		g2.setColor(Color.decode("0xFF8888"));
		g2.setFont(new Font("Arial", Font.BOLD, 12));
		int stringWidth = g2.getFontMetrics().stringWidth(watermark);
		int stringHeight = g2.getFontMetrics().getHeight();

		// The text is centred. x is half the spare width, and the baseline is half the spare
		// height plus one line height. For example, width 200 and text width 80 give x = 60.
		g2.drawString(watermark, (width-stringWidth)/2, (height-stringHeight)/2+stringHeight);
		g2.dispose();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try{
			ImageIO.write(bufferedImage, "png", bos);
			img = new ImageIcon(bos.toByteArray());
		}catch(IOException e){
			e.printStackTrace();
		}
		return img;
	}
}
