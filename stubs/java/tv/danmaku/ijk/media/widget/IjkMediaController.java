// Stand-in for ijkplayer's IjkMediaController (not served): the platform MediaController, which controls the
// IjkVideoView given to IjkVideoView.setMediaController.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.widget.MediaController;

public class IjkMediaController extends MediaController {
    public IjkMediaController(Context context) {
        super(context);
    }
}
