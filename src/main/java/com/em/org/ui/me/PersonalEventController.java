/*
 * Declares an empty public class with no fields or methods.
 */
package com.em.org.ui.me;

public class PersonalEventController {
}
