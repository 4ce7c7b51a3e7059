/*
 * Lets the user type a comment for an address of the order being composed, either the pickup
 * address or a destination chosen by its ident, and hands the updated address to the host
 * activity. The Done key, Enter and the OK button all lead to commentEntered. That method writes
 * the text into the shared composing data and rejects a pickup address whose hasComment is false.
 * Otherwise it reports the address through the activity's frmRedirectCallbacks. The keyboard is
 * forced visible while the screen is shown.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.utils.ToastUtils;

public class frmAddressComment extends AbstractBaseFragment {

    TextView tvAddress;

    protected EditText edComment;
    private int mode;
    private String choosedIdent;

    private ComposingOrderData composeData;

    /**
     * The address kind and the ident are kept in the arguments so they survive re-creation of the
     * fragment. The ident selects which non-pickup address is edited.
     */
    public static frmAddressComment newInstance(int addressType, String ident) {

        Bundle args = new Bundle();
        args.putInt("searchtype", addressType);
        args.putString("ident", ident);
        frmAddressComment res = new frmAddressComment();
        res.setArguments(args);

        return res;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {

        // The shared composing data is read here and used again on every submit, so edits land in
        // the order being composed.
        composeData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();

        View res = inflater.inflate(R.layout.frmaddresscomment, container, false);
        edComment = (EditText) res.findViewById(R.id.edComment);
        edComment.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    commentEntered();
                    handled = true;
                }
                return handled;
            }

        });

        // Enter is consumed on both press and release so the field never receives it, but the
        // comment is submitted only once, on the press.
        edComment.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                            commentEntered();
                        handled = true;
                    }
                    return handled;
                }
            }
        );


        tvAddress = (TextView) res.findViewById(R.id.tvAddress);

        // Without arguments, mode stays 0 and the ident stays null.
        android.os.Bundle extras = getArguments();
        if (extras != null) {
            mode = extras.getInt("searchtype");
            choosedIdent = extras.getString("ident");
        }
        Address adr;
        if (mode == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM)
        {
            adr = composeData.getAddressFromEdit();

        }
        else {
            adr = composeData.getAddressEditByIdent(choosedIdent);
        }
        // The field starts with the address's current comment, so submitting unchanged text keeps
        // that comment.
        edComment.setText(adr.getComment());
        tvAddress.setText(adr.getFullAddressAsString());

        // This setting applies to the whole activity window, not only to this fragment.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        res.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentEntered();
            }
        });

        return res;
    }

    @Override
    public String getTitle()
    {
        return mode == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM ? getString(R.string.address_from) : getString(R.string.address_to);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Showing the keyboard on resume and hiding it on pause ties it to this screen being in
        // front.
        showKeyboard(edComment);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        hideKeyboard(edComment);
    }

    private void commentEntered()
    {
        Address adr;
        // The address is looked up again instead of cached, using the same rule as onCreateView.
        if (mode == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM)
        {
            adr = composeData.getAddressFromEdit();

        }
        else {
            adr = composeData.getAddressEditByIdent(choosedIdent);
        }
        // The comment is stored before the check, so text that fails the pickup check is still
        // kept in the composing data.
        adr.setComment(edComment.getText().toString());
        if (mode == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM && !adr.hasComment()) {
            ToastUtils.showInfo(getActivity(), R.string.addr_need_comment);
        }
        else {
            if (mode == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM)
                ((frmRedirectCallbacks) getActivity()).onAddressFromSelected(adr);
            else
                ((frmRedirectCallbacks) getActivity()).onAddressToSelected(adr, choosedIdent);
        }
    }
}
