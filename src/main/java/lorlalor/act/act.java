/*
 * A server plugin that serves the timing data of a stored test. It fills page substitutions that
 * comment out the upload or download sections when the detail record lacks those arrays. It also
 * answers two HTTP requests: one draws a GIF graph through SpeedGraph, the other returns a
 * tab-separated table. Both handlers check permission through the client, parse id and serverid,
 * load the detail file from the database, and then pick the upload or download arrays by the
 * "upload" parameter. Database fields are read on first use from actfields.txt and cached in
 * m_fields.
 */
package lorlalor.act;

import java.util.Hashtable;
import java.util.Vector;

import myspeedserver.server.AppletConfigField;
import myspeedserver.server.Boot;
import myspeedserver.server.DatabaseField;
import myspeedserver.server.DetailFile;
import myspeedserver.server.HttpResponse;
import myspeedserver.server.IPlugin;
import myspeedserver.server.KeyValueLine;
import myspeedserver.server.MySpeedClient;

public class act extends IPlugin
{
        
   	/**
   	 * Returned as this plugin's database mask by getDatabaseMask.
   	 */
   	final static public short DB_ACT = 6;
  
    	
	/**
	 * Cache for getDatabaseFields; it stays null until the first call loads it.
	 */
	private DatabaseField[] m_fields = null;
   		
	
	////////////
	
	public String getName() {return("act");}
	public String getDescription() {return("");}
	public int getBuildNumber() {return(1);}
	public int getMinRequiredServerVersion() {return(-1);}
	
	public boolean isPNumberRequired() {return(false);}
        public boolean isAppletTestable() {return(false);}
	
	public String getDisplayName() {return("Quality");}
	
	public String getShortDisplayName() {return("Quality");}

	public short getDatabaseMask() {return(DB_ACT);}
	
	public void setServerConfig(KeyValueLine config) {}
	public String[][] getServerConfig()
	{
		return null;
        }
	
	protected boolean startup() {return(true);}
	protected boolean shutdown() {return(true);}
	public boolean startServer() {return(true);}
	public boolean stopServer() {return(true);}
	public void reconfigureServer() {}
	
	public Object[][] getMSSOptions()
	{
		return null;
        }
	
	protected DatabaseField[] getDatabaseFields()
	{
		// A null result from getFieldsFromFile leaves the cache null, so the next call reads the
		// file again.
		if (m_fields == null) m_fields = getFieldsFromFile("actfields.txt");
		return m_fields;
	}
	
	public String[][] getDatabaseResultSubstitutions(DetailFile detail, boolean bIsSummary, Hashtable customdata)
	{
            if (isEnabled())
                    {
                        // Data counts as present only when the array is non-null and non-empty, so
                        // a record with ums missing or empty gets its upload section commented
                        // out.
                        int[] dms=detail.getKeyAsIntArray("dms");  
                        int[] ums=detail.getKeyAsIntArray("ums");  
                        boolean bUploadData=ums!=null && ums.length>0;
                        boolean bDownloadData=dms!=null && dms.length>0;

                String[][] subs = new String[2][];
                subs[0] = new String[] {"NOUPLOADCOMMENTSTART","NOUPLOADCOMMENTEND","NODOWNLOADCOMMENTSTART","NODOWNLOADCOMMENTEND"};
                // Row 0 holds the placeholders and row 1 their replacements, matched by index.
                // With no upload data, NOUPLOADCOMMENTSTART becomes "<!--" and NOUPLOADCOMMENTEND
                // becomes "-->", which wraps that section in an HTML comment. When data is
                // present, both become empty strings.
                subs[1] = new String[] {bUploadData?"":"<!--", bUploadData?"":"-->",
                        (bDownloadData?"":"<!--"), (bDownloadData?"":"-->")};
		return subs;}
            else return null;
        }
	
	// override this function to return content to the http server
	public HttpResponse getHttpResponse(MySpeedClient client, String request, KeyValueLine requestPairs,
		Vector postContent, Vector unknownContent, boolean headOnly)
	{
             // HEAD requests skip both branches and reach the final null return, as do all other
             // paths.
             if (request.equals("/graph.gif") && !headOnly)
		{
			
			// A positive result from doPermission is returned as bytesWritten in an otherwise
			// empty response, and no graph is drawn.
			int result = client.doPermission(unknownContent, request, 16);
			if (result > 0) {
				HttpResponse r = new HttpResponse();
				r.bytesWritten = result;
				return r;
			}
			long id = 0;
			int serverid = 0;
			// A missing or malformed id stays 0, which skips the database lookup, so the request
			// ends in 404.
			try { id = Long.parseLong(requestPairs.get("id")); } catch (Exception e) {}
			try { serverid = Integer.parseInt(requestPairs.get("serverid")); } catch (Exception e) {}
		
			DetailFile df = (id == 0) ? null : Boot.getDatabase().getDetailFile(id, serverid);
        			
			int[] dms = (df == null) ? null : df.getKeyAsIntArray("dms");
        							int[] dby = (df == null) ? null : df.getKeyAsIntArray("dby");
        							int[] dxms = (df == null) ? null : df.getKeyAsIntArray("xms");
        							int[] dxby = (df == null) ? null : df.getKeyAsIntArray("xby");
        			
			int[] ums = (df == null) ? null : df.getKeyAsIntArray("ums");
						int[] uby = (df == null) ? null : df.getKeyAsIntArray("uby");
        							int[] uxms = (df == null) ? null : df.getKeyAsIntArray("uxms");
                                            int[] uxby = (df == null) ? null : df.getKeyAsIntArray("uxby");
                                                    			boolean bSendUploadData=false;
                    			// Only an exact "y" selects the upload arrays; any other value, or
                    			// no value, uses the download arrays.
                    			if ("y".equals(requestPairs.get("upload", "n"))) bSendUploadData=true;
        							
        							int[] ms = bSendUploadData?ums:dms;
        							int[] by = bSendUploadData?uby:dby;
        							int[] xms = bSendUploadData?uxms:dxms;
        							int[] xby = bSendUploadData?uxby:dxby;
			
			
			int width = 640;
			int height = 480;
			// An unparseable or missing w or h keeps the 640 by 480 default.
			try { width = Integer.parseInt(requestPairs.get("w")); } catch (Exception e) {}
			try { height = Integer.parseInt(requestPairs.get("h")); } catch (Exception e) {}
			
			// Only ms and by are required here; xms and xby may still be null when they are passed
			// to SpeedGraph.
			if (by == null || ms == null) return(new HttpResponse(404));
			
			// Both l and r default to "y", so labels and the line1 flag stay on unless another
			// value is sent.
			boolean labels = "y".equals(requestPairs.get("l", "y"));
			boolean line1 = "y".equals(requestPairs.get("r", "y"));
			SpeedGraph sg = new SpeedGraph(ms, by, xms, xby);
			byte[] g = sg.drawSpeedGraph(width, height, labels, line1);
			
			// A null image from drawSpeedGraph also becomes a 404.
			return((g == null) ? new HttpResponse(404) : new HttpResponse(200, "image/gif", g));
			
                }
                
                
                if (request.equals("/speedtable") && !headOnly)
                		{
                			int result = client.doPermission(unknownContent, request, 16);
                			if (result > 0) {
                				HttpResponse r = new HttpResponse();
                				r.bytesWritten = result;
                				return r;
                			}
                			long id = 0;
                			int serverid = 0;
                			try { id = Long.parseLong(requestPairs.get("id")); } catch (Exception e) {}
                			try { serverid = Integer.parseInt(requestPairs.get("serverid")); } catch (Exception e) {}
                		
                			DetailFile df = (id == 0) ? null : Boot.getDatabase().getDetailFile(id, serverid);
                        			
                			int[] dms = (df == null) ? null : df.getKeyAsIntArray("dms");
                        							int[] dby = (df == null) ? null : df.getKeyAsIntArray("dby");
                        			
                			int[] ums = (df == null) ? null : df.getKeyAsIntArray("ums");
                						int[] uby = (df == null) ? null : df.getKeyAsIntArray("uby");
                        			
                			boolean bSendUploadData=false;
                			if ("y".equals(requestPairs.get("upload", "n"))) bSendUploadData=true;
                			int[] ms = bSendUploadData?ums:dms;
                			int[] by = bSendUploadData?uby:dby;
                			boolean excel=false;
                			// format=excel changes only the content type; the body stays
                			// tab-separated text either way.
                			if ("excel".equals(requestPairs.get("format"))) excel=true;
                			if (by == null || ms == null) return(new HttpResponse(404));
                			StringBuffer sb=new StringBuffer();
                                            sb.append("Milliseconds");
                                            sb.append("\t");
                                            sb.append("Bytes Transferred");
                                            sb.append("\r\n");
                			// The row count follows ms, and by is read at the same index, so by
                			// must be at least as long as ms.
                			for (int i=0;i<ms.length;i++)
                				{
                					// For ms {100, 200} and by {5000, 12000}, the body is the
                					// header line followed by 100\t5000 and 200\t12000, each
                					// ending in CRLF.
                					sb.append(""+ms[i]+"\t"+by[i]+"\r\n");
                				}

                			return new HttpResponse(200, excel?"application/vnd.ms-excel":"text/plain",sb.toString());
                			
                        }
		
		// Returned for any other path and for HEAD requests.
		return(null);
	}
        
	public AppletConfigField[] getAppletConfigFields()
	{
		return(null);
	}

	
	public String[] getAppletTabs()
	{
		return(null);
	}
	
	
	public String[] getAppletTests()
	{
		return(null);
	}
	
	
	public String getAgentTestFriendlyName()
	{
		return("bandwidth speed and quality");
	}
	
	
	
}
