package tools.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tools.install.engines.Inimodifier;

/**
 * Runs each job through main as a user does and reads the result from disk
 */
public class OMACOREInstallTest {
	@Rule
	public TemporaryFolder tfTemp = new TemporaryFolder();
	private String strOSName = System.getProperty( "os.name" );

	@After
	public void restore() {
		System.setProperty( "os.name", strOSName );
		new File( "OMACORE.log" ).delete();
	}

	// Runs main as the system strSystem and returns what it printed
	private String run( String strSystem, String... args ) {
		System.setProperty( "os.name", strSystem );
		PrintStream psOut = System.out;
		ByteArrayOutputStream baosOut = new ByteArrayOutputStream();
		System.setOut( new PrintStream( baosOut ) );
		try {
			OMACOREInstall.main( args );
		} finally {
			System.setOut( psOut );
		}
		return baosOut.toString();
	}

	private String write( String strPath, String strText ) throws Exception {
		Path pFile = tfTemp.getRoot().toPath().resolve( strPath );
		Files.createDirectories( pFile.getParent() );
		Files.writeString( pFile, strText );
		return pFile.toString();
	}

	private String entry( String strPath, String strSection, String strKey ) {
		return new Inimodifier( tfTemp.getRoot() + "/" + strPath ).getEntry( strSection, strKey );
	}

	// An OMA tree with the branding and web server inis
	private String oma( String strOem ) throws Exception {
		write( "oma/wwwroot/oem/data/ini/oem.ini", strOem );
		write( "oma/iws/config/iws.ini", "port=1311\n" );
		return tfTemp.getRoot() + "/oma";
	}

	@Test
	public void linuxInstallThenUninstall() throws Exception {
		String strOMA = oma( "[data]\ndisplayname=\ncompanyname=Acme\n" );
		write( "oma/omauth", "auth required pam_unix.so\r\n" );
		write( "oma/oma/ini/omcli.ini", "" );
		write( "oma/oma/bin/omconfig.sh", "" );
		run( "Linux", "-i", strOMA );
		assertEquals( "Systems Management", entry( "oma/wwwroot/oem/data/ini/oem.ini", "[data]", "productname" ) );
		assertEquals( "", entry( "oma/wwwroot/oem/data/ini/oem.ini", "[data]", "companyname" ) );
		assertEquals( "omalogin.html", entry( "oma/iws/config/iws.ini", "", "default" ) );
		assertEquals( System.getProperty( "java.home" ), entry( "oma/oma/ini/omcli.ini", "", "javapath" ) );
		assertEquals( "omcinst.jar", entry( "oma/oma/ini/OMCINST.ini", "[OMACORE]", "jar" ) );
		assertEquals( "auth required pam_unix.so\n", Files.readString( Path.of( "/etc/pam.d/omauth" ) ) );
		assertEquals( "rwxr-xr-x", PosixFilePermissions.toString( Files.getPosixFilePermissions( Path.of( "/etc/pam.d/omauth" ) ) ) );
		assertEquals( "rw-rw-rw-", PosixFilePermissions.toString( Files.getPosixFilePermissions( Path.of( strOMA, "oma/.omaipc" ) ) ) );
		assertEquals( strOMA, Files.readSymbolicLink( Path.of( "/etc/delloma.d" ) ).toString() );
		assertTrue( Files.isSymbolicLink( Path.of( "/usr/bin/omconfig" ) ) );
		String[] strCreated = { "/etc/delloma.d", "/etc/pam.d/omauth", "/usr/bin/omconfig", strOMA + "/oma/.omaipc", strOMA + "/oma/ini/OMCINST.ini", strOMA + "/cliroot", strOMA + "/xslroot", "OMACORE.log" };
		for( int i = 0; i < strCreated.length; i++ ) {
			assertTrue( strCreated[ i ], new File( strCreated[ i ] ).exists() );
		}
		assertTrue( new File( strOMA, "wwwroot" ).isDirectory() );

		run( "Linux", "-u" );
		for( int i = 0; i < strCreated.length; i++ ) {
			assertFalse( strCreated[ i ], new File( strCreated[ i ] ).exists() );
		}
		assertTrue( run( "Linux", "-u" ).contains( "No install log" ) );
	}
}
