/*
 * Shows the user's invite count and profit and offers three actions: opening the wealth module,
 * showing the reward rules dialog and sharing an invite link. onCreateView shows the stored
 * values, which are zero at first, and calls getUserShareInfo. Its success callback stores the
 * count, profit, share code and link in fields and refreshes the two numbers on the UI thread. The
 * invite button depends on that reply: until mShareLink is set, it only shows a toast.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.dialog.RewardRuleDialog;
import com.galririx.cloudcomputer.dialog.SharingDialog;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SharingCenterFragment extends BaseFragment implements View.OnClickListener {

    public static final String ID = "SharingCenterFragment";
    enum SelectType
    {
        NULL,
    }



    private SelectType selectType = SelectType.NULL;
    /**
     * Stays null until a successful share-info reply; onClick checks it before opening the sharing
     * dialog.
     */
    private String mShareLink = null;
    private String mShareCode = null;
    private int inviteNum = 0;

    /**
     * Shown through String.valueOf, so 12.5 appears as "12.5" and 3 as "3.0".
     */
    private double profit = 0;


    private TextView textNumber1 = null;
    private TextView textNumber2 = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sharing_center_layout,null);

        view.findViewById(R.id.but_invitation_friend).setOnClickListener(this);
        view.findViewById(R.id.but_reward_rule).setOnClickListener(this);
        view.findViewById(R.id.but_my_profit).setOnClickListener(this);


        textNumber1 = view.findViewById(R.id.text_number_1);
        textNumber2 = view.findViewById(R.id.text_number_2);

        // On first creation these show 0 and 0.0; if the view is rebuilt, they show the last
        // fetched values until the new reply arrives.
        textNumber1.setText(String.valueOf(inviteNum));
        textNumber2.setText(String.valueOf(profit));
        getUserShareInfo();

        return view;
    }


    private void getUserShareInfo()
    {
        FunctionManager.getSingFunctionManager(getActivity()).getUserShareInfo(new IRequstCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // Only code 200 updates anything; other codes leave the fields and the display
                    // unchanged.
                    if(code == 200)
                    {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // All four fields are written on the callback's thread, before the UI
                        // runnable reads the two numbers.
                        inviteNum = jsonObject1.getInt("inviteNum");
                        profit = jsonObject1.getDouble("profit");
                        mShareCode = jsonObject1.getString("shareCode");
                        mShareLink = jsonObject1.getString("shareLink");

                        // The text views are changed only inside this runnable, run through the
                        // activity's UI thread.
                        UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                textNumber1.setText(String.valueOf(inviteNum));
                                textNumber2.setText(String.valueOf(profit));
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failure leaves mShareLink as it was, so if it never loaded, the invite button
            // keeps showing the toast.
            @Override
            public void onFail(int code) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Handles each of the three buttons registered in onCreateView by view id.
        if(id == R.id.but_my_profit)
        {
            FunctionManager.getSingFunctionManager(getContext()).openWealthModule(getActivity());
        }else if(id == R.id.but_reward_rule)
        {
            new RewardRuleDialog(getActivity()).show();
        }else if(id == R.id.but_invitation_friend)
        {
            // 邀请好友
            if(mShareLink != null)
            {
                // The link and code are set together by the same reply, so a non-null link comes
                // with the code from that reply.
                new SharingDialog(getActivity(),mShareLink,mShareCode).show();
            }else {
                Toast.makeText(getActivity(),R.string.string_27,Toast.LENGTH_LONG).show();
            }
        }

    }
}
