/*
 * Shows a two-button dialog built from dialog_tool and passes its clicks to the creating context
 * when that context implements IDialogOnclickInterface. The copy view maps to leftOnclick and the
 * share view to rightOnclick. If the context does not implement the interface, any tap just
 * dismisses the dialog.
 */
package com.drabevik.quavolia.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drabevik.quavolia.R;

/**
 * 快捷键操作框：左边“复制”，右边“分享”。两个按钮回调给实现了 IDialogOnclickInterface 的
 * Activity（即创建它的 Context）。
 */
public class ToolDialog extends Dialog implements View.OnClickListener {
    private IDialogOnclickInterface dialogOnclickInterface;
    private TextView tvCopy;
    private TextView tvShare;

    public ToolDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof IDialogOnclickInterface) {
            dialogOnclickInterface = (IDialogOnclickInterface) context;
        }
        // requestWindowFeature has to come before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tool);
        tvCopy = (TextView) findViewById(R.id.tvCopy);
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvCopy.setText("复制");
        tvShare.setText("分享");
        tvCopy.setOnClickListener(this);
        tvShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (dialogOnclickInterface == null) {
            dismiss();
            return;
        }
        // The dialog is not dismissed after a handled click; closing it is left to the callback.
        if (v == tvCopy) {
            dialogOnclickInterface.leftOnclick();
        } else if (v == tvShare) {
            dialogOnclickInterface.rightOnclick();
        }
    }

    public interface IDialogOnclickInterface {
        void leftOnclick();

        void rightOnclick();
    }
}
