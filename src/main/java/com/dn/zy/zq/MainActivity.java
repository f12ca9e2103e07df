/*
 * Hands the activity's lifecycle and input to the PayManager singleton. onCreate binds it to this
 * activity and a new VivoAgent, and later resume, activity-result and back-key events are
 * forwarded to it. PayManager passes resume and activity results straight to its stored agent, so
 * the init in onCreate must run before those calls.
 */
package com.dn.zy.zq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanreLio.PayAgents.VivoAgent;
import com.lanreLio.PayManager;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayManager.getInstance().init(this, new VivoAgent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayManager.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default finish never runs here; PayManager
        // decides whether and how the game exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PayManager.getInstance().openExitGame();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
