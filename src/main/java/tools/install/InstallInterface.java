/*
 * Declares the calls an installer answers to: running the install, checking its dependencies and
 * choosing a configuration type.
 */
package tools.install;

import tools.install.engines.InstallCriticalException;

/**
 * The calls an installer answers to
 */
public interface InstallInterface {
	public void runinstall( String strCDPath, String strOMAPath ) throws InstallCriticalException;

	public void checkDependencies( String strPath, String strOMAPath );

	public void configure( int iType );
}
