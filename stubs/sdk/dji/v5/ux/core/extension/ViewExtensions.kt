// Stand-in for the drone SDK's UX view extensions: TextView.textColor as a property.
package dji.v5.ux.core.extension

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
