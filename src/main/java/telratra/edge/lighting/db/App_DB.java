/*
 * Holds one saved shortcut row from the database: an id and an app package name, both strings.
 */
package telratra.edge.lighting.db;

public class App_DB {

    private String id,packagename;

    public App_DB(String id, String packagename) {
        this.id = id;
        this.packagename = packagename;
    }

    public String getId() {
        return id;
    }

    public String getPackagename() {
        return packagename;
    }
}
