// Stand-in for the host server's plug-in API: the client that asks, its permission bits and the stream its answer goes to.
package myspeedserver.server;

import java.io.PrintStream;
import java.util.Vector;

public class MySpeedClient
{
	private int m_permissions = 0;
	private PrintStream m_out = null;

	public MySpeedClient(int permissions, PrintStream out)
	{
		m_permissions = permissions;
		m_out = out;
	}

	public int doPermission(Vector content, String request, int permission)
	{
		if ((m_permissions & permission) != 0) return(0);
		String answer = "HTTP/1.0 401 Unauthorized\r\n\r\n";
		m_out.print(answer);
		return(answer.length());
	}
}
