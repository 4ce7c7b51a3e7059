/*
 * Runnable that deletes each given trip by reference id, one session call per id, and then reads
 * the remaining trip history into result. An empty collection only reloads the list.
 */
package lime.taxi.key.lib.service.asynctask;

import java.util.Collection;
import java.util.List;

import lime.taxi.key.lib.dao.HistoryTripHeader;
import lime.taxi.key.lib.service.Session;

public class DeleteTripHistory implements Runnable {

    Collection<String> orderRefIds;

    public DeleteTripHistory(Collection<String> orderRefIds) {
        this.orderRefIds = orderRefIds;
    }

    public List<HistoryTripHeader> result;

    @Override
    public void run() {
        Session sess = Session.getInstance();
        for (String refid: orderRefIds) {
            sess.deleteTripHistory(refid);
        }
        result = sess.getTripHistoryList();
    }
}
