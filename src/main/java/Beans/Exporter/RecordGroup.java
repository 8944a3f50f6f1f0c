/*
 * Collects time-stamped rows of RecordValue cells for a fixed list of variable names. init sets
 * the columns and empties the rows. newRecord finds or inserts a row by time and returns its
 * index, which addData then uses, together with a column index from getVariableIndex, to fill one
 * cell. getDataTimes and getDataRecords read the rows back in time order.
 */
package Beans.Exporter;

import Beans.RecordValue;

import java.util.Vector;

public class RecordGroup {
	private int period							= 0;
	/**
	 * Kept in ascending time order by newRecord.
	 */
	private Vector<DataRecord> records 			= new Vector<DataRecord> ();
	private Vector<String> variables 			= new Vector<String> ();
	private double begin 						= Double.NaN;
	private double end 							= Double.NaN;
	
	public RecordGroup(){
		this(null);
	}
	public RecordGroup(Vector<String> strProperties){
		init(strProperties);
	}
	
	public boolean isEmpty(){
		return records.isEmpty();
	}
	public int size(){
		return records.size();
	}
	
	public int getPeriod(){
		return period;
	}
	public void setPeriod(int period){
		this.period = period;
	}
	public double getBegin(){
		return begin;
	}
	public double getEnd(){
		return end;
	}
	
	public void clear(){
		records.clear();
		begin 	= Double.NaN;
		end		= Double.NaN;
	}
	/**
	 * The names are copied into variables, so later changes to the caller's vector do not alter
	 * the columns. A null list leaves no variables at all.
	 */
	public void init(Vector<String> properties){
		clear();
		variables.clear();
		if (properties==null) return;  
		for (String var:properties){
			variables.add(var);
		}
	}
	/**
	 * Scans to the first row whose time is at least timeRecord. With rows at 10 and 30, time 20 is
	 * inserted at index 1. A later call with time 30 then returns index 2 without adding a row,
	 * and time 40 is appended at index 3.
	 */
	public int newRecord(double timeRecord){
		double tim				= Double.NaN;
		DataRecord record 		= null;
		int i=0;
		// Records are kept sorted by time; an existing record with the same time is reused
		while (i<records.size()){
			tim = records.get(i).getTime();
			if (timeRecord<=tim){
				if (timeRecord==tim) return (i);
				break;
			}
			i++;
		}
		// A new row gets one empty cell for each variable known at this moment.
		record = new DataRecord(timeRecord, variables.size());
		if (i<records.size()){
			records.insertElementAt(record, i);
		}else{ 
			records.add(record);
			i = records.size()-1;
		}
		return (i);
	}
	/**
	 * Returns false, changing nothing, when either index is out of range.
	 */
	public boolean addData(int index, int varIndex, RecordValue value){
		if (index<0 || index>=records.size()) return (false);
		if (varIndex<0 || varIndex>=variables.size()) return (false);

		records.get(index).setValue(varIndex, value);
		
		return (true);
	}
	
	public double[] getDataTimes(){
		if (records.size()==0) return null;
		double[] times = new double[records.size()];
		for (int i=0; i<records.size(); i++){
			times[i] = records.get(i).getTime();
		}
		return times;
	}
	/**
	 * Rows follow record order and columns follow variable order; cells that were never filled
	 * stay null.
	 */
	public RecordValue[][] getDataRecords(){
		if (records.size()==0) return null;
		if (variables.size()==0) return null;
		if (begin==Double.NaN || end==Double.NaN) return null;
		RecordValue[][] data = new RecordValue[records.size()][variables.size()];
		
		for (int i=0; i<records.size(); i++){
			for (int j=0; j<variables.size(); j++){
				data[i][j] = records.get(i).getValue(j);
			}
		}
		return data;
	}
	public int getVariableIndex(String variable){
		if (variable==null) return -1;
		int index = -1;
		for (int i=0; i<variables.size(); i++){
			if (variable.equals(variables.get(i))){
				index = i;
				break;
			}
		}
		return index;
	}
	
	
	
	
	public class DataRecord{
		private double time = 0;
		private RecordValue[] values = null;
		
		/**
		 * A negative count leaves the row without an array, so setValue ignores every write and
		 * getValue returns null.
		 */
		public DataRecord(double time, int numVars){
			this.time = time;
			if (numVars<0){
				values = null;
			}else{
				values = new RecordValue [numVars];
				for (int i=0; i<numVars; i++){
					values[i] = null;
				}
			}
		}
		public double getTime(){
			return time;
		}
		public void setValue(int index, RecordValue value){
			if (values==null) return;
			if (index<0 || index>=values.length) return;
			values[index] = value;
		}
		public RecordValue getValue(int index){
			if (values==null) return null;
			if (index<0 || index>=values.length) return null;
			return values[index];
		}
	}
}
