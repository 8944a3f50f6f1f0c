package Base;

import java.util.Vector;

/**
 * Esta clase encapsula las acciones asociadas a un evento y sus propiedades.
 */
public class EventAction {

    /**
     * Returned by getActions without copying, so callers that add or remove actions change this
     * event's own list. Vector synchronizes each single call, not sequences of calls.
     */
    private Vector<Action> actions = new Vector<Action>();
    /**
     * Null until a constructor or setEventId sets it. Nothing here checks for null or duplicate
     * IDs.
     */
    private String eventId = null;
    /**
     * Both flags default to false, so the shorter constructors give an active event that needs no
     * acknowledgement.
     */
    private boolean acknowledge = false;
    private boolean deactivated = false;

    /**
     * Constructor por defecto.
     */
    public EventAction() {
    }

    /**
     * Constructor que especifica el codigo o ID del evento.
     * @param eventId El ID del evento.
     */
    public EventAction(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Constructor que especifica el codigo o ID del evento y sus opciones: si es un evento que requiere acuse de
     * recibo o uno inactivo.
     * @param eventId El ID del evento.
     * @param ack Indica si requiere acuse de recibo.
     * @param deactivated Indica si el evento viene desactivado por defecto.
     */
    public EventAction(String eventId, boolean ack, boolean deactivated) {
        this.eventId = eventId;
        this.acknowledge = ack;
        this.deactivated = deactivated;
    }

    /**
     * Agrega la especificacion de una accion asociada al evento.
     * @param action La accion a agregar.
     */
    public void addAction(Action action) {
        // Null and duplicate actions are accepted, and actions keep the order they were added in.
        this.actions.add(action);
    }

    /**
     * Agrega la especificacion de una accion asociada al evento.
     * @param id El identificador de la accion.
     * @param when Cuando realiza la accion, debe ser uno de los posible tales como: ON_ACTIVATE o WHILE_ACTIVE.
     * @param what El tipo de accion a realizar, debe ser uno de los soportados.
     * @param how El como se hara la o parametros de la accion.
     */
    public void addAction(String id, String when, String what, String how) {
        // Action is an inner class, so it needs an enclosing EventAction; these overloads create
        // it against this event. Unrecognized when or what names become 0.
        this.actions.add(new Action(id, when, what, how));
    }

    /**
     * Agrega la especificacion de una accion asociada al evento.
     * @param id El identificador de la accion.
     * @param when Cuando realiza la accion, debe ser uno de los posible tales como: ON_ACTIVATE o WHILE_ACTIVE.
     * @param what El tipo de accion a realizar, debe ser uno de los soportados.
     * @param how El como se hara la accion, parametros.
     */
    public void addAction(String id, int when, int what, String how) {
        // Numeric codes are stored as given, with no range check.
        this.actions.add(new Action(id, when, what, how));
    }

    /**
     * Establece el ID del evento.
     * @param eventId El ID del evento.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Obtiene el ID del evento.
     * @return El ID del evento.
     */
    public String getEventId() {
        return this.eventId;
    }

    /**
     * Especifica si el evento requiere o no de acuse de recibo.
     * @param ack Indica si requiere acuse de recibo.
     */
    public void setAcknowledge(boolean ack) {
        this.acknowledge = ack;
    }

    /**
     * Indica si el evento requiere acuse de recibo.
     * @return Indica si el evento requiere acuse de recibo.
     */
    public boolean getAcknowledge() {
        return this.acknowledge;
    }

    /**
     * Especifica si el evento esta activo o no por defecto.
     * @param deactivated Indica si el evento viene desactivado por defecto.
     */
    public void setDeactivated(boolean deactivated) {
        this.deactivated = deactivated;
    }

    /**
     * Indica si el evento esta active os no por defecto.
     * @return Indica si el evento viene desactivado por defecto.
     */
    public boolean getDeactivated() {
        return this.deactivated;
    }

    /**
     * Obtiene la lista de acciones asociadas al evento.
     * @return La lista de las acciones del evento.
     */
    public Vector<Action> getActions() {
        return this.actions;
    }

    /**
     * Esta clase encapsula las acciones que se realizan cuando ocurre un evento y sobre que objeto.
     */
    public class Action {

        /**
         * The when codes (ON_ACTIVATE to ON_ACKNOWLEDGE) and the what codes (SCREEN to TABLE) are
         * separate numbering spaces that both start at 1, so the same number means different
         * things in each field. 0 means unset or unrecognized.
         */
        public final static int ON_ACTIVATE = 1; //cuando activar
        public final static int WHILE_ACTIVE = 2;
        public final static int ON_DEACTIVATE = 3;
        public final static int ON_ACKNOWLEDGE = 4;
        public final static int SCREEN = 1; // que hacer
        public final static int REPORT = 2;
        public final static int DEVICE = 3;
        public final static int LAUNCH = 4;
        public final static int BEEP = 5;
        public final static int GRAPH = 6;
        public final static int TABLE = 7;
        protected String id = null; //id de accion
        protected int when = 0;
        protected int what = 0;
        protected String how = null;

        public Action() {
        }

        /*
         * Constructor copia.
         */
        public Action(Action copyFrom) {
            // The source must have non-null id and how, since new String(null) throws
            // NullPointerException.
            this.id = new String(copyFrom.id);
            this.when = copyFrom.when;
            this.what = copyFrom.what;
            this.how = new String(copyFrom.how);
        }

        /**
         * Constructor que crea una accion a realizar.
         * @param id El identificador de la accion.
         * @param when Cuando realiza la accion, debe ser uno de los definidos.
         * @param what El tipo de accion a realizar, debe ser una de las definida.
         * @param how El como se hara la accion, parametros.
         */
        public Action(String id, int when, int what, String how) {
            this.id = id;
            this.when = when;
            this.what = what;
            this.how = how;
        }

        /**
         * Constructor que crea una accion a realizar.
         * @param id El identificador de la accion.
         * @param when Cuando realiza la accion, debe ser uno de los posible tales como: ON_ACTIVATE o VHILE_ACTIVE.
         * @param what El tipo de accion a realizar, debe ser uno de los soportados.
         * @param how El como se hara la o los parametros de la accion.
         */
        public Action(String id, String when, String what, String how) {
            this.id = id;
            // Matching is exact and case-sensitive, so "on_activate" or a null name leaves when at
            // 0. Example: "WHILE_ACTIVE" gives 2.
            this.when = 0;
            if (when != null) {
                if (when.equals("ON_ACTIVATE")) {
                    this.when = Action.ON_ACTIVATE;
                } else if (when.equals("WHILE_ACTIVE")) {
                    this.when = Action.WHILE_ACTIVE;
                } else if (when.equals("ON_DEACTIVATE")) {
                    this.when = Action.ON_DEACTIVATE;
                } else if (when.equals("ON_ACKNOWLEDGE")) {
                    this.when = Action.ON_ACKNOWLEDGE;
                }
            }
            // The same rule applies to what: "GRAPH" gives 6 and an unknown name gives 0. This
            // mapping must stay in step with setWhat(String).
            this.what = 0;
            if (what != null) {
                if (what.equals("SCREEN")) {
                    this.what = Action.SCREEN;
                } else if (what.equals("REPORT")) {
                    this.what = Action.REPORT;
                } else if (what.equals("DEVICE")) {
                    this.what = Action.DEVICE;
                } else if (what.equals("LAUNCH")) {
                    this.what = Action.LAUNCH;
                } else if (what.equals("BEEP")) {
                    this.what = Action.BEEP;
                } else if (what.equals("GRAPH")) {
                    this.what = Action.GRAPH;
                } else if (what.equals("TABLE")) {
                    this.what = Action.TABLE;
                }
            }
            this.how = how;
        }

        /**
         * Establece cuando se realiza la accion.
         * @param when Cuando realizar la accion, debe ser uno de los definidos.
         */
        public void setWhen(int when) {
            // Accepts any int, including values outside the defined constants.
            this.when = when;
        }

        /**
         * Establece cuando se realiza la accion.
         * @param when Cuando realiza la accion, debe ser uno de los posible tales como: ON_ACTIVATE o VHILE_ACTIVE.
         */
        public void setWhen(String when) {
            // Resets to 0 first, so an unknown or null name clears an earlier value instead of
            // keeping it. Keep this mapping in step with the constructor.
            this.when = 0;
            if (when != null) {
                if (when.equals("ON_ACTIVATE")) {
                    this.when = Action.ON_ACTIVATE;
                } else if (when.equals("WHILE_ACTIVE")) {
                    this.when = Action.WHILE_ACTIVE;
                } else if (when.equals("ON_DEACTIVATE")) {
                    this.when = Action.ON_DEACTIVATE;
                } else if (when.equals("ON_ACKNOWLEDGE")) {
                    this.when = Action.ON_ACKNOWLEDGE;
                }
            }
        }

        /**
         * Obtiene cuando se realiza la accion.
         * @return El cuando se realiza la accion.
         */
        public int getWhen() {
            return this.when;
        }

        /**
         * Establece el tipo de accion a realizar.
         * @param what El tipo de accion a realizar, debe ser uno de las definida.
         */
        public void setWhat(int what) {
            this.what = what;
        }

        /**
         * Establece el tipo de accion a realizar.
         * @param what El tipo de accion a realizar, debe ser uno de lo soportados.
         */
        public void setWhat(String what) {
            // Uses the same reset-then-match rule as setWhen(String). Example: "TABLE" gives 7.
            this.what = 0;
            if (what != null) {
                if (what.equals("SCREEN")) {
                    this.what = Action.SCREEN;
                } else if (what.equals("REPORT")) {
                    this.what = Action.REPORT;
                } else if (what.equals("DEVICE")) {
                    this.what = Action.DEVICE;
                } else if (what.equals("LAUNCH")) {
                    this.what = Action.LAUNCH;
                } else if (what.equals("BEEP")) {
                    this.what = Action.BEEP;
                } else if (what.equals("GRAPH")) {
                    this.what = Action.GRAPH;
                } else if (what.equals("TABLE")) {
                    this.what = Action.TABLE;
                }
            }
        }

        /**
         * Obtiene el tipo de accion a realizar.
         * @return El que se realizara.
         */
        public int getWhat() {
            return this.what;
        }

        /**
         * Establece la definicion del como se realizara la accion, parametros.
         * @param how El como se realizara la accion.
         */
        public void setHow(String how) {
            this.how = how;
        }

        /**
         * Obtiene la definicion del como se realizara la accion, parametros.
         * @return El como se realizara la accion.
         */
        public String getHow() {
            return this.how;
        }

        /**
         * Establece el ID de esta accion.
         * @param id El ID de la accion.
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * Obtiene el ID de esta accion.
         * @return El ID de la accion.
         */
        public String getId() {
            return this.id;
        }
    }
}
