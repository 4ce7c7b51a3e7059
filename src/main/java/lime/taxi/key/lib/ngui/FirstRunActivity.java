/*
 * First screen on start. If the licence agreement URL resource is non-empty, it shows the
 * agreement in a web view; otherwise it shows a logo screen under the start theme. OK opens the
 * district screen with autoSelectIfOne set to true. Back makes the app state exit and finishes the
 * activity.
 */
package lime.taxi.key.lib.ngui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import lime.taxi.key.lib.R;

public class FirstRunActivity extends AbstractBaseActivity {

    @Nullable
    @Bind(R.id.webView)
    WebView webView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String urlAgreement = getString(R.string.licence_agreement_url);
        boolean existAgreement = !urlAgreement.equals("");

        if (existAgreement) {
            setContentView(R.layout.frmagreement);
        } else {
            // The theme is set before setContentView so that the logo layout inflates with it.
            setTheme(R.style.AppTheme_Start);
            setContentView(R.layout.frmlogo);
        }

        // Binding must follow setContentView. webView stays null for the logo layout, which is why
        // it is read only when existAgreement holds.
        ButterKnife.bind(this, this);

        if(existAgreement) {
            webView.loadUrl(urlAgreement);
        }
    }

    @OnClick(R.id.btnOK)
    public void onOkButtonClicked() {
        logger.trace();
        Intent intentFrmDistrict = new Intent(getBaseContext(), frmDistrict.class);
        intentFrmDistrict.putExtra("autoSelectIfOne", true);
        startActivity(intentFrmDistrict);
    }

    @Override
    public void onBackPressed() {
        getSession().getAppState().exit();
        finish();
    }
}
