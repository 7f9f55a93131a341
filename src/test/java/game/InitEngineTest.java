package game;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

public class InitEngineTest extends GameTestBase {
    @Override
    protected Intent launchIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite?from=ann"));
    }

    @Test
    public void initEngineHandsTheWindowGlobals() {
        JSBridge.initEngine();
        String script = js().get(0);
        assertTrue(script, script.startsWith("if (!!window) {window.GameRuntimeVersionName = \"0.4\";"));
        // Each slash of the link comes out escaped as \/ inside the quoted referrer.
        assertTrue(script, script.contains("window.ApplinkReferrer = \"game:\\/\\/invite?from=ann\";"));
        assertTrue(script, script.contains("window.DeviceSafeInset = {top: 0, bottom: 0, left: 0, right: 0};}"));
    }
}
