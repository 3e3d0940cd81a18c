/*
 * Hosts an on-screen control overlay: OperationButton children (round and rectangular buttons,
 * rockers, direction pads) are placed on this FrameLayout, and their callbacks arrive through
 * onOperation and are turned into keyboard, mouse or joypad calls on a KeyboardActionListener. A
 * layout is saved by getLayoutJsonString and restored by setLayoutToJsonString as a JSON array
 * whose positions and sizes are fractions of this view's size, so the same layout scales to other
 * screens. Child 0 is always the blank full-size view added in init, and every later child is an
 * OperationButton; setAlpha, clean and both JSON methods depend on that order. A touch that slides
 * off one button comes back through onOutTouchEvent and is handed to the GameButtonView under the
 * finger. Methods that read getWidth or getHeight only give useful results after this view has
 * been laid out.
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

import com.galririx.cloudgamesdk.view.keyboard.KeyBoardBut;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the parent of every OperationButton it creates, passing itself to each constructor so
 * the buttons report touches, edits and presses back here.
 */
public class KeymapperView extends FrameLayout implements OperationButton.IParentOperationlistener {
	public final String TAG = this.getClass().getName();
	private Context mContext;

	// Arrow keys: SDL keycodes and scancodes
	KeyBoardBut upKey = new KeyBoardBut("up", 2, 1073741906, (short) 82, false);
	KeyBoardBut downKey = new KeyBoardBut("down", 2, 1073741905, (short) 81, false);
	KeyBoardBut leftKey = new KeyBoardBut("left", 2, 1073741904, (short) 80, false);
	KeyBoardBut rightKey = new KeyBoardBut("right", 2, 1073741903, (short) 79, false);

	// WASD keys: SDL keycodes and scancodes
	KeyBoardBut wKey = new KeyBoardBut("w", "W", 1, 119, (short) 26, true);
	KeyBoardBut sKey = new KeyBoardBut("s", "S", 3, 115, (short) 22, true);
	KeyBoardBut aKey = new KeyBoardBut("a", "A", 3, 97, (short) 4, true);
	KeyBoardBut dKey = new KeyBoardBut("d", "D", 3, 100, (short) 7, true);

	/**
	 * addXboxJoypadButton has a case for each of these fifteen values.
	 */
	public enum JoypadType {
		LT, LB, LS,
		RT, RB, RS,
		Y, B, X, A, START, BACK,
		L_ROCKER, R_ROCKER,
		DIRECTION
	}

	/**
	 * Last GameButtonView a sliding touch was forwarded to; it stays set between events so that
	 * button can be released once the finger leaves it.
	 */
	private OperationButton transferOptBut = null;

	private boolean isEditMode = false;
	/**
	 * Blank full-size view kept at child index 0; the loops over children skip index 0 and cast
	 * the rest to OperationButton.
	 */
	private View allView = null;

	private Vibrator mVibrator = null;
	private boolean isVibrator = false;

	/**
	 * Holds the last layout applied by setLayoutToJsonString in its double-quoted form;
	 * refreshLayout replays it and clean sets it back to null.
	 */
	public String mJsonString = null;
	/**
	 * When true, onInterceptTouchEvent takes every touch away from the child buttons.
	 */
	private boolean isInterceptTouch = false;

	public boolean isInterceptTouch() {
		return isInterceptTouch;
	}

	public void setInterceptTouch(boolean interceptTouch) {
		isInterceptTouch = interceptTouch;
	}

	private KeyboardActionListener keyboardActionListener = null;

	public void setVibrator(boolean vibrator) {
		isVibrator = vibrator;
	}

	public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
		this.keyboardActionListener = keyboardActionListener;
	}

	public void setEditMode(boolean editMode) {
		isEditMode = editMode;
	}

	public KeymapperView(Context context) {
		super(context);
		Log.i("hong", TAG + " KeymapperView1");
		init(context);
	}

	public KeymapperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i("hong", TAG + " KeymapperView2");
		init(context);
	}

	public KeymapperView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Log.i("hong", TAG + " KeymapperView3");
		init(context);
	}

	/**
	 * Adds allView before any button so it ends up at child index 0; the vibrator is only used by
	 * onDownEvent.
	 */
	private void init(Context context) {
		mContext = context;
		allView = new View(context);
		mVibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
		FrameLayout.LayoutParams viewParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewParam.gravity = Gravity.CENTER;
		addView(allView, viewParam);
	}

	public View getAllView() {
		return allView;
	}

	/**
	 * Applies the alpha to each button but not to child 0, and does not call the superclass, so
	 * the container's own alpha stays unchanged.
	 */
	@Override
	public void setAlpha(float alpha) {

		int childNum = getChildCount();

		if (childNum < 1) return;
		// child 0 is the full-size background view
		for (int i = 0; i < childNum; i++) {
			if (i == 0) continue;
			OperationButton childView = (OperationButton) getChildAt(i);
			childView.setAlpha(alpha);
		}
	}

	/**
	 * Margins and size are taken from values the button stored in setLayoutParam, so that call
	 * must come first; alpha 0.7 is set after adding, so every new button starts partly
	 * transparent.
	 */
	private void addOperationButton(OperationButton button) {
		FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(button.getmWidth(), button.getmHeight());
		lParam.leftMargin = button.getmLeftMargin();
		lParam.topMargin = button.getmTopMargin();
		this.addView(button, lParam);
		button.setAlpha(0.7f);
	}

	/**
	 * Every new button is placed at 10% of the width and 20% of the height, sized from the shorter
	 * side. On a 1920x1080 view the shorter side is 1080: rectangles become 216x108, round buttons
	 * 162x162, rockers 432x432, and the pad 378x378, all at left 192, top 216.
	 */
	public void addXboxJoypadButton(JoypadType joypadType) {
		int width = getWidth();
		int height = getHeight();
		int wh = Math.min(width, height);
		int left = (int) (width * 0.1f);
		int top = (int) (height * 0.2f);

		// type 3: gamepad button
		switch (joypadType) {
			// Button numbers 15 for LT and 16 for RT are the ones onOperation turns into trigger
			// axis values instead of button presses.
			case LT:
				GameRectangleButtonView lt = new GameRectangleButtonView(mContext, this);
				lt.setLayoutParam(left, top, (int) (wh * 0.2f), (int) (wh * 0.1f));
				lt.setText("LT");
				lt.setType(3);
				lt.setButton(15);
				addOperationButton(lt);
				break;
			case LB:
				GameRectangleButtonView lb = new GameRectangleButtonView(mContext, this);
				lb.setLayoutParam(left, top, (int) (wh * 0.2f), (int) (wh * 0.1f));
				lb.setText("LB");
				lb.setButton(5);
				lb.setType(3);
				addOperationButton(lb);
				break;
			case LS:
				GameButtonView ls = new GameButtonView(mContext, this);
				ls.setText("LS");
				ls.setButton(9);
				ls.setType(3);
				int ls_wh = (int) (wh * 0.15f);
				ls.setLayoutParam(left, top, ls_wh, ls_wh);
				addOperationButton(ls);
				break;
			case RT:
				GameRectangleButtonView rt = new GameRectangleButtonView(mContext, this);
				rt.setLayoutParam(left, top, (int) (wh * 0.2f), (int) (wh * 0.1f));
				rt.setText("RT");
				rt.setButton(16);
				rt.setType(3);
				addOperationButton(rt);
				break;
			case RB:
				GameRectangleButtonView rb = new GameRectangleButtonView(mContext, this);
				rb.setLayoutParam(left, top, (int) (wh * 0.2f), (int) (wh * 0.1f));
				rb.setText("RB");
				rb.setButton(6);
				rb.setType(3);
				addOperationButton(rb);
				break;
			case RS:
				GameButtonView rs = new GameButtonView(mContext, this);
				rs.setText("RS");
				rs.setButton(10);
				rs.setType(3);
				int rs_wh = (int) (wh * 0.15f);
				rs.setLayoutParam(left, top, rs_wh, rs_wh);
				addOperationButton(rs);
				break;
			case START:
				GameRectangleButtonView start = new GameRectangleButtonView(mContext, this);
				start.setLayoutParam(left, top, (int) (wh * 0.2f), (int) (wh * 0.1f));
				start.setText("START");
				start.setButton(8);
				start.setType(3);
				addOperationButton(start);
				break;
			case BACK:
				GameRectangleButtonView back = new GameRectangleButtonView(mContext, this);
				back.setLayoutParam(left, top, (int) (wh * 0.2f), (int) (wh * 0.1f));
				back.setText("BACK");
				back.setButton(7);
				back.setType(3);
				addOperationButton(back);
				break;
			case Y:
				GameButtonView y = new GameButtonView(mContext, this);
				y.setText("Y");
				y.setType(3);
				y.setButton(4);
				int y_wh = (int) (wh * 0.15f);
				y.setLayoutParam(left, top, y_wh, y_wh);
				addOperationButton(y);
				break;
			case B:
				GameButtonView b = new GameButtonView(mContext, this);
				b.setText("B");
				b.setButton(2);
				b.setType(3);
				int b_wh = (int) (wh * 0.15f);
				b.setLayoutParam(left, top, b_wh, b_wh);
				addOperationButton(b);
				break;
			case X:
				GameButtonView x = new GameButtonView(mContext, this);
				x.setText("X");
				x.setButton(3);
				x.setType(3);
				int x_wh = (int) (wh * 0.15f);
				x.setLayoutParam(left, top, x_wh, x_wh);
				addOperationButton(x);
				break;
			case A:
				GameButtonView a = new GameButtonView(mContext, this);
				a.setText("A");
				a.setButton(1);
				a.setType(3);
				int a_wh = (int) (wh * 0.15f);
				a.setLayoutParam(left, top, a_wh, a_wh);
				addOperationButton(a);
				break;
			case L_ROCKER:
				RockerView lRocker = new RockerView(mContext, this);
				lRocker.setType(3);
				int lr_wh = (int) (wh * 0.4f);
				lRocker.setLayoutParam(left, top, lr_wh, lr_wh);
				addOperationButton(lRocker);
				break;
			// Only the right rocker gets type 4; onOperation treats 3 and 4 alike and sends the
			// axis index the rocker reports.
			case R_ROCKER:
				RockerView rRocker = new RockerView(mContext, this);
				rRocker.setType(4);
				int rr_wh = (int) (wh * 0.4f);
				rRocker.setLayoutParam(left, top, rr_wh, rr_wh);
				addOperationButton(rRocker);
				break;
			case DIRECTION:
				DirectionButtonView directionButtonView = new DirectionButtonView(mContext, this);
				directionButtonView.setType(3);
				int dbv_wh = (int) (wh * 0.35f);
				directionButtonView.setLayoutParam(left, top, dbv_wh, dbv_wh);
				addOperationButton(directionButtonView);
				break;
			default:
				break;
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true here sends the whole gesture to this view's own onTouchEvent, so no child
		// button sees it.
		if (isInterceptTouch) return true;
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * The type passed in decides what onOperation sends: 3 gives joypad directions, 1 gives arrow
	 * keys, and other values give W, A, S and D.
	 */
	public void addDirection(int type) {
		DirectionButtonView directionButtonView = new DirectionButtonView(mContext, this);
		directionButtonView.setType(type);
		int wh = (int) (Math.min(getWidth(), getHeight()) * 0.3f);
		directionButtonView.setLayoutParam((int) (getWidth() * 0.2f), (int) (getHeight() * 0.2f), wh, wh);
		addOperationButton(directionButtonView);
	}

	public void addRocker(int type) {
		RockerView rockerView = new RockerView(mContext, this);
		rockerView.setType(type);
		rockerView.setLayoutParam(100, 200, 400, 400);
		addOperationButton(rockerView);
	}

	/**
	 * The KeyBoardBut is kept as the view's tag; onOperation and getLayoutJsonString read it back
	 * from there for type 1 buttons.
	 */
	public void addButton(KeyBoardBut keyBoardBut) {
		if (keyBoardBut == null) return;
		int width = getWidth();
		int height = getHeight();
		int wh = Math.min(width, height);

		GameButtonView buttonView = new GameButtonView(mContext, this);
		buttonView.setTag(keyBoardBut);
		buttonView.setText(keyBoardBut.keyText);
		buttonView.setButton(keyBoardBut.sdlKeycode);
		int ls_wh = (int) (wh * 0.15f);
		buttonView.setLayoutParam((int) (height * 0.2f), (int) (width * 0.1f), ls_wh, ls_wh);
		addOperationButton(buttonView);

	}

	/**
	 * Removes every button but keeps the child-0 view; clearing mJsonString makes a later
	 * refreshLayout do nothing.
	 */
	public void clean() {
		int childNum = getChildCount();
		if (childNum > 1) {
			this.removeViews(1, getChildCount() - 1);
		}
		mJsonString = null;
	}

	/**
	 * Rebuilding from the saved string with the current size rescales the layout, for example
	 * after a rotation or resize.
	 */
	public void refreshLayout() {
		if (mJsonString == null) return;
		try {
			setLayoutToJsonString(mJsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Escapes regex metacharacters in the given string
	private String escapeExprSpecialWord(String keyword) {
		// The backslash is escaped first so the backslashes added for later characters are not
		// doubled; "a.b" becomes "a\.b".
		String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
		for (String key : fbsArr) {
			if (keyword.contains(key)) {
				keyword = keyword.replace(key, "\\" + key);
			}
		}
		return keyword;
	}

	/**
	 * Drops all current buttons, then creates one OperationButton per array item; items with an
	 * unknown operationType are skipped. A missing field makes the JSON getters throw
	 * JSONException, leaving only the buttons added so far.
	 */
	public void setLayoutToJsonString(String jsonString) throws JSONException {
		Log.i(TAG, "setLayoutToJsonString jsonString=" + jsonString);
		if (jsonString == null) return;
		int childNum = getChildCount();
		if (childNum > 1) {
			this.removeViews(1, getChildCount() - 1);
		}
		// the layout is stored with single quotes; turn them back into double quotes
		String reg1 = "'";
		String replace1 = "\"";
		// After every single quote becomes a double quote, a key text that was a lone quote reads
		// """; this step turns it back into "'", so 'keyText':''' ends as "keyText":"'".
		String reg2 = "\"\"\"";
		String replace2 = "\"'\"";
		jsonString = jsonString.replaceAll(reg1, replace1);
		jsonString = jsonString.replaceAll(reg2, replace2);
		Log.i(TAG, jsonString);
		JSONArray jsonArray = new JSONArray(jsonString);
		// Saved values are fractions: margins of width and height, sizes of the shorter side. With
		// leftMargin 0.1 and width 0.15 on a 2400x1080 view, the button lands at left 240 and is
		// 162 wide.
		int width = getWidth();
		int height = getHeight();
		int wh = Math.min(width, height);

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonItem = jsonArray.getJSONObject(i);
			String type = jsonItem.getString("operationType");
			double leftMargin = jsonItem.getDouble("leftMargin");
			double topMargin = jsonItem.getDouble("topMargin");
			double btnWidth = jsonItem.getDouble("width");
			double btnHeight = jsonItem.getDouble("height");
			int size = jsonItem.getInt("size");

			OperationButton operationButton = null;
			if ("GameRectangleButtonView".equals(type)) {
				GameRectangleButtonView g = new GameRectangleButtonView(mContext, this);
				operationButton = g;
				g.setType(3);
				g.setButton(jsonItem.getInt("button"));
				g.setText(jsonItem.getString("keyText"));
				g.setStickyMode(jsonItem.getBoolean("stickyMode"));
			} else if ("GameButtonView".equals(type)) {
				GameButtonView g = new GameButtonView(mContext, this);
				operationButton = g;
				g.setStickyMode(jsonItem.getBoolean("stickyMode"));
				// Type 3 buttons carry a joypad button number; other types carry key data that is
				// rebuilt into a KeyBoardBut tag for onOperation.
				if (jsonItem.getInt("type") == 3) {
					operationButton.setType(3);
					g.setButton(jsonItem.getInt("button"));
					g.setText(jsonItem.getString("keyText"));
				} else {
					boolean isKeyBoard = jsonItem.getBoolean("isKeyBoar");
					String keyText = jsonItem.getString("keyText");
					int sdlKeycode = jsonItem.getInt("sdlKeycode");
					g.setText(keyText);
					g.setButton(sdlKeycode);
					KeyBoardBut keyBoardBut = null;
					if (isKeyBoard) {
						int sdlScancode = jsonItem.getInt("sdlScancode");
						boolean isLetter = jsonItem.getBoolean("isLetter");
						keyBoardBut = new KeyBoardBut(keyText, 1, sdlKeycode, (short) sdlScancode, isLetter);
					} else {
						keyBoardBut = new KeyBoardBut(keyText, sdlKeycode, isKeyBoard);
					}
					operationButton.setTag(keyBoardBut);
				}

			} else if ("RockerView".equals(type)) {
				operationButton = new RockerView(mContext, this);
				operationButton.setType(jsonItem.getInt("type"));
			} else if ("DirectionButtonView".equals(type)) {
				operationButton = new DirectionButtonView(mContext, this);
				operationButton.setType(jsonItem.getInt("type"));
			} else {
				continue;
			}
			// The size value is applied before the layout parameters and before the button is
			// added.
			operationButton.initSize(size);
			operationButton.setLayoutParam((int) (leftMargin * width), (int) (topMargin * height),
				(int) (btnWidth * wh), (int) (btnHeight * wh));
			addOperationButton(operationButton);
		}
		// Stored only once every item has been added, so a string that fails to parse does not
		// replace the previous one.
		mJsonString = jsonString;
	}

	/**
	 * Returns the inverse of setLayoutToJsonString. Positions are divided by the current width,
	 * height and shorter side, so it needs a laid-out view; a zero size gives a non-finite double,
	 * which JSONObject.put rejects with JSONException.
	 */
	public String getLayoutJsonString() throws JSONException {
		int childNum = getChildCount();
		if (childNum < 1) return null;
		int width = getWidth();
		int height = getHeight();
		int wh = Math.min(width, height);

		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < childNum; i++) {

			if (i == 0) continue;
			OperationButton childView = (OperationButton) getChildAt(i);

			JSONObject jsonObject = new JSONObject();
			String type = "";
			// Tested before GameButtonView because getLayoutJsonString casts a
			// GameRectangleButtonView to GameButtonView, so the more specific type must win to get
			// its own operationType.
			if (childView instanceof GameRectangleButtonView) {
				jsonObject.put("type", 3);
				GameButtonView g = (GameButtonView) childView;
				jsonObject.put("button", g.getButton());
				jsonObject.put("keyText", g.getText());
				jsonObject.put("stickyMode", g.isStickyMode());
				type = "GameRectangleButtonView";
			} else if (childView instanceof GameButtonView) {
				int childType = childView.type;
				jsonObject.put("type", childType);
				GameButtonView g = (GameButtonView) childView;
				jsonObject.put("stickyMode", g.isStickyMode());
				if (childType == 3) {
					jsonObject.put("button", g.getButton());
					jsonObject.put("keyText", g.getText());
				} else {
					KeyBoardBut keyBoardBut = (KeyBoardBut) childView.getTag();
					// A non-joypad GameButtonView without a KeyBoardBut tag is left out of the
					// saved layout.
					if (keyBoardBut == null) continue;
					jsonObject.put("isKeyBoar", keyBoardBut.isKeyBoar);
					jsonObject.put("keyText", keyBoardBut.keyText);
					jsonObject.put("sdlKeycode", keyBoardBut.sdlKeycode);
					if (keyBoardBut.isKeyBoar) {
						jsonObject.put("sdlScancode", keyBoardBut.sdlScancode);
						jsonObject.put("isLetter", keyBoardBut.isLetter);
					}
				}
				type = "GameButtonView";
			} else if (childView instanceof RockerView) {
				jsonObject.put("type", childView.type);
				type = "RockerView";
			} else if (childView instanceof DirectionButtonView) {
				jsonObject.put("type", childView.type);
				type = "DirectionButtonView";
			} else {
				continue;
			}
			jsonObject.put("operationType", type);
			// Example: a button at left 192 and width 162 on a 1920x1080 view is saved as
			// leftMargin 0.1 and width 0.15.
			jsonObject.put("leftMargin", (double) childView.getmLeftMargin() / width);
			jsonObject.put("topMargin", (double) childView.getmTopMargin() / height);
			jsonObject.put("width", (double) childView.getmWidth() / wh);
			jsonObject.put("height", (double) childView.getmHeight() / wh);
			jsonObject.put("size", childView.getSize());

			jsonArray.put(jsonObject);
		}
		// Every double quote becomes a single quote; setLayoutToJsonString reverses this before
		// parsing.
		String jsonString = jsonArray.toString().replaceAll("\"", "'");
		Log.i("TAG", jsonString);
		return jsonString;
	}

	@Override
	public void onOutTouchEvent(OperationButton sourceButton, MotionEvent event) {
		Log.i(TAG, "onOutTouchEvent");
		float x = event.getX();
		float y = event.getY();
		float newx = x + sourceButton.getLeft();
		float newy = y + sourceButton.getTop();
		int child = getChildCount();
		for (int i = 0; i < child; i++) {
			View childView = getChildAt(i);
			if (childView.equals(sourceButton)) continue;

			if (!(childView instanceof GameButtonView)) continue;
			RectF rectF = new RectF(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());
			if (!rectF.contains(newx, newy)) continue;

			transferOptBut = (OperationButton) childView;

			// A lift over the target releases it directly; other actions are moved into the
			// target's own coordinates and passed to its onTouchEvent.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				transferOptBut.OnTouchUp();
			} else {
				event.setLocation(newx - rectF.left, newy - rectF.top);
				childView.onTouchEvent(event);
			}
			return;
		}
		// When no button is under the finger, the last target is released so it does not stay
		// pressed.
		if (transferOptBut != null) {
			transferOptBut.OnTouchUp();
		}
	}

	@Override
	public boolean isEditMode() {
		return isEditMode;
	}

	@Override
	public void onOperation(OperationButton sourceButton, int... params) {
		if (sourceButton == null) return;
		KeyboardActionListener listener = keyboardActionListener;
		if (listener == null) return;
		if (sourceButton instanceof GameButtonView) {
			int type = params[0];
			// For a GameButtonView, params[1] equal to 1 means pressed and any other value means
			// released.
			boolean isDown = params[1] == 1;
			if (type == 1) {
				KeyBoardBut keyBoardBut = (KeyBoardBut) sourceButton.getTag();
				// Keyboard keys send scancode and keycode; other type 1 buttons go out as mouse
				// actions with sdlKeycode as the mouse type and a position of 0, 0.
				if (keyBoardBut.isKeyBoar) {
					listener.OnKeyboardAction(isDown, (short) keyBoardBut.sdlScancode, keyBoardBut.sdlKeycode);
				} else {
					listener.OnMouseKeyAction(isDown, keyBoardBut.sdlKeycode, 0, 0);
				}
			} else if (type == 3) {
				GameButtonView gameButtonView = ((GameButtonView) sourceButton);
				// LT / RT are sent as trigger axes
				if (gameButtonView.getButton() == 15) {
					// A trigger press sends the full value 32767 and a release sends 0.
					listener.OnJoypadKeyAction(7, 4, isDown ? 32767 : 0);
				} else if (gameButtonView.getButton() == 16) {
					listener.OnJoypadKeyAction(7, 5, isDown ? 32767 : 0);
				} else {
					listener.OnJoypadKeyAction(8, isDown ? 1 : 0, ((GameButtonView) sourceButton).getButton());
				}
			}

		} else if (sourceButton instanceof DirectionButtonView) {
			int type = params[0];
			int sourDirectionValue = params[1];
			int desDirectionValue = params[2];
			// The previous direction is released before the new one is pressed, so a key shared by
			// both, such as up when moving from up to up-right, ends up pressed.
			if (type == 3) {
				onDirectionAction(listener, sourDirectionValue, false);
				onDirectionAction(listener, desDirectionValue, true);
			} else {
				onKeyboardAction(listener, sourDirectionValue, false, type);
				onKeyboardAction(listener, desDirectionValue, true, type);
			}

		} else if (sourceButton instanceof RockerView) {
			int type = params[0];
			// Example: params[2] of 50 gives 50 / 100 * 32767 = 16383.5, cut to 16383.
			if (type == 3 || type == 4) {
				// params[2] is a 0..100 progress scaled to the axis maximum
				listener.OnJoypadKeyAction(7, params[1],
					(int) ((float) params[2] / 100.0f * 32767.0f));
			} else if (type == 1 || type == 2) {
				int sourDirectionValue = params[1];
				int desDirectionValue = params[2];
				// Here params[1] and params[2] are ordinals of RockerView.Direction, not the 1 to
				// 8 codes that the direction pad sends.
				RockerView.Direction sourceDirection = RockerView.Direction.values()[sourDirectionValue];
				RockerView.Direction desDirection = RockerView.Direction.values()[desDirectionValue];
				// Type 1 sends arrow keys and type 2 sends WASD; as with the pad, release comes
				// before press.
				onKeyboardAction(listener, sourceDirection, false, type);
				onKeyboardAction(listener, desDirection, true, type);
			}
		}
	}

	@Override
	public void onEditModeClick(OperationButton sourceButton) {
		KeyboardActionListener listener = keyboardActionListener;
		if (listener != null)
			listener.OnEditModeClick(sourceButton);
	}

	@Override
	public void onDownEvent() {
		// Vibrates for 100 ms on each down event, only when setVibrator(true) was called.
		if (isVibrator)
			mVibrator.vibrate(100);
	}

	/**
	 * Only the four straight codes 1, 3, 5 and 7 send a joypad button; diagonal codes 2, 4, 6 and
	 * 8 reach default and send nothing.
	 */
	private void onDirectionAction(KeyboardActionListener listener, int noDirection, boolean isDown) {
		switch (noDirection) {
			case 7: // left
				listener.OnJoypadKeyAction(8, isDown ? 1 : 0, 13);
				break;
			case 1: // up
				listener.OnJoypadKeyAction(8, isDown ? 1 : 0, 11);
				break;
			case 3: // right
				listener.OnJoypadKeyAction(8, isDown ? 1 : 0, 14);
				break;
			case 5: // down
				listener.OnJoypadKeyAction(8, isDown ? 1 : 0, 12);
				break;
			default:
				break;

		}
	}

	/**
	 * A diagonal sends two keys with the same isDown flag, so releasing up-right releases both up
	 * and right.
	 */
	private void onKeyboardAction(KeyboardActionListener listener, RockerView.Direction direction, boolean isDown, int type) {
		boolean isArrow = false;
		if (type == 1) {
			isArrow = true;
		}
		if (direction == RockerView.Direction.DIRECTION_UP) {
			if (isArrow) {
				listener.OnKeyboardAction(isDown, (short) upKey.sdlScancode, upKey.sdlKeycode);
			} else {
				listener.OnKeyboardAction(isDown, (short) wKey.sdlScancode, wKey.sdlKeycode);
			}
		} else if (direction == RockerView.Direction.DIRECTION_UP_RIGHT) {
			if (isArrow) {
				listener.OnKeyboardAction(isDown, (short) upKey.sdlScancode, upKey.sdlKeycode);
				listener.OnKeyboardAction(isDown, (short) rightKey.sdlScancode, rightKey.sdlKeycode);
			} else {
				listener.OnKeyboardAction(isDown, (short) wKey.sdlScancode, wKey.sdlKeycode);
				listener.OnKeyboardAction(isDown, (short) dKey.sdlScancode, dKey.sdlKeycode);
			}
		} else if (direction == RockerView.Direction.DIRECTION_RIGHT) {
			if (isArrow) {
				listener.OnKeyboardAction(isDown, (short) rightKey.sdlScancode, rightKey.sdlKeycode);
			} else {
				listener.OnKeyboardAction(isDown, (short) dKey.sdlScancode, dKey.sdlKeycode);
			}
		} else if (direction == RockerView.Direction.DIRECTION_DOWN_RIGHT) {
			if (isArrow) {
				listener.OnKeyboardAction(isDown, (short) rightKey.sdlScancode, rightKey.sdlKeycode);
				listener.OnKeyboardAction(isDown, (short) downKey.sdlScancode, downKey.sdlKeycode);
			} else {
				listener.OnKeyboardAction(isDown, (short) dKey.sdlScancode, dKey.sdlKeycode);
				listener.OnKeyboardAction(isDown, (short) sKey.sdlScancode, sKey.sdlKeycode);
			}
		} else if (direction == RockerView.Direction.DIRECTION_DOWN) {
			if (isArrow) {
				listener.OnKeyboardAction(isDown, (short) downKey.sdlScancode, downKey.sdlKeycode);
			} else {
				listener.OnKeyboardAction(isDown, (short) sKey.sdlScancode, sKey.sdlKeycode);
			}
		} else if (direction == RockerView.Direction.DIRECTION_DOWN_LEFT) {
			if (isArrow) {
				listener.OnKeyboardAction(isDown, (short) downKey.sdlScancode, downKey.sdlKeycode);
				listener.OnKeyboardAction(isDown, (short) leftKey.sdlScancode, leftKey.sdlKeycode);
			} else {
				listener.OnKeyboardAction(isDown, (short) sKey.sdlScancode, sKey.sdlKeycode);
				listener.OnKeyboardAction(isDown, (short) aKey.sdlScancode, aKey.sdlKeycode);
			}
		} else if (direction == RockerView.Direction.DIRECTION_LEFT) {
			if (isArrow)
				listener.OnKeyboardAction(isDown, (short) leftKey.sdlScancode, leftKey.sdlKeycode);
			else
				listener.OnKeyboardAction(isDown, (short) aKey.sdlScancode, aKey.sdlKeycode);
		} else if (direction == RockerView.Direction.DIRECTION_UP_LEFT) {
			if (isArrow) {
				listener.OnKeyboardAction(isDown, (short) leftKey.sdlScancode, leftKey.sdlKeycode);
				listener.OnKeyboardAction(isDown, (short) upKey.sdlScancode, upKey.sdlKeycode);
			} else {
				listener.OnKeyboardAction(isDown, (short) aKey.sdlScancode, aKey.sdlKeycode);
				listener.OnKeyboardAction(isDown, (short) wKey.sdlScancode, wKey.sdlKeycode);
			}
		}
	}

	/**
	 * Uses the direction pad codes, numbered clockwise from 1 for up to 8 for up-left; a
	 * KeyboardType of 1 picks arrow keys and any other value picks W, A, S and D.
	 */
	private void onKeyboardAction(KeyboardActionListener listener, int noDirection, boolean isDown, int KeyboardType) {
		boolean isArrow = false;
		if (KeyboardType == 1) {
			isArrow = true;
		}
		switch (noDirection) {
			case 7: // left
				if (isArrow)
					listener.OnKeyboardAction(isDown, (short) leftKey.sdlScancode, leftKey.sdlKeycode);
				else
					listener.OnKeyboardAction(isDown, (short) aKey.sdlScancode, aKey.sdlKeycode);
				break;
			case 1: // up
				if (isArrow)
					listener.OnKeyboardAction(isDown, (short) upKey.sdlScancode, upKey.sdlKeycode);
				else
					listener.OnKeyboardAction(isDown, (short) wKey.sdlScancode, wKey.sdlKeycode);
				break;
			case 3: // right
				if (isArrow)
					listener.OnKeyboardAction(isDown, (short) rightKey.sdlScancode, rightKey.sdlKeycode);
				else
					listener.OnKeyboardAction(isDown, (short) dKey.sdlScancode, dKey.sdlKeycode);
				break;
			case 5: // down
				if (isArrow)
					listener.OnKeyboardAction(isDown, (short) downKey.sdlScancode, downKey.sdlKeycode);
				else
					listener.OnKeyboardAction(isDown, (short) sKey.sdlScancode, sKey.sdlKeycode);
				break;
			case 8: // up-left
				if (isArrow) {
					listener.OnKeyboardAction(isDown, (short) leftKey.sdlScancode, leftKey.sdlKeycode);
					listener.OnKeyboardAction(isDown, (short) upKey.sdlScancode, upKey.sdlKeycode);
				} else {
					listener.OnKeyboardAction(isDown, (short) aKey.sdlScancode, aKey.sdlKeycode);
					listener.OnKeyboardAction(isDown, (short) wKey.sdlScancode, wKey.sdlKeycode);
				}
				break;
			case 2: // up-right
				if (isArrow) {
					listener.OnKeyboardAction(isDown, (short) upKey.sdlScancode, upKey.sdlKeycode);
					listener.OnKeyboardAction(isDown, (short) rightKey.sdlScancode, rightKey.sdlKeycode);
				} else {
					listener.OnKeyboardAction(isDown, (short) wKey.sdlScancode, wKey.sdlKeycode);
					listener.OnKeyboardAction(isDown, (short) dKey.sdlScancode, dKey.sdlKeycode);
				}
				break;
			case 4: // down-right
				if (isArrow) {
					listener.OnKeyboardAction(isDown, (short) rightKey.sdlScancode, rightKey.sdlKeycode);
					listener.OnKeyboardAction(isDown, (short) downKey.sdlScancode, downKey.sdlKeycode);
				} else {
					listener.OnKeyboardAction(isDown, (short) dKey.sdlScancode, dKey.sdlKeycode);
					listener.OnKeyboardAction(isDown, (short) sKey.sdlScancode, sKey.sdlKeycode);
				}
				break;
			case 6: // down-left
				if (isArrow) {
					listener.OnKeyboardAction(isDown, (short) downKey.sdlScancode, downKey.sdlKeycode);
					listener.OnKeyboardAction(isDown, (short) leftKey.sdlScancode, leftKey.sdlKeycode);
				} else {
					listener.OnKeyboardAction(isDown, (short) sKey.sdlScancode, sKey.sdlKeycode);
					listener.OnKeyboardAction(isDown, (short) aKey.sdlScancode, aKey.sdlKeycode);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public ViewGroup getParentView() {
		return this;
	}

	/**
	 * Receives the translated input: keyboard keys with SDL codes, mouse actions, joypad actions
	 * as type, key and value, and clicks on buttons while in edit mode.
	 */
	public interface KeyboardActionListener {
		void OnKeyboardAction(boolean isDown, short sdlScanCode, int sdlKeyCode);

		void OnMouseKeyAction(boolean isDown, int type, int x, int y);

		void OnJoypadKeyAction(int type, int key, int value);

		void OnEditModeClick(OperationButton operationButton);
	}
}
