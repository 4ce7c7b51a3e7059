/*
 * Asks the address engine for house number suggestions on one street, given by its index, that
 * match the typed text, and exposes them through a getter once run has finished.
 */
package lime.taxi.key.lib.service.asynctask;

import java.util.List;

import lime.taxi.key.lib.ngui.address.AddressEngine;
import lime.taxi.key.lib.ngui.address.suggest.HouseNumberSuggest;
import lime.taxi.key.lib.service.Session;

public class SuggestBuildingsTask implements Runnable {
    private   String text;
    private List<HouseNumberSuggest> resultBuildingSuggesList;
    private final Integer ulicaidx;

    public SuggestBuildingsTask(String text, Integer ulicaid) {
        // strip leading zeros, keeping a lone "0"
        if (text!=null)
            this.text=text.replaceFirst("^0+(?!$)","");
        else
            this.text=null;
        this.ulicaidx = ulicaid;
    }

    @Override
    public void run() {
        Session sess = Session.getInstance();
        AddressEngine addressBaseHelper = sess.getSettings().getAddressEngine();
        resultBuildingSuggesList = addressBaseHelper.houseSuggest(ulicaidx, text);
    }

    public List<HouseNumberSuggest> getResultBuildingSuggesList() {
        return resultBuildingSuggesList;
    }
}
