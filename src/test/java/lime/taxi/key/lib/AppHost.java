package lime.taxi.key.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of the phone's activity manager for the app under Robolectric: starts the activities the app
 * asks for, hands a CLEAR_TOP or SINGLE_TOP intent to the instance already running, finishes the activities
 * above it, and runs the main looper while the app's background threads work.
 */
public class AppHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the activity as the launcher does and runs the app until it is idle. */
    public Activity launch(Class<? extends Activity> cls) {
        open(new Intent(app(), cls));
        step(100);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app for ms of its main-looper time, delivering every activity it starts. */
    public void step(long ms) {
        for (long t = 0; t <= ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                open(next);
            }
            dropFinished();
        }
    }

    /** Runs the app until the condition holds, giving its background threads real time; fails after 20 s. */
    public void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; on screen: " + top() + " " + texts());
            }
            Thread.sleep(20);
            step(100);
        }
    }

    /** Presses the back button on the top activity. */
    public void back() {
        top().onBackPressed();
        step(300);
    }

    private void open(Intent intent) {
        String cls = intent.getComponent().getClassName();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().getClass().getName().equals(cls) && !c.get().isFinishing()
                    && (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
                boolean covered = stack.size() > i + 1;
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                if (covered) {
                    c.restart().newIntent(intent).resume();
                } else {
                    c.newIntent(intent);
                }
                return;
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(cls);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void dropFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                c.pause().stop().destroy();
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).restart().resume();
                }
            }
        }
    }

    /** The visible texts of the top activity, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Ends a test's app: the next test builds ClientApplication anew, whose constructor installs the default
     * EventBus and whose helpers are process-wide singletons.
     */
    public void close() throws Exception {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).pause().stop().destroy();
        }
        stack.clear();
        setStatic(EventBus.class, "defaultInstance", null);
        // the package's folder among the app's classes (test classes may share the package)
        resetHelpers(new File(AppHost.class.getResource("/lime/taxi/key/lib/dao/dbhelpers/LimeTaxiDBHelper.class").toURI())
                .getParentFile(), "lime.taxi.key.lib.dao.dbhelpers.");
        Field polling = Class.forName("lime.taxi.key.lib.service.Session").getDeclaredField("polling");
        polling.setAccessible(true);
        polling.set(lime.taxi.key.lib.service.Session.getInstance(), false);
    }

    /** Forgets the process-wide DB helpers (field sInstance) of the package and its subpackages. */
    private static void resetHelpers(File dir, String pkg) throws Exception {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                resetHelpers(f, pkg + f.getName() + ".");
            } else if (f.getName().endsWith(".class")) {
                Class<?> c = Class.forName(pkg + f.getName().replace(".class", ""), false, AppHost.class.getClassLoader());
                for (Field field : c.getDeclaredFields()) {
                    if (field.getName().equals("sInstance")) {
                        setStatic(c, "sInstance", null);
                    }
                }
            }
        }
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
