package tools.install.engines;

/**
 * Prints messages up to the level in the system property debug (default 1, errors only)
 */
public class Debug {
	public static void out( String strClass, String strMethod, String strMessage, int iLevel ) {
		if( iLevel <= Integer.getInteger( "debug", 1 ).intValue() ) {
			System.out.println( strClass + "." + strMethod + ": " + strMessage );
		}
	}
}
