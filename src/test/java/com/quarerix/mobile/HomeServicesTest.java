/*
 * Runs two background services directly, with tutu_id 1001, against a local backend where Alice is
 * logged in. MessageHistoryService imports the private message history into the IM client, and
 * sets the "import_history" flag for 1001 to "1" once it is done. ContactsService reads the
 * phone's contacts through a content provider registered by the test, and stores their numbers on
 * the server.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.testing.DeviceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import server.Store;
import shouji.gexing.framework.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeServicesTest {

    /**
     * Both services read the user id from the "tutu_id" extra.
     */
    private static Intent start(Class<?> service) {
        Intent intent = new Intent(MyApplication.getInstance(), service);
        intent.putExtra("tutu_id", "1001");
        return intent;
    }

    @Test
    public void theHistoryImportFillsThePrivateMessagesOnce() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000001", "alice123");
        Robolectric.buildService(MessageHistoryService.class, start(MessageHistoryService.class)).create().startCommand(0, 1);
        // The flag reads "0" by default, so "1" marks the import as done.
        Backend.waitFor(() -> "1".equals(SpUtils.getFromLocal(MyApplication.getInstance(), "import_history", "1001", "0")));

        // The first conversation after the import is with 1002, and its latest message is "Hi
        // Bob".
        Conversation bob = RongIMClient.getInstance().getConversationList().get(0);
        assertEquals("1002", bob.getTargetId());
        assertEquals("Hi Bob", ((TextMessage) bob.getLatestMessage()).getContent());
        assertTrue(store.findAll("exportmessages", "uid", "1001").isEmpty());
    }

    @Test
    public void thePhonesContactsAreUploaded() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000001", "alice123");
        // Queries to the contacts authority now reach this provider, which returns one row.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new DeviceProvider() {
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The cursor takes the service's own projection, and the row fills two columns: an
                // id and a number.
                MatrixCursor phones = new MatrixCursor(projection);
                phones.addRow(new Object[] {"7", "138 0000 0002"});
                return phones;
            }
        });
        Robolectric.buildService(ContactsService.class, start(ContactsService.class)).create().startCommand(0, 1);
        Backend.waitFor(() -> !store.table("contacts").isEmpty());
        // The spaced number "138 0000 0002" is stored without its spaces as "13800000002".
        assertEquals("13800000002", Store.str(store.table("contacts").get(0), "phonenumber"));
    }
}
