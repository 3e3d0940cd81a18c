/*
 * Dialog that collects an account and a password. On save it appends them to a per-user list in
 * shared preferences and then broadcasts the new entry on EventBus. The list is stored under the
 * key userUUID + "steamList" as a JSON array of SteamAccountEntity. The text goes through
 * AesUtils.encrypt before writing and AesUtils.decrypt after reading.
 */
package com.galririx.cloudgame.tv.compenent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.entity.SteamAccountEntity;
import com.galririx.cloudcomputer.tools.AesUtils;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudgamesdk.view.dialog.TvBaseDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TvAddAccountDialog extends TvBaseDialog {
   private View dialogView;
   EditText et_account;
   EditText et_password;
   TextView but_1;
   TextView but_2;
   String mUserUUID;

   public TvAddAccountDialog(Context context, String userUUID) {
      super(context, R.style.TvDialogStyle);
      mUserUUID = userUUID;
      init(context);
   }

   private void init(Context context) {
      dialogView = View.inflate(context, R.layout.dialog_tv_add_account, null);
      initViews(dialogView);
      setContentView(dialogView);
      setCancelable(true);
      setCanceledOnTouchOutside(true);
   }

   void initViews(View dialogView) {
      et_account = (EditText) dialogView.findViewById(R.id.et_account);
      et_password = (EditText) dialogView.findViewById(R.id.et_password);
      but_1 = (TextView) dialogView.findViewById(R.id.but_1);
      but_2 = (TextView) dialogView.findViewById(R.id.but_2);

      // but_1 only closes the dialog; but_2 validates the fields and saves.
      but_1.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });
      but_2.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            onSaveAccount();
         }
      });
   }

   void onSaveAccount() {
      // Both fields are trimmed, so input made only of spaces counts as empty, and the account is
      // checked before the password.
      String account = et_account.getText().toString().trim();
      String password = et_password.getText().toString().trim();

      if (TextUtils.isEmpty(account)) {
         Toaster.show("请输入账号");
         return;
      }
      if (TextUtils.isEmpty(password)) {
         Toaster.show("请输入密码");
         return;
      }

      dismiss();
      Gson mGson = new Gson();
      // The entry id is the current time in milliseconds written as text.
      SteamAccountEntity temp = new SteamAccountEntity("" + System.currentTimeMillis(), account, password);
      //存贮所有账号
      String accountList = SharedPreferencesTools.getSpTool().getString(mUserUUID + "steamList");
      // A missing value means this is the first account, so a one-element list is written.
      // Otherwise the stored list is decrypted, parsed, appended to, re-encrypted and overwritten,
      // which keeps earlier entries in order with the new one last.
      if (accountList == null) {
         List<SteamAccountEntity> data = new ArrayList<>();
         data.add(temp);
         accountList = mGson.toJson(data).toString();
         //保存到sp
         SharedPreferencesTools.getSpTool().putDataString(mUserUUID + "steamList", AesUtils.encrypt(accountList));
      } else {
         accountList = AesUtils.decrypt(accountList);
         List<SteamAccountEntity> data = mGson.fromJson(accountList,
               new TypeToken<List<SteamAccountEntity>>() {
               }.getType());
         data.add(temp);
         accountList = mGson.toJson(data).toString();
         SharedPreferencesTools.getSpTool().putDataString(mUserUUID + "steamList", AesUtils.encrypt(accountList));
      }
      
      // Subscribers receive the same object that was stored, so they can update a shown list
      // without re-reading preferences.
      EventBus.getDefault().post(temp);
      ToastUtil.showShort(getContext(), "保存成功");
   }

   /**
    * Overrides the TvBaseDialog hook with false; in TvBaseActivity this same hook is what turns A
    * and B into center and back.
    */
   @Override
   public boolean needTransformButtonAB() {
      return false;
   }
}
