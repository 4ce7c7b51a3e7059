/*
 * Base for actions that run as their own threads and share one session; each subclass supplies
 * run().
 */
package lime.taxi.key.lib.service.actions;

import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.utils.LimeLogger;

public abstract class ActionBase extends Thread {
	protected Session session;
	protected LimeLogger logger;
	public ActionBase(Session session) {
		this.session = session;
		logger = LimeLogger.getLog();
		// Sets the JVM-wide default handler, so building any action routes uncaught exceptions
		// from every thread to the logger.
		Thread.setDefaultUncaughtExceptionHandler(logger);
	}
    @Override
    public abstract void run();
}
