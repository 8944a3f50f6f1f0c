/*
 * Part of the engine stand-in (not the monitoring engine): the logger of the simulated plant. Graphs,
 * tables and records are computed for any variables and period from the simulated values.
 */
package engine;

final class Logger {

	private final Plant plant;

	Logger(Plant plant) {
		this.plant = plant;
	}
}
