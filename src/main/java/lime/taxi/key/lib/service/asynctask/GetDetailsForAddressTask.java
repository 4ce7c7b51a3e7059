/*
 * Collects detail suggestions for an address into the public detailList, which the caller reads
 * after run has finished on whatever thread executes it. A building address gets the address
 * engine's comment suggestions followed by its place suggestions, and if both are empty a fixed
 * set of seven comment suggestions is used instead. A place address gets only its comment
 * suggestions, and any other address type leaves the list empty.
 */
package lime.taxi.key.lib.service.asynctask;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.AddressEngine;
import lime.taxi.key.lib.ngui.address.BuildingAddress;
import lime.taxi.key.lib.ngui.address.PlaceAddress;
import lime.taxi.key.lib.ngui.address.suggest.CommentSuggest;
import lime.taxi.key.lib.ngui.address.suggest.SuggestPart;
import lime.taxi.key.lib.service.Session;

public class GetDetailsForAddressTask implements Runnable {
    private final Address address;

    /**
     * Filled only by run; the list is never cleared, so running the same task twice appends the
     * second results after the first.
     */
    public List<SuggestPart> detailList=new ArrayList<>();

    public GetDetailsForAddressTask(Address address) {
        this.address = address;
    }

    @Override
    public void run() {
        AddressEngine addrEngine = Session.getInstance().getSettings().getAddressEngine();
        if (address instanceof BuildingAddress) {
            BuildingAddress bld = (BuildingAddress) address;
            detailList.addAll(addrEngine.getCommentsSuggestForBuilding(bld));
            detailList.addAll(addrEngine.getPlacesSuggestForBuilding(bld));

            // The fallback applies only when both engine calls added nothing, e.g. zero comments
            // and zero places give exactly the seven entries below.
            if (detailList.isEmpty()) {
                detailList.add(new CommentSuggest("подъезд 1"));
                detailList.add(new CommentSuggest("подъезд 2"));
                detailList.add(new CommentSuggest("подъезд 3"));
                detailList.add(new CommentSuggest("подъезд 4"));
                detailList.add(new CommentSuggest("подъезд 5"));

                detailList.add(new CommentSuggest("к шлагбауму"));
                detailList.add(new CommentSuggest("частный дом"));
            }
        }
        if (address instanceof PlaceAddress) {
            PlaceAddress pl = (PlaceAddress) address;
            detailList.addAll(addrEngine.getCommentsSuggestForPlace(pl));
        }
    }
}
