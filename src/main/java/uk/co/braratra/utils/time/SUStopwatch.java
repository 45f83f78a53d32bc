package uk.co.braratra.utils.time;

/**
 * Measures time in milliseconds from its creation.
 */
public class SUStopwatch {

	private final long startNanos = System.nanoTime();

	/**
	 * @return the milliseconds passed since this stopwatch was created.
	 */
	public long getTime() {
		return (System.nanoTime() - startNanos) / 1000000L;
	}
}
