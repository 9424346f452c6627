/*
 * Plain crash report body; the caller fills the OS, app, device, stack trace and ext strings.
 */
package com.dranonix.art.generator.http.request;

public class ReportBugRequest {

	public String os;
	public String appName;
	public String appVersion;
	public String deviceBrand;
	public String deviceVersion;
	public String stackTrace;

	public String ext;

}
