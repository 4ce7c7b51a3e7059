/*
 * Binds the views of an inflated frmMain layout to the fragment's fields and wires their click
 * handlers, in the form ButterKnife's ViewBinder interface expects. bind looks up each view by
 * resource id through the Finder, casts it into the matching target field, and for five of the
 * views attaches a listener that forwards the tap to a target method. unbind later clears the same
 * thirteen fields. bind has to run before the fragment reads any of these fields.
 */
package lime.taxi.key.lib.ngui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lime.taxi.key.lib.R;

/**
 * The generic bound lets bind and unbind assign frmMain's package-private view fields directly.
 */
public class frmMain$$ViewBinder<T extends frmMain> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source; the description string only
    // names the field and method in that failure message.
    view = finder.findRequiredView(source, R.id.liOption, "field 'liOption' and method 'showOptinForm'");
    // castView puts the view into the field typed as ListItemWidget; the same view object then
    // receives the click listener below.
    target.liOption = finder.castView(view, R.id.liOption, "field 'liOption'");
    // The debouncing listener drops a rapid repeat tap, so showOptinForm is not run twice for one
    // quick double press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showOptinForm();
      }
    });
    view = finder.findRequiredView(source, R.id.liTime, "field 'liTime' and method 'showTimeForm'");
    target.liTime = finder.castView(view, R.id.liTime, "field 'liTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showTimeForm();
      }
    });
    // Views bound only as fields get no listener; the fragment drives them from
    // updateDisplayState.
    view = finder.findRequiredView(source, R.id.tvCostVal, "field 'tvCostVal'");
    target.tvCostVal = finder.castView(view, R.id.tvCostVal, "field 'tvCostVal'");
    view = finder.findRequiredView(source, R.id.tvCostCaption, "field 'tvCostCaption'");
    target.tvCostCaption = finder.castView(view, R.id.tvCostCaption, "field 'tvCostCaption'");
    view = finder.findRequiredView(source, R.id.llCost, "field 'llCost'");
    target.llCost = finder.castView(view, R.id.llCost, "field 'llCost'");
    view = finder.findRequiredView(source, R.id.liPayType, "field 'liPayType' and method 'showPayTypePopup'");
    target.liPayType = finder.castView(view, R.id.liPayType, "field 'liPayType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showPayTypePopup();
      }
    });
    view = finder.findRequiredView(source, R.id.edOrderComment, "field 'edOrderComment'");
    target.edOrderComment = finder.castView(view, R.id.edOrderComment, "field 'edOrderComment'");
    view = finder.findRequiredView(source, R.id.svContainer, "field 'svContainer'");
    target.svContainer = finder.castView(view, R.id.svContainer, "field 'svContainer'");
    // Debouncing matters most here, since each extra tap would start another createOrder pass.
    view = finder.findRequiredView(source, R.id.btnCreateOrder, "field 'btnCreateOrder' and method 'createOrder'");
    target.btnCreateOrder = finder.castView(view, R.id.btnCreateOrder, "field 'btnCreateOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.createOrder();
      }
    });
    view = finder.findRequiredView(source, R.id.llAddreses, "field 'llAddreses'");
    target.llAddreses = finder.castView(view, R.id.llAddreses, "field 'llAddreses'");
    view = finder.findRequiredView(source, R.id.llAfterAddresParent, "field 'llAfterAddresParent'");
    target.llAfterAddresParent = finder.castView(view, R.id.llAfterAddresParent, "field 'llAfterAddresParent'");
    view = finder.findRequiredView(source, R.id.llAddAdress, "field 'llAddAdress' and method 'addAddress'");
    target.llAddAdress = finder.castView(view, R.id.llAddAdress, "field 'llAddAdress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addAddress();
      }
    });
    view = finder.findRequiredView(source, R.id.ivCircleAdd, "field 'ivCircleAdd'");
    target.ivCircleAdd = finder.castView(view, R.id.ivCircleAdd, "field 'ivCircleAdd'");
  }

  /**
   * Only the field references are cleared; listeners set in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.liOption = null;
    target.liTime = null;
    target.tvCostVal = null;
    target.tvCostCaption = null;
    target.llCost = null;
    target.liPayType = null;
    target.edOrderComment = null;
    target.svContainer = null;
    target.btnCreateOrder = null;
    target.llAddreses = null;
    target.llAfterAddresParent = null;
    target.llAddAdress = null;
    target.ivCircleAdd = null;
  }
}
