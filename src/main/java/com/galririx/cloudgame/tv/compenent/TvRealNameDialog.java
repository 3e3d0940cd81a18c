/*
 * Real-name verification dialog. It checks that a name and an ID number are filled in and that the
 * number fits a fixed 18-character pattern. It then sends both, with the user token, to the server
 * while a LoadDialog is showing. A JSON code of 200 marks the user as verified in UserManager and
 * closes the dialog. Any other code, a JSON parse error or a request failure keeps the dialog open
 * and shows a failure toast.
 */
package com.galririx.cloudgame.tv.compenent;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.dialog.LoadDialog;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.tool.GlobalUtils;
import com.galririx.cloudgamesdk.view.dialog.TvBaseDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TvRealNameDialog extends TvBaseDialog {
   private View dialogView;
   EditText et_name;
   EditText et_id;
   TextView but_1;
   TextView but_2;
   Context mContext;

   public TvRealNameDialog(Context context) {
      super(context, R.style.TvDialogStyle);
      mContext = context;
      init(context);
   }

   private void init(Context context) {
      dialogView = View.inflate(context, R.layout.dialog_tv_real_name, null);
      initViews(dialogView);
      setContentView(dialogView);
      setCancelable(true);
      setCanceledOnTouchOutside(true);
   }

   void initViews(View dialogView) {
      et_name = (EditText) dialogView.findViewById(R.id.et_name);
      et_id = (EditText) dialogView.findViewById(R.id.et_id);

      but_1 = (TextView) dialogView.findViewById(R.id.but_1);
      but_2 = (TextView) dialogView.findViewById(R.id.but_2);

      but_1.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });

      but_2.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            realNameAuth();
         }
      });

   }

   private void realNameAuth() {
      String name = et_name.getText().toString().trim();
      String id_card = et_id.getText().toString().trim();
      // The fields are trimmed first, so whitespace-only input is rejected here before the pattern
      // check.
      if (name.equals("") || id_card.equals("")) {
         ToastUtil.showShort(mContext, "姓名和身份证不能为空");
         return;
      }
      if (!checkCardId(id_card)) {
         ToastUtil.showShort(mContext, "身份证格式不正确");
         return;
      }
      // Each of the three reply paths below dismisses this LoadDialog through the GlobalUtils
      // handler before showing its toast.
      final LoadDialog loadDialog = new LoadDialog(mContext);
      loadDialog.show();
      HttpClientManager httpClientManager = new HttpClientManager();
      httpClientManager.realNameAuth(UserManager.getSingUserManager().getToken(), id_card, name, new IRequstCallBack() {
         @Override
         public void onSuccess(String s) {
            try {
               JSONObject jsonObject = new JSONObject(s);
               // Only the numeric code field decides the outcome. The code is read before posting
               // so the Runnable captures a final value.
               final int code = jsonObject.getInt("code");
               GlobalUtils.getInstance().getHandler().post(new Runnable() {
                  @Override
                  public void run() {
                     loadDialog.dismiss();
                     if (code == 200) {
                        UserManager.getSingUserManager().setRealNameAuth(true);
                        dismiss();
                        ToastUtil.showShort(mContext, "认证成功");
                     } else {
                        ToastUtil.showShort(mContext, "认证失败");
                     }
                  }
               });
            } catch (JSONException e) {
               e.printStackTrace();
               GlobalUtils.getInstance().getHandler().post(new Runnable() {
                  @Override
                  public void run() {
                     loadDialog.dismiss();
                     ToastUtil.showShort(mContext, "认证失败");
                  }
               });
            }
         }

         @Override
         public void onFail(int i) {
            GlobalUtils.getInstance().getHandler().post(new Runnable() {
               @Override
               public void run() {
                  loadDialog.dismiss();
                  ToastUtil.showShort(mContext, "认证失败");
               }
            });
         }
      });
   }

   // 验证身份证号
   private boolean checkCardId(String idcard) {
      // The pattern reads, in order: a non-zero digit and five more digits; a year starting 18, 19
      // or 20 plus two digits; month 01 to 12; day 01 to 31, with no check against the month;
      // three digits; and a final digit or X in either case. That makes 18 characters.
      Pattern idNumPattern = Pattern.compile("^[1-9][0-9]{5}(18|19|20)[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{3}([0-9]|(X|x))");
      // matches() tests the whole string, so any longer or shorter input fails.
      Matcher idNumMatcher = idNumPattern.matcher(idcard);
      return idNumMatcher.matches();
   }


   /**
    * Returns false for this dialog's TvBaseDialog hook, the same hook that in TvBaseActivity turns
    * A and B into center and back.
    */
   @Override
   public boolean needTransformButtonAB() {
      return false;
   }
}
