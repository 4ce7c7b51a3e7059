/*
 * Asks the address engine for address list items that match the typed text, limited to one city
 * when one is given, and exposes them through a getter after run.
 */
package lime.taxi.key.lib.service.asynctask;

import java.util.List;

import lime.taxi.key.lib.dao.addressbase.City;
import lime.taxi.key.lib.ngui.address.AddressEngine;
import lime.taxi.key.lib.ngui.address.IAddressListItem;
import lime.taxi.key.lib.service.Session;

public class SuggestUlicaPlacesTask implements Runnable {
    private final String text;
    private final City incity;

    private List<IAddressListItem> resultAddressSuggesList;

    public SuggestUlicaPlacesTask(String text,City inCity) {
        this.text = text;
        this.incity = inCity;
    }

    @Override
    public void run() {
        Session sess = Session.getInstance();
        AddressEngine addressBaseHelper = sess.getSettings().getAddressEngine();
        // A null city is passed on as a null index instead of failing on getIdx.
        Integer city_idx=incity==null?null:Integer.valueOf(incity.getIdx());
        resultAddressSuggesList = addressBaseHelper.addressSuggest(city_idx, text);
    }

    public List<IAddressListItem> getResultAddressSuggesList() {
        return resultAddressSuggesList;
    }
}
