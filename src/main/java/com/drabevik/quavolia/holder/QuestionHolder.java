/*
 * Builds and binds one collapsible question row: a title bar that, when tapped, shows or hides the
 * answer content beneath it. onCreateView inflates the layout, stores the six child views in a
 * ViewHolder tag and hands off to onUpdateView. onUpdateView reads those views back by index,
 * fills the texts and applies the public status flag. The binding code and the click listener
 * share that flag, so the state the last tap left is the one redrawn on the next rebind of this
 * holder.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.Question;

public class QuestionHolder extends DataHolder {

    /**
     * true means collapsed: down icon, content hidden, divider line shown; false is the expanded
     * opposite.
     */
    public boolean status = true;

    public QuestionHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(final Context context, final int position, final Object data) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_question_item, null);

        RelativeLayout rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ImageView ivStatus = (ImageView) view.findViewById(R.id.ivStatus);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        View line = view.findViewById(R.id.line);
        RelativeLayout rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);

        // The argument order here fixes the indexes onUpdateView casts by, so params[0] must stay
        // the title bar and params[5] the content block.
        ViewHolder holder = new ViewHolder(rlTitle, tvTitle, ivStatus, tvContent, line, rlContent);
        view.setTag(holder);

        onUpdateView(context, position, view, data);

        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] params = holder.getParams();

        final RelativeLayout rlTitle = (RelativeLayout) params[0];
        TextView tvTitle = (TextView) params[1];
        final ImageView ivStatus = (ImageView) params[2];
        TextView tvContent = (TextView) params[3];
        final View line = params[4];
        final RelativeLayout rlContent = (RelativeLayout) params[5];

        Question item = (Question) data;

        // An empty title or content clears whatever text the view already shows.
        if (!TextUtils.isEmpty(item.title)){
            tvTitle.setText(item.title);
        } else {
            tvTitle.setText("");
        }
        if(!TextUtils.isEmpty(item.content)){
            tvContent.setText(item.content);
        } else {
            tvContent.setText("");
        }

        // The row is redrawn from status rather than from the view, because a recycled view may
        // still show another row's expanded state.
        if (status) {
            ivStatus.setImageResource(R.drawable.btn_problem_down);
            rlContent.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        } else {
            ivStatus.setImageResource(R.drawable.btn_problem_up);
            rlContent.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind, and it flips status together with the three
        // views, so the next rebind draws the same state the user left.
        rlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status) {
                    ivStatus.setImageResource(R.drawable.btn_problem_up);
                    rlContent.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                    status = false;
                } else {
                    ivStatus.setImageResource(R.drawable.btn_problem_down);
                    rlContent.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                    status = true;
                }
            }
        });
    }
}
