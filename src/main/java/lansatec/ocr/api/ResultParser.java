package lansatec.ocr.api;

class ResultParser {
    /**
     * Null or unparsable input returns def; for example "12" gives 12, while "1.5" gives def and
     * prints a stack trace.
     */
    public static int parseInt(Object obj, int def) {
        int ret = def;
        try {
            if (obj != null) {
                ret = Integer.valueOf(obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same rule for floats; "0.85" gives 0.85f.
     */
    public static float parseFloat(Object obj, float def) {
        float ret = def;
        try {
            if (obj != null) {
                ret = Float.valueOf(obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
