/*
 * Loads the district list through the session into result; when the session returns no response,
 * result is set to null, so callers must check for null after run.
 */
package lime.taxi.key.lib.service.asynctask;

import java.util.List;

import lime.taxi.key.lib.service.Session;
import lime.taxi.taxiclient.webAPIv2.DistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespDistricts;

public class GetDistrictListTask implements Runnable {
    public List<DistrictInfo> result;

    @Override
    public void run() {
        ParamRespDistricts dstrs = Session.getInstance().loadDistricts();
        if (dstrs != null)
            result = dstrs.getDistrictList();
        else
            result = null;
    }
}
