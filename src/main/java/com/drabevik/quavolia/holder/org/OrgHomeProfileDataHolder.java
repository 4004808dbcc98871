/*
 * Builds the organization profile card, which has an introduction block and a row of feature tags.
 * Everything is bound once in onCreateView from an OrgInfo, and onUpdateView does nothing, so a
 * view is never rebound to different data. Set isShowWholeBg before the view is created, because
 * it is read only there.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.OrgInfo;
import com.drabevik.quavolia.widgets.FlowLayout;

public class OrgHomeProfileDataHolder extends DataHolder {
    /**
     * When true, the whole card gets the rounded item background. It is read only in onCreateView,
     * so changing it later has no effect on views already built.
     */
    public boolean isShowWholeBg;

    public OrgHomeProfileDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.org_home_profile_item, null);
        View llProfile = item.findViewById(R.id.llProfile);
        TextView tvProfile = (TextView) item.findViewById(R.id.tvProfile);
        View llAdvantage = item.findViewById(R.id.llAdvantage);
        View lineAdvantage = item.findViewById(R.id.lineAdvantage);
        FlowLayout flAdvantage = (FlowLayout) item.findViewById(R.id.flAdvantage);

        OrgInfo orgInfo = (OrgInfo) data;
        if (isShowWholeBg) {
            item.setBackgroundResource(R.drawable.org_home_item_bg_shape);
        }

        //简介
        if (!TextUtils.isEmpty(orgInfo.introduce)) {
            tvProfile.setText(orgInfo.introduce);
        } else {
            // An empty introduction hides the whole introduction block, not just its text view.
            llProfile.setVisibility(View.GONE);
        }

        // The separator above the feature tags goes with the introduction, so it is hidden
        // whenever the introduction is empty, even if there are feature tags.
        if (TextUtils.isEmpty(orgInfo.introduce)) {
            lineAdvantage.setVisibility(View.GONE);
        }

        //特色优势
        if (!TextUtils.isEmpty(orgInfo.advantage)) {
            // Each tag is separated by "#". For example, "Small classes#Good tutors" gives two
            // tags.
            String[] advantages = orgInfo.advantage.split("#");
            for (String advantage : advantages) {
                // Inflating with flAdvantage as parent but attachToRoot false makes the tag take
                // the FlowLayout's layout params; addView then attaches it.
                TextView tvAdvantage = (TextView) LayoutInflater.from(context).inflate(R.layout.view_light_advantage_item, flAdvantage, false);
                // Only text from the last newline onward is cut off. For example, "a\nb\nc"
                // becomes "a\nb", and a piece with no newline is kept whole.
                int pos = advantage.lastIndexOf("\n");
                if (pos != -1) {
                    advantage = advantage.substring(0, pos);
                }
                tvAdvantage.setText(advantage);
                flAdvantage.addView(tvAdvantage);
            }
        } else {
            llAdvantage.setVisibility(View.GONE);
        }
        return item;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }
}
