/*
 * Turns touch, mouse, keyboard and gamepad input on a panel view into string messages for a remote
 * stream, and keeps a local cursor overlay in step with it. Each input method builds a string
 * through WebrtcP2PHelper, or JSON for raw touch data, and posts it to a TouchHandler on a
 * background HandlerThread, which passes it to the send-data listener, so that listener runs off
 * the UI thread. Touch events go to one of several mode controllers, chosen by disable mode, event
 * source and the relative or absolute setting. Cursor style changes also pass through the handler
 * thread and switch mouse mode back on the UI thread. init must run before any send method, and
 * setPanel before setView, so that the panel gets its listeners.
 */
package com.galririx.cloudgamesdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;
import com.galririx.cloudgamesdk.tool.UtilTool;
import com.galririx.cloudgamesdk.tool.WebrtcP2PHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Controller implements View.OnTouchListener, View.OnGenericMotionListener{
    private Context mContext;
	private final String TAG="Controller";
	private TouchHandler mHandler;
	private static final int CHANGE_MOUSE_STYLE=241;
	private static final int CHANGE_MOUSE_BITMAP=242;
	private static final int CHANGE_MOUSE_BEFORE_BITMAP=243;
	private static final int WEBRTC_EVENT=244;
	/**
	 * Size of the local view in pixels; every send method returns early while it is still 0.
	 */
	private int mViewWidth = 0;
	private int mViewHeight = 0;
	/**
	 * Remote frame size, 1280x720 until setResolution or setConnectAndroid changes it; it only
	 * gates the send methods and is never passed to the helper.
	 */
	private int mFrameWidth = 1280;
	private int mFrameHeight = 720;
	private View mPanel=null;
	private ImageView mCursor=null;
	private boolean mMouseVisible=true;
	/**
	 * Local cursor position; it stays at -1 until setView centres it.
	 */
	private float mouseX = -1;
	private float mouseY = -1;
	private boolean mRelativeCoordinate=false;
	private RelativeLayout mLayout;
	boolean isMouseStyleNull=false;
    /**
     * Volatile because changeMouseStyle writes these on the handler thread while touch callbacks
     * read them on the UI thread.
     */
    volatile boolean isDisableMode = false;
    volatile boolean isInputText = false;
	boolean isDisableTouch = false;
	private float mSensitivity = 1.0F;
	public boolean isConnectAndroid=false;
	private MouseMode mMouseMode = MouseMode.ABSOLUTE;
	private boolean isTouchDown = false;
	
	
	public void setSendDataListener(ControllerOnSendDataListener sendDataListener) {
		this.sendDataListener = sendDataListener;
	}

	public float getmSensitivity() {
		return mSensitivity;
	}

	/**
	 * Clamps the value to 0..5, so 7 becomes 5 and -1 becomes 0, and mirrors the result into the
	 * static MainActivity.sensitivity.
	 */
	public void setmSensitivity(float mSensitivity) {
		if(mSensitivity<0)
			mSensitivity=0;
		if(mSensitivity>5)
			mSensitivity=5;
		this.mSensitivity = mSensitivity;
		MainActivity.sensitivity=mSensitivity;
	}
	
	public void setDisableTouch(boolean b) {
		isDisableTouch = b;
	}

	
	private ControllerOnSendDataListener sendDataListener;
	private ControllerOnTouchListener controllerOnTouchListener;

    public interface ControllerOnTouchListener {
		void onTouch(View v, MotionEvent event);
        void onGenericMotion(View v, MotionEvent event);
        void onConfigurationChanged(int orientation);
		void onKeyboardShowChange(boolean bShow);
		void onKeyboardShowChange();
	}

	public interface ControllerOnSendDataListener {
    	void onSendData(String str);
	}

	public void setControllerOnTouchListener(ControllerOnTouchListener onTouchListener) {
    	this.controllerOnTouchListener = onTouchListener;
	}

	Controller(Context c) {
		mContext = c;
	}
	
	/**
	 * Must run before any send method, because mHandler and mLayout are created only here.
	 */
	void init() {
		HandlerThread thread = new HandlerThread("HandleMessageThread");
		thread.start();
		mHandler = new TouchHandler(thread.getLooper());
		mLayout=new RelativeLayout(mContext);
	}

	/**
	 * Sets the frame size to 1920x1080 whatever b is; a later setResolution call overrides it.
	 */
	void setConnectAndroid(boolean b) {
        isConnectAndroid = b;
        mFrameWidth = 1920;
        mFrameHeight = 1080;
    }
	
	public int getmViewWidth() {
		return mViewWidth;
	}

	public int getmViewHeight() {
		return mViewHeight;
	}
	
	void setResolution(int width, int height) {
		mFrameWidth = width;
		mFrameHeight = height;
	}
	
	/**
	 * Resizes the overlay to w x h, creating centred FrameLayout params if it has none yet.
	 */
	void setDimension(int w, int h) {
		mViewWidth = w;
		mViewHeight = h;
		mouseModeController.setDimension();
	    if(mLayout!=null) {
	    	FrameLayout.LayoutParams  params = (FrameLayout.LayoutParams) mLayout.getLayoutParams();
	    	if(params==null) {
	    		params=new FrameLayout.LayoutParams(w,h);
		    	params.gravity=Gravity.CENTER;
	    	}else {
		    	params.width=w;
		    	params.height=h;
	    	}
	    	mLayout.setLayoutParams(params);
	    }
	}
	
	/**
	 * Does nothing while no panel is set, so touchListener keeps its initial mouseModeController;
	 * true selects the mouse-mode controller and false the touch-mode controller.
	 */
	void setRelativeCoordinate(boolean state) {
		if(mPanel==null)
			return;
		if (state) {
			touchListener = mouseModeController;
		} else {
			touchListener = touchModeController;
		}
	}
	
	public void sendEncodeParameter(int cmd, int value) {
		if(cmd != 13) {
			//不支持
			return;
		}
		// Only cmd 13 is forwarded; messages whose helper string is null are dropped here and in
		// the other send methods.
		Message msg;
		msg = Message.obtain();
		msg.what = WEBRTC_EVENT;
		msg.obj = WebrtcP2PHelper.getEncodeParameterString(value);
		if (msg.obj != null) {
			mHandler.sendMessage(msg);
		}
	}

	public void sendXboxJoypad(int code, int value, int index) {
		Message msg;
		// Codes 8 and 11 send a key string, where any nonzero value means pressed, and code 7
		// sends an axis string; other codes are ignored.
		if (code == 8 || code == 11) {
			msg = Message.obtain();
			msg.what = WEBRTC_EVENT;
			msg.obj = WebrtcP2PHelper.getXboxJoypadKeyString(value != 0, index);
			if (msg.obj != null) {
				mHandler.sendMessage(msg);
			}
		} else if (code == 7) {
			msg = Message.obtain();
			msg.what = WEBRTC_EVENT;
			msg.obj = WebrtcP2PHelper.getXboxJoypadAxisString(value, index);
			if (msg.obj != null) {
				mHandler.sendMessage(msg);
			}
		}
	}

	public void sendKeyboard(boolean value, short code, int index) {
		Message msg;
		msg = Message.obtain();
		msg.what = WEBRTC_EVENT;
		msg.obj = WebrtcP2PHelper.getKeyboardString(value, index, code);
		if (msg.obj != null) {
			mHandler.sendMessage(msg);
		}
	}

	Context getContext() {
		return mContext;
	}
	
	int getViewWidth() {
		return mViewWidth;
	}

	int getViewHeight() {
		return mViewHeight;
	}

	View getView() {
		return mLayout;
	}

	View getPanel() {
		return mPanel;
	}

	public void setPanel(View v) {
		mPanel = v;
	}


	/**
	 * Clears the overlay and centres the cursor, so a 1280x720 view puts it at (640,360), then
	 * sends that position as an absolute motion so both sides start from the same point.
	 */
	void setView(int w, int h) {
		mLayout.removeAllViews();
		mViewWidth = w;
		mViewHeight = h;
		mouseX = w/2;
		mouseY = h/2;
		if(mPanel!=null) {
			mPanel.setOnTouchListener(this);
	    	mPanel.setOnGenericMotionListener(this);
	    	mPanel.setClickable(true);
	    	mPanel.setFocusable(true);
				mPanel.setFocusableInTouchMode(true);
		}
		mCursor=new ImageView(getContext());
		mCursor.setImageResource(R.drawable.mouse32);
		// The cursor image is 10x15 dp, placed with its top-left corner at the cursor point.
		placeView(mCursor, (int) mouseX, (int) mouseY, DisplayTypedValueUtil.dip2px(mContext,10), DisplayTypedValueUtil.dip2px(mContext,15));
		sendMouseMotion(mouseX, mouseY, 0, 0, 0, false);
	}
	
	private void moveView(View v,int xc,int yc,int w,int h) {
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
    	params.leftMargin=xc;
    	params.topMargin=yc;
    	v.setLayoutParams(params);
	}
	
	private void placeView(View v,int xc,int yc,int w,int h) {
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
    	params.leftMargin=xc;
    	params.topMargin=yc;
    	mLayout.addView(v, params);
	}
	
	/**
	 * The new state is stored even when no cursor exists yet; drawMouse applies it later.
	 */
	void setLocalMouseVisible(boolean state) {
		if (mMouseVisible == state)
			return;

		mMouseVisible = state;
		if (mCursor == null)
			return;
		if(mMouseVisible)
			mCursor.setVisibility(View.VISIBLE);
		else
			mCursor.setVisibility(View.INVISIBLE);
	}
	
	void drawMouse(int px, int py) {
		if (mCursor == null)
			return;
		if(mMouseVisible) {
			mCursor.setVisibility(View.VISIBLE);
			moveView(mCursor, px, py, DisplayTypedValueUtil.dip2px(mContext,10), DisplayTypedValueUtil.dip2px(mContext,15));
		}
		else
			mCursor.setVisibility(View.INVISIBLE);
	}

	TouchModeController touchModeController=new TouchModeController(this);
	MouseModeController mouseModeController=new MouseModeController(this);
	ExternalMouseController externalMouseController=new ExternalMouseController(this);
	DisableModeController disableModeController=new DisableModeController(this);
	private View.OnTouchListener touchListener=mouseModeController;
	void sendMouseKey(boolean event, int button, float px, float py) {
		int vw = mViewWidth;
		int vh = mViewHeight;
		int w = mFrameWidth;
		int h = mFrameHeight;
		if (vw <= 0 || vh <= 0 || w <= 0 || h <= 0)
			return;
		// On API 24 and up, when the style is flagged null, pressing button 3 hides the system
		// pointer icon on the panel.
		if(isMouseStyleNull&&event&&button==3&&Build.VERSION.SDK_INT>=24) {
			mPanel.setPointerIcon(PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_NULL));
		}
		// Releasing button 1 asks the listener to show the soft keyboard when the remote cursor is
		// a text beam and to hide it otherwise.
		if(isInputText&&!event&&button==1) {
			if(controllerOnTouchListener != null) {
				controllerOnTouchListener.onKeyboardShowChange(true);
			}
		}
		if(!isInputText&&!event&&button==1) {
			if(controllerOnTouchListener != null) {
				controllerOnTouchListener.onKeyboardShowChange(false);
			}
		}
		Message msg = Message.obtain();
		msg.what = WEBRTC_EVENT;
		msg.obj = WebrtcP2PHelper.getMouseKeyString(event, button);
		if (msg.obj != null) {
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Packs one pointer sample into JSON with keys a, ps, i and pid, plus an xy array of five
	 * pairs: position, size, speed, rotation with pressure, and gravity with time; nothing is
	 * built without a send listener.
	 */
	void onTouchMsg(int op,int pointerState,float x,float y,float width,float height,float speedX,float speedY
			,float rotationAngle,float pressure,float gravity,float time,int eventSource,int pointerId) {
		if (sendDataListener != null) {
			try {
				JSONObject jobj = new JSONObject();
				jobj.put("a",op);
				jobj.put("ps",pointerState);
				jobj.put("i",eventSource);
				jobj.put("pid",pointerId);
				JSONArray arr = new JSONArray();
				JSONObject p1 = new JSONObject();
				p1.put("x",x);
				p1.put("y",y);
				arr.put(p1);
				JSONObject p2 = new JSONObject();
				p2.put("x",width);
				p2.put("y",height);
				arr.put(p2);
				JSONObject p3 = new JSONObject();
				p3.put("x",speedX);
				p3.put("y",speedY);
				arr.put(p3);
				JSONObject p4 = new JSONObject();
				p4.put("x",rotationAngle);
				p4.put("y",pressure);
				arr.put(p4);
				JSONObject p5 = new JSONObject();
				p5.put("x",gravity);
				p5.put("y",time);
				arr.put(p5);
				jobj.put("xy",arr);
				Message msg = Message.obtain();
				msg.what = WEBRTC_EVENT;
				msg.obj = jobj.toString();
				mHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	void sendMouseMotion(float px, float py, float hScroll, float vScroll, int buttons, boolean relative) {
		int w = mFrameWidth;
		int h = mFrameHeight;
		if (mViewWidth <= 0 || mViewHeight <= 0 || w <= 0 || h <= 0)
			return;
		// Clamps the point into the view, so with a 1280-wide view x = -5 becomes 0 and x = 1300
		// becomes 1280; the helper receives view size and view coordinates, not frame size.
		px=px<0?0:px>mViewWidth?mViewWidth:px;
		py=py<0?0:py>mViewHeight?mViewHeight:py;
		Message msg = Message.obtain();
		msg.what = WEBRTC_EVENT;
		msg.obj = WebrtcP2PHelper.getMouseMotionString(mViewWidth, mViewHeight, (int)px, (int)py, (int)hScroll, (int)vScroll, relative);
		if (msg.obj != null) {
			mHandler.sendMessage(msg);
		}
	}

	void sendMouseWheel(float px, float py) {
        Message msg = Message.obtain();
		msg.what = WEBRTC_EVENT;
		msg.obj = WebrtcP2PHelper.getMouseWheelString((int)px, (int)py);
		if (msg.obj != null) {
			mHandler.sendMessage(msg);
		}
	}
	
	public void keyboard() {
		if(controllerOnTouchListener != null) {
			controllerOnTouchListener.onKeyboardShowChange();
		}
	}

	@Override
    public boolean onTouch(View v, MotionEvent e) {
		// When touch is disabled, every event is consumed and nothing is sent.
		if(isDisableTouch)
			return true;
	    if(controllerOnTouchListener != null) {
	    	controllerOnTouchListener.onTouch(v, e);
		}
		int action = e.getActionMasked();
		// In disable mode all events go only to disableModeController, except an UP that ends a
		// press begun outside disable mode: that UP reaches disableModeController and then also
		// falls through to the normal routing below. isTouchDown is tracked only outside disable
		// mode.
		if(isDisableMode) {
			if (action == MotionEvent.ACTION_UP&&isTouchDown) {
				isTouchDown = false;
				disableModeController.onTouch(v, e);
			} else {
				return disableModeController.onTouch(v, e);
			}
		} else {
			if(action==MotionEvent.ACTION_DOWN)
				isTouchDown=true;
			if(action==MotionEvent.ACTION_UP)
				isTouchDown=false;
		}
		// Events from source 8194 go to externalMouseController with the local cursor hidden,
		// unless the remote side is Android.
		if(e.getSource()==8194&&!isConnectAndroid) {
			setLocalMouseVisible(false);
			return externalMouseController.onTouch(v, e);
		}
		// Re-applies the current listener and syncs cursor visibility: the touch-mode listener
		// hides the local cursor, while any other listener is replaced by the mouse-mode
		// controller and shows it.
		if(touchListener instanceof TouchModeController) {
				setRelativeCoordinate(false);
				setLocalMouseVisible(false);
		}else {
			setRelativeCoordinate(true);
			setLocalMouseVisible(true);
		}
        return touchListener.onTouch(v, e);
    }

	@Override
	public boolean onGenericMotion(View v, MotionEvent e) {
		// With an Android remote, generic motion is consumed without reaching the listener or the
		// controllers; otherwise only source 8194 is handled.
		if(isConnectAndroid)
			return true;
		if(controllerOnTouchListener != null) {
			controllerOnTouchListener.onGenericMotion(v, e);
		}
		if(e.getSource()==8194) {
			setLocalMouseVisible(false);
			return externalMouseController.onGenericMotion(v, e);
		}
		return false;
	}
    
	void hideCursor() {
		if(getPanel() == null) {
			return;
		}
		// Pointer capture exists only from API 26; captured events go to externalMouseController,
		// and the local cursor is shown only outside disable mode.
		if(Build.VERSION.SDK_INT>=26) {
			getPanel().setFocusable(true);
			getPanel().requestFocus();
			getPanel().setOnCapturedPointerListener(new View.OnCapturedPointerListener() {
				@Override
				public boolean onCapturedPointer(View view, MotionEvent motionEvent) {
					if(isDisableMode) {
						setLocalMouseVisible(false);
					} else {
						setLocalMouseVisible(true);
					}
					return externalMouseController.onCapturedPointer(view, motionEvent, isDisableMode);
				}
			});
			// Capture is requested 500 ms later through a Handler on the calling thread's looper,
			// so this must be called from a looper thread such as the UI thread.
			new Handler().postDelayed(new Runnable() {
				@RequiresApi(api = Build.VERSION_CODES.O)
				@Override
				public void run() {
					getPanel().requestPointerCapture();
				}
			}, 500);
		}
	}

	void onWindowFocusChanged() {
		hideCursor();
	}

    /*
     * Posts a cursor style change to the handler thread.
	 */
	public void setShowMouse(int state, String id) {
		// id is not used; state travels in arg2 as the cursor index that changeMouseStyle reads.
		Message msg = new Message();
		msg.what=CHANGE_MOUSE_STYLE;
		msg.arg1=0;
		msg.arg2=state;
		mHandler.sendMessage(msg);
	}

	@TargetApi(Build.VERSION_CODES.N)
	private void changeMouseStyle(int msgtype, int which) {
    	Log.v(TAG, "changeMouseStyle msgtype="+msgtype+" which="+which);
    	if(mPanel==null)
    		return;
    	if(which<0||which>=CtrlMsg.StreamCursor.values().length)
    		return;
    	CtrlMsg.StreamCursor cursor = CtrlMsg.StreamCursor.values()[which];
    	// These locals shadow the fields: the DISABLE cursor sets disable mode, the IBEAM cursor
    	// sets text input, and any other cursor clears both.
    	boolean isInputText = false;
		boolean isDisableMode = false;
    	switch (cursor) {
    		case STREAM_CURSOR_DISABLE:
				isDisableMode = true;
    			break;
    		case STREAM_CURSOR_IBEAM:
				isInputText = true;
    			break;
    		default:
    			break;
    	}
    	if(isInputText) {
    		this.isInputText = true;
		}else {
			this.isInputText = false;
		}
    	// Disable mode also sets MainActivity.isRelative and switches to RELATIVE mouse mode on
    	// the UI thread; any other cursor sets ABSOLUTE. Both switches happen only when the
    	// context is an Activity.
    	if(isDisableMode) {
			this.isDisableMode = true;
    		MainActivity.isRelative = true;
			if (mContext instanceof Activity) {
				UtilTool.activityByRunOnUiThread((Activity) mContext, new Runnable() {
					@Override
					public void run() {
						setMouseMode(MouseMode.RELATIVE);
					}
				});
			}

		} else {
			this.isDisableMode = false;
    		MainActivity.isRelative = false;
			if (mContext instanceof Activity) {
				UtilTool.activityByRunOnUiThread((Activity) mContext, new Runnable() {
					@Override
					public void run() {
						setMouseMode(MouseMode.ABSOLUTE);
					}
				});
			}

		}
	}

	/**
	 * ABSOLUTE selects the touch-mode listener with the cursor shown, and RELATIVE selects the
	 * mouse-mode listener with the cursor hidden; the next onTouch syncs visibility again from the
	 * listener type.
	 */
	public void setMouseMode(MouseMode mouseMode) {
		if (mouseMode == MouseMode.ABSOLUTE) {
			setRelativeCoordinate(false);
			setLocalMouseVisible(true);
		} else if (mouseMode == MouseMode.RELATIVE) {
			setRelativeCoordinate(true);
			setLocalMouseVisible(false);
		}
	}

	private class TouchHandler extends Handler {
        Bitmap beforeBitmap = null;
		TouchHandler(Looper looper) {
            super(looper);
        }
        /**
         * Runs on the HandlerThread's looper, so sendDataListener.onSendData is called off the UI
         * thread, in the order the messages were posted.
         */
        public void handleMessage(Message msg){
			if(msg.what==CHANGE_MOUSE_STYLE) {
				changeMouseStyle(msg.arg1, msg.arg2);
			} else if(msg.what == WEBRTC_EVENT) {
				if (sendDataListener != null) {
					sendDataListener.onSendData((String) msg.obj);
				}
			}
        }
    }

}
