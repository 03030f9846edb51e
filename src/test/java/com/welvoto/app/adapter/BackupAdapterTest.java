/*
 * Checks that the backup list adapter shows one row for each file name and that setBackupFiles
 * replaces the names it shows.
 */
package com.welvoto.app.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvoto.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BackupAdapterTest {
    /** One row a backup file name, and setBackupFiles replaces the names. */
    @Test
    public void showsBackupFileNamesAndReplacesThem() {
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context);
        BackupAdapter adapter = new BackupAdapter(new ArrayList<>(Arrays.asList("a.vcf", "b.vcf")), context);
        assertEquals(2, adapter.getCount());
        // A null convertView makes the adapter inflate a new row for position 1.
        View row = adapter.getView(1, null, list);
        assertEquals("b.vcf", ((TextView) row.findViewById(R.id.txt_file_name)).getText().toString());

        adapter.setBackupFiles(new ArrayList<>(Arrays.asList("c.vcf")));
        assertEquals(1, adapter.getCount());
        // Passing the earlier row as convertView takes the recycled path, which must rebind that
        // row to the new name.
        assertEquals("c.vcf", ((TextView) adapter.getView(0, row, list).findViewById(R.id.txt_file_name)).getText().toString());
    }
}
