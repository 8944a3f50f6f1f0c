/*
 * Stores interruption, sag and overvoltage events, each tagged with a phase from 1 to 3, and
 * derives two more views from them. The normal list is filled by setListaNormal or addEvent.
 * compact merges same-phase events that meet within the hysteresis into the compacted list.
 * setTrifasica builds, from whichever of those two lists is active, a list of events seen on all
 * phases at once. Every insertion goes through insertarEvento, which keeps a list ordered by
 * binary search, attaches references to normal-list indexes and updates running minimum and
 * maximum durations and values. The flags compactados and trifasicaActiva pick which list and
 * which set of extremes the public readers and setters use, with the three-phase view taking
 * precedence.
 */
package Base.Events;

import Beans.Events.Event;

import java.util.Calendar;
import java.util.Vector;


// Event types: INTERRUPTION, SAG, NONE (unset) and OVERVOLTAGE, as defined in Event.
public class EventList {

    /**
     * Events as inserted, kept in the order search finds; the compacted and three-phase lists hold
     * references to indexes here.
     */
    private java.util.Vector<Event> listaNormal;
    /**
     * Built only by compact, and cleared by unCompact, delete or a change of hysteresis.
     */
    private java.util.Vector<Event> listaCompactada;
    /**
     * Rebuilt from scratch by every setTrifasica call.
     */
    private java.util.Vector<Event> listaTrifasica;
    /**
     * View selectors: with trifasicaActiva set the three-phase list is read, otherwise compactados
     * picks the compacted list over the normal one. setTrifasica raises trifasicaActiva only while
     * it builds; the flag stays set only through modTrifasicaActiva.
     */
    private boolean compactados, trifasicaActiva;
    /**
     * Gap in milliseconds, added to an event's end, within which compact still joins the next
     * event on the same phase.
     */
    private int histeresis;
    /**
     * Per-phase extremes indexed by phase minus 1. The C arrays belong to the compacted list and
     * are allocated only when compact runs; the others are allocated by the constructor.
     */
    private double[] minDuraciones, maxDuraciones, minDuracionesC, maxDuracionesC;
    /**
     * Single extremes for the three-phase list, where phases are not told apart.
     */
    private double minDuracionT, maxDuracionT;
    private double[] minValores, maxValores, minValoresC, maxValoresC;
    private double minValoresT, maxValoresT;


    /**
     * Thresholds read only by setListaNormal; NaN disables each filter.
     */
    private double forcedInterruptionValue;
    private double forcedSagValue;
    private double forcedOvervoltageValue;


    /**
     * Selectors for search; any other value makes it use the normal list.
     */
    public static final int LISTA_NORMAL = 0;
    public static final int LISTA_COMPACTADA = 1;
    public static final int LISTA_TRIFASICA = 2;

    public EventList() {
        // NaN for all three thresholds, so setListaNormal drops only events whose type is none of
        // the three.
        this(Double.NaN, Double.NaN, Double.NaN);
    }

    public EventList(double forcedInterruptionValue, double forcedSagValue, double forcedOvervoltageValue) {
        this.forcedInterruptionValue = forcedInterruptionValue;
        this.forcedSagValue = forcedSagValue;
        this.forcedOvervoltageValue = forcedOvervoltageValue;

        listaNormal = new java.util.Vector<Event>();
        listaCompactada = new java.util.Vector<Event>();
        listaTrifasica = new java.util.Vector<Event>();
        compactados = false;
        trifasicaActiva = false;
        histeresis = 0;
        // Both flags are false here, so this allocates the normal per-phase extremes.
        inicializarMaxMin(compactados);
    }

    /**
     * Returns the live vector, so changes made through it bypass ordering, references and
     * extremes.
     */
    public java.util.Vector<Event> getListaTrifasica() {
        return listaTrifasica;
    }

    public java.util.Vector<Event> getListaNormal() {
        return listaNormal;
    }


    public java.util.Vector<Event> getListaCompactada() {
        return listaCompactada;
    }


    public boolean isEmpty() {
        return (listaNormal.isEmpty() && listaTrifasica.isEmpty() && listaCompactada.isEmpty());
    }


    /**
     * Resets only the extremes the flags select: the compacted arrays when the argument is true,
     * else the three-phase scalars when trifasicaActiva is set, else the normal arrays. Minimums
     * start at positive infinity and maximums at negative infinity, so the first inserted event
     * replaces both; until then a getter returns these infinities.
     */
    private boolean inicializarMaxMin(boolean compactados) {
        if (compactados) {
            maxDuracionesC = new double[3];
            maxDuracionesC[0] = Double.NEGATIVE_INFINITY;
            maxDuracionesC[1] = Double.NEGATIVE_INFINITY;
            maxDuracionesC[2] = Double.NEGATIVE_INFINITY;
            minDuracionesC = new double[3];
            minDuracionesC[0] = Double.POSITIVE_INFINITY;
            minDuracionesC[1] = Double.POSITIVE_INFINITY;
            minDuracionesC[2] = Double.POSITIVE_INFINITY;
            maxValoresC = new double[3];
            maxValoresC[0] = Double.NEGATIVE_INFINITY;
            maxValoresC[1] = Double.NEGATIVE_INFINITY;
            maxValoresC[2] = Double.NEGATIVE_INFINITY;
            minValoresC = new double[3];
            minValoresC[0] = Double.POSITIVE_INFINITY;
            minValoresC[1] = Double.POSITIVE_INFINITY;
            minValoresC[2] = Double.POSITIVE_INFINITY;
        } else {
            if (trifasicaActiva) {
                maxDuracionT = Double.NEGATIVE_INFINITY;
                minDuracionT = Double.POSITIVE_INFINITY;
                maxValoresT = Double.NEGATIVE_INFINITY;
                minValoresT = Double.POSITIVE_INFINITY;
            } else {
                maxDuraciones = new double[3];
                maxDuraciones[0] = Double.NEGATIVE_INFINITY;
                maxDuraciones[1] = Double.NEGATIVE_INFINITY;
                maxDuraciones[2] = Double.NEGATIVE_INFINITY;
                minDuraciones = new double[3];
                minDuraciones[0] = Double.POSITIVE_INFINITY;
                minDuraciones[1] = Double.POSITIVE_INFINITY;
                minDuraciones[2] = Double.POSITIVE_INFINITY;
                maxValores = new double[3];
                maxValores[0] = Double.NEGATIVE_INFINITY;
                maxValores[1] = Double.NEGATIVE_INFINITY;
                maxValores[2] = Double.NEGATIVE_INFINITY;
                minValores = new double[3];
                minValores[0] = Double.POSITIVE_INFINITY;
                minValores[1] = Double.POSITIVE_INFINITY;
                minValores[2] = Double.POSITIVE_INFINITY;
            }
        }
        return true;
    }



    /**
     * Replaces the normal list with copies of the accepted events, inserted one by one so they end
     * up ordered and referenced whatever the argument's order. Interruptions and sags are kept
     * only when their value is at most a threshold lying in 0..100, and overvoltages only when
     * their value is at least a threshold above 100. With forcedSagValue 70, a sag of value 85 is
     * dropped and one of 60 kept.
     */
    public void setListaNormal(java.util.Vector<Event> listaNormal) {

        this.listaNormal.clear();
        // Resets the extremes the current flags select, which are also the ones the inserts below
        // update.
        inicializarMaxMin(compactados);

        for (Event it : listaNormal) {

            boolean toInsert = true;

            double value = it.getValue();

            switch (it.getEventType()) {

                case Event.INTERRUPTION: {

                    // A threshold that is NaN or outside 0..100 leaves interruptions unfiltered.
                    if (!Double.isNaN(forcedInterruptionValue) && forcedInterruptionValue >= 0 && forcedInterruptionValue <= 100 && value > forcedInterruptionValue)
                        toInsert = false;

                    break;
                }
                case Event.SAG: {

                    if (!Double.isNaN(forcedSagValue) && forcedSagValue >= 0 && forcedSagValue <= 100 && value > forcedSagValue)
                        toInsert = false;

                    break;

                }
                case Event.OVERVOLTAGE: {

                    // The threshold must exceed 100 to apply; NaN, or any value up to 100, keeps
                    // every overvoltage.
                    if (!Double.isNaN(forcedOvervoltageValue) && forcedOvervoltageValue > 100 && value < forcedOvervoltageValue)
                        toInsert = false;

                    break;

                }
                // NONE and any other unlisted type are always dropped.
                default: {

                    toInsert = false;

                    break;

                }

            }


            if (toInsert) insertarEvento(this.listaNormal, it);
        }
    }


    private boolean deleteCompactada() {
        listaCompactada.clear();
        return true;
    }

    private boolean deleteNormal() {
        listaNormal.clear();
        return true;
    }

    private boolean deleteTrifasica() {
        listaTrifasica.clear();
        return true;
    }

    /**
     * Stores a new Event filled from the argument at the position search finds, so the caller's
     * object is not the one stored. In the normal list the event records its index at insertion
     * time as a reference. In the other two lists it collects the indexes of overlapping normal
     * events instead, which needs at least one reference already present. The extremes the flags
     * select are then updated from the stored event.
     */
    private boolean insertarEvento(java.util.Vector<Event> listActive, Event eventoActive) {
        int posiActive[] = new int[1];
        Event eventoAct = new Event();

        eventoAct.copy(eventoActive);

        // Identity comparison picks the search selector; the position stays 0 when the list is
        // none of the three.
        if (listActive == listaNormal)
            search(eventoActive, LISTA_NORMAL, posiActive);
        if (listActive == listaCompactada)
            search(eventoActive, LISTA_COMPACTADA, posiActive);
        if (listActive == listaTrifasica)
            search(eventoActive, LISTA_TRIFASICA, posiActive);

        // search leaves an index from 0 to the list size, and adding there places the copy before
        // the first element not lower than it.
        if (posiActive[0] < 0) {
            listActive.add(eventoAct);
            posiActive[0] = listActive.size() - 1;
        } else
            listActive.add(posiActive[0], eventoAct);

        if (listActive == listaNormal) {
            listActive.get(posiActive[0]).addReferencia(posiActive[0]);
        } else {
            addReferenciasPorSolapamiento(listActive, posiActive[0]);
        }


        actualizarMinMaxDuraciones(eventoAct);
        actualizarMinMaxValores(eventoAct);

        return true;
    }


    /**
     * Removes the element at pos; an out-of-range pos is ignored.
     */
    private boolean eliminarEvento(java.util.Vector<Event> listActive, int pos) {
        if (pos >= 0 && pos < listActive.size())
            listActive.remove(pos);
        return true;
    }


    /**
     * NONE marks an empty slot, which simply takes eve. Overvoltages only merge with
     * overvoltages. A sag merged with an interruption becomes an interruption.
     */
    private boolean compactable(Event base, Event eve) {
        if (base.getEventType() == Event.NONE) {
            base.copy(eve);
            return true;
        }

        // compact keeps separate accumulators for overvoltages, so it never hands this method an
        // overvoltage with another type; such a mix would return false.
        if ((eve.getEventType() == Event.OVERVOLTAGE) || (base.getEventType() == Event.OVERVOLTAGE)) {
            if ((eve.getEventType() == Event.OVERVOLTAGE) && (base.getEventType() == Event.OVERVOLTAGE) &&
                    cuadranTiempos(base, eve)) {
                // cuadranTiempos has already stretched or cut base so it ends where eve starts, so
                // adding eve's duration makes base end where eve ends.
                actualizarEvento(base, eve);
                return true;
            }
        } else {
            // Only sags and interruptions reach here; an interruption on either side makes the
            // merged event an interruption.
            if (cuadranTiempos(base, eve)) {
                if ((base.getEventType() == Event.INTERRUPTION) || (eve.getEventType() == Event.INTERRUPTION))
                    base.setEventType(Event.INTERRUPTION);
                else
                    base.setEventType(Event.SAG);
                actualizarEvento(base, eve);
                return true;
            }
        }
        return false;
    }

    private boolean cuadranTiempos(Event base, Event eve) {
        return cuadranTiempos(base, eve, -1);
    }

    /**
     * Tests whether eve starts no later than base's end plus a hysteresis. If so it reshapes base
     * to end exactly at eve's start and returns true; otherwise base is unchanged and the result
     * is false. A hysteresis of -1 means the field is used. With base starting at 0 and lasting
     * 100 and a hysteresis of 20, an eve at 110 fits and base grows to 110, an eve at 80 overlaps
     * and base is cut to 80, and one at 130 does not fit. Durations are cast to int before being
     * added to the Calendar.
     */
    private boolean cuadranTiempos(Event base, Event eve, int histeresis) {

        Calendar inicBase = base.getCalendarDateTime();
        Calendar inicEve = eve.getCalendarDateTime();

        if (histeresis == -1)
            inicBase.add(Calendar.MILLISECOND, (int) base.getDuration() + this.histeresis);
        else
            inicBase.add(Calendar.MILLISECOND, (int) base.getDuration() + histeresis);


        // Equal times count as fitting, so a gap of exactly the hysteresis still merges.
        if (!inicBase.before(inicEve)) {
            Calendar finBase = base.getCalendarDateTime();
            finBase.add(Calendar.MILLISECOND, (int) base.getDuration());
            // Overlap: base shrinks to end at eve's start.
            if (finBase.after(inicEve)) {

                inicBase = base.getCalendarDateTime();

                base.setDuration(inicEve.getTimeInMillis() - inicBase.getTimeInMillis());
            } else
                base.setDuration(base.getDuration() + (inicEve.getTimeInMillis() - finBase.getTimeInMillis()));
            return true;
        } else
            return false;
    }


    /**
     * Phases 1 to 3 map to slots 0 to 2; in three-phase mode the single extreme is used whatever
     * the phase. A phase outside 1..3 outside three-phase mode throws
     * ArrayIndexOutOfBoundsException.
     */
    private boolean actualizarMinMaxDuraciones(Event eventoN) {
        if (eventoN.getDuration() < getMinDuracion(eventoN.getPhase() - 1))
            setMinDuracion(eventoN.getPhase() - 1, eventoN.getDuration());

        if (eventoN.getDuration() > getMaxDuracion(eventoN.getPhase() - 1))
            setMaxDuracion(eventoN.getPhase() - 1, eventoN.getDuration());

        return true;
    }

    /**
     * Same scheme as actualizarMinMaxDuraciones, applied to the event's value.
     */
    private boolean actualizarMinMaxValores(Event eventoAct) {
        if (eventoAct.getValue() < getMinValor(eventoAct.getPhase() - 1))
            setMinValor(eventoAct.getPhase() - 1, eventoAct.getValue());

        if (eventoAct.getValue() > getMaxValor(eventoAct.getPhase() - 1))
            setMaxValor(eventoAct.getPhase() - 1, eventoAct.getValue());

        return true;
    }


    /**
     * Builds three-phase events by walking the given list in its order. Per phase it keeps the
     * event currently running, and per type one open aggregate. For each event, phase slots that
     * no longer reach it are emptied, then aggregates whose type no longer runs are stored, then
     * the event is folded into its slot and aggregate. Slots are emptied before the aggregates are
     * checked because that check reads the slots. When the walk ends, the open aggregates are
     * stored and sag and interruption neighbours are trimmed.
     */
    private boolean construirTrifasica(java.util.Vector<Event> listActive) {
        Event[] eventoFase = new Event[3];

        eventoFase[0] = new Event();
        eventoFase[1] = new Event();
        eventoFase[2] = new Event();


        Event eventoTrifasicoSobretension = new Event();

        Event eventoTrifasicoSag = new Event();

        Event eventoTrifasicoInterruption = new Event();




        for (Event eventoAct : listActive) {


            eliminarMonofasicosAcabados(eventoFase, eventoAct);

            guardarTrifasicosAcabados(eventoFase, eventoTrifasicoSobretension, eventoTrifasicoSag, eventoTrifasicoInterruption);

            nuevoMonofasico(eventoFase, eventoTrifasicoSobretension, eventoTrifasicoSag, eventoTrifasicoInterruption, eventoAct);


        }

        // Aggregates still open when the list runs out are stored here; NONE means none was
        // started.
        if (eventoTrifasicoSobretension.getEventType() != Event.NONE)
            insertarEvento(listaTrifasica, eventoTrifasicoSobretension);

        if (eventoTrifasicoSag.getEventType() != Event.NONE)
            insertarEvento(listaTrifasica, eventoTrifasicoSag);

        if (eventoTrifasicoInterruption.getEventType() != Event.NONE)
            insertarEvento(listaTrifasica, eventoTrifasicoInterruption);


        // Runs after every aggregate is stored, since it compares neighbouring entries of the
        // finished list.
        ajustarTiemposTrifasicosHI();

        return true;
    }


    /**
     * Folds eve into base. The average becomes duration-weighted and the durations add. The value
     * keeps the lowest reading for a non-overvoltage eve and the highest for an overvoltage eve. A
     * base averaging 50 over 100 ms and an eve averaging 80 over 50 ms give (5000 + 4000) / 150 =
     * 60 over 150 ms. When both durations are 0 the average is NaN, from 0/0. Base takes eve's
     * end-forced flag.
     */
    private boolean actualizarEvento(Event base, Event eve) {
        double duracionT = eve.getDuration() + base.getDuration();

        base.setAverageValue((eve.getAverageValue() * eve.getDuration() + base.getAverageValue() * base.getDuration()) / duracionT);

        base.setDuration(base.getDuration() + eve.getDuration());

        if ((base.getValue() > eve.getValue()) && (eve.getEventType() != Event.OVERVOLTAGE))
            base.setValue(eve.getValue());
        else if ((base.getValue() < eve.getValue()) && (eve.getEventType() == Event.OVERVOLTAGE))
            base.setValue(eve.getValue());

        base.setEndForced(eve.isEndForced());

        return true;
    }

    /**
     * Empties a phase slot, by setting it to NONE, when its event no longer reaches eventoAct's
     * start with zero hysteresis. For other phases the test runs on a clone, so the slot is not
     * reshaped. On eventoAct's own phase a same-type slot is tested directly; if it fits, it is
     * cut or stretched to end at eventoAct's start, ready for nuevoMonofasico to add eventoAct's
     * duration. A different type on the same phase always empties the slot.
     */
    private boolean eliminarMonofasicosAcabados(Event[] eventoFase, Event eventoAct) {

        Event eve = null;

        for (int i = 1; i <= 3; i++) {

            eve = eventoFase[i - 1].clone();

            if (eve.getEventType() != Event.NONE) {
                if (i != eventoAct.getPhase()) {
                    if (!cuadranTiempos(eve, eventoAct, 0))
                        eventoFase[i - 1].setEventType(Event.NONE);
                } else {
                    if (eventoAct.getEventType() == eve.getEventType()) {
                        if (!cuadranTiempos(eventoFase[i - 1], eventoAct, 0))
                            eventoFase[i - 1].setEventType(Event.NONE);
                    } else
                        eventoFase[i - 1].setEventType(Event.NONE);
                }
            }

        }

        return true;
    }

    /**
     * Stores an aggregate in the three-phase list and marks it NONE once the phase slots stop
     * carrying its type. Overvoltage and sag aggregates are stored when no slot holds that type.
     * The interruption aggregate is stored as soon as fewer than three slots are interruptions.
     * Marking NONE lets the next concatenarTrifasico start a fresh aggregate by copying.
     */
    private boolean guardarTrifasicosAcabados(Event[] eventoFase, Event eventoTrifasicoSobretension, Event eventoTrifasicoSag, Event eventoTrifasicoInterruption) {

        boolean sobretension = false;
        boolean hueco = false;
        boolean interrupcion = false;
        int contadorI = 0;

        for (int i = 0; i < 3; i++) {
            if (eventoFase[i].getEventType() == Event.OVERVOLTAGE)
                sobretension = true;
            else if (eventoFase[i].getEventType() == Event.SAG)
                hueco = true;
            else if (eventoFase[i].getEventType() == Event.INTERRUPTION) {
                interrupcion = true;
                contadorI++;
            }
        }

        if (!sobretension && eventoTrifasicoSobretension.getEventType() != Event.NONE) {
            insertarEvento(listaTrifasica, eventoTrifasicoSobretension);
            eventoTrifasicoSobretension.setEventType(Event.NONE);
        }

        if (!hueco && eventoTrifasicoSag.getEventType() != Event.NONE) {
            insertarEvento(listaTrifasica, eventoTrifasicoSag);
            eventoTrifasicoSag.setEventType(Event.NONE);
        }

        if (!interrupcion && eventoTrifasicoSag.getEventType() == Event.INTERRUPTION) {
            insertarEvento(listaTrifasica, eventoTrifasicoSag);
            eventoTrifasicoSag.setEventType(Event.NONE);
        }

        if ((contadorI < 3) && eventoTrifasicoInterruption.getEventType() != Event.NONE) {
            insertarEvento(listaTrifasica, eventoTrifasicoInterruption);
            eventoTrifasicoInterruption.setEventType(Event.NONE);
        }

        return true;
    }

    /**
     * Folds eventoAct into its phase slot, merging it with a running event or cloning it into an
     * empty slot, and carries its references over. A sag or overvoltage always extends its
     * aggregate. An interruption opens the interruption aggregate only when all three slots hold
     * interruptions; otherwise it extends that aggregate only if it is already open.
     */
    private boolean nuevoMonofasico(Event[] eventoFase, Event eventoTrifasicoSobretension, Event eventoTrifasicoSag, Event eventoTrifasicoInterruption, Event eventoAct) {


        if (eventoFase[eventoAct.getPhase() - 1].getEventType() != Event.NONE)
            actualizarEvento(eventoFase[eventoAct.getPhase() - 1], eventoAct);
        else
            eventoFase[eventoAct.getPhase() - 1] = eventoAct.clone();

        for (int e2 = 0; e2 < eventoAct.getNumeroReferencias(); e2++)
            eventoFase[eventoAct.getPhase() - 1].addReferencia(eventoAct.getReferencia(e2));

        int conI = 0;
        for (int i = 0; i < 3; i++)
            if (eventoFase[i].getEventType() == Event.INTERRUPTION) conI++;

        switch (eventoAct.getEventType()) {

            case Event.INTERRUPTION: {

                // All three phases are interrupted. The aggregate is built so that it starts at
                // the latest phase start and, by the interruption rule of concatenarTrifasico,
                // ends at the earliest phase end; the comparisons below are on start times. With
                // starts 0, 10 and 5 and ends 100, 80 and 90, phase 2 is copied first, phase 1
                // keeps the end at 80, and phase 3 starts earlier and is folded in, giving 10 to
                // 80.
                if ((conI == 3) && (eventoTrifasicoInterruption.getEventType() == Event.NONE)) {
                    Calendar finAux1 = eventoFase[0].getCalendarDateTime();
                    Calendar finAux2 = eventoFase[1].getCalendarDateTime();
                    Calendar finAux3 = eventoFase[2].getCalendarDateTime();

                    if (finAux1.before(finAux2)) {
                        concatenarTrifasico(eventoTrifasicoInterruption, eventoFase[1]);
                        concatenarTrifasico(eventoTrifasicoInterruption, eventoFase[0]);
                    } else {
                        concatenarTrifasico(eventoTrifasicoInterruption, eventoFase[0]);
                        concatenarTrifasico(eventoTrifasicoInterruption, eventoFase[1]);
                    }


                    if (eventoTrifasicoInterruption.getCalendarDateTime().equals(finAux3) ||
                            eventoTrifasicoInterruption.getCalendarDateTime().after(finAux3)) {

                        concatenarTrifasico(eventoTrifasicoInterruption, eventoFase[2]);

                    } else {
                        // Phase 3 starts later, so it becomes the base and the aggregate so far is
                        // folded into it, keeping the later start.
                        Event auxEvento = eventoFase[2].clone();
                        concatenarTrifasico(auxEvento, eventoTrifasicoInterruption);
                        eventoTrifasicoInterruption.copy(auxEvento);
                    }


                } else if ((eventoTrifasicoInterruption.getEventType() != Event.NONE))
                    concatenarTrifasico(eventoTrifasicoInterruption, eventoAct);
                break;
            }
            case Event.SAG: {
                // Sags on any phase extend the sag aggregate for as long as it stays open.
                concatenarTrifasico(eventoTrifasicoSag, eventoAct);
                break;
            }
            case Event.OVERVOLTAGE: {
                concatenarTrifasico(eventoTrifasicoSobretension, eventoAct);
                break;
            }

        }

        return true;
    }

    /**
     * The aggregate keeps its own start time; only its duration changes. Interruptions run from
     * the aggregate's start to the earliest end, and other types from the earliest start to the
     * latest end. With starts 0 and
     * 20 and ends 100 and 90, that is 90 for an interruption and 100 otherwise.
     */
    private boolean concatenarTrifasico(Event eventoT, Event eventoAcabado) {
        // An empty aggregate simply becomes a copy of the added event.
        if (eventoT.getEventType() == Event.NONE) {
            eventoT.copy(eventoAcabado);
        } else {
            double duracionT = eventoAcabado.getDuration() + eventoT.getDuration();

            // Duration-weighted average as in actualizarEvento, using the durations from before
            // this merge.
            eventoT.setAverageValue((eventoAcabado.getAverageValue() * eventoAcabado.getDuration() + eventoT.getAverageValue() * eventoT.getDuration()) / duracionT);

            double inicioEvento;


            if (eventoT.getEventType() == Event.INTERRUPTION) {
                inicioEvento = eventoT.getCalendarDateTime().getTimeInMillis();

                double finalEvento = Math.min(eventoT.getCalendarDateTime().getTimeInMillis() +
                        eventoT.getDuration(), eventoAcabado.getCalendarDateTime().getTimeInMillis() +
                        eventoAcabado.getDuration());

                eventoT.setDuration(finalEvento - inicioEvento);
            } else {
                inicioEvento = Math.min(eventoT.getCalendarDateTime().getTimeInMillis(), eventoAcabado.
                        getCalendarDateTime().getTimeInMillis());

                double finalEvento = Math.max(eventoT.getCalendarDateTime().getTimeInMillis() +
                        eventoT.getDuration(), eventoAcabado.getCalendarDateTime().getTimeInMillis() +
                        eventoAcabado.getDuration());

                eventoT.setDuration(finalEvento - inicioEvento);
            }

            // Keeps the lowest value for sags and interruptions and the highest for overvoltages,
            // judged by the added event's type.
            if ((eventoT.getValue() > eventoAcabado.getValue()) && (eventoAcabado.getEventType() != Event.OVERVOLTAGE))
                eventoT.setValue(eventoAcabado.getValue());
            else if ((eventoT.getValue() < eventoAcabado.getValue()) && (eventoAcabado.getEventType() == Event.OVERVOLTAGE))
                eventoT.setValue(eventoAcabado.getValue());

            // The added event's type, end-forced flag and references are taken over; each
            // aggregate built by nuevoMonofasico only ever receives one type.
            eventoT.setEventType(eventoAcabado.getEventType());
            eventoT.setEndForced(eventoAcabado.isEndForced());
            for (int e2 = 0; e2 < eventoAcabado.getNumeroReferencias(); e2++)
                eventoT.addReferencia(eventoAcabado.getReferencia(e2));
        }

        return true;
    }

    /**
     * Resolves overlaps between neighbouring sag and interruption entries of the three-phase list,
     * with zero hysteresis. A sag followed by an interruption is cut in place to end where the
     * interruption starts, and is removed if nothing is left. An interruption followed by a sag
     * removes the sag when a trimmed copy of it has zero length. Of two sags that meet, the first
     * is removed if its trimmed copy has zero length, otherwise the second is.
     */
    private boolean ajustarTiemposTrifasicosHI() {
        Event eventoAux;

        eventoAux = null;

        // The bound is re-read on each pass because entries are removed inside the loop; after a
        // removal i steps back so the shifted pair is checked again.
        for (int i = 0; i < listaTrifasica.size() - 1; i++) {
            if ((listaTrifasica.get(i).getEventType() == Event.SAG) && (listaTrifasica.get(i + 1).getEventType() == Event.INTERRUPTION)) {
                Event ANTERIOR = listaTrifasica.get(i);
                // Called on the stored entry, so an overlap shortens the sag itself.
                cuadranTiempos(ANTERIOR, listaTrifasica.get(i + 1), 0);
                if (ANTERIOR.getDuration() == 0.0) {
                    eliminarEvento(listaTrifasica, i);
                    i--;
                }
            }

            // i can be -1 after the step back above; this guard and the next skip until the loop
            // advances.
            if ((i >= 0) && (listaTrifasica.get(i).getEventType() == Event.INTERRUPTION) && (listaTrifasica.get(i + 1).
                    getEventType() == Event.SAG)) {
                Event POSTERIOR = listaTrifasica.get(i + 1).clone();
                cuadranTiempos(POSTERIOR, listaTrifasica.get(i), 0);
                if (POSTERIOR.getDuration() == 0.0) {
                    eliminarEvento(listaTrifasica, i + 1);
                    i--;
                }
            }

            if ((i >= 0) && (listaTrifasica.get(i).getEventType() == Event.SAG) && (listaTrifasica.get(i + 1).
                    getEventType() == Event.SAG)) {
                Event ANTERIOR = listaTrifasica.get(i).clone();
                if (cuadranTiempos(ANTERIOR, listaTrifasica.get(i + 1), 0)) {
                    if (ANTERIOR.getDuration() == 0.0) {
                        eliminarEvento(listaTrifasica, i);
                    } else {
                        eliminarEvento(listaTrifasica, i + 1);
                    }
                    i--;
                }
            }
        }
        return true;
    }


    /**
     * Clears all three lists and leaves compacted mode with the hysteresis back at 0;
     * trifasicaActiva and the extremes are left as they were.
     */
    public boolean delete() {
        deleteCompactada();
        deleteNormal();
        deleteTrifasica();
        compactados = false;
        histeresis = 0;
        return true;
    }

    /**
     * Unlike setListaNormal, applies no threshold or type filter.
     */
    public boolean addEvent(Event evento) {
        Event inserta = evento.clone();
        insertarEvento(listaNormal, inserta);
        return true;
    }

    /**
     * Counts the list currently being read, with the same precedence as the other readers.
     */
    public int getNumEvents() {
        if (trifasicaActiva)
            return listaTrifasica.size();
        return (compactados ? listaCompactada.size() : listaNormal.size());
    }


    public boolean IsCompacted() {
        return compactados;
    }


    /**
     * Merges the normal list, in order, into the compacted list. Each phase keeps one accumulator
     * for overvoltages and one for sags and interruptions. An event either joins its accumulator
     * through compactable, or makes the accumulator be stored and restarted from that event. The
     * flag is set before the reset, so the reset and the inserts both act on the compacted
     * extremes. With a hysteresis of 20, phase-1 sags at 0–100 ms and 110–150 ms become one sag
     * from 0 to 150 ms referring to indexes 0 and 1.
     */
    public boolean compact() {
        Event[] eventosC = new Event[3];
        eventosC[0] = new Event();
        eventosC[1] = new Event();
        eventosC[2] = new Event();

        Event[] eventos = new Event[3];
        eventos[0] = new Event();
        eventos[1] = new Event();
        eventos[2] = new Event();

        int e = 0;
        if (compactados)
            return true;
        compactados = true;
        inicializarMaxMin(compactados);
        deleteCompactada();
        for (Event it : listaNormal) {
            if (it.getEventType() == Event.OVERVOLTAGE) {
                // compactable returns false only for an occupied accumulator the event does not
                // fit, so the event stored here is never NONE.
                if (!compactable(eventosC[it.getPhase() - 1], it)) {
                    insertarEvento(listaCompactada, eventosC[it.getPhase() - 1]);
                    eventosC[it.getPhase() - 1].copy(it);
                }
                // e counts events of the normal list, so references point at normal-list indexes.
                eventosC[it.getPhase() - 1].addReferencia(e);
            } else {
                if (!compactable(eventos[it.getPhase() - 1], it)) {
                    insertarEvento(listaCompactada, eventos[it.getPhase() - 1]);
                    eventos[it.getPhase() - 1].copy(it);
                }
                eventos[it.getPhase() - 1].addReferencia(e);
            }
            e++;
        }

        // The empty NONE slots are skipped so that no unset event is stored.
        if (eventosC[0].getEventType() != Event.NONE)
            insertarEvento(listaCompactada, eventosC[0]);
        if (eventosC[1].getEventType() != Event.NONE)
            insertarEvento(listaCompactada, eventosC[1]);
        if (eventosC[2].getEventType() != Event.NONE)
            insertarEvento(listaCompactada, eventosC[2]);
        if (eventos[0].getEventType() != Event.NONE)
            insertarEvento(listaCompactada, eventos[0]);
        if (eventos[1].getEventType() != Event.NONE)
            insertarEvento(listaCompactada, eventos[1]);
        if (eventos[2].getEventType() != Event.NONE)
            insertarEvento(listaCompactada, eventos[2]);


        return true;
    }

    /**
     * Only the compacted list is dropped; its extremes stay as they were.
     */
    public boolean unCompact() {
        if (!compactados)
            return true;
        deleteCompactada();
        compactados = false;
        return true;
    }


    /**
     * Rebuilds the three-phase list from the compacted list in compacted mode, else from the
     * normal list. trifasicaActiva is raised during the build so that the three-phase scalars are
     * the extremes reset and updated. It is then restored, so this call does not switch the view;
     * modTrifasicaActiva does.
     */
    public boolean setTrifasica() {
        boolean activa = trifasicaActiva;
        trifasicaActiva = true;
        inicializarMaxMin(false);
        deleteTrifasica();
        if (compactados)
            construirTrifasica(listaCompactada);
        else
            construirTrifasica(listaNormal);
        trifasicaActiva = activa;
        return true;
    }

    public boolean obtTrifasicaActiva() {
        return this.trifasicaActiva;
    }

    public void modTrifasicaActiva(boolean trifasicaActiva) {
        this.trifasicaActiva = trifasicaActiva;
    }


    /**
     * With listaNormal true the normal list is read whatever the mode; otherwise the list the
     * flags select. Vector.get throws ArrayIndexOutOfBoundsException for an index out of range.
     */
    public Event getEvent(int index, boolean listaNormal) {
        if (listaNormal)
            return (this.listaNormal.get(index));
        else {
            if (trifasicaActiva)
                return (this.listaTrifasica.get(index));
            else
                return (compactados ? this.listaCompactada.get(index) : this.listaNormal.get(index));
        }
    }

    /**
     * A different hysteresis drops the compacted list, which was merged with the old value, and
     * leaves compacted mode; compact must run again to rebuild it. Setting the same value changes
     * nothing.
     */
    public void setHisteresis(int h) {
        if (histeresis != h) {
            histeresis = h;
            if (compactados) {
                deleteCompactada();
                compactados = false;
            }
        }
    }

    public int getHisteresis() {
        return histeresis;
    }


    /**
     * p is the phase minus 1 and is ignored in three-phase mode.
     */
    public double getMinDuracion(int p) {
        if (trifasicaActiva)
            return minDuracionT;
        else
            return compactados ? minDuracionesC[p] : minDuraciones[p];
    }

    public double getMaxDuracion(int p) {
        if (trifasicaActiva)
            return maxDuracionT;
        else
            return compactados ? maxDuracionesC[p] : maxDuraciones[p];
    }

    /**
     * Writes the extreme the flags select, the same one the getters read.
     */
    public void setMinDuracion(int p, double valor) {
        if (trifasicaActiva)
            minDuracionT = valor;
        else if (compactados)
            minDuracionesC[p] = valor;
        else
            minDuraciones[p] = valor;

    }

    public void setMaxDuracion(int p, double valor) {

        if (trifasicaActiva)
            maxDuracionT = valor;
        else if (compactados)
            maxDuracionesC[p] = valor;
        else
            maxDuraciones[p] = valor;

    }

    public double getMinValor(int p) {
        if (trifasicaActiva)
            return minValoresT;
        else
            return compactados ? minValoresC[p] : minValores[p];
    }

    public double getMaxValor(int p) {
        if (trifasicaActiva)
            return maxValoresT;
        else
            return compactados ? maxValoresC[p] : maxValores[p];
    }

    public void setMinValor(int p, double valor) {
        if (trifasicaActiva)
            minValoresT = valor;
        else if (compactados)
            minValoresC[p] = valor;
        else
            minValores[p] = valor;

    }

    public void setMaxValor(int p, double valor) {
        if (trifasicaActiva)
            maxValoresT = valor;
        else if (compactados)
            maxValoresC[p] = valor;
        else
            maxValores[p] = valor;

    }

    /**
     * Binary search over the chosen list, ordered by Event's isLowerTo and isGreaterTo.
     * posActive[0] receives the index of an equal element when one is met. Otherwise it receives
     * the index of the first element not lower than eventoBuscar, or the size when all are lower.
     * It returns whether an equal element was met; an empty list gives 0 and false.
     */
    public boolean search(Event eventoBuscar, int usarLista0, int[] posActive) {

        int inicio = 0, mitad = 0, posicion = 0;
        Event eventoMitad = null;
        boolean encontrado = false, vacio = false;
        Vector<Event> usarLista = null;

        switch (usarLista0) {
            case LISTA_NORMAL:
                usarLista = listaNormal;
                break;
            case LISTA_COMPACTADA:
                usarLista = listaCompactada;
                break;
            case LISTA_TRIFASICA:
                usarLista = listaTrifasica;
                break;
            default:
                usarLista = listaNormal;
                break;
        }


        posicion = 0;
        int fin = usarLista.size() - 1;
        if (fin < 0) vacio = true;

        while (!vacio) {
            // The midpoint equals the start, so the range has narrowed to one or two elements and
            // a linear scan finishes. With keys 1, 3, 5 and 7 and target 6, the range narrows to
            // start 2 and end 3; the scan passes 5 and stops at 7, giving position 3 and false.
            if (posicion == ((fin + posicion) / 2)) {
                while (posicion <= fin) {
                    if (usarLista.get(posicion).isLowerTo(eventoBuscar)) posicion++;
                    else {
                        if (!usarLista.get(posicion).isGreaterTo(eventoBuscar))
                            encontrado = true;
                        break;
                    }
                }
                vacio = true;
            } else {
                // The bounds move to the midpoint itself rather than past it; the linear scan
                // above ends the loop.
                if (usarLista.get((fin + posicion) / 2).isLowerTo(eventoBuscar))
                    posicion = (fin + posicion) / 2;
                else if (usarLista.get((fin + posicion) / 2).isGreaterTo(eventoBuscar))
                    fin = (fin + posicion) / 2;
                else {
                    posicion = (fin + posicion) / 2;
                    encontrado = true;
                    vacio = true;
                }
            }
        }

        posActive[0] = posicion;
        return encontrado;
    }


    /**
     * Adds to the event at posActive the indexes of normal-list events that overlap it in time;
     * touching ends do not count. The scan starts three indexes before its first reference, or at
     * 0, so that reference must exist. For a target from 100 to 200, normal events at 50–100,
     * 150–250 and 200–300 are skipped, added and end the scan, respectively.
     */
    private boolean addReferenciasPorSolapamiento(Vector<Event> listActive, int posActive) {

        int principio = listActive.get(posActive).getReferencia(0);

        if (principio >= 3)
            principio -= 3;
        else
            principio = 0;

        int i = principio;

        while (i < listaNormal.size()) {
            // The event ends at or before the target's start, so there is no overlap yet and the
            // scan goes on.
            if (listaNormal.get(i).getFinalDateTime() <= listActive.get(posActive).getDoubleDateTime())
                i++;
            else if (listaNormal.get(i).getDoubleDateTime() >= listActive.get(posActive).getFinalDateTime())
                break;
            else
                listActive.get(posActive).addReferencia(i++);
        }
        return true;
    }

    /**
     * Runs the overlap scan for every normal event against the normal list itself.
     */
    public void addReferenciasPorSolapamiento() {
        for (int i = 0; i < listaNormal.size(); i++)
            addReferenciasPorSolapamiento(listaNormal, i);
    }

    /**
     * Returns, in a new Vector and in list order, clone() results of the events of the requested
     * types from the list the flags select.
     */
    public Vector<Event> getActiveList(boolean interruption, boolean sag, boolean overvoltage) {

        Event auxEvent = null;
        Vector<Event> list = new Vector<Event>();
        Vector<Event> baseList;

        if (trifasicaActiva)
            baseList = listaTrifasica;
        else
            baseList = (compactados ? listaCompactada : listaNormal);

        for (Event it : baseList) {

            if ((it.getEventType() == Event.INTERRUPTION && interruption) ||
                    (it.getEventType() == Event.SAG && sag) ||
                    (it.getEventType() == Event.OVERVOLTAGE && overvoltage))
                list.add(it.clone());

        }

        return list;

    }


    /**
     * idx is the phase minus 1; in three-phase mode every event is returned whatever idx is.
     */
    public Vector<Event> getEventsOnPhase(int idx) {

        Vector<Event> items = this.getActiveList(true, true, true);
        Vector<Event> list = new Vector<Event>();

        for (Event it : items) {

            if (trifasicaActiva || idx == it.getPhase() - 1)
                list.add(it.clone());

        }

        return list;

    }


}
