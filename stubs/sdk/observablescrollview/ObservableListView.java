// Stand-in for a vendored copy of ObservableListView under the bare package observablescrollview:
// the served android-observablescrollview class, under the name the code uses.
package observablescrollview;

import android.content.Context;
import android.util.AttributeSet;

public class ObservableListView extends com.github.ksoichiro.android.observablescrollview.ObservableListView {
    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
