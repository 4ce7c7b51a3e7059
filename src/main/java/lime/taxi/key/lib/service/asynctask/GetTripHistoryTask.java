/*
 * Reads the trip history header list from the session into result, for the caller to use after
 * run.
 */
package lime.taxi.key.lib.service.asynctask;

import java.util.List;

import lime.taxi.key.lib.dao.HistoryTripHeader;
import lime.taxi.key.lib.service.Session;

public class GetTripHistoryTask implements Runnable {
    public List<HistoryTripHeader> result;

    @Override
    public void run() {
        result = Session.getInstance().getTripHistoryList();
    }
}
