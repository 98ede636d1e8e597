// Stand-in for the B4A runtime's File: folders (assets, internal, external root) and text lists.
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().getAbsolutePath();
    }

    @SuppressWarnings("deprecation")
    public static String getDirRootExternal() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean Exists(String dir, String file) {
        if (dir.equals(ASSETS)) {
            try (InputStream in = OpenInput(dir, file)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return new java.io.File(dir, file).exists();
    }

    public static void MakeDir(String parent, String dir) {
        new java.io.File(parent, dir).mkdirs();
    }

    public static InputStream OpenInput(String dir, String file) throws IOException {
        if (dir.equals(ASSETS))
            return BA.applicationContext.getAssets().open(file);
        return new FileInputStream(new java.io.File(dir, file));
    }

    public static List ReadList(String dir, String file) throws IOException {
        java.util.List<Object> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(OpenInput(dir, file), StandardCharsets.UTF_8))) {
            for (String l; (l = r.readLine()) != null;)
                lines.add(l);
        }
        List l = new List();
        l.setObject(lines);
        return l;
    }

    public static void WriteList(String dir, String file, List list) throws IOException {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new java.io.File(dir, file)), StandardCharsets.UTF_8)) {
            for (int i = 0; i < list.getSize(); i++)
                w.write(BA.ObjectToString(list.Get(i)) + "\n");
        }
    }
}
