package tools.install.containers;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import tools.install.engines.Debug;

/**
 * The paths an install created, one a line, for its uninstall
 */
public class InstallLog {
	private String strLogPath;

	public InstallLog( String strLogPath ) {
		this.strLogPath = strLogPath;
	}

	public void addFile( String strPath ) {
		try {
			FileWriter fwLog = new FileWriter( strLogPath, true );
			fwLog.write( strPath + "\n" );
			fwLog.close();
		} catch( IOException e ) {
			Debug.out( "InstallLog", "addFile", "Could not log " + strPath + ": " + e.toString(), 1 );
		}
	}

	public void addDir( String strPath ) {
		addFile( strPath );
	}

	/**
	 * The logged paths, oldest first, or null when there is no log
	 */
	public List<String> getEntries() {
		try {
			return Files.readAllLines( new OSFile( strLogPath ).toPath() );
		} catch( IOException e ) {
			return null;
		}
	}
}
