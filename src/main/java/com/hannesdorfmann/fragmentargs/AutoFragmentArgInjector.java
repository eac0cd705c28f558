package com.hannesdorfmann.fragmentargs;

import nolist.base.motd.MotdDialog;
import nolist.base.motd.MotdDialogBuilder;

/**
 * The injector FragmentArgs.inject looks up by name (fragmentargs' processor writes it beside the
 * builders, as it wrote MotdDialogBuilder): hands each fragment to its builder's inject.
 */
public final class AutoFragmentArgInjector implements FragmentArgsInjector {

    @Override
    public void inject(Object target) {
        if (target instanceof MotdDialog) {
            MotdDialogBuilder.inject((MotdDialog) target);
        }
    }
}
