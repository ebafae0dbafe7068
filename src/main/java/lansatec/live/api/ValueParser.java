package lansatec.live.api;

/**
 * Lenient converters for map values. Each reads the value's toString(), so boxed numbers and
 * numeric strings both work. null or unparsable input returns the given default.
 */
class ValueParser {
	public static int parseInt(Object name, final int defaultValue) {
		int ret = defaultValue;
		if (name != null) {
			try {
				// "3.5" or "3000000000" throws here, so the default is kept and a stack trace is
				// printed.
				final Integer verbose = Integer.valueOf(name.toString());
				ret = verbose;
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static long parseLong(Object name, final long defaultValue) {
		long ret = defaultValue;
		if (name != null) {
			try {
				final Long verbose = Long.valueOf(name.toString());
				ret = verbose;
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static float parseFloat(Object name, final float defaultValue) {
		float ret = defaultValue;
		if (name != null) {
			try {
				// Float.valueOf also accepts forms such as "1e3" and "NaN".
				final Float verbose = Float.valueOf(name.toString());
				ret = verbose;
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

}
