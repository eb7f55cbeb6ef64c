package unnamed;

/**
 * Request codes of startActivityForResult, and the result codes the picking screens answer with.
 * Where a caller compares the result code with its own request code, both names have one value:
 * CONTENT = RESULT_PUBLISH_CONTENT, REQUEST_CONTENT = RESULT_MODIFY_CONTENT, ORG = SELECT_ORG,
 * LABEL = DIMENSION_SELECT.
 */
public class RequestCodes {

    public static final int INPUT_MORE = 100;
    /**
     * Alias pairs share one value, because callers compare the result code with their own request
     * code; giving them different values breaks those checks.
     */
    public static final int CONTENT = 101;
    public static final int RESULT_PUBLISH_CONTENT = CONTENT;
    public static final int REQUEST_CONTENT = 102;
    public static final int RESULT_MODIFY_CONTENT = REQUEST_CONTENT;
    public static final int ORG = 103;
    public static final int SELECT_ORG = ORG;
    public static final int LABEL = 104;
    public static final int DIMENSION_SELECT = LABEL;
    public static final int CAMERA = 105;
    public static final int REQUEST_CAMERA = 106;
    public static final int SELECT_ORG_MEMBER = 107;
    /**
     * A boxed Integer, unlike the others: it is not a constant expression, so it cannot be a
     * switch case label.
     */
    public static final Integer EDIT_REMARK = 108;
    /** RemindSet (calendar) answers "remindResult", RepeatSet "repeatResult". */
    public static final int REMIND = 109;
    public static final int REDO = 110;
}
