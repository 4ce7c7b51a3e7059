package lime.taxi.key.lib.utils;

/**
 * Immutable pair. The address readers put a relevance score in x and a suggestion in y.
 */
public class Tuple<X, Y> {
    public final X x;
    public final Y y;

    public Tuple(X x, Y y) {
        this.x = x;
        this.y = y;
    }
}
