/*
 * Serves 256 KiB of seeded random data from a local HttpServer and runs FileDownloader on a second
 * thread. The test stops the download once a quarter of the file is on disk, then resumes it on
 * the test thread. The handler records each Range header in lastRange, and the listener records
 * the last downSize and interrupted flag. All three fields are volatile because server, download
 * and test threads share them. After the stop, the position saved by DefaultStateHandler must lie
 * mid-file, and the resume must request exactly from it and end with the complete file and
 * STATE_FINISHED.
 */
package obberel.file.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import obberel.file.download.interfaces.DownloadProgressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Executors;

/** Stops a download midway and resumes it, with a Range request, to the complete file. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	private final byte[] data = new byte[256 * 1024];
	private volatile String lastRange;
	private volatile boolean lastInterrupted;
	private volatile int lastDownSize;

	@Test
	public void stopsAndResumesWithRange() throws Exception {
		// Seed 7 gives the same bytes on every run, so a failure repeats.
		new Random(7).nextBytes(data);
		// Port 0 takes any free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/app.apk", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String range = ex.getRequestHeaders().getFirst("Range");
				lastRange = range;
				// Only the digits are kept, so a header of bytes=65536- gives from = 65536; with
				// no header, the whole file is sent with status 200.
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("[^0-9]", ""));
				if (range != null) {
					ex.getResponseHeaders().set("Content-Range",
							"bytes " + from + "-" + (data.length - 1) + "/" + data.length);
				}
				// The length sent is the number of bytes left after from; for example, 262144 -
				// 65536 = 196608 for a resume at 64 KiB.
				ex.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
				OutputStream os = ex.getResponseBody();
				try {
					// the second half comes slowly, so the test can stop in it
					for (int i = from; i < data.length; i += 4096) {
						os.write(data, i, Math.min(4096, data.length - i));
						os.flush();
						// Only the first request is slowed. Each 4096-byte chunk from offset
						// 135168 on waits 20 ms, which is 31 chunks or about 0.6 s, leaving time
						// for the stop to land before the end.
						if (range == null && i > data.length / 2) {
							Thread.sleep(20);
						}
					}
				} catch (InterruptedException e) {
				} finally {
					// The exchange is closed even when the client drops the connection and a write
					// fails.
					ex.close();
				}
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
			DefaultStateHandler stateHandler = new DefaultStateHandler(RuntimeEnvironment.getApplication());
			final FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication(), url,
					md5(data), stateHandler, new DownloadProgressListener() {
						public void onDownload(int downSize, int fileSize, int speed, boolean interrupted) {
							lastDownSize = downSize;
							lastInterrupted = interrupted;
						}
					});
			// The test watches this file's length, and File.length gives 0 while the file does not
			// exist yet.
			File file = new File(downloader.getFilePath());

			Thread thread = new Thread() {
				public void run() {
					downloader.startDownload();
				}
			};
			thread.start();
			// Waits for 65536 bytes on disk before stopping.
			while (file.length() < data.length / 4) {
				Thread.sleep(5);
			}
			downloader.stopDownload();
			// Waits at most 10 s for the download thread to return after the stop.
			thread.join(10000);
			// The first number of the first saved thread state is taken as the stop offset; the
			// Range check below proves the resume starts there.
			int pos = stateHandler.getThreadState(url).get(0).get(0);
			assertTrue(lastInterrupted);
			assertTrue("stopped at " + pos, pos > 0 && pos < data.length);
			assertEquals(FileDownloader.STATE_STOPPED, stateHandler.getDownloadState(url));

			// The resume runs on the test thread and returns when it is done, so the asserts after
			// it see the final state.
			downloader.startDownload();
			// The range bytes=pos- has no end, so the server sends everything from pos to the last
			// byte.
			assertEquals("bytes=" + pos + "-", lastRange);
			assertTrue(!lastInterrupted && lastDownSize == data.length);
			assertArrayEquals(data, Files.readAllBytes(file.toPath()));
			assertEquals(FileDownloader.STATE_FINISHED, stateHandler.getDownloadState(url));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * %02x on a byte gives two lowercase hex digits even for negative values, for example -1 gives
	 * ff and 10 gives 0a, so the result is always 32 characters.
	 */
	private static String md5(byte[] bytes) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
