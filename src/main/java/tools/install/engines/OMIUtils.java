/*
 * Helpers the install steps call: they run commands, rewrite and copy files, convert path
 * separators, make logged folders and compare versions. The command, line-feed and copy helpers
 * print failures through Debug and return, so their caller goes on.
 * createBaseInstallationDirectories instead throws.
 */
package tools.install.engines;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import tools.install.containers.InstallLog;
import tools.install.containers.OSFile;

/**
 * Commands, copies, paths and versions for the install
 */
public class OMIUtils {
	private String strOMAPath;
	private InstallLog lInstallLog;

	public OMIUtils( String strOMAPath, InstallLog lInstallLog ) {
		this.strOMAPath = strOMAPath;
		this.lInstallLog = lInstallLog;
	}

	public void executeRuntimeCommand( String strCommand ) {
		try {
			// Waits for the process to end; a non-zero exit code is only printed.
			int iExit = Runtime.getRuntime().exec( strCommand ).waitFor();
			if( iExit != 0 ) {
				Debug.out( "OMIUtils", "executeRuntimeCommand", strCommand + " exited with " + iExit, 1 );
			}
		} catch( Exception e ) {
			Debug.out( "OMIUtils", "executeRuntimeCommand", strCommand + ": " + e.toString(), 1 );
		}
	}

	public void convertLineFeedsToUnix( String strPath ) {
		try {
			File fFile = new OSFile( strPath );
			// Replaces each CRLF pair with LF; a lone CR is left as it is.
			Files.writeString( fFile.toPath(), Files.readString( fFile.toPath() ).replace( "\r\n", "\n" ) );
		} catch( Exception e ) {
			Debug.out( "OMIUtils", "convertLineFeedsToUnix", strPath + ": " + e.toString(), 1 );
		}
	}

	public void copyFile( String strSource, String strDestFolder ) {
		File fSource = new OSFile( strSource );
		try {
			// Keeps the source's file name inside the destination folder and overwrites a file of
			// that name.
			Files.copy( fSource.toPath(), new File( new OSFile( strDestFolder ), fSource.getName() ).toPath(), StandardCopyOption.REPLACE_EXISTING );
		} catch( Exception e ) {
			Debug.out( "OMIUtils", "copyFile", strSource + ": " + e.toString(), 1 );
		}
	}

	public String convertToWindowsFilePath( String strPath ) {
		return strPath.replace( '/', '\\' );
	}

	public String convertToJavaFilePath( String strPath ) {
		return strPath.replace( '\\', '/' );
	}

	/**
	 * Makes each missing folder of strPath and logs it
	 */
	public void createBaseInstallationDirectories( String strPath ) throws InstallCriticalException {
		File fDir = new OSFile( strPath );
		// An existing folder ends the recursion, so only folders made here are logged.
		if( fDir.isDirectory() ) {
			return;
		}
		if( fDir.getParent() != null ) {
			// Parents are made and logged first, so unInstall, which deletes newest first, removes
			// children before their parents.
			createBaseInstallationDirectories( fDir.getParent() );
		}
		if( !fDir.mkdir() ) {
			throw new InstallCriticalException( "Could not create " + strPath, "10" );
		}
		lInstallLog.addDir( fDir.getPath() );
	}

	public String getWebServerInstallPath() {
		return strOMAPath + "/iws";
	}

	/**
	 * Compares dotted version numbers: below 0 when strVersion1 is older, 0 when equal, above 0 when newer
	 */
	public int CompareVersions( String strVersion1, String strVersion2 ) {
		// Splits on runs of non-digits, so 17.0.15 gives 17, 0 and 15.
		String[] strParts1 = strVersion1.split( "\\D+" );
		String[] strParts2 = strVersion2.split( "\\D+" );
		// A shorter version counts its missing parts as 0, so 1.3 equals 1.3.0. The first
		// differing part decides: 1.3.1 against 1.3 returns 1 - 0 = 1.
		for( int i = 0; i < Math.max( strParts1.length, strParts2.length ); i++ ) {
			int iPart1 = i < strParts1.length ? Integer.parseInt( strParts1[ i ] ) : 0;
			int iPart2 = i < strParts2.length ? Integer.parseInt( strParts2[ i ] ) : 0;
			if( iPart1 != iPart2 ) {
				return iPart1 - iPart2;
			}
		}
		return 0;
	}
}
