/*
 * Drives the app's background work in a simulated Android host. The tests cover the alarm
 * receivers for the daily address-base check and the log upload, beep playback, install-referrer
 * promo codes and the inactivity exit timer. Helpers set the connectivity shadow, find a scheduled
 * alarm by its receiver class and fire its PendingIntent, read the app's log file to see what a
 * job did, and run the main looper forward. The choreographer is paused before each test.
 */
package lime.taxi.key.lib.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lime.taxi.key.lib.AppTest;
import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.frmInputPromoCode;
import lime.taxi.key.lib.ngui.frmSearchingForAuto;
import lime.taxi.key.lib.updater.LimeSendLogReceiver;
import lime.taxi.key.lib.updater.LimeUpdateAddressReceiver;
import lime.taxi.key.lib.utils.LimeLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundPartsTest extends AppTest {

    @Before
    public void pauseFrames() {
        // frames come with the looper's clock, also in the hours the app waits in the background
        ShadowChoreographer.setPaused(true);
    }

    /** The phone's Wi-Fi and mobile networks, named as Android names them (Robolectric's have no type name). */
    private void network(boolean wifi) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Both types are set on every call, so turning Wi-Fi off leaves no stale connected entry
        // behind.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            boolean on = wifi && type == ConnectivityManager.TYPE_WIFI;
            // Wi-Fi is CONNECTED only when asked for, and mobile is always DISCONNECTED, so
            // network(false) means no network at all.
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", on ? "WIFI" : "MOBILE");
            cm.setNetworkInfo(type, info);
        }
    }

    /** The app's alarm for the receiver, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) {
        AlarmManager am = (AlarmManager) host.app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // Matches on the class name of the component inside the alarm's saved intent and
            // returns the first match.
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return a;
            }
        }
        return null;
    }

    private void fire(Class<?> receiver) throws Exception {
        // Throws NullPointerException if no alarm is scheduled for the receiver, which fails the
        // test. The host step then lets the broadcast and the work it starts run.
        alarm(receiver).operation.send();
        host.step(100);
    }

    private String log() throws Exception {
        // Reads the whole log file as UTF-8 on each call. Callers keep an earlier length to look
        // only at text written after that point.
        return new String(Files.readAllBytes(new File(LimeLogger.getLog().getFileName()).toPath()), StandardCharsets.UTF_8);
    }

    private boolean hasStreet(String text) {
        // True when city 1 has at least one suggestion for the prefix.
        return !session().getSettings().getAddressEngine().addressSuggest(1, text).isEmpty();
    }

    /** Runs the app's main looper for the time, in one go. */
    private void idle(long ms) {
        // Advances the main looper's clock by the whole span and runs the tasks due within it. The
        // host step then handles what those tasks started.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        host.step(100);
    }

    @Test
    public void theDailyCheckLoadsTheAddressBaseThatChangedOnTheServer() throws Exception {
        register("Липовск", "+79001112233");
        network(true);
        ObjectMapper m = new ObjectMapper();
        // Starts from the stub's stored base JSON and appends one street, idx 6 in city 1, so the
        // served base differs from the one installed at registration.
        ObjectNode adb = (ObjectNode) m.readTree(new File("stubs/server/data/adb-lipovsk.json"));
        ((ArrayNode) adb.path("ulica")).addObject().put("idx", 6).put("name", "Новая")
                .put("ulicacategoryid", 1).put("displaypriority", 1).put("cityid", 1);
        server.setAddressBase(1, m.writeValueAsBytes(adb));
        // The new street must be absent before the check, or the wait below would pass at once.
        assertFalse(hasStreet("нов"));

        fire(LimeUpdateAddressReceiver.class);
        host.waitFor("the new street", () -> hasStreet("нов"));
    }

    @Test
    public void theDailyCheckLeavesAnUnchangedBase() throws Exception {
        register("Липовск", "+79001112233");
        network(true);
        // Only the log written after this length is searched, so lines from registration cannot
        // satisfy the checks. The log must show the md5 comparison but no download.
        int from = log().length();
        fire(LimeUpdateAddressReceiver.class);
        host.waitFor("the check", () -> log().indexOf("md5 same", from) > 0);
        assertFalse(log().substring(from).contains("start download adb"));
    }

    @Test
    public void theLogGoesToTheServerWhenTheAlarmFindsANetwork() throws Exception {
        register("Липовск", "+79001112233");
        network(false);
        fire(LimeSendLogReceiver.class);
        // With no network, the receiver must leave its alarm scheduled for another try.
        assertNotNull(alarm(LimeSendLogReceiver.class));
        network(true);
        fire(LimeSendLogReceiver.class);
        host.waitFor("the uploaded log", () -> {
            // The wait retries until the server's log directory holds a zip whose first entry is
            // named after the phone and contains the receiver's start line. Any exception, such as
            // no file yet, counts as not done.
            File[] files = server.getLogDir().listFiles();
            try (ZipFile zip = new ZipFile(files[0])) {
                ZipEntry e = zip.entries().nextElement();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                zip.getInputStream(e).transferTo(text);
                assertTrue(e.getName(), e.getName().startsWith("+79001112233_") && e.getName().endsWith(".log"));
                return text.toString("UTF-8").contains("on recieve sendlog start");
            } catch (Exception ex) {
                return false;
            }
        });
        // Exactly one uploaded file shows that the first attempt, made without a network, sent
        // nothing.
        assertEquals(1, server.getLogDir().list().length);
        assertTrue(server.getLogDir().list()[0], server.getLogDir().list()[0].startsWith("+79001112233_"));
        // an upload ends the alarm
        assertNull(alarm(LimeSendLogReceiver.class));
    }

    @Test
    public void aBeepReleasesItsPlayerWhenItEnds() throws Exception {
        // Every media source is reported as 500 ms long, so the beep ends soon once the looper
        // runs. The create listener captures the shadow of the player the beep makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(shadow));
        session().playBeep(1);
        host.waitFor("the released player", () -> player.get() != null && player.get().getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void aPromoCodeFromTheInstallReferrerWaitsInThePromoCodeScreen() throws Exception {
        // The referrer broadcast arrives before registration. The code is taken from the taxipromo
        // parameter and shown upper-cased in the field.
        host.app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(host.app().getPackageName())
                .putExtra("referrer", "utm_source=friend&taxipromo=lipa100"));
        register("Липовск", "+79001112233");
        click(R.id.liBonusRegisterPromocode);
        assertTrue(host.top() instanceof frmInputPromoCode);
        assertEquals("LIPA100", ((EditText) host.top().findViewById(R.id.edPromoCode)).getText().toString());
    }

    @Test
    public void theReferrersPromoCodeIsOfferedOnlyUntilItIsSent() throws Exception {
        register("Липовск", "+79001112233");
        host.app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(host.app().getPackageName())
                .putExtra("referrer", "taxipromo=welcome"));
        click(R.id.liBonusRegisterPromocode);
        // Sending the code and waiting until the server credits a bonus marks it as used, so
        // reopening the screen shows an empty field.
        click(R.id.btnOK);
        host.waitFor("the server's answer", () -> server.bonusSum("+79001112233") > 0);
        click(R.id.btnCancel);
        click(R.id.liBonusRegisterPromocode);
        assertEquals("", ((EditText) host.top().findViewById(R.id.edPromoCode)).getText().toString());
    }

    @Test
    public void theAppEndsAfterTwoHoursInTheBackground() throws Exception {
        register("Липовск", "+79001112233");
        host.home();
        // One minute before the timeout the app is still composing. Another 61 s crosses the
        // timeout, and the app exits with no activity left.
        idle(Settings.TIMEOUT_USERINACTIVITY_EXITAPP - 60000);
        assertEquals(session().getAppState().COMPOSINGORDER, session().getAppState().getCurrentState());
        idle(61000);
        assertEquals(session().getAppState().EXIT, session().getAppState().getCurrentState());
        assertNull(host.top());
    }

    @Test
    public void whileAnOrderRunsTheAppWaitsForItsEnd() throws Exception {
        locate(56.3, 38.396);
        register("Берёзовка", "+79001112233");
        pickupHere("у подъезда");
        ComposingOrderData order = session().getAppState().COMPOSINGORDER.getComposingOrderData();
        // The order can only be created once the cost estimate has finished loading and is
        // present.
        host.waitFor("the cost", () -> !order.isEstimCostListUpdateInProgress() && order.getEstimCostInfo() != null);
        click(R.id.btnCreateOrder);
        host.waitFor("the search", () -> fragment(frmSearchingForAuto.class) != null);
        String refId = session().getAppState().getDisplayDataIfCorrectState().getRefId();

        host.home();
        // Past the timeout, the running order keeps the app alive. Only after the server cancels
        // it does the same idle span end the app.
        idle(Settings.TIMEOUT_USERINACTIVITY_EXITAPP + 1000);
        assertEquals(session().getAppState().SEARCHINGAUTO, session().getAppState().getCurrentState());

        server.cancelOrderByServer(refId);
        host.waitFor("the cancel", () -> session().getAppState().getCurrentState() == session().getAppState().CANCELEDORDER);
        idle(Settings.TIMEOUT_USERINACTIVITY_EXITAPP + 1000);
        assertEquals(session().getAppState().EXIT, session().getAppState().getCurrentState());
    }
}
