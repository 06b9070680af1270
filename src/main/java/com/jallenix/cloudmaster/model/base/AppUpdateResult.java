/*
 * Holds one app-update record as plain fields, with a no-argument constructor, an all-field
 * constructor and a getter and setter per field, and nothing is validated or derived. It
 * implements BaseResultInterFace, the marker interface this package uses to tag result payloads.
 * Version is an int, while VersionName and Date stay raw strings.
 */
package com.jallenix.cloudmaster.model.base;

public class AppUpdateResult implements BaseResultInterFace {
    private int Id;
    private String Url;
    private int Version;
    private String VersionName;
    private String Title;
    private String Body;
    private String Date;

    public AppUpdateResult() {
    }

    /**
     * Assigns without this. because each capitalised field differs in case from its lowercase
     * parameter. The argument order is id, url, version, versionName, title, body, date.
     */
    public AppUpdateResult(int id, String url, int version, String versionName, String title, String body, String date) {
        Id = id;
        Url = url;
        Version = version;
        VersionName = versionName;
        Title = title;
        Body = body;
        Date = date;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
