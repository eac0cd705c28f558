package nolist.base.utils.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import nolist.base.api.models.fields.channel;
import nolist.base.application.Instance;
import nolist.base.utils.DatabaseHandler;
import nolist.base.utils.events.ListenerHub;

/**
 * Shares one static DatabaseHandler, so toggleLike only works after bindLikeState has run at least
 * once.
 */
public class ChannelLikeHelper {

    private static DatabaseHandler databaseHandler;

    public static void bindLikeState( channel item, RelativeLayout likeButton, CheckBox cbLike ) {
        databaseHandler = new DatabaseHandler( Instance.getInstance().getApplicationContext() );
        // Both the handler and the manager are recreated on every bind call.
        DatabaseHandler.DatabaseManager.INSTANCE.initialize( Instance.getInstance().getApplicationContext() );

        // Relative Layout with checkbox to like the favorites
        likeButton.setVisibility( View.VISIBLE );

        // If favorite is exists add value to the checkbox, else not by default always not checked by default
        boolean isFavorite = databaseHandler.isFavorite(item.id);
        updateLikeView( isFavorite, likeButton, cbLike );
    }

    public static void toggleLike( channel item, RelativeLayout likeButton, CheckBox cbLike ) {
        applyToggle(item, likeButton, cbLike);
    }

    private static void applyToggle( channel item, RelativeLayout likeButton, CheckBox cbLike ) {
        // The view shows the state after the toggle, matching the database once it is flipped.
        boolean isFavorite = databaseHandler.isFavorite(item.id);
        updateLikeView( !isFavorite, likeButton, cbLike );
        if ( isFavorite ) {
            databaseHandler.removeFavorite(item);
        } else {
            databaseHandler.insertFavorite(item);
        }
        // Notify touch the favorite
        ListenerHub.getInstance().notifyListeners();
    }

    private static void updateLikeView( boolean isFavorite, RelativeLayout likeButton, CheckBox cbLike ) {
        cbLike.setChecked( isFavorite );
        if (isFavorite) {
            // The tag mirrors the checkbox state: "like" when favorite, "dislike" otherwise.
            likeButton.setTag("like");
        } else {
            likeButton.setTag("dislike");
        }
        // Notify touch the favorite
        ListenerHub.getInstance().notifyListeners();
    }
}
