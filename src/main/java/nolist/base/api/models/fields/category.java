/*
 * One category returned by get_categories, where the JSON key _id maps to id and getCategoryId
 * returns it. The adults flag reads false when absent from the JSON.
 */
package nolist.base.api.models.fields;

import com.google.gson.annotations.SerializedName;

public class category {

    @SerializedName("_id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("thumb")
    public String thumb;

    @SerializedName("adults")
    public boolean adults;

    public String getCategoryId() {
        return id;
    }

    public String getCategoryName() {
        return name;
    }
}
