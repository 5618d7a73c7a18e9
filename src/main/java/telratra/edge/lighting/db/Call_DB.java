package telratra.edge.lighting.db;

/**
 * One stored call shortcut row: the id, name, number and photo (Base64, "" for none) from the
 * cursor's columns in that order.
 */
public class Call_DB {

    private String id,name,number,image;

    /**
     * The arguments follow the calls table's column order. The id is kept as a string, the form
     * DeleteCall takes.
     */
    public Call_DB(String id, String name, String number, String image) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getImage() {
        return image;
    }
}
