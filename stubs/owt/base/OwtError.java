package owt.base;

/**
 * Stand-in for the OWT client's error value, written from its callers: they read errorMessage.
 */
public class OwtError {

    public final String errorMessage;

    public OwtError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
