// Stand-in for the verifyedittext library's IPhoneCode, written from this project's callers: only
// the members they use.
package com.longer.verifyedittext;

public interface IPhoneCode {

    /** Hears the code after each change: complete once every box is filled, incomplete before. */
    interface OnVCodeInputListener {
        void vCodeComplete(String code);

        void vCodeIncomplete(String code);
    }

    void setOnVCodeCompleteListener(OnVCodeInputListener listener);
}
