/*
 * Plain mutable holder for a numbered item with a title, label and description, all set by its
 * constructor.
 */
package app.model;

public class Record {
    public int id;
    public String title;
    public String label;
    public String description;

    public Record(int id, String title, String label, String description) {
        this.id = id;
        this.title = title;
        this.label = label;
        this.description = description;
    }
}
