/*
 * A ViewPager that ignores swipe gestures until setPagingEnable(true) is called. It starts
 * disabled, and while paging is off both touch hooks return false, so pages change only when code
 * selects them.
 */
package nolist.base.utils.layouts;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BottomNavigationViewPager extends ViewPager {

    private boolean pagingEnabled;

    public BottomNavigationViewPager( Context context, AttributeSet attrs ) {
        super( context, attrs );
        pagingEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent motionEvent ) {
        // The short-circuit keeps the superclass from seeing the event while disabled, so no drag
        // or fling state begins.
        return pagingEnabled && super.onInterceptTouchEvent( motionEvent );

    }

    @Override
    public boolean onTouchEvent( MotionEvent motionEvent ) {
        return pagingEnabled && super.onTouchEvent( motionEvent );
    }

    public void setPagingEnable( boolean pagingEnabled ) {
        this.pagingEnabled = pagingEnabled;
    }

}
