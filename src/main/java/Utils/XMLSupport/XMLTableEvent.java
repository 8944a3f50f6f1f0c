/*
 * Builds the XML for an event table from an EventList in one of three layouts chosen by the
 * block's runtime type. The layouts are a chronological history grouped by timestamp, a
 * threshold-by-interval duration matrix, or a single CBEMA row of OK and NOK summaries.
 * createTableXml runs the inherited table setup, filters events by the block's interruption, sag
 * and overvoltage flags, and passes that list to one builder before applying the inherited
 * defaults. Each builder appends a header description and then rows to the document root.
 */
package Utils.XMLSupport;

import Base.Events.EventCBEMAValues;
import Base.Events.EventDurationArray;
import Base.Events.EventList;
import Base.JBlocks.JTableEventBlock;
import Base.JBlocks.JTableEventCBEMABlock;
import Base.JBlocks.JTableEventDurationBlock;
import Base.Language;

import Beans.Events.Event;
import Beans.Graphics.Interval;
import Beans.Graphics.Threshold;

import Utils.Utils_2;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLTableEvent extends XmlTable {

    /**
     * Must be non-null by the time createTableXml runs, since it is dereferenced there without a
     * check.
     */
    protected EventList eventList;
    /**
     * Prefix for the historic table's column ids. A null id makes the historic layout append
     * nothing, while the duration and CBEMA layouts never read it.
     */
    protected String deviceId;

    public XMLTableEvent(JTableEventBlock block, EventList eventList, String deviceId) {
        super(block);

        this.eventList = eventList;
        this.deviceId = deviceId;
    }

    //==============================
    // Criar o XML da tabela
    //==============================
    @Override
    public Document createTableXml() {
        // Returns null before writing anything when either the block or the document is missing.
        if (this.block == null)
            return null;
        if (this.xmlDoc == null)
            return null;

        // The inherited setup runs first, so the layout-specific header and rows are appended
        // after whatever it writes.
        super.createTableXml();

        // A null list aborts with null even though the inherited setup has already run, so the
        // document may hold that setup without any rows.
        Vector<Event> activeList = this.eventList.getActiveList(
                ((JTableEventBlock) this.block).isShowInterruption(),
                ((JTableEventBlock) this.block).isShowSag(),
                ((JTableEventBlock) this.block).isShowOverVoltage());
        if (activeList == null)
            return null;

        // The two specialized block types are tested first, so the historic layout is used only
        // when the block is neither. The builders' boolean results are ignored.
        if (this.block instanceof JTableEventDurationBlock)
            this.createDurationTableXml(activeList);

        else if (this.block instanceof JTableEventCBEMABlock)
            this.createCBEMATableXml(activeList);

        else if (this.block instanceof JTableEventBlock)
            this.createHistoricTableXml(activeList);

        // Called last, once the chosen builder has appended every row.
        this.setDefaultTableValue();

        return this.xmlDoc;
    }

    protected Vector<Event> getActiveList() {
        // Compact mode wins in both branches, so the phase III flag decides between the
        // three-phase and the normal list only when compact is off.
        if (this.isShowPhaseIII())
            if (this.isCompact())
                return this.eventList.getListaCompactada();
            else
                return this.eventList.getListaTrifasica();
        else if (this.isCompact())
            return this.eventList.getListaCompactada();
        else
            return this.eventList.getListaNormal();
    }


    //==============================================================//
    // CRIA A TABELA DO HISTORICO DE EVENTOS
    // Montar structure
    //==============================================================//
    private boolean createHistoricTableXml(Vector<Event> activeList) {
        // Requires the document and a device id; if either is missing it returns false with
        // nothing appended.
        if (this.xmlDoc == null)
            return false;

        if (this.deviceId == null)
            return false;

        Element rowElement = null;
        Object calStart = null;
        Object calEnd = null;

        // The pattern runs from day down to milliseconds, so two events share a row only if their
        // timestamps match to the millisecond. The same string becomes the row id and the date
        // cell.
        String dateFormat = "ddMMyyyyHHmmssSSS";
        String lastEventDate = null;
        String currentEventDate = null;
        Object root = null;

        // montar texto do valor
        XMLElementText xmlTable = new XMLElementText();

        //======================
        // header
        //======================
        Vector<HeaderInfo> arHeader = new Vector<HeaderInfo>();
        // The date column comes first. It is followed by either one combined HEVQ column for phase
        // III or one HEVQ1 to HEVQ3 column per enabled phase, so with phases 1 and 3 enabled the
        // header has three entries.
        arHeader.add(new HeaderInfo("DATE", "IDS_00922", HeaderInfo.TEXT_ID));

        if (this.isShowPhaseIII())
            arHeader.add(new HeaderInfo(this.deviceId + ".HEVQ", ".", HeaderInfo.TEXT_STR));
        else {
            if (this.isShowPhase1())
                arHeader.add(new HeaderInfo(this.deviceId + ".HEVQ1", ".", HeaderInfo.TEXT_STR));
            if (this.isShowPhase2())
                arHeader.add(new HeaderInfo(this.deviceId + ".HEVQ2", ".", HeaderInfo.TEXT_STR));
            if (this.isShowPhase3())
                arHeader.add(new HeaderInfo(this.deviceId + ".HEVQ3", ".", HeaderInfo.TEXT_STR));
        }

        // The header description is appended before the icons and rows, keeping it first under the
        // root.
        this.xmlDoc.getDocumentElement().appendChild(this.createTableInfoXml(arHeader));

        // ICONES: interrupção, sobretensão, afundamento
        Element imageElement = this.getEventTypeImage(Event.INTERRUPTION);
        if (imageElement != null)
            this.xmlDoc.getDocumentElement().appendChild(imageElement);
        imageElement = this.getEventTypeImage(Event.OVERVOLTAGE);
        if (imageElement != null)
            this.xmlDoc.getDocumentElement().appendChild(imageElement);
        imageElement = this.getEventTypeImage(Event.SAG);
        if (imageElement != null)
            this.xmlDoc.getDocumentElement().appendChild(imageElement);

        // loop de eventos
        for (Event event : activeList) {
            // Grouping depends on list order. Consecutive events with equal timestamp strings
            // share a row, but equal timestamps separated by a different one produce separate
            // rows.
            currentEventDate = Utils_2.getStringDate(event.getCalendarDateTime().getTime(), dateFormat);

            //======================
            // Start new data
            //======================
            if (lastEventDate == null || (lastEventDate != null && !lastEventDate.equals(currentEventDate))) {
                // Colocar a data precedente
                if (rowElement != null)
                    this.xmlDoc.getDocumentElement().appendChild(rowElement);

                // The finished row was appended just above. The new row stays open in rowElement
                // until the next timestamp change or the end of the loop.
                lastEventDate = currentEventDate;
                // ROW LINHA
                rowElement = this.xmlDoc.createElement("row");
                rowElement.appendChild(this.xmlDoc.createElement("id"));
                rowElement.getLastChild().setTextContent(lastEventDate);
                rowElement.appendChild(this.xmlDoc.createElement("size"));
                rowElement.getLastChild().setTextContent("-5");

                // COLUMN PRIMEIRO
                Element buffer = this.xmlDoc.createElement("column");
                buffer.appendChild(this.xmlDoc.createElement("id"));
                buffer.getLastChild().setTextContent("DATE");
                xmlTable.clear();
                xmlTable.addDate(lastEventDate, null);
                buffer.appendChild(xmlTable.getXmlContent(this.xmlDoc));
                rowElement.appendChild(buffer);
            }

            // evitar fase não visivel
            if (!this.isPhaseAllowed(event.getPhase(), this.isShowPhaseIII()))
                continue;

            //======================
            // Colocar o event
            //======================
            // column
            Element buffer = this.xmlDoc.createElement("column");
            buffer.appendChild(this.xmlDoc.createElement("id"));

            // In phase III mode every event lands in the single HEVQ column; otherwise the event's
            // own id names the column.
            if (this.isShowPhaseIII())
                buffer.getLastChild().setTextContent(this.deviceId + ".HEVQ");
            else
                buffer.getLastChild().setTextContent(event.getId());

            // image type
            switch (event.getEventType()) {
                case Event.INTERRUPTION:
                    buffer.appendChild(this.xmlDoc.createElement("image"));
                    buffer.getLastChild().appendChild(this.xmlDoc.createElement("imageId"));
                    buffer.getLastChild().getLastChild().setTextContent("EVENT_INTERRUPTION");
                    break;
                case Event.SAG:
                    buffer.appendChild(this.xmlDoc.createElement("image"));
                    buffer.getLastChild().appendChild(this.xmlDoc.createElement("imageId"));
                    buffer.getLastChild().getLastChild().setTextContent("EVENT_SAG");
                    break;
                case Event.OVERVOLTAGE:
                    buffer.appendChild(this.xmlDoc.createElement("image"));
                    buffer.getLastChild().appendChild(this.xmlDoc.createElement("imageId"));
                    buffer.getLastChild().getLastChild().setTextContent("EVENT_OVERVOLTAGE");
                    break;
            }

            // texto do event
            xmlTable.clear();
            // Cell text reads value (duration - Vm average - Va previous). The duration, prefixed
            // with > when the end was forced, is skipped when it is exactly 0.0, which leaves
            // "value ( - Vm ...".
            xmlTable.addValue(event.getValue(), 2, 2);
            xmlTable.addText(" (");
            if (event.getDuration() != 0.0) {
                if (event.isEndForced())
                    xmlTable.addText(">");
                xmlTable.addText(Utils_2.getDuration2String(event.getDuration()));
            }
            xmlTable.addText(" - Vm ");
            xmlTable.addValue(event.getAverageValue(), 2, 2);
            xmlTable.addText(" - Va ");
            xmlTable.addValue(event.getPreviousValue(), 2, 2);
            xmlTable.addText(")");
            buffer.appendChild(xmlTable.getXmlContent(this.xmlDoc));

            // colocar
            rowElement.appendChild(buffer);
            buffer = null;
        }

        // Colocar a último
        if (rowElement != null)
            this.xmlDoc.getDocumentElement().appendChild(rowElement);

        return true;
    }

    //==============================================================//
    // CRIA A TABELA DE DURAÇÃO DE EVENTOS
    // Montar structure
    //==============================================================//
    private boolean createDurationTableXml(Vector<Event> activeList) {
        if (this.xmlDoc == null)
            return false;

        // Guards the casts below, so this builder does nothing for any other block type.
        if (!(this.block instanceof JTableEventDurationBlock))
            return false;

        // Both flags, together with the three per-phase flags, are passed through to every cell's
        // result text.
        boolean showDuration = ((JTableEventBlock) this.block).isAddDuration();
        boolean showPhases = ((JTableEventBlock) this.block).isAddPhases();
        Element rowElement = null;
        String info = null;


        // montar texto do valor
        XMLElementText xmlTable = new XMLElementText();

        // get thresholds
        Vector<Threshold> arThreshold = ((JTableEventDurationBlock) this.block).getThresholds();

        // get intervals
        Vector<Interval> arInterval = ((JTableEventDurationBlock) this.block).getIntervalSet().getIntervals();

        //======================
        // header
        //======================
        Vector<HeaderInfo> arHeader = new Vector<HeaderInfo>();
        int intervalIndex = 0;
        // A label column INTERVALO comes first, then INTERVAL0, INTERVAL1 and onward in
        // interval-list order. The cells reuse these ids, so header index and body index match.
        arHeader.add(new HeaderInfo("INTERVALO", "Intervalo", HeaderInfo.TEXT_ID));

        for (Interval obj : arInterval) {
            arHeader.add(new HeaderInfo("INTERVAL" + intervalIndex, obj.getFormattedString(), HeaderInfo.TEXT_STR));
            intervalIndex++;
        }

        this.xmlDoc.getDocumentElement().appendChild(this.createTableInfoXml(arHeader));

        //======================
        // Montar body
        //======================
        EventDurationArray durationArray = new EventDurationArray(arThreshold, arInterval,
                activeList, this.isShowPhaseIII());

        // loop de arThreshold
        for (int thresholdIndex = 0; thresholdIndex < arThreshold.size(); thresholdIndex++) {
            //======================
            // row
            //======================
            rowElement = this.xmlDoc.createElement("row");
            rowElement.appendChild(this.xmlDoc.createElement("id"));
            rowElement.getLastChild().setTextContent("ID");
            rowElement.appendChild(this.xmlDoc.createElement("size"));
            rowElement.getLastChild().setTextContent("-5");

            // texto de Threshold
            Element buffer = this.xmlDoc.createElement("column");
            buffer.appendChild(this.xmlDoc.createElement("id"));
            buffer.getLastChild().setTextContent("INTERVALO");
            xmlTable.clear();
            xmlTable.addText(arThreshold.get(thresholdIndex).getFormattedString());
            buffer.appendChild(xmlTable.getXmlContent(this.xmlDoc));
            rowElement.appendChild(buffer);

            // loop arInterval
            for (int intervalColumn = 0; intervalColumn < arInterval.size(); intervalColumn++) {
                buffer = this.xmlDoc.createElement("column");
                buffer.appendChild(this.xmlDoc.createElement("id"));
                buffer.getLastChild().setTextContent("INTERVAL" + intervalColumn);
                xmlTable.clear();
                // The interval column index comes first and the threshold row index second.
                info = durationArray.getResult(intervalColumn, thresholdIndex, showDuration,
                        showPhases, this.isShowPhase1(), this.isShowPhase2(), this.isShowPhase3());
                xmlTable.addText(info);
                buffer.appendChild(xmlTable.getXmlContent(this.xmlDoc));
                rowElement.appendChild(buffer);
            }

            this.xmlDoc.getDocumentElement().appendChild(rowElement);
        }

        return true;
    }

    //==============================================================//
    // CRIA A TABELA CBEMA DE EVENTOS
    // Montar structure
    //==============================================================//
    private boolean createCBEMATableXml(Vector<Event> activeList) {
        if (this.xmlDoc == null)
            return false;

        if (!(this.block instanceof JTableEventCBEMABlock))
            return false;

        // default table values
        boolean showDuration = ((JTableEventBlock) this.block).isAddDuration();
        boolean showPhases = ((JTableEventBlock) this.block).isAddPhases();
        // Both flags are fixed true, so the OK and NOK columns are always written and both if
        // blocks below always run.
        boolean showOk = true;
        boolean showNok = true;

        Element rowElement = null;
        String curveType = null;

        // montar texto do valor
        XMLElementText xmlTable = new XMLElementText();

        //======================
        // header
        //======================
        Vector<HeaderInfo> arHeader = new Vector<HeaderInfo>();
        Element buffer = null;
        // Header labels here are resolved through Language lookups, whereas the historic table
        // passes its key with TEXT_ID.
        arHeader.add(new HeaderInfo("CURVE", Language.get("IDS_15116"), HeaderInfo.TEXT_ID));
        arHeader.add(new HeaderInfo("OK", Language.get("IDS_15117"), HeaderInfo.TEXT_STR));
        arHeader.add(new HeaderInfo("NOK", Language.get("IDS_15118"), HeaderInfo.TEXT_STR));

        this.xmlDoc.getDocumentElement().appendChild(this.createTableInfoXml(arHeader));

        //======================
        // Montar body
        //======================
        EventCBEMAValues eventCbema = new EventCBEMAValues(activeList, 1, this.isShowPhaseIII(),
                showOk, showNok);
        // row
        rowElement = this.xmlDoc.createElement("row");
        rowElement.appendChild(this.xmlDoc.createElement("id"));
        rowElement.getLastChild().setTextContent("ID");
        rowElement.appendChild(this.xmlDoc.createElement("size"));
        rowElement.getLastChild().setTextContent("-5");

        // Nome da curva
        buffer = this.xmlDoc.createElement("column");
        buffer.appendChild(this.xmlDoc.createElement("id"));
        buffer.getLastChild().setTextContent("CURVE");
        // xmlTable is still empty from its creation, so the curve cell contains exactly "CBEMA".
        xmlTable.addText("CBEMA");
        buffer.appendChild(xmlTable.getXmlContent(this.xmlDoc));
        rowElement.appendChild(buffer);

        if (showOk) {
            buffer = this.xmlDoc.createElement("column");
            buffer.appendChild(this.xmlDoc.createElement("id"));
            buffer.getLastChild().setTextContent("OK");
            xmlTable.clear();
            // true requests the OK summary and false below requests NOK. Both use the same
            // duration, phase-list and per-phase flags.
            xmlTable.addText(eventCbema.getResult(true, showDuration,
                    showPhases, this.isShowPhase1(), this.isShowPhase2(), this.isShowPhase3()));
            buffer.appendChild(xmlTable.getXmlContent(this.xmlDoc));
            rowElement.appendChild(buffer);
        }

        if (showNok) {
            buffer = this.xmlDoc.createElement("column");
            buffer.appendChild(this.xmlDoc.createElement("id"));
            buffer.getLastChild().setTextContent("NOK");
            xmlTable.clear();
            xmlTable.addText(eventCbema.getResult(false, showDuration,
                    showPhases, this.isShowPhase1(), this.isShowPhase2(), this.isShowPhase3()));
            buffer.appendChild(xmlTable.getXmlContent(this.xmlDoc));
            rowElement.appendChild(buffer);
        }

        this.xmlDoc.getDocumentElement().appendChild(rowElement);

        return true;
    }

    // ==============
    // Image
    // ==============
    protected Element getEventTypeImage(int eventType) {
        // Returns null for a missing document, for any event type other than the three listed, or
        // when the image resource cannot be read.
        if (this.xmlDoc == null)
            return null;

        String imagePath = null;
        String imageId = null;
        Element returnValue = null;

        switch (eventType) {
            case Event.INTERRUPTION:
                // Each path starts at the classpath root. Each imageId has to equal the string the
                // historic cells write for that event type.
                imagePath = "/resources/images/interruption.gif";
                imageId = "EVENT_INTERRUPTION";
                break;
            case Event.SAG:
                imagePath = "/resources/images/sag.gif";
                imageId = "EVENT_SAG";
                break;
            case Event.OVERVOLTAGE:
                imagePath = "/resources/images/overvoltage.gif";
                imageId = "EVENT_OVERVOLTAGE";
                break;
            default:
                return null;
        }

        String base64Buffer = this.getBase64ImageFromResource(imagePath);
        if (base64Buffer != null) {
            // Add image
            returnValue = this.xmlDoc.createElement("image");

            returnValue.appendChild(this.xmlDoc.createElement("imageId"));
            returnValue.getLastChild().setTextContent(imageId);

            // The image travels as base64 text next to its id, so the XML needs no external file.
            returnValue.appendChild(this.xmlDoc.createElement("image64"));
            returnValue.getLastChild().setTextContent(base64Buffer);
        }

        return returnValue;
    }
}
