/*
 * Shows the title, content and creation time of one MailEntity. The entity can be set at any time
 * through setMailEntity. onCreateView fills the three TextViews straight away, and calling
 * updateView again refreshes them after the entity changes.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.MailEntity;

public class MailDetailsFragment extends BaseFragment {

    public static final String ID = "MailDetailsFragment";

    private MailEntity mailEntity = null;


    public void setMailEntity(MailEntity entity) {
        mailEntity = entity;
    }

    private TextView title = null;
    private TextView content = null;
    private TextView time = null;


    /**
     * Does nothing while no entity is set. When one is set, onCreateView must already have run,
     * because the three TextViews are only assigned there.
     */
    public void updateView() {
        if (mailEntity != null) {
            title.setText(mailEntity.title);
            content.setText(mailEntity.content);
            time.setText(mailEntity.createTime);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
