package app.bridge;

import java.io.Serializable;

public final class Person implements Serializable {

    public String name;

    public Person(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal by name alone; two null names are equal. hashCode uses the same field. Since name
        // is public and mutable, changing it while in a hash collection breaks lookups.
        if (this != obj) {
            if ((obj instanceof Person) 
                    && (this.name == null ? ((Person) obj).name == null : this.name.equals(((Person) obj).name))) {
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.name;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Person(name=");
        builder.append(this.name);
        builder.append(")");
        return builder.toString();
    }
}
