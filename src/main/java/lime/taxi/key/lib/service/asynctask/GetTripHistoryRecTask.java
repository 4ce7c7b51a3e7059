/*
 * For one trip reference id, loads the stored history header and then the trip details from the
 * session into tripRec and tripInfo, for the caller to read after run.
 */
package lime.taxi.key.lib.service.asynctask;

import lime.taxi.key.lib.dao.HistoryTripHeader;
import lime.taxi.key.lib.service.Session;
import lime.taxi.taxiclient.webAPIv2.TripInfo;

public class GetTripHistoryRecTask implements Runnable {
    private final String refId;
    public HistoryTripHeader tripRec;
    public TripInfo tripInfo;

    public GetTripHistoryRecTask(String refId) {
        this.refId = refId;
    }

    @Override
    public void run() {
        Session sess = Session.getInstance();
        tripRec= sess.getTripHistoryRec(refId);
        tripInfo = sess.getTripHistoryInfo(refId);
    }
}
