/*
 * Tests the OMACORE installer end to end. Each case fakes the operating system through os.name,
 * builds an OMA tree in a temporary folder, runs main with command-line flags, and checks the
 * files, ini entries, links and printed output left behind. Printed text is captured by swapping
 * System.out. The install log OMACORE.log lands in the working folder, so it is removed after each
 * test.
 */
package tools.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tools.install.engines.Inimodifier;

/**
 * Runs each flag through main as a user does and reads the result from disk
 */
public class OMACOREInstallTest {
	@Rule
	public TemporaryFolder tfTemp = new TemporaryFolder();
	/**
	 * Saved before any test changes os.name, so restore can put it back for later tests.
	 */
	private String strOSName = System.getProperty( "os.name" );

	@After
	public void restore() {
		System.setProperty( "os.name", strOSName );
		// The log is relative to the working folder, outside what the temporary folder rule
		// deletes.
		new File( "OMACORE.log" ).delete();
	}

	// Runs main as the system strSystem and returns what it printed
	private String run( String strSystem, String... args ) {
		// Set before main runs, so the installer sees the faked system.
		System.setProperty( "os.name", strSystem );
		PrintStream psOut = System.out;
		ByteArrayOutputStream baosOut = new ByteArrayOutputStream();
		System.setOut( new PrintStream( baosOut ) );
		try {
			OMACOREInstall.main( args );
		} finally {
			// System.out is put back even when main throws, so later output isn't swallowed.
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
		// Reads through Inimodifier, so a missing file or key gives an empty string rather than an
		// error.
		return new Inimodifier( tfTemp.getRoot() + "/" + strPath ).getEntry( strSection, strKey );
	}

	// An OMA tree with the branding and web server inis
	private String oma( String strOem ) throws Exception {
		// Every tree gets the branding ini and the web server ini; the returned path is the OMA
		// root handed to main.
		write( "oma/wwwroot/oem/data/ini/oem.ini", strOem );
		write( "oma/iws/config/iws.ini", "port=1311\n" );
		return tfTemp.getRoot() + "/oma";
	}

	@Test
	public void linuxInstallThenUninstall() throws Exception {
		// An empty displayname is expected to leave companyname cleared and productname set after
		// install.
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
		// These paths lie outside the temporary folder, so this case needs write access to /etc
		// and /usr/bin. The CRLF written above must come back as LF.
		assertEquals( "auth required pam_unix.so\n", Files.readString( Path.of( "/etc/pam.d/omauth" ) ) );
		assertEquals( "rwxr-xr-x", PosixFilePermissions.toString( Files.getPosixFilePermissions( Path.of( "/etc/pam.d/omauth" ) ) ) );
		assertEquals( "rw-rw-rw-", PosixFilePermissions.toString( Files.getPosixFilePermissions( Path.of( strOMA, "oma/.omaipc" ) ) ) );
		assertEquals( strOMA, Files.readSymbolicLink( Path.of( "/etc/delloma.d" ) ).toString() );
		assertTrue( Files.isSymbolicLink( Path.of( "/usr/bin/omconfig" ) ) );
		// Each path must exist after install and be gone after uninstall; the relative OMACORE.log
		// is the install log itself.
		String[] strCreated = { "/etc/delloma.d", "/etc/pam.d/omauth", "/usr/bin/omconfig", strOMA + "/oma/.omaipc", strOMA + "/oma/ini/OMCINST.ini", strOMA + "/cliroot", strOMA + "/xslroot", "OMACORE.log" };
		for( int i = 0; i < strCreated.length; i++ ) {
			assertTrue( strCreated[ i ], new File( strCreated[ i ] ).exists() );
		}
		assertTrue( new File( strOMA, "wwwroot" ).isDirectory() );

		run( "Linux", "-u" );
		for( int i = 0; i < strCreated.length; i++ ) {
			assertFalse( strCreated[ i ], new File( strCreated[ i ] ).exists() );
		}
		// The first uninstall deleted the log, so a second one prints the No install log message.
		assertTrue( run( "Linux", "-u" ).contains( "No install log" ) );
	}

	@Test
	public void windowsInstallMakesLinksUnlessConfiguredOff() throws Exception {
		// Needs ALLUSERSPROFILE set; the start menu and desktop folders are made first so links
		// can be written there.
		String strOMA = oma( "[data]\nstartmenu=Tools\n" );
		String strCD = new File( write( "cd/omastart.exe", "exe" ) ).getParent();
		String strAllUsers = System.getenv( "ALLUSERSPROFILE" );
		new File( strAllUsers, "Start Menu/Programs" ).mkdirs();
		File fDesktopLink = new File( strAllUsers, "Desktop/Systems Management.lnk" );
		fDesktopLink.getParentFile().mkdirs();
		run( "Windows XP", "-ic", strOMA, strCD );
		assertEquals( "exe", Files.readString( Path.of( strOMA, "omastart.exe" ) ) );
		String strLink = new String( Files.readAllBytes( fDesktopLink.toPath() ), StandardCharsets.ISO_8859_1 );
		// The link holds the target with backslashes and a closing zero byte, as the local path
		// field of createLink does.
		assertTrue( strLink.contains( strOMA.replace( '/', '\\' ) + "\\omastart.exe\0" ) );
		// The description is stored as UTF-16LE, followed by four zero bytes.
		assertTrue( strLink.endsWith( new String( "Launch Systems Management".getBytes( StandardCharsets.UTF_16LE ), StandardCharsets.ISO_8859_1 ) + "\0\0\0\0" ) );
		assertTrue( new File( strAllUsers, "Start Menu/Programs/Tools/Systems Management/Systems Management.lnk" ).exists() );

		fDesktopLink.delete();
		OMACOREInstall omaCoreInstall = new OMACOREInstall();
		// configure(1) before install turns the desktop link off, so the link deleted above is not
		// written again.
		omaCoreInstall.configure( 1 );
		omaCoreInstall.install( strCD, strOMA );
		assertFalse( fDesktopLink.exists() );
	}

	@Test
	public void netwareInstallWritesNcfFilesInOrder() throws Exception {
		// Expects two ncf scripts with backslash paths. omastart loads java, runs omacfg, then
		// starts java with the NetWare shutdown property; omarestart runs omastop and then
		// omastart.
		String strOMA = oma( "" );
		new File( strOMA, "iws/bin/netware" ).mkdirs();
		run( "NetWare", "-i", strOMA );
		String strNetware = strOMA.replace( '/', '\\' ) + "\\iws\\bin\\netware\\";
		List<String> vStart = Files.readAllLines( Path.of( strOMA, "iws/bin/netware/omastart.ncf" ) );
		assertEquals( List.of( "load java", strNetware + "omacfg" ), vStart.subList( 0, 2 ) );
		assertTrue( vStart.get( 2 ).startsWith( "java -DNETWARE_SHUTDOWN -Xbootclasspath/p:" ) );
		assertEquals( List.of( strNetware + "omastop", strNetware + "omastart" ), Files.readAllLines( Path.of( strOMA, "iws/bin/netware/omarestart.ncf" ) ) );
	}

	@Test
	public void systemWithoutWebServerMakesOnlyCliAndXslRootsOrStops() throws Exception {
		String strOMA = tfTemp.newFolder( "oma" ).getPath();
		// SunOS matches none of the named systems, so only the CLI and XSL roots are expected,
		// with no wwwroot.
		run( "SunOS", "-i", strOMA );
		assertTrue( new File( strOMA, "cliroot" ).isDirectory() && new File( strOMA, "xslroot" ).isDirectory() );
		assertFalse( new File( strOMA, "wwwroot" ).exists() );

		String strBlocked = tfTemp.newFolder( "blocked" ).getPath();
		// A plain file named cliroot stops folder creation; install prints code 10 and xslroot is
		// never made.
		new File( strBlocked, "cliroot" ).createNewFile();
		assertTrue( run( "SunOS", "-i", strBlocked ).contains( "(code 10)" ) );
		assertFalse( new File( strBlocked, "xslroot" ).exists() );
	}

	@Test
	public void brandingKeepsCompanyOnlyForLongerDisplayName() throws Exception {
		// A two-letter displayname keeps companyname, while a one-letter one clears it.
		String strOMA = oma( "[data]\ndisplayname=XY\ncompanyname=Acme\n" );
		run( "SunOS", "-i", strOMA );
		assertEquals( "Acme", entry( "oma/wwwroot/oem/data/ini/oem.ini", "[data]", "companyname" ) );
		oma( "[data]\ndisplayname=X\ncompanyname=Acme\n" );
		run( "SunOS", "-i", strOMA );
		assertEquals( "", entry( "oma/wwwroot/oem/data/ini/oem.ini", "[data]", "companyname" ) );
	}

	@Test
	public void dependencyCheckWritesWhetherMet() throws Exception {
		String strResult = tfTemp.getRoot() + "/result.ini";
		// The existing temporary root passes the check and gives 0; a missing folder fails it and
		// gives 1.
		run( "Linux", "-d", strResult, tfTemp.getRoot().getPath() );
		assertEquals( "0", entry( "result.ini", "[OMACORE]", "dependencies" ) );
		run( "Linux", "-d", strResult, tfTemp.getRoot() + "/missing" );
		assertEquals( "1", entry( "result.ini", "[OMACORE]", "dependencies" ) );
	}

	@Test
	public void tooFewArgumentsPrintUsage() {
		// -i without its OMA path prints the usage text.
		assertTrue( run( "Linux", "-i" ).contains( "usage: -i <OMA path>" ) );
	}
}
