// Stand-in for the host library's `click` helper: `view.click { }` sets a click listener.
package tv.athena.util.infix

import android.view.View

infix fun View.click(action: (View) -> Unit) = setOnClickListener { action(it) }
