/*
 * Runs the app once inside the Robolectric test runner, outside the test suite's base class. It
 * uses a fixed-port server that runs on real time rather than a driven clock, and a phone-sized
 * xhdpi screen. Native graphics mode is set so that drawing the decor view gives real pixels. The
 * host and server live only for this one method and are torn down in its finally block.
 */
package lime.taxi.key.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import lime.taxi.key.lib.ngui.frmTop;
import lime.taxi.server.TaxiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stand-in taxi server on this machine, installs the app with the
 * permissions its manifest asks for granted, launches frmTop as the phone's launcher does, lets the app run to
 * its first screen, prints what shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The port is fixed here, whereas AppTest reads it from the app's server URL resource.
        TaxiServer server = TaxiServer.start(18080);
        AppHost host = new AppHost();
        try {
            // requestedPermissions lists what the manifest asks for, and all of it is granted
            // before launch.
            String[] permissions = host.app().getPackageManager().getPackageInfo(host.app().getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(host.app()).grantPermissions(permissions);
            host.launch(frmTop.class);
            // Waits only until the top activity is no longer frmTop, whatever replaces it.
            host.waitFor("the first screen", () -> !(host.top() instanceof frmTop));
            // A further 3000 ms step lets the first screen load before it is read.
            host.step(3000);
            Activity top = host.top();
            System.out.println("Activity: " + top.getClass().getName());
            if (top instanceof FragmentActivity && ((FragmentActivity) top).getSupportFragmentManager().getFragments() != null) {
                for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                    // Entries of the fragment list can be null, so they are skipped.
                    if (f != null && f.isVisible()) {
                        System.out.println("Fragment: " + f.getClass().getName());
                    }
                }
            }
            System.out.println("Texts: " + host.texts());
            View root = top.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png.getAbsolutePath());
        } finally {
            host.close();
            server.stop();
        }
    }
}
