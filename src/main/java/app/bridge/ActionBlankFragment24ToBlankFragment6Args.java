package app.bridge;

import android.os.Bundle;
import android.os.Parcelable;

import com.zaltatro.virtualsinger.R;

import java.io.Serializable;
import java.util.HashMap;

import androidx.navigation.NavDirections;

public class ActionBlankFragment24ToBlankFragment6Args implements NavDirections {

    public final HashMap arguments = new HashMap();

    /**
     * access is not stored. Only person is put, so user_name and user stay absent unless added
     * elsewhere.
     */
    public ActionBlankFragment24ToBlankFragment6Args(Person person, DirectionsAccess access) {
        if (person == null) {
            throw new IllegalArgumentException("Argument \"person\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("person", person);
    }

    public String getUserName() {
        return (String) arguments.get("user_name");
    }

    public int getUser() {
        // Absent unless put elsewhere; reads as 0, the default that getArguments puts.
        return arguments.containsKey("user") ? (int) arguments.get("user") : 0;
    }

    public Person getPerson() {
        return (Person) arguments.get("person");
    }

    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("user_name")) {
            String userName = (String) arguments.get("user_name");
            __result.putString("user_name", userName);
        } else {
            __result.putString("user_name", "\"unknown\"");
        }
        if (arguments.containsKey("user")) {
            int user = (int) arguments.get("user");
            __result.putInt("user", user);
        } else {
            __result.putInt("user", 0);
        }
        if (arguments.containsKey("person")) {
            Person person = (Person) arguments.get("person");
            if (Parcelable.class.isAssignableFrom(Person.class) || person == null) {
                __result.putParcelable("person", (Parcelable) Parcelable.class.cast(person));
            } else if (Serializable.class.isAssignableFrom(Person.class)) {
                __result.putSerializable("person", (Serializable) Serializable.class.cast(person));
            } else {
                throw new UnsupportedOperationException(Person.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        return __result;
    }

    @Override
    public int getActionId() {
        return R.id.action_blankFragment24_to_blankFragment6;
    }

    
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Exact class match, so a subclass instance is never equal.
        if (object == null || ActionBlankFragment24ToBlankFragment6Args.class != object.getClass()) {
            return false;
        }
        ActionBlankFragment24ToBlankFragment6Args that = (ActionBlankFragment24ToBlankFragment6Args) object;
        // Key presence is compared before the value, so an absent key and a key mapped to null are
        // not equal.
        if (arguments.containsKey("user_name") != that.arguments.containsKey("user_name")) {
            return false;
        }
        if (getUserName() != null ? !getUserName().equals(that.getUserName()) : that.getUserName() != null) {
            return false;
        }
        if (arguments.containsKey("user") != that.arguments.containsKey("user")) {
            return false;
        }
        if (getUser() != that.getUser()) {
            return false;
        }
        if (arguments.containsKey("person") != that.arguments.containsKey("person")) {
            return false;
        }
        if (getPerson() != null ? !getPerson().equals(that.getPerson()) : that.getPerson() != null) {
            return false;
        }
        return true;
    }

    
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getUserName() != null ? getUserName().hashCode() : 0);
        result = 31 * result + getUser();
        result = 31 * result + (getPerson() != null ? getPerson().hashCode() : 0);
        // The constant action id is mixed in last, as toString also reports it.
        result = 31 * result + getActionId();
        return result;
    }

   
    @Override
    public String toString() {
        return "ActionBlankFragment24ToBlankFragment6(actionId=" + getActionId()
                + "){userName=" + getUserName()
                + ", user=" + getUser()
                + ", person=" + getPerson()
                + "}";
    }
}
