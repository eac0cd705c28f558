package android.support.v4.app;

/**
 * DialogFragment that can be shown after the activity saved its state. It sits in this package to
 * set the flags show() sets.
 */
public class MegaDialogFragment extends DialogFragment {

    public void showAllowingStateLoss(FragmentActivity activity) {
        mDismissed = false;
        mShownByMe = true;
        activity.getSupportFragmentManager().beginTransaction().add(this, null).commitAllowingStateLoss();
    }
}
