package nolist.base.activities;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import nolist.base.data.network.cast.connect.CastController;
import nolist.base.utils.ads.InterstitialHelper;

/**
 * Every screen extends this. The resumed screen is the one the cast controller shows its pairing
 * dialogs and connect toasts on.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        CastController.setActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is the local player started by CastLauncher.startLocalPlayer.
        if (requestCode == 2001) {
            InterstitialHelper.showInterstitial(this);
        }
    }
}
