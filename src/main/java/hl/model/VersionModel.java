/*
 * Version info in which the numeric version is kept as a String, so callers must parse it before
 * comparing.
 */
package hl.model;

/**
 * 版本信息
 */
public class VersionModel {
	/**
	 * 版本号（数字）
	 */
	private String version;
	/**
	 * 版本名称
	 */
	private String versionname;

	public String getVersion() {
		return version;
	}

	public String getVersionname() {
		return versionname;
	}
}
