/*
 * Runs a password reset as a wizard on one screen. currStep picks the layout initView inflates
 * into mainLayout (1 user phone, 3 verification code, 4 new password); the shared next button
 * checks the current input with RegexUtils and starts a ValicateThread, which calls the user
 * service and posts the step and resulting state to mhandler. mhandler advances currStep, rebuilds
 * the view and runs a 60-second resend countdown, while hashMap carries the username, phone and
 * accepted code between steps. Back presses walk the steps backwards before leaving the screen.
 */
package com.alraren.control.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.data.BrandRepository;
import com.alraren.control.service.impl.UserServiceImpl;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ProgressDialogHelper;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.RegexUtils;

import java.util.HashMap;

public class JDUserResetPwdActivity extends RotationActivity implements View.OnClickListener {

/**
 * 1, 3 and 4 have layouts; -1 marks a finished reset, and 0 means the next back press leaves the
 * screen.
 */
private int currStep=1;//当前步骤

private Button login_cancel; //返回按钮

private LinearLayout mainLayout; //显示层

private Button nextStep; //下一步

private ProgressDialogHelper dialogUtils;

/**
 * Values accepted so far under the keys username, userphone and code; cleared whenever step 1 is
 * shown.
 */
private HashMap<String, String> hashMap;

private BrandRepository infoManage;
private Button againSend; //重新发送

private String TAG=JDUserResetPwdActivity.class.getSimpleName();

private TextView show_msg; //显示信息
private TextView show_time;//显示发送时间

private TextView tishi_msg; //提示信息

private EditText input; //输入内容

/**
 * Seconds left on the resend countdown, lowered by one per mhandler tick.
 */
private int time=60; //验证码时间

/**
 * 当前输入的值(1用户,2手机码,3验证码,4密码)
 */
private String currValue="";

@Override
protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.act_resetpwd);
  dialogUtils=new ProgressDialogHelper(this);
  mainLayout=(LinearLayout) findViewById(R.id.main_layout);
  nextStep=(Button) findViewById(R.id.step);
  login_cancel=(Button) findViewById(R.id.login_cancel);
  show_msg=(TextView) findViewById(R.id.show_msg);
  infoManage=new UserServiceImpl(getApplicationContext());
  hashMap=new HashMap<String,String>();
  initListener();
}
private void initListener(){
  nextStep.setOnClickListener(this);
  login_cancel.setOnClickListener(this);
}

/**
 * Rebuilds the view for the current step each time the screen starts, so a restart keeps the step.
 */
protected void onStart() {
  super.onStart();
  initView();
}

@Override
protected void onResume() {
	super.onResume();
	ControlUtils.onResumeAnalytics(this);
  initData();
}
@Override
protected void onPause() {
	super.onPause();
	ControlUtils.onPauseAnalytics(this);
}
private void initData(){
 
}

/**
 * 
 * 创建视图
 *
 * 
 */
private void initView() {
  // A step without a case leaves view null, so nothing is added and input keeps its previous
  // field.
  View view=null;
  mainLayout.removeAllViews();
  show_msg.setText("");
  switch (currStep) {
    case 1:
      view=View.inflate(this,R.layout.reset_userphone,null);
      // Going back to step 1 drops every value gathered in later steps.
      hashMap.clear();
    break;

    case 3:
      view=View.inflate(this,R.layout.reset_msg,null);
      againSend=(Button) view.findViewById(R.id.reset_send);
      tishi_msg=(TextView) view.findViewById(R.id.reset_msg_info);
      show_time=(TextView) view.findViewById(R.id.show_time);
      // The prompt names the phone the code went to, falling back to the username, which step 1
      // requires to be a mobile number.
      String phoneStr=hashMap.get("userphone");
      if(ControlUtils.isEmptyString(phoneStr)){
        phoneStr=hashMap.get("username");
      }
      tishi_msg.setText(getResources().getString(R.string.reset_msg_info,phoneStr));
      againSend.setOnClickListener(this);
      // Clears any earlier code so step 4 sends only one accepted by step 3 again.
      hashMap.put("code","");
    break;

    case 4:
      view=View.inflate(this,R.layout.reset_pwd,null);
    break;
  }
  if(!ControlUtils.isNull(view)){
    // Each inflated layout has its own reset_input, so input is re-bound for valicateInfo to read.
    input=(EditText) view.findViewById(R.id.reset_input);
    mainLayout.addView(view);
  }
}
public void onClick(View v) {
    switch(v.getId()){
      case R.id.login_cancel:
       onBackPressed();
       break;
      
      case R.id.step:
       valicateInfo(currStep);
       break;

       // Resend repeats step 1 with the stored username, so its reply is handled as step 1 and
       // restarts the countdown on success.
       case R.id.reset_send:
        currValue=hashMap.get("username");
        new ValicateThread(1).start();
       break;
    }
}
private void valicateInfo(int step) {
  String input_value=this.input.getText().toString();
  // -1 is set after a successful password change, making the next button close the screen.
  if(step==-1){
     finish();
  }else{
  switch(step){
    //验证用户名
    case 1:
      if(!RegexUtils.isMobileNumber(input_value)){
        UiUtility.showToast(this,"用户名输入不正确");
        return;
      }
      break;
     //验证发送验证码手机
     case 2 :
       if(!RegexUtils.isMobileNumber(input_value)){
         UiUtility.showToast(this,"手机号码不合法");
        return;
       }
       break;
       //验证验证码的输入格式
       case 3:
       // The verification code is checked with the postal-code pattern.
       if(!RegexUtils.isPostalCode(input_value)){
         UiUtility.showToast(this,"输入验证码不合法");
        return;
       }
       break;
       
       //验证密码格式
       case 4:
       if(!RegexUtils.isPassword(input_value)){
         UiUtility.showToast(this,"输入密码不合法");
        return;
       }
       break;
       default:
       break;
  }
  // Only input that passed its check becomes currValue for the worker.
  this.currValue=input_value;
   new ValicateThread(step).start();
}
  
}

/**
 * Runs one service call for its step off the UI thread, bracketed by sendState(1) and
 * sendState(-1), and posts a message whose what is the step and arg1 the state; state starts at
 * -1, so an exception before the call returns reaches mhandler as -1 with obj set to 未知错误.
 */
class ValicateThread extends Thread{

  int step=1;
  public ValicateThread(int step){
    this.step=step;
  }

  public void run(){
    Message message=new Message();
    message.what=step;
    dialogUtils.sendState(1);
    int state=-1;
    try{
      switch(step){
        case 1:
        state=infoManage.verifyUser(currValue);
        // States 1 and 2 both record the username for later steps; time is reset whatever the
        // result.
        if(state==1||state==2){
          hashMap.put("username",currValue);
      }
      time=60;
        break;
        case 3 :
        // The code is stored only when the server accepts it with state 1.
        state=infoManage.checkCode(hashMap.get("username"),hashMap.get("userphone"), currValue);
        if(state==1){
          hashMap.put("code", currValue);
      }
        break;

        case 4:
        // Sends the username, phone and the code accepted at step 3 along with the new password.
        state=infoManage.updatePassword(hashMap.get("username"), hashMap.get("userphone"), hashMap.get("code"), currValue);
        break;
      }
      message.arg1=state;
      mhandler.sendMessage(message);
    }catch(Exception e){
      message.arg1=state;
      message.obj="未知错误";
      mhandler.sendMessage(message);
    }
    dialogUtils.sendState(-1);

  }
}

/**
 * For every step, state 1 means success. Step 1 also reports 3 for an unknown username and 4 for
 * an invalid one; any other state says the code was not sent.
 */
private Handler mhandler=new Handler(){
    public void handleMessage(Message msg){
      int state=msg.arg1;
      switch(msg.what){
        case 1 :
        {
          switch(state){
              case 1:
              LogUtils.logInfo(TAG,"用户名存在，并为手机号码，并发送成功");
              show_msg.setText("验证码发送成功");
              // Success moves to step 3, rebuilds the view and starts the countdown.
              currStep=3;
               initView();
              updateSendTime();
              break;
              case 3:
              show_msg.setText("用户名不存在,请重新输入!");
              break;
              case 4:
              show_msg.setText("用户名非法,请重新输入!");
              break;
              default:
              show_msg.setText("验证码发送失败");
              break;
             }
             }
             break;

             case 2:
             {
              // The view switches to step 3 before the state is checked, so even a failed send
              // shows the code layout, and the failure branch then hides its prompt.
              show_msg.setText("发送成功");
              currStep=3;
              initView();
               switch(state){
              case 1:
              show_msg.setText("发送成功");
              currStep=3;
              initView();
              updateSendTime();
              break;
              default:
              if(!ControlUtils.isNull(tishi_msg)){
                tishi_msg.setVisibility(View.INVISIBLE);
              }
              show_msg.setText("发送失败");
              break;
             }
             }
             break;

             case 3:
              switch(state){
              case 1:
              show_msg.setText("验证成功");
              currStep=4;
              initView();
              updateSendTime();
              break;
              default :
              show_msg.setText("验证失败");
              break;
              }
              break;

              case 4 :
              switch(state){
                case 1:
                show_msg.setText("修改成功");
                nextStep.setText("完成");
                // With -1, the next click on the button, now labelled 完成, closes the screen
                // through valicateInfo.
                currStep=-1;
                break;
                default:
                 show_msg.setText("修改失败");
                break;
              }
              break;

              case 5:
              // show_time is null until step 3 has been shown. Each tick shows the value,
              // decrements it and reposts itself after 1000 ms, so from 60 it shows (60) down to
              // (1) and stops once time reaches 0.
              if(!ControlUtils.isNull(show_time)){
                if(time>0){
                   show_time.setText("("+time--+")");
                   sendEmptyMessageDelayed(5,1000);
                }
              }
              break;
              
          }
    }
    public void updateSendTime(){
     // Resets the countdown and starts its first tick at once.
     time=60;
     sendEmptyMessage(5);
    }

};
@Override
public void onBackPressed() {
  // Example: at step 3 with no stored phone, 3 - 2 gives step 1, and with a phone it gives step 2.
  // At step 1 the step drops to 0 without a rebuild, so only the following press leaves the
  // screen; after a finished reset (-1) the first press leaves.
  if(currStep>0){
     if(currStep==3){
      //如果不存在手机号，那么返回时跳过第2步
      if(ControlUtils.isEmptyString(hashMap.get("userphone"))){
         currStep-=2;
      }else{
         currStep--;
      }
      
     }else{
       currStep--;
     }
    if(currStep>0){  //判断当前步骤数大于0
      initView();
    }
  }else{
    super.onBackPressed();
  }
}

}
