// Stand-in for androidx's ConstraintLayout (Google's Maven repository is not reachable here):
// a plain layout, inflatable from XML, that stacks its children vertically and reads no
// constraints.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The real class extends ViewGroup instead.
 */
public class ConstraintLayout extends LinearLayout {

    public ConstraintLayout(Context context) {
        this(context, null);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
