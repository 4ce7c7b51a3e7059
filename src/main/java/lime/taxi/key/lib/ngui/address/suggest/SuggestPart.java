package lime.taxi.key.lib.ngui.address.suggest;

import lime.taxi.key.lib.ngui.address.IAddressListItem;

/**
 * A row of a suggestion list that is not itself an Address: a city, a street, a house number, a
 * place at an address or a comment.
 */
public abstract class SuggestPart implements IAddressListItem {
}
