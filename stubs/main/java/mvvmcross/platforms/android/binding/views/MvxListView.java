/*
 * Stand-in for the Java peer of MvvmCross's bindable list view, generated for its managed
 * assembly: a plain ListView.
 */
package mvvmcross.platforms.android.binding.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MvxListView extends ListView {
    public MvxListView(Context context) {
        super(context);
    }

    public MvxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MvxListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
