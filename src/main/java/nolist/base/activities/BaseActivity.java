package nolist.base.activities;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.Filter;

import nolist.base.R;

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

    /**
     * Sends the text of the menu's search action to getSearchFilter() as it is typed.
     */
    protected void setUpSearch(Menu menu) {
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                getSearchFilter().filter(text);
                return true;
            }
        });
    }

    /**
     * The filter of the list on screen; screens that call setUpSearch override it.
     */
    protected Filter getSearchFilter() {
        throw new UnsupportedOperationException();
    }
}
