/*
 * Parses loosely typed native map values into numbers through their toString text, falling back to
 * the caller's default for null or for text that the boxed valueOf parser rejects, and printing
 * that exception's stack trace.
 */
package lansatec.live.api;

class ValueParser {
	public static int parseInt(Object value, final int defaultValue) {
		int ret = defaultValue;
		if (value != null) {
			try {
				// Integer.valueOf rejects decimal text, so "3.0" gives the default.
				ret = Integer.valueOf(value.toString());
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static long parseLong(Object value, final long defaultValue) {
		long ret = defaultValue;
		if (value != null) {
			try {
				ret = Long.valueOf(value.toString());
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static float parseFloat(Object value, final float defaultValue) {
		float ret = defaultValue;
		if (value != null) {
			try {
				ret = Float.valueOf(value.toString());
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

}
