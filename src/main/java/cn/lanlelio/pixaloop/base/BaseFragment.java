/*
 * Template for the app's fragments: onCreateView takes the host activity, inflates getLayoutId()
 * and calls initAfterInflateView with the new root before returning it.
 */
package cn.lanlelio.pixaloop.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId(), then lets the subclass find and bind its views.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initAfterInflateView(rootView);
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initAfterInflateView(View rootView);
}
