/*
 * Reads the recent address list from the address history database helper into lastAddresses, for
 * the caller to pick up once run has finished.
 */
package lime.taxi.key.lib.service.asynctask;

import java.util.List;

import lime.taxi.key.lib.dao.dbhelpers.AddressHistoryDBHelper;
import lime.taxi.key.lib.ngui.address.Address;

public class GetHistoryAddressesTask implements Runnable{
    public List<Address> lastAddresses;

    @Override
    public void run() {
        lastAddresses = AddressHistoryDBHelper.getInstance().getLastAddressList();
    }
}
