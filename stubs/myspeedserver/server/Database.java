// Stand-in for the host server's plug-in API: the stored tests, one <id>_<serverid>.txt a test in the folder of property "details".
package myspeedserver.server;

public class Database
{
	public DetailFile getDetailFile(long id, int serverid)
	{
		try { return(new DetailFile(System.getProperty("details", "stubs/details") + "/" + id + "_" + serverid + ".txt")); } catch (Exception e) {return(null);}
	}
}
