/*
 * Checks Inimodifier's reading, changing and appending of ini entries against the exact text
 * written back, and that OMIUtils compares versions by number.
 */
package tools.install.engines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ini and version rules the install rests on
 */
public class EnginesTest {
	@Rule
	public TemporaryFolder tfTemp = new TemporaryFolder();

	@Test
	public void iniEntriesAreReadChangedAndAppended() throws Exception {
		File fIni = tfTemp.newFile( "a.ini" );
		// The text has a key before any section, values padded with spaces, a blank line ending
		// [data], and a second section.
		Files.writeString( fIni.toPath(), "top = 1\n[data]\nkey= value \n\n[other]\nkey=2\n" );
		Inimodifier iniFile = new Inimodifier( fIni.getPath() );
		assertEquals( "1", iniFile.getEntry( "", "top" ) );
		assertEquals( "value", iniFile.getEntry( "[data]", "key" ) );
		// A key from another section isn't found in [data], and a missing file reads as empty.
		assertEquals( "", iniFile.getEntry( "[data]", "top" ) );
		assertEquals( "", new Inimodifier( fIni.getParent() + "/missing.ini" ).getEntry( "[data]", "key" ) );
		iniFile.modifycontent( "[data]", "key", "new" );
		// The new key goes after the last non-blank line of [data], before the blank line. An
		// unknown section is added at the end with its key.
		iniFile.modifycontent( "[data]", "added", "3" );
		iniFile.modifycontent( "[new]", "key", "4" );
		// Lines appended to [other] go to its end, before the [new] section added just above.
		iniFile.appendcontent( "[other]", "line1" );
		iniFile.appendcontent( "[other]", "line2" );
		iniFile.flush();
		assertEquals( "top = 1\n[data]\nkey=new\nadded=3\n\n[other]\nkey=2\nline1\nline2\n[new]\nkey=4\n", Files.readString( fIni.toPath() ) );
	}

	@Test
	public void versionsCompareByNumbers() {
		OMIUtils omiUtils = new OMIUtils( "", null );
		// 17 beats 1 on the first part, so later parts don't matter.
		assertTrue( omiUtils.CompareVersions( "17.0.15", "1.3" ) > 0 );
		assertTrue( omiUtils.CompareVersions( "1.3.1", "1.3" ) > 0 );
		assertTrue( omiUtils.CompareVersions( "1.2.2", "1.3" ) < 0 );
		assertEquals( 0, omiUtils.CompareVersions( "1.3", "1.3" ) );
	}
}
