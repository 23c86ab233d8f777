// Stand-in for the host server: its database, and a start that loads a plug-in and hands it one request.
package myspeedserver.server;

import java.util.Hashtable;
import java.util.Vector;

public class Boot
{
	public static Database getDatabase() {return(new Database());}

	public static void main(String[] args) throws Exception
	{
		IPlugin plugin = (IPlugin)Class.forName(args[0]).getDeclaredConstructor().newInstance();
		plugin.startup();
		String line = plugin.getName() + " " + plugin.getDisplayName() + " " + plugin.getBuildNumber();
		for (DatabaseField field : plugin.getDatabaseFields()) line += " " + field.getName();
		System.err.println(line);

		int q = args[1].indexOf('?');
		KeyValueLine pairs = new KeyValueLine((q < 0) ? "" : args[1].substring(q + 1));
		HttpResponse r = plugin.getHttpResponse(new MySpeedClient(-1, System.out), (q < 0) ? args[1] : args[1].substring(0, q),
			pairs, new Vector(), new Vector(), false);
		if (r != null)
		{
			System.err.println(r.status + " " + r.contentType);
			if (r.content != null) System.out.write(r.content, 0, r.content.length);
			System.out.flush();
			return;
		}
		DetailFile df = null;
		try { df = getDatabase().getDetailFile(Long.parseLong(pairs.get("id")), Integer.parseInt(pairs.get("serverid", "0"))); } catch (Exception e) {}
		if (df == null)
		{
			System.err.println("404");
			return;
		}
		String[][] subs = plugin.getDatabaseResultSubstitutions(df, false, new Hashtable());
		for (int i = 0; i < subs[0].length; i++) System.out.println(subs[0][i] + "=" + subs[1][i]);
	}
}
