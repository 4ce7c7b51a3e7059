/*
 * Shows the address being edited, loads suggestions for it in the background and lists them as
 * clickable rows. Picking a place suggestion replaces the address with a new place address.
 * Picking a comment suggestion copies its comment into the edited address. Either result goes to
 * the host activity through frmRedirectCallbacks. The manual row clears the current comment and
 * opens the free-text comment screen for the same address. searchType and choosedIdent, read from
 * the arguments, decide throughout whether the pickup address or a destination is meant.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.IAddressListItem;
import lime.taxi.key.lib.ngui.address.PlaceAddress;
import lime.taxi.key.lib.ngui.address.suggest.CommentSuggest;
import lime.taxi.key.lib.ngui.address.suggest.PlaceSuggest;
import lime.taxi.key.lib.ngui.address.suggest.SuggestPart;
import lime.taxi.key.lib.service.asynctask.GetDetailsForAddressTask;

public class frmAddressDetail extends AbstractBaseFragment implements IGridListEvents  {

    private int searchType;
    private String choosedIdent;
    LinearLayout llComments;

    private ComposingOrderData orderData;

    /**
     * One listener serves every suggestion row; each row's tag carries its suggestion.
     */
    private View.OnClickListener mAddrClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clicks are ignored unless the view is a ListItemWidget with a tag. A tag that is
            // neither suggestion type does nothing.
            if (v instanceof ListItemWidget && v.getTag() != null) {
                Object item = v.getTag();
                if (item instanceof PlaceSuggest)
                {
                    PlaceSuggest pl = (PlaceSuggest)item;
                    // A place pick builds a new address from the place reference, so the edited
                    // address and its comment are not reused.
                    PlaceAddress pla = new PlaceAddress(pl.getPlaceRef());

                    if (searchType == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM)
                        ((frmRedirectCallbacks) getActivity()).onAddressFromSelected(pla);
                    else {
                        ((frmRedirectCallbacks) getActivity()).onAddressToSelected(pla, choosedIdent);
                    }
                }
                if (item instanceof CommentSuggest)
                {
                    CommentSuggest cmt = (CommentSuggest)item;

                    // A comment pick changes the edited address in place and reports that same
                    // object.
                    if (searchType == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM) {
                        Address com = orderData.getAddressFromEdit();
                        com.setComment(cmt.getComment());
                        ((frmRedirectCallbacks) getActivity()).onAddressFromSelected(com);
                    }
                    else {
                        Address com = orderData.getAddressEditByIdent(choosedIdent);
                        com.setComment(cmt.getComment());
                        ((frmRedirectCallbacks) getActivity()).onAddressToSelected(com, choosedIdent);
                    }
                }

            }
        }

    };

    /**
     * Uses the same argument keys as frmAddressComment, so both screens read the address kind and
     * ident the same way.
     */
    public static frmAddressDetail newInstance(int addressType, String ident) {

        Bundle args = new Bundle();
        args.putInt("searchtype", addressType);
        args.putString("ident", ident);
        frmAddressDetail res = new frmAddressDetail();
        res.setArguments(args);

        return res;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {

        orderData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();

        android.os.Bundle extras = getArguments();
        if (extras != null) {
            searchType = extras.getInt("searchtype");
            choosedIdent =extras.getString("ident");
        }

        View res = inflater.inflate(R.layout.frmaddressdetail, container, false);

        llComments = (LinearLayout) res.findViewById(R.id.llComments);


        Address adr;

        if (searchType == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM) {
            adr = orderData.getAddressFromEdit();
        }
        else {
            adr = orderData.getAddressEditByIdent(choosedIdent);

        }
        TextView tvAddress;
        tvAddress = (TextView) res.findViewById(R.id.tvAddress);
        tvAddress.setText(adr.getFullAddressAsString());

        res.findViewById(R.id.liManual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onManualAddressClick();
            }
        });

        // The fetch runs without a progress dialog. Until the rows arrive in
        // onBackgroundTaskComplete, the screen shows only the address and the manual row.
        runTaskInBackgroundNoDialog(new GetDetailsForAddressTask(adr));

        return res;
    }

    @Override
    public String getTitle()
    {
        return searchType == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM ? getString(R.string.address_from) : getString(R.string.address_to);
    }

    @Override
    protected void onBackgroundTaskComplete(final int taskId, final Runnable task)
    {
        if (task instanceof GetDetailsForAddressTask) {
            final GetDetailsForAddressTask detTask = (GetDetailsForAddressTask) task;
            updateDisplayAddressList(detTask.detailList);
        }
        super.onBackgroundTaskComplete(taskId, task);
    }

    private void updateDisplayAddressList(List<SuggestPart> detailList)
    {
        // Old rows are removed first, so a repeated load replaces the list instead of adding to
        // it.
        llComments.removeAllViews();

        for (SuggestPart i : detailList) {

            ListItemWidget item = ListItemWidget.newInstance(getActivity(), i);

            item.setChevronIcon(getResources().getDrawable(R.drawable.ic_chevron_right_black_18dp));
            item.setOnClickListener(mAddrClickListener);
            llComments.addView(item);

            View divider = getActivity().getLayoutInflater().inflate(R.layout.divider, llComments, false);

            // A divider follows every row, including the last, so three suggestions give six child
            // views.
            llComments.addView(divider);
        }
    }

    /**
     * This screen takes no action for this list event or for the other empty handlers below.
     */
    @Override
    public void onMapClick() {

    }

    @Override
    public void onManualAddressClick() {
        frmAddressComment newFragment = frmAddressComment.newInstance(searchType, choosedIdent);

        // Clears the comment of the edited address before the comment form opens. In mode 1 the
        // form then starts empty and requires a new comment.
        if (searchType == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM)
            orderData.getAddressFromEdit().setComment(null);
        else
            orderData.getAddressEditByIdent(choosedIdent).setComment(null);

        // The comment form opens as a nested fragment and reads the cleared comment when it builds
        // its view.
        showNestedFragment(newFragment);
    }

    @Override
    public void onWithoutAddressClick() {

    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void onAddressClick(IAddressListItem address) {
    }
}
