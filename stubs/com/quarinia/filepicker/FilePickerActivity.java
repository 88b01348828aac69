// Replacement for FilePickerActivity of an outside file-picker library, which is not served.
// Extras in: "file_path" (start folder, else external storage), "only_files", "only_directories".
// Result: RESULT_OK with "file_path" = ArrayList<File> of the checked entries; with
// only_directories and nothing checked, the folder shown.
package com.quarinia.filepicker;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FilePickerActivity extends ListActivity {

    private File dir;
    private boolean onlyFiles;
    private boolean onlyDirectories;
    private final ArrayList<File> checked = new ArrayList<>();
    private ArrayAdapter<File> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Intent intent = getIntent();
        onlyFiles = intent.getBooleanExtra("only_files", false);
        onlyDirectories = intent.getBooleanExtra("only_directories", false);
        dir = intent.hasExtra("file_path") ? new File(intent.getStringExtra("file_path"))
                : Environment.getExternalStorageDirectory();
        adapter = new ArrayAdapter<File>(this, R.layout.file_picker_list_item) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.file_picker_list_item, parent, false);
                }
                final File file = getItem(position);
                boolean up = file.equals(dir.getParentFile());
                ((ImageView) view.findViewById(R.id.file_picker_image))
                        .setImageResource(file.isDirectory() ? R.drawable.folder : R.drawable.file);
                ((TextView) view.findViewById(R.id.file_picker_text)).setText(up ? ".." : file.getName());
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.file_picker_checkbox);
                checkBox.setFocusable(false);
                checkBox.setVisibility(!up && canChoose(file) ? View.VISIBLE : View.GONE);
                checkBox.setChecked(checked.contains(file));
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle(file);
                    }
                });
                return view;
            }
        };
        setListAdapter(adapter);
        findViewById(R.id.ok).setVisibility(View.VISIBLE);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked.isEmpty() && onlyDirectories) {
                    checked.add(dir);
                }
                if (!checked.isEmpty()) {
                    setResult(RESULT_OK, new Intent().putExtra("file_path", checked));
                }
                finish();
            }
        });
        show(dir);
    }

    private boolean canChoose(File file) {
        return file.isDirectory() ? !onlyFiles : !onlyDirectories;
    }

    private void toggle(File file) {
        if (!checked.remove(file)) {
            checked.add(file);
        }
        adapter.notifyDataSetChanged();
    }

    private void show(File folder) {
        dir = folder;
        adapter.clear();
        if (folder.getParentFile() != null) {
            adapter.add(folder.getParentFile());
        }
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : files) {
                if (!onlyDirectories || file.isDirectory()) {
                    adapter.add(file);
                }
            }
        }
        setTitle(folder.getPath());
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File file = adapter.getItem(position);
        if (file.isDirectory()) {
            show(file);
        } else if (canChoose(file)) {
            toggle(file);
        }
    }
}
