/*
 * Declares an Activity subclass with no members, so it behaves exactly as a plain Activity.
 */
package com.em.org.ui;

import android.app.Activity;

public class OldShareActivity extends Activity
{
}
