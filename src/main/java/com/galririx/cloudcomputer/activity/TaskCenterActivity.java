/*
 * Shows a task center made of a seven-column sign-in calendar with a streak counter, a regular
 * task list and a newcomer task list, all loaded by loadData. Network callbacks parse JSON with
 * Gson and post their view updates to the shared GlobalUtils handler. Tapping a task button stores
 * that task in mTaskEntity. The QQ bind listener and the EventBus share, payment and WeChat
 * handlers later read that field to decide which task to advance. A task goes from status 0 (start
 * sharing, recharging or binding) to status 2, and a further tap sends status 1 and reloads its
 * list.
 */
package com.galririx.cloudcomputer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.GridSpacingItemDecoration;
import com.galririx.cloudcomputer.customview.adapter.SginAdapter;
import com.galririx.cloudcomputer.customview.adapter.TaskListAdapter;
import com.galririx.cloudcomputer.customview.adapter.TaskNewListAdapter;
import com.galririx.cloudcomputer.customview.adapter.TaskWelfareListAdapter;
import com.galririx.cloudcomputer.dialog.BindThirdAccountDialog;
import com.galririx.cloudcomputer.dialog.LoadDialog;
import com.galririx.cloudcomputer.dialog.TaskRuleDialog;
import com.galririx.cloudcomputer.entity.PagingEntity;
import com.galririx.cloudcomputer.entity.TaskEntity;
import com.galririx.cloudcomputer.entity.UserSignInEntity;
import com.galririx.cloudcomputer.eventbus.AuthorizationEvent;
import com.galririx.cloudcomputer.eventbus.PaymentEvent;
import com.galririx.cloudcomputer.eventbus.ShareEvent;
import com.galririx.cloudcomputer.eventbus.SignInInfoEvent;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/*
    任务中心
 */
public class TaskCenterActivity extends BaseActivity {

  /**
   * Grid of sign-in day items, filled by mAdapter from UserSignInEntity.getList() in updateData.
   */
  private RecyclerView mRv;
  private TextView mSignDay;
  private SginAdapter mAdapter;
  /**
   * Built in onCreate before loadData runs; iUiListener also uses it once a QQ bind completes.
   */
  private HttpClientManager httpClientManager = null;
  private TextView mSignTv;
  private UserManager userManager;
  private RecyclerView mTaskRv;
  private RecyclerView mTaskNewRv;
  private TaskListAdapter mTaskAdapter;
  private TaskNewListAdapter mTaskNewAdapter;
  /**
   * The task whose button was tapped last, shared by both lists. Bind, share and payment results
   * update whichever task this holds when they arrive.
   */
  private TaskEntity mTaskEntity = null;
  private TextView mBindTextView = null;
  /**
   * Created at the end of onCreate; it is only shown or dismissed after a user action, so nothing
   * touches it before then.
   */
  private LoadDialog loadDialog = null;
  /**
   * Set to true when a type-1 share task starts and back to false when a QQ bind opens;
   * onActivityResult reads it.
   */
  private boolean isShareQQ = false;
  private boolean mIsLoaded = false;
  private TaskWelfareListAdapter mTaskWelfareAdapter;
  //福利任务条目
  private View mWelfareLayout;
  //点击事件判断
  private long lastTime = 0;

  /**
   * Receives the outcome of the Tencent QQ flow; it is passed to openQQBind and to both Tencent
   * calls in onActivityResult.
   */
  private IUiListener iUiListener = new IUiListener() {
    @Override
    public void onComplete(Object o) {
      loadDialog.dismiss();
      // A null result only dismisses the dialog.
      if (o == null) return;
      try {
        JSONObject jsonResponse = (JSONObject) o;
        int ret = jsonResponse.getInt("ret");
        // Only ret 0 reads openid and access_token. Any other value ends here, and a missing key
        // throws the JSONException caught below.
        if (ret == 0) {
          String openID = jsonResponse.getString("openid");
          String accessToken = jsonResponse.getString("access_token");
          // Sends the QQ openid and access token together with the user's token so the QQ account
          // gets bound.
          httpClientManager
              .registerBindQQ(UserManager.getSingUserManager().getToken(), accessToken, openID,
                  new IRequstCallBack() {
                    @Override
                    public void onSuccess(String json) {
                      Result result = GlobalUtils.getInstance().getGson().fromJson
                          (json, new TypeToken<Result>() {
                          }.getType());
                      // Like every network callback in this class, it posts to the shared handler
                      // before showing toasts or changing task state.
                      GlobalUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                          if (result.getCode() == 200) {
                            ToastUtil.showShort(TaskCenterActivity.this, "绑定成功");
                            if (mTaskEntity == null) return;
                            // Moves the newcomer task that was tapped to status 2 (ready to
                            // claim). If no task was tapped, the bind succeeds but no task
                            // changes.
                            updateTaskNewStatus(mTaskEntity.getId(), 2);
                          } else {
                            ToastUtil.showShort(TaskCenterActivity.this, "绑定失败");
                          }
                        }
                      });
                    }

                    @Override
                    public void onFail(int code) {
                      GlobalUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                          ToastUtil.showShort(TaskCenterActivity.this, "绑定失败");
                        }
                      });
                    }
                  });
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onError(UiError uiError) {
      loadDialog.dismiss();
      ToastUtil.showShort(TaskCenterActivity.this, "操作失败");
    }

    @Override
    public void onCancel() {
      loadDialog.dismiss();
      ToastUtil.showShort(TaskCenterActivity.this, "已取消");
    }
  };

  /**
   * Order matters here: initView must run before initData, which styles mSignTv. httpClientManager
   * must exist before loadData sends requests.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_task_center);
    initView();
    initData();
    EventBus.getDefault().register(this);
    httpClientManager = new HttpClientManager();
    loadData();
    initListener();
    loadDialog = new LoadDialog(this);
    ImmersionBar.with(this).reset().transparentStatusBar().init();
  }

  private void initView() {
    findViewById(R.id.back_but).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    findViewById(R.id.task_icon).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showRule(TaskRuleDialog.Rule.TASKRULE);
      }
    });
    findViewById(R.id.sign_rule).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showRule(TaskRuleDialog.Rule.SIGNRULE);
      }
    });
    mSignTv = (TextView) findViewById(R.id.sign_tv);
    mRv = (RecyclerView) findViewById(R.id.rv);
    // Seven columns, with 10 dp converted to pixels as the spacing between grid items.
    GridLayoutManager layoutManager = new GridLayoutManager(this, 7);
    mRv.addItemDecoration(new GridSpacingItemDecoration(7, DisplayTypedValueUtil.dip2px(this, 10),
        false));
    mRv.setLayoutManager(layoutManager);
    mSignDay = (TextView) findViewById(R.id.sign_day);
    mTaskRv = (RecyclerView) findViewById(R.id.task_rv);
    mTaskNewRv = (RecyclerView) findViewById(R.id.task_rv1);
    LinearLayoutManager llManager = new LinearLayoutManager(this);
    mTaskNewRv.setLayoutManager(llManager);
    mTaskNewAdapter = new TaskNewListAdapter();
    mTaskNewRv.setAdapter(mTaskNewAdapter);

    LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
    mTaskRv.setLayoutManager(layoutManager2);
    mTaskAdapter = new TaskListAdapter();
    mTaskRv.setAdapter(mTaskAdapter);
    mAdapter = new SginAdapter();
    mRv.setAdapter(mAdapter);
  }

  /*
      绑定账号dialog
   */
  private void bindAccount() {
    // Dialog offering QQ or WeChat binding, used by newcomer tasks in status 0.
    new BindThirdAccountDialog(this)
        .setOnClickListener(new BindThirdAccountDialog.OnClickListener() {

          @Override
          public void onBindQQ() {
            bindQQ();
          }

          @Override
          public void onBindWX() {
            // This flag is set before WeChat authorization starts, and onBindWx clears it when any
            // AuthorizationEvent arrives.
            UserManager.getSingUserManager().setBindWx(true);
            bindWX();
          }
        }).show();
  }

  private void bindQQ() {
    // Clears the share flag so a bind result is not also routed through handleResultData in
    // onActivityResult.
    isShareQQ = false;
    loadDialog.show();
    // If the QQ flow cannot be opened, the dialog closes at once; otherwise iUiListener closes it.
    if (!FunctionManager.getSingFunctionManager(this).openQQBind(this, iUiListener)) {
      loadDialog.dismiss();
    }
  }

  private void bindWX() {
    loadDialog.show();
    if (!FunctionManager.getSingFunctionManager(this).openWeixinBind(this)) {
      loadDialog.dismiss();
    }
    // WeChat gives this dialog no callback, so the dialog is closed 5000 ms later in every case,
    // even if it was already dismissed because opening failed.
    GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        loadDialog.dismiss();
      }
    }, 5000);
  }

  /*
       展示规则dialog
   */
  private void showRule(TaskRuleDialog.Rule rule) {
    new TaskRuleDialog(this).setData(rule).show();
  }

  private void initData() {
    userManager = UserManager.getSingUserManager();
    // Only FLASE and TRUE are handled; any other state keeps the layout's default look for the
    // button.
    if (userManager.getSignInState() == UserManager.SignInState.FLASE) {
      mSignTv.setTextColor(getResources().getColor(R.color.color_ff804c));
      mSignTv.setBackground(getDrawable(R.drawable.round_shape_32));
      mSignTv.setText("点击签到");
    } else if (userManager.getSignInState() == UserManager.SignInState.TRUE) {
      updateView();
    }
    mSignTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Repeated taps that UtilTool.isFastDoubleClick flags are ignored.
        if(UtilTool.isFastDoubleClick()) return;
        if (userManager.getSignInState() == UserManager.SignInState.FLASE) {
          // Sign-in is handed to FunctionManager; this screen refreshes when a SignInInfoEvent
          // arrives.
          FunctionManager.getSingFunctionManager(TaskCenterActivity.this).signIn();
        } else if (userManager.getSignInState() == UserManager.SignInState.TRUE) {
          ToastUtil.showShort(TaskCenterActivity.this, "已签到");
        }
      }
    });
  }

  /*
      init 监听器
   */
  private void initListener() {
    // mTaskEntity is replaced before the 1500 ms check. For example, with taps at 10000 and 11000
    // ms, the second tap skips doTask but still redirects later share or payment events to the
    // second task.
    mTaskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.task_pay_btn) {
          if (mTaskEntity != null) mTaskEntity = null;
          mTaskEntity = (TaskEntity) adapter.getData().get(position);
          if (System.currentTimeMillis() - lastTime > 1500) {
            lastTime = System.currentTimeMillis();
            doTask();
          }
        }
      }
    });

    mTaskNewAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.task_pay_btn) {
          if (mTaskEntity != null) mTaskEntity = null;
          mTaskEntity = (TaskEntity) adapter.getData().get(position);
          if (System.currentTimeMillis() - lastTime > 1500) {
            lastTime = System.currentTimeMillis();
            doTaskNew();
          }
        }
      }
    });
  }

  /**
   * 更新页面
   */
  private void updateView() {
    mSignTv.setTextColor(getResources().getColor(R.color.color_999999));
    mSignTv.setBackground(getDrawable(R.drawable.round_shape_33));
    mSignTv.setText("已签到");
  }

  /**
   * Starts three independent requests: sign-in info, regular tasks and newcomer tasks. Failures in
   * any of them are ignored.
   */
  private void loadData() {
    httpClientManager.getSignInInfo(UserManager.getSingUserManager().getToken(),
        UserManager.getSingUserManager().getId(), new IRequstCallBack() {
          @Override
          public void onSuccess(String json) {
            final Result<UserSignInEntity> dataList = GlobalUtils.getInstance().getGson().fromJson
                (json, new TypeToken<Result<UserSignInEntity>>() {
                }.getType());
            // A non-200 code leaves the streak text and the calendar as they were.
            if (dataList.getCode() != 200) return;
            GlobalUtils.getInstance().getHandler().post(new Runnable() {
              @Override
              public void run() {
                updateData(dataList.getData());
              }
            });
          }

          @Override
          public void onFail(int code) {

          }
        });
    getTask();
    getTaskNew();
  }

  /*
      获取任务
   */
  private void getTask() {
    // Fetches the regular task page with the user's token.
    httpClientManager.getMissionList(UserManager.getSingUserManager().getToken(), new IRequstCallBack() {
      @Override
      public void onSuccess(String json) {
        final Result<PagingEntity<TaskEntity>> dataList = GlobalUtils.getInstance().getGson().fromJson
            (json, new TypeToken<Result<PagingEntity<TaskEntity>>>() {
            }.getType());
        GlobalUtils.getInstance().getHandler().post(new Runnable() {
          @Override
          public void run() {
            // Records replace the list only when the page is non-empty, so an empty response keeps
            // the items shown before.
            if (dataList.getData() != null && dataList.getData().getRecords().size() != 0) {
              mTaskAdapter.setNewData(dataList.getData().getRecords());
            }
          }
        });

      }

      @Override
      public void onFail(int code) {

      }
    });
  }


  /*
     获取新手任务
 */
  private void getTaskNew() {
    // Same flow as getTask, for the newcomer list.
    httpClientManager.getNewComeTaskList(UserManager.getSingUserManager().getToken(), new IRequstCallBack() {
      @Override
      public void onSuccess(String json) {
        final Result<PagingEntity<TaskEntity>> dataList = GlobalUtils.getInstance().getGson().fromJson
            (json, new TypeToken<Result<PagingEntity<TaskEntity>>>() {
            }.getType());
        GlobalUtils.getInstance().getHandler().post(new Runnable() {
          @Override
          public void run() {
            if (dataList.getData() != null && dataList.getData().getRecords().size() != 0) {
              List<TaskEntity> taskEntityList = dataList.getData().getRecords();
              mTaskNewAdapter.setNewData(taskEntityList);
            }
          }
        });

      }

      @Override
      public void onFail(int code) {

      }
    });
  }

  /*
     新手任务处理点击
 */
  private void doTaskNew() {
    // Status 1 only shows "completed", status 0 opens the bind dialog and status 2 claims the
    // reward by sending status 1. Other values do nothing.
    if (mTaskEntity == null) return;
    if (mTaskEntity.getStatus() == 1) {
      ToastUtil.showShort(this, "已完成");
      return;
    }
    if (mTaskEntity.getStatus() == 0) {
      bindAccount();
    }
    if (mTaskEntity.getStatus() == 2) {
      updateTaskNewStatus(mTaskEntity.getId(), 1);
    }
  }

  /**
   * For status 0, type 1 opens sharing and type 2 opens the voucher or recharge center; other
   * types do nothing. Completion then comes back through ShareEvent or PaymentEvent, which move
   * the task to status 2.
   */
  private void doTask() {
    if (mTaskEntity == null) return;
    if (mTaskEntity.getStatus() == 1) {
      ToastUtil.showShort(this, "已完成");
      return;
    }
    if (mTaskEntity.getStatus() == 0) {
      if (mTaskEntity.getType() == 1) {
        // Marks a share as pending so onActivityResult also passes QQ share result data to
        // handleResultData.
        isShareQQ = true;
        FunctionManager.getSingFunctionManager(this).openSharingCenter(this);
      } else if (mTaskEntity.getType() == 2) {
        FunctionManager.getSingFunctionManager(this).openVoucherCenter1(this);
      }
    }
    if (mTaskEntity.getStatus() == 2) {
      updateTaskStatus(mTaskEntity.getId(), 1);
    }
  }

  //更新任务
  private void updateTaskNewStatus(int id, final int status) {
    // Called with 2 after a bind and with 1 when claiming. After a 200 code, only status 1 shows
    // "claimed", and the newcomer list reloads in either case.
    httpClientManager.changeMissionNewStatus(UserManager.getSingUserManager().getToken(), id,
        status, new IRequstCallBack() {
          @Override
          public void onSuccess(String json) {
            final Result result = GlobalUtils.getInstance().getGson().fromJson(json, new
                TypeToken<Result>() {
                }.getType());
            GlobalUtils.getInstance().getHandler().post(new Runnable() {
              @Override
              public void run() {
                if (result.getCode() != 200) return;
                if (status == 1) {
                  ToastUtil.showShort(TaskCenterActivity.this, "已领取");
                }
                getTaskNew();
              }
            });
          }

          @Override
          public void onFail(int code) {

          }
        });
  }

  //更新任务
  private void updateTaskStatus(int id, final int status) {
    // Same as updateTaskNewStatus but for regular tasks: called with 2 from share and payment
    // events and with 1 from doTask, and it reloads through getTask.
    httpClientManager.changeMissionStatus(UserManager.getSingUserManager().getToken(), id, status,
        new IRequstCallBack() {
          @Override
          public void onSuccess(String json) {
            final Result result = GlobalUtils.getInstance().getGson().fromJson(json, new
                TypeToken<Result>() {
                }.getType());
            GlobalUtils.getInstance().getHandler().post(new Runnable() {
              @Override
              public void run() {
                if (result.getCode() != 200) return;
                if (status == 1) {
                  ToastUtil.showShort(TaskCenterActivity.this, "已领取");
                }
                getTask();
              }
            });

          }

          @Override
          public void onFail(int code) {

          }
        });
  }

  private void updateData(UserSignInEntity data) {
    // For 12 days the text is 8 characters long, so the span covers indexes 5 to 7, which is "12".
    String str = String.format("已连续签到%d天", data.getContinueDays());
    SpannableStringBuilder builder = new SpannableStringBuilder(str);
    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
    // 高亮天数（位于前缀与末尾的“天”之间）
    builder.setSpan(redSpan, 5, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    mSignDay.setText(builder);
    // The calendar items are replaced by the server's list on every load.
    mAdapter.setNewData(data.getList());
    // A false value leaves the button as it is; it never switches back to the unsigned style here.
    if (data.isSign()) { //已经签到
      updateView();
    }
  }

  /**
   * Switches the button to the signed style at once, then reloads the streak, the calendar and
   * both task lists.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUpdateSignInInfo(SignInInfoEvent event) { //签到
    updateView();
    loadData();
  }

  //分享
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUpdateShare(ShareEvent event) {
    // Any share event moves the current task to status 2, whatever its type.
    if (mTaskEntity == null) return;
    updateTaskStatus(mTaskEntity.getId(), 2);
  }

  //支付callback
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPayment(PaymentEvent event) {
    // Only a successful payment advances the task; a failed one leaves it unchanged.
    if (event.isPaymentOK) {
      if (mTaskEntity == null) return;
      updateTaskStatus(mTaskEntity.getId(), 2);
    }
  }

  //微信过来
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBindWx(AuthorizationEvent event) {
    // The WeChat bind flag is cleared for every event type, but only LOGIN_OK advances the tapped
    // newcomer task.
    UserManager.getSingUserManager().setBindWx(false);
    if (mTaskEntity == null) return;
    if (event.type == AuthorizationEvent.Type.LOGIN_OK) {
      updateTaskNewStatus(mTaskEntity.getId(), 2);
    }
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Every result is first handed to the Tencent SDK with iUiListener. For request code 11101 with
   * RESULT_OK, the data also goes to handleResultData, subject to the share check below.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
    if (requestCode == 11101) {
      if (resultCode == RESULT_OK) {
        // The extra result handling for this request code runs only after a type-1 share task was
        // started and no QQ bind has been opened since.
        if (!isShareQQ) return;
        Tencent.handleResultData(data, iUiListener);
      }
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
