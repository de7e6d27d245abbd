/*
 * Builds an alert dialog that lists ad-report options in a vertical RecyclerView, with the option
 * texts taken from a string array chosen by app language. Tapping an item passes its position to
 * the registered OnDialogResultListener, if any, and dismisses the dialog; the cancel text only
 * dismisses it. Positions index the options array, so a listener must read them against the array
 * for the same language.
 */
package com.quavabex.fragments.revamp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavabex.adapters.OnItemClickListener;
import com.quavabex.adapters.ReportingAdAdapter;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.main_app.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ReportingAdOptionsDialog extends DialogFragment implements OnItemClickListener, View.OnClickListener {


    private RecyclerView recList;
    private LinearLayoutManager layoutManager;
    private ArrayList<String> allData;
    private ReportingAdAdapter adapter;
    private TextView tvCancel;
    private View view;

    private OnDialogResultListener onDialogResultListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();


        // The layout and the options array below are both chosen by AwUtils.isEnglishLanguage, so
        // the English layout always pairs with the English options.
        if(AwUtils.isEnglishLanguage(getActivity())){
            // Inflated with no parent because the AlertDialog supplies the container through
            // setView.
            view = inflater.inflate(R.layout.fragment_report_ad_en, null);
        }else {
            view = inflater.inflate(R.layout.fragment_report_ad, null);
        }

        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        recList = (RecyclerView) view.findViewById(R.id.list);
        // With a fixed size, RecyclerView can skip relaying out itself when item content changes.
        recList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(layoutManager);

        allData = new ArrayList<>();
        adapter = new ReportingAdAdapter(getActivity(), allData);
        adapter.setOnItemClickListener(this);
        recList.setAdapter(adapter);

        String[] options ;
        if(!AwUtils.isEnglishLanguage(getActivity())) {
            options = getResources().getStringArray(R.array.ad_reporting_options_ar);
        }else
        {
            options = getResources().getStringArray(R.array.ad_reporting_options_en);
        }

        allData.addAll(Arrays.asList(options));
        // The list is filled after the adapter is set, so this call tells the adapter its rows
        // changed.
        adapter.notifyDataSetChanged();

        tvCancel.setOnClickListener(this);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Without a listener set by setOnDialogResultListener the tap only closes the dialog.
        // The listener is a plain field, so a dialog recreated by the framework comes back
        // without one.
        if (onDialogResultListener != null) {
            onDialogResultListener.onListItemClicked(position);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {

        // Only the cancel view is registered with this listener; any other id falls through and
        // does nothing.
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }
}
