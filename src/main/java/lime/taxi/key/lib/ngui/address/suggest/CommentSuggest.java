/*
 * Wraps one comment string as a suggestion row: the string is the first line, with no icon and no
 * second line. AddressEngine returns lists of these for a building or place.
 */
package lime.taxi.key.lib.ngui.address.suggest;

/**
 * A comment (entrance, gate, ...) offered for the chosen address.
 */
public class CommentSuggest extends SuggestPart {
    private final String comment;

    public CommentSuggest(String comment) {
        this.comment = comment;
    }

    /**
     * Gives the same string as getFirstLine, the one passed to the constructor.
     */
    public String getComment() {
        return comment;
    }

    @Override
    public Integer getIcon() {
        return null;
    }

    @Override
    public String getFirstLine() {
        return comment;
    }

    @Override
    public String getSecondLine() {
        return null;
    }
}
