/*
 * Connects a frmRegisterPhone instance to its layout: edPhone and spCountry are looked up as
 * required views and stored in the fragment's fields, spinner selections call onCountryClick with
 * the selected position, and btnOK clicks call phoneEntered through a debouncing listener. unbind
 * clears the two view fields.
 */
package lime.taxi.key.lib.ngui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lime.taxi.key.lib.R;

public class frmRegisterPhone$$ViewBinder<T extends lime.taxi.key.lib.ngui.frmRegisterPhone> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edPhone, "field 'edPhone'");
    target.edPhone = finder.castView(view, R.id.edPhone, "field 'edPhone'");
    view = finder.findRequiredView(source, R.id.spCountry, "field 'spCountry' and method 'onCountryClick'");
    target.spCountry = finder.castView(view, R.id.spCountry, "field 'spCountry'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        // Only the position is forwarded; the fragment reads the item from the spinner itself.
        target.onCountryClick(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.btnOK, "method 'phoneEntered'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phoneEntered();
      }
    });
  }

  @Override public void unbind(T target) {
    // btnOK is not kept in a field, so only these two references need clearing.
    target.edPhone = null;
    target.spCountry = null;
  }
}
