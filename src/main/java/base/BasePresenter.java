package base;

import androidx.annotation.Nullable;

/** Holds the attached view; it is null before attachView and after detachView. */
public class BasePresenter<V extends BaseView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    @Nullable
    public V getView() {
        return view;
    }
}
