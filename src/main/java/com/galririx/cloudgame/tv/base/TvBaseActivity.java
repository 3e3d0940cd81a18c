/*
 * Base TV activity. It registers itself with ActivityMgr on create and removes itself on destroy,
 * makes the status bar transparent, and reports itself as the top activity to FunctionManager on
 * each resume. getViewModel wires a view model's loading flag and messages to a lazily built
 * loading dialog and to Toaster. Key events are logged, gamepad A and B become D-pad center and
 * back, and releasing back calls onKeyBack, which subclasses may override and which finishes by
 * default.
 */
package com.galririx.cloudgame.tv.base;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.gyf.barlibrary.ImmersionBar;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudgame.tv.compenent.Toaster;
import com.galririx.cloudgame.tv.compenent.TvLoadingDialog;
import com.galririx.cloudgame.tv.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class TvBaseActivity extends AppCompatActivity {
   TvLoadingDialog loadingDialog;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ActivityMgr.getInstance().addActivity(this);
      initListener();
      initStatusBar();
   }

   private void initStatusBar() {
      ImmersionBar.with(this).reset().transparentStatusBar().init();
   }

   public void initListener() {
      addFocusChangeListener();
   }

   public void requestFocus() {

   }

   public void showLoading() {
      // Created on first use and reused afterwards. Its window gets the same transparent status
      // bar as the activity.
      if (loadingDialog == null) {
         loadingDialog = new TvLoadingDialog(this);
         ImmersionBar.with(this, loadingDialog.getDialog()).reset().transparentStatusBar().init();
      }
      loadingDialog.show();
   }

   public void dismissLoading() {
      if (loadingDialog != null)
         loadingDialog.dismiss();
   }


   public void openEventBus() {
      EventBus.getDefault().register(this);
   }


   /**
    * Models come from this activity's ViewModelStore, so calls with the same class return the same
    * instance. NewInstanceFactory needs a public no-argument constructor. The observers are bound
    * to this activity's lifecycle.
    */
   public <T extends BaseViewModel> T getViewModel(Class<T> modelClass) {
      ViewModelProvider.NewInstanceFactory factory = new ViewModelProvider.NewInstanceFactory();
      ViewModelProvider provider = new ViewModelProvider(getViewModelStore(), factory);
      T model = provider.get(modelClass);
      model.showLoadingFlag.observe(this, new Observer<Boolean>() {
         @Override
         public void onChanged(@Nullable Boolean aBoolean) {
            if (aBoolean)
               showLoading();
            else
               dismissLoading();
         }
      });

      model.msgToShow.observe(this, new Observer<String>() {
         @Override
         public void onChanged(@Nullable String s) {
            runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  Toaster.show(s);
               }
            });
         }
      });
      return model;
   }


   private void addFocusChangeListener() {
      getWindow().getDecorView().getViewTreeObserver()
            .addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
               @Override
               public void onGlobalFocusChanged(View oldFocus, View newFocus) {

               }
            });
   }

   @Override
   protected void onResume() {
      super.onResume();
      FunctionManager.getSingFunctionManager(this).setTopActivity(this);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      LogUtils.d("onKeyDown: keycode==" + keyCode + "  repeatCount==" + event.getRepeatCount());
      return super.onKeyDown(keyCode, event);
   }

   @Override
   public boolean onKeyLongPress(int keyCode, KeyEvent event) {
      LogUtils.d("onKeyLongPress: keycode==" + keyCode);
      return super.onKeyLongPress(keyCode, event);
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      LogUtils.d("onKeyUp: keycode==" + keyCode);
      // Back is acted on at release rather than press. Returning true skips the default handling,
      // so only onKeyBack decides what happens.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         onKeyBack();
         return true;
      }
      return super.onKeyUp(keyCode, event);
   }

   public void onKeyBack() {
      finish();
   }


   @Override
   protected void onDestroy() {
      // Guarded because registration happens only if a subclass called openEventBus.
      if (EventBus.getDefault().isRegistered(this))
         EventBus.getDefault().unregister(this);
      ImmersionBar.with(this).destroy();
      ActivityMgr.getInstance().removeActivity(this);
      super.onDestroy();
   }

   @Override
   public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
      // The replacement KeyEvent keeps only the action and the new code, so down and up pairs
      // survive. A mapped B release then reaches onKeyUp as KEYCODE_BACK and ends in onKeyBack.
      if (needTransformButtonAB()) {
         if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A)
            event = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_CENTER);
         if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B)
            event = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_BACK);
      }
      return super.dispatchKeyEvent(event);
   }

   /**
    * Subclasses return false to receive the raw A and B key codes.
    */
   public boolean needTransformButtonAB(){
      return true;
   }

}
