// Stand-in for the host server's plug-in API: the base class of a plug-in.
package myspeedserver.server;

import java.util.Hashtable;
import java.util.Scanner;
import java.util.Vector;

public abstract class IPlugin
{
	public abstract String getName();
	public abstract String getDisplayName();
	public abstract int getBuildNumber();
	protected abstract boolean startup();
	protected abstract DatabaseField[] getDatabaseFields();
	public abstract HttpResponse getHttpResponse(MySpeedClient client, String request, KeyValueLine requestPairs,
		Vector postContent, Vector unknownContent, boolean headOnly);
	public abstract String[][] getDatabaseResultSubstitutions(DetailFile detail, boolean bIsSummary, Hashtable customdata);

	public boolean isEnabled() {return(true);}

	protected DatabaseField[] getFieldsFromFile(String name)
	{
		Vector<DatabaseField> fields = new Vector<DatabaseField>();
		Scanner in = new Scanner(getClass().getResourceAsStream(name));
		while (in.hasNext()) fields.add(new DatabaseField(in.next()));
		in.close();
		return(fields.toArray(new DatabaseField[0]));
	}
}
