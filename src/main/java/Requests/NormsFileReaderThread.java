package Requests;

import Utils.Utils_2;

/**
 * Thread that creates the database of the norms data.
 */
public class NormsFileReaderThread  extends PSThread{

	public NormsFileReaderThread(){
		this(null);
	}
	
	public NormsFileReaderThread(String name){
		
		super(name);
	}
	
	/*
	 * Creates the database of the norms data
	 */
	@Override
	public void run(){
		
		// This builds the norms database once, and the thread ends when the call returns.
		Utils_2.createDataBaseNorms();
	}

}
