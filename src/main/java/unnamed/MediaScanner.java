/*
 * Wraps a MediaScannerConnection whose client, once connected, scans the pending path and each
 * path in the pending list with the pending MIME type, then clears them. Callers must set the
 * pending fields before connecting. The first completed scan disconnects.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanner {
	public MediaScannerConnection scanner;
	public String pendingPath;
	public String pendingMimeType;
	String[] pendingPaths;

	public MediaScanner(Context context) {
		scanner = null;
		pendingPath = null;
		pendingMimeType = null;
		pendingPaths = null;
		MediaScanClient mediascanclient = new MediaScanClient();
		scanner = new MediaScannerConnection(context, mediascanclient);
	}

	final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

		@Override
		public final void onMediaScannerConnected() {
			if (pendingPath != null) {
				scanner.scanFile(pendingPath, pendingMimeType);
			}
			if (pendingPaths != null) {
				// Every path in the list is scanned with the single pendingMimeType.
				String[] paths = pendingPaths;
				int i = paths.length;
				for (int j = 0; j < i; j++) {
					String path = paths[j];
					scanner.scanFile(path, pendingMimeType);
				}
			}
			pendingPath = null;
			pendingMimeType = null;
			pendingPaths = null;
		}

		@Override
		public final void onScanCompleted(String path, Uri uri) {
			scanner.disconnect();
		}

	}
}
