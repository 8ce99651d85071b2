/*
 * Pairs a timestamp with text, and toString joins them without a separator, so 5 and "ab" give
 * "5ab".
 */
package com.welriren.impl.threading;

public final class TimedText {
	public long timestamp;
	public String text;

	public TimedText(long ts, String t) {
		timestamp = ts;
		text = t;
	}

	@Override
	public final String toString() {
		return "" + timestamp + text;
	}

}
