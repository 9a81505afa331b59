// Stand-in for ImagePicker's ImageSet: an album of the device (the stand-in's device has one:
// all its pictures).
package com.ypx.imagepicker.bean;

import java.io.Serializable;

public class ImageSet implements Serializable {
}
