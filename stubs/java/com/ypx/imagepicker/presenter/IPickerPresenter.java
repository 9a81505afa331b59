// Stand-in for ImagePicker's IPickerPresenter: the app's look for the picker screens. The
// stand-in shows no picker screen, so it asks nothing of the presenter.
package com.ypx.imagepicker.presenter;

import java.io.Serializable;

public interface IPickerPresenter extends Serializable {
}
