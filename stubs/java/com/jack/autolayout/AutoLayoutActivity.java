package com.jack.autolayout;

import android.app.Activity;

/**
 * Small working replacement for the AutoLayout library's Activity base (not served): a plain
 * Activity, so its layouts keep the sizes they are written with.
 */
public class AutoLayoutActivity extends Activity {
}
