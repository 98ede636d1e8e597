// Stand-in for the AppCompat library's ACActionBar (toolbar helper): the activity's action bar,
// which is the layout's toolbar when the theme has none.
package de.amberhome.objects.appcompat;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import anywheresoftware.b4a.BA;

public class ACActionBar {
    private ActionBar bar;

    public void Initialize(BA ba) {
        AppCompatActivity a = (AppCompatActivity) ba.activity;
        if (a.getSupportActionBar() == null) {
            Toolbar t = find(a.getWindow().getDecorView());
            if (t != null)
                a.setSupportActionBar(t);
        }
        bar = a.getSupportActionBar();
    }

    private static Toolbar find(View v) {
        if (v instanceof Toolbar)
            return (Toolbar) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Toolbar t = find(((ViewGroup) v).getChildAt(i));
                if (t != null)
                    return t;
            }
        return null;
    }

    public void setShowUpIndicator(boolean show) {
        bar.setDisplayHomeAsUpEnabled(show);
    }

    public void setUpIndicatorDrawable(Drawable d) {
        bar.setHomeAsUpIndicator(d);
    }

    public void setSubtitle(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }
}
