package tools.install.engines;

/**
 * Stops an install; the code tells why
 */
public class InstallCriticalException extends Exception {
	private String strCode;

	public InstallCriticalException( String strMessage, String strCode ) {
		super( strMessage );
		this.strCode = strCode;
	}

	public String getCode() {
		return strCode;
	}
}
