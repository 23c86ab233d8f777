/*
 * Tests the act plug-in end to end by running it through Boot.main with a request path, capturing
 * standard output as the response body and standard error as the status lines. Boot prints the
 * plug-in's name line first and then "status contentType" or "404". When the plug-in returns no
 * response, Boot prints result substitutions instead. The expected values depend on the stored
 * test files for ids 1 and 2 that the Database stub reads.
 */
package lorlalor.act;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import myspeedserver.server.Boot;
import myspeedserver.server.HttpResponse;
import myspeedserver.server.KeyValueLine;
import myspeedserver.server.MySpeedClient;

import org.junit.Test;

public class actTest
{
	/**
	 * Holds the standard error text of the most recent start call; tests read it only after
	 * calling start.
	 */
	private String m_err = null;

	private byte[] start(String request) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream oldOut = System.out, oldErr = System.err;
		System.setOut(new PrintStream(out));
		System.setErr(new PrintStream(err));
		// The original streams are restored in finally, so a throwing plug-in cannot leave later
		// tests writing into these buffers.
		try { Boot.main(new String[] {"lorlalor.act.act", request}); } finally { System.setOut(oldOut); System.setErr(oldErr); }
		m_err = err.toString();
		return(out.toByteArray());
	}

	private int line1Pixels(BufferedImage image)
	{
		int count = 0;
		// Counts only pixels exactly equal to Color.BLUE, the colour SpeedGraph uses for the main
		// line. The red second line and the black axes and labels are not counted.
		for (int x = 0; x < image.getWidth(); x++) for (int y = 0; y < image.getHeight(); y++) if (image.getRGB(x, y) == Color.BLUE.getRGB()) count++;
		return(count);
	}

	@Test
	public void testStartPrintsFieldsAndDownloadTable() throws Exception
	{
		String out = new String(start("/speedtable?id=1"));
		// The first line lists name, display name, build number and database field names; the
		// second line is the status and content type.
		assertEquals("act Quality 1 dms dby xms xby ums uby uxms uxby\n200 text/plain\n", m_err);
		assertEquals("Milliseconds\tBytes Transferred\r\n0\t0\r\n100\t30000\r\n200\t55000\r\n300\t85000\r\n400\t110000\r\n500\t140000\r\n", out);
	}

	@Test
	public void testUploadTableAsExcel() throws Exception
	{
		String out = new String(start("/speedtable?id=1&upload=y&format=excel"));
		assertTrue(m_err.endsWith("200 application/vnd.ms-excel\n"));
		assertTrue(out.endsWith("\r\n300\t33000\r\n400\t45000\r\n"));
	}

	@Test
	public void testMissingTestOrEmptyGraphGives404() throws Exception
	{
		start("/speedtable?id=9");
		// "404 null" is a status of 404 with no content type. Both an unknown test id and a zero
		// width are expected to give it, since drawSpeedGraph returns null when the width is below
		// 1.
		assertTrue(m_err.endsWith("404 null\n"));
		start("/graph.gif?id=1&w=0");
		assertTrue(m_err.endsWith("404 null\n"));
	}

	@Test
	public void testClientWithoutPermissionGetsNoAnswer()
	{
		for (String request : new String[] {"/speedtable", "/graph.gif"})
		{
			// The ~16 permission mask clears only bit 16. doPermission then writes a 401 to a
			// discarded stream and returns its length, which act is expected to report with no
			// content.
			HttpResponse r = new act().getHttpResponse(new MySpeedClient(~16, new PrintStream(new ByteArrayOutputStream())), request, new KeyValueLine("id=1"), null, null, false);
			assertTrue(r.bytesWritten > 0 && r.content == null);
		}
	}

	@Test
	public void testResultPageHidesSectionsWithoutSamples() throws Exception
	{
		assertEquals("NOUPLOADCOMMENTSTART=<!--\nNOUPLOADCOMMENTEND=-->\nNODOWNLOADCOMMENTSTART=\nNODOWNLOADCOMMENTEND=\n", new String(start("/result?id=2")));
		assertEquals("NOUPLOADCOMMENTSTART=\nNOUPLOADCOMMENTEND=\nNODOWNLOADCOMMENTSTART=\nNODOWNLOADCOMMENTEND=\n", new String(start("/result?id=1")));
	}

	@Test
	public void testGraphDrawsChosenSamples() throws Exception
	{
		byte[] download = start("/graph.gif?id=1&w=300&h=200");
		assertTrue(m_err.endsWith("200 image/gif\n"));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(download));
		assertEquals(300, image.getWidth());
		assertEquals(200, image.getHeight());
		assertTrue(line1Pixels(image) > 0);
		// The upload=y parameter is expected to graph the upload samples, so the GIF bytes must
		// differ from the download graph.
		assertFalse(Arrays.equals(download, start("/graph.gif?id=1&w=300&h=200&upload=y")));
		// The r=n parameter is expected to turn off the main line, leaving no blue pixels.
		assertEquals(0, line1Pixels(ImageIO.read(new ByteArrayInputStream(start("/graph.gif?id=1&w=300&h=200&r=n")))));
	}
}
