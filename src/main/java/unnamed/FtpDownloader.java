/*
 * Downloads one file over FTP on the work pool and reports progress and errors to a
 * caller-supplied Handler. download stores the paths, connects if needed and queues downloadTask.
 * The task streams the file to disk and posts numbered messages to the internal handler, which
 * forwards results to callbackHandler or schedules a reconnect-and-retry. downAllAbort is shared
 * across threads: abort sets it, the copy loop and the handler check it, and connect clears it.
 * Both retry paths share retryCount, which download resets and which is also reset when retries
 * run out.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public final class FtpDownloader {
	Handler callbackHandler;
	/**
	 * Volatile because abort may set it from another thread while downloadTask reads it once per
	 * chunk.
	 */
	volatile boolean downAllAbort;
	/**
	 * Counts the bytes written in the current attempt. It is reset to zero at the start of each
	 * run, so a retry rewrites the whole file.
	 */
	long downloadOffset;
	public FTPClient ftpClient;
	private final Runnable downloadTask;
	public Handler handler;
	private String host;
	String localPath;
	private String password;
	private int port;
	int retryCount;
	String remotePath;
	private String userName;

	public FtpDownloader(Handler callback) {
		ftpClient = new FTPClient();
		host = "ftp.example";
		port = 21;
		userName = "ftp_user";
		password = "<FTP_PASSWORD>";
		callbackHandler = null;
		downAllAbort = false;
		retryCount = 0;
		// Built with the no-argument constructor, so it handles messages on the Looper of the
		// thread that creates the FtpDownloader.
		handler = new Handler() {
			// Puts the result code in what and an error code in arg1. Does nothing when no
			// callback handler was given.
			private void sendResult(int what, int arg1) {
				if (callbackHandler != null) {
					Message message = callbackHandler.obtainMessage();
					message.what = what;
					message.arg1 = arg1;
					callbackHandler.sendMessage(message);
				}
			}

			@Override
			public final void handleMessage(Message message) {
				
				LogUtil.debugLog("FTPContinue", (new StringBuilder()).append("handleMessage:")
						.append(message.what).toString());
				// After an abort, incoming messages are dropped apart from clearing any queued 10.
				if (downAllAbort) {
					handler.removeMessages(10);
					
				} else {
					
					switch (message.what) {
					default:
						break;
	
					case 1:
						Message message1 = Message.obtain();
						message1.what = 1;
						message1.arg1 = (int) downloadOffset;
						callbackHandler.sendMessage(message1);
						break;
	
					case 2:
						callbackHandler.sendEmptyMessage(2);
						break;
	
					// Each connection failure increments retryCount. Counts 1 to 3 disconnect,
					// reconnect and rerun downloadTask on the work pool. The fourth failure since
					// the last reset (4 > 3) resets the count and reports 3 with 400009.
					case 3:
						retryCount++;
						LogUtil.debugLog("FTPContinue", (new StringBuilder()).append("downBreakCount:")
								.append(retryCount).toString());
						if (retryCount > 3) {
							retryCount = 0;
							sendResult(3, 400009);
						} else {
							ThreadManager.getWorkPool().execute(new Runnable() {
								@Override
								public final void run() {
									try {
										if (ftpClient.isConnected()) {
											ftpClient.disconnect();
										}
										if (connect()) {
											downloadTask.run();
										} else {
											sendResult(3, 400009);
										}
									} catch (IOException ioexception) {
										ioexception.printStackTrace();
										sendResult(3, 400009);
									}
									return;
								}
							});		
						}
						break;
	
					case 4:
						sendResult(4, 400006);
						break;
	
					case 5:
						sendResult(5, 400006);
						break;
	
					case 6:
						sendResult(6, 400007);
						break;
	
					// Uses the same scheme as case 3 for a stream that broke off mid-transfer, and
					// reports 7 with 400006 once retries run out. It shares the counter with case
					// 3.
					case 7:
						retryCount++;
						LogUtil.debugLog("FTPContinue", (new StringBuilder()).append("downBreakCount:")
								.append(retryCount).toString());
						if (retryCount > 3) {
							retryCount = 0;
							sendResult(7, 400006);
						} else {
							ThreadManager.getWorkPool().execute(new Runnable() {
								@Override
								public final void run() {
									try {
										if (ftpClient.isConnected()) {
											ftpClient.disconnect();
										}
										if (connect()) {
											downloadTask.run();
										} else {
											sendResult(7, 400006);
										}
									} catch (IOException ioexception) {
										ioexception.printStackTrace();
										sendResult(7, 400006);
									}
									return;
								}
							});
						}
						break;
	
					case 8:
						sendResult(8, 400006);
						break;
	
					case 9:
						callbackHandler.sendEmptyMessage(9);
						break;
	
					case 10:
						abort();
						sendResult(3, 400008);
						break;
					}
					// Every handled message also drops a queued 10, so a pending 10 is cancelled
					// whenever any other message arrives first.
					handler.removeMessages(10);
					return;
				}
			}
		};

		downloadTask = new Runnable() {
			@Override
			public final void run() {
				// With no connection nothing is read. A single 9 is scheduled 5 seconds out,
				// replacing any 9 already queued.
				if (!ftpClient.isConnected()) {
					LogUtil.debugLog("FTPContinue", "ftpClient is not connected!");
					handler.removeMessages(9);
					handler.sendEmptyMessageDelayed(9, 5000L);
					return;
				}
				byte[] buffer = new byte[1024];
				InputStream inputstream = null;
				BufferedOutputStream bufferedoutputstream = null;
				try {
					downloadOffset = 0L;
					inputstream = ftpClient.retrieveFileStream(remotePath);
					if (inputstream == null) {
						handler.sendEmptyMessage(4);
						return;
					}
					// Opening the FileOutputStream truncates localPath. The 30,000-byte buffer
					// batches the 1 KB reads.
					bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(localPath), 0x7530);
					int i;
					// The abort flag is checked once per chunk, so an abort stops the copy after
					// at most one more 1 KB read.
					while ((i = inputstream.read(buffer)) != -1 && !downAllAbort) {
						bufferedoutputstream.write(buffer, 0, i);
						downloadOffset = downloadOffset + i;
					}
					bufferedoutputstream.flush();
					// On abort the transfer is cancelled rather than completed, and no success
					// messages are sent.
					if (downAllAbort) {
						ftpClient.abort();
					} else {
						inputstream.close();
						inputstream = null;
						// completePendingCommand follows closing the stream to finish the
						// retrieve, so the connection can take further commands.
						ftpClient.completePendingCommand();
						// Message 1 goes first so the callback gets the byte count before the
						// completion notice 2.
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(2);
					}
				} catch (IOException ioexception) {
					ioexception.printStackTrace();
					// connection broke off, reconnect and try again
					handler.sendEmptyMessage(7);
				} finally {
					if (inputstream != null) {
						try {
							inputstream.close();
						} catch (IOException ioexception1) {
							ioexception1.printStackTrace();
						}
					}
					if (bufferedoutputstream != null) {
						try {
							bufferedoutputstream.close();
						} catch (IOException ioexception2) {
							ioexception2.printStackTrace();
						}
					}
				}
			}
		};
		callbackHandler = callback;
	}

	public final void setServerConfig(String host, int port, String userName, String password) {
		this.host = host;
		this.port = port;
		this.userName = userName;
		this.password = password;
		LogUtil.debugLog("FTPContinue", (new StringBuilder()).append("ftpHost:").append(host).append(", ftpPort:")
				.append(port).append(", ftpUserName:").append(userName)
				.toString());
	}

	/**
	 * Blocks the calling thread. It requires a positive completion reply and a successful login,
	 * disconnecting and returning false otherwise. Binary mode is set only on success, and socket
	 * errors propagate as IOException. Clearing downAllAbort lets a new attempt run after an
	 * abort.
	 */
	public final boolean connect() throws IOException {
		boolean flag = false;
		downAllAbort = false;
		ftpClient.setConnectTimeout(90000);
		ftpClient.connect(host, port);
		ftpClient.setControlEncoding("GBK");
		int i = ftpClient.getReplyCode();
		if (!FTPReply.isPositiveCompletion(i) || !ftpClient.login(userName, password)) {
			disconnect();
		} else {
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			flag = true;
		}
		return flag;
	}

	/**
	 * Connects on the calling thread when no connection is open and reports failure as message 3.
	 * Only the transfer itself runs on the work pool.
	 */
	public final void download(String remoteFileName, String localFilePath) throws IOException {
		remotePath = remoteFileName;
		localPath = localFilePath;
		LogUtil.debugLog("FTPContinue", (new StringBuilder()).append("start download remote:").append(remotePath).toString());
		retryCount = 0;
		try {
			if (!ftpClient.isConnected() && !connect()) {
				handler.sendEmptyMessage(3);
				return;
			}
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
			handler.sendEmptyMessage(3);
			return;
		}
		ThreadManager.getWorkPool().execute(downloadTask);
	}

	public final void disconnect() {
		if (ftpClient.isConnected()) {
			try {
				ftpClient.disconnect();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	/**
	 * The flag is set before disconnecting, so the copy loop and the handler see the abort even if
	 * the disconnect fails.
	 */
	public final void abort() {
		downAllAbort = true;
		disconnect();
	}

}
