/*
 * A Spring response extractor that streams the body to a file in 8 KB chunks. It posts a progress
 * message to the handler whenever the whole percentage changes, and a completion message at the
 * end.
 */
package com.talvevio.common.utils;

import android.os.Handler;
import android.os.Message;

import com.syrorio.au.setting.GlobalConstants;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseExtractor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a reply body to filePath. While it reads, the handler gets NOTIFY_DOWNLOADING with the
 * percentage done in arg1; at the end NOTIFY_DOWNLOADED. Returns the number of bytes written.
 */
public class FileExtractor implements ResponseExtractor<Integer> {

	private final Handler handler;
	private final String filePath;

	public FileExtractor(Handler handler, String filePath) {
		this.handler = handler;
		this.filePath = filePath;
	}

	@Override
	public Integer extractData(ClientHttpResponse response) throws IOException {
		// Negative when the server sends no length; progress then stays at 0.
		long length = response.getHeaders().getContentLength();
		InputStream in = response.getBody();
		OutputStream out = new FileOutputStream(filePath);
		int count = 0;
		// Starting at -1 makes the first chunk always post, even at 0 percent.
		int lastPercent = -1;
		try {
			byte[] buf = new byte[8192];
			int read;
			while ((read = in.read(buf)) != -1) {
				out.write(buf, 0, read);
				count += read;
				// The product is taken as a long, so count times 100 cannot overflow an int; for
				// example, 8192 of 200000 bytes gives 4.
				int percent = length > 0 ? (int) (count * 100L / length) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					handler.sendMessage(Message.obtain(handler, GlobalConstants.NOTIFY_DOWNLOADING, percent, 0));
				}
			}
		} finally {
			// Both streams close even if a read or write throws; in that case the exception
			// propagates and no completion message is sent.
			out.close();
			in.close();
		}
		// arg1 carries the total number of bytes written.
		handler.sendMessage(Message.obtain(handler, GlobalConstants.NOTIFY_DOWNLOADED, count, 0));
		return count;
	}
}
