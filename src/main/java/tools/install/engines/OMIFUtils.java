/*
 * Records the running Java's home as javapath before the first section of omcli.ini under the OMA
 * path, creating the file when absent.
 */
package tools.install.engines;

/**
 * Settings of the OMA command line
 */
public class OMIFUtils {
	private String strOMAPath;

	public OMIFUtils( String strOMAPath ) {
		this.strOMAPath = strOMAPath;
	}

	public void addJavaPathToCLIIni() {
		Inimodifier cliIni = new Inimodifier( strOMAPath + "/oma/ini/omcli.ini" );
		cliIni.modifycontent( "", "javapath", System.getProperty( "java.home" ) );
		cliIni.flush();
	}
}
