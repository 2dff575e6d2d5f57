/*
 * Builds a dialog from layout base_dialog with an optional title, a caller-supplied content view
 * and up to two buttons. The Builder only records resource ids, the view and the listeners. show()
 * then creates the dialog, fills or hides each part and displays it. Each button click runs its
 * listener, if any, and then dismisses the dialog.
 */
package cn.gov.quanenex.framework.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.gov.quanenex.R;

/**
 * 标题 + 自定义内容 + 确定/取消 按钮的对话框
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * String resource id for the title; 0 means no title.
         */
        private int mTitle;
        private View mView;
        /**
         * String resource ids for the button labels; 0 hides that button.
         */
        private int mPositiveText, mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int title) {
            mTitle = title;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public BaseDialog show() {
            BaseDialog dialog = new BaseDialog(mContext);
            TextView title = (TextView) dialog.findViewById(R.id.base_dialog_title);
            // A zero title id hides the title view instead of leaving an empty line.
            if (mTitle != 0)
                title.setText(mTitle);
            else
                title.setVisibility(View.GONE);
            // The view must not already have a parent, or addView throws.
            if (mView != null)
                ((FrameLayout) dialog.findViewById(R.id.base_dialog_content)).addView(mView);
            // The which value passed to the listener lets one shared listener tell the positive
            // button from the negative one.
            setButton(dialog, R.id.base_dialog_positive, mPositiveText, mPositiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, R.id.base_dialog_negative, mNegativeText, mNegativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            dialog.show();
            return dialog;
        }

        private void setButton(final BaseDialog dialog, int id, int text,
                final DialogInterface.OnClickListener listener, final int which) {
            Button button = (Button) dialog.findViewById(id);
            if (text == 0) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener still lets the click close the dialog. Dismissing after the
                    // listener lets it read the dialog's views first.
                    if (listener != null)
                        listener.onClick(dialog, which);
                    dialog.dismiss();
                }
            });
        }
    }
}
