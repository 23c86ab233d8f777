/*
 * Turns cumulative time and byte samples into a GIF chart of transfer speed. The constructor keeps
 * a main series (ms with by) and an optional second series (xms with xby), where each index is one
 * sample. drawSpeedGraph scales both series to shared axes: the largest interval speed from
 * topSpeed sets the height and the largest final timestamp sets the width. drawLine then plots the
 * speed of each interval between neighbouring samples. The result is the encoded GIF, or null on
 * bad input or a failed encode.
 */
package lorlalor.act;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class SpeedGraph
{
	private int[] m_ms = null;
	private int[] m_by = null;
	private int[] m_xms = null;
	private int[] m_xby = null;

	public SpeedGraph(int[] ms, int[] by, int[] xms, int[] xby)
	{
		m_ms = ms;
		m_by = by;
		m_xms = xms;
		m_xby = xby;
	}

	/**
	 * Bytes times 8 over milliseconds gives bits per millisecond, which is kilobits per second.
	 * For example, 0 to 100 ms and 0 to 30000 bytes gives 2400. An interval whose time does not
	 * increase counts as 0 so the division never happens. The index i must be at least 1.
	 */
	private static double speed(int[] ms, int[] by, int i) {return((ms[i] > ms[i - 1]) ? 8.0 * (by[i] - by[i - 1]) / (ms[i] - ms[i - 1]) : 0);}

	private static int topSpeed(int[] ms, int[] by)
	{
		double top = 0;
		// Because top starts at 0, intervals where the byte count falls never raise it; the result
		// is truncated to an int.
		for (int i = 1; i < ms.length; i++) top = Math.max(top, speed(ms, by, i));
		return((int)top);
	}

	private static void drawLine(Graphics2D g, int[] ms, int[] by, int left, int bottom, double xScale, double yScale)
	{
		// Each of the n-1 intervals adds two points, at its start and end time, both at its speed,
		// so the polyline draws flat steps joined by vertical risers.
		int[] x = new int[2 * ms.length - 2];
		int[] y = new int[2 * ms.length - 2];
		for (int i = 1; i < ms.length; i++)
		{
			x[2 * i - 2] = left + (int)(xScale * ms[i - 1]);
			x[2 * i - 1] = left + (int)(xScale * ms[i]);
			// Screen y grows downward, so a faster interval is subtracted from the baseline to
			// draw it higher.
			y[2 * i - 2] = y[2 * i - 1] = bottom - (int)(yScale * speed(ms, by, i));
		}
		g.drawPolyline(x, y, x.length);
	}

	public byte[] drawSpeedGraph(int width, int height, boolean labels, boolean line1)
	{
		if (width < 1 || height < 1 || m_ms.length < 2 || m_by.length < 2) return(null);
		// The second series is drawn only when both of its arrays exist and it has at least two
		// timestamps.
		boolean bSecond = m_xms != null && m_xby != null && m_xms.length > 1;
		// Clamping to 1 keeps yScale finite when every speed is 0; both series share this scale,
		// so their heights compare directly.
		int top = Math.max(1, Math.max(topSpeed(m_ms, m_by), bSecond ? topSpeed(m_xms, m_xby) : 0));
		int last = Math.max(1, Math.max(m_ms[m_ms.length - 1], bSecond ? m_xms[m_xms.length - 1] : 0));
		int left = 10, bottom = height - 20;
		// With width 300 and a last timestamp of 500 ms, xScale is 280/500 = 0.56, so 500 ms lands
		// at x = 290, which is width - 10.
		double xScale = (width - left - 10) / (double)last;
		double yScale = (bottom - 10) / (double)top;

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		g.drawLine(left, 10, left, bottom);
		g.drawLine(left, bottom, width - 10, bottom);
		if (labels)
		{
			g.drawString(top + " kbps", left + 4, 20);
			g.drawString(last + " ms", width - 60, height - 5);
		}
		// The red second line is drawn before the blue main line, so blue stays on top where the
		// two overlap.
		g.setColor(Color.RED);
		if (bSecond) drawLine(g, m_xms, m_xby, left, bottom, xScale, yScale);
		g.setColor(Color.BLUE);
		if (line1) drawLine(g, m_ms, m_by, left, bottom, xScale, yScale);
		g.dispose();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An encoding failure gives null, the same as invalid dimensions or too few samples.
		try { ImageIO.write(image, "gif", out); } catch (Exception e) {return(null);}
		return(out.toByteArray());
	}
}
