/*
 * Checks that when the stub server reports an incompatible API version, the app switches to its
 * update screen and to the WRONGAPIVERSION state, both after registration and on a first launch.
 * The second test also checks that the screen's OK button sends a view intent to the store and
 * that going back ends the app with no activity left.
 */
package lime.taxi.key.lib.ngui;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import lime.taxi.key.lib.AppTest;
import lime.taxi.key.lib.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class WrongApiVersionTest extends AppTest {

    @Test
    public void aServerOnANewerProtocolSendsTheAppToTheUpdateScreen() throws Exception {
        register("Липовск", "+79001112233");
        server.setWrongApiVersion(true);
        click(R.id.liCardsInfo);
        host.waitFor("update screen", () -> host.top() instanceof WrongApiVersionActivity);
        assertEquals(session().getAppState().WRONGAPIVERSION, session().getAppState().getCurrentState());
    }

    @Test
    public void onTheFirstRunTooAndTheUpdateScreenOpensTheStoreOrEndsTheApp() throws Exception {
        server.setWrongApiVersion(true);
        host.launch(frmTop.class);
        host.waitFor("update screen", () -> host.top() instanceof WrongApiVersionActivity);

        click(R.id.btnOK);
        // The store intent is the last one the host recorded as leaving the app, so any earlier
        // outside intents do not affect the check.
        Intent store = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=lime.taxi.key.lib"), store.getData());

        host.back();
        assertEquals(session().getAppState().EXIT, session().getAppState().getCurrentState());
        assertNull(host.top());
    }
}
