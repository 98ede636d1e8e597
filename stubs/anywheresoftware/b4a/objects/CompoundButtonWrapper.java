// Stand-in for the B4A runtime's CompoundButtonWrapper: CheckedChange raises <event>_checkedchange.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import anywheresoftware.b4a.BA;

public class CompoundButtonWrapper<T extends CompoundButton> extends TextViewWrapper<T> {
    @Override
    public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
        super.innerInitialize(ba, eventName, keepOldObject);
        final boolean raise = ba.subExists(eventName + "_checkedchange");
        getObject().setOnCheckedChangeListener((b, checked) -> {
            // radio buttons of one panel exclude each other
            if (checked && b instanceof RadioButton && b.getParent() instanceof android.view.ViewGroup) {
                android.view.ViewGroup p = (android.view.ViewGroup) b.getParent();
                for (int i = 0; i < p.getChildCount(); i++)
                    if (p.getChildAt(i) != b && p.getChildAt(i) instanceof RadioButton)
                        ((RadioButton) p.getChildAt(i)).setChecked(false);
            }
            if (raise)
                ba.raiseEventFromUI(b, eventName + "_checkedchange", checked);
        });
    }

    public void setChecked(boolean checked) {
        getObject().setChecked(checked);
    }

    public boolean getChecked() {
        return getObject().isChecked();
    }

    public static class CheckBoxWrapper extends CompoundButtonWrapper<CheckBox> {
        @Override
        protected CheckBox createView(Context context) {
            return new CheckBox(context);
        }
    }

    public static class RadioButtonWrapper extends CompoundButtonWrapper<RadioButton> {
        @Override
        protected RadioButton createView(Context context) {
            return new RadioButton(context);
        }
    }
}
