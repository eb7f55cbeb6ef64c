package com.em.org;

/** Values shared between screens while the app runs. */
public class AppVariables {

    /** What an unset number reads as. */
    public static final int DEFAULT_EXP_CODE = -1;

    /** Set when an event's web body was edited, so the event screen reloads it. */
    public static boolean isFreshWeb = false;

    /** Set when an event's scenes changed, so the event screen reloads them. */
    public static boolean isFreshScence = false;
}
