/*
 * DataBindingUtil hands this mapper an inflated layout id and gets the binding back. Only
 * activity_details inflated with a single root yields one. Any other layout, a multi-root
 * inflation, a tag lookup or a BR id comes back as null or 0.
 */
package androidx.databinding;

import android.view.View;

import com.google.zxing.client.android.databinding.ActivityDetailsBinding;
import com.qrscanner.barcodereader.R;

/**
 * The mapper that DataBindingUtil loads, which the data-binding compiler normally generates: it
 * binds activity_details, the one layout that this app binds.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The view is the layout root, and the binding looks up each of its fields from there.
        return layoutId == R.layout.activity_details ? new ActivityDetailsBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
