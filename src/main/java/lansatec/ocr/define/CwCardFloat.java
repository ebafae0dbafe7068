package lansatec.ocr.define;

/**
 * Float output holder; starts at 0.0f until a call sets it.
 */
public class CwCardFloat {

    public float value;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

}
