package Base;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Esta clase lee a traves del cargador de clases los archivos de manifiesto y toma propiedades de estos.
 */
public class JarManifestInformation {

    private String manifestFile;

    /**
     * Crea un objeto JarManifestInformation que usa el archivo MANIFEST.MF.
     */
    public JarManifestInformation() {
        this("META-INF/MANIFEST.MF");
    }

    /**
     *  Crea un objeto JarManifestInformation con un archivo de manifiesto dado.
     */
    public JarManifestInformation(String manifestFile) {
        this.manifestFile = manifestFile;
    }

    /**
     * Obtiene la informacinn de un atributo dado como parametro del archivo jar.
     * @param attributeName Nombre del atributo a obtener informaciin.
     * @return Valor del atributo, null si no en lo encuentra o no puede abrir el archivo.
     */
    public String getManifestInfo(String attributeName) {

        String value = null;
        Enumeration resEnum = null;

        try {
            // Looks up every resource with this name that the thread's context class loader can
            // see. If the lookup fails, the result is null.
            resEnum = Thread.currentThread().getContextClassLoader().getResources(this.manifestFile);
        } catch (IOException e) {
            return null;
        }
        while (resEnum.hasMoreElements()) {

            try {
                URL url = (URL) resEnum.nextElement();
                InputStream is = url.openStream();
                if (is != null) {
                    Manifest manifest;
                    try {
                        manifest = new Manifest(is);
                    } finally {
                        is.close();
                    }
                    Attributes attributes = manifest.getMainAttributes();

                    // Names are compared as exact, case-sensitive strings. The break ends only the
                    // search in this manifest; later manifests are still read, and a later match
                    // overwrites the value, so the last one found wins.
                    for (Object o : attributes.keySet()) {
                        if (o.toString().equals(attributeName)) {
                            value = attributes.getValue((Attributes.Name) o);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return value;
    }
}
