/*
 * Shows a rating prompt dialog with a close icon and a comment button. Pressing the comment button
 * calls the registered CommentClickListener, if one is set, and then dismisses the dialog.
 * onCreate inflates the layout and wires both buttons. onStart then makes the window background
 * transparent, blocks cancelling and sets the width. toggle changes the title and content texts,
 * so it needs onCreate to have run first, or its views are still null.
 */
package cn.lanlelio.pixaloop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlelio.pixaloop.R;

import com.blankj.utilcode.util.ScreenUtils;

public class CommentDialog extends Dialog {

    private static final String TAG = "CommentDialog";
    private ImageView ivClose;
    private TextView tvContent;
    private TextView tvComment;
    private TextView tvTitle;
    private CommentClickListener listener;

    public CommentDialog(@NonNull Context context) {
        super(context);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
        setCancelable(false);//点击屏幕外/点返回键都不关闭
        //宽度占屏幕的300/360
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Multiplying before dividing keeps integer precision: a screen 1080 px wide gives
        // 1080*300/360 = 900 px.
        layoutParams.width = ScreenUtils.getScreenWidth()*300/360;
        getWindow().setAttributes(layoutParams);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            dismiss();
            }
        });
        tvTitle=findViewById(R.id.tv_1);
        tvContent = findViewById(R.id.tv_content);
        tvComment = findViewById(R.id.tv_comment);
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one the button only closes the dialog.
                if (listener != null) {
                    listener.onCommentClick();
                }
                dismiss();
            }
        });
        //谷歌渠道版本
        if ("google".equals("google")){
            tvComment.setText("Rating");
            tvTitle.setText("Please give us a five-star rating\n" +
                    "to free unlock advanced functions");
            tvContent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With false nothing changes. With true the content text is set, and because the negated
     * literal comparison below is false, the else branch sets an English title and hides the
     * content view.
     */
    public void toggle(boolean studyOrReview) {
        if (studyOrReview) {
            tvContent.setText("高级功能正在等你哦");
            if (!"google".equals("google")){
                tvTitle.setText("亲，五星好评+5字评价才有效哦");
            }else {
                tvTitle.setText("Five-star rating,please ^.^");
                tvContent.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setListener(CommentClickListener listener) {
        this.listener = listener;
    }

    public interface CommentClickListener {
        void onCommentClick();
    }
}
