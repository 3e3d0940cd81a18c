/*
 * Shows the activity_user_off1 layout and wires its back button to finish the activity; no other
 * view is handled here.
 */
package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.view.View;

import com.galririx.cloudcomputer.R;

/*
    注销账号页1
 */
public class UserOff1Activity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_off1);
    findViewById(R.id.back_but).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }
}
