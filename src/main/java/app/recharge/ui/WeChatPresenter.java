package app.recharge.ui;

import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * The image picker's look, as the app configures it.
 */
public class WeChatPresenter implements IPickerPresenter {
}
