package eventprocess;

/**
 * Values shared by the senders of the component protocol.
 */
public final class ProtocolConstants {
    /** Read when the launcher's binder reports an unknown transaction; nothing is done with it. */
    public static final int fallbackCode = 0;

    private ProtocolConstants() {
    }
}
