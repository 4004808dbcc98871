/*
 * Renders one teacher row in a list and binds it to a User. onCreateView inflates the row, finds
 * the photo, the name, title and content texts and the divider, and stores them in a ViewHolder
 * set as the view's tag. It then calls onUpdateView, which reads the views back by index and fills
 * them from the User. The public isHideLine flag decides the divider's visibility on each bind.
 * Tapping the row opens WebViewActivity with the user's web_url and name as extras.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.User;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.WebViewActivity;

public class OrgDetailTeacherDataHolder extends DataHolder {
    public OrgDetailTeacherDataHolder(Object data) {
        super(data);

    }

    /**
     * Read on every onUpdateView call, so a change shows on the next bind of a row, not on rows
     * already drawn.
     */
    public boolean isHideLine;

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.org_detail_teacher_item, null);
        SimpleDraweeView item_org_photo = (SimpleDraweeView) view.findViewById(R.id.item_org_photo);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        View line = view.findViewById(R.id.line);
        // The order given here fixes the indices onUpdateView reads: 0 photo, 1 name, 2 title, 3
        // content, 4 divider; reordering one side breaks the casts on the other.
        ViewHolder holder = new ViewHolder(item_org_photo, tvName, tvTitle, tvContent,line);
        view.setTag(holder);
        // Binds right away so a freshly created row already shows its User, with no separate
        // update call.
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        // Depends on the tag set in onCreateView; a view not created by this holder would have no
        // such tag.
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        SimpleDraweeView item_org_photo = (SimpleDraweeView) views[0];
        TextView tvName = (TextView) views[1];
        TextView tvTitle = (TextView) views[2];
        TextView tvContent = (TextView) views[3];
        View line = views[4];
        if(isHideLine){
            // INVISIBLE rather than GONE keeps the divider's space, so row height does not change
            // with the flag.
            line.setVisibility(View.INVISIBLE);
        }else{
            line.setVisibility(View.VISIBLE);
        }

        // data must be a User, or the cast throws ClassCastException.
        final User user = (User )data;
        FrescoUtil.showImg(item_org_photo,user.avatar);
        // Missing text is set to "" rather than skipped, so a reused row never keeps the previous
        // user's name, title or introduction.
        if (!TextUtils.isEmpty(user.name)){
            tvName.setText(user.name);
        }else{
            tvName.setText("");
        }
        if(!TextUtils.isEmpty(user.title)){
            tvTitle.setText(user.title);
        }else{
            tvTitle.setText("");
        }
        if(!TextUtils.isEmpty(user.introduce)){
            tvContent.setText(user.introduce);
        }else{
            tvContent.setText("");
        }
        // The listener is replaced on each bind and captures this call's user, so a reused row
        // opens the right page; web_url is passed unchecked.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", user.web_url);
                intent.putExtra("title", user.name);
                context.startActivity(intent);
            }
        });

    }
}
