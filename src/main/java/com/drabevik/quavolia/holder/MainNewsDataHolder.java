/*
 * Builds a home-feed card that shows up to two company news flashes from a list of
 * MainHome.CompanyNewsFlash. The first item is always bound. The second row is made visible and
 * bound only when the list has more than one item. Each title and its button open the same company
 * detail screen through GenericActivity, passing an Action whose type names CompanyDetailFragment
 * and whose id is the item's company_id.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.fragment.find.recruit.CompanyDetailFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.MainHome;

import java.util.ArrayList;

public class MainNewsDataHolder extends DataHolder {

    public MainNewsDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {

        // Unchecked cast: the holder's data must be a list of CompanyNewsFlash with at least one
        // item, because get(0) below runs unconditionally.
        ArrayList<MainHome.CompanyNewsFlash> newsFlashes = (ArrayList<MainHome.CompanyNewsFlash>)data;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_main_news_item, null);
        TextView tvTitleOne = (TextView) view.findViewById(R.id.tvTitleOne);
        Button btnOne = (Button) view.findViewById(R.id.btnOne);

        TextView tvTitleTwo = (TextView) view.findViewById(R.id.tvTitleTwo);
        Button btnTwo = (Button) view.findViewById(R.id.btnTwo);

        // A list of 1 skips this block, so row two keeps the visibility set in the layout and gets
        // no listeners. Items past index 1 are never shown.
        if (newsFlashes.size() > 1){
            tvTitleTwo.setVisibility(View.VISIBLE);
            btnTwo.setVisibility(View.VISIBLE);

            final MainHome.CompanyNewsFlash companyNewsFlashTwo = newsFlashes.get(1);
            tvTitleTwo.setText(companyNewsFlashTwo.title);
            // The button and the title build identical intents, so both lead to the same detail
            // screen for companyNewsFlashTwo.
            btnTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, GenericActivity.class);
                    Action action = new Action();
                    // GenericActivity receives the fragment's simple class name as the Action
                    // type. It also gets a screen title and a default-style flag under the
                    // android.intent.extra keys.
                    action.type = CompanyDetailFragment.class.getSimpleName();
                    action.put("id",companyNewsFlashTwo.company_id );
                    intent.putExtra("android.intent.extra.TITLE_NAME","公司详情" );
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE",true );
                    intent.putExtra("android.intent.extra.ACTION",action );
                    context.startActivity(intent);

                }
            });
            tvTitleTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, GenericActivity.class);
                    Action action = new Action();
                    action.type = CompanyDetailFragment.class.getSimpleName();
                    action.put("id",companyNewsFlashTwo.company_id );
                    intent.putExtra("android.intent.extra.TITLE_NAME","公司详情" );
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE",true );
                    intent.putExtra("android.intent.extra.ACTION",action );
                    context.startActivity(intent);

                }
            });
        }

        // Row one is bound after row two but reads index 0, which every list passed here must
        // contain.
        final MainHome.CompanyNewsFlash companyNewsFlash = newsFlashes.get(0);
        tvTitleOne.setText(companyNewsFlash.title);
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, GenericActivity.class);
                Action action = new Action();
                action.type = CompanyDetailFragment.class.getSimpleName();
                action.put("id",companyNewsFlash.company_id );
                intent.putExtra("android.intent.extra.TITLE_NAME","公司详情" );
                intent.putExtra("android.intent.extra.DEFAULT_STYLE",true );
                intent.putExtra("android.intent.extra.ACTION",action );
                context.startActivity(intent);

            }
        });
        tvTitleOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, GenericActivity.class);
                Action action = new Action();
                action.type = CompanyDetailFragment.class.getSimpleName();
                action.put("id",companyNewsFlash.company_id );
                intent.putExtra("android.intent.extra.TITLE_NAME","公司详情" );
                intent.putExtra("android.intent.extra.DEFAULT_STYLE",true );
                intent.putExtra("android.intent.extra.ACTION",action );
                context.startActivity(intent);

            }
        });

        return view;
    }

    /**
     * Left empty because binding happens once in onCreateView.
     */
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }

}
