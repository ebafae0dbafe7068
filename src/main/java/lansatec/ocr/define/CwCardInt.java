package lansatec.ocr.define;

/**
 * Int output holder; starts at 0 until a call sets it.
 */
public class CwCardInt {

    public int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
