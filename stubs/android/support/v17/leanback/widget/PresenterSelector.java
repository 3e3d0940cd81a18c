/*
 * Stand-in for the leanback v17 PresenterSelector (the library is not served), written from its
 * callers in com.galririx.cloudgame: picks the presenter for each item of an adapter.
 */
package android.support.v17.leanback.widget;

public abstract class PresenterSelector {

    public abstract Presenter getPresenter(Object item);

    /**
     * All presenters this selector can return; null when they are not known up front.
     */
    public Presenter[] getPresenters() {
        return null;
    }
}
