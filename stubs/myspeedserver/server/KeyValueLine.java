// Stand-in for the host server's plug-in API: the query pairs of a request, URL-decoded.
package myspeedserver.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public class KeyValueLine
{
	private Hashtable<String, String> m_pairs = new Hashtable<String, String>();

	public KeyValueLine(String query)
	{
		for (String pair : query.split("&"))
		{
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) m_pairs.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
	}

	public String get(String key) {return(m_pairs.get(key));}
	public String get(String key, String def) {return(m_pairs.getOrDefault(key, def));}
}
