/*
 * Runs a pass over a set of blocks on its own thread, fetching each block's device data over HTTP
 * through helper threads and caching the outcome in a ResultsContainer. processBlockInfo picks a
 * handler by block type. The handler fills the shared request fields (urlRequest, request, params,
 * hashKey, requestType, loggerEvent) and then polls every 100 ms: launchStateThread starts the
 * helper once, and the matching processXxx method turns a terminated helper into results and a
 * logger event. Setting a helper field back to null ends each polling loop. The block set and the
 * results container have to be given before start.
 */
package Requests;

import Base.Circontrol;
import Base.ConnectionSessionBean;
import Base.Evaluator.Evaluator;
import Base.Evaluator.Token;
import Base.JBlocks.JEventBlock;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JGraphicVariableBlock;
import Base.JBlocks.JGridBlock;
import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.JBlocks.JTableEventBlock;
import Base.JBlocks.JTableVariableBlock;
import Base.JBlocks.JVariableBlock;
import Base.Logger.LoggerEvent;
import Base.Logger.LoggerManager;
import Base.Norms.FilterResult;

import Beans.Address;
import Beans.Filter;
import Beans.Generator.RequestParameters;
import Beans.Generator.ResultsContainer;
import Beans.Variable;
import Beans.VariableInfo;

import Graphs.GVal;

import Utils.FileXmlManager;
import Utils.Utils_2;
import Utils.XMLSupport.XMLTableNorm;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;

public class CommunicationEngineThread extends Thread {

    /**
     * Chooses how processVariablesStateThread stores results: REQUEST_VARIABLE keeps one average
     * value per key and REQUEST_VARIABLES keeps the whole vector. The other request types set here
     * are only copied into log events.
     */
    private int requestType;
    /**
     * Base url of the current request; launchStateThread also uses it as the key for the session
     * credentials, and getCurrentAddress reads them back by the same key.
     */
    private String urlRequest;
    private String request;
    /**
     * Both default to "anonymous" on the first launchStateThread call, since nothing in this class
     * sets other values, and those defaults then persist for later requests.
     */
    private String userName;
    private String password;
    /**
     * Query built as a run of pieces that each start with '?' instead of being joined by '&', as
     * in ?var=D1.V?begin=...?end=...; it is handed unchanged to the helper.
     */
    private String params;
    private String message;
    /**
     * Result keys of the current request. The file-producing handlers read only the first entry,
     * while the variable and events handlers use the id after '#' in each key to find its values.
     */
    private String[] hashKey;
    private Vector<JGenericBlock> blockSet;
    /**
     * Cache shared across blocks; several handlers check it before requesting, so keys already
     * present are not fetched again.
     */
    private ResultsContainer results;
    /**
     * Info thread of the current request. While it is non-null, launchStateThread holds back the
     * state request, so when one is set the info result is processed before the state request
     * starts.
     */
    private VariableInfoThread variableInfoThread = null;
    private VariableStateThread variableStateThread = null;
    private EventsStateThread eventsStateThread = null;
    private EventsTableStateThread eventsTableStateThread = null;
    private EventsGraphStateThread eventsGraphStateThread = null;
    private VariablesGraphStateThread variablesGraphStateThread = null;
    private VariablesTableStateThread variablesTableStateThread = null;
    private RequestParameters parameters;
    private LoggerManager logger;
    /**
     * Reused for every request rather than recreated: it is cleared per block, filled by the
     * handlers and processXxx methods, and posted as the same object after each request.
     */
    private LoggerEvent loggerEvent;
    /**
     * Distinct addresses (url plus credentials) that answered with a code other than 401, 404 or
     * 500; filled by addUrlAccessed and read through getUrlsAccessed.
     */
    private Vector<Address> urlsAccessed;
    private boolean isProcessing = false;
    private boolean isCleaning = false;

    /**
     * Starts with no request pending and an empty accessed-url list; blocks and the results
     * container are supplied afterwards through the setters.
     */
    public CommunicationEngineThread(RequestParameters parameters,
                                     LoggerManager logger) {
        super();
        // Holds the object returned by clone rather than the caller's argument, whereas
        // setParameters stores its argument as given.
        this.parameters = parameters.clone();
        this.logger = logger;
        this.requestType = LoggerEvent.REQUEST_NONE;
        this.hashKey = null;
        this.urlRequest = null;
        this.request = null;
        this.userName = null;
        this.password = null;
        this.params = null;
        this.message = null;
        this.urlsAccessed = new Vector<>();
        this.loggerEvent = new LoggerEvent();
    }

    /**
     * Must be non-null and non-empty before start, or run returns without doing anything; grid
     * blocks in it are expanded one level by run.
     */
    public void setBlockSet(Vector<JGenericBlock> blockSet) {
        this.blockSet = blockSet;
    }

    public void setParameters(RequestParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * The block handlers read and write this container without a null check, so it has to be set
     * before start.
     */
    public void setResultsContainer(ResultsContainer resultsContainer) {
        this.results = resultsContainer;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Returns the live vector rather than a copy, so its contents can grow while the engine runs.
     */
    public Vector<Address> getUrlsAccessed() {
        return this.urlsAccessed;
    }

    /**
     * Adds the address only when no equal one is listed yet, found by a linear scan with
     * Address.equals, so each distinct address appears once.
     */
    private void addUrlAccessed(Address address) {
        boolean flag = true;
        for (Address urlAccessed : this.urlsAccessed) {
            if (urlAccessed.equals(address)) {
                flag = false;
                break;
            }
        }
        if (flag) this.urlsAccessed.add(address);
    }

    /**
     * Starts the variable-info request for the current url at most once. It acts only while the
     * field holds a thread in state NEW, and after start the state is no longer NEW, so later
     * polling calls do nothing. A null field means no info phase is wanted.
     */
    private void launchVariablesInfoThread(Vector<Variable> vectorVariables) {
        if (variableInfoThread == null) return;
        if (variableInfoThread.getState() == State.NEW) {
            // With no variables there is no info to fetch; clearing the field ends the info phase,
            // so the state request is not held back.
            if (vectorVariables == null || vectorVariables.size() == 0) {
               variableInfoThread = null;
               return;
            }
            String localUrlRequest = null;
            // Starts with ?mode=raw and appends one ?var= piece per variable, repeats included;
            // two non-linked variables A and B on device D1 give ?mode=raw?var=D1.A?var=D1.B.
            String localParams = "?mode=raw";
            String deviceId;
            for (Variable variable : vectorVariables) {
                // VAR_LINKED variables are sent by bare id and all others are prefixed with the
                // device id; device "D1" and id "V" give "?var=D1.V". processVariablesInfoThread
                // looks results up by the same rule.
                if (variable.getType() == Variable.VAR_LINKED) deviceId = "";
                else deviceId = parameters.getDeviceId() + ".";
                localParams += "?var=" + deviceId + variable.getId();
            }
            // The NEW thread that the caller placed in the field is replaced by a fresh one
            // configured with the current urlRequest and the params built above, so the caller's
            // instance serves only as a trigger.
            this.variableInfoThread = new VariableInfoThread();
            variableInfoThread.setURL(urlRequest);
            variableInfoThread.setRequest("/services/user/varInfo.xml");
            variableInfoThread.setParameters(localParams);
            variableInfoThread.start();
        }
    }

    /**
     * Once the info thread has terminated, copies each variable's info onto it or logs it as
     * unknown, then clears the field, which releases launchStateThread. HTTP errors only set the
     * type on the shared loggerEvent; this method does not post it.
     */
    private void processVariablesInfoThread(Vector<Variable> vectorVariables) {
        if (variableInfoThread == null) return;
        if (variableInfoThread.getState() == State.TERMINATED) {
            // ERROR_HTTP_NOT_FOUND stands for any communication problem, a 500 as well as a 404.
            if (variableInfoThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
                loggerEvent.setMessageType(LoggerEvent.ERROR_HTTP_UNAUTHORIZED);
            else if (variableInfoThread.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND ||
                    variableInfoThread.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR)
                loggerEvent.setMessageType(LoggerEvent.ERROR_HTTP_NOT_FOUND);
            else {
                HashMap<String, VariableInfo> variablesInfo = variableInfoThread.getVariablesInfo();
                VariableInfo varInfo = null;
                String deviceId = null;
                String variableId = null;
                for (Variable variable : vectorVariables) {
                    if (variable.getType() == Variable.VAR_LINKED) deviceId = "";
                    else deviceId = parameters.getDeviceId() + ".";
                    varInfo = variablesInfo.get(deviceId + variable.getId());
                    if (varInfo != null) {
                        variable.setVariableInfo(varInfo);
                    } else {
                        // Each variable without info gets its own event, cloned from the block's
                        // loggerEvent, with request type REQUEST_VARIABLE and message
                        // ERROR_VAR_UNKNOW.
                        LoggerEvent event = loggerEvent.clone();
                        event.setRequestType(LoggerEvent.REQUEST_VARIABLE);
                        event.setId(deviceId + variable.getId());
                        event.setMessageType(LoggerEvent.ERROR_VAR_UNKNOW);
                        logger.addEvent(event, LoggerManager.DO_NOTHING);
                    }
                }
            }
            variableInfoThread = null;
        }
    }

    /**
     * Starts a state helper only when no info thread is pending and the helper is still NEW, so
     * each helper is started at most once however often the polling loop calls this.
     */
    private void launchStateThread(PSThread pseudoThread) {
        if (variableInfoThread != null) return;
        if (pseudoThread == null) return;
        if (pseudoThread.getState() == State.NEW) {
            ConnectionSessionBean sessionBean = new ConnectionSessionBean();
            if (userName == null) userName = "anonymous";
            if (password == null) password = "anonymous";
            sessionBean.setSessionUserName(userName);
            sessionBean.setSessionPassword(password);
            // The credentials go into Circontrol's shared authentication map under urlRequest
            // before the helper starts, replacing any entry for that url; getCurrentAddress later
            // reads them back by the same key.
            Circontrol.hashMapAuthentication.put(urlRequest, sessionBean);
            pseudoThread.setURL(urlRequest);
            pseudoThread.setRequest(request);
            pseudoThread.setParameters(params);
            pseudoThread.start();
        }
    }

    /**
     * Builds the Address recorded as accessed: the current url plus whatever credentials
     * Circontrol holds for it. A missing username or password leaves that Address field unset.
     */
    private Address getCurrentAddress() {
        Address address = new Address();
        address.setUrl(urlRequest);
        if (Circontrol.getUsernameAuth(urlRequest) != null)
            address.setUsername(Circontrol.getUsernameAuth(urlRequest));
        if (Circontrol.getPasswordAuth(urlRequest) != null)
            address.setPassword(Circontrol.getPasswordAuth(urlRequest));
        return address;
    }

    /**
     * Turns a terminated VariableStateThread into cached results. A 401, 404 or 500 only sets the
     * error type, and any other code stores values per hash key. In every terminated case it
     * clears the field, which ends the caller's loop, and posts loggerEvent once.
     */
    private synchronized void processVariablesStateThread() {
        if (variableStateThread == null) return;
        if (variableStateThread.getState() == State.TERMINATED) {
            if (variableStateThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
                loggerEvent.setMessageType(LoggerEvent.ERROR_HTTP_UNAUTHORIZED);
            else if (variableStateThread.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND ||
                    variableStateThread.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR)
                loggerEvent.setMessageType(LoggerEvent.ERROR_HTTP_NOT_FOUND);
            else {
                HashMap<String, Vector<GVal>> values = variableStateThread.getValues();
                String variableId = null;
                int items = 0;
                if (values == null) loggerEvent.setMessageType(LoggerEvent.ERROR_NO_VALUES);
                else {
                    Vector<GVal> vGValues;
                    if (requestType == LoggerEvent.REQUEST_VARIABLE) {
                        for (String localHashKey : hashKey) {
                            // The variable id is the second '#'-separated part of the key, so key
                            // "k#D1.V" gives "D1.V"; a key without '#' gives "?".
                            variableId = localHashKey.split("#").length > 1 ? localHashKey.split("#")[1] : "?";
                            if (!values.containsKey(variableId)) {
                                loggerEvent.setId(variableId);
                                loggerEvent.setMessageType(LoggerEvent.ERROR_NO_VALUES);
                                continue;
                            }
                            vGValues = values.get(variableId);
                            // REQUEST_VARIABLE keeps only the first value per variable as its
                            // average, while REQUEST_VARIABLES keeps the whole vector.
                            results.putVariableAvg(localHashKey, vGValues.firstElement());
                            loggerEvent.setId(variableId);
                            loggerEvent.setMessageType(LoggerEvent.ERROR_NONE);
                            items++;
                        }
                    } else if (requestType == LoggerEvent.REQUEST_VARIABLES) {
                        for (String localHashKey : hashKey) {
                            variableId = localHashKey.split("#").length > 1 ? localHashKey.split("#")[1] : "?";
                            if (values.containsKey(variableId)) {
                                vGValues = values.get(variableId);
                                results.putVariables(localHashKey, vGValues);
                                items++;
                            }
                        }
                    }
                    // The final message type depends only on the total count and overrides the
                    // per-key types set in the loop: ERROR_NONE when at least one key was stored,
                    // ERROR_NO_VALUES when none.
                    if (items == 0) loggerEvent.setMessageType(LoggerEvent.ERROR_NO_VALUES);
                    else loggerEvent.setMessageType(LoggerEvent.ERROR_NONE);
                }
                // Only responses other than 401, 404 and 500 reach here, so only those addresses
                // are recorded as accessed, even when no values came back.
                addUrlAccessed(getCurrentAddress());
                variableId = null;
            }
            variableStateThread = null;
            logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
        }
    }

    /**
     * Stores event lists from a terminated EventsStateThread under each hash key that contains
     * '#', looking each list up by the part after '#'. The helper's map is emptied, and the helper
     * is cleared and dropped before the event is posted.
     */
    private synchronized void processEventsStateThread() {
        if (eventsStateThread == null) return;
        if (eventsStateThread.getState() == State.TERMINATED) {
            if (eventsStateThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
                loggerEvent.setMessageType(LoggerEvent.ERROR_HTTP_UNAUTHORIZED);
            else if (eventsStateThread.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND ||
                    eventsStateThread.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR)
                loggerEvent.setMessageType(LoggerEvent.ERROR_HTTP_NOT_FOUND);
            else {
                // Raw map from the helper, checked by device id for emptiness and read by the id
                // after '#' for storing. A non-null empty map matches neither branch below and
                // leaves the message type as it was after the block's clear.
                HashMap values = eventsStateThread.getValues();
                // ERROR_NO_VALUES is set when the map is null, or when its entry for the device is
                // an empty vector.
                if (values == null || (values.get(eventsStateThread.getDeviceId()) != null &&
                        ((Vector) values.get(eventsStateThread.getDeviceId())).isEmpty())) {
                    loggerEvent.setMessageType(LoggerEvent.ERROR_NO_VALUES);
                } else if (!values.isEmpty()) {
                    String deviceId = "";
                    String variableId = null;
                    for (int i = 0; i < hashKey.length; i++) {
                        if (hashKey[i].split("#").length > 1) {
                            variableId = hashKey[i].split("#")[1];
                            // Each stored key overwrites the event id, so the posted event names
                            // the id of the last key stored.
                            results.putEvents(hashKey[i], (Vector) values.get(variableId));
                            loggerEvent.setId(variableId);
                            loggerEvent.setMessageType(LoggerEvent.ERROR_NONE);
                        }
                    }
                    // Clears only the map itself; the vectors already handed to results stay
                    // intact, because clearing a map does not empty its values.
                    values.clear();
                    variableId = null;
                }
                addUrlAccessed(getCurrentAddress());
            }
            eventsStateThread.clear();
            eventsStateThread = null;
            logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
        }
    }

    /**
     * Handles a terminated events-table helper. The helper writes the table to a file, and only
     * the row count and the file path are kept, under the block's first hash key.
     */
    private synchronized void processEventsTableStateThread() {
        if (eventsTableStateThread == null) return;
        if (eventsTableStateThread.getState() == State.TERMINATED) {
            if (eventsTableStateThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
                loggerEvent.setMessageType(LoggerEvent.ERROR_HTTP_UNAUTHORIZED);
            else if (eventsTableStateThread.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND ||
                    eventsTableStateThread.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR)
                loggerEvent.setMessageType(LoggerEvent.ERROR_HTTP_NOT_FOUND);
            else {
                int items = eventsTableStateThread.getRows();
                String fileTablePath = eventsTableStateThread.getTableFilePath();
                if (items == 0 || fileTablePath == null)
                    loggerEvent.setMessageType(LoggerEvent.ERROR_NO_VALUES);
                else {
                    // Stored as rows#path, so 12 rows in t.xml give "12#t.xml". A zero row count
                    // counts as no values even when a file path exists.
                    results.putFileItem(hashKey[0], items + "#" + fileTablePath);
                    loggerEvent.setMessageType(LoggerEvent.ERROR_NONE);
                }
                addUrlAccessed(getCurrentAddress());
            }
            eventsTableStateThread.clear();
            eventsTableStateThread = null;
            logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
        }
    }

    /**
     * Same pattern for the events graph helper, whose result is a single file path stored as is
     * under the first hash key; a null path means no values.
     */
    private synchronized void processEventsGraphStateThread() {
        if (eventsGraphStateThread == null) return;
        if (eventsGraphStateThread.getState() == State.TERMINATED) {
            if (eventsGraphStateThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
                loggerEvent.setMessageType(LoggerEvent.ERROR_HTTP_UNAUTHORIZED);
            else if (eventsGraphStateThread.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND ||
                    eventsGraphStateThread.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR)
                loggerEvent.setMessageType(LoggerEvent.ERROR_HTTP_NOT_FOUND);
            else {
                String fileCsvPath = eventsGraphStateThread.getGraphFilePath();
                if (fileCsvPath == null) loggerEvent.setMessageType(LoggerEvent.ERROR_NO_VALUES);
                else {
                    results.putFileItem(hashKey[0], fileCsvPath);
                    loggerEvent.setMessageType(LoggerEvent.ERROR_NONE);
                }
                addUrlAccessed(getCurrentAddress());
            }
            eventsGraphStateThread.clear();
            eventsGraphStateThread = null;
            logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
        }
    }

    /**
     * Counterpart of the events graph handling for variables: on success the graph file path from
     * the helper goes under the first hash key.
     */
    private synchronized void processVariablesGraphStateThread() {
        if (variablesGraphStateThread == null) return;
        if (variablesGraphStateThread.getState() == State.TERMINATED) {
            if (variablesGraphStateThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
                loggerEvent.setMessageType(LoggerEvent.ERROR_HTTP_UNAUTHORIZED);
            else if (variablesGraphStateThread.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND ||
                    variablesGraphStateThread.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR)
                loggerEvent.setMessageType(LoggerEvent.ERROR_HTTP_NOT_FOUND);
            else {
                String fileCsvPath = variablesGraphStateThread.getGraphFilePath();
                if (fileCsvPath == null) loggerEvent.setMessageType(LoggerEvent.ERROR_NO_VALUES);
                else {
                    results.putFileItem(hashKey[0], fileCsvPath);
                    loggerEvent.setMessageType(LoggerEvent.ERROR_NONE);
                }
                addUrlAccessed(getCurrentAddress());
            }
            variablesGraphStateThread = null;
            logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
        }
    }

    /**
     * Counterpart of the events table handling for variables: it stores rows#path under the first
     * hash key, and zero rows or a missing path logs ERROR_NO_VALUES.
     */
    private synchronized void processVariablesTableStateThread() {
        if (variablesTableStateThread == null) return;
        if (variablesTableStateThread.getState() == State.TERMINATED) {
            if (variablesTableStateThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
                loggerEvent.setMessageType(LoggerEvent.ERROR_HTTP_UNAUTHORIZED);
            else if (variablesTableStateThread.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND ||
                    variablesTableStateThread.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR)
                loggerEvent.setMessageType(LoggerEvent.ERROR_HTTP_NOT_FOUND);
            else {
                int items = variablesTableStateThread.getRows();
                String fileTablePath = variablesTableStateThread.getTableFilePath();
                if (items == 0 || fileTablePath == null)
                    loggerEvent.setMessageType(LoggerEvent.ERROR_NO_VALUES);
                else {
                    results.putFileItem(hashKey[0], items + "#" + fileTablePath);
                    loggerEvent.setMessageType(LoggerEvent.ERROR_NONE);
                }
                addUrlAccessed(getCurrentAddress());
            }
            variablesTableStateThread = null;
            logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
        }
    }

    /**
     * Fixed 100 ms pause between polls. An interrupt during the sleep throws InterruptedException,
     * which unwinds through the handler to run and ends the whole pass.
     */
    private void waitAndSleep(Thread currentThread) throws InterruptedException {
        Thread.sleep(100);
    }

    /**
     * Resets the per-request fields and the shared event, then dispatches on the block's type. The
     * first matching instanceof wins, and a block of any other type only advances the logger step.
     */
    private void processBlockInfo(JGenericBlock block) throws InterruptedException {
        isProcessing = true;
        // urlRequest and params are reset to empty strings, while request and requestType keep
        // their previous values until a handler sets them.
        urlRequest = "";
        params = "";
        hashKey = null;
        if (loggerEvent != null) loggerEvent.clear();
        else loggerEvent = new LoggerEvent();
        loggerEvent.setBlockId(block.getId());
        if (block instanceof JVariableBlock) {
            proccessVariableInfo((JVariableBlock) block);
        } else if (block instanceof JTableVariableBlock) {
            processTableVariableInfo((JTableVariableBlock) block);
        } else if (block instanceof JGraphicVariableBlock) {
            processGraphicVariableInfo((JGraphicVariableBlock) block);
        } else if (block instanceof JEventBlock) {
            processEventsInfo((JEventBlock) block);
        } else if (block instanceof JTableEventBlock) {
            processEventsTableInfo((JTableEventBlock) block);
        } else if (block instanceof JGraphicEventBlock) {
            processEventsGraphicInfo((JGraphicEventBlock) block);
        } else if (block instanceof JNormBlock) {
            processNormInfo((JNormBlock) block);
        }
        // Called once per block whatever the handler returned, including its early error returns.
        logger.setCurrent(null, LoggerManager.DO_STEP);
        isProcessing = false;
    }

    /**
     * Array form used by the graph and table handlers; it copies into a Vector so both forms
     * follow one rule.
     */
    private String getVariableParam(Variable[] vars) {
        if (vars == null || vars.length == 0) return "";
        Vector<Variable> vectorVariables = new Vector<>(vars.length);
        for (Variable var : vars) vectorVariables.add(var);
        return getVariableParam(vectorVariables);
    }

    private String getVariableParam(Vector<Variable> vectorVariables) {
        if (vectorVariables == null || vectorVariables.size() == 0) return "";
        String deviceId = null;
        Vector<String> vectorIds = new Vector<>();
        String aditionalParam = "";
        for (Variable var : vectorVariables) {
            // Here only VAR_FREE variables get the device prefix, whereas the info request
            // prefixes every type except VAR_LINKED.
            if (var.getType() == Variable.VAR_FREE)
                aditionalParam = "?var=" + this.parameters.getDeviceId() + "." + var.getId();
            else aditionalParam = "?var=" + var.getId();
            // Duplicate parameters are dropped and first-seen order is kept; VAR_FREE "A" on
            // device "D" plus type 0 "B" give "?var=D.A?var=B".
            if (!vectorIds.contains(aditionalParam))
                vectorIds.add(aditionalParam);
        }
        // This local string shadows the params field, so the method returns the query without
        // changing the field, and callers assign it themselves.
        String params = "";
        for (String param : vectorIds) params += param;
        return params;
    }

    /**
     * Requests events as three fixed variables of the device, so device D1 gives
     * ?var=D1.HEVQ1?var=D1.HEVQ2?var=D1.HEVQ3. A null device gives an empty string, which leaves
     * only begin and end.
     */
    private String getEventsParam(String deviceId) {
        if (deviceId == null) return "";
        String params = "";
        params = "?var=" + deviceId + ".HEVQ1";
        params += "?var=" + deviceId + ".HEVQ2";
        params += "?var=" + deviceId + ".HEVQ3";
        return params;
    }

    /**
     * Splits variables into one vector per url string, each keeping input order. Every variable
     * lands in exactly one group, and the callers send one request per group.
     */
    private HashMap<String, Vector<Variable>> groupingVariablesByUrl(Vector<Variable> vectorVariables) {
        String url = null;
        HashMap<String, Vector<Variable>> hashMapVariablesByUrl = new HashMap<>();
        for (Variable var : vectorVariables) {
            // In embedded mode every variable goes to the parameters' address; otherwise only
            // VAR_FREE does, and the rest use their own url. Being a HashMap, the groups are
            // requested in no fixed order.
            if (Utils_2.embedded) url = parameters.getAddress().toString();
            else
                url = var.getType() == Variable.VAR_FREE ? parameters.getAddress().toString() : var.getUrl().toString();
            if (!hashMapVariablesByUrl.containsKey(url))
                hashMapVariablesByUrl.put(url, new Vector<Variable>());
            hashMapVariablesByUrl.get(url).add(var);
        }
        return hashMapVariablesByUrl;
    }

    /**
     * Builds the result keys for a group, dropping duplicates and skipping keys already present in
     * results; isAverage picks which cache is checked. An empty array tells the caller that every
     * key is cached, so that url is not requested.
     */
    private String[] getVariableGenericIds(Vector<Variable> vectorVariables, boolean isAverage) {
        String localHashKey = null;
        Vector<String> vectorHashKeys = new Vector<>();
        for (Variable var : vectorVariables) {
            // The key is built from the parameters' address and device, not from the group's url,
            // so a variable gives the same key whichever group it falls in.
            localHashKey = ResultsContainer.getVariableBlock(var, parameters.getAddress().toString(),
                    parameters.getDeviceId());
            if (!vectorHashKeys.contains(localHashKey))
                if ((isAverage && !results.containsVariableAvg(localHashKey)) ||
                        (!isAverage && !results.containsVariables(localHashKey)))
                    vectorHashKeys.add(localHashKey);
        }
        return vectorHashKeys.toArray(new String[vectorHashKeys.size()]);
    }

    /**
     * Handles an expression block. The Evaluator extracts the device variables, and each url group
     * with uncached keys gets one records.xml request with period=ALL, whose first value per key
     * is stored as an average. Returns false only when the expression is not of double type, and
     * processBlockInfo ignores the result.
     */
    private boolean proccessVariableInfo(JVariableBlock block) throws InterruptedException {
        String requestParams = null;
        String url = null;
        loggerEvent.setRequestType(LoggerEvent.REQUEST_VARIABLE);
        Evaluator evaluator = new Evaluator(block.getExpression());
        int resp = evaluator.analizeExpression();
        // Any result from analizeExpression other than TK_TYPE_DOUBLE logs ERROR_VAR_ANALIZE_ERROR
        // and fetches nothing.
        if (resp == Token.TK_TYPE_DOUBLE) {
            Vector<Variable> vectorVariables = Variable.parseVariables(evaluator.getDeviceVariables());
            HashMap<String, Vector<Variable>> hashMapVariablesByUrl = groupingVariablesByUrl(vectorVariables);
            // Clearing the parsed vector leaves the groups untouched, since they are separate
            // vectors holding the same Variable objects.
            vectorVariables.clear();
            vectorVariables = null;
            for (String localUrlRequest : hashMapVariablesByUrl.keySet()) {
                //Grouping by url of the variables
                loggerEvent.setUrl(localUrlRequest);
                hashKey = getVariableGenericIds(hashMapVariablesByUrl.get(localUrlRequest), true);
                // Every key for this url is already cached, so no request is made for it.
                if (hashKey.length == 0) continue;
                requestType = LoggerEvent.REQUEST_VARIABLE;
                urlRequest = localUrlRequest;
                request = "/services/user/records.xml";
                params = getVariableParam(hashMapVariablesByUrl.get(localUrlRequest));
                params += "?begin=" + parameters.getFromDate();
                params += "?end=" + parameters.getToDate();
                params += "?period=ALL";
                // No info thread is created here. No handler leaves variableInfoThread set when
                // its loop ends, so launchStateThread is not held back.
                variableStateThread = new VariableStateThread();
                // The loop ends when processVariablesStateThread sets the field to null after the
                // helper terminates; interrupt also nulls the field and makes the sleep throw.
                while (variableStateThread != null) {
                    launchStateThread(variableStateThread);
                    processVariablesStateThread();
                    waitAndSleep(Thread.currentThread());
                }
            }
        } else {
            loggerEvent.setMessageType(LoggerEvent.ERROR_VAR_ANALIZE_ERROR);
            logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
            return false;
        }
        return true;
    }

    /**
     * Requests a graph of the block's variables from logger/graph.xml, from the block's own url
     * when its variables are linked and otherwise from the parameters' address. Returns false with
     * ERROR_INTERNAL when no block key can be built.
     */
    private boolean processGraphicVariableInfo(JGraphicVariableBlock block) throws InterruptedException {
        this.hashKey = ResultsContainer.getIdBlock(block, parameters.getAddress().toString(),
                parameters.getDeviceId());
        if (this.hashKey == null) {
            loggerEvent.setMessageType(LoggerEvent.ERROR_INTERNAL);
            logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
            return false;
        }
        this.requestType = LoggerEvent.REQUEST_GRAPHS;
        if (block.isLinkedVariables() == true)
            this.urlRequest = block.getUrl().toString();
        else this.urlRequest = parameters.getAddress().toString();
        this.request = "/services/logger/graph.xml";
        this.params = getVariableParam(block.getVariables());
        if (block.getPeriod() < 0) {
            Date dateBegin = parameters.getFrom().getTime();
            long delta = parameters.getTo().getTime().getTime() - dateBegin.getTime();
            // A negative period stretches the span backwards by (values - 1) whole spans. With
            // delta 3,600,000 ms and 3 values, begin moves 7,200,000 ms before the from time, so
            // three one-hour spans end at the to time, and the period is 3600 seconds.
            long millisecods = block.getValues() - 1;
            millisecods *= delta;
            millisecods = dateBegin.getTime() - millisecods;
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(new Date(millisecods));

            this.params += "?begin=" + Utils_2.getStringDate(calendar);
            this.params += "?end=" + parameters.getToDate();
            this.params += "?period=" + ((int) (delta / 1000.0));

            // Here openInterval depends only on a positive value count; in the fixed-period branch
            // it depends on parameter type INTERVAL_MANUAL or INTERVAL_AUTO.
            if (block.getValues() > 0) this.params += "?openInterval=T";
        } else {
            this.params += "?begin=" + parameters.getFromDate();
            this.params += "?end=" + parameters.getToDate();
            this.params += "?period=" + block.getPeriod();
            if (parameters.getType() == RequestParameters.INTERVAL_AUTO ||
                    parameters.getType() == RequestParameters.INTERVAL_MANUAL) this.params += "?openInterval=T";
        }
        this.params += "?info=GRAPHINFO?info=VALUES";
        loggerEvent.setUrl(urlRequest);
        loggerEvent.setRequestType(requestType);
        // The helper is given the block's first key and the block itself; the loop runs until
        // processVariablesGraphStateThread drops it.
        variablesGraphStateThread = new VariablesGraphStateThread(this.hashKey[0], block);
        while (variablesGraphStateThread != null) {
            launchStateThread(variablesGraphStateThread);
            processVariablesGraphStateThread();
            waitAndSleep(Thread.currentThread());
        }
        return true;
    }

    /**
     * Requests a table of the block's variables from logger/table.xml, fetching variable info
     * first and the table after it. Returns false with ERROR_INTERNAL when no block key can be
     * built.
     */
    private boolean processTableVariableInfo(JTableVariableBlock block) throws InterruptedException {
        this.hashKey = ResultsContainer.getIdBlock(block, parameters.getAddress().toString(),
                parameters.getDeviceId());
        if (this.hashKey == null) {
            loggerEvent.setMessageType(LoggerEvent.ERROR_INTERNAL);
            logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
            return false;
        }
        this.requestType = LoggerEvent.REQUEST_VARIABLES;
        if (block.isLinkedVariables() == true)
            this.urlRequest = block.getUrl().toString();
        else this.urlRequest = parameters.getAddress().toString();
        this.request = "/services/logger/table.xml";
        this.params = getVariableParam(block.getVariables());
        if (block.getPeriod() < 0) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(parameters.getFrom().getTime());
            long delta = parameters.getTo().getTimeInMillis() - parameters.getFrom().getTimeInMillis();
            // Moves begin back by (values - 1) spans, counted in seconds. With delta 86,400,000 ms
            // and 7 values it subtracts 518,400 seconds, which is six days before the from time.
            calendar.add(GregorianCalendar.SECOND, -(int) ((block.getValues() - 1) * delta / 1000));
            // INTERVAL_LAST_MONTH uses the fixed period 2678400 instead of the span in seconds.
            int period = parameters.getType() == RequestParameters.INTERVAL_LAST_MONTH ?
                    2678400 : (int) (delta / 1000);
            this.params += "?begin=" + Utils_2.getStringDate(calendar);
            this.params += "?end=" + parameters.getToDate();
            this.params += "?period=" + period;
        } else {
            this.params += "?begin=" + parameters.getFromDate();
            this.params += "?end=" + parameters.getToDate();
            this.params += "?period=" + block.getPeriod();
        }
        this.params += "?info=TABLEINFO?info=VALUES";
        loggerEvent.setRequestType(requestType);
        loggerEvent.setUrl(urlRequest);
        Vector<Variable> vectorVariables = block.getArrayListVariables();
        // This NEW instance only triggers launchVariablesInfoThread, which replaces it with a
        // configured thread, or clears it when the block has no variables.
        variableInfoThread = new VariableInfoThread();
        variablesTableStateThread = new VariablesTableStateThread(hashKey[0], block);
        // Each pass advances both phases in order: info launch, info processing, then
        // launchStateThread, which waits until the info field is cleared, so the table request
        // always follows the info result.
        while (variablesTableStateThread != null) {
            launchVariablesInfoThread(vectorVariables);
            processVariablesInfoThread(vectorVariables);
            launchStateThread(variablesTableStateThread);
            processVariablesTableStateThread();
            waitAndSleep(Thread.currentThread());
        }
        return true;
    }

    /**
     * Fetches the event lists of one device from records.xml, using the linked event's url and
     * device when it is linked and otherwise the parameters' address and device.
     */
    private boolean processEventsInfo(JEventBlock block) throws InterruptedException {
        String deviceId = null;
        if (block.getDeviceEventInfo().isLinkedEvent()) {
            urlRequest = block.getDeviceEventInfo().getUrl().toString();
            deviceId = block.getDeviceEventInfo().getDeviceId();
        } else {
            urlRequest = parameters.getAddress().toString();
            deviceId = parameters.getDeviceId();
        }
        this.hashKey = ResultsContainer.getIdBlock(block, urlRequest, deviceId);
        if (this.hashKey == null) {
            loggerEvent.setMessageType(LoggerEvent.ERROR_INTERNAL);
            logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
            return false;
        }
        // Events already cached under this block key are not requested again, and no event is
        // posted for that case.
        if (results.containsEvents(this.hashKey[0])) return false;
        this.requestType = LoggerEvent.REQUEST_EVENTS;
        this.request = "/services/user/records.xml";
        // Events requests carry only begin and end, with no period piece.
        this.params = getEventsParam(deviceId);
        this.params += "?begin=" + parameters.getFromDate();
        this.params += "?end=" + parameters.getToDate();
        loggerEvent.setRequestType(requestType);
        loggerEvent.setUrl(urlRequest);
        loggerEvent.setDevice(deviceId);
        eventsStateThread = new EventsStateThread(deviceId);
        while (eventsStateThread != null) {
            launchStateThread(eventsStateThread);
            processEventsStateThread();
            waitAndSleep(Thread.currentThread());
        }
        return true;
    }

    /**
     * Works like processEventsInfo, but the helper turns the events into a table file, and there
     * is no cache check on the block key before the request.
     */
    private boolean processEventsTableInfo(JTableEventBlock block) throws InterruptedException {
        String deviceId = null;
        if (block.getDeviceEventInfo().isLinkedEvent()) {
            urlRequest = block.getDeviceEventInfo().getUrl().toString();
            deviceId = block.getDeviceEventInfo().getDeviceId();
        } else {
            urlRequest = parameters.getAddress().toString();
            deviceId = parameters.getDeviceId();
        }
        this.hashKey = ResultsContainer.getIdBlock(block, urlRequest, deviceId);
        if (this.hashKey == null) {
            loggerEvent.setMessageType(LoggerEvent.ERROR_INTERNAL);
            logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
            return false;
        }
        this.requestType = LoggerEvent.REQUEST_EVENTS_TABLE;
        this.request = "/services/user/records.xml";
        this.params = getEventsParam(deviceId);
        this.params += "?begin=" + parameters.getFromDate();
        this.params += "?end=" + parameters.getToDate();
        loggerEvent.setRequestType(requestType);
        loggerEvent.setUrl(urlRequest);
        loggerEvent.setDevice(deviceId);
        eventsTableStateThread = new EventsTableStateThread(deviceId, hashKey[0], block);
        // The helper is seeded with events already cached in results under the device.
        if (results.containsEvents(ResultsContainer.getEventsBlock(urlRequest, deviceId)))
            eventsTableStateThread.setValues(deviceId, results.getEventsLists().get(ResultsContainer.getEventsBlock(urlRequest, deviceId)));
        while (eventsTableStateThread != null) {
            launchStateThread(eventsTableStateThread);
            processEventsTableStateThread();
            waitAndSleep(Thread.currentThread());
        }
        return true;
    }

    /**
     * Graph counterpart of processEventsTableInfo; the helper produces a graph file path instead
     * of a table.
     */
    private boolean processEventsGraphicInfo(JGraphicEventBlock block) throws InterruptedException {
        String deviceId = null;
        if (block.getDeviceEventInfo().isLinkedEvent()) {
            urlRequest = block.getDeviceEventInfo().getUrl().toString();
            deviceId = block.getDeviceEventInfo().getDeviceId();
        } else {
            urlRequest = parameters.getAddress().toString();
            deviceId = parameters.getDeviceId();
        }
        this.hashKey = ResultsContainer.getIdBlock(block, urlRequest, deviceId);
        if (this.hashKey == null) {
            loggerEvent.setMessageType(LoggerEvent.ERROR_INTERNAL);
            logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
            return false;
        }
        this.requestType = LoggerEvent.REQUEST_EVENTS_GRAPH;
        this.request = "/services/user/records.xml";
        this.params = getEventsParam(deviceId);
        this.params += "?begin=" + parameters.getFromDate();
        this.params += "?end=" + parameters.getToDate();
        loggerEvent.setRequestType(requestType);
        loggerEvent.setUrl(urlRequest);
        loggerEvent.setDevice(deviceId);
        eventsGraphStateThread = new EventsGraphStateThread(deviceId, hashKey[0], block);
        // Seeding happens before the first launchStateThread call in the loop, so the cached list
        // is in place before the helper starts.
        if (results.containsEvents(ResultsContainer.getEventsBlock(urlRequest, deviceId)))
            eventsGraphStateThread.setValues(deviceId, results.getEventsLists().get(ResultsContainer.getEventsBlock(urlRequest, deviceId)));
        while (eventsGraphStateThread != null) {
            launchStateThread(eventsGraphStateThread);
            processEventsGraphStateThread();
            waitAndSleep(Thread.currentThread());
        }
        return true;
    }

    /**
     * Rewrites one url group in place before its requests, so that each of VI1, VI2 and VI3 is
     * asked for under both its base id and its paired id.
     */
    private void preProcessNormInfo(Filter filter, Vector<Variable> vectorVariables) {
        // Only VOLTAGE_QUALITY filters are rewritten.
        if (filter == null || vectorVariables == null || Filter.VOLTAGE_QUALITY != filter.getType()) return;

        // Paired ids become base ids and any valid info is invalidated, so only info returned by
        // this request counts in postProcessNormInfo. A group holding VI12 becomes [VI1] here and
        // then [VI1, VI12] below.
        for (Variable varTemp : vectorVariables) {
            if ("VI12".equals(varTemp.getId())) varTemp.setId("VI1");
            else if ("VI23".equals(varTemp.getId())) varTemp.setId("VI2");
            else if ("VI31".equals(varTemp.getId())) varTemp.setId("VI3");
            if (varTemp.hasValidVariableInfo()) varTemp.getVariableInfo().invalidate();
        }
        // A group that already held both VI1 and VI12 ends as [VI1, VI1, VI12, VI12];
        // getVariableParam and getVariableGenericIds then drop the repeats.
        Variable variable2;
        // For each base id of this url group a clone is added to the group under the paired id, so
        // VI1 also requests VI12, VI2 requests VI23 and VI3 requests VI31. A copy of the group is
        // read, as the clones are added to the group itself.
        for (Variable variable1 : new Vector<Variable>(vectorVariables)) {
            variable2 = variable1.clone();
            if ("VI1".equals(variable2.getId())) {
                variable2.setId("VI12");
                vectorVariables.add(variable2);
            } else if ("VI2".equals(variable2.getId())) {
                variable2.setId("VI23");
                vectorVariables.add(variable2);
            } else if ("VI3".equals(variable2.getId())) {
                variable2.setId("VI31");
                vectorVariables.add(variable2);
            }
        }
    }

    /**
     * Runs after the group's requests and picks, for each base variable, whichever of its two ids
     * came back with valid info.
     */
    private void postProcessNormInfo(Filter filter, Vector<Variable> vectorVariables) {
        if (filter == null || vectorVariables == null || Filter.VOLTAGE_QUALITY != filter.getType()) return;
        // Each base variable of the group takes the id, and a clone of the info, of the first group
        // entry with valid info that matches its base or paired id. Originals precede the appended
        // clones, so the base id wins whenever its info is valid.
        for (Variable varFilter : vectorVariables) {
            // For group [VI1, VI12] where only VI12 received info, the VI1 entry takes id VI12 and
            // a clone of that info. If neither has valid info, the entry stays VI1 with its
            // invalidated info.
            for (Variable variable : vectorVariables) {
                if (variable.hasValidVariableInfo()) {
                    VariableInfo varInfo = variable.getVariableInfo();
                    if ("VI1".equals(varFilter.getId()) && ("VI1".equals(variable.getId()) || "VI12".equals(variable.getId()))) {
                        varFilter.setId(variable.getId());
                        varFilter.setVariableInfo(varInfo.clone());
                        break;
                    } else if ("VI2".equals(varFilter.getId()) && ("VI2".equals(variable.getId()) || "VI23".equals(variable.getId()))) {
                        varFilter.setId(variable.getId());
                        varFilter.setVariableInfo(varInfo.clone());
                        break;
                    } else if ("VI3".equals(varFilter.getId()) && ("VI3".equals(variable.getId()) || "VI31".equals(variable.getId()))) {
                        varFilter.setId(variable.getId());
                        varFilter.setVariableInfo(varInfo.clone());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Handles norm blocks. It fetches the filter's variables per url with period=FILE, together
     * with their info, and for advanced blocks it builds an XML table from the cached values. A
     * parameterization block fetches only the info.
     */
    private boolean processNormInfo(JNormBlock block) throws InterruptedException {
        String localUrlRequest = null;
        String localParams = null;
        Filter filter = block.getFilter();
        if (filter == null) {
            loggerEvent.setMessageType(LoggerEvent.ERROR_INTERNAL);
            logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
            return false;
        }
        Vector<Variable> vectorVariables = null;
        HashMap<String, Vector<Variable>> hashMapVariablesByUrl = groupingVariablesByUrl(filter.getVariables());
        for (String url : hashMapVariablesByUrl.keySet()) {
            //Grouping by url of the variables
            vectorVariables = hashMapVariablesByUrl.get(url);
            this.preProcessNormInfo(filter, vectorVariables);
            // Uses the whole-vector cache, not the average cache: keys already stored as vectors
            // are skipped, and a group with no keys left is not requested.
            hashKey = getVariableGenericIds(vectorVariables, false);
            if (hashKey.length == 0) continue;
            requestType = LoggerEvent.REQUEST_VARIABLES;
            urlRequest = url;
            request = "/services/user/records.xml";
            params = getVariableParam(vectorVariables);
            params += "?begin=" + parameters.getFromDate();
            params += "?end=" + parameters.getToDate();
            // period=FILE goes with REQUEST_VARIABLES, which stores whole value vectors per key.
            params += "?period=FILE";
            loggerEvent.setRequestType(LoggerEvent.REQUEST_VARIABLES);
            loggerEvent.setUrl(url);
            // Both helpers start as NEW. The group's info request runs first, and the state
            // request follows once the info result is processed.
            variableInfoThread = new VariableInfoThread();
            variableStateThread = new VariableStateThread();
            // For a JNormParameterBlock the loop waits only for the info thread and never launches
            // the state helper, so no values are fetched for it.
            boolean isParameterization = block instanceof JNormParameterBlock;
            while ((!isParameterization && variableStateThread != null) ||
                    (isParameterization && variableInfoThread != null)) {
                launchVariablesInfoThread(vectorVariables);
                processVariablesInfoThread(vectorVariables);
                if (!(block instanceof JNormParameterBlock)) {
                    launchStateThread(variableStateThread);
                    processVariablesStateThread();
                }
                waitAndSleep(Thread.currentThread());
            }
            // Runs even when the loop ended on the info thread alone, so parameterization blocks
            // also get their base ids resolved.
            this.postProcessNormInfo(filter, vectorVariables);
        }
        // The table is built from results.getVariablesLists, which holds the vectors stored by the
        // REQUEST_VARIABLES branch for this block and for earlier blocks.
        if (block instanceof JNormAdvancedBlock) {
            hashKey = ResultsContainer.getIdBlock(block, parameters.getAddress().toString(), parameters.getDeviceId());
            if (hashKey == null || hashKey.length == 0) {
                loggerEvent.setMessageType(LoggerEvent.ERROR_INTERNAL);
                logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
                return false;
            }
            // A table already stored for this block is not rebuilt, and that case is logged as
            // ERROR_INTERNAL.
            if (results.containsFileItem(hashKey[0])) {
                loggerEvent.setMessageType(LoggerEvent.ERROR_INTERNAL);
                logger.addEvent(loggerEvent, LoggerManager.DO_NOTHING);
                return false;
            }
            FilterResult filterResult = new FilterResult(parameters.getAddress(), parameters.getDeviceId(),
                    filter, results.getVariablesLists());
            XMLTableNorm tableNorm = new XMLTableNorm((JNormAdvancedBlock) block, filterResult);
            Document doc = tableNorm.createTableXml();
            // A null document stores nothing, and the method still returns true.
            if (doc != null) {
                try {
                    String xmlTableFile = FileXmlManager.getItemsTempFileDir();
                    FileXmlManager.saveXmlToFile(doc, xmlTableFile, block.getId() + ".xml");
                    xmlTableFile = FileXmlManager.getFileName(xmlTableFile, block.getId(), "xml");
                    // The stored item is rows#path, with rows counted as the row elements of the
                    // built document; 5 rows give "5#" followed by the name getFileName returns
                    // for the block.
                    int items = doc.getElementsByTagName("row").getLength();
                    results.putFileItem(hashKey[0], items + "#" + xmlTableFile);
                } catch (IOException e) {
                    // A save failure prints the trace and returns false, and no logger event is
                    // posted for it.
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Posts COMM_START, processes every block in order with grid blocks expanded into their
     * children, and then posts COMM_ENDS.
     */
    @Override
    public void run() {
        try {
            // interrupt sets parameters to null, so a run that starts after an interrupt returns
            // here.
            if (this.parameters == null) return;
            if (this.blockSet == null || this.blockSet.isEmpty()) return;
            if (loggerEvent != null) {
                loggerEvent.clear();
                loggerEvent.setMessageType(LoggerEvent.COMM_START);
            }
            if (logger != null) logger.setCurrent(loggerEvent, LoggerManager.DO_NOTHING);
            JGridBlock gridBlock = null;
            for (int i = 0; i < this.blockSet.size(); i++) {
                // Only one level is expanded: the children of a grid block go straight to
                // processBlockInfo.
                if (this.blockSet.get(i) instanceof JGridBlock) {
                    gridBlock = (JGridBlock) this.blockSet.get(i);
                    for (int j = 0; j < gridBlock.getBlocks().size(); j++)
                        processBlockInfo(gridBlock.getBlocks().get(j));
                } else processBlockInfo(this.blockSet.get(i));
                // Short pause after each top-level block, grid blocks included, on top of the 100
                // ms polling pauses.
                Thread.sleep(50);
            }
            if (loggerEvent != null) {
                loggerEvent.clear();
                loggerEvent.setMessageType(LoggerEvent.COMM_ENDS);
            }
            if (logger != null) logger.setCurrent(loggerEvent, LoggerManager.DO_NOTHING);
        } catch (InterruptedException e) {
            // An interrupt ends the run here, so COMM_ENDS is never posted.
            System.out.println("CommunicationEngineThread : " + e.getMessage());
        }
    }

    /**
     * Stops the engine from another thread: it interrupts this thread and every live helper, drops
     * the helpers, and releases the blocks, logger, event, parameters and results.
     */
    @Override
    public void interrupt() {
        // Interrupting this thread first makes its current sleep throw, and nulling each helper
        // field also ends whichever polling loop tests that field.
        super.interrupt();
        if (this.eventsStateThread != null) {
            this.eventsStateThread.interrupt();
            this.eventsStateThread.clear();
            this.eventsStateThread = null;
        }
        if (this.variableStateThread != null) {
            this.variableStateThread.interrupt();
            this.variableStateThread = null;
        }
        if (this.variablesGraphStateThread != null) {
            this.variablesGraphStateThread.interrupt();
            this.variablesGraphStateThread = null;
        }
        if (this.variablesTableStateThread != null) {
            this.variablesTableStateThread.interrupt();
            this.variablesTableStateThread = null;
        }
        if (this.variableInfoThread != null) {
            this.variableInfoThread.interrupt();
            this.variableInfoThread = null;
        }
        if (this.eventsTableStateThread != null) {
            this.eventsTableStateThread.interrupt();
            this.eventsTableStateThread = null;
        }
        if (this.eventsGraphStateThread != null) {
            this.eventsGraphStateThread.interrupt();
            this.eventsGraphStateThread = null;
        }
        // urlsAccessed is not released, so getUrlsAccessed still returns the addresses gathered
        // before the interrupt.
        this.blockSet = null;
        this.logger = null;
        this.loggerEvent = null;
        this.parameters = null;
        this.results = null;
    }


}
