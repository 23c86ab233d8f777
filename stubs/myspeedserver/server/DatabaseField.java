// Stand-in for the host server's plug-in API: a database field of a plug-in.
package myspeedserver.server;

public class DatabaseField
{
	private String m_name = null;

	public DatabaseField(String name) {m_name = name;}
	public String getName() {return(m_name);}
}
