/*
 * A simple reply with four text fields describing the newest client build; all of them are
 * strings, even the file size.
 */
package com.syrorio.au.bean;

/**
 * Latest client version: number, download address, description and file size.
 */
public class VersionInfoResp extends SimpleResp {

	String latestVersion;
	/**
	 * This may be a full address or a path, and nothing in this class resolves it.
	 */
	String versionUrl;
	String versionDesc;
	/**
	 * The size is text, not a number.
	 */
	String fileSize;

	public String getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
}
