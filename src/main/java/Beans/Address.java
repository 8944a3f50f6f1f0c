package Beans;

/**
 * &lt;p&gt;Información sobre la dirección servicio.En concreto, se tendrá la IP del servicio y el puerto a
 * través de los que acceder al mismo. Opcionalmente, se tendrá un nombre de usuario y contraseña propios del servicio.
 */
public class Address implements Comparable<Address> {
    /**
     * IP.
     */
	private String ip;
    /**
     * Puerto.
     */
	private int port;
    /**
     * Username.
     */
	private String username;
    /**
     * Pass.
     */
	private String password;

    /**
     * Default IP.
     */
	public static final String DEFAULT_IP = "127.0.0.1";
    /**
     * Default PORT
     */
	public static final int DEFAULT_PORT = 80;
    /**
     * The separator between the IP and the PORT
     */
	public static final String URL_PORT_SEPARATOR = ":";
    /**
     * Default Username.
     */
	public static final String DEFAULT_USERNAME = "anonymous";
    /**
     * Default Pass.
     */
	public static final String DEFAULT_PASSWORD = "anonymous";

    /**
     * Instancia un nuevo objeto Address.
     */
	public Address(){
		this(DEFAULT_IP, DEFAULT_PORT);
	}

    /**
     * Instancia un nuevo objeto Address con los parámetros indicados.
     * @param ip ip asociada al objeto dirección.
     * @param port port asociado al objeto dirección.
     */
	public Address(String ip, int port){
		this(ip == null ? null : (ip + Address.URL_PORT_SEPARATOR + port));
	}

    /**
     * Instancia un nuevo objeto Address con la dirección.
     * El primer parámetro indicado hace referencia a la dirección del servicio en formato IP:PORT. En caso de
     * que se establezca un porte inválido, se toma el puerto por defecto.
     * @param url dirección.
     */
	public Address(String url){
		if (url == null || "".equals(url)){
			this.ip = DEFAULT_IP;
			this.port = DEFAULT_PORT;
		}else{
			String[] url_split = url.split(Address.URL_PORT_SEPARATOR);
			if (url_split.length == 1){
				this.ip = "".equals(url_split[0]) ? DEFAULT_IP : url_split[0];
				this.port = DEFAULT_PORT;
			}else{
				this.ip = "".equals(url_split[0]) ? DEFAULT_IP : url_split[0];
				if ("".equals(url_split[1])){
					this.port = DEFAULT_PORT;
				}else{
					try{
						this.port = Integer.valueOf(url_split[1]);
					}catch (NumberFormatException ex){
						this.port = DEFAULT_PORT;
					}
				}
			}
		}
		this.username = DEFAULT_USERNAME;
		this.password = DEFAULT_PASSWORD;
	}

    /**
     * Clona el objeto.
     * @return new Address.
     */
    @Override
	public Address clone(){
		Address a = new Address();
		a.setIp(this.ip);
		a.setPassword(this.password);
		a.setPort(this.port);
		a.setUsername(this.username);
		return a;
	}

    /**
     * Devuelve el IP.
     * @return IP.
     */
	public String getIp(){
		return ip;
	}

    /**
     * Establece el IP.
     * @param ip new IP.
     */
	public void setIp(String ip){
		this.ip = ip;
	}

    /**
     * Devuelve el puerto.
     * @return int.
     */
	public int getPort(){
		return port;
	}

    /**
     * Establece el puerto.
     * @param port new port.
     */
	public void setPort(int port){
		this.port = port;
	}

    /**
     * Devuelve el username.
     * @return username.
     */
	public String getUsername(){
		return username;
	}

    /**
     * Establece el username.
     * @param username new username.
     */
	public void setUsername(String username){
		this.username = username;
	}

    /**
     * Devuelve el pass.
     * @return password.
     */
	public String getPassword(){
		return password;
	}

    /**
     * Establece el pass.
     * @param password new pass
     */
	public void setPassword(String password){
		this.password = password;
	}

    /**
     * Establece la IP y el puerto a partir de una dirección IP:PORT.
     * @param url dirección.
     */
	public void setUrl(String url){
		if (url == null || "".equals(url)){
			this.ip = DEFAULT_IP;
			this.port = DEFAULT_PORT;
		}else{
			String[] url_split = url.split(Address.URL_PORT_SEPARATOR);
			this.ip = url_split[0];
			this.port = Address.DEFAULT_PORT;
			if (url_split.length > 1){
				this.ip = url_split[0];
				try{
					this.port = Integer.valueOf(url_split[1]);
				}catch (NumberFormatException ex){
					this.port = Address.DEFAULT_PORT;
				}
			}
		}
	}

    /**
     *Comprueba la igualdad.
     * @param address   {@link Address}.
     * @return boolean
     */
	public boolean equals(Address address){
		return this.ip.equals(
				address.getIp()) && this.port == address.getPort();
	}

    @Override
	public boolean equals(Object obj){
		return obj instanceof Address && equals((Address) obj);
	}

    @Override
	public int hashCode(){
		return java.util.Objects.hash(this.ip, this.port);
	}

    /**
     * Convierte el Address a String.
     * @return String (ip:port)
     */
    @Override
	public String toString(){
		return this.ip != null && this.port != 0 ? this.ip + Address.URL_PORT_SEPARATOR + this.port : "";
	}

    /**
     * Compara el objeto.
     * @return int.
     */
    @Override
	public int compareTo(Address address) {
		if(address == null)
			return -1;
		return this.toString().compareTo(address.toString());
	}
}
