/*
 * Converts the legacy campaign settings file in the install directory into an XML file beside it.
 * readCampaignsConfig fills four integer-keyed maps, one per section, from key=value lines.
 * writeCampaignsConfig then writes those maps, so it must run after a read on the same instance,
 * or every section comes out empty. main chains the two.
 */
package SelvoVan.Parsers;

import Base.AbstractView;
import SelvoVan.Utils.Utils_2;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

public class CampaignsConfigParser {

	/**
	 * Each section map is keyed by the number left after removing the section word from the entry
	 * name. The value is the trimmed text after '='. A repeated number keeps the last line read.
	 */
	private HashMap<Integer, String> companies;
	private HashMap<Integer, String> points;
	private HashMap<Integer, String> zones;
	private HashMap<Integer, String> pincers;

	private final String OLD_FILENAME = "campaign.ini";
	private final String NEW_FILENAME = "campaign.xml";
	
	private final String STATE_COMPANY = "[EMPRESA]";
	private final String STATE_POINT   = "[PUNTO]";
	private final String STATE_ZONE    = "[ZONA]";
	private final String STATE_PIN     = "[PINZA]";

	public CampaignsConfigParser() {
		companies = new HashMap<Integer, String>();
		points = new HashMap<Integer, String>();
		zones = new HashMap<Integer, String>();
		pincers = new HashMap<Integer, String>();
	}
	
	/**
	 * Returns false only when the file is absent. Read errors are printed and the method still
	 * returns true, keeping the entries parsed before the error. A header line switches section
	 * only when it matches exactly, with no surrounding spaces.
	 */
	public boolean readCampaignsConfig(){
		
		String state = null;
		HashMap<Integer, String> map = null;

		File file = new File(Utils_2.getInstallDir()+ "//" + OLD_FILENAME);
		if(!file.exists()) {
			System.out.println(getClass().getName() + " : Campaign file not found.");
			return false; 
		}

		FileInputStream in = null;
		DataInputStream ins = null;
		BufferedReader br = null;

		try {
			in = new FileInputStream(file);
			ins = new DataInputStream(in);
			br = new BufferedReader(new InputStreamReader(ins));
			
			String line = "";
			while ((line = br.readLine()) != null) {
				
				if (STATE_COMPANY.equals(line)) {
					state = "Empresa";
					map = companies;
				} else if (STATE_POINT.equals(line)) {
					state = "Punto";
					map = points;
				} else if (STATE_ZONE.equals(line)) {
					state = "Zona";
					map = zones;
				} else if (STATE_PIN.equals(line)) {
					state = "Pinza";
					map = pincers;
				} else if (state != null && map != null) {
					try {
						// Under [EMPRESA], 'Empresa3=Acme:12' splits into 'Empresa3' and
						// 'Acme:12'. Removing 'Empresa' leaves '3', so companies gets 3 ->
						// 'Acme:12'. Only the text between the first and second '=' is kept, and
						// the key part is not trimmed. A line like ' Empresa3=x', a line without
						// '=', or a blank line is printed and skipped.
						String in1 = line.split("=")[0];
						String in2 = line.split("=")[1];
						map.put(Integer.valueOf(in1.replaceAll(state, "")), in2.trim());
					} catch (IndexOutOfBoundsException e) {
						System.out.println(getClass().getName() + " : "+ e.getMessage());
					} catch (NumberFormatException e) {
						System.out.println(getClass().getName() + " : "+ e.getMessage());
					}
				} else {
					// Entries before any section header end the reading
					break;
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println(getClass().getName() + " : " + e.getMessage());
			
		} catch (IOException e) {
			System.out.println(getClass().getName() + " : " + e.getMessage());
			
		} finally {
			try {
				if (br != null) br.close();
				if (ins != null) ins.close();
				if (in != null) in.close();
				
			} catch (IOException e) {
				System.out.println(getClass().getName() + " : " + e.getMessage());
			}
		}
		
		return true;
	}
	
	/**
	 * Always returns true; I/O errors are only printed. Every stored value must contain ':'.
	 * Otherwise split(':')[1] throws ArrayIndexOutOfBoundsException, which is not caught here, and
	 * the sections already written stay in the file.
	 */
	public boolean writeCampaignsConfig() {
	
		File file = new File(Utils_2.getInstallDir() + "//" + NEW_FILENAME);
		if(file.exists()) file.delete();
		
		FileOutputStream out = null;
		DataOutputStream outs = null;

		try {
			
			out = new FileOutputStream(file);
			outs = new DataOutputStream(out);
			
			outs.write("<campaigns>".getBytes("UTF8"));
			
			StringBuffer xml = new StringBuffer();
			// HashMap iteration order is unspecified, so keys are copied and sorted to emit
			// entries in numeric order. For example, keys 10 and 2 come out as 2 then 10.
			Vector<Integer> keys = new Vector<Integer>(companies.keySet());
			Collections.sort(keys);
			xml.append("<companies>");
			for (Integer key : keys) {
				xml.append("<company>");
				// A value 'Acme:12' becomes <id>12</id><text>Acme</text>. The part after the first
				// colon is the id and the part before it is the text; anything after a second
				// colon is dropped.
				xml.append("<id>" + AbstractView.escapeXml(companies.get(key).split(":")[1])+ "</id>");
				xml.append("<text>" + AbstractView.escapeXml(companies.get(key).split(":")[0])+ "</text>");
				xml.append("</company>");
			}
			xml.append("</companies>");
			outs.write(xml.toString().getBytes("UTF8"));
			
			xml = new StringBuffer();
			keys = new Vector<Integer>(points.keySet());
			Collections.sort(keys);
			xml.append("<points>");
			for (Integer key : keys) {
				xml.append("<point>");
				xml.append("<id>" + AbstractView.escapeXml(points.get(key).split(":")[1]) + "</id>");
				xml.append("<text>" + AbstractView.escapeXml(points.get(key).split(":")[0]) + "</text>");
				xml.append("</point>");
			}
			xml.append("</points>");
			outs.write(xml.toString().getBytes("UTF8"));
			
			xml = new StringBuffer();
			keys = new Vector<Integer>(zones.keySet());
			Collections.sort(keys);
			xml.append("<zones>");
			for (Integer key : keys) {
				xml.append("<zone>");
				xml.append("<id>" + AbstractView.escapeXml(zones.get(key).split(":")[1]) + "</id>");
				xml.append("<text>" + AbstractView.escapeXml(zones.get(key).split(":")[0]) + "</text>");
				xml.append("</zone>");
			}
			xml.append("</zones>");
			outs.write(xml.toString().getBytes("UTF8"));
			
			xml = new StringBuffer();
			keys = new Vector<Integer>(pincers.keySet());
			Collections.sort(keys);
			xml.append("<pincers>");
			for (Integer key : keys) {
				xml.append("<pin>");
				// Pin entries use the opposite order: the part before the colon is the id and the
				// part after it is the text.
				xml.append("<id>" + AbstractView.escapeXml(pincers.get(key).split(":")[0]) + "</id>");
				xml.append("<text>" + AbstractView.escapeXml(pincers.get(key).split(":")[1]) + "</text>");
				xml.append("</pin>");
			}
			xml.append("</pincers>");
			outs.write(xml.toString().getBytes("UTF8"));
			
			outs.write("</campaigns>".getBytes("UTF8"));
			outs.flush();
		
		} catch (FileNotFoundException e) {
			System.out.println(getClass().getName() + " : " + e.getMessage());
			
		} catch (IOException e) {
			System.out.println(getClass().getName() + " : " + e.getMessage());
		}
		finally {
			try {
				if (outs != null) outs.close();
				if (out != null) out.close();
			} catch (IOException e) {
				System.out.println(getClass().getName() + " : " + e.getMessage());
			}
		}
		
		return true;
	}
	
	public static void main(String[] args) {
		
		CampaignsConfigParser parser = new CampaignsConfigParser();
		
		if(parser.readCampaignsConfig()) {
			
			parser.writeCampaignsConfig();
		}
	}
}
