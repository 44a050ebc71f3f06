package tools.install.engines;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import tools.install.containers.OSFile;

/**
 * The Windows folders and shell links of the install
 */
public class OMARegistry {
	private static final byte[] LINKCLASSID = { 0x01, 0x14, 0x02, 0, 0, 0, 0, 0, (byte) 0xC0, 0, 0, 0, 0, 0, 0, 0x46 };

	/**
	 * 23 is the all-users start menu, 25 the all-users desktop
	 */
	public String getSpecialWindowsFolder( int iFolder ) throws Exception {
		String strAllUsers = System.getenv( "ALLUSERSPROFILE" );
		if( strAllUsers == null ) {
			throw new Exception( "ALLUSERSPROFILE is not set" );
		}
		if( iFolder == 23 ) {
			return strAllUsers + "\\Start Menu\\Programs";
		}
		if( iFolder == 25 ) {
			return strAllUsers + "\\Desktop";
		}
		throw new Exception( "Unknown folder " + iFolder );
	}

	/**
	 * Writes a shell link file at strLink to strTarget: the header, the link info with the local
	 * path and the name. Returns 0 when written, else 1.
	 */
	public int createLink( String strTarget, String strLink, String strDescription ) {
		byte[] bTarget = strTarget.getBytes();
		int iInfoSize = 0x1C + 17 + bTarget.length + 2;
		ByteBuffer bbLink = ByteBuffer.allocate( 76 + iInfoSize + 2 + 2 * strDescription.length() + 4 ).order( ByteOrder.LITTLE_ENDIAN );
		// Header: size, class id, flags (link info, name, Unicode), show command 1 at 60
		bbLink.putInt( 0x4C ).put( LINKCLASSID ).putInt( 0x86 ).putInt( 60, 1 ).position( 76 );
		// Link info: sizes, flags, offsets of the volume id, local path and suffix
		bbLink.putInt( iInfoSize ).putInt( 0x1C ).putInt( 1 ).putInt( 0x1C ).putInt( 0x2D ).putInt( 0 ).putInt( 0x2D + bTarget.length + 1 );
		// Volume id: size, fixed drive, serial, label offset, empty label
		bbLink.putInt( 17 ).putInt( 3 ).putInt( 0 ).putInt( 16 ).put( (byte) 0 );
		// Local path and empty suffix, each ending in 0
		bbLink.put( bTarget ).put( (byte) 0 ).put( (byte) 0 );
		bbLink.putShort( (short) strDescription.length() ).put( strDescription.getBytes( StandardCharsets.UTF_16LE ) );
		try {
			FileOutputStream fosLink = new FileOutputStream( new OSFile( strLink ) );
			fosLink.write( bbLink.array() );
			fosLink.close();
			return 0;
		} catch( IOException e ) {
			return 1;
		}
	}
}
