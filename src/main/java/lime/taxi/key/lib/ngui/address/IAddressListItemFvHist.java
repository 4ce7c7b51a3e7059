/*
 * List row data plus favorite and history flags, backed by Address fields.
 */
package lime.taxi.key.lib.ngui.address;

public interface IAddressListItemFvHist extends IAddressListItem {
    boolean isFavorited();

    boolean isHistory();
}
