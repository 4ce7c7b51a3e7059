package lime.taxi.key.lib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lime.taxi.key.lib.ngui.FirstRunActivity;
import lime.taxi.key.lib.ngui.frmTop;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void firstStartEndsOnFirstRunActivity() throws Exception {
        host.launch(frmTop.class);
        host.waitFor("first run screen", () -> host.top() instanceof FirstRunActivity);
        System.out.println(host.texts());
    }
}
