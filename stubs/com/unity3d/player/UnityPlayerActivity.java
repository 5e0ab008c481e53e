// Stand-in for Unity's player activity (the Unity engine is not part of this project): a plain
// Activity for Platform to extend.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
