package lime.taxi.key.lib.ngui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import lime.taxi.key.lib.R;

/**
 * The server no longer supports this app version: tells the user so and offers the update in the
 * store.
 */
public class WrongApiVersionActivity extends AbstractBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frmwrongapiversion);

        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no store app the tap does nothing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    /**
     * Back leaves the whole app state, not just this screen.
     */
    @Override
    public void onBackPressed() {
        getSession().getAppState().exit();
        finish();
    }
}
