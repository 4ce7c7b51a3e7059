/*
 * First-run state that loads the list of districts in the background. enterState clears the list,
 * enters the state, queues a runnable on the session's async executor that fills the list from
 * loadDistricts, and records a first-run event. leaveState clears the list again. Choosing a
 * district moves to registration.
 */
package lime.taxi.key.lib.service.appstates;

import java.util.List;

import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.taxiclient.webAPIv2.DistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespDistricts;

public class State_FIRSTRUN extends AbstractState {
    private LimeLogger logger = LimeLogger.getLog();

	public State_FIRSTRUN(AppStateManager appState) {
		super(appState);
	}

	public void switchTo() {
		makeTransition();
	}

    @Override
    public void enterState() {
        logger.trace();
        districtList = null;
        super.enterState();

        getSession().getAsyncExecutor().execute( mReadConfListRunnable );
        getSession().getGaTracker().trackFirstRun();
    }

	@Override
	public void districtChanged(DistrictInfo districtInfo) {
		appStateManager.REGISTERING.switchTo(districtInfo);
	}


    /**
     * Runs on the executor thread, and a null response leaves the list null.
     */
    Runnable mReadConfListRunnable = new Runnable() {
        @Override
        public void run() {
            logger.trace();
            ParamRespDistricts districtsResp =getSession().loadDistricts();
            if (districtsResp != null)  {
                districtList = districtsResp.getDistrictList();
            } else {
                districtList = null;
            }
            logger.verbose( "mReadConfListRunnable res=" + districtList );
        }
    };

    @Override
    public void leaveState() {
        logger.trace();
        districtList=null;
    }

    /**
     * Null until loading succeeds, after a failed load, and after the state is left, so callers
     * must handle null.
     */
    private List<DistrictInfo> districtList = null;

    public List<DistrictInfo> getBackgroundReadedDistrictList() {
        return districtList;
    }
}
