/*
 * Shows the user's sign-in details: a consecutive-day count, two formatted text lines, a list of
 * sign-in entries, and a rules button that hands off to the host's listener. onCreateView builds
 * the views and adapter, then asks FunctionManager to refresh sign-in info. The fragment stays
 * registered on the default EventBus from onCreate to onDestroy. Each SignInInfoEvent it receives
 * on the main thread runs updateView, which reads the current values from the UserManager
 * singleton rather than from the event.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.SginInListAdapter;
import com.galririx.cloudcomputer.eventbus.SignInInfoEvent;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgamesdk.view.WrapContentLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignInDetailsFragment extends BaseFragment{

    public static final String ID = "SignInDetailsFragment";

    private TextView continueDaysText = null;

    private TextView textView2 = null;

    private TextView textView3 = null;

    private RecyclerView recyclerView = null;

    private SginInListAdapter sginInListAdapter = null;

    /**
     * Optional host-supplied listener; while it is null, taps on the rule button do nothing.
     */
    private CallBackListener callBackListener = null;

    public interface CallBackListener{
        void onOpenSignRule();
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscription across view
        // re-creation. updateView depends on onCreateView having assigned the views and adapter,
        // so an event only has something to fill once the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout params are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_signin_details_layout, null);

        view.findViewById(R.id.but_sign_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBackListener != null){
                    callBackListener.onOpenSignRule();
                }
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);

        WrapContentLinearLayoutManager page1WrapContentLayoutManager =
                new WrapContentLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(page1WrapContentLayoutManager);
        sginInListAdapter = new SginInListAdapter(getActivity());
        recyclerView.setAdapter(sginInListAdapter);
        continueDaysText = (TextView) view.findViewById(R.id.text_continue_days);
        textView2 = (TextView) view.findViewById(R.id.text_2);
        textView3 = (TextView) view.findViewById(R.id.text_3);
        // Called only after the views and adapter are assigned, so any SignInInfoEvent that
        // follows finds them in place.
        FunctionManager.getSingFunctionManager(getActivity()).refreshSignInInfo();
        return view;
    }

    /**
     * MAIN thread mode delivers the event on the Android main thread, which updateView needs
     * because it touches views; the event object itself is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSignInInfo(SignInInfoEvent event){
        updateView();
    }

    private void updateView(){
        continueDaysText.setText(getContinueDaysString(UserManager.getSingUserManager().getContinueDays()));
        // Both secondary lines are formatted with the same fixed value 60, not with data from
        // UserManager.
        textView2.setText(getTextView2String(60));
        textView3.setText(getTextView3String(60));
        // The list is replaced with whatever entities UserManager holds at the time of this event.
        sginInListAdapter.setSignInEntities(UserManager.getSingUserManager().getSignInEntities());
    }

    /**
     * Each formatter substitutes its integer into a string resource via String.format; for
     * example, a continue-days count of 3 fills the placeholder with 3.
     */
    private String getContinueDaysString(int d){
        return String.format(getResources().getString(R.string.continuous_sign_in_d_day), d);
    }

    private String getTextView2String(int d){
        return String.format(getResources().getString(R.string.text_2_string), d);
    }

    private String getTextView3String(int d){
        return String.format(getResources().getString(R.string.text_3_string), d);
    }
}
