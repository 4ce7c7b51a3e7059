package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.os.Handler;

import lime.taxi.key.lib.R;

public class frmTop extends AbstractBaseActivity {
	
	private Handler handler = new Handler();
	/**
	 * The delay is in milliseconds, so the logo stays up for one second.
	 */
	private static final long LOGO_DISPLAY_DELAY=1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmtop);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!isTaskRoot()) {
			//Android launched another instance of the root activity into an existing task so just quietly finish and go away, dropping the user back into the activity at the top of the stack (ie they pressed the launcher icon by mistake) 
			finish();
		} else {
            // When this activity is the task root, it shows the logo for LOGO_DISPLAY_DELAY, then
            // redirects by session state. Finishing removes the splash from the back stack.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSession().redirectToFormAccordingToState();
                    finish();
                }
            }, LOGO_DISPLAY_DELAY);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume posts the redirect again; one queued while paused would fire after the user left
		handler.removeCallbacksAndMessages(null);
	}
}
