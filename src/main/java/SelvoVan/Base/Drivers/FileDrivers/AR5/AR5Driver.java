package SelvoVan.Base.Drivers.FileDrivers.AR5;

import SelvoVan.Base.Drivers.FileContainer;

public class AR5Driver extends FileContainer
{
	/**
	 * Clona el objeto
	 * @return un nuevo objeto identico al pasado
	 */
	public AR5Driver clone()
	{
		AR5Driver n = new AR5Driver();
		
		// The file lists come from the superclass clone, since this class adds no fields of its
		// own to copy.
		FileContainer fc = super.clone();
		n.setMemoryFiles(fc.getMemoryFiles());
		n.setDownloadedFiles(fc.getDownloadedFiles());
		
		fc=null;

		return n;
	}		

	/**
	 * Compara dos objetos
	 * @return <i>true</i> si son iguales y <i>false</i> en caso contrario
	 */
	public boolean equals(AR5Driver ar5d)
	{
		return super.equals( ar5d );
	}

}
