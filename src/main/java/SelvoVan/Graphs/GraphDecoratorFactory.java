/*
 * Maps a graph type string to its decorator; an unknown type returns null, and callers then skip
 * decoration.
 */
package SelvoVan.Graphs;

/**
 * Factory de tipos de Decorator para los gráficos
 *
 */
public class GraphDecoratorFactory {
	
	public static GraphDecoratorBase get(String type) {
		
		GraphDecoratorBase decorator = null;
		
		// A switch on a String throws NullPointerException when type is null.
		switch(type)
		{
			case  "GFO_MULTIGRAPH" : 
				decorator = new GraphDecoratorWaveFromMultigraph();
				break;
			
			case "GARM" :	
				decorator = new GraphDecoratorArmPhoto();
				break;		
		}
		
		return decorator;
	}


}
