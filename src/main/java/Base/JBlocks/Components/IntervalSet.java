package Base.JBlocks.Components;

import Beans.Graphics.Interval;

import java.util.Collections;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds at most MAX_INTERVALS intervals, re-sorted by Interval's natural order after each add or
 * remove. Percentages are redistributed in whole points towards a total of 100.
 */
public class IntervalSet {

    protected Vector<Interval> intervals;
    public static final int MAX_INTERVALS = 10;

    public IntervalSet() {
        // Se inicializa el conjunto de intervalos
        this.intervals = new Vector<Interval>();
    }

    @Override
    public IntervalSet clone() {
        IntervalSet intervalSet = new IntervalSet();
        for (Interval interval : intervals) {
            // False keeps the source percentages untouched. addInterval still drops nulls, stops
            // at MAX_INTERVALS and sorts.
            intervalSet.addInterval(interval.clone(), false);
        }
        return intervalSet;
    }

    /**
     * Metodo de copia de objetos
     *
     * @param intervalSet
     */
    public void copy(IntervalSet intervalSet) {
        // Copying goes straight into the vector: no cap, no sort and no recalculation, so the
        // source order and percentages are kept as they are.
        this.intervals.clear();
        for (Interval interval : intervalSet.getIntervals()) {
            this.intervals.add(interval.clone());
        }
    }

    /**
     * Comprueba si dos conjuntos de intervalos son iguales
     *
     * @param intervalSet
     * @return
     */
    public boolean equals(IntervalSet intervalSet) {
        if (intervalSet == null) {
            return false;
        }

        if (intervalSet.getIntervalsCount() != this.getIntervalsCount()) {
            return false;
        }

        // Compares position by position, so two sets holding the same intervals match only in the
        // same order. This overloads equals rather than overriding equals(Object).
        for (int i = 0; i < intervalSet.getIntervalsCount(); i++) {
            if (!intervalSet.getInterval(i).equals(this.getInterval(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Informa si hay intervalos
     *
     * @return
     */
    public boolean hasIntervals() {
        return !this.intervals.isEmpty();
    }

    /**
     * @return the intervals
     */
    public Vector<Interval> getIntervals() {
        return intervals;
    }

    /**
     * @return the intervals count
     */
    public int getIntervalsCount() {
        if (this.intervals == null) {
            return 0;
        }
        return this.intervals.size();
    }

    /**
     * @param index
     * @return el intervalo solicitado
     */
    public Interval getInterval(int index) {
        if (intervals.isEmpty()) {
            return null;
        }
        // Out-of-range indices give null instead of an exception.
        if (!(index < 0 || index >= intervals.size())) {
            return intervals.get(index);
        }
        return null;
    }

    /**
     * Añade un intervalo en caso que halla menos de 10 (se controla que no sea null) y recalcula todo
     *
     * @param interval
     * @param recalculate Indica si se realiza el recalculo despues de añadir el intervalo
     */
    public void addInterval(Interval interval, boolean recalculate) {
        // si se añade un intervalo a null o se supera EL MAXIMO NO SE HACE NADA
        if (interval == null || this.intervals.size() == MAX_INTERVALS) {
            // At 10 intervals the new one is dropped without any signal to the caller.
            return;
        }
        this.intervals.add(interval);
        // se recalculan los valores
        if (recalculate) {
            // Recalculation runs before sorting, so the new interval is still last while points
            // are moved. For example, 50 and 50 plus a new 30 make 130; taking one point from each
            // interval per round for 10 rounds gives 40, 40 and 20.
            recalculateValues(true);
        }
        // ordeno al modificar
        Collections.sort(intervals);
    }

    /**
     *
     * Elimina un intervalo y recalcula los porcentajes
     *
     * @param index
     */
    public void removeInterval(int index) {
        if (intervals.isEmpty()) {
            return;
        }
        if (index < 0 || index >= intervals.size()) {
            return;
        }
        intervals.remove(index);
        // se recalculan los valores
        this.recalculateValues(false);
        // With 40, 40 and 20, removing the 20 leaves 80, and adding one point to each in turn
        // gives 50 and 50.
        Collections.sort(intervals);
    }

    /**
     * Obtiene la suma de todos los porcentajes contenidos en el conjunto de intervalos
     *
     * @return
     */
    public int getTotalPercentages() {
        int sum = 0;

        for (Interval interval : this.intervals) {
            sum += interval.getPercentage();
        }
        return sum;
    }

    /**
     * Asigna un porcentaje al intervalo seleccionado
     *
     * @param index
     * @param value
     */
    public void setIntervalPorcentage(int index, int value){
        // No bounds check and no recalculation, so the total may no longer be 100 afterwards.
        intervals.get(index).setPercentage(value);
    }

    /**
     * Reparte los porcentajes de los intervalos, punto a punto, para que sumen 100
     *
     * @param addInterval Indica si se ha añadido un intervalo o se ha quitado
     */
    private void recalculateValues(boolean addInterval) {
        // solo ocurre al añadir un intervalo
        if (addInterval && this.intervals.size() == 1) {
            // A lone interval keeps whatever percentage it came with. It is not forced to 100.
            return;
        }
        // solo ocurre al eliminar un intervalo
        if (!addInterval && this.intervals.isEmpty()) {
            return;
        }
        // se comprueba que los porcentajes se hallan distribuido correctamente
        double currentTotal = 0.0;
        for (Interval interval : this.intervals) {
            currentTotal += interval.getPercentage();
        }
        double difference;
        double increase = 0.0;
        // si hay que aumentar los porcentajes
        // si son menores de 100
        if ((currentTotal - 100.0) < 0.0) {
            // Missing points are added one at a time, round-robin from the first interval. Any
            // interval already at 100 - (n - 1) is skipped, so every other interval can keep at
            // least 1; with 4 intervals that cap is 97.
            difference = Math.abs(currentTotal - 100.0);
            // repartir el porcentaje hasta que sea 0
            while (difference > 0) {

                // se recorre el conjunto de intervalos
                for (Interval interval : this.intervals) {
                    // si ya tiene el maximo, no se puede aumentar
                    if (interval.getPercentage() == (100 - (intervals.size() - 1))) {
                        continue;
                    }

                    // aumento 1 punto
                    interval.setPercentage(interval.getPercentage() + 1);
                    // se reduce la diferencia
                    difference--;
                    // si la diferencia es 0
                    if (difference == 0.0) {
                        break;
                    }

                }
            }
        } // cuando hay que reducir los porcentajes
        // si son mayores de 100
        else if ((currentTotal - 100.0) > 0.0) {
            // obtengo la diferencia de porcentaje a quitar
            // en positivo
            difference = Math.abs(currentTotal - 100.0);

            // repartir el porcentaje hasta que sea 0
            while (difference > 0.0) {

                // se recorre el conjunto de intervalos
                for (Interval interval : this.intervals) {
                    // si ya tiene el minimo, no se puede reducir
                    if (interval.getPercentage() <= 1) {
                        // When reducing, 1 is the floor, so no interval is driven to zero or
                        // below.
                        continue;
                    }

                    // reduzco 1 punto
                    interval.setPercentage(interval.getPercentage() - 1);
                    // se reduce la diferencia
                    difference--;
                    // si la diferencia es 0
                    if (difference == 0.0) {
                        break;
                    }

                }
            }
        }
    }

    /**
     * Comprueba si hay algun intervalo con irregularidades (FechaFin < FechaInicio)
     * o solapado con el anterior, y en ese caso lo corrige
     */
    private void validateIntervals() {
        // se valida primero la informacion interna
        // si alguna hora de inicio es mayor que la de fin, el fin se iguala al inicio
        for (Interval interval : intervals) {
            // An interval whose end comes before its start is collapsed to zero length at its
            // start, with the units copied as well.
            if (interval.getFromInMillis() > interval.getToInMillis()) {
                interval.setTo(interval.getFrom());
                interval.setToUnits(interval.getFromUnits());
            }
        }

        // ordeno los intervalos
        //Para resolver el validar varios intervalos en orden creciente ordeno al validar
        Collections.sort(intervals);

        boolean anyChange = false;
        Interval oldInterval = null;
        // se valida el conjunto de intervalos
        for (int i = 0; i < intervals.size(); i++) {

            Interval interval = intervals.get(i);
            // todos salvo el primero tienen un predecesor
            if (i > 0) {
                // hay solapamiento
                if (interval.getFromInMillis() < oldInterval.getToInMillis()) {
                    // pongo el inicio del actual al fin del anterior
                    interval.setFrom(oldInterval.getTo());
                    // An overlap is resolved by moving the later interval's start up to the
                    // previous end, copying its units too. Earlier intervals never move: [10,20]
                    // then [15,30] becomes [20,30].
                    interval.setFromUnits(oldInterval.getToUnits());
                    // si al final me he cargado el final
                    // pongo el inicio como final
                    if (interval.getToInMillis() < interval.getFromInMillis()) {
                        // If the moved start passes the end, the interval collapses to zero length
                        // at the new start. For example, [12,18] after [10,20] becomes [20,20].
                        interval.setTo(interval.getFrom());
                        interval.setToUnits(interval.getFromUnits());
                    }
                }
            }
            // Guardo el antiguo intervalo
            oldInterval = interval;
        }
    }

    /**
     * Se validan todos los subintervalos, y si el parametro es TRUE se recalculan
     * los porcentajes
     *
     * @param recalculatePercentages
     */
    public void validate(boolean recalculatePercentages) {
        // se recalculan los porcentajes si se solicita
        if (recalculatePercentages) {
            // Percentages are fixed before times are validated. The two steps touch different
            // fields.
            this.recalculateValues(false);
        }

        // se comprueban todos los subintervalos
        this.validateIntervals();
    }

    //CREAR EL XML DE INFORMACION
    public Element getXmlContent(Document xmlDoc) {
        if (xmlDoc == null) {
            return null;
        }

        // Children are written in the current list order.
        Element nodeXmlIntervalSet = xmlDoc.createElement("intervals");
        // para cada intervalo
        for (Interval interval : this.intervals) {
            // se obtiene la informacion en XML
            Element nodeXmlInterval = interval.getXmlContentUtils(xmlDoc);
            // se añade al conjunto de intervalos
            nodeXmlIntervalSet.appendChild(nodeXmlInterval);
        }

        return nodeXmlIntervalSet;
    }
}
