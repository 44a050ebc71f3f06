/*
 * Holds the settings each OMA service install fills in and writes them to the shared install ini.
 * runinstall opens the install log first, builds the utility objects on it, makes the ini folder
 * under the OMA path, then records the service's jar, database id and display name under a section
 * named after the install. checkDependencies writes a 0 or 1 result to a separate ini.
 */
package tools.install;

import tools.install.containers.InstallLog;
import tools.install.containers.OSFile;
import tools.install.engines.Inimodifier;
import tools.install.engines.InstallCriticalException;
import tools.install.engines.OMIFUtils;
import tools.install.engines.OMIUtils;

/**
 * The install steps every OMA service shares
 */
public class OMABASEInstall extends BaseInstall {
	protected String INSTALLINI;
	protected String UNINSTALLDISPLAYSTRING;
	protected String INSTALLJARNAME;
	protected int INSTALLAUTRYDBID;
	protected String OMADISPLAYSTRING;
	// 1 Windows, 2 NetWare, 4 Linux, 16 a system without a web server
	protected int iSystemType = 16;
	protected OMIUtils omiUtils;
	protected OMIFUtils omifUtils;
	protected InstallLog lInstallLog;

	/**
	 * Picks the system type from os.name: a name starting with Windows gives 1, exactly NetWare
	 * gives 2, exactly Linux gives 4, and any other name, such as SunOS, keeps 16.
	 */
	public OMABASEInstall() {
		String strOSName = System.getProperty( "os.name" );
		if( strOSName.startsWith( "Windows" ) ) {
			iSystemType = 1;
		} else if( strOSName.equals( "NetWare" ) ) {
			iSystemType = 2;
		} else if( strOSName.equals( "Linux" ) ) {
			iSystemType = 4;
		}
	}

	public void runinstall( String strCDPath, String strOMAPath ) throws InstallCriticalException {
		// The log comes first because the folders made below, and the ini if flush creates it, are
		// appended to it for unInstall.
		lInstallLog = new InstallLog( getInstallLogPath() );
		omiUtils = new OMIUtils( strOMAPath, lInstallLog );
		omifUtils = new OMIFUtils( strOMAPath );
		// Throws InstallCriticalException with code 10 when a folder can't be made, so no ini is
		// written.
		omiUtils.createBaseInstallationDirectories( strOMAPath + "/oma/ini" );

		Inimodifier installIni = new Inimodifier( strOMAPath + "/oma/ini/" + INSTALLINI, lInstallLog );
		installIni.modifycontent( "[" + INSTALLATIONNAME + "]", "jar", INSTALLJARNAME );
		installIni.modifycontent( "[" + INSTALLATIONNAME + "]", "dbid", "" + INSTALLAUTRYDBID );
		installIni.modifycontent( "[" + INSTALLATIONNAME + "]", "displayname", OMADISPLAYSTRING );
		installIni.flush();
	}

	/**
	 * Writes dependencies=0 to the ini at strPath when the OMA folder, the Java version and the
	 * required inis are there, else dependencies=1
	 */
	public void checkDependencies( String strPath, String strOMAPath, String strMinJavaVersion, String[] strRequiredINIs ) {
		OMIUtils omiVersionUtils = new OMIUtils( strOMAPath, null );
		// Both the OMA folder and a Java version at or above the minimum are needed before any
		// required ini is checked.
		boolean bMet = new OSFile( strOMAPath ).isDirectory() && omiVersionUtils.CompareVersions( System.getProperty( "java.version" ), strMinJavaVersion ) >= 0;
		for( int i = 0; strRequiredINIs != null && i < strRequiredINIs.length; i++ ) {
			bMet = bMet && new OSFile( strOMAPath + "/oma/ini/" + strRequiredINIs[ i ] ).exists();
		}
		Inimodifier resultIni = new Inimodifier( strPath );
		resultIni.modifycontent( "[" + INSTALLATIONNAME + "]", "dependencies", bMet ? "0" : "1" );
		resultIni.flush();
	}
}
