/*
 * Sends one HTTP request from a Thread subclass and answers HTTP Digest challenges on it. Callers
 * fill the URL list, path, parameters, method and body through the setters, call getURLConnection
 * to open and configure a connection for one URL, then call tryToConnect,
 * tryToConnectWithoutLogin, or getOutputStream followed by writeBody. When the server answers 401,
 * or 203 with a WWW-Authenticate header, Authorization builds a Digest value from that header,
 * from credentials kept per URL in Circontrol or typed into a LoginDialog, and from an MD5 object
 * that carries the nonce count between calls. The connection is then reopened with that header.
 * The connection, response code and authorization line are instance fields shared by every method,
 * so getURLConnection must succeed before any method that touches httpURLCon; getInputStream
 * undoes deflate or gzip encoding, and closeAll releases the stream and the connection.
 */
package Requests;

import Base.Circontrol;
import Base.MD5;

import Dialogs.LoginDialog;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

//Insecure Message Authentication Code, MD5-sess is not supported

/** A synchronized object with all the functionalities of a URL request */
public class PSThread extends Thread{
    /** URLs list for the request */
    protected ArrayList<String> url = new ArrayList<String>();
    /** Request path */
    protected String request = null;
    /** Request parameters */
    protected String parameters = "";
    /** Request method */
    protected String method = "GET";
    /** Request body */
    protected String body = null;
    /** Thread status */
    protected boolean paused = false;
    /** Response code */
    protected int responsecode = HttpURLConnection.HTTP_OK;
    /** HTTP connection */
    protected HttpURLConnection httpURLCon = null;
    /** Payload for authorisation */
    protected String authorizationLine = null;
    /** String for an applet request */
    private String paramApplet = "?isApplet=true";
    /** MD5 for digest access authentication */
    private MD5 md5 = new MD5();
    /** Random source for client nonces */
    private final SecureRandom random = new SecureRandom();

    /** Constructor */
    public PSThread(){
        // Configure the request in applet mode if necessary
        if(Circontrol.isApplet){ this.parameters = paramApplet; }
    }

    /** Constructor with a specified thread name */
    public PSThread(String nom){
        // Passes the name to Thread; the applet suffix is applied exactly as in the no-argument
        // constructor.
        super(nom);
        // Configure the request in applet mode if necessary
        if(Circontrol.isApplet){ this.parameters = this.paramApplet; }
    }

    /** Pause (true) or resume (false) the process */
    public void pauseThread(boolean pause){
        // Within this class the flag is checked only by the retry loop in writeBody, which stops
        // retrying while it is true; it does not suspend the running thread.
        this.paused = pause;
    }

    /** Test if the process is currently paused */
    public boolean isPaused(){
        return(this.paused);
    }

    /** Getter for the response code */
    public int getResponseCode(){
        return(this.responsecode);
    }

    /** Method that tests if a character must be encoded in an URI */
    private boolean URICharacterNeedEscape(char c){
        // Control characters, space and the listed delimiters are escaped, while other printable
        // ASCII such as '/', ':', '?', '&' and '=' passes through, so the structure of the URL is
        // kept.
        return(Character.isISOControl(c) ||
                (c == ' ') ||
                (c == '<') ||
                (c == '>') ||
                (c == '#') ||
                (c == '%') ||
                (c == '\"') ||
                (c == '{') ||
                (c == '}') ||
                (c == '|') ||
                (c == '\\') ||
                (c == '^') ||
                (c == '[') ||
                (c == ']') ||
                (c == '`'));
    }

    /** Method that converts a string into an URI-compatible format */
    private String URItoWeb(String param){
        // Works on the UTF-8 bytes, so each non-ASCII character becomes one %XX per byte: 'é' is
        // the two bytes 0xC3 0xA9 and comes out as %C3%A9.
        String param_esc = new String();
        try{
            for(byte c : param.getBytes("UTF-8")){
                // Bytes of 0x80 and above are negative as Java bytes, so masking with 0xff gives
                // the unsigned value before formatting: -61 becomes 195, printed as C3.
                if(c < 0){ param_esc = param_esc + "%" + Integer.toHexString(c & 0x000000ff).toUpperCase(); }
                else if(URICharacterNeedEscape((char)c)){ param_esc = param_esc + "%" + Integer.toHexString(c).toUpperCase(); }
                else{ param_esc = param_esc + (char)c; }
            }
        }
        catch(UnsupportedEncodingException uee){ System.out.println(uee); }
        // UTF-8 is a charset every Java runtime supports; if the exception were raised it would
        // happen before any byte is appended, leaving an empty string.
        return(param_esc);
    }

    /** Setter for the request URL */
    public void setURL(String url){
        // Appends rather than replaces. getURLConnection picks an entry by index, while the
        // authentication code always uses entry 0 as the key for stored credentials and as the
        // host to reconnect to.
        this.url.add(url);
    }

    /** Setter for a list of request URLs */
    public void setURL(ArrayList<String> url){
        // Keeps the caller's list object itself, so later changes the caller makes to that list
        // are seen by this request.
        this.url = url;
    }

    /** Setter for the request path */
    public void setRequest(String request){
        // Encoding to UTF-8 and decoding from UTF-8 gives back the same text; a null argument
        // throws a NullPointerException at getBytes.
        try{ this.request = new String(request.getBytes("UTF-8"),"UTF-8"); }
        catch(UnsupportedEncodingException uee){ System.out.println(uee); }
    }

    /** Setter for the request parameters */
    public void setParameters(String parameters){
        // Resets to an empty string first, so a null argument clears any earlier parameters
        // instead of keeping them.
        this.parameters = "";
        if(parameters != null){ this.parameters = parameters; }
        // In applet mode ?isApplet=true is appended after whatever the caller passed, so it is
        // kept even when parameters are replaced.
        if(Circontrol.isApplet){ this.parameters = this.parameters + paramApplet; }
    }

    /** Setter for the request method */
    public void setMethod(String method){
        // The exact string "GET" makes the connect methods read the real status and makes GetQop
        // answer auth; any other value is treated as a method that carries a body.
        this.method = method;
    }

    /** Setter for the request body */
    public void setBody(String body){
        // The bytes are UTF-8 but are decoded with the platform default charset, so the text comes
        // back unchanged only where that default is UTF-8; a null argument throws a
        // NullPointerException.
        try{ this.body = new String(body.getBytes("UTF-8")); }
        catch(UnsupportedEncodingException uee){ System.out.println(uee); }
    }

    /** A 401, or a 203 that carries a digest challenge, asks for the credentials */
    private boolean IsChallenged(){
        // A 401 decides the answer before the header is read; for a 203 the header is read from
        // httpURLCon, so that connection must still be set.
        return this.responsecode == HttpURLConnection.HTTP_UNAUTHORIZED ||
                (this.responsecode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE &&
                this.httpURLCon.getHeaderField("WWW-Authenticate") != null);
    }

    /** The qop to answer: auth for a GET or when the server does not offer auth-int */
    private String GetQop(String method){
        // A POST against a challenge whose qop is "auth,auth-int" yields auth-int, so the body
        // hash enters A2. A GET always yields auth, as does a challenge without qop, because
        // GetParam then returns an empty string.
        return (method.equals("GET") || !GetParam(this.httpURLCon.getHeaderField("WWW-Authenticate"),"qop").contains("auth-int")) ? "auth":"auth-int";
    }

    /** Getter for a parameter in a string */
    private String GetParam(String Chaine, String getthis){
        // Scans for the first occurrence of the key followed directly by '='; an occurrence
        // without '=' right after it is skipped and the search resumes past it.
        int PosDebut,PosFin;
        PosFin = 0;
        boolean finired = false;

        String str = "";
        while(!finired){
            PosDebut=Chaine.indexOf(getthis,PosFin);
            if (PosDebut <0){ finired = true; }
            else{
                PosFin = PosDebut + getthis.length();
                if (Chaine.charAt(PosFin)=='='){
                    PosFin++;
                    // A value ends at the next comma followed by a space, or runs to the end of
                    // the header when none follows.
                    if (Chaine.indexOf(", ",PosFin)<0){
                        str = Chaine.substring(PosFin);
                    }
                    else{
                        str = Chaine.substring(PosFin,Chaine.indexOf(", ",PosFin));
                    }
                    finired=true;
                    // A value that starts with a quote loses its first and last characters:
                    // realm="home" gives home, while stale=true stays true.
                    if(str.charAt(0)=='"'){ str = str.substring(1,str.length()-1); }
                }
            }
        }
        // Returns an empty string when the key never appears with '=', which callers compare with
        // "true" or add to the digest list as it is.
        return(str);
    }

    /** Get and compute the next nonce count */
    private String GetNC(String nonce){
        String nc;
        // The count lives in the md5 object, so it lasts across requests on this object: the same
        // nonce as last time increments it, while a first or different nonce resets it to 1.
        if(this.md5.nonce == null){ this.md5.noncecount = 1; }
        else if(new String(this.md5.nonce).equals(nonce)){ this.md5.noncecount++; }
        else{ this.md5.noncecount = 1; }
        nc = Integer.toHexString(this.md5.noncecount);
        nc = nc.toLowerCase();
        // Pads to eight lowercase hex digits, the nc format of Digest authentication: a count of
        // 26 becomes 0000001a.
        while(nc.length() < 8){ nc = "0" + nc; }
        // Remembers the nonce so the next call can tell whether the server has reused it.
        this.md5.nonce = nonce.getBytes();
        return(nc);
    }

    /** Compute a random client nonce (returned as a hexadecimal string) */
    private String GetNonce(){
        // Sixteen random bytes give a cnonce of thirty-two uppercase hexadecimal characters.
        byte[] aleat = new byte[16];
        this.random.nextBytes(aleat);
        String result = "";
        for(int i=0;i<aleat.length;i++){
            // The high nibble is written before the low nibble, so the byte 0x3C yields "3C".
            switch((aleat[i] & 0x000000f0) >> 4){
                case 0:result = result + "0";break;
                case 1:result = result + "1";break;
                case 2:result = result + "2";break;
                case 3:result = result + "3";break;
                case 4:result = result + "4";break;
                case 5:result = result + "5";break;
                case 6:result = result + "6";break;
                case 7:result = result + "7";break;
                case 8:result = result + "8";break;
                case 9:result = result + "9";break;
                case 10:result = result + "A";break;
                case 11:result = result + "B";break;
                case 12:result = result + "C";break;
                case 13:result = result + "D";break;
                case 14:result = result + "E";break;
                case 15:result = result + "F";break;
            }
            switch(aleat[i] & 0x0000000f){
                case 0:result = result + "0";break;
                case 1:result = result + "1";break;
                case 2:result = result + "2";break;
                case 3:result = result + "3";break;
                case 4:result = result + "4";break;
                case 5:result = result + "5";break;
                case 6:result = result + "6";break;
                case 7:result = result + "7";break;
                case 8:result = result + "8";break;
                case 9:result = result + "9";break;
                case 10:result = result + "A";break;
                case 11:result = result + "B";break;
                case 12:result = result + "C";break;
                case 13:result = result + "D";break;
                case 14:result = result + "E";break;
                case 15:result = result + "F";break;
            }
        }
        return(result);
    }

    /** Get the authorisation line for the HTTP connection */
    private String GetAuthorizationLine(ArrayList<String> digest){
        // A1 (hashed)
        this.md5.Init();
        // A1 is MD5 of username:realm:password, which takes list entries 0, 2 and 1 in that order.
        this.md5.Update(digest.get(0).getBytes());
        this.md5.Update(":".getBytes());
        this.md5.Update(digest.get(2).getBytes());
        this.md5.Update(":".getBytes());
        this.md5.Update(digest.get(1).getBytes());
        String A1 = this.md5.asHex();
        // A2 (hashed)
        this.md5.Init();
        // A2 is MD5 of method:uri, taken from list entries 3 and 4.
        this.md5.Update(digest.get(3).getBytes());
        this.md5.Update(":".getBytes());
        this.md5.Update(digest.get(4).getBytes());
        // Entry 10 holds the request body. With qop auth-int and a body present, a colon and the
        // hex MD5 of the body are appended to A2.
        if(digest.get(9).equals("auth-int") && digest.get(10) != null){
            MD5 bodymd5 = new MD5();
            bodymd5.Init();
            bodymd5.Update(digest.get(10).getBytes());
            this.md5.Update(":".getBytes());
            this.md5.Update(bodymd5.asHex().getBytes());
        }
        String A2 = this.md5.asHex();
        // Computed response
        this.md5.Init();
        // The response is MD5 of A1:nonce:nc:cnonce:qop:A2. Every field must match what the header
        // below sends, or the server computes a different value.
        this.md5.Update(A1.getBytes());
        this.md5.Update(":".getBytes());
        this.md5.Update(digest.get(5).getBytes());
        this.md5.Update(":".getBytes());
        this.md5.Update(digest.get(7).getBytes());
        this.md5.Update(":".getBytes());
        this.md5.Update(digest.get(8).getBytes());
        this.md5.Update(":".getBytes());
        this.md5.Update(digest.get(9).getBytes());
        this.md5.Update(":".getBytes());
        this.md5.Update(A2.getBytes());
        String Response = this.md5.asHex();
        // [0]: username
        // [1]: password
        // [2]: realm
        // [3]: method
        // [4]: request
        // [5]: nonce
        // [6]: opaque
        // [7]: nc
        // [8]: cnonce
        // [9]: qop
        return("Digest username=\"" + digest.get(0) + "\", " +
                "realm=\"" + digest.get(2) + "\", " +
                "nonce=\"" + digest.get(5) + "\", " +
                "uri=\"" + digest.get(4) + "\", " +
                "response=\"" + Response + "\", " +
                "algorithm=\"MD5\", " +
                "opaque=\"" + digest.get(6) + "\", " +
                "qop=\"" + digest.get(9) + "\", " +
                "cnonce=\"" + digest.get(8) + "\", " +
                "nc=" + digest.get(7));
    }

    /** Check the proposed authentication */
    protected String Authorization(boolean already_sent){
        // Returns the literal CANCEL instead of a header value when the user dismisses the dialog
        // or a login for this URL was already cancelled; callers test for that string. The three
        // branches fill the same eleven-entry list in the order GetAuthorizationLine reads it and
        // differ only in where the username and password come from.
        ArrayList<String> digest = new ArrayList<String>();
        String sURL = this.url.get(0);
        // stale=true means the server rejected only the nonce and not the credentials, so saved
        // credentials are reused without asking the user.
        String stalewww = GetParam(this.httpURLCon.getHeaderField("WWW-Authenticate"),"stale");
        String username_saved = Circontrol.getUsernameAuth(sURL);
        String password_saved = Circontrol.getPasswordAuth(sURL);
        // True once a connect method has marked a login for this URL as cancelled or failed.
        boolean session_state = Circontrol.getSessionStateAuth(sURL);
        // Has the nonce expired?
        if(stalewww.equals("true") && username_saved !=null && password_saved !=null){
            digest.add(username_saved);
            digest.add(password_saved);
            digest.add(GetParam(this.httpURLCon.getHeaderField("WWW-Authenticate"),"realm"));// Realm
            digest.add(this.method);// Method
            digest.add(this.request + this.parameters);// Request
            digest.add(GetParam(this.httpURLCon.getHeaderField("WWW-Authenticate"),"nonce"));// Nonce
            digest.add(GetParam(this.httpURLCon.getHeaderField("WWW-Authenticate"),"opaque"));// Opaque
            // GetNC must run after the nonce is added at index 5, and GetQop after the method is
            // added at index 3, because each reads its argument from the list.
            digest.add(GetNC(digest.get(5)));// nc
            digest.add(GetNonce());// cnonce
            digest.add(GetQop(digest.get(3)));// qop
            digest.add(this.body);
            // Assign values to MD5 for digest access authentication
            this.md5.realm      = digest.get(2).getBytes();// Realm
            this.md5.username   = digest.get(0).getBytes();// Username
            this.md5.password   = digest.get(1).getBytes();// Password
            this.md5.opaque     = digest.get(6).getBytes();// Opaque
        }
        // Were the credentials already sent, or are they still unknown?
        else if(already_sent || username_saved ==null || password_saved ==null){
            // Was the login/password request already cancelled?
            if(session_state){ return("CANCEL"); }
            // Window for getting the username and password in order to authorize access
            LoginDialog myLoginDialog = new LoginDialog(null,null);
            myLoginDialog.pack();
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            // Centres a 400 by 260 dialog: on a 1920 by 1080 screen its corner lands at (760,
            // 410).
            myLoginDialog.setBounds((d.width-400)/2,(d.height-260)/2,400,260);
            myLoginDialog.setVisible(true);
            // Was the login/password request cancelled?
            if(myLoginDialog.getLogin() == null){ return("CANCEL"); }
            else{
                // New credentials are stored under the first URL before the digest is built, which
                // is why the connect methods restore the earlier values when the login ends in
                // failure.
                Circontrol.setUsernameAuth(sURL,myLoginDialog.getLogin());
                Circontrol.setPasswordAuth(sURL,myLoginDialog.getPassword());
            }
            digest.add(Circontrol.getUsernameAuth(sURL));
            digest.add(Circontrol.getPasswordAuth(sURL));
            digest.add(GetParam(this.httpURLCon.getHeaderField("WWW-Authenticate"),"realm"));// Realm
            digest.add(this.method);// Method
            digest.add(this.request + this.parameters);// Request
            digest.add(GetParam(this.httpURLCon.getHeaderField("WWW-Authenticate"),"nonce"));// Nonce
            digest.add(GetParam(this.httpURLCon.getHeaderField("WWW-Authenticate"),"opaque"));// Opaque
            digest.add(GetNC(digest.get(5)));// nc
            digest.add(GetNonce());// cnonce
            digest.add(GetQop(digest.get(3)));// qop
            digest.add(this.body);
            // Assign values to MD5 for digest access authentication
            this.md5.realm      = digest.get(2).getBytes();// Realm
            this.md5.username   = digest.get(0).getBytes();// Username
            this.md5.password   = digest.get(1).getBytes();// Password
            this.md5.opaque     = digest.get(6).getBytes();// Opaque
        }
        else{
            // On a first attempt with saved credentials, they are used without prompting.
            digest.add(username_saved);
            digest.add(password_saved);
            digest.add(GetParam(this.httpURLCon.getHeaderField("WWW-Authenticate"),"realm"));// Realm
            digest.add(this.method);// Method
            digest.add(this.request + this.parameters);// Request
            digest.add(GetParam(this.httpURLCon.getHeaderField("WWW-Authenticate"),"nonce"));// Nonce
            digest.add(GetParam(this.httpURLCon.getHeaderField("WWW-Authenticate"),"opaque"));// Opaque
            digest.add(GetNC(digest.get(5)));// nc
            digest.add(GetNonce());// cnonce
            digest.add(GetQop(digest.get(3)));// qop
            digest.add(this.body);
            // Assign values to MD5 for digest access authentication
            this.md5.realm      = digest.get(2).getBytes();// Realm
            this.md5.username   = digest.get(0).getBytes();// Username
            this.md5.password   = digest.get(1).getBytes();// Password
            this.md5.opaque     = digest.get(6).getBytes();// Opaque
        }
        // The returned header is stored by the caller in authorizationLine and attached by
        // getURLConnection to the next connection.
        return(GetAuthorizationLine(digest));
    }

    /** Basic HTTP configuration of the connection */
    public synchronized boolean getURLConnection(int position){
        // Returns false with httpURLCon left null when position is out of range, no request path
        // is set or opening fails.
        boolean state = false;
        this.httpURLCon = null;
        if(this.url.size() > position && this.request !=null){
            try{
                // The whole URL, host included, goes through URItoWeb, and the scheme is always
                // http.
                this.httpURLCon = (HttpURLConnection)(
                        new java.net.URL
                                (this.URItoWeb("http://" + this.url.get(position) + this.request + this.parameters))).
                        openConnection();
                this.httpURLCon.setDoInput(true);
                this.httpURLCon.setDoOutput(true);
                this.httpURLCon.setRequestMethod(this.method);
                this.httpURLCon.setUseCaches(false);
                this.httpURLCon.setDefaultUseCaches(false);
                this.httpURLCon.setAllowUserInteraction(false);
                // This setter is static, so it changes the default for every URLConnection created
                // afterwards in the JVM.
                HttpURLConnection.setDefaultAllowUserInteraction(false);
                this.httpURLCon.setRequestProperty("Accept-Encoding",Circontrol.acceptEncoding);
                // A header computed after an earlier challenge is attached here; this is how the
                // retry loops resend with credentials, and it stays set for later connections of
                // this object.
                if(this.authorizationLine != null){ this.httpURLCon.setRequestProperty("Authorization",this.authorizationLine); }
                state = true;
            }
            catch(java.net.MalformedURLException e){
                System.out.println(e.getMessage());
            }
            catch(java.io.IOException e){
                System.out.println("getURLConnection: " + e.getMessage() + " (" + Calendar.getInstance().getTime().toString() + ")");
            }
        }
        return(state);
    }

    /**  Test the connection with authentication, in order to get the response code */
    public synchronized int tryToConnect(){
        try{
            boolean already_sent = false;
            this.httpURLCon.connect();
            // Only GET reads the real status at connect time. Other methods are assumed to get 200
            // here and learn their status in writeBody, so the challenge loop below runs only for
            // GET.
            if(this.method.equals("GET")){ this.responsecode = this.httpURLCon.getResponseCode(); }
            else{ this.responsecode = HttpURLConnection.HTTP_OK; }
            String username_saved = Circontrol.getUsernameAuth(this.url.get(0));
            String password_saved = Circontrol.getPasswordAuth(this.url.get(0));
            // These hold the credentials as they were before any prompt, so a cancelled or failed
            // login can put them back.
            String username_cancelled = (username_saved == null) ? null : username_saved;
            String password_cancelled = (password_saved == null) ? null : password_saved;
            int tries = 0;
            // At most three authenticated retries. Each builds a new header from the latest
            // challenge, reopens entry 0 and reads the status again.
            while(IsChallenged() && tries < 3){
                this.authorizationLine = Authorization(already_sent);// Authorize
                if(this.authorizationLine == null || this.authorizationLine.equals("CANCEL")){
                    this.responsecode = HttpURLConnection.HTTP_UNAUTHORIZED;
                    // Marks the login as cancelled so that a later Authorization call that would
                    // prompt returns CANCEL instead of showing the dialog again.
                    Circontrol.setSessionStateAuth(this.url.get(0),true);
                    Circontrol.setUsernameAuth(this.url.get(0),username_cancelled);
                    Circontrol.setPasswordAuth(this.url.get(0),password_cancelled);
                    return(this.responsecode);
                }
                // A request header can't be set on a connection that has already connected, so the
                // old one is dropped and getURLConnection opens a new one carrying the new
                // authorizationLine.
                this.httpURLCon.disconnect();
                this.httpURLCon = null;
                getURLConnection(0);
                this.httpURLCon.connect();
                if(this.method.equals("GET")){ this.responsecode = this.httpURLCon.getResponseCode(); }
                else{ this.responsecode = HttpURLConnection.HTTP_OK; }
                // Any challenge after the first retry is treated as wrong credentials, so the next
                // Authorization call prompts the user.
                already_sent = true;
                tries++;
            }
            // Still refused after the loop: the login is marked cancelled and the credentials from
            // before any prompt are restored.
            if(this.responsecode == HttpURLConnection.HTTP_UNAUTHORIZED ||
                    this.responsecode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE){
                Circontrol.setSessionStateAuth(this.url.get(0),true);
                Circontrol.setUsernameAuth(this.url.get(0),username_cancelled);
                Circontrol.setPasswordAuth(this.url.get(0),password_cancelled);
            }
        }
        catch(java.io.IOException e){
            System.out.println("tryToConnect: " + e + " / " + e.getMessage() +
                    " (" + Calendar.getInstance().getTime().toString() + ")");
            // Any I/O failure is reported as 500, so callers test a single code.
            this.responsecode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        }
        return(this.responsecode);
    }

    /**  Test the connection without authentication, in order to get the response code */
    public synchronized int tryToConnectWithoutLogin(){
        // Unlike tryToConnect, a failed retry here neither marks the session nor restores
        // credentials; the resulting code is simply returned.
        try{
            this.httpURLCon.connect();
            if(this.method.equals("GET")){ this.responsecode = this.httpURLCon.getResponseCode(); }
            else{ this.responsecode = HttpURLConnection.HTTP_OK; }
            String username_saved = Circontrol.getUsernameAuth(this.url.get(0));
            String password_saved = Circontrol.getPasswordAuth(this.url.get(0));
            // Retries once, and only with credentials already saved for the first URL.
            if(IsChallenged() &&
                    username_saved !=null && password_saved !=null){
                // With both saved values set and already_sent false, Authorization takes the stale
                // or saved-credential branch and does not open the dialog.
                this.authorizationLine = Authorization(false);// Authorize
                this.httpURLCon.disconnect();
                this.httpURLCon = null;
                getURLConnection(0);
                this.httpURLCon.connect();
                if(this.method.equals("GET")){ this.responsecode = this.httpURLCon.getResponseCode(); }
                else{ this.responsecode = HttpURLConnection.HTTP_OK; }
            }
        }
        catch(java.io.IOException e){
            System.out.println("tryToConnect: " + e + " / " + e.getMessage() +
                    " (" + Calendar.getInstance().getTime().toString() + ")");
            this.responsecode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        }
        return(this.responsecode);
    }

    /**  Get the stream from the HTTP response */
    public InputStream getInputStream(){
        InputStream is = null;
        // The Content-Encoding header selects the decompressing wrapper, and an absent header is
        // treated as "none".
        String encoding = this.httpURLCon.getContentEncoding();
        encoding = (encoding == null ? "none" : encoding);
        try{
            if(encoding.equals("deflate")){
                // Passing true makes the Inflater expect raw deflate data without a zlib header.
                final Inflater aInflater = new Inflater(true);
                is = new InflaterInputStream(this.httpURLCon.getInputStream(),aInflater){
                    // InflaterInputStream does not end an Inflater it was given, so this close
                    // ends it to free its native memory.
                    @Override
                    public void close() throws java.io.IOException{
                        try{ super.close(); }
                        finally{ aInflater.end(); }
                    }
                };
            }
            else if(encoding.equals("gzip")){ is = new GZIPInputStream(this.httpURLCon.getInputStream()); }
            else{ is = this.httpURLCon.getInputStream(); }
        }
        catch(java.io.IOException e){
            // Returns null on failure; HttpURLConnection also throws here when the server answered
            // with an error status.
            System.out.println("getInputStream: " + e.getMessage() + " (" + Calendar.getInstance().getTime().toString() + ")");
        }
        return(is);
    }

    /**  Get the output stream of the HTTP request */
    public DataOutputStream getOutputStream(){
        DataOutputStream outputStream = null;
        // Asking HttpURLConnection for its output stream connects the request if it is not yet
        // connected; null is returned if that fails.
        try{ outputStream = new DataOutputStream(this.httpURLCon.getOutputStream()); }
        catch(java.io.IOException e){
            System.out.println("getOutputStream: " + e.getMessage() + " (" + Calendar.getInstance().getTime().toString() + ")");
        }
        return(outputStream);
    }

    /**  Write the body of an HTTP message, retrying with authentication if required */
    public synchronized boolean writeBody(DataOutputStream dOutputStream){
        // Writes the body and then reads the status, which sends the request. A challenge makes it
        // reconnect, compute a new header and write the whole body again, up to three times.
        boolean state = true;
        try{
            boolean already_sent = false;
            int tries = 0;
            // getBytes uses the platform default charset.
            dOutputStream.write(this.body.getBytes());
            this.responsecode = this.httpURLCon.getResponseCode();
            String username_saved = Circontrol.getUsernameAuth(this.url.get(0));
            String password_saved = Circontrol.getPasswordAuth(this.url.get(0));
            String username_cancelled = (username_saved == null) ? null : username_saved;
            String password_cancelled = (password_saved == null) ? null : password_saved;
            // Setting paused stops any further retries before the next attempt.
            while(!this.paused && IsChallenged() && tries < 3){
                this.httpURLCon.disconnect();
                this.authorizationLine = Authorization(already_sent);// Authorize
                if(this.authorizationLine == null || this.authorizationLine.equals("CANCEL")){
                    this.responsecode = HttpURLConnection.HTTP_UNAUTHORIZED;
                    Circontrol.setSessionStateAuth(this.url.get(0),true);
                    this.httpURLCon.disconnect();
                    break;
                }
                getURLConnection(0);
                this.httpURLCon.connect();
                DataOutputStream aDataOutputStream = getOutputStream();
                aDataOutputStream.write(this.body.getBytes());
                this.responsecode = this.httpURLCon.getResponseCode();
                aDataOutputStream.close();
                // With credentials stored beforehand, already_sent stays false after the first
                // retry, so the second retry uses them again. It becomes true from the second
                // retry on, or from the first when nothing was stored, and only then does
                // Authorization prompt.
                if(tries > 0 || (username_cancelled == null && password_cancelled == null)){ already_sent = true; }
                tries++;
            }
            // Also reached after a cancel, because that path sets 401, so the credentials from
            // before any prompt are restored here.
            if(this.responsecode == HttpURLConnection.HTTP_UNAUTHORIZED ||
                    this.responsecode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE){
                Circontrol.setSessionStateAuth(this.url.get(0),true);
                Circontrol.setUsernameAuth(this.url.get(0),username_cancelled);
                Circontrol.setPasswordAuth(this.url.get(0),password_cancelled);
            }
            // Only 200 and 204 count as success.
            if(this.responsecode != HttpURLConnection.HTTP_OK &&
                    this.responsecode != HttpURLConnection.HTTP_NO_CONTENT){ state = false; }
        }
        catch(java.io.IOException e){
            System.out.println("writeBody: " + e.getMessage() + " (" + Calendar.getInstance().getTime().toString() + ")");
            state = false;
        }
        return(state);
    }

    /**  Close the given stream and the HTTP connection */
    public boolean closeAll(InputStream input){
        // Returns false only when closing the stream fails. The connection is disconnected and
        // cleared in every case, so getURLConnection must be called again before reuse.
        boolean state = true;
        try{
            if(input != null){ input.close(); }
        }
        catch(java.io.IOException e){
            System.out.println("closeAll(Input): " + e.getMessage() + " (" + Calendar.getInstance().getTime().toString() + ")");
            state = false;
        }
        if(this.httpURLCon != null){ this.httpURLCon.disconnect(); }
        this.httpURLCon = null;
        return(state);
    }

    /**  Close the given stream and the HTTP connection */
    public boolean closeAll(OutputStream output){
        // Same as the input variant: only a failed close returns false, and the connection is
        // always dropped.
        boolean state = true;
        try{
            if(output != null){ output.close(); }
        }
        catch(java.io.IOException e){
            System.out.println("closeAll(Output): " + e.getMessage() + " (" + Calendar.getInstance().getTime().toString() + ")");
            state = false;
        }
        if(this.httpURLCon != null){ this.httpURLCon.disconnect(); }
        this.httpURLCon = null;
        return(state);
    }

    /**  Interrupt the thread */
    @Override
    public void interrupt(){
        // Interrupts only while the thread has not terminated.
        if(this.getState() != State.TERMINATED){ super.interrupt(); }
    }
}
