/*
 * Builds a two-half on-screen keyboard: the constructor inflates a layout holding a left and a
 * right keyboard view plus a tip label, fills both halves from one of three table pairs
 * (lowercase, capitals, numbers/symbols), and installs a listener on each half. The 大写 and 数/符
 * keys swap the tables and are still forwarded. 隐藏 and 返回 are consumed here, and every other key
 * goes to an outside KeyboardActionListener with a flag saying whether its label is in the shift
 * list. The isCap field is shared by both handlers, so leaving the symbol tables restores the case
 * that was active before. Long presses on ordinary keys show their label in a rounded tip view.
 */
package com.galririx.cloudgamesdk.view;

import android.content.Context;
import android.graphics.Outline;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galririx.cloudgamesdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Both halves report into this view. It decides which key tables they show and what reaches
 * mKeyBoardActionListener.
 */
public class MobileBoardView extends FrameLayout {
    private MobileKeyboardView leftKeyBoardView;
    private MobileKeyboardView1 rightKeyBoardView;
    private TextView tipView;
    /**
     * Receives forwarded key events. It may stay null, in which case both handlers skip forwarding
     * but still swap tables and update the tip.
     */
    private KeyboardActionListener mKeyBoardActionListener;

    /**
     * Can be called at any time after construction, because each handler reads the field when a
     * key event arrives rather than capturing it.
     */
    public void setmKeyBoardActionListener(KeyboardActionListener mKeyBoardActionListener) {
        this.mKeyBoardActionListener = mKeyBoardActionListener;
    }
    /**
     * Gives the tip label a rounded rectangle covering its whole current size with corner radius
     * 5. getOutline reads the view's width and height, so the shape follows the label's size.
     */
    private ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0,0,view.getWidth(),view.getHeight(),5);
        }
    };
    /**
     * All constructors funnel into the three-argument one, so inflation and listener setup happen
     * once whichever is used.
     */
    public MobileBoardView(@NonNull Context context) {
        this(context,null);
    }

    public MobileBoardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MobileBoardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated layout to this FrameLayout. The returned
        // view is therefore this view, and the lookups below search the layout's children.
        View view = LayoutInflater.from(context).inflate(R.layout.mobile_board_view_layout,this);
        leftKeyBoardView = (MobileKeyboardView) view.findViewById(R.id.left_key_board);
        rightKeyBoardView = (MobileKeyboardView1) view.findViewById(R.id.right_key_board);
        tipView = (TextView) view.findViewById(R.id.tip);
        // Clipping to the outline is what makes the rounded shape visible on the label's content;
        // setting the provider alone would not clip.
        tipView.setOutlineProvider(outlineProvider);
        tipView.setClipToOutline(true);
        // The key tables and label arrays are declared further down, but Java runs field
        // initializers before the constructor body. They are therefore already filled when this
        // first lowercase load runs.
        refreshData(leftallkeyBoardButs, rightallkeyBoardButs, leftTextColors, rightTextColors);
        leftKeyBoardView.setKeyboardActionListener(new MobileKeyboardView.KeyboardActionListener() {
            @Override
            public void OnKeyboardAction(boolean longPress, NKeyBoardBut keyBoardBut) {
                // Keys listed in noTipText never touch the tip. For any other key, a long press
                // shows its label and a normal press hides the tip again.
                if(!isExit(keyBoardBut.keyText)){
                    if(longPress){
                        tipView.setText(keyBoardBut.keyText);
                        tipView.setVisibility(VISIBLE);
                    }else{
                        tipView.setVisibility(GONE);
                    }
                }
                // Only a normal press toggles case; a long press on 大写 matches neither branch.
                // Example: isCap false and a tap loads the capital tables and sets isCap true,
                // then a second tap loads lowercase and sets it false.
                if(keyBoardBut.keyText.equals("大写")){
                    if(!isCap && !longPress){
                        refreshData(leftallkeyBoardButsCap, rightallkeyBoardButsCap, leftTextColors, rightTextColors);
                        isCap = true;
                    }else if(isCap && !longPress){
                        refreshData(leftallkeyBoardButs, rightallkeyBoardButs, leftTextColors, rightTextColors);
                        isCap = false;
                    }
                }
                // The left half gets null instead of leftTextColors here, while the right half
                // keeps rightTextColors. isCap is left unchanged so 返回 can restore the same case
                // later.
                if(keyBoardBut.keyText.equals("数/符")){
                    refreshData(leftallkeyBoardButsChar, rightallkeyBoardButsChar, null, rightTextColors);
                }
                if(mKeyBoardActionListener != null){
                    // The flag is the only thing separating keys that share codes. Example: "@"
                    // and "2" both carry 50 and 0x1F, but "@" is in needShitList, so it is
                    // forwarded with true while "2" goes with false.
                    if(needShitList.contains(keyBoardBut.keyText)){
                        mKeyBoardActionListener.OnKeyboardAction(longPress, keyBoardBut,true);
                    }else{
                        mKeyBoardActionListener.OnKeyboardAction(longPress, keyBoardBut,false);
                    }
                }

            }
        });
        // Mirrors the left handler for the tip, but the right half owns the 隐藏 and 返回 keys, which
        // end here without being forwarded.
        rightKeyBoardView.setKeyboardActionListener(new MobileKeyboardView1.KeyboardActionListener() {
            @Override
            public void OnKeyboardAction(boolean longPress, NKeyBoardBut keyBoardBut) {
                if(!isExit(keyBoardBut.keyText)){
                    if(longPress){
                        tipView.setText(keyBoardBut.keyText);
                        tipView.setVisibility(VISIBLE);
                    }else{
                        tipView.setVisibility(GONE);
                    }
                }
                // 隐藏 returns before forwarding whether or not the press was long, so the outside
                // listener only ever sees it as OnHideKeyBoard.
                if(keyBoardBut.keyText.equals("隐藏")){
                    if(mKeyBoardActionListener != null){
                        mKeyBoardActionListener.OnHideKeyBoard();
                    }
                    return;
                }
                // 返回 appears only in rightallkeyBoardButsChar, so this branch leaves the symbol
                // tables. A long press is swallowed, and a normal press picks capitals or
                // lowercase from isCap, so a user who typed in caps comes back to caps.
                if(keyBoardBut.keyText.equals("返回")){
                    if(longPress){
                        return;
                    }
                    if(isCap) {
                        refreshData(leftallkeyBoardButsCap, rightallkeyBoardButsCap, leftTextColors, rightTextColors);
                    }else{
                        refreshData(leftallkeyBoardButs, rightallkeyBoardButs, leftTextColors, rightTextColors);
                    }
                    return;
                }
                // Same forwarding rule as the left half. Example: "~" in the right symbol table is
                // in needShitList and is sent with true, while "`", which shares 96 and 0x35 with
                // it, is sent with false.
                if(mKeyBoardActionListener != null){
                    if(needShitList.contains(keyBoardBut.keyText)){
                        mKeyBoardActionListener.OnKeyboardAction(longPress, keyBoardBut,true);
                    }else{
                        mKeyBoardActionListener.OnKeyboardAction(longPress, keyBoardBut,false);
                    }
                }
            }
        });
        // The shift list is filled last. Before this call needShitList is empty, so any forwarded
        // key would be flagged false.
        initData();
    }
    /**
     * Always updates both halves together, left first, so the two sides never show tables from
     * different modes after a call.
     */
    private void refreshData(NKeyBoardBut[][] leftk, NKeyBoardBut[][] rightk, String[] leftColor, String[] rightColor){
        leftKeyBoardView.setData(leftk, leftColor);
        rightKeyBoardView.setData(rightk, rightColor);

    }
    /**
     * Passed as the second argument to the left half's setData for the lowercase and capital
     * tables. It holds the left half's function-key labels.
     */
    String[] leftTextColors = new String[]{"Tab","大写", "中/英","数/符","空格"};
    /**
     * Passed as the second argument to the right half's setData in every mode, including the
     * symbol tables.
     */
    String[] rightTextColors = new String[]{"上翻", "下翻", "空格", "删除", "返回", "Enter", "Tab", "隐藏"};
    /**
     * Labels whose presses leave the tip label unchanged. isExit matches against it by exact
     * string equality.
     */
    String[] noTipText = new String[]{"Tab", "大写", "中/英", "数/符", "空格", "上翻", "下翻", "删除", "返回", "Enter", "隐藏"};
    /**
     * Child views are already looked up in the constructor right after inflating, so nothing more
     * is done here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Returns true only when the label equals one of the noTipText entries. It wraps the array in
     * a fresh list view on every key event.
     */
    private boolean isExit(String c){
        if(Arrays.asList(noTipText).contains(c)){
            return true;
        }
        return false;
    }
    /**
     * Outside contract for this keyboard. needShift is true when the pressed label is in
     * needShitList, and OnHideKeyBoard is called for 隐藏 instead of OnKeyboardAction.
     */
    public interface KeyboardActionListener{
        void OnKeyboardAction(boolean longPress, NKeyBoardBut keyBoardBut, boolean needShift);
        void OnHideKeyBoard();
    }
    /**
     * Left half in lowercase mode. The first row is empty, and the later rows hold five keys each,
     * giving six rows in all.
     */
    private NKeyBoardBut[][] leftallkeyBoardButs = new NKeyBoardBut[][]{
            {
            },
            {
                    new NKeyBoardBut("1", 1f, 49, (short) 0x1E),
                    new NKeyBoardBut("2", 1f, 50, (short) 0x1F),
                    new NKeyBoardBut("3", 1f, 51, (short) 0x20),
                    new NKeyBoardBut("4", 1f, 52, (short) 0x21),
                    new NKeyBoardBut("5", 1f, 53, (short) 0x22),
            },
            {
                    new NKeyBoardBut("q", 1f, 113, (short) 0x14),
                    new NKeyBoardBut("w", 1f, 119, (short) 0x1A),
                    new NKeyBoardBut("e", 1f, 101, (short) 0x08),
                    new NKeyBoardBut("r", 1f, 114, (short) 0x15),
                    new NKeyBoardBut("t", 1f, 116, (short) 0x17),
            },
            {
                    new NKeyBoardBut("Tab", 1f, 9, (short) 0x2B),
                    new NKeyBoardBut("a", 1f, 97, (short) 0x04),
                    new NKeyBoardBut("s", 1f, 115, (short) 0x16),
                    new NKeyBoardBut("d", 1f, 100, (short) 0x07),
                    new NKeyBoardBut("f", 1f, 102, (short) 0x09)
            },
            {
                    new NKeyBoardBut("大写", 1f, true, 1073741881, (short) 0x39),
                    new NKeyBoardBut("z", 1f, 122, (short) 0x1D),
                    new NKeyBoardBut("x", 1f, 120, (short) 0x1B),
                    new NKeyBoardBut("c", 1f, 99, (short) 0x06),
                    new NKeyBoardBut("v", 1f, 118, (short) 0x19)
            },
            {
                    new NKeyBoardBut("中/英", 1f),
                    new NKeyBoardBut("数/符", 1f),
                    new NKeyBoardBut(",", 1f, 44, (short) 0x36),
                    new NKeyBoardBut(".", 1f, 46, (short) 0x37),
                    new NKeyBoardBut("空格", 1f, 32, (short) 0x2C)
            }
    };

    /**
     * Same shape and numeric arguments as leftallkeyBoardButs, with only the letter labels in
     * capitals. Capital letters are not in needShitList, so tapping "Q" is forwarded with
     * needShift false.
     */
    private NKeyBoardBut[][] leftallkeyBoardButsCap = new NKeyBoardBut[][]{
            {
            },
            {
                    new NKeyBoardBut("1", 1f, 49, (short) 0x1E),
                    new NKeyBoardBut("2", 1f, 50, (short) 0x1F),
                    new NKeyBoardBut("3", 1f, 51, (short) 0x20),
                    new NKeyBoardBut("4", 1f, 52, (short) 0x21),
                    new NKeyBoardBut("5", 1f, 53, (short) 0x22),
            },
            {
                    new NKeyBoardBut("Q", 1f, 113, (short) 0x14),
                    new NKeyBoardBut("W", 1f, 119, (short) 0x1A),
                    new NKeyBoardBut("E", 1f, 101, (short) 0x08),
                    new NKeyBoardBut("R", 1f, 114, (short) 0x15),
                    new NKeyBoardBut("T", 1f, 116, (short) 0x17),
            },
            {
                    new NKeyBoardBut("Tab", 1f, 9, (short) 0x2B),
                    new NKeyBoardBut("A", 1f, 97, (short) 0x04),
                    new NKeyBoardBut("S", 1f, 115, (short) 0x16),
                    new NKeyBoardBut("D", 1f, 100, (short) 0x07),
                    new NKeyBoardBut("F", 1f, 102, (short) 0x09)
            },
            {
                    new NKeyBoardBut("大写", 1f, true, 1073741881, (short) 0x39),
                    new NKeyBoardBut("Z", 1f, 122, (short) 0x1D),
                    new NKeyBoardBut("X", 1f, 120, (short) 0x1B),
                    new NKeyBoardBut("C", 1f, 99, (short) 0x06),
                    new NKeyBoardBut("V", 1f, 118, (short) 0x19)
            },
            {
                new NKeyBoardBut("中/英", 1f),
                new NKeyBoardBut("数/符", 1f),
                new NKeyBoardBut(",", 1f, 44, (short) 0x36),
                new NKeyBoardBut(".", 1f, 46, (short) 0x37),
                new NKeyBoardBut("空格", 1f, 32, (short) 0x2C)
            }
    };
    /**
     * Left half in symbol mode. Several labels reuse a code from another key, for example "{" and
     * "[" both carry 91 and 0x2F, and the shift list decides which of them is sent with true.
     */
    private NKeyBoardBut[][] leftallkeyBoardButsChar = new NKeyBoardBut[][]{
            {
            },
            {
                    new NKeyBoardBut("(", 1f, 57, (short)  0x26),
                    new NKeyBoardBut(")", 1f, 48, (short)  0x27),
                    new NKeyBoardBut("[", 1f, 91, (short)  0x2F),
                    new NKeyBoardBut("]", 1f, 93, (short)  0x30),
                    new NKeyBoardBut("^", 1f, 54, (short)  0x23),
            },
            {
                    new NKeyBoardBut("{", 1f, 91, (short)  0x2F),
                    new NKeyBoardBut("}", 1f, 93, (short)  0x30),
                    new NKeyBoardBut("<", 1f, 44, (short)  0x36),
                    new NKeyBoardBut(">", 1f, 46, (short)  0x37),
                    new NKeyBoardBut("_", 1f, 45, (short)  0x2D)
            },
            {
                    new NKeyBoardBut("#", 1f, 51, (short)  0x20),
                    new NKeyBoardBut("*", 1f, 56, (short)  0x25),
                    new NKeyBoardBut("%", 1f, 53, (short)  0x22),
                    new NKeyBoardBut("$", 1f, 52, (short)  0x21),
                    new NKeyBoardBut("&", 1f, 55, (short)  0x24)
            },
            {
                    new NKeyBoardBut("/", 1f, false, 47, (short)  0x38),
                    new NKeyBoardBut("\\", 1f, 92, (short)  0x31),
                    new NKeyBoardBut("|", 1f, 92, (short)  0x31),
                    new NKeyBoardBut("'", 1f, 39, (short)  0x34),
                    new NKeyBoardBut("\"", 1f, 39, (short)  0x34)
            },
            {
                    new NKeyBoardBut(":", 1f, 59, (short) 0x33),
                    new NKeyBoardBut(";", 1f, 59, (short) 0x33),
                    new NKeyBoardBut("@", 1f, 50, (short) 0x1F),
                    new NKeyBoardBut("!", 1f, 49, (short) 0x1E),
                    new NKeyBoardBut("?", 1f, 47, (short) 0x38)
            },
    };
    /**
     * Right half in lowercase mode. Its first row holds 隐藏, 上翻 and 下翻, and the rows after it hold
     * five or four keys.
     */
    private NKeyBoardBut[][] rightallkeyBoardButs = new NKeyBoardBut[][]{
            {
                new NKeyBoardBut("隐藏", 3.1f),
                new NKeyBoardBut("上翻", 1f, 1073741899, (short) 0x4B),
                new NKeyBoardBut("下翻", 1.6f, 1073741902, (short) 0x4E)
            },
            {
                    new NKeyBoardBut("6", 1f, 54, (short) 0x23),
                    new NKeyBoardBut("7", 1f, 55, (short) 0x24),
                    new NKeyBoardBut("8", 1f, 56, (short) 0x25),
                    new NKeyBoardBut("9", 1f, 57, (short) 0x26),
                    new NKeyBoardBut("0", 1f, 48, (short) 0x27),
            },
            {
                    new NKeyBoardBut("y", 1f, 121, (short) 0x1C),
                    new NKeyBoardBut("u", 1f, 117, (short) 0x18),
                    new NKeyBoardBut("i", 1f, 105, (short) 0x0C),
                    new NKeyBoardBut("o", 1f, 111, (short) 0x12),
                    new NKeyBoardBut("p", 1f, 112, (short) 0x13)
            },
            {
                    new NKeyBoardBut("g", 1f, 103, (short) 0x0A),
                    new NKeyBoardBut("h", 1f, 104, (short) 0x0B),
                    new NKeyBoardBut("j", 1f, 106, (short) 0x0D),
                    new NKeyBoardBut("k", 1f, 107, (short) 0x0E),
                    new NKeyBoardBut("l", 1f, 108, (short) 0x0F)
            },
            {
                    new NKeyBoardBut("b", 1.18f, 98, (short) 0x05),
                    new NKeyBoardBut("n", 1.18f, 110, (short) 0x11),
                    new NKeyBoardBut("m", 1.18f, 109, (short) 0x10),
                    new NKeyBoardBut("删除", 3.2f, false, 8, (short) 0x2A)
            },
            {
                    new NKeyBoardBut("空格", 1.18f, 32, (short) 0x2C),
                    new NKeyBoardBut("@", 1.18f, 50, (short) 0x1F),
                    new NKeyBoardBut("!", 1.18f, 49, (short) 0x1E),
                    new NKeyBoardBut("Enter", 3.2f, false, 13, (short) 0x28)
            }
        };



    /**
     * Same layout and numbers as rightallkeyBoardButs, with capital letter labels, loaded whenever
     * isCap is true.
     */
    private NKeyBoardBut[][] rightallkeyBoardButsCap = new NKeyBoardBut[][]{
            {
                    new NKeyBoardBut("隐藏", 3.1f),
                    new NKeyBoardBut("上翻", 1f, 1073741899, (short) 0x4B),
                    new NKeyBoardBut("下翻", 1.6f, 1073741902, (short) 0x4E)
            },
            {
                    new NKeyBoardBut("6", 1f, 54, (short) 0x23),
                    new NKeyBoardBut("7", 1f, 55, (short) 0x24),
                    new NKeyBoardBut("8", 1f, 56, (short) 0x25),
                    new NKeyBoardBut("9", 1f, 57, (short) 0x26),
                    new NKeyBoardBut("0", 1f, 48, (short) 0x27),
            },
            {
                    new NKeyBoardBut("Y", 1f, 121, (short) 0x1C),
                    new NKeyBoardBut("U", 1f, 117, (short) 0x18),
                    new NKeyBoardBut("I", 1f, 105, (short) 0x0C),
                    new NKeyBoardBut("O", 1f, 111, (short) 0x12),
                    new NKeyBoardBut("P", 1f, 112, (short) 0x13)
            },
            {
                    new NKeyBoardBut("G", 1f, 103, (short) 0x0A),
                    new NKeyBoardBut("H", 1f, 104, (short) 0x0B),
                    new NKeyBoardBut("J", 1f, 106, (short) 0x0D),
                    new NKeyBoardBut("K", 1f, 107, (short) 0x0E),
                    new NKeyBoardBut("L", 1f, 108, (short) 0x0F)
            },
            {
                    new NKeyBoardBut("B", 1.18f, 98, (short) 0x05),
                    new NKeyBoardBut("N", 1.18f, 110, (short) 0x11),
                    new NKeyBoardBut("M", 1.18f, 109, (short) 0x10),
                    new NKeyBoardBut("删除", 3.2f, false, 8, (short) 0x2A)
            },
            {
                    new NKeyBoardBut("空格", 1.18f, 32, (short) 0x2C),
                    new NKeyBoardBut("@", 1.18f, 50, (short) 0x1F),
                    new NKeyBoardBut("!", 1.18f, 49, (short) 0x1E),
                    new NKeyBoardBut("Enter", 3.2f, false, 13, (short) 0x28)
            }
    };

    /**
     * Right half in symbol mode: a digit pad with 删除, Tab and 返回. Its last row holds only "0" and
     * 返回, which the right handler consumes to leave this mode.
     */
    private NKeyBoardBut[][] rightallkeyBoardButsChar = new NKeyBoardBut[][]{
            {
                    new NKeyBoardBut("隐藏", 3.1f),
                    new NKeyBoardBut("上翻", 1f, 1073741899, (short) 0x4B),
                    new NKeyBoardBut("下翻", 1.6f, 1073741902, (short) 0x4E)
            },
            {
                    new NKeyBoardBut("~", 1f, 96, (short) 0x35),
                    new NKeyBoardBut("`", 1f, 96, (short) 0x35),
                    new NKeyBoardBut("+", 1f, 61, (short) 0x2E),
                    new NKeyBoardBut("-", 1f, 45, (short) 0x2D),
                    new NKeyBoardBut("=", 1f, 61, (short) 0x2E),
            },
            {
                    new NKeyBoardBut("7", 1f, 55, (short) 0x24),
                    new NKeyBoardBut("8", 1f, 56, (short) 0x25),
                    new NKeyBoardBut("9", 1f, 57, (short) 0x26),
                    new NKeyBoardBut(",", 1f, 44, (short) 0x36),
                    new NKeyBoardBut(".", 1f, 46, (short) 0x37)
            },
            {
                    new NKeyBoardBut("4", 1.18f, 52, (short) 0x21),
                    new NKeyBoardBut("5", 1.18f, 53, (short) 0x22),
                    new NKeyBoardBut("6", 1.18f, 54, (short) 0x23),
                    new NKeyBoardBut("删除", 3.2f, 8, (short) 0x2A)
            },
            {
                    new NKeyBoardBut("1", 1.18f, 49, (short) 0x1E),
                    new NKeyBoardBut("2", 1.18f, 50, (short) 0x1F),
                    new NKeyBoardBut("3", 1.18f, 51, (short) 0x20),
                    new NKeyBoardBut("Tab", 3.2f, false, 9, (short) 0x2B)
            },
            {
                    new NKeyBoardBut("0", 3.05f, 48, (short) 0x27),
                    new NKeyBoardBut("返回", 2.16f, false, 44, (short) 0x36)
            }
    };

    /**
     * Package-private and false by default. It is set only by the 大写 key and read by the 返回 key,
     * and switching to symbols leaves it unchanged.
     */
    boolean isCap;
    /**
     * Labels whose forwarded events carry needShift true. Matching is exact, so "A" does not match
     * anything here.
     */
    private List<String> needShitList = new ArrayList<>();
    // Characters that are typed with Shift held down
    private void initData() {
        // Clearing first means a repeated call rebuilds the same list instead of adding duplicate
        // entries.
        needShitList.clear();
        needShitList.add("@");
        needShitList.add("!");
        needShitList.add("(");
        needShitList.add(")");
        needShitList.add("{");
        needShitList.add("}");
        needShitList.add("<");
        needShitList.add(">");
        needShitList.add("_");
        needShitList.add("^");
        needShitList.add("#");
        needShitList.add("$");
        needShitList.add("%");
        needShitList.add("&");
        needShitList.add("*");
        needShitList.add("|");
        needShitList.add("\"");
        needShitList.add("?");
        needShitList.add(":");
        needShitList.add("~");
        needShitList.add("+");
    }
    /**
     * Passes the same setting to both halves, so they never differ after this call.
     */
    public void setVibrator(boolean isVibratorEnabled) {
        leftKeyBoardView.setVibrator(isVibratorEnabled);
        rightKeyBoardView.setVibrator(isVibratorEnabled);
    }

}
