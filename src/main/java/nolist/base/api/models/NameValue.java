/*
 * A value paired with a display name. Equality and hashing use only value, and toString returns
 * name so lists display it directly.
 */
package nolist.base.api.models;

import com.google.gson.annotations.SerializedName;

public class NameValue {

    @SerializedName("value")
    public String value;

    @SerializedName("name")
    public String name;

    @Override
    public boolean equals(Object object) {
        // Equals a plain String with the same value. This breaks symmetry; hashCode matches it.
        if (object instanceof String) {
            // value must be non-null here, or the comparison throws NullPointerException.
            return value.equals(object);
        } else if (object instanceof NameValue) {
            return value.equals(((NameValue) object).value);
        } else return super.equals(object);
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0, so equal values always share a hash.
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return name;
    }

}
