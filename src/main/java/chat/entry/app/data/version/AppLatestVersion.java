package chat.entry.app.data.version;

/** The latest release of the app: versionCode null when there is none. forceUpdate "1" forces it. */
public class AppLatestVersion {
    public Integer versionCode;
    public String fixLog;
    public String forceUpdate;
    public String lastVersion;
    public String downloadUrl;
}
