// Stand-in for the host server's plug-in API: a plug-in's answer to an HTTP request.
package myspeedserver.server;

import java.nio.charset.StandardCharsets;

public class HttpResponse
{
	public int status = 200;
	public String contentType = null;
	public byte[] content = null;
	public int bytesWritten = 0;

	public HttpResponse() {}
	public HttpResponse(int status) {this.status = status;}
	public HttpResponse(int status, String contentType, String content) {this(status, contentType, content.getBytes(StandardCharsets.UTF_8));}

	public HttpResponse(int status, String contentType, byte[] content)
	{
		this.status = status;
		this.contentType = contentType;
		this.content = content;
	}
}
