package lansatec.ocr.define;

/**
 * 句柄上下文; 0 means no native handle.
 */
public class CwHandle {

    private long handle;

    public long getHandle() {
        return handle;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

}
