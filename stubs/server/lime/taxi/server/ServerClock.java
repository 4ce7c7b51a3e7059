// Stand-in taxi server written for this project: the clock its orders move on (real time, or driven by tests).
package lime.taxi.server;

/**
 * Time source of the stand-in server. real() follows the system clock; manual(start) stands still
 * until advance is called. Both can be moved forward with advance.
 */
public class ServerClock {

	private final boolean real;
	private long offset;

	private ServerClock(boolean real, long offset) {
		this.real = real;
		this.offset = offset;
	}

	public static ServerClock real() {
		return new ServerClock(true, 0);
	}

	public static ServerClock manual(long startMillis) {
		return new ServerClock(false, startMillis);
	}

	public synchronized long now() {
		return real ? System.currentTimeMillis() + offset : offset;
	}

	public synchronized void advance(long ms) {
		offset += ms;
	}
}
