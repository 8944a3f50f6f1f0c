package SelvoVan.Base;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Vector;

/**
 * 
 * Main class of the HTTP web server. 
 *
 *
 */
public class WebServer implements HttpConstants, Runnable 
{
	//attributes
	private String name; 
	private int port; 
	private int timeOut;
	private Thread mainThread;
	private ServerSocket serverSocket; 
	private byte[] buffer; 
	private WebServerRequestsPool requestsPool;
	
	//constants
	private final byte[] EOL = {(byte)'\r', (byte)'\n'}; 
	private final int DEFAULT_TIMEOUT = 5000;
	private final int DEFAULT_PORT = 8080;
	private final int DEFAULT_BUFFER_SIZE = 2048;
	
	
	//constructor
	/**
	 * create a web server
	 */
	public WebServer()
	{
		name = null;
		timeOut =  DEFAULT_TIMEOUT; 
		port = DEFAULT_PORT;
		mainThread = null;
		serverSocket = null;
		requestsPool = new WebServerRequestsPool();
		buffer = new byte[DEFAULT_BUFFER_SIZE];
	}
	
	/**
	 * clear buffer
	 */
	private void clearBuffer()
	{
		for (int i = 0; i < DEFAULT_BUFFER_SIZE; i++)
			buffer[i] = 0x0;
	}
	
	/**
	 * return method info objet
	 * @param info
	 * @param buf
	 * @return an object
	 */
	private boolean getMethodInfo(MethodInfo info, byte[] buf)
	{
		if (info == null || buf == null)
			return false;
		if (buf[0] == (byte)'G' &&
		    buf[1] == (byte)'E' &&
		    buf[2] == (byte)'T' &&
		    buf[3] == (byte)' ')
		{
			info.method = "GET";
			info.offset = 4;
		}
		else if (buf[0] == (byte)'H' &&
		         buf[1] == (byte)'E' &&
		         buf[2] == (byte)'A' &&
		         buf[3] == (byte)'D' &&
		         buf[4] == (byte)' ')
		{
			info.method = "HEAD";
			info.offset = 5;
		}
		else 
		{
			info.method = null;
			info.offset = -1;
			return false;
		}
		return true;
	}

	/**
	 * Parse the HTTP request.
	 * @throws IOException  
	 */
	private void handleClient(Socket s) throws IOException 
	{
		int i=0, j=0;
		boolean endOfRequest = false; 
		InputStream is = null;
		PrintStream ps = null; 
		try
		{
			// clear buffer 
			clearBuffer();
		
			// read handles the socket buffer 
			// The rest of the data is directly handled by the input stream.
			is = new BufferedInputStream(s.getInputStream()); 
			ps = new PrintStream(s.getOutputStream());
			
			// we only support HTTP/1.0 (no keep-alive)
			// read until the end of the request line
			while (i < DEFAULT_BUFFER_SIZE) 
			{			
				j = is.read(buffer, i, DEFAULT_BUFFER_SIZE - i);
				if (j==-1)
					return; // EOF
			
				int k = i;
				i += j;
			
				// check if we have read an end-of-line (we're handling 
				// \n and \r as end-of-line)
				for (; k < i; ++k)
				{
					if (buffer[k] == (byte)'\n' || buffer[k]==(byte)'\r')
					{
						endOfRequest = true;
						break;
					}
				}
				if (endOfRequest)
					break;
			}
	
			// are we doing a GET or just a HEAD
			MethodInfo info = new MethodInfo(); 
			if (!getMethodInfo(info, buffer))
			{
				printHeaders(HttpURLConnection.HTTP_BAD_METHOD,ps);
				ps.flush();
				s.close();
				return;
			}
		
			
			// see what file they are asking for
			int fileStart = 0;
			int fileEnd = 0;
			for (fileEnd = fileStart = info.offset; 
				 fileEnd < i && buffer[fileEnd] != (byte)' ';
				 fileEnd++)
					 ;
			
			String fileName = new String(buffer, fileStart, fileEnd - fileStart);
			if (fileName.startsWith("/")) 
				fileName = fileName.substring(1);
			fileName = processUriEscapeSequences(fileName);
			Vector<String> params = new Vector<String>();
			boolean requestProcessed = processRequest(fileName,params);
			if (requestProcessed)
			{
				requestsPool.lock();
				for (String param : params)
				{
					if (param.indexOf("file=") == 0)
					{
						requestsPool.push(param.substring(5));
					}			
				}
				requestsPool.unLock();
				//send response to the browser
				printHeaders(HttpURLConnection.HTTP_OK,ps);
			}			
			else
				printHeaders(HttpURLConnection.HTTP_NOT_FOUND,ps);
		}
		finally
		{
			is.close();
			ps.close();
		}
	}
	
	/**
	 * process the request line sent to the server
	 * @param line
	 * @param params
	 * @return the process result
	 */
	private boolean processRequest(String line, Vector<String> params)
	{
		if (line == null || params == null)
			return false;
		
		params.clear();
		String text = line ;
		
		if (text.indexOf("selvovan/") >= 0)
		{
			text = text.substring(9);
			if (line.indexOf("services/") >= 0)
			{
				text = text.substring(9);
				if (line.indexOf("loadFiles.do") >= 0)
				{
					text = text.substring(12);
					Vector<String> lparams = parseParams(text);
					if (!lparams.isEmpty())
						params.addAll(lparams);
				}
			}
		}
		return true;
	}
	
	private Vector<String> parseParams(String uri)
	{
		Vector<String> params = new Vector<String>();
		if (uri == null || uri.isEmpty())
			return params;
		
		if (uri.indexOf("?")!= 0)
			return params;
		uri = uri.substring(1);
			
		String tokens[] = null;
		
		tokens = uri.split("&");
		if (tokens.length == 0)
			return params;
			
		for (String token : tokens)
			params.add(token);
			
		return params;
	}
	
	/**
	 * process the line by replacing the escape sequiences 
	 * @param originalUri
	 * @return the uri Processed
	 */
	private String processUriEscapeSequences(String originalUri)
	{
		if (originalUri == null || originalUri.isEmpty())
			return originalUri;

		String uri = "";
		int count = 0;
		char ch = originalUri.charAt(count++);
		while (ch != 0 && ch != ' ' && ch != '\r')
		{
			if ((ch == '%') && (count + 2) <= originalUri.length())
			{
				char ch2 = Character.toUpperCase(originalUri.charAt(count++));
				if (ch2 == '%') // line contains literal '%'
				{
					uri += ch2;
				}
				else
				{
					ch2 = (char)((char)(ch2 - (ch2 < 'A' ? 48 : 55)) << 4);
					char low = Character.toUpperCase(originalUri.charAt(count++));
					ch2 |= (char)(low - (low < 'A' ? 48 : 55));
					uri += ch2;
				}
			}
			else
				uri += ch;
			if (count == originalUri.length()) ch = 0;
			else ch = originalUri.charAt(count++);
		}		
		return uri;
	}
	
	/**
	 * set the HTTP response line
	 * @param result
	 * @throws IOException
	 */
	private boolean printHeaders(int result, PrintStream ps) throws IOException 
	{
		boolean ret = false;
		if (result == HttpURLConnection.HTTP_OK) 
		{
			ps.print("HTTP/1.0 200 OK");
			ps.write(EOL);
			ret = true;
		} 
		else if (result == HttpURLConnection.HTTP_NOT_FOUND) 
		{
			ps.print("HTTP/1.0 404 not found");
			ps.write(EOL);
		} 
		else if (result == HttpURLConnection.HTTP_BAD_METHOD) 
		{
			ps.print("HTTP/1.0 405 unsupported method type");
			ps.write(EOL);
		} 
		else 
		{
			ps.print("HTTP/1.0 " + result);
			ps.write(EOL);
		}
		ps.print("Server: " + (name == null ? "WebServer" : name));
		ps.write(EOL);
		ps.print("Date: " + new Date());
		ps.write(EOL);
		if (ret) 
		{
			ps.print("Content-type: text/html");
			ps.write(EOL);		
		}
		ps.write(EOL); // mark end of headers
		return ret;
	}
	
	//setters
	/**
	 * set the server name
	 * @param name
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * set the port
	 * @param port
	 */
	public void setPort(int port)
	{
		this.port = port;
	}

	/**
	 * set timeOut 
	 * @param timeOut (ms)
	 */
	public void setTimeOut(int timeOut)
	{
		this.timeOut = timeOut;
	}
	
	public WebServerRequestsPool getWebSeverRequestsPool()
	{
		return this.requestsPool;
	}
	//user interface methods
	
	/**
	 * start the server
	 */
	public void start()
	{
		mainThread = new Thread(this, "worker #"+0); 
		mainThread.start();
	}
	
	/**
	 * stop the server
	 */
	public void stop()
	{
		if (mainThread != null)
			mainThread.interrupt();
		if (serverSocket != null)
		{
			try
			{
				serverSocket.close();
			}
			catch (IOException e)
			{
				System.out.println(getClass().getName() + " : "+e.getMessage());
			}
		}
	}
	
	/**
	 * server runnable 
	 */
	@Override
	public void run()
	{
		Socket s = null;
		try
		{
			serverSocket = new ServerSocket(port); 
			
			while (true)
			{ 					
				s = serverSocket.accept(); 
				s.setSoTimeout(timeOut);
				s.setTcpNoDelay(true);
				try
				{
					handleClient(s);
				}
				catch (IOException e)
				{
					System.out.println(getClass().getName()+" : "+e.getMessage());
				}
				s.close(); 
				Thread.sleep(250);
			}
		} 
		catch (InterruptedException e) 
		{
			System.out.println(getClass().getName()+" : "+e.getMessage());
		} 
		catch (IOException e) 
		{
			System.out.println(getClass().getName()+" : "+e.getMessage());
		}
		finally
		{
			if (s != null && s.isConnected())
			{
				try
				{
					s.close();
				}
				catch (IOException e)
				{
					System.out.println(getClass().getName() + " : "+e.getMessage());
				}
				s = null;
			}
			if (serverSocket != null)
			{
				try
				{
					serverSocket.close();
				}
				catch (IOException e)
				{
					System.out.println(getClass().getName() + " : "+e.getMessage());
				}
			}
		}
	}
	
	//inner classes
	private class MethodInfo
	{
		public String method;
		public int offset;
		
		public MethodInfo()
		{
			method = null;
			offset = -1;
		}
	}
	
	public class WebServerRequestsPool
	{
		private Vector<String> pool = new Vector<String>();
		private boolean locked = false;
		public synchronized void push(String request)
		{
			pool.add(request);
		}
		
		public synchronized Vector<String> pop()
		{
			if (locked)
				return (new Vector<String>());
			
			Vector<String> req = new Vector<String>();
			for (String s : pool)
			{
				req.add(s);
			}
			pool.clear();
			return req;
		}
		public synchronized boolean isEmpty()
		{
			return pool.isEmpty();
		}
		
		public synchronized void lock()
		{
			locked = true;
		}
		
		public synchronized void unLock()
		{
			locked = false;
		}
	}
}
