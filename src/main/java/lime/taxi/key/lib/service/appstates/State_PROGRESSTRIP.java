/*
 * Trip-in-progress state that collects a live track of points. Each enterState starts a new empty
 * track, so points from an earlier trip are not kept.
 */
package lime.taxi.key.lib.service.appstates;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.taxiclient.webAPIv2.Point;

public class State_PROGRESSTRIP extends AbstractStateExecutingOrderOnServer {

	public State_PROGRESSTRIP(AppStateManager appState) {
		super(appState);

	}

    @Override
    public void enterState() {
        super.enterState();

        liveTrack = new ArrayList<Point>();
        getSession().getGaTracker().trackOrderTripStart();
    }

    List<Point> liveTrack = new ArrayList<Point>();

    /**
     * Returns the list itself, so callers see points added later.
     */
    public List<Point> getLiveTrack() {
        return liveTrack;
    }

    @Override
    public String getStateDescription() {
        return ClientApplication.getInstance().getResources().getString(R.string.state_progresstrip_descr);
    }

    @Override
    public void addPoint(Point point) {
        // Null points are ignored, and the others are appended in arrival order.
        if (point != null) {
            liveTrack.add(point);
        }
    }

}
