/*
 * Describes one step or failure of a request and renders it as localized log text. It holds the
 * request kind, source, identifiers, a message code, an error flag and a time stamp. Setting the
 * message code recomputes the error flag, so the progress, communication and layout codes and
 * ERROR_NONE read as normal and every other code reads as an error. getEventMessage combines the
 * request kind and the code to pick the text, and clone gives an independent copy.
 */
package Base.Logger;

import Base.Language;

import Utils.Utils_2;

import java.util.Date;

public class LoggerEvent {

    public static final int REQUEST_NONE = 0;
    
    /* Valid request type */
    public static final int REQUEST_VARIABLE = 1;
    public static final int REQUEST_VARIABLES = 2;
    public static final int REQUEST_GRAPHS = 3;
    public static final int REQUEST_EVENTS = 4;
    public static final int REQUEST_EVENTS_TABLE = 5;
    public static final int REQUEST_EVENTS_GRAPH = 6;
    
    /* Valid message types */
    public static final int PROGRESS_START = 0;
    public static final int PROGRESS_ENDS = 1;
    public static final int COMM_START = 2;
    public static final int COMM_ENDS = 3;
    public static final int LAYOUT_START = 4;
    public static final int LAYOUT_ENDS = 5;
        
    /**
     * Message codes and error codes share one numbering, so the single messageType field holds
     * either kind; setMessageType and getEventMessage compare by value, so a reused number would
     * collide.
     */
    public static final int ERROR_NONE = 6;
    public static final int ERROR_HTTP_NOT_FOUND = 7;
    public static final int ERROR_HTTP_UNAUTHORIZED = 8;
    public static final int ERROR_NO_VALUES = 9;
    public static final int ERROR_VAR_ANALIZE_ERROR = 10;
    public static final int ERROR_VAR_EVALUATE_ERROR = 11;
    public static final int ERROR_VAR_UNKNOW = 12;
    public static final int ERROR_INTERNAL = 13;

    /* Event parameteres */
    private int requestType;
    private String url;
    private String device;
    private String id;
    private String blockId;
    private int messageType;
    private boolean error;
    private Date date;

    /**
     * Defaults to ERROR_NONE, so a bare event is not flagged as an error.
     */
    public LoggerEvent() {
        this(REQUEST_NONE, null, null, null, ERROR_NONE);
    }

    public LoggerEvent(int message) {
        this(REQUEST_NONE, null, null, null, message);
    }

    public LoggerEvent(int requestType, String url, String device, String id, int message) {
        this.requestType = requestType;
        this.url = url;
        this.device = device;
        this.id = id;
        this.blockId = null;
        this.setMessageType(message);
    }

    /**
     * setError runs after setMessageType so that an error flag set explicitly on this event is
     * kept rather than recomputed from the code. The Date is cloned because it is mutable, and a
     * null date stays null.
     */
    @Override
    public LoggerEvent clone() {
        LoggerEvent nEvent = new LoggerEvent();
        nEvent.setRequestType(requestType);
        nEvent.setUrl(url);
        nEvent.setDevice(device);
        nEvent.setId(id);
        nEvent.setBlockId(blockId);
        nEvent.setMessageType(messageType);
        nEvent.setError(error);
        nEvent.setDate(date == null ? null : (Date) date.clone());
        return nEvent;
    }

    /**
     * Resets every field except the date; the error flag goes back to false through
     * setMessageType.
     */
    public void clear() {
        requestType = REQUEST_NONE;
        url = null;
        device = null;
        id = null;
        blockId = null;
        this.setMessageType(ERROR_NONE);
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int type) {
        this.requestType = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public int getMessageType() {
        return messageType;
    }

    /**
     * Any value outside the six progress codes and ERROR_NONE, unknown numbers included, marks the
     * event as an error, e.g. ERROR_NO_VALUES gives true and COMM_ENDS gives false.
     */
    public void setMessageType(int messageType) {
        this.messageType = messageType;
        if (messageType != ERROR_NONE
                && messageType != PROGRESS_START && messageType != PROGRESS_ENDS
                && messageType != COMM_START && messageType != COMM_ENDS
                && messageType != LAYOUT_START && messageType != LAYOUT_ENDS) {
            error = true;
        } else {
            error = false;
        }
    }

    public boolean isError() {
        return error;
    }

    /**
     * Overrides the derived flag only until the next setMessageType call.
     */
    public void setError(boolean error) {
        this.error = error;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Builds the text in three stages: an optional source prefix, then the message, then an error
     * tag. Returns null when nothing was produced.
     */
    public synchronized String getEventMessage() {
        String nEvent = "";
        // The bracketed source prefix is added only when Utils_2.embedded is false and a non-empty
        // url is set, e.g. url u and device d give "[u d] ".
        if (!Utils_2.embedded && url != null && !"".equals(url)) {
            String devStr = url;
            if (device != null && !"".equals(device)) {
                devStr += " " + device;
            }
            nEvent += "[" + devStr + "] ";
        }

        // These three codes pick their text whatever the request type.
        if (messageType == ERROR_HTTP_NOT_FOUND) {
            nEvent += Language.get("IDS_33891");
        } else if (messageType == ERROR_HTTP_UNAUTHORIZED) {
            nEvent += Language.get("IDS_10042");
        }  else if (messageType == ERROR_INTERNAL) {
            nEvent += Language.get("IDS_15237");
        } else {
            switch (requestType) {
                case REQUEST_NONE:
                    // Plain progress messages are assigned, not appended, so they replace any
                    // source prefix built above.
                    if (messageType == PROGRESS_START) {
                        nEvent = Language.get("IDS_15214");
                    } else if (messageType == PROGRESS_ENDS) {
                        nEvent = Language.get("IDS_15215");
                    } else if (messageType == COMM_START) {
                        nEvent = Language.get("IDS_15216");
                    } else if (messageType == COMM_ENDS) {
                        nEvent = Language.get("IDS_15217");
                    } else if (messageType == LAYOUT_START) {
                        nEvent = Language.get("IDS_15245");
                    } else if (messageType == LAYOUT_ENDS) {
                        nEvent = Language.get("IDS_15246");
                    }
                    break;
                case REQUEST_VARIABLE:
                    if (messageType == COMM_START) {
                        // id must be non-null here and at the other replace calls, since
                        // String.replace rejects a null replacement; the "??" marker in the
                        // localized text becomes the id.
                        nEvent += Language.get("IDS_15197").replace("??", id);
                    } else if (messageType == ERROR_NO_VALUES) {
                        nEvent += Language.get("IDS_15198").replace("??", id);
                    } else if (messageType == ERROR_VAR_ANALIZE_ERROR) {
                        nEvent += Language.get("IDS_15199");
                    } else if (messageType == ERROR_VAR_EVALUATE_ERROR) {
                        nEvent += Language.get("IDS_15238");
                    } else if (messageType == ERROR_VAR_UNKNOW) {
                        // Unlike the replace-based texts, this one accepts a null id and simply
                        // omits the parenthesised part.
                        nEvent += Language.get("IDS_32452") + (id != null ?  " (" + id + ")"  : "");
                    } else if (messageType == ERROR_NONE) {
                        nEvent += Language.get("IDS_15200").replace("??", id);
                    }
                    break;
                case REQUEST_VARIABLES:
                    if (messageType == COMM_START) {
                        nEvent += Language.get("IDS_15201");
                    } else if (messageType == ERROR_NO_VALUES) {
                        nEvent += Language.get("IDS_15202");
                    } else if (messageType == ERROR_NONE) {
                        nEvent += Language.get("IDS_15203");
                    }
                    break;
                case REQUEST_GRAPHS:
                    if (messageType == COMM_START) {
                        nEvent += Language.get("IDS_15207");
                    } else if (messageType == ERROR_NO_VALUES) {
                        nEvent += Language.get("IDS_15208");
                    } else if (messageType == ERROR_NONE) {
                        nEvent += Language.get("IDS_15209");
                    }
                    break;
                case REQUEST_EVENTS:
                    if (messageType == COMM_START) {
                        nEvent += Language.get("IDS_15204");
                    } else if (messageType == ERROR_NO_VALUES) {
                        nEvent += Language.get("IDS_15205");
                    } else if (messageType == ERROR_NONE) {
                        nEvent += Language.get("IDS_15206");
                    }
                    break;
                // Table and graph event requests have no text for COMM_START, so that code adds
                // nothing here.
                case REQUEST_EVENTS_TABLE:
                    if (messageType == ERROR_NO_VALUES) {
                        nEvent += Language.get("IDS_15210");
                    } else if (messageType == ERROR_NONE) {
                        nEvent += Language.get("IDS_15211");
                    }
                    break;
                case REQUEST_EVENTS_GRAPH:
                    if (messageType == ERROR_NO_VALUES) {
                        nEvent += Language.get("IDS_15212");
                    } else if (messageType == ERROR_NONE) {
                        nEvent += Language.get("IDS_15213");
                    }
                    break;
            }
        }
        
        // A code with no text for this request type leaves only the prefix, if any. An empty
        // result becomes null, and an error result is tagged, e.g. ERROR_VAR_UNKNOW with id x
        // yields "[ERROR] " followed by the prefix, the text and " (x)".
        if ("".equals(nEvent)) {
            nEvent = null;
        } else if (error) {
            nEvent = "[ERROR] " + nEvent;
        }
        return nEvent;
    }
}
