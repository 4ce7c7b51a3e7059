/*
 * Zips the current log file and posts it to the upload URL taken from resources. startUpload
 * writes the log as a single entry into a temporary zip beside it and sends that with sendLog.
 * Only after a 200 response does it close the shared logger and delete the log. Closing matters
 * because the logger's next write reopens the file in append mode, so logging resumes in a fresh
 * file.
 */
package lime.taxi.key.lib.updater;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.key.lib.utils.TLogLevel;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class LogUpload {

	LimeLogger logger = LimeLogger.getLog();
	Session session = Session.getInstance();

	public void startUpload() {
		try {
			logger.Log(TLogLevel.DebugVerbose, "try startUpload");
			
			String logFileName = logger.getFileName();
			String tmpZipFileName = logger.getFileName() + ".tmp";
			File logFile = new File(logFileName);
			File tmpFile = new File(tmpZipFileName);
			// Removes a temporary zip left by an earlier attempt that threw before its cleanup.
			if (tmpFile.exists()) {
				tmpFile.delete();
			}

			
			// With phone P, account A and time T in milliseconds this gives P_A_T; the zip entry
			// is P_A_T.log and the server is told the filename P_A_T.zip.
			String zipName = session.getSettings().getAuthRec().getPhone() +"_" + session.getSettings().getAccountName() + "_" + Calendar.getInstance().getTimeInMillis(); 

			logger.Log(TLogLevel.DebugVerbose, "zipName=" + zipName);

			
			ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tmpFile)));
			ZipEntry e = new ZipEntry(zipName + ".log");
			zos.putNextEntry(e);
			
			logger.Log(TLogLevel.DebugVerbose, "start write");
			
			String url = ClientApplication.getInstance().getResources()
					.getString(R.string.config_app_serverurl_uploadlog) + "?filename=" + URLEncoder.encode(zipName + ".zip", "UTF-8");

			logger.Log(TLogLevel.DebugVerbose, "send to url=" + url);
			
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(logFile));
			// Copies the log into the entry in 1024-byte chunks; closing the zip stream afterwards
			// writes the archive's directory, so it must happen before the file is sent.
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = bis.read(buffer)) != -1) {
				zos.write(buffer, 0, bytesRead);
			}
			bis.close();
			zos.flush();
			zos.close();
			
			if (sendLog(url, tmpFile)) {
				logger.Log(TLogLevel.DebugVerbose, "sended");
				logger.close();
				logFile.delete();
			}

			tmpFile.delete();

		} catch (Exception e) {
			logger.LogExeption(TLogLevel.Critical, "Error while sending log", e);
		}
	}

	/**
	 * Returns true only for status 200; other statuses and any exception are logged and give
	 * false. The body length is passed as unknown (-1) with chunking off, and the file stream is
	 * closed even when execute throws.
	 */
	private boolean sendLog(String url, File file) {
		boolean sent = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
			InputStreamEntity reqEntity = new InputStreamEntity(bis, -1);
			reqEntity.setContentType("binary/octet-stream");
			reqEntity.setChunked(false);
			httpPost.setEntity(reqEntity);
			HttpResponse response;
			try {
				response = httpClient.execute(httpPost);
			} finally {
				bis.close();
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				sent = true;
			} else {
                logger.verbose("Error while sending log. ResponseStatus" + response.getStatusLine().toString());
			}
		} catch (Exception e) {
			logger.LogExeption(TLogLevel.Critical, "Error while sending log!", e);
		}
		return sent;
	}

}
