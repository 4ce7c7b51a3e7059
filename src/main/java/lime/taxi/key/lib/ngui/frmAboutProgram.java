/*
 * Shows an about screen with phone, web link and e-mail rows; each row launches a system intent
 * built from string resources. The screen also shows the app version read from the session
 * settings.
 */
package lime.taxi.key.lib.ngui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.service.Session;

public class frmAboutProgram extends AbstractBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.frmaboutprogram, container, false);

        res.findViewById(R.id.liPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.limetaxi_about_phone)));
                startActivity(intent);
            }
        });

        res.findViewById(R.id.liUrl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.limetaxi_about_url)));
                startActivity(browserIntent);
            }
        });

        res.findViewById(R.id.liEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Using a mailto URI with ACTION_SENDTO limits the targets to e-mail apps. The
                // subject is preset as an extra.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",getString(R.string.limetaxi_about_email), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Вопрос по покупке программы Орбита.Поездки");
                // The chooser lets the user pick the app. If no app can be started, the exception
                // is caught and the tap has no effect.
                try {
                    startActivity(Intent.createChooser(emailIntent, "Отправить через..."));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        String versionStr =  Session.getInstance().getSettings().getAppVersion();
        TextView tv = (TextView) res.findViewById(R.id.tvVersion);
        // The version string is shown exactly as the settings return it.
        tv.setText(versionStr);

        return res;
    }

    @Override
    public String getTitle()
    {
        return "О программе";
    }
}
