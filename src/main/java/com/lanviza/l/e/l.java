package com.lanviza.l.e;

public class l {
	private long a = 0;
	private int b = 0;

	public void a() {
		a = 0;
		b = 0;
	}

	/**
	 * Result is (timestamp - now) / 1000; a repeat of 1500 gives 1.5, then 1.500001, then
	 * 1.500002.
	 */
	public double a(long timestamp, long now) {
		// scale the difference by 1000
		long cur = (timestamp - now) * 1000;

		// repeated values get a growing offset so each result stays distinct
		if (a == cur) {
			cur += ++b;
		} else {
			b = 0;
			a = cur;
		}

		return (double) cur / 1000000.0;
	}
}
