/*
 * Extends the base install with the steps for a core service. The inherited install runs first,
 * then branding entries go into the OEM ini, the web server ini gets a default page, and
 * shortcuts, working directories, links and startup scripts are set up. Each branch is chosen by
 * the inherited iSystemType. Created files and directories go into the inherited lInstallLog.
 * configure must be called before runinstall for it to affect shortcut creation, and main maps
 * command-line flags onto install, uninstall and dependency checks.
 */
package tools.install;

import java.io.File;

import tools.install.containers.OSFile;
import tools.install.engines.Debug;
import tools.install.engines.Inimodifier;
import tools.install.engines.InstallCriticalException;
import tools.install.engines.OMARegistry;

/**
 * This class configures the OMA OMCINST service for install
 */
public class OMACOREInstall extends OMABASEInstall implements InstallInterface {
	/**
	 * Defaults to true and is cleared only by configure(1); it is read only by the type-1 shortcut
	 * block in runinstall.
	 */
	boolean bStartMenuConfiguration = true;
	
	/**
	 * Fills the inherited identity fields here, so they are set before any install, uninstall or
	 * dependency call on this object.
	 */
	public OMACOREInstall() {
		INSTALLATIONNAME = "OMACORE";
		INSTALLINI = "OMCINST.ini";
		UNINSTALLDISPLAYSTRING = "OMA Core";
		INSTALLJARNAME = "omcinst.jar";
		INSTALLAUTRYDBID = 9;
		OMADISPLAYSTRING = "Core Service";
	}
	
	/**
	 * The base steps must finish before anything here runs. A failed directory creation throws
	 * InstallCriticalException and skips every later step; if wwwroot cannot be made, cliroot,
	 * xslroot and the type 4 and type 2 steps never run.
	 */
	public void runinstall( String strCDPath, String strOMAPath ) throws InstallCriticalException{
		Debug.out( "OMACOREInstall","runinstall", "Entering function", 4 );

        //Call the super run install to run all base install functions
        super.runinstall( strCDPath, strOMAPath );

        Debug.out( "OMACOREInstal","runinstall", "Finished running super.runinstall", 4 );
		
        // The OEM ini holds the branding entries
        Inimodifier oemIni = new Inimodifier( strOMAPath + "/wwwroot/oem/data/ini/oem.ini" );

        // Default is Dell
        String productName = oemIni.getEntry("[data]", "displayname");
        // Only a displayname of two or more characters takes the first branch; an empty or
        // one-character value takes the second, which also blanks companyname.
        if (productName.length() > 1){
            Debug.out( "OMACOREInstal","runinstall", "Running on a Dell System", 4);
            oemIni.modifycontent("[data]", "productname", "OpenManage" );
        } else {
            Debug.out( "OMACOREInstal","runinstall", "Running on a OEM System", 4);
            oemIni.modifycontent("[data]", "productname", "Systems Management" );
            oemIni.modifycontent("[data]", "companyname", "" );
        }
        oemIni.modifycontent("[data]", "legalcopyright", "Copyright (C) Dell Inc. 1995-2003. All rights reserved." );
        oemIni.flush();
		
        
        // Type 16 skips the web server ini change and the CLI ini update here, and also skips the
        // wwwroot creation further down.
        if (iSystemType != 16 ) {
            modifyIWSConfigFile();
            Debug.out( "OMACOREInstal","runinstall", "IWS config complete", 4);
            super.omifUtils.addJavaPathToCLIIni();
        }
        
		Debug.out( "OMACOREInstal","runinstall", "About to add delloma.d link", 4);
        // Add the linux specific delloma.d path
		if (iSystemType == 4 ) {
			// The -f flag replaces any existing link at that path instead of failing.
			omiUtils.executeRuntimeCommand( "ln -sf " + strOMAPath + " " + "/etc/delloma.d" );
            
            // PAM configuration file for omaauth plug-in
            omiUtils.executeRuntimeCommand( "cp "+ strOMAPath + "/omauth" + " /etc/pam.d" );
            // Line feeds are converted after the copy and before chmod, so the copied file is the
            // one that is fixed.
            omiUtils.convertLineFeedsToUnix("/etc/pam.d/omauth");
            lInstallLog.addFile( "/etc/pam.d/omauth" );
            omiUtils.executeRuntimeCommand( "chmod 755 " + "/etc/pam.d/omauth" );
            
            // Uninstall file 
			lInstallLog.addFile( "/etc/delloma.d" );
		}

		//Desktop configuration
		if( (iSystemType == 1 ) && bStartMenuConfiguration ){
						
			OMARegistry omaRegistry = new OMARegistry();
			
			String strDesktopLinkName = "";
			String strDesktopLaunchLinkName = "";
			String strLinkDescription = "";
			String strDesktopFolder = "";
			String strStartMenuFolder = "";
			
			// Without a CD path the launcher is copied by bare name; with strCDPath "D:" the
			// source becomes "D:/omastart.exe".
			strDesktopLaunchLinkName = "omastart.exe";
			
			if( strCDPath != null && !strCDPath.equals( "" ) ){
				strDesktopLaunchLinkName = strCDPath + "/" + "omastart.exe";
			}
			
			Inimodifier omaStartIni = new Inimodifier( strOMAPath + "/wwwroot/oem/data/ini/oem.ini" );
			
			String strStartMenu = omaStartIni.getEntry( "[data]", "startmenu" );
			
			String strDisplayName = oemIni.getEntry( "[data]", "displayname" );
			String strProductName = omaStartIni.getEntry( "[data]", "productname" );
			// With an empty displayname the earlier branch stored productname "Systems
			// Management", so the link name is just that; a displayname "X" gives "X Systems
			// Management".
			if (strDisplayName.equals( "" )){
				strDesktopLinkName = strProductName;
			} else {
				strDesktopLinkName = strDisplayName + " " + strProductName;
			}

			strLinkDescription = "Launch " + strDesktopLinkName;
			
			// A lookup failure is only logged. The folders then stay empty, and the check below
			// skips all shortcut creation.
			try {
				strStartMenuFolder = omaRegistry.getSpecialWindowsFolder( 23 );
				strDesktopFolder = omaRegistry.getSpecialWindowsFolder( 25 );
			} catch( Exception e ) {
				Debug.out("OMACOREInstall", "runinstall", "Could not get System Folder: " + e.toString(), 1 );
			}
	
	
			if( strDesktopFolder != null && strDesktopFolder.compareTo( "" ) != 0 && 
				strStartMenuFolder != null && strStartMenuFolder.compareTo( "") != 0 ){
				String strDesktopLink = strDesktopFolder + "\\" + strDesktopLinkName + ".lnk";
				// The launcher is copied into the OMA path so both links below target the
				// installed copy rather than the source.
				omiUtils.copyFile( strDesktopLaunchLinkName, strOMAPath );
				
				lInstallLog.addFile( strOMAPath + "/omastart.exe" );

				// A nonzero result from createLink counts as failure and is only logged. The link
				// is recorded for uninstall only on success.
				if( omaRegistry.createLink( omiUtils.convertToWindowsFilePath( strOMAPath ) + "\\omastart.exe", strDesktopLink, strLinkDescription ) != 0 ){
					Debug.out( "OMACOREInstall", "runinstall", "Could not create link to omastart.exe file in desktop", 1 );
				} else {
					lInstallLog.addFile( strDesktopLink );
				}

				// With start menu folder S, startmenu entry M and link name N, the folder is S\M\N
				// and the link is S\M\N\N.lnk.
				File instDirectory = new OSFile( strStartMenuFolder + "\\" + strStartMenu + "\\" + strDesktopLinkName );
				strDesktopLaunchLinkName = strStartMenuFolder + "\\" + strStartMenu + "\\" + strDesktopLinkName + "\\" + strDesktopLinkName + ".lnk";
			

				// A failure to create the folder is only logged, and the link creation below is
				// still attempted.
				if( !instDirectory.exists() ){
					try{
						omiUtils.createBaseInstallationDirectories( instDirectory.getPath() );
					} catch( InstallCriticalException ic ) {
						Debug.out("OMACOREInstall", "runinstall", "Could not create directories in profiles dir", 1 );
					}
				}
				
				if( omaRegistry.createLink( omiUtils.convertToWindowsFilePath( strOMAPath ) + "\\omastart.exe", strDesktopLaunchLinkName, strLinkDescription ) != 0 ){
					Debug.out( "OMACOREInstall", "runinstall", "Could not create link to omastart.exe file in desktop", 1 );
				} else {
					lInstallLog.addFile( strDesktopLaunchLinkName );
				}
			}
		}
		
		// Create the wwwroot dir
        if (iSystemType != 16 )
        {
            // The directory is created only when missing, and only a newly created one is added to
            // the log, so a directory that already existed is not recorded.
            File wwwrootDir = new OSFile( strOMAPath + "/wwwroot" );
            if (!wwwrootDir.isDirectory())
            {
                if( !wwwrootDir.mkdir() )
                {
                    Debug.out( "OMACOREInstal","runinstall", "Could not create wwwroot dir", 1);
                    throw new InstallCriticalException( "Could not create wwwroot dir", "10" );
                }
                lInstallLog.addDir( strOMAPath + "/wwwroot" );
            }
        }
		
		// Create the cliroot dir
		File clirootDir = new OSFile( strOMAPath + "/cliroot" );
		if (!clirootDir.isDirectory())
		{
			if( !clirootDir.mkdir() )
			{
				Debug.out( "OMACOREInstal","runinstall", "Could not create cliroot dir", 1);
				throw new InstallCriticalException( "Could not create cliroot dir", "10" );
			}
			lInstallLog.addDir( strOMAPath + "/cliroot" );
		}
		 		
        // Create the xslroot dir 
        File xslrootDir = new OSFile( strOMAPath + "/xslroot" );
        if (!xslrootDir.isDirectory()) {
            if (!xslrootDir.mkdir()) {
                Debug.out("OMACOREInstal", "runinstall", "Could not create xslroot dir", 1);
                throw new InstallCriticalException("Could not create xslroot dir", "10");
            }
            lInstallLog.addDir( strOMAPath + "/xslroot" );
        }

		if( iSystemType == 4 ){
			//Symlink the IWS omaws32.ini into the OMA ini dir
			String strIWSPath = omiUtils.getWebServerInstallPath();
			// Unlike the other links this one has no -f, so an existing omaws32.ini at the target
			// is left in place.
			omiUtils.executeRuntimeCommand( "ln -s " + strIWSPath + "/config/omaws32.ini " + strOMAPath + "/oma/ini" + "/omaws32.ini");
			
			lInstallLog.addFile( strOMAPath + "/oma/ini/omaws32.ini" );

			// touch makes sure the file exists before chmod 666 gives every user read and write
			// access to it.
			omiUtils.executeRuntimeCommand( "touch " + strOMAPath + "/oma/.omaipc" );
			omiUtils.executeRuntimeCommand( "chmod 666 " + strOMAPath + "/oma/.omaipc" );	
			lInstallLog.addFile( strOMAPath + "/oma/.omaipc" );
			
			//Link to the omconfig script
			omiUtils.executeRuntimeCommand( "ln -sf " + strOMAPath + "/oma" + "/bin/omconfig.sh" + " /usr/bin/omconfig"  );
			lInstallLog.addFile( "/usr/bin/omconfig" );
			
			//Link to the omreport script
			omiUtils.executeRuntimeCommand( "ln -sf " +strOMAPath + "/oma" + "/bin/omreport.sh" + " /usr/bin/omreport" );
			lInstallLog.addFile( "/usr/bin/omreport" );

			omiUtils.executeRuntimeCommand( "ln -sf " +strOMAPath + "/oma" + "/bin/omhelp.sh" + " /usr/bin/omhelp" );
			lInstallLog.addFile( "/usr/bin/omhelp" );

			// Mode 555 gives read and execute to all users and write to none; the scripts, their
			// targets and the /usr/bin links all get it.
			omiUtils.executeRuntimeCommand( "chmod 555 " + strOMAPath + "/oma" + "/bin/omconfig.sh" );

			omiUtils.executeRuntimeCommand( "chmod 555 " + strOMAPath + "/oma" + "/bin/omconfig" );
			
			omiUtils.executeRuntimeCommand( "chmod 555 /usr/bin/omconfig" );
			
			omiUtils.executeRuntimeCommand( "chmod 555 " + strOMAPath + "/oma" + "/bin/omreport.sh" );
			omiUtils.executeRuntimeCommand( "chmod 555 " + strOMAPath + "/oma" + "/bin/omreport" );
			omiUtils.executeRuntimeCommand( "chmod 555 /usr/bin/omreport" );

			omiUtils.executeRuntimeCommand( "chmod 555 " + strOMAPath + "/oma" + "/bin/omhelp.sh" );
			omiUtils.executeRuntimeCommand( "chmod 555 " + strOMAPath + "/oma" + "/bin/omhelp" );
            omiUtils.executeRuntimeCommand( "chmod 555 /usr/bin/omhelp" );
		}

		if( iSystemType == 2 ){
			
			//Append the startup commands to omastart.ncf
			Inimodifier omastartNcf = new Inimodifier( omiUtils.getWebServerInstallPath() + "/bin/netware/omastart.ncf", lInstallLog );

			omastartNcf.appendcontent( "", "load java" ); 
			
			omastartNcf.appendcontent( "", omiUtils.convertToWindowsFilePath( omiUtils.getWebServerInstallPath() + "\\bin\\netware\\omacfg" ) );
			String strCurrJVM = System.getProperty("java.version");
			// When CompareVersions returns zero or more for the running JVM version against "1.3",
			// the start line prepends the two jars to the boot classpath; otherwise a FORCE_EXIT
			// line is appended instead.
			if( omiUtils.CompareVersions( strCurrJVM, "1.3") >= 0){
				omastartNcf.appendcontent( "", "java -DNETWARE_SHUTDOWN -Xbootclasspath/p:sys:system/dell/omanage/jre/lib/xalan.jar" + " -Xbootclasspath/p:sys:system/dell/omanage/jre/lib/xerces.jar com.dell.oma.registration.OMAWebServer" );
			} else {
				omastartNcf.appendcontent( "", "java -DNETWARE_SHUTDOWN -DFORCE_EXIT com.dell.oma.registration.OMAWebServer" );
			}
			omastartNcf.flush();

			//We need the omarestart.ncf file created
			Inimodifier omarestartNcf = new Inimodifier( omiUtils.getWebServerInstallPath() + "/bin/netware/omarestart.ncf", lInstallLog );
			omarestartNcf.appendcontent( "", omiUtils.convertToWindowsFilePath( omiUtils.getWebServerInstallPath() + "\\bin\\netware\\omastop" ) );
			omarestartNcf.appendcontent( "", omiUtils.convertToWindowsFilePath( omiUtils.getWebServerInstallPath() + "\\bin\\netware\\omastart" ) );

			omarestartNcf.flush();


		}

	} //end -- runinstall function
		
	/**
	 * Delegates to the base check with fixed extra arguments "0" and null.
	 */
	public void checkDependencies( String strPath, String strOMAPath ){
		super.checkDependencies( strPath, strOMAPath, "0", null );
	}
	
	private void modifyIWSConfigFile() throws InstallCriticalException {
		// The web server path is converted to Java form before "/config/iws.ini" is appended; the
		// key "default" is then set in section "".
		Inimodifier iwsIni = new Inimodifier(this.omiUtils.convertToJavaFilePath( this.omiUtils.getWebServerInstallPath() ) +"/config/iws.ini");
		iwsIni.modifycontent( "", "default", "omalogin.html" );
		iwsIni.flush();
	}


	
	/**
	 * An iType of 0 enables shortcut creation,
	 * 1 disables it, and any other value leaves the flag unchanged.
	 */
	public void configure( int iType )
	{
		if( iType == 0 ){
			bStartMenuConfiguration = true;
		}

		if( iType == 1 ){
			bStartMenuConfiguration = false;
		}

		return;
	}
	
	/**
	 * Any missing argument ends in ArrayIndexOutOfBoundsException, which prints usage; an unknown
	 * flag does nothing.
	 */
	public static void main( String[] args)
	{
        OMACOREInstall omaCoreInstall = new OMACOREInstall();

		try{
			if( args[0].equalsIgnoreCase( "-u" ) ){
				omaCoreInstall.unInstall();
			} else if( args[0].equalsIgnoreCase( "-i" ) ){
				// "-i" passes a null CD path, so runinstall copies the launcher by bare name;
				// args[1] is the OMA path.
				omaCoreInstall.install( null, args[1] );
			} else if( args[0].equalsIgnoreCase( "-ic") ){
				// install takes the CD path first, so "-ic" reads the OMA path from args[1] and
				// the CD path from args[2].
				omaCoreInstall.install( args[2], args[1] );
			} else if( args[0].equalsIgnoreCase( "-d" ) ){
				omaCoreInstall.checkDependencies( args[1], args[2] );
			}
		} catch( ArrayIndexOutOfBoundsException e ) {
			BaseInstall.usage();
		}

		return;
	}
}
