package com.bratetor.upload;

/*
 * Stand-in for the upload server JsonData sends readings to, which can't be had. JsonData opens one
 * TCP connection to smarthome.json.host:smarthome.json.port and writes JSON objects on it one after
 * another; this local server accepts such connections and keeps every object it receives, in order.
 * There is one per run: JsonData reads its host and port once, when its class is loaded.
 */

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class UploadServer {
	private static UploadServer mServer;

	private final ServerSocket mServerSocket;
	private final List<String> mReceived = new ArrayList<String>();

	/** The server of this run, started on a free port of the loopback address. */
	public static synchronized UploadServer start() throws IOException {
		if (mServer == null) {
			mServer = new UploadServer();
		}
		return mServer;
	}

	private UploadServer() throws IOException {
		mServerSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket nSocket = mServerSocket.accept();
						daemon(new Runnable() {
							public void run() {
								receive(nSocket);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public int getPort() {
		return mServerSocket.getLocalPort();
	}

	/** The JSON objects received so far, in order, as sent. */
	public synchronized List<String> getReceived() {
		return new ArrayList<String>(mReceived);
	}

	private static void daemon(Runnable nRunnable) {
		Thread nThread = new Thread(nRunnable, "UploadServer");
		nThread.setDaemon(true);
		nThread.start();
	}

	// The objects come without separators: each ends with the '}' closing its outermost '{'.
	private void receive(Socket nSocket) {
		ByteArrayOutputStream nObject = new ByteArrayOutputStream();
		int nDepth = 0;
		boolean nInString = false, nEscaped = false;
		try (InputStream nIn = new BufferedInputStream(nSocket.getInputStream())) {
			int b;
			while ((b = nIn.read()) != -1) {
				if (nDepth == 0 && b != '{') {
					continue;
				}
				nObject.write(b);
				if (nEscaped) {
					nEscaped = false;
				} else if (nInString) {
					nEscaped = b == '\\';
					nInString = b != '"';
				} else if (b == '"') {
					nInString = true;
				} else if (b == '{') {
					nDepth++;
				} else if (b == '}' && --nDepth == 0) {
					synchronized (this) {
						mReceived.add(nObject.toString("UTF-8"));
					}
					nObject.reset();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
