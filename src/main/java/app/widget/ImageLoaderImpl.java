package app.widget;

import android.widget.ImageView;

import f.d.a.t;
import q.a.a.b;

/**
 * Every source string goes through the same call chain unchanged, with no null or empty check.
 */
public class ImageLoaderImpl implements b {

    @Override
    public void a(String src, ImageView imageView) {
        t.g().j(src).d(imageView);
    }
}
