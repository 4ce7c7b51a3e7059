/*
 * Abstract base for every kind of address shown and sent by the app. It holds the state all kinds
 * share: an optional comment plus favorite and history flags, which back the
 * IAddressListItemFvHist accessors. Subclasses supply the serialized form, coordinates, detail
 * fields, list icon, display lines and a copy. NULL_ADDRESS is one shared empty instance.
 */
package lime.taxi.key.lib.ngui.address;

import lime.taxi.taxiclient.webAPIv2.SerializedAddress;

public abstract class Address implements Cloneable, IAddressDetails, IAddressListItemFvHist {
    /**
     * A single shared instance, kept single because NullAddress.clone returns itself rather than a
     * copy.
     */
    public static final NullAddress NULL_ADDRESS;

    static {
        NULL_ADDRESS = new NullAddress();
    }

    protected String comment;
    protected boolean favorited;
    protected boolean history;

    @Override
    public String toString() {
        return "Address: [" + getSerializedAddress().toString() + "]";
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public boolean hasComment() {
        // Both null and the empty string count as having no comment.
        return getComment() != null && !getComment().equals("");
    }

    public String getFullAddressAsString() {
        String ret = "";
        // The separator is added whenever the second line is non-null, even if it is empty. With
        // second line "Town" and first line "Main 12" the result is "Town, Main 12"; for
        // NullAddress, whose lines are both "", it is ", ".
        if (getSecondLine() != null) ret += getSecondLine() + ", ";
        ret += getFirstLine();
        return ret;
    }

    @Override
    public abstract Address clone();

    public abstract SerializedAddress getSerializedAddress();
}
