/*
 * DataBinderMapperImpl builds this for activity_details. It finds each form view once in the given
 * root and keeps it in a final field. Having no variables or observed fields, every binding
 * callback does nothing or answers false.
 */
package com.google.zxing.client.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qrscanner.barcodereader.R;

/**
 * Binding of activity_details, as the data-binding compiler would generate it: the views that
 * DetailsActivity uses, and no variables.
 */
public class ActivityDetailsBinding extends ViewDataBinding {
    public final EditText etCodeName;
    public final EditText etCodeTitle;
    public final EditText etCodeDesc;
    public final EditText etCodeLabel;
    public final Button btnEncode;

    public ActivityDetailsBinding(DataBindingComponent component, View root) {
        // 0 is the count of observed local fields, matching onFieldChange never having one to
        // report.
        super(component, root, 0);
        etCodeName = root.findViewById(R.id.et_code_name);
        etCodeTitle = root.findViewById(R.id.et_code_title);
        etCodeDesc = root.findViewById(R.id.et_code_desc);
        etCodeLabel = root.findViewById(R.id.et_code_label);
        btnEncode = root.findViewById(R.id.btn_encode);
        // Tags the root with this binding so data binding can find it again from that view.
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
