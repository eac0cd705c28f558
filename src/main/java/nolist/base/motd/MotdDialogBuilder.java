/*
 * Creates MotdDialog instances whose arguments bundle carries the Motd, stored through
 * ParcelerArgsBundler under "motd", together with a marker boolean. The static inject method
 * checks the bundle and the marker and then reads the Motd back into the fragment's motd field.
 */
package nolist.base.motd;

import android.os.Bundle;

import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;

import nolist.base.api.models.Motd;

public final class MotdDialogBuilder {
    private final static ParcelerArgsBundler bundler = new ParcelerArgsBundler();

    private final Bundle mArguments = new Bundle();

    public MotdDialogBuilder(Motd motd) {
        // Only the presence of this key matters: inject checks containsKey, not the stored value.
        mArguments.putBoolean("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.motd", true);
        bundler.put("motd", motd, mArguments);
    }

    public MotdDialog build() {
        MotdDialog fragment = new MotdDialog();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public final static void inject(MotdDialog target) {
       // Throws when the fragment was not built by this class or lacks the marker, so motd is not
       // silently left null.
       Bundle args = target.getArguments();
       if(args == null) {
          throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
       }

       if(!args.containsKey("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.motd")) {
          throw new IllegalStateException("required argument motd is not set");
       }
       target.motd = (Motd) bundler.get("motd", args);

    }
}
