/*
 * Stand-in for the Google Mobile Ads SDK's ad screen (com.google.android.gms.ads), which this
 * build does not take: a plain activity, which MainActivity's ad bomb leaves alone.
 */
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
