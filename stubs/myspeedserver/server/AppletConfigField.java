// Stand-in for the host server's plug-in API: a field of the applet's settings.
package myspeedserver.server;

public class AppletConfigField
{
}
