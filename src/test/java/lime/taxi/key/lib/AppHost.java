package lime.taxi.key.lib;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of the phone's activity manager for the app under Robolectric: starts the activities and services
 * the app asks for, hands a CLEAR_TOP or SINGLE_TOP intent to the instance already running, finishes the activities
 * above it, and runs the main looper while the app's background threads work.
 */
public class AppHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The running services by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;
    /** The intents the app started for other apps (dialer, browser, mail, store), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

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
            runServices();
        }
    }

    /** The running service of the class, or null. */
    public Service service(Class<? extends Service> cls) {
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : c.get();
    }

    /** Destroys the services that stopped themselves or were stopped, and delivers each start to its service. */
    private void runServices() {
        for (String cls : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(cls).get()).isStoppedBySelf()) {
                services.remove(cls).destroy();
            }
        }
        Intent next;
        while ((next = shadowOf(app()).getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = services.remove(next.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            ServiceController<? extends Service> c = services.get(next.getComponent().getClassName());
            try {
                if (c == null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                    services.put(type.getName(), c = Robolectric.buildService(type, next).create());
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            c.withIntent(next).startCommand(0, ++startId);
        }
    }

    /** Runs the app until the condition holds, giving its background threads real time; fails after 60 s. */
    public void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; on screen: " + top() + " " + texts());
            }
            Thread.sleep(20);
            step(100);
        }
    }

    /**
     * Presses the home button: the top activity stops and, as on a phone, its window is hidden, so that nothing is
     * drawn (nor animated) while the app is in the background.
     */
    public void home() {
        stack.get(stack.size() - 1).pause().stop().get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
    }

    /** Brings the app back after home(): its window shows again and the top activity restarts. */
    public void front() {
        top().getWindow().getDecorView().setVisibility(View.VISIBLE);
        stack.get(stack.size() - 1).restart().resume();
    }

    /** Removes the app's task from the recent apps: its activities are destroyed, its process and services go on. */
    public void removeTask() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).pause().stop().destroy();
        }
        stack.clear();
    }

    /** Recreates the top activity with its saved state, as a turn of the phone does. */
    public void recreate() {
        stack.get(stack.size() - 1).recreate();
        step(100);
    }

    /** Presses the back button on the top activity. */
    public void back() {
        top().onBackPressed();
        step(300);
    }

    private void open(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app().getPackageName())) {
            outside.add(intent);
            return;
        }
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
     * Ends a test's app once its background work is done: the next test builds ClientApplication anew, whose
     * constructor installs the default EventBus and whose helpers are process-wide singletons.
     */
    public void close() throws Exception {
        removeTask();
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        services.clear();
        awaitAppThreads();
        setStatic(EventBus.class, "defaultInstance", null);
        // the package's folder among the app's classes (test classes may share the package)
        resetHelpers(new File(AppHost.class.getResource("/lime/taxi/key/lib/dao/dbhelpers/LimeTaxiDBHelper.class").toURI())
                .getParentFile(), "lime.taxi.key.lib.dao.dbhelpers.");
        Field polling = Class.forName("lime.taxi.key.lib.service.Session").getDeclaredField("polling");
        polling.setAccessible(true);
        polling.set(lime.taxi.key.lib.service.Session.getInstance(), false);
    }

    /**
     * Waits up to 10 s until no thread has run the app's code (its background work) for 200 ms: a task just handed to a
     * pool's new thread is not yet in that thread's stack.
     */
    private static void awaitAppThreads() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            boolean busy = false;
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement f : t.getValue()) {
                    busy |= t.getKey() != Thread.currentThread() && f.getClassName().startsWith("lime.taxi.key.lib.");
                }
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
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
