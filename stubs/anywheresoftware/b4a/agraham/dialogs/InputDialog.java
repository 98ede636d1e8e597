// Stand-in for the Dialogs library: a modal text input, a dialog holding a layout (ShowAsync raises
// Dialog_Ready then Dialog_Result) and a modal file chooser.
package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;

import java.util.ArrayList;
import java.util.Arrays;

public class InputDialog {
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private String input = "";
    private int response = DialogResponse.CANCEL;

    public void setInputType(int type) {
        inputType = type;
    }

    public void setInput(String text) {
        input = text;
    }

    public String getInput() {
        return input;
    }

    public int getResponse() {
        return response;
    }

    /**
     * The icon argument is not used here, while the Dialogs library shows it in the dialog's title
     * bar.
     */
    public int Show(String message, String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
        final EditText e = new EditText(ba.context);
        e.setInputType(inputType);
        e.setText(input);
        response = DialogResponse.CANCEL;
        AlertDialog d = Msgbox.builder(ba, title, positive, cancel, negative, (dlg, which) -> {
            response = which;
            input = e.getText().toString();
        }).setMessage(message).setView(e).create();
        Msgbox.showModal(d);
        return response;
    }

    public static class CustomLayoutDialog {
        private AlertDialog dialog;
        private BALayout panel;

        public Object ShowAsync(String title, String positive, String cancel, String negative, final BA ba,
                Bitmap icon, boolean cancelable) {
            // As in Show, the icon is left unused here, unlike in the library.
            panel = new BALayout(ba.context);
            dialog = Msgbox.builder(ba, title, positive, cancel, negative,
                    (dlg, which) -> ba.raiseEventFromUI(dialog, "dialog_result", which))
                    .setView(panel).setCancelable(cancelable).create();
            dialog.show();
            BA.handler.post(() -> {
                PanelWrapper p = new PanelWrapper();
                p.setObject(panel);
                ba.raiseEventFromUI(dialog, "dialog_ready", p);
            });
            return dialog;
        }

        public void SetSize(int width, int height) {
            dialog.getWindow().setLayout(width, height);
            panel.setLayoutParams(new FrameLayout.LayoutParams(width, height / 2));
        }

        public ButtonWrapper GetButton(int which) {
            ButtonWrapper b = new ButtonWrapper();
            b.setObject(dialog.getButton(which));
            return b;
        }
    }

    /** Lists the folders and the files (of the filter's extensions) of FilePath; a folder opens. */
    public static class FileDialog {
        public int TextColor;
        private String path = "/", chosen = "", filter = "";

        /**
         * Does nothing in this stub, while the Dialogs library turns fast scrolling of the file
         * list on or off.
         */
        public void setFastScroll(boolean b) {
        }

        public void setFilePath(String p) {
            path = p;
        }

        public String getFilePath() {
            return path;
        }

        public void setFileFilter(String f) {
            filter = f;
        }

        public void setChosenName(String name) {
            chosen = name;
        }

        public String getChosenName() {
            return chosen;
        }

        private ArrayList<String> entries() {
            ArrayList<String> l = new ArrayList<>(Arrays.asList(".."));
            String[] names = new java.io.File(path).list();
            if (names != null) {
                Arrays.sort(names);
                for (String n : names) {
                    if (new java.io.File(path, n).isDirectory())
                        l.add(n + "/");
                    else
                        for (String ext : filter.split(","))
                            if (n.endsWith(ext))
                                l.add(n);
                }
            }
            return l;
        }

        /**
         * The icon is ignored here as well, unlike in the Dialogs library.
         */
        public int Show(CharSequence title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
            final int[] res = {DialogResponse.CANCEL};
            final ArrayList<String> items = entries();
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(ba.context, android.R.layout.simple_list_item_1, items);
            final AlertDialog d = Msgbox.builder(ba, String.valueOf(title), positive, cancel, negative, (dlg, which) -> res[0] = which)
                    .setAdapter(adapter, null).create();
            d.create();
            d.getListView().setOnItemClickListener((parent, view, position, id) -> {
                String n = items.get(position);
                if (n.equals(".."))
                    path = new java.io.File(path).getParent();
                else if (n.endsWith("/"))
                    path = new java.io.File(path, n.substring(0, n.length() - 1)).getPath();
                else {
                    chosen = n;
                    d.setTitle(n);
                    return;
                }
                items.clear();
                items.addAll(entries());
                adapter.notifyDataSetChanged();
            });
            Msgbox.showModal(d);
            return res[0];
        }
    }
}
