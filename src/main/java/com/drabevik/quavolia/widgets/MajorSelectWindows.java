/*
 * Builds a full-screen popup for choosing one major from three categories (software, freehand,
 * abroad), plus two on/off filters whose state is kept in the caller's MainEntity as "1"/"0"
 * strings. The constructor fills three category holders: the cloned children of the entity's two
 * lists, and one synthetic "all" entry. It marks the child that matches the incoming
 * classification, then initWindow wires the views. Tab clicks refill one shared list that backs
 * the adapter, and list clicks move the isCheck flag within a category. Submit hands the checked
 * child of the active category to the registered listener, then dismisses.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.MajorListAdapter;
import com.drabevik.quavolia.manager.entity.MainClassification;
import com.drabevik.quavolia.manager.entity.MainEntity;
import com.drabevik.quavolia.utils.UiUtil;

import java.util.ArrayList;

/**
 * Selection lives in the isCheck flags of the category children, not in a separate field.
 * curMainClassification only records which category tab is active, through its special_type.
 */
public class MajorSelectWindows extends PopupWindow {

    private Context context;
    private TextView tvSofaWare, tvFreehand, tvAbroad, tvClose, tvReset, tvSubmit;
    private ListView listView;
    private ImageView ivAudition, ivCoupons;
    private TextView tvAudition, tvCoupons;
    private LinearLayout llAudition, llCoupons;
    /**
     * The classification passed in. Reset restores its category and id, and submit replaces it
     * with a clone of the chosen child.
     */
    private MainClassification mainClassification;
    /**
     * Only its special_type is read, by submit, to decide which category to search for a checked
     * child. It starts as a clone of the incoming classification and is replaced by a category
     * clone on every tab switch.
     */
    private MainClassification curMainClassification;
    /**
     * The one list object handed to the adapter. Handlers clear and refill it rather than reassign
     * it, then call notifyDataSetChanged.
     */
    private ArrayList<MainClassification> orgMajorList = new ArrayList<>();

    /**
     * Category holders. Their childMainClassifications lists persist across tab switches and carry
     * the isCheck flags that submit reads.
     */
    MainClassification softwareClassification = new MainClassification();
    MainClassification freehandClassification = new MainClassification();
    MainClassification abroadClassification = new MainClassification();
    private MajorListAdapter mAdapter;
    /**
     * Shared with the caller: the filter toggles write has_coupon and is_prelisten on this object
     * directly, and the same object is passed back through onSelect.
     */
    private MainEntity mainEntity;

    /**
     * Requires a non-null mainClassification, since it is cloned at once. Its special_type "0",
     * "1" or "2" picks which category starts active; any other value falls back to the software
     * tab with nothing checked.
     */
    public MajorSelectWindows(Context context, MainEntity mainEntity, MainClassification mainClassification) {
        this.context = context;
        this.mainClassification = mainClassification;
        this.curMainClassification = mainClassification.clone();
        this.mainEntity = mainEntity;
        softwareClassification.special_type = "0";
        softwareClassification.value = "软件";
        softwareClassification.childMainClassifications = new ArrayList<>();
        // A null or empty list leaves the software category with no children, so that tab shows an
        // empty list and submit there can only toast.
        if (mainEntity.mainClassifications != null && !mainEntity.mainClassifications.isEmpty()) {
            int softwareSize = mainEntity.mainClassifications.size();
            for (int i = 0; i < softwareSize; i++) {
                MainClassification softwareChild = mainEntity.mainClassifications.get(i).clone();
                // Each child is stamped with its category's type so the item-click handler can
                // tell which category's checks to clear.
                softwareChild.special_type = softwareClassification.special_type;
                // The id match is tried only when the incoming classification is a software one,
                // so an equal id in another category never pre-checks this child. In that case
                // child ids must be non-null, because equals is called on them.
                if ("0".equals(mainClassification.special_type)) {
                    if (softwareChild.id.equals(mainClassification.id)) {
                        softwareChild.isCheck = true;
                    }
                }
                softwareClassification.childMainClassifications.add(softwareChild);
            }
        }

        freehandClassification.special_type = "1";
        freehandClassification.value = "手绘";
        freehandClassification.childMainClassifications = new ArrayList<>();
        if (mainEntity.orgFreehandMajorList != null && !mainEntity.orgFreehandMajorList.isEmpty()) {
            int freehandSize = mainEntity.orgFreehandMajorList.size();
            for (int i = 0; i < freehandSize; i++) {
                MainClassification freehandChild = mainEntity.orgFreehandMajorList.get(i).clone();
                freehandChild.special_type = freehandClassification.special_type;
                if ("1".equals(mainClassification.special_type)) {
                    if (freehandChild.id.equals(mainClassification.id)) {
                        freehandChild.isCheck = true;
                    }
                }
                freehandClassification.childMainClassifications.add(freehandChild);
            }
        }

        // The abroad category is not fed from the entity; it always holds exactly one child.
        abroadClassification.special_type = "2";
        abroadClassification.value = "留学";
        // the abroad category offers a single "all" entry with id -1
        MainClassification abroadTotalClassification = new MainClassification();
        abroadTotalClassification.value = "全部";
        abroadTotalClassification.id = "-1";
        abroadTotalClassification.special_type = abroadClassification.special_type;
        abroadClassification.childMainClassifications = new ArrayList<>();
        abroadClassification.childMainClassifications.add(0, abroadTotalClassification);
        // That single entry is pre-checked whenever the incoming type is "2", whatever the
        // incoming id. Submit on an untouched abroad tab therefore returns the "all" entry with id
        // "-1".
        if ("2".equals(mainClassification.special_type)) {
            abroadTotalClassification.isCheck = true;
            abroadTotalClassification.special_type = abroadClassification.special_type;
        }
        // The category holders must be filled before initWindow, because it copies one of their
        // child lists into orgMajorList for the adapter.
        initWindow();
    }

    /**
     * Inflates the layout, sets popup behaviour, paints the filter toggles and tabs from the
     * current state, then attaches every click handler. It runs once, from the constructor.
     */
    private void initWindow() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.majorselectwindow, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable and outside-touchable, together with the background set below, let the popup
        // close on a back press or an outside touch.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // Translucent black fill behind the content, so the screen under the full-size popup stays
        // dimly visible.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#66000000"));
        this.setBackgroundDrawable(dw);

        tvSofaWare = (TextView) view.findViewById(R.id.tvSofaWare);
        tvFreehand = (TextView) view.findViewById(R.id.tvFreehand);
        tvAbroad = (TextView) view.findViewById(R.id.tvAbroad);
        tvClose = (TextView) view.findViewById(R.id.tvClose);
        tvReset = (TextView) view.findViewById(R.id.tvReset);
        tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
        listView = (ListView) view.findViewById(R.id.listView);


        llAudition = (LinearLayout) view.findViewById(R.id.llAudition);
        llCoupons = (LinearLayout) view.findViewById(R.id.llCoupons);

        ivAudition = (ImageView) view.findViewById(R.id.ivAudition);
        ivCoupons = (ImageView) view.findViewById(R.id.ivCoupons);

        tvCoupons = (TextView) view.findViewById(R.id.tvCoupons);
        tvAudition = (TextView) view.findViewById(R.id.tvAudition);

        // Both drawables are shared by the two toggle rows: red marks a filter as on, gray as off.
        final Drawable bg_red = context.getResources().getDrawable(R.drawable.major_select_red);
        final Drawable bg_gray = context.getResources().getDrawable(R.drawable.major_select_gray);

        // Tapping the area outside the panel closes the popup without calling the listener, so
        // mainClassification stays unchanged. Toggle flags already written to mainEntity stay
        // written.
        View root = view.findViewById(R.id.view);
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Flips has_coupon. Any value other than "1", including null, counts as off and becomes
        // "1" on tap. The change lands in mainEntity at once, even if the popup is later closed
        // without submitting.
        llCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(mainEntity.has_coupon)) {
                    llCoupons.setBackgroundDrawable(bg_gray);
                    tvCoupons.setTextColor(Color.parseColor("#808080"));
                    ivCoupons.setVisibility(View.GONE);
                    mainEntity.has_coupon = "0";
                } else {
                    llCoupons.setBackgroundDrawable(bg_red);
                    tvCoupons.setTextColor(Color.parseColor("#ff5a00"));
                    ivCoupons.setVisibility(View.VISIBLE);
                    mainEntity.has_coupon = "1";
                }
            }
        });

        // Same flip as the coupon toggle, applied to is_prelisten.
        llAudition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(mainEntity.is_prelisten)) {
                    llAudition.setBackgroundDrawable(bg_gray);
                    tvAudition.setTextColor(Color.parseColor("#808080"));
                    ivAudition.setVisibility(View.GONE);
                    mainEntity.is_prelisten = "0";
                } else {
                    llAudition.setBackgroundDrawable(bg_red);
                    tvAudition.setTextColor(Color.parseColor("#ff5a00"));
                    ivAudition.setVisibility(View.VISIBLE);
                    mainEntity.is_prelisten = "1";
                }
            }
        });

        // Paints the starting state of both toggles from the entity, before the tab choice below,
        // which may gray them out again.
        if ("1".equals(mainEntity.is_prelisten)) {
            llAudition.setBackgroundDrawable(bg_red);
            tvAudition.setTextColor(Color.parseColor("#ff5a00"));
            ivAudition.setVisibility(View.VISIBLE);
        } else {
            llAudition.setBackgroundDrawable(bg_gray);
            tvAudition.setTextColor(Color.parseColor("#808080"));
            ivAudition.setVisibility(View.GONE);
        }


        if ("1".equals(mainEntity.has_coupon)) {
            llCoupons.setBackgroundDrawable(bg_red);
            tvCoupons.setTextColor(Color.parseColor("#ff5a00"));
            ivCoupons.setVisibility(View.VISIBLE);
        } else {
            llCoupons.setBackgroundDrawable(bg_gray);
            tvCoupons.setTextColor(Color.parseColor("#808080"));
            ivCoupons.setVisibility(View.GONE);
        }


        // Picks the starting tab from the incoming type and loads that category's children into
        // the adapter list.
        if ("1".equals(mainClassification.special_type)) {
            tvFreehand.setTextColor(Color.parseColor("#ff5a00"));
            tvFreehand.setBackgroundColor(Color.parseColor("#f2f2f2"));
            orgMajorList.addAll(freehandClassification.childMainClassifications);
        } else if ("2".equals(mainClassification.special_type)) {
            tvAbroad.setTextColor(Color.parseColor("#ff5a00"));
            tvAbroad.setBackgroundColor(Color.parseColor("#f2f2f2"));
            orgMajorList.addAll(abroadClassification.childMainClassifications);
            llAudition.setClickable(false);
            llCoupons.setClickable(false);
            llAudition.setBackgroundDrawable(bg_gray);
            tvAudition.setTextColor(Color.parseColor("#808080"));
            ivAudition.setVisibility(View.GONE);
            llCoupons.setBackgroundDrawable(bg_gray);
            tvCoupons.setTextColor(Color.parseColor("#808080"));
            ivCoupons.setVisibility(View.GONE);
        } else {
            tvSofaWare.setTextColor(Color.parseColor("#ff5a00"));
            tvSofaWare.setBackgroundColor(Color.parseColor("#f2f2f2"));
            orgMajorList.addAll(softwareClassification.childMainClassifications);
            curMainClassification = softwareClassification.clone();
        }

        // The adapter is built on orgMajorList after it has been filled, so the first draw shows
        // the starting category.
        mAdapter = new MajorListAdapter(context, orgMajorList);
        listView.setAdapter(mAdapter);

        // Switches to the freehand tab: repaints the toggles from the entity flags, highlights
        // this tab and reloads the list.
        tvFreehand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(mainEntity.is_prelisten)) {
                    llAudition.setBackgroundDrawable(bg_red);
                    tvAudition.setTextColor(Color.parseColor("#ff5a00"));
                    ivAudition.setVisibility(View.VISIBLE);
                } else {
                    llAudition.setBackgroundDrawable(bg_gray);
                    tvAudition.setTextColor(Color.parseColor("#808080"));
                    ivAudition.setVisibility(View.GONE);
                }

                if ("1".equals(mainEntity.has_coupon)) {
                    llCoupons.setBackgroundDrawable(bg_red);
                    tvCoupons.setTextColor(Color.parseColor("#ff5a00"));
                    ivCoupons.setVisibility(View.VISIBLE);
                } else {
                    llCoupons.setBackgroundDrawable(bg_gray);
                    tvCoupons.setTextColor(Color.parseColor("#808080"));
                    ivCoupons.setVisibility(View.GONE);
                }

                // Clickability is restored here because the abroad tab, and an abroad starting
                // state, switch it off.
                llAudition.setClickable(true);
                llCoupons.setClickable(true);

                tvFreehand.setBackgroundColor(Color.parseColor("#f2f2f2"));
                tvSofaWare.setBackgroundColor(Color.parseColor("#ffffff"));
                tvAbroad.setBackgroundColor(Color.parseColor("#ffffff"));
                tvFreehand.setTextColor(Color.parseColor("#ff5a00"));
                tvSofaWare.setTextColor(Color.parseColor("#212121"));
                tvAbroad.setTextColor(Color.parseColor("#212121"));
                orgMajorList.clear();

                // Every freehand child is unchecked as it is copied in, so switching tabs discards
                // any earlier pick in this category, including the pre-checked incoming one. The
                // user must tap an item again before submit succeeds.
                int size = freehandClassification.childMainClassifications.size();
                for (int i = 0; i < size; i++) {
                    MainClassification freehandChild = freehandClassification.childMainClassifications.get(i);
                    freehandChild.isCheck = false;
                    orgMajorList.add(freehandChild);
                }

                // Only special_type of this clone matters: it points submit at the freehand
                // children.
                curMainClassification = freehandClassification.clone();
                mAdapter.notifyDataSetChanged();
            }
        });

        // Switches to the abroad tab: grays and locks both toggles without touching the entity
        // flags, highlights this tab, and loads the single abroad entry unchecked.
        tvAbroad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                llAudition.setClickable(false);
                llCoupons.setClickable(false);
                llAudition.setBackgroundDrawable(bg_gray);
                tvAudition.setTextColor(Color.parseColor("#808080"));
                ivAudition.setVisibility(View.GONE);
                llCoupons.setBackgroundDrawable(bg_gray);
                tvCoupons.setTextColor(Color.parseColor("#808080"));
                ivCoupons.setVisibility(View.GONE);

                tvFreehand.setBackgroundColor(Color.parseColor("#ffffff"));
                tvSofaWare.setBackgroundColor(Color.parseColor("#ffffff"));
                tvAbroad.setBackgroundColor(Color.parseColor("#f2f2f2"));
                tvFreehand.setTextColor(Color.parseColor("#212121"));
                tvSofaWare.setTextColor(Color.parseColor("#212121"));
                tvAbroad.setTextColor(Color.parseColor("#ff5a00"));
                orgMajorList.clear();

                int size = abroadClassification.childMainClassifications.size();
                for (int i = 0; i < size; i++) {
                    MainClassification abroadChild = abroadClassification.childMainClassifications.get(i);
                    abroadChild.isCheck = false;
                    orgMajorList.add(abroadChild);
                }

                curMainClassification = abroadClassification.clone();
                mAdapter.notifyDataSetChanged();
            }
        });

        // Switches to the software tab; mirrors the freehand handler with the software children
        // and holder.
        tvSofaWare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(mainEntity.is_prelisten)) {
                    llAudition.setBackgroundDrawable(bg_red);
                    tvAudition.setTextColor(Color.parseColor("#ff5a00"));
                    ivAudition.setVisibility(View.VISIBLE);
                } else {
                    llAudition.setBackgroundDrawable(bg_gray);
                    tvAudition.setTextColor(Color.parseColor("#808080"));
                    ivAudition.setVisibility(View.GONE);
                }

                if ("1".equals(mainEntity.has_coupon)) {
                    llCoupons.setBackgroundDrawable(bg_red);
                    tvCoupons.setTextColor(Color.parseColor("#ff5a00"));
                    ivCoupons.setVisibility(View.VISIBLE);
                } else {
                    llCoupons.setBackgroundDrawable(bg_gray);
                    tvCoupons.setTextColor(Color.parseColor("#808080"));
                    ivCoupons.setVisibility(View.GONE);
                }

                llAudition.setClickable(true);
                llCoupons.setClickable(true);

                tvFreehand.setBackgroundColor(Color.parseColor("#ffffff"));
                tvSofaWare.setBackgroundColor(Color.parseColor("#f2f2f2"));
                tvAbroad.setBackgroundColor(Color.parseColor("#ffffff"));
                tvFreehand.setTextColor(Color.parseColor("#212121"));
                tvSofaWare.setTextColor(Color.parseColor("#ff5a00"));
                tvAbroad.setTextColor(Color.parseColor("#212121"));
                orgMajorList.clear();

                // As with freehand, all software children are unchecked on entry. For example,
                // returning to this tab after picking an item leaves nothing checked.
                int size = softwareClassification.childMainClassifications.size();
                for (int i = 0; i < size; i++) {
                    MainClassification softwareChild = softwareClassification.childMainClassifications.get(i);
                    softwareChild.isCheck = false;
                    orgMajorList.add(softwareChild);
                }

                curMainClassification = softwareClassification.clone();
                mAdapter.notifyDataSetChanged();
            }
        });

        // Restores the starting pick: clears every tab highlight and rebuilds the list from the
        // category of mainClassification. It rechecks only the child whose id equals that
        // classification's id, then highlights that tab.
        tvReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvFreehand.setBackgroundColor(Color.parseColor("#ffffff"));
                tvSofaWare.setBackgroundColor(Color.parseColor("#ffffff"));
                tvAbroad.setBackgroundColor(Color.parseColor("#ffffff"));
                tvFreehand.setTextColor(Color.parseColor("#212121"));
                tvSofaWare.setTextColor(Color.parseColor("#212121"));
                tvAbroad.setTextColor(Color.parseColor("#212121"));

                orgMajorList.clear();
                // If mainClassification has a type other than "0", "1" or "2", no branch runs, the
                // list stays empty and no tab is highlighted. curMainClassification then carries
                // that type, so submit finds nothing and shows the toast.
                if ("0".equals(mainClassification.special_type)) {
                    for (MainClassification softwareChild : softwareClassification.childMainClassifications) {
                        if (softwareChild.id.equals(mainClassification.id)) {
                            softwareChild.isCheck = true;
                        } else {
                            softwareChild.isCheck = false;
                        }
                        orgMajorList.add(softwareChild);
                    }
                    tvSofaWare.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    tvSofaWare.setTextColor(Color.parseColor("#ff5a00"));
                } else if ("1".equals(mainClassification.special_type)) {
                    for (MainClassification freehandChild : freehandClassification.childMainClassifications) {
                        if (freehandChild.id.equals(mainClassification.id)) {
                            freehandChild.isCheck = true;
                        } else {
                            freehandChild.isCheck = false;
                        }
                        orgMajorList.add(freehandChild);
                    }
                    tvFreehand.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    tvFreehand.setTextColor(Color.parseColor("#ff5a00"));
                } else if ("2".equals(mainClassification.special_type)) {
                    // The abroad entry is rechecked only when the incoming id equals its id "-1".
                    int size = abroadClassification.childMainClassifications.size();
                    for (int i = 0; i < size; i++) {
                        MainClassification abroadChild = abroadClassification.childMainClassifications.get(i);
                        if (abroadChild.id.equals(mainClassification.id)) {
                            abroadChild.isCheck = true;
                        } else {
                            abroadChild.isCheck = false;
                        }
                        orgMajorList.add(abroadChild);
                    }

                    tvAbroad.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    tvAbroad.setTextColor(Color.parseColor("#ff5a00"));
                }

                // Makes the starting category active again for submit.
                curMainClassification = mainClassification.clone();
                mAdapter.notifyDataSetChanged();
            }
        });

        // Keeps at most one checked child per category by clearing the first checked child in the
        // tapped item's category before setting the tapped item. Example: software children A
        // (checked) and B; tapping B clears A, breaks, then checks B.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MainClassification mMainClassification = orgMajorList.get(position);
                if ("0".equals(mMainClassification.special_type)) {
                    for (MainClassification softwareChild : softwareClassification.childMainClassifications) {
                        if (softwareChild.isCheck) {
                            softwareChild.isCheck = false;
                            break;
                        }
                    }
                } else if ("1".equals(mMainClassification.special_type)) {
                    for (MainClassification freehandChild : freehandClassification.childMainClassifications) {
                        if (freehandChild.isCheck) {
                            freehandChild.isCheck = false;
                            break;
                        }
                    }
                } else if ("2".equals(mMainClassification.special_type)) {

                }

                // Set after the clearing loop, so the tapped item ends up checked even when it was
                // the one just cleared. The abroad category needs no clearing because it has one
                // child.
                mMainClassification.isCheck = true;
                mAdapter.notifyDataSetChanged();
            }
        });

        // Closes without submitting, the same as tapping the dimmed area.
        tvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Reads the active category from curMainClassification.special_type and takes a clone of
        // its first checked child. Checks left in other categories are ignored.
        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainClassification checkMainClassification = null;
                if ("0".equals(curMainClassification.special_type)) {
                    for (MainClassification softwareChild : softwareClassification.childMainClassifications) {
                        if (softwareChild.isCheck) {
                            checkMainClassification = softwareChild.clone();
                            break;
                        }
                    }
                } else if ("1".equals(curMainClassification.special_type)) {
                    for (MainClassification freehandChild : freehandClassification.childMainClassifications) {
                        if (freehandChild.isCheck) {
                            checkMainClassification = freehandChild.clone();
                            break;
                        }
                    }
                } else if ("2".equals(curMainClassification.special_type)) {
                    int size = abroadClassification.childMainClassifications.size();
                    for (int i = 0; i < size; i++) {
                        MainClassification abroadChild = abroadClassification.childMainClassifications.get(i);
                        if (abroadChild.isCheck) {
                            checkMainClassification = abroadChild.clone();
                            break;
                        }
                    }
                }

                // Nothing checked in the active category, for example right after a tab switch:
                // show a toast and keep the popup open.
                if (checkMainClassification == null) {
                    UiUtil.ToastShort(context, "请选择专业");
                    return;
                }

                // The chosen clone replaces mainClassification before the listener runs. A
                // listener must have been set, because onSelect is called without a check, and the
                // popup closes only after it returns.
                mainClassification = checkMainClassification;
                majorSelectListener.onSelect(mainClassification, mainEntity);
                dismiss();
            }
        });
    }

    /**
     * 显示popupWindow
     *
     * @param parent anchor view
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: a call while showing closes the popup instead. The x offset is half
        // the anchor's layout width in pixels, e.g. 300 gives 150. With MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2), integer division yields 0 or -1.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * Registers the single receiver of the submit result; a later call replaces the earlier one.
     */
    public void setOnMajorSelectListener(MajorSelectListener majorSelectListener) {
        this.majorSelectListener = majorSelectListener;
    }

    private MajorSelectListener majorSelectListener;

    /**
     * Receives a clone of the checked child and the same MainEntity that was passed to the
     * constructor, with any toggle changes already applied.
     */
    public interface MajorSelectListener {
        void onSelect(MainClassification mainClassification, MainEntity mainEntity);
    }


    /**
     * Forwards to PopupWindow.dismiss. The background tap, the close button, a successful submit
     * and a second showPopupWindow call all end here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
