/*
 * Downloads an update archive from the link held by a VersionUpdate into a fixed file under the
 * system temp directory, on its own thread, and reports the result to registered listeners. start
 * launches run once; run prepares the folder, recreates the target file, escapes the link with
 * URItoWeb, reads exactly getSize() bytes into memory and then writes them out. Every outcome goes
 * through dispatchEvent as a VersionUpdateEvent whose source is one of that class's Integer codes.
 */
package Base.Updates;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class VersionUpdateService implements Runnable {
	private VersionUpdate versionUpdate;
	private Thread thread;
	private ArrayList<VersionUpdateListener> listeners = new ArrayList<VersionUpdateListener>();
	private final String VERSION_UPDATE_TEMP_FILENAME = "update.jar";

	public VersionUpdateService(VersionUpdate versionUpdate){
		this.versionUpdate = versionUpdate;
	}
	
	/**
	 * True for ISO control characters and for a fixed list of character codes that URItoWeb must
	 * percent-encode.
	 */
	private boolean URICharacterNeedEscape(char ch) {
		if (Character.isISOControl(ch) || ch == 32 || ch == 60 || ch == 62 || ch == 35 || ch == 37 || ch == 34 || ch == 123 || ch == 125 || ch == 124 || ch == 92 || ch == 94 || ch == 91 || ch == 93
				|| ch == 96) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a URI string compatible with a browser from a URI string
	 * @param uri The URI String
	 * @return The string supported by web browsers
	 */
	private String URItoWeb(String uri) {
	    // Works on the UTF-8 bytes: each byte above 127 (negative as a signed byte) and each
	    // listed character becomes "%" plus uppercase hex, and other bytes pass through. For
	    // example, 'é' is bytes C3 A9 and comes out as "%C3%A9".
	    int i = 0;
	    String dummy = new String();
	
	    try {
	           byte[] b = uri.getBytes("UTF-8");
	           for (i = 0; i < b.length; i++){
		            if(((int)b[i])<0){
		            	   dummy+="%"+Integer.toHexString(b[i]&0xFF).toUpperCase();
		               }else if (URICharacterNeedEscape((char)b[i])){
		                dummy += "%" + Integer.toHexString((int)b[i]).toUpperCase();
		              } else dummy += (char)b[i];            
	        }
	    } catch (UnsupportedEncodingException ex) {
	    	System.out.println(ex);
	    }
	    return dummy;
		
	}
	
	/** Creates directory on TemporalDirectory for managing data for Applet Scada (if it doesn't exist)
	 * @return File that represents the Local Applet Scada Directory
	 */
	private File createVersionUpdateDirectory(){
		// Builds <tmpdir>/AppletScada/Update and creates each missing level. A failed mkdir or any
		// exception yields null, which run reports as UPDATE_ERROR.
		File logDir = null;
		try{
			File appletScadaDir = new File(System.getProperties().getProperty("java.io.tmpdir"),"AppletScada");
			if (!appletScadaDir.exists()){
				if (!appletScadaDir.mkdir()){
					return null;
				}
			}
			logDir = new File(appletScadaDir.getAbsolutePath(), "Update");
			if (!logDir.exists()){
				if (!logDir.mkdir()){
					return null;
				}
			}
		} catch (Exception ex) {
			System.out.println("regenerateScadaFileCfg: " + ex.getMessage());
			return null;
		}
		return logDir; 
	}
	
	public synchronized void addEventListener(VersionUpdateListener listener){
		listeners.add(listener);
	}
	
	public synchronized void removeEventListener(VersionUpdateListener listener){
		listeners.remove(listener);
	}

	/**
	 * Calls listeners synchronously in registration order on the current thread; when called from
	 * run, that is the download thread.
	 */
	public void dispatchEvent(VersionUpdateEvent evt){
		for(VersionUpdateListener l : listeners){
			l.processVersionUpdateEvent(evt);
		}
	}
	
	public void start(){
		// The thread field is never cleared, so only the first call starts a download and later
		// calls do nothing.
		if(this.thread == null){
			thread = new Thread(this);
			thread.start();
		}
	}

	public void run() {
		if(this.versionUpdate != null){
			HttpURLConnection urlConn = null;
			BufferedInputStream urlStream = null;
			BufferedOutputStream localStream = null;
			
			File versionUpdateFolder = createVersionUpdateDirectory();
			if(versionUpdateFolder == null){
				dispatchEvent(new VersionUpdateEvent(VersionUpdateEvent.UPDATE_ERROR));
				return;
			}
			
			File localFile = new File(versionUpdateFolder,VERSION_UPDATE_TEMP_FILENAME);
			try{
				// Any earlier download is deleted first so that createNewFile can succeed; if it
				// still returns false, the run ends with an error event.
				if(localFile.exists()){
					localFile.delete();
				}
				if(!localFile.createNewFile()){
					dispatchEvent(new VersionUpdateEvent(VersionUpdateEvent.UPDATE_ERROR));
					return;
				}
			} catch (IOException e){
				dispatchEvent(new VersionUpdateEvent(VersionUpdateEvent.UPDATE_ERROR));
				return;
			}
			
			try {
				URL u = new URL(URItoWeb(this.versionUpdate.getLink()));
				
				urlConn = (HttpURLConnection)u.openConnection();
				urlConn.setRequestProperty("Content-Type","application/java-archive");
				urlConn.connect();
				urlStream = new BufferedInputStream(urlConn.getInputStream());
				
				localStream = new BufferedOutputStream(new FileOutputStream(localFile));
				//Sacamos el stream a un fichero local
				int size = this.versionUpdate.getSize();
				// The whole download is buffered in memory at the size from getSize(), and bytes
				// beyond that size are never read.
				byte[] tmpBuff = new byte[size];
				int offset = 0;
				int len = 0;
				
				// read may return fewer bytes than asked for, so the loop runs until offset
				// reaches size or the stream ends. For example, size 1000 and a stream that ends
				// after 600 bytes leaves offset at 600, which gives UPDATE_ERROR below.
				while(offset < size && (len = urlStream.read(tmpBuff, offset, tmpBuff.length-offset))!=-1){
					offset +=len;
				}
				// The early return still runs the finally block, which closes both streams; the
				// local file is left empty.
				if(offset < size){
					dispatchEvent(new VersionUpdateEvent(VersionUpdateEvent.UPDATE_ERROR));
					return;
				}
				localStream.write(tmpBuff,0,size);
				localStream.flush();
				
				dispatchEvent(new VersionUpdateEvent(VersionUpdateEvent.UPDATE_FILE_DOWNLOADED));
			} catch (MalformedURLException e) {
				e.printStackTrace();
				dispatchEvent(new VersionUpdateEvent(VersionUpdateEvent.UPDATE_ERROR));
			} catch (IOException e) {
				e.printStackTrace();
				dispatchEvent(new VersionUpdateEvent(VersionUpdateEvent.UPDATE_ERROR));
			} finally{
				if (urlStream != null) {
					try {
						urlStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(localStream != null){
					try {
						localStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
}
