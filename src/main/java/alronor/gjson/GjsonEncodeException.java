/*
 * Runtime exception for objects that fail validation during encode; it carries the failing object
 * so callers can inspect it. When built from the object alone, the message is null.
 */
package alronor.gjson;

/*
 * GjsonEncodeException class provides runtime exception handler for encoding phase.
 */
public class GjsonEncodeException extends RuntimeException {
    /**
     * Null when built by either constructor that takes only a message.
     */
    public final GjsonObject brokenObject;

    // Constructors
    public GjsonEncodeException(final GjsonObject brokenObject) {
        this.brokenObject = brokenObject;
    }
    public GjsonEncodeException(final GjsonObject brokenObject, String description) {
        super(description);
        this.brokenObject = brokenObject;
    }
    public GjsonEncodeException(final GjsonObject brokenObject, String description, Throwable throwable) {
        super(description, throwable);
        this.brokenObject = brokenObject;
    }
    public GjsonEncodeException(String description) {
        super(description);
        this.brokenObject = null;
    }
    public GjsonEncodeException(String description, Throwable throwable) {
        super(description, throwable);
        this.brokenObject = null;
    }
}
