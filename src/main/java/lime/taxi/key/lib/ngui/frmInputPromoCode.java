/*
 * Screen where the user enters a promo code and submits it for registration. Both the OK button
 * and the keyboard's Go action call promoCodeEntered. That method validates the code and starts a
 * RegisterPromoCodeTask in the background. When the task completes, onBackgroundTaskComplete
 * passes its result to onPromoCodeRegisterResult. That method either shows a success dialog that
 * closes the screen or shows an error. On first creation, a stored referrer code pre-fills the
 * field, and any submission clears that stored code.
 */
package lime.taxi.key.lib.ngui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.utils.AlertUtils;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.service.asynctask.RegisterPromoCodeTask;
import lime.taxi.taxiclient.webAPIv2.BonusInfoRef;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

public class frmInputPromoCode extends AbstractBaseActivity  {

  @Bind(R.id.edPromoCode)
  EditText edPromoCode;
  @Bind(R.id.layPromoCode)
  TextInputLayout layPromoCode;
  @Bind(R.id.btnOK)
  Button btnOK;
  @Bind(R.id.btnCancel)
  Button btnCancel;
  @Bind(R.id.tvRegisterPromoCodeInfo)
  TextView tvRegisterPromoCodeInfo;
  @Bind(R.id.tvTitle)
  TextView tvTitle;
  /**
   * Fetched in the constructor and used in onCreate for the bonus texts.
   */
  Session session;

    public frmInputPromoCode() {
        super();
        session = Session.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.frminputpromocode);

        // Must follow setContentView, so that the views being bound exist.
        ButterKnife.bind(this, this);

        edPromoCode.setImeOptions(EditorInfo.IME_ACTION_GO);
        edPromoCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    promoCodeEntered();

                    // Only Go is consumed. Other editor actions keep their default handling.
                    handled = true;
                }
                return handled;
            }
        });

        // Pre-filling happens only on fresh creation. After recreation the field restores its own
        // text.
        if (savedInstanceState == null) {
            String referredPromo = getSession().getSettings().getPromoSettings().referrerCode;
            if (!TextUtils.isEmpty(referredPromo)) {
                edPromoCode.setText(referredPromo.toUpperCase());
                // Places the cursor after the pre-filled code.
                edPromoCode.setSelection(edPromoCode.length());
            }
        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoCodeEntered();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        BonusInfoRef bonusInfo = session.getSettings().getCurrentConfig().getBonusInfoRef();
        // Without bonus info, the title and info text keep whatever the layout sets.
        if (bonusInfo != null) {
            // Html.fromHtml renders markup in the server-provided text.
            tvRegisterPromoCodeInfo.setText(Html.fromHtml(bonusInfo.getRefBonusFriendInfo()));
            tvTitle.setText(Html.fromHtml(bonusInfo.getRefBonusInviteInfoSubj()));
        }
    }

    private void promoCodeEntered()
    {
      // Код пригласившего сбрасываем в любом случае
      getSession().getSettings().getPromoSettings().referrerCode = null;
      // Saved before validation, so even a rejected code clears the pre-fill.
      getSession().getSettings().savePromoSettings();

      String code = edPromoCode.getText().toString();
      // The code is checked after trimming. For example, " ab " trims to "ab", length 2, and is
      // rejected, while "abc" passes.
      if (code == null || code.trim().length() < 3)
      {
        layPromoCode.setError(getString(R.string.frminputpromocode_incorrectpromocode));
      }
      else
      {
        // Clears any error left from an earlier attempt.
        layPromoCode.setError(null);
        hideKeyboard(edPromoCode);

        // For example, " abc1 " is sent as "ABC1".
        code = code.trim().toUpperCase();
        runTaskInBackgroundWithDialog(new RegisterPromoCodeTask(code));
      }
    }

    void onPromoCodeRegisterResult(ParamRespSucces result)
    {
      if (result.isSuccess())
      {
        String msg = result.getMsg();
        // An empty server message falls back to the default success text.
        if (TextUtils.isEmpty(msg))
        {
          msg = getString(R.string.frminputpromocode_registeredsuccessful);
        }

        new AlertDialog.Builder(this)
          .setTitle(getString(R.string.frminputpromocode_registeredsucessful_title))
          .setMessage(msg)
          .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              // The screen closes only after the user acknowledges the dialog.
              frmInputPromoCode.this.finish();
            }
          })
          .show();
      }
      else
      {
        // A failure shows the server's message and leaves the screen open for another try.
        AlertUtils.showError(this, result.getMsg());
      }
    }

  @Override
  public void onBackgroundTaskComplete(int taskId, Runnable task) {
    if (task instanceof RegisterPromoCodeTask) {
      // Only RegisterPromoCodeTask results are handled, and super is not called. The result must
      // be non-null, because onPromoCodeRegisterResult calls isSuccess on it.
      onPromoCodeRegisterResult(((RegisterPromoCodeTask)task).result);
    }
  }

}
