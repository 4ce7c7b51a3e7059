/*
 * Lets the user choose a district from a radio group. The list comes from data read in the
 * background at first run, or else is fetched by GetDistrictListTask. OK passes the checked
 * button's DistrictInfo to the app state. With the "autoSelectIfOne" extra set and exactly one
 * district, that district is chosen without showing choices and the activity finishes.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.key.lib.service.asynctask.GetDistrictListTask;
import lime.taxi.taxiclient.webAPIv2.DistrictInfo;

/**
 * Форма для выбора района
 */
public class frmDistrict extends AbstractBaseActivity {

    /**
     * Выбор района.
     */
    @Bind(R.id.rgDistrict)
    RadioGroup rgDistrict;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frmdistrict);
        // Must follow setContentView so rgDistrict can be found.
        ButterKnife.bind(this, this);

        rgDistrict.removeAllViews();
        rgDistrict.clearCheck();

        List<DistrictInfo> list = getSession().getAppState().FIRSTRUN
            .getBackgroundReadedDistrictList();
        if (list == null) {
            // The list is built when the result reaches onBackgroundTaskComplete.
            runTaskInBackgroundWithDialog(new GetDistrictListTask());
        } else {
            boolean selected = updateDisplayDistrictList(list);
            if (selected) {
                finish();
            }
        }
    }

    @OnClick(R.id.btnOK)
    public void onOkButtonClick(View view) {
        // -1 means nothing is checked; each button's tag holds its DistrictInfo.
        if (rgDistrict.getCheckedRadioButtonId() != -1) {
            DistrictInfo district = (DistrictInfo) ((RadioButton) rgDistrict
                .findViewById(rgDistrict.getCheckedRadioButtonId())).getTag();
            // This path does not call finish itself.
            doSelectDistrict(district);
        } else {
            ToastUtils.showInfo(this, getString(R.string.frmdistrict_chooseregion));
        }
    }


    private void doSelectDistrict(DistrictInfo district) {
        logger.Log(true, "choose districtid=" + district.getIdx());
        getSession().getAppState().districtChanged(district);
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onBackgroundTaskComplete(int taskId, Runnable task) {
        if (task instanceof GetDistrictListTask) {
            List<DistrictInfo> result = ((GetDistrictListTask) task).result;
            // Nothing to choose from, so it shows a connection error and closes.
            if (result == null || result.size() == 0) {
                ToastUtils.showError(this, R.string.app_error_connection_desc);
                finish();
            } else if (updateDisplayDistrictList(result)) {
                // as in onCreate, a district auto-selected from a single-item list closes the form
                finish();
            }
        }
        super.onBackgroundTaskComplete(taskId, task);
    }

    private boolean updateDisplayDistrictList(List<DistrictInfo> list) {
        boolean res = false;
        if (list != null) {
            boolean autoSelectIfOne = false;
            // Missing extras mean no auto-select.
            if (getIntent().getExtras() != null) {
                autoSelectIfOne = getIntent().getExtras().getBoolean("autoSelectIfOne", false);
            }

            // With one district and the flag set, that district is selected and true tells the
            // caller to finish; two districts, or no flag, rebuild the radio group.
            if (list.size() == 1 && autoSelectIfOne) {
                doSelectDistrict(list.get(0));
                res = true;
            } else {

                // Cleared before refilling, so repeated calls do not duplicate buttons.
                rgDistrict.removeAllViews();
                rgDistrict.clearCheck();

                for (DistrictInfo d : list) {
                    RadioButton rb = (RadioButton) getLayoutInflater()
                        .inflate(R.layout.radiobutton, rgDistrict, false);
                    rb.setText(d.getName());
                    rb.setTag(d);
                    rgDistrict.addView(rb);
                }
            }
        }
        return res;
    }

}
