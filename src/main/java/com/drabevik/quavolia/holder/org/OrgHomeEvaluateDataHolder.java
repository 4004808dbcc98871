/*
 * Builds the evaluation row of an organization's home list from an OrgInfo. It shows how many
 * evaluations exist and wires two taps: one opens the evaluation list and one opens the
 * write-evaluation screen. Both go through GenericActivity with an Action that names the target
 * fragment by its simple class name. All binding happens in onCreateView, and onUpdateView binds
 * nothing, so the row shows the OrgInfo as it was when the view was created.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.api.AccountApi;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.fragment.OrgWriteEvaluateFragment;
import com.drabevik.quavolia.fragment.org.OrgEvaluateListFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.OrgInfo;

/**
 * <li>description:机构首页评价DataHolder</li>
 */
public class OrgHomeEvaluateDataHolder extends DataHolder {

    public OrgHomeEvaluateDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {


    }

    @Override
    public View onCreateView(final Context context, int position,final Object data) {
        final View item = LayoutInflater.from(context).inflate(R.layout.org_home_evaluate_item, null);
        TextView tvCommentNum= (TextView) item.findViewById(R.id.tvCommentNum);
        final OrgInfo orgInfo= (OrgInfo) data;
        // A zero count hides the label rather than showing "共0份评价". Any other value, e.g. 12,
        // renders as "共12份评价".
        if(orgInfo.evaluateNum==0){
            tvCommentNum.setVisibility(View.GONE);
        }else{
            tvCommentNum.setVisibility(View.VISIBLE);
            tvCommentNum.setText("共" + orgInfo.evaluateNum + "份评价");
        }
        View ll_evaluate_list=item.findViewById(R.id.ll_evaluate_list);
        ll_evaluate_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,GenericActivity.class);
                intent.putExtra("android.intent.extra.TITLE_NAME","评价列表");
                Action action= new Action();
                // The Action carries the organization id and type plus both comment totals, under
                // the keys the list fragment reads. GenericActivity receives it under the ACTION
                // extra, together with a title and the default-style flag.
                action.type = OrgEvaluateListFragment.class.getSimpleName();
                action.put("orgId",orgInfo.id);
                action.put("orgType",orgInfo.type);
                action.put("appComment",orgInfo.app_comment_total_count);
                action.put("otherComment",orgInfo.other_comment_total_count);
                intent.putExtra("android.intent.extra.ACTION",action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE",true);
                context.startActivity(intent);
            }
        });

         TextView tv_evaluate= (TextView) item.findViewById(R.id.tv_evaluate);
        tv_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The write screen opens only when AccountApi.isLogin(true) returns true;
                // otherwise the tap does nothing here. Unlike the list action, no comment totals
                // are passed.
                if(AccountApi.isLogin(true)){
                    Intent intent=new Intent(context,GenericActivity.class);
                    intent.putExtra("android.intent.extra.TITLE_NAME","评价");
                    Action action = new Action();
                    action.put("orgId",orgInfo.id);
                    action.put("orgType",orgInfo.type);
                    action.type= OrgWriteEvaluateFragment.class.getSimpleName();
                    intent.putExtra("android.intent.extra.ACTION",action);
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE",true);
                    context.startActivity(intent);
                }
            }
        });
        return item;
    }
}
