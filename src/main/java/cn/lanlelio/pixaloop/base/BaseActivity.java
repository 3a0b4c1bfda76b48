/*
 * Template for the app's activities: onCreate stores the activity, sets the layout from
 * getLayoutId() and only then calls initAfterSetView, so findViewById already works there.
 */
package cn.lanlelio.pixaloop.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the layout from getLayoutId(), then lets the subclass find and bind its views.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so initAfterSetView can already use it.
        mActivity = this;
        setContentView(getLayoutId());
        initAfterSetView();
    }

    protected abstract int getLayoutId();

    protected abstract void initAfterSetView();
}
