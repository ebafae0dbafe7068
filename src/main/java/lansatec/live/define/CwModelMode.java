package lansatec.live.define;

import java.io.Serializable;

/**
 * CwModel的模式
 */
public class CwModelMode implements Serializable {
}
