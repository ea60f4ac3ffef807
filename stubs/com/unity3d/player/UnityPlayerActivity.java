// Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity, with no player view.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
