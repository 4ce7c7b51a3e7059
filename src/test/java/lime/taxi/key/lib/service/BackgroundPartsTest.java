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

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lime.taxi.key.lib.AppTest;
import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.frmInputPromoCode;
import lime.taxi.key.lib.updater.LimeSendLogReceiver;
import lime.taxi.key.lib.updater.LimeUpdateAddressReceiver;
import lime.taxi.key.lib.utils.LimeLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundPartsTest extends AppTest {

    /** The phone's networks as Android names them (Robolectric's default ones have no type name). */
    private void network(boolean wifi) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.clearAllNetworks();
        NetworkInfo info = new NetworkInfo(ConnectivityManager.TYPE_WIFI, 0, "WIFI", "");
        info.setDetailedState(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, null, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
    }

    /** The app's alarm for the receiver, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) {
        AlarmManager am = (AlarmManager) host.app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return a;
            }
        }
        return null;
    }

    private void fire(Class<?> receiver) throws Exception {
        alarm(receiver).operation.send();
        host.step(100);
    }

    private String log() throws Exception {
        return new String(Files.readAllBytes(new File(LimeLogger.getLog().getFileName()).toPath()), StandardCharsets.UTF_8);
    }

    private boolean hasStreet(String text) {
        return !session().getSettings().getAddressEngine().addressSuggest(1, text).isEmpty();
    }

    private void idleInTheBackground() {
        ShadowLooper.idleMainLooper(Settings.TIMEOUT_USERINACTIVITY_EXITAPP + 1000, TimeUnit.MILLISECONDS);
        host.step(100);
    }

    @Test
    public void theDailyCheckLoadsTheAddressBaseThatChangedOnTheServer() throws Exception {
        register("Липовск", "+79001112233");
        network(true);
        ObjectMapper m = new ObjectMapper();
        ObjectNode adb = (ObjectNode) m.readTree(new File("stubs/server/data/adb-lipovsk.json"));
        ((ArrayNode) adb.path("ulica")).addObject().put("idx", 6).put("name", "Новая")
                .put("ulicacategoryid", 1).put("displaypriority", 1).put("cityid", 1);
        server.setAddressBase(1, m.writeValueAsBytes(adb));
        assertFalse(hasStreet("нов"));

        fire(LimeUpdateAddressReceiver.class);
        host.waitFor("the new street", () -> hasStreet("нов"));
    }

    @Test
    public void theDailyCheckLeavesAnUnchangedBase() throws Exception {
        register("Липовск", "+79001112233");
        network(true);
        fire(LimeUpdateAddressReceiver.class);
        host.waitFor("the check", () -> log().contains("md5 same"));
        assertFalse(log().contains("start download adb"));
    }

    @Test
    public void theLogGoesToTheServerWhenTheAlarmFindsANetwork() throws Exception {
        register("Липовск", "+79001112233");
        network(false);
        fire(LimeSendLogReceiver.class);
        network(true);
        fire(LimeSendLogReceiver.class);
        host.waitFor("the uploaded log", () -> {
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
        assertEquals(1, server.getLogDir().list().length);
        // an upload ends the alarm
        assertNull(alarm(LimeSendLogReceiver.class));
    }

    @Test
    public void aPromoCodeFromTheInstallReferrerWaitsInThePromoCodeScreen() throws Exception {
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
        idleInTheBackground();
        assertEquals(session().getAppState().EXIT, session().getAppState().getCurrentState());
        assertNull(host.top());
    }

    @Test
    public void whileAnOrderRunsTheAppWaitsForItsEnd() throws Exception {
        register("Липовск", "+79001112233");
        ComposingOrderData order = session().getAppState().COMPOSINGORDER.getComposingOrderData();
        order.setAddressFrom(session().getSettings().getAddressEngine().getClosestAddress(56.0, 37.99, 0.5, 1).get(0));
        host.waitFor("the cost", () -> order.getEstimCostInfo() != null);
        new Thread(() -> session().createOrder(order)).start();
        host.waitFor("the search", () -> session().getAppState().getCurrentState() == session().getAppState().SEARCHINGAUTO);

        host.home();
        idleInTheBackground();
        assertEquals(session().getAppState().SEARCHINGAUTO, session().getAppState().getCurrentState());

        server.cancelOrderByServer(order.getRefid());
        host.waitFor("the cancel", () -> session().getAppState().getCurrentState() == session().getAppState().CANCELEDORDER);
        idleInTheBackground();
        assertEquals(session().getAppState().EXIT, session().getAppState().getCurrentState());
    }
}
