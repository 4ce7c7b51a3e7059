/*
 * Collects the user's phone number for registration. The country spinner lists every supported
 * region with its dial code, sorted by localized name, and a country is preselected from the
 * stored phone, the SIM or the device locale. A TextWatcher keeps the number formatted and
 * prefixed with the selected country's code, and changing the country resets the number when it
 * belongs elsewhere. On OK or the keyboard Go action the number is validated, converted to
 * internal form and passed to the hosting activity's ICallback.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.utils.PhoneUtils;

public class frmRegisterPhone extends AbstractBaseFragment {

   public interface ICallback {
      void onPhoneEntered(String phoneNumber);
   }

   /**
    * No-op callback used while detached so that callback is never null and late calls are dropped.
    */
   ICallback nullCallback = new ICallback() {
      @Override
      public void onPhoneEntered(String phoneNumber) {
         // Do nothing
      }
   };

   @Bind(R.id.spCountry)
   Spinner spCountry;

   @Bind(R.id.edPhone)
   EditText edPhone;

   ICallback callback = nullCallback;
   private PhoneNumberUtil phoneUtils = PhoneNumberUtil.getInstance();
   private List<CountryListItem> countryList = new ArrayList<>();

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // The host activity must implement ICallback, otherwise this cast throws ClassCastException.
      callback = (ICallback) context;
   }

   @Override
   public void onDetach() {
      super.onDetach();
      callback = nullCallback;
   }

   private TextWatcher inputTW = new TextWatcher() {
      // Text as it was just before the current edit, used to undo an invalid insertion.
      private String prev = "";

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         prev = s.toString();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
         String res = s.toString();
         // An insertion that turns a valid number into an invalid one is undone; deletions are
         // never reverted because the new text is not longer.
         if (res.length() > prev.length() && PhoneUtils.isValid(prev) && !PhoneUtils.isValid(res)) {
            res = prev;
         }
         res = PhoneUtils.reformatPartialDisplay(res);
         CountryListItem selected = getSelectedCountry();
         // If the formatted text no longer starts with the selected dial code, for example "+7",
         // the whole text becomes just "+7".
         if (selected != null && !res.startsWith(selected.phoneCode)) {
            res = selected.phoneCode;
         }
         // Replacing the text runs this watcher again; the second pass produces the same string,
         // so the equality check stops the recursion.
         if (!TextUtils.equals(s, res)) {
            s.replace(0, s.length(), res);
         }
      }
   };

   public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View res = inflater.inflate(R.layout.frmregister_phone, container, false);
      ButterKnife.bind(this, res);
      edPhone.setImeOptions(EditorInfo.IME_ACTION_GO);
      edPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_GO) {
               phoneEntered();
               return true;
            }
            return false;
         }
      });
      edPhone.addTextChangedListener(inputTW);

      // The list is built before any country is selected so selectCountry can find its index.
      buildCountryList(inflater);

      // Only on a fresh creation; after restore the fields are left as they are.
      if (savedInstanceState == null) {
         String phone = getSession().getAppState().REGISTERING.getRegistrationProccess().getPhone();
         String country = getDefaultCountry(phone);
         // The country is chosen before the text is set so the watcher checks the prefix against
         // the right dial code.
         selectCountry(country);
         edPhone.setText(phone);
      }

      return res;
   }

   private void buildCountryList(final LayoutInflater inflater) {
      countryList.clear();
      Set<String> countries = phoneUtils.getSupportedRegions();
      for (String countryCode : countries) {
         // Any region that throws while building its entry is left out of the list.
         try {
            String countryName = new Locale(Locale.getDefault().getLanguage(), countryCode).getDisplayCountry();
            String phoneCode = "+" + phoneUtils.getCountryCodeForRegion(countryCode);

            CountryListItem item = new CountryListItem(countryCode, countryName, phoneCode);
            countryList.add(item);
         } catch (Exception e) {
         }
      }
      // Positions follow display-name order, which is why selectCountry searches by region code
      // rather than by index.
      Collections.sort(countryList, new Comparator<CountryListItem>() {
         @Override
         public int compare(CountryListItem lhs, CountryListItem rhs) {
            return lhs.countryName.compareTo(rhs.countryName);
         }
      });

      BaseAdapter countryListAdapter = new BaseAdapter() {
         @Override
         public int getCount() {
            return countryList.size();
         }

         @Override
         public CountryListItem getItem(int position) {
            return countryList.get(position);
         }

         @Override
         public long getItemId(int position) {
            return position;
         }

         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the spinner supplies one.
            if (convertView == null) {
               convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }

            TextView countryName = (TextView) convertView.findViewById(android.R.id.text1);

            CountryListItem item = getItem(position);
            countryName.setText(String.format("%s (%s)", item.countryName, item.phoneCode));

            return convertView;
         }
      };

      spCountry.setAdapter(countryListAdapter);
   }

   /**
    * Fallback order: region parsed from the stored phone, then the SIM country, then the locale
    * country, then a fixed region code.
    */
   private String getDefaultCountry(String phone) {
      String country = getCountryByPhone(phone);
      if (country == null) {
         TelephonyManager teleMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
         if (teleMgr != null) {
            country = teleMgr.getSimCountryIso();
         }
      }
      if (country == null || "".equals(country)) {
         country = Locale.getDefault().getCountry();
      }
      if (country == null || "".equals(country)) {
         country = "RU";
      }
      return country;
   }

   private String getCountryByPhone(String phone) {
      String country = null;
      if (phone != null && !phone.isEmpty()) {
         try {
            // A number without a leading "+" is read as local to the device locale's country.
            Phonenumber.PhoneNumber phoneNumber = phoneUtils.parse(phone, Locale.getDefault().getCountry());
            country = phoneUtils.getRegionCodeForNumber(phoneNumber);
         } catch (NumberParseException e) {
         }
      }
      return country;
   }

   private void selectCountry(final String country) {
      if (country != null) {
         // Case-insensitive linear search; an unknown code leaves the current selection unchanged.
         for (int i = 0; i < countryList.size(); ++i) {
            CountryListItem item = countryList.get(i);
            if (country.equalsIgnoreCase(item.countryCode)) {
               spCountry.setSelection(i);
               return;
            }
         }
      }
   }

   private CountryListItem getSelectedCountry() {
      return (CountryListItem) spCountry.getSelectedItem();
   }

   @SuppressWarnings("unchecked")
   private void countryChanged() {
      String phone = edPhone.getText().toString();
      String oldCountry = getCountryByPhone(phone);

      CountryListItem item = getSelectedCountry();
      String newCountry = item.countryCode;

      // A number already belonging to the chosen region is kept; otherwise, or when it cannot be
      // parsed, the text is reset to the new dial code with the cursor at the end.
      if (oldCountry == null || !newCountry.equals(oldCountry)) {
         String newPhoneCode = item.phoneCode;
         edPhone.setText(newPhoneCode);
         edPhone.setSelection(edPhone.getText().length());
      }
   }

   @OnItemSelected(R.id.spCountry)
   @SuppressWarnings("unused")
   void onCountryClick(int position) {
      countryChanged();
   }

   @OnClick(R.id.btnOK)
   @SuppressWarnings("unused")
   void phoneEntered() {
      try {
         String edphone = edPhone.getText().toString();
         // Invalid numbers and parse failures both fall through to the error dialog below.
         if (PhoneUtils.isValid(edphone)) {
            String phone = PhoneUtils.displayToInternal(edphone);
            hideKeyboard(edPhone);
            callback.onPhoneEntered(phone);
            return;
         }
      } catch (NumberParseException e) {
      }
      new AlertDialog.Builder(getContext())
            .setTitle(R.string.app_error_title)
            .setMessage(R.string.frmregisterphone_incorrectphonenumber)
            .setPositiveButton(R.string.app_ok, null)
            .show();
   }

   @Override
   public void onResume() {
      // The keyboard is shown after a 100 ms post on the fragment's view rather than directly.
      getView().postDelayed(new Runnable() {
         @Override
         public void run() {
            showKeyboard(edPhone);
         }
      }, 100);
      super.onResume();
   }

   @Override
   public void onPause() {
      super.onPause();
      hideKeyboard(edPhone);
   }

   /**
    * One spinner entry: region code, its name in the device language, and its dial code prefixed
    * with "+".
    */
   static class CountryListItem {
      public CountryListItem(String countryCode, String countryName, String phoneCode) {
         this.countryCode = countryCode;
         this.countryName = countryName;
         this.phoneCode = phoneCode;
      }

      public String countryCode;
      public String countryName;
      public String phoneCode;
   }
}
