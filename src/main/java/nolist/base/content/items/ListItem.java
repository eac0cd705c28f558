/*
 * Generic wrapper that lets the adapters keep channel, category and cast_url values in one list.
 * The asChannel, asCategory and asCastUrl methods cast the stored value, and throw
 * ClassCastException when it holds a different type.
 */
package nolist.base.content.items;

import nolist.base.api.models.fields.cast_url;
import nolist.base.api.models.fields.category;
import nolist.base.api.models.fields.channel;

public class ListItem<T> {

    private T value;

    public ListItem(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public channel asChannel() {
        return (channel) value;
    }

    public category asCategory() {
        return (category) value;
    }

    public cast_url asCastUrl() {
        return (cast_url) value;
    }
}
