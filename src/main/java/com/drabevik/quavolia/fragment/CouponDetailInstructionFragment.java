/*
 * Lists a coupon's usage-instruction entries, which it reads from the Action that
 * CouponDetailFragment builds, wrapping each entry in a CouponDetailInstructionDataHolder shown by
 * a GenericAdapter in a ListView.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.org.CouponDetailInstructionDataHolder;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.CouponDetailInstruction;

import java.util.ArrayList;
import java.util.List;

public class CouponDetailInstructionFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupon_detail_instruction, null);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        GenericAdapter adapter=new GenericAdapter(getActivity());
        List<DataHolder> holders=new ArrayList<>();
        // The list comes from the "instructions" key of the fragment's Action, as a list of
        // CouponDetailInstruction.
        ArrayList<CouponDetailInstruction>  list = (ArrayList<CouponDetailInstruction> ) ((Action)getSerializable()).get("instructions");
        // Holders are added in list order, so entries keep the order the caller built.
        for(CouponDetailInstruction couponDetailInstruction:list){
            holders.add(new CouponDetailInstructionDataHolder(couponDetailInstruction));
        }
        adapter.addDataHolders(holders);
        lv.setAdapter(adapter);
        return view;
    }
}
