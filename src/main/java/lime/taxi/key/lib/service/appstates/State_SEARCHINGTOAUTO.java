/*
 * Searching-for-a-car state whose only behaviour here is the localized description it reports from
 * the application resources.
 */
package lime.taxi.key.lib.service.appstates;

import android.content.res.Resources;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.ClientApplication;

public class State_SEARCHINGTOAUTO extends AbstractStateExecutingOrderOnServer {
	public State_SEARCHINGTOAUTO(AppStateManager appState) {
		super(appState);
	}
	@Override
	public String getStateDescription() {
		Resources res = ClientApplication.getInstance().getResources();
		return res.getString(R.string.state_searchingauto_descr);
	}
}
