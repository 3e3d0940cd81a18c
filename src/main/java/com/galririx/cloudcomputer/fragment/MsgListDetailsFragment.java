/*
 * Shows the title, content and creation time of one MsgEntity, reading them through its getters
 * and reusing the mail details layout. The entity can be set at any time through setMsgEntity.
 * onCreateView fills the three TextViews straight away, and calling updateView later refreshes
 * them.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.MsgEntity;

public class MsgListDetailsFragment extends BaseFragment{

    public static final String ID = "MsgListDetailsFragment";

    private MsgEntity msgEntity;

    private TextView title = null;
    private TextView content = null;
    private TextView time = null;



    public void setMsgEntity(MsgEntity msgEntity) {
        this.msgEntity = msgEntity;
    }

    /**
     * Does nothing while no entity is set. Otherwise onCreateView must already have assigned the
     * three TextViews.
     */
    public void updateView() {
        if (msgEntity != null) {
            title.setText(msgEntity.getTitle());
            content.setText(msgEntity.getContent());
            time.setText(msgEntity.getCreateTime());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mail_details_layout, null);

        title = rootView.findViewById(R.id.text_title);
        content = rootView.findViewById(R.id.text_content);
        time = rootView.findViewById(R.id.text_time);

        updateView();
        return rootView;
    }
}
