// Stand-in for the host server's plug-in API: the details of one stored test, key=value lines.
package myspeedserver.server;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class DetailFile
{
	private Properties m_keys = new Properties();

	public DetailFile(String path) throws IOException
	{
		try (FileReader in = new FileReader(path)) {m_keys.load(in);}
	}

	public int[] getKeyAsIntArray(String key)
	{
		String value = m_keys.getProperty(key);
		if (value == null) return(null);
		String[] parts = value.split(",");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) result[i] = Integer.parseInt(parts[i].trim());
		return(result);
	}
}
