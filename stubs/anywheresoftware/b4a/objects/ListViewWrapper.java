// Stand-in for the B4A runtime's ListViewWrapper: single-line items styled by SingleLineLayout.
// ItemClick raises <event>_itemclick(position, value).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ListViewWrapper extends ViewWrapper<ListView> {
    private final ArrayList<CharSequence> items = new ArrayList<>();
    private SingleLineLayout single;

    public static class SingleLineLayout {
        public LabelWrapper Label = new LabelWrapper();
        int itemHeight;

        public void setItemHeight(int height) {
            itemHeight = height;
        }
    }

    @Override
    protected ListView createView(Context context) {
        return new ListView(context);
    }

    @Override
    public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
        super.innerInitialize(ba, eventName, keepOldObject);
        final Context c = getObject().getContext();
        single = new SingleLineLayout();
        single.Label.setObject(new TextView(c));
        single.itemHeight = (int) (50 * c.getResources().getDisplayMetrics().density);
        getObject().setAdapter(new ArrayAdapter<CharSequence>(c, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView t = new TextView(c);
                TextView l = single.Label.getObject();
                t.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, l.getTextSize());
                t.setTextColor(l.getTextColors());
                t.setGravity(android.view.Gravity.CENTER_VERTICAL);
                t.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, single.itemHeight));
                t.setText(items.get(position));
                return t;
            }
        });
        if (ba.subExists(eventName + "_itemclick"))
            getObject().setOnItemClickListener((p, v, pos, id) -> ba.raiseEventFromUI(getObject(), eventName + "_itemclick", pos, items.get(pos)));
    }

    public SingleLineLayout getSingleLineLayout() {
        return single;
    }

    public void AddSingleLine(CharSequence text) {
        items.add(text);
        ((ArrayAdapter<?>) getObject().getAdapter()).notifyDataSetChanged();
    }

    public int getSize() {
        return items.size();
    }

    public void Clear() {
        items.clear();
        ((ArrayAdapter<?>) getObject().getAdapter()).notifyDataSetChanged();
    }
}
