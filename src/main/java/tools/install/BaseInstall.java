package tools.install;

import java.util.List;

import tools.install.containers.InstallLog;
import tools.install.containers.OSFile;
import tools.install.engines.Debug;
import tools.install.engines.InstallCriticalException;

/**
 * Runs an install and takes it out again from its install log
 */
public abstract class BaseInstall {
	protected String INSTALLATIONNAME;

	public abstract void runinstall( String strCDPath, String strOMAPath ) throws InstallCriticalException;

	public void install( String strCDPath, String strOMAPath ) {
		try {
			runinstall( strCDPath, strOMAPath );
		} catch( InstallCriticalException ic ) {
			Debug.out( "BaseInstall", "install", ic.getMessage() + " (code " + ic.getCode() + ")", 1 );
		}
	}

	/**
	 * Removes what the install log lists, newest first, then the log
	 */
	public void unInstall() {
		String strLogPath = getInstallLogPath();
		List<String> vEntries = new InstallLog( strLogPath ).getEntries();
		if( vEntries == null ) {
			Debug.out( "BaseInstall", "unInstall", "No install log " + strLogPath, 1 );
			return;
		}
		for( int i = vEntries.size() - 1; i >= 0; i-- ) {
			if( !new OSFile( vEntries.get( i ) ).delete() ) {
				Debug.out( "BaseInstall", "unInstall", "Could not remove " + vEntries.get( i ), 1 );
			}
		}
		new OSFile( strLogPath ).delete();
	}

	// The install log in the working folder, which runinstall writes and unInstall reads
	protected String getInstallLogPath() {
		return INSTALLATIONNAME + ".log";
	}

	public static void usage() {
		System.out.println( "usage: -i <OMA path>" );
		System.out.println( "       -ic <OMA path> <CD path>" );
		System.out.println( "       -u" );
		System.out.println( "       -d <result ini> <OMA path>" );
	}
}
