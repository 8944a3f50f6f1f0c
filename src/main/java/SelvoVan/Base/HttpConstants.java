package SelvoVan.Base;

/**
 * Marks the classes that speak HTTP themselves, such as the files web server. The status codes
 * they answer are those of java.net.HttpURLConnection.
 */
public interface HttpConstants {
}
