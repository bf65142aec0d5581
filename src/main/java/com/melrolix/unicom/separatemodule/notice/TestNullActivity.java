/*
 * Declares an activity that adds nothing to the base Activity.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.app.Activity;

public class TestNullActivity extends Activity {

}
