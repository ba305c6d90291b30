/*
 * An empty Activity subclass that adds no layout or behavior.
 */
package com.garteno.readeveyrday.ui.home;

import android.app.Activity;

public class BaiDuMapActivity extends Activity {
}
