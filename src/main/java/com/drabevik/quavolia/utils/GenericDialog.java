/*
 * Shows a titleless dialog with a title text and a tappable list of strings. Tapping a row passes
 * that row's string to the listener from setOnChoiceListener, if one is set, and then closes the
 * dialog. Tapping outside also closes it, but calls no listener.
 */
package com.drabevik.quavolia.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevik.quavolia.R;

import java.util.List;

/**
 * 通用单选对话框：标题加一列选项，点选一项后回调并关闭
 */
public class GenericDialog extends Dialog {
    private OnChoiceListener onChoiceListener;

    public GenericDialog(Context context, final List<String> datas, String title) {
        super(context);
        // This has to come before setContentView, because requesting a window feature after
        // content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_generic);
        setCanceledOnTouchOutside(true);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        ListView lvChoice = (ListView) findViewById(R.id.lvChoice);
        tvTitle.setText(title);
        lvChoice.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, datas));
        lvChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onChoiceListener != null) {
                    // position indexes the same list given to the adapter, so datas.get(position)
                    // is the text of the tapped row.
                    onChoiceListener.onChoice(datas.get(position));
                }
                dismiss();
            }
        });
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        this.onChoiceListener = listener;
    }

    public interface OnChoiceListener {
        void onChoice(String text);
    }
}
