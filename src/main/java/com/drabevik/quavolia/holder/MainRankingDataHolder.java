/*
 * Builds a home-feed card of three ranking entries for one city, which is passed in as the
 * holder's data string. Each entry opens GenericActivity with an Action of type RankingOrgList
 * that carries the city and a category label. The intent also gets a matching screen title and the
 * default-style flag. The three listeners differ only in the category label and the title.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.manager.entity.Action;

public class MainRankingDataHolder extends DataHolder {

    public MainRankingDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_main_ranking_item, null);
        View ivSoftware = view.findViewById(R.id.ivSoftware);
        View ivDraw = view.findViewById(R.id.ivDraw);
        View ivOrg = view.findViewById(R.id.ivOrg);

        // The data must be a String. It is captured once and reused by all three listeners.
        final String city = (String) data;

        ivSoftware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Action type RankingOrgList selects the ranking list, and city and type are
                // the filters passed to it.
                Action action = new Action();
                action.put("city",city );
                action.put("type","软件" );
                action.type = "RankingOrgList";
                Intent intent = new Intent(context, GenericActivity.class);
                intent.putExtra("android.intent.extra.ACTION",action );
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                intent.putExtra("android.intent.extra.TITLE_NAME", "软件机构排行榜");
                context.startActivity(intent);

            }
        });

        ivDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same intent as the entry above, but with this entry's category label and title.
                Action action = new Action();
                action.put("city",city );
                action.put("type","手绘" );
                action.type = "RankingOrgList";
                Intent intent = new Intent(context, GenericActivity.class);
                intent.putExtra("android.intent.extra.ACTION",action );
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                intent.putExtra("android.intent.extra.TITLE_NAME", "手绘机构排行榜");
                context.startActivity(intent);

            }
        });

        ivOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same intent again, with the third category label and its title.
                Action action = new Action();
                action.put("city",city );
                action.put("type","留学" );
                action.type = "RankingOrgList";
                Intent intent = new Intent(context, GenericActivity.class);
                intent.putExtra("android.intent.extra.ACTION",action );
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                intent.putExtra("android.intent.extra.TITLE_NAME", "留学机构排行榜");
                context.startActivity(intent);

            }
        });

        return view;
    }

    /**
     * Left empty because the card is bound only in onCreateView.
     */
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }

}
