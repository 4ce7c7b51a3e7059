/*
 * Process-wide logger, reached through getLog, that sends messages to Android logcat and, when the
 * logging resource flag is set, appends selected ones to error.log. The file lives in the app's
 * external files directory when external storage is mounted, otherwise in a private "log"
 * directory. Writes are synchronized and flushed per entry; close releases the writer and the next
 * write reopens the file in append mode. It also serves as the default uncaught-exception handler,
 * logging a crash before passing it on.
 */
package lime.taxi.key.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Calendar;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.ClientApplication;

public class LimeLogger implements UncaughtExceptionHandler {

	/**
	 * When false, only Critical messages reach the file and LogExeption drops DebugVerbose
	 * exceptions entirely.
	 */
	private boolean isDebugVerboseLog = false;
	private boolean isLoggingEnabled = false;
	private int MB = 1048576; // Размер файла 1 мб
	private String fileName = "";
	private UncaughtExceptionHandler defaultUEH;
	private BufferedWriter bos;

	public LimeLogger() {
		// Captured at construction so uncaughtException can chain to it; installing this logger
		// later does not change it.
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		 isLoggingEnabled =
		 ClientApplication.getInstance().getResources()
		 .getBoolean(R.bool.logging);

		if (isLoggingEnabled) {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				fileName = ClientApplication.getInstance().getExternalFilesDir(null) + "/error.log";
				File logFile = new File(fileName);
				logFile.getParentFile().mkdirs();
			} else {
				File file = ClientApplication.getInstance().getDir("log", Context.MODE_PRIVATE);
				fileName = file.getAbsolutePath() + "/error.log";
			}
			try {
				// A failure here leaves bos null; writeToFile tries to open it again on each
				// write.
				bos = new BufferedWriter(new FileWriter(fileName, true));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Level true (DebugVerbose) goes to Log.i and false (Critical) to Log.w; the file gets a line
	 * only if logging is enabled and either verbose mode is on or the level is Critical.
	 */
	public void Log(boolean level, String logStr) {

		if ("".equals(logStr)) {
			logStr = "<empty>";
		}
		if (level) {
			Log.i(getLocation(), logStr);
		} else {
			Log.w(getLocation(), logStr);
		}

		if (isLoggingEnabled && (isDebugVerboseLog || level == false)) {
			writeToFile(getLocation() + logStr);

		}
	}

	public void trace() {
	}

	public void verbose(String logStr) {

		Log(TLogLevel.DebugVerbose, logStr);
	}

	public void verbose(String logStr, Throwable e) {

		LogExeption(TLogLevel.DebugVerbose, logStr, e);
	}

	public void warning(String logStr) {

		Log(TLogLevel.Critical, logStr);
	}

	public void warning(String logStr, Throwable e) {

		LogExeption(TLogLevel.Critical, logStr, e);
	}

	public void error(String logStr) {

		Log(TLogLevel.Critical, logStr);
	}

	public void error(String logStr, Throwable e) {

		LogExeption(TLogLevel.Critical, logStr, e);
	}

	/**
	 * logging exception and stack trace
	 * 
	 * @param level: critical, debug
	 * @param logStr
	 * @param e
	 */
	public void LogExeption(boolean level, String logStr, Throwable e) {

		// Equivalent to verbose mode on, or level Critical. The message, the exception's message
		// and its stack trace are joined with "\n\r" and passed to Log at the same level.
		if (isDebugVerboseLog || (!isDebugVerboseLog && !level)) {
			Writer result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();
			printWriter.close();

			Log(level, logStr + "\n\r" + e.getMessage() + "\n\r" + stacktrace);
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {

		error("UncaughtException: ", e);
		defaultUEH.uncaughtException(t, e);
	}

	/**
	 * Each entry starts on a new line with the local time and is flushed at once, so its content
	 * is on disk before LogUpload reads or deletes the file.
	 */
	private synchronized void writeToFile(String stacktrace) {
		try {
			if (bos == null) {
				bos = new BufferedWriter(new FileWriter(fileName, true));
			}
			if (bos != null) {
				synchronized (this) {
					bos.write("\n" + Calendar.getInstance().getTime().toLocaleString() + " ");
					bos.write(stacktrace);
					bos.flush();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void close() {
		if (bos != null) {
			try {
				bos.close();
				bos = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static LimeLogger Logger;

	/**
	 * Creates the logger on first call and returns the same instance afterwards.
	 */
	public static LimeLogger getLog() {
		if (Logger == null) {
			Logger = new LimeLogger();
		}
		return Logger;
	}

	private static String getLocation() {
		return "";
	}

	private static String getClassName(Class<?> clazz) {
		if (clazz != null) {
			if (clazz.getSimpleName() != null && clazz.getSimpleName() != "") {
				return clazz.getSimpleName();
			}
			return getClassName(clazz.getEnclosingClass());
		}
		return "";
	}

	public void setDebugVerboseLog(boolean isDebugVerboseLog) {
		this.isDebugVerboseLog = isDebugVerboseLog;
	}

	public boolean isDebugVerboseLog() {
		return isDebugVerboseLog;
	}

	public String getFileName() {
		return fileName;
	}
}
