/*
 * Reads and writes the application's XML files: templates, styles, norms, the language list, and
 * temporary graph and table state files. Persistent files live under subfolders of a base
 * directory held in a mutable static field, and temporary ones live under a subfolder of the
 * system temp directory. Templates, styles and norms are loaded by SAX handlers; other documents
 * are parsed into DOM trees. Every save ends in the File overload of saveXmlToFile, which writes
 * the DOM tree as UTF-8 through DOM Load-and-Save. Most methods report failure by returning null,
 * false or an empty value and printing the exception, rather than throwing it.
 */
package Utils;

import Base.Base64;

import Beans.DataBaseNorms;
import Beans.Generator.TableControl;
import Beans.Norm;
import Beans.Style;
import Beans.Template;

import Parsers.NormsFileSAX;
import Parsers.StylesFileSAX;
import Parsers.TemplateFileSAX;
import Parsers.TemplateFileSAXWritter;

import Utils.XMLSupport.XmlTable;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;

/**
 * Clase para el manejo de los ficheros XML de la aplicacion
 */
public class FileXmlManager 
{
	/**
	 * These extensions include the leading dot and are appended straight to names, so "Sales"
	 * becomes "Sales.xtpl".
	 */
	private static final String templatesFilesExtension = ".xtpl";
	private static final String stylesFilesExtension = ".xstl";
	private static final String normsFilesExtension = ".xnrm";
	
	/**
	 * Subfolder names resolved against appFileDir, except tempFileDir and itemsTempFileDir, which
	 * are names inside the system temp directory.
	 */
	private static final String templatesFileDir = "templates";
	private static final String stylesFileDir = "styles";
	private static final String normsFileDir = "norms";
	private static final String tempFileDir = "temp";
	private static final String lngFileDir = "lng";
	private static final String itemsTempFileDir = "items";
	
	/**
	 * Fixed file names that already carry their extension, so they are used as they stand.
	 */
	private static final String styleFileName = "StylesFile.xstl";
	private static final String normFileName = "NormsFile.xnrm";
	
	/**
	 * Folder under java.io.tmpdir shared by getTempFileDir and getItemsTempFileDir; clearTempDir
	 * empties it.
	 */
	private static final String tempFileSubDir = "powervisionplus";
	
	/**
	 * Base for every template, style, norm and language path, read once from the working directory
	 * at class load. Because it is public and static, a change made through the setter affects
	 * every later path lookup in the process.
	 */
	public static String appFileDir = System.getProperty("user.dir");
	
	public static void setBaseReportGeneratorFileDir(String dir)
	{
		appFileDir = dir;
	}
	
	public static String getBaseReportGeneratorFileDir()
	{
		return appFileDir;
	}
	
	public static String getTempFileDir()
	{
		// Ends with a separator so that callers can append a file name directly.
		return System.getProperty("java.io.tmpdir") + File.separator + tempFileSubDir + File.separator;
	}
	
	public static String getItemsTempFileDir()
	{
		// The items folder sits inside the temp folder, which is why clearTempDir removes it
		// before emptying the parent.
		return System.getProperty("java.io.tmpdir") + File.separator + tempFileSubDir + File.separator + itemsTempFileDir + File.separator;
	}
	
	public static String getLanguageFileDir()
	{
		// The trailing separator lets the language methods append "languages.xml" or a language
		// file name with no separator of their own.
		return getBaseReportGeneratorFileDir() + File.separator + lngFileDir + File.separator;
	}
	
	public static String getFileName(String path, String name, String extension)
	{
		// Returns null rather than building a path that contains the text "null".
		if(path == null || name == null || extension == null)
			return null;
		
		// The dot is inserted here, so the extension must be passed without one: ("/data",
		// "report", "xml") gives "/data/report.xml" on a system whose separator is "/".
		return path + File.separator + name + "." + extension;
	}
	
	/**
	 * Devuelve el Documento asociado al fichero de la ruta de entrada
	 * 
	 * @param document
	 * @return
	 */
	public Document getXmlFromFile(String document)
	{
		// Instance method that returns null for a null path, a missing file, or any parse or I/O
		// failure, with the exception printed. Unlike getXmlFromInputStream, it does not normalize
		// the root element.
		if(document == null)
			return null;
		
		File file = new File(document);
		if(!file.exists())
			return null;
		
		Document xmlDocument = null;
		DocumentBuilder builder;
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			
			xmlDocument = builder.parse(inputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				// Closing in finally releases the file even when parsing throws.
				if(inputStream != null)
					inputStream.close();
				inputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return xmlDocument;
	}

	/**
	 * Convert an inputStream to Document
	 * 
	 * @param inputStream
	 * @return
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 * @throws SAXException 
	 */
	public static Document getXmlFromInputStream(InputStream inputStream) throws SAXException, IOException, ParserConfigurationException
	{
		// Unlike getXmlFromFile, parse errors propagate to the caller. The stream is not closed
		// here, so the caller keeps ownership of it.
		if(inputStream == null)
			return null;
			
		DocumentBuilder builder;
		Document xmlDocument = null;
		
		builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		xmlDocument = builder.parse(inputStream);
		// Normalizing merges adjacent text nodes under the root, so a later getTextContent on a
		// leaf reads one value.
		xmlDocument.getDocumentElement().normalize();
		
		return xmlDocument;
	}
	
	/**
	 * Guarda un documento XML en la ruta y con el nombre proporcionado
	 * 
	 * @param doc
	 * @param dir
	 * @param name
	 * @return
	 * @throws IOException 
	 */
	public static boolean saveXmlToFile(Document doc, String dir, String name) throws IOException {
		// Normalizes the document by default before writing.
		return saveXmlToFile(doc, dir, name, true);
	}
	
	/**
	 * Guarda un documento XML en la ruta y con el nombre proporcionado
	 * 
	 * @param doc
	 * @param dir
	 * @param name
	 * @param normalize
	 * @return
	 * @throws IOException 
	 */
	public static boolean saveXmlToFile(Document doc, String dir, String name, boolean normalize) throws IOException 
	{
		if(doc == null)
			return false;
		
		if(dir == null || name == null)
			return false;
		
		// Creates any missing folders and the file itself first, because the File overload returns
		// false for a file that does not exist yet.
		File directory = new File(dir);
		if(!directory.exists())
		{
			if(directory.mkdirs() == false)
				return false;
		}
		
		File file = new File(directory, name);
		if(!file.exists())
		{
			if(file.createNewFile() == false)
				return false;
			
			file = new File(directory, name);
		}
		
		return saveXmlToFile(doc, file, normalize);
	}
	
	/**
	 * Guarda un documento XML en el fichero especificado
	 * 
	 * @param doc
	 * @param file
	 * @param normalize
	 * @return
	 * @throws IOException 
	 */
	public static boolean saveXmlToFile(Document doc, File file, boolean normalize) throws IOException 
	{	
		// The file must already exist; each saving method in this class creates it first.
		if(doc == null || file == null || !file.exists())
			return false;
		
		// Callers pass false when the document must be written exactly as built, as
		// changeTableValueState does.
		if(normalize)
			doc.normalizeDocument();
		
		// The cast depends on the document's DOM implementation also implementing
		// DOMImplementationLS; otherwise a ClassCastException is thrown.
		DOMImplementationLS impl = (DOMImplementationLS) doc.getImplementation();
		LSSerializer serializer = impl.createLSSerializer();
		LSOutput output = impl.createLSOutput();

		// Opening a FileOutputStream truncates the file, so the old content is fully replaced. The
		// UTF-8 encoding set on the output governs both the bytes and the encoding named in the
		// written declaration.
		OutputStream outByteStream = new FileOutputStream(file);
		output.setByteStream(outByteStream);
		output.setEncoding("UTF-8");

		serializer.write(doc, output);
		
		// Errors while closing are ignored, and true is returned once write has returned.
		try{
			outByteStream.close();
			outByteStream = null;
		}catch(IOException e)
		{}
		
		return true;
	}
	
	/**
	 * Guarda un documento XML en el fichero especificado
	 * 
	 * @param doc
	 * @param file
	 * @return
	 * @throws IOException 
	 */
	public static boolean saveXmlToFile(Document doc, File file) throws IOException {
		return saveXmlToFile(doc, file, true);
	}
	
	/**
	 * Returns an empty DOM document, or null if no parser can be configured.
	 */
	public static Document getNewDocumentInstance()
	{	
		Document doc = null;
		DocumentBuilder builder;
		try {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			doc = builder.newDocument();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		return doc;
	}
	
	/**
	 * Recibe un documento y devuelve un String con los mismos datos, 
	 * pero en forma de String
	 * 	
	 * @param doc
	 * @return
	 */
	public static String getXmlString(Document doc)
	{
		// Serializes through an identity Transformer with the XML declaration omitted. Returns
		// null for null input or when the transform fails.
		if(doc == null)
			return null;
		
		String string = null;
		javax.xml.transform.Transformer transformer;
		try {
			transformer = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
			
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			DOMSource resultDoc = new DOMSource(doc);
			transformer.transform(resultDoc, result);
			string = writer.toString();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		
		return string;
	}
	
	/**
	 * Carga una plantilla a partir de un fichero
	 * 
	 * @param name the template name
	 */
	public static Template loadTemplateFromFile(String name)
	{	
		// Looks for "<name>.xtpl" in the templates folder and returns null when the folder or file
		// is missing or parsing fails.
		Template template = null;
		
		File filesFolder = new File(getBaseReportGeneratorFileDir(), templatesFileDir);
		if(!filesFolder.exists()) 
			return null;
		
		File templateFile = new File(filesFolder, name + templatesFilesExtension);
		if(!templateFile.exists()) 
			return null;
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(templateFile);
			TemplateFileSAX sax = new TemplateFileSAX();
			SAXParserFactory pf = SAXParserFactory.newInstance();
			if(pf != null)
			{
				SAXParser parser = pf.newSAXParser();
				
				if(parser != null)
				{
					// TemplateFileSAX builds the template while the parser walks the file, so
					// getTemplate is read only after parse returns.
					parser.parse(templateFile, sax);
					template = sax.getTemplate();
					
					// The file name wins over the name stored inside the file: a file "Sales.xtpl"
					// whose content says "Old" loads as a template named "Sales". This is what
					// keeps renames done by modifyTemplate consistent.
					if(template.getName() == null)
						template.setName(name);
					
					if(!template.getName().equals(name))
					{
						//Hay que arreglar el nombre
						template.setName(name);
					}
				}
			}
		} catch (ParserConfigurationException e) {
			System.out.println("1 loadTemplateFromFile : " + e.getMessage());
		} catch (IOException e) {
			System.out.println("2 loadTemplateFromFile : " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("3 loadTemplateFromFile : " + e.getMessage());
		} finally {
			if(fis != null)
			{
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return template;
	}
	
	/**
	 * Guarda una plantilla en un fichero
	 * 
	 * @param template
	 * @return
	 */
	public static boolean saveTemplateToFile(Template template)
	{
		// Writes to "<template name>.xtpl", replacing any existing file of that name, and returns
		// false if no document is produced or any file step fails.
		if(template == null)
			return false;
		
		TemplateFileSAXWritter sax = new TemplateFileSAXWritter();
		Document document = sax.getDocumentFromBlockList(template);
		
		if(document == null)
			return false;
		
		File filesFolder = new File(getBaseReportGeneratorFileDir(), templatesFileDir);
		if(!filesFolder.exists()) 
		{
			if(filesFolder.mkdirs() == false)
				return false;
		}
		
		File templateFile = new File(filesFolder, template.getName() + templatesFilesExtension);
		try {
			// The file is created only when missing, because saveXmlToFile(File) requires an
			// existing file.
			if(!templateFile.exists() && templateFile.createNewFile() == false)
				return false;
			
			return saveXmlToFile(document, templateFile);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Elimina una plantilla
	 * 
	 * @param name the template name
	 */
	public static boolean removeTemplate(String oldName, String name)
	{
		// Only name picks the file to delete. The result is true only if the file existed and was
		// deleted; the comparison with oldName afterwards does not change the result.
		if(name == null)
			return false;
		
		String path = getBaseReportGeneratorFileDir() + "//" + templatesFileDir + "//" + name + templatesFilesExtension;
		
		File file = new File(path);
		if(!file.exists())
			return false;
		
		if(file.delete() == false)
			return false;
		
		if(compareIds(name, oldName))
		{
			file = null;
		}
		
		return true;
	}
	
	/**
	 * Modifica una plantilla
	 * 
	 * @param name the template name
	 */
	public static boolean modifyTemplate(String oldName, String newName, String name)
	{	
		// Renames the file "<newName>.xtpl" to "<name>.xtpl" and refuses when the target already
		// exists, so no template is overwritten. The name stored inside the file stays unchanged
		// until loadTemplateFromFile replaces it with the file name on load.
		if(newName == null || name == null)
			return false;
		
		String oldPath = getBaseReportGeneratorFileDir() + "//" + templatesFileDir + "//" + newName + templatesFilesExtension;
		String newPath = getBaseReportGeneratorFileDir() + "//" + templatesFileDir + "//" + name + templatesFilesExtension;
		
		File oldFile = new File(oldPath);
		if(!oldFile.exists())
			return false;
		
		File newFile = new File(newPath);
		if(newFile.exists())
			return false;
		
		if(oldFile.renameTo(newFile) == false)
			return false;
		
		return true;
	}
	
	/**
	 * Devuelve los nombres de todas las plantillas existentes
	 * 
	 * @return
	 */
	public static Vector<String> loadTemplatesList()
	{
		// Returns template names without extension, in the order listFiles gives them, which is
		// not guaranteed to be sorted.
		Vector<String> result = new Vector<String>();
		
		File filesFolder = new File(getBaseReportGeneratorFileDir(), templatesFileDir);
		
		File templates[] = null;
		String templateName = null;
		String fileExtension = null;
		
		// If the templates folder cannot be created, the whole process exits with status -1.
		if(!filesFolder.exists()) 
			if(filesFolder.mkdirs() == false)
				System.exit(-1);
		
		// listFiles returns null when the path is not a readable directory; in that case an empty
		// list is returned.
		if(filesFolder.listFiles() == null)
			return new Vector<String>();
		
		if(filesFolder.listFiles().length > 0)
		{
			templates = null;
			templateName = null;
			templates = filesFolder.listFiles();
			
			fileExtension = null;
			for(File template: templates)
			{
				templateName = template.getName();
				// The suffix is taken from the first ".xtpl" to the end, and the file is kept only
				// if that suffix is exactly ".xtpl", ignoring case. For example, "report.xtpl"
				// gives "report", while "report.xtpl.bak" is skipped. Because indexOf is
				// case-sensitive, "report.XTPL" ends up compared whole and is skipped too.
				if(templateName.indexOf(templatesFilesExtension) >= 0)
					fileExtension = templateName.substring(templateName.indexOf(templatesFilesExtension));
				else
					fileExtension = templateName;
				
				if(templateName != null && FileXmlManager.compareIds(templatesFilesExtension, fileExtension))
				{
					// After the check above, the only ".xtpl" left in the name is the trailing
					// one, so replace removes just the extension.
					result.add(template.getName().replace(".xtpl", ""));
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Compare two ids ignoring case
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static boolean compareIds(String a, String b)
	{	
		// Two nulls are equal, and a single null never matches. Other values are compared after
		// lowercasing with the default locale.
		if(a == null && b == null)
			return true;
		else if(a == null || b == null)
			return false;
		
		if(a.toLowerCase().equals(b.toLowerCase()))
			return true;
		else
			return false;
	}

	/**
	 * Devuelve todos los estilos almacenados en el fichero
	 * 
	 * @return
	 */
	public static Vector<Style> loadStylesFromFile()
	{	
		// Returns the initial empty vector when the folder or StylesFile.xstl is missing or
		// parsing fails; otherwise returns whatever the SAX handler collected.
		Vector<Style> stylesList = new Vector<Style>();
		
		File filesFolder = new File(getBaseReportGeneratorFileDir(), stylesFileDir);
		if(!filesFolder.exists()) 
			return stylesList;
		
		File stylesFile = new File(filesFolder, styleFileName);
		if(!stylesFile.exists()) 
			return stylesList;
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(stylesFile);
			StylesFileSAX sax = new StylesFileSAX();
			SAXParserFactory pf = SAXParserFactory.newInstance();
			if(pf != null)
			{
				SAXParser parser = pf.newSAXParser();
				
				if(parser != null)
				{
					parser.parse(stylesFile, sax);
					
					stylesList = sax.getStylesList();
				}
			}
		} catch (ParserConfigurationException e) {
			System.out.println("1 loadStylesFromFile : " + e.getMessage());
		} catch (IOException e) {
			System.out.println("2 loadStylesFromFile : " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("3 loadStylesFromFile : " + e.getMessage());
		} finally {
			if(fis != null)
			{
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return stylesList;
	}
	
	/**
	 * Guarda los estilos proporcionados en el fichero de estilos
	 * 
	 * @return
	 */
	public static boolean saveStylesToFile(Vector<Style> stylesList)
	{
		// Rewrites StylesFile.xstl from scratch with exactly the given styles; an empty vector
		// leaves a file holding only the styles root.
		if(stylesList == null)
			return false;
		
		File filesFolder = new File(getBaseReportGeneratorFileDir(), stylesFileDir);
		if(!filesFolder.exists()) 
		{
			// mkdir, unlike mkdirs, creates only the last folder, so the base directory must
			// already exist.
			if(!filesFolder.mkdir())
				return false;
		}
		
		File stylesFile = new File(filesFolder, styleFileName);
		
		try 
		{
			if(!stylesFile.exists() && stylesFile.createNewFile() == false)
				return false;
			
			if(stylesFile != null && stylesFile.exists())
			{
				//Se crea el minimo documento para poder trabajar
				String fileContent = "<styles></styles>";
				OutputStream fos = new FileOutputStream(stylesFile);
				fos.write(fileContent.getBytes("UTF-8"));
				fos.close();
				
				//Se abre como Documento
				File file = new File(filesFolder, styleFileName);
				Document xmlDocument = null;
				DocumentBuilder builder;
				builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				xmlDocument = builder.parse(file);
				xmlDocument.getDocumentElement().normalize();
				
				// The freshly written document has a single styles element, its root.
				NodeList list = xmlDocument.getElementsByTagName("styles");
				
				Element main = null;
				main = (Element)list.item(0);
				
				Element elementStyle = null;
				for(Style style: stylesList)
				{
					elementStyle = style.getXmlContent(xmlDocument);
					if(elementStyle != null)
						main.appendChild(elementStyle);
				}
				
				return saveXmlToFile(xmlDocument, file);
			}
			else
			{
				return false;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Loads an NormsList file from an InputStream
	 * 
	 * @param inputStream
	 * @return
	 */
	public static DataBaseNorms loadDataBaseNormsFromFile(InputStream inputStream) 
	{	
		// Returns null when parsing fails. The stream is always closed in finally, so the caller
		// must not use it afterwards.
		DataBaseNorms norms = null;
		
		try {
			NormsFileSAX sax = new NormsFileSAX();
			SAXParserFactory pf = SAXParserFactory.newInstance();
			if(pf != null)
			{
				SAXParser parser = pf.newSAXParser();
				
				if(parser != null)
				{
					parser.parse(inputStream, sax);
					// The norms list and file version are read from the handler only after the
					// whole stream has been parsed.
					norms = new DataBaseNorms(sax.getNormsList(), sax.getFileVersion());
				}
			}
		} catch (ParserConfigurationException e) {
			System.out.println("1 loadNormsFromFile : " + e.getMessage());
		} catch (IOException e) {
			System.out.println("2 loadNormsFromFile : " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("3 loadNormsFromFile : " + e.getMessage());
		} finally {
			if(inputStream != null)
			{
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				inputStream = null;
			}
		}
		
		return norms;
	}
	
	/**
	 * Load DataBaseNorm file from local application dir
	 * @return
	 */
	public static DataBaseNorms loadDataBaseNormsFromFile()
	{	
		// Returns null when the norms folder or NormsFile.xnrm is missing, or when the file cannot
		// be opened or parsed.
		DataBaseNorms norms = null;
		
		File filesFolder = new File(getBaseReportGeneratorFileDir(), normsFileDir);
		if(!filesFolder.exists()) 
			return norms;
		
		File normsFile = new File(filesFolder, normFileName);
		if(!normsFile.exists()) 
			return norms;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(normsFile);
			//The stream is closed by loadDataBaseNormsFromFile(InputStream)
			norms = FileXmlManager.loadDataBaseNormsFromFile(fis);
		} catch (FileNotFoundException e) {
			return null;
		}
		
		return norms;
	}
	
	/**
	 * Guarda la lista de normas en el fichero
	 * 
	 * @return
	 */
	public static boolean saveNormsToFile(DataBaseNorms norms, String Name)
	{
		// Name is the file name inside the norms folder. The file is rebuilt with a root that
		// first holds mainInfo/fileVersion from norms.getFileVersion(), followed by one element
		// per norm in list order.
		if(norms == null)
			return false;
		
		File filesFolder = new File(getBaseReportGeneratorFileDir(), normsFileDir);
		if(!filesFolder.exists()) 
		{
			// Unlike saveStylesToFile, mkdirs also creates a missing base directory.
			if(!filesFolder.mkdirs())
				return false;
		}
		
		File normsFile = new File(filesFolder, Name);
		
		try 
		{
			if(!normsFile.exists() && normsFile.createNewFile() == false)
				return false;
			
			if(normsFile != null && normsFile.exists())
			{
				//Se crea el minimo documento para poder trabajar
				String fileContent = "<normas><mainInfo><fileVersion>" + norms.getFileVersion() + "</fileVersion></mainInfo></normas>";
				// Truncates the file and writes the skeleton, which is then parsed back so each
				// Norm.getXmlContent can create its element in that document.
				OutputStream fos = new FileOutputStream(normsFile);
				fos.write(fileContent.getBytes("UTF-8"));
				fos.close();
				
				//Se abre como Documento
				File file = new File(filesFolder, Name);
				Document xmlDocument = null;
				DocumentBuilder builder;
				builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				xmlDocument = builder.parse(file);
				xmlDocument.getDocumentElement().normalize();
				
				NodeList list = xmlDocument.getElementsByTagName("normas");
				// getElementsByTagName also counts nested normas elements, and more than one stops
				// the save with false.
				if(list.getLength() > 1)
					return false;
				
				Element main = null;
				main = (Element)list.item(0);
				
				Element elementNorm = null;
				for(Norm norm: norms.getNorms())
				{
					elementNorm = norm.getXmlContent(xmlDocument);
					if(elementNorm != null)
						main.appendChild(elementNorm);
				}
				
				return saveXmlToFile(xmlDocument, file);
			}
			else
			{
				return false;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Save a DataBaseNorms to the local file
	 * @param norms
	 * @return
	 */
	public static boolean saveNormsToFile(DataBaseNorms norms)
	{
		// Saves to the default NormsFile.xnrm that the no-argument loadDataBaseNormsFromFile
		// reads.
		return saveNormsToFile(norms, normFileName);
	}
	
	/**
	 * Method to get the text content of a file
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileContent(String path)
	{
		// Returns the whole file decoded as UTF-8 text, or null for a null path, a missing file,
		// or any exception while reading.
		if(path == null)
			return null;
	
		StringBuffer content = new StringBuffer();
		BufferedInputStream bis = null;
		
		try {
			File file = new File(path);
			if(!file.exists())
				return null;
			
			int k = 0;
			Vector<Byte> list = new Vector<Byte>();
			byte[] bytesBuffer = new byte[1024];
			
			FileInputStream fis = null;
			fis = new FileInputStream(file);	
			bis = new BufferedInputStream(fis);
			
			// read returns -1 at end of file; each chunk's k bytes are copied into the growing
			// list one by one.
			while((k = bis.read(bytesBuffer, 0, bytesBuffer.length)) >= 0)
			{
				for(int l = 0; l < k; l++)	
					list.add(bytesBuffer[l]);
			}
			
			bytesBuffer = new byte[list.size()];
			for(int l = 0; l < list.size(); l++)
				bytesBuffer[l] = list.get(l);
			
			content.append(new String(bytesBuffer, 0, bytesBuffer.length, "UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if(bis != null)
					bis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Only the exact declaration text with version 1.0, double quotes and encoding UTF-8 is
		// removed, wherever it occurs. Declarations written any other way stay in the result.
		return content.toString().replaceAll("<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>", "");
	}
	
	/**
	 * getElementsByTagName searches all descendants, not just direct children, so this returns the
	 * first match at any depth in document order, or null if there is none.
	 */
	public static Element getNode(Element element, String name)
	{
		NodeList nodeList = element.getElementsByTagName(name);
		if(nodeList.getLength() == 0)
			return null;
		
		return (Element)nodeList.item(0);
	}
	
	/**
	 * Like getNode, it matches at any depth; defaultValue is returned only when no element has the
	 * tag.
	 */
	public static String getNodeValue(Element element, String name, String defaultValue)
	{
		NodeList nodeList = element.getElementsByTagName(name);
		if(nodeList.getLength() == 0)
			return defaultValue;
		
		return nodeList.item(0).getTextContent();
	}
	
	/**
	 * Returns the graph file as a one-line XML string without declaration, or "" when it cannot be
	 * read or transformed. When timeMargin is positive and the root is graph, the min and max of
	 * each DATE x axis are first widened in memory; the file itself is not changed.
	 */
	public static String getFileContentGraphState(String path, int timeMargin)
	{
		String content = "";
		
		FileXmlManager fileXmlManager = new FileXmlManager();
		Document document = fileXmlManager.getXmlFromFile(path);
		if(document == null)
			return content;
		
		if(timeMargin > 0)
		{
			Element docElement = document.getDocumentElement();
			if("graph".equals(docElement.getTagName()))
			{
				//Se cogen las zonas
				NodeList zoneList = docElement.getElementsByTagName("zone");
				Element zone = null;
				//Se obtienen los ejes
				Element axisElement = null;
				Element xInfoElement = null;
				String min = null;
				String max = null;
				Date minDate = null;
				Date maxDate = null;
				// margin is half of timeMargin in milliseconds and is doubled again below, so each
				// bound moves by timeMargin seconds. For example, timeMargin 10 gives margin 5000,
				// so min moves back 10000 ms and max moves forward 10000 ms.
				int margin = (int)((timeMargin / 2.0) * 1000.0);
				
				for(int i = 0; i < zoneList.getLength(); i++)
				{
					zone = (Element)zoneList.item(i);
					
					// getNode searches descendants, so the first axis anywhere inside the zone is
					// used, and likewise the first xInfo inside it.
					axisElement = getNode(zone, "axis");
					if(axisElement == null)
						continue;
					
					xInfoElement = getNode(axisElement, "xInfo");
					if(xInfoElement == null)
						continue;
					
					min = getNodeValue(xInfoElement, "type", "");
					// min is reused here to hold the axis type; only zones whose type is DATE are
					// changed.
					if(!"DATE".equals(min))
						continue;
					
					min = getNodeValue(xInfoElement, "min", null);
					if(min != null)
					{
						// The date text is parsed with Utils_2.getDate, shifted, and written back
						// in the format produced by Utils_2.getStringDate.
						minDate = Utils_2.getDate(min);
						minDate = new Date(minDate.getTime() - (margin * 2));
						getNode(xInfoElement, "min").setTextContent(Utils_2.getStringDate(minDate));
					}

					max = getNodeValue(xInfoElement, "max", null);
					if(max != null)
					{
						maxDate = Utils_2.getDate(max);
						maxDate = new Date(maxDate.getTime() + (margin * 2));
						getNode(xInfoElement, "max").setTextContent(Utils_2.getStringDate(maxDate));
					}
				}
			}
		}
		
		javax.xml.transform.TransformerFactory factory = javax.xml.transform.TransformerFactory.newInstance();
		javax.xml.transform.Transformer transformer;
		StringWriter writer = null;
		try {
			transformer = factory.newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			// CR and LF characters are removed so that the result fits on one line; any transform
			// error leaves content as "".
			content = writer.getBuffer().toString().replaceAll("\n|\r", "");
		} catch (TransformerConfigurationException e) {
		} catch (TransformerException e) {
		}finally{
			try {
				writer.close();
				writer = null;
			} catch (IOException e) {
			}
		}
		
		return content;
	}
	
	/**
	 * Borra un fichero del disco duro
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean deleteFile(String fileName)
	{
		// Returns false for a null name or a missing file; otherwise returns the result of delete.
		if(fileName == null)
			return false;
		
		File file = new File(fileName);
		
		if(file.exists())
			return file.delete();
		else
			return false;
	}
	
	/**
	 * Borra el directorio temporal de items y los ficheros del directorio temporal
	 * 
	 * @return
	 */
	public static boolean clearTempDir()
	{
		// Deletes the files in the items folder and then the folder itself. The direct entries of
		// the temp folder are deleted only if that succeeded or the items folder did not exist.
		// The return value reflects only the removal of the items folder; failed deletions in the
		// temp folder are ignored.
		boolean retVal = true;
		
		String tempDir = FileXmlManager.getTempFileDir();
		String itemsTempDir = FileXmlManager.getItemsTempFileDir();
		
		File file = new File(itemsTempDir);
		if(file.exists() && file.isDirectory())
		{
			File[] filesToDelete = file.listFiles();
			
			for(int i = 0; i < filesToDelete.length; i++)
				filesToDelete[i].delete();
			
			// delete fails on a folder that still has entries, for example a subfolder that the
			// loop above could not delete.
			retVal = file.delete();
		}
		
		if(retVal)
		{
			file = new File(tempDir);
			if(file.exists())
			{
				File[] filesToDelete = file.listFiles();
				
				for(int i = 0; i < filesToDelete.length; i++)
					filesToDelete[i].delete();
			}
		}
		
		return retVal;
	}
	
	/**
	 * Modifica el valor de una tabla en el XML y su imagen conforme a las reglas enviadas por parametro
	 * 
	 * @param xmlDoc
	 * @param tableStyle
	 * @param logoElement
	 * @param tcInstance
	 * @param logoFileDir
	 * @param labelFont
	 * @param labelColor
	 * @param minRow
	 * @param maxRow
	 * @return
	 */
	public boolean changeTableValueState(Document xmlDoc,NodeList tableStyle, Element logoElement, TableControl tcInstance, String logoFileDir, Font labelFont, Color labelColor, int minRow, int maxRow)
	{
		// Hands the table change to XmlTable, saves the result as "<id>.xml" in the items temp
		// folder, and records that path as the control's state value. It returns false at the
		// first failing step.
		if(xmlDoc == null)
			return false;
		
		if(minRow > maxRow)
			return false;
		
		int rows = -1;
		// rows is set only when both bounds are non-negative. For example, minRow 2 and maxRow 7
		// give 5, while a bound of -1 leaves -1, so the control's row count is not updated.
		if(minRow >= 0 && maxRow >= 0)
			rows = maxRow - minRow;
		
		Document doc = XmlTable.changeTableValueState(xmlDoc, tableStyle, logoElement, tcInstance, labelFont, labelColor, minRow, maxRow);
		if(doc == null)
			return false;
		
		//Ahora se salva al temporal
		try {
			String tempFileDir = FileXmlManager.getItemsTempFileDir();
			String name = tcInstance.getId() + ".xml";
			
			// Written without normalizing, and the items folder and file are created if missing.
			// The control is updated only after the save succeeds.
			if(FileXmlManager.saveXmlToFile(doc, tempFileDir, name, false))
			{
				if(rows >= 0)
					tcInstance.setRows(rows);
				
				tcInstance.setStateValue(tempFileDir + name);
			}
			else
				return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns the tallest height among the images decoded from non-empty image64 elements anywhere
	 * in the document, or 0.0 for a null document or when there are none.
	 */
	public double hasTableRowImages(Document document)
	{
		double retVal = 0.0;
		
		if(document == null)
			return retVal;
		
		NodeList nodeList = null;
		
		byte[] byteImage = null; 
		ImageIcon iconImage = null;
		
		nodeList = document.getElementsByTagName("image64");
		for(int i = 0; i < nodeList.getLength(); i++)
		{
			if(!"".equals(nodeList.item(i).getTextContent()))
			{
				byteImage = Base64.decode(nodeList.item(i).getTextContent());
				// For bytes that are not a readable image, ImageIcon reports a height of -1, so
				// such entries cannot raise the maximum above 0.
				iconImage = new ImageIcon(byteImage);
				
				retVal = Math.max(retVal, iconImage.getIconHeight());
				
				byteImage = null;
				iconImage = null;
			}
		}
		
		return retVal;
	}
	
	/**
	 * Returns a Document with the information of the language file
	 * 
	 * @return
	 */
	public static Document getLanguagesFileDocument()
	{
		// Returns null when languages.xml is missing or cannot be parsed. The stream is closed
		// here, because getXmlFromInputStream leaves it open.
		File file = new File(FileXmlManager.getLanguageFileDir() + "languages.xml");
		if(!file.exists())
			return null;
		
		Document document = null;
		
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			document = FileXmlManager.getXmlFromInputStream(inputStream);
		} catch (FileNotFoundException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		} catch (IOException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		} catch (ParserConfigurationException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		}finally{
			if(inputStream != null)
			{
				try {
					inputStream.close();
				} catch (IOException e) {
					System.out.println("FileXmlManager " + e.getMessage());
				}
				inputStream = null;
			}
		}
		
		return document;
	}
	
	/**
	 * Returns a Map with the language file languages Available
	 * 
	 * @return
	 */
	public static HashMap<String, String> getSupportedLanguages()
	{
		// Maps each language id to its display text, and includes a language only when its file
		// exists in the language folder. Returns null if languages.xml is missing or unreadable,
		// and an empty map if the root is not languages.
		String languagesFile = null;
		String languageFilesDir = null;
		
		FileInputStream inputStream = null;
		Document document = null;
		HashMap<String, String> result = null;
		
		languageFilesDir = FileXmlManager.getLanguageFileDir();
		languagesFile = "languages.xml";
		File file = new File(languageFilesDir + languagesFile);
		if(!file.exists())
			return null;

		try {
			inputStream = new FileInputStream(file);
			document = FileXmlManager.getXmlFromInputStream(inputStream);
		} catch (FileNotFoundException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		} catch (IOException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		} catch (ParserConfigurationException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		}finally{
			if(inputStream != null)
			{
				try {
					inputStream.close();
				} catch (IOException e) {
					System.out.println("FileXmlManager " + e.getMessage());
				}
				inputStream = null;
			}
		}
		
		if(document == null)
			return null;
		
		result = new HashMap<String, String>();
		
		Element docElement = document.getDocumentElement();
		NodeList nodeList = null;
		
		if("languages".equals(docElement.getNodeName()))
		{
			nodeList = docElement.getElementsByTagName("language");
			if(nodeList.getLength() > 0)
			{
				Element element = null;
				String id = null;
				String text = null;
				String fileName = null;
				for(int i = 0; i < nodeList.getLength(); i++)
				{
					element = (Element)nodeList.item(i);
				
					// Each language element must contain id, text and file, because item(0) is
					// null when a tag is absent. If two entries share an id, the later one
					// replaces the earlier in the map.
					id = element.getElementsByTagName("id").item(0).getTextContent();
					text = element.getElementsByTagName("text").item(0).getTextContent();
					fileName = element.getElementsByTagName("file").item(0).getTextContent();
					
					if(new File(languageFilesDir + fileName).exists())
						result.put(id, text);
				}
			}
		}
		
		return result;
	}
}
