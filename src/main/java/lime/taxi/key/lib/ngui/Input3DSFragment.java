/*
 * Fragment that runs the 3-D Secure step of a card payment in a web view. It either POSTs the MD,
 * PaReq and TermUrl fields to the ACS URL, or loads the plain redirect URL, using helpers from
 * AbstractWebViewCardFragment. On success the session's app state is told that the card payment
 * succeeded, and on error a toast is shown; in both cases the fragment then closes.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.taxiclient.webAPIv2.ParamRespPayCardBind;

public class Input3DSFragment extends AbstractWebViewCardFragment {
    /**
     * Set only by newInstance and read once, when the view is first created.
     */
    private ParamRespPayCardBind argRespPay;

    public static Input3DSFragment newInstance(ParamRespPayCardBind respPay) {
        Input3DSFragment res = new Input3DSFragment();
        res.argRespPay = respPay;
        return res;
    }

    /**
     * При создании всех вью
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View res = super.onCreateView(inflater, container, savedInstanceState);
        // The page is loaded only on a fresh creation, so a restore from saved state does not post
        // the form again.
        if (savedInstanceState == null) {
            fillAndLoadUrl(argRespPay);
        }
        return res;
    }

    /**
     * Необходимо заполнить заголовок
     */
    @Override
    public String getTitle() {
        return getString(R.string.input3dsfragment_title);
    }

    private void fillAndLoadUrl(ParamRespPayCardBind respPay) {
        // A non-null acsUrl selects the form POST; otherwise the redirect URL is loaded with a
        // plain GET.
        if (respPay.acsUrl != null) {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.clear();
            mapParams.put("MD", respPay.MD);
            mapParams.put("PaReq", respPay.paReq);
            mapParams.put("TermUrl", respPay.termUrl);
            webview_ClientPost(webView, respPay.acsUrl, mapParams.entrySet());
        } else {
            webView.loadUrl(respPay.redirect);
        }
    }

    /**
     * Обработка нажатия системной кнопки назад
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    protected void onFinishSuccess(){
        //Успешен
        getSession().getAppState().payByCardOnServerSuccess();
        closeThisFragment();
    }

    @Override
    protected void onFinishError(){
        //Что-то пошло не так
        ToastUtils.showError(getActivity(), R.string.paycard_error);
        closeThisFragment();
    }

}
