package com.solvito.tiku.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** One GET of a URL. */
public class HttpDownload
{
	private final String url;

	public HttpDownload(String url)
	{
		this.url = url;
	}

	/** The body of the answer; throws when the request fails or is not answered with 200. */
	public String getContent() throws IOException
	{
		// openConnection does not connect; getResponseCode below sends the request.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			// Any code but 200 throws, including other 2xx codes.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, n);
			}
			// The body is decoded as UTF-8 whatever charset the server names.
			return out.toString(StandardCharsets.UTF_8.name());
		}
		finally
		{
			// Runs on every path, including the thrown IOException.
			connection.disconnect();
		}
	}
}
