package tools.install.engines;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tools.install.containers.InstallLog;
import tools.install.containers.OSFile;

/**
 * Reads an ini file, changes its lines and writes it back. Section "" is the part before the
 * first section.
 */
public class Inimodifier {
	private OSFile fIni;
	private InstallLog lInstallLog;
	private List<String> vLines = new ArrayList<String>();

	public Inimodifier( String strPath ) {
		this( strPath, null );
	}

	public Inimodifier( String strPath, InstallLog lInstallLog ) {
		this.fIni = new OSFile( strPath );
		this.lInstallLog = lInstallLog;
		try {
			if( fIni.exists() ) {
				vLines = new ArrayList<String>( Files.readAllLines( fIni.toPath() ) );
			}
		} catch( IOException e ) {
			Debug.out( "Inimodifier", "Inimodifier", "Could not read " + strPath + ": " + e.toString(), 1 );
		}
	}

	// The line of the section header, -1 for section "", -2 when the section is missing
	private int getSectionStart( String strSection ) {
		if( strSection.equals( "" ) ) {
			return -1;
		}
		for( int i = 0; i < vLines.size(); i++ ) {
			if( vLines.get( i ).trim().equalsIgnoreCase( strSection ) ) {
				return i;
			}
		}
		return -2;
	}

	// The line after the last non-blank line of the section
	private int getSectionEnd( int iStart ) {
		int iEnd = iStart + 1;
		while( iEnd < vLines.size() && !vLines.get( iEnd ).trim().startsWith( "[" ) ) {
			iEnd++;
		}
		while( iEnd > iStart + 1 && vLines.get( iEnd - 1 ).trim().equals( "" ) ) {
			iEnd--;
		}
		return iEnd;
	}

	// The line of the key in the section, -1 when missing
	private int getKeyLine( String strSection, String strKey ) {
		int iStart = getSectionStart( strSection );
		if( iStart < -1 ) {
			return -1;
		}
		int iEnd = getSectionEnd( iStart );
		for( int i = iStart + 1; i < iEnd; i++ ) {
			int iEquals = vLines.get( i ).indexOf( '=' );
			if( iEquals > 0 && vLines.get( i ).substring( 0, iEquals ).trim().equalsIgnoreCase( strKey ) ) {
				return i;
			}
		}
		return -1;
	}

	public String getEntry( String strSection, String strKey ) {
		int iLine = getKeyLine( strSection, strKey );
		if( iLine < 0 ) {
			return "";
		}
		String strLine = vLines.get( iLine );
		return strLine.substring( strLine.indexOf( '=' ) + 1 ).trim();
	}

	public void modifycontent( String strSection, String strKey, String strValue ) {
		int iLine = getKeyLine( strSection, strKey );
		if( iLine < 0 ) {
			appendcontent( strSection, strKey + "=" + strValue );
		} else {
			vLines.set( iLine, strKey + "=" + strValue );
		}
	}

	public void appendcontent( String strSection, String strLine ) {
		int iStart = getSectionStart( strSection );
		if( iStart < -1 ) {
			vLines.add( strSection );
			vLines.add( strLine );
		} else {
			vLines.add( getSectionEnd( iStart ), strLine );
		}
	}

	/**
	 * Writes the lines back. A file that can't be written is reported and the install goes on.
	 */
	public void flush() {
		boolean bCreated = !fIni.exists();
		try {
			Files.write( fIni.toPath(), vLines );
			if( bCreated && lInstallLog != null ) {
				lInstallLog.addFile( fIni.getPath() );
			}
		} catch( IOException e ) {
			Debug.out( "Inimodifier", "flush", "Could not write " + fIni.getPath() + ": " + e.toString(), 1 );
		}
	}
}
