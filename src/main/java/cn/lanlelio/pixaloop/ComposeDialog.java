/*
 * Shows the dialog_compose layout in a dialog that is sized when it starts: its window width is
 * set to 282/385 of the screen width, and its window background is made transparent so only the
 * layout's own drawing shows.
 */
package cn.lanlelio.pixaloop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;

public class ComposeDialog extends Dialog {

    public ComposeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The multiplication runs in int before the float division. For a 1080 px wide screen, 282
        // * 1080 = 304560, and 304560 / 385 ≈ 791.06, which is cast down to 791 px.
        params.width = (int)(282 * ScreenUtils.getScreenWidth() * 1f / 385);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_compose);
    }
}
