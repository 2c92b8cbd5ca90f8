package alronor.gjson;

/*
 * GjsonDecodeException class provides runtime exception handler for Decoding Phase.
 */
public class GjsonDecodeException extends RuntimeException {

    /**
     * Unchecked, so callers of decode are not forced to catch parse and structure failures.
     */
    public GjsonDecodeException(String description) {
        super(description);
    }
    
    public GjsonDecodeException(String description, Throwable throwable) {
    	super(description, throwable);
    }
}
