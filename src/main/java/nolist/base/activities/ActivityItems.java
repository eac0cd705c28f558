package nolist.base.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Filter;

import nolist.base.R;
import nolist.base.fragments.CategoryItemsFragment;

/**
 * Shows the channels of the category named by the category_id and category_name extras.
 */
public class ActivityItems extends BaseActivity {

    private CategoryItemsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("category_name"));

        if (savedInstanceState == null) {
            fragment = new CategoryItemsFragment();
            Bundle args = new Bundle();
            args.putString("category_id", getIntent().getStringExtra("category_id"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            fragment = (CategoryItemsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_items, menu);
        setUpSearch(menu);
        return true;
    }

    @Override
    protected Filter getSearchFilter() {
        return fragment.getFilter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
