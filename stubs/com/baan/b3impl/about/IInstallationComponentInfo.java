package com.baan.b3impl.about;

/**
 * Stand-in for the installation info interface (the installer's registry is not available); see
 * AdapterComponentInfo.
 */
public interface IInstallationComponentInfo
{
	String getVersion();

	String getPatchLevel();

	String getBuildNumber();

	String getCopyrightMessage();
}
