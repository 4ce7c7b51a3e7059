/*
 * Log levels as booleans: true means DebugVerbose and false means Critical.
 */
package lime.taxi.key.lib.utils;

public class TLogLevel {

    public static final boolean DebugVerbose = true;
    public static final boolean Critical = false;
}
