/*
 * A full-screen FrameLayout that works as a touchpad and holds on-screen game controls. It turns
 * finger gestures into mouse events and turns reports from its control children into keyboard,
 * joypad and mouse calls on a KeyboardActionListener. Child 0 is a blank backing view added in
 * init that receives the touchpad gestures; every child after it is an OperationButton, and
 * setAlpha, clean and both JSON methods skip index 0 because of this. Control positions are
 * fractions of the view's width and height, and sizes are fractions of its shorter side, so
 * controls should be added or loaded only once the view has been measured. The listener must be
 * set before touches reach the backing view, because the touch handler calls it directly.
 */
package com.galririx.cloudgamesdk.view.tincorekeymapper;

import android.content.Context;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galririx.cloudgamesdk.Controller;
import com.galririx.cloudgamesdk.MainActivity;
import com.galririx.cloudgamesdk.view.keyboard.KeyBoardBut;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the parent that every OperationButton child reports to through the
 * IParentOperationlistener callbacks, so all key, joypad and mouse output from the controls passes
 * through onOperation here.
 */
public class KeymapperView1 extends FrameLayout implements OperationButton.IParentOperationlistener {

    public final String TAG = "KeymapperView1";
    /**
     * Control kinds that addXboxJoypadButton can place; that method's switch picks the control
     * class, size and button code for each one.
     */
    public enum JoypadType{
        LT,
        LB,
        LS,
        RT,
        RB,
        RS,
        Y,
        B,
        X,
        A,
        START,
        BACK,
        L_ROCKER,//左摇杆
        R_ROCKER,//右摇杆
        DIRECTION,//方向键
    };
    /**
     * Fixed key descriptors used by the two onKeyboardAction overloads: the up/down/left/right set
     * is sent when the control type is 1, and the w/s/a/d set is sent for every other type.
     */
    KeyBoardBut upKey = new KeyBoardBut("up",2,1073741906,(short) 82,false);
    KeyBoardBut downKey = new KeyBoardBut("down",2,1073741905,(short) 81,false);
    KeyBoardBut leftKey = new KeyBoardBut("left",2,1073741904,(short) 80,false);
    KeyBoardBut rightKey = new KeyBoardBut("right",2,1073741903,(short) 79,false);
    KeyBoardBut wKey = new KeyBoardBut("w","W",1,119,(short) 26,true);
    KeyBoardBut sKey = new KeyBoardBut("s","S",3,115,(short) 22,true);
    KeyBoardBut aKey = new KeyBoardBut("a","A",3,97,(short) 4,true);
    KeyBoardBut dKey = new KeyBoardBut("d","D",3,100,(short) 7,true);
    private Context mContext;//上下文信息
    private OperationButton transferOptBut = null;//传递行为控制
    /**
     * Only stored here; children read it back through isEditMode().
     */
    private boolean isEditMode = false;
    private View allView = null;//可以填充内容的View
    private Vibrator mVibrator = null;//震动
    private boolean isVibrator = false;//是否触发震动模式
    /**
     * Holds the last layout that setLayoutToJsonString applied, after its quotes were converted
     * back to double quotes; clean sets it to null and refreshLayout rebuilds from it.
     */
    public String mJsonString = null;//键位文件
    /**
     * When true, onInterceptTouchEvent takes every touch away from the children, so the controls
     * stop responding.
     */
    private boolean isInterceptTouch = false;//是否拦截所有 touch 事件
    private KeyboardActionListener keyboardActionListener;
    private Controller mController = null;

    /**
     * Touchpad gesture state. The touch handler sets it to NORMAL on finger down, changes NORMAL
     * to MOUSEMOVE or MOUSELEFTDOWN on move, and returns it to NULL on finger up or on a
     * multi-finger lift.
     */
    private int state = -1;

    private static final int STATE_NULL = -1;//空状态
    private static final int STATE_NORMAL = 0; //正常操控状态
    private static final int STATE_DRAG = 1; //拖动状态
    private static final int STATE_RIGHT_CLICK = 2; //点击右键的状态
    private static final int STATE_KEYBOARD = 3; //键盘按键被按下的状态

    private static final int STATE_MOUSELEFTDOWN = 4;//按下左键
    private static final int STATE_MOUSELEFTUP = 5;//抬起左键
    private static final int STATE_MOUSELEFTDRAG = 6;//左键拖动状态
    private static final int STATE_MOUSEMOVE = 7;//鼠标移动状态

    //用于处理触屏逻辑的变量
    float downX = -1;//记录下所触碰的x位置，主要用于判断当滑动时，判断滑动距离是否超过临界值
    /**
     * Like downX, reset to -1 after every finger up; isMove measures against these two values.
     */
    float downY = -1;//记录下所触碰的y位置
    float lastX = -1;//用于记录上一次的x位置
    float lastY = -1;//用于记录上一次的y位置

    /**
     * Cursor position in screen pixels. It is reloaded from MainActivity.realMouseX/realMouseY on
     * every event and written back by moveMouse, clamped to the screen bounds.
     */
    private float mouseX = 0.0f;
    private float mouseY = 0.0f;


    /**
     * The last value passed to setAlpha; setAlpha1 applies it again after a layout is rebuilt.
     */
    private float alpha = 0.5f;//透明度

    /**
     * Set by clickLeft to the time of the most recent tap click.
     */
    long lastClickTiem = 0;//记录上次点击的时间
    long downTiem = 0;//记录按下的时间

    public boolean isInterceptTouch() {
        return isInterceptTouch;
    }

    public void setInterceptTouch(boolean interceptTouch) {
        isInterceptTouch = interceptTouch;
    }

    public KeymapperView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public KeymapperView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KeymapperView1(Context context) {
        super(context);
        init(context);
    }

    /**
     * Affects only onDownEvent; the long-press vibration in the touch handler happens whatever
     * this flag is.
     */
    public void setVibrator(boolean vibrator) {
        isVibrator = vibrator;
    }

    public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
        this.keyboardActionListener = keyboardActionListener;
    }


    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    /**
     * 初始化值
     */
    private void init(Context context) {

        // Adding the backing view first makes it child index 0, and every later child loop depends
        // on that index.
        mContext = context;//应用上下文
        allView = new View(context);
        // Fetched once here for onDownEvent; the long-press branch of the touch handler gets its
        // own instance.
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        addView(allView, params);

        // The handler returns true for every event, so the backing view keeps receiving the moves
        // and the up of each gesture it starts.
        allView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Log.v("MouseModeController","===================allView onTouch 捕获: action = "+event.getActionMasked());
                //在触摸处做记录，然后处理所有边界的逻辑
                int action = event.getActionMasked();
                // Only the first pointer's coordinates are used, including while several fingers
                // are down.
                float xPos = event.getX(0);
                float yPos = event.getY(0);

                int pointerCount = event.getPointerCount();
                int index = event.getActionIndex();

                // Read at the start of each event so that cursor moves made elsewhere through the
                // shared fields are picked up.
                mouseY = MainActivity.realMouseY;
                mouseX = MainActivity.realMouseX;

                //判断多指状态
                if (pointerCount > 1) {
                    Log.v(TAG, "触发多指触控状态");
                    if(action == (MotionEvent.ACTION_POINTER_UP)) {
                        // getPointerCount still includes the finger being lifted, so this branch
                        // runs when one of three fingers rises. Setting NULL means the remaining
                        // fingers' later moves and up send nothing.
                        if(pointerCount == 3){
                            //三指--结束拖动
                            state = STATE_NULL;
                        }
                        else if(pointerCount == 2 && state == STATE_NORMAL){
                            //在正常操控状态下双指抬起
                            Log.i(TAG, "触发鼠标右键点击");
                            //发送右键点击
                            clickRight();
                            // Setting NULL here stops the remaining finger's ACTION_UP from also
                            // sending a left click after the right click.
                            state = STATE_NULL;
                        }
                    }
                }
                else  {
                    Log.v(TAG, "触发单指触控状态");
                    switch (action) {
                        // Records the start point and time that isMove and the 200 ms hold test
                        // measure against, then waits in NORMAL until a move decides the gesture.
                        case MotionEvent.ACTION_DOWN:
                            Log.v(TAG,"开始进入触控-鼠标状态转换");
                            lastX = xPos;
                            downX = xPos;
                            lastY = yPos;
                            downY = yPos;
                            downTiem = System.currentTimeMillis();//获取按下的时候
                            state = STATE_NORMAL;
                            //初始化mouseX，mouseY的位置
                            mouseX = MainActivity.realMouseX;
                            mouseY = MainActivity.realMouseY;
                            break;
                        case MotionEvent.ACTION_MOVE:

                            // Movement wins over holding. For example, a finger that moves 6 px
                            // after 100 ms switches to MOUSEMOVE. A finger that stays within 5 px
                            // until a move event arrives at 200 ms or later presses the left
                            // button, vibrates and then drags with the button held.
                            if(state == STATE_NORMAL){
                                //当处于普通状态，我们需要根据逻辑来判断如果发现满足什么条件来进行状态的切换
                                //判断是否在正常状态下经过长按或进入了拖动模式，进入鼠标左键按下状态！
                                if(isMove(xPos,yPos)){
                                    //判定为更改为滑动状态
                                    Log.i(TAG, "触发鼠标滑动状态");
                                    state = STATE_MOUSEMOVE;
                                }
                                else if (getTimeDifference(downTiem) >= 200){
                                    Log.i(TAG, "触发左键按下");
                                    //更改为左键按下状态
                                    state = STATE_MOUSELEFTDOWN;
                                    // State 1 with button 1 presses the button; the ACTION_UP
                                    // branch for MOUSELEFTDOWN sends the matching state 0 to
                                    // release it.
                                    keyboardActionListener.OnMouseKeyAction(1, (short) 1, 0, 0);

                                    mVibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    mVibrator.vibrate(100);//震动 0.1 秒
                                }

                            }

                            // This check runs on the same event that changed the state, so the
                            // first move past the threshold already moves the cursor.
                            if(state == STATE_MOUSEMOVE || state == STATE_MOUSELEFTDOWN)
                            {
                                //处于鼠标移动的状态下，我们实时计算鼠标的位置并发送移动
                                float dx = MainActivity.sensitivity * (xPos - lastX);//手指当前位置减去上次位置，得出手指移动的距离
                                float dy = MainActivity.sensitivity * (yPos - lastY);//手指当前位置减去上次位置，得出手指移动的距离

                                // Runs in both modes, so the shared absolute cursor stays current
                                // even when relative deltas are sent.
                                moveMouse(dx, dy);//移动鼠标

                                // Relative mode sends state 3 with deltas cut to int, so a step
                                // under one pixel sends 0. Absolute mode sends state 2 with the
                                // clamped cursor position.
                                if (MainActivity.isRelative)
                                    keyboardActionListener.OnMouseKeyAction(3, (short) 0, (int) dx, (int) dy);
                                else
                                    keyboardActionListener.OnMouseKeyAction(2, (short) 0, (int) mouseX, (int) mouseY);

                            }
                            // Updated on every move, including while still in NORMAL, so the first
                            // delta after switching covers only the last step and not the whole
                            // distance from the down point.
                            lastX = xPos;
                            lastY = yPos;


                            break;
                        case MotionEvent.ACTION_UP:

                            // On finger up, MOUSEMOVE just ends, MOUSELEFTDOWN releases the held
                            // button, and NORMAL counts as a tap.
                            if(state == STATE_MOUSEMOVE){
                                //如果处于滑动状态，那么结束滑动状态
                                Log.i(TAG, "结束鼠标滑动状态");
                                downX = -1;
                                downY = -1;
                                state = STATE_NULL;
                            }
                            else if(state == STATE_MOUSELEFTDOWN){
                                //如果处于按下状态
                                Log.i(TAG, "触发左键抬起");
                                downX = -1;
                                downY = -1;
                                state = STATE_NULL;
                                keyboardActionListener.OnMouseKeyAction(0, (short) 1, 0, 0);
                            }
                            else if(state == STATE_NORMAL){
                                //如果要抬起，且处于正常状态，代表点击了屏幕
                                Log.i(TAG, "触发鼠标左键点击");
                                downX = -1;
                                downY = -1;

                                // The current time is passed in and stored as lastClickTiem.
                                clickLeft(System.currentTimeMillis());//发送左键点击
                                state = STATE_NULL;
                            }
                            break;

                    }

                }
                return true;
            }
        });

    }


    /**
     * Sends a left press (state 1) and then a release (state 0) with button 1. The calling thread
     * sleeps 50 ms between them, and when called from the touch handler that thread is the UI
     * thread.
     */
    private void clickLeft(long click_delay) {
        lastClickTiem = click_delay;//记录上次点击的时间
        keyboardActionListener.OnMouseKeyAction(1, (short) 1, 0, 0);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        keyboardActionListener.OnMouseKeyAction(0, (short) 1, 0, 0);

    }

    /**
     * Same press, 50 ms pause and release sequence as clickLeft, but with button code 3.
     */
    private void clickRight() {
        keyboardActionListener.OnMouseKeyAction(1, (short) 3, 0, 0);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        keyboardActionListener.OnMouseKeyAction(0, (short) 3, 0, 0);
    }

    /**
     * 判断手指相对按下位置的移动是否超过阈值
     */
    private boolean isMove(float nowX, float nowY) {
        // True when either axis moved strictly more than 5 px from the down point. For example,
        // down at (100,100) and now at (103,106) gives dy = 6, which is true.
        if (Math.abs(nowX - downX) > 5 || Math.abs(nowY - downY) > 5) {
            return true;//如果有发生移动就视为需要移动了
        }
        return false;
    }

    /**
     * 获取当前时间与给定时间的差值
     */
    private long getTimeDifference(long oldTime) {
        // Returns elapsed milliseconds since oldTime, based on the wall clock.
        long sum = 0;
        sum = System.currentTimeMillis() - oldTime;
        return sum;
    }

    /**
     * Adds the delta and then clamps to 0..screenWidth and 0..screenHeight, both ends included.
     * For example, mouseX 10 with dx -25 gives -15, which is clamped to 0.
     */
    private void moveMouse(float dx, float dy) {
        mouseX += dx;
        mouseY += dy;
        mouseX = Math.max(0, mouseX);
        mouseY = Math.max(0, mouseY);
        mouseX = Math.min(mouseX, MainActivity.screenWidth);
        mouseY = Math.min(mouseY, MainActivity.screenHeight);

        // Written back as int, so any fractional part is dropped. The next event reloads these
        // values, so fractions do not build up over moves.
        MainActivity.realMouseX = (int)mouseX;
        MainActivity.realMouseY = (int)mouseY;
    }


    public View getAllView() {
        return allView;
    }

    //设置透明度
    @Override
    public void setAlpha(float alpha) {
        // Only the children from index 1 onward are changed. super is not called, so the container
        // and the backing view keep their own opacity. Every such child is cast to
        // OperationButton.
        this.alpha = alpha;
        int count = getChildCount();
        if (count < 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (i == 0){
                continue;
            }
            OperationButton view = (OperationButton) getChildAt(i);
            view.setAlpha(alpha);
        }
    }
    //设置透明度
    public void setAlpha1() {
        int count = getChildCount();
        if (count < 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (i == 0){
                continue;
            }
            OperationButton view = (OperationButton) getChildAt(i);
            view.setAlpha(alpha);
        }
    }

    private void addOperationButton(OperationButton operationButton) {
        // Takes size and margins from the button itself, so setLayoutParam (or initSize followed
        // by setLayoutParam) must have been called before this.
        LayoutParams params = new LayoutParams(operationButton.getmWidth(), operationButton.getmHeight());
        params.leftMargin= operationButton.getmLeftMargin();
        params.topMargin= operationButton.getmTopMargin();
        addView(operationButton,params);
        // Every new control starts at 0.7 opacity, whatever alpha holds, until setAlpha or
        // setAlpha1 runs.
        operationButton.setAlpha(0.7f);

    }

    /**
     * 添加摇杆按键
     */
    public void addXboxJoypadButton(JoypadType joypadType,float x,float y) {
        // x and y are the control's centre as fractions of the current width and height. For
        // example, in a 2000x1000 view the shorter side is 1000; a Y button at x 0.8, y 0.5 is 150
        // px wide with left 1600-75 = 1525 and top 500-75 = 425.
        int width = getWidth();
        int height = getHeight();
        int short_side  = Math.min(width,height);

        GameButtonView button = null;
        GameRectangleButtonView joypadButton = null;

        // Round buttons take 15% of the shorter side, rockers 40%, the direction pad 35% and
        // rectangle buttons 20% by 10%. Type 3 marks each as a joypad control; the right rocker
        // uses type 4, which onOperation also treats as an axis.
        switch (joypadType) {
            case Y:
                button = new GameButtonView(mContext,this);
                button.setLayoutParam((int) (width * x)- (int) (short_side * 0.15f)/2, (int) (height * y)- (int) (short_side * 0.15f)/2, (int) (short_side * 0.15f), (int) (short_side * 0.15f));
                button.setText("Y");
                button.setType(3);
                button.setButton(4);
                addOperationButton(button);
                break;
            case B:
                button = new GameButtonView(mContext,this);
                button.setLayoutParam((int) (width * x)- (int) (short_side * 0.15f)/2, (int) (height * y)- (int) (short_side * 0.15f)/2, (int) (short_side * 0.15f), (int) (short_side * 0.15f));
                button.setText("B");
                button.setButton(2);
                button.setType(3);
                addOperationButton(button);
                break;
            case X:
                button = new GameButtonView(mContext,this);
                button.setLayoutParam((int) (width * x)- (int) (short_side * 0.15f)/2, (int) (height * y)- (int) (short_side * 0.15f)/2, (int) (short_side * 0.15f), (int) (short_side * 0.15f));
                button.setText("X");
                button.setButton(3);
                button.setType(3);
                addOperationButton(button);
                break;
            case A:
                button = new GameButtonView(mContext,this);
                button.setLayoutParam((int) (width * x)- (int) (short_side * 0.15f)/2, (int) (height * y)- (int) (short_side * 0.15f)/2, (int) (short_side * 0.15f), (int) (short_side * 0.15f));
                button.setText("A");
                button.setButton(1);
                button.setType(3);

                addOperationButton(button);
                break;

            case L_ROCKER://左摇杆
                RockerView rockerView = new RockerView(mContext, this);
                rockerView.setType(3);
                rockerView.setLayoutParam((int) (width * x)- (int) (short_side * 0.40f)/2, (int) (height * y)- (int) (short_side * 0.40f)/2, (int) (short_side * 0.40f), (int) (short_side * 0.40f));
                addOperationButton(rockerView);
                break;
            case R_ROCKER://右摇杆
                RockerView rockerViewR = new RockerView(mContext, this);
                rockerViewR.setType(4);
                rockerViewR.setLayoutParam((int) (width * x)- (int) (short_side * 0.40f)/2, (int) (height * y)- (int) (short_side * 0.40f)/2, (int) (short_side * 0.40f), (int) (short_side * 0.40f));
                addOperationButton(rockerViewR);
                break;
            case DIRECTION: //方向键
                DirectionButtonView directionButtonView = new DirectionButtonView(mContext, this);
                directionButtonView.setType(3);
                directionButtonView.setLayoutParam((int) (width * x)- (int) (short_side * 0.35f)/2, (int) (height * y)- (int) (short_side * 0.35f)/2, (int) (short_side * 0.35f), (int) (short_side * 0.35f));
                addOperationButton(directionButtonView);
                break;

            case LB:
                joypadButton = new GameRectangleButtonView(mContext,this);
                joypadButton.setLayoutParam((int) (width * x)- (int) (short_side * 0.20f)/2, (int) (height * y)- (int) (short_side * 0.10f)/2, (int) (short_side * 0.20f), (int) (short_side * 0.10f));
                joypadButton.setText("LB");
                joypadButton.setButton(5);
                joypadButton.setType(3);
                addOperationButton(joypadButton);
                break;
            case LT:
                joypadButton = new GameRectangleButtonView(mContext,this);
                joypadButton.setLayoutParam((int) (width * x)- (int) (short_side * 0.20f)/2, (int) (height * y)- (int) (short_side * 0.10f)/2, (int) (short_side * 0.20f), (int) (short_side * 0.10f));
                joypadButton.setText("LT");
                // 15 here and 16 for RT are the button codes that onOperation sends as axis values
                // (full or zero) and not as button presses.
                joypadButton.setButton(15);
                joypadButton.setType(3);
                addOperationButton(joypadButton);
                break;
            case BACK:
                joypadButton = new GameRectangleButtonView(mContext,this);
                joypadButton.setLayoutParam((int) (width * x)- (int) (short_side * 0.20f)/2, (int) (height * y)- (int) (short_side * 0.10f)/2, (int) (short_side * 0.20f), (int) (short_side * 0.10f));
                joypadButton.setText("BACK");
                joypadButton.setButton(7);
                joypadButton.setType(3);
                addOperationButton(joypadButton);
                break;
            case START:
                joypadButton = new GameRectangleButtonView(mContext,this);
                joypadButton.setLayoutParam((int) (width * x)- (int) (short_side * 0.20f)/2, (int) (height * y)- (int) (short_side * 0.10f)/2, (int) (short_side * 0.20f), (int) (short_side * 0.10f));
                joypadButton.setText("START");
                joypadButton.setButton(8);
                joypadButton.setType(3);
                addOperationButton(joypadButton);
                break;
            case RB:
                joypadButton = new GameRectangleButtonView(mContext,this);
                joypadButton.setLayoutParam((int) (width * x)- (int) (short_side * 0.20f)/2, (int) (height * y)- (int) (short_side * 0.10f)/2, (int) (short_side * 0.20f), (int) (short_side * 0.10f));
                joypadButton.setText("RB");
                joypadButton.setButton(6);
                joypadButton.setType(3);
                addOperationButton(joypadButton);
                break;
            case RT:
                joypadButton = new GameRectangleButtonView(mContext,this);
                joypadButton.setLayoutParam((int) (width * x)- (int) (short_side * 0.20f)/2, (int) (height * y)- (int) (short_side * 0.10f)/2, (int) (short_side * 0.20f), (int) (short_side * 0.10f));
                joypadButton.setText("RT");
                joypadButton.setButton(16);
                joypadButton.setType(3);
                addOperationButton(joypadButton);
                break;
            case LS:
                button = new GameButtonView(mContext,this);
                button.setText("LS");
                button.setButton(9);
                button.setType(3);
                button.setLayoutParam((int) (width * x)- (int) (short_side * 0.15f)/2, (int) (height * y)- (int) (short_side * 0.15f)/2, (int) (short_side * 0.15f), (int) (short_side * 0.15f));
                addOperationButton(button);
                break;
            case RS:
                button = new GameButtonView(mContext,this);
                button.setText("RS");
                button.setButton(10);
                button.setType(3);

                button.setLayoutParam((int) (width * x)- (int) (short_side * 0.15f)/2, (int) (height * y)- (int) (short_side * 0.15f)/2, (int) (short_side * 0.15f), (int) (short_side * 0.15f));
                addOperationButton(button);
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When isInterceptTouch is set, this returns true for every event, so children never get
        // the touch and it goes to this view's own onTouchEvent.
        if(isInterceptTouch)
            return true;
        else
            return super.onInterceptTouchEvent(event);
    }

    //添加方向按键
    public void addDirection(int type,float x,float y) {
        int width = getWidth();
        int height = getHeight();
        int short_side  = Math.min(width,height);
        DirectionButtonView directionButtonView = new DirectionButtonView(mContext, this);
        directionButtonView.setType(type);
        int side = (int) (short_side * 0.3f);
        directionButtonView.setLayoutParam((int) (width * x) - side / 2, (int) (height * y) - side / 2, side, side);
        addOperationButton(directionButtonView);
    }

    //添加摇杆
    public void addRocker(int type,float x,float y) {
        // Places a rocker 37% of the shorter side across. onOperation treats types 3 and 4 as
        // joypad axes and types 1 and 2 as direction keys (arrow keys only for 1).
        int width = getWidth();
        int height = getHeight();
        int short_side  = Math.min(width,height);
        RockerView rockerView = new RockerView(mContext,this);
        rockerView.setType(type);
        int side = (int) (short_side * 0.37f);
        rockerView.setLayoutParam((int) (width * x)-side /2, (int) (height * y)-side /2, side, side);
        addOperationButton(rockerView);
    }

    //添加按键
    public void addButton(KeyBoardBut uikey, float x, float y) {
        // A null key adds nothing.
        if(uikey == null){
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int short_side  = Math.min(width,height);
        GameButtonView button = new GameButtonView(mContext,this);
        // The KeyBoardBut tag is what onOperation reads for type 1 reports and what
        // getLayoutJsonString saves; a button without a tag is left out of the saved layout.
        button.setTag(uikey);
        button.setText(uikey.keyText);
        button.setButton(uikey.sdlKeycode);
        int side = (int) (short_side * 0.15f);
        button.setLayoutParam((int) (width * x)-side/2, (int) (height * y)-side/2, side, side);
        addOperationButton(button);
    }

    public void clean(){
        // Removes every control but keeps the backing view at index 0. Clearing mJsonString makes
        // later refreshLayout calls do nothing until a layout is set again.
        if(getChildCount() > 1)
        {
            int count = getChildCount();
            removeViews(1,count - 1);
        }
        mJsonString = null;
    }

    //获取键位配置json
    public String getVirtualkeyConfigMsg() {
        // Returns the double-quoted form stored by setLayoutToJsonString, not the single-quoted
        // form that getLayoutJsonString produces.
        return mJsonString;
    }

    /**
     * Rebuilds the controls from the stored layout against the current size, because positions are
     * fractions of getWidth and getHeight. A JSONException is printed and not passed on.
     */
    public void refreshLayout() {
        if(mJsonString == null){
            return;
        }
        try {
            //如果存在键位文件，那么把键位文件再从mJsonString中在展示出来并读取
            setLayoutToJsonString(mJsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理特殊字符
     */
    private String escapeExprSpecialWord(String srcStr) {
        String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
        for (String key : fbsArr) {
            if (srcStr.contains(key)) {
                srcStr = srcStr.replace(key, "\\" + key);
            }
        }
        return srcStr;
    }

    //根据键位json设置布局
    public void setLayoutToJsonString(String jsonString)throws JSONException {
        // A null string returns before anything changes, so the current controls stay in place.
        if(jsonString == null){
            return;
        }
        // Old controls are removed before parsing. If parsing then fails, the controls added up to
        // that point stay, and mJsonString keeps its previous value.
        if(getChildCount() > 1) {
            int count = getChildCount();
            removeViews(1,count - 1);
        }

        //单引号转为双引号，还原被转换的单引号字符
        jsonString = jsonString.replaceAll("'", "\"").replaceAll("\"\"\"", "\"'\"");
        JSONArray jsonArray = new JSONArray(jsonString);
        OperationButton operationButton = null;
        int width = getWidth();
        int height = getHeight();
        int short_side  = Math.min(width,height);
        // Every entry must have operationType, leftMargin, topMargin, width, height and size, or
        // getString/getDouble/getInt throws JSONException. An entry with an unknown operationType
        // is skipped.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject optJsonObj = jsonArray.getJSONObject(i);
            String operationType = optJsonObj.getString("operationType");
            double leftMargin = optJsonObj.getDouble("leftMargin");
            double topMargin = optJsonObj.getDouble("topMargin");
            double wid = optJsonObj.getDouble("width");
            double hei = optJsonObj.getDouble("height");
            int size = optJsonObj.getInt("size");
            if ("GameRectangleButtonView".equals(operationType)) {
                operationButton = new GameRectangleButtonView(mContext, this);
                GameRectangleButtonView button = (GameRectangleButtonView) operationButton;
                // Rectangle buttons are always given type 3 on load, which matches the fixed 3
                // that getLayoutJsonString writes for them.
                button.setType(3);
                button.setButton(optJsonObj.getInt("button"));
                button.setText(optJsonObj.getString("keyText"));
                button.setStickyMode(optJsonObj.getBoolean("stickyMode"));
            } else if ("GameButtonView".equals(operationType)) {
                operationButton = new GameButtonView(mContext, this);
                GameButtonView button = (GameButtonView) operationButton;
                button.setStickyMode(optJsonObj.getBoolean("stickyMode"));
                int type = optJsonObj.getInt("type");

                // Type 3 is a joypad button with a code and a label. Any other type rebuilds the
                // KeyBoardBut tag, and isKeyBoar decides whether scancode and isLetter must also
                // be present.
                if(type == 3) {
                    button.setType(3);
                    button.setButton(optJsonObj.getInt("button"));
                    button.setText(optJsonObj.getString("keyText"));
                } else{
                    boolean isKeyBoar = optJsonObj.getBoolean("isKeyBoar");
                    String textw = optJsonObj.getString("keyText");
                    int sdlKeycode = optJsonObj.getInt("sdlKeycode");
                    button.setText(textw);
                    button.setButton(sdlKeycode);
                    KeyBoardBut key;
                    if(isKeyBoar) {
                        int sdlScancode= optJsonObj.getInt("sdlScancode");
                        boolean isletter = optJsonObj.getBoolean("isLetter");
                        key = new KeyBoardBut(textw, 1,sdlKeycode,(short)sdlScancode, isletter);
                    }else{
                        key = new KeyBoardBut(textw, sdlKeycode,isKeyBoar);
                    }
                    operationButton.setTag(key);
                }

            } else if ("RockerView".equals(operationType)) {
                operationButton = new RockerView(mContext, this);
                operationButton.setType(optJsonObj.getInt("type"));
            } else if ("DirectionButtonView".equals(operationType)) {
                operationButton = new DirectionButtonView(mContext, this);
                operationButton.setType(optJsonObj.getInt("type"));
            } else {
                continue;
            }
            // initSize runs before setLayoutParam, and setLayoutParam before addOperationButton,
            // which reads the final size and margins.
            operationButton.initSize(size);
            // Margins scale by width and height, and size by the shorter side. For example, in
            // 2000x1000, leftMargin 0.1 gives 200 px and width 0.15 gives 150 px.
            operationButton.setLayoutParam((int) (width * leftMargin), (int) (height * topMargin), (int) (short_side * wid), (int) (short_side * hei));
            addOperationButton(operationButton);
        }
        // Reached only after every entry has parsed, so a failed load keeps the previous
        // mJsonString.
        mJsonString = jsonString;
        setAlpha1();
    }

    //获取json数据
    public String getLayoutJsonString() throws JSONException {
        int childCount = getChildCount();
        if (childCount < 1) {
            return null;
        }
        int width = getWidth();
        int height = getHeight();
        int short_side  = Math.min(width,height);
        JSONArray jsonArry = new JSONArray();
        for (int i = 0; i < childCount; i++) {
            if (i == 0){
                continue;
            }
            OperationButton view = (OperationButton) getChildAt(i);
            JSONObject optJsonObj = new JSONObject();
            String operationType = null;
            if (view instanceof GameRectangleButtonView) {
                operationType = "GameRectangleButtonView";
                optJsonObj.put("type",3);
                GameRectangleButtonView button = (GameRectangleButtonView) view;
                optJsonObj.put("button",button.getButton());
                optJsonObj.put("keyText",button.getText());
                optJsonObj.put("stickyMode",button.isStickyMode());
            } else if (view instanceof GameButtonView) {
                operationType = "GameButtonView";
                int type = view.type;
                optJsonObj.put("type", type);
                GameButtonView button = (GameButtonView) view;
                optJsonObj.put("stickyMode",button.isStickyMode());
                if (type == 3) {
                    optJsonObj.put("button", button.getButton());
                    optJsonObj.put("keyText", button.getText());
                }else{
                    // A keyboard-style button without a KeyBoardBut tag is left out of the output.
                    KeyBoardBut keyBoardBut = (KeyBoardBut) view.getTag();
                    if(keyBoardBut == null){
                        continue;
                    }
                    optJsonObj.put("isKeyBoar",keyBoardBut.isKeyBoar);
                    optJsonObj.put("keyText",keyBoardBut.keyText);
                    optJsonObj.put("sdlKeycode",keyBoardBut.sdlKeycode);
                    if(keyBoardBut.isKeyBoar) {
                        optJsonObj.put("sdlScancode", keyBoardBut.sdlScancode);
                        optJsonObj.put("isLetter", keyBoardBut.isLetter);
                    }
                    }
            } else if (view instanceof RockerView) {
                operationType = "RockerView";
                optJsonObj.put("type",view.type);
            } else if (view instanceof DirectionButtonView) {
                operationType = "DirectionButtonView";
                optJsonObj.put("type",view.type);
            } else {
                continue;
            }
            optJsonObj.put("operationType",operationType);
            // Positions are divided by width and height and sizes by the shorter side. Before
            // layout these are 0, the division gives a non-finite double, and JSONObject.put
            // rejects it with JSONException.
            optJsonObj.put("leftMargin",(double) view.getmLeftMargin()/(double)width);
            optJsonObj.put("topMargin",(double) view.getmTopMargin()/(double)height);
            optJsonObj.put("width",(double) view.getmWidth()/(double)short_side);
            optJsonObj.put("height",(double) view.getmHeight()/(double)short_side);
            optJsonObj.put("size",view.getSize());
            jsonArry.put(optJsonObj);

        }
        // Double quotes become single quotes in the returned string; setLayoutToJsonString
        // converts them back when loading.
        return jsonArry.toString().replaceAll("\"", "'");
    }

    /**
     * 触摸到其它View的时候，调用其它View的响应事件
     */
    @Override
    public void onOutTouchEvent(OperationButton from, MotionEvent event) {
        // The event is in the reporting child's coordinates. Adding the child's left and top gives
        // parent coordinates: for example, a child at left 300 with x 120 gives x1 = 420.
        float x = event.getX();
        float y = event.getY();

        float x1 = from.getLeft() + x;
        float y2 = from.getTop() + y;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            // Only GameButtonView children other than the sender can receive the forwarded touch;
            // the first one whose bounds contain the point is chosen.
            if (v.equals(from) || !(v instanceof GameButtonView)) {
                continue;
            }
            RectF rectF = new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            if (rectF.contains(x1, y2)) {
                transferOptBut = (OperationButton) v;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    transferOptBut.OnTouchUp();
                } else {
                    // The passed event is changed in place to the target's local coordinates. With
                    // the target's left at 400, x1 = 420 becomes x = 20 before dispatch.
                    event.setLocation(x1 - rectF.left, y2 - rectF.top);
                    v.onTouchEvent(event);
                }
                return;
            }
        }
        // When the point is over no button, the button that last received a forwarded touch is
        // released. transferOptBut is not cleared, so this can repeat on later events.
        if (transferOptBut != null) {
            transferOptBut.OnTouchUp();
        }
    }


    @Override
    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    public void onOperation(OperationButton source, int... value) {
        // Reports are dropped while no listener is set. The layout of value[] depends on the kind
        // of source: value[0] is always the control type.
        if (source == null){
            return;
        }
        if (keyboardActionListener == null){
            return;
        }

        // For a GameButtonView, value[1] is the action. With type 1 the tag must be a KeyBoardBut:
        // keyboard keys send press for 1 and release for 0 and ignore other actions, and mouse
        // keys pass the action on as the state.
        if (source instanceof GameButtonView) {
            int type = value[0];
            int action = value[1];
            if(type == 1) {
                KeyBoardBut keyBoardBut = (KeyBoardBut) source.getTag();
                if (keyBoardBut.isKeyBoar) {
                    boolean keyDown;
                    if (action == 1)
                        keyDown = true;
                    else if (action == 0)
                        keyDown = false;
                    else
                        return;
                    keyboardActionListener.OnKeyboardAction(keyDown, keyBoardBut.sdlScancode,keyBoardBut.sdlKeycode);
                } else{
                    // Action 2 comes with deltas in value[2] and value[3]; other actions are sent
                    // with zero coordinates.
                    if(action == 2){
                        int dx = value[2];
                        int dy = value[3];
                        Log.v("MouseModeController","onOperation is called: type="+type+" action="+action+" x="+dx+" y="+dy);
                        keyboardActionListener.OnMouseKeyAction(action, keyBoardBut.sdlKeycode, dx, dy);
                    }else{
                        Log.v("MouseModeController","onOperation is called: type="+type+" action="+action);
                        keyboardActionListener.OnMouseKeyAction(value[1], keyBoardBut.sdlKeycode, 0, 0);
                    }
                }
            }else if(type == 3) {
                Log.v("MouseModeController","onOperation is called: type="+type+" action="+action);

                boolean keyDown;
                if (action == 1)
                    keyDown = true;
                else if (action == 0)
                    keyDown = false;
                else
                    return;

                GameButtonView gameButtonView = (GameButtonView) source;

                // Codes 15 and 16 are sent as axis events (type 7, axis 4 or 5) at 32767 when
                // pressed and 0 when released. Every other code goes out as a button event (type
                // 8).
                if(gameButtonView.getButton() == 15){
                    keyboardActionListener.OnJoypadKeyAction(7, 4, keyDown ? 32767:0);
                }
                else if(gameButtonView.getButton() == 16){
                    keyboardActionListener.OnJoypadKeyAction(7, 5, keyDown ? 32767:0);
                }
                else {
                    keyboardActionListener.OnJoypadKeyAction(8, keyDown ? 1 : 0, gameButtonView.getButton());
                }
            }
        } else if (source instanceof DirectionButtonView) {
            // value[1] is the direction being left and value[2] the one being entered. The old one
            // is released before the new one is pressed, so moving from up to right lifts up
            // first.
            int type = value[0];
            if (type == 3) {
                onDirectionAction(keyboardActionListener,value[1],false);
                onDirectionAction(keyboardActionListener,value[2],true);
            } else {
                onKeyboardAction(keyboardActionListener,value[1],false,type);
                onKeyboardAction(keyboardActionListener,value[2],true,type);
            }
        } else if (source instanceof RockerView) {
            int type = value[0];
            if (type == 3 || type == 4 ){
                // value[1] picks the axis and value[2] is a percentage scaled to the int range: 50
                // gives 16383 and -100 gives -32767.
                keyboardActionListener.OnJoypadKeyAction(7, value[1], (int) (value[2]/ 100.0f * 32767));
            } else if (type == 1 || type == 2) {
                // value[1] and value[2] are ordinals of RockerView.Direction; a value outside that
                // enum throws ArrayIndexOutOfBoundsException.
                RockerView.Direction oldDirection = RockerView.Direction.values()[value[1]];
                RockerView.Direction newDirection = RockerView.Direction.values()[value[2]];
                onKeyboardAction(keyboardActionListener,oldDirection,false,type);
                onKeyboardAction(keyboardActionListener,newDirection,true,type);
            }
        }
    }

    @Override
    public void onEditModeClick(OperationButton source) {
        // Edit-mode taps are passed on only when a listener is set.
        if (keyboardActionListener != null) {
            keyboardActionListener.OnEditModeClick(source);
        }
    }


    @Override
    public void onDownEvent() {
        if (isVibrator) {
            //震动事件
            mVibrator.vibrate(100);//震动 0.1 秒
        }
    }

    /**
     * Only the four straight directions send anything: 1, 3, 5 and 7 press or release joypad
     * buttons 11, 14, 12 and 13. Diagonal values 2, 4, 6 and 8, and any other value, send nothing.
     */
    private void onDirectionAction(KeyboardActionListener listener,int direction,boolean keyDown) {
        switch (direction) {
            case 1://up
                listener.OnJoypadKeyAction(8, keyDown ? 1 : 0, 11);
                break;
            case 3://right
                listener.OnJoypadKeyAction(8, keyDown ? 1 : 0, 14);
                break;
            case 5://down
                listener.OnJoypadKeyAction(8, keyDown ? 1 : 0, 12);
                break;
            case 7://left
                listener.OnJoypadKeyAction(8, keyDown ? 1 : 0, 13);
                break;
        }
    }

    /**
     * Rocker version: each diagonal sends two key events, for example up-right sends both up and
     * right. Type 1 uses the arrow set and every other type uses w/a/s/d. A Direction not listed
     * here sends nothing.
     */
    private void onKeyboardAction(KeyboardActionListener listener,RockerView.Direction direction , boolean keyDown, int type) {

        boolean isArrow =  (type == 1);
        if (direction == RockerView.Direction.DIRECTION_UP) {// 正上
            if (isArrow) {
                listener.OnKeyboardAction(keyDown, upKey.sdlScancode, upKey.sdlKeycode);
            }else{
                listener.OnKeyboardAction(keyDown, wKey.sdlScancode, wKey.sdlKeycode);
            }
        } else if (direction == RockerView.Direction.DIRECTION_UP_RIGHT) {
            if (isArrow) {
                listener.OnKeyboardAction(keyDown, upKey.sdlScancode, upKey.sdlKeycode);
                listener.OnKeyboardAction(keyDown, rightKey.sdlScancode, rightKey.sdlKeycode);
            }else{
                listener.OnKeyboardAction(keyDown, wKey.sdlScancode, wKey.sdlKeycode);
                listener.OnKeyboardAction(keyDown, dKey.sdlScancode, dKey.sdlKeycode);
            }
        } else if (direction == RockerView.Direction.DIRECTION_RIGHT) {// 正右
            if (isArrow) {
                listener.OnKeyboardAction(keyDown, rightKey.sdlScancode, rightKey.sdlKeycode);
            }else{
                listener.OnKeyboardAction(keyDown, dKey.sdlScancode, dKey.sdlKeycode);
            }
        } else if (direction == RockerView.Direction.DIRECTION_DOWN_RIGHT) {
            if (isArrow) {
                listener.OnKeyboardAction(keyDown, rightKey.sdlScancode, rightKey.sdlKeycode);
                listener.OnKeyboardAction(keyDown, downKey.sdlScancode, downKey.sdlKeycode);
            }else{
                listener.OnKeyboardAction(keyDown, dKey.sdlScancode, dKey.sdlKeycode);
                listener.OnKeyboardAction(keyDown, sKey.sdlScancode, sKey.sdlKeycode);
            }
        } else if (direction == RockerView.Direction.DIRECTION_DOWN) {// 正下
            if (isArrow) {
                listener.OnKeyboardAction(keyDown, downKey.sdlScancode, downKey.sdlKeycode);
            }else{
                listener.OnKeyboardAction(keyDown, sKey.sdlScancode, sKey.sdlKeycode);
            }
        } else if (direction == RockerView.Direction.DIRECTION_DOWN_LEFT) {
            if (isArrow) {
                listener.OnKeyboardAction(keyDown, downKey.sdlScancode, downKey.sdlKeycode);
                listener.OnKeyboardAction(keyDown, leftKey.sdlScancode, leftKey.sdlKeycode);
            }else{
                listener.OnKeyboardAction(keyDown, sKey.sdlScancode, sKey.sdlKeycode);
                listener.OnKeyboardAction(keyDown, aKey.sdlScancode, aKey.sdlKeycode);
            }
        } else if (direction == RockerView.Direction.DIRECTION_LEFT) {// 正左
            if (isArrow) {
                listener.OnKeyboardAction(keyDown, leftKey.sdlScancode, leftKey.sdlKeycode);
            }else{
                listener.OnKeyboardAction(keyDown, aKey.sdlScancode, aKey.sdlKeycode);
            }
        } else if (direction == RockerView.Direction.DIRECTION_UP_LEFT) {
            if (isArrow) {
                listener.OnKeyboardAction(keyDown, leftKey.sdlScancode, leftKey.sdlKeycode);
                listener.OnKeyboardAction(keyDown, upKey.sdlScancode, upKey.sdlKeycode);
            }else{
                listener.OnKeyboardAction(keyDown, aKey.sdlScancode, aKey.sdlKeycode);
                listener.OnKeyboardAction(keyDown, wKey.sdlScancode, wKey.sdlKeycode);
            }
        }
    }

    /**
     * Direction-pad version using 1 to 8 clockwise from up, with the same key choice as the enum
     * version; values outside 1 to 8 send nothing.
     */
    private void onKeyboardAction(KeyboardActionListener listener,int direction, boolean keyDown,int type) {

        boolean isArrow =  (type == 1);
        switch (direction) {
            case 1://up
                if (isArrow) {
                    listener.OnKeyboardAction(keyDown, upKey.sdlScancode, upKey.sdlKeycode);
                }else{
                    listener.OnKeyboardAction(keyDown, wKey.sdlScancode, wKey.sdlKeycode);
                }
                break;
            case 2://right up
                if (isArrow) {
                    listener.OnKeyboardAction(keyDown, upKey.sdlScancode, upKey.sdlKeycode);
                    listener.OnKeyboardAction(keyDown, rightKey.sdlScancode, rightKey.sdlKeycode);
                }else{
                    listener.OnKeyboardAction(keyDown, wKey.sdlScancode, wKey.sdlKeycode);
                    listener.OnKeyboardAction(keyDown, dKey.sdlScancode, dKey.sdlKeycode);
                }
                break;
            case 3://right
                if (isArrow) {
                    listener.OnKeyboardAction(keyDown, rightKey.sdlScancode, rightKey.sdlKeycode);
                }else{
                    listener.OnKeyboardAction(keyDown, dKey.sdlScancode, dKey.sdlKeycode);
                }
                break;
            case 4://right down
                if (isArrow) {
                    listener.OnKeyboardAction(keyDown, rightKey.sdlScancode, rightKey.sdlKeycode);
                    listener.OnKeyboardAction(keyDown, downKey.sdlScancode, downKey.sdlKeycode);
                }else{
                    listener.OnKeyboardAction(keyDown, dKey.sdlScancode, dKey.sdlKeycode);
                    listener.OnKeyboardAction(keyDown, sKey.sdlScancode, sKey.sdlKeycode);
                }
                break;
            case 5://down
                if (isArrow) {
                    listener.OnKeyboardAction(keyDown, downKey.sdlScancode, downKey.sdlKeycode);
                }else{
                    listener.OnKeyboardAction(keyDown, sKey.sdlScancode, sKey.sdlKeycode);
                }
                break;
            case 6://left down
                if (isArrow) {
                    listener.OnKeyboardAction(keyDown, downKey.sdlScancode, downKey.sdlKeycode);
                    listener.OnKeyboardAction(keyDown, leftKey.sdlScancode, leftKey.sdlKeycode);
                }else{
                    listener.OnKeyboardAction(keyDown, sKey.sdlScancode, sKey.sdlKeycode);
                    listener.OnKeyboardAction(keyDown, aKey.sdlScancode, aKey.sdlKeycode);
                }
                break;
            case 7://left
                if (isArrow) {
                    listener.OnKeyboardAction(keyDown, leftKey.sdlScancode, leftKey.sdlKeycode);
                }else{
                    listener.OnKeyboardAction(keyDown, aKey.sdlScancode, aKey.sdlKeycode);
                }
                break;
            case 8://left up
                if (isArrow) {
                    listener.OnKeyboardAction(keyDown, leftKey.sdlScancode, leftKey.sdlKeycode);
                    listener.OnKeyboardAction(keyDown, upKey.sdlScancode, upKey.sdlKeycode);
                }else{
                    listener.OnKeyboardAction(keyDown, aKey.sdlScancode, aKey.sdlKeycode);
                    listener.OnKeyboardAction(keyDown, wKey.sdlScancode, wKey.sdlKeycode);
                }
                break;
        }
    }



    @Override
    public ViewGroup getParentView() {
        // Lets children reach this container, whose child list onOutTouchEvent searches.
        return this;
    }

    /**
     * Every call in this class passes an int as the first argument of OnMouseKeyAction, so each
     * one uses the (state, buttonCode, x, y) form and not the boolean form.
     */
    public interface KeyboardActionListener {
        void OnKeyboardAction(boolean keyDown, short scancode, int keycode);
        void OnJoypadKeyAction(int type, int action, int value);
        void OnMouseKeyAction(boolean keyDown, int type, int deltaX, int deltaY);
        void OnMouseKeyAction(int state, int buttonCode, int x, int y);
        void OnEditModeClick(OperationButton source);
    }
}
