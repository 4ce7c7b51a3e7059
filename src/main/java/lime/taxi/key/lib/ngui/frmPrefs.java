/*
 * Preferences screen showing the user's phone and current district from Settings, both read once
 * in onCreateView. Tapping the phone row passes the current config's district to the app state's
 * districtChanged. Tapping the district row opens the frmDistrict activity.
 */
package lime.taxi.key.lib.ngui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.utils.PhoneUtils;

public class frmPrefs extends AbstractBaseFragment {
	final int REQUESTCODE_CONFIRMPIN = 1;
	
	private ListItemWidget liDistrict;

	private ListItemWidget liPhone;
	
	private Settings prefs;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View res = inflater.inflate(R.layout.frmprefs, container, false);

		prefs = Session.getInstance().getSettings();
		
		liPhone = (ListItemWidget)res.findViewById(R.id.liPrefPhone);
		// internalToDisplay turns the stored phone number into the form shown to the user.
		String phoneDisp = PhoneUtils.internalToDisplay(prefs.getUserInfo().getPhone());
		liPhone.setFirstLine(phoneDisp);
		liPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// This passes the district that is already current, so any effect is decided
				// inside districtChanged.
				Session.getInstance().getAppState().districtChanged(prefs.getCurrentConfig().getDistrictInfo());
			}
		});
		
		liDistrict = (ListItemWidget)res.findViewById(R.id.liPrefDistrict);
		liDistrict.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), frmDistrict.class);
				startActivity(intent);
			}
		});
		// The district name is set once here. A district picked in frmDistrict shows up only if
		// this view is created again.
		liDistrict.setFirstLine(prefs.getCurrentConfig().getDistrictInfo().getName());
		return res;
	}

	@Override
	public String getTitle() {
		return getString(R.string.frmprefs_title);
	}

}
