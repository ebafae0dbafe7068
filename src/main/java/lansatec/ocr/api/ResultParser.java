package lansatec.ocr.api;

class ResultParser {
    /**
     * Null or unparsable input returns defaultValue; for example "12" gives 12, while "1.5" gives
     * defaultValue and prints a stack trace.
     */
    public static int parseInt(Object value, int defaultValue) {
        int ret = defaultValue;
        try {
            if (value != null) {
                ret = Integer.valueOf(value.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same rule for floats; "0.85" gives 0.85f.
     */
    public static float parseFloat(Object value, float defaultValue) {
        float ret = defaultValue;
        try {
            if (value != null) {
                ret = Float.valueOf(value.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
