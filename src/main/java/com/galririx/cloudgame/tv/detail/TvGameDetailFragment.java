/*
 * Shows one game's detail page. onCreateView reads the game id, wires the views and two horizontal
 * rows, then getData starts two requests. The game-info request fills mGameDetailBean and the text
 * and logo fields, and the other request fills the recommendation row. The photo row gets five
 * URLs up front, and each focused photo is shown large in imgShow. Pressing start launches the
 * game only once info has loaded, and sends users who are not logged in to the login screen.
 */
package com.galririx.cloudgame.tv.detail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.OnChildViewHolderSelectedListener;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.entity.GameAppEntity;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.entity.NetBarAppEntity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgame.tv.base.TvBaseFragment;
import com.galririx.cloudgame.tv.login.TvLoginActivity;
import com.galririx.cloudgame.tv.util.LogUtils;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class TvGameDetailFragment extends TvBaseFragment {

    HorizontalGridView hgvPhoto;
    HorizontalGridView hgvGuess;
    ArrayObjectAdapter mPhotoAdapter;
    ArrayObjectAdapter mGuessAdapter;

    ImageView imgShow;
    View startLayout;
    ImageView imgGameIcon;

    TextView tvStarPoint;
    TextView tvGameName1;
    TextView tvGameName2;
    TextView tvDescription1;
    TextView tvDescription2;

    TextView tvOperate;
    TextView tvSaveMode;
    TextView tvFrom;
    TextView tvUpTime;
    TextView tvDeveloper;
    TextView tvSeller;
    TextView tvLabels;

    /**
     * Set from the fragment arguments in initViews, then used for every request and image URL.
     */
    String mGameId;
    /**
     * Stays null until the game-info request returns code 200; setGameInfoView and startPlay both
     * return early while it is null.
     */
    GameAppEntity mGameDetailBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_tv_game_detail, container, false);
        // initViews must run before getData, since getData reads mGameId and fills mGuessAdapter.
        initViews(contentView);
        getData();
        return contentView;
    }

    void initViews(View contentView) {
        // The hosting activity supplies this key; a fragment created without arguments fails here.
        mGameId = getArguments().getString("gameId");
        LogUtils.d("mGameId==" + mGameId);

        imgShow = contentView.findViewById(R.id.imgShow);
        startLayout = contentView.findViewById(R.id.startLayout);

        hgvPhoto = contentView.findViewById(R.id.hgv_photos);
        hgvGuess = contentView.findViewById(R.id.hgv_guess);

        imgGameIcon = contentView.findViewById(R.id.imgGameIcon);
        tvStarPoint = contentView.findViewById(R.id.tvStarPoint);
        tvDescription1 = contentView.findViewById(R.id.tvDescription1);
        tvDescription2 = contentView.findViewById(R.id.tvDescription2);
        tvGameName1 = contentView.findViewById(R.id.tvGameName1);
        tvGameName2 = contentView.findViewById(R.id.tvGameName2);
        tvOperate = contentView.findViewById(R.id.tvOperate);
        tvSaveMode = contentView.findViewById(R.id.tvSaveMode);
        tvFrom = contentView.findViewById(R.id.tvFrom);
        tvUpTime = contentView.findViewById(R.id.tvUpTime);
        tvDeveloper = contentView.findViewById(R.id.tvDeveloper);
        tvSeller = contentView.findViewById(R.id.tvSeller);
        tvLabels = contentView.findViewById(R.id.tvLabels);

        GameDetailPhotoPresenter photoPresenter = new GameDetailPhotoPresenter();
        mPhotoAdapter = new ArrayObjectAdapter(photoPresenter);
        List<String> listPhotos = new ArrayList<>();
        // Always builds five URLs; the format receives the game id twice and a 1-based index, so i
        // = 0 gives index 1 and i = 4 gives index 5.
        for (int i = 0; i < 5; i++) {
            listPhotos.add(String.format(HttpClient.URL_BASE_FILE_BANNER_GAME, mGameId, mGameId, i + 1));
        }
        mPhotoAdapter.addAll(0, listPhotos);
        ItemBridgeAdapter photoAdapter = new ItemBridgeAdapter(mPhotoAdapter);
        hgvPhoto.setAdapter(photoAdapter);
        // A single row makes this a horizontally scrolling strip.
        hgvPhoto.setNumRows(1);
        hgvPhoto.setHorizontalSpacing((int) getResources().getDimension(R.dimen.x12));

        // Passing the activity lets a recommendation click finish this detail screen after opening
        // the next one.
        GameDetailGuessPresenter guessPresenter = new GameDetailGuessPresenter(getActivity());
        mGuessAdapter = new ArrayObjectAdapter(guessPresenter);

        ItemBridgeAdapter guessAdapter = new ItemBridgeAdapter(mGuessAdapter);
        hgvGuess.setAdapter(guessAdapter);
        hgvGuess.setNumRows(1);
        hgvGuess.setHorizontalSpacing((int) getResources().getDimension(R.dimen.x20));

        // position indexes mPhotoAdapter directly, so each newly selected thumbnail reloads the
        // large preview image.
        hgvPhoto.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                String url = (String) mPhotoAdapter.get(position);
                Glide.with(getContext()).load(url).into(imgShow);
            }
        });
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlay();
            }
        });
        // Initial focus goes to the start button so the remote's select key starts play.
        startLayout.requestFocus();
        Log.i("FunctionManager","checkGameIsRuning() is call");
    }

    void setGameInfoView() {
        // Skips the update when data has not loaded or the fragment is no longer attached when the
        // callback arrives.
        if(mGameDetailBean==null || getActivity()==null){
            return;
        }
        // The logo URL takes the game id twice; corners are rounded with radius 4 and margin 0.
        Glide.with(this).load(String.format(HttpClient.URL_BASE_FILE_LOGO, mGameDetailBean.getId(), mGameDetailBean.getId())).
                bitmapTransform(new RoundedCornersTransformation(getActivity(), 4, 0,
                        RoundedCornersTransformation.CornerType.ALL)).into(imgGameIcon);
        tvStarPoint.setText(String.valueOf(mGameDetailBean.getPoint()));
        tvGameName1.setText(mGameDetailBean.getName());
        tvGameName2.setText(mGameDetailBean.getEnglishName());
        tvDescription1.setText(mGameDetailBean.getDescription());
        tvDescription2.setText(mGameDetailBean.getIntroduction());
        tvOperate.setText(mGameDetailBean.getControlMode());//操作模式
        tvSaveMode.setText(mGameDetailBean.getArchiveMode());//存档方式
        // Type 0 shows "移动端" and type 1 shows "PC端"; any other value leaves tvFrom unchanged.
        if (mGameDetailBean.getType() == 0) {//游戏来源
            tvFrom.setText("移动端");
        } else if (mGameDetailBean.getType() == 1) {
            tvFrom.setText("PC端");
        }
        tvUpTime.setText(mGameDetailBean.getCreateTime());
        tvDeveloper.setText(mGameDetailBean.getDeveloper());
        tvSeller.setText(mGameDetailBean.getPublisher());
        tvLabels.setText(getLabelText());
    }

    /**
     * Joins the tags with "、", so {"A","B","C"} gives "A、B、C"; null or empty tags give an empty
     * string.
     */
    private String getLabelText(){
        StringBuffer buffer = new StringBuffer();
        String[] labels = mGameDetailBean.getTags();
        if(labels!=null){
            for(int i = 0;i<labels.length;i++){
                if(i>0){
                    buffer.append("、");
                }
                buffer.append(labels[i]);
            }
        }
        return buffer.toString();
    }

    /**
     * Sends two independent requests whose responses may arrive in either order, because each one
     * touches only its own views.
     */
    private void getData() {
        HttpClientManager httpManager = new HttpClientManager();
        httpManager.getGameInfo(mGameId, new IRequstCallBack() {
            @Override
            public void onSuccess(String succesJson) {
                TypeToken<Result<GameAppEntity>> typeToken = new TypeToken<Result<GameAppEntity>>() {
                };
                // JSON is parsed on the callback's thread, and the view update is then posted to
                // the shared handler.
                final Result<GameAppEntity> result = GlobalUtils.getInstance().getGson().fromJson(succesJson, typeToken.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 200 is applied; other codes, like onFail, leave the page
                        // without game info.
                        if (result.getCode() == 200) {
                            mGameDetailBean = result.getData();
                            setGameInfoView();
                        }
                    }
                });

            }

            @Override
            public void onFail(int errorCode) {

            }
        });
        httpManager.getGameGuessYouLike(mGameId, new IRequstCallBack() {
            @Override
            public void onSuccess(String succesJson) {
                TypeToken<Result<List<NetBarAppEntity>>> typeToken = new TypeToken<Result<List<NetBarAppEntity>>>() {
                };
                final Result<List<NetBarAppEntity>> result = GlobalUtils.getInstance().getGson().fromJson(succesJson, typeToken.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getCode() == 200) {
                            List<NetBarAppEntity> listGuess = result.getData();
                            // A null list is skipped; otherwise the entries are inserted at the
                            // start of the row.
                            if(listGuess!=null){
                                mGuessAdapter.addAll(0,listGuess);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(int errorCode) {

            }
        });
    }

    /**
     * Compared with mGameDetailBean.getType() in startPlay to choose the device type for the
     * launch.
     */
    private static final int CLOUD_GAME = 1;
    private static final int CLOUD_PC = 3;

    private void startPlay() {
        if (mGameDetailBean == null) {
            return;
        }
        // Repeated quick presses are dropped so one press launches once.
        if (UtilTool.isFastDoubleClick()) {//双击过滤
            return;
        }
        GameEntity entity = new GameEntity();
        entity.gameId = mGameId;
        entity.gameName = mGameDetailBean.getName();
        entity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO, mGameId, mGameId);
        entity.gameTip = mGameDetailBean.getTips();
        // Type 1 gives devType 1 and type 3 gives devType 2; other types assign nothing here.
        if (mGameDetailBean.getType() == CLOUD_GAME) {
            entity.devType = 1;
        } else if (mGameDetailBean.getType() == CLOUD_PC) {
            entity.devType = 2;
        }
        // Without a login, the login screen opens and no game is launched from this press.
        if (!UserManager.getSingUserManager().isLogin()) {//登录
            TvLoginActivity.start();
        } else {//已登录
            FunctionManager.getSingFunctionManager(getActivity()).openCloudGame(getActivity(), entity);
        }
    }
}
