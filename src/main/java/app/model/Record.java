package app.model;

public class Record {
    public int size;
    public String title;
    public String label;
    public String description;

    public Record(int size, String title, String label, String description) {
        this.size = size;
        this.title = title;
        this.label = label;
        this.description = description;
    }
}
