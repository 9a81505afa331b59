// Stand-in for RongCloud IMKit's AndroidEmoji: the kit's emoji images are not drawn; the system
// font shows emoji as they are, so the text is returned unchanged.
package io.rong.imkit.emoticon;

import android.text.Spannable;

public class AndroidEmoji {

    public static CharSequence ensure(Spannable spannable) {
        return spannable;
    }
}
