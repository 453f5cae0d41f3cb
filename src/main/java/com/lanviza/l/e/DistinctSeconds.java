package com.lanviza.l.e;

public class DistinctSeconds {
	/**
	 * Starts at 0, so a first call where timestamp equals now already counts as a repeat and
	 * returns 0.000001.
	 */
	private long lastValue = 0;
	private int repeats = 0;

	public void reset() {
		lastValue = 0;
		repeats = 0;
	}

	/**
	 * Result is (timestamp - now) / 1000; a repeat of 1500 gives 1.5, then 1.500001, then
	 * 1.500002.
	 */
	public double toSeconds(long timestamp, long now) {
		// scale the difference by 1000
		long cur = (timestamp - now) * 1000;

		// repeated values get a growing offset so each result stays distinct
		if (lastValue == cur) {
			cur += ++repeats;
		} else {
			repeats = 0;
			lastValue = cur;
		}

		return cur / 1000000.0;
	}
}
