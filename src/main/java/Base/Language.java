/*
 * Keeps one process-wide table that maps text ids such as IDS_10050 to display strings. addTexts
 * fills the table in bulk with a Spanish or an English set, and get reads from it. addTexts picks
 * the set from Circontrol.currentLanguage. When that field is still null, addTexts first copies
 * the default locale's language code into it, so the first call also fixes the language that other
 * code sees there. Only the exact code "es" selects Spanish; every other value gets English. set
 * adds or overrides single entries, so whichever put runs last for an id wins, and reset empties
 * the whole table.
 */
package Base;

import java.util.HashMap;
import java.util.Locale;

/**
 * Has only static members, so the class works as one global catalogue with no per-instance state,
 * and every caller in the process reads and writes the same map.
 */
public class Language {

    /**
     * Language code stored by setCode. addTexts chooses its strings from
     * Circontrol.currentLanguage, not from this value, so the two are set independently of each
     * other.
     */
    protected static String             code    = "" ;
    /**
     * Maps each id to its text, and a later put under the same key replaces the earlier value.
     * HashMap accepts a null key and null values, so set(null, ...) or set(id, null) is stored
     * rather than rejected, and get then returns null just as it does for an id that is missing.
     */
    protected static HashMap<String, String> strings = new HashMap<String, String>() ;

    /**
     * Adds or replaces one entry. Called after addTexts, it overrides a built-in text. Called
     * before it, any id that addTexts also defines is overwritten: set("IDS_10050", "Vale")
     * followed by addTexts under "es" leaves "Aceptar". Ids outside the built-in sets survive
     * later addTexts calls but not reset.
     */
    public static void set (String id, String text) {
        strings.put (id, text) ;
    }

    /**
     * Looks the id up directly, with no fallback to the other language or to the id itself. An id
     * that was never put yields null: one between IDS_10272 and IDS_10280, or any id before
     * addTexts has run or after reset.
     */
    public static String get (String id) {
        return strings.get (id) ;
    }

    /**
     * Removes every entry, including those added through set. It leaves the code field and
     * Circontrol.currentLanguage untouched. Until addTexts or set runs again, get returns null for
     * every id.
     */
    public static void reset () {
        strings.clear () ;
    }

    /**
     * Reads the JVM default locale at call time and returns only its language part, a lowercase
     * code such as "es" or "en". The region is dropped, so es_ES and es_MX both yield "es" and
     * both lead to the Spanish texts in addTexts.
     */
    public static String getCurrentLanguage () {
        return (Locale.getDefault ().getLanguage ()) ;
    }

    /**
     * Replaces any earlier stored code. The parameter has the same name as the field, so the
     * assignment is qualified with the class name to reach the static field instead of the
     * parameter.
     */
    public static void setCode (String code) {
        Language.code = code ;
    }

    /**
     * Loads 300 built-in texts of one language into the shared map without clearing it first. Both
     * branches write the same 300 ids. A second call after Circontrol.currentLanguage changes
     * therefore overwrites every built-in entry and switches the whole set. Entries under other
     * ids, added through set, stay as they were.
     */
    public static void addTexts () {
        // Takes the default locale only when no language has been chosen yet, so a value assigned
        // earlier elsewhere takes precedence. This write is visible to all code reading that
        // shared field. Without it, the equals call below would throw a NullPointerException on
        // the first run.
        if (Circontrol.currentLanguage == null) {
            Circontrol.currentLanguage = getCurrentLanguage () ;
        }
        // Exact, case-sensitive match. "es" gives the Spanish texts, while "ES", "es_ES" or any
        // other code such as "fr" or "de" falls through to the English branch, which therefore
        // serves as the default language.
        if (Circontrol.currentLanguage.equals ("es")) {
          // Spanish set. Characters such as á, ñ and ¿ appear literally in these literals, so they
          // come out right only if the compiler reads the source with the encoding the file was
          // saved in.
          strings.put ("IDS_10000", "Vistas") ;
          strings.put ("IDS_10001", "Estudio") ;
          strings.put ("IDS_10002", "Acerca de") ;
          strings.put ("IDS_10003", "Actualizando...") ;
          strings.put ("IDS_10004", "Error analizando el fichero XML") ;
          strings.put ("IDS_10005", "Botón de anterior") ;
          strings.put ("IDS_10006", "Botón de siguiente") ;
          strings.put ("IDS_10007", "Botón de dispositivos") ;
          strings.put ("IDS_10008", "Botón de pantallas") ;
          strings.put ("IDS_10009", "Botón de informes") ;
          strings.put ("IDS_10010", "Botón de gráfico") ;
          strings.put ("IDS_10011", "Botón de tabla") ;
          strings.put ("IDS_10012", "Botón de sucesos") ;
          strings.put ("IDS_10013", "Botón de propiedades") ;
          strings.put ("IDS_10014", "Botón de imprimir") ;
          // IDS_10015 and IDS_10016 are the no-events and events-present forms of one status line,
          // and IDS_10017 to IDS_10019 cover three communication states. The caller picks the id
          // from the state, and none of these texts has a placeholder.
          strings.put ("IDS_10015", "No hay sucesos activos") ;
          strings.put ("IDS_10016", "Hay sucesos activos") ;
          strings.put ("IDS_10017", "No hay incidencias en las comunicaciones") ;
          strings.put ("IDS_10018", "Errores en las comunicaciones") ;
          strings.put ("IDS_10019", "Comunicaciones no inicializadas") ;
          strings.put ("IDS_10020", "Propiedades de la gráfica") ;
          strings.put ("IDS_10021", "Zona") ;
          strings.put ("IDS_10022", "Debe mantener almenos una variable") ;
          strings.put ("IDS_10023", "Configuración de la representación") ;
          strings.put ("IDS_10024", "Tipo de representación") ;
          strings.put ("IDS_10025", "Color") ;
          strings.put ("IDS_10026", "Elija el color de la representación") ;
          // IDS_10027 and IDS_10028 are the success and cancel outcomes of the same reset action.
          // IDS_10069 and IDS_10070 form the same kind of pair for sending configuration.
          strings.put ("IDS_10027", "El reset se realizó correctamente") ;
          strings.put ("IDS_10028", "El reset se canceló") ;
          strings.put ("IDS_10029", "No hay variables seleccionadas") ;
          strings.put ("IDS_10030", "El servidor no se encuentra o está inactivo") ;
          strings.put ("IDS_10031", "El servidor está activo") ;
          strings.put ("IDS_10032", "Versión de demostración") ;
          strings.put ("IDS_10033", "Selección de vista") ;
          strings.put ("IDS_10034", "Conectar") ;
          strings.put ("IDS_10035", "Dirección TCP/IP") ;
          strings.put ("IDS_10036", "Puerto") ;
          strings.put ("IDS_10037", "La dirección TCP/IP no es correcta") ;
          // The stated bounds 0 and 65535 are the range of a 16-bit TCP port number. The text
          // itself checks nothing, so it stays accurate only while the validation that shows it
          // uses the same limits.
          strings.put ("IDS_10038", "El puerto no es correcto. El valor debe estar entre 0 y 65535") ;
          // The phrase stops before any address and has no %s slot. Unlike the pattern texts
          // further down, it cannot be filled by String.format, so any address has to be appended
          // as separate text.
          strings.put ("IDS_10039", "Se va a intentar conectar con la dirección") ;
          strings.put ("IDS_10040", "Anterior") ;
          strings.put ("IDS_10041", "Siguiente") ;
          strings.put ("IDS_10042", "No tiene permisos para conectarse a la dirección TCP/IP proporcionada") ;
          strings.put ("IDS_10043", "Salir") ;
          strings.put ("IDS_10044", "Estado de los dispositivos") ;
          strings.put ("IDS_10045", "(Vacío)") ;
          strings.put ("IDS_10046", "Tabla") ;
          strings.put ("IDS_10047", "Gráfico") ;
          strings.put ("IDS_10048", "Dispositivos") ;
          strings.put ("IDS_10049", "Imprimir") ;
          strings.put ("IDS_10050", "Aceptar") ;
          strings.put ("IDS_10051", "Cancelar") ;
          strings.put ("IDS_10052", "Opciones") ;
          strings.put ("IDS_10053", "Idioma") ;
          strings.put ("IDS_10054", "Abierto") ;
          strings.put ("IDS_10055", "Cerrado") ;
          strings.put ("IDS_10056", "General") ;
          strings.put ("IDS_10057", "Barra de herramientas") ;
          strings.put ("IDS_10058", "Barra de estado") ;
          strings.put ("IDS_10059", "Pantallas") ;
          strings.put ("IDS_10060", "Informes") ;
          strings.put ("IDS_10061", "Propiedades") ;
          strings.put ("IDS_10062", "Sucesos") ;
          strings.put ("IDS_10063", "Sucesos activos") ;
          strings.put ("IDS_10064", "Visor de sucesos") ;
          strings.put ("IDS_10065", "Aviso") ;
          strings.put ("IDS_10066", "Error") ;
          strings.put ("IDS_10067", "Hay una petición en curso, inténtelo de nuevo en unos instantes") ;
          strings.put ("IDS_10068", "Por favor, espere unos instantes...") ;
          strings.put ("IDS_10069", "La configuración se realizó correctamente") ;
          strings.put ("IDS_10070", "Se canceló el envío de la configuración") ;
          strings.put ("IDS_10071", "No hay información de configuración para enviar") ;
          strings.put ("IDS_10072", "Seleccionar fecha") ;
          strings.put ("IDS_10073", "Fecha desde") ;
          strings.put ("IDS_10074", "Hora desde") ;
          strings.put ("IDS_10075", "Fecha hasta") ;
          strings.put ("IDS_10076", "Hora hasta") ;
          strings.put ("IDS_10077", "Seleccionar intervalo") ;
          strings.put ("IDS_10078", "Formato de hora incorrecto") ;
          strings.put ("IDS_10079", "Modo zoom") ;
          strings.put ("IDS_10080", "Modo pan") ;
          strings.put ("IDS_10081", "Modo tooltip") ;
          strings.put ("IDS_10082", "Quitar último zoom") ;
          strings.put ("IDS_10083", "Sin zoom") ;
          strings.put ("IDS_10084", "Deshacer último zoom de la zona") ;
          strings.put ("IDS_10085", "Lupa") ;
          strings.put ("IDS_10086", "Modo lupa") ;
          strings.put ("IDS_10087", "Estilo de línea") ;
          strings.put ("IDS_10088", "Estilo de punto") ;
          strings.put ("IDS_10089", "Grosor de línea") ;
          strings.put ("IDS_10090", "Forzar límites") ;
          strings.put ("IDS_10091", "Forzar el valor límite Y mínimo") ;
          strings.put ("IDS_10092", "Forzar el valor límite Y máximo") ;
          strings.put ("IDS_10093", "Valor límite Y mínimo") ;
          strings.put ("IDS_10094", "Valor límite Y míximo") ;
          strings.put ("IDS_10095", "Uno de los valores es incorrecto") ;
          strings.put ("IDS_10096", "El valor límite Y mínimo debe ser menor que el valor limite Y máximo") ;
          strings.put ("IDS_10097", "Valor fuera de rango") ;
          strings.put ("IDS_10098", "Selección de dispositivo") ;
          strings.put ("IDS_10099", "Selección del discriminador y el tipo") ;
          strings.put ("IDS_10100", "Discriminadores") ;
          strings.put ("IDS_10101", "Ninguno") ;
          strings.put ("IDS_10102", "Selección de variables") ;
          strings.put ("IDS_10103", "Fecha") ;
          // IDS_10104 and IDS_10157 hold the same Spanish word, as do IDS_10108 and IDS_10299, and
          // IDS_10109 and IDS_10300. They are still separate keys, so changing one with set leaves
          // its twin unchanged.
          strings.put ("IDS_10104", "Hora") ;
          strings.put ("IDS_10105", "Tipos") ;
          strings.put ("IDS_10106", "Iniciando selección de variables") ;
          strings.put ("IDS_10107", "No es posible seleccionar variables") ;
          strings.put ("IDS_10108", "Desde") ;
          strings.put ("IDS_10109", "Hasta") ;
          strings.put ("IDS_10110", "Valores") ;
          strings.put ("IDS_10111", "No tiene permisos en esta máquina para ejecutar aplicaciones externas") ;
          strings.put ("IDS_10112", "No se pudo lanzar la aplicación solicitada") ;
          strings.put ("IDS_10113", "La aplicación no se encuentra o no puede ejecutarse") ;
          strings.put ("IDS_10114", "No se pudieron forzar las variables") ;
          strings.put ("IDS_10115", "Aspecto de la aplicación") ;
          strings.put ("IDS_10116", "No se puede cambiar el aspecto de la aplicación") ;
          strings.put ("IDS_10117", "Nombre") ;
          strings.put ("IDS_10118", "Descripción") ;
          strings.put ("IDS_10119", "Anotación") ;
          strings.put ("IDS_10120", "Sucesos notificados") ;
          strings.put ("IDS_10121", "Reconocer sucesos") ;
          strings.put ("IDS_10122", "Activado") ;
          strings.put ("IDS_10123", "Reconocido") ;
          strings.put ("IDS_10124", "Desactivado") ;
          strings.put ("IDS_10125", "No se pudieron reconocer los sucesos") ;
          strings.put ("IDS_10126", "Zoom") ;
          // The value is a lone percent sign. Shown directly it reads as %. Used as a
          // String.format pattern, it is an incomplete conversion and throws, unlike the %s texts
          // below, which are built to be patterns.
          strings.put ("IDS_10127", "%") ;
          strings.put ("IDS_10128", "Ajustar") ;
          strings.put ("IDS_10129", "Eventos de dispositivo") ;
          strings.put ("IDS_10130", "Propiedades de la tabla") ;
          strings.put ("IDS_10131", "Añadir") ;
          strings.put ("IDS_10132", "Eliminar") ;
          strings.put ("IDS_10133", "Se requiere autentificación para acceder al recurso") ;
          strings.put ("IDS_10134", "Usuario") ;
          strings.put ("IDS_10135", "Contraseña") ;
          strings.put ("IDS_10136", "Variables") ;
          strings.put ("IDS_10137", "Exportar") ;
          strings.put ("IDS_10138", "No se pudo exportar. Se detectaron problemas de acceso al fichero.") ;
          strings.put ("IDS_10139", "Exportación a fichero PNG") ;
          strings.put ("IDS_10140", "Exportación a fichero TXT") ;
          strings.put ("IDS_10141", "No tiene autorización para acceder a este recurso") ;
          strings.put ("IDS_10142", "No tiene autorización para reconocer sucesos") ;
          strings.put ("IDS_10143", "No tiene autorización para ver los sucesos activos") ;
          strings.put ("IDS_10144", "No se pudieron leer los sucesos activos") ;
          strings.put ("IDS_10145", "Autorización denegada") ;
          strings.put ("IDS_10146", "Cargando") ;
          strings.put ("IDS_10147", "Cerrar sesión") ;
          strings.put ("IDS_10148", "Las fechas no son coherentes") ;
          strings.put ("IDS_10149", "Cliente") ;
          strings.put ("IDS_10150", "Normal") ;
          strings.put ("IDS_10151", "Reservado") ;
          strings.put ("IDS_10152", "Prohibido") ;
          strings.put ("IDS_10153", "Plaza de minusválido") ;
          strings.put ("IDS_10154", "Plaza ocupada desde") ;
          // Time units come in singular and plural pairs, from IDS_10155/10156 for days through
          // IDS_10161/10162 for seconds, with the even id singular. A duration such as 1 hour 5
          // minutes needs IDS_10157 and then IDS_10160, chosen by count. IDS_10270 covers
          // durations under one second.
          strings.put ("IDS_10155", "Dia") ;
          strings.put ("IDS_10156", "Dias") ;
          strings.put ("IDS_10157", "Hora") ;
          strings.put ("IDS_10158", "Horas") ;
          strings.put ("IDS_10159", "Minuto") ;
          strings.put ("IDS_10160", "Minutos") ;
          strings.put ("IDS_10161", "Segundo") ;
          strings.put ("IDS_10162", "Segundos") ;
          // IDS_10163, IDS_10165 and IDS_10167 are lead-ins that stop before the value they refer
          // to and carry no placeholder. The time or count must be concatenated after them, like
          // the date after IDS_10154.
          strings.put ("IDS_10163", "Alarma definida en") ;
          strings.put ("IDS_10164", "La plaza está libre") ;
          strings.put ("IDS_10165", "Faltan") ;
          strings.put ("IDS_10166", "El control representa") ;
          strings.put ("IDS_10167", "En alarma desde hace") ;
          strings.put ("IDS_10168", "Se redimensionó el valor") ;
          strings.put ("IDS_10169", "No hay suficiente memoria para cargar algunas imagenes") ;
          strings.put ("IDS_10170", "Petición para forzar variable/s enviada") ;
          strings.put ("IDS_10171", "Petición para cambiar el modo del sensor enviado") ;
          strings.put ("IDS_10172", "Se lanzó una aplicación externa") ;
          strings.put ("IDS_10173", "Alarma si no comunica") ;
          strings.put ("IDS_10174", "El valor debe ser un entero") ;
          strings.put ("IDS_10175", "El valor debe ser numérico") ;
          // Format pattern with two %s slots, filled in order: first the maximum number of
          // decimals, then the separator character. String.format(get("IDS_10176"), 2, ",") yields
          // "...un máximo de 2 decimal/es y una separación decimal representada por el carácter
          // ','". %s accepts the integer because it formats any object.
          strings.put ("IDS_10176", "El valor debe tener un máximo de %s decimal/es y una separación decimal representada por el carácter '%s'") ;
          // Two %s slots for the lower and then the upper bound. With 1 and 10 it reads "El valor
          // debe ser un valor comprendido entre 1 y 10". The English IDS_10177 keeps the same slot
          // order, so one argument list works in both languages.
          strings.put ("IDS_10177", "El valor debe ser un valor comprendido entre %s y %s") ;
          strings.put ("IDS_10178", "El texto contiene carácteres no permitidos") ;
          strings.put ("IDS_10179", "Forzar variables") ;
          strings.put ("IDS_10180", "Acciones de sucesos") ;
          strings.put ("IDS_10181", "Cambio de vista") ;
          strings.put ("IDS_10182", "Mensaje sonoro") ;
          strings.put ("IDS_10183", "Ejecución de aplicación externa") ;
          strings.put ("IDS_10184", "Histórico") ;
          strings.put ("IDS_10185", "Histórico de eventos") ;
          strings.put ("IDS_10186", "Vista no disponible") ;
          strings.put ("IDS_10187", "Zona horaria") ;
          strings.put ("IDS_10188", "Local") ;
          strings.put ("IDS_10189", "Remoto") ;
          strings.put ("IDS_10190", "Separador") ;
          strings.put ("IDS_10191", "Conectar como usuario anónimo") ;
          strings.put ("IDS_10192", "Separador decimal") ;
          strings.put ("IDS_10193", "Filas a exportar") ;
          // These three separator names show the character in parentheses, so the label alone
          // tells the user which symbol is meant.
          strings.put ("IDS_10194", "Coma (,)") ;
          strings.put ("IDS_10195", "Punto y coma (;)") ;
          strings.put ("IDS_10196", "Punto (.)") ;
          strings.put ("IDS_10197", "Otros") ;
          strings.put ("IDS_10198", "Filas seleccionadas") ;
          strings.put ("IDS_10199", "Todo el documento") ;
          strings.put ("IDS_10200", "El valor debe ser un carácter") ;
          strings.put ("IDS_10201", "Ha seleccionado demasiadas variables") ;
          strings.put ("IDS_10202", "El fichero ya existe. ¿Desea reemplazarlo?") ;
          strings.put ("IDS_10203", "Tabla demasiado grande") ;
          strings.put ("IDS_10204", "Mostrar las anotaciones del eje") ;
          strings.put ("IDS_10205", "Este programa ha sido diseñado para ejecutarse sobre la máquina virtual de Sun en su versión 1.6 or superior. Por favor, actualice su versión de la máquina virtual de java") ;
          strings.put ("IDS_10206", "Nivel de monóxido (ppm)") ;
          strings.put ("IDS_10207", "Temperatura (grados)") ;
          strings.put ("IDS_10208", "No se pudo enviar la configuración") ;
          strings.put ("IDS_10209", "Ayuda en línea") ;
          strings.put ("IDS_10210", "ms") ;
          strings.put ("IDS_10211", "Período demasiado grande") ;
          strings.put ("IDS_10212", "Exportación a fichero") ;
          strings.put ("IDS_10213", "Fichero CSV") ;
          strings.put ("IDS_10214", "Fichero personalizado") ;
          strings.put ("IDS_10215", "Tipo de archivo") ;
          strings.put ("IDS_10216", "Todas") ;
          strings.put ("IDS_10217", "Seleccionar") ;
          strings.put ("IDS_10218", "De") ;
          strings.put ("IDS_10219", "a") ;
          strings.put ("IDS_10220", "Exportar páginas") ;
          strings.put ("IDS_10221", "El valor debe ser un número") ;
          // One %s for the minimum length: with 3 it reads "El texto debe contener almenos 3
          // carácter/es". The singular/plural ending is written out, so no count-based choice is
          // needed.
          strings.put ("IDS_10222", "El texto debe contener almenos %s carácter/es") ;
          strings.put ("IDS_10223", "Nueva versión") ;
          strings.put ("IDS_10224", "No se han detectado nuevas versiones") ;
          strings.put ("IDS_10225", "Hay una nueva versión") ;
          strings.put ("IDS_10226", "¿Desea acceder a la página de descargas?") ;
          strings.put ("IDS_10227", "Configuración de la zona") ;
          strings.put ("IDS_10228", "Color del fondo") ;
          strings.put ("IDS_10229", "Color de ejes") ;
          strings.put ("IDS_10230", "Configuración del título") ;
          strings.put ("IDS_10231", "Color del texto") ;
          strings.put ("IDS_10232", "Texto") ;
          strings.put ("IDS_10233", "Agrupación por defecto") ;
          strings.put ("IDS_10234", "Diaria") ;
          strings.put ("IDS_10235", "Semanal") ;
          strings.put ("IDS_10236", "Mensual") ;
          strings.put ("IDS_10237", "Trimestral") ;
          strings.put ("IDS_10238", "Anual") ;
          strings.put ("IDS_10239", "Seleccione el/los dispositivos") ;
          strings.put ("IDS_10240", "Monitorizando robo. El sensor debe estar ocupado hasta") ;
          strings.put ("IDS_10241", "No monitorizar robo") ;
          strings.put ("IDS_10242", "Monitorizar robo") ;
          // Each of IDS_10243 and IDS_10262 has a single %s for the place identifier, so
          // String.format needs exactly one argument. Extra arguments are ignored, while a missing
          // one raises a MissingFormatArgumentException.
          strings.put ("IDS_10243", "Seleccione la fecha de retirada del vehículo para la plaza %s") ;
          strings.put ("IDS_10244", "Anotaciones") ;
          strings.put ("IDS_10245", "Nueva anotación") ;
          strings.put ("IDS_10246", "Modificar anotación") ;
          strings.put ("IDS_10247", "Tipo de valor") ;
          strings.put ("IDS_10248", "Fijo") ;
          strings.put ("IDS_10249", "Suma") ;
          strings.put ("IDS_10250", "Media") ;
          strings.put ("IDS_10251", "Máximo") ;
          strings.put ("IDS_10252", "Mínimo") ;
          strings.put ("IDS_10253", "Valor") ;
          strings.put ("IDS_10254", "La plaza estará reservada a partir de la fecha") ;
          strings.put ("IDS_10255", "La plaza será liberada a partir de la fecha") ;
          strings.put ("IDS_10256", "Anular la reserva") ;
          strings.put ("IDS_10257", "Cambiar las fechas de la reserva") ;
          strings.put ("IDS_10258", "Reservar la plaza para unas fechas") ;
          strings.put ("IDS_10259", "Petición para anular la reserva de la plaza enviada") ;
          strings.put ("IDS_10260", "Petición para deshabilitar la monitorización de robo enviada") ;
          strings.put ("IDS_10261", "Petición para habilitar la monitorización de robo enviada") ;
          // Same single-slot layout as IDS_10243, with the identifier placed at the end of the
          // sentence.
          strings.put ("IDS_10262", "Seleccione las fechas de reserva para la plaza %s") ;
          strings.put ("IDS_10263", "Petición para hacer una reserva de una plaza enviada") ;
          strings.put ("IDS_10264", "Modo") ;
          strings.put ("IDS_10265", "Representación estándar") ;
          strings.put ("IDS_10266", "Un quesito por variable") ;
          strings.put ("IDS_10267", "Un quesito por periodo") ;
          strings.put ("IDS_10268", "Conectando...") ;
          strings.put ("IDS_10269", "Ver textos en las porciones") ;
          strings.put ("IDS_10270", "Menos de 1 segundo") ;
          strings.put ("IDS_10271", "Sin nombre") ;
          // After IDS_10271 the numbering resumes at IDS_10281 and later at IDS_10290. These three
          // values are wrapped in <html> with <b> and <br> tags, and get returns that markup
          // unchanged. The tags render only where the displaying component interprets HTML, and
          // the <br> positions decide the line breaks.
          strings.put ("IDS_10281", "<html>Introduzca el<b> nombre </b>con el que<br> desee recordar esta conexión.</html>") ;
          strings.put ("IDS_10282", "<html>Introduzca la <b>direccion IP del motor</b><br> al que desee conectarse.</html>") ;
          strings.put ("IDS_10283", "<html>Introduzca el <b>puerto</b> por el<br> qual desee conectarse.</html>") ;
          strings.put ("IDS_10284", "Primer valor") ;
          strings.put ("IDS_10285", "Último valor") ;
          // %s takes the connection name, and a space sits between the slot and the question mark.
          // With "Casa" it reads "¿Seguro que quiere eliminar la conexión Casa ?".
          strings.put ("IDS_10286", "¿Seguro que quiere eliminar la conexión %s ?") ;
          // Ids IDS_10287 to IDS_10289 are not put by either branch, so get returns null for them.
          strings.put ("IDS_10290", "Haga clic derecho para ver las opciones") ;
          strings.put ("IDS_10291", "Tareas") ;
          strings.put ("IDS_10292", "Restaurar") ;
          strings.put ("IDS_10293", "Mes anterior") ;
          strings.put ("IDS_10294", "Mes siguiente") ;
          // Upper-case <HTML> wrapper, used the same way as the lower-case one above. Each heading
          // ends with a colon and space inside the bold tag, so any count or list shown with it
          // must follow as separate text.
          strings.put ("IDS_10295", "<HTML><b>Tareas programadas pendientes: </b></HTML>") ;
          strings.put ("IDS_10296", "<HTML><b>Tareas programadas realizadas: </b></HTML>") ;
          strings.put ("IDS_10297", "Tareas programadas") ;
          strings.put ("IDS_10298", "Nueva") ;
          strings.put ("IDS_10299", "Desde") ;
          strings.put ("IDS_10300", "Hasta") ;
          // Ids jump here to the 38000 and 39000 ranges. They are ordinary keys, looked up like
          // the rest, and both language branches define them.
          strings.put ("IDS_38216", "Barra interna de herramientas") ;
          strings.put ("IDS_38233", "Botón de tareas") ;
          strings.put ("IDS_39693", "Ventanas") ;
          strings.put ("IDS_39694", "Cerrar todo") ;
          strings.put ("IDS_39695", "Minimizar todo") ;
          strings.put ("IDS_39696", "Mostrar todo") ;
          // IDS_39693 to IDS_39701 form one group: a title for windows followed by arrange, close,
          // show and clone commands.
          strings.put ("IDS_39697", "Mosaico horizontal") ;
          strings.put ("IDS_39698", "Mosaico vertical") ;
          strings.put ("IDS_39699", "Cascada") ;
          strings.put ("IDS_39700", "Clonar a ventana") ;
          // Last Spanish entry. Both branches write the same 300 keys, so nothing from an earlier
          // English load is left behind without clearing the map.
          strings.put ("IDS_39701", "Ventana flotante") ;
        }
        else {
          // English set, used for every language code other than "es". It writes the same ids as
          // the Spanish branch, so every built-in id has a value after addTexts, whichever branch
          // ran.
          strings.put ("IDS_10000", "Views") ;
          strings.put ("IDS_10001", "Study") ;
          strings.put ("IDS_10002", "About") ;
          strings.put ("IDS_10003", "Actualizing...") ;
          strings.put ("IDS_10004", "Error parsing XML file") ;
          strings.put ("IDS_10005", "Previous button") ;
          strings.put ("IDS_10006", "Next button") ;
          strings.put ("IDS_10007", "Devices button") ;
          strings.put ("IDS_10008", "Screens button") ;
          strings.put ("IDS_10009", "Reports button") ;
          strings.put ("IDS_10010", "Graph button") ;
          strings.put ("IDS_10011", "Table button") ;
          strings.put ("IDS_10012", "Events button") ;
          strings.put ("IDS_10013", "Properties button") ;
          strings.put ("IDS_10014", "Print button") ;
          strings.put ("IDS_10015", "There aren't active events") ;
          strings.put ("IDS_10016", "There are active events") ;
          strings.put ("IDS_10017", "Communications OK") ;
          strings.put ("IDS_10018", "There are communications errors") ;
          strings.put ("IDS_10019", "Communications not initialized") ;
          strings.put ("IDS_10020", "Graph properties") ;
          strings.put ("IDS_10021", "Zone") ;
          strings.put ("IDS_10022", "At least one variable is needed") ;
          strings.put ("IDS_10023", "Representation setup") ;
          strings.put ("IDS_10024", "Representation type") ;
          strings.put ("IDS_10025", "Color") ;
          strings.put ("IDS_10026", "Choose representation color") ;
          strings.put ("IDS_10027", "Reset done") ;
          strings.put ("IDS_10028", "Reset canceled") ;
          strings.put ("IDS_10029", "There are no selected variables") ;
          strings.put ("IDS_10030", "Server not found or inactive") ;
          strings.put ("IDS_10031", "Server Ok") ;
          strings.put ("IDS_10032", "Demo version") ;
          strings.put ("IDS_10033", "View selection") ;
          strings.put ("IDS_10034", "Connect") ;
          strings.put ("IDS_10035", "TCP/IP address") ;
          strings.put ("IDS_10036", "Port") ;
          strings.put ("IDS_10037", "Incorrect TCP/IP address") ;
          // Same 0 to 65535 bounds as the Spanish text, so both languages report the same accepted
          // port range.
          strings.put ("IDS_10038", "Incorrect port. Value must be between 0 and 65535") ;
          strings.put ("IDS_10039", "Now program will try to connect to TCP/IP address") ;
          strings.put ("IDS_10040", "Previous") ;
          strings.put ("IDS_10041", "Next") ;
          strings.put ("IDS_10042", "Not enough permissions to connect to TCP/IP address") ;
          strings.put ("IDS_10043", "Exit") ;
          strings.put ("IDS_10044", "Devices status") ;
          strings.put ("IDS_10045", "(Empty)") ;
          strings.put ("IDS_10046", "Table") ;
          strings.put ("IDS_10047", "Graph") ;
          strings.put ("IDS_10048", "Devices") ;
          strings.put ("IDS_10049", "Print") ;
          strings.put ("IDS_10050", "Ok") ;
          strings.put ("IDS_10051", "Cancel") ;
          strings.put ("IDS_10052", "Options") ;
          strings.put ("IDS_10053", "Language") ;
          strings.put ("IDS_10054", "Opened") ;
          strings.put ("IDS_10055", "Closed") ;
          strings.put ("IDS_10056", "General") ;
          strings.put ("IDS_10057", "Toolbar") ;
          strings.put ("IDS_10058", "Statusbar") ;
          strings.put ("IDS_10059", "Screens") ;
          strings.put ("IDS_10060", "Reports") ;
          strings.put ("IDS_10061", "Properties") ;
          strings.put ("IDS_10062", "Events") ;
          strings.put ("IDS_10063", "Active events") ;
          strings.put ("IDS_10064", "Events viewer") ;
          strings.put ("IDS_10065", "Warning") ;
          strings.put ("IDS_10066", "Error") ;
          strings.put ("IDS_10067", "There is an active request, please try again in a few seconds") ;
          strings.put ("IDS_10068", "Please, wait a moment...") ;
          strings.put ("IDS_10069", "Setup done") ;
          strings.put ("IDS_10070", "Setup canceled") ;
          strings.put ("IDS_10071", "There is no setup information to send") ;
          strings.put ("IDS_10072", "Select date") ;
          strings.put ("IDS_10073", "From date") ;
          strings.put ("IDS_10074", "From time") ;
          strings.put ("IDS_10075", "To date") ;
          strings.put ("IDS_10076", "To time") ;
          strings.put ("IDS_10077", "Select interval") ;
          strings.put ("IDS_10078", "Bad time format") ;
          strings.put ("IDS_10079", "Zoom mode") ;
          strings.put ("IDS_10080", "Pan mode") ;
          strings.put ("IDS_10081", "Tooltip mode") ;
          strings.put ("IDS_10082", "Undo last zoom") ;
          strings.put ("IDS_10083", "Without zoom") ;
          strings.put ("IDS_10084", "Undo last zone zoom") ;
          strings.put ("IDS_10085", "Magnifying glass") ;
          strings.put ("IDS_10086", "Magnifying glass mode") ;
          strings.put ("IDS_10087", "Line style") ;
          strings.put ("IDS_10088", "Point style") ;
          strings.put ("IDS_10089", "Line width") ;
          strings.put ("IDS_10090", "Force limits") ;
          strings.put ("IDS_10091", "Force minimum Y limit") ;
          strings.put ("IDS_10092", "Force maximum Y limit") ;
          strings.put ("IDS_10093", "Minimum Y limit") ;
          strings.put ("IDS_10094", "Maximum Y limit") ;
          strings.put ("IDS_10095", "Incorrect value") ;
          strings.put ("IDS_10096", "Minimum Y limit must be lower than maximum Y limit") ;
          strings.put ("IDS_10097", "Value out of range") ;
          strings.put ("IDS_10098", "Device selection") ;
          strings.put ("IDS_10099", "Discriminator and type selection") ;
          strings.put ("IDS_10100", "Discriminators") ;
          strings.put ("IDS_10101", "None") ;
          strings.put ("IDS_10102", "Variables selection") ;
          strings.put ("IDS_10103", "Date") ;
          strings.put ("IDS_10104", "Time") ;
          strings.put ("IDS_10105", "Types") ;
          strings.put ("IDS_10106", "Initializing variables selection") ;
          strings.put ("IDS_10107", "Unable to select variables") ;
          strings.put ("IDS_10108", "From") ;
          strings.put ("IDS_10109", "To") ;
          strings.put ("IDS_10110", "Values") ;
          strings.put ("IDS_10111", "Unable to launch applications") ;
          strings.put ("IDS_10112", "Unable to launch required application") ;
          strings.put ("IDS_10113", "Application not found or unable to be launched") ;
          strings.put ("IDS_10114", "Variables cannot be forced") ;
          strings.put ("IDS_10115", "Look and feel") ;
          strings.put ("IDS_10116", "Look and feel cannot be changed") ;
          strings.put ("IDS_10117", "Name") ;
          strings.put ("IDS_10118", "Description") ;
          strings.put ("IDS_10119", "Annotation") ;
          strings.put ("IDS_10120", "Notified events") ;
          strings.put ("IDS_10121", "Acknowledge events") ;
          strings.put ("IDS_10122", "Activated") ;
          strings.put ("IDS_10123", "Acknowledged") ;
          strings.put ("IDS_10124", "Deactivated") ;
          strings.put ("IDS_10125", "Events cannot be acknowledged") ;
          strings.put ("IDS_10126", "Zoom") ;
          // Same lone percent sign as the Spanish entry. It reads identically in both languages
          // and, like that entry, is plain text rather than a format pattern.
          strings.put ("IDS_10127", "%") ;
          strings.put ("IDS_10128", "Adjust") ;
          strings.put ("IDS_10129", "Device events") ;
          strings.put ("IDS_10130", "Table properties") ;
          strings.put ("IDS_10131", "Add") ;
          strings.put ("IDS_10132", "Remove") ;
          strings.put ("IDS_10133", "Authentication is required to access to resources") ;
          strings.put ("IDS_10134", "User") ;
          strings.put ("IDS_10135", "Password") ;
          strings.put ("IDS_10136", "Variable") ;
          strings.put ("IDS_10137", "Export") ;
          strings.put ("IDS_10138", "Unable to export. Access to file not allowed.") ;
          strings.put ("IDS_10139", "Export to PNG file") ;
          strings.put ("IDS_10140", "Export to TXT file") ;
          strings.put ("IDS_10141", "Unauthorized access to this resource") ;
          strings.put ("IDS_10142", "Unauthorized access to acknowledge events") ;
          strings.put ("IDS_10143", "Unauthorized access to actived events") ;
          strings.put ("IDS_10144", "Actived events cannot be readed") ;
          strings.put ("IDS_10145", "Unauthorized access") ;
          strings.put ("IDS_10146", "Loading") ;
          strings.put ("IDS_10147", "Logout") ;
          strings.put ("IDS_10148", "Incorrect dates") ;
          strings.put ("IDS_10149", "Client") ;
          strings.put ("IDS_10150", "Normal") ;
          strings.put ("IDS_10151", "Reserved") ;
          strings.put ("IDS_10152", "Forbidden") ;
          strings.put ("IDS_10153", "Handicapped place") ;
          strings.put ("IDS_10154", "Place full from") ;
          strings.put ("IDS_10155", "Day") ;
          strings.put ("IDS_10156", "Days") ;
          strings.put ("IDS_10157", "Hour") ;
          strings.put ("IDS_10158", "Hours") ;
          strings.put ("IDS_10159", "Minute") ;
          strings.put ("IDS_10160", "Minutes") ;
          strings.put ("IDS_10161", "Second") ;
          strings.put ("IDS_10162", "Seconds") ;
          strings.put ("IDS_10163", "Alarm defined at") ;
          strings.put ("IDS_10164", "Place is free") ;
          strings.put ("IDS_10165", "Remaining") ;
          strings.put ("IDS_10166", "Control represents") ;
          strings.put ("IDS_10167", "In alarm from") ;
          strings.put ("IDS_10168", "This value has been recalculated") ;
          strings.put ("IDS_10169", "Not enogh memory to load some images") ;
          strings.put ("IDS_10170", "Request to force variable/s sent") ;
          strings.put ("IDS_10171", "Request to change parking sensor mode sent") ;
          strings.put ("IDS_10172", "Launched an external application") ;
          strings.put ("IDS_10173", "Alarm if no comm") ;
          strings.put ("IDS_10174", "The value must be an integer") ;
          strings.put ("IDS_10175", "The value must be numerical") ;
          // Same two %s slots in the same order as the Spanish IDS_10176: decimals count first,
          // then the separator character. String.format(text, 2, ".") gives "...a maximum of 2
          // decimal/s and a decimal separation represented by the character '.'".
          strings.put ("IDS_10176", "The value must have a maximum of %s decimal/s and a decimal separation represented by the character '%s'") ;
          // Lower bound first, then upper: with 1 and 10 it reads "The value must be a value
          // between 1 and 10".
          strings.put ("IDS_10177", "The value must be a value between %s and %s") ;
          strings.put ("IDS_10178", "Text contains not allowed characters") ;
          strings.put ("IDS_10179", "Force variables") ;
          strings.put ("IDS_10180", "Events actions") ;
          strings.put ("IDS_10181", "Change view") ;
          strings.put ("IDS_10182", "Sound message") ;
          strings.put ("IDS_10183", "Launch external application") ;
          strings.put ("IDS_10184", "History") ;
          strings.put ("IDS_10185", "Historic events") ;
          strings.put ("IDS_10186", "View not available") ;
          strings.put ("IDS_10187", "Time zone") ;
          strings.put ("IDS_10188", "Locale") ;
          strings.put ("IDS_10189", "Remote") ;
          strings.put ("IDS_10190", "Separator") ;
          strings.put ("IDS_10191", "Log in as an anonymous user") ;
          strings.put ("IDS_10192", "Decimal separator") ;
          strings.put ("IDS_10193", "Rows to export") ;
          // These separator names leave out the symbol that the Spanish ones show in parentheses,
          // so a label built from get alone shows only the word in English.
          strings.put ("IDS_10194", "Comma") ;
          strings.put ("IDS_10195", "Semicolon") ;
          strings.put ("IDS_10196", "Dot") ;
          strings.put ("IDS_10197", "Others") ;
          strings.put ("IDS_10198", "Rows selected") ;
          strings.put ("IDS_10199", "All the document") ;
          strings.put ("IDS_10200", "The value must be a character") ;
          strings.put ("IDS_10201", "Too many variables selected") ;
          strings.put ("IDS_10202", "The file exists. Do you want to replace it?") ;
          strings.put ("IDS_10203", "Table too long") ;
          strings.put ("IDS_10204", "View axis annotations") ;
          strings.put ("IDS_10205", "This program is designed to run under Sun java VM 1.6 or more. Please, upgrade your java VM") ;
          strings.put ("IDS_10206", "Monoxide level (ppm)") ;
          strings.put ("IDS_10207", "Temperature (degrees)") ;
          strings.put ("IDS_10208", "Impossible to send information") ;
          strings.put ("IDS_10209", "Online help") ;
          // Unit abbreviation kept identical in both branches, so appending it to a number gives
          // the same result in either language.
          strings.put ("IDS_10210", "ms") ;
          strings.put ("IDS_10211", "Maximum period exceeded") ;
          strings.put ("IDS_10212", "Export to file") ;
          strings.put ("IDS_10213", "CSV file") ;
          strings.put ("IDS_10214", "Customized file") ;
          strings.put ("IDS_10215", "File type") ;
          strings.put ("IDS_10216", "All") ;
          strings.put ("IDS_10217", "Select") ;
          strings.put ("IDS_10218", "From") ;
          strings.put ("IDS_10219", "to") ;
          strings.put ("IDS_10220", "Export pages") ;
          strings.put ("IDS_10221", "The value must be a number") ;
          // One %s for the character count: with 3 it reads "Text must be 3 character/s length".
          strings.put ("IDS_10222", "Text must be %s character/s length") ;
          strings.put ("IDS_10223", "New version") ;
          strings.put ("IDS_10224", "No new updates") ;
          strings.put ("IDS_10225", "There are a new version") ;
          strings.put ("IDS_10226", "Do you want to access the download page?") ;
          strings.put ("IDS_10227", "Zone setup") ;
          strings.put ("IDS_10228", "Background color") ;
          strings.put ("IDS_10229", "Axis color") ;
          strings.put ("IDS_10230", "Title setup") ;
          strings.put ("IDS_10231", "Text color") ;
          strings.put ("IDS_10232", "Text") ;
          strings.put ("IDS_10233", "Default grouping") ;
          strings.put ("IDS_10234", "Daily") ;
          strings.put ("IDS_10235", "Weekly") ;
          strings.put ("IDS_10236", "Monthly") ;
          strings.put ("IDS_10237", "Quarterly") ;
          strings.put ("IDS_10238", "Yearly") ;
          strings.put ("IDS_10239", "Select devices") ;
          strings.put ("IDS_10240", "Monitoring steal. Sensor must be occupied until") ;
          strings.put ("IDS_10241", "Uncheck steal") ;
          strings.put ("IDS_10242", "Check steal") ;
          // %s takes the sensor identifier and matches the single slot of the Spanish IDS_10243,
          // so the same one argument suits either language. IDS_10262 below follows the same
          // layout.
          strings.put ("IDS_10243", "Select vehicle departure date for sensor %s") ;
          strings.put ("IDS_10244", "Annotations") ;
          strings.put ("IDS_10245", "New annotation") ;
          strings.put ("IDS_10246", "Modify annotation") ;
          strings.put ("IDS_10247", "Value type") ;
          strings.put ("IDS_10248", "Fixed") ;
          strings.put ("IDS_10249", "Add") ;
          strings.put ("IDS_10250", "Average") ;
          strings.put ("IDS_10251", "Maximum") ;
          strings.put ("IDS_10252", "minimum") ;
          strings.put ("IDS_10253", "Value") ;
          strings.put ("IDS_10254", "Sensor will be reserved at") ;
          strings.put ("IDS_10255", "Sensor will be free at") ;
          strings.put ("IDS_10256", "Cancel the reservation") ;
          strings.put ("IDS_10257", "Change reservation dates") ;
          strings.put ("IDS_10258", "Reserve sensor between two dates") ;
          strings.put ("IDS_10259", "Request to delete parking sensor reservation sent") ;
          strings.put ("IDS_10260", "Request to disable parking sensor steal monitor sent") ;
          strings.put ("IDS_10261", "Request to enable parking sensor steal monitor sent") ;
          strings.put ("IDS_10262", "Select reservation dates for sensor %s") ;
          strings.put ("IDS_10263", "Request to make a parking sensor reservation sent") ;
          strings.put ("IDS_10264", "Mode") ;
          strings.put ("IDS_10265", "Standard representation") ;
          strings.put ("IDS_10266", "Variable piechart") ;
          strings.put ("IDS_10267", "Period piechart") ;
          strings.put ("IDS_10268", "Connecting...") ;
          strings.put ("IDS_10269", "See texts on piecharts") ;
          strings.put ("IDS_10270", "Less than 1 second") ;
          strings.put ("IDS_10271", "No name") ;
          // Same HTML wrapping and <br> placement scheme as the Spanish IDS_10281 to IDS_10283, so
          // a component that renders one language's markup renders the other's the same way.
          strings.put ("IDS_10281", "<html>Enter the<b> name </b>which you<br> want to remember this connection.</html>") ;
          strings.put ("IDS_10282", "<html>Enter the <b>IP address of the motor</b><br> which you want connect it.</html>") ;
          strings.put ("IDS_10283", "<html>Enter the <b>port</b> through which<br> you want to connect.</html>") ;
          strings.put ("IDS_10284", "First value") ;
          strings.put ("IDS_10285", "Last value") ;
          // %s takes the connection name, as in the Spanish IDS_10286, with a space left before
          // the question mark.
          strings.put ("IDS_10286", "Are you sure you want to delete the connection %s ?") ;
          // As in the Spanish branch, IDS_10287 to IDS_10289 are absent, so get returns null for
          // them.
          strings.put ("IDS_10290", "Right click for options") ;
          strings.put ("IDS_10291", "Tasks") ;
          strings.put ("IDS_10292", "Restore") ;
          strings.put ("IDS_10293", "Previous month") ;
          strings.put ("IDS_10294", "Next month") ;
          strings.put ("IDS_10295", "<HTML><b>Scheduled tasks pending: </b></HTML>") ;
          strings.put ("IDS_10296", "<HTML><b>Scheduled tasks performed: </b></HTML>") ;
          strings.put ("IDS_10297", "Scheduled tasks") ;
          strings.put ("IDS_10298", "New") ;
          strings.put ("IDS_10299", "From") ;
          strings.put ("IDS_10300", "To") ;
          // Keys in the 38000 and 39000 ranges, matching the Spanish entries one for one.
          strings.put ("IDS_38216", "Internal toolbar") ;
          strings.put ("IDS_38233", "Tasks button") ;
          strings.put ("IDS_39693", "Windows") ;
          strings.put ("IDS_39694", "Close all") ;
          strings.put ("IDS_39695", "Minimize all") ;
          strings.put ("IDS_39696", "Show all") ;
          strings.put ("IDS_39697", "Horizontal mosaic") ;
          strings.put ("IDS_39698", "Vertical mosaic") ;
          strings.put ("IDS_39699", "Cascade") ;
          strings.put ("IDS_39700", "Clone to window") ;
          // Last built-in entry. After this, the map holds all English texts plus any values that
          // set stored under ids not listed here.
          strings.put ("IDS_39701", "Floating window") ;
        }
    }
}
