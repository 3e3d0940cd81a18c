/*
 * Builds a game detail screen: it loads the game's info, a "guess you like" list and paged
 * comments over HTTP, and lets the user play, share, post comments, like them, and delete or
 * report them. Each network callback parses its JSON with Gson and posts its view updates through
 * GlobalUtils' handler. gameId, read from the intent, drives every request and the banner image
 * URLs. gameName, deviceType and mGameTips stay at their defaults until getData's response fills
 * them, and startPlay and shareContent read them later. totalComment is seeded once from the first
 * comment page, then adjusted locally on add and delete.
 */
package com.galririx.cloudcomputer.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.BannerViewPager;
import com.galririx.cloudcomputer.customview.GameDetailsView;
import com.galririx.cloudcomputer.customview.MyBehavior;
import com.galririx.cloudcomputer.customview.adapter.CommentListAdapter;
import com.galririx.cloudcomputer.customview.adapter.NetBarBannerAdapter1;
import com.galririx.cloudcomputer.customview.adapter.NetBarBottomAdapter;
import com.galririx.cloudcomputer.dialog.ActionDialog;
import com.galririx.cloudcomputer.dialog.CommentDialog;
import com.galririx.cloudcomputer.dialog.PhotoDialog;
import com.galririx.cloudcomputer.dialog.SharingDialog1;
import com.galririx.cloudcomputer.dialog.ToReportDialog;
import com.galririx.cloudcomputer.entity.CommentEntity;
import com.galririx.cloudcomputer.entity.GameAppEntity;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.entity.NetBarAppEntity;
import com.galririx.cloudcomputer.eventbus.NetBarEvent;
import com.galririx.cloudcomputer.permisson.IAction;
import com.galririx.cloudcomputer.permisson.LoginValid;
import com.galririx.cloudcomputer.permisson.SingleCall;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.AnimationTools;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.GlobalUtils;
import com.galririx.cloudgamesdk.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Also receives banner image taps through NetBarBannerAdapter1.IOnItemClickListener and shows them
 * in a reused PhotoDialog.
 */
public class GameDetailsActivity extends BaseActivity implements NetBarBannerAdapter1.IOnItemClickListener {

    HttpClientManager httpClientManager;

    private NetBarBannerAdapter1 mBannerAdapter;
    private TextView mCommentNumberTv;
    private CommentListAdapter mMainAdapter;

    private NetBarBottomAdapter barBottomAdapter;

    /**
     * Stays null if the intent has no "id" extra, and is then formatted into URLs and sent with
     * requests as null.
     */
    private String gameId = null;
    private String gameName = null;
    /**
     * Game type from the info response: 1 becomes devType 1 in startPlay and 3 becomes devType 2.
     * Any other value leaves devType at the GameEntity default.
     */
    private int deviceType = 1;
    private RecyclerView mMainRv;
    private RecyclerView mBannerRv;
    private GameDetailsView mGameDetailsView;
    /**
     * One-based comment page. It is incremented before a load-more request and rolled back if that
     * request fails.
     */
    private int mCurrentPage = 1;
    private LinearLayout mGamePlay;
    private LinearLayout mGameComment;
    private TextView mTitleName;
    /**
     * Set after the first successful comment page, so the server total is copied into totalComment
     * only once.
     */
    private boolean isFirst = false;
    /**
     * Count shown in the comment header as "(n)". After seeding it changes only by local add and
     * delete, never going below 0.
     */
    private int totalComment = 0;
    private String mGameTips = null;
    private long lastTime = 0;
    private PhotoDialog photoDialog = null;

    /**
     * Numeric codes that match the deviceType values compared in startPlay.
     */
    private static final int CLOUD_GAME = 1;
    private static final int CLOUD_PC = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowStatusBarColor(this);
        setContentView(R.layout.activity_game_details);
        // Pans the window to keep a focused input visible instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        gameId = getIntent().getStringExtra("id");
        httpClientManager = new HttpClientManager();
        // initView must run before getData, because getData's callbacks write into
        // mGameDetailsView, mTitleName and mCommentNumberTv, which initView creates or looks up.
        initView();
        initBack();
        // Needs gameId set first, since the banner URLs are built from it.
        initBanner();
        getData();
    }

    private void initView() {
        mMainRv = findViewById(R.id.gamelist_view);
        mMainRv.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mMainAdapter = new CommentListAdapter();
        mMainRv.setAdapter(mMainAdapter);

        mGameDetailsView = new GameDetailsView(this);
        // Header order matters: the details view is added first and the comment-count header
        // second, so the first comment appears as the third row of the list.
        mMainAdapter.addHeaderView(mGameDetailsView);

        View header = LayoutInflater.from(this).inflate(R.layout.comment_layout, null, false);
        Log.d(TAG,"MyApplication.CHANNEL_ID="+MyApplication.CHANNEL_ID);
        // An exact string match on MyApplication.CHANNEL_ID hides the comment-count header.
        // INVISIBLE keeps the header's space in the layout.
        if("c892ba238c98835d4d53a3faed43ee52".compareTo(MyApplication.CHANNEL_ID) == 0){
            header.setVisibility(View.INVISIBLE);
        }
        mCommentNumberTv = header.findViewById(R.id.number);
        mMainAdapter.addHeaderView(header);

        mGamePlay = findViewById(R.id.game_play);
        mGameComment = findViewById(R.id.game_comment);
        // The same channel match also hides the write-comment button.
        if("c892ba238c98835d4d53a3faed43ee52".compareTo(MyApplication.CHANNEL_ID) == 0){
            mGameComment.setVisibility(View.INVISIBLE);
        }

        // One behavior instance is shared by both title bars, so any state it keeps is shared too.
        MyBehavior myBehavior = new MyBehavior();

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) findViewById(R.id.home_title_view).getLayoutParams();
        layoutParams.setBehavior(myBehavior);
        layoutParams = (CoordinatorLayout.LayoutParams) findViewById(R.id.home_title_view2).getLayoutParams();
        layoutParams.setBehavior(myBehavior);

        mTitleName = findViewById(R.id.title_name);

        mGameDetailsView.getHeadMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sticky post keeps the event available to a subscriber that registers after
                // this activity finishes. The 500 ms delay gives the post time to go out before
                // finish().
                EventBus.getDefault().postSticky(new NetBarEvent());
                GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        });
        mGamePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a rapid second tap so two cloud sessions are not opened.
                if (UtilTool.isFastDoubleClick())
                    return;
                startPlay();
            }
        });

        mMainAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced at once, but the request runs 2000 ms later and reads the
                // field again. If a request fails meanwhile, the rollback in getCommentByPage
                // changes which page that request fetches.
                mCurrentPage++;
                GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCommentByPage(mCurrentPage);
                    }
                }, 2000);
            }
        }, mMainRv);
        mMainAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position given here indexes the adapter's data list, which excludes the two
                // header views.
                CommentEntity.RecordsBean recordsBean = (CommentEntity.RecordsBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.comment_like:
                        // A like needs a logged-in user. Otherwise the login screen opens and
                        // nothing else happens.
                        if (!FunctionManager.getSingFunctionManager(GameDetailsActivity.this).isLogin()) {
                            FunctionManager.getSingFunctionManager(GameDetailsActivity.this).openLogin(GameDetailsActivity.this);
                            return;
                        }
                        AnimationTools.scale(view, new AnimationTools.AnimationListener() {
                            @Override
                            public void onAnimationEnd() {
                                // Toggles the state: a liked value of 0 sends likeState 1, and any
                                // other value sends 0. The request runs after the scale animation
                                // ends.
                                if (recordsBean.getLiked() == 0) {
                                    // do like
                                    commentLike(recordsBean.getId(), 1);
                                } else {
                                    commentLike(recordsBean.getId(), 0);
                                }
                                mMainAdapter.notifyItemChanged(position + 1, recordsBean);
                            }
                        });
                        break;
                    case R.id.comment_more:
                        reportAction(recordsBean, position);//调出删除或举报功能
                        break;
                    default:
                        break;
                }
            }
        });

        mGameComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editComment();
            }
        });
    }

    /**
     * Sends the like or unlike request. Both callbacks are empty, so the outcome is not shown to
     * the user.
     */
    private void commentLike(int commentId, int likeState) {
        httpClientManager.likeComment(UserManager.getSingUserManager().getToken(), commentId, likeState, new IRequstCallBack() {

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(int code) {

            }
        });
    }

    /**
     * Offers delete to the comment's owner and report to anyone else. A logged-out user is sent to
     * login first.
     */
    private void reportAction(CommentEntity.RecordsBean recordsBean, int position) {
        if (!FunctionManager.getSingFunctionManager(this).isLogin()) {
            FunctionManager.getSingFunctionManager(this).openLogin(this);
            return;
        }
        String userId = UserManager.getSingUserManager().getId();
        String commentOwner = recordsBean.getOwnerId();
        ActionDialog dialog = new ActionDialog(GameDetailsActivity.this);
        // Compares the current user's id with the comment's owner id to choose the action.
        if (userId.equals(commentOwner)) {
            dialog.setData("删除评论");
            dialog.setOnClickListener(new ActionDialog.OnClickListener() {
                @Override
                public void onConfirm() {
                    httpClientManager.deleteComment(UserManager.getSingUserManager().getToken(), recordsBean.getId(), new IRequstCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            Result resultEntity = GlobalUtils.getInstance().getGson().fromJson(result, new TypeToken<Result>() {
                            }.getType());
                            GlobalUtils.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (resultEntity.getCode() == 200) {
                                        // Decrements, then clamps at 0, so extra deletes cannot
                                        // show a negative count.
                                        totalComment = totalComment - 1;
                                        if (totalComment < 0) {
                                            totalComment = 0;
                                        }
                                        mCommentNumberTv.setText(String.format("(%d)", totalComment));
                                        // Removes by the position captured at tap time, then
                                        // refreshes the whole list.
                                        mMainAdapter.getData().remove(position);
                                        mMainAdapter.notifyDataSetChanged();
                                        Toast.makeText(GameDetailsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(GameDetailsActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode) {

                        }
                    });
                }
            });
        } else {
            dialog.setData("举报评论");
            dialog.setOnClickListener(new ActionDialog.OnClickListener() {
                @Override
                public void onConfirm() {
                    reportDialog(recordsBean);
                }
            });
        }

        dialog.show();
    }

    private void reportDialog(CommentEntity.RecordsBean recordsBean) {
        // The report request is sent only after the user confirms inside ToReportDialog. The
        // result is shown as a toast once the response code is checked.
        ToReportDialog toReportDialog = new ToReportDialog(GameDetailsActivity.this).setData(recordsBean, new ToReportDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                httpClientManager.reportComment(UserManager.getSingUserManager().getToken(), recordsBean.getId(), new IRequstCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Result resultEntity = GlobalUtils.getInstance().getGson().fromJson(result, new TypeToken<Result>() {
                        }.getType());
                        GlobalUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (resultEntity.getCode() == 200) {
                                    Toast.makeText(GameDetailsActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(GameDetailsActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(int errCode) {

                    }
                });
            }
        });
        toReportDialog.show();
    }

    private void editComment() {
        // Wraps editCommentDialog as an action, attaches a LoginValid check bound to this
        // activity, and runs it through SingleCall.
        SingleCall.getInstance().addAction(new IAction() {
            @Override
            public void doAction() {
                editCommentDialog();
            }
        }).addValid(new LoginValid(this)).doCall();
    }

    private void editCommentDialog() {

        // Allows one comment per 3*60*1000 = 180000 ms from the last successful post. For example,
        // a retry 120000 ms after posting gives 120000 <= 180000 and shows the "too frequent"
        // toast.
        if((System.currentTimeMillis() - SharedPreferencesTools.getSpTool().getLong("comment_time")) <= 3*60*1000){
            Toast.makeText(this, "评论过于频繁,稍后再试", Toast.LENGTH_SHORT).show();
        }else{
            CommentDialog commentDialog = new CommentDialog(this);
            commentDialog.show();
            commentDialog.setOnClickListener(new CommentDialog.OnClickListener() {
                @Override
                public void onCommentContent(String content) {
                    // Blank input is rejected locally, with no request sent.
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(GameDetailsActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // do comment request
                        addComment(content);
                    }
                }
            });
        }
    }


    private void addComment(String content) {
        // Uses a fresh HttpClientManager rather than the httpClientManager field.
        new HttpClientManager().createComment(UserManager.getSingUserManager().getToken(),
                gameId, content, new IRequstCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Result<CommentEntity.RecordsBean> resultEntity = GlobalUtils.getInstance().getGson().fromJson(result, new TypeToken<Result<CommentEntity.RecordsBean>>() {
                        }.getType());
                        GlobalUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (resultEntity.getCode() == 200) {
                                    // The timestamp is stored only when the server returns 200, so
                                    // a failed post does not start the cooldown.
                                    SharedPreferencesTools.getSpTool().putLong("comment_time", System.currentTimeMillis());
                                    totalComment = totalComment + 1;
                                    mCommentNumberTv.setText(String.format("(%d)", totalComment));
                                    CommentEntity.RecordsBean mData = resultEntity.getData();
                                    // Fills the author fields from the local user profile before
                                    // the record is shown.
                                    mData.setNickName(UserManager.getSingUserManager().getNickName());
                                    mData.setImage(UserManager.getSingUserManager().getUserIconUrl());
                                    mData.setVip(UserManager.getSingUserManager().getVip());
                                    // Inserts at data index 0, so the new comment appears directly
                                    // below the two headers.
                                    mMainAdapter.addData(0, mData);
                                    Toast.makeText(GameDetailsActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(GameDetailsActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(int errCode) {

                    }

                });
    }

    private void startPlay() {
        GameEntity gameEntity = new GameEntity();
        gameEntity.gameId = gameId;
        gameEntity.gameName = gameName;
        // The logo URL template receives gameId twice.
        gameEntity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO, gameId, gameId);
        gameEntity.gameTip = mGameTips;
        // Before getData's response arrives, deviceType is still 1, so an early tap launches as a
        // cloud game.
        if(deviceType == 1){ //云游戏
            gameEntity.devType = 1;
        }else if(deviceType == 3){  //云电脑
            gameEntity.devType = 2;
        }

        FunctionManager.getSingFunctionManager(this).openCloudGame(this, gameEntity);
    }

    private void initBack() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        findViewById(R.id.title_back1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        //分享
        findViewById(R.id.title_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareContent();
            }
        });

        findViewById(R.id.title_share1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareContent();
            }
        });
    }

    private void initBanner() {
        // The pager is stopped, so it does not auto-advance and changes page only by swipe or a
        // thumbnail tap.
        BannerViewPager banner = findViewById(R.id.banner);
        mBannerAdapter = new NetBarBannerAdapter1(this,this);
        banner.setAdapter(mBannerAdapter);
        banner.stop();

        mBannerRv = findViewById(R.id.banner_view);
        // The thumbnail strip is hidden but still kept in sync with the pager.
        mBannerRv.setVisibility(View.GONE);
        barBottomAdapter = new NetBarBottomAdapter();
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        wrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBannerRv.setLayoutManager(wrapContentLinearLayoutManager);
        mBannerRv.setAdapter(barBottomAdapter);

        barBottomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // A thumbnail tap marks itself selected and moves the pager. onPageSelected then
                // scrolls the strip and sets the same position again.
                barBottomAdapter.setPos(position);
                banner.setCurrentItem(position);
            }
        });

        banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                mBannerRv.smoothScrollToPosition(position);
                barBottomAdapter.setPos(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        List<String> netBarEntities = new ArrayList<>();
        // Always exactly five image URLs, numbered 1 to 5 and built from gameId.
        for (int i = 0; i < 5; i++) {
            netBarEntities.add(String.format(HttpClient.URL_BASE_FILE_BANNER_GAME, gameId, gameId, i + 1));
        }
        // The cast holds because the list was created as an ArrayList.
        mBannerAdapter.setDatas((ArrayList<String>) netBarEntities);
        barBottomAdapter.setNewData(netBarEntities);
    }

    private void shareContent() {
        if (!FunctionManager.getSingFunctionManager(this).isLogin()) {
            FunctionManager.getSingFunctionManager(this).openLogin(this);
            return;
        }
        // Requires login, since the share link carries the user's share code. The title is read
        // from mTitleName, which is empty until getData sets it.
        SharingDialog1 sharingDialog1 = new SharingDialog1(this, "https://games.example/share.html?id=" + gameId + "&shareCode=" + UserManager.getSingUserManager().getShareCode(), mTitleName.getText().toString(), gameId);
        sharingDialog1.show();
    }

    /**
     * 设置窗口状态栏背景色
     */
    private void setWindowStatusBarColor(Activity activity) {
        try {
            // setStatusBarColor exists from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
            // for the color to be drawn.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#000000"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCommentByPage(int currentPage) {
        // Both branches yield getToken(), so a logged-out user's null token is passed on as is.
        String token = UserManager.getSingUserManager().getToken() == null ? null : UserManager.getSingUserManager().getToken();
        httpClientManager.getCommentList(token, gameId, currentPage, new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                Result<CommentEntity> resultEntity = GlobalUtils.getInstance().getGson().fromJson(result, new TypeToken<Result<CommentEntity>>() {
                }.getType());
                // With no data or no records, nothing is posted, and the adapter's load-more state
                // is left unchanged.
                if (resultEntity.getData() != null && resultEntity.getData().getRecords() != null) {
                    int pages = resultEntity.getData().getPages();
                    int total = resultEntity.getData().getTotal();
                    GlobalUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFirst) {
                                totalComment = total;
                                mCommentNumberTv.setText(String.format("(%d)", totalComment));
                                isFirst = true;
                            }
                            // Compares the field mCurrentPage, not the parameter, with the page
                            // count. For example, with pages = 3, page 3 calls loadMoreEnd and
                            // pages 1 and 2 call loadMoreComplete.
                            if (mCurrentPage >= pages) {
                                mMainAdapter.addData(resultEntity.getData().getRecords());
                                mMainAdapter.loadMoreEnd();
                            } else {
                                mMainAdapter.addData(resultEntity.getData().getRecords());
                                mMainAdapter.loadMoreComplete();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(int errCode) {
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Rolls back only for a later page. For example, if page 3 fails,
                        // mCurrentPage returns to 2, and the next load-more request asks for 3
                        // again. A first-page failure changes nothing.
                        if (currentPage > 1) {
                            mCurrentPage = currentPage - 1;
                            mMainAdapter.loadMoreFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts three independent requests whose callbacks can finish in any order. Each one updates
     * its own part of the screen.
     */
    private void getData() {
        httpClientManager.getGameInfo(gameId, new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                final Result<GameAppEntity> resultEntity = GlobalUtils.getInstance().getGson().fromJson(result, new TypeToken<Result<GameAppEntity>>() {
                }.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Fields update only on code 200. On any other code the title stays empty
                        // and playback keeps the defaults.
                        if (resultEntity.getCode() == 200) {
                            mGameDetailsView.init(resultEntity.getData());
                            gameName = resultEntity.getData().getName();
                            deviceType = resultEntity.getData().getType();
                            // A null tips value keeps the previous mGameTips instead of clearing
                            // it.
                            if (resultEntity.getData().getTips() != null){
                                mGameTips = resultEntity.getData().getTips();
                            }
                            mTitleName.setText(gameName);
                        }
                    }
                });
            }

            @Override
            public void onFail(int errCode) {

            }
        });

        httpClientManager.getGameGuessYouLike(gameId, new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                Result<List<NetBarAppEntity>> resultEntity = GlobalUtils.getInstance().getGson().fromJson(result, new TypeToken<Result<List<NetBarAppEntity>>>() {
                }.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultEntity.getCode() == 200) {
                            // An empty list leaves the "guess you like" section uninitialized.
                            if (resultEntity.getData().size() > 0) {
                                mGameDetailsView.initGuessYouLike(resultEntity.getData());
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(int errCode) {

            }
        });

        // The same channel match that hides the comment UI also skips the first comment request.
        if("c892ba238c98835d4d53a3faed43ee52".compareTo(MyApplication.CHANNEL_ID) != 0){
            getCommentByPage(mCurrentPage);
        }
    }

    /**
     * Creates the dialog once and reuses it, setting it each time to the banner's URL list and the
     * tapped index.
     */
    @Override
    public void onItemClick(int position) {
        if (photoDialog == null) {
            photoDialog = new PhotoDialog(this);
        }
        photoDialog.setData(mBannerAdapter.getDatas(), position);
        photoDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog when the activity is destroyed, so it does not outlive the
        // activity, and drops the reference.
        if (photoDialog != null) {
            photoDialog.dismiss();
            photoDialog = null;
        }
    }
}
