/*
 * Decides, at construction time, whether to show the message of the day. With no Motd, with show
 * set to false, or with the view limit reached, it calls the listener at once. Otherwise it shows
 * a MotdDialog that calls the listener later. The view count is kept in Hawk under "motd_count".
 */
package nolist.base.motd;

import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;

import com.orhanobut.hawk.Hawk;

import nolist.base.api.models.Motd;

public class MotdGate extends ContextWrapper {

    public MotdGate(FragmentActivity context, Motd motd, OnMotdFinishedListener listener) {
        super(context);

        boolean skipMotd = (null == motd) || !motd.show || isLimitReached(motd);

        if (skipMotd) {
            // The listener runs synchronously inside the constructor on this path.
            listener.onMotdFinished();
        } else {
            new MotdDialogBuilder(motd)
                    .build()
                    .setListener(listener)
                    .showAllowingStateLoss(context);
        }
    }

    /**
     * With maxCount 3 and no reset, stored counts 1, 2 and 3 pass and are saved as 2, 3 and 4; the
     * next call reads 4, which is above 3, and skips. A reset reads 1 and saves 2.
     */
    private boolean isLimitReached(Motd motd) {
        //it means that there are no limits
        boolean noLimit = (0 == motd.maxCount);
        if (noLimit) {
            return false;
        }

        //a reset starts the counter over at 1
        int motdCount = motd.countReset ? 1 : Hawk.get("motd_count", 1);
        boolean isCountAboveThreshold = motdCount > motd.maxCount;
        //is limit reached otherwise increment counter
        if (isCountAboveThreshold) {
            return true;
        }
        Hawk.put("motd_count", (motdCount + 1));
        return false;
    }

    public static MotdGate create(FragmentActivity context, Motd motd, OnMotdFinishedListener listener) {
        return new MotdGate(context, motd, listener);
    }

    public interface OnMotdFinishedListener {
        void onMotdFinished();
    }
}
