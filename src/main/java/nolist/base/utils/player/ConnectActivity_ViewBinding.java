/*
 * Binds ConnectActivity's views from a source view. Each field is looked up by id, and
 * findRequiredView fails with the given field description if the view is missing. The play view
 * gets a click listener that calls togglePlay. unbind nulls those fields and removes the click
 * listener. Because it also clears the activity reference, a second call throws
 * IllegalStateException.
 */
package nolist.base.utils.player;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nolist.base.R;

public class ConnectActivity_ViewBinding implements Unbinder {
    private ConnectActivity activity;

    /**
     * Kept so that unbind can detach the click listener from this exact view.
     */
    private View playView;

    public ConnectActivity_ViewBinding(final ConnectActivity target, View source) {
        activity = target;

        View view;
        // One lookup serves both the mButtonPlay field and the togglePlay click binding.
        view = Utils.findRequiredView(source, R.id.play, "field 'mButtonPlay' and method 'togglePlay'");
        target.mButtonPlay = Utils.castView(view, R.id.play, "field 'mButtonPlay'", TextView.class);
        playView = view;
        // The debouncing listener ignores repeat clicks that arrive in quick succession, so one
        // tap sends a single play or pause command.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.togglePlay();
            }
        });
        target.mProgress = Utils.findRequiredView(source, R.id.progress, "field 'mProgress'");
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
        target.mTextDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mTextDuration'", TextView.class);
        target.mTextPosition = Utils.findRequiredViewAsType(source, R.id.position, "field 'mTextPosition'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ConnectActivity target = this.activity;
        // A second unbind fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.mButtonPlay = null;
        target.mProgress = null;
        target.mSeekBar = null;
        target.mTextDuration = null;
        target.mTextPosition = null;
        target.mTitle = null;

        playView.setOnClickListener(null);
        playView = null;
    }

}
