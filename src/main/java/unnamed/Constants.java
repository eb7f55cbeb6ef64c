package unnamed;

/** The program's shared constants. */
public class Constants {

    /** An id that names nothing: the default of an id extra that was not given. */
    public static final int INVALID_ID = -1;
    /**
     * The -1 defaults equal INVALID_ID. The tag, from, remind and show-send-msg defaults are 0
     * instead.
     */
    public static final int DEFAULT_ID = -1;
    public static final int DEFAULT_INT = -1;
    public static final int DEFAULT_ACTIVITY_ID = -1;
    public static final int DEFAULT_TAG_ID = 0;
    public static final int DEFAULT_FROM = 0;
    public static final int DEFAULT_REMIND = 0;
    public static final int DEFAULT_SHOW_SEND_MSG = 0;

    /** What an unset number in the settings reads as. */
    public static final int NULL = 0;

    /** A chat account is the user's phone number plus this offset. */
    public static final long USER_ID_OFFSET = 10000000000L;
    /**
     * Same value as USER_ID_OFFSET. It must be a long: the offset 10000000000 alone is larger than
     * int's maximum of 2147483647.
     */
    public static final long MDC_LARGE_CONST = USER_ID_OFFSET;
}
