// Stand-in for the publisher SDK's dialog base Activity: a plain Activity.
package com.obvifen.platinfo.api;

import android.app.Activity;

public class JHqdazzleActivity extends Activity {
    public JHqdazzleActivity(int style) {
    }
}
