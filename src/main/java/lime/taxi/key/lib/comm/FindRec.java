package lime.taxi.key.lib.comm;

/**
 * One word of a search text. The readers append "*" to each part and join the parts with spaces
 * into an FTS3 MATCH string, so a part must be upper-cased and free of FTS syntax characters.
 */
public class FindRec {
    private final String findpart;

    public FindRec(String findpart) {
        this.findpart = findpart;
    }

    public String getFindpart() {
        return findpart;
    }
}
