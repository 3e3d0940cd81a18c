/*
 * Detects a key combination. Key-down events add codes to a pressed list and key-up events remove
 * them. When that list matches the target list in size and holds every target code, it is cleared
 * and the listener's onKeyOk runs.
 */
package com.galririx.cloudgamesdk.tool;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class CombineKeyHelper {

    OnCombineKeyListener onCombineKeyListener;

    public interface OnCombineKeyListener {
        void onKeyOk();
    }

    List<Integer> pressedList;
    List<Integer> targetCombineList;

    public static CombineKeyHelper of(int... keyCodes) {
        List<Integer> target = new ArrayList<>();
        for (int i = 0; i < keyCodes.length; i++) {
            target.add(keyCodes[i]);
        }

        return new CombineKeyHelper(target);
    }

    private CombineKeyHelper(List<Integer> target) {

        targetCombineList = target;
        pressedList = new ArrayList<>();
    }


    public void onKeyDown(int keyCode, KeyEvent event) {
        // Auto-repeat events are ignored, so holding keys does not re-run the check.
        if (event.getRepeatCount() > 0) {
            return;
        }
        if (!pressedList.contains(keyCode)) {
            pressedList.add(keyCode);
        }

        checkCombineKeys();
    }

    public void onKeyUp(int keyCode, KeyEvent event) {

        // ENTER is added on release instead of removed, and it stays in the list until a match
        // clears it.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (!pressedList.contains(keyCode)) {
                pressedList.add(keyCode);
            }

            checkCombineKeys();
            return;
        }

        if (pressedList.contains(keyCode)) {
            pressedList.remove(Integer.valueOf(keyCode));
        }
    }

    void checkCombineKeys() {

        if (pressedList.isEmpty()) {
            return;
        }
        if (targetCombineList == null || targetCombineList.isEmpty()) {
            return;
        }
        // Requiring equal sizes means any extra key held beyond the target blocks the match.
        if (pressedList.size() != targetCombineList.size()) {
            return;
        }
        if (pressedList.containsAll(targetCombineList)) {
            pressedList.clear();

            if (onCombineKeyListener != null) {
                onCombineKeyListener.onKeyOk();
            }
        }

    }

    public void setOnCombineKeyListener(OnCombineKeyListener onCombineKeyListener) {
        this.onCombineKeyListener = onCombineKeyListener;
    }
}
