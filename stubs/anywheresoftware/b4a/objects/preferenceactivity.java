// Stand-in for the B4A runtime's preference screen: the settings activity and the wrappers that
// read and write the app's default shared preferences and describe the screen.
package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class preferenceactivity extends android.preference.PreferenceActivity {
    private static PreferenceScreenWrapper shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        screen.setTitle(shown.title);
        setPreferenceScreen(screen);
        for (PreferenceCategoryWrapper c : shown.categories) {
            PreferenceCategory pc = new PreferenceCategory(this);
            pc.setTitle(c.title);
            screen.addPreference(pc);
            for (Object[] p : c.prefs) {
                Preference pref;
                if (p[4] != null) {
                    ListPreference l = new ListPreference(this);
                    l.setEntries((CharSequence[]) p[4]);
                    l.setEntryValues((CharSequence[]) p[4]);
                    pref = l;
                } else {
                    pref = new EditTextPreference(this);
                }
                pref.setKey((String) p[0]);
                pref.setTitle((String) p[1]);
                pref.setSummary((String) p[2]);
                pref.setDefaultValue(p[3]);
                pc.addPreference(pref);
            }
        }
    }

    static SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(BA.applicationContext);
    }

    public static class PreferenceManager {
        public String GetString(String key) {
            return prefs().getString(key, "");
        }

        public void SetString(String key, String value) {
            prefs().edit().putString(key, value).commit();
        }

        public Map GetAll() {
            Map m = new Map();
            m.Initialize();
            for (java.util.Map.Entry<String, ?> e : prefs().getAll().entrySet())
                m.Put(e.getKey(), e.getValue());
            return m;
        }
    }

    public static class PreferenceScreenWrapper {
        String title;
        final ArrayList<PreferenceCategoryWrapper> categories = new ArrayList<>();

        /**
         * The summary argument is ignored in this stub; only the title reaches the screen.
         */
        public void Initialize(String title, String summary) {
            this.title = title;
            categories.clear();
        }

        public void AddPreferenceCategory(PreferenceCategoryWrapper category) {
            categories.add(category);
        }

        public Intent CreateIntent() {
            shown = this;
            return new Intent(BA.applicationContext, preferenceactivity.class);
        }
    }

    public static class PreferenceCategoryWrapper {
        String title;
        final ArrayList<Object[]> prefs = new ArrayList<>();

        public void Initialize(String title) {
            this.title = title;
            prefs.clear();
        }

        public void AddEditText(String key, String title, String summary, String defaultValue) {
            prefs.add(new Object[] {key, title, summary, defaultValue, null});
        }

        public void AddList(String key, String title, String summary, String defaultValue, List values) {
            CharSequence[] v = new CharSequence[values.getSize()];
            for (int i = 0; i < v.length; i++)
                v[i] = String.valueOf(values.Get(i));
            prefs.add(new Object[] {key, title, summary, defaultValue, v});
        }
    }
}
