package tools.install.containers;

import java.io.File;

/**
 * A file whose path takes this system's separator for both / and \
 */
public class OSFile extends File {
	public OSFile( String strPath ) {
		super( strPath.replace( '/', File.separatorChar ).replace( '\\', File.separatorChar ) );
	}
}
