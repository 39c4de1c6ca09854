/*
 * A dialog fragment that inflates a reply layout with cancel and reply buttons, and both buttons
 * simply dismiss it. newInstance hands back one shared instance kept in a static field, so every
 * caller gets the same fragment object. onAttach and setId only store values on that object.
 */
package com.dratevan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratevan.R;

public class CreateHuaTiFragment extends DialogFragment implements View.OnClickListener {
    private TextView tv_cancel,tv_open_huati,tv_reply;
    private static ImageView imageView;
    private Activity mActivity;
    private String id;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public void setId(String id) {
        this.id = id;
    }

    public static CreateHuaTiFragment newInstance() {
        if (instance==null){
            instance = new CreateHuaTiFragment();
        }
        return instance;
    }
    private static CreateHuaTiFragment instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 设置dialog样式  */
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyles);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_text_pinlun,container,false);

        tv_reply=(TextView)v.findViewById(R.id.tv_reply);
        tv_reply.setOnClickListener(this);

        tv_cancel=(TextView)v.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Only these two views register this listener, so only their ids reach here. The reply tap
        // sends nothing; it just closes the dialog.
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_reply:
                dismiss();
                break;
        }
    }


}
